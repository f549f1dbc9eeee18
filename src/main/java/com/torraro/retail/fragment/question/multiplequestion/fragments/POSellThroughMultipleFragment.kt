/*
 * Reuses the POSellThroughFragment screen with its own sell-through multiple layout, always
 * reporting itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.masan.questions.sellThroughQuestion.POSellThroughFragment
import com.owner.torraro.R

class POSellThroughMultipleFragment : POSellThroughFragment() {
    override fun getLayoutId(): Int {
            return R.layout.fragment_masan_order_sell_through_multiple
        }

    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    /**
     * Block-bodied getter with no backing field; returns true on every read.
     */
    protected val isMultipleQuestionEnabled: Boolean
        get() {
            return true
        }
}
