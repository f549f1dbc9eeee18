/*
 * Gives each of two age categories a fixed integer code, 1 or 2.
 */
package com.torraro.retail.qandme.enum_

enum class AgeType(val type: Int) {
    UTIL_25(1),
    MORE_THAN_25 (2)
}
