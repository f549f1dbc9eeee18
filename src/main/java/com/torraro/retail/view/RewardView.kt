/*
 * Hosts a three-page reward pager for a survey question: voucher category, phone number entry and
 * SMS code verification, built in that order by initViewPager. Picking a voucher in the first page
 * stores it in selectedVoucherItem and moves the pager forward one page. The outer screen then
 * reads the phone number, code and "receive manually" flags through the getters here and drives
 * paging with goNextStep and goBackStep. initViewPager must run before any other call, since until
 * then the fragment fields are null and the getters fall back to false or null.
 */
package com.torraro.retail.view

import android.app.Activity
import androidx.fragment.app.Fragment
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.adapters.reward.RewardViewPagerAdapter
import com.torraro.retail.fragment.question.reward.RewardCategoryFragment
import com.torraro.retail.fragment.question.reward.RewardInputPhoneNumberFragment
import com.torraro.retail.fragment.question.reward.RewardVerifyCodeFragment
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.YesNo.QuestionSetting
import com.torraro.retail.models.reward.VoucherItem
import com.torraro.retail.models.verifysms.VerifySMSModel
import com.owner.torraro.R
import kotlinx.android.synthetic.main.view_reward.view.*

class RewardView(
    var activity: Activity?,
    var id: String?,
    rewardAmount: String?,
    var questionImages: String?,
    var categoryImage: String?,
    var questionVideo: String?,
    var questionModel: QuestionModel?,
    var resendVerifyCode: (() -> Unit)?
) : BaseQuestionView(
    activity,
    R.layout.view_reward,
    id,
    rewardAmount,
    questionImages,
    categoryImage,
    questionVideo,
    questionModel
) {
    // Set only by initViewPager; each stays null before it runs, which is why every delegate below
    // uses safe calls.
    var rewardCategoryFragment: RewardCategoryFragment? = null
    var rewardInputPhoneNumberFragment: RewardInputPhoneNumberFragment? = null
    var rewardVerifyCodeFragment: RewardVerifyCodeFragment? = null
    var selectedVoucherItem: VoucherItem? = null

    // Page order matters: index 0 is category, 1 is phone input, 2 is verify code, matching the
    // adds in initViewPager.
    var fragments = arrayListOf<Fragment>()

    fun initViewPager(isSelectedManuallyForOffline: Boolean?) {
        val setting: QuestionSetting? = mQuestionModel.setting
        // A missing setting or category list gives the category page an empty list rather than
        // failing.
        val listCategory = setting?.category ?: arrayListOf()
        rewardCategoryFragment = RewardCategoryFragment(
            listCategory,
            mQuestionModel.surveyId,
            mQuestionModel.questionId,
            setting?.rewardAmount,
            voucherSelected = {
                selectedVoucherItem = it
                goNextStep()
            }
        )
        rewardInputPhoneNumberFragment = RewardInputPhoneNumberFragment()
        rewardVerifyCodeFragment = RewardVerifyCodeFragment(resendCode = resendVerifyCode)

        rewardCategoryFragment?.run { fragments.add(this) }
        rewardInputPhoneNumberFragment?.run { fragments.add(this) }
        rewardVerifyCodeFragment?.run { fragments.add(this) }

        val surveyQuestionActivity = (activity as? SurveyQuestionActivity)
        // When the host is not a SurveyQuestionActivity this returns here, so the fragments exist
        // but no adapter is attached and the manual-offline flag is never passed to the phone
        // page.
        val fragmentManager = (surveyQuestionActivity)?.supportFragmentManager ?: return
        view.vp_reward.run {
            adapter = RewardViewPagerAdapter(
                fragmentManager,
                fragments
            )
            // Keeps every page alive while offscreen, so the phone number typed on page 1 survives
            // moving to page 2 and back.
            offscreenPageLimit = fragments.size
            // Manual offline mode skips the category page and opens straight on the phone page
            // (index 1) without animation.
            if (isSelectedManuallyForOffline == true) view.vp_reward?.setCurrentItem(1, false)
        }

        rewardInputPhoneNumberFragment?.apply {
            enableReceiveManuallyForOffline(isSelectedManuallyForOffline == true)
        }
    }


    fun getCurrentPositionViewPager(): Int = view.vp_reward.currentItem
    fun isSelectManuallyInCategory() = rewardCategoryFragment?.isSelectManually() ?: false
    fun isSelectManuallyInputPhoneNumber() = rewardInputPhoneNumberFragment?.isSelectManually() ?: false
    fun isSelectManuallyInVerifySMS() = rewardVerifyCodeFragment?.isSelectManually() ?: false
    fun getPhoneNumber() = rewardInputPhoneNumberFragment?.getPhoneNumber()
    fun getVerifyCode() = rewardVerifyCodeFragment?.getVerifyCode()
    fun isValidVerifyCode() = rewardVerifyCodeFragment?.isValidation() ?: false
    // Example: on the category page (position 0) with three pages, this moves to position 1.
    fun goNextStep() {
        val currentPosition = getCurrentPositionViewPager()
        val maxLength = view.vp_reward?.adapter?.count ?: 0
        if (currentPosition < maxLength) {
            view.vp_reward?.setCurrentItem(currentPosition + 1)
        }
    }

    fun goBackStep() {
        val currentPosition = getCurrentPositionViewPager()
        // At position 0 nothing happens, so going back from the first page is a no-op.
        if (currentPosition > 0) {
            view.vp_reward?.setCurrentItem(currentPosition - 1)
        }
    }

    // Only the category and phone pages receive the flag; the verify-code page is left unchanged.
    fun setReceiveManually(isChecked: Boolean) {
        rewardCategoryFragment?.setReceiveManually(isChecked)
        rewardInputPhoneNumberFragment?.setReceiveManually(isChecked)
    }

    fun startCountDown(verifySMSModel: VerifySMSModel?) {
        rewardVerifyCodeFragment?.startCountDown(verifySMSModel)
    }

    fun setPhoneNumber(phoneNumber: String?) {
        rewardInputPhoneNumberFragment?.setPhoneNumber(phoneNumber)
    }
}
