/*
 * Displays one news message and then lets the user go on to the survey that follows it. The
 * message either arrives in the intent, which sets offline mode and goes straight to setData, or
 * is fetched from the server by survey id in getNews, which calls setData when the response
 * arrives. setData fills the title, time, content, an attachment row and a pager of images plus
 * one video, and it shows the next-survey button when follow-ups exist. Network calls share one
 * waiting dialog through waitingFragment and the static isShowingWaiting flag. The next-survey
 * button routes to e-learning, another news screen, a survey opened online through TaskDetail or
 * offline from DataSingletonHelper, or a task list when several surveys follow.
 */
package com.torraro.retail.activities;

import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.NewsMessageViewPagerAdapter;
import com.torraro.retail.fragment.commonMain.WaitingFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.MessageModel;
import com.torraro.retail.models.NewsMessageViewPagerModel;
import com.torraro.retail.models.NextSurvey;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.gson.Gson;
import com.owner.torraro.BuildConfig;
import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewsActivity extends YouTubeBaseActivity {
    /**
     * Used only for the offline time label; for example, 5 March at 14:07 prints as "05-03 |
     * 14:07".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM | HH:mm", Locale.US);
    /**
     * Comes from the "messageModel" extra, or from the "message" object of the GetMessageTask
     * response. It stays null until that request succeeds, and setData and the click handlers all
     * read it.
     */
    private MessageModel messageModel;
    /**
     * Read only in getData, so it stays false in offline mode, and close() then simply finishes.
     */
    private boolean isFromPush;
    @BindView(R.id.ll_attachment)
    LinearLayout ll_attachment;
    /**
     * Shared scratch array holding the last split of the attachment path on '.'. setData,
     * onAttachmentClick and openFile each overwrite it.
     */
    private String[] s;
    @BindView(R.id.wv_attachment)
    WebView wv_attachment;
    @BindView(R.id.rl_webview_close)
    RelativeLayout rl_webview_close;
    /**
     * Stays null until an attachment tap sets it, and openFile does nothing while it is null.
     */
    private String fileName;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_attachment)
    ImageView iv_attachment;
    @BindView(R.id.iv_background)
    ImageView iv_background;
    @BindView(R.id.tv_attachment)
    TextView tv_attachment;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.txt_survey_title)
    TextView txt_survey_title;

    /**
     * Static, so one flag is shared by every NewsActivity instance. getData resets it to false, so
     * a newly opened online screen is not blocked by a flag another instance left set.
     */
    public static boolean isShowingWaiting;
    @BindView(R.id.view_pager)
    ViewPager pager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.rl_next_survey)
    RelativeLayout rl_next_survey;
    @BindView(R.id.rl_view_pager)
    RelativeLayout rl_view_pager;
    /**
     * True only when the message came in the intent. It selects the image loader, the time
     * formatting, how the Vimeo entry is resolved and whether an attachment is downloaded first.
     */
    private boolean isOffline;
    WaitingFragment waitingFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Binding must come before initView, because initView reads the bound pager.
        ButterKnife.bind(this);
        initView();
        messageModel = (MessageModel) getIntent().getSerializableExtra("messageModel");
        if (messageModel == null) {
            getData();
        } else {
            // Set before setData, which branches on it.
            isOffline = true;
            setData();
        }
    }

    /**
     * Changes the pager's existing layout params in place to half the screen height, for example
     * 1920 px gives 960 px.
     */
    private void initView() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams params_viewpager = pager.getLayoutParams();
        params_viewpager.height = displayMetrics.heightPixels / 2;
    }

    private void getData() {
        // A missing extra leaves surveyid null, and it is still sent as the request's "surveyid"
        // value.
        surveyid = getIntent().getStringExtra("surveyid");
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        // Only this extra decides whether the online background and time are shown; the message's
        // own image field is not used online.
        image= getIntent().getStringExtra("image");
        isShowingWaiting = false;
        // showWaiting replaces this instance with a fresh fragment on every show, so this one only
        // makes waitingFragment non-null before the first request.
        waitingFragment=WaitingFragment.waitingFragment();

        getNews();
        // The request is asynchronous, so this reset runs before any response is handled.
        fileName = null;
    }
    public void getNews() {
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyid);

        showWaiting();

        HttpRetrofitClientBase.getInstance().executePost(
                "/retail/GetMessageTask"
                , params
                , new BaseObserver<String>(true) {
                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        // On failure setData is never called, so the screen keeps its layout
                        // defaults.
                        hideWaiting();
                    }

                    @Override
                    public void onSuccess(final JSONObject response, final String rawJSON) {
                        // The views are touched here, so the dialog is hidden and the model parsed
                        // on the UI thread.
                        runOnUiThread(() -> {
                            hideWaiting();
                            Gson gson = new Gson();
                            // If "message" is missing or is not an object, messageModel stays null
                            // and setData does nothing.
                            if (response.has("message")) {
                                JSONObject jsC = response.optJSONObject("message");
                                if (jsC != null) {
                                    messageModel = gson.fromJson(jsC.toString(), MessageModel.class);
                                }
                            }
                            setData();
                        });
                    }
                });
    }
    private String image;
    private String surveyid;
    /**
     * Fills every view from messageModel. It builds the pager list from images plus at most one
     * video entry, and it decides visibility of the attachment row, pager, indicator and
     * next-survey area.
     */
    private void setData() {
        if (messageModel != null) {
            txt_survey_title.setText(messageModel.title);
            if (!isOffline) {

                // Online, the time label and background are set only when an image URL was passed
                // in the intent; otherwise tv_time keeps its layout text.
                if (image!=null) {
                    try {
                        tv_time.setText(messageModel.dateCreated);

                        Glide.with(this)
                                .load(image.trim()).centerCrop()
                                .into(iv_background);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }


            } else {
                // Offline, both the background and the time depend on the message having an image.
                // The date string is parsed by AppUtils.convertStrToDate and reformatted with
                // simpleDateFormat.
                if (messageModel.image != null) {
                    AppUtils.loadImageToImageView(this, iv_background, messageModel.image.trim(), false);
                    Calendar c = AppUtils.convertStrToDate(messageModel.dateCreated);
                    tv_time.setText(String.format("%s", simpleDateFormat.format(c.getTime())));
                }
            }

            tv_content.setText(messageModel.content);

            try {
                // Any exception while building the underlined label is logged, and the attachment
                // text is left unchanged.
                SpannableString content = new SpannableString(messageModel.attachmentName);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tv_attachment.setText(content);
            } catch (Exception e) {
                Log.e("NewsActivity", "Exception: " + e);
            }
            if (messageModel.attachment != null && !messageModel.attachment.equals("")) {
                // The icon depends on the text after the last '.': "files/report.v2.xlsx" splits
                // into [files/report, v2, xlsx] and shows the Excel icon. Unknown extensions, and
                // paths with no dot (where the whole path is the last piece), show the PDF icon.
                s = messageModel.attachment.split("\\.");
                ll_attachment.setVisibility(View.VISIBLE);
                extendsion = s[s.length - 1];
                switch (extendsion) {
                    case "doc":
                    case "docx":
                        iv_attachment.setImageResource(R.drawable.word);
                        break;
                    case "xls":
                    case "xlsx":
                        iv_attachment.setImageResource(R.drawable.excel);
                        break;
                    case "ppt":
                    case "pptx":
                        iv_attachment.setImageResource(R.drawable.powerpoint);
                        break;
                    default:
                        iv_attachment.setImageResource(R.drawable.pdf);
                        break;
                }
            } else {
                ll_attachment.setVisibility(View.GONE);
            }
            // Final because the Vimeo callback below captures this same list and appends to it
            // after this method has returned.
            final List<NewsMessageViewPagerModel> list = new ArrayList<>();
            if (messageModel.images != null && messageModel.images.length > 0) {
                for (int i = 0; i < messageModel.images.length; i++) {
                    // Null image entries are skipped, so the page count can be lower than
                    // images.length.
                    if (messageModel.images[i] != null) {
                        NewsMessageViewPagerModel newsMessageViewPagerModel = new NewsMessageViewPagerModel();
                        newsMessageViewPagerModel.url = messageModel.images[i].trim();
                        list.add(newsMessageViewPagerModel);
                    }
                }
            }
            final NewsMessageViewPagerAdapter newsMessageViewPagerAdapter = new NewsMessageViewPagerAdapter(this);
            newsMessageViewPagerAdapter.isOffline = isOffline;
            // A Vimeo link takes precedence, and a plain video is added only when there is no
            // Vimeo value.
            if (!TextUtils.isEmpty(messageModel.vimeo)) {
                if (isOffline) {
                    NewsMessageViewPagerModel newsMessageViewPagerModel = new NewsMessageViewPagerModel();
                    // Offline, the stored Vimeo value is used as the page URL without resolving
                    // it.
                    newsMessageViewPagerModel.url = messageModel.vimeo;
                    newsMessageViewPagerModel.isVimeo = true;
                    list.add(newsMessageViewPagerModel);
                } else {
                    // Online, the playable URL is resolved asynchronously with
                    // AppUtils.parseVimeoUrl. By then the code below has already shown the images,
                    // so this callback appends the video as the last page and sets the adapter
                    // again. On an empty URL or a failure the pager keeps the images only.
                    HttpRetrofitClientBase.getInstance().executeGetVimeo(messageModel.vimeo, new BaseObserver<String>(false) {

                        @Override
                        public void onSuccess(JSONObject response, final String rawJSON) {
                            String url = AppUtils.parseVimeoUrl(response);
                            if (!TextUtils.isEmpty(url)) {
                                NewsMessageViewPagerModel newsMessageViewPagerModel = new NewsMessageViewPagerModel();
                                newsMessageViewPagerModel.url = url;
                                newsMessageViewPagerModel.isVimeo = true;
                                list.add(newsMessageViewPagerModel);
                                runOnUiThread(() -> {
                                    // The pager is made visible here even when there were no
                                    // images, because the video alone is one page.
                                    rl_view_pager.setVisibility(View.VISIBLE);
                                    newsMessageViewPagerAdapter.setList(list);
                                    pager.setAdapter(newsMessageViewPagerAdapter);

                                    // The indicator is shown only for more than one page; for
                                    // example, one image plus the Vimeo video gives 2 pages.
                                    if (list.size() > 1) {
                                        indicator.setViewPager(pager);
                                        indicator.setVisibility(View.VISIBLE);
                                    } else {
                                        indicator.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, String errorMsg) {

                        }
                    });
                }
            } else if (!TextUtils.isEmpty(messageModel.video)) {
                NewsMessageViewPagerModel newsMessageViewPagerModel = new NewsMessageViewPagerModel();
                newsMessageViewPagerModel.url = messageModel.video;
                newsMessageViewPagerModel.isVideo = true;
                list.add(newsMessageViewPagerModel);
            }
            // With an online Vimeo link, this runs before the callback, so with no images the
            // pager starts hidden until the video arrives.
            if (list.size() > 0) {
                rl_view_pager.setVisibility(View.VISIBLE);
                newsMessageViewPagerAdapter.setList(list);
                pager.setAdapter(newsMessageViewPagerAdapter);

                if (list.size() > 1) {
                    indicator.setViewPager(pager);
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            } else {
                rl_view_pager.setVisibility(View.GONE);
            }
            // The next-survey area appears for one or more follow-ups, and rlNextSurvey decides
            // where the tap goes.
            if (messageModel.nextSurvey != null && messageModel.nextSurvey.size() > 0) {
                rl_next_survey.setVisibility(View.VISIBLE);
            } else {
                rl_next_survey.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Holds the last extension computed by setData, onAttachmentClick or openFile.
     */
    private String extendsion;

    /**
     * Returns early while the activity is finishing or destroyed, while a fragment is already
     * added, or while the shared flag is set. Each show then creates a new WaitingFragment under
     * the tag "waiting".
     */
    public void showWaiting() {
        if (isDestroyed() || isFinishing() || (waitingFragment != null && waitingFragment.isAdded()) || isShowingWaiting) {
            return;
        }
        isShowingWaiting = true;
        waitingFragment = WaitingFragment.waitingFragment();
        waitingFragment.show(getFragmentManager(), "waiting");
    }

    public void hideWaiting() {
        try {
            // The flag is cleared before dismissing, and any exception from dismiss is printed and
            // swallowed so a late network callback does not crash the screen.
            if (waitingFragment != null && isShowingWaiting) {
                isShowingWaiting = false;
                waitingFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Online, the file goes to AppUtils.downloadImage and fileName is recorded while the waiting
     * dialog stays shown; once the download manager has it, the dialog goes and it is opened.
     * Offline, the file is expected at AppUtils.storagePath/fileName and is opened at once.
     * fileName is the text after the last '/', e.g. "a/docs/plan.pdf" gives "plan.pdf".
     */
    @OnClick(R.id.tv_attachment)
    public void onAttachmentClick() {
        s = messageModel.attachment.split("\\.");
        if (messageModel.attachment != null && !messageModel.attachment.equals("")) {
            if (!isOffline) {
                showWaiting();
                ll_attachment.setVisibility(View.VISIBLE);

                extendsion = s[s.length - 1];
                AppUtils.downloadImage(this, messageModel.attachment);
                // The completion broadcast comes from the system download manager, another
                // process, so the receiver is registered as exported.
                registerReceiver(attachmentDownloaded, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);

                String[] fileNames = messageModel.attachment.split("/");
                // fileName is set right after the download is queued. The completion broadcast is
                // delivered later on the main thread, so openFile sees the value.
                fileName = fileNames[fileNames.length - 1];
            } else {

                ll_attachment.setVisibility(View.VISIBLE);

                extendsion = s[s.length - 1];
                String[] fileNames = messageModel.attachment.split("/");
                fileName = fileNames[fileNames.length - 1];

                openFile();
            }
        }
    }

    /** The download manager has the attachment that onAttachmentClick queued: as offline, it is opened. */
    private final BroadcastReceiver attachmentDownloaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering first makes the receiver one-shot: the first completion broadcast
            // after a tap opens the file, and a later tap registers it again.
            unregisterReceiver(this);
            hideWaiting();
            openFile();
        }
    };

    @OnClick(R.id.iviv_webview_close)
    public void iviv_webview_closeClick() {
        // Only hides the close overlay; the web view itself is left as it is.
        rl_webview_close.setVisibility(View.GONE);
    }

    @OnClick(R.id.iv_close)
    public void close() {
        // When opened from a push, MainQAndMeActivity is started before this screen finishes, so
        // leaving shows it.
        if (isFromPush) {
            Intent i = new Intent(this, MainQAndMeActivity.class);
            startActivity(i);
        }

        finish();
    }

    /**
     * Opens storagePath/fileName in another app through a FileProvider URI. The MIME type follows
     * the same extension mapping as the icon in setData, with PDF as the fallback. Any failure,
     * such as no app accepting the intent or the provider rejecting the path, shows an alert and a
     * toast instead of crashing.
     */
    private void openFile() {
        if (fileName != null) {
            try {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.addCategory(Intent.CATEGORY_DEFAULT);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                File file = new File(AppUtils.storagePath + "/" + fileName);
                // Another app may read the file only through a content URI that this app grants.
                Uri fileUri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", file);
                myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                s = messageModel.attachment.split("\\.");
                // With an empty attachment path no activity is started.
                if (!messageModel.attachment.equals("")) {
                    ll_attachment.setVisibility(View.VISIBLE);
                    extendsion = s[s.length - 1];
                    switch (extendsion) {
                        case "doc":
                        case "docx":
                            myIntent.setDataAndType(fileUri, "application/msword");
                            break;
                        case "xls":
                        case "xlsx":
                            myIntent.setDataAndType(fileUri, "application/vnd.ms-excel");
                            break;
                        case "ppt":
                        case "pptx":
                            myIntent.setDataAndType(fileUri, "application/vnd.ms-powerpoint");
                            break;
                        default:
                            myIntent.setDataAndType(fileUri, "application/pdf");
                            break;
                    }
                    startActivity(myIntent);
                }
            } catch (Exception e) {
                DialogUtils.showAlertDialogOneButton(this, getResources().getString(R.string.key_no_readable_app), null, true);
                Toast.makeText(NewsActivity.this, "You have no applications to open this file", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the close button, including the push path.
        close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered between onStart and onStop, so REQUEST_ERROR events show a dialog only while
        // this screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // Covers leaving the screen while a download is still pending, when the receiver is
            // still registered.
            unregisterReceiver(attachmentDownloaded);
        } catch (IllegalArgumentException e) {
            // Not registered, or already unregistered after the download completed.
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events with no type are ignored, and so is every type other than REQUEST_ERROR.
        if (event.messageEventEnum == null) {
            return;
        }
        if (event.messageEventEnum == MessageEvent.MessageEventEnum.REQUEST_ERROR) {
            DialogUtils.showAlertDialogOneButton(this, event.content, null, false);
        }
    }

    @OnClick(R.id.btn_next_survey)
    public void rlNextSurvey() {
        if (messageModel != null) {
            if (messageModel.nextSurvey != null && messageModel.nextSurvey.size() > 0) {
                if (messageModel.nextSurvey.size() == 1) {
                    openTask();
                } else {
                    startTaskListAfterCheckinActivity(AppHelper.sp.getString("storelocationid", ""), AppHelper.sp.getString("record_id", ""), messageModel.nextSurvey);
                }
            }
        }
    }

    /**
     * Only the first follow-up is used. Type "9" opens e-learning, and only when online; otherwise
     * nothing happens. Type "552" opens another news screen online or offline. Any other type
     * opens a survey, but only if AppUtils.isValideId accepts the id.
     */
    private void openTask() {
        NextSurvey nextSurvey = messageModel.nextSurvey.get(0);
        if (nextSurvey != null) {
            if (nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("9")) {
                if (AppHelper.isOnline()) {
                    AppUtils.openElearning(this, nextSurvey);
                }
            } else if ("552".equals(nextSurvey.getVerificationtype())) { // News
                if(AppHelper.isOnline()){
                    AppUtils.openNewsActivity(this, nextSurvey.getSurveyid(), true, null);
                } else {
                    AppUtils.openTaskListNewsOffline(this, nextSurvey.getSurveyid(), null);
                }
            } else if (AppUtils.isValideId(nextSurvey.getSurveyid())) {
                // The singleton is marked, and the locally stored questions for this survey are
                // deleted before the survey is fetched or rebuilt.
                SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
                AppHelper.dbHelper.deleteQuestion(nextSurvey.getSurveyid());
                if (AppHelper.isOnline()) {
                    openSurveyOnline(nextSurvey.getSurveyid());
                } else {
                    openSurveyOffline();
                }
            }
        }
    }

    /**
     * Builds the TaskDetail parameters. An empty or missing store location or record id is sent as
     * "0". client_time is added only when stored and is reformatted by AppUtils.setTimeToDate.
     * rd_id is always "0". panelistid falls back to "0" only when "userid" is absent, so a stored
     * empty string is sent as it is.
     */
    private void openSurveyOnline(String task_id) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("surveyid", task_id);
            if (!AppHelper.sp.getString("storelocationid", "").equals("")) {
                params.put("storelocationid", AppHelper.sp.getString("storelocationid", ""));
            } else {
                params.put("storelocationid", "0");
            }
            if (!AppHelper.sp.getString("record_id", "").equals("")) {
                params.put("record_id", AppHelper.sp.getString("record_id", ""));
            } else {
                params.put("record_id", "0");
            }

            if (!AppHelper.sp.getString("client_time", "").equals("")) {
                String client_time = AppHelper.sp.getString("client_time", "");
                String formattedClientTime = AppUtils.setTimeToDate(client_time);
                params.put("client_time", formattedClientTime);
            }

            params.put("rd_id", "0");
            params.put("panelistid", AppHelper.sp.getString("userid", "0"));

            getTaskDetail(params);
        } catch (Exception e) {
            Log.e("NewsActivity", "Exception: " + e);
        }
    }

    /**
     * If the response says e-learning must be completed first, a toast shows and the screen stays.
     * Otherwise the response is handled on the UI thread. A request failure finishes this screen.
     */
    private void getTaskDetail(Map<String, String> params) {
        showWaiting();
        HttpRetrofitClientBase.getInstance().executePost(
                "/retail/TaskDetail"
                , params
                , new BaseObserver<String>(true) {


                    @Override
                    public void onSuccess(final JSONObject response, final String rawJSON) {
                        if (KotlinHelper.Companion.isRequiredCompleteELearning(response)) {
                            hideWaiting();
                            Toast.makeText(NewsActivity.this, KotlinHelper.Companion.getRequiredCompleteElearningMessage(response, NewsActivity.this), Toast.LENGTH_LONG).show();
                        } else {
                            hideWaiting();
                            runOnUiThread(() -> getTaskDetailSuccess(response));
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {
                        hideWaiting();
                        runOnUiThread(() -> {
                            finish();
                        });

                    }
                });
    }

    /**
     * The response arrives asynchronously, so nothing is done once the screen is finishing or
     * destroyed. A result of 0 shows the server's message in an alert. Otherwise the parsed task
     * is stored in DataSingletonHelper, SurveyQuestionActivity is opened with isOpenSurveyOnline,
     * and this screen finishes.
     */
    private void getTaskDetailSuccess(JSONObject response) {
        if (!isFinishing() && !isDestroyed()) {
            TaskQuestionModel taskQuestionModel = ApiHelper.parseNextQuestion(response.toString());
            QuestionModel questionModel = taskQuestionModel.questionModel;

            if (questionModel.result == 0) {
                GeneralHelper.showAlertDialog(this, getResources().getString(R.string.key_cannot_get_task), "" + taskQuestionModel.questionModel.message);
            } else {
                DataSingletonHelper.getInstance().currentQuestionModel = questionModel;
                DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
                // The bundle field is given the same TaskQuestionModel object as
                // currentTaskQuestionModel.
                DataSingletonHelper.getInstance().currentTaskQuestionModelBundle = taskQuestionModel;
                Intent intent = new Intent(NewsActivity.this, SurveyQuestionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOpenSurveyOnline", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Rebuilds the survey from the task already held in DataSingletonHelper. Questions without a
     * summary have their earlier input cleared: type "1" with inputtype "100" loses each answer's
     * number, and type "2" loses anserValues. The other listed types and type "40" are left as
     * they are.
     */
    private void openSurveyOffline() {
        try {
            Intent intent = new Intent(NewsActivity.this, SurveyQuestionActivity.class);
            Bundle bundle = new Bundle();
            if (DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size() > 0) {
                for (int i = 0; i < DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.size(); i++) {
                    QuestionModel questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(i);
                    if (questionModel != null && questionModel.getType() != null && questionModel.summary == null) {
                        if (!questionModel.getType().equals("40")) {
                            if (questionModel.getType().equals("1")) {

                                if (questionModel.inputtype.equals("100")) {
                                    if (questionModel.lstAnswer != null && questionModel.lstAnswer.size() > 0) {
                                        for (int j = 0; j < questionModel.lstAnswer.size(); j++) {
                                            questionModel.lstAnswer.get(j).number = null;
                                        }
                                    }
                                }

                            } else if (questionModel.getType().equals("2")) {
                                questionModel.anserValues = null;
                            } else if (questionModel.getType().equals("3")) {

                            } else if (questionModel.getType().equals("6")) {

                            } else if (questionModel.getType().equals("7")) {

                            } else if (questionModel.getType().equals("8")) {

                            } else if (questionModel.getType().equals("9")) {

                            } else if (questionModel.getType().equals("18")) {

                            } else if (questionModel.getType().equals("30")) {

                            } else if ((questionModel.list_in_product != null) && (questionModel.list_in_product.equals("1"))) {

                            }
                        }
                    }
                }
                // The first question becomes the current one for both the task and the singleton,
                // so the survey starts from its beginning.
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.arrQuestionModel.get(0);
                DataSingletonHelper.getInstance().currentQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionModel;

                bundle.putBoolean("isDoingTaskOffline", true);
                // Passed the same -10 value that startTaskListAfterCheckinActivity passes.
                bundle.putLong("recordIdOffline", -10);
                bundle.putString("tasklistsurveyid", DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid);

                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            Log.e("NewsActivity", "Exception: " + e);
        }
        // Runs on every path, so this screen closes even when the question list is empty or an
        // exception was logged.
        finish();
    }

    /**
     * Offline, e-learning entries (type "9") are removed first, since openTask only opens them
     * online. The removal edits the given list, which is messageModel.nextSurvey itself. The
     * remaining list is passed as "nextSurveys" with the store, record and -10 offline record
     * values, and this screen finishes.
     */
    private void startTaskListAfterCheckinActivity(String storelocationid, String recordId, List<NextSurvey> next_survey) {
        if (!AppHelper.isOnline()) {
            Iterator<NextSurvey> iterator = next_survey.iterator();
            while (iterator.hasNext()) {
                NextSurvey nextSurvey = iterator.next();
                if ((nextSurvey.getVerificationtype() != null && nextSurvey.getVerificationtype().equals("9"))) {
                    // Iterator.remove is used so that removing entries while looping does not
                    // throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("storelocationid", storelocationid);
        bundle.putString("record_id", recordId);
        bundle.putLong("recordIdOffline", -10);
        bundle.putParcelableArrayList("nextSurveys", (ArrayList<? extends Parcelable>) next_survey);
        Intent goTo = new Intent(NewsActivity.this, TaskListAfterCheckinActivity.class);
        goTo.putExtras(bundle);
        startActivity(goTo);
        finish();
    }
}
