/*
 * Places the single-choice question in the shared general multiple-question layout and always
 * reports itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.SingleChoiceQuestionFragment
import com.owner.torraro.R

class SingleChoiceMultipleQuestionFragment : SingleChoiceQuestionFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    /**
     * Getter with no backing field; always true.
     */
    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
