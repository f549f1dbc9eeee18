/*
 * Callback interface with a single no-argument onDismiss notification method.
 */
package com.torraro.retail.interfaces

interface IDialogDismiss {
    fun onDismiss()
}
