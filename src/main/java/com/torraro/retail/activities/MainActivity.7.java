package com.torraro.retail.activities;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;
import com.torraro.retail.dialog.UploadProgressDialog;
import com.torraro.retail.event.CheckToUploadFailedAudioEvent;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.event.ShowRandomCheckEvent;
import com.torraro.retail.fragment.notification.NotificationDetailFragment;
import com.torraro.retail.fragment.record.CreateRecordFragment;
import com.torraro.retail.fragment.statisticChart.AttendantControlFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.TodayActionDataModel;
import com.torraro.retail.models.parser.NotificationList;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.services.SyncRecordService;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.LoadingWebViewDialog;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomToggleView2State;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.owner.torraro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen. It swaps detail fragments into chat_fragment_container by tag, tracks the
 * notification badge count, and reacts to MessageEvents and EventBus events.
 */
public class MainActivity extends BaseActivity
		implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener,
		ActionSheet.ActionSheetListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	private Button btnTask, btnRecord, btnChart;
	@BindView(R.id.tv_num_of_noti)
	TextView tv_num_of_noti;
	@BindView(R.id.navigation)
	BottomNavigationView navigation;
	@BindView(R.id.lnNavigation)
	LinearLayout lnNavigation;
	@BindView(R.id.rlContentMain)
	RelativeLayout rlContentMain;
	private long numOfNoti;
	private UploadProgressDialog uploadProgressDialog;
	@BindView(R.id.content)
	FrameLayout content;
	@BindView(R.id.iv_back_icon)
	ImageView iv_back_icon;
	@BindView(R.id.ctv_yes_no)
	CustomToggleView2State ctv_yes_no;
	private String surveyIdOfTasKDetail;
	private Dialog mLostNetworkDialog;
	private FragmentManager fragmentManager;
	private String strCurrentFragment = "";

	/**
	 * Clears the two dialog-showing flags held on the shared DataSingletonHelper.
	 */
	private void resetStaticVariables(){
		DataSingletonHelper dataSingletonHelper = DataSingletonHelper.getInstance();
		dataSingletonHelper.isOnLineDialogFragmentShowing = false;
		dataSingletonHelper.isSyncDialogFragmentShowing = false;
	}

	public void menuVersionClicked() {
		// The stored "android" value defaults to 0 when absent, so the update prompt appears only
		// when a stored version code is strictly greater than the installed one.
		if (AppHelper.sp.getInt("android", 0) > AppHelper.getVersionCode()) {
			DialogUtils.showAlertDialog(MainActivity.this,
					getString(R.string.key_app_version)
							+ " "
							+ AppHelper.getVersionName()
							+ "\n"
							+ getString(R.string.key_software_update),
					getString(R.string.key_yes), getString(R.string.key_no),
					(dialog, which) -> {
						final String appPackageName = getPackageName();
						// The market: scheme needs an app that handles it. Without one,
						// startActivity throws ActivityNotFoundException and the web store URL is
						// opened instead.
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
									+ appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
									+ appPackageName)));
						}
					}, false);
		} else {
			DialogUtils.showAlertDialogOneButton(MainActivity.this,
					getString(R.string.key_app_version) + " "
							+ AppHelper.getVersionName(), new Handler(), true);
		}
	}

	private void createAttendantControlFragment(String memberid) {
		if (!isFinishing()) {
			Bundle bundle = new Bundle();
			bundle.putString("memberid", memberid);
			// One instance is reused per tag. Only the first creation adds a back stack entry, so
			// reopening replaces the arguments in place without stacking more entries.
			Fragment fragment = (AttendantControlFragment) fragmentManager.findFragmentByTag("fragment_attendant_control");
			if (fragment == null) {
				fragment = new AttendantControlFragment();
				fragment.setArguments(bundle);
				try {
					// commitAllowingStateLoss lets the commit proceed after state is saved, at the
					// cost of losing it on restore. Exceptions are only logged, and the state
					// updates below still run.
					fragmentManager
							.beginTransaction()
							.replace(R.id.chat_fragment_container, fragment, "fragment_attendant_control")
							.addToBackStack("fragment_attendant_control")
							.commitAllowingStateLoss();
				} catch (Exception ex) {
					Log.e(TAG, "Exception: " + ex);
				}
			} else {
				fragment.getArguments().clear();
				fragment.getArguments().putAll(bundle);
				try {
					fragmentManager
							.beginTransaction()
							.replace(R.id.chat_fragment_container, fragment, "fragment_attendant_control")
							.commitAllowingStateLoss();
				} catch (Exception ex) {
					Log.e(TAG, "Exception: " + ex);
				}
			}

			// strCurrentFragment is set even when the commit above threw.
			strCurrentFragment = "fragment_attendant_control";
			rlContentMain.invalidate();
			showDetailFragment(true);
		}
	}

	// region FOR Attendance Control Feature
	// Attendance Control Feature
	private void createAttendantControlFragment() {
		if (!isFinishing()) {
			showMenuNoti();
			showHideWebView(false);
			Bundle bundle = new Bundle();
			bundle.putString("memberid", AppHelper.sp.getString("userid", ""));
			Fragment fragment = (AttendantControlFragment) fragmentManager
					.findFragmentByTag("fragment_attendant_control");
			if (fragment == null) {
				fragment = new AttendantControlFragment();
				fragment.setArguments(bundle);
				try {
					fragmentManager
							.beginTransaction()
							.replace(R.id.chat_fragment_container, fragment,
									"fragment_attendant_control")
							.addToBackStack("fragment_attendant_control")
							.commitAllowingStateLoss();
				} catch (Exception ex) {
					Log.e(TAG, "Exception: " + ex);
				}
			} else {
				fragment.getArguments().clear();
				fragment.getArguments().putAll(bundle);
				try {
					fragmentManager
							.beginTransaction()
							.replace(R.id.chat_fragment_container, fragment,
									"fragment_attendant_control")
							.commitAllowingStateLoss();
				} catch (Exception ex) {
					Log.e(TAG, "Exception: " + ex);
				}
			}
			strCurrentFragment = "fragment_attendant_control";
			rlContentMain.invalidate();
			showDetailFragment(true);
		}
	}
	// endregion

	// region FOR TIMELINE
	public void createCreateRecordFragment(TodayActionDataModel todayActionDataModel) {
		// check-in feature must be enabled
		if(!AppHelper.sp.getString("checkin_feature","1").equals("1")) {
			BaseActivity.customToast(this,getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
			return;
		}
		// The footer buttons are restyled before the isFinishing check, so they change even while
		// the activity is finishing.
		btnTask.setBackgroundResource(R.drawable.task_inactive);
		setButtonEmailResource(false);
		btnRecord.setBackgroundResource(R.drawable.record_active);
		btnChart.setBackgroundResource(R.drawable.chart_inactive);
		if (!isFinishing()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("todayActionDataModel", todayActionDataModel);
			// "enable_gps" defaults to "1". Any other value hands the same bundle to the
			// without-GPS screen, skipping tab selection and the strCurrentFragment update.
			if(!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
				createCreateRecordWithoutGPSFragment(bundle);
			} else {
				Fragment fragment = (CreateRecordFragment) fragmentManager
						.findFragmentByTag("fragment_create_record");
				navigation.setSelectedItemId(R.id.navigation_timeline);
				// if there is no a fragment with the activity, create new
				if (fragment == null) {
					fragment = new CreateRecordFragment();
					fragment.setArguments(bundle);
					try {
						fragmentManager
								.beginTransaction()
								.replace(R.id.chat_fragment_container, fragment,
										"fragment_create_record")
								.addToBackStack("fragment_create_record")
								.commitAllowingStateLoss();
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
				} else {
					// if fragment of the activity is existed, updated data to
					// display
					if(fragment.getArguments() != null) {
						fragment.getArguments().clear();
						fragment.getArguments().putAll(bundle);
					}
					try {
						fragmentManager.beginTransaction()
								.replace(R.id.chat_fragment_container, fragment,
										"fragment_create_record")
								.commitAllowingStateLoss();
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
				}
				strCurrentFragment = "fragment_create_record";
				rlContentMain.invalidate();
				showDetailFragment(true);
			}
		}
	}
	
	/**
	 * Unlike the TodayActionDataModel overload, this one calls showDetailFragment(true) on both
	 * the GPS and without-GPS branches.
	 */
	public void createCreateRecordFragment(DataModel dataModel) {
		// check-in feature must be enabled
		if(!AppHelper.sp.getString("checkin_feature","1").equals("1")) {
			BaseActivity.customToast(this,getResources().getString(R.string.txt_not_allow_checkin), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!isFinishing()) {
			Bundle bundle = new Bundle();
			// recordDetailId is passed as the string "0", not a number.
			bundle.putString("recordDetailId", "0");
			bundle.putSerializable("dataModel", dataModel);
			if(!AppHelper.sp.getString("enable_gps", "1").equals("1")) {
				createCreateRecordWithoutGPSFragment(bundle);
			} else {
				Fragment fragment = (CreateRecordFragment) fragmentManager
						.findFragmentByTag("fragment_create_record");
				navigation.setSelectedItemId(R.id.navigation_timeline);
				// if there is no a fragment with the activity, create new
				if (fragment == null) {
					fragment = new CreateRecordFragment();
					fragment.setArguments(bundle);
					try {
						fragmentManager
								.beginTransaction()
								.replace(R.id.chat_fragment_container, fragment,
										"fragment_create_record")
								.addToBackStack("fragment_create_record")
								.commitAllowingStateLoss();
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
				} else {
					// if fragment of the activity is existed, updated data to
					// display
					fragment.getArguments().clear();
					fragment.getArguments().putAll(bundle);
					try {
						fragmentManager.beginTransaction()
								.replace(R.id.chat_fragment_container, fragment,
										"fragment_create_record")
								.commitAllowingStateLoss();
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
				}
				strCurrentFragment = "fragment_create_record";
				rlContentMain.invalidate();
			}
			showDetailFragment(true);
		}
	}
	// endregion

	// region FOR Notification
	public void createNotiDetailFragment(NotificationList notification) {

		// There is no isFinishing check and no try around these commits, so a transaction
		// exception reaches the caller.
		showHideWebView(false);
		Bundle bundle = new Bundle();
		bundle.putParcelable("notification", notification);
		Fragment fragment = fragmentManager.findFragmentByTag("fragment_notification_detail");
		if (fragment == null) {
			fragment = new NotificationDetailFragment();
			fragment.setArguments(bundle);
			fragmentManager
					.beginTransaction()
					.replace(R.id.chat_fragment_container, fragment, "fragment_notification_detail")
					.addToBackStack("fragment_notification_detail")
					.commitAllowingStateLoss();
		} else {
			fragment = (NotificationDetailFragment) fragmentManager.findFragmentByTag("fragment_notification_detail");
			if(fragment != null){
				fragment.getArguments().clear();
				fragment.getArguments().putAll(bundle);
				fragmentManager.beginTransaction()
						.replace(R.id.chat_fragment_container, fragment, "fragment_notification_detail")
						.commitAllowingStateLoss();
			}
		}

		strCurrentFragment = "fragment_notification_detail";
		showDetailFragment(true);
	}
	// endregion

	@Override
	public void onChildMessageEvent(MessageEvent messageEvent) {
		switch (messageEvent.messageEventEnum) {
			case PUSH_NOTIFICATION_NUM:
				// The guard keeps the count from going below zero.
				if (numOfNoti > 0) {
					numOfNoti = numOfNoti - 1;
					showNotificationInfo(true, String.valueOf(numOfNoti));
				}
				break;
			case NOTIFICATION_FRAGMENT:
				if (messageEvent.isOpenFragment) {
					// Each event replaces the back icon listener, so only the latest handler is
					// active.
					this.iv_back_icon.setOnClickListener((View.OnClickListener) view -> {
							footerClick(R.id.rlTask, null);
							if(numOfNoti > 0) {
								showNotificationInfo(true, String.valueOf(numOfNoti));
							}
							showMenuNoti();
						});
				}
				break;
			case NOTIFICATION_DETAIL_FRAGMENT:
				if (messageEvent.isOpenFragment) {
					this.iv_back_icon.setOnClickListener((View.OnClickListener) view -> createNotificationFragment());
					decreaseNotiNum();
					hideBottomNavigationBar();
				} else {
					showBottomNavigationBar();
				}
				break;
			case MY_GCM_LISTENER_SERVICE:
				// Null or blank content hides the badge. If the text is not an integer, numOfNoti
				// keeps its previous value but the raw text is still shown in the badge.
				if (messageEvent.content == null || messageEvent.content.trim().length() <= 0) {
					showNotificationInfo(false, null);
				} else {
					try {
						numOfNoti = Integer.parseInt(messageEvent.content.trim());
					} catch (Exception ex) {
						Log.e(TAG, "Exception: " + ex);
					}
					tv_num_of_noti.setText(messageEvent.content.trim());
					showNotificationInfo(true, messageEvent.content.trim());
				}
				break;
			case UPDATE_SYNC_OFFLINE_PROGRESS:
				updateProgressDialog(messageEvent.contentInt, messageEvent.totalRecord);
				break;
			case UPLOADING_DATA_ON_OTHER_DEVICE_MESSAGE:
				showAlertDialogOneButton = DialogUtils.showAlertDialogOneButton(MainActivity.this, messageEvent.content);
				if (showAlertDialogOneButton != null) {
					showAlertDialogOneButton.show();
				}
				// A fresh event is posted to reload the task list, so the incoming event is not
				// re-dispatched.
				messageEvent = new MessageEvent();
				messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
				EventBus.getDefault().post(messageEvent);
				break;
			case UPLOADING_PROBLEM_MESSAGE:
				dismissProgressDialog(false,
						getString(R.string.key_error_while_uploading));
				break;
			case ONLINE_STATUS_SWITCH:
				onButtonSwitchChanged(messageEvent.bundle.getBoolean("isClicked"), messageEvent.bundle.getBoolean("isChecked"));
				break;
			case TASK_LIST_TAB_FRAGMENT:
				showSwitchButton(messageEvent.isOpenFragment);
				break;
			case PUSH_PROMOTION:
				// Integer.valueOf throws NumberFormatException for a non-numeric count, and
				// nothing here catches it, unlike the MY_GCM_LISTENER_SERVICE case.
				this.numOfNoti = Integer.valueOf(messageEvent.pushModel.unread_notification);
				showNotificationInfo(true, messageEvent.pushModel.unread_notification);
				break;
			case PUSH_NEW_TASK:

				// A task with verificationtype "558" opens LoadingWebViewDialog and returns early,
				// skipping both the timeline and the survey paths.
				if (DataSingletonHelper.getInstance().taskModel != null
						&& "558".equals(DataSingletonHelper.getInstance().taskModel.verificationtype)) {
					LoadingWebViewDialog browserDialog = LoadingWebViewDialog.Companion.newInstance(DataSingletonHelper
							.getInstance().taskModel);
					if (!browserDialog.isAdded()) {
						browserDialog.show(getSupportFragmentManager(), "BrowserDialog");
					}
					return;
				}

				
				if (!TextUtils.isEmpty(messageEvent.content)) {
					showTimeline();
					return;
				}
				// With empty content the bundle must be non-null. surveyid and delivery_type come
				// back null when the keys are missing.
				Bundle bundle = messageEvent.bundle;
				String surveyId = bundle.getString("surveyid");
				String type = bundle.getString("delivery_type");
				startSurveyActivityFromPush(bundle, type, surveyId);
				break;
			case CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT:
				// LocationUpdateService is stopped only on check-out, never on check-in.
				if (messageEvent.isCheckedOut) {
					// Stop LocationUpdateService
					Intent intent = new Intent(this, LocationUpdateService.class);
					stopService(intent);
				}
				break;
		}
	}

	/**
	 * Subscribers run on the main thread, so they may update views directly.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNetworkStateChange(NetworkStateChangeEvent networkStateChangeEvent) {
		onNetworkChanged(networkStateChangeEvent.isConnected());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkToUploadFailedAudioEvent(CheckToUploadFailedAudioEvent event) {
		checkToUploadFailedAudios();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowRandomCheck(ShowRandomCheckEvent event) {
		try {
			RandomCheckActivity.Companion.enableShouldSubmitRandomCheck(true);
			BaseActivity.showRandomCheck(getSupportFragmentManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showBottomNavigationBar() {
		lnNavigation.setVisibility(View.VISIBLE);
	}

	private void hideBottomNavigationBar() {
		lnNavigation.setVisibility(View.GONE);
	}

	/**
	 * This decrement has no lower bound, so it goes negative if it runs while the count is already
	 * zero.
	 */
	private void decreaseNotiNum() {
		numOfNoti = numOfNoti - 1;
	}

	// region FOR ONLINE/OFFLINE SWITCH
	private void onButtonSwitchChanged(boolean isClicked, boolean isChecked) {
		// always run socket when change the toggle
		if (isChecked) {
			SocketIO.getInstance().connectAndLogin();
		} else {
			SocketIO.getInstance().disConnect();
			updateChatBadge(0);
		}
		// The task list reload is posted on every change, before the click-only handling.
		MessageEvent taskListMessageEvent = new MessageEvent();
		taskListMessageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
		taskListMessageEvent.content = "Reload";
		EventBus.getDefault().post(taskListMessageEvent);
		// Everything below runs only for user clicks, not programmatic toggles.
		if (isClicked) {
			if (isChecked) {
				AppHelper.checkIfValidLogin();
				// Auto check-out runs only when there is connectivity and an online check-in was
				// saved.
				if (AppHelper.hasInternetConnection() && AppHelper.sp.getBoolean("isSaveCheckInOnline", false)) {
					AppUtils.autoCheckOutFromOfflineToOnline(false);
				}
			}
			if (!isChecked && AppHelper.hasInternetConnection()) {
				DialogUtils.showAlertDialog(this,
						getString(R.string.key_download_promt),
						getString(R.string.key_yes),
						getString(R.string.key_no),
						(dialogInterface, i) -> {
							// "net_work_status" is read when Yes is pressed, not when the prompt
							// opens.
							if (AppHelper.sp.getBoolean("net_work_status", false)) {
								downloadButtonClicked();
							}
						}, true);
				// The offline-task flag is set right away, whatever the user answers.
				SurveyQuestionSingleton.getInstance().setOfflineTask(true);
			}
			showOnLineDialog();
		}
	}
	// endregion

	/**
	 * Handle clicking on the notification bell to show the notification
	 * screen
	 */
	@OnClick(R.id.rlNotiBell)
	public void rlNotiBell() {
		hideMenuNoti();
		createNotificationFragment();
	}

	public void showProcessDialog() {
		Intent intent = new Intent(this, SyncRecordService.class);
		startService(intent);
		showDialog();
	}

	private void showDialog() {
		// Showing a DialogFragment on a finishing or destroyed activity would fail, so this
		// returns early.
		if (isFinishing() || isDestroyed()) return;

		if (this.uploadProgressDialog == null) {
			this.uploadProgressDialog = new UploadProgressDialog();
		}

		// The isAdded check keeps repeated calls from adding the same dialog twice.
		if (!this.uploadProgressDialog.isAdded()) {
			this.uploadProgressDialog.show(fragmentManager, "UploadProgressDialog");
		}
	}

	private void updateProgressDialog(int remain, int total) {
		// Does nothing until showDialog has created the dialog.
		if (this.uploadProgressDialog != null) uploadProgressDialog.setProgress(remain, total);
	}

	private void dismissProgressDialog(boolean success, String msg) {
		// Does nothing without a dialog, so a second call shows no message. The reference is
		// cleared so the next showDialog builds a new instance.
		if (this.uploadProgressDialog != null) {
			this.uploadProgressDialog.dismissAllowingStateLoss();
			this.uploadProgressDialog = null;
			if (success) {
				String title = getString(R.string.key_upload_success);
				if (!TextUtils.isEmpty(msg)) {
					// msg is appended directly after the completed text, with no separator.
					title = getString(R.string.key_upload_completed) + msg;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(title).setCancelable(true);
				builder.setNegativeButton(getString(R.string.key_ok), (dialog, id) -> {
				});
				AlertDialog alert11 = builder.create();
				alert11.show();

				// After a successful upload, previously failed audio uploads are retried.
				checkToUploadFailedAudios();
			} else {
				DialogUtils.showAlertDialogOneButton(MainActivity.this, msg, new Handler(), false);
			}
		}
	}

	private void onNetworkChanged(boolean isOnline) {
		if (!isOnline) {
			ctv_yes_no.setChecked(true, false);
			if (this.uploadProgressDialog != null) {
				this.uploadProgressDialog.dismiss();
				this.uploadProgressDialog = null;

			}

			AppUtils.dismissProgressDialog(MainActivity.this, true, false);

			// This is the visibility of this activity's root view, so the popup appears only while
			// its window is shown.
			boolean isCheckinScreenOpening = getWindow().getDecorView().getRootView().isShown();

			if (!SurveyQuestionSingleton.getInstance().isOfflineTask() && isCheckinScreenOpening) {
				// Only one lost-network popup is shown at a time.
				if (mLostNetworkDialog == null || !mLostNetworkDialog.isShowing()) {
					mLostNetworkDialog = AppUtils.showPopupLostNetwork(MainActivity.this, (dialogInterface, i) -> {
						
							dialogInterface.dismiss();
							// offline mode
							try {
								CreateRecordFragment createRecordFragment = (CreateRecordFragment) getSupportFragmentManager()
										.findFragmentByTag("fragment_create_record");
								if (createRecordFragment != null) {
									createRecordFragment.offlineFromMainDisplayed();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}

							// The pending survey id is used once and then cleared, so dismissing a
							// later popup does not reopen it.
							if (!TextUtils.isEmpty(surveyIdOfTasKDetail)) {
								SurveyQuestionSingleton.getInstance().setOfflineTask(true);
								openTaskListQuestionOffline(surveyIdOfTasKDetail);
								surveyIdOfTasKDetail = "";
							}
						}
					);
					mLostNetworkDialog.show();
				}
			}
		} else {
			if (DataSingletonHelper.getInstance().netStatusByManual) {
				ctv_yes_no.setChecked(true, true);
			}
		}
		// Hide the no-internet icon when online
		if (AppHelper.isOnline()) {
			hideNoInternetConnectionIcon();
		}
	}
}
