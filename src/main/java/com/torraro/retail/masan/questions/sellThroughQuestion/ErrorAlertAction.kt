/*
 * Shows a one-button alert with the given message. When that message is null or blank, it uses the
 * connection-error string resource, read through the passed context, instead.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.Context

import com.torraro.retail.utils.DialogUtils
import com.owner.torraro.R

internal class ErrorAlertAction(private val context: Context,
                               private val fragment: POMultiPriceConfirmFragment,
                               private val messages: String?) : (Context) -> Unit {

    override fun invoke(ctx: Context) {
        DialogUtils.showAlertDialogOneButton(context, messages.takeIf { !it.isNullOrBlank() }
                ?: ctx.resources.getString(R.string.key_msg_connection_eror), null, false)
    }

}
