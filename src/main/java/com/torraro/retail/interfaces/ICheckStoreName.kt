/*
 * Callback with two outcomes: plain success, or existed with a storeName.
 */
package com.torraro.retail.interfaces

interface ICheckStoreName {
    fun onSuccess()
    fun onExisted(storeName: String)
}
