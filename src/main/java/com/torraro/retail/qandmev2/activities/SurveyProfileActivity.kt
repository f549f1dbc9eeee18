/*
 * Shows a user's avatar and name from the launching intent's extras and lists that user's related
 * surveys, fetched by user id with page size 10. Tapping a list item shows a progress dialog,
 * posts the survey id to fetch its detail, parses the first question, stores it in the
 * DataSingletonHelper singleton and opens SurveyQuestionActivity. Pull-to-refresh and a
 * RefreshTaskList EventBus event both reload the list from page 0. Network callbacks wrap their
 * view updates in runOnUiThread. The activity is registered with EventBus only between onCreate
 * and onDestroy.
 */
package com.torraro.retail.qandmev2.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.owner.torraro.R
import com.torraro.retail.activities.SurveyQuestionActivity
import com.torraro.retail.helpers.ApiHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.TaskModel
import com.torraro.retail.qandmev2.adapters.TaskListAdapter
import com.torraro.retail.qandmev2.events.RefreshTaskList
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.torraro.retail.qandmev2.models.TaskResponseModel
import kotlinx.android.synthetic.main.activity_survey_profile.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

    class SurveyProfileActivity : BaseQandMeActivity() {
    /**
     * The adapter is built on this same list object, and getRelatedSurvey changes it in place and
     * then notifies the adapter, so it must not be reassigned.
     */
    private var taskList = ArrayList<TaskModel>()
    private var adapter: TaskListAdapter? = null
    /**
     * Sent as pageid. onRefresh resets it to 0, and a response that arrives while it is 0 clears
     * the list before adding items.
     */
    private var currentPage = 0
    /**
     * Set from the "user_id" extra in getData. While it is null, a refresh only stops the spinner.
     */
    private var userId : String? = null
    private val GET_RELATED_SURVEY = "/api/qandme/SelfSurvey/GetRelatedSurvey"

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)    }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_survey_profile)
            setSupportActionBar(findViewById(R.id.toolbar))

        // Paired with unregister in onDestroy, so onRefreshTaskList receives events only while
        // this activity exists.
        EventBus.getDefault().register(this)    

        
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            }
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayShowTitleEnabled(false)
            }
            // Must run before getData, so the adapter exists when the first fetch result calls
            // notifyDataSetChanged; with a null adapter that update would be skipped.
            initRecyclerView()

            getData()
        }

        private fun initRecyclerView(){
            // The lambda gets the tapped item. The progress dialog it opens is closed by
            // hideProgressDialog whether getTaskDetail succeeds or fails.
            adapter = TaskListAdapter(taskList) {showProgressDialog(false)
                getTaskDetail(it.surveyid)
        }
        rc_task_list.layoutManager = LinearLayoutManager(this@SurveyProfileActivity)
        rc_task_list.adapter = adapter
        swipeContainer.setColorSchemeColors(resources.getColor(R.color.qandme_orange_dark));
        swipeContainer.setOnRefreshListener {
            onRefresh()
        }
    }

    private fun onRefresh(){
        currentPage = 0
        // Without a user id there is no request to make, so the swipe spinner is stopped here
        // instead of in a network callback.
        userId?.let { getRelatedSurvey(it) } ?: run { swipeContainer.isRefreshing = false }
    }

    private fun getData(){
            val bundle = intent.extras
            if(bundle != null){
                // Any exception while reading extras or starting the avatar load is printed and
                // swallowed, leaving the remaining fields unset.
                try {
                    val avatarUrl = bundle.getString("avatar")
                    if(!avatarUrl.isNullOrEmpty()){
                        Glide.with(this).load(avatarUrl).into(iv_avatar)
                    }
                    val name = bundle.getString("name")
                    name?.let { tv_user_name.text = name }
                    userId = bundle.getString("user_id")
                    // The inline progress view is used only for this first load, while refreshes
                    // show the swipe spinner; both callbacks hide both.
                    userId?.let { enableProgress(true)
                        getRelatedSurvey(it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        override fun onOptionsItemSelected(item: MenuItem): Boolean {

            when (item.itemId) {
                android.R.id.home -> {
                    finish()
                    return true
                }
            }

            return super.onOptionsItemSelected(item)
        }

    fun enableProgress(enable: Boolean){
        runOnUiThread {
            progress.visibility = if(enable) View.VISIBLE else View.GONE
        }

    }

    fun getRelatedSurvey(userId: String){
        // For example, user "42" on the first load posts userid=42, pagesize=10, pageid=0.
        val params = HashMap<String,String>()
        params.put("userid",userId)
        params.put("pagesize","10")
        params.put("pageid",currentPage.toString())

        HttpRetrofitClientBase.getInstance().executePost("https://api.example$GET_RELATED_SURVEY", params, object: BaseObserver<String>(false){
            override fun onSuccess(result: JSONObject, response: String) {
                runOnUiThread(Runnable {
                    swipeContainer.isRefreshing = false
                })
                enableProgress(false)

                val gson = Gson()
                val model = gson.fromJson(response, TaskResponseModel::class.java)
                runOnUiThread(Runnable {
                    // Page 0 replaces the list and other pages append. A result other than "1"
                    // adds nothing, yet the adapter is still notified, so page 0 then shows an
                    // empty list.
                    if(currentPage == 0) taskList.clear()
                    if(model.result == "1"){
                        taskList.addAll(model.survey)
                    }
                    adapter?.notifyDataSetChanged()
                })
            }

            override fun onFailure(e: Throwable, errorMsg: String) {
                runOnUiThread(Runnable {
                    swipeContainer.isRefreshing = false
                })
                enableProgress(false)
            }

        })
    }

    private fun getTaskDetail(s:String){
        val params = LinkedHashMap<String, String>()
        params.put("surveyid",s)

        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskDetail", params, object: BaseObserver<String>(true){
            override fun onFailure(e: Throwable, errorMsg: String) {
                runOnUiThread(Runnable {
                    hideProgressDialog()
                })
            }

            override fun onSuccess(result: JSONObject, response: String) {
                runOnUiThread(Runnable {
                    getTaskDetailSuccess(result,s)
                })

            }

        })
    }

    /**
     * Parses the detail JSON into a task-question model and stores its first question, the survey
     * id and the model (in two fields) in the shared singleton before launching the question
     * screen.
     */
    fun getTaskDetailSuccess(result: JSONObject, currentSurveyId: String){

        val currentTaskQuestionModel = ApiHelper.parseNextQuestion(result.toString())
        val firstQuestion = currentTaskQuestionModel.questionModel
        DataSingletonHelper.getInstance().currentQuestionModel = firstQuestion
        DataSingletonHelper.getInstance().currentSurveyId = currentSurveyId
        DataSingletonHelper.getInstance().currentTaskQuestionModel = currentTaskQuestionModel
        DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = currentTaskQuestionModel


        // SINGLE_TOP with CLEAR_TOP reuses an existing SurveyQuestionActivity in the task and
        // removes activities above it instead of stacking a new copy.
        val intent = Intent(this, SurveyQuestionActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        var bundle = Bundle()
        bundle.putBoolean("isOpenSurveyOnline", true)
        bundle.putString("request_id","")
        intent.putExtras(bundle)
        startActivity(intent)
        // Runs on the main thread, because getTaskDetail calls this method through runOnUiThread.
        hideProgressDialog()
    }

    /**
     * Delivered on the main thread, because onRefresh touches the swipe container.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTaskList(event: RefreshTaskList) {
        onRefresh()
    }

    companion object

}
