/*
 * Reuses the POMultiplePriceFragment screen in the shared general multiple-question layout, always
 * reporting itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.masan.questions.sellThroughQuestion.POMultiplePriceFragment
import com.owner.torraro.R

class POMultiplePriceMultipleFragment : POMultiplePriceFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    /**
     * Never null despite the nullable type.
     */
    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true
}
