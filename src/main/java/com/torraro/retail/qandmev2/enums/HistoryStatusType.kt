/*
 * Gives each history status an integer code, counting up from zero.
 */
package com.torraro.retail.qandmev2.enums

enum class HistoryStatusType(val type: Int) {
    PENDING(0),
    APPROVED(1),
    REJECTED(2)
}
