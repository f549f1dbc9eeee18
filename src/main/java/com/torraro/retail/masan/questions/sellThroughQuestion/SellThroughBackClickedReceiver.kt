/*
 * Creates a BroadcastReceiver that saves the sell-through fragment's data on each broadcast. It
 * then returns the question activity to the multiple-question screen when isMultipleQuestionAtOne
 * is set, and otherwise calls showPOQuestion with the fragment's questionModel and 0.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class SellThroughBackClickedReceiver(private val fragment: POSellThroughConfirmFragment) : () -> BroadcastReceiver{

    override fun invoke() = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            fragment.saveData()
            if (fragment.questionActivity.isMultipleQuestionAtOne){
                fragment.questionActivity.showMultipleQuestionFragment()
            } else {
                fragment.questionActivity.showPOQuestion(fragment.questionModel, 0)
            }
        }

    }

}
