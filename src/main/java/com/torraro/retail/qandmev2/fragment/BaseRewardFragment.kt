/*
 * Loads a user's point history in pages and runs the reward redemption flow, all as form-style
 * POSTs through HttpRetrofitClientBase that each carry the Constants accessKey and app_id.
 * Redemption is a chain of four steps: getBrands shows a brand picker, picking a brand calls
 * getVoucher, the voucher picker's redeem action calls redeemPoint, and a redeem reply ends in
 * refreshPoint posting an EventBus event. The optional pendingId is passed unchanged down that
 * whole chain, and the transId from the voucher reply is carried on to redeemPoint.
 * getUserPointPage wraps getUserPoint with a generation counter so that stale page replies are
 * dropped.
 */
package com.torraro.retail.qandmev2.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.owner.torraro.R
import com.torraro.retail.dialog.BrandsDialog
import com.torraro.retail.dialog.VoucherDialog
import com.torraro.retail.models.reward.BrandItem
import com.torraro.retail.models.reward.GetBrandResponse
import com.torraro.retail.models.reward.GetVoucherResponse
import com.torraro.retail.models.reward.VoucherItem
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.interfaces.PointHeaderUpdateInterface
import com.torraro.retail.qandmev2.models.BaseRewardResponse
import com.torraro.retail.qandmev2.models.GetPointInterface
import com.torraro.retail.qandmev2.models.GetVoucherDetailResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

open class BaseRewardFragment : BaseQandMeFragment() {
    /**
     * Set by the host; getUserPoint passes it pointHeaderItems from each reply whose result is
     * "1", and skips that step while this is null.
     */
    var headerUpdateInterface: PointHeaderUpdateInterface? = null

    companion object {
        private var USER_POINT = "api/qandme/App/UserPoints"
    }

    // Bumped by every page-0 request of getUserPointPage, so a reply that a refresh replaced is
    // dropped.
    @Volatile
    private var pageRequestGeneration = 0

    /**
     * getUserPoint for a paged list: a reply to a request made before the latest page-0 request
     * reaches neither callback method.
     */
    fun getUserPointPage(type: Int, page: Int, callback: GetPointInterface) {
        // Example: a page-0 request sets the generation to 1, and a page-1 request then captures
        // 1; a pull-to-refresh page-0 request raises it to 2, so the late page-1 reply sees 1 != 2
        // and is discarded.
        if (page == 0) pageRequestGeneration++
        val generation = pageRequestGeneration
        getUserPoint(type, page, object : GetPointInterface {
            override fun onSuccess(message: String) {
                if (generation == pageRequestGeneration) callback.onSuccess(message)
            }

            override fun onFailed(message: String) {
                if (generation == pageRequestGeneration) callback.onFailed(message)
            }
        })
    }

