/*
 * Pairs two list kinds with the lowercase strings they are written as.
 */
package com.torraro.retail.models.dynamicmessage

enum class DynamicListType(val type: String) {
    FIX("fix"),
    DYNAMIC("dynamic")
}
