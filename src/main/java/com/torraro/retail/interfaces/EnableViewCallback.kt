/*
 * Callback interface with one method that receives a Boolean enable flag.
 */
package com.torraro.retail.interfaces

interface EnableViewCallback {
    fun onEnable(enable: Boolean)
}
