/*
 * Puts the free-text question screen inside the shared general multiple-question layout and always
 * reports itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.FreeTextQuestionFragment
import com.owner.torraro.R

class FreeTextMultipleQuestionFragment : FreeTextQuestionFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    /**
     * Only delegates to the base teardown; view cleanup stays in the parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
