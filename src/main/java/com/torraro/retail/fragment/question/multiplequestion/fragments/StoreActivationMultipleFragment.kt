/*
 * Places the store-activation question in the shared general multiple-question layout and always
 * reports itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.StoreActivationFragment
import com.owner.torraro.R

class StoreActivationMultipleFragment : StoreActivationFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    /**
     * Block-bodied getter without a backing field, returning true on each access.
     */
    protected val isMultipleQuestionEnabled: Boolean
        get() {
            return true
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
