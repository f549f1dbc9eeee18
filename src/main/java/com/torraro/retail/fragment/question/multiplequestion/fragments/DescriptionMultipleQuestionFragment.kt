/*
 * Reuses the description question screen in the shared general multiple-question layout, always
 * reporting itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.DescriptionQuestionFragment
import com.owner.torraro.R

class DescriptionMultipleQuestionFragment : DescriptionQuestionFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    /**
     * Getter with no backing field; evaluates to true on each read.
     */
    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
