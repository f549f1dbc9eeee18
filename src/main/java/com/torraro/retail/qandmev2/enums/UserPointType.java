/*
 * Lists three point types, NON, TASK and REDEEM, with no extra data.
 */
package com.torraro.retail.qandmev2.enums;

public enum UserPointType {
    NON,
    TASK,
    REDEEM
}
