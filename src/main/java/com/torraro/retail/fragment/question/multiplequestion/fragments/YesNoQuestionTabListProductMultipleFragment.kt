/*
 * Reuses the yes/no tab list-product question with the yes/no tab multiple layout, always
 * reporting itself as a multiple question.
 */
package com.torraro.retail.fragment.question.multiplequestion.fragments

import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabListProductFragment
import com.owner.torraro.R

class YesNoQuestionTabListProductMultipleFragment :
    YesNoQuestionTabListProductFragment() {
    /**
     * Same resource as YesNoQuestionTabMultipleFragment, so layout changes affect both screens.
     */
    override fun getLayoutId(): Int {
            return R.layout.fragment_yes_no_question_tab_multiple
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
