/*
 * Callback that receives the position of the newly selected page.
 */
package com.torraro.retail.interfaces;

public interface PageSelectedListener {
    void onPageSelected(int position);
}
