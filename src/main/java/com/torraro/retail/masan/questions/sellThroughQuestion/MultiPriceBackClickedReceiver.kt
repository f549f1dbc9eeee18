/*
 * Creates a BroadcastReceiver that, on each broadcast, first saves the multi-price fragment's data
 * and then calls showPOQuestion with the fragment's questionModel and 0.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class MultiPriceBackClickedReceiver(private val fragment: POMultiPriceConfirmFragment) : () -> BroadcastReceiver {

    override fun invoke(): BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fragment.saveData()
            fragment.questionActivity.showPOQuestion(fragment.questionModel, 0)
        }
    }
}
