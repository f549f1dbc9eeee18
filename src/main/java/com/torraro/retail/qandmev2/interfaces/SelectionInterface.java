/*
 * Callback that reports a selection as an integer type code.
 */
package com.torraro.retail.qandmev2.interfaces;

public interface SelectionInterface {
    void onSelected(int type);
}
