/*
 * Wraps the matrix single-choice question in the shared general multiple-question layout and
 * always reports itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.matrixQuestion.MatrixSingleChoiceQuestionFragment
import com.owner.torraro.R

class MatrixSingleChoiceMultipleQuestionFragment : MatrixSingleChoiceQuestionFragment() {
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
    }

    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    /**
     * No backing field; the getter yields true each time it is read.
     */
    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
