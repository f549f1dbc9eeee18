/*
 * Assigns each kind of flexible answer its fixed integer type code.
 */
package com.torraro.retail.enum_

enum class YesNoFlexibleType(val type: Int) {
    YES_NO(1),
    PRICE(2),
    NUMBER(3),
    SHORT_TEXT(4),
    LONG_TEXT(5)
}
