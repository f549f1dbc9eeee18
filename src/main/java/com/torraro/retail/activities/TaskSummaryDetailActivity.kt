/*
 * Shows the detail of one task summary check and lets the user page through the neighbouring
 * tasks. The launching intent's extras supply the ids, and the first request is for the chosen
 * task. updateUI takes each response, renders the survey name as HTML and lists its responses.
 * taskList and currentTaskId are written only in updateUI and read by the back and next handlers,
 * which request the neighbouring task with the same vID and hID.
 */
package com.torraro.retail.activities

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.summary.TaskSummaryDetailAdapter
import com.torraro.retail.models.Timeline.TimelineResponseModel
import com.torraro.retail.models.tasksummary.SummaryCheckDetailResponse
import com.torraro.retail.view.TextViewHTML

class TaskSummaryDetailActivity : BaseTaskSummaryActivity() {
    private var adapter: TaskSummaryDetailAdapter? = null
    private var hID: String? = null
    private var vID: String? = null
    private var surveyId: String? = null
    private var taskId: String? = null
    /**
     * Stays empty until the first response arrives, so neither button requests anything before
     * then.
     */
    private var taskList: List<String> = mutableListOf()
    private var currentTaskId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        setBlackStatusBarForBelowAPI23(window)

        setContentView(com.owner.torraro.R.layout.activity_task_summary_detail)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(com.owner.torraro.R.drawable.ic_back_arrows)

        getDataFromBundle()

        events()
    }

    private fun getDataFromBundle(){
        val b = intent.extras
        if (b != null) {
            taskId = b.getString("task_id")
            hID = b.getString("hid")
            vID = b.getString("vid")
            surveyId = b.getString("survey_id")
            // The chosen task is asked for first; the response supplies currentTaskId and taskList.
            getSummaryCheckDetail(vID,hID,taskId)
        }
    }

    override fun updateUI(data: SummaryCheckDetailResponse) {
        taskList = data.taskList
        currentTaskId = data.currentTaskId

        enableNextBack(currentTaskId)

            taskList = data.taskList

            // Each "<=" becomes the HTML character references for "<" and "=", so Html.fromHtml
            // shows "a <= b" as text rather than reading "<" as the start of a tag. A null
            // surveyname leaves the question empty.
            val export = data.data?.surveyname?.replace(Regex("<="), "&#60;&#61;")
            findViewById<TextViewHTML>(R.id.txt_question).text = Html.fromHtml(export ?: "")
            // When responses is null, the list from the previous task stays on screen.
            data.data?.responses?.let {
                initRecyclerView(it)
            }
    }

    private fun initRecyclerView(listTimeline: List<TimelineResponseModel>) {
        findViewById<RecyclerView>(R.id.rc_summary_detail).layoutManager =
            LinearLayoutManager(this)
        adapter = TaskSummaryDetailAdapter(listTimeline)
        findViewById<RecyclerView>(R.id.rc_summary_detail).adapter = adapter
    }

    private fun events() {
        findViewById<TextView>(R.id.btn_back).setOnClickListener {
            goBack()
        }

        findViewById<TextView>(R.id.btn_next).setOnClickListener {
            goNext()
        }
    }

    private fun goNext(){
        // indexOf gives -1 when currentTaskId is not in the list, and the first task is then
        // requested. With tasks [a, b, c] and current b, position 1 is below 2, so c is requested.
        val position = taskList.indexOf(currentTaskId)
        if (position < taskList.size-1){
            var resultPosition = position+1
            val nextId = taskList.get(resultPosition)
            getSummaryCheckDetail(vID,hID,nextId)
        }
    }

    private fun goBack(){
        val position = taskList.indexOf(currentTaskId)
        // Nothing is requested at the first position, or when currentTaskId is absent and indexOf
        // gives -1.
        if (position > 0){
            var resultPosition = position-1
            val backId = taskList.get(resultPosition)
            getSummaryCheckDetail(vID,hID,backId)
        }
    }

    /**
     * With three tasks, index 0 disables back and dims it to half alpha, and index 2 does the same
     * to next. An empty list gives an index of -1 and a size-1 of -1, so next is disabled while
     * back stays enabled.
     */
    private fun enableNextBack(currentTaskId : String?){
        findViewById<TextView>(R.id.btn_back)?.isEnabled = taskList.indexOf(currentTaskId) != 0
        findViewById<TextView>(R.id.btn_back)?.alpha = if (taskList.indexOf(currentTaskId) != 0) 1f else 0.5f

        findViewById<TextView>(R.id.btn_next)?.isEnabled = taskList.indexOf(currentTaskId) != taskList.size-1
        findViewById<TextView>(R.id.btn_next)?.alpha = if (taskList.indexOf(currentTaskId) == taskList.size-1) 0.5f else 1f
    }
}
