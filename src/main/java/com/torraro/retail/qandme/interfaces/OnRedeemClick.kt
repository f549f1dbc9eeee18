/*
 * Callback contract that reports a click as an Int position.
 */
package com.torraro.retail.qandme.interfaces

interface OnRedeemClick {
    fun onClick(position: Int)
}
