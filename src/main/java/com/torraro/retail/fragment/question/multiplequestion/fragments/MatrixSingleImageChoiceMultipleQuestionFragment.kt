/*
 * Shows the matrix single-image-choice question and always reports itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.matrixImageChoice.MatrixSingleImageChoiceFragment
import com.owner.torraro.R

class MatrixSingleImageChoiceMultipleQuestionFragment : MatrixSingleImageChoiceFragment() {
    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    /**
     * Uses the same layout resource as the multi-image matrix variant, so changes there affect
     * both.
     */
    override fun getLayoutId(): Int {
            return R.layout.fragment_matrix_multi_image_choice_multiple
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
