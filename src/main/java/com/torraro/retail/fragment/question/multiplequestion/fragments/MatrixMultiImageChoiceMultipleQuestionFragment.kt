package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.matrixImageChoice.MatrixMultiImageChoiceFragment
import com.owner.torraro.R

/**
 * layoutId is overridden as a property, not a function, to match its base; the matrix single-image
 * variant reuses this same layout.
 */
class MatrixMultiImageChoiceMultipleQuestionFragment : MatrixMultiImageChoiceFragment() {
    override val isMultipleQuestion: Boolean?
        get() {
            return isMultipleQuestionEnabled
        }

    override val layoutId: Int
        get() {
            return R.layout.fragment_matrix_multi_image_choice_multiple
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
