/*
 * Shows the screen that closes a finished survey and decides what happens next. It fills the logo,
 * order details, an optional HTML end message and point totals from the launching intent, and
 * uploads the survey's recorded audio files. Uploads run one at a time through a PublishSubject:
 * each server callback pushes its outcome into the subject, whose handler records it and starts
 * the next file, and completing the subject saves any failed files for a later retry. Buttons then
 * close the flow, repeat the survey, open the next survey or show a consumer QR code. Most actions
 * read and replace the shared current task in DataSingletonHelper and settings in AppHelper.sp, so
 * clearing that state on close must come after everything that still needs it.
 */
package com.torraro.retail.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.database.bean.AudioModel;
import com.torraro.retail.event.CheckToUploadFailedAudioEvent;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.event.RefreshTimelineEvent;
import com.torraro.retail.fragment.commonMain.CheckOutAfterEndSurveyDialogFragment;
import com.torraro.retail.fragment.commonMain.UploadOffLineDataDialogFragment;
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.QRCodeConsumer;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.SquareImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.owner.torraro.R;

import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import timber.log.Timber;

/**
 * Every intent extra is read as optional: a missing one becomes null or false, and the matching
 * view stays hidden or shows empty text.
 */
public class EndActivity extends BaseActivity {
    private static final String TAG = EndActivity.class.getSimpleName();

    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.tvMessage)
    HtmlTextView tvMessage;

    @BindView(R.id.const_earned_blue)
    ConstraintLayout const_earned_blue;
    @BindView(R.id.tv_by_bank)
    TextView tv_by_bank;
    @BindView(R.id.tv_by_blue)
    TextView tv_by_blue;
    @BindView(R.id.tv_earned_blue)
    TextView tv_earned_blue;
    @BindView(R.id.tv_total_blue)
    TextView tv_total_blue;

    @BindView(R.id.tv_title_order_detail)
    TextView tv_title_order_detail;
    @BindView(R.id.tv_title_order_id)
    TextView tv_title_order_id;
    @BindView(R.id.tv_order_id)
    TextView tv_order_id;
    @BindView(R.id.tv_title_amount)
    TextView tv_title_amount;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.tv_delivery_on)
    TextView tv_delivery_on;
    @BindView(R.id.tv_title_delivery_on)
    TextView tv_title_delivery_on;

    @BindView(R.id.rl_qrcode)
    RelativeLayout rl_qrcode;

    @BindView(R.id.rl_repeat_survey)
    RelativeLayout rl_repeat_survey;

    @BindView(R.id.rl_next_survey)
    RelativeLayout rl_next_survey;

    /**
     * When true, closing skips the preference flags that startMain sets.
     */
    boolean isFromTaskListAfterCheckinActivity = false;
    /**
     * Maps question id to local audio file path; keys are sent as question_id and values name the
     * file to upload. The intent extra replaces this map and can be null.
     */
    private Map<String, String> mFilePath = new HashMap<>();
    /**
     * Question id to the audio path the server returned, filled as uploads succeed.
     */
    private Map<String, String> listSuccess = new HashMap<>();
    /**
     * Question id to local path for failed uploads; saved as a single retry record once the queue
     * completes.
     */
    private Map<String, String> listErr = new HashMap<>();
    /**
     * Carries upload outcomes, a JSONObject for a server response or a Throwable for a failure. A
     * PublishSubject only delivers to current subscribers, so it must be subscribed before the
     * first upload starts.
     */
    private PublishSubject<Object> publishSubject = PublishSubject.create();
    /**
     * Queue of keys still to upload; its head is the file currently being sent.
     */
    List<String> audioKeys = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of the screen; onCreate resets it to zero, and it
     * counts handled upload results for the progress log.
     */
    private static int uploadCounter = 0;
    /**
     * Cached base64 QR image, so later taps show it without another request.
     */
    private String qrCode;
    private static int TRY_SURVEY_RECORD_MAX_TIME = 5;
    private int trySurveyRecordingTime = 0;
    String businesspanelistid;
    private String total_amount, earned_blue, by_blue, total_blue, order_id, expected_delivery_date, unit, by_bank;
    /**
     * Timber tag used for the upload progress logs.
     */
    public static String UPLOAD_COUNTER = "COUNTER_AUDIO_FOR_EACH_SURVEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end);
        // Binding must come before initData, which already touches tvMessage.
        ButterKnife.bind(this);

        uploadCounter = 0;
        // initData sets tvMessage from the online state, but showOrHideOderId and handleEndMsg run
        // later and decide its final visibility.
        initData();

        // An empty "logo" preference falls back to the bundled logo drawable; otherwise Glide
        // loads the stored value.
        if (TextUtils.isEmpty(AppHelper.sp.getString("logo", "")))
            Glide.with(this).load(R.drawable.img_logo).fitCenter().into(ivLogo);
        else
            Glide.with(this).load(AppHelper.sp.getString("logo", "")).into(ivLogo);

        String end_msg = null;
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                isFromTaskListAfterCheckinActivity
                        = bundle.getBoolean("isFromTaskListAfterCheckinActivity", false);
                businesspanelistid = bundle.getString("businesspanelist_id");

                // getSerializable returns null when the extra is absent; uploadOnlineAudio checks
                // for that before uploading.
                mFilePath = (HashMap<String, String>) bundle.getSerializable("audioFilePath");
                order_id = bundle.getString("order_id");
                total_amount = bundle.getString("total_amount");
                earned_blue = bundle.getString("earned_blue");
                by_bank = bundle.getString("by_bank");
                by_blue = bundle.getString("by_blue");
                total_blue = bundle.getString("total_blue");
                expected_delivery_date = bundle.getString("ex_date");
                unit = bundle.getString("unit");
                end_msg = bundle.getString("end_msg");
            }
        }

        try {
            // Repeat is offered only when repeat_survey is exactly "1", and next survey only when
            // the list has at least one entry. If the current task is null, the exception is
            // logged and both views keep their layout visibility.
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.repeat_survey != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.repeat_survey.equals("1"))
                rl_repeat_survey.setVisibility(View.VISIBLE);
            else
                rl_repeat_survey.setVisibility(View.GONE);
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.next_survey != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.next_survey.size() > 0)
                rl_next_survey.setVisibility(View.VISIBLE);
            else
                rl_next_survey.setVisibility(View.GONE);
        } catch (Exception ex) {
            Log.e(TAG, "Exception " + ex);
        }

        try {
            // The QR button needs invite_consumer "1"; any exception, such as a null current task,
            // hides it.
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.invite_consumer != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.invite_consumer.equals("1"))
                rl_qrcode.setVisibility(View.VISIBLE);
            else
                rl_qrcode.setVisibility(View.GONE);
        } catch (Exception ex) {
            Log.e(TAG, "Exception " + ex);
            rl_qrcode.setVisibility(View.GONE);
        }

        // Must run after the extras are read, since it uploads the paths loaded into mFilePath.
        uploadOnlineAudio();

        showOrHideOderId();

        // handleEndMsg runs last, so a non-empty end message replaces the order-placed text and
        // shows tvMessage even when no order details are shown.
        handleEndMsg(end_msg);

        // Point totals appear only when blue is in use, the current task exists, its delivery_type
        // is "1" and showing blue points is enabled.
        if (AppHelper.isUseBlue() && DataSingletonHelper.getInstance().currentTaskQuestionModel != null && "1".equals(DataSingletonHelper.getInstance().currentTaskQuestionModel.delivery_type) && AppHelper.isShowBluePoint())
            initBlue();
    }

    /**
     * A null or empty message changes nothing, leaving tvMessage as showOrHideOderId set it.
     */
    private void handleEndMsg(String end_msg) {
        if (!TextUtils.isEmpty(end_msg)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setHtml(end_msg);
        }
    }

    /**
     * Dismisses any dialog already shown under the same tag, so only one checkout dialog is on
     * screen; the listener is handed to the new dialog fragment.
     */
    private void showCheckOutDialog(UploadOffLineDataDialogFragment.UploadOffLineDataDialogListener listener) {
        FragmentManager fm = getSupportFragmentManager();
        String TAG = "CHECK_OUT_DIALOG";
        DialogFragment prev = (DialogFragment) fm.findFragmentByTag(TAG);
        if (prev != null)
            prev.dismiss();
        DialogFragment dialog;
        dialog = CheckOutAfterEndSurveyDialogFragment.instance(listener);
        if (!dialog.isAdded())
            dialog.show(fm, TAG);
    }

    @SuppressLint("SetTextI18n")
    private void showOrHideOderId() {
        // Each detail value and its title are shown only when the value is non-empty. For example,
        // order_id "A1" with an empty date and amount shows just the order id pair.
        boolean isShowOrderId = false;
        tv_order_id.setText(order_id);
        if (!TextUtils.isEmpty(order_id)) {
            isShowOrderId = true;
        }
        tv_order_id.setVisibility(isShowOrderId ? View.VISIBLE : View.GONE);
        tv_title_order_id.setVisibility(isShowOrderId ? View.VISIBLE : View.GONE);

        boolean isShowDeliveryOn = false;
        tv_delivery_on.setText(expected_delivery_date);
        if (!TextUtils.isEmpty(expected_delivery_date)) {
            isShowDeliveryOn = true;
        }
        tv_delivery_on.setVisibility(isShowDeliveryOn ? View.VISIBLE : View.GONE);
        tv_title_delivery_on.setVisibility(isShowDeliveryOn ? View.VISIBLE : View.GONE);

        boolean isShowAmount = false;
        // The text is set even when total_amount is null (it would read "null " plus the unit),
        // but the pair stays hidden because visibility tests total_amount alone.
        tv_amount.setText(total_amount + " " + unit);
        if (!TextUtils.isEmpty(total_amount)) {
            isShowAmount = true;
        }
        tv_amount.setVisibility(isShowAmount ? View.VISIBLE : View.GONE);
        tv_title_amount.setVisibility(isShowAmount ? View.VISIBLE : View.GONE);

        // If any detail is shown, the header appears and tvMessage switches to the order-placed
        // string; if none is shown, tvMessage is hidden here.
        boolean show = false;
        if (isShowOrderId || isShowDeliveryOn || isShowAmount)
            show = true;
        tv_title_order_detail.setVisibility(show ? View.VISIBLE : View.GONE);
        tvMessage.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            tvMessage.setHtml(R.string.key_order_has_been_placed);
        }
    }

    private void initData() {
        // Clearing qrCode makes the first QR tap on this screen request a fresh image.
        qrCode = null;
        tvMessage.setVisibility(AppHelper.isOnline() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.iv_close)
    public void onCloseButtonClick() {
        // Offers checkout first only when checkout-after-finish is set, the user counts as checked
        // in, and the "enable_gps" preference is "1", where a missing preference also counts as
        // "1". The dialog listener ignores its argument and just closes.
        if (SurveyQuestionSingleton.getInstance().isCheckOutAfterFinish() && isCheckIn() && "1".equals(AppHelper.sp.getString("enable_gps", "1"))) {
            showCheckOutDialog(z -> closeEndSurvey());
        } else {
            closeEndSurvey();
        }
    }

    /**
     * Sets the return flags unless this screen was launched from the after-check-in task list,
     * then clears the shared task state and finishes. It then posts events so other screens reload
     * data, drop timed-out offline tasks, refresh the timeline and retry failed audio.
     */
    private void closeEndSurvey() {
        if (!isFromTaskListAfterCheckinActivity) startMain();

        resetStaticVariable();
        finish();

        EventBus.getDefault().post(new DataUpdateEvent());

        MessageEvent messageEvent = new MessageEvent();

        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.DELETED_OFFLINE_TASK_BY_TIMER;
        EventBus.getDefault().post(messageEvent);
        // A new event object is used so the one already posted is not altered.
        messageEvent = new MessageEvent();
        // The task list reload is skipped while isPreventTaskList is set.
        if (!DataSingletonHelper.getInstance().isPreventTaskList) {
            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT;
            EventBus.getDefault().post(messageEvent);
        }
        EventBus.getDefault().post(new RefreshTimelineEvent());
        EventBus.getDefault().post(new CheckToUploadFailedAudioEvent());
    }

    @OnClick(R.id.rl_repeat_survey)
    public void onRepeatButtonClick() {
        String mSurveyID = "";
        // With no current task the id stays empty; deleteQuestion still runs with it, and online
        // nothing is opened.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null)
            mSurveyID = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;

        // Stored answers for the survey are deleted before it is reopened, online or offline.
        AppHelper.dbHelper.deleteQuestion(mSurveyID);
        if (AppHelper.isOnline()) {
            if (!mSurveyID.isEmpty())
                openSurveyOnline(mSurveyID);
        } else {
            openSurveyOffline();
        }
    }

    /**
     * Reopens the current survey from the in-memory model by clearing its previous answers, then
     * starts SurveyQuestionActivity in offline mode. This activity finishes in every case,
     * including when there are no questions or an exception is logged.
     */
    private void openSurveyOffline() {
        try {
            Intent intent = new Intent(this, SurveyQuestionActivity.class);
            Bundle bundleTemp = new Bundle();
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size() > 0) {
                for (int i = 0; i < DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size(); i++) {
                    QuestionModel questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(i);
                    if (questionModel != null) {
                        // Answers are cleared by question type: type "1" with input type "100"
                        // nulls each answer's number, and type "2" nulls anserValues.
                        if ("1".equals(questionModel.getType())) {
                            if (questionModel.inputtype.equals("100")) {
                                if (questionModel.lstAnswer != null && questionModel.lstAnswer.size() > 0)
                                    for (int j = 0; j < questionModel.lstAnswer.size(); j++)
                                        questionModel.lstAnswer.get(j).number = null;
                            }
                        } else if ("2".equals(questionModel.getType())) {
                            questionModel.anserValues = null;
                        }
                        // Product questions (show "4" or "5") also drop their chosen items and
                        // reset every product to zero units at its initial price.
                        if ("4".equals(questionModel.show) || "5".equals(questionModel.show)) {
                            questionModel.chosenItems = null;
                            for (SubCategoryChild subCategoryChild : questionModel.getListProducts()) {
                                subCategoryChild.unit = 0;
                                subCategoryChild.price_gross = subCategoryChild.init_price;
                            }
                        }
                    }
                }
                // The survey restarts from the model's questionModel; recordIdOffline is passed as
                // -10, and tasklistsurveyid identifies the survey.
                DataSingletonHelper.getInstance().currentQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel;
                bundleTemp.putBoolean("isDoingTaskOffline", true);
                bundleTemp.putLong("recordIdOffline", -10);
                bundleTemp.putString("tasklistsurveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
                intent.putExtras(bundleTemp);
                startActivity(intent);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception " + ex);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, including the optional checkout dialog.
        onCloseButtonClick();
    }

    /**
     * Afterwards, code reading the current task, question, ids or past check-in date from
     * DataSingletonHelper gets null, so this must run after anything that still needs them.
     */
    public void resetStaticVariable() {
        DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = null;
        DataSingletonHelper.getInstance().currentTaskQuestionModel = null;
        DataSingletonHelper.getInstance().currentQuestionModel = null;
        DataSingletonHelper.getInstance().rd_id = null;
        DataSingletonHelper.getInstance().storeLocationId = null;
        DataSingletonHelper.getInstance().recordId = null;
        DataSingletonHelper.getInstance().currentSurveyId = null;
        DataSingletonHelper.getInstance().pastDateSelectedInCheckin = null;
    }

    /**
     * Builds the TaskDetail request from saved preferences. storelocationid and record_id fall
     * back to "0" when empty, and client_time is sent only when stored, converted by
     * AppUtils.setTimeToDate.
     */
    private void openSurveyOnline(String surveyID) {
        try {
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("surveyid", surveyID);
            if (!AppHelper.sp.getString("storelocationid", "").equals(""))
                requestParams.put("storelocationid", AppHelper.sp.getString("storelocationid", ""));
            else
                requestParams.put("storelocationid", "0");

            if (!AppHelper.sp.getString("record_id", "").equals(""))
                requestParams.put("record_id", AppHelper.sp.getString("record_id", ""));
            else
                requestParams.put("record_id", "0");

            if (!AppHelper.sp.getString("client_time", "").equals(""))
                requestParams.put("client_time", AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", "")));

            // rd_id is forced to "0" both in the request and in preferences, and panelistid falls
            // back to "0" when no user id is saved.
            requestParams.put("rd_id", "0");
            AppHelper.sp.edit().putString("rd_id", "0").apply();
            requestParams.put("panelistid", AppHelper.sp.getString("userid", "0"));

            getTaskDetail(requestParams);
        } catch (Exception ex) {
        }
    }

    /**
     * Keeps the waiting view up until the response arrives. A response that requires completing
     * e-learning shows that message instead of opening the survey, a normal one is parsed on the
     * UI thread, and a failure finishes this activity.
     */
    private void getTaskDetail(Map<String, String> requestParams) {
        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost(
                "/retail/TaskDetail", requestParams, new BaseObserver<String>(true) {
                    @Override
                    public void onSuccess(JSONObject jsonBase, String jsonBean) {
                        if (KotlinHelper.Companion.isRequiredCompleteELearning(jsonBase)) {
                            hideWaiting();
                            showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(jsonBase, EndActivity.this));
                        } else {
                            hideWaiting();
                            runOnUiThread(() -> {
                                getTaskDetailSuccess(jsonBase);
                            });
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        hideWaiting();
                        runOnUiThread(() -> {
                            finish();
                        });
                    }
                }
        );
    }

    private void getTaskDetailSuccess(JSONObject response) {
        // The response may arrive after the activity started closing, and this method shows
        // dialogs and starts activities.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(response.toString());
        // Result 0 means no task was returned; the server's message is shown and the user stays on
        // this screen.
        if (taskQuestionModel.questionModel.result == 0) {
            GeneralHelper.showAlertDialog(this, getResources().getString(R.string.key_cannot_get_task),
                    "" + taskQuestionModel.questionModel.message);
        } else {
            // All three shared fields point to the new task, so SurveyQuestionActivity starts from
            // it.
            DataSingletonHelper.getInstance().currentQuestionModel = taskQuestionModel.questionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
            DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;
            Intent intent = new Intent(this, SurveyQuestionActivity.class);
            Bundle bundleTemp = new Bundle();
            bundleTemp.putBoolean("isOpenSurveyOnline", true);
            intent.putExtras(bundleTemp);
            startActivity(intent);
            finish();
        }
    }

    private void uploadOnlineAudio() {
        // Logs how many files are pushed and for which business panelist before anything is sent.
        AppHelper.loggingUserAction("PUSH_AUDIO_TO_SERVER===> "
                + (mFilePath == null ? "mFilePath -> NULL" : "FilePath ->" + mFilePath.size())
                + " " + (DataSingletonHelper.getInstance().currentTaskQuestionModel != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid : "businesspanelistid --> NULL"));
        // For a non-empty map, the subject is subscribed first and only then is the first upload
        // started.
        if (mFilePath != null && !mFilePath.isEmpty()) {
            showWaiting();

            // Every outcome advances the queue: a success records the server's audio path, a
            // failure with a message records the local path for retry, and any other item just
            // moves on.
            publishSubject.doOnNext(response -> {
                if (response instanceof JSONObject) {
                    Log.e(TAG, "doOnNext success:" + response);
                    JSONObject object = (JSONObject) response;
                    String sync_bundle_question_id = object.optString("sync_bundle_question_id");
                    String sync_bundle_audio_path = object.optString("audio");
                    listSuccess.put(sync_bundle_question_id, sync_bundle_audio_path);
                    uploadNextAudio(mFilePath, true);
                } else if (response instanceof Throwable) {
                    Timber.tag(UPLOAD_COUNTER).d("Error --> " + response.toString());
                    String errorText = ((Throwable) response).getMessage();
                    if (!TextUtils.isEmpty(errorText)) {
                        // The failure message is the JSON built in getObserverBase's onFailure,
                        // holding both the question id and the local path.
                        JSONObject jsonObject = new JSONObject(errorText);
                        listErr.put(jsonObject.getString("sync_bundle_question_id"), jsonObject.getString("sync_bundle_audio_path"));
                    }
                    uploadNextAudio(mFilePath, true);
                } else {
                    uploadNextAudio(mFilePath, true);
                }
            }).doAfterNext(response -> {
                // Runs after doOnNext has already started the next upload, so the logged count is
                // results handled so far, e.g. "1 / 3" after the first of three files.
                EndActivity.addOne();
                int size = mFilePath.size();
                Timber.tag(UPLOAD_COUNTER).d(uploadCounter + " / " + size);
            }).doFinally(() -> {
                // failed uploads are stored for a later retry
                if (listErr.size() > 0) {
                    // Reached once the subject completes, after the last key is handled. All
                    // failed files go into one AudioModel, tagged with the survey and business
                    // panelist ids when a current task still exists.
                    AudioModel audioModel = new AudioModel();
                    audioModel.setJsonAudioFilePath(listErr);
                    if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
                        audioModel.setBusinessPaneListId(DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid);
                        audioModel.setSurveyId(DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
                    }
                    AppHelper.dbHelper.insertAudioRetry(audioModel);
                }
                // Closes the waiting view shown when the uploads started.
                hideWaiting();
            }).subscribe();
            uploadAudioOneByOne(mFilePath);
        }
    }

    /**
     * Copies the keys into the queue in the map's iteration order. It passes false because nothing
     * has been uploaded yet, so the first key must stay.
     */
    private void uploadAudioOneByOne(Map<String, String> mFilePath) {
        this.audioKeys.clear();
        for (Map.Entry<String, String> item : mFilePath.entrySet()) {
            this.audioKeys.add(item.getKey());
        }
        this.uploadNextAudio(mFilePath, false);
    }

    /**
     * Drops the key that just finished and uploads the next one; an empty queue completes
     * publishSubject, which saves the retry record and hides the waiting view. For keys [q1, q2]:
     * the false call uploads q1, its result removes q1 and uploads q2, and q2's result empties the
     * queue and completes.
     */
    private void uploadNextAudio(Map<String, String> mFilePath, boolean needRemoveFirstItem) {
        if (needRemoveFirstItem && audioKeys.size() > 0) {
            this.audioKeys.remove(0);
        }
        if (this.audioKeys.size() > 0) {
            String key = audioKeys.get(0);
            String value = mFilePath.get(key);
            uploadAudio(key, value);
        } else {
            this.publishSubject.onComplete();
        }
    }

    private void uploadAudio(String key, String value) {
        pushAudioToServer(value, key, getObserverBase(key, value));
    }

    /**
     * Synchronized on the class because the counter is static.
     */
    private static synchronized int addOne() {
        return ++uploadCounter;
    }

    /**
     * Turns one upload's callbacks into publishSubject items, tagging a response with its question
     * id so doOnNext can key its maps.
     */
    private BaseObserver<String> getObserverBase(String key, String value) {
        return new BaseObserver<String>(false) {

            @Override
            public void onSuccess(JSONObject jsonBase, String jsonBean) {
                try {
                    jsonBase = jsonBase.put("sync_bundle_question_id", key);
                    publishSubject.onNext(jsonBase);

                    // The local file is deleted only when the server reports result 1; any other
                    // successful response still advances the queue but keeps the file.
                    if (jsonBase.has("result") && jsonBase.optInt("result") == 1) {
                        deleteSuccessAudio(value);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    publishSubject.onNext(new Throwable(value));
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                try {
                    // The failure is sent as a Throwable whose message is JSON, which doOnNext
                    // parses back into listErr.
                    publishSubject.onNext(new Throwable(
                            new JSONObject()
                                    .put("sync_bundle_audio_path", value)
                                    .put("sync_bundle_question_id", key)
                                    .toString()
                    ));
                    AnalyticsTrackers.logEvent("audio_upload_failed");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends one file with the survey and business panelist ids taken from the current task.
     */
    private void pushAudioToServer(String audioFilePath, String key, BaseObserver<String> observerBase) {
        try {
            AppHelper.loggingUserAction("PUSH_AUDIO_TO_SERVER===> "
                    + audioFilePath);

            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("surveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
            requestParams.put("businesspanelist_id", DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid);
            if (key != null)
                requestParams.put("question_id", key);
            // audio_index is the file's 1-based position. For example, with 3 files and 2 keys
            // still queued (including this one), it is "2/3".
            String audioIndexes = (mFilePath.size() - audioKeys.size() + 1) + "/" + mFilePath.size();
            Timber.d("AUDIO_INDEX: " + audioIndexes);
            requestParams.put("audio_index", audioIndexes);
            requestParams.put("file_name", AudioRecordFragment.Companion.getFileNameFromAudioPath(audioFilePath));
            HttpRetrofitClientBase.getInstance().executeAudioUpload("/retail/FileUploadAudio", requestParams, new File(audioFilePath), observerBase);
        } catch (Exception ex) {
            ex.printStackTrace();
            observerBase.onFailure(ex, ex.getMessage());
        }
    }

    /**
     * Only sets preference flags that are read elsewhere; it starts no activity.
     */
    private void startMain() {
        AppHelper.sp.edit().putBoolean("isFromEndActivity", true).apply();
        AppHelper.sp.edit().putBoolean("isFinishTask", false).apply();
    }

    /**
     * v is the local path of the file just uploaded.
     */
    private void deleteSuccessAudio(String v) {
        File file = new File(v);
        AppUtils.deleteFileExist(file);
    }

    @OnClick(R.id.rl_qrcode)
    public void rlQRCodeClicked() {
        // A cached image is shown directly; otherwise the image is fetched first.
        if (qrCode != null) showQRImage(qrCode);
        else requestQRCode();
    }

    private void requestQRCode() {
        // Needs a current task; without one, nothing is requested and no waiting view appears.
        TaskQuestionModel taskQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel;
        if (taskQuestionModel != null) {
            showWaiting();
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("businesspanelist_id", taskQuestionModel.businesspanelistid);
            requestParams.put("surveyid", taskQuestionModel.surveyid);
            HttpRetrofitClientBase.getInstance().executePost(
                    "/retail/QRCodeConsumer", requestParams, new BaseObserver<String>(true) {
                        @Override
                        public void onSuccess(JSONObject jsonBase, String jsonBean) {
                            hideWaiting();
                            QRCodeConsumer qrCodeConsumer = new Gson().fromJson(jsonBean, QRCodeConsumer.class);
                            if (qrCodeConsumer != null) {
                                runOnUiThread(() -> {
                                    showQRImage(qrCodeConsumer.getQrcodeImage());
                                    // Cached so later taps skip the request.
                                    qrCode = qrCodeConsumer.getQrcodeImage();
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, String errorMsg) {
                            hideWaiting();
                        }
                    }
            );
        }
    }

    /**
     * The dialog is not cancelable, so only the rlClose view dismisses it. The base64 string is
     * decoded into a bitmap after the dialog is shown.
     */
    private void showQRImage(String image) {
        if (image == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View dialogView = inflater.inflate(R.layout.dialog_qrcode, null);
            AppCompatImageView ivQRCode = (SquareImageView) dialogView.findViewById(R.id.iv_qr_code);
            RelativeLayout rlCloseCardQR = dialogView.findViewById(R.id.rlClose);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A dim amount of 0 leaves the screen behind the dialog undimmed.
                dialog.getWindow().setDimAmount(0f);
            }
            dialog.show();

            rlCloseCardQR.setOnClickListener(v -> dialog.dismiss());

            byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            ivQRCode.setImageBitmap(decodedByte);
        }
    }

    @OnClick(R.id.rl_next_survey)
    public void rlNextSurveyClicked() {
        // Same checkout gate as closing; refreshTaskList runs only on the path without the dialog.
        if (SurveyQuestionSingleton.getInstance().isCheckOutAfterFinish() && isCheckIn() && "1".equals(AppHelper.sp.getString("enable_gps", "1"))) {
            showCheckOutDialog(z -> goToNextSurvey());
        } else {
            goToNextSurvey();
            CheckInHelper.Companion.refreshTaskList();
        }
    }

    /**
     * Deletes the current survey's stored answers, then dispatches on the verification type of a
     * single next survey. Customer type does nothing, e-learning opens only online, and news opens
     * online or from offline data. Any other type with a valid id opens the survey online, or the
     * task list offline.
     */
    private void goToNextSurvey() {
        AppHelper.dbHelper.deleteQuestion(DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel.next_survey != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.next_survey.size() == 1) {
            NextSurvey nextSurvey = DataSingletonHelper.getInstance().currentTaskQuestionModel.next_survey.get(0);
            if (nextSurvey != null) {
                if (isCustomerVerificationType(nextSurvey)) {
                    // customer verification surveys are not opened from here
                } else if (isElearningVerificationType(nextSurvey)) {
                    if (AppHelper.isOnline()) {
                        AppUtils.openElearning(EndActivity.this, nextSurvey);
                    }
                } else if (isNewsMessageVerificationType(nextSurvey)) {
                    if (AppHelper.isOnline()) AppUtils.openNewsActivity(this, nextSurvey.getSurveyid(), true, null);
                    else {
                        AppUtils.openTaskListNewsOffline(EndActivity.this, nextSurvey.getSurveyid(), null);
                    }
                } else {
                    if (AppUtils.isValideId(nextSurvey.getSurveyid())) {
                        // The next survey's stored answers are also deleted, so it starts empty.
                        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
                        AppHelper.dbHelper.deleteQuestion(nextSurvey.getSurveyid());
                        if (AppHelper.isOnline()) {
                            openSurveyOnline(nextSurvey.getSurveyid());
                        } else {
                            String storeLocationId = getCurrentStoreLocationId();
                            startTaskListAfterCheckinActivity(storeLocationId, AppHelper.sp.getString("record_id", ""),
                                    DataSingletonHelper.getInstance().currentTaskQuestionModel.next_survey);
                        }
                    }
                }
            }
        } else if (DataSingletonHelper.getInstance().currentTaskQuestionModel.next_survey != null && DataSingletonHelper.getInstance().currentTaskQuestionModel.next_survey.size() > 1) {
            String storeLocationId = getCurrentStoreLocationId();
            startTaskListAfterCheckinActivity(storeLocationId, AppHelper.sp.getString("record_id", ""),
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.next_survey);
        }
    }

    /**
     * Offline, entries with verification type "9" (the e-learning type) are removed from the
     * passed list itself, which at both call sites is the current task's next_survey. The cast
     * requires that list to be an ArrayList of Parcelable items, and recordIdOffline is passed as
     * -10.
     */
    private void startTaskListAfterCheckinActivity(String storelocationid, String recordId, List<NextSurvey> nextSurveyList) {
        if (!AppHelper.isOnline()) {
            Iterator<NextSurvey> iterator = nextSurveyList.iterator();
            while (iterator.hasNext()) {
                NextSurvey nextSurvey = iterator.next();
                if (nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("9"))
                    iterator.remove();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("storelocationid", storelocationid);
        bundle.putString("record_id", recordId);
        bundle.putLong("recordIdOffline", -10);
        bundle.putParcelableArrayList("nextSurveys", (ArrayList<? extends Parcelable>) nextSurveyList);

        Intent intent = new Intent(this, TaskListAfterCheckinActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Offline always counts as checked in. Online, it reads the saved check-in JSON for the
     * current user and returns true only when storelocationid and record_id are both non-empty and
     * not "0". For example, {"storelocationid":"12","record_id":"0"} gives false; a missing key
     * throws JSONException, which is caught and also gives false.
     */
    private boolean isCheckIn() {
        if (!AppHelper.isOnline()) {
            return true;
        }
        String checkinJson = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid",""),"");
        if(!TextUtils.isEmpty(checkinJson)){
            try {
                JSONObject jsonObject = new JSONObject(checkinJson);
                String storeId = jsonObject.getString("storelocationid");
                String recordId = jsonObject.getString("record_id");
                if(!TextUtils.isEmpty(storeId)
                        && !"0".equals(storeId)
                        && !TextUtils.isEmpty(recordId)
                        && !"0".equals(recordId)) return true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The texts come straight from the extras; a null value shows as empty text.
     */
    private void initBlue() {
        const_earned_blue.setVisibility(View.VISIBLE);

        tv_by_bank.setText(by_bank);
        tv_by_blue.setText(by_blue);
        tv_earned_blue.setText(earned_blue);
        tv_total_blue.setText(total_blue);
    }

    private boolean isCustomerVerificationType(NextSurvey nextSurvey) {
        return nextSurvey != null && nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("551"); // 551 verificationtype for customer
    }

    private boolean isElearningVerificationType(NextSurvey nextSurvey) {
        return nextSurvey != null && nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("9"); // 9 verificationtype for elearning
    }

    private boolean isNewsMessageVerificationType(NextSurvey nextSurvey) {
        return nextSurvey != null && nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("552"); // 552 verificationtype for News Message
    }

    /**
     * Delegates to CheckInHelper for the store location currently checked in.
     */
    private String getCurrentStoreLocationId() {
        String checkedInStoreLocationId = CheckInHelper.Companion.getCheckedInStoreLocationId();
        return checkedInStoreLocationId;
    }
}
