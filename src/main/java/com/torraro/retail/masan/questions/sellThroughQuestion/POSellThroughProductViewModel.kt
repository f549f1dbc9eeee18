package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.BroadcastReceiver
import android.content.IntentFilter

/**
 * Builds the back-button wiring of the PO confirm screen: the filter for the activity's
 * "productDetailBackButtonClicked" broadcast, and the receiver that saves the screen and goes back
 * to the PO question (or to the page of all questions).
 */
internal object POSellThroughProductViewModel {

    fun createOnBackClickedFilter(): IntentFilter = SellThroughBackClickedFilter()

    fun createOnBackClickedReceiver(fragment: POSellThroughConfirmFragment): BroadcastReceiver =
        SellThroughBackClickedReceiver(fragment)()
}
