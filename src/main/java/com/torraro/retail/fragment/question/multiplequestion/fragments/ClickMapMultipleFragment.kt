/*
 * Reuses the click-map question screen with the shared general multiple-question layout, always
 * flagging itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.ClickMapQuestionFragment
import com.owner.torraro.R

class ClickMapMultipleFragment : ClickMapQuestionFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    /**
     * Declared nullable, yet never returns null here.
     */
    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
