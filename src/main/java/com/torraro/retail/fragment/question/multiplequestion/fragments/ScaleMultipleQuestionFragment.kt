/*
 * Places the scale question in the shared general multiple-question layout and always reports
 * itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.ScaleQuestionFragment
import com.owner.torraro.R

class ScaleMultipleQuestionFragment : ScaleQuestionFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    /**
     * Only delegates to the base teardown; cleanup stays in the parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
