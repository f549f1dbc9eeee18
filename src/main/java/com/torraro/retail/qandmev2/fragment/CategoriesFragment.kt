/*
 * Shows reward categories in a list that pulls its data from the server and refreshes on a swipe.
 * onCreateView binds the views with ButterKnife, then initRecyclerView starts the first request
 * and attaches an adapter to the shared categories list. getCategories_2 posts the access key and
 * app id to GET_REWARD_CATEGORY. On success it refills that list in place and notifies the adapter
 * on the UI thread, and both outcomes stop the refresh spinner. Tapping a category that has an id
 * passes the id to getBrands.
 */
package com.torraro.retail.qandmev2.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.torraro.retail.R
import com.torraro.retail.adapters.reward.CategoryAdapter
import com.torraro.retail.models.reward.CategoryItem
import com.torraro.retail.qandmev2.constants.Constants
import com.torraro.retail.qandmev2.models.GetRewardCategoryResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.google.gson.Gson
import org.json.JSONObject

class CategoriesFragment : BaseRewardFragment() {
    @BindView(R.id.rc_categories)
    @JvmField
    var rcCategories: RecyclerView? = null
    @BindView(R.id.swipeContainer)
    @JvmField
    var swipeToRefresh: SwipeRefreshLayout? = null
    /**
     * The adapter holds this same list object, so it is cleared and refilled rather than replaced,
     * and the adapter keeps seeing the current data.
     */
    val categories: MutableList<CategoryItem> = ArrayList()
    var adapter: CategoryAdapter? = null
        private set

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(com.owner.torraro.R.layout.fragment_categories, null)
        ButterKnife.bind(this, view)
        initRecyclerView()
        return view
    }

    fun initRecyclerView() {
        // The request starts before the adapter is created. The list is filled whenever the reply
        // arrives, and the notify call goes through adapter?, which is set by then in the normal
        // case.
        getCategories_2()
        adapter = CategoryAdapter(categories) { item ->
            item.categoryId?: return@CategoryAdapter
            getBrands(item.categoryId!!)
        }
        rcCategories?.layoutManager = LinearLayoutManager(activity)
        rcCategories?.adapter = adapter
        swipeToRefresh?.setOnRefreshListener {
            getCategories_2()
        }
        swipeToRefresh?.setColorSchemeColors(resources.getColor(com.owner.torraro.R.color.qandme_orange_dark))
    }
    
    fun getCategories_2() {
        // The progress dialog opened here is hidden in both onSuccess and onFailure.
        showProgressDialog(false)

        val param: MutableMap<String, String> = HashMap()
        param["accessKey"] = Constants.accessKey
        param["app_id"] = Constants.appId

        HttpRetrofitClientBase.getInstance().executePost(GET_REWARD_CATEGORY, param, object :
            BaseObserver<String>(false) {
            override fun onSuccess(object_ret: JSONObject, successMsg: String) {
                hideProgressDialog()
                val response = Gson().fromJson(successMsg, GetRewardCategoryResponse::class.java)
                // A null response or a null category list leaves the previous items on screen,
                // while the spinner below still stops.
                if (response != null && response.categories != null) {
                    categories.clear()
                    categories.addAll(response.categories!!)
                    activity?.runOnUiThread {
                        adapter?.notifyDataSetChanged()
                    }
                }

                activity?.runOnUiThread {
                    // The container is looked up again from the fragment's view. If the view is
                    // gone, view is null and nothing happens.
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                }
            }

            override fun onFailure(throwable: Throwable, msg: String) {
                activity?.runOnUiThread {
                    hideProgressDialog()
                    // onFailure does the hiding, the message and the spinner reset all on the UI
                    // thread; an activity that is already gone skips all three.
                    showDialogMessage(msg)
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false
                }
            }
        })
    }

    /**
     * Relative API paths for HttpRetrofitClientBase. Of these, the code here posts only to
     * GET_REWARD_CATEGORY.
     */
    companion object {
        private val CARD_LIST = "api/qandme/App/CardList"
        val GET_REWARD_CATEGORY = "api/qandme/App/GetRewardCategory"
        val GET_REWARD_BRAND = "api/qandme/App/GetRewardBrand"
        val GET_REWARD_VOUCHER = "api/qandme/App/GetRewardVoucher"
        private val POINT_TO_CARD = "api/qandme/App/Point2Card"
        val REDEEM_POINT = "api/qandme/App/RedeemPoint"
    }
}
