/*
 * Shows the yes/no tab question in its multiple layout and always reports itself as a multiple
 * question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment
import com.owner.torraro.R

open class YesNoQuestionTabMultipleFragment : YesNoQuestionTabFragment() {
    override fun isMultipleQuestion(): Boolean? {
            return isMultipleQuestionEnabled
        }

    override fun getLayoutId(): Int {
            return R.layout.fragment_yes_no_question_tab_multiple
        }

    /**
     * Not open: subclasses may read but not override it, though isMultipleQuestion stays
     * overridable.
     */
    protected val isMultipleQuestionEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
