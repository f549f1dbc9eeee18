/*
 * Hosts the image-choice question in the shared general multiple-question layout, always marking
 * itself a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.ImageChoiceQuestionFragment
import com.owner.torraro.R

class ImageChoiceMultipleQuestionFragment : ImageChoiceQuestionFragment() {
    /**
     * Shared with many sibling variants, so editing this layout affects them all.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_multiple_question_general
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
