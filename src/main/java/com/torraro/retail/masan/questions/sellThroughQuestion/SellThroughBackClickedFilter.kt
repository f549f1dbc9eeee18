/*
 * Builds an IntentFilter for the productDetailBackButtonClicked action, the same action
 * MultiPriceBackClickedFilter matches.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.IntentFilter

internal object SellThroughBackClickedFilter : () -> IntentFilter {

    override fun invoke(): IntentFilter =
            IntentFilter("productDetailBackButtonClicked")
}
