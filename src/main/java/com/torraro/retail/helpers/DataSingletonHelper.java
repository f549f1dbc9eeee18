/*
 * Holds app-wide mutable state in one lazily created instance from getInstance, which screens read
 * and write mostly through public fields. It also offers two static helpers: dp-to-pixel
 * conversion and the distance between two coordinates through android.location.Location. It keeps
 * at most one VideoAttachmentView, to which it forwards full-screen changes and which it can
 * clear. It also looks up redo answers for a question in the stored jump list.
 */
package com.torraro.retail.helpers;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ElearningSurveyModel;
import com.torraro.retail.models.GetElearningAnswerModel;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SelectStoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineParser;
import com.torraro.retail.models.YoutubeConfigModel;
import com.torraro.retail.models.login.LoginModel;
import com.torraro.retail.models.login.MobileOtherSetting;
import com.torraro.retail.models.parser.GetResultModel;
import com.torraro.retail.pup.model.BlueMemberQRCodeResult;
import com.torraro.retail.view.VideoAttachmentView;

import java.util.List;

import org.json.JSONObject;

public class DataSingletonHelper {

    /**
     * Created on the first getInstance call and never reset by this class, so every caller after
     * that shares the same object and its field values.
     */
    private static DataSingletonHelper INSTANCE;

    public QuestionModel badCodeQuestionModel;
    public BlueMemberQRCodeResult.BlueMemberQRCodeInfo blueUserInfo;
    public DataModel dataModel;
    public TaskModel taskModel;
    public TaskQuestionModel currentTaskQuestionModel;
    public TaskQuestionModel currentTaskQuestionModelBundle;
    public GetElearningAnswerModel getElearningAnswerModel;
    public ElearningSurveyModel elearningSurveyModel;
    public TimelineParser timelineParser;
    public QuestionModel currentQuestionModel;
    public String currentActivity;
    public String currentSurveyId;
    public String member_id;
    public boolean isAskTechSupportFromMain;
    public SelectStoreModel selectStoreModel;
    public List<OfflineModel> lstOffline;
    /**
     * A boxed Boolean, so it starts as null rather than false, and unboxing it in a condition
     * while still null throws NullPointerException.
     */
    public Boolean isBackToSurveyList;
    public String repeat;
    public boolean isOpen = false;
    public String totalquestion; //total questions
    public boolean isAllItemRequested;
    public boolean isFromCamera;
    public String taskImage;
    public float x1 = 0;
    public String rd_id;
    public int currentDownloadPercent;
    public int tempPerformanceIndicator;
    public int performanceIndicator;
    public boolean isSyncDialogFragmentShowing;
    public boolean isOnLineDialogFragmentShowing;
    public boolean isMenuDialogFragmentShowing; // menu dialog fragment in fact
    public boolean isFromPush = false;
    public boolean isQuestionAnswered = false;
    public GetResultModel getResultModel;
    public String recordId;
    public String storeLocationId;
    public boolean netStatusByManual = false; // network status in fact
    public boolean CUSTOMER_SUPPORT_CHAT_ACTIVITY = false; // check current active is customer support chat activity or not
    public String ALLOW_DECIMAL_COMMA = "#,###"; // allow number format with decimal comma
    public boolean isRetakeTheQuiz = false;
    public boolean isUserOrStoreFragment = false;
    public String jump_display;
    public List<JumpList> jump_list;
    public JSONObject customerInfo;
    public JSONObject graphInfo;
    public JSONObject statisticInfo;
    /**
     * Package-private, unlike most neighbouring fields, so only classes in
     * com.torraro.retail.helpers can reach it.
     */
    int allow_decimal_number = 0;
    public boolean isShowNormalUserInfo;
    boolean isShowBluePoint = false;
    public boolean isInputBlue = false;
    public String pastDateSelectedInCheckin;
    public boolean isPreventTaskList = false;

    private MobileOtherSetting mMobileOtherSetting;

    private LoginModel.MinistryInfo ministryInfo;

    private String unread_notification;

    private int viewWithScreen;
    private int viewHeightScreen;

    /**
     * Stays null until setTokenPanelProductDb is called.
     */
    private String tokenPanelProductDb = null;

    /**
     * Holds at most one view at a time; setFullScreen and clearVideoAttachmentView act on
     * whichever view is held here.
     */
    private VideoAttachmentView videoAttachmentView = null;

