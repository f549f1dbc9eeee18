/*
 * Gives each of two owner options a lowercase string value, "all" or "mine".
 */
package com.torraro.retail.qandme.enum_

enum class OwnerType(val type: String){
    ALL("all"),
    MINE("mine")
}
