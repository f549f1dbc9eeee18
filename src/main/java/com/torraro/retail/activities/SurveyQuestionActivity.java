/*
 * Ties the question fragments to one run. onCreate publishes the intent's flags to
 * SurveyQuestionSingleton, takes the task from DataSingletonHelper and shows the first question.
 * Fragments then call goNextQuestion, goBackQuestion or jumpToQuestion, and each of these ends in
 * showQuestion, which updates the history, publishes the question to the singletons and swaps the
 * fragment tagged QUESTION_FRAGMENT. Detail and confirm screens use the QUESTION_SUB_SCREEN tag
 * and report opening and closing by broadcast. Offline answers need the run's record row, which
 * ensureOfflineRecord creates on first use. AudioEvent posts drive the recorder, and stopping and
 * merging a recording runs on an io thread.
 */
package com.torraro.retail.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.owner.torraro.R;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.event.AudioEvent;
import com.torraro.retail.fragment.question.ClickMapQuestionFragment;
import com.torraro.retail.fragment.question.DescriptionQuestionFragment;
import com.torraro.retail.fragment.question.FreeTextQuestionFragment;
import com.torraro.retail.fragment.question.ImageChoiceQuestionFragment;
import com.torraro.retail.fragment.question.MultiChoiceQuestionFragment;
import com.torraro.retail.fragment.question.RankingQuestionFragment;
import com.torraro.retail.fragment.question.SaleOutFragment;
import com.torraro.retail.fragment.question.ScaleQuestionFragment;
import com.torraro.retail.fragment.question.SingleChoiceQuestionFragment;
import com.torraro.retail.fragment.question.StoreActivationFragment;
import com.torraro.retail.fragment.question.reward.RewardQuestionFragment;
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment;
import com.torraro.retail.fragment.question.barcode.BarcodeQRCodeQuestionFragment;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.custom.BottomSheetSaveTask;
import com.torraro.retail.fragment.question.custom.InputSaveTaskNameFragmentDialog;
import com.torraro.retail.fragment.question.matrixImageChoice.MatrixMultiImageChoiceFragment;
import com.torraro.retail.fragment.question.matrixImageChoice.MatrixSingleImageChoiceFragment;
import com.torraro.retail.fragment.question.matrixQuestion.MatrixMultiChoiceQuestionFragment;
import com.torraro.retail.fragment.question.matrixQuestion.MatrixSingleChoiceQuestionFragment;
import com.torraro.retail.fragment.question.multiplequestion.MultipleQuestionFragment;
import com.torraro.retail.fragment.question.numberInputQuestion.NumberInputQuestionFragment;
import com.torraro.retail.fragment.question.sellThroughQuestion.SellProductDetailFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoConfirmListProductQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoConfirmQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabListProductFragment;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ContradictionCallBack;
import com.torraro.retail.interfaces.MultipleQuestionCallback;
import com.torraro.retail.masan.adapter.POFilterOption;
import com.torraro.retail.masan.questions.sellThroughQuestion.POMultiPriceConfirmFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POMultiplePriceFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POSellThroughConfirmFragment;
import com.torraro.retail.masan.questions.sellThroughQuestion.POSellThroughFragment;
import com.torraro.retail.models.AudioSettingModel;
import com.torraro.retail.models.GetElearningAnswerModel;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.models.parser.GetResultModel;
import com.torraro.retail.models.parser.ShowCondition;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.utils.AudioRecordManager;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs one survey: shows the current question's fragment, moves forward and back, keeps the
 * answers given in this run, and ends on the end screen. The starter leaves the task in
 * DataSingletonHelper (currentTaskQuestionModel, currentQuestionModel); the intent carries flags
 * only. Online, each answer is posted by the fragment and the server's reply holds the next
 * question. Offline, the questions come from the task's saved question list and each answer is
 * stored in tbl_task_record_offline under this run's row in tbl_survey_id_record_offline.
 * Started from an e-learning course, the answers go to the e-learning service and its replies hold
 * the next question and, at the end, the result; opened to review a finished quiz, it steps
 * through the quiz's answered questions.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SurveyQuestionActivity extends BaseActivity {

    private static final String TAG = SurveyQuestionActivity.class.getSimpleName();
    // Tag of the question page in the container; onActivityResult, showSubScreen and
    // showMultipleQuestionFragment find the page by it.
    private static final String TAG_QUESTION = "QUESTION_FRAGMENT";
    // Tag of a detail or confirm screen; replaceQuestionFragment removes any fragment with this
    // tag, so such a screen never outlives its question.
    private static final String TAG_SUB_SCREEN = "QUESTION_SUB_SCREEN";

    @BindView(R.id.pager)
    CustomViewPager pager;
    // Overlay holding the slide pager; while it is visible, back closes it before any other back
    // handling.
    @BindView(R.id.rl_pager)
    RelativeLayout rl_pager;
    @BindView(R.id.iv_close_pager)
    ImageView iv_close_pager;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.tv_pager_slide_order)
    TextView tv_pager_slide_order;
    @BindView(R.id.txt_survey_title)
    TextView txt_survey_title;

    /**
     * The task of every question shown in this run, keyed by the question's 1-based index. The
     * question indicator marks these as answered.
     */
    public Map<Integer, TaskQuestionModel> arrTaskQuestionModel = new LinkedHashMap<>();
    // Jump targets for the task. onCreate replaces this list with the one in DataSingletonHelper
    // when that one is set, and jumpToQuestion and isExistQuestionId read it.
    public List<JumpList> jump_list = new ArrayList<>();
    /**
     * Position of the shown question in the history of this run (0 for the first), which is also
     * its place in arrPostAnswerModel once answered.
     */
    public int currentQuestion = 0;
    // Answers of this run, kept in the same positions as history. goNextQuestion trims the list to
    // currentQuestion before adding, so answering again after going back replaces the later
    // answers. Example: with three answers and currentQuestion 1, answering removes the answers at
    // 1 and 2, and the new one becomes position 1.
    public List<PostAnswerModel> arrPostAnswerModel = new ArrayList<>();
    /**
     * Product filter chosen on a PO or product-list question; kept here so it survives the
     * question's detail and confirm screens.
     */
    public POFilterOption filterOption;

    // Taken from DataSingletonHelper in onCreate; showQuestion writes each new current question
    // into it and puts it back into the singleton.
    private TaskQuestionModel taskQuestionModel;
    /**
     * Questions shown in this run, in order; goBackQuestion steps back along it.
     */
    private final List<QuestionModel> history = new ArrayList<>();
    private boolean isDoingTaskOffline;
    private boolean isEditTaskListOffline;
    private boolean isFinishedTask;
    // Record id from the starter; it is copied into a newly created offline row as record_id and
    // defaults to 0.
    private long recordIdOffline;
    private String requestId;
    // Non-empty once the run has a saved name: the name dialog is then skipped and stopTask keeps
    // the stored row.
    private String savedTaskName;
    private String taskDate;
    // An extra value added to the offline contradiction check; a question fragment sets it.
    private String saleQuestionAnswer;
    // Expected delivery date from the latest answer that reported one; it overrides the reply's
    // date on the end screen.
    private String expectedDeliveryDate;
    // While true, onBackPressed forwards back by broadcast instead of leaving the question.
    private boolean isSubScreenOpen = false;
    private boolean isSearching = false;
    private AudioRecordManager audioRecordManager;
    // The pending stop-and-merge job; it is disposed before a new stop starts and in onDestroy.
    private Disposable stopRecordingDisposable;
    private final Gson gson = new Gson();

    // Receives the sellThroughProductDetailFragment broadcast, which reports a detail screen
    // opening or closing, optionally with a question name.
    private final BroadcastReceiver subScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A detail or confirm screen is open: back goes to it, not to the previous question.
            isSubScreenOpen = intent.getBooleanExtra("isOpenFragment", false);
            String questionName = intent.getStringExtra("questionName");
            // An open screen with a name shows that name as the title; an open screen without a
            // name leaves the title unchanged; a closed screen restores the survey title.
            if (isSubScreenOpen && !TextUtils.isEmpty(questionName)) {
                txt_survey_title.setText(Html.fromHtml(questionName));
            } else if (!isSubScreenOpen) {
                showSurveyTitle();
            }
        }
    };

    private final BroadcastReceiver sellThroughOpenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Product lists can be searched from the title bar while they are open.
            boolean isOpen = intent.getBooleanExtra("isOpenFragment", false);
            // A list that closes during a search ends the search first, which clears the text and
            // broadcasts the cancel.
            if (!isOpen && isSearching) {
                closeSearch(false);
            }
            iv_search.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_question);
        ButterKnife.bind(this);

        // Must run before the task is read: the offline flag set here decides in firstQuestion
        // whether the server's question or the saved list is used.
        readExtras(getIntent() != null ? getIntent().getExtras() : null);

        taskQuestionModel = DataSingletonHelper.getInstance().currentTaskQuestionModel;
        // Nothing was handed over in the singleton, so there is no survey to run.
        if (taskQuestionModel == null) {
            finish();
            return;
        }
        // A null list in the singleton keeps the empty list, so later loops need no null check on
        // it.
        if (DataSingletonHelper.getInstance().jump_list != null) {
            jump_list = DataSingletonHelper.getInstance().jump_list;
        }
        DataSingletonHelper.getInstance().jump_display = taskQuestionModel.jump_display;
        SurveyQuestionSingleton.getInstance().setCheckOutAfterFinish(taskQuestionModel.ask_for_checkout);

        audioRecordManager = new AudioRecordManager(getApplicationContext());
        if (isEditTaskListOffline) {
            // A saved task keeps the recordings made before it was saved.
            String audioPaths = getDBHelper().getAudioPathOfSavedTask(
                    SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), taskQuestionModel.surveyid);
            if (!TextUtils.isEmpty(audioPaths)) {
                try {
                    // Parsed as a raw HashMap of strings; a malformed value is only logged, and
                    // the run then starts without the earlier recordings.
                    HashMap<String, String> files = gson.fromJson(audioPaths, HashMap.class);
                    if (files != null) audioRecordManager.setAudioRecordFiles(files);
                } catch (Exception e) {
                    Log.e(TAG, "saved audio paths: " + e);
                }
            }
        }

        // Views are set up before the first question, because showQuestion updates the title and
        // the search icon.
        initViews();
        // Both receivers are registered before the first fragment is added, so its broadcasts
        // reach them; onDestroy unregisters them.
        registerReceiver(subScreenReceiver, new IntentFilter("sellThroughProductDetailFragment"));
        registerReceiver(sellThroughOpenReceiver, new IntentFilter("sellThroughFragmentOpen"));

        QuestionModel first = firstQuestion();
        // There is no question online and no saved list. The dialog's button closes the screen,
        // and the receivers stay registered until onDestroy.
        if (first == null) {
            DialogUtils.showAlertDialog(this, getString(R.string.key_download_task_before), (dialog, which) -> finish()).show();
            return;
        }
        showQuestion(first);
    }

    private void readExtras(Bundle bundle) {
        // With no extras, an empty bundle makes every default below apply.
        if (bundle == null) bundle = new Bundle();
        boolean isOpenSurveyOnline = bundle.getBoolean("isOpenSurveyOnline", false);
        // Unless the caller says otherwise, the run is offline only when it was not opened online
        // and the device has no connection. Example: isOpenSurveyOnline false and
        // AppHelper.isOnline() false give true; either being true gives false.
        isDoingTaskOffline = bundle.getBoolean("isDoingTaskOffline", !isOpenSurveyOnline && !AppHelper.isOnline());
        requestId = bundle.getString("request_id");
        recordIdOffline = bundle.getLong("recordIdOffline", 0);
        savedTaskName = bundle.getString("saved_task_name");
        isEditTaskListOffline = bundle.getBoolean("isEditTaskListOffline", false);
        isFinishedTask = bundle.getBoolean("finished_task", false);

        // Published before any fragment exists, because fragments and later screens read these
        // flags from the singleton.
        SurveyQuestionSingleton singleton = SurveyQuestionSingleton.getInstance();
        singleton.setOfflineTask(isDoingTaskOffline);
        singleton.setEditTaskListOffline(isEditTaskListOffline);
        singleton.setTaskListOfflineSurveyIdRecordId(bundle.getString("taskListOfflineSurveyIdRecordid"));
        singleton.setFromELearningActivity(bundle.getBoolean("is_from_elearning_activity", false));
        singleton.setShowAnswer(bundle.getBoolean("is_show_answer", false));
        // A missing id leaves the singleton's earlier task-list survey id in place.
        if (bundle.getString("tasklistsurveyid") != null) {
            singleton.setTaskListSurveyId(bundle.getString("tasklistsurveyid"));
        }
    }

    private void initViews() {
        showSurveyTitle();
        rl_pager.setVisibility(View.GONE);
        iv_search.setVisibility(View.GONE);
        et_search.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        // Close always opens the save, stop or cancel sheet instead of finishing directly.
        iv_close.setOnClickListener(v -> showCloseSurvey());
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text typed during a search is forwarded. closeSearch clears the field while
                // isSearching is still true, so listeners get an empty search string just before
                // the cancel broadcast.
                if (!isSearching) return;
                Intent intent = new Intent("ivSearchClicked");
                intent.putExtra("searchingString", s.toString());
                sendBroadcast(intent);
            }
        });
    }

    private void showSurveyTitle() {
        if (taskQuestionModel == null) return;
        String title = taskQuestionModel.surveyname;
        // Falls back to the English name when the survey name is empty; if both are null the title
        // is blank.
        if (TextUtils.isEmpty(title)) {
            title = taskQuestionModel.surveyEnglishName;
        }
        txt_survey_title.setText(title == null ? "" : Html.fromHtml(title));
    }

    /**
     * Online the server's current question (the task's, else the one the starter made current);
     * offline (or when none was given) the first saved question.
     */
    private QuestionModel firstQuestion() {
        // The task's own question is preferred over the one the starter left in the singleton.
        QuestionModel current = taskQuestionModel.questionModel != null
                ? taskQuestionModel.questionModel : DataSingletonHelper.getInstance().currentQuestionModel;
        // Online, a question is usable when it has an id or carries a page of questions at once.
        if (!isDoingTaskOffline && current != null
                && (!TextUtils.isEmpty(current.getQuestionId()) || hasQuestionsAtOnce(current))) {
            return current;
        }
        // Reached offline, or when the online candidate has no id and no page.
        if (taskQuestionModel.arrQuestionModel != null && !taskQuestionModel.arrQuestionModel.isEmpty()) {
            return taskQuestionModel.arrQuestionModel.get(0);
        }
        // With no saved list, the candidate is used even offline; it can be null, which onCreate
        // handles.
        return current;
    }

    private static boolean hasQuestionsAtOnce(QuestionModel questionModel) {
        return questionModel.questionModelsAtOnce != null && !questionModel.questionModelsAtOnce.isEmpty();
    }

    // region showing questions

    /**
     * Makes the question current and shows its fragment. A question already in the history
     * (reached again by back or by the indicator) cuts the history back to it.
     */
    private void showQuestion(QuestionModel questionModel) {
        // A question reached again cuts the history back to it. Example: with history A, B, C,
        // showing B gives existing 1, so C and B are removed and B is added back, leaving A, B and
        // currentQuestion 1.
        int existing = indexInHistory(questionModel);
        if (existing >= 0) {
            while (history.size() > existing) history.remove(history.size() - 1);
        }
        history.add(questionModel);
        currentQuestion = history.size() - 1;

        // A question parsed from a reply can lack a survey id; it is given the task's.
        if (TextUtils.isEmpty(questionModel.getSurveyId())) {
            questionModel.setSurveyId(taskQuestionModel.surveyid);
        }
        // A total of 0 means none was given, so the saved list's length is used for the indicator.
        if (questionModel.totalquestion == 0 && taskQuestionModel.arrQuestionModel != null) {
            questionModel.totalquestion = taskQuestionModel.arrQuestionModel.size();
        }

        // Published to the task and to both singletons, so fragments read the same current
        // question.
        taskQuestionModel.questionModel = questionModel;
        DataSingletonHelper.getInstance().currentQuestionModel = questionModel;
        DataSingletonHelper.getInstance().currentTaskQuestionModel = taskQuestionModel;
        // A JSON copy of the current question is also kept in shared preferences under
        // jsonQuestion.
        AppHelper.sp.edit().putString("jsonQuestion", gson.toJson(questionModel)).apply();

        // A clone per index keeps that index's question after taskQuestionModel.questionModel
        // moves on; showing the same index again overwrites its entry. If cloning fails, the
        // question is shown without an entry.
        try {
            TaskQuestionModel shown = (TaskQuestionModel) taskQuestionModel.clone();
            shown.questionModel = questionModel;
            arrTaskQuestionModel.put(questionModel.index, shown);
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, "clone: " + e);
        }

        // A new question starts with no sub screen and no search; only a list-open broadcast shows
        // the search icon again.
        isSubScreenOpen = false;
        if (isSearching) closeSearch(false);
        iv_search.setVisibility(View.GONE);
        showSurveyTitle();

        replaceQuestionFragment(createQuestionFragment(questionModel));
    }

    // Matches the same object, or the same non-empty id at the same index, so a new copy of a
    // question already shown is found too.
    private int indexInHistory(QuestionModel questionModel) {
        for (int i = 0; i < history.size(); i++) {
            QuestionModel shown = history.get(i);
            if (shown == questionModel) return i;
            if (!TextUtils.isEmpty(shown.getQuestionId()) && shown.getQuestionId().equals(questionModel.getQuestionId())
                    && shown.index == questionModel.index) {
                return i;
            }
        }
        return -1;
    }

    /** Results of screens the question views start themselves (camera, photo picker) go to the question shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getSupportFragmentManager().findFragmentByTag(TAG_QUESTION);
        // Only successful results are forwarded, and only to the fragment tagged as the page; a
        // sub screen does not receive them.
        if (page != null && resultCode == RESULT_OK) page.onActivityResult(requestCode, resultCode, data);
    }

    private void replaceQuestionFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A leftover sub screen is removed in the same transaction, so it cannot cover the new
        // question.
        Fragment subScreen = fragmentManager.findFragmentByTag(TAG_SUB_SCREEN);
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (subScreen != null) transaction.remove(subScreen);
        transaction.replace(R.id.fl_survey_question_container, fragment, TAG_QUESTION);
        // commitAllowingStateLoss lets the swap happen even after the activity's state is saved,
        // for example when a reply arrives in the background; such a change is not kept if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows a detail or confirm screen. With all questions on one page the page stays underneath
     * (hidden), so its answers are kept and showMultipleQuestionFragment can bring it back; with one
     * question per page the screen takes the question's place.
     */
    private void showSubScreen(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isMultipleQuestionAtOne()) {
            Fragment page = fragmentManager.findFragmentByTag(TAG_QUESTION);
            Fragment oldSubScreen = fragmentManager.findFragmentByTag(TAG_SUB_SCREEN);
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Only one sub screen exists at a time: an earlier one is removed before the new one
            // is added.
            if (oldSubScreen != null) transaction.remove(oldSubScreen);
            if (page != null) transaction.hide(page);
            transaction.add(R.id.fl_survey_question_container, fragment, TAG_SUB_SCREEN);
            transaction.commitAllowingStateLoss();
        } else {
            replaceQuestionFragment(fragment);
        }
    }

    /**
     * The fragment for one question, by its type (the same codes MultipleQuestionAdapter uses).
     */
    private Fragment createQuestionFragment(QuestionModel questionModel) {
        // A one-page survey shows its whole page in MultipleQuestionFragment, and the type is not
        // checked.
        if (isMultipleQuestionAtOne() && hasQuestionsAtOnce(questionModel)) {
            MultipleQuestionFragment fragment = new MultipleQuestionFragment();
            fragment.setmQuestionModel(questionModel);
            return fragment;
        }

        // A null type is treated as empty, which falls to the default free text screen unless the
        // reward check below applies.
        String type = questionModel.getType() == null ? "" : questionModel.getType();
        switch (type) {
            // These codes are rewritten on the model itself, to 2 and to 1, so anything that reads
            // the type later sees the mapped value.
            case "1100": case "1102": case "1103": case "1104": case "1105":
            case "1109": case "1110": case "1111": case "1112":
                questionModel.setType("2");
                type = "2";
                break;
            case "1101": case "1106": case "1107": case "1108":
                questionModel.setType("1");
                type = "1";
                break;
        }

        BaseQuestionFragment fragment;
        // The reward question (pick a voucher, then a phone number and its SMS code) is the one
        // whose setting lists reward categories: only RewardView reads QuestionSetting.category.
        if (questionModel.setting != null && !questionModel.setting.getCategory().isEmpty()) {
            // The reward check runs after the type mapping and overrides any type.
            type = "reward";
        }
        switch (type) {
            case "reward":
                fragment = new RewardQuestionFragment();
                break;
            case "1":
                // For type 1 the checks run in this order: input type 67, input type 100, code
                // scanning set to 1, and free text otherwise.
                if ("67".equals(questionModel.inputtype)) {
                    fragment = new ClickMapQuestionFragment();
                } else if ("100".equals(questionModel.inputtype)) {
                    fragment = new NumberInputQuestionFragment();
                } else if (isScanQRCode(questionModel)) {
                    fragment = new BarcodeQRCodeQuestionFragment();
                } else {
                    fragment = new FreeTextQuestionFragment();
                }
                break;
            case "2":
                fragment = new SingleChoiceQuestionFragment();
                break;
            case "3":
                fragment = new MultiChoiceQuestionFragment();
                break;
            case "4":
                fragment = new MatrixSingleChoiceQuestionFragment();
                break;
            case "5":
                fragment = new MatrixMultiChoiceQuestionFragment();
                break;
            case "6":
                fragment = new RankingQuestionFragment();
                break;
            case "7":
                fragment = new ScaleQuestionFragment();
                break;
            case "8":
                fragment = ImageChoiceQuestionFragment.newInstance(true);
                break;
            case "9":
                fragment = ImageChoiceQuestionFragment.newInstance(false);
                break;
            case "18":
                fragment = new StoreActivationFragment();
                break;
            case "16": case "19": case "20": case "21":
                // Show value 4 or 5, or delivery type 1, picks the PO screen, with the
                // multiple-price variant when the question has multiple prices; other sale types
                // use SaleOutFragment.
                if ("4".equals(questionModel.show) || "5".equals(questionModel.show) || questionModel.delivery_type == 1) {
                    fragment = questionModel.isMultiplePrice() ? new POMultiplePriceFragment() : new POSellThroughFragment();
                } else {
                    fragment = new SaleOutFragment();
                }
                break;
            case "28":
                fragment = new MatrixSingleImageChoiceFragment();
                break;
            case "29":
                fragment = new MatrixMultiImageChoiceFragment();
                break;
            case "30":
                // list_in_product 1, 2 or 3 picks the product-list variant of the yes/no tab.
                if ("1".equals(questionModel.list_in_product) || "2".equals(questionModel.list_in_product)
                        || "3".equals(questionModel.list_in_product)) {
                    fragment = new YesNoQuestionTabListProductFragment();
                } else {
                    fragment = new YesNoQuestionTabFragment();
                }
                break;
            case "31":
                fragment = new DescriptionQuestionFragment();
                break;
            case "40":
                // The audio screen gets the recording already made for this question, whether the
                // recorder is running and whether to record in the background, so coming back to
                // the question shows the current state.
                fragment = AudioRecordFragment.newInstance(questionModel,
                        audioRecordManager.getAudioRecorded(questionModel.getQuestionId()),
                        audioRecordManager.isRecording(), isRecordBackground(questionModel.getQuestionId()));
                break;
            // Unknown types fall back to free text.
            default:
                fragment = new FreeTextQuestionFragment();
                break;
        }
        fragment.setmQuestionModel(questionModel);
        return fragment;
    }

    private static boolean isScanQRCode(QuestionModel questionModel) {
        return questionModel.setting != null && "1".equals(questionModel.setting.getCodeScanning());
    }

    private boolean isRecordBackground(String questionId) {
        // Background recording needs a setting row for this question; with no settings or no id,
        // the answer is false.
        if (taskQuestionModel.audioSetting == null || questionId == null) return false;
        for (AudioSettingModel setting : taskQuestionModel.audioSetting) {
            try {
                // The first row with this id decides; a row whose getters throw is skipped.
                if (questionId.equals(setting.getQuestionId())) return setting.isBackground();
            } catch (Exception e) {
                // A setting row without its fields is skipped.
            }
        }
        return false;
    }

    // Goes back from a sub screen to the page of a one-page survey; the page's answers survive
    // because it was hidden, not replaced.
    public void showMultipleQuestionFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment subScreen = fragmentManager.findFragmentByTag(TAG_SUB_SCREEN);
        Fragment page = fragmentManager.findFragmentByTag(TAG_QUESTION);
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (subScreen != null) transaction.remove(subScreen);
        if (page != null) transaction.show(page);
        transaction.commitAllowingStateLoss();
        isSubScreenOpen = false;
        showSurveyTitle();
    }

    public void showPOQuestion(QuestionModel questionModel, int scrollPos) {
        // The PO list replaces the current page instead of opening as a sub screen, and the list
        // position travels with it as scrollPos.
        BaseQuestionFragment fragment = questionModel.isMultiplePrice() ? new POMultiplePriceFragment() : new POSellThroughFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        bundle.putInt("scrollPos", scrollPos);
        fragment.setArguments(bundle);
        fragment.setmQuestionModel(questionModel);
        isSubScreenOpen = false;
        showSurveyTitle();
        replaceQuestionFragment(fragment);
    }

    public void showSellProductDetailQuestion(QuestionModel questionModel, SubCategoryChild subCategoryChild, int adapterPosition) {
        SellProductDetailFragment fragment = new SellProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        bundle.putSerializable("subCategoryChild", subCategoryChild);
        // The row position that was tapped travels with the detail screen as scrollPos.
        bundle.putInt("scrollPos", adapterPosition);
        fragment.setArguments(bundle);
        fragment.setmQuestionModel(questionModel);
        showSubScreen(fragment);
    }

    public void showSellThroughConfirmQuestion(QuestionModel questionModel, MultipleQuestionCallback callback) {
        BaseQuestionFragment fragment = questionModel.isMultiplePrice() ? new POMultiPriceConfirmFragment() : new POSellThroughConfirmFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        fragment.setArguments(bundle);
        fragment.setmQuestionModel(questionModel);
        fragment.setMultipleQuestionCallback(callback);
        showSubScreen(fragment);
    }

    public void showYesNoQuestionConfirm(QuestionModel questionModel, Bundle bundle, MultipleQuestionCallback callback) {
        YesNoConfirmQuestionFragment fragment = new YesNoConfirmQuestionFragment();
        // The caller's bundle is reused and gains the question, so its other arguments reach the
        // confirm screen.
        Bundle arguments = bundle != null ? bundle : new Bundle();
        arguments.putSerializable("question", questionModel);
        fragment.setArguments(arguments);
        fragment.setMultipleQuestionCallback(callback);
        showSubScreen(fragment);
    }

    public void showYesNoQuestionListProductConfirm(QuestionModel questionModel, Bundle bundle, MultipleQuestionCallback callback) {
        YesNoConfirmListProductQuestionFragment fragment = new YesNoConfirmListProductQuestionFragment();
        Bundle arguments = bundle != null ? bundle : new Bundle();
        arguments.putSerializable("question", questionModel);
        fragment.setArguments(arguments);
        fragment.setMultipleQuestionCallback(callback);
        showSubScreen(fragment);
    }

    public void showYesNoQuestionFragment(QuestionModel questionModel) {
        YesNoQuestionTabFragment fragment = new YesNoQuestionTabFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        fragment.setArguments(bundle);
        fragment.setmQuestionModel(questionModel);
        isSubScreenOpen = false;
        showSurveyTitle();
        replaceQuestionFragment(fragment);
    }

    public void showYesNoQuestionListProductFragment(QuestionModel questionModel) {
        YesNoQuestionTabListProductFragment fragment = new YesNoQuestionTabListProductFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", questionModel);
        fragment.setArguments(bundle);
        fragment.setmQuestionModel(questionModel);
        isSubScreenOpen = false;
        showSurveyTitle();
        replaceQuestionFragment(fragment);
    }

    // endregion

    // region navigation

    /**
     * Called by the question fragment once its answer is accepted (posted online, or checked
     * offline). Online the reply holds the next question; offline the next one is nextQuestionId
     * when it names a question of the task, else the question after this index.
     */
    public void goNextQuestion(PostAnswerModel postAnswerModel, int index, JSONObject response, boolean isEndSurvey,
                               String nextQuestionId, String expectedDeliveryDate, boolean isAudio) {
        // A reply that arrives after the screen started closing is ignored.
        if (isFinishing()) return;
        // A null answer moves on without storing anything.
        if (postAnswerModel != null) {
            while (arrPostAnswerModel.size() > currentQuestion) arrPostAnswerModel.remove(arrPostAnswerModel.size() - 1);
            arrPostAnswerModel.add(postAnswerModel);
            // Offline, each accepted answer is written to the database before the next question is
            // chosen.
            if (isDoingTaskOffline) saveAnswerOffline(postAnswerModel);
        }
        if (!TextUtils.isEmpty(expectedDeliveryDate)) {
            this.expectedDeliveryDate = expectedDeliveryDate;
        }

        // Review mode and e-learning mode are checked first and bypass the normal online and
        // offline paths.
        if (SurveyQuestionSingleton.getInstance().isShowAnswer()) {
            showNextReviewedQuestion();
            return;
        }
        // An e-learning run without a reply falls through to the paths below.
        if (SurveyQuestionSingleton.getInstance().isFromELearningActivity() && response != null) {
            goNextElearningQuestion(response, isEndSurvey);
            return;
        }

        if (response != null && !isDoingTaskOffline) {
            // Only the parsed question and questionAnswered are used from the reply.
            TaskQuestionModel next = ApiHelper.parseNextQuestion(response.toString());
            QuestionModel nextQuestion = next.questionModel;
            boolean hasNext = nextQuestion != null
                    && (!TextUtils.isEmpty(nextQuestion.getQuestionId()) || hasQuestionsAtOnce(nextQuestion));
            // Any of three signals ends the survey: the fragment's flag, endsurvey set to 1 in the
            // reply, or a reply without a usable next question.
            if (isEndSurvey || "1".equals(response.optString("endsurvey")) || !hasNext) {
                finishSurvey(response);
                return;
            }
            // The server's answered-question info is replaced only when the reply carries it.
            if (next.questionAnswered != null) taskQuestionModel.questionAnswered = next.questionAnswered;
            showQuestion(nextQuestion);
            return;
        }

        // Reached offline, or online without a reply; a next question id of -1 ends the survey.
        if (isEndSurvey || "-1".equals(nextQuestionId)) {
            finishSurvey(response);
            return;
        }
        // If no next question is found, the survey ends.
        QuestionModel nextQuestion = findOfflineNextQuestion(index, nextQuestionId);
        if (nextQuestion == null) {
            finishSurvey(response);
        } else {
            showQuestion(nextQuestion);
        }
    }

    /**
     * E-learning quiz: the answer's reply holds the next question; when there is none the quiz is
     * over and its result (in the same reply) is shown on the e-learning screen.
     */
    private void goNextElearningQuestion(JSONObject response, boolean isEndSurvey) {
        TaskQuestionModel next = ApiHelper.parseElearningNextQuestion(response.toString());
        QuestionModel nextQuestion = next.questionModel;
        // result must be 1 and the question must have an id; otherwise the reply is taken as the
        // quiz result.
        boolean hasNext = "1".equals(next.result) && nextQuestion != null && !TextUtils.isEmpty(nextQuestion.getQuestionId());
        if (isEndSurvey || !hasNext) {
            Intent intent = new Intent(this, ElearningActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("task_model", DataSingletonHelper.getInstance().taskModel);
            // The whole reply is parsed as the result model that ElearningActivity receives.
            bundle.putSerializable("result_model", gson.fromJson(response.toString(), GetResultModel.class));
            intent.putExtras(bundle);
            // CLEAR_TOP brings back the existing e-learning screen and closes the screens above
            // it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        showQuestion(nextQuestion);
    }

    /**
     * Reviewing a finished quiz: the questions come from the answers the e-learning screen loaded;
     * after the last one the review closes.
     */
    private void showNextReviewedQuestion() {
        GetElearningAnswerModel answers = DataSingletonHelper.getInstance().getElearningAnswerModel;
        // Review ignores the answer given and takes the stored question at the next position;
        // after the last one the screen closes.
        int next = currentQuestion + 1;
        if (answers == null || answers.questions == null || next >= answers.questions.size()) {
            finish();
            return;
        }
        TaskQuestionModel task = ApiHelper.parseElearningNextQuestion(answers.questions.get(next), next);
        // The total is the number of stored questions, so the indicator counts all of them.
        task.questionModel.totalquestion = answers.questions.size();
        showQuestion(task.questionModel);
    }

    private QuestionModel findOfflineNextQuestion(int index, String nextQuestionId) {
        List<QuestionModel> questions = taskQuestionModel.arrQuestionModel;
        if (questions == null || questions.isEmpty()) return null;
        // Empty and 0 mean no jump target; an id that is not in the list also falls through to the
        // index search.
        if (!TextUtils.isEmpty(nextQuestionId) && !"0".equals(nextQuestionId)) {
            for (QuestionModel questionModel : questions) {
                if (nextQuestionId.equals(questionModel.getQuestionId())) return questionModel;
            }
        }
        for (QuestionModel questionModel : questions) {
            // Example: after the question with index 3, with no jump, the question with index 4 is
            // shown.
            if (questionModel.index == index + 1) return questionModel;
        }
        // Questions without an index follow the list order; the current one (perhaps the server's
        // copy) is found in the list by its id.
        QuestionModel current = history.isEmpty() ? null : history.get(history.size() - 1);
        int position = -1;
        for (int i = 0; current != null && i < questions.size(); i++) {
            // The last match is kept, so a repeated id resolves to its later position.
            if (TextUtils.equals(current.getQuestionId(), questions.get(i).getQuestionId())) position = i;
        }
        // The last question in the list, or one that is not found, gives null, and the caller then
        // ends the survey.
        if (position >= 0 && position + 1 < questions.size()) return questions.get(position + 1);
        return null;
    }

    public void goBackQuestion() {
        // On the first question, back offers to close the survey instead.
        if (history.size() <= 1) {
            showCloseSurvey();
            return;
        }
        // Both the current question and the previous one are popped, because showQuestion pushes
        // the previous one again. Example: A, B, C becomes A, then showQuestion(B) gives A, B.
        history.remove(history.size() - 1);
        QuestionModel previous = history.remove(history.size() - 1);
        showQuestion(previous);
    }

    /**
     * Jumps to an earlier question by its 1-based number (from the question indicator).
     */
    public void jumpToQuestion(int index) {
        // Lookup order: this run's history, then the indicator's map, then the saved list by
        // index, then the jump list by position. An index found nowhere does nothing.
        for (QuestionModel shown : history) {
            if (shown.index == index) {
                showQuestion(shown);
                return;
            }
        }
        // The map holds clones made in showQuestion, so their questions are the same objects that
        // were shown.
        TaskQuestionModel task = arrTaskQuestionModel.get(index);
        if (task != null && task.questionModel != null) {
            showQuestion(task.questionModel);
            return;
        }
        if (taskQuestionModel.arrQuestionModel != null) {
            for (QuestionModel questionModel : taskQuestionModel.arrQuestionModel) {
                if (questionModel.index == index) {
                    showQuestion(questionModel);
                    return;
                }
            }
        }
        // A jump entry maps an indicator number to a question id, which is then looked up in the
        // saved list.
        if (jump_list != null) {
            for (JumpList jump : jump_list) {
                if (jump.getPosition() == index && taskQuestionModel.arrQuestionModel != null) {
                    for (QuestionModel questionModel : taskQuestionModel.arrQuestionModel) {
                        if (jump.getQuestionid() != null && jump.getQuestionid().equals(questionModel.getQuestionId())) {
                            showQuestion(questionModel);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes overlays first, in this order: the slide pager, the search, an open sub
        // screen; only then does it leave the question.
        if (rl_pager.getVisibility() == View.VISIBLE) {
            ivClosePagerClicked();
            return;
        }
        if (isSearching) {
            tvCancelClicked();
            return;
        }
        if (isSubScreenOpen) {
            // The open detail or confirm screen handles its own way back.
            sendBroadcast(new Intent("productDetailBackButtonClicked"));
            sendBroadcast(new Intent("onBackClicked"));
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_QUESTION);
        // Past the first question the fragment handles back itself; on the first question the
        // activity's goBackQuestion offers to close.
        if (fragment instanceof BaseQuestionFragment && history.size() > 1) {
            ((BaseQuestionFragment) fragment).goBackQuestion();
        } else {
            goBackQuestion();
        }
    }

    // endregion

    // region ending and closing

    /**
     * The run is over: recordings are stopped, an offline run is marked finished, and the end
     * screen takes over with the order details of the last reply.
     */
    private void finishSurvey(JSONObject response) {
        // Recording is stopped and merged before the file list is read, so the end screen gets
        // finished files.
        stopRecordingNow();
        HashMap<String, String> audioFiles = audioRecordManager.getAudiRecordFile();

        // An offline run gets its record row here even if no answer created it, so the row can be
        // marked finished with its audio paths.
        if (isDoingTaskOffline) {
            String recordId = ensureOfflineRecord();
            if (recordId != null) {
                getDBHelper().updatedSurveyIdRecordForFinishedTask(recordId, taskQuestionModel.surveyid, "1",
                        audioRecordManager.convertAudioFileToString());
            }
        }

        Intent intent = new Intent(this, EndActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("businesspanelist_id", taskQuestionModel.businesspanelistid);
        bundle.putSerializable("audioFilePath", audioFiles);
        bundle.putString("ex_date", expectedDeliveryDate);
        if (response != null) {
            // optString returns an empty string for a missing key, so the end screen always
            // receives every field.
            bundle.putString("order_id", response.optString("order_id"));
            bundle.putString("total_amount", response.optString("total_amount"));
            bundle.putString("earned_blue", response.optString("earned_blue"));
            bundle.putString("by_bank", response.optString("by_bank"));
            bundle.putString("by_blue", response.optString("by_blue"));
            bundle.putString("total_blue", response.optString("total_blue"));
            bundle.putString("unit", response.optString("unit"));
            bundle.putString("end_msg", response.optString("end_msg"));
            // The reply's date is used only when no answer reported one.
            if (TextUtils.isEmpty(expectedDeliveryDate) && response.has("expected_delivery_date")) {
                bundle.putString("ex_date", response.optString("expected_delivery_date"));
            }
        }
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Online: confirm and leave. Offline: save the task under a name to finish later, stop it, or
     * stay.
     */
    private void showCloseSurvey() {
        Bundle bundle = new Bundle();
        bundle.putInt("CHOICE_LIST", isDoingTaskOffline ? R.array.edit_option : R.array.force_close_task_options);
        bundle.putString("TITLE", getString(R.string.key_alert_title_close_survey));
        BottomSheetSaveTask dialog = BottomSheetSaveTask.Companion.newInstance(bundle);
        dialog.setOnApplyListener(new BottomSheetSaveTask.OnForceCloseSurveyListener() {
            @Override
            public void onCanCel() {
            }

            @Override
            public void onSavedTask() {
                askTaskNameAndSave();
            }

            @Override
            public void onStopTask() {
                stopTask();
            }
        });
        dialog.show(getSupportFragmentManager(), "BottomSheetSaveTask");
    }

    private void askTaskNameAndSave() {
        // A task that was saved before keeps its name without being asked again.
        if (!TextUtils.isEmpty(savedTaskName)) {
            saveTaskOffline(savedTaskName);
            return;
        }
        InputSaveTaskNameFragmentDialog dialog = new InputSaveTaskNameFragmentDialog();
        dialog.setInputPinCodeDialogListener(taskName -> saveTaskOffline(taskName));
        dialog.show(getSupportFragmentManager(), "InputSaveTaskNameFragmentDialog");
    }

    /**
     * Keeps the answers given so far under the chosen name; the task list offers the task again
     * for editing.
     */
    private void saveTaskOffline(String taskName) {
        stopRecordingNow();
        savedTaskName = taskName;
        String recordId = ensureOfflineRecord();
        // Every answer of the run goes through saveAnswerOffline, including answers given online
        // before the save.
        for (PostAnswerModel postAnswerModel : arrPostAnswerModel) {
            saveAnswerOffline(postAnswerModel);
        }
        if (recordId != null) {
            // Status 0 marks the row as not finished, and the name is stored with it.
            getDBHelper().updatedSurveyIdRecordForFinishedTaskChangeToNotFinishedYet(recordId, taskQuestionModel.surveyid, "0");
            getDBHelper().updatedSurveyIdRecordSavedTaskName(recordId, taskQuestionModel.surveyid, taskName);
            // parseLong needs a numeric id; ensureOfflineRecord creates ids from a long, but an id
            // taken from the singleton is used as given.
            audioRecordManager.saveAudioPathToDB(Long.parseLong(recordId), taskQuestionModel.surveyid);
        }
        SurveyQuestionSingleton.getInstance().setCloseToSavedOfflineTask(true);
        finish();
    }

    /**
     * Leaves the task. A new offline run that was never saved under a name is dropped; a saved
     * task keeps its stored answers.
     */
    private void stopTask() {
        stopRecordingNow();
        String recordId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
        // Only a fresh offline run that was never named loses its row; the id is cleared so
        // nothing later uses the deleted row.
        if (isDoingTaskOffline && !isEditTaskListOffline && recordId != null && TextUtils.isEmpty(savedTaskName)) {
            getDBHelper().deleteSurveyIdRecord(recordId);
            SurveyQuestionSingleton.getInstance().setTaskListOfflineSurveyIdRecordId(null);
        }
        // Unless a saved task is being edited, the survey's stored questions are removed too.
        if (taskQuestionModel != null && taskQuestionModel.surveyid != null && !isEditTaskListOffline) {
            getDBHelper().deleteQuestion(taskQuestionModel.surveyid);
        }
        finish();
    }

    // endregion

    // region offline storage

    /**
     * The row of this run in tbl_survey_id_record_offline, created on first need. Its id keys the
     * answers in tbl_task_record_offline.
     */
    private String ensureOfflineRecord() {
        String recordId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
        // An id already in the singleton is reused, so editing a saved task adds answers to its
        // existing row.
        if (!TextUtils.isEmpty(recordId)) return recordId;

        SurveyIdRecordModel model = new SurveyIdRecordModel();
        model.surveyid = taskQuestionModel.surveyid;
        model.record_id = String.valueOf(recordIdOffline);
        model.rd_id = DataSingletonHelper.getInstance().rd_id;
        model.request_id = requestId;
        model.tracking_no = taskQuestionModel.tracking_no;
        model.real_task_id = taskQuestionModel.real_task_id;
        model.saved_task_name = savedTaskName == null ? "" : savedTaskName;
        model.finished_task = isFinishedTask ? "1" : "0";
        // The store location and client time come from shared preferences and are empty when
        // unset.
        model.storelocationid = AppHelper.sp.getString("curStoreLocationId", "");
        // Where the task was done, sent with the record when it is uploaded.
        model.latitude = AppHelper.sp.getString("current_latitude", "0");
        model.longitude = AppHelper.sp.getString("current_longitude", "0");
        model.client_time = AppHelper.sp.getString("client_time", "");
        model.audioFilePath = audioRecordManager.convertAudioFileToString();
        // The row stores the audio paths known at this moment; finishSurvey and saveTaskOffline
        // store them again later.
        long id = getDBHelper().createSurveyIdRecord(model);
        if (id < 0) return null;
        recordId = String.valueOf(id);
        // Stored in the singleton so later answers and the finish step use the same row.
        SurveyQuestionSingleton.getInstance().setTaskListOfflineSurveyIdRecordId(recordId);
        return recordId;
    }

    private void saveAnswerOffline(PostAnswerModel postAnswerModel) {
        // Answers without a question part are not stored, and neither is anything when the row
        // cannot be created.
        if (postAnswerModel == null || postAnswerModel.questions == null) return;
        String recordId = ensureOfflineRecord();
        if (recordId == null) return;
        AnswerOfflineModel answer = new AnswerOfflineModel(recordId, imagesOf(postAnswerModel), gson.toJson(postAnswerModel));
        // The question and survey ids are copied out of the JSON so the row can be looked up by
        // them.
        answer.questionid = postAnswerModel.questions.questionid;
        answer.surveyid = postAnswerModel.surveyid;
        getDBHelper().createTaskRecordOffline(answer, savedTaskName, isFinishedTask ? "1" : "0");
    }

    /**
     * Local image paths of the answer, comma separated, for the upload that follows.
     */
    private static String imagesOf(PostAnswerModel postAnswerModel) {
        List<String> images = postAnswerModel.questions.urlimage;
        if (images == null || images.isEmpty()) return "";
        // Example: the paths a.jpg and b.jpg become "a.jpg,b.jpg"; no images give an empty string.
        return TextUtils.join(",", images);
    }

    // endregion

    // region state read by the question fragments

    public boolean isDoingTaskOffline() {
        return isDoingTaskOffline;
    }

    public void setIsDoingTaskOffline(boolean isDoingTaskOffline) {
        // The singleton is updated as well, because fragments read the mode there.
        this.isDoingTaskOffline = isDoingTaskOffline;
        SurveyQuestionSingleton.getInstance().setOfflineTask(isDoingTaskOffline);
        if (isDoingTaskOffline) {
            // Answers given online before the switch are kept with the offline ones.
            ensureOfflineRecord();
            for (PostAnswerModel postAnswerModel : arrPostAnswerModel) {
                saveAnswerOffline(postAnswerModel);
            }
        }
    }

    public boolean isMultipleQuestionAtOne() {
        // Only the string 1 means one page; anything else, or no task, means one question per
        // page.
        return taskQuestionModel != null && "1".equals(taskQuestionModel.multipleQuestionAtOnce);
    }

    public String getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public void setSaleQuestionAnswer(String saleQuestionAnswer) {
        this.saleQuestionAnswer = saleQuestionAnswer;
    }

    /**
     * True when the question was shown or answered in this run, or is in the task's redo list.
     */
    public boolean isExistQuestionId(String questionId) {
        // Searches this run's history, the indicator's map, the answers given and the jump list,
        // in that order.
        if (TextUtils.isEmpty(questionId)) return false;
        for (QuestionModel shown : history) {
            if (questionId.equals(shown.getQuestionId())) return true;
        }
        for (TaskQuestionModel task : arrTaskQuestionModel.values()) {
            if (task != null && task.questionModel != null && questionId.equals(task.questionModel.getQuestionId())) return true;
        }
        for (PostAnswerModel answer : arrPostAnswerModel) {
            if (answer != null && answer.questions != null && questionId.equals(answer.questions.questionid)) return true;
        }
        if (jump_list != null) {
            for (JumpList jump : jump_list) {
                if (questionId.equals(jump.getQuestionid())) return true;
            }
        }
        return false;
    }

    public boolean isExistMatrixQuestionId(String vQuestionId, String hQuestionId) {
        // True when either id is known in this run.
        return isExistQuestionId(vQuestionId) || isExistQuestionId(hQuestionId);
    }

    /**
     * The local contradiction check used offline. A rule matches when one of the answer's ids (or
     * its value) is among the rule's values; nested rules match when any of them matches. Returns
     * the message to show, or null when nothing contradicts.
     */
    public String getContradictionAlert(QuestionModel questionModel, PostAnswerModel postAnswerModel) {
        if (questionModel == null || questionModel.contradictionSettingModel == null
                || questionModel.contradictionSettingModel.getRules() == null
                || postAnswerModel == null || postAnswerModel.questions == null) {
            return null;
        }
        // Example: answer ids 12 and 15, content "yes" and no sale value give [12, 15, yes], and a
        // rule listing 15 matches.
        List<String> values = new ArrayList<>();
        if (postAnswerModel.questions.answers != null) {
            for (PostAnswerAnswerModel answer : postAnswerModel.questions.answers) {
                if (answer == null) continue;
                if (answer.answerid != null) values.add(answer.answerid.trim());
                if (answer.hanswerid != null) values.add(answer.hanswerid.trim());
            }
        }
        if (postAnswerModel.questions.content != null) values.add(postAnswerModel.questions.content.trim());
        if (saleQuestionAnswer != null) values.add(saleQuestionAnswer.trim());

        // Rule values are compared by their String.valueOf form against the trimmed answer values.
        if (!matches(questionModel.contradictionSettingModel.getRules(), values)) return null;
        // The piped text is preferred; a match without any text returns an empty string rather
        // than null, so it stays distinct from no match.
        String message = questionModel.contradictionSettingModel.getRulesTextPiping();
        if (TextUtils.isEmpty(message)) message = questionModel.contradictionSettingModel.getRulesText();
        return message == null ? "" : message;
    }

    private static boolean matches(ShowCondition condition, List<String> values) {
        // Nested ShowCondition entries are checked the same way; entries of any other type are
        // ignored.
        if (condition == null) return false;
        if (condition.valueArr != null) {
            for (Object value : condition.valueArr) {
                if (value != null && values.contains(String.valueOf(value))) return true;
            }
        }
        if (condition.rules != null) {
            for (Object rule : condition.rules) {
                if (rule instanceof ShowCondition && matches((ShowCondition) rule, values)) return true;
            }
        }
        return false;
    }

    public void showContradictionAlert(PostAnswerModel postAnswerModel, String message, ContradictionCallBack callBack) {
        // The waiting indicator is hidden before the question is asked.
        hideWaiting();
        new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml(message == null ? "" : message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (callBack != null) callBack.onContinue(postAnswerModel);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // endregion

    // region audio recording

    /**
     * Full path for a new recording in the app's private audio folder.
     */
    public String generateFileRecording(String audioName) {
        File dir = AudioRecordManager.Companion.getPrivateAlbumStorageDir(this);
        // No storage folder or no name gives null, and startRecording then does nothing.
        if (dir == null || audioName == null) return null;
        return new File(dir, audioName).getAbsolutePath();
    }

    public void startRecording(String questionId, String filePath, boolean singleMode, boolean recordBackground) {
        if (questionId == null || filePath == null) return;
        // A failed start is only logged.
        try {
            audioRecordManager.startRecording(questionId, filePath, recordBackground);
        } catch (Exception e) {
            Log.e(TAG, "startRecording: " + e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioEvent(AudioEvent event) {
        if (event == null || audioRecordManager == null) return;
        // EventBus delivers these on the main thread. UPDATE_UI_WHEN_STOP_RECORD, which this
        // activity posts itself, reaches the default branch and is ignored.
        switch (event.getState()) {
            case START_RECORD:
                if (event.getQuestionId() != null && event.getFilename() != null) {
                    startRecording(event.getQuestionId(), event.getFilename(),
                            Boolean.TRUE.equals(event.isSingleMode()), Boolean.TRUE.equals(event.isBackground()));
                }
                break;
            case STOP_RECORD:
                asyncStopRecording();
                break;
            case PAUSE_RECORD:
                audioRecordManager.pauseRecorder();
                break;
            case RESUME_RECORD:
                audioRecordManager.resumeRecorder();
                break;
            case RESET_RECORD:
                audioRecordManager.resetRecorder();
                break;
            default:
                break;
        }
    }

    /**
     * Stops the recorder and joins its segments off the main thread, then tells the question
     * screen on the main thread that the recording is ready.
     */
    private void asyncStopRecording() {
        // A stop already pending is disposed, so only the latest stop reports back.
        if (stopRecordingDisposable != null) stopRecordingDisposable.dispose();
        // subscribeOn runs the stop-and-merge map on an io thread, and observeOn moves the second
        // map, which posts the UI event, to the main thread; errors are only logged.
        stopRecordingDisposable = Observable.just(Boolean.TRUE)
                .map(new StopRecordingFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new RecordingStoppedFunction(this))
                .subscribe(result -> {
                }, throwable -> Log.e(TAG, "asyncStopRecording: " + throwable));
    }

    public void stopAndMergeRecording(Boolean b) {
        // Runs on an io thread; the Boolean only carries the stream and is not read.
        audioRecordManager.stopRecorder();
        audioRecordManager.mergerFileRecorded();
    }

    public void notifyRecordingStopped(Boolean b) {
        // Tells listeners that recording stopped for the recorder's current question.
        EventBus.getDefault().post(new AudioEvent(AudioEvent.AudioEventState.UPDATE_UI_WHEN_STOP_RECORD,
                audioRecordManager.getCurrentQuestionId(), null, false, false));
    }

    private void stopRecordingNow() {
        // The synchronous stop used when leaving; it does nothing when no recording is running.
        if (audioRecordManager != null && audioRecordManager.isRecording()) {
            audioRecordManager.stopRecorder();
            audioRecordManager.mergerFileRecorded();
        }
    }

    // endregion

    // region title bar

    public void ivClosePagerClicked() {
        rl_pager.setVisibility(View.GONE);
        // Removing the adapter drops the slides; the empty counter text hides the old position.
        pager.setAdapter(null);
        tv_pager_slide_order.setText("");
    }

    public void ivSearchClicked() {
        // Search mode hides the title; the broadcast with isSearching tells listeners that a
        // search started.
        isSearching = true;
        txt_survey_title.setVisibility(View.GONE);
        iv_search.setVisibility(View.GONE);
        et_search.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.VISIBLE);
        et_search.requestFocus();
        Intent intent = new Intent("ivSearchClicked");
        intent.putExtra("isSearching", true);
        sendBroadcast(intent);
    }

    public void tvCancelClicked() {
        closeSearch(true);
    }

    // showSearchIcon is false when a new question or a closing list ends the search, so the icon
    // stays hidden then.
    private void closeSearch(boolean showSearchIcon) {
        et_search.setText("");
        isSearching = false;
        et_search.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        txt_survey_title.setVisibility(View.VISIBLE);
        iv_search.setVisibility(showSearchIcon ? View.VISIBLE : View.GONE);
        AppHelper.hideKeyboard(this);
        // The same channel carries the start, the typed text and this cancel.
        Intent intent = new Intent("ivSearchClicked");
        intent.putExtra("isCancelling", true);
        sendBroadcast(intent);
    }

    // endregion

    @Override
    protected void onDestroy() {
        // Disposing drops a pending stop notification; a recorder still running is stopped without
        // merging.
        if (stopRecordingDisposable != null) stopRecordingDisposable.dispose();
        if (audioRecordManager != null && audioRecordManager.isRecording()) audioRecordManager.stopRecorder();
        try {
            unregisterReceiver(subScreenReceiver);
            unregisterReceiver(sellThroughOpenReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered when onCreate left early.
        }
        super.onDestroy();
    }
}
