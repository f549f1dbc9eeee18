/*
 * Shows a paged feed that mixes surveys and infographics, fetched ten per page from the
 * self-survey endpoint, with pull-to-refresh, infinite scroll and per-item actions for share,
 * like, detail, comment and profile. onViewCreated builds the list and asks for page 0; the scroll
 * listener then bumps currentPage and asks for the next page, while swipe or a RefreshSelfSurvey
 * event resets to page 0. Each reply is merged into the shared source list on the UI thread and
 * the adapter is told to redraw. currentPage, loading, canLoadMore and requestGeneration together
 * decide which requests are sent and which replies are applied.
 */
package com.torraro.retail.qandme.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.ButterKnife

import com.torraro.retail.R
import com.torraro.retail.qandme.enum_.OwnerType
import com.torraro.retail.qandme.events.RefreshSelfSurvey
import com.torraro.retail.qandmev2.activities.SelfSurveyDetailActivity
import com.torraro.retail.qandmev2.activities.SurveyProfileActivity
import com.torraro.retail.qandmev2.adapters.SelfSurveyAdapter
import com.torraro.retail.qandmev2.dialog.CommentDialog
import com.torraro.retail.qandmev2.fragment.BaseQandMeFragment
import com.torraro.retail.qandmev2.models.InfoGraphics
import com.torraro.retail.qandmev2.models.SelfSurveyResponse
import com.torraro.retail.qandmev2.models.SurveyModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.Log
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class SelfSurveyAll : BaseQandMeFragment() {

    /**
     * Zero-based page index sent as pageid; it moves up before a next-page request and back down
     * when that request fails.
     */
    private var currentPage = 0
    /**
     * True while a request is in flight; it keeps the scroll listener from starting a second
     * next-page load.
     */
    private var loading = false
    val visibleThreshold = 5
    private var selfSurveyAdapter: SelfSurveyAdapter? = null
    var lastVisibleItemPosition = 0
    var totalItemCount = 0
    /**
     * Set from each successful reply: false once a page comes back with no surveys and no
     * infographics, which stops scroll paging until a later reply finds items.
     */
    private var canLoadMore = true
    // Bumped by every page-0 load, so a next-page reply that arrives after a refresh is ignored.
    private var requestGeneration = 0
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then notified
     * rather than replaced.
     */
    private var source = arrayListOf<Any>()
    private val GET_ALL_SELF_SURVEY = "/api/qandme/SelfSurvey/GetAllSelfSurvey"

    companion object {
        /**
         * Sends the like as a fire-and-forget POST; both callbacks are empty, so the reply is
         * never read and the list is not updated.
         */
        fun likeSurvey(surveyId: String) {
            val params = HashMap<String, String>()
            params["surveyid"] = surveyId
            HttpRetrofitClientBase.getInstance().executePost("https://panel-service.example/api/qandme/SelfSurvey/LikeSurvey", params, object : BaseObserver<String>(false) {
                override fun onSuccess(result: JSONObject, response: String) {
                }

                override fun onFailure(e: Throwable, errorMsg: String) {
                }
            })
        }
    }

    /**
     * Registration here pairs with the unregister in onDestroy, so refresh events reach this
     * fragment for its whole lifetime, including while its view is gone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(com.owner.torraro.R.layout.fragment_self_survey_all, container, false)
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initUI and initRecyclerView look things up through view, which is only set once
        // onCreateView has returned, so they must run here.
        initUI()
        initRecyclerView()
        enableProgress(true)
        getSurveyOnline()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(activity)

        view?.findViewById<RecyclerView>(R.id.rc_self_survey_all)?.layoutManager = layoutManager
        // The share lambda receives the survey id and appends it to the result URL; the other
        // lambdas forward the tapped item to the handlers below.
        selfSurveyAdapter = SelfSurveyAdapter(source, { shareToFacebook("https://panel-service.example/PanelistSurvey/viewresult?surveyid=" + it) }, { likeSurvey(it) }, { gotoDetail(it) }, { showComment(it) }, { gotoSurveyProfile(it) })
        view?.findViewById<RecyclerView>(R.id.rc_self_survey_all)?.adapter = selfSurveyAdapter

        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.setOnRefreshListener {
            onRefresh()
        }

        view?.findViewById<RecyclerView>(R.id.rc_self_survey_all)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (canLoadMore) {
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    totalItemCount = layoutManager.itemCount
                    // Starts the next page when the last visible row is within five of the end:
                    // with 20 items and row 15 visible, 15 + 5 >= 20 triggers a load.
                    if (!loading && totalItemCount > 0 && (lastVisibleItemPosition + visibleThreshold >= totalItemCount)) {
                        loading = true
                        currentPage++
                        loadMore(currentPage)
                    }
                }
            }
        })
    }

    /**
     * Builds the page request from currentPage and applies the reply only if no newer page-0 load
     * has started since it was sent.
     */
    private fun getSurveyOnline() {
        // Next-page calls arrive with loading already set by the scroll listener, so only page 0
        // sets it here and starts a new generation.
        if (currentPage == 0) {
            loading = true
            requestGeneration++
        }
        val generation = requestGeneration
        val params = HashMap<String, String>()

        params["pageid"] = "$currentPage"
        params["pagesize"] = "10"
        params["getall"] = "1"
        params["ownertype"] = OwnerType.ALL.type

        HttpRetrofitClientBase.getInstance().executePost("https://panel-service.example" + GET_ALL_SELF_SURVEY, params, object : BaseObserver<String>(false) {
            override fun onSuccess(result: JSONObject, response: String) {
                // The callback is posted to the UI thread. When activity is null, the
                // whole block is skipped.
                activity?.runOnUiThread {
                    if (generation != requestGeneration) return@runOnUiThread
                    try {
                        loading = false
                        hideProgressDialog()
                        enableProgress(false)
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false

                        val surveyResponse = Gson().fromJson(response, SelfSurveyResponse::class.java)
                        if (surveyResponse.result == "1") {
                            Log.d("LOAD_MORE", "Page -> $currentPage Inforaphic -> ${surveyResponse.listInfographics.size} Survey -> ${surveyResponse.listSurvey.size}")
                            // An empty page turns paging off; a non-empty one turns it back on,
                            // for example after a refresh.
                            canLoadMore = (surveyResponse.listInfographics.size + surveyResponse.listSurvey.size) > 0
                            // Page 0 replaces the list so a refresh does not keep stale rows;
                            // later pages append.
                            if (currentPage == 0) source.clear()
                            source.addAll(mixSurveyInfographic(surveyResponse.listSurvey, surveyResponse.listInfographics))

                            Log.d("SELF_SURVEY == > ", surveyResponse.listSurvey.toString())
                            Log.d("INFOGRAPHICS == > ", surveyResponse.listInfographics.toString())
                            Log.d("MIXED == > ", source.toString())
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

            // The same cleanup as on success, so the spinner and swipe indicator stop even when
            // the request fails.
            override fun onFailure(e: Throwable, errorMsg: String) {
                activity?.runOnUiThread {
                    if (generation != requestGeneration) return@runOnUiThread
                    loading = false
                    hideProgressDialog()
                    enableProgress(false)
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = false

                    // Rolls back the page that failed; page 0 stays at 0.
                    if (currentPage > 0) currentPage--
                    showDialogMessage(errorMsg)

                    enableEmptyMessage()
                }
            }
        })
    }

    /**
     * The argument is not used; getSurveyOnline reads the currentPage field, which the caller has
     * already incremented.
     */
    private fun loadMore(currentPage: Int) {
        getSurveyOnline()
    }

    // Interleaves surveys and infographics: survey i, then infographic i
    internal fun mixSurveyInfographic(listSurvey: List<SurveyModel>?, listInfographics: List<InfoGraphics>?): List<Any>{
        // A null list on either side gives an empty result rather than a partial mix.
        try {
            val source = arrayListOf<Any>()
            if (listSurvey == null || listInfographics == null) {
                return source
            }

            var count = 0
            count = if (listSurvey.size > listInfographics.size) {
                listSurvey.size
            } else {
                listInfographics.size
            }

            // The range runs to count inclusive, and the size checks below skip indices past
            // either list, so the longer list's tail follows on its own: 3 surveys and 1
            // infographic give S0, I0, S1, S2.
            for (i in 0..count) {
                val surveyModel = if (i < listSurvey.size) listSurvey[i] else null
                val infoGraphics = if (i < listInfographics.size) listInfographics[i] else null

                if(surveyModel != null) {
                    source.add(surveyModel)
                }

                if(infoGraphics != null) {
                    source.add(infoGraphics)
                }
            }

            return source
        } catch (e: Exception) {
            e.printStackTrace()
            return arrayListOf()
        }
    }

    /**
     * ShareDialog in AUTOMATIC mode picks the sharing method at runtime; only the link URL is
     * shared.
     */
    fun shareToFacebook(url: String) {
        val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build()

        ShareDialog(this).show(content, ShareDialog.Mode.AUTOMATIC)
    }

    /**
     * The whole survey goes to the detail screen as Gson JSON under the SURVEY key.
     */
    private fun gotoDetail(selfSurveyModel: SurveyModel) {
        val bundle = Bundle()
        bundle.putString("SURVEY", Gson().toJson(selfSurveyModel))

        val intent = Intent(activity, SelfSurveyDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun showComment(selfSurveyModel: SurveyModel) {
        val commentDialog = CommentDialog()
        commentDialog.surveyModel = selfSurveyModel
        commentDialog.commentSuccessEvent = {
            try {
                // indexOf uses equals to find the row; if the item is no longer in the list, for
                // example after a refresh, nothing is changed.
                val commentPosition = source.indexOf(selfSurveyModel)
                if (commentPosition >= 0) {
                    // numComment is a string, so it is parsed, incremented and written back: "3"
                    // becomes "4"; a value that does not parse ends in the catch below.
                    selfSurveyModel.numComment = "${selfSurveyModel.numComment.toInt() + 1}"
                    activity?.runOnUiThread {
                        selfSurveyAdapter?.notifyItemChanged(commentPosition)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        commentDialog.show(childFragmentManager, "")
    }

    /**
     * The user_id extra comes from the survey's chart data, not from the survey itself.
     */
    private fun gotoSurveyProfile(selfSurveyModel: SurveyModel) {
        val bundle = Bundle()
        bundle.putString("name", selfSurveyModel.name)
        bundle.putString("avatar", selfSurveyModel.photoUrl)
        bundle.putString("user_id", selfSurveyModel.dataChart.createdBy)

        val intent = Intent(activity, SurveyProfileActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun initUI() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.setColorSchemeColors(resources.getColor(com.owner.torraro.R.color.qandme_orange_dark))
    }

    /**
     * Delivered on the main thread, so onRefresh can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSelfSurvey(event: RefreshSelfSurvey) {
        onRefresh()
    }

    /**
     * Resetting to page 0 makes getSurveyOnline start a new generation, so any next-page reply
     * still in flight is dropped.
     */
    private fun onRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeContainer)?.isRefreshing = true
        currentPage = 0
        getSurveyOnline()
    }

    internal fun enableProgress(isEnable: Boolean) {
        view?.findViewById<View>(R.id.progress)?.visibility = if(isEnable) View.VISIBLE else View.GONE
    }

    /**
     * Shows the empty-state layout only when source holds no rows; it is called after every reply,
     * successful or not.
     */
    internal fun enableEmptyMessage() {
        view?.findViewById<LinearLayout>(R.id.ll_empty)?.visibility = if (source.size > 0) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
