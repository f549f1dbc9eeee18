/*
 * Callback for deleting an item at a position, with a reload flag, and for two icon clicks.
 */
package com.torraro.retail.interfaces;

public interface CustomerInfoListener {
    void onDeleteListener(int position, boolean isNeedReload);

    void onStoreIconClicked();

    void onOwnerIconClicked();
}
