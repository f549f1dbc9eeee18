package com.torraro.retail.activities;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.fragment.commonMain.MenuFragment;
import com.torraro.retail.fragment.commonMain.ProfileFragment;
import com.torraro.retail.fragment.commonMain.SyncDialogFragment;
import com.torraro.retail.fragment.commonMain.UploadOffLineDataDialogFragment;
import com.torraro.retail.fragment.taskList.ConfirmCheckoutFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.ElearningQuestionAnswerModel;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskListOfflineModel.UrlimageModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.question.TaskListQuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DownloadOfflineUtil;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen. It hosts the bottom tabs and the profile fragment, prompts for offline data upload
 * and sync, and downloads assigned surveys and their media for offline use.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, ActionSheet.ActionSheetListener {

	private static final String TAG;

	// ALL private field in activity
	private FragmentManager fragmentManager;
	private String strCurrentFragment = "";

	// ============================================================
	// UI Component
	// ============================================================
	@BindView(R.id.iv_back_icon)
	ImageView iv_back_icon;
	@BindView(R.id.rl_content_main)
	RelativeLayout rlContentMain;

	private Button btnTask;
	private Button btnRecord;

	private Button btnChart;

	// ============================================================
	// Local Field
	// ============================================================

	private DataDBHelper dbHelper;
	private List<OfflineModel> lstOfflineModel;
	private List<SurveyIdRecordModel> surveyIdRecordModels;

	private IntentFilter mIntentFilterSync;
	private BroadcastReceiver receiverSync;

	/**
	 * Hides the waiting indicator and shows the error message on the UI thread.
	 */
	private void showErrorOnUiThread(final Throwable errmsg) throws Exception {
		// Posted to the UI thread so it can be called from network callbacks.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideWaiting();
				showDialogMessage(errmsg.getMessage());
			}
		});
	}

	private void startSurveyQuestionActivityOffline(TaskQuestionModel taskQuestionModel, String surveyid, long taskFromTaskList) {
		SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);
		// An empty question list, or one with only conditional questions, starts nothing. The
		// checkout flag above is still updated.
		if (taskQuestionModel.arrQuestionModel.size() > 0) {
			QuestionModel questionModel = getQuestion(taskQuestionModel.arrQuestionModel);
			if (questionModel != null) {
				SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
				final Intent intent = new Intent(this, SurveyQuestionActivity.class);
				Bundle bundle = new Bundle();
				taskQuestionModel.questionModel = questionModel;
				DataSingletonHelper.getInstance().currentQuestionModel = taskQuestionModel.questionModel;
				bundle.putBoolean("isDoingTaskOffline", true);
				bundle.putLong("recordIdOffline", taskFromTaskList);
				bundle.putString("tasklistsurveyid", surveyid);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
	}

	/**
	 * Returns the first question without a showCondition, or null when every question is
	 * conditional.
	 */
	private QuestionModel getQuestion(List<QuestionModel> arrQuestionModel) {
		for (QuestionModel questionModel : arrQuestionModel) {
			if (questionModel.showCondition != null) {
				Log.d(TAG, "getQuestion");
			} else {
				return questionModel;
			}
		}
		return null;
	}

	/**
	 * Returns an empty list when nothing is stored or parsing fails. The singleton checkout flag
	 * and survey id change only on a successful parse.
	 */
	private List<QuestionModel> getTaskSavedOnLocal(String surveyid) {
		try {
			String data = AppHelper.dbHelper.getTaskListQuestion1(surveyid);
			if (!TextUtils.isEmpty(data)) {
				TaskQuestionModel taskQuestionModel1 = ApiHelper.parseTaskOffline(data, null);
				if (taskQuestionModel1 != null) {
					SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel1.ask_for_checkout);
					DataSingletonHelper.getInstance().currentSurveyId = taskQuestionModel1.surveyid;
					return taskQuestionModel1.arrQuestionModel;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception: " + e);
		}
		return new ArrayList<>();
	}

	public void openTaskListNewsOffline(String surveyid, String image) {
		TaskListQuestionModel taskModel = AppHelper.dbHelper.getTaskListQuestion_v2(surveyid);
		// Builds the news item from the stored questions JSON, taking the date from the record's
		// updated_date.
		MessageModel message = ApiHelper.parseNewOffline(taskModel.questions);
		message.dateCreated = taskModel.updated_date;
		message.image = image;
		Intent intent = new Intent(MainActivity.this, NewsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("messageModel", message);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void showConfirmCheckoutFragment(StoreModel storeModel) {
		DialogFragment dialogFragment = ConfirmCheckoutFragment.newInstance(storeModel);
		dialogFragment.show(getSupportFragmentManager(), "ConfirmCheckoutFragment");
	}

	private void showOnLineDialog() {
		if(!AppHelper.isOnline()){
			return;
		}
		try {
			lstOfflineModel = getDBHelper().getAllCheckInRecordOffline();
			surveyIdRecordModels = dbHelper.getAllSurveyIdRecordWithoutSavedTaskName();
			// Returns early when there are no offline check-ins, no pending survey ids and no
			// audio retries, and also either no image retries or an upload or sync dialog already
			// showing. Pending image retries alone therefore open the dialog only while neither of
			// those dialogs is up.
			if((lstOfflineModel == null || lstOfflineModel.size() == 0) && (surveyIdRecordModels == null|| surveyIdRecordModels.size() <= 0)
                    && dbHelper.getAudioRetry().isEmpty() && (dbHelper.getImageRetry().isEmpty()
                || DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing || DataSingletonHelper.getInstance().isSyncDialogFragmentShowing)) {
				return;
			}
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			DialogFragment dialogFragment = (DialogFragment)
				fragmentManager.findFragmentByTag("dialog online");
			Log.e(TAG,"dialogFragment: "+dialogFragment);
			// Dismisses any earlier upload dialog so only one is shown under the "dialog online"
			// tag.
			if (dialogFragment != null ){
				dialogFragment.dismiss();
			}
			DialogFragment uploadDialog = UploadOffLineDataDialogFragment.instance(this::isAgree);
			if (!uploadDialog.isAdded()) {
				// The flag is set before show() so the early-return check above blocks a second
				// dialog.
				DataSingletonHelper.getInstance().isOnLineDialogFragmentShowing = true;
				uploadDialog.show(fragmentManager, "dialog online");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Accepting starts the sync. Declining asks again after ten minutes.
	 */
	private void isAgree(boolean isUpload) {
		if (isUpload) {
			showSyncDialog();
		} else {
			waiting10MinuteShowPopUp();
		}

	}

	public void showSyncDialog(){
		boolean checkUpLoad = false;
		lstOfflineModel = dbHelper.getAllCheckInRecordOffline();
		surveyIdRecordModels = dbHelper.getAllSurveyIdRecordWithoutSavedTaskName();
		if( (lstOfflineModel != null && lstOfflineModel.size() > 0))
		{
			for (int i = 0; i < lstOfflineModel.size(); i++) {
				// Sync is forced when any offline check-in has a store location id failing
				// isValideId and no checkInOptions. In that case the sync dialog is used instead
				// of the process dialog.
				if (!AppUtils.isValideId(lstOfflineModel.get(i).storelocationid) && lstOfflineModel.get(i).checkInOptions==null) {
					checkUpLoad = true;
				}
			}

		}
		if(checkUpLoad){
			if (!DataSingletonHelper.getInstance().isSyncDialogFragmentShowing) {
				// only show while the fragment state can still be committed
				getSupportFragmentManager().executePendingTransactions();
				if (!isFinishing() && !isDestroyed() && !getSupportFragmentManager().isStateSaved()) {
					DialogFragment dialogFragment = new SyncDialogFragment();
					dialogFragment.show(getSupportFragmentManager(), "dialog sync");
				}
			}
			return;
		}
		// Reached only when no record forces the sync dialog. The process dialog runs if anything
		// is still queued, including audio retries.
		if(lstOfflineModel !=null && lstOfflineModel.size() > 0|| (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0)
						|| !dbHelper.getAudioRetry().isEmpty()) {
					showProcessDialog();
					return;
				}
	}


	private void waiting10MinuteShowPopUp(){
		new Handler().postDelayed(()->{
			if(AppHelper.isOnline()){
				try {
					showOnLineDialog();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		},600000);
	}

	public void createProfileFragment(){
		resetBottomIcons();
		ProfileFragment profileFragment = (ProfileFragment) fragmentManager.findFragmentByTag("fragment_profile");
		if(profileFragment == null){
			// Only the first creation goes on the back stack, so reopening the profile does not
			// stack duplicate entries.
			profileFragment = new ProfileFragment();
			fragmentManager.beginTransaction().replace( R.id.chat_fragment_container, profileFragment, "fragment_profile")
					.addToBackStack("fragment_profile").commitAllowingStateLoss();
		}else{
			fragmentManager.beginTransaction().replace( R.id.chat_fragment_container, profileFragment, "fragment_profile")
					.commitAllowingStateLoss();
		}
		strCurrentFragment = "fragment_profile";
		showDetailFragment(true);
		hideMenuNoti();
		showSwitchButton(false);
		iv_back_icon.setVisibility(View.VISIBLE);
		iv_back_icon.setOnClickListener(v -> {
			// Pops the profile and then selects the task tab explicitly.
			onBackPressed();
			footerClick(R.id.rlTask, null);
		});
		// Redraws the content area after 2 seconds.
		new Handler().postDelayed(()-> rlContentMain.invalidate(),2000);

	}

	private IntentFilter userOrStoreFragmentChange;
	private BroadcastReceiver userOrStoreFragmentChangeReceiver;

	private IntentFilter userPerformanceIntentFilter;
	private BroadcastReceiver userPerformanceReceiver;

	private IntentFilter commentIntentFilter;
	private BroadcastReceiver commentReceiver;

	private void registerReceiver(){
		try {
			// All four registrations share one try block. If one throws, the ones after it stay
			// unregistered.
			this.registerReceiver(receiverSync, mIntentFilterSync);
			this.registerReceiver(userOrStoreFragmentChangeReceiver, userOrStoreFragmentChange);
			this.registerReceiver(userPerformanceReceiver, userPerformanceIntentFilter);
			this.registerReceiver(commentReceiver, commentIntentFilter);
		}
		catch (Exception e){
			Log.e(TAG,"Exception: "+e);
		}
	}

	private void unregisterReceiver() {
		// The null checks only skip receivers that were never created.
		if (receiverSync != null) {
			this.unregisterReceiver(receiverSync);
		}
		if (userOrStoreFragmentChangeReceiver!= null) {
			this.unregisterReceiver(userOrStoreFragmentChangeReceiver);
		}
		if (userPerformanceReceiver!= null) {
			this.unregisterReceiver(userPerformanceReceiver);
		}
		if (commentReceiver!= null) {
			this.unregisterReceiver(commentReceiver);
		}
	}

	public void onTvTechnicalProblemClick() {
		startActivity(new Intent(this, TechnicalSupportActivity.class));
	}

	private void resetBottomIcons() {
		btnTask.setBackgroundResource(R.drawable.task_inactive);
		setButtonEmailResource(false);
		btnRecord.setBackgroundResource(R.drawable.record_inactive);
		btnChart.setBackgroundResource(R.drawable.chart_inactive);
	}

	@OnClick()
	public void showMenu() {
		try {
			// The menu opens only while online and when the singleton flag says no menu dialog is
			// showing.
			if (!DataSingletonHelper.getInstance().isMenuDialogFragmentShowing && AppHelper.isOnline()) {
				DialogFragment dialogFragment = new MenuFragment();
				dialogFragment.show(getSupportFragmentManager(), "showMenu");
			}
		}
		catch (Exception e){
			Log.e(TAG,"Exception: "+e);
		}
	}

	private void getGetListAssignSurvey() {
		HashMap<String, String> params = new HashMap<>();
		HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetListAssignSurvey", params, new BaseObserver<String>(true) {
			@Override
			public void onFailure(Throwable e, String response) {
				// Failure only dismisses the progress dialog, on the UI thread. The stored task
				// lists are left unchanged.
				runOnUiThread(()-> AppUtils.dismissProgressDialog(MainActivity.this, false, true));
			}

			@Override
			public void onSuccess(JSONObject responseBody, String response) {
				AppUtils.updateProgressDialog(0, 30);
				getListSurvey(responseBody);
			}
		});
	}

	private void getListSurvey(JSONObject responseBody) {
		JSONArray responsesArray = responseBody.optJSONArray("responses");
		if (responsesArray != null && responsesArray.length() > 0) {
			ArrayList<String> list = new ArrayList<>();
			// Every stored task list record is deleted before the new ones are written, but only
			// when the response has at least one entry. An empty or missing "responses" array
			// keeps the old records.
			AppHelper.dbHelper.deleteAllTaskListQuestionRecord();
			for (int i = 0; i < responsesArray.length(); i++) {
				JSONObject surveyObject = responsesArray.optJSONObject(i);
				if (surveyObject != null && surveyObject.has("surveyid")
						&& surveyObject.has("survey") && surveyObject.optJSONObject("survey") != null) {
					// collect the survey image
					if (surveyObject.has("image")) {
						try {
							if (!TextUtils.isEmpty(surveyObject.getString("image"))) {
								String image = surveyObject.getString("image");
								if(!list.contains(image)) {
									list.add(image);
								}
								Log.d("Sang","surveyObject.getString(\"image\") "+ surveyObject.getString("image"));
							}
						} catch (JSONException e) {
							Log.d("Sang","JSONException "+e);
						}
					}

					TaskListQuestionModel taskModel = new TaskListQuestionModel();
					JSONObject object = surveyObject.optJSONObject("survey");
					if (object != null) {
						try {
							object.put("repeat_survey", surveyObject.optString("repeat_survey"));
							object.put("require_update", surveyObject.optString("require_update"));
							object.put("invite_consumer", surveyObject.optString("invite_consumer"));
							object.put("next_survey", surveyObject.optString("next_survey"));

							// add for multiple questions display
							if (surveyObject.has("multiple_questions_at_once")) {
								object.put("multiple_questions_at_once", surveyObject.optString("multiple_questions_at_once"));
							}

							// Takes the outer survey_english_name only when the inner survey has
							// none, so an inner value is never overwritten.
							if (object.has("survey_english_name") == false && surveyObject.has("survey_english_name") == true) {
								object.put("survey_english_name", surveyObject.optString("survey_english_name"));
							}
							object.put("ask_for_checkout", surveyObject.optInt("ask_for_checkout"));

							taskModel.questions = object.toString();
							// A "vimeo" key takes priority, and the "video" id is then not queued
							// at all, even if present.
							if (object.has("vimeo")) {
								downloadVimeo(object.getString("vimeo"));
							} else {
								if (object.has("video") && object.getString("video").trim().length() > 0) {
									// The video is fetched through the app server's YouTube
									// download endpoint, using the trimmed id as the last path
									// segment.
									list.add(AppConstant.URL + "/DownloadVideoFromYoutube" + "/" + object.getString("video").trim());
								}
							}
							if (object.has("images") && !TextUtils.isEmpty(object.getString("images"))) {
								Type type = new TypeToken<List<String>>() {
								}.getType();
								List<String> result = AppUtils.gson.fromJson(object.getString("images"), type);
								for (int j = 0; j < result.size(); j++) {
									String url = result.get(j).trim();
									if (!list.contains(url)) {
										list.add(url);
									}
								}
							}
							if (object.has("attachment") && !TextUtils.isEmpty(object.getString("attachment"))) {
								String attachment = object.getString("attachment");
								if (!list.contains(attachment)) {
									list.add(attachment);
								}
							}
							if (object.has("questions")) {
								JSONArray array = object.getJSONArray("questions");
								for (int j = 0; j < array.length(); j++) {
									JSONObject questionObject = array.getJSONObject(j);
									if (questionObject.has("vimeo")) {
										downloadVimeo(questionObject.getString("vimeo"));
									}
									// Collects non-empty urlimage values from each question,
									// skipping duplicates.
									if (questionObject.has("urlimages")) {
										Type type = new TypeToken<List<UrlimageModel>>() {
										}.getType();
										List<UrlimageModel> result = AppUtils.gson.fromJson(questionObject.getString("urlimages"), type);
										for (int m = 0; m < result.size(); m++) {
											String url = result.get(m).urlimage;
											if (url != null && url.length() > 0 && !list.contains(url)) {
												list.add(url);
											}
										}
									}
									// elearning answer images
									if (questionObject.has("answers")) {
										Type type = new TypeToken<List<ElearningQuestionAnswerModel>>() {
										}.getType();
										// A malformed "answers" value is logged and skipped
										// without aborting the rest of this question.
										try {
											List<ElearningQuestionAnswerModel> elearningAnswers = AppUtils.gson.fromJson(questionObject.getString("answers"), type);
											for (int k = 0; k < elearningAnswers.size(); k++) {
												String url = elearningAnswers.get(k).imagecontent;
												if (url != null && url.length() > 0 && !list.contains(url)) {
													list.add(url);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									if (questionObject.has("description_images")) {
										Type type = new TypeToken<List<String>>() {
										}.getType();
										List<String> result = AppUtils.gson.fromJson(questionObject.getString("description_images"), type);
										for (int n = 0; n < result.size(); n++) {
											String url = result.get(n);
											if (url != null && url.length() > 0 && !list.contains(url)) {
												list.add(url);
											}
										}
									}
									// Dynamic description photo URLs are added to the same
									// download list.
									if(questionObject.has("raw_categories")) {
										JSONArray rawCategoriesArray = questionObject.optJSONArray("raw_categories");
										if(rawCategoriesArray != null) {
											DownloadOfflineUtil.Companion.addDynamicDescriptionPhotoToURLs(
													list,
													rawCategoriesArray
											);
										}
									}

								}
							}
						} catch (Exception e) {
							// An exception here stops asset collection for this survey only. The
							// record is still saved below, and later surveys are still processed.
							Log.e(TAG, "Exception: " + e);
						}
					}
					// ask_for_checkout is written into the JSON as an int (missing gives 0) but
					// stored on the model as a string.
					taskModel.ask_for_checkout = surveyObject.optString("ask_for_checkout");
					taskModel.panelistid = AppHelper.sp.getString("userid", "");
					taskModel.surveyid = surveyObject.optString("surveyid");
					taskModel.updated_date = surveyObject.optString("updated_date");
					taskModel.unsupport = surveyObject.optString("unsupport");
					dbHelper.createTaskListQuestionRecord(taskModel);
				}
			}

			// The list is deduplicated with contains(), so each URL is requested once even when
			// several surveys or questions share it.
			AppUtils.downloadImages(this, list);
		} else {
			AppUtils.dismissProgressDialog(this, false, false);
		}
	}

	private void downloadVimeo(String vimeoId) {
		// Empty ids are ignored. Otherwise the stream URL is resolved first and downloaded under
		// the vimeo id.
		if (TextUtils.isEmpty(vimeoId)) {
			return;
		}
		HttpRetrofitClientBase.getInstance().executeGetVimeo(vimeoId, new BaseObserver<String>(false) {
			@Override
			public void onSuccess(JSONObject responseBody, final String response) {
				final String url = AppUtils.parseVimeoUrl(responseBody);
				if (!TextUtils.isEmpty(url)) {
					HttpRetrofitClientBase.getInstance().downloadVimeo(url, vimeoId);
				}
			}

			@Override
			public void onFailure(Throwable e, final String response) {
				// Failures show the raw response text as a toast on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this, response, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
}
