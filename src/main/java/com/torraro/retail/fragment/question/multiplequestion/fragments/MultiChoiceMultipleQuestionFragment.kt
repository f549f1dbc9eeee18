/*
 * Places the multi-choice question in the shared general multiple-question layout and always
 * reports itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.MultiChoiceQuestionFragment
import com.owner.torraro.R

class MultiChoiceMultipleQuestionFragment : MultiChoiceQuestionFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    /**
     * Only calls the base teardown; any view cleanup lives in the parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
