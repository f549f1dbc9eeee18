/*
 * Callback that receives the clicked index, its View and the item's String.
 */
package com.torraro.retail.interfaces;

import android.view.View;

public interface SingleClickListener {
    void onItemClickListener(int index, View view, String item);
}
