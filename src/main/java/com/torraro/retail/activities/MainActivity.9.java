package com.torraro.retail.activities;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.FragmentManager;
import com.torraro.retail.database.AppDatabase;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.dialog.DescriptionDialog;
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment;
import com.torraro.retail.fragment.store.StoreFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.RetailChannel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.services.UploadAudioService;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DownloadOfflineUtil;
import com.torraro.retail.utils.Log;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MainActivity extends BaseActivity
  implements  View.OnClickListener,GoogleApiClient.ConnectionCallbacks
  , GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener,ActionSheet.ActionSheetListener {
  private static final String TAG;


  private FragmentManager fragmentManager;
  DescriptionDialog descriptionDialog;
  private DataDBHelper dbHelper;
  AppUpdateManager appUpdateManager;
  InstallStateUpdatedListener installStateUpdatedListener;

  private void saveRetailChannel(AppDatabase db, List<RetailChannel> channels) {
    db.retailChannelDao().insertAll(channels);
  }

  private void saveStoreModels(AppDatabase db, List<StoreModel> models) {
    List<StoreModel> storeModels = new ArrayList<>();
    for(StoreModel storeModel : models) {
      // Rows with a null or empty storelocationid are dropped before the insert.
      if(storeModel.storelocationid != null && !storeModel.storelocationid.isEmpty()) {
        storeModels.add(storeModel);
      }
    }
    db.storeModelDao().insertAll(storeModels);
  }

  private void showInAppRating() {
    ReviewManager manager = ReviewManagerFactory.create(this);
    Task<ReviewInfo> request = manager.requestReviewFlow();
    request.addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        ReviewInfo reviewInfo = task.getResult();
        Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
        flow.addOnCompleteListener(task1 -> {
          // The flow has finished; no matter the result, remember when the rating was shown.
          setAlreadyShowInAppRating();
        });
      }
    });
  }

  private void checkToShowInAppRating() {
    if (isMoreThan24Hours()) {
      showInAppRating();
    }
  }

  private boolean isMoreThan24Hours() {
    // The default of 0 makes a first run always count as due. The limit is 24 * 60 * 60 * 1000 =
    // 86,400,000 ms, which fits in an int.
    long timeRate = AppHelper.sp.getLong("last_show_rating_time", 0);
    long diff = System.currentTimeMillis() - timeRate;
    return  diff > 24 * 60 * 60 * 1000;
  }

  private void setAlreadyShowInAppRating() {
    AppHelper.sp.edit().putLong("last_show_rating_time", System.currentTimeMillis()).apply();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Timber.d("ON NEW INTENT ====> ");
  }

  private void resetNumOfTextMessage() {
  }

  private void removeStoreFragment() {
    final String TAG_STORE_FRAGMENT = "fragment_store";
    StoreFragment storeFragment = (StoreFragment) fragmentManager.findFragmentByTag(TAG_STORE_FRAGMENT);
    if (storeFragment != null) {
      // commitAllowingStateLoss lets the removal go ahead even after the state has been saved, at
      // the cost of losing it if the activity is restored.
      fragmentManager.beginTransaction().remove(storeFragment).commitAllowingStateLoss();
    }
  }

  public static void openTaskWithCurrentCheckedIn(String surveyId, MainActivity mActivity) {
    // An online check-in saved in preferences comes first. When the device is offline and that
    // check-in carries an offlineModel, a local record is created instead of opening the survey.
    // With no online check-in, the last offline record is used if there is one; otherwise nothing
    // is opened.
    CheckInDataModel checkInDataModelOnline = getCheckInDataModelOnline();

    if (checkInDataModelOnline != null) {
      if (!AppHelper.isOnline() && checkInDataModelOnline.offlineModel != null) {
        createCheckInRecordOfflineThenShowViewAfterCheckInOffline(checkInDataModelOnline.offlineModel, mActivity, surveyId);
        return;
      }

      AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
      Bundle bundle = new Bundle();
      bundle.putString("surveyid", surveyId);
      bundle.putString("storelocationid", checkInDataModelOnline.storelocationid);
      bundle.putString("record_id", checkInDataModelOnline.record_Id);
      mActivity.openSurvey(bundle);
    } else {
      OfflineModel offlineModel = getRecordOffline();
      if (offlineModel != null) {
        createCheckInRecordOfflineThenShowViewAfterCheckInOffline(offlineModel, mActivity, surveyId);
      }
    }
  }

  private static void createCheckInRecordOfflineThenShowViewAfterCheckInOffline(OfflineModel checkInDataModel, MainActivity mActivity, String surveyId) {

    long recordIdCreated = AppHelper.dbHelper.createRecord(checkInDataModel);
    mActivity.showViewAfterCheckInOutOffline(1, recordIdCreated, surveyId);
  }

  /**
   * True only when the setting exists and checkInOneTime is exactly "1".
   */
  public static boolean enableCheckInOneTime() {
    return DataSingletonHelper.getInstance().getMobileOtherSetting() != null
            && DataSingletonHelper.getInstance().getMobileOtherSetting().checkInOneTime != null && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().checkInOneTime);
  }

  /**
   * Saved per user, e.g. user "42" is stored under "CheckInDataModel_42". Missing or unparsable
   * JSON gives null.
   */
  public static CheckInDataModel getCheckInDataModelOnline() {
    String userId = AppHelper.sp.getString("userid", "");
    String checkInDataModelJson = AppHelper.sp.getString("CheckInDataModel_" + userId, "");
    if (!TextUtils.isEmpty(checkInDataModelJson)) {
      try {
        return new Gson().fromJson(checkInDataModelJson, CheckInDataModel.class);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Only the last offline record is considered, and it is returned only when checkin_time is not
   * "0". An empty list gives null.
   */
  public static OfflineModel getRecordOffline() {
    List<OfflineModel> offlineModels = AppHelper.dbHelper.getAllRecordOffline();
    if(offlineModels.size() > 0) {
      OfflineModel offlineModel = offlineModels.get(offlineModels.size() - 1); //get the last record
      if(!offlineModel.checkin_time.equals("0")) {
        return offlineModel;
      }
    }
    return null;
  }


  //region Install latest App from app store
  private void inAppUpdate() {
    //Store the app update manager for later use
    appUpdateManager = AppUpdateManagerFactory.create(this);

    // A flexible update starts only when one is available and that type is allowed. If an earlier
    // download has already finished, the user is asked to install it.
    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
      if ((appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
              && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
        startUpdateApp(appUpdateManager, appUpdateInfo);
      } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
        popupSnackbarForCompleteUpdate();
      } else {
        Log.e(TAG, "checkForAppUpdateAvailability: something else");
      }
    });
  }

  private void startUpdateApp(AppUpdateManager appUpdateManager, AppUpdateInfo appUpdateInfo) {
    //For flexible updates, we must register a listener to receive callbacks:
    installStateUpdatedListener = new InstallStateUpdatedListener() {
      @Override
      public void onStateUpdate(InstallState state) {
        // A finished download prompts for install; once installed, the listener unregisters
        // itself.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
          popupSnackbarForCompleteUpdate();
        } else if (state.installStatus() == InstallStatus.INSTALLED) {
          if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(this);
          }
        } else {
          Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
        }
      }
    };
    appUpdateManager.registerListener(installStateUpdatedListener);

    try {
      // The result of the update flow comes back to this activity with request code 112.
      appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 112);
    } catch (IntentSender.SendIntentException e) {
      e.printStackTrace();
    }

  }

  private void popupSnackbarForCompleteUpdate() {
    Snackbar snackbar =
            Snackbar.make(findViewById(R.id.rlContentMain), getResources().getString(R.string.key_download_success), Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction(getResources().getString(R.string.key_update), view -> {
      if (appUpdateManager != null) {
        appUpdateManager.completeUpdate();
      }
    });
    snackbar.setActionTextColor(getResources().getColor(R.color.qandme_orange_dark));
    snackbar.show();
  }
  //endregion

  public void hideNoInternetConnectionIcon() {

  }

  @Override
  public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

  }

  @Override
  public void onConnectionFailed(ConnectionResult connectionResult) {

  }

  @Override
  public void onConnectionSuspended(int i) {

  }

  public void showDescriptionDialog(String content, String titleInstruction) {
    // Any open dialog is dismissed first, so at most one is shown. Null or empty content only
    // dismisses it.
    if (descriptionDialog != null) {
      descriptionDialog.dismiss();
    }
    if (content != null && !content.isEmpty()) {
      descriptionDialog = new DescriptionDialog(content, titleInstruction);
      descriptionDialog.show(getSupportFragmentManager(), "DescriptionDialog");
    }
  }

  private void checkToUploadFailedAudios() {
    // Runs on an IO thread because it lists the audio folder and queries the database; errors are
    // only logged. A file counts as failed only if no survey record, offline record or draft
    // answer refers to it. Each match removes it from the list, and the scan ends early once the
    // list is empty.
    Observable.just(this)
            .subscribeOn(Schedulers.io())
            .subscribe(activity -> {
              if (AppHelper.isOnline() && isHasAudioFileInFolder()) {
                List<String> allAudioFiles = UploadAudioService.Companion.getAllAudioFileInFolder(MainActivity.this);
                if (!allAudioFiles.isEmpty() && getDBHelper() != null) {
                  List<String> failedAudioFiles = new ArrayList<>(allAudioFiles);
                  List<SurveyIdRecordModel> surveyIdRecordModels = dbHelper.getAllSurveyIdRecord();
                  if (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0) {
                    for (SurveyIdRecordModel model : surveyIdRecordModels) {
                      // Survey records with no audio path can match nothing. Here the stored path
                      // must contain the folder entry.
                      if (model.audioFilePath == null || model.audioFilePath.isEmpty()) continue;
                      for (String audioFile : allAudioFiles) {
                        if (model.audioFilePath.contains(audioFile)) {
                          failedAudioFiles.remove(audioFile);
                          if (failedAudioFiles.size() == 0) {
                            return;
                          }
                        }
                      }
                    }
                  }
                  if (failedAudioFiles.size() > 0) {
                    List<OfflineModel> offlineModels = getDBHelper().getAllRecordOffline();
                    if (offlineModels != null && offlineModels.size() > 0) {
                      for (OfflineModel model : offlineModels) {
                        if (model.getAudioFilePath() == null || model.getAudioFilePath().isEmpty()) continue;
                        for (String audioFile : allAudioFiles) {
                          // The direction is reversed here: the folder entry must contain the
                          // stored path.
                          if (audioFile.contains(model.getAudioFilePath())) {
                            failedAudioFiles.remove(audioFile);
                            if (failedAudioFiles.size() == 0) {
                              return;
                            }
                            // Once this record has matched one file, move on to the next record.
                            break;
                          }
                        }
                      }
                    }
                  }
                  if (failedAudioFiles.size() > 0) {
                    List<String> answers = getDBHelper().getAllUserAnswersFromDraft();
                    if (answers != null && answers.size() > 0) {
                      for (String answer : answers) {
                        if (answer == null || answer.isEmpty()) continue;
                        for (String audioFile : allAudioFiles) {
                          // Answers are matched on the file name taken from the audio path, not on
                          // the full path.
                          if (answer.contains(AudioRecordFragment.Companion.getFileNameFromAudioPath(audioFile))) {
                            failedAudioFiles.remove(audioFile);
                            if (failedAudioFiles.size() == 0) {
                              return;
                            }
                            break;
                          }
                        }
                      }
                    }
                  }

                  if (failedAudioFiles.size() > 0) {
                    // Only files that nothing refers to are handed to the upload service.
                    startUploadAudioFile(failedAudioFiles);
                  }
                }
              }
            }, e -> Timber.d("Error ===> " + e.getMessage()));
  }

  private boolean isHasAudioFileInFolder() {
    return !UploadAudioService.Companion.getAllAudioFileInFolder(this).isEmpty();
  }

  private void startUploadAudioFile(List<String> failedAudios) {
    Timber.d("UPLOAD AUDIO SERVICE -> START");
    // Copied into an ArrayList because Bundle.putStringArrayList accepts only that type.
    ArrayList<String> audios = new ArrayList<>();
    audios.addAll(failedAudios);
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("audio_file", audios);
    Intent intent = new Intent(this, UploadAudioService.class);
    intent.putExtras(bundle);
    startService(intent);
  }

  private boolean enableGPS() {
    // GPS counts as enabled when the setting is unset; only "1" enables it.
    return AppHelper.sp.getString("enable_gps", "1").equals("1");
  }

  private void deleteZeroFile() {
    // Runs only when the album directory exists.
    if (AppUtils.getAlbumDir() != null) {
      DownloadOfflineUtil.Companion.deleteZeroFileInFolder(this, AppUtils.getAlbumDir().getPath());
    }
  }

  private void checkToShowRandomCheck() {
    if (RandomCheckActivity.Companion.isShouldSubmitRandomCheck()) {
      BaseActivity.showRandomCheck(getSupportFragmentManager());
    }
  }
}
