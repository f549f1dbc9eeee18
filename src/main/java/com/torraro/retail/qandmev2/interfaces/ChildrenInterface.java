/*
 * Callback that asks the listener to delete the item at a position.
 */
package com.torraro.retail.qandmev2.interfaces;

public interface ChildrenInterface {
    void onDelete(int position);

}
