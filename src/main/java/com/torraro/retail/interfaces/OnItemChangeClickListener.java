/*
 * Callback with one no-argument method, invoked when an item changes.
 */
package com.torraro.retail.interfaces;

public interface OnItemChangeClickListener {

    void onItemChanged();
}
