/*
 * Abstract base for one survey-question screen: it picks the question model, inflates and binds a
 * shared layout, fills the progress count and indicator list, sets up description text, web
 * content and images, and plays an attached video while the question area stays dimmed and
 * disabled until a required watch time passes. Subclasses supply the answer UI through
 * initDataQuestion, and the building and checking of answers through checkAndSubmitResponse and
 * isAnswerChanged. postAnswerQuestion serialises a PostAnswerModel with some fields left out and
 * posts it with store and token values. The reply is routed to SMS verification, a message dialog,
 * a contradiction alert, confirmation buttons or the host activity's goNextQuestion. The lifecycle
 * order matters: onAttach sets questionActivity, onCreate picks the model, onCreateView binds and
 * initialises views, onActivityCreated starts the video, and onDestroyView releases the player and
 * the timer.
 */
package com.torraro.retail.fragment.question.base;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterQuestionIndicator;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.dialog.DynamicDescriptionDialog;
import com.torraro.retail.fragment.question.base.util.VideoControllerView;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.WebViewLocaleHelper;
import com.torraro.retail.interfaces.ContradictionCallBack;
import com.torraro.retail.interfaces.EnableViewCallback;
import com.torraro.retail.interfaces.IOnItemClick;
import com.torraro.retail.interfaces.ISaveDataListener;
import com.torraro.retail.interfaces.MultipleQuestionCallback;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.dynamicmessage.DynamicDescription;
import com.torraro.retail.models.verifysms.VerifySMSModel;
import com.torraro.retail.qandme.dialog.BaseWhiteDialog;
import com.torraro.retail.qandmev2.interfaces.DialogInterface;
import com.torraro.retail.qandmev2.models.ConfirmationButton;
import com.torraro.retail.qandmev2.models.ConfirmationObject;
import com.torraro.retail.qandmev2.models.PostConfirmationObject;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.ImageStorage;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.PhotoAttachmentView;
import com.torraro.retail.view.TextViewHTML;
import com.torraro.retail.view.VideoAttachmentView;
import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.owner.torraro.R;
import com.stacktips.view.utils.CalendarUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Implements the click listener for the previous and next buttons, the contradiction "continue"
 * callback, the save hooks used when state is saved, and onEnable, which lets a collaborator that
 * holds this fragment as its callback change the focus flag and the dimming.
 */
@SuppressLint("DefaultLocale")
public abstract class BaseQuestionFragment extends Fragment implements View.OnClickListener, ContradictionCallBack, ISaveDataListener, EnableViewCallback {

    /**
     * Tag for this class's log lines; it holds the simple name of the base class, not of the
     * subclass.
     */
    protected static final String TAG = BaseQuestionFragment.class.getSimpleName();
    /**
     * Response key checked by isVerifySMS; when its value is the string "1", postSuccess switches
     * to the SMS verification flow instead of moving on.
     */
    public static String VERIFY_VIA_SMS = "verify_via_sms";
    /**
     * Used both as a request parameter name and as a response field name, so a token returned by
     * one post is stored by getTokenPanelProductDB and sent back by addTokenPanelProductDB on the
     * next post.
     */
    public static String TOKEN_PANEL_PRODUCT_BD = "token_panel_product_db";
    /**
     * Set in onAttach by casting the context; most methods use it without a null check, so they
     * assume the fragment is attached.
     */
    public SurveyQuestionActivity questionActivity;
    /**
     * The question shown. It can come from setmQuestionModel, from onCreate (saved JSON or the
     * singleton's current model), or from the "question_model" argument bytes in initData; if all
     * of these leave it null, initData finishes the activity.
     */
    protected QuestionModel mQuestionModel;
    protected TextView mBtnGoNext;
    protected TextView mBtnGoPrevious;
    protected boolean isNext = false;
    /**
     * Created lazily by initSelectSaleDate the first time the sale-out date is enabled; null means
     * the date handling has not been set up yet.
     */
    protected DatePickerDialog.OnDateSetListener myDateListener;
    /**
     * Read by answerChange together with isAnswerChanged, and reset to false after the indicator
     * has been refreshed.
     */
    protected boolean isChanged = false;
    /**
     * When equal to "1", a picked sale-out date must fall inside the start_date to end_date range
     * before it is accepted.
     */
    protected String pastDateLimit;
    /**
     * Parsed with the pattern yyyy-MM-dd in the US locale, and only when pastDateLimit is "1".
     */
    protected String start_date;
    protected String end_date;
    protected boolean isSingleQuestionPerPage;
    /**
     * Question body container returned by getQuestionContainerView; this view is the one disabled,
     * enabled and dimmed around video playback.
     */
    protected LinearLayout mBoxQuestion;
    /**
     * Passed unchanged to the activity's goNextQuestion each time this fragment moves forward.
     */
    protected String expected_delivery_date;
    protected Context mContext;
    /**
     * Starts at the current time and is replaced by updateCalendar whenever a sale-out date is
     * set; getPubDate formats it.
     */
    protected Calendar calendar = Calendar.getInstance();
    /**
     * Plain Gson without exclusions, used by saveToDatabase, so local records keep the fields that
     * getGSonBuilder drops from the network post.
     */
    protected Gson gson = new Gson();
    /**
     * Kept across onCreateView calls so the same view tree is reused when the fragment's view is
     * recreated.
     */
    protected View rootView;
    MultipleQuestionCallback multipleQuestionCallback;
    /**
     * A new WebView is created on every initDescription call for a question whose type is "31".
     */
    WebView webViewDescription;
    /**
     * Created in setQuestionIndicatorData; refreshIndicator pushes the activity's updated question
     * list into it.
     */
    RVAdapterQuestionIndicator rvAdapterQuestionIndicator;
    private TextView mTvNumOfQuestions;
    private ProgressBar pb_index_indicator;
    private RecyclerView rv_indicator;
    private View shadow_view;
    /**
     * These three flags are set by checkToHaveDescription and read by initDescription, so the
     * check has to run first.
     */
    private boolean hasShortDescription = false;
    private boolean hasLongDescriptionImages = false;
    private boolean hasLongDescriptionTest = false;
    /**
     * Becomes true once the question area has been unlocked (watch time reached, playback
     * completed, video failure, release, or onEnable); surfaceCreated reads it so that an unlocked
     * question is not locked again.
     */
    private boolean canFocusView;
    /**
     * Kept so releaseVideo can remove the surface callback it registered.
     */
    SurfaceHolder videoHolder;
    /**
     * Created lazily in initVideoWithSurfaceView and set to null in releaseVideo, because a
     * released MediaPlayer cannot be used again.
     */
    private MediaPlayer player;

