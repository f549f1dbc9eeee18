/*
 * Maps each reward kind to the string code held in type.
 */
package com.torraro.retail.qandmev2.enums

enum class RewardType(val type: String) {
    DIRECT_WARD("1"),
    POINT_WARD("2")
}
