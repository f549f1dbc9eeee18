/*
 * Callback interface whose single onResend method receives a phoneNumber string.
 */
package com.torraro.retail.interfaces

interface IResendVerifySMS {
    fun onResend(phoneNumber: String)
}
