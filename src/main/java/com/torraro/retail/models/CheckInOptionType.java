/*
 * Lists three check-in option kinds, each holding an integer code: 1, 2 and 3 in declaration
 * order.
 */
package com.torraro.retail.models;

public enum CheckInOptionType {
    DROP_DOWN(1),
    FREE_TEXT(2),
    LONG_TEXT(3);

    public int type;

    CheckInOptionType(int type) {
        this.type = type;
    }
}
