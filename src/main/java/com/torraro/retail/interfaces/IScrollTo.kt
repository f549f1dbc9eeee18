/*
 * Callback interface with one scrollTo method taking a String target.
 */
package com.torraro.retail.interfaces

interface IScrollTo {
    fun scrollTo(target: String)
}