    /**
     * These fields are bound by ButterKnife.bind in onCreateView against rootView.
     */
    @BindView(R.id.ivDynamicDescription)
    ImageView ivDynamicDescription;
    @BindView(R.id.iv_instruction)
    ImageView iv_instruction;
    @BindView(R.id.iv_pic_survey)
    ImageView iv_pic_survey;
    @BindView(R.id.linearAttachments)
    LinearLayout linearAttachments;
    @BindView(R.id.llDescriptionImages)
    LinearLayout llDescriptionImages;
    @BindView(R.id.llWebViewDescription)
    LinearLayout llWebViewDescription;
    @BindView(R.id.tvDescription)
    HtmlTextView tvDescription;
    @BindView(R.id.tv_tip)
    CustomTextView tv_tip;
    @BindView(R.id.tv_youtube_action)
    public CustomTextView tv_youtube_action;
    @BindView(R.id.txt_question)
    TextViewHTML txt_question;
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.video_container)
    public LinearLayout video_container;

    /**
     * Returns true only when the key is present and its string value equals "1"; a JSONException
     * is printed and gives false.
     */
    public static Boolean isVerifySMS(JSONObject response) {
        try {
            if (response.has(VERIFY_VIA_SMS) && (response.getString(VERIFY_VIA_SMS).equals("1"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The context is cast to SurveyQuestionActivity to reach its fragment manager, so callers must
     * pass that activity. The dialog receives the checked-in store location id.
     */
    public static void showDynamicDescription(DynamicDescription description, Context context) {

        FragmentManager fragmentManager = ((SurveyQuestionActivity) context).getSupportFragmentManager();

        DynamicDescriptionDialog editDistributorAlertDialog = new DynamicDescriptionDialog(description, CheckInHelper.Companion.getCheckedInStoreLocationId());

        editDistributorAlertDialog.show(fragmentManager, "DynamicDescriptionDialog");
    }

    /**
     * The icon is made visible and clickable only when the description exists, YesNoQuestionHelper
     * accepts its duration, and the view is present; otherwise the icon's visibility is left as
     * the layout set it.
     */
    public static void initDynamicDescription(DynamicDescription description, ImageView ivDynamicDescription, SurveyQuestionActivity questionActivity) {

        if (description != null &&
                YesNoQuestionHelper.Companion.isValidDescriptionDuration(description) &&
                ivDynamicDescription != null) {

            ivDynamicDescription.setVisibility(View.VISIBLE);

            ivDynamicDescription.setOnClickListener(v -> showDynamicDescription(description, questionActivity));
        }
    }

    /**
     * Shared preferences held by AppHelper; onCreate reads the saved "jsonQuestion" from here.
     */
    public SharedPreferences getSp() {
        return AppHelper.sp;
    }

    /**
     * The model is loaded here only for single-question fragments that have not already received
     * one through setmQuestionModel.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (!isMultipleQuestion() && mQuestionModel == null) {
                Log.i("Sang", "onCreate savedInstanceState: " + savedInstanceState);

                // After a recreation the question is restored from the JSON saved under
                // "jsonQuestion"; on a fresh start the singleton's current question is used.
                if (savedInstanceState != null) {
                    mQuestionModel = new Gson().fromJson(getSp().getString("jsonQuestion", ""), QuestionModel.class);
                } else {
                    mQuestionModel = DataSingletonHelper.getInstance().currentQuestionModel;
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; initData later tries the arguments and finishes the
            // activity if no model exists.
            Log.e("Sang", "base fragment onCreate savedInstanceState Exception: " + savedInstanceState);
        }
    }

    /**
     * Order matters: views are found in initView before initData writes to them, and
     * checkToHaveDescription sets the flags before initDescription reads them.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i("Sang", "onCreateView savedInstanceState: " + TAG);
        // The layout is inflated only once. On later calls the cached root is detached from its
        // previous parent, because a view cannot be added to a second parent.
        if (rootView == null) {
            rootView = inflater.inflate(layoutId(), null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Rebinding on every call keeps the ButterKnife fields pointing into rootView.
        ButterKnife.bind(this, rootView);

        mContext = getActivity();

        initView(rootView);
        initData();

        checkToHaveDescription();

        // Click-map questions (type "1" with inputtype "67") skip all of the description setup.
        if (mQuestionModel != null && !isClickMapQuestion()) {
            initDescription();
        }

        if (mQuestionModel != null && mQuestionModel.getName() != null && txt_question != null) {
            // "<=" is replaced with character entities so Html.fromHtml does not read the "<" as
            // the start of a tag; for example "x <= 5" is displayed as typed.
            txt_question.setText(Html.fromHtml(mQuestionModel.getName().replaceAll("<=", "&#60;&#61;")));
        }

        return rootView;
    }

    /**
     * Subclasses override this to use their own layout; that layout must still contain the ids
     * this class looks up.
     */
    protected int layoutId() {
        return R.layout.fragment_survey_general;
    }

    /**
     * A Vimeo id takes priority over a YouTube id, and the YouTube id is ignored when it is the
     * literal "null". Online Vimeo playback fetches the video data and parses a playable URL,
     * while offline playback uses a local file. YouTube plays in a player fragment when online and
     * the container exists, and otherwise falls back to a local file.
     */
    protected void addVideo() {
        Log.i("Sang", "addVideo: ");
        if (!isShowVideo()) {
            return;
        }
        if (getVimeoContainer() != null) {
            getVimeoContainer().setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mQuestionModel.vimeo)) {
            if (AppHelper.isOnline()) {
                initVideoView();

                // The network result is parsed by AppUtils.parseVimeoUrl, and playback starts only
                // when that gives a non-empty URL.
                HttpRetrofitClientBase.getInstance().executeGetVimeo(mQuestionModel.vimeo, new BaseObserver<String>(false) {

                    @Override
                    public void onSuccess(final JSONObject result, final String response) {
                        final String url = AppUtils.parseVimeoUrl(result);
                        if (!TextUtils.isEmpty(url)) {
                            // runOnUiThread puts the start of playback on the main thread,
                            // whichever thread delivers the callback.
                            questionActivity.runOnUiThread(() -> playVideo(url));

                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg) {

                        // On failure the spinner is hidden, an error tip is shown and the question
                        // is unlocked, so a video that cannot load does not leave the question
                        // disabled.
                        questionActivity.runOnUiThread(() -> {
                            if (rootView.findViewById(R.id.pb_loading) != null) {
                                rootView.findViewById(R.id.pb_loading).setVisibility(View.GONE);
                            }
                            if (tv_tip != null) {
                                tv_tip.setText(questionActivity.getString(R.string.key_invalid_video));
                            }
                            AppHelper.setViewAndChildrenEnabled(true, getQuestionContainerView());
                            setAlpha(true, getQuestionContainerView());
                            canFocusView = true;
                        });
                    }
                });
            } else {
                // Offline playback expects a downloaded file named after the Vimeo id with ".mp4",
                // and it plays only if localImagePath returns a non-empty path.
                String url = ImageStorage.localImagePath(mQuestionModel.vimeo + ".mp4");

                if (!TextUtils.isEmpty(url)) {
                    initVideoView();
                    playVideo(url);
                }
            }

        } else if (!TextUtils.isEmpty(mQuestionModel.getVideoId()) && !mQuestionModel.getVideoId().equals("null")) {
            if (AppHelper.isOnline() && getYoutubeContainer() != null) {
                // VISIBLE YOUTUBE CONTAINER
                getYoutubeContainer().setVisibility(View.VISIBLE);

                //HIDE VIDEO VIEW
                if (videoView != null) {
                    videoView.setVisibility(View.GONE);
                }
                if (tv_tip != null) {
                    tv_tip.setVisibility(View.GONE);
                }

                // The player fragment lives in the child fragment manager and is looked up by tag,
                // so a recreated view reuses the existing fragment instead of adding a second one.
                FragmentManager fragmentManager = getChildFragmentManager();

                String tag = YouTubePlayerSupportFragment.class.getSimpleName();

                YouTubePlayerSupportFragment youTubePlayerFragment =
                        (YouTubePlayerSupportFragment) fragmentManager.findFragmentByTag(tag);

                if (youTubePlayerFragment == null) {

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
                    transaction.add(R.id.fl_content, youTubePlayerFragment, tag);
                    transaction.commit();

                }

                // The attachment view is not kept in a field; forYoutubePlayer reaches the YouTube
                // player through DataSingletonHelper instead.
                VideoAttachmentView videoAttachmentView = new VideoAttachmentView(questionActivity, mQuestionModel.getVideoId(),
                        getQuestionContainerView(), getYoutubeAction(), youTubePlayerFragment, this);

                checkVideoTimeWatch();

            } else {
                // The offline YouTube fallback looks for a local file named after the video id
                // with ".3gp".
                String url = ImageStorage.localImagePath(mQuestionModel.getVideoId() + ".3gp");

                if (!TextUtils.isEmpty(url)) {
                    initVideoView();
                    playVideo(url);
                }
            }
        }
    }

    /**
     * These three getters are hooks, so subclasses with other layouts can supply their own
     * containers and action view.
     */
    protected LinearLayout getVimeoContainer() {
        return video_container;
    }

    protected LinearLayout getYoutubeContainer() {
        return linearAttachments;
    }

    protected CustomTextView getYoutubeAction() {
        return tv_youtube_action;
    }


    /**
     * Does nothing until initVideoWithSurfaceView has created the player. reset returns it to the
     * idle state so a new source can be set; prepareAsync then fires the prepared listener, which
     * starts playback.
     */
    private void playVideo(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            try {
                if (player != null) {
                    player.reset();
                    player.setDataSource(questionActivity, Uri.parse(videoUrl));
                    player.prepareAsync();

                    checkVideoTimeWatch();
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "AudioTrackUrl seems to be incorrectly formatted", e);
            } catch (IllegalStateException e) {
                Log.e(TAG, "MediaPlayer is in an illegal state", e);
            } catch (IOException e) {
                Log.e(TAG, "MediaPlayer failed due to exception", e);
            } catch (Exception e) {
                Log.e(TAG, "MediaPlayer failed due to exception", e);
            }
        }
    }


    /**
     * Polling timer for the watch-time check; null when no check is running.
     */
    private Timer timer;

    /**
     * Does nothing when video_time_watch is empty or "0". Otherwise a task runs at once and then
     * every 1000 ms on the Timer's own thread, and each run switches to the UI thread to check
     * both players.
     */
    private void checkVideoTimeWatch() {
        if (TextUtils.isEmpty(mQuestionModel.video_time_watch) || mQuestionModel.video_time_watch.equals("0"))
            return;

        timer = new Timer();

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (questionActivity != null) {
                    questionActivity.runOnUiThread(() -> {

                        forMediaPlayer();

                        forYoutubePlayer();
                    });
                }
            }
        }, 0, 1000);

    }

    /**
     * Unlocks when the required seconds are strictly below the whole seconds played. With
     * video_time_watch "10", position 10999 ms gives 10 and does nothing, while 11000 ms gives 11
     * and unlocks. If the player is not playing but has moved past 0, the timer stops without
     * unlocking.
     */
    private void forMediaPlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                if (Integer.parseInt(mQuestionModel.video_time_watch) > 0
                        && (Integer.parseInt(mQuestionModel.video_time_watch) < (player.getCurrentPosition() / 1000))) {
                    AppHelper.setViewAndChildrenEnabled(true, getQuestionContainerView());
                    setAlpha(Boolean.TRUE, getQuestionContainerView());
                    canFocusView = true;
                    resetMediaTimer();
                }
            } else {
                if (player.getCurrentPosition() > 0) {
                    resetMediaTimer();
                }
            }
        }
    }

    /**
     * Does the same check for the YouTube player found through DataSingletonHelper, using
     * getCurrentTimeMillis. Any exception from the player calls is logged, and the timer keeps
     * running.
     */
    private void forYoutubePlayer() {
        if (DataSingletonHelper.getInstance().getVideoAttachmentView() != null
                && DataSingletonHelper.getInstance().getVideoAttachmentView().getmPlayer() != null) {

            try {
                YouTubePlayer youTubePlayer = DataSingletonHelper.getInstance().getVideoAttachmentView().getmPlayer();

                if (DataSingletonHelper.getInstance().getVideoAttachmentView().getmPlayer().isPlaying()) {
                    if (Integer.parseInt(mQuestionModel.video_time_watch) > 0
                            && (Integer.parseInt(mQuestionModel.video_time_watch) < (youTubePlayer.getCurrentTimeMillis() / 1000))) {
                        AppHelper.setViewAndChildrenEnabled(true, getQuestionContainerView());
                        setAlpha(Boolean.TRUE, getQuestionContainerView());
                        canFocusView = true;
                        resetMediaTimer();
                    }
                } else {
                    if (youTubePlayer.getCurrentTimeMillis() > 0) {

                        resetMediaTimer();
                    }
                }
            } catch (Exception e) {

                Log.e(TAG, "Exception " + e);
            }
        }
    }

    /**
     * cancel stops future runs, purge drops the cancelled tasks, and nulling the field makes a
     * second call do nothing.
     */
    private void resetMediaTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }


    /**
     * Switches the layout to the surface-based player: it hides the YouTube container and the
     * VideoView, shows the tip and the Vimeo container, and then prepares the MediaPlayer.
     */
    private void initVideoView() {
        if (getYoutubeContainer() != null) {
            getYoutubeContainer().setVisibility(View.GONE);
        }

        if (videoView != null) {
            videoView.setVisibility(View.GONE);
        }

        if (tv_tip != null) {
            tv_tip.setVisibility(View.VISIBLE);
        }

        if (getVimeoContainer() != null) {
            getVimeoContainer().setVisibility(View.VISIBLE);

        }
        initVideoWithSurfaceView();
    }


    /**
     * Requires rootView and the ids videoSurface, pb_loading and videoSurfaceContainer. It reuses
     * an existing player and registers the completion listener, the surface callback, the
     * tap-to-show controller and the prepared listener.
     */
    private void initVideoWithSurfaceView() {

        if (rootView == null)
            return;

        SurfaceView surfaceView = rootView.findViewById(R.id.videoSurface);
        ProgressBar pbLoading = rootView.findViewById(R.id.pb_loading);

        videoHolder = surfaceView.getHolder();

        if (player == null) {
            player = new MediaPlayer();

        }

        // Finishing the video unlocks the question and makes the next button clickable, even if
        // the watch-time check never fired.
        player.setOnCompletionListener(mediaPlayer -> {

            if (getYoutubeContainer() != null) {
                getYoutubeContainer().setVisibility(View.GONE);
            }

            if (tv_tip != null) {
                tv_tip.setText(questionActivity.getString(R.string.key_survey_done_video));
            }

            if (mBtnGoNext != null) {
                mBtnGoNext.setClickable(true);
            }

            AppHelper.setViewAndChildrenEnabled(true, getQuestionContainerView());
            setAlpha(Boolean.TRUE, getQuestionContainerView());
            canFocusView = true;

        });

        // The display is attached in surfaceCreated, because the player cannot render before its
        // surface exists.
        videoHolder.addCallback(callBack);

        final VideoControllerView controller = new VideoControllerView(questionActivity);

        surfaceView.setOnClickListener(v -> controller.show());

        // Adapter that the controller calls. Each call checks player for null because releaseVideo
        // can clear it while the controller is still showing. Seeking either way is reported as
        // unavailable, buffering as 0, and full screen is a no-op.
        final VideoControllerView.MediaPlayerControl mplayerControl = new VideoControllerView.MediaPlayerControl() {

            @Override
            public void start() {
                Log.d("Sang", "MediaPlayerControl start");
                if (player != null) {
                    player.start();
                }
            }

            @Override
            public void pause() {
                if (player != null) {
                    player.pause();
                }
            }

            @Override
            public int getDuration() {
                if (player != null) {
                    return player.getDuration();
                }
                return 0;
            }

            @Override
            public int getCurrentPosition() {
                if (player != null) {
                    return player.getCurrentPosition();
                }
                return 0;
            }

            @Override
            public void seekTo(int pos) {
                if (player != null) {
                    player.seekTo(pos);
                }
            }

            @Override
            public boolean isPlaying() {
                return player != null && player.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                return 0;
            }

            @Override
            public boolean canPause() {
                return true;
            }

            @Override
            public boolean canSeekBackward() {
                return false;
            }

            @Override
            public boolean canSeekForward() {
                return false;
            }

            @Override
            public boolean isFullScreen() {
                return false;
            }

            @Override
            public void toggleFullScreen() {

            }

        };

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // When preparation completes, the controller is anchored, playback starts, the spinner
            // is hidden, and the question is disabled unless video_time_watch is exactly "0".
            player.setOnPreparedListener(mediaPlayer1 -> {
                controller.setMediaPlayer(mplayerControl);
                controller.setAnchorView(((ViewGroup) rootView.findViewById(R.id.videoSurfaceContainer)));

                player.start();

                pbLoading.setVisibility(View.GONE);

                if (!"0".equals(mQuestionModel.video_time_watch)) {
                    disableView();
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebinds the display whenever a surface is created. The question is disabled again only when
     * canFocusView is still false, so a surface recreated after unlocking does not relock it.
     */
    SurfaceHolder.Callback callBack = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            Log.d("Sang", "surfaceCreated isAnswerChanged " + isAnswerChanged());

            if (player != null) {
                player.setDisplay(holder);

                if (!"0".equals(mQuestionModel.video_time_watch)
                        && !canFocusView) {
                    disableView();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /**
     * A question of type "31" gets a WebView with JavaScript and zoom enabled, loading the HTML
     * description with no base URL. Other questions get the dynamic-description icon and, when the
     * long-description flag is set, the HTML text view. Description images, question images and
     * the short-description icon are handled after that.
     */
    protected void initDescription() {
        if (isDescriptionQuestion() && llWebViewDescription != null) {
            // The locale workaround is applied before the WebView is created.
            avoidWebviewResetLocaleToDefault();

            llWebViewDescription.setVisibility(View.VISIBLE);
            webViewDescription = new WebView(questionActivity);
            webViewDescription.getSettings().setJavaScriptEnabled(true);
            webViewDescription.getSettings().setBuiltInZoomControls(true);
            webViewDescription.getSettings().setLoadWithOverviewMode(true);
            webViewDescription.getSettings().setUseWideViewPort(false);

            webViewDescription.loadDataWithBaseURL(null, mQuestionModel.description, "text/html", "UTF-8", null);

            // Clearing the container first keeps repeated calls from stacking WebViews.
            llWebViewDescription.removeAllViews();
            llWebViewDescription.addView(webViewDescription);
        } else {
            initDynamicDescription(mQuestionModel.dynamicDescription, ivDynamicDescription, questionActivity);
            if (tvDescription != null) {
                if (this.hasLongDescriptionTest) {
                    tvDescription.setHtml(mQuestionModel.description);
                    tvDescription.setVisibility(View.VISIBLE);
                } else {

                    tvDescription.setVisibility(View.GONE);
                }
            }
        }
        //DESCRIPTION IMAGES

        if (llDescriptionImages != null) {
            // Cleared first, then filled with description images only when checkToHaveDescription
            // found the flag "1" and a non-empty image list; the text tip is hidden through the
            // bundle.
            llDescriptionImages.removeAllViews();
            if (hasLongDescriptionImages) {
                llDescriptionImages.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hideTextTip", true);
                bundle.putStringArrayList("images", mQuestionModel.description_images);
                PhotoAttachmentView photoAttachmentView = new PhotoAttachmentView(questionActivity, null, bundle);
                llDescriptionImages.addView(photoAttachmentView.getView());

            } else {
                llDescriptionImages.setVisibility(View.GONE);
            }
        }

        // Question images are appended after any description images, so both sets can appear in
        // the same container.
        if (mQuestionModel != null && mQuestionModel.questionImgs != null &&
                !TextUtils.isEmpty(mQuestionModel.questionImgs)) {
            llDescriptionImages.setVisibility(View.VISIBLE);
            PhotoAttachmentView photoAttachmentView = new PhotoAttachmentView(questionActivity,
                    mQuestionModel.questionImgs, null);
            llDescriptionImages.addView(photoAttachmentView.getView());
        }
        //SHORT DESCRIPTION
        if (iv_instruction != null) {
            // The icon only opens the description in a dialog through ivInstructionClick; the text
            // itself is not shown inline.
            if (hasShortDescription) {
                iv_instruction.setVisibility(View.VISIBLE);
            } else {
                iv_instruction.setVisibility(View.GONE);
            }
        }
    }

    @Optional
    @OnClick(R.id.iv_instruction)
    public void ivInstructionClick() {
        if (isMultiClicked())
            return;
        if (mQuestionModel == null || mQuestionModel.description == null || (!(mQuestionModel.description.trim().length() > 0)))
            return;
        DialogUtils.showAlertDialogOneButton(questionActivity, mQuestionModel.description, null, true);
    }

    /**
     * A non-blank description with flag null or "1" counts as long text, and any other flag counts
     * as short (icon only). Images require the flag to be exactly "1" and a non-empty list. For
     * example, description "Hi", flag "0" and one image give the short icon and no images.
     */
    protected void checkToHaveDescription() {
        if (mQuestionModel == null)
            return;
        if (mQuestionModel.description != null && mQuestionModel.description.trim().length() > 0) {
            if (mQuestionModel.description_flg == null || mQuestionModel.description_flg.equals("1")) {
                this.hasLongDescriptionTest = true;
            } else {
                this.hasShortDescription = true;
            }

        } else {
            this.hasShortDescription = false;
            this.hasLongDescriptionTest = false;
        }

        if (mQuestionModel.description_flg != null && mQuestionModel.description_flg.equals("1")
                && mQuestionModel.description_images != null && mQuestionModel.description_images.size() > 0) {
            this.hasLongDescriptionImages = true;
        } else {
            this.hasLongDescriptionImages = false;
        }
    }

    /**
     * Finds the navigation, count and indicator views, hides the previous button in show-answer
     * mode, wires both buttons to onClick, and loads the task image with Glide when online or from
     * local storage otherwise.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(View v) {

        mBoxQuestion = v.findViewById(R.id.box_question);
        mBtnGoPrevious = v.findViewById(R.id.btn_go_previous);
        pb_index_indicator = v.findViewById(R.id.pb_index_indicator);

        if (SurveyQuestionSingleton.getInstance().isShowAnswer()) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            mBtnGoPrevious.setVisibility(View.INVISIBLE);
        }

        mBtnGoPrevious = v.findViewById(R.id.btn_go_previous);
        mBtnGoNext = v.findViewById(R.id.btn_go_next);

        mTvNumOfQuestions = v.findViewById(R.id.tvNumOfQuestions);
        if (mBtnGoPrevious != null) {
            mBtnGoPrevious.setOnClickListener(this);
        }
        if (mBtnGoNext != null) {
            mBtnGoNext.setOnClickListener(this);
        }
        rv_indicator = v.findViewById(R.id.rv_indicator);

        shadow_view = v.findViewById(R.id.shadow_view);

        if (DataSingletonHelper.getInstance().taskImage != null && iv_pic_survey != null) {
            if (AppHelper.isOnline())
                Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage).centerCrop().into(iv_pic_survey);
            else
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, DataSingletonHelper.getInstance().taskImage, false);
        }
    }

    /**
     * Runs after initView. With index 3 and total 10, the text reads "3 / 10" and the progress bar
     * gets max 10 and progress 3, and then the subclass fills its answer UI.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        try {
            if (mQuestionModel == null && getArguments() != null) {
                mQuestionModel = (QuestionModel) GeneralHelper.bytes2Object(getArguments().getByteArray("question_model"));
            }

            // Without a model the screen cannot work, so the activity is finished and the rest of
            // this method is skipped.
            if (mQuestionModel == null) {
                questionActivity.finish();
                return;
            }

            int index = mQuestionModel.index;
            int total = mQuestionModel.totalquestion;
            if (mTvNumOfQuestions != null) {
                mTvNumOfQuestions.setText(index + " / " + total);
            }

            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(total);
                pb_index_indicator.setProgress(index);
            }
            initDataQuestion();
        } catch (Exception e) {

            Log.e(TAG, "init data failed:" + e.getMessage());
        }

        // When jump_display is "0", the indicator and its shadow are both hidden; otherwise both
        // are shown and the adapter is filled.
        if (rv_indicator != null) {
            enableZoomButtons(DataSingletonHelper.getInstance().jump_display != null
                    && DataSingletonHelper.getInstance().jump_display.equals("0"));

            setQuestionIndicatorData(mQuestionModel, rv_indicator);
        }
    }

    /**
     * Subclasses build their answer views here; mQuestionModel is non-null when this runs and the
     * count views are already set.
     */
    protected abstract void initDataQuestion();

    /**
     * The adapter gets the total, the current index, the activity's question list and its
     * jump_list. The index is treated as 1-based, so index 3 scrolls to position 2, while 0 stays
     * at position 0. Failures are only logged.
     */
    protected void setQuestionIndicatorData(QuestionModel object, RecyclerView rv_indicator) {
        try {
            Log.e(TAG, "mQuestionModel.totalquestion: " + object.totalquestion + "' + mQuestionModel.index: " + object.index);
            rvAdapterQuestionIndicator = new RVAdapterQuestionIndicator(questionActivity, object.totalquestion, object.index, questionActivity.arrTaskQuestionModel);
            rvAdapterQuestionIndicator.setAnswerQuestion(questionActivity.jump_list);
            rv_indicator.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rv_indicator.setAdapter(rvAdapterQuestionIndicator);
            if (object.index > 0) {
                rv_indicator.scrollToPosition(object.index - 1);
            } else {
                rv_indicator.scrollToPosition(object.index);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e);
        }
    }

    /**
     * Repeat clicks are dropped, the keyboard is hidden, next submits with isNext true, and
     * previous navigates back.
     */
    @Override
    public void onClick(View v) {
        if (isMultiClicked()) {
            return;
        }

        AppHelper.hideKeyboard(questionActivity);

        switch (v.getId()) {
            case R.id.btn_go_next:
                checkAndSubmitResponse(true);
                break;

            case R.id.btn_go_previous:
                goBackQuestion();
                break;
        }
    }

    /**
     * A changed answer sets "remove_following_answer" in preferences before the activity goes
     * back. The video is released afterwards because this fragment no longer needs it.
     */
    public void goBackQuestion() {
        if (isAnswerChanged()) {
            AppHelper.sp.edit().putBoolean("remove_following_answer", true).apply();
        }
        // Need to release Media video when user click back to previous question.
        // After the player is released, it can no longer be used, and it is necessary to create a new instance using the new operator.
        questionActivity.goBackQuestion();
        releaseVideo();
    }

    /**
     * Subclasses validate and submit the current answer and return the model they built.
     */
    public abstract PostAnswerModel checkAndSubmitResponse(boolean isNext);

    /**
     * The video starts here, after the views and the activity exist. After a recreation the
     * question is unlocked and undimmed straight away, so a restored screen is not left locked.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d("Sang", "onActivityCreated: " + savedInstanceState);
        addVideo();
        if (savedInstanceState != null) {
            AppHelper.setViewAndChildrenEnabled(true, getQuestionContainerView());
            setAlpha(Boolean.TRUE, getQuestionContainerView());
        }

        if (mBtnGoNext != null) {
            mBtnGoNext.setClickable(true);
        }
    }

    /**
     * Only acts when a player exists: it stops and releases it, nulls the field so a later
     * initVideoWithSurfaceView creates a new one, unlocks the question and removes the surface
     * callback. Exceptions are logged.
     */
    private void releaseVideo() {
        Log.d("Sang", "releaseVideo: " + player);
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;

                AppHelper.setViewAndChildrenEnabled(true, getQuestionContainerView());
                setAlpha(Boolean.TRUE, getQuestionContainerView());
                canFocusView = true;

                if (videoHolder != null && callBack != null) {
                    videoHolder.removeCallback(callBack);
                }
            }
        } catch (Exception e) {
            Log.d("Sang", "releaseVideo Exception: " + e);
        }
    }

    /**
     * Clears the shared YouTube attachment only when it still holds a player, then releases the
     * MediaPlayer and cancels the polling timer before the view goes away.
     */
    @Override
    public void onDestroyView() {
        if (DataSingletonHelper.getInstance().getVideoAttachmentView() != null
                && DataSingletonHelper.getInstance().getVideoAttachmentView().getmPlayer() != null) {
            DataSingletonHelper.getInstance().clearVideoAttachmentView();
        }

        releaseVideo();
        resetMediaTimer();
        super.onDestroyView();
    }

    /**
     * Subclasses report whether the user changed the stored answer; this drives the
     * "remove_following_answer" flag and indicator refreshes.
     */
    public abstract boolean isAnswerChanged();

    /**
     * Default no-op; subclasses persist the current answer here, and saveData(Bundle) and
     * saveRedoData call it.
     */
    public void saveData() {

    }

    /**
     * By default "unAnswer" and "userAnswerAll" are left out of the posted JSON.
     */
    protected Gson getGSonBuilder() {

        return getGSonBuilder(new String[]{"unAnswer", "userAnswerAll"});
    }

    /**
     * The waiting indicator is shown only while attached. The form holds the answer JSON under
     * "params", the token if any, "real_task_id" and "storelocationid", which falls back to
     * "kaoStoreLocationId" when "curStoreLocationId" is empty; for example, an empty current id
     * and a stored "42" send "42".
     */
    protected void postAnswerQuestion(final PostAnswerModel postAnswerModel) {

        if (isAddedActivity()) questionActivity.showWaiting();

        String jsonAnswer = getGSonBuilder().toJson(postAnswerModel);

        Map<String, String> map = new HashMap<>();
        map.put("params", jsonAnswer);

        addTokenPanelProductDB(map);

        map.put("real_task_id", AppHelper.sp.getString("real_task_id", ""));

        String curStoreLocationId = AppHelper.sp.getString("curStoreLocationId", "");
        String storelocationid = TextUtils.isEmpty(curStoreLocationId) ? AppHelper.sp
                .getString("kaoStoreLocationId", "") : curStoreLocationId;

        map.put("storelocationid", storelocationid);

        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject result, final String response) {

                // Success is handled on the UI thread by postSuccess, and only while the fragment
                // is still attached.
                if (isAddedActivity()) {
                    questionActivity.runOnUiThread(() ->
                            postSuccess(result, postAnswerModel));
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Only a failure whose exception message is "ERROR" shows the retry or offline
                // popup; other failures just hide the waiting indicator.
                if (isAddedActivity()) {
                    questionActivity.hideWaiting();
                    String errorCode = e.getMessage();
                    if ("ERROR".equals(errorCode)) {
                        questionActivity.runOnUiThread(() -> showPopupUploadFailure(postAnswerModel));
                    }

                }
            }

            @Override
            protected void onConfirmation(ConfirmationObject confirmationObject) {
                questionActivity.hideWaiting();

                if (confirmationObject != null) {
                    String message = confirmationObject.getMessage();
                    final List<ConfirmationButton> buttons = confirmationObject.getButtons();

                    if (buttons.size() == 0) {
                        showDialogMessage(message);
                    } else if (buttons.size() == 1) {
                        showDialogMessage(message, new com.torraro.retail.qandmev2.interfaces.DialogInterface() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onDismiss() {
                                String value = buttons.get(0).getValue();
                                if (value != null && !value.isEmpty()) {
                                    callPostAnswerWithConfirmParams(postAnswerModel, value, confirmationObject);
                                }
                            }
                        });
                    } else if (buttons.size() == 2) {

                        // The dialog's first label and first action both use the second server
                        // button, and its second label and action both use the first, so each
                        // label sends its own button's value.
                        ConfirmationButton bt1 = buttons.get(0);
                        ConfirmationButton bt2 = buttons.get(1);

                        String bt2Name = bt2.getName();
                        String bt1Name = bt1.getName();

                        BaseWhiteDialog baseWhiteDialog = new BaseWhiteDialog(
                                null,
                                message,
                                bt2Name,
                                bt1Name,
                                true,
                                dialog -> confirmFirstButton(postAnswerModel, bt2, confirmationObject, dialog),
                                dialog -> confirmSecondButton(postAnswerModel, bt1, confirmationObject, dialog)

                        );
                        baseWhiteDialog.show(getChildFragmentManager(), "BaseWhiteDialog");
                    } else {
                        // Only indices 0 to 2 are read: the first button becomes negative, the
                        // second positive and the third neutral.
                        questionActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConfirmationButton bt1 = buttons.get(0);
                                ConfirmationButton bt2 = buttons.get(1);
                                ConfirmationButton bt3 = buttons.get(2);
                                AlertDialog.Builder alert = new AlertDialog.Builder(questionActivity);
                                alert.setMessage(Html.fromHtml(message)); //Message here
                                alert.setPositiveButton(bt2.getName(), (dialog, which) -> {
                                    //You will get alert's positive button click event fom here
                                    String value = bt2.getValue();
                                    callPostAnswerWithConfirmParams(postAnswerModel, value, confirmationObject);
                                });
                                alert.setNeutralButton(bt3.getName(), (dialog, which) -> {
                                    String value = bt3.getValue();
                                    callPostAnswerWithConfirmParams(postAnswerModel, value, confirmationObject);
                                });
                                alert.setNegativeButton(bt1.getName(), (dialog, which) -> {
                                    String value = bt1.getValue();
                                    callPostAnswerWithConfirmParams(postAnswerModel, value, confirmationObject);
                                });

                                AlertDialog alertDialog = alert.create();
                                alertDialog.show();
                            }
                        });
                    }
                }
            }
        };
        // Marks this post as one that supports offline mode.
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail/PostAnswer", map, baseObserver);
    }

    /**
     * The host must be a SurveyQuestionActivity, because the cast throws for any other context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        questionActivity = (SurveyQuestionActivity) context;
    }

    /**
     * SMS verification takes precedence when the parsed model is non-null. Otherwise a response
     * with both "is_show_message" and "msg" shows the message first, and any other response moves
     * on directly.
     */
    private void postSuccess(JSONObject response, PostAnswerModel postAnswerModel) {
        if (questionActivity == null) {
            return;
        }

        questionActivity.hideWaiting();
        if (isVerifySMS(response)) {
            VerifySMSModel verifySMSModel = new Gson().fromJson(response.toString(), VerifySMSModel.class);
            if (verifySMSModel != null) {
                showVerifySMS(verifySMSModel);
                return;
            }
        }

        if (response.has("is_show_message") && response.has("msg")) {
            showDialogMessage(response, postAnswerModel);
        } else {
            goNextStep(response, postAnswerModel);
        }
    }

    /**
     * goNextStep runs from the dialog's first callback, so navigation waits for that action. An
     * exception while reading or showing the message is printed, and nothing further happens.
     */
    private void showDialogMessage(JSONObject response, PostAnswerModel postAnswerModel) {
        try {
            String msg = response.getString("msg");

            com.torraro.retail.base.BaseWhiteDialog baseWhiteDialog = new com.torraro.retail.base.BaseWhiteDialog(
                    null,
                    msg,
                    null,
                    null,
                    false,
                    d -> {
                        goNextStep(response, postAnswerModel);
                        return null;
                    }, null
            );

            baseWhiteDialog.show(getChildFragmentManager(), "BaseWhiteDialog");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A result of "1005" opens the activity's contradiction alert with this fragment as its
     * callback; any other result moves to the next question. A returned token is saved in both
     * cases.
     */
    private void goNextStep(JSONObject response, PostAnswerModel postAnswerModel) {
        if (response.optString("result").equals(String.valueOf(1005))) {
            questionActivity.showContradictionAlert(postAnswerModel, response.optString("contradiction_content"), this);
        } else {
            goNextQuestion(postAnswerModel, mQuestionModel.index, response, isEndSurvey(), null);
        }
        getTokenPanelProductDB(response);
    }

    /**
     * True when the activity is set and either this fragment is added or the activity shows
     * several questions at once.
     */
    protected boolean isAddedActivity() {
        return questionActivity != null && (isAdded() || questionActivity.isMultipleQuestionAtOne());
    }

    protected boolean isEndSurvey() {
        return AppUtils.isEndSurvey(mQuestionModel);
    }

    /**
     * Online, it continues without a contradiction. Offline, delivery_type "3" is refused with an
     * alert; otherwise the activity computes a local contradiction message. Action "2" shows the
     * alert, "3" ends the survey with next id "-1", and any other action, or no setting, continues
     * with the contradiction marked.
     */
    protected void getContradictionMessage(QuestionModel questionModel, final PostAnswerModel postAnswerModel) {
        if (questionModel == null || postAnswerModel == null) {
            return;
        }

        if (isAnswerChanged()) {
            AppHelper.sp.edit().putBoolean("remove_following_answer", true).apply();
        }

        if (!TextUtils.isEmpty(questionModel.contradictionSettingStr)) {
            postAnswerModel.questions.contradiction_settings = questionModel.contradictionSettingStr;
        }

        postAnswerModel.questions.contradiction_settings = questionModel.contradictionSettingStr;

        if (!isDoingTaskOffline()) {
            continueNextQuestion(postAnswerModel, false);
        } else {
            if (postAnswerModel.delivery_type != null && postAnswerModel.delivery_type.equals("3")) {

                DialogUtils.showAlertDialogOneButton(questionActivity, getString(R.string.key_connection_error_dont_support_offline), null, true);
                return;
            }
            String msgContradiction = this.questionActivity.getContradictionAlert(questionModel, postAnswerModel);


            if (msgContradiction != null) {
                if (questionModel.contradictionSettingModel != null
                        && questionModel.contradictionSettingModel.getAction() != null) {
                    if (questionModel.contradictionSettingModel.getAction().equals("2")) {
                        if (questionActivity != null) {
                            questionActivity.showContradictionAlert(postAnswerModel, msgContradiction, this);
                        }
                    } else if (questionModel.contradictionSettingModel.getAction().equals("3")) { // ending question
                        goNextQuestion(postAnswerModel, questionModel.index, null, true, "-1");
                    } else {
                        onContinue(postAnswerModel);
                    }
                } else {
                    onContinue(postAnswerModel);
                }
            } else {
                continueNextQuestion(postAnswerModel, false);
            }
        }
    }

    /**
     * Marks the answer as contradictory with "1" and continues with the flag set to true; the
     * contradiction alert and the offline branch of getContradictionMessage both call it.
     */
    @Override
    public void onContinue(PostAnswerModel postAnswerModel) {
        postAnswerModel.questions.is_contradiction = "1";
        continueNextQuestion(postAnswerModel, true);
    }

    /**
     * Hook for subclasses; the boolean tells whether the continuation came through onContinue.
     */
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean trueFalse) {

    }

    /**
     * Always saves the answer, and returns true and sets "remove_following_answer" only when the
     * answer changed.
     */
    @Override
    public boolean saveData(Bundle savedInstanceState) {
        if (isAnswerChanged()) {
            AppHelper.sp.edit().putBoolean("remove_following_answer", true).apply();
            saveData();
            return true;
        } else {
            saveData();
        }
        return false;
    }

    public void refreshIndicator() {
        if (rvAdapterQuestionIndicator != null)
            rvAdapterQuestionIndicator.setData(questionActivity.arrTaskQuestionModel);

    }

    /**
     * Refreshes the indicator only after a change, then clears isChanged.
     */
    public void answerChange() {
        if (isChanged || isAnswerChanged()) {
            QuestionModel questionModel = DataSingletonHelper.getInstance().currentQuestionModel;
            refreshIndicator();

            isChanged = false;
        }
    }

    /**
     * Copies the ids and pubdate, stores the questions as plain Gson JSON with userAnswerAll
     * alongside, and writes "0" for finalcheck when the model's value is missing or empty.
     */
    protected void saveToDatabase(PostAnswerModel postAnswerModel) {
        final QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = postAnswerModel.questions.pubdate;
        questionDataModel.surveyid = postAnswerModel.surveyid;
        questionDataModel.panelistid = postAnswerModel.panelistid;
        questionDataModel.questionid = postAnswerModel.questions.questionid;
        questionDataModel.useranswer = gson.toJson(postAnswerModel.questions);
        questionDataModel.useranswerall = postAnswerModel.userAnswerAll;
        if (mQuestionModel != null && mQuestionModel.finalCheck != null && !mQuestionModel.finalCheck.equals("")) {
            questionDataModel.finalcheck = mQuestionModel.finalCheck;
        } else {
            questionDataModel.finalcheck = "0";
        }
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
    }

    /**
     * Passes expected_delivery_date and the isAudio hook on to the activity together with the
     * navigation arguments.
     */
    protected void goNextQuestion(PostAnswerModel postAnswerModel, int index, JSONObject response,
                                  boolean isEndSurvey, String nextquestionId) {
        questionActivity.goNextQuestion(postAnswerModel, index, response, isEndSurvey,
                nextquestionId, expected_delivery_date, isAudio());
    }

    protected boolean isAudio() {
        return false;
    }

    /**
     * Saves only while redoing a task (a valid rd_id) or editing the offline task list.
     */
    public void saveRedoData() {
        if (!AppUtils.isValidString(DataSingletonHelper.getInstance().rd_id)
                && !SurveyQuestionSingleton.getInstance().isEditTaskListOffline())
            return;

        saveData();
    }

    /**
     * Returns false without a question, posted answers or answer list, and true when nextquestion
     * is "-1". For each posted answer, a matching answerId (compared with hanswerid or answerid,
     * chosen by the flag) whose endSurvey is "2" or "4" ends the survey, as does a
     * nextquestionJson entry of "-1" for its hanswerid.
     */
    protected boolean isEndSurvey(List<PostAnswerAnswerModel> postAnswerAnswerModels,
                                  QuestionModel questionModel, boolean isHanswerId) {
        String questionId;
        if (questionModel == null) {
            return false;
        }
        List<AnswerModel> answerModels = questionModel.getLstAnswer();
        if (postAnswerAnswerModels == null || postAnswerAnswerModels.size() == 0) {
            return false;
        }
        if (answerModels == null) {
            return false;
        }
        if (questionModel.nextquestion != null && questionModel.nextquestion.equals("-1"))
            return true;
        for (PostAnswerAnswerModel postAnswerAnswerModel : postAnswerAnswerModels) {
            for (int j = 0; j < answerModels.size(); j++) {
                if (answerModels.get(j).answerId != null && answerModels.get(j).answerId
                        .equals(isHanswerId ? postAnswerAnswerModel.hanswerid : postAnswerAnswerModel.answerid)
                        && answerModels.get(j).endSurvey != null && (answerModels.get(j).endSurvey
                        .equals("2") || answerModels.get(j).endSurvey.equals("4")))
                    return true;
            }

            if (questionModel.nextquestionJson == null)
                continue;

            questionId = questionModel.nextquestionJson.get(postAnswerAnswerModel.hanswerid);
            if (questionId != null && "-1".equals(questionId)) {
                return true;

            }

        }

        return false;
    }

    /**
     * Formats the calendar as dd/MM/yyyy. Calendar.MONTH is 0-based, so day 5 with MONTH 2 gives
     * "05/03/" followed by the year.
     */
    protected String getPubDate() {
        return (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH))
                : calendar.get(Calendar.DAY_OF_MONTH))
                + "/" + ((calendar.get(Calendar.MONTH) < 9) ? ("0" + (calendar.get(Calendar.MONTH) + 1))
                : (calendar.get(Calendar.MONTH) + 1))
                + "/" + calendar.get(Calendar.YEAR);
    }

    protected boolean isDoingTaskOffline() {
        return questionActivity != null && questionActivity.isDoingTaskOffline();
    }

    /**
     * Field exclusion comes from SerializedNameOnlyStrategy, and disableHtmlEscaping keeps
     * characters such as < and & literal in the JSON instead of writing them as unicode escapes.
     */
    protected Gson getGSonBuilder(String[] fieldsToExclude) {
        return new GsonBuilder()
                .setExclusionStrategies(new SerializedNameOnlyStrategy(fieldsToExclude))
                .disableHtmlEscaping()
                .create();
    }

    /**
     * Without internet the task switches to offline mode and moves on at once, with no prompt.
     * Otherwise a popup does the same when its button is pressed, and the video is released after
     * the popup is shown.
     */
    private void showPopupUploadFailure(PostAnswerModel postAnswerModel) {
        if (questionActivity == null) {
            return;
        }

        //check internet connection before show alert dialog again.
        if (!AppHelper.hasInternetConnection()) {
            questionActivity.setIsDoingTaskOffline(true);
            if (mQuestionModel != null && postAnswerModel != null)
                goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), null);
            return;
        }

        AppUtils.showPopupCallApiFailure(questionActivity, (dialog, which) -> {
            questionActivity.setIsDoingTaskOffline(true);

            if (mQuestionModel != null && postAnswerModel != null) {
                goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), null);
            }
            dialog.dismiss();
        });

        releaseVideo();
    }

    protected ViewGroup getQuestionContainerView() {
        return mBoxQuestion;
    }

    /**
     * Children are disabled only if the singleton says the question is not yet answered, but the
     * dimming is applied either way.
     */
    private void disableView() {
        if (getQuestionContainerView() != null && !DataSingletonHelper.getInstance().isQuestionAnswered) {
            AppHelper.setViewAndChildrenEnabled(false, getQuestionContainerView());
        }
        setAlpha(Boolean.FALSE, getQuestionContainerView());
    }

    protected boolean isMultiClicked() {
        return SurveyQuestionSingleton.getInstance().isMultiClicked();
    }

    /**
     * True for a Vimeo id, for a YouTube id that is not the literal "null", or when a local ".3gp"
     * file exists for the video id.
     */
    protected boolean isShowVideo() {
        return !TextUtils.isEmpty(mQuestionModel.vimeo)
                || !TextUtils.isEmpty(mQuestionModel.getVideoId()) && !mQuestionModel.getVideoId().equals("null")
                || !TextUtils.isEmpty(ImageStorage.localImagePath(mQuestionModel.getVideoId() + ".3gp"));
    }

    /**
     * Only the exact value "1" turns the confirm screen on.
     */
    public Boolean isShowConfirmScreen() {
        String has_input_confirm = mQuestionModel.has_input_confirm;
        if (has_input_confirm != null && has_input_confirm.equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * Adds the token only when the singleton holds a non-empty one.
     */
    private void addTokenPanelProductDB(Map<String, String> map) {
        String tokenPanelProductDb = DataSingletonHelper.getInstance().getTokenPanelProductDb();
        if (tokenPanelProductDb == null || tokenPanelProductDb.isEmpty())
            return;
        map.put(TOKEN_PANEL_PRODUCT_BD, tokenPanelProductDb);
    }

    /**
     * Only a present, non-empty token replaces the stored one; otherwise the previous token is
     * kept for the next post.
     */
    private void getTokenPanelProductDB(JSONObject response) {
        if (response.has(TOKEN_PANEL_PRODUCT_BD)) {
            String token = response.optString(TOKEN_PANEL_PRODUCT_BD);
            if (token != null && !token.isEmpty())
                DataSingletonHelper.getInstance().setTokenPanelProductDb(token);
        }
    }

    /**
     * Hook for subclasses; here SMS verification does nothing, and postSuccess returns without
     * moving on.
     */
    protected void showVerifySMS(VerifySMSModel verifySMSModel) {

    }

    /**
     * Plain informational dialog with no callbacks, so closing it triggers nothing.
     */
    public void showDialogMessage(String message) {
        com.torraro.retail.base.BaseWhiteDialog baseWhiteDialog = new com.torraro.retail.base.BaseWhiteDialog(
                null,
                message,
                null,
                null,
                true,
                null,
                null
        );

        baseWhiteDialog.show(getChildFragmentManager(), "BaseWhiteDialog");
    }

    /**
     * A null or empty value sends nothing. Otherwise the model is re-posted with the server's
     * extra params and the chosen value, which can lead to another confirmation round.
     */
    private void callPostAnswerWithConfirmParams(PostAnswerModel postAnswerModel, String value, ConfirmationObject confirmationObject) {
        if (value != null && !value.isEmpty()) {
            postAnswerModel.postConfirmationObject = new PostConfirmationObject(confirmationObject.getExtraParams(), value);
            postAnswerQuestion(postAnswerModel);
        }
    }

    /**
     * Returns null as the Kotlin Unit result that the dialog lambda expects.
     */
    private Unit confirmFirstButton(PostAnswerModel postAnswerModel, ConfirmationButton button, ConfirmationObject confirmationObject, Dialog dialog) {
        String value = button.getValue();
        callPostAnswerWithConfirmParams(postAnswerModel, value, confirmationObject);
        return null;
    }

    private Unit confirmSecondButton(PostAnswerModel postAnswerModel, ConfirmationButton button, ConfirmationObject confirmationObject, Dialog dialog) {
        String value = button.getValue();
        callPostAnswerWithConfirmParams(postAnswerModel, value, confirmationObject);
        return null;
    }

    public boolean getCanFocusView() {
        return canFocusView;
    }

    /**
     * Changes only the flag and the dimming; the enabled state of the child views stays as it was.
     */
    @Override
    public void onEnable(boolean enable) {
        canFocusView = enable;
        setAlpha(enable, getQuestionContainerView());
    }

    /**
     * Full opacity when enabled and 0.6 when locked.
     */
    private void setAlpha(Boolean enable, View root) {
        root.setAlpha(enable ? 1f : 0.6f);
    }

    private Boolean isDescriptionQuestion() {
        return mQuestionModel.type != null && mQuestionModel.type.equals("31");
    }

    private Boolean isClickMapQuestion() {
        return mQuestionModel.type != null && mQuestionModel.type.equals("1") && mQuestionModel.inputtype != null && mQuestionModel.inputtype.equals("67");
    }

    /**
     * True only when the code-scanning setting is exactly "1".
     */
    public boolean isScanQRCode() {
        if (mQuestionModel != null && mQuestionModel.setting != null && mQuestionModel.setting.getCodeScanning() != null) {
            if (mQuestionModel.setting.getCodeScanning().equals("1"))
                return true;
        }
        return false;
    }

    private void avoidWebviewResetLocaleToDefault() {
        WebViewLocaleHelper webViewFix = new WebViewLocaleHelper(questionActivity);
        webViewFix.implementWorkaround();
    }

    /**
     * A model set before onCreate is kept, because onCreate only loads one when this field is
     * null.
     */
    public void setmQuestionModel(QuestionModel mQuestionModel) {
        this.mQuestionModel = mQuestionModel;
    }

    /**
     * The dialog's first callback forwards to onConfirm and its second to onDismiss; a null
     * interface makes both no-ops.
     */
    public void showDialogMessage(String message, DialogInterface dialogInterface) {
        try {
            BaseWhiteDialog dialogBase = new BaseWhiteDialog(
                    null,
                    message,
                    null,
                    null,
                    true,
                    f -> {
                        if (dialogInterface != null)
                            dialogInterface.onConfirm();
                        return null;
                    },
                    f -> {
                        if (dialogInterface != null)
                            dialogInterface.onDismiss();
                        return null;
                    }
            );
            dialogBase.show(getChildFragmentManager(), "");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subclasses that return true skip the model loading in onCreate.
     */
    protected Boolean isMultipleQuestion() {
        return false;
    }

    /**
     * true hides both the indicator list and its shadow; false shows both.
     */
    private void enableZoomButtons(boolean isEnable) {
        rv_indicator.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        shadow_view.setVisibility(!isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Skips a listed field name only when the field is declared in PostAnswerModel,
     * PostAnswerQuestionModel or PostAnswerAnswerModel; fields with the same name in other classes
     * are still serialised.
     */
    private class SerializedNameOnlyStrategy implements ExclusionStrategy {
        private final String[] listString;

        SerializedNameOnlyStrategy(String[] listString) {
            this.listString = listString;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            for (String name : this.listString) {
                if ((field.getDeclaringClass() == PostAnswerQuestionModel.class
                        || field.getDeclaringClass() == PostAnswerAnswerModel.class) && field.getName().equals(name)) {
                    return true;
                }
                if (field.getDeclaringClass() == PostAnswerModel.class && field.getName().equals(name)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * No whole class is ever excluded.
         */
        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    @BindView(R.id.llSaleOutDate)
    protected LinearLayout llSaleOutDate;

    @BindView(R.id.tvSaleOutDate)
    protected TextView tvSaleOutDate;

    private void enableSaleOutDate(boolean isEnable) {
        if (llSaleOutDate != null)
            llSaleOutDate.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Effective only when KotlinHelper also allows sale-date selection. The date listener is
     * created once, and a click on the row reports position 0 to the caller; no picker is opened
     * here.
     */
    public void enableSaleOutDate(boolean isEnable, IOnItemClick onItemClick){
        isEnable = isEnable && KotlinHelper.Companion.isEnableSelectSaleDate();

        if(isEnable && myDateListener == null){
            initSelectSaleDate();
        }

        enableSaleOutDate(isEnable);

        if (isEnable && onItemClick != null) {
            if (llSaleOutDate != null){
                llSaleOutDate.setOnClickListener(v -> {
                    onItemClick.onClick(0);
                });
            }
        }
    }

    /**
     * Shows the date, stores it on the activity when asked, and moves the calendar so getPubDate
     * reflects the chosen day.
     */
    protected void setSaleOutDate(String value, boolean shouldUpdateTaskDate) {
        if (tvSaleOutDate != null)
            tvSaleOutDate.setText(value);

        if (shouldUpdateTaskDate)
            questionActivity.setTaskDate(value);

        updateCalendar(value);
    }

    /**
     * Returns an empty string when the sale-out text view is absent.
     */
    protected String getSaleOutDate() {
        String value = "";
        if (tvSaleOutDate != null)
            value = tvSaleOutDate.getText().toString();

        return value;
    }

    /**
     * Builds a calendar from the picked day and rejects it with a toast when
     * CalendarUtils.compareDates of now and that day is negative. Day 7 with monthOfYear 0 formats
     * as "07/01/" followed by the year. With pastDateLimit "1", start and end must also pass their
     * comparisons, and a parse failure is printed without setting a date.
     */
    void initSelectSaleDate(){
        myDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            public void onDateSet(DatePicker arg0, int year,
                                  int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);


                if (CalendarUtils.compareDates(Calendar.getInstance().getTime(), calendar.getTime()) < 0) {

                    Toast.makeText(questionActivity, getString(R.string.msg_error_invalid_date), Toast.LENGTH_SHORT).show();
                    return;
                }

                String value = String.format("%02d", dayOfMonth)
                        + "/" + String.format("%02d", monthOfYear + 1)
                        + "/" + year;

                if (pastDateLimit != null && pastDateLimit.equals("1")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    try {
                        Date startDate = simpleDateFormat.parse(start_date);
                        Date endDate = simpleDateFormat.parse(end_date);

                        if (CalendarUtils.compareDates(startDate, calendar.getTime()) >= 0 && CalendarUtils.compareDates(endDate, calendar.getTime()) <= 0)
                            setSaleOutDate(value, true);
                        else
                            Toast.makeText(questionActivity, getString(R.string.msg_error_invalid_date), Toast.LENGTH_SHORT).show();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    setSaleOutDate(value, true);
                }
            }
        };
    }

    public MultipleQuestionCallback getMultipleQuestionCallback() {
        return multipleQuestionCallback;
    }

    public void setMultipleQuestionCallback(MultipleQuestionCallback multipleQuestionCallback) {
        this.multipleQuestionCallback = multipleQuestionCallback;
    }

    /**
     * The activity's stored task date wins and is not written back; otherwise a non-empty given
     * date is shown and stored on the activity.
     */
    protected void checkAndGetTaskDate(String taskDate) {
        if (questionActivity.getTaskDate() != null)
            setSaleOutDate(questionActivity.getTaskDate(), false);
        else
            if (taskDate != null && !taskDate.isEmpty())
                setSaleOutDate(taskDate, true);
    }

    /**
     * The calendar changes only when the conversion gives a non-null result, and any exception
     * keeps the old one.
     */
    private void updateCalendar(String dayMonthYear){
        try {
            Calendar temCalendar = KotlinHelper.Companion.dayMonthYearToCalendar(dayMonthYear);

            if (temCalendar != null)
                calendar = temCalendar;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSingleQuestionPerPage(boolean singleQuestionPerPage) {
        isSingleQuestionPerPage = singleQuestionPerPage;
    }

    /**
     * These static helpers treat only the exact string "1" as on, and any non-empty string as
     * previous info being present.
     */
    public  static boolean isShowPreviousQty(String show_prev_qty){
        return show_prev_qty != null && show_prev_qty.equals("1");
    }

    public static boolean hasPreviousQty(String prevInfo){
        return prevInfo != null && !prevInfo.isEmpty();
    }

    public static boolean isShowPreviousInputAndHasValue(String show_prev_qty, String prevInfo){
        return isShowPreviousQty(show_prev_qty) && hasPreviousQty(prevInfo);
    }

    public static boolean showCopyButton(String insertCopyButton){
        return insertCopyButton != null && insertCopyButton.equals("1");
    }
}
