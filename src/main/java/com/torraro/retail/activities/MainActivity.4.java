package com.torraro.retail.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.easyphotoupload.core.ImageCompressTask;
import com.torraro.retail.easyphotoupload.listeners.IImageCompressTaskListener;
import com.torraro.retail.fragment.notification.NotificationFragment;
import com.torraro.retail.fragment.record.CreateRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.noti.NotiDetailDataModel;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.FreeTextQuestionView;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.owner.torraro.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, ActionSheet.ActionSheetListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private String strCurrentFragment = "";

    @BindView(R.id.content)
    FrameLayout content;
    @BindView(R.id.navigation)
    BottomNavigationView navigation;

    @BindView(R.id.rl_noti_bell)
    RelativeLayout rl_noti_bell;

    @BindView(R.id.lnNavigation)
    LinearLayout lnNavigation;

    @BindView(R.id.tv_num_of_noti)
    TextView tv_num_of_noti;

    private Button btnTask, btnRecord, btnChart;
    private ImageView btnEmail;
    private RelativeLayout rlEmail;
    private int fragmentId;
    private IntentFilter userPerformanceIntentFilter;
    private BroadcastReceiver userPerformanceReceiver;
    private IntentFilter commentIntentFilter;
    private BroadcastReceiver commentReceiver;
    private String storePhoto;
    private String selfiePhoto;
    private String surveyId;
    private boolean isOpenAttendanceControlFromManager;
    private boolean isShowingGPSDisableAlert;

    private DataDBHelper dbHelper;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private final Uri mCapturedImageURI;

    private BroadcastReceiver userOrStoreFragmentChangeReceiver;
    private IntentFilter userOrStoreFragmentChange;
    private FragmentManager fragmentManager;

    private Boolean isFromChatActivity;

    /**
     * Routes each result by request code: 919 is the GPS prompt, 917/918 comment pictures, 915/916
     * customer photos, and every other code goes to a fragment or to a handler in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deleteZeroFile();
        if (requestCode == 919) {
            isShowingGPSDisableAlert = false;
            if (resultCode != RESULT_OK) {
                showGPSDisabledAlertToUser();
            }
        } else if (requestCode == 917 || requestCode == 918) {
            // Stays "" when no path is found, and the broadcast is still sent, so receivers of
            // "commentPicture" must accept an empty path.
            String picturePath = "";
            // With no intent data the path saved in AppHelper.mCurrentPhotoPath is used; with a
            // data URI the URI is resolved to a file path instead. A cancelled result yields
            // neither.
            if (data == null && AppHelper.mCurrentPhotoPath != null &&
                    !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) {
                picturePath = AppHelper.mCurrentPhotoPath;
            } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
                picturePath = AppUtils.getRealPathFromURI(this, data.getData());
            }
            Intent intent = new Intent("commentPicture");
            intent.putExtra("commentPictureLocal", picturePath);
            sendBroadcast(intent);
        } else if (requestCode == 915 || requestCode == 916) {
            // Same path rules as 917/918, but here nothing is sent when neither source gives a
            // path.
            if (data == null && AppHelper.mCurrentPhotoPath != null &&
                    !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) {
                onCustomerPhotoTaken(requestCode, AppHelper.mCurrentPhotoPath);
            } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
                onCustomerPhotoTaken(requestCode, AppUtils.getRealPathFromURI(this, data.getData()));
            }
        } else {
            // All remaining codes need fragmentManager; when it is null the method returns here,
            // so requests 1 and 2 also get no answer to their file callbacks.
            if (fragmentManager == null) {
                return;
            }
            if (requestCode == 900) {
                // Results are routed by fragment tag; if that fragment is not attached the result
                // is dropped, and only 914 falls back to super instead.
                Fragment fmMessageCreateNew = (Fragment) fragmentManager.findFragmentByTag("fragment_message_create_new");
                if (fmMessageCreateNew != null)
                    fmMessageCreateNew.onActivityResult(requestCode, resultCode, data);

            } else if (requestCode == 914) {

                Fragment fmProfileCreateNew = (Fragment) fragmentManager.findFragmentByTag("fragment_profile");
                if (fmProfileCreateNew != null) {
                    fmProfileCreateNew.onActivityResult(requestCode, resultCode, data);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 901) {

                Fragment fmMessageDetailNew = (Fragment) fragmentManager.findFragmentByTag("fragment_message_detail");
                if (fmMessageDetailNew != null)
                    fmMessageDetailNew.onActivityResult(requestCode, resultCode, data);

            } else if (requestCode == 902 || requestCode == 903 || requestCode == 906) {
                Fragment fragmentMap = (Fragment) fragmentManager.findFragmentByTag("fragment_map");
                if (fragmentMap != null)
                    fragmentMap.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 904 || requestCode == 905 || requestCode == 907
                    || requestCode == 908 || requestCode == 909 || requestCode == 910) {
                Fragment fmCreateRecord = (Fragment) fragmentManager.findFragmentByTag("fragment_create_record");
                if (fmCreateRecord != null) {
                    fmCreateRecord.onActivityResult(requestCode, resultCode, data);
                }
            } else if (requestCode == 102 && resultCode == RESULT_OK) {
                onSelfiePhotoTaken(resultCode, data);
            } else if (requestCode == 101 && resultCode == RESULT_OK) {
                onStorePhotoTaken(resultCode, data);
            } else if (requestCode == 2) {
                // The single-URI callback is answered once with null on failure or cancel, then
                // cleared so a later result cannot reach it again.
                if (mUploadMessage == null) {
                    return;
                }
                Uri result = null;
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        // No intent data means the picture went to mCapturedImageURI rather than
                        // being returned in the intent.
                        result = mCapturedImageURI;
                    } else {
                        try {
                            result = data.getData();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception: " + e);

                        }
                    }
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
                super.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 1 && mFilePathCallback != null) {
                Uri[] results = null;
                if (resultCode == RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                mFilePathCallback.onReceiveValue(results);
                mFilePathCallback = null;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 915 sends the owner photo and 916 the store photo on the same action, told apart by
     * "isOwner" and the extra key; other codes send nothing.
     */
    private void onCustomerPhotoTaken(int requestCode, String picturePath) {
        if (requestCode == 915) {
            Intent intent = new Intent("customerPictureTaken");
            intent.putExtra("isOwner", true);
            intent.putExtra("ownerPhotoLocal", picturePath);
            sendBroadcast(intent);
        } else if (requestCode == 916) {
            Intent intent = new Intent("customerPictureTaken");
            intent.putExtra("isOwner", false);
            intent.putExtra("storePhotoLocalNew", picturePath);
            sendBroadcast(intent);
        }
    }

    /**
     * Only called with RESULT_OK, so the RESULT_CANCELED checks below always pass. The camera-path
     * extra is kept only when the intent has no data URI; a URI overrides it, and with no intent
     * the path saved in AppHelper.mCurrentPhotoPath is used.
     */
    private void onStorePhotoTaken(int resultCode, final Intent data) {
        String photoPath = "";
        if (data != null) {
            photoPath = data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH");
        }
        if (data == null && AppHelper.mCurrentPhotoPath != null &&
                !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) {
            photoPath = AppHelper.mCurrentPhotoPath;
        } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
            photoPath = AppUtils.getRealPathFromURI(this, data.getData());
        }
        // No usable path: only an alert is shown and storePhoto is left unchanged.
        if (TextUtils.isEmpty(photoPath)) {
            DialogUtils.showAlertDialogOneButton(this,
                    AppHelper.getAppContext().getString(R.string.cannot_get_photo_local_path),
                    null, false);
        } else {
            // The upload callback reads this field, not the local variable, and clears it after
            // the server answers.
            storePhoto = photoPath;
            final CreateRecordFragment createRecordFragment = (CreateRecordFragment) getSupportFragmentManager()
                    .findFragmentByTag("fragment_create_record");
            // Online: compress on a worker thread, then upload. Offline: the fragment gets the
            // local path with a null url.
            if (AppHelper.isOnline()) {
                showWaiting();
                List<String> photos = new ArrayList<>();
                photos.add(storePhoto);
                IImageCompressTaskListener listener = new IImageCompressTaskListener() {
                    @Override
                    public void onComplete(final List<String> compressed) {
                        // A null or empty list from the compressor is reported as file not found;
                        // the dialog is posted to the UI thread.
                        if (compressed != null && !compressed.isEmpty()) {
                            CustomRequest.ReceiverAudioUrlFromServer receiverAudioUrlFromServer
                                    = new CustomRequest.ReceiverAudioUrlFromServer() {
                                @Override
                                public void onReceiveAudioUrl(String url, Map<String, Integer> videoList) {
                                    hideWaiting();
                                    if (AppUtils.isValidString(url) && createRecordFragment != null) {
                                        try {
                                            createRecordFragment.addingImageToList(url, true, storePhoto);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else
                                        Toast.makeText(MainActivity.this, getResources().getString(R.string.checkout_error), Toast.LENGTH_SHORT).show();
                                    storePhoto = null;
                                    // The compressed copies are deleted only after a server
                                    // answer, whether or not a url came back.
                                    FreeTextQuestionView.deletedPhotos(compressed);
                                }

                                @Override
                                public void onReceiveError(Exception e) {
                                    hideWaiting();
                                }
                            };
                            // The list holds just one photo, so only the first compressed file is
                            // uploaded.
                            CustomRequest.ExecuteUploadFileToPhpServer uploadFile = new CustomRequest.ExecuteUploadFileToPhpServer(receiverAudioUrlFromServer, compressed.get(0));
                            // Compression is off because the file already came from
                            // ImageCompressTask; the selfie path uploads the original file with
                            // the flag on.
                            uploadFile.setIsCompress(false);
                            uploadFile.execute();
                        } else {
                            runOnUiThread(() -> {
                                Dialog dialog = DialogUtils.showAlertDialogOneButton(MainActivity.this, getString(R.string.key_file_not_found));
                                if (dialog != null)
                                    dialog.show();
                                hideWaiting();
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        runOnUiThread(() -> {
                            Dialog dialog = DialogUtils.showAlertDialogOneButton(MainActivity.this, e.getMessage());
                            if (dialog != null)
                                dialog.show();
                            hideWaiting();
                        });
                    }
                };
                ImageCompressTask compressImageTask = new ImageCompressTask(MainActivity.this, photos, listener);
                // A new single-thread pool is created for each photo.
                ExecutorService submit = Executors.newFixedThreadPool(1);
                submit.execute(compressImageTask);
            } else {
                if (createRecordFragment != null)
                    createRecordFragment.addingImageToList(null, true, photoPath);
            }
        }
    }

    /**
     * Same path rules as onStorePhotoTaken, also only called with RESULT_OK, but the photo is
     * uploaded directly without ImageCompressTask.
     */
    private void onSelfiePhotoTaken(int resultCode, final Intent data) {
        String photoPath = "";
        if (data != null) {
            photoPath = data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH");
        }
        if (data == null && AppHelper.mCurrentPhotoPath != null &&
                !AppHelper.mCurrentPhotoPath.equals("") && resultCode != Activity.RESULT_CANCELED) {
            photoPath = AppHelper.mCurrentPhotoPath;
        } else if (data != null && data.getData() != null && resultCode != Activity.RESULT_CANCELED) {
            photoPath = AppUtils.getRealPathFromURI(this, data.getData());
        }
        if (TextUtils.isEmpty(photoPath)) {
            DialogUtils.showAlertDialogOneButton(this,
                    AppHelper.getAppContext().getString(R.string.cannot_get_photo_local_path),
                    null, false);
        } else {
            selfiePhoto = photoPath;
            final CreateRecordFragment createRecordFragment = (CreateRecordFragment) getSupportFragmentManager()
                    .findFragmentByTag("fragment_create_record");
            if (AppHelper.isOnline()) {
                showWaiting();
                CustomRequest.ReceiverAudioUrlFromServer receiverAudioUrlFromServer
                        = new CustomRequest.ReceiverAudioUrlFromServer() {
                    @Override
                    public void onReceiveAudioUrl(String url, Map<String, Integer> videoList) {
                        hideWaiting();
                        if (AppUtils.isValidString(url) && createRecordFragment != null) {

                            createRecordFragment.addingSelfFieImage(url, selfiePhoto);
                        } else
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.checkout_error), Toast.LENGTH_SHORT).show();
                        // Cleared after any server answer; an upload error leaves it set.
                        selfiePhoto = null;
                    }

                    @Override
                    public void onReceiveError(Exception e) {
                        hideWaiting();
                    }
                };
                CustomRequest.ExecuteUploadFileToPhpServer uploadFile = new CustomRequest.ExecuteUploadFileToPhpServer
                        (receiverAudioUrlFromServer, photoPath);
                uploadFile.setIsCompress(true);
                uploadFile.execute();
            } else {
                if (createRecordFragment != null)
                    createRecordFragment.addingSelfFieImage(null, photoPath);
            }
        }
    }

    /**
     * All four footer tabs pass a null url; this is safe only because their ids are never 0, the
     * one case that reads url.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTask:
            case R.id.rlEmail:
            case R.id.rlRecord:
            case R.id.rlChart:
                hideWaiting();
                footerClick(v.getId(), null);
                break;
        }
    }

    /**
     * Must run before footerClick or showTimeline, which use btnTask, btnChart and btnRecord
     * without null checks.
     */
    private void initFooter() {
        RelativeLayout rlTask = (RelativeLayout) findViewById(R.id.rlTask);
        rlEmail = (RelativeLayout) findViewById(R.id.rlEmail);
        RelativeLayout rlRecord = (RelativeLayout) findViewById(R.id.rlRecord);
        RelativeLayout rlChart = (RelativeLayout) findViewById(R.id.rlChart);
        btnTask = (Button) findViewById(R.id.btnTask);
        btnEmail = (ImageView) findViewById(R.id.btnEmail);
        btnRecord = (Button) findViewById(R.id.btnRecord);
        btnChart = (Button) findViewById(R.id.btnChart);

        rlTask.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        rlRecord.setOnClickListener(this);
        rlChart.setOnClickListener(this);
    }

    /**
     * Show or hide web view; the action bar is shown only while the web view is hidden.
     *
     * @param isShow true to show the web view
     */
    private void showHideWebView(Boolean isShow) {
        showHideActionBar(!isShow);
    }


    /**
     * Setup switch button receiver
     */
    private void setUpSwitchButtonReceiver() {
        // Only builds the filters and receivers; nothing in this method registers them.
        userOrStoreFragmentChange = new IntentFilter("userOrStoreFragmentChange");
        userOrStoreFragmentChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // fragmentId is set before changeBackIconOnTheTop in both receivers: 0 here, 1 for
                // a performance request. The attendance branch leaves it unchanged.
                if (intent.getBooleanExtra("isFromAttendantControl", false)) {
                    changeBackIconOnTheTopAttendanceControl();
                } else {
                    fragmentId = 0;
                    changeBackIconOnTheTop();
                }
            }
        };

        userPerformanceIntentFilter = new IntentFilter("onUserPerformanceRequest");
        userPerformanceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Offline requests are ignored and fragmentId keeps its value.
                if (AppHelper.isOnline()) {
                    fragmentId = 1;
                    changeBackIconOnTheTop();
                }
            }
        };

        commentIntentFilter = new IntentFilter("commentIntentFilter");
        commentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // Offline broadcasts are ignored. A calendar click opens attendance control, a
                // notification detail is turned into a CommentModel, and any other intent must
                // carry a ready "commentModel" extra.
                if (intent == null) return;
                if (AppHelper.isOnline()) {
                    if (intent.getBooleanExtra("isFromCalendarClicked", false)) {
                        String memberId = intent.getStringExtra("memberid");
                        isOpenAttendanceControlFromManager = intent.getBooleanExtra("isFromManager", false);
                        createAttendantControlFragment(memberId);
                    } else if (intent.getBooleanExtra("isFromNotificationDetailFragment", false)) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            NotiDetailDataModel notiDetailDataModel = (NotiDetailDataModel) extras.getSerializable("notiDetailDataModel");
                            if (notiDetailDataModel != null) {
                                // Sent only for text without an image, or an image with a
                                // non-empty url. For example, isImage true with an empty img_url
                                // is dropped, and content is not checked when isImage is true.
                                if ((!TextUtils.isEmpty(notiDetailDataModel.content) && !notiDetailDataModel.isImage) || //Text is enter
                                        (notiDetailDataModel.isImage && !TextUtils.isEmpty(notiDetailDataModel.img_url))) {//Image is choose
                                    CommentModel commentModel = new CommentModel();
                                    commentModel.isImage = notiDetailDataModel.isImage;
                                    commentModel.img_url = notiDetailDataModel.img_url;
                                    commentModel.content = notiDetailDataModel.content;
                                    // Only these four fields are carried over from the
                                    // notification model.
                                    commentModel.business_panellist_id = notiDetailDataModel.business_panellist_id;
                                    sendComment(commentModel);
                                }
                            }
                        }
                    } else {
                        Bundle extras = intent.getExtras();
                        if (extras == null) return;
                        CommentModel commentModel = (CommentModel) extras.getSerializable("commentModel");
                        if (commentModel == null) return;
                        if ((!TextUtils.isEmpty(commentModel.content) && !commentModel.isImage) || //Text is enter
                                (commentModel.isImage && !TextUtils.isEmpty(commentModel.img_url))) {//Image is choose
                            sendComment(commentModel);
                        }
                    }
                }

            }
        };
    }

    /**
     * Passing false never hides the bell; this method can only show it.
     */
    private void showNotificationInfo(boolean isShow, String numOfNoti) {
        if (isShow) {
            tv_num_of_noti.setText(numOfNoti);
            rl_noti_bell.setVisibility(View.VISIBLE);
        }
    }

    /**
     * init data
     */
    private void initData() {
        // Stays false unless the launching intent has the extra.
        isFromChatActivity = false;
        if (getIntent() != null && getIntent().hasExtra("isFromChatActivity")) {
            isFromChatActivity = getIntent().getBooleanExtra("isFromChatActivity", false);
        }
        surveyId = "";

        dbHelper = getDBHelper();
    }

    /**
     * Event click on bottom bar
     *
     * @param tabID Id of view clicked
     * @param url   Link url
     */
    public void footerClick(int tabID, String url) {

        // The chat tab does nothing unless the "on_socket" preference is "1"; a missing value
        // reads as "" and blocks it, so lnNavigation stays as it was.
        if (tabID == R.id.rlEmail) {
            if (!"1".equals(AppHelper.sp.getString("on_socket", ""))) {
                return;
            }
        }

        if (tabID == R.id.rlEmail) {
            boolean active = "1".equals(AppHelper.sp.getString("on_socket", ""));
        }

        switch (tabID) {
            case (R.id.rlEmail):
                navigation.setSelectedItemId(R.id.navigation_chat);
                if ("1".equals(AppHelper.sp.getString("on_socket", ""))) {
                    showMenuNoti();
                    if (!"1".equals(AppHelper.sp.getString("on_socket", ""))) {
                        DialogUtils.showAlertDialogOneButton(this, getString(R.string.key_service_temporary_not_avilable), null, true);
                    } else {
                        SocketIO.getInstance().connectAndLogin();
                        createFriendListFragment();
                        setButtonEmailResource(true);
                    }
                }
                // Only the task tab shows the switch button; every other tab hides it.
                showSwitchButton(false);

                break;
            case (R.id.rlChart):
                navigation.setSelectedItemId(R.id.navigation_performance);
                btnChart.setBackgroundResource(R.drawable.chart_active);
                showSwitchButton(false);
                break;

            case (R.id.rlTask):
                showMenuNoti();
                // The task item is selected only when "show_task_list" is "1", but the menu and
                // the switch button are updated either way.
                if ("1".equals(AppHelper.sp.getString("show_task_list", ""))) {
                    navigation.setSelectedItemId(R.id.navigation_task);

                }
                showSwitchButton(true);

                break;
            case (R.id.rlRecord):
                navigation.setSelectedItemId(R.id.navigation_timeline);
                showTimeline();
                showSwitchButton(false);

                break;
            // Case 0 needs a non-null url and compares it as an exact string. The Message url does
            // not change web view visibility.
            case 0:
                if (url.equals(AppConstant.URL + "/Performance")) {
                    showHideWebView(true);
                    btnChart.setBackgroundResource(R.drawable.chart_active);
                } else if (url.equals(AppConstant.URL + "/survey") || url.equals(AppConstant.URL_MAIN + "/Retail/Survey")) {
                    showHideWebView(true);
                    btnTask.setBackgroundResource(R.drawable.task_active);
                } else if (url.equals(AppConstant.URL + "/Message")) {
                    setButtonEmailResource(true);
                } else {
                    showHideWebView(true);
                }
                break;
            default:
                showHideWebView(true);
                break;
        }

        // Hidden after every tab that got past the chat check.
        lnNavigation.setVisibility(View.GONE);
    }

    /**
     * show timeline
     */
    private void showTimeline() {
        showMenuNoti();
        showHideWebView(false);
        btnTask.setBackgroundResource(R.drawable.task_inactive);
        btnRecord.setBackgroundResource(R.drawable.record_active);
    }

    /**
     * Needs fragmentManager to be set. The first call adds a back stack entry; later calls reuse
     * the existing fragment without adding another entry.
     */
    private void createNotificationFragment() {
        showHideWebView(false);
        handleHideAndShowSelectStore(true);
        if (fragmentManager.findFragmentByTag("fragment_notification") == null) {
            NotificationFragment fragment = new NotificationFragment();
            // commitAllowingStateLoss lets this run after state is saved, but the change can be
            // lost if the activity is restored.
            fragmentManager.beginTransaction().replace(R.id.content, fragment, "fragment_notification")
                    .addToBackStack("fragment_notification")
                    .commitAllowingStateLoss();
        } else {
            NotificationFragment fragment = (NotificationFragment) fragmentManager.findFragmentByTag("fragment_notification");
            if (fragment != null) {
                fragmentManager.beginTransaction().replace(R.id.content, fragment, "fragment_notification")
                        .commitAllowingStateLoss();
            }
        }
        strCurrentFragment = "fragment_notification";
        showDetailFragment(true);
    }
}
