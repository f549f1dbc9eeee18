/*
 * Shows one parent comment passed in as JSON and a paged list of its replies loaded from the
 * server. onCreate reads the extras, binds the parent card, starts the page-0 request, attaches
 * the adapter over the shared comments list and wires the send button. Scrolling to the bottom
 * raises currentPage and requests the next page. Page-0 replies replace the list on the UI thread
 * and later pages append to it. The scroll listener and the network callbacks share loading,
 * canLoadMore, currentPage and requestGeneration, and sending a reply resets the list to page 0.
 */
package com.torraro.retail.qandmev2.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.torraro.retail.qandmev2.adapters.SurveyCommentAdapter
import com.torraro.retail.qandmev2.dialog.CommentDialog
import com.torraro.retail.qandmev2.models.Comment
import com.torraro.retail.qandmev2.models.DataChartAnswer
import com.torraro.retail.qandmev2.models.GetListCommentResponse
import com.torraro.retail.qandmev2.utils.StupidHelper
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.Log
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.owner.torraro.R
import kotlinx.android.synthetic.main.activity_sub_comment2.*
import org.json.JSONObject

class SubCommentActivity : BaseQandMeActivity() {
    /**
     * Extra rows past the visible window that still trigger a next-page load.
     */
    var visibleThreshold = 10
        private set
    var lastVisibleItemPosition: Int = 0
    var totalItemCount: Int = 0
    private var loading: Boolean = false
    /**
     * Zero-based page index sent as pageid. It is raised before a next-page request and lowered
     * again when that request fails.
     */
    private var currentPage: Int = 0
    // Bumped by every page-0 load, so a next-page reply that arrives after a refresh is ignored.
    @Volatile
    private var requestGeneration = 0
    /**
     * Set to false once a page returns fewer than 40 rows, which stops scroll-triggered loads.
     */
    private var canLoadMore = true
    /**
     * The adapter holds this same instance, so it is only changed in place and never reassigned.
     */
    private val comments: ArrayList<Comment> = ArrayList()
    private var answers: ArrayList<DataChartAnswer> = ArrayList()
    private var commentAdapter: SurveyCommentAdapter? = null
    var comment: Comment? = null
        private set
    private val GET_LIST_SUB_COMMENT = "/api/qandme/SelfSurvey/GetListSubComment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_comment2)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        getCommentItem()
        initCommentRecyclerView(comments, answers)
        events()
    }

    /**
     * Answers are stored before the parent is bound, because getColorPosition reads them. If the
     * JSON fails to parse, comment stays null and nothing is bound or requested.
     */
    private fun getCommentItem() {
        val extras = this.intent.extras
        if (extras != null) {
            val commentString = extras.getString("comment")
            val parcelableAnswers = extras.getParcelableArrayList<Parcelable>("answer")
            if (parcelableAnswers != null) {
                this.answers = parcelableAnswers as ArrayList<DataChartAnswer>
            }
            if (commentString != null && commentString.isNotBlank()) {
                try {
                    comment = Gson().fromJson(commentString, Comment::class.java)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                comment?.let {
                    bindingParentCommentItem(it)
                    getSubComment(it)
                }
            }
        }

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
     * Posts parentid, questionid, pageid and a page size of 40, which is the same 40 that
     * onSuccess compares against to set canLoadMore.
     */
    fun getSubComment(comment: Comment) {
        val params = HashMap<String, String>()
        params["pagesize"] = "40"
        params["parentid"] = comment.commentId
        params["pageid"] = "$currentPage"
        params["questionid"] = comment.questionId
        // Only page-0 loads start a new generation. A page-2 request sent under generation 1 is
        // dropped if a reply post moves the generation to 2 before it returns.
        if (currentPage == 0) requestGeneration++
        val generation = requestGeneration
        HttpRetrofitClientBase.getInstance()
                .executePost(
                        "https://survey-api.example" + GET_LIST_SUB_COMMENT,
                        params,
                        object : BaseObserver<String>(false) {
                            override fun onSuccess(result: JSONObject, response: String) {
                                if (generation != requestGeneration) return
                                try {
                                    loading = false
                                    val rs = Gson().fromJson(response, GetListCommentResponse::class.java)
                                    // A result other than "1" counts as failure, and a next-page
                                    // index is rolled back so the same page is asked for again.
                                    if (rs.result == "1") {
                                        Log.d("LOAD_MORE", "Page -> ${currentPage} Inforaphic -> ${rs.comments.size}")
                                        // A full page of 40 keeps loading enabled, while a page of
                                        // 12 means the end has been reached.
                                        canLoadMore = rs.comments.size >= 40
                                        Log.d("COMMENTS == > ", "${rs.comments}")

                                        runOnUiThread {
                                            // Only page 0 replaces the list. Later pages append to it.
                                            // The adapter's list is changed on the UI thread only.
                                            if (currentPage == 0) {
                                                comments.clear()
                                            }
                                            comments.addAll(rs.comments)
                                            if (currentPage == 0) {
                                                commentAdapter?.notifyDataSetChanged()

                                            } else {
                                                // The insert starts at the size before the append:
                                                // with 40 rows held and 40 added, the range is 40 to
                                                // 79.
                                                commentAdapter?.notifyItemRangeInserted(comments.size - rs.comments.size, rs.comments.size)
                                            }
                                        }
                                    } else if (currentPage > 0) {
                                        currentPage--
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }

                            // Runs on the UI thread and applies the same generation check before
                            // clearing loading, rolling back the page and showing the message.
                            override fun onFailure(e: Throwable, errorMsg: String) {
                                runOnUiThread {
                                    if (generation != requestGeneration) return@runOnUiThread
                                    loading = false
                                    if (currentPage > 0) {
                                        currentPage--
                                    }
                                    showDialogMessage(errorMsg)
                                }
                            }
                        })
    }

    /**
     * Fills the header views from the parent comment. The report and like handlers change that
     * same object, so the header and later clicks see the updated flags.
     */
    @SuppressLint("SetTextI18n")
    private fun bindingParentCommentItem(comment: Comment) {
        if (comment?.avatar.isNullOrBlank() == false) {
            Glide.with(this@SubCommentActivity)
                    .load("${comment?.avatar}")
                    .into(iv_avatar)
        }
        tv_love_number?.text = comment.likeNumber
        tv_answer_number?.text = comment.subCount
        ll_report?.visibility = if (comment.isReported == "1") View.GONE else View.VISIBLE
        ll_report?.setOnClickListener {
            reportClick(comment)
        }
        ll_love?.setOnClickListener {
            likeClick(comment)
        }
        ll_reply?.setOnClickListener {

        }
        iv_loved?.visibility = if (comment.liked == "1") View.VISIBLE else View.GONE
        iv_love?.visibility = if (comment.liked == "1") View.GONE else View.VISIBLE
        card_view?.visibility = if (comment.commentImage?.isNotBlank() == true) View.VISIBLE else View.GONE
        if (comment.commentImage?.isNotBlank() == true) {
            Glide.with(this@SubCommentActivity)
                    .load(comment.commentImage)
                    .into(iv_comment)
        }
        val color = getColorPosition(comment.answerId)
        // Masking drops the alpha byte, so 0xFF1E88E5 becomes "#1E88E5". Zero means no matching
        // answer, and the default colour is used instead.
        val colorString = if (color != 0) "#%06X".format(0xFFFFFF and color) else "#0c3357"
        tv_comment.text = "<font color=$colorString><b>${comment.username}</b> </font> <br>${comment?.comment}"
    }

    /**
     * Like and report actions in the reply rows are passed on to SelfSurveyDetailActivity's
     * companion functions.
     */
    private fun initCommentRecyclerView(comments: List<Comment>, answers: ArrayList<DataChartAnswer>) {
        val layoutManager = LinearLayoutManager(this)
        rc_comment.layoutManager = layoutManager
        commentAdapter = SurveyCommentAdapter(comments, answers,
                { SelfSurveyDetailActivity.likeComment(it) },
                { SelfSurveyDetailActivity.reportComment(it) }, true)
        rc_comment.adapter = commentAdapter
        nested_scroll_view.setOnScrollChangeListener { v: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            if (canLoadMore) {
                if (loading) {
                    return@setOnScrollChangeListener
                }
                // The scroll view needs a child to measure, so without one the event is ignored.
                if (!(v?.getChildAt(v.childCount - 1) != null)) {
                    return@setOnScrollChangeListener
                }

                // Content height minus viewport height gives the largest scroll offset. For
                // example, 3000 − 1200 = 1800, so scrollY ≥ 1800 means the bottom is reached.
                val diff: Int = (v?.getChildAt(v.childCount - 1)?.measuredHeight ?: 0) - (v?.measuredHeight ?: 0)
                if ((scrollY >= diff)) {
                    // Only a downward scroll at the bottom triggers a load.
                    if (scrollY > oldScrollY) {
                        // code to fetch more data for endless scrolling
                        val visibleItemCount = layoutManager.childCount
                        totalItemCount = layoutManager.itemCount
                        lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                        // lastVisibleItemPosition holds the first visible index. With 10 rows
                        // shown, the first at index 30 and a threshold of 10, 50 ≥ 50 items
                        // triggers a load.
                        if (visibleItemCount + lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
                            // Setting loading before the request makes later scroll events return
                            // early until a callback clears it.
                            loading = true
                            currentPage++
                            loadMore(currentPage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the page stored in the field for the parent comment, and does nothing while comment
     * is null.
     */
    private fun loadMore(currentPage: Int) {
        comment?.let {
            getSubComment(it)

        }
    }

    /**
     * Marks the comment as reported and hides the row locally before the report is sent.
     */
    private fun reportClick(comment: Comment) {

        try {
            comment.isReported = "1"
            ll_report.visibility = View.GONE
            SelfSurveyDetailActivity.reportComment(comment)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Toggles liked and moves the count by one in the matching direction. If likeNumber is not
     * numeric, parseInt throws before any field changes, so the state stays as it was.
     */
    private fun likeClick(comment: Comment) {
        try {
            val likeNumber: String = if (comment.liked == "1") {
                (Integer.parseInt(comment.likeNumber) - 1).toString()

            } else {
                (Integer.parseInt(comment.likeNumber) + 1).toString()
            }
            comment.likeNumber = likeNumber
            comment.liked = if (comment.liked == "1") "0" else "1"
            iv_loved?.visibility = if (comment.liked == "1") View.VISIBLE else View.GONE
            iv_love?.visibility = if (comment.liked == "1") View.GONE else View.VISIBLE
            SelfSurveyDetailActivity.likeComment(comment)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An empty input is ignored. The callback shows progress while isLoading is true. Once it is
     * false, it clears the input, reloads from page 0 (which starts a new generation) and raises
     * the parent's reply count.
     */
    private fun events() {
        fl_send.setOnClickListener {
            comment?.let {
                if (et_comment.text.length > 0) {
                    CommentDialog.addComment(it.questionId, et_comment.text.toString(),
                            null,
                            it.commentId,
                            { isLoading ->
                                if (isLoading) {
                                    showProgressDialog(false)
                                } else {
                                    hideProgressDialog()
                                    clearText()
                                    currentPage = 0
                                    getSubComment(it)
                                    increaseCommentNumber(it)
                                }
                            })
                }
            }
        }
    }

    /**
     * Adds one to subCount, so "5" becomes "6". A null comment or a null or non-numeric subCount
     * throws inside the try, leaving the count unchanged.
     */
    fun increaseCommentNumber(comment: Comment?) {
        try {
            val numberOfComment = if (comment != null) comment.subCount?.let { Integer.parseInt(it) } else null
            comment!!.subCount = (numberOfComment!! + 1).toString()
            runOnUiThread {
                tv_answer_number?.text = comment.subCount
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Posted to the UI thread so that the send callback can call it from any thread.
     */
    fun clearText() {
        runOnUiThread {
            et_comment.setText("")
        }
    }

    /**
     * The colour is chosen by the matching answer's position in answers. With ids a, b and c, id b
     * gives getColors()[1]. An empty id, no match, or an index past the colour array all give 0.
     */
    private fun getColorPosition(id: String): Int {
        try {
            if (id.isNotEmpty()) {
                answers.forEach {
                    if (id == it.answerId) {
                        return StupidHelper.getColors()[answers.indexOf(it)]
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return 0
    }

    companion object {
    }
}