    /**
     * The offset argument is sent as is, with a fixed limit of 10; getUserPointPage passes its
     * page number here, so page 2 goes out as offset "2", limit "10".
     */
    fun getUserPoint(type: Int, offset: Int, callback: GetPointInterface?) {
        val params: HashMap<String, String> = HashMap()
        params.put("accessKey", Constants.accessKey)
        params.put("app_id", Constants.appId)
        params.put("type", "" + type)
        params.put("offset", "" + offset)
        params.put("limit", "" + 10)
        HttpRetrofitClientBase.getInstance().executePost(USER_POINT, params, object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                val rewardResponse = Gson().fromJson(response, BaseRewardResponse::class.java)
                // Any result other than "1" reaches neither callback method, so a caller waiting
                // on onSuccess or onFailed gets no reply in that case.
                if (rewardResponse.result == "1") {
                    if (headerUpdateInterface != null && rewardResponse.pointHeaderItems != null) {
                        headerUpdateInterface!!.onUpdate(rewardResponse.pointHeaderItems!!)
                    }
                    if (callback != null) {
                        callback!!.onSuccess(response)
                    }
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                if (callback != null) {
                    callback!!.onFailed(errorMsg)
                }
            }
        })
    }


    /**
     * Opens the redemption chain; the progress dialog shown here is hidden in the reply handler on
     * both success and failure.
     */
    fun getBrands(categoryId: String, pendingId: String? = null) {
        showProgressDialog(false)
        val params: HashMap<String, String> = HashMap()
        params.put("accessKey", Constants.accessKey)
        params.put("app_id", Constants.appId)
        params.put("category_id", categoryId)
        if (pendingId != null) {
            params.put("pending_id", pendingId)
        }
        HttpRetrofitClientBase.getInstance().executePost(CategoriesFragment.GET_REWARD_BRAND, params, object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                // Called on the observer's callback thread, while the failure path hides the
                // dialog inside runOnUiThread.
                hideProgressDialog()
                val brandResponse = Gson().fromJson(response, GetBrandResponse::class.java)
                if (brandResponse != null) {
                    // A null brands list shows nothing at all, though the refresh indicator below
                    // is still stopped; an empty list shows the no-voucher message.
                    brandResponse.brands?.let { brands ->
                        this@BaseRewardFragment.activity?.runOnUiThread {
                            if (!brands.isNullOrEmpty()) {
                                showBrandsDialog(brands, pendingId)
                            } else {
                                showDialogMessage(resources.getString(R.string.there_are_no_voucher))
                            }
                        }
                    }

                }
                // stop the pull-to-refresh indicator
                this@BaseRewardFragment.activity?.runOnUiThread {
                    // view is null once the fragment's view is gone, and the chain then does
                    // nothing, so a late reply cannot touch a destroyed layout.
                    view?.findViewById<SwipeRefreshLayout>(com.torraro.retail.R.id.swipeContainer)?.let {
                        if (it != null) {
                            it.isRefreshing = false
                        }
                    }

                }

            }

            override fun onFailure(e: Throwable, errorMsg: String) {

                this@BaseRewardFragment.activity?.runOnUiThread {
                    hideProgressDialog()
                    showDialogMessage(errorMsg)
                }
            }
        })


    }

    internal fun showBrandsDialog(brands: List<BrandItem>, pendingId: String?) {
        try {
            // The picker passes back the chosen brand; a brand with a null brandId is ignored, so
            // no voucher request is made.
            val dialog = BrandsDialog(brands) { brand ->
                brand.brandId?.let { brandId ->
                    getVoucher(brandId, pendingId)
                }
            }
            dialog.show(childFragmentManager, "BrandsDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The first lambda opens the voucher in a browser and the second redeems it, with the
     * pendingId and transId kept from earlier steps.
     */
    internal fun showVoucherDialog(vouchers: List<VoucherItem>, pendingId: String?, transId: String?) {
        VoucherDialog(vouchers, { voucher ->
            openBrowser(voucher)
        }, { voucher ->
            redeemPoint(voucher, pendingId, transId)
        }).show(childFragmentManager, "RedeemDialog")
    }


    fun getVoucher(brandId: String, pendingId: String?) {
        showProgressDialog(false)
        val params: HashMap<String, String> = HashMap()
        params.put("accessKey", Constants.accessKey)
        params.put("app_id", Constants.appId)
        params.put("brand_id", brandId)
        if (pendingId != null) {
            params.put("pending_id", pendingId)
        }
        HttpRetrofitClientBase.getInstance().executePost(CategoriesFragment.GET_REWARD_VOUCHER, params, object : BaseObserver<String>(true) {
            override fun onSuccess(result: JSONObject, response: String) {
                hideProgressDialog()
                val voucherResponse = Gson().fromJson(response, GetVoucherResponse::class.java)
                if (voucherResponse != null) {
                    voucherResponse.vouchers?.let { vouchers ->
                        this@BaseRewardFragment.activity?.runOnUiThread {
                            if (!vouchers.isNullOrEmpty()) {
                                // transId comes from this voucher reply and is the only source of
                                // the trans_id that redeemPoint sends.
                                showVoucherDialog(vouchers, pendingId, voucherResponse.transId)
                            } else {
                                showDialogMessage(resources.getString(R.string.there_are_no_voucher))
                            }
                        }
                    }

                }
                // stop the pull-to-refresh indicator
                this@BaseRewardFragment.activity?.runOnUiThread {
                    view?.findViewById<SwipeRefreshLayout>(com.torraro.retail.R.id.swipeContainer)?.let {
                        if (it != null) {
                            it.isRefreshing = false
                        }
                    }

                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                this@BaseRewardFragment.activity?.runOnUiThread {
                    hideProgressDialog()
                    showDialogMessage(errorMsg)
                }
            }
        })
    }


    /**
     * Optional fields are added only when they are non-null, so the request omits voucher_id,
     * price_id, pending_id or trans_id entirely, rather than sending them empty.
     */
    private fun redeemPoint(item: VoucherItem, pendingId: String?, transId: String?) {

        showProgressDialog(false)
        val params: HashMap<String, String> = HashMap()
        params.put("accessKey", Constants.accessKey)
        params.put("app_id", Constants.appId)

        item.voucherId?.let {
            params.put("voucher_id", it)
        }
        item.priceId?.let {
            params.put("price_id", it)
        }
        if (pendingId != null) {
            params.put("pending_id", pendingId)
        }
        transId?.let {
            params.put("trans_id", it)
        }
        HttpRetrofitClientBase.getInstance().executePost(CategoriesFragment.REDEEM_POINT, params, object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                hideProgressDialog()
                val voucherResponse = Gson().fromJson(response, GetVoucherDetailResponse::class.java)
                // Only the first voucher in the reply is shown; a null or empty list hides the
                // progress dialog and shows nothing, and points are not refreshed.
                voucherResponse?.let {
                    it.vouchers?.let { vouchers ->
                        vouchers.firstOrNull()?.let { voucher ->
                            this@BaseRewardFragment.activity?.runOnUiThread {
                                showRedeemSuccessDialog(voucher)
                            }
                            // Runs on the callback thread right after scheduling the dialog,
                            // whereas the failure path refreshes inside runOnUiThread; both paths
                            // end by refreshing points.
                            refreshPoint()
                        }
                    }
                }
            }

            override fun onFailure(e: Throwable, errorMsg: String) {

                this@BaseRewardFragment.activity?.runOnUiThread {
                    hideProgressDialog()
                    showDialogMessage(errorMsg)
                    refreshPoint()
                }
            }
        })
    }

    fun refreshPoint() {
        // Sends a new RefreshPointEvent to the default EventBus, so every subscriber registered
        // for that event type receives it; this class does not reload points itself.
        EventBus.getDefault().post(RefreshPointEvent())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
