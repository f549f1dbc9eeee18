/*
 * Callback that passes the position of a clicked item.
 */
package com.torraro.retail.qandmev2.interfaces;

public interface OnItemClick {
    void onClick(int pos);
}
