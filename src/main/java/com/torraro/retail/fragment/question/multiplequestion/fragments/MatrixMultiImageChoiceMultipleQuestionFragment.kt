package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.matrixImageChoice.MatrixMultiImageChoiceFragment
import com.owner.torraro.R

/**
 * layoutId is overridden to give its own layout; the matrix single-image
 * variant reuses this same layout.
 */
class MatrixMultiImageChoiceMultipleQuestionFragment : MatrixMultiImageChoiceFragment() {
    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    override fun getLayoutId(): Int {
            return R.layout.fragment_matrix_multi_image_choice_multiple
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
