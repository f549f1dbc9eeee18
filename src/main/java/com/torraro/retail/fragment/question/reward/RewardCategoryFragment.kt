/*
 * Runs a two-step reward pick inside a survey question. It lists the categories it was given.
 * Tapping one posts that category's id, with the survey and question ids, to fetch brands. Picking
 * a brand posts again to fetch vouchers. Each request shows the host activity's waiting indicator
 * and hides it on success or failure. An empty result shows a no-voucher message through the
 * activity, and a voucher chosen in the final dialog is passed to voucherSelected. The
 * manual-receive flag is applied to the checkbox only once, when the view is built.
 */
package com.torraro.retail.fragment.question.reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.adapters.reward.CategoryAdapter
import com.torraro.retail.dialog.BrandsDialog
import com.torraro.retail.dialog.VoucherDialog
import com.torraro.retail.fragment.notification.BrowserDialog
import com.torraro.retail.models.reward.BrandItem
import com.torraro.retail.models.reward.CategoryItem
import com.torraro.retail.models.reward.GetBrandResponse
import com.torraro.retail.models.reward.GetVoucherResponse
import com.torraro.retail.models.reward.VoucherItem
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import org.json.JSONObject

class RewardCategoryFragment(private var categories: List<CategoryItem> = emptyList(),
                             private val surveyId: String = "",
                             private val questionId: String = "",
                             private val rewardAmount: String? = null,
                             val voucherSelected: ((voucher: VoucherItem) -> Unit)? = null) : Fragment() {

    private var adapter: CategoryAdapter? = null
    /**
     * Read only by initReceiveManuallyUI, so setReceiveManually has to be called before the view
     * is created for the checkbox to show it.
     */
    private var isReceiveManually = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(com.owner.torraro.R.layout.fragment_reward_category, view?.findViewById<FrameLayout>(R.id.parent), false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three steps go through requireView, so they can only run here, once onCreateView has
        // returned a view.
        initRecyclerView()
        initRewardAmount(rewardAmount)
        initReceiveManuallyUI()
    }

    private fun initReceiveManuallyUI() {
        val cbManual = requireView().findViewById<CheckBox>(R.id.cb_manually)
        cbManual.isChecked = isReceiveManually
    }

    private fun initRewardAmount(amount: String?) {
        val tvRewardAmount = requireView().findViewById<TextView>(R.id.tv_reward_amount)
        amount?.let {
            tvRewardAmount.text = "${resources.getText(com.owner.torraro.R.string.reward_amount)} $it"
        }
        // A null amount hides the label; an empty string still shows it, as the reward_amount text
        // followed by a space.
        tvRewardAmount.visibility = if (amount != null) View.VISIBLE else View.GONE
    }

    fun initRecyclerView() {
        adapter = CategoryAdapter(categories) {
            // A category with a null categoryId is ignored: no request is sent and no waiting
            // indicator appears.
            getBrands(it.categoryId ?: return@CategoryAdapter)
        }
        requireView().findViewById<RecyclerView>(R.id.rc_categories)?.layoutManager =
                LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rc_categories)?.adapter = adapter
    }

    /**
     * Sends a map such as category_id=5, question_id=q1, survey_id=s1, using the ids given to the
     * constructor.
     */
    fun getBrands(categoryId: String) {
        showProgressDialog()
        val map = mutableMapOf<String, String>()
        map["category_id"] = categoryId
        map["question_id"] = questionId
        map["survey_id"] = surveyId
        HttpRetrofitClientBase.getInstance()
                .executePost("/retail/GetRewardBrand",
                        map,
                        object : BaseObserver<String>(false) {
                            override fun onSuccess(result: JSONObject, response: String) {
                                hideProgressDialog()
                                // The waiting indicator is already hidden here, so if the body
                                // parses to null or has no brands list, the user sees nothing
                                // further.
                                val rewardBrand = Gson().fromJson(response, GetBrandResponse::class.java)
                                rewardBrand?.brands?.let { brandList ->
                                    activity?.runOnUiThread {
                                        // The message is shown only when the host context is a
                                        // SurveyQuestionActivity; otherwise an empty list does
                                        // nothing.
                                        if (brandList.isNotEmpty()) {
                                            showBrandsDialog(brandList)
                                        } else {
                                            (context as? SurveyQuestionActivity)?.showDialogMessage(resources.getString(com.owner.torraro.R.string.there_are_no_voucher))
                                        }
                                    }
                                }
                            }

                            override fun onFailure(e: Throwable, errorMsg: String) {
                                activity?.runOnUiThread {
                                    (context as? SurveyQuestionActivity)?.showDialogMessage(errorMsg)
                                    // On failure, the error text is shown first and then the
                                    // waiting indicator is hidden, both on the UI thread.
                                    hideProgressDialog()
                                }
                            }

                        })
    }

    /**
     * Reads the checkbox's current state rather than the stored flag, so user toggles count; it is
     * false if the checkbox is not found.
     */
    fun isSelectManually(): Boolean {
        return requireView().findViewById<CheckBox>(R.id.cb_manually)?.isChecked == true
    }

    internal fun showBrandsDialog(brands: List<BrandItem>) {
        BrandsDialog(brands) {
            // A brand with a null brandId is ignored, so no voucher request is made for it.
            getVoucher(it.brandId ?: return@BrandsDialog)
        }.show(childFragmentManager, "BrandsDialog")
    }

    /**
     * Mirrors getBrands, keyed by brand_id, and ends in the voucher dialog instead of the brand
     * dialog.
     */
    fun getVoucher(brandId: String) {
        showProgressDialog()
        val map = mutableMapOf<String, String>()
        map["brand_id"] = brandId
        map["question_id"] = questionId
        map["survey_id"] = surveyId
        HttpRetrofitClientBase.getInstance()
                .executePost("/retail/GetRewardVoucher",
                        map,
                        object : BaseObserver<String>(false) {
                            override fun onSuccess(result: JSONObject, response: String) {
                                hideProgressDialog()

                                val rewardVoucher = Gson().fromJson(response, GetVoucherResponse::class.java)
                                rewardVoucher?.vouchers?.let { voucherList ->
                                    activity?.runOnUiThread {
                                        if (voucherList.isNotEmpty()) {
                                            showVoucherDialog(voucherList)
                                        } else {
                                            (context as? SurveyQuestionActivity)?.showDialogMessage(resources.getString(com.owner.torraro.R.string.there_are_no_voucher))
                                        }
                                    }
                                }
                            }

                            override fun onFailure(e: Throwable, errorMsg: String) {
                                activity?.runOnUiThread {
                                    (context as? SurveyQuestionActivity)?.showDialogMessage(errorMsg)
                                    hideProgressDialog()
                                }
                            }
                        })
    }

    internal fun showVoucherDialog(vouchers: List<VoucherItem>) {
        // openBrowser opens a voucher URL in a browser dialog. selectVoucher only forwards the
        // voucher; nothing here dismisses the dialog.
        VoucherDialog(vouchers, openBrowser = {
            openBrowser(it)
        }, selectVoucher = {
            voucherSelected?.invoke(it)
        }).show(childFragmentManager, "RedeemDialog")
    }

    /**
     * Both arguments default to null; showVoucherDialog passes only the URL, so the dialog has no
     * title.
     */
    fun openBrowser(urlToLoad: String? = null, title: String? = null) {
        BrowserDialog(title = title, link = urlToLoad).show(childFragmentManager, "BrowserDialog")
    }

    /**
     * Does nothing when the host is not a SurveyQuestionActivity; the same holds for
     * hideProgressDialog.
     */
    fun showProgressDialog() {
        val activity = context as? SurveyQuestionActivity
        activity?.showWaiting()
    }

    fun hideProgressDialog() {
        val activity = context as? SurveyQuestionActivity
        activity?.hideWaiting()
    }

    /**
     * Only stores the flag; after the view exists, the checkbox keeps its earlier state.
     */
    fun setReceiveManually(isReceiveManually: Boolean) {
        this.isReceiveManually = isReceiveManually
    }
}
