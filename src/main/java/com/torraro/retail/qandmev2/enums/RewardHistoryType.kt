/*
 * Tags a reward history entry with an integer code, zero or one.
 */
package com.torraro.retail.qandmev2.enums

enum class RewardHistoryType(val type: Int) {
    DIRECT_REWARD(0),
    REDEEM(1)
}
