package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.numberInputQuestion.NumberInputQuestionFragment
import com.owner.torraro.R

/**
 * This uses its own number-input layout rather than the shared general one; layoutId is overridden
 * here, following its base class.
 */
class NumberInputMultipleQuestionFragment : NumberInputQuestionFragment() {
    override fun getLayoutId(): Int {
            return R.layout.fragment_multiple_number_input_question_general
        }

    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
