/*
 * Callback with one no-argument method, invoked when an item is deleted.
 */
package com.torraro.retail.interfaces;

public interface onItemDelete {
    void onDelete();
}
