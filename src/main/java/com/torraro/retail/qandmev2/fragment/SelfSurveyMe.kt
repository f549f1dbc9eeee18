/*
 * Shows the user's own self-surveys as a paged list with pull-to-refresh. After the view is
 * created, page 0 is requested. Scrolling near the end raises currentPage and asks for the next
 * page. A swipe or a RefreshSelfSurvey event resets to page 0. Each reply is parsed with Gson into
 * the shared source list, which the adapter displays in place, and replies from before a refresh
 * are dropped by a generation check. Adapter callbacks lead to share, like, detail and comment
 * actions.
 */
package com.torraro.retail.qandmev2.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.ButterKnife
import com.owner.torraro.R
import com.torraro.retail.qandme.enum_.OwnerType
import com.torraro.retail.qandme.events.RefreshSelfSurvey
import com.torraro.retail.qandmev2.activities.SelfSurveyDetailActivity
import com.torraro.retail.qandmev2.adapters.SelfSurveyAdapter
import com.torraro.retail.qandmev2.dialog.CommentDialog
import com.torraro.retail.qandmev2.models.SelfSurveyResponse
import com.torraro.retail.qandmev2.models.SurveyModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_selfsurvey_me.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SelfSurveyMe : BaseQandMeFragment() {
    /**
     * Zero-based page index sent as pageid; raised before each next-page request and lowered again
     * when that request fails or returns a result other than "1", so the next scroll retries the
     * same page.
     */
    private var currentPage: Int = 0
    var lastVisibleItemPosition = 0
    var totalItemCount = 0
    /**
     * True while a request is in flight; the scroll listener checks it so only one next-page load
     * starts at a time, and both reply paths clear it.
     */
    private var loading = false

    private var selfSurveyAdapter: SelfSurveyAdapter? = null
    /**
     * The same list object is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private var source = ArrayList<Any>()
    val visibleThreshold = 5
    /**
     * Recomputed on each successful reply: an empty page turns scroll loading off, and a later
     * non-empty page (for example after a refresh) turns it back on.
     */
    private var canLoadMore = true
    // Bumped by every page-0 load, so a next-page reply that arrives after a refresh is ignored.
    private var requestGeneration = 0
    private val GET_ALL_SELF_SURVEY = "/api/qandme/SelfSurvey/GetAllSelfSurvey"


    companion object {
        /**
         * Sends the like without reporting back: both callbacks are empty, so neither success nor
         * failure changes the UI; being in the companion it needs no fragment instance.
         */
        fun likeSurvey(surveyId: String) {
            val params: MutableMap<String, String> = HashMap()
            params["surveyid"] = "" + surveyId
            HttpRetrofitClientBase.getInstance().executePost("https://panel.example/api/qandme/SelfSurvey/LikeSurvey", params, object : BaseObserver<String>(false) {
                override fun onSuccess(`object`: JSONObject, Result: String) {}
                override fun onFailure(e: Throwable, des: String) {}
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime, outliving the view, and removed in
        // onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = layoutInflater.inflate(R.layout.fragment_selfsurvey_me, container, false)
        ButterKnife.bind(this, rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initRecyclerView()
        // The spinner shown here is hidden again in both the success and the failure path.
        enableProgress(true)
        getSurveyOnline()
    }


    private fun initRecyclerView() {
        val lm = LinearLayoutManager(activity)
        rc_self_survey_me?.layoutManager = lm

        // The share callback receives a survey id and builds the result-page link from it before
        // opening the share dialog.
        selfSurveyAdapter = SelfSurveyAdapter(
            source,
            { url -> shareToFacebook("https://panel.example/PanelistSurvey/viewresult?surveyid=$url") },
            { surveyId -> likeSurvey(surveyId) },
            { surveyModel -> gotoDetail(surveyModel) },
            { comments ->showComment(comments)}
        )

        rc_self_survey_me?.adapter = selfSurveyAdapter

        swipeContainer?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                this@SelfSurveyMe.onRefresh()
            }
        })

        // Loads the next page once the last visible item is within the threshold of the end
        rc_self_survey_me?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (canLoadMore)
                {
                    lastVisibleItemPosition = lm.findLastVisibleItemPosition()
                    totalItemCount = lm.itemCount
                    // With 10 items loaded and a threshold of 5, a last visible position of 5
                    // gives 5 + 5 >= 10 and starts a load, while position 4 does not.
                    if (!loading && totalItemCount > 0 && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
                        loading = true
                        currentPage++
                        loadMore(currentPage)
                    }
                }

            }
        })
    }


    private fun getSurveyOnline() {
        // Only page-0 loads advance the generation; next-page loads capture the current value, so
        // any refresh that starts before their reply makes that reply stale.
        if (currentPage == 0) {
            loading = true
            requestGeneration++
        }
        val generation = requestGeneration
        val params: MutableMap<String, String> = HashMap()
        params["pageid"] = "" + currentPage
        params["pagesize"] = "10"
        params["getall"] = "1"
        params["ownertype"] = OwnerType.MINE.type

        val isNeedLogin = false;
        HttpRetrofitClientBase.getInstance()
            .executePost("https://panel.example" + GET_ALL_SELF_SURVEY, params, object : BaseObserver<String>(isNeedLogin) {
                override fun onSuccess(`object`: JSONObject, Result: String) {
                    // Fields and views are touched only on the UI thread, so the generation check
                    // and list updates do not race the scroll listener.
                    activity?.runOnUiThread {
                        if (generation != requestGeneration) return@runOnUiThread
                        try {
                            loading = false
                            hideProgressDialog()
                            swipeContainer?.isRefreshing = false
                            enableProgress(false)
                            val gs = Gson()
                            val data = gs.fromJson(Result, SelfSurveyResponse::class.java)
                            if (data.result == "1") {
                                canLoadMore = data.listSurvey.size > 0
                                // A page-0 reply replaces the list; later pages are appended.
                                if (currentPage == 0) source.clear()
                                source.addAll(data.listSurvey)
                                selfSurveyAdapter?.notifyDataSetChanged()
                            } else if (currentPage > 0) {
                                currentPage--
                            }
                            enableEmptyMessage()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            enableEmptyMessage()
                            showDialogMessage(context?.getString(R.string.system_error_content))
                        }
                    }
                }

                override fun onFailure(e: Throwable, message: String) {
                    activity?.runOnUiThread {
                        if (generation != requestGeneration) return@runOnUiThread
                        loading = false
                        // Rolling back the page lets the next scroll ask for the same page again
                        // instead of skipping it.
                        if (currentPage > 0) currentPage--
                        hideProgressDialog()
                        enableProgress(false)
                        swipeContainer?.isRefreshing = false
                        showDialogMessage(message)
                        enableEmptyMessage()
                    }
                }

            })
    }

    private fun loadMore(currentPage: Int) {
        getSurveyOnline()
    }

    fun shareToFacebook(linkPreview: String) {
        val shareLinkContent = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(linkPreview))
            .build()

        // The share dialog is created on this fragment and shows the link in whatever mode the
        // library picks automatically.
        val shareDialog = ShareDialog(this)
        shareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC)
    }

    private fun gotoDetail(surveyModel: SurveyModel) {
        val bundle = Bundle()
        // The model travels as a JSON string under "SURVEY" rather than as a parcelable.
        bundle.putString("SURVEY", Gson().toJson(surveyModel))
        val intent =
            Intent(activity, SelfSurveyDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun showComment(surveyModel: SurveyModel) {
        val dialog = CommentDialog()
        dialog.surveyModel = surveyModel
        // Shown with an empty tag through the child fragment manager, so it is tied to this
        // fragment.
        dialog.show(childFragmentManager, "")
    }


    private fun initUI() {
        swipeContainer.setColorSchemeColors(resources.getColor(R.color.qandme_orange_dark))
    }

    fun enableProgress(enable_progress: Boolean) {
        progress?.visibility = if (enable_progress) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSelfSurvey(event: RefreshSelfSurvey) {
        onRefresh()
    }

    /**
     * Setting page 0 makes getSurveyOnline advance the generation, so a next-page reply still
     * pending is discarded.
     */
    private fun onRefresh() {
        swipeContainer.isRefreshing = true
        currentPage = 0
        getSurveyOnline()
    }

    fun enableEmptyMessage() {
        // Called after every reply, success, parse error or failure, so the empty message follows
        // the list's size.
        ll_empty?.visibility = if (source.size > 0) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
