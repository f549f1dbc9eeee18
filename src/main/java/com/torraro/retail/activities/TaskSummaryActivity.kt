/*
 * Shows a task summary table as two vertical lists, with a column of row labels beside a list of
 * rows. It also offers approve and reject buttons that open SignatureActivity. getDataFromBundle
 * must run before the init methods, because each adapter receives the same ArrayList that was
 * filled from the SUMMARY_DATA extra. The extras also control which buttons are visible. When
 * SignatureActivity returns RESULT_OK, the button for the action just taken is hidden and the
 * other is shown.
 */
package com.torraro.retail.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torraro.retail.adapters.summary.TaskSummaryHorizontalAdapter
import com.torraro.retail.adapters.summary.TaskSummaryVerticalHeaderAdapter
import com.torraro.retail.models.tasksummary.SummaryItem
import com.torraro.retail.models.tasksummary.SummaryTable
import kotlinx.android.synthetic.main.activity_task_summary.*

class TaskSummaryActivity : BaseTaskSummaryActivity() {
    private var taskSummaryVerticalHeaderAdapter: TaskSummaryVerticalHeaderAdapter? = null
    private var taskSummaryAdapter: TaskSummaryHorizontalAdapter? = null
    // Row labels: a blank first entry followed by the first cell of each body row.
    private var verticalHeader: ArrayList<SummaryItem> = arrayListOf()
    // Starts with one empty row, so the header row is added at index 1 and the body rows follow
    // it.
    private var horizontalHeader: ArrayList<ArrayList<SummaryItem>> = arrayListOf(arrayListOf())
    private var taskId: String? = null
    private var taskName: String? = null
    private var enableApproval = false
    private var enableSignature = true
    private var approveStatus: String? = null
    private var rejectStatus: String? = null
    // Set by the button that was pressed and read again when the signature result comes back.
    var isApproved = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseTaskSummaryActivity.setBlackStatusBarForBelowAPI23(window)
        setContentView(com.owner.torraro.R.layout.activity_task_summary)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(com.owner.torraro.R.drawable.ic_back_arrows)
        getDataFromBundle()
        initSummaryRecyclerView()
        initSummaryVerticalHeader()
        events()
    }

    private fun initSummaryRecyclerView(){
        taskSummaryAdapter = TaskSummaryHorizontalAdapter(horizontalHeader, taskId)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        rc_task_summary.layoutManager = layoutManager
        rc_task_summary.adapter = taskSummaryAdapter
    }
    private fun initSummaryVerticalHeader(){
        taskSummaryVerticalHeaderAdapter = TaskSummaryVerticalHeaderAdapter(verticalHeader)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        rc_summary_task_header.layoutManager = layoutManager
        rc_summary_task_header.adapter = taskSummaryVerticalHeaderAdapter
    }

    private fun getDataFromBundle(){
        intent.extras?.let {
            taskId = it.getString("SUMMARY_TASK_ID")
            // If this extra is missing or of another type, both lists keep only their initial
            // entries.
            val summaryData : SummaryTable? = it.getSerializable("SUMMARY_DATA") as? SummaryTable
            summaryData?.let { data ->
                initVerticalHeader(data)
                initHorizontalItem(data)
            }
            taskName = it.getString("SUMMARY_TASK_NAME")
            taskName?.let { name -> updateTaskName(name) }
            enableApproval = it.getBoolean("summary_approval")
            enableApproveRejectAction(enableApproval)
            enableSignature = it.getBoolean("signature_enable")
            approveStatus = it.getString("approve_status")
            rejectStatus = it.getString("reject_status")
            // Each button appears only when its status string was supplied, since getString
            // returns null for a missing key.
            enableApproveButton(approveStatus != null)
            enableRejectButton(rejectStatus != null)
        }
    }

    private fun initVerticalHeader(summaryTable: SummaryTable){
        // Example: a body of [[A,1],[B,2]] gives ["", A, B]. Rows with no cells add nothing.
        verticalHeader.add(SummaryItem("",""))
        summaryTable.body.forEach {
            it.firstOrNull()?.let { item ->
                verticalHeader.add(item)
            }
        }
    }

    // With the same body and headers [H1,H2], horizontalHeader becomes [[], [H1,H2], [A,1],
    // [B,2]].
    private fun initHorizontalItem(summaryTable: SummaryTable){
        val headerItems : ArrayList<SummaryItem> = arrayListOf()
        summaryTable.headers.forEach {
           headerItems.add(SummaryItem(it))
        }
        horizontalHeader.add(headerItems)
        summaryTable.body.forEach {
            horizontalHeader.add(it)
        }
    }

    private fun updateTaskName(taskName: String){
        // Escape "<=" so it is not read as the start of an HTML tag
        tv_task_name.setText(Html.fromHtml(taskName.replace("<=".toRegex(), "&#60;&#61;")))
    }

    private fun events(){
        btn_approve.setOnClickListener {
            isApproved = true
            gotoSignature(isApproved)
        }
        btn_reject.setOnClickListener {
            isApproved = false
            gotoSignature(isApproved)
        }
    }

    private fun gotoSignature(isApproved: Boolean){
        val bundle = Bundle()
        bundle.putString("SUMMARY_TASK_ID",taskId)
        bundle.putString("SUMMARY_TASK_NAME",taskName)
        bundle.putBoolean("IS_APPROVED", isApproved)
        bundle.putBoolean("signature_enable", enableSignature)
        // Only the status for the chosen direction is forwarded. If it is null, SignatureActivity
        // falls back to its enum status.
        bundle.putString("APPROVE_OR_REJECT_STATUS", if (isApproved) approveStatus else rejectStatus)
        val intent = Intent(this, SignatureActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, SIGNATURE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or unrelated result leaves both buttons as they were.
        if(resultCode == Activity.RESULT_OK && requestCode == SIGNATURE_REQUEST){
            disableOneButtonAfterTakeTheAction()
        }
    }

    private fun enableApproveRejectAction(enable: Boolean){
        // Hides the whole approve/reject container. The individual buttons are toggled separately
        // below.
        fl_approve?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun enableApproveButton(enable: Boolean){
        btn_approve?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    private fun enableRejectButton(enable: Boolean){
        btn_reject?.visibility = if (enable) View.VISIBLE else View.GONE
    }
    // Example: after an approval isApproved is true, so approve becomes GONE and reject VISIBLE. A
    // rejection does the reverse.
    private fun disableOneButtonAfterTakeTheAction(){
        enableApproveButton(!isApproved)
        enableRejectButton(isApproved)
    }
    companion object{
        /**
         * Request code that matches the signature screen's result in onActivityResult.
         */
        const val SIGNATURE_REQUEST : Int = 1
    }

}
