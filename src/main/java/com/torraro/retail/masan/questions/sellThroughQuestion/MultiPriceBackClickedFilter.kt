/*
 * Builds an IntentFilter for the productDetailBackButtonClicked action, the same action
 * SellThroughBackClickedFilter matches.
 */
package com.torraro.retail.masan.questions.sellThroughQuestion

import android.content.IntentFilter

internal object MultiPriceBackClickedFilter : () -> IntentFilter {

    override fun invoke(): IntentFilter =
            IntentFilter("productDetailBackButtonClicked")
}
