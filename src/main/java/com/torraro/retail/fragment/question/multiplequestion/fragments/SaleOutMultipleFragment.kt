/*
 * Reuses the sale-out question screen with its own survey layout instead of the shared general
 * one, always reporting itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.SaleOutFragment
import com.owner.torraro.R

class SaleOutMultipleFragment : SaleOutFragment() {
    /**
     * Never null here.
     */
    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun layoutId(): Int {
        return R.layout.fragment_survey_without_footer_general
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
