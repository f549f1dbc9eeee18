/*
 * Shows a paged list of point-history rows and a point total in a screen hosted by MainActivity.
 * When the activity is created, the recycler view is wired to a manual pagination delegate and the
 * first page is requested at offset 0. Later pages use the adapter's current item count as their
 * offset, and the refresh button starts again from 0. Each request posts offset and limit to the
 * PointHistory endpoint, parses the JSON reply with Gson, and then either shows an error dialog or
 * passes the result to updateData on the UI thread. Request subscriptions are collected in a
 * CompositeDisposable that is cleared in onDestroy.
 */
package com.torraro.retail.fragment.blueHistory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torraro.retail.R
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.adapters.BlueInfoAdapter
import com.torraro.retail.base.fragment.LazyFragment
import com.torraro.retail.base.recycle.PaginationDelegateManual
import com.torraro.retail.database.bean.BlueResponse
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.view.TextViewWithImages
import com.torraro.retail.utils.DialogUtils

import com.google.gson.Gson

import io.reactivex.disposables.CompositeDisposable

import java.util.HashMap

import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject

class BlueHistoryFragment : LazyFragment() {


    /**
     * Set in onAttach by casting the context, so the host must be a MainActivity.
     */
    var activity: MainActivity? = null
        private set
    private var totalPoint: String = "0"

    val adapter: BlueInfoAdapter by lazy { BlueInfoAdapter() }

    private val paging: PaginationDelegateManual by lazy {
        PaginationDelegateManual(object : PaginationDelegateManual.PaginationListener {
            // The offset is the number of rows already shown, not page times size: with 10 rows
            // loaded, the next request asks for offset 10 with limit 10.
            override fun loadNextPage(page: Int, size: Int, count: Int) {
                getBlueHistory(adapter.itemCount)
            }

            override fun onPagingRefresh() {
                getBlueHistory(0)
            }
        }, false)
    }
    private val disposable = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(com.owner.torraro.R.layout.fragment_info_blue, null)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        activity = context as MainActivity
    }

    override fun onFragmentReady() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()

        // The waiting indicator is hidden in both onSuccess and onFailure of the request.
        activity?.showWaiting()
        getBlueHistory(0)

    }

    private fun initAdapter() {
        paging.setupRecyclerView(requireView().findViewById(R.id.rc_user_blue), adapter, false, 10)
        requireView().findViewById<RecyclerView>(R.id.rc_user_blue).itemAnimator = null

        requireView().findViewById<TextViewWithImages>(R.id.tv_refresh).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                paging.onRefresh()
            }
        })
    }

    private fun getBlueHistory(offset: Int, limit: Int? = 10) {
        val map = HashMap<String, String>()
        map["offset"] = offset.toString()
        map["limit"] = limit.toString()

        val observer: BaseObserver<String> = object : BaseObserver<String>(true) {
            override fun onSuccess(jsonObject: JSONObject?, jsonString: String?) {
                activity?.hideWaiting()

                val response = Gson().fromJson(jsonString, BlueResponse::class.java)

                if (response != null) {
                    // Only isSuccess exactly equal to 1 counts as success; null or any other value
                    // shows errMsg. A null parsed response does nothing beyond hiding the waiting
                    // indicator.
                    if (response.isSuccess == null || response.isSuccess != 1) {
                        showError(response.errMsg)
                    } else {
                        context?.runOnUiThread { updateData(offset, response) }
                    }
                }
            }

            override fun onFailure(e: Throwable?, s: String?) {
                activity?.hideWaiting()
                showError(null)
            }
        }
        HttpRetrofitClientBase.getInstance().executePost("/api/member/PointHistory", map, observer)
        // Collecting the request's disposable lets onDestroy dispose it.
        if (observer.disposable != null) {
            disposable.addAll(observer.disposable)
        }
    }

    fun updateData(offset: Int, response: BlueResponse) {
        // The end flag is set only when isEnd is exactly 1; a null or any other value leaves
        // paging open.
        paging.isEndByManual = response.isEnd != null && response.isEnd == 1

        // Offset 0, from the first load or a refresh, replaces the list and rewrites the total.
        // Any other offset appends rows and leaves the total unchanged.
        if (offset == 0) {
            adapter.updateData(response.blueList, true)
            updateGUI(response)
        } else {
            adapter.updateLoadMoreData(response.blueList)
        }
        paging.setLoaded()
    }

    private fun updateGUI(response: BlueResponse) {
        try {
            context?.runOnUiThread {
                totalPoint = response.totalPoint
                requireView().findViewById<TextView>(R.id.tv_blue_point).text = totalPoint
            }


        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Disposes every request subscription collected by getBlueHistory.
        disposable.clear()
        super.onDestroy()

    }

    fun showError(string: String? = null) {
        context?.let {
            context?.runOnUiThread {
                // A null or blank message falls back to the connection-error string, shown in a
                // one-button alert.
                DialogUtils.showAlertDialogOneButton(it, if (string.isNullOrBlank()) resources.getString(com.owner.torraro.R.string.key_msg_connection_eror) else string, null, false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