    private YoutubeConfigModel youtubeConfig;

    /**
     * Creating youtubeConfig here, with no setter anywhere in the class, means getYoutubeConfig
     * never returns null.
     */
    protected DataSingletonHelper() {
        youtubeConfig = new YoutubeConfigModel();
    }

    public static DataSingletonHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DataSingletonHelper();
        }
        return INSTANCE;
    }

    /**
     * Scales by the display density and adds 0.5 before the int cast truncates, which rounds
     * positive results to the nearest pixel; for example 3 dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, so 5.
     */
    public static int dpToPixel(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Builds two Location objects whose provider strings are only labels and returns
     * Location.distanceTo in metres. The Double arguments are unboxed, so a null coordinate throws
     * NullPointerException.
     */
    public static Float distance2Points(Double lat_a, Double lng_a, Double lat_b, Double lng_b) {
        Location loc1 = new Location("point A");
        loc1.setLatitude(lat_a);
        loc1.setLongitude(lng_a);
        Location loc2 = new Location("point B");
        loc2.setLatitude(lat_b);
        loc2.setLongitude(lng_b);
        return loc1.distanceTo(loc2);//in m
    }

    public void setViewWithScreen(int viewWithScreen) {
        this.viewWithScreen = viewWithScreen;
    }

    public void setViewHeightScreen(int viewHeightScreen) {
        this.viewHeightScreen = viewHeightScreen;
    }

    public VideoAttachmentView getVideoAttachmentView() {
        return videoAttachmentView;
    }

    /**
     * Does nothing when no view is held, for example after clearVideoAttachmentView.
     */
    public void setFullScreen(boolean isFullScrean) {
        if (videoAttachmentView != null) {
            videoAttachmentView.setFullScreen(isFullScrean);
        }
    }

    /**
     * Overwrites any held view without calling clearAll on it; that cleanup runs only through
     * clearVideoAttachmentView.
     */
    public void setVideoAttachmentView(VideoAttachmentView videoAttachmentView) {
        this.videoAttachmentView = videoAttachmentView;
    }

    /**
     * Lets the view release its content through clearAll before the reference is dropped.
     * Afterwards setFullScreen is a no-op and the getter returns null until a new view is set.
     */
    public void clearVideoAttachmentView() {
        if (videoAttachmentView != null) {
            videoAttachmentView.clearAll();
        }
        videoAttachmentView = null;
    }

    public YoutubeConfigModel getYoutubeConfig() {
        return youtubeConfig;
    }

    /**
     * Returns the data_redo list of the first jump entry whose question id matches and whose list
     * is non-empty. A matching entry with a null or empty list is skipped and the search goes on.
     * For example, with entries (q1, empty) and (q1, [x]), "q1" returns [x]. It returns the stored
     * list itself, and gives null for an empty id, an empty or null jump list, or no match.
     */
    public List<AnswerSaleOut> getListAnswerDataRedo(String question_id) {
        if (TextUtils.isEmpty(question_id)) {
            return null;
        }
        if (jump_list == null || jump_list.isEmpty()) {
            return null;
        }
        for (JumpList jumpList : jump_list) {
            if (question_id.equals(jumpList.getQuestionid())){
                if (jumpList.data_redo != null && !jumpList.data_redo.isEmpty()){
                    return jumpList.data_redo;
                }
            }
        }
        return null;
    }

    public MobileOtherSetting getMobileOtherSetting() {
        return mMobileOtherSetting;
    }

    public void setMobileOtherSetting(MobileOtherSetting m) {
        this.mMobileOtherSetting = m;
    }

    public LoginModel.MinistryInfo getMinistryInfo() {
        return ministryInfo;
    }

    public void setMinistryInfo(LoginModel.MinistryInfo ministryInfo) {
        this.ministryInfo = ministryInfo;
    }

    public String getUnread_notification() {
        return unread_notification;
    }

    public void setUnread_notification(String unread_notification) {
        this.unread_notification = unread_notification;
    }

    public void setTokenPanelProductDb(String tokenPanelProductDb) {
        this.tokenPanelProductDb = tokenPanelProductDb;
    }

    public String getTokenPanelProductDb() {
        return tokenPanelProductDb;
    }
}
