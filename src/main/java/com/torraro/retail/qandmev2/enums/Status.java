/*
 * Maps each status to an integer code: pending is -1, completed is 0 and rejected is 1.
 */
package com.torraro.retail.qandmev2.enums;

public enum Status {

    Pending(-1),
    Rejected(1),
    Completed(0);


    /**
     * The constructor always overwrites this initial 0, so each constant reports the value given
     * in its declaration.
     */
    private int type = 0;

    Status(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    }
