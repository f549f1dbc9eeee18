/*
 * Shows one self-survey's detail screen: its question, an answer chart or image grid,
 * like/comment/share counts, and a paged list of comments. The survey arrives either as JSON in
 * the "SURVEY" extra or by id through getSelfSurveyResult, whose success resets paging and calls
 * loadSurveyDetail. loadSurveyDetail binds the header, builds the comment list over the shared
 * comments field and requests page 0. Scrolling the NestedScrollView to its bottom bumps
 * currentPage and fetches the next page the same way. currentPage, loading, canLoadMore and
 * requestGeneration are shared by the scroll listener and the network callbacks, and decide
 * whether a reply replaces or appends comments.
 */
package com.torraro.retail.qandmev2.activities

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.owner.torraro.R
import com.torraro.retail.qandme.events.RefreshSelfSurvey
import com.torraro.retail.qandme.fragment.SelfSurveyAll
import com.torraro.retail.qandmev2.adapters.AnswerChartAdapter
import com.torraro.retail.qandmev2.adapters.AnswerGridAdapter
import com.torraro.retail.qandmev2.adapters.DescriptionChartAdapter
import com.torraro.retail.qandmev2.adapters.SelfSurveyAdapter
import com.torraro.retail.qandmev2.adapters.SurveyCommentAdapter
import com.torraro.retail.qandmev2.dialog.CommentDialog
import com.torraro.retail.qandmev2.dialog.ShareSMSFacebookDialog
import com.torraro.retail.qandmev2.models.Comment
import com.torraro.retail.qandmev2.models.DataChartAnswer
import com.torraro.retail.qandmev2.models.GetListCommentResponse
import com.torraro.retail.qandmev2.models.SelfSurveyResultResponse
import com.torraro.retail.qandmev2.models.SurveyModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.Log
import com.bumptech.glide.Glide
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_self_survey_detail.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SelfSurveyDetailActivity : BaseQandMeActivity() {
    private val GET_LIST_COMMENT = "/api/qandme/SelfSurvey/GetListComment"

    private val GET_SELF_SURVEY_RESULT_API = "/api/qandme/SelfSurvey/GetSelfSurveyResult"

    /**
     * The survey on screen. It stays null until the intent JSON parses or a result fetch succeeds,
     * and every click handler does nothing while it is null.
     */
    var surveyItem: SurveyModel? = null
    /**
     * Read from the intent, where a missing key gives false. When it is true, onDestroy posts
     * RefreshSelfSurvey on the default EventBus.
     */
    private var isRefreshSelfSurvey = false
    /**
     * Set only when no "SURVEY" JSON was passed. onRefresh falls back to it while surveyItem is
     * still null.
     */
    private var surveyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_survey_detail)

        // toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // loadSurveyFromIntent either fills surveyItem at once or starts a fetch. In the fetch
        // case surveyItem is still null here, so loadSurveyDetail runs later from the fetch's
        // success callback instead.
        loadSurveyFromIntent()
        surveyItem?.let { loadSurveyDetail(it) }
        initEvents()
        initSwipeToRefresh()
    }

    private fun loadSurveyFromIntent() {
        intent?.extras?.let {
            val surveyString = it.getString("SURVEY")
            // A missing or blank "SURVEY" string takes the id path. A JSON parse failure is caught
            // and leaves surveyItem null, and no fetch is started.
            if(surveyString != null && !surveyString.isBlank()) {
                try {
                    surveyItem = Gson().fromJson(surveyString, SurveyModel::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                surveyId = it.getString("surveyid")
                surveyId?.let { getSelfSurveyResult(it) }
            }

            isRefreshSelfSurvey = it.getBoolean("isRefreshSelfSurvey")
        }
    }

    /**
     * Shows the content, binds the header, turns on the comment spinner and requests comments for
     * the current value of currentPage. The fetch path sets currentPage to 0 before calling this.
     */
    internal fun loadSurveyDetail(model: SurveyModel) {
        enableUI(true)
        bindingSurveyHolder(model)
        enableCommentProgress(true)
        getListComments(model)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Every bind step runs inside one try, so a bad field stops binding at that point without
     * crashing. For example, a non-numeric totalAnswer throws inside handleAnswerUI.
     */
    private fun bindingSurveyHolder(model: SurveyModel) {
        try {
            Glide.with(this@SelfSurveyDetailActivity).load(model.photoUrl).override(300, 300).into(iv_avatar)
            tv_question.animateText(model.questionContent)
            // The background is shown only for types other than "8" that have an image. The first
            // questionImage entry takes precedence over dataChart.surveyImage.
            if (model.dataChart.type != "8" && (!model.questionImage.isNullOrEmpty() || !model.dataChart.surveyImage.isNullOrEmpty())) {
                iv_background.visibility = View.VISIBLE
                if(!model.questionImage.isEmpty()) {
                    Glide.with(this@SelfSurveyDetailActivity).load(model.questionImage[0].imageUrl).into(iv_background)
                } else {
                    Glide.with(this@SelfSurveyDetailActivity).load(model.dataChart.surveyImage).into(iv_background)
                }
            }
            tv_answer_number.text = model.numAnswer

            // Passes the activity's own comments list, so later clear and addAll calls on that
            // list are what the adapter displays.
            initCommentRecyclerView(comments, model.dataChart.answer)

            tv_like.text = model.likeNumber
            tv_comment.text = model.numComment
            tv_share.text = model.numShare
            iv_liked.visibility = if (model.liked == 1) View.VISIBLE else View.GONE
            handleAnswerUI(model)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counts how many rows before the end still trigger a page load.
     */
    val visibleThreshold = 10
    var lastVisibleItemPosition: Int = 0
    var totalItemCount: Int = 0
    private var currentPage: Int = 0
    // Bumped by every page-0 load, so a next-page reply that arrives after a refresh is ignored.
    @Volatile
    private var requestGeneration = 0
    /**
     * Becomes false once a page returns fewer than 40 comments, and from then on the scroll
     * listener stops requesting pages.
     */
    private var canLoadMore = true
    /**
     * Set when a scroll-triggered request starts and cleared by its reply, so only one page
     * request is in flight from scrolling at a time.
     */
    private var loading: Boolean = false

    private var comments = arrayListOf<Comment>()
    private var commentAdapter: SurveyCommentAdapter? = null
    /**
     * Each call replaces the adapter and the scroll listener, which happens after every survey
     * reload.
     */
    private fun initCommentRecyclerView(comments: List<Comment>, listChart: ArrayList<DataChartAnswer>) {
        val layoutManager = LinearLayoutManager(this@SelfSurveyDetailActivity)
        rc_comment.layoutManager = layoutManager
        commentAdapter = SurveyCommentAdapter(comments, listChart, { likeComment(it) }, { reportComment(it) })
        rc_comment.adapter = commentAdapter
        nested_scroll_view.setOnScrollChangeListener { nestedScrollView:NestedScrollView?, sx:Int, scrollY:Int, oldScrollX:Int, oldScrollY:Int ->
            if (!canLoadMore)
                return@setOnScrollChangeListener
            if (loading)
                return@setOnScrollChangeListener

            // The last child holds the scrollable content. diff is the furthest scrollY can go, so
            // scrollY >= diff means the bottom was reached, and scrollY > oldScrollY limits
            // loading to downward scrolls.
            if(nestedScrollView != null && nestedScrollView.getChildAt(nestedScrollView.childCount-1) != null) {
                val view = nestedScrollView.getChildAt(nestedScrollView.childCount-1)
                val diff = (view.measuredHeight - nestedScrollView.measuredHeight)
                if (scrollY >= diff && scrollY > oldScrollY) {

                    val visibleItemCount = layoutManager.childCount
                    totalItemCount = layoutManager.itemCount
                    lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    // Example: with 10 children, first visible 0 and 20 items, 10 + 0 + 10 >= 20
                    // triggers a load. With 40 items it gives 20 < 40, so nothing is loaded.
                    if (visibleItemCount + lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
                        loading = true
                        // Incremented before the request because getListComments sends currentPage
                        // as pageid. A failed or rejected reply decrements it again.
                        currentPage++
                        loadMore(currentPage)
                    }

                }
            }
        }
    }

    /**
     * getListComments takes the page number from the currentPage field, not from this argument.
     */
    private fun loadMore(currentPage: Int) {
        surveyItem?.let { getListComments(it) }
    }

    /**
     * Type "8" uses the two-column grid, and every other type uses the bar chart with its
     * description list.
     */
    private fun handleAnswerUI(model: SurveyModel) {
        when (model.dataChart.type) {
            "8" -> {
                showGridView()
                initGridView(model)
            }
            else -> {
                showChartView()
                initChartView(model)
            }
        }
    }

    private fun showGridView() {
        rc_answer_grid_view.visibility = View.VISIBLE
        ll_chart_view.visibility = View.GONE
    }

    private fun showChartView() {
        rc_answer_grid_view.visibility = View.GONE
        ll_chart_view.visibility = View.VISIBLE
    }

    private fun initChartView(model: SurveyModel) {
        val answers = model.dataChart.answer

        // GridLayoutManager rejects a span count below 1, so the chart is built only when answers
        // exist. Each answer gets one column, so 4 answers give one row of 4 bars.
        if(answers.size > 0) {
            rc_chart_view.layoutManager = GridLayoutManager(this, answers.size)
            rc_chart_view.adapter =
                AnswerChartAdapter(answers, null, model.dataChart.type == "7", model.dataChart.totalAnswer.toInt())
        }

        rc_chart_description.layoutManager = LinearLayoutManager(this@SelfSurveyDetailActivity)
        rc_chart_description.adapter =
            DescriptionChartAdapter(answers)

        // For type "7", the description list is replaced by one average computed by
        // SelfSurveyAdapter.getAverage from the answers.
        if (model.dataChart.type == "7") {
            rc_chart_description.visibility = View.GONE
            ll_average?.visibility = View.VISIBLE
            tv_average?.text = SelfSurveyAdapter.getAverage(answers)
        } else {
            rc_chart_description.visibility = View.VISIBLE
            ll_average?.visibility = View.GONE
        }
    }

    private fun initGridView(model: SurveyModel) {
        val answers = model.dataChart.answer
        rc_answer_grid_view.layoutManager = GridLayoutManager(this, 2)
        rc_answer_grid_view.adapter = AnswerGridAdapter(answers, null, model.dataChart.totalAnswer.toInt())
        // The decoration is shared, so it is removed before being added. Otherwise repeated calls
        // after a refresh would stack it on the same RecyclerView.
        rc_answer_grid_view.removeItemDecoration(SelfSurveyAdapter.decoration)
        rc_answer_grid_view.addItemDecoration(SelfSurveyAdapter.decoration)
    }

    private fun getListComments(model: SurveyModel) {
        val map: HashMap<String, String?> = hashMapOf()
        // Page size 40 matches the threshold in onSuccess that decides whether more pages may
        // exist.
        map["pagesize"] = "40"
        map["questionid"] = model.questionId
        map["pageid"] = "$currentPage"
        // Only page-0 requests bump the generation. Each callback compares the value captured here
        // against the current one.
        if (currentPage == 0) requestGeneration++
        val generation = requestGeneration

        HttpRetrofitClientBase.getInstance().executePost("https://retail.example" + GET_LIST_COMMENT, map, object : BaseObserver<String>(false) {
            // On failure the page number is rolled back, so the next bottom scroll asks for the
            // same page again.
            override fun onFailure(e: Throwable, errorMsg: String) {
                runOnUiThread {
                    if (generation != requestGeneration) return@runOnUiThread
                    loading = false
                    if (currentPage > 0) currentPage--
                    showDialogMessage(errorMsg)
                    enableCommentProgress(false)
                }
            }

            override fun onSuccess(result: JSONObject, response: String) {
                // A stale reply is dropped before loading or the spinner is touched, so it cannot
                // clear the state of a newer request.
                if (generation != requestGeneration) return
                try {
                    loading = false
                    runOnUiThread { enableCommentProgress(false) }
                    val res = Gson().fromJson<GetListCommentResponse>(response, GetListCommentResponse::class.java)
                    if (res.result == "1") {
                        Log.d("LOAD_MORE", "Page -> $currentPage Inforaphic -> ${res.comments.size}")
                        // Example: 40 comments keeps paging on, while 17 ends it.
                        canLoadMore = res.comments.size >= 40
                        Log.d("COMMENTS == > ", res.comments.toString())
                        runOnUiThread {
                            // Page 0 replaces the list and later pages append to it. The adapter was
                            // built on this same comments list, so it is changed on the UI thread only.
                            if (currentPage == 0) comments.clear()
                            comments.addAll(res.comments)
                            if (currentPage == 0) {
                                commentAdapter?.notifyDataSetChanged()
                            } else {
                                // The insert start is the size before the append. With 40 existing
                                // and 40 new, size is 80, so 40 items are inserted at index 40.
                                commentAdapter?.notifyItemRangeInserted(
                                        comments.size - res.comments.size,
                                        res.comments.size
                                )
                            }
                        }
                    } else if (currentPage > 0) {
                        // Any result other than "1" rolls the page back, like a failure does, but
                        // without showing a message.
                        currentPage--
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Each handler reads surveyItem at click time, not when the listener is set.
     */
    private fun initEvents() {
        fl_share.setOnClickListener { showShareDialog() }
        ll_like.setOnClickListener {
            surveyItem?.let { likeClick(it) }
        }
        ll_share.setOnClickListener {
            shareToFacebook("https://retail.example/PanelistSurvey/viewresult?surveyid=${surveyItem?.surveyId}")
        }
        ll_comment.setOnClickListener {
            surveyItem?.let { showComment(it) }
        }
    }

    private fun shareToFacebook(url: String) {
        val linkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build()

        // AUTOMATIC lets the Facebook SDK choose between the native app dialog and the web dialog.
        ShareDialog(this@SelfSurveyDetailActivity).show(linkContent, ShareDialog.Mode.AUTOMATIC)
    }

    private fun showShareDialog() {
        val shareDialog = ShareSMSFacebookDialog()
        shareDialog.show(supportFragmentManager, "")
    }

    /**
     * Sends the like request first, then flips the state locally without waiting for the reply.
     * Example: likeNumber "5" with liked 1 becomes "4" with liked 0. A non-numeric likeNumber
     * throws after the request is sent, so the screen is left unchanged.
     */
    private fun likeClick(model: SurveyModel) {
        try {
            SelfSurveyAll.likeSurvey(model.surveyId)
            val likeNumber = model.likeNumber.toInt()
            model.likeNumber = if (model.liked == 1) "${likeNumber - 1}" else "${likeNumber + 1}"
            model.liked = if (model.liked == 1) 0 else 1
            tv_like.text = model.likeNumber
            iv_liked.visibility = if(model.liked == 1) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * These calls ignore both success and failure, so their results never change the UI.
     */
    companion object {
        val LIKE_COMMENT_API = "/api/qandme/SelfSurvey/LikeComment"
        val REPORT_COMMENT_API = "/api/qandme/SelfSurvey/ReportComment"

        fun reportComment(comment: Comment) {
            val params = HashMap<String, String>()
            params["commentid"] = comment.commentId
            HttpRetrofitClientBase.getInstance().executePost("https://retail.example" + REPORT_COMMENT_API, params, object : BaseObserver<String>(false) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                }

                override fun onSuccess(result: JSONObject, response: String) {
                }
            })
        }

        fun likeComment(comment: Comment) {
            val params = HashMap<String, String>()
            params["commentid"] = comment.commentId
            // liketype is sent exactly as the comment's current liked value, with no toggling
            // here.
            params["liketype"] = comment.liked
            HttpRetrofitClientBase.getInstance().executePost("https://retail.example" + LIKE_COMMENT_API, params, object : BaseObserver<String>(false) {
                override fun onFailure(e: Throwable, errorMsg: String) {
                }

                override fun onSuccess(result: JSONObject, response: String) {
                }
            })
        }
    }

    /**
     * After a comment posts, the list reloads from page 0 only while no further page has been
     * loaded. The counter is increased in either case.
     */
    private fun showComment(model: SurveyModel) {
        val commentDialog = CommentDialog()
        commentDialog.surveyModel = model
        commentDialog.commentSuccessEvent = {
            if (currentPage == 0) {
                surveyItem?.let { getListComments(it) }
            }

            increaseCommentNumber()
        }
        commentDialog.show(supportFragmentManager,"")
    }

    private fun increaseCommentNumber() {
        surveyItem?.let {
            try {
                // Example: numComment "12" becomes "13" on screen and in the model. runOnUiThread
                // runs immediately when already on the UI thread.
                val count = it.numComment.toInt() + 1
                runOnUiThread { tv_comment?.text = "$count" }
                it.numComment = "$count"
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The progress dialog is skipped during a swipe refresh, so only one indicator shows. Both
     * callbacks hide whichever indicator is showing.
     */
    fun getSelfSurveyResult(surveyId: String) {
        if (!swipeContainer.isRefreshing) showProgressDialog(false)

        val map: HashMap<String, String?> = hashMapOf()
        map["surveyid"] = surveyId

        HttpRetrofitClientBase.getInstance().executePost("https://retail.example" + GET_SELF_SURVEY_RESULT_API, map, object : BaseObserver<String>(false) {
            override fun onFailure(e: Throwable, errorMsg: String) {
                runOnUiThread {
                    hideProgressDialog()
                    swipeContainer.isRefreshing = false
                }
            }

            override fun onSuccess(result: JSONObject, response: String) {
                runOnUiThread {
                    hideProgressDialog()
                    swipeContainer.isRefreshing = false
                    val res = Gson().fromJson<SelfSurveyResultResponse>(response, SelfSurveyResultResponse::class.java)
                    if (res.result == "1" && res.surveyModel != null) {
                        surveyItem = res.surveyModel
                        // Resetting to page 0 makes loadSurveyDetail bump the generation and
                        // replace the comment list rather than append to it.
                        currentPage = 0
                        loadSurveyDetail(surveyItem!!)
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The event is posted after the activity is torn down, and only when the launching intent
        // asked for it.
        if(isRefreshSelfSurvey) EventBus.getDefault().post(RefreshSelfSurvey())
    }

    private fun initSwipeToRefresh() {
        swipeContainer?.setColorSchemeColors(resources.getColor(R.color.qandme_orange_dark))
        swipeContainer?.setOnRefreshListener { onRefresh() }
    }

    /**
     * Uses the loaded survey's id first, then the id from the intent. With neither, the spinner is
     * turned off at once.
     */
    private fun onRefresh() {
        if (swipeContainer != null) {

            // Refresh to true to show the process progress bar
            swipeContainer.isRefreshing = true
        }

        val id = surveyItem?.surveyId ?: surveyId
        if (id != null) {
            getSelfSurveyResult(id)
        } else {
            swipeContainer?.isRefreshing = false
        }
    }

    internal fun enableCommentProgress(enable: Boolean) {
        // Controls only the comment-area spinner, not the progress dialog used by
        // getSelfSurveyResult.
        progress.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun enableUI(enable: Boolean) {
        ll_parent.visibility = if (enable) View.VISIBLE else View.GONE
    }
}
