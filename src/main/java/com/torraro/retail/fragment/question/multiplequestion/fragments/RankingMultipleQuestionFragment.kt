/*
 * Places the ranking question in the shared general multiple-question layout and always reports
 * itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.RankingQuestionFragment
import com.owner.torraro.R

class RankingMultipleQuestionFragment : RankingQuestionFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    /**
     * Constant true, so the nullable result is never null.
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
