/*
 * Maps gender choices to integer codes in type, with 0 meaning NORMAL.
 */
package com.torraro.retail.qandmev2.models

enum class GenderType(val type: Int) {
    NORMAL(0),
    FEMALE(1),
    MALE(2);

}
