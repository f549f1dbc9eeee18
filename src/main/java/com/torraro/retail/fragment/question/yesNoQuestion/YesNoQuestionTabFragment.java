/*
 * Presents one yes/no style survey question as pages of answer rows and turns the entered values
 * into answer records. initView splits the question's answers into rows (content type "v") and
 * column options ("h"). It then restores earlier input from the local database, an offline task
 * record or redo data, and addViewPager slices the rows into child pages. Child pages report edits
 * through onItemChange, which updates lstAnswer and rebuilds userAnswerAll. On next or back,
 * getAnswers picks a collector by input type; it validates rows, fills chosenAnswerSubmit for the
 * confirm screen and returns the records that are saved, then posted or passed on offline.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.adapters.RVAdapterYesNoQuestion;
import com.torraro.retail.adapters.TabYesNoQuestionFragmentAdapter;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.dialog.DynamicDescriptionDialog;
import com.torraro.retail.dialog.DynamicMessageDialog;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.FlexibleYesNoModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SummaryType;
import com.torraro.retail.models.YesNo.SummaryItem;
import com.torraro.retail.models.YesNo.YesNoCondition;
import com.torraro.retail.models.YesNoOptionModel;
import com.torraro.retail.models.dynamicmessage.DynamicDescription;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.PhotoAttachmentView;
import com.torraro.retail.view.TextViewHTML;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import timber.log.Timber;

/**
 * Holds the row state of one question and collects its answers. It is also the ItemChangeListener
 * of every child page, so lstAnswer, userAnswerAll and chosenAnswerSubmit are shared by the
 * restore path, the edit path and the collection path below.
 */
public class YesNoQuestionTabFragment extends BaseQuestionFragment
        implements ItemChangeListener, ItemActionChangeListener {

    @BindView(R.id.iv_dynamic_description)
    ImageView iv_instruction, iv_pic_survey, ivDynamicDescription;
    @BindView(R.id.pager_v1)
    ViewPager viewPager, viewPager1;
    @BindView(R.id.ll_description_images)
    LinearLayout ll_view_pager, ll_question_description, llDescriptionImages;
    /**
     * Shows the description as HTML, but only when checkToHaveDescription has set
     * hasLongDescriptionTest; otherwise initDescription hides it.
     */
    @BindView(R.id.tv_description)
    HtmlTextView tvDescription;
    /**
     * initView fills this with the question's position, e.g. index 3 of 12 shows "3 / 12"; the
     * progress bar below gets the same numbers as progress and max.
     */
    @BindView(R.id.tvNumOfQuestions)
    TextView tvNumOfQuestions;
    @BindView(R.id.pb_index_indicator)
    ProgressBar pb_index_indicator;
    @BindView(R.id.indicator_1)
    CirclePageIndicator indicator, indicator1;
    /**
     * Filled by setQuestionIndicatorData as the last step of initView.
     */
    @BindView(R.id.rv_indicator)
    RecyclerView rv_indicator;
    @BindView(R.id.txt_question)
    TextViewHTML txt_question;

    public Calendar calendar = Calendar.getInstance();

    /**
     * Column options of the question, built from the answers whose content type is "h".
     * getAnswerId searches all of them by label. checkAnswerId and getAnswerStatus read only index
     * 0 as the yes option and index 1 as the no option.
     */
    public List<AnswerModel> lstHorizontalAnswer;

    /**
     * Adapter holding the page fragments built by setupViewPager; warningToForceInputValue asks it
     * to point at the row that failed validation.
     */
    protected TabYesNoQuestionFragmentAdapter mAdapter;

    /**
     * Rows per page: 8, unless the question sets a non-zero numberofpages. onItemChange and
     * warningToForceInputValue both use the row index page * NUM_OF_LIST + position, so this value
     * must stay the same once the pages are built.
     */
    private int NUM_OF_LIST = 8;
    /**
     * Page count that initView computes from lstAnswer and NUM_OF_LIST; setupViewPager builds
     * exactly this many child pages, and the indicators are shown only when it exceeds 1.
     */
    protected int numOfPages;

    /**
     * Shared instance returned by getInstance; onCreateView swaps it and onDestroy clears it.
     */
    private static YesNoQuestionTabFragment INSTANCE;

    protected List<SummaryItem> summaryItems = new ArrayList<>();

    /**
     * Row items (content type "v") in page order. setupViewPager moves the chosen yes rows to the
     * front and rewrites this list in that order; every row index used afterwards refers to the
     * rewritten order.
     */
    protected List<AnswerModel> lstAnswer;

    /**
     * Row states kept for later restores. They are serialized into PostAnswerModel.userAnswerAll
     * on save and read back through getAnswerForAll, after which setAnswers takes neutral status
     * and flexible options from them. onItemChanged rebuilds the list from lstAnswer on each edit.
     */
    protected List<AnswerModel> userAnswerAll = new ArrayList<>();
    /**
     * Rows to list on the confirm screen. getAnswers and getAnswersFromAdapter clear it at the
     * start of each run, and warningToForceInputValue clears it again, so it only reflects the
     * last pass that did not fail.
     */
    protected final List<AnswerModel> chosenAnswerSubmit = new ArrayList<>();
    /**
     * Set by checkToHaveDescription for a long text description, description images, or a short
     * description opened through the instruction icon. The two long forms also make addViewPager
     * choose the description layout.
     */
    private boolean hasLongDescriptionTest;
    private boolean hasLongDescriptionImages;
    public boolean hasShortDescription;

    /**
     * Message of the last confirm condition that triggered, or empty. showMessageCondition sets
     * it, and checkAndSubmitResponse appends it to the missing-data toast.
     */
    protected String conditionMsg = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
        Timber.d("Current screen: %s", getClass().getSimpleName());
    }

    /**
     * Creates the shared instance on first use. In QR-scan mode onCreateView replaces it with the
     * fragment on screen. onDestroy clears it only while it still points at the fragment being
     * destroyed.
     */
    public static YesNoQuestionTabFragment getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new YesNoQuestionTabFragment();
        }
        return INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        // initView must run before addViewPager. It fills lstAnswer, numOfPages and the
        // description flags that the pager setup reads, and it applies restored answers first so
        // the page copies carry them.
        initView();
        addViewPager();
        saveRedoData();
        // In QR-scan mode the displayed fragment becomes the shared instance, replacing any
        // instance getInstance created earlier.
        if (isScanQRCode()) {
            INSTANCE = this;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared reference is cleared only when it still points here, so destroying an older
        // fragment leaves a newer instance in place.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    /**
     * Loads the question and its rows, computes paging and progress, shows descriptions, and
     * restores earlier input before any page exists.
     */
    @SuppressLint("SetTextI18n")
    protected void initView() {
        // Shows the task image with Glide when online, and with AppUtils.loadImageToImageView
        // otherwise.
        if (DataSingletonHelper.getInstance().taskImage != null) {
            if (AppHelper.isOnline()) {
                Glide.with(questionActivity)
                        .load(DataSingletonHelper.getInstance().taskImage)
                        .centerCrop()
                        .into(iv_pic_survey);
            } else {
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, DataSingletonHelper.getInstance().taskImage, false);
            }
        }
        // The question arrives as a Serializable under the "question" argument. Without the
        // argument, mQuestionModel keeps whatever the base class holds, and when that is null all
        // the setup below is skipped.
        if (getArguments() != null)
            mQuestionModel = (QuestionModel) getArguments().getSerializable("question");
        if (mQuestionModel != null) {
            // A numberofpages of 0 keeps the default of 8 rows per page.
            if (mQuestionModel.numberofpages != 0)
                NUM_OF_LIST = mQuestionModel.numberofpages;
            checkToHaveDescription();
            initDescription();

            String name = mQuestionModel.getName();
            if (name != null && txt_question != null) {
                // "<=" is escaped as entities before Html.fromHtml, so the "<" is not read as the
                // start of a tag; e.g. "size <= 5" displays as written.
                txt_question.setText(Html.fromHtml(name.replaceAll("<=", "&#60;&#61;")));
            }

            // getAnswerList must come before the page count, because numOfPages is derived from
            // the rows it builds.
            getAnswerList();
            // The page count rounds up. When the size is not a multiple, integer division floors
            // and the added 0.5 makes ceil add one page: 10 rows with 8 per page gives 10/8 = 1,
            // then 1.5, then 2 pages. 16 rows take the else branch and give exactly 2.
            if (lstAnswer != null)
                if (lstAnswer.size() % NUM_OF_LIST != 0) {
                    numOfPages = (int) Math.ceil(lstAnswer.size() / NUM_OF_LIST + 0.5);
                } else
                    numOfPages = lstAnswer.size() / NUM_OF_LIST;
            // Hidden for a single page; setupViewPager sets visibility again for whichever
            // indicator it uses.
            if (indicator != null) {
                if (numOfPages > 1)
                    indicator.setVisibility(View.VISIBLE);
                else
                    indicator.setVisibility(View.GONE);
            }

            int index = mQuestionModel.index;
            int totalquestion = mQuestionModel.totalquestion;

            if (tvNumOfQuestions != null)
                tvNumOfQuestions.setText(index + " / " + totalquestion);
            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(totalquestion);
                pb_index_indicator.setProgress(index);
            }

            // Restores earlier input from the first source that applies. First comes the answer
            // saved for this survey and question in the local database. Next, when an offline task
            // is being edited, the offline task record. Otherwise redo data from the question, or
            // from DataSingletonHelper.
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (questionDataModel != null) {
                // userAnswerAll is loaded before setAnswers because setAnswers takes neutral
                // status and flexible options from it whenever it has entries.
                if (questionDataModel.useranswerall != null) {
                    getAnswerForAll(questionDataModel.useranswerall);
                }
                // The stored answer is either a JSON array of answer records or a question object
                // whose answers field holds them.
                if (questionDataModel.useranswer.startsWith("[")) {
                    Type type = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = gson.fromJson(questionDataModel.useranswer, type);
                    setAnswers(arrPostAnswerAnswerModel);
                } else {
                    PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                    // When the stored object covers several questions, only the entry for this
                    // question id is kept.
                    if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)) {
                        postAnswerQuestionModel = KotlinHelper.Companion
                                .getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), postAnswerQuestionModel);
                    }
                    if (postAnswerQuestionModel != null && postAnswerQuestionModel.answers != null) {
                        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = postAnswerQuestionModel.answers;
                        setAnswers(arrPostAnswerAnswerModel);
                    }
                }
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                // Offline edit: answers come from the stored task record. Only the first record is
                // used; its answer_data JSON holds both the answer records and the userAnswerAll
                // list.
                List<AnswerOfflineModel> arrAnswerOfflineModel = AppHelper.dbHelper.getTaskListOfflineByRecordId(
                        SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mQuestionModel.getQuestionId());
                // For a multiple question, the records are narrowed to those of this question id
                // before use.
                if (isMultipleQuestion() && arrAnswerOfflineModel != null) {
                    arrAnswerOfflineModel = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(),
                            arrAnswerOfflineModel);
                }
                if (arrAnswerOfflineModel != null && arrAnswerOfflineModel.size() > 0) {
                    PostAnswerModel postAnswerModel = gson.fromJson(arrAnswerOfflineModel.get(0).answer_data, PostAnswerModel.class);
                    List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = postAnswerModel.questions.answers;
                    String userAnswerAll = postAnswerModel.userAnswerAll;
                    if (userAnswerAll != null) {
                        getAnswerForAll(userAnswerAll);
                    }
                    setAnswers(arrPostAnswerAnswerModel);
                }
            } else {
                // Redo data attached to the question wins; the DataSingletonHelper copy is used
                // only when it is non-empty and its first entry is not null.
                if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                    setAnswersRedo(mQuestionModel.data_redo);
                } else {
                    List<AnswerSaleOut> data_redo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                    if (data_redo != null && !data_redo.isEmpty() && data_redo.get(0) != null) {
                        setAnswersRedo(data_redo);
                    }
                }
            }
        }

        // This runs even when no question was loaded, in which case mQuestionModel may be null.
        setQuestionIndicatorData(mQuestionModel, rv_indicator);
    }

    /**
     * With a non-blank description, a flag other than "1" marks it short (opened through the
     * instruction icon), while a null flag or "1" marks it as long text. E.g. flag "0" sets
     * hasShortDescription and flag null sets hasLongDescriptionTest. A blank description clears
     * both.
     */
    @Override
    protected void checkToHaveDescription() {
        if(mQuestionModel != null){
            if (mQuestionModel.description != null
                    && mQuestionModel.description.trim().length() > 0) {
                if(mQuestionModel.description_flg != null && !mQuestionModel.description_flg.equals("1")){
                    hasShortDescription = true;
                }else{
                    hasLongDescriptionTest = true;
                }
            }else{
                hasShortDescription = false;
                hasLongDescriptionTest = false;
            }

            // Description images count only with flag "1" and at least one image path, whatever
            // the description text is.
            hasLongDescriptionImages = mQuestionModel.description_flg != null
                    && mQuestionModel.description_flg.equals("1") && mQuestionModel.description_images != null
                    && mQuestionModel.description_images.size() > 0;
        }
    }

    @Override
    protected void initDescription() {
        // The dynamic description icon is set up first, apart from the three description flags.
        initDynamicDescription(mQuestionModel.dynamicDescription, ivDynamicDescription, questionActivity);
        if (tvDescription != null) {
            if (hasLongDescriptionTest) {
                tvDescription.setHtml(mQuestionModel.description);
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setVisibility(View.GONE);
            }
        }
        if (llDescriptionImages != null) {
            if (hasLongDescriptionImages) {
                llDescriptionImages.setVisibility(View.VISIBLE);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hideTextTip", true);
                bundle.putStringArrayList("images", mQuestionModel.description_images);
                // The images are shown through a PhotoAttachmentView with its text tip hidden. Its
                // view is appended to the container, so a second call adds a second gallery.
                PhotoAttachmentView photoAttachmentView = new PhotoAttachmentView(questionActivity, null, bundle);
                llDescriptionImages.addView(photoAttachmentView.getView());
            } else {
                llDescriptionImages.setVisibility(View.GONE);
            }
        }
        if (iv_instruction != null) {
            if (hasShortDescription) {
                iv_instruction.setVisibility(View.VISIBLE);
            } else {
                iv_instruction.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies redo answers to lstAnswer by matching each redo brandid with a row's answer id.
     * productid is checked against the column options, number_unit gives the number, content3 the
     * free text and content the flexible options. Does nothing until getAnswerList has built
     * lstAnswer.
     */
    protected void setAnswersRedo(List<AnswerSaleOut> data_redo) {
        if (lstAnswer != null) {
            // Input types are grouped by the fields they restore. The first group restores
            // yes/chosen state, neutral status and free text. The second restores number and free
            // text. The default group restores all of them plus content2.
            switch (mQuestionModel.inputtype) {
                case "1":
                case "2":
                case "19":
                case "20":
                case "28":
                case "29":
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        for (int j = 0; j < data_redo.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(data_redo.get(j).brandid)) {
                                // isYes and isChosen both become true only when productid equals
                                // the first column option and that option carries a yes label.
                                lstAnswer.get(i).isYes = checkAnswerId(data_redo.get(j).productid);
                                lstAnswer.get(i).isChosen = checkAnswerId(data_redo.get(j).productid);
                                lstAnswer.get(i).setContentFreeText(data_redo.get(j).content3);
                                lstAnswer.get(i).neutralStatus = getAnswerStatus(data_redo.get(j).productid);
                                // Flexible options are remapped only when the question uses them,
                                // the redo entry has content, and the row already carries an
                                // options object.
                                if (isFlexibleYesNo() && data_redo.get(j).content != null &&
                                        lstAnswer.get(i).flexibleYesNo != null) {
                                    lstAnswer.get(i).flexibleYesNo = YesNoQuestionHelper.Companion
                                            .mappingFlexibleYesNo(lstAnswer.get(i).flexibleYesNo,
                                                                   data_redo.get(j).content, lstHorizontalAnswer);
                                }
                            }
                        }
                    }
                    break;
                case "3":
                case "33":
                case "25":
                case "4":
                    // Here the loops run redo-first, but every matching pair is still applied, so
                    // for a row the last matching redo entry wins.
                    for (int i = 0; i < data_redo.size(); i++) {
                        for (int j = 0; j < lstAnswer.size(); j++) {
                            if (data_redo.get(i).brandid.equals(lstAnswer.get(j).getAnswerId())) {
                                lstAnswer.get(j).number = data_redo.get(i).number_unit;
                                lstAnswer.get(j).setContentFreeText(data_redo.get(i).content3);
                                if (isFlexibleYesNo() && data_redo.get(i).content != null &&
                                        lstAnswer.get(j).flexibleYesNo != null) {
                                    lstAnswer.get(j).flexibleYesNo = YesNoQuestionHelper.Companion
                                            .mappingFlexibleYesNo(lstAnswer.get(j).flexibleYesNo,
                                                                   data_redo.get(i).content, lstHorizontalAnswer);
                                }
                            }
                        }
                    }
                    break;
                default:
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        for (int j = 0; j < data_redo.size(); j++) {
                            // Only this group trims both ids before comparing, so ids with
                            // surrounding spaces still match here.
                            if (lstAnswer.get(i).getAnswerId().trim().equals(data_redo.get(j).brandid.trim())) {
                                lstAnswer.get(i).isYes = checkAnswerId(data_redo.get(j).productid);
                                lstAnswer.get(i).number = data_redo.get(j).number_unit;
                                lstAnswer.get(i).content2 = data_redo.get(j).content2;
                                lstAnswer.get(i).setContentFreeText(data_redo.get(j).content3);
                                lstAnswer.get(i).isChosen = checkAnswerId(data_redo.get(j).productid);
                                lstAnswer.get(i).neutralStatus = getAnswerStatus(data_redo.get(j).productid);
                                if (isFlexibleYesNo() && data_redo.get(j).content != null &&
                                        lstAnswer.get(i).flexibleYesNo != null) {
                                    lstAnswer.get(i).flexibleYesNo = YesNoQuestionHelper.Companion
                                            .mappingFlexibleYesNo(lstAnswer.get(i).flexibleYesNo,
                                                                   data_redo.get(j).content, lstHorizontalAnswer);
                                }
                            }
                        }
                    }
                    break;
            }

            // The restored rows are added to userAnswerAll without clearing it first, so they join
            // whatever getAnswerForAll loaded.
            addUserAnswerAllForBackCase();
        }
    }

    private void addUserAnswerAllForBackCase() {
        addUserAnswerAll(lstAnswer);
    }

    /**
     * Chooses between the plain pager layout and the description layout, then builds the pages
     * into the chosen pager.
     */
    private void addViewPager() {
        // Without both layout containers, no pager is set up at all.
        if (ll_view_pager == null || ll_question_description == null)
            return;
        // Any long description or video (vimeo, or a video id that is neither empty nor the text
        // "null") switches to the description layout and its viewPager1; otherwise the plain
        // layout's viewPager is used. && binds tighter than ||, so the "null" check only applies
        // to the video id.
        if (hasLongDescriptionTest || hasLongDescriptionImages
                || !TextUtils.isEmpty(mQuestionModel.vimeo)
                || !TextUtils.isEmpty(mQuestionModel.getVideoId()) && !mQuestionModel.getVideoId().equals("null")) {
            ll_view_pager.setVisibility(View.GONE);
            ll_question_description.setVisibility(View.VISIBLE);
            setupViewPager(viewPager1, indicator1);
        } else {
            ll_view_pager.setVisibility(View.VISIBLE);
            ll_question_description.setVisibility(View.GONE);
            // On API levels below 17 the plain layout gets no pages.
            if (Build.VERSION.SDK_INT >= 17) {
                setupViewPager(viewPager, indicator);
            }
        }
    }

    /**
     * Builds numOfPages child pages from lstAnswer and installs them in the given pager.
     * numOfPages must already be set by initView.
     */
    protected void setupViewPager(ViewPager viewPager, CirclePageIndicator indicator) {
        mAdapter = new TabYesNoQuestionFragmentAdapter(getChildFragmentManager());

        List<Fragment> listFragment = new ArrayList<>();
        if (lstAnswer != null) {
            // Chosen yes rows move to the front because each is inserted at index 0, which leaves
            // them in reverse order; e.g. [A, B*, C, D*] becomes [D*, B*, A, C]. lstAnswer is
            // rewritten in this order so that page indices map back to it.
            List<AnswerModel> listTemp = new ArrayList<>();
            for (int i = 0; i < lstAnswer.size(); i++) {
                if (lstAnswer.get(i).isChosen && lstAnswer.get(i).isYes) {
                    listTemp.add(0, lstAnswer.get(i));
                } else {
                    listTemp.add(lstAnswer.get(i));
                }
            }
            lstAnswer.clear();
            lstAnswer.addAll(listTemp);

            for (int i = 0; i < numOfPages; i++) {
                List<AnswerModel> tempList = new ArrayList<>();

                // Page i gets rows i*NUM_OF_LIST up to i*NUM_OF_LIST+NUM_OF_LIST-1, stopping at
                // the end of the list; e.g. 10 rows with 8 per page give rows 0-7 on page 0 and
                // rows 8-9 on page 1.
                for (int j = 0; j < NUM_OF_LIST; j++) {
                    int num = i * NUM_OF_LIST + j;
                    if (num < lstAnswer.size()) {
                        tempList.add(lstAnswer.get(num));
                    }
                }

                Bundle bundle = new Bundle();

                // Pages receive their rows and the column options as JSON, so they work on copies.
                // Changes come back only through onItemChange, together with the page's order.
                bundle.putString("lst_answer", gson.toJson(tempList));
                bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));
                bundle.putInt("order", i);

                YesNoQuestionMinorFragment fragment = new YesNoQuestionMinorFragment();
                fragment.setQuestion(mQuestionModel);
                fragment.setArguments(bundle);
                fragment.setItemChangeListener(this);
                listFragment.add(fragment);
            }
        }
        viewPager.setAdapter(mAdapter);
        // An offscreen limit equal to the page count keeps every page fragment alive while the
        // user pages.
        viewPager.setOffscreenPageLimit(listFragment.size());
        if (numOfPages > 1)// Nhieu hon 1 trang thi moi hien indicator
        {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(viewPager);
        } else {
            indicator.setVisibility(View.GONE);
        }
        // The fragment list is handed to the adapter after the adapter is attached to the pager.
        mAdapter.setFragmentList(listFragment);
    }

    private void getAnswerList() {
        // Rebuilt from scratch on each call. Answers with content type "h" become column options
        // and "v" become rows; any other or null content type is dropped.
        lstAnswer = new ArrayList<>();
        lstHorizontalAnswer = new ArrayList<>();
        if (mQuestionModel != null) {
            for (int i = 0; i < mQuestionModel.getLstAnswer().size(); i++) {
                if (mQuestionModel.getLstAnswer().get(i).getContentType() != null) {
                    if (mQuestionModel.getLstAnswer().get(i).getContentType().equals("h")) {
                        lstHorizontalAnswer.add(mQuestionModel.getLstAnswer().get(i));
                    } else if (mQuestionModel.getLstAnswer().get(i).getContentType().equals("v")) {
                        AnswerModel answerModel = mQuestionModel.getLstAnswer().get(i);
                        // Each row receives the question-level flexible options object itself, not
                        // a copy; later, getFlexibleYesNo gives rows without stored state a fresh
                        // clone.
                        if (mQuestionModel.setting.flexibleYesNo != null) {
                            answerModel.flexibleYesNo = mQuestionModel.setting.flexibleYesNo;
                        }
                        lstAnswer.add(answerModel);
                    }
                }
            }
        }
    }

    @OnClick(R.id.btn_go_previous)
    @Optional
    public void onBackClick() {
        // Saves without validation before going back, so partly filled answers survive the
        // navigation.
        saveData();
        questionActivity.goBackQuestion();
    }

    @Override
    public void saveData() {
        // Collects without alerts and stores the result locally. Nothing is saved when the
        // collection is null or empty. Any exception during building or saving is caught and
        // ignored, so the caller carries on either way.
        try {
            List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getAnswers(false);
            if (arrPostAnswerAnswerModel == null || arrPostAnswerAnswerModel.size() == 0)
                return;
            PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);
            PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
            // Before serializing userAnswerAll into the saved model, each entry's neutralStatus is
            // refreshed from the current rows.
            if (userAnswerAll.size() > 0) {
                updateDataIncaseTheUserEdittedIt(userAnswerAll, lstAnswer);
                postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
            }
            saveToDatabase(postAnswerModel);
            AppHelper.hideKeyboard(questionActivity);
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.btn_go_next)
    @Optional
    public void onNextClick() {
        // Hides the keyboard, then validates with alerts and moves on through
        // checkAndSubmitResponse.
        AppHelper.hideKeyboard(questionActivity);
        checkAndSubmitResponse(true);
    }

    /**
     * The child page's order and row position map back to lstAnswer as order*NUM_OF_LIST+position;
     * e.g. page 1, position 3 with 8 rows per page updates row 11. This relies on lstAnswer
     * keeping the order setupViewPager gave it.
     */
    @Override
    public void onItemChange(int order, int position, AnswerModel answerModel) {
        lstAnswer.get(order * NUM_OF_LIST + position).isChosen = answerModel.isChosen;
        // Here the neutral status follows isChosen: chosen gives NEUTRAL_STATUS_YES and anything
        // else NEUTRAL_STATUS_NO, never the default.
        lstAnswer.get(order * NUM_OF_LIST + position).neutralStatus = answerModel.isChosen? RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES : RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO;
        lstAnswer.get(order * NUM_OF_LIST + position).isYes = answerModel.isYes;
        lstAnswer.get(order * NUM_OF_LIST + position).number = answerModel.number;
        lstAnswer.get(order * NUM_OF_LIST + position).content2 = answerModel.content2;
        lstAnswer.get(order * NUM_OF_LIST + position).setContentFreeText(answerModel.getContentFreeText());
        lstAnswer.get(order * NUM_OF_LIST + position).flexibleYesNo = answerModel.flexibleYesNo;
        onItemChanged();
    }

    @Override
    public void onItemChanged() {
        // userAnswerAll is cleared and refilled from every row on each change; the change flag is
        // then set and answerChange notifies the base class.
        userAnswerAll.clear();
        addUserAnswerAll(lstAnswer);
        isChanged = true;
        answerChange();
    }

    /**
     * Validates with alerts and ends in one of three ways: it opens the confirm screen (returns
     * null), rejects with a toast (returns null), or builds the answer model. With isNext true the
     * model goes through getContradictionMessage; otherwise it is only saved.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getAnswers(true);
        // A null collection means a collector rejected a row and showed a warning; the confirm
        // screen opens only if chosen rows remain.
        if (arrPostAnswerAnswerModel == null) {
            if (!chosenAnswerSubmit.isEmpty()) {
                Bundle bundle = new Bundle();
                Log.d("Alex", "chosenAnswerSubmit size: " + chosenAnswerSubmit.size());
                bundle.putString("lst_answer", gson.toJson(chosenAnswerSubmit));
                bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));
                bundle.putString("list_user_answer_all", gson.toJson(lstAnswer));
                questionActivity.showYesNoQuestionConfirm(mQuestionModel, bundle, getMultipleQuestionCallback());
            }
            return null;
        }
        // When rows are picked for confirmation and isShowConfirmScreen allows it, the flow goes
        // to the confirm screen instead of moving on. The bundle carries the confirm rows, the
        // column options and all rows as JSON.
        if (!chosenAnswerSubmit.isEmpty() && isShowConfirmScreen()) {
            Bundle bundle = new Bundle();
            Log.d("Alex", "chosenAnswerSubmit size: " + chosenAnswerSubmit.size());

            // When confirm conditions are set, confirmFilter narrows the rows shown on the confirm
            // screen.
            if (mQuestionModel.setting.yesNoOrderConfirmConditions != null) {
                List<AnswerModel> list = YesNoQuestionHelper.Companion
                        .confirmFilter(chosenAnswerSubmit, mQuestionModel.setting.yesNoOrderConfirmConditions);
                bundle.putString("lst_answer", gson.toJson(list));
            } else {
                bundle.putString("lst_answer", gson.toJson(chosenAnswerSubmit));
            }
            bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));
            bundle.putString("list_user_answer_all", gson.toJson(lstAnswer));

            // Condition type "3" also passes summary items computed from the chosen rows.
            if (mQuestionModel.setting.yesNoOrderConfirmConditions != null &&
                    mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals("3")) {
                List<SummaryItem> summaryItems = YesNoQuestionHelper.Companion
                        .confirmSummaryTotalInput(chosenAnswerSubmit, mQuestionModel.setting.yesNoOrderConfirmConditions);
                bundle.putString("list_summary_items", gson.toJson(summaryItems));
            }

            questionActivity.showYesNoQuestionConfirm(mQuestionModel, bundle, getMultipleQuestionCallback());

            return null;
        } else {
            // An empty result is blocked for a mandatory question whose input type is not yes/no,
            // and for any mandatory question while a condition message is pending. Other empty
            // results are accepted and submitted as empty.
            if (arrPostAnswerAnswerModel.size() == 0) {
                if (isMandatory() && !isYesNo()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.key_text_free_text_self_survey) + conditionMsg, Toast.LENGTH_SHORT).show();
                    return null;
                } else if (!TextUtils.isEmpty(conditionMsg) && isMandatory()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.key_text_free_text_self_survey) + conditionMsg, Toast.LENGTH_SHORT).show();
                    return null;
                }
            }

            PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);
            PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
            // Unlike saveData, this path does not refresh neutral statuses, since onItemChanged
            // already rebuilds userAnswerAll on every edit.
            if (userAnswerAll.size() > 0) {
                postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
            }
            // With isNext the base class's contradiction check takes over; otherwise the model is
            // only stored locally.
            if (isNext) {
                getContradictionMessage(mQuestionModel, postAnswerModel);
            } else {
                saveUserAnswers(postAnswerModel);
            }
            return postAnswerModel;
        }
    }

    /**
     * Wraps the collected records with this question's identity and settings, stamped with
     * getPubDate().
     */
    public PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel) {
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(
                getPubDate() + "",
                mQuestionModel.inputtype,
                mQuestionModel.imageonly + "",
                mQuestionModel.categoryid,
                mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(),
                mQuestionModel.endQuestion + "",
                arrPostAnswerAnswerModel,
                mQuestionModel.getType(),
                mQuestionModel.currentAudioName
        );

        // When a dynamic description exists and a store is checked in, the entry for that store is
        // attached.
        addDynamicDescriptionToAnswer(postAnswerQuestionModel, mQuestionModel.dynamicDescription);

        return postAnswerQuestionModel;
    }

    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel postAnswerQuestionModel) {
        PostAnswerModel postAnswerModel;
        // Fills the submission envelope from the current task in DataSingletonHelper. An empty
        // filter or survey id becomes "", a missing questionAnswered becomes an empty array, the
        // user id defaults to "" and the store location to "0". Without a current task, an empty
        // model is returned.
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
            String filter = !TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter) ? DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter : "";
            String surveyId = !TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid) ? DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid : "";
            postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion
                    , AppHelper.sp.getString("userid", "")
                    , mQuestionModel.totalquestion + ""
                    , filter
                    , postAnswerQuestionModel
                    , surveyId,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{}
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid
                    , AppHelper.sp.getString("curStoreLocationId", "0")
                    , DataSingletonHelper.getInstance().recordId
                    , DataSingletonHelper.getInstance().rd_id
            );
        } else {
            postAnswerModel = new PostAnswerModel();
        }

        return postAnswerModel;
    }

    /**
     * Saves the answer locally, strips commas from every answer's number, then posts it or, when
     * the task is done offline, moves to the next question with it.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradicted) {
        saveUserAnswers(postAnswerModel);

        // The local save above runs before the commas are removed from the numbers.
        for (int i = 0; i < postAnswerModel.questions.answers.size(); i++) {
            postAnswerModel.questions.answers.get(i).number = StringHelper
                    .removeAllComma(postAnswerModel.questions.answers.get(i).number); }

        // A detached fragment stops here, after the local save, so nothing is posted.
        if (getActivity() == null) return;
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    /**
     * Attaches userAnswerAll as JSON when it has entries, then stores the model.
     */
    private void saveUserAnswers(PostAnswerModel postAnswerModel) {
        if (userAnswerAll.size() > 0) {
            postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
        }
        saveToDatabase(postAnswerModel);
    }

    /**
     * Returns the id of the column option whose yes_no_type matches the requested side, compared
     * case-insensitively against two yes labels for true or two no labels for false. When several
     * options match the last one wins; when none match the result is "".
     */
    public String getAnswerId(boolean isYes) {
        String hAnswerId = "";
        for (int itemIndex = 0; itemIndex < lstHorizontalAnswer.size(); itemIndex++) {
            if (isYes
                    && (lstHorizontalAnswer.get(itemIndex).yes_no_type.toLowerCase().equals("yes")
                    || lstHorizontalAnswer.get(itemIndex).yes_no_type.toLowerCase().equals("c\u00f3"))) {
                hAnswerId = lstHorizontalAnswer.get(itemIndex).getAnswerId();
            } else if (!isYes
                    && (lstHorizontalAnswer.get(itemIndex).yes_no_type.toLowerCase().equals("no")
                    || lstHorizontalAnswer.get(itemIndex).yes_no_type.toLowerCase().equals("kh\u00f4ng"))) {
                hAnswerId = lstHorizontalAnswer.get(itemIndex).getAnswerId();
            }
        }
        return hAnswerId;
    }

    /**
     * Restores saved answer records into lstAnswer. For each input-type group, the fields that
     * group uses are reset first, then each record whose answerid matches a row fills them back;
     * rows with no matching record keep the reset values. Does nothing when lstAnswer or the
     * records are null.
     */
    public void setAnswers(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel) {
        if (lstAnswer != null && arrPostAnswerAnswerModel != null) {
            switch (mQuestionModel.inputtype) {
                case "1":
                case "2":
                case "28":
                case "29":
                case "19":
                case "20": {
                    for (int itemIndex = 0; itemIndex < lstAnswer.size(); itemIndex++) {
                        lstAnswer.get(itemIndex).isYes = false; // default answer is "No"
                        lstAnswer.get(itemIndex).isChosen = false; // default answer is "Unchecked"
                        lstAnswer.get(itemIndex).setContentFreeText("");
                        for (int j = 0; j < arrPostAnswerAnswerModel.size(); j++) {
                            if (lstAnswer.get(itemIndex).getAnswerId().equals(arrPostAnswerAnswerModel.get(j).answerid)) {
                                lstAnswer.get(itemIndex).isYes = checkAnswerId(arrPostAnswerAnswerModel.get(j).hanswerid);
                                lstAnswer.get(itemIndex).isChosen = checkAnswerId(arrPostAnswerAnswerModel.get(j).hanswerid);
                                lstAnswer.get(itemIndex).setContentFreeText(arrPostAnswerAnswerModel.get(j).content3);
                                // When userAnswerAll has entries, the neutral status stored there
                                // for this row wins over the one derived from hanswerid.
                                lstAnswer.get(itemIndex).neutralStatus =  (userAnswerAll.size() > 0)?
                                        getNeutralStatus(arrPostAnswerAnswerModel.get(j).answerid) : getAnswerStatus(arrPostAnswerAnswerModel.get(j).hanswerid);
                            }
                        }
                        // Applied to every row, matched or not, so rows with no saved record still
                        // get their neutral status and flexible options from userAnswerAll or from
                        // the question defaults.
                        if (userAnswerAll.size() > 0){
                            lstAnswer.get(itemIndex).neutralStatus = getNeutralStatus(lstAnswer.get(itemIndex).answerId);
                        }
                        if (userAnswerAll.size() > 0){
                            lstAnswer.get(itemIndex).flexibleYesNo = getFlexibleYesNo(
                                    lstAnswer.get(itemIndex).answerId);
                        }
                    }
                    break;
                }
                case "3":
                case "4":
                case "25":
                case "33": {
                    for (int itemIndex = 0; itemIndex < lstAnswer.size(); itemIndex++) {
                        // For these number types the saved content field holds the number;
                        // yes/chosen state is neither reset nor restored.
                        lstAnswer.get(itemIndex).number = ""; // default number is ""
                        lstAnswer.get(itemIndex).setContentFreeText("");
                        for (int j = 0; j < arrPostAnswerAnswerModel.size(); j++) {
                            if (arrPostAnswerAnswerModel.get(j).answerid.equals(lstAnswer.get(itemIndex).getAnswerId())) {
                                Log.d(TAG, "answers.get(i).content: " + arrPostAnswerAnswerModel.get(j).content);
                                lstAnswer.get(itemIndex).number = arrPostAnswerAnswerModel.get(j).content;
                                lstAnswer.get(itemIndex).setContentFreeText(arrPostAnswerAnswerModel.get(j).content3);
                                lstAnswer.get(itemIndex).neutralStatus = (userAnswerAll.size() > 0)?
                                        getNeutralStatus(arrPostAnswerAnswerModel.get(j).answerid)
                                        : getAnswerStatus(arrPostAnswerAnswerModel.get(j).hanswerid);
                            }
                            // In this group the userAnswerAll lookups sit inside the record loop,
                            // so they run only when at least one record was saved.
                            if (userAnswerAll.size() > 0){
                                lstAnswer.get(itemIndex).neutralStatus = getNeutralStatus(lstAnswer.get(itemIndex).answerId);
                            }
                            if (userAnswerAll.size() > 0){
                                lstAnswer.get(itemIndex).flexibleYesNo = getFlexibleYesNo(
                                        lstAnswer.get(itemIndex).answerId);
                            }
                        }
                    }
                    break;
                }
                case "5":
                case "6":
                case "22":
                case "30": {
                    for (int itemIndex = 0; itemIndex < lstAnswer.size(); itemIndex++) {
                        lstAnswer.get(itemIndex).isYes = false; // default answer is "No"
                        lstAnswer.get(itemIndex).isChosen = false; // default answer is "Unchecked"
                        lstAnswer.get(itemIndex).number = ""; // default number is ""
                        lstAnswer.get(itemIndex).setContentFreeText("");
                        for (int j = 0; j < arrPostAnswerAnswerModel.size(); j++) {
                            if (lstAnswer.get(itemIndex).getAnswerId().equals(arrPostAnswerAnswerModel.get(j).answerid)) {
                                lstAnswer.get(itemIndex).isYes = checkAnswerId(arrPostAnswerAnswerModel.get(j).hanswerid);
                                lstAnswer.get(itemIndex).isChosen = checkAnswerId(arrPostAnswerAnswerModel.get(j).hanswerid);
                                lstAnswer.get(itemIndex).number = arrPostAnswerAnswerModel.get(j).content;
                                lstAnswer.get(itemIndex).setContentFreeText(arrPostAnswerAnswerModel.get(j).content3);
                                lstAnswer.get(itemIndex).neutralStatus = (userAnswerAll.size() > 0)?
                                        getNeutralStatus(arrPostAnswerAnswerModel.get(j).answerid)
                                        : getAnswerStatus(arrPostAnswerAnswerModel.get(j).hanswerid);
                            }
                        }
                        if (userAnswerAll.size() > 0){
                            lstAnswer.get(itemIndex).neutralStatus = getNeutralStatus(lstAnswer.get(itemIndex).answerId);
                        }
                        if (userAnswerAll.size() > 0){
                            lstAnswer.get(itemIndex).flexibleYesNo = getFlexibleYesNo(
                                    lstAnswer.get(itemIndex).answerId);
                        }
                    }
                    break;
                }
                // These types restore only the price (content2) and the free text.
                case "15": // price
                case "7":
                case "26":
                case "34": {
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        lstAnswer.get(i).content2 = "";
                        lstAnswer.get(i).setContentFreeText("");
                        for (int j = 0; j < arrPostAnswerAnswerModel.size(); j++) {
                            if (arrPostAnswerAnswerModel.get(j).answerid.equals(lstAnswer.get(i).getAnswerId())) {
                                lstAnswer.get(i).content2 = arrPostAnswerAnswerModel.get(j).content2;
                                lstAnswer.get(i).setContentFreeText(arrPostAnswerAnswerModel.get(j).content3);
                                lstAnswer.get(i).neutralStatus = (userAnswerAll.size() > 0)?
                                        getNeutralStatus(arrPostAnswerAnswerModel.get(j).answerid)
                                        : getAnswerStatus(arrPostAnswerAnswerModel.get(j).hanswerid);
                            }
                            if (userAnswerAll.size() > 0){
                                lstAnswer.get(i).neutralStatus = getNeutralStatus(lstAnswer.get(i).answerId);
                            }
                            if (userAnswerAll.size() > 0){
                                lstAnswer.get(i).flexibleYesNo = getFlexibleYesNo(
                                        lstAnswer.get(i).answerId);
                            }
                        }
                    }
                    break;
                }
                // Any other input type resets and restores yes/chosen state, number, price and
                // free text.
                default: {
                    for (int itemIndex = 0; itemIndex < lstAnswer.size(); itemIndex++) {
                        lstAnswer.get(itemIndex).isYes = false; // default answer is "No"
                        lstAnswer.get(itemIndex).isChosen = false; // default answer is "Unchecked"
                        lstAnswer.get(itemIndex).number = ""; // default number is ""
                        lstAnswer.get(itemIndex).content2 = ""; // default price is ""
                        lstAnswer.get(itemIndex).setContentFreeText("");
                        for (int j = 0; j < arrPostAnswerAnswerModel.size(); j++) {
                            if (lstAnswer.get(itemIndex).getAnswerId().equals(arrPostAnswerAnswerModel.get(j).answerid)) {
                                lstAnswer.get(itemIndex).isYes = checkAnswerId(arrPostAnswerAnswerModel.get(j).hanswerid);
                                lstAnswer.get(itemIndex).number = arrPostAnswerAnswerModel.get(j).content;
                                lstAnswer.get(itemIndex).content2 = arrPostAnswerAnswerModel.get(j).content2;
                                lstAnswer.get(itemIndex).setContentFreeText(arrPostAnswerAnswerModel.get(j).content3);
                                lstAnswer.get(itemIndex).isChosen = checkAnswerId(arrPostAnswerAnswerModel.get(j).hanswerid);
                                lstAnswer.get(itemIndex).neutralStatus = (userAnswerAll.size() > 0)?
                                        getNeutralStatus(arrPostAnswerAnswerModel.get(j).answerid)
                                        : getAnswerStatus(arrPostAnswerAnswerModel.get(j).hanswerid);
                            }
                        }
                        if (userAnswerAll.size() > 0){
                            lstAnswer.get(itemIndex).neutralStatus = getNeutralStatus(lstAnswer.get(itemIndex).answerId);
                        }
                        if (userAnswerAll.size() > 0){
                            lstAnswer.get(itemIndex).flexibleYesNo = getFlexibleYesNo(
                                    lstAnswer.get(itemIndex).answerId);
                        }
                    }
                }

            }
        }
    }

    /**
     * True only when hAnswerId equals the first column option and that option has a yes label; a
     * null id or an empty option list gives false.
     */
    private boolean checkAnswerId(String hAnswerId) {
        // hAnswerId can be null
        return hAnswerId != null && !lstHorizontalAnswer.isEmpty()
                && (hAnswerId.equals(lstHorizontalAnswer.get(0).getAnswerId())
                && (lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("yes")
                || lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("c\u00f3")));
    }

    /**
     * Maps a saved column id to a neutral status. Matching the first option when it is a yes
     * option gives YES; matching the second when it is a no option gives NO. Anything else, null
     * included, gives NEUTRAL_DEFAULT.
     */
    public int getAnswerStatus(String hAnswerId) {
        // hAnswerId can be null
        if(hAnswerId != null) {
            if (!lstHorizontalAnswer.isEmpty()
                    && (hAnswerId.equals(lstHorizontalAnswer.get(0).getAnswerId())
                        && (lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("yes")
                        || lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("c\u00f3")))) {
                    return RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES;

            } else if (lstHorizontalAnswer.size() > 1
                    && lstHorizontalAnswer.get(1) != null
                    && (hAnswerId.equals(lstHorizontalAnswer.get(1).getAnswerId()))
                    && (lstHorizontalAnswer.get(1).yes_no_type.toLowerCase().equals("no")
                    || lstHorizontalAnswer.get(1).yes_no_type.toLowerCase().equals("kh\u00f4ng"))) {
                return RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO;
            }
        }
        return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
    }

    /**
     * Looks up the row by answer id in userAnswerAll; the first match wins, and NEUTRAL_DEFAULT is
     * returned when there is none.
     */
    public int getNeutralStatus(String answerId) {
        for (AnswerModel answerModel : userAnswerAll) {
            if (answerModel.answerId.equals(answerId)) {
                return answerModel.neutralStatus;
            }
        }
        return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
    }

    /**
     * Returns the stored options for the row from userAnswerAll, otherwise a clone of the
     * question's flexible options, otherwise null.
     */
    public FlexibleYesNoModel getFlexibleYesNo(String answerId){
        for (AnswerModel answerModel : userAnswerAll) {
            if (answerModel.answerId.equals(answerId)) {
                return answerModel.flexibleYesNo;
            }
        }
        if(mQuestionModel != null && mQuestionModel.setting != null && mQuestionModel.setting.flexibleYesNo != null){
            return YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(mQuestionModel.setting.flexibleYesNo);
        }else {
            return null;
        }
    }

    /**
     * Returns the first userAnswerAll entry with this answer id, or null.
     */
    public AnswerModel getAnsweredItem(String answerId) {
        for (AnswerModel answerModel : userAnswerAll) {
            if (answerModel.answerId.equals(answerId)) {
                return answerModel;
            }
        }

        return null;
    }

    /**
     * Shows the description in a one-button dialog; a blank or missing description opens nothing.
     */
    @Override
    @OnClick(R.id.iv_instruction)
    @Optional
    public void ivInstructionClick() {
        if (mQuestionModel != null) {
            if (mQuestionModel.description != null
                    && mQuestionModel.description.trim().length() > 0) {
                DialogUtils.showAlertDialogOneButton(questionActivity, mQuestionModel.description, null, true);
            }
        }
    }

    /**
     * A question is mandatory when skip holds a value other than "1"; e.g. "0" is mandatory, while
     * "1", empty or null skip are optional.
     */
    protected boolean isMandatory() {
        return (mQuestionModel != null && !TextUtils.isEmpty(mQuestionModel.skip) && !mQuestionModel.skip.equals("1"));
    }

    /**
     * Source list for getAnswers. It returns lstAnswer itself, so collectors read the live rows.
     */
    protected List<AnswerModel> getListFromAdapter() {
        return lstAnswer;
    }

    /**
     * Picks the collector for the input type and runs it over getListFromAdapter(). A null result
     * means a row failed validation and a warning was shown; an empty list means there is nothing
     * to submit.
     */
    @SuppressWarnings("unchecked")
    protected List<PostAnswerAnswerModel> getAnswers(boolean showAlert) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        // Cleared before any early return, so the confirm screen never shows rows from an earlier
        // pass.
        chosenAnswerSubmit.clear();

        if (getListFromAdapter() == null || mQuestionModel == null
                || mQuestionModel.inputtype == null) {
            return arrPostAnswerAnswerModel;
        }
        // Flexible options take priority over the input type, and that collector ignores
        // showAlert.
        if (mQuestionModel.setting.flexibleYesNo != null) {
            return getAnswersYesNoFlexible(getListFromAdapter());
        } else {
            // Input types not listed below leave the result as an empty list.
            switch (mQuestionModel.inputtype) {
                case "1":
                case "2": {
                    arrPostAnswerAnswerModel = getAnswersYesNo(getListFromAdapter(), showAlert, false);
                    break;
                }
                case "19":
                case "28": {
                    arrPostAnswerAnswerModel = getAnswersOnlyFreeText(getListFromAdapter(), showAlert);
                    break;
                }
                case "20":
                case "29": {
                    arrPostAnswerAnswerModel = getAnswersYesNo(getListFromAdapter(), showAlert, true);
                    break;
                }
                case "5":
                case "6":
                {
                    arrPostAnswerAnswerModel = getAnswerYesNoNumber(getListFromAdapter(), showAlert, false);
                    break;
                }
                case "7":
                case "15": {
                    arrPostAnswerAnswerModel = getAnswerPrice(getListFromAdapter(), showAlert, false);
                    break;
                }
                case "3":
                case "4": {
                    arrPostAnswerAnswerModel = getAnswerNumber(getListFromAdapter(), showAlert, false);
                    break;
                }
                case "8":
                case "16":
                {
                    arrPostAnswerAnswerModel = getAnswersYesNoPrice(getListFromAdapter(), showAlert, false);
                    break;
                }
                case "9":
                case "17": {
                    arrPostAnswerAnswerModel = getAnswerSkuPrice(getListFromAdapter(), showAlert, false);
                    break;
                }
                case "10":
                case "18":
                {
                    arrPostAnswerAnswerModel = getAnswersYesNoSkuPrice(getListFromAdapter(), showAlert, false);
                    break;
                }
                case "24":
                case "32":
                {
                    arrPostAnswerAnswerModel = getAnswersYesNoSkuPrice(getListFromAdapter(), showAlert, true);
                    break;
                }
                case "27":
                case "35": {
                    arrPostAnswerAnswerModel = getAnswerSkuPrice(getListFromAdapter(), showAlert, true);
                    break;
                }
                case "22": {
                    arrPostAnswerAnswerModel = getAnswerYesNoNumber(getListFromAdapter(), showAlert, true);
                    break;
                }
                case "31": {
                    arrPostAnswerAnswerModel = getAnswersYesNoPrice(getListFromAdapter(), showAlert, true);
                    break;
                }
                case "33":
                case "25": {
                    arrPostAnswerAnswerModel = getAnswerNumber(getListFromAdapter(), showAlert, true);
                    break;
                }
                case "30": {
                    arrPostAnswerAnswerModel = getAnswerYesNoNumber(getListFromAdapter(), showAlert, true);
                    break;
                }
                case "34":
                case "26": {
                    arrPostAnswerAnswerModel = getAnswerPrice(getListFromAdapter(), showAlert, true);
                    break;
                }
                case "23": {
                    arrPostAnswerAnswerModel = getAnswersYesNoPrice(getListFromAdapter(), showAlert, true);
                    break;
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Uses the same dispatch as getAnswers, but over a list supplied by the caller. When the type
     * check fails early, the caller's list (or a new empty one) is returned unchanged.
     */
    @SuppressWarnings("unchecked")
    public List<PostAnswerAnswerModel> getAnswersFromAdapter(boolean showAlert,
                                                             List<PostAnswerAnswerModel> arrPostAnswerAnswerModel,
                                                             List<AnswerModel> lstAnswerTmp) {
        chosenAnswerSubmit.clear();
        if (arrPostAnswerAnswerModel == null)
            arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp == null || mQuestionModel == null
                || mQuestionModel.inputtype == null) {
            return arrPostAnswerAnswerModel;
        }
        if (mQuestionModel.setting.flexibleYesNo != null) {
            return getAnswersYesNoFlexible(lstAnswerTmp);
        } else {
            switch (mQuestionModel.inputtype) {
                case "1":
                case "2":
                {
                    arrPostAnswerAnswerModel = getAnswersYesNo(lstAnswerTmp, showAlert, false);
                    break;
                }
                case "20":
                case "29":
                {
                    arrPostAnswerAnswerModel = getAnswersYesNo(lstAnswerTmp, showAlert, true);
                    break;
                }
                case "19":
                case "28":
                {
                    arrPostAnswerAnswerModel = getAnswersOnlyFreeText(lstAnswerTmp, showAlert);
                    break;
                }
                case "5":
                case "6":
                {
                    arrPostAnswerAnswerModel = getAnswerYesNoNumber(lstAnswerTmp, showAlert, false);
                    break;
                }
                case "22":
                case "30":
                {
                    arrPostAnswerAnswerModel = getAnswerYesNoNumber(lstAnswerTmp, showAlert, true);
                    break;
                }
                case "23":
                case "31":
                {
                    arrPostAnswerAnswerModel = getAnswersYesNoPrice(lstAnswerTmp, showAlert, true);
                    break;
                }
                case "7":
                case "15":
                {
                    arrPostAnswerAnswerModel = getAnswerPrice(lstAnswerTmp, showAlert, false);
                    break;
                }
                case "3":
                case "4":
                {
                    arrPostAnswerAnswerModel = getAnswerNumber(lstAnswerTmp, showAlert, false);
                    break;
                }
                case "25":
                case "33":
                {
                    arrPostAnswerAnswerModel = getAnswerNumber(lstAnswerTmp, showAlert, true);
                    break;
                }
                case "8":
                case "16":
                {
                    arrPostAnswerAnswerModel = getAnswersYesNoPrice(lstAnswerTmp, showAlert, false);
                    break;
                }
                case "9":
                case "17":
                {
                    arrPostAnswerAnswerModel = getAnswerSkuPrice(lstAnswerTmp, showAlert, false);
                    break;
                }
                case "10":
                case "18":
                {
                    arrPostAnswerAnswerModel = getAnswersYesNoSkuPrice(lstAnswerTmp, showAlert, false);
                    break;
                }
                case "27":
                case "35": {
                    arrPostAnswerAnswerModel = getAnswerSkuPrice(lstAnswerTmp, showAlert, true);
                    break;
                }
                case "26":
                case "34": {
                    arrPostAnswerAnswerModel = getAnswerPrice(lstAnswerTmp, showAlert, true);
                    break;
                }
                case "24":
                case "32":
                {
                    arrPostAnswerAnswerModel = getAnswersYesNoSkuPrice(lstAnswerTmp, showAlert, true);
                    break;
                }
                default:
                    break;
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Collects number answers. Optional questions add every row, empty numbers included, and mark
     * rows with a number or text for confirmation. Mandatory questions add only rows with a
     * number, and stop at the first empty row. isHaveText also requires free text for a filled
     * number when alerts are on.
     */
    protected List<PostAnswerAnswerModel> getAnswerNumber(
            List<AnswerModel> lstAnswerTmp, boolean showAlert, boolean isHaveText) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp != null) {
            for (int itemIndex = 0; itemIndex < lstAnswerTmp.size(); itemIndex++) {
                if (!isMandatory()) {
                    // A triggered confirm condition ends the pass and returns the rows collected
                    // so far, without this row.
                    if (showMessageCondition(lstAnswerTmp.get(itemIndex).isChosen,
                            lstAnswerTmp.get(itemIndex).number, "-1")) {
                        return arrPostAnswerAnswerModel;
                    }
                    PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                            lstAnswerTmp.get(itemIndex).getAnswerId(),
                            YesNoQuestionHelper.Companion.getNumberWithoutComma(lstAnswerTmp.get(itemIndex).number), true);
                    addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                    postAnswerAnswerModel.content3 = lstAnswerTmp.get(itemIndex).getContentFreeText();
                    arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).number) || !TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())) {
                        chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                    }
                } else {
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).number)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(itemIndex).getAnswerId(),
                                YesNoQuestionHelper.Companion.getNumberWithoutComma(lstAnswerTmp.get(itemIndex).number), true);
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                        // A filled number without free text is rejected only when alerts are on;
                        // without alerts the record simply has no content3.
                        if(isHaveText) {
                            if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())) {
                                postAnswerAnswerModel.content3 = lstAnswerTmp.get(itemIndex).getContentFreeText();
                            } else if (showAlert) {
                                warningToForceInputValue(itemIndex);
                                return null;
                            }
                        }
                        if (showMessageCondition(lstAnswerTmp.get(itemIndex).isChosen,
                                lstAnswerTmp.get(itemIndex).number, "-1")) {
                            return arrPostAnswerAnswerModel;
                        }
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                    } else {
                        // With alerts on, free text without a number is rejected.
                        if (isHaveText
                                && !TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())
                                && showAlert) {
                            warningToForceInputValue(itemIndex);
                            return null;
                        }
                        // isListProduct() returns false in this class, so an empty number stops
                        // the pass. With alerts it warns and returns null; without alerts it
                        // returns what was collected before this row.
                        if (!isListProduct()) {
                            if (showAlert) {
                                warningToForceInputValue(itemIndex);
                                return null;
                            } else
                                return arrPostAnswerAnswerModel;
                        }
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Follows the same rules as getAnswerNumber, with the price in content2 as the required value.
     */
    protected List<PostAnswerAnswerModel> getAnswerPrice(
            List<AnswerModel> lstAnswerTmp, boolean showAlert, boolean isHaveText) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp != null) {
            for (int i = 0; i < lstAnswerTmp.size(); i++) {
                if (!isMandatory()) {
                    // Only the price is checked against the confirm conditions here.
                    if (showMessageCondition(lstAnswerTmp.get(i).isChosen, "-1", lstAnswerTmp.get(i).content2)) {
                        return arrPostAnswerAnswerModel;
                    }
                    PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                            lstAnswerTmp.get(i).getAnswerId());
                    addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(i));
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(i).content2)) {
                        postAnswerAnswerModel.content2 = lstAnswerTmp.get(i).content2;
                    }
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(i).getContentFreeText())) {
                        postAnswerAnswerModel.content3 = lstAnswerTmp.get(i).getContentFreeText();
                    }
                    arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(i).content2)
                            || !TextUtils.isEmpty(lstAnswerTmp.get(i).getContentFreeText())) {
                        chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                    }
                } else {
                    // A mandatory row counts only when it has a price; the price goes into the
                    // record through the three-argument constructor.
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(i).content2)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(i).getAnswerId(),
                                lstAnswerTmp.get(i).content2, false);
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(i));
                        if(isHaveText) {
                            if (!TextUtils.isEmpty(lstAnswerTmp.get(i).getContentFreeText())) {
                                postAnswerAnswerModel.content3 = lstAnswerTmp.get(i).getContentFreeText();
                            } else if (showAlert) {
                                warningToForceInputValue(i);
                                return null;
                            }
                        }
                        if (showMessageCondition(lstAnswerTmp.get(i).isChosen, "-1",
                                lstAnswerTmp.get(i).content2)) {
                            return arrPostAnswerAnswerModel;
                        }
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                    } else if (!isListProduct()) {
                        if (showAlert) {
                            warningToForceInputValue(i);
                            return null;
                        } else
                            return arrPostAnswerAnswerModel;
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Collects rows that hold both a number and a price. Optional questions add every row.
     * Mandatory questions need both values in each row; with alerts on they reject a half-filled
     * row, or free text without values, and otherwise stop at the first empty row.
     */
    protected List<PostAnswerAnswerModel> getAnswerSkuPrice(
            List<AnswerModel> lstAnswerTmp, boolean showAlert, boolean isHaveText) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp != null) {
            for (int itemIndex = 0; itemIndex < lstAnswerTmp.size(); itemIndex++) {
                if (!isMandatory()) {
                    if (showMessageCondition(lstAnswerTmp.get(itemIndex).isChosen,
                            lstAnswerTmp.get(itemIndex).number, lstAnswerTmp.get(itemIndex).content2)) {
                        return arrPostAnswerAnswerModel;
                    }
                    PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                            lstAnswerTmp.get(itemIndex).getAnswerId(), null,
                            YesNoQuestionHelper.Companion.getNumberWithoutComma(lstAnswerTmp.get(itemIndex).number),
                            lstAnswerTmp.get(itemIndex).content2, mQuestionModel.inputtype);
                    addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                    postAnswerAnswerModel.content3 = lstAnswerTmp.get(itemIndex).getContentFreeText();
                    arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).number)
                            || !TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).content2)
                            || !TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())) {
                        chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                    }
                } else {
                    // Both values must be present; e.g. a number "5" with an empty price falls to
                    // the else branch below.
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).number)
                            && !TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).content2)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(itemIndex).getAnswerId(), null,
                                YesNoQuestionHelper.Companion.getNumberWithoutComma(lstAnswerTmp.get(itemIndex).number),
                                lstAnswerTmp.get(itemIndex).content2, mQuestionModel.inputtype);
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                        if(isHaveText) {
                            if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())) {
                                postAnswerAnswerModel.content3 = lstAnswerTmp.get(itemIndex).getContentFreeText();
                            } else if (showAlert) {
                                warningToForceInputValue(itemIndex);
                                return null;
                            }
                        }
                        if (showMessageCondition(lstAnswerTmp.get(itemIndex).isChosen,
                                lstAnswerTmp.get(itemIndex).number, lstAnswerTmp.get(itemIndex).content2)) {
                            return arrPostAnswerAnswerModel;
                        }
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                    } else {
                        // A row with exactly one of number and price filled is a partial entry,
                        // rejected when alerts are on.
                        if ((!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).number) || !TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).content2)) && showAlert) {
                            warningToForceInputValue(itemIndex);
                            return null;
                        }
                        if(isHaveText){
                            if(!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())){
                                if(showAlert){
                                    warningToForceInputValue(itemIndex);
                                    return null;
                                }
                            }
                        }
                        if (!isListProduct()) {
                            if (showAlert) {
                                warningToForceInputValue(itemIndex);
                                return null;
                            } else
                                return arrPostAnswerAnswerModel;
                        }
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Collects yes rows with number and price, plus rows in neutral mode. A yes row with both
     * values is kept, except when a confirm condition triggers outside neutral mode. A yes row
     * missing a value is rejected for mandatory questions, even with alerts off, and is otherwise
     * kept with whatever values it has.
     */
    protected List<PostAnswerAnswerModel> getAnswersYesNoSkuPrice(
            List<AnswerModel> lstAnswerTmp, boolean showAlert, boolean isHaveText) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp != null) {
            for (int itemIndex = 0; itemIndex < lstAnswerTmp.size(); itemIndex++) {
                if (lstAnswerTmp.get(itemIndex).isChosen && lstAnswerTmp.get(itemIndex).isYes) {
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).number)
                            && !TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).content2)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(itemIndex).getAnswerId(),
                                getAnswerId(lstAnswerTmp.get(itemIndex).isYes),
                                YesNoQuestionHelper.Companion.getNumberWithoutComma(lstAnswerTmp.get(itemIndex).number),
                                lstAnswerTmp.get(itemIndex).content2,
                                mQuestionModel.inputtype);
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                        if(isHaveText) {
                            if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())) {
                                postAnswerAnswerModel.content3 = lstAnswerTmp.get(itemIndex).getContentFreeText();
                            } else if (isMandatory() && showAlert) {
                                warningToForceInputValue(itemIndex);
                                return null;
                            }
                        }
                        // In neutral mode the row is kept even when a condition triggers.
                        if (!showMessageCondition(lstAnswerTmp.get(itemIndex).isChosen,
                                lstAnswerTmp.get(itemIndex).number,
                                lstAnswerTmp.get(itemIndex).content2)) {
                            arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                            chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                        } else if (isNeutral()){
                            arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                            chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                        }
                    } else {
                        // This check does not depend on showAlert, so a silent collection of a
                        // mandatory question also returns null here.
                        if (isMandatory()) {
                            warningToForceInputValue(itemIndex);
                            return null;
                        }
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(itemIndex).getAnswerId(),
                                getAnswerId(lstAnswerTmp.get(itemIndex).isYes));
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                        if(isHaveText) {
                            if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())) {
                                postAnswerAnswerModel.content3 = lstAnswerTmp.get(itemIndex).getContentFreeText();
                            }
                        }
                        if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).number)) {
                            postAnswerAnswerModel.content = lstAnswerTmp.get(itemIndex).number;
                        }
                        if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).content2)) {
                            postAnswerAnswerModel.content2 = lstAnswerTmp.get(itemIndex).content2;
                        }

                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                    }
                } else {
                    // For non-yes rows in neutral mandatory mode, a row still at the default
                    // status blocks submission.
                    if (isNeutral() && isMandatory() && isNotInputYet(lstAnswerTmp.get(itemIndex).neutralStatus)) {
                        warningToForceInputValue(itemIndex);
                        return null;
                    }
                    // Added for confirmation when isNeedToAddToSubmit allows it: summary modes
                    // outside neutral mode, or any row with a set status in neutral mode.
                    if (isNeedToAddToSubmit(lstAnswerTmp.get(itemIndex).neutralStatus)) {
                        chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                    }
                    // Records for non-yes rows are sent only in neutral mode and only for rows
                    // whose status is set; the column id comes from getAnswerId(isYes).
                    if (isNeutralAndAnswerNo(lstAnswerTmp.get(itemIndex).neutralStatus)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(itemIndex).getAnswerId(),
                                getAnswerId(lstAnswerTmp.get(itemIndex).isYes));
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Plain yes/no collection. Chosen yes rows become records with the yes column id; non-yes rows
     * follow the neutral-mode rules shared by the other yes/no collectors.
     */
    protected List<PostAnswerAnswerModel> getAnswersYesNo(
            List<AnswerModel> lstAnswerTmp, boolean showAlert, boolean isHaveText) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp != null) {
            for (int i = 0; i < lstAnswerTmp.size(); i++) {
                if (lstAnswerTmp.get(i).isChosen && lstAnswerTmp.get(i).isYes) {
                    PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                            lstAnswerTmp.get(i).getAnswerId(), getAnswerId(lstAnswerTmp.get(i).isYes));
                    addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(i));
                    if (isHaveText) {
                        if (!TextUtils.isEmpty(lstAnswerTmp.get(i).getContentFreeText())) {
                            postAnswerAnswerModel.content3 = lstAnswerTmp.get(i).getContentFreeText();
                        } else if (isMandatory() && showAlert) {
                            warningToForceInputValue(i);
                            return null;
                        }
                    }
                    // Only the chosen flag varies in this condition check; number and price are
                    // passed as "-1". In neutral mode the row is kept either way.
                    if (!showMessageCondition(lstAnswerTmp.get(i).isChosen,
                            "-1", "-1")) {
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                    } else if(isNeutral()){
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                    }
                } else {
                    if (isNeutral() && isMandatory() && isNotInputYet(lstAnswerTmp.get(i).neutralStatus)) {
                        warningToForceInputValue(i);
                        return null;
                    }
                    if (isNeedToAddToSubmit(lstAnswerTmp.get(i).neutralStatus)) {
                        chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                    }
                    if (isNeutralAndAnswerNo(lstAnswerTmp.get(i).neutralStatus)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(i).getAnswerId(),
                                getAnswerId(lstAnswerTmp.get(i).isYes));
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(i));
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Sends only rows that have free text. A mandatory question with alerts on stops at the first
     * empty row, since isListProduct() is false in this class; with alerts off, empty rows are
     * skipped.
     */
    protected List<PostAnswerAnswerModel> getAnswersOnlyFreeText(
            List<AnswerModel> lstAnswerTmp, boolean showAlert) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp != null) {
            for (int i = 0; i < lstAnswerTmp.size(); i++) {
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                        lstAnswerTmp.get(i).getAnswerId());
                addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(i));
                if (!TextUtils.isEmpty(lstAnswerTmp.get(i).getContentFreeText())) {
                    postAnswerAnswerModel.content3 = lstAnswerTmp.get(i).getContentFreeText();
                    arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                    chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                } else if (isMandatory() && showAlert) {
                    if (!isListProduct()) {
                        warningToForceInputValue(i);
                        return null;
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Yes rows with a number send it. Yes rows without a number are rejected for mandatory
     * questions when alerts are on, and are otherwise sent with only the column id and any free
     * text. Non-yes rows follow the neutral-mode rules.
     */
    protected List<PostAnswerAnswerModel> getAnswerYesNoNumber(
            List<AnswerModel> lstAnswerTmp, boolean showAlert, boolean isHaveText) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp != null) {
            for (int i = 0; i < lstAnswerTmp.size(); i++) {
                if (lstAnswerTmp.get(i).isChosen && lstAnswerTmp.get(i).isYes) {
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(i).number)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(i).getAnswerId(),
                                getAnswerId(lstAnswerTmp.get(i).isYes),
                                YesNoQuestionHelper.Companion.getNumberWithoutComma(lstAnswerTmp.get(i).number), true);
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(i));
                        if (isHaveText) {
                            if (!TextUtils.isEmpty(lstAnswerTmp.get(i).getContentFreeText())) {
                                postAnswerAnswerModel.content3 = lstAnswerTmp.get(i).getContentFreeText();
                            } else if (isMandatory() && showAlert) {
                                warningToForceInputValue(i);
                                return null;
                            }
                        }
                        // Only the number is checked against the confirm conditions here; the
                        // price argument is "-1".
                        if (!showMessageCondition(lstAnswerTmp.get(i).isChosen,
                                lstAnswerTmp.get(i).number, "-1")) {
                            arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                            chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                        } else if(isNeutral()){
                            arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                            chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                        }
                    } else {
                        // Unlike getAnswersYesNoSkuPrice, this check respects showAlert, so a
                        // silent collection keeps the row.
                        if (isMandatory() && showAlert) {
                            warningToForceInputValue(i);
                            return null;
                        }
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(i).getAnswerId(), getAnswerId(lstAnswerTmp.get(i).isYes));
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(i));
                        if (isHaveText) {
                            if (!TextUtils.isEmpty(lstAnswerTmp.get(i).getContentFreeText())) {
                                postAnswerAnswerModel.content3 = lstAnswerTmp.get(i).getContentFreeText();
                            }
                        }
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                    }
                } else {
                    if (isNeutral() && isMandatory() && isNotInputYet(lstAnswerTmp.get(i).neutralStatus)) {
                        warningToForceInputValue(i);
                        return null;
                    }
                    if (isNeedToAddToSubmit(lstAnswerTmp.get(i).neutralStatus)) {
                        chosenAnswerSubmit.add(lstAnswerTmp.get(i));
                    }
                    if (isNeutralAndAnswerNo(lstAnswerTmp.get(i).neutralStatus)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(i).getAnswerId(),
                                getAnswerId(lstAnswerTmp.get(i).isYes));
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(i));
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Follows the same rules as getAnswerYesNoNumber, with the price in content2 as the value a
     * yes row should carry.
     */
    protected List<PostAnswerAnswerModel> getAnswersYesNoPrice(
            List<AnswerModel> lstAnswerTmp, boolean showAlert, boolean isHaveText) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp != null) {
            for (int itemIndex = 0; itemIndex < lstAnswerTmp.size(); itemIndex++) {
                if (lstAnswerTmp.get(itemIndex).isChosen && lstAnswerTmp.get(itemIndex).isYes) {
                    if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).content2)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(itemIndex).getAnswerId(),
                                getAnswerId(lstAnswerTmp.get(itemIndex).isYes),
                                lstAnswerTmp.get(itemIndex).content2, false);
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                        if (isHaveText) {
                            if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())) {
                                postAnswerAnswerModel.content3 = lstAnswerTmp.get(itemIndex).getContentFreeText();
                            } else if (isMandatory() && showAlert) {
                                warningToForceInputValue(itemIndex);
                                return null;
                            }
                        }
                        // Only the price is checked against the confirm conditions here; the
                        // number argument is "-1".
                        if (!showMessageCondition(lstAnswerTmp.get(itemIndex).isChosen,
                                "-1", lstAnswerTmp.get(itemIndex).content2)) {
                            chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                            arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        } else if(isNeutral()){
                            arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                            chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                        }
                    } else {
                        if (isMandatory() && showAlert) {
                            warningToForceInputValue(itemIndex);
                            return null;
                        }
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(itemIndex).getAnswerId(), getAnswerId(lstAnswerTmp.get(itemIndex).isYes));
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                        if (isHaveText) {
                            if (!TextUtils.isEmpty(lstAnswerTmp.get(itemIndex).getContentFreeText())) {
                                postAnswerAnswerModel.content3 = lstAnswerTmp.get(itemIndex).getContentFreeText();
                            }
                        }
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                    }
                } else {
                    if (isNeutral() && isMandatory() && isNotInputYet(lstAnswerTmp.get(itemIndex).neutralStatus)) {
                        warningToForceInputValue(itemIndex);
                        return null;
                    }
                    if (isNeedToAddToSubmit(lstAnswerTmp.get(itemIndex).neutralStatus)) {
                        chosenAnswerSubmit.add(lstAnswerTmp.get(itemIndex));
                    }
                    if (isNeutralAndAnswerNo(lstAnswerTmp.get(itemIndex).neutralStatus)) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                                lstAnswerTmp.get(itemIndex).getAnswerId(),
                                getAnswerId(lstAnswerTmp.get(itemIndex).isYes));
                        addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                        arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * Used whenever the question has flexible options. Every row is validated first, then sent
     * with its option values packed into content as JSON and with an empty hanswerid. showAlert
     * plays no part, so a failed check always warns.
     */
    protected List<PostAnswerAnswerModel> getAnswersYesNoFlexible(List<AnswerModel> lstAnswerTmp) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (lstAnswerTmp != null) {
            for (int itemIndex = 0; itemIndex < lstAnswerTmp.size(); itemIndex++) {
                AnswerModel answerModel = lstAnswerTmp.get(itemIndex);
                if (answerModel.flexibleYesNo != null) {
                    for (YesNoOptionModel yesNoOptionModel : answerModel.flexibleYesNo.getYesNoOptions()) {
                        // a mandatory option without a value must be filled, except a type "1" option outside neutral mode
                        if (!(yesNoOptionModel.isMandatory() &&
                                yesNoOptionModel.getType() != null &&
                                yesNoOptionModel.getType().equals("1") && !isNeutral()) &&
                                yesNoOptionModel.isMandatory() && yesNoOptionModel.getValue() == null) {
                            warningToForceInputValue(itemIndex);
                            return null;
                        }
                    }
                }
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(
                        answerModel.getAnswerId(),
                        getAnswerId(lstAnswerTmp.get(itemIndex).isYes));
                addDynamicMessageToAnswer(postAnswerAnswerModel, lstAnswerTmp.get(itemIndex));
                // Options that have a value and a name become entries keyed by name, each holding
                // value and type; e.g. options a (type "1", value "1") and b (value "5") give
                // {"a":{"value":<yes column id>,"type":"1"},"b":{"value":"5",...}}. Unnamed
                // options are dropped, and with no entries the content is "".
                JSONObject allValueObj = null;
                if (answerModel.flexibleYesNo != null) {
                    for (YesNoOptionModel yesNoOptionModel : answerModel.flexibleYesNo.getYesNoOptions()) {
                        if (yesNoOptionModel.getValue() != null) {
                            JSONObject object = null;
                            // Type "1" options store a column id instead of the raw value: "1"
                            // maps to the yes option's id, anything else to the no option's id.
                            boolean isReflect = yesNoOptionModel.getType() != null &&
                                    yesNoOptionModel.getType().equals("1");
                            try {
                                object = new JSONObject();
                                object.put("value", isReflect == true? getAnswerId(
                                        yesNoOptionModel.getValue().equals("1") ? true : false) :
                                        yesNoOptionModel.getValue());
                                object.put("type", yesNoOptionModel.getType());
                                if (yesNoOptionModel.getName() != null) {
                                    if (allValueObj == null) allValueObj = new JSONObject();
                                    allValueObj.put(yesNoOptionModel.getName(), object);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                postAnswerAnswerModel.content = allValueObj != null ? allValueObj.toString() : "";
                postAnswerAnswerModel.hanswerid = "";

                arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                // Outside neutral mode every row goes to the confirm list; in neutral mode only
                // rows with at least one option value do.
                if(!isNeutral()) {
                    chosenAnswerSubmit.add(answerModel);
                } else if (answerModel.flexibleYesNo != null){
                    boolean isContainAtLeastOneAnswer = false;
                    for (YesNoOptionModel yesNoOptionModel : answerModel.flexibleYesNo.getYesNoOptions()) {
                        if (yesNoOptionModel.getValue() != null) {
                            isContainAtLeastOneAnswer = true;
                            break;
                        }
                    }
                    if (isContainAtLeastOneAnswer) {
                        chosenAnswerSubmit.add(answerModel);
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }


    /**
     * Shows the missing-data toast, turns to the failing row and clears the confirm list; e.g. row
     * 19 with 8 rows per page opens page 2, item 3 (19/8 = 2, 19%8 = 3).
     */
    private void warningToForceInputValue(int position) {
        Toast.makeText(getActivity(), getResources().getString(R.string.key_msg_miss_data_yesno), Toast.LENGTH_SHORT).show();
        int numOfPage = position / NUM_OF_LIST;
        int numOfItem = position % NUM_OF_LIST;
        setCurrentPage(numOfPage);
        if (mAdapter != null)
            mAdapter.setItem(numOfPage, numOfItem);
        chosenAnswerSubmit.clear();
    }

    /**
     * Does nothing while the viewPager field is not bound.
     */
    private void setCurrentPage(int numOfPage) {
        if (viewPager != null)
            viewPager.setCurrentItem(numOfPage);
    }

    /**
     * Compares the answer saved in the local database with a fresh collection made without alerts.
     * No saved record counts as unchanged; one side empty while the other is not counts as
     * changed, as do different sizes. Otherwise rows with the same answerid are compared on
     * hanswerid, content and content2.
     */
    @Override
    public boolean isAnswerChanged() {
        boolean isUserEditted = false;

        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());

            if (questionDataModel != null) {
                List<PostAnswerAnswerModel> lstAnswerOld;
                if (questionDataModel.useranswer.startsWith("[")) {
                    Type type = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    lstAnswerOld = gson.fromJson(questionDataModel.useranswer, type);
                } else {
                    PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                    if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)) {
                        postAnswerQuestionModel = KotlinHelper.Companion
                                .getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), postAnswerQuestionModel);
                    }
                    lstAnswerOld = postAnswerQuestionModel != null ? postAnswerQuestionModel.answers : null;
                }
                List<PostAnswerAnswerModel> lstAnswerNew = getAnswers(false);
                if (lstAnswerOld != null && lstAnswerOld.size() > 0 && lstAnswerNew != null
                        && lstAnswerNew.size() > 0) {

                    if (lstAnswerNew.size() != lstAnswerOld.size()) {
                        isUserEditted = true;
                    } else {
                        for (PostAnswerAnswerModel oldAnswer : lstAnswerOld) {
                            for (PostAnswerAnswerModel newAnswer : lstAnswerNew) {
                                if (AppUtils.isSameStrValue(oldAnswer.answerid, newAnswer.answerid)) {
                                    if (!AppUtils.isSameStrValue(oldAnswer.hanswerid, newAnswer.hanswerid)
                                            || !AppUtils.isSameStrValue(oldAnswer.content, newAnswer.content)
                                            || !AppUtils.isSameStrValue(oldAnswer.content2, newAnswer.content2)) {
                                        isUserEditted = true;
                                        // The break leaves only the inner loop; the outer loop
                                        // keeps running, but the result is already true.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ((lstAnswerOld != null && lstAnswerOld.size() > 0)
                        || (lstAnswerNew != null && lstAnswerNew.size() > 0)) {
                    isUserEditted = true;
                }
            }
        }

        return isUserEditted;
    }

    /**
     * Checks a row against confirm conditions of type "1" and returns true when they trigger,
     * storing condition_message in conditionMsg. Any other setup clears conditionMsg and returns
     * false. Callers pass the row's chosen flag together with its number and price as text.
     */
    private boolean showMessageCondition(boolean isYes, String sku, String price) {
        if(mQuestionModel == null ||
                mQuestionModel.setting == null ||
                mQuestionModel.setting.yesNoOrderConfirmConditions == null ||
                !mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals("1")){
            conditionMsg = "";
            return false;
        }

        switch (mQuestionModel.setting.yesNoOrderConfirmConditions.condition) {
            // AND mode: the first option that trips triggers. E.g. a confirm_sku option ">" 10
            // trips for number 5, because 5 > 10 fails; number 12 does not trip, and the next
            // option is checked.
            case "AND": {
                for (YesNoCondition option :
                        mQuestionModel.setting.yesNoOrderConfirmConditions.data) {
                    switch (option.getType()) {
                        case "confirm_sku": {
                            if (isAcceptCondition(option.getCondition(),
                                    AppUtils.convertStringToDouble(sku),
                                    AppUtils.convertStringToDouble(option.getValue()))) {
                                conditionMsg = mQuestionModel.setting.condition_message;
                                return true;
                            }
                            break;
                        }
                        case "confirm_price": {
                            if (isAcceptCondition(option.getCondition(),
                                    AppUtils.convertStringToDouble(price),
                                    AppUtils.convertStringToDouble(option.getValue()))) {
                                conditionMsg = mQuestionModel.setting.condition_message;
                                return true;
                            }
                            break;
                        }
                        case "confirm_yesno": {
                            // A yes option with a chosen row passes; any other confirm_yesno
                            // option trips at once.
                            if (option.isYes() && isYes) {
                                Log.d(TAG, "No change");
                                continue;
                            }
                            conditionMsg = mQuestionModel.setting.condition_message;
                            // isConfirm() returns false in this class, so the toasts in this
                            // method are not shown.
                            if (isConfirm()) {
                                Toast.makeText(getActivity(),
                                        mQuestionModel.setting.condition_message, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                    }
                    if (isConfirm() && !TextUtils.isEmpty(conditionMsg)) {
                        Toast.makeText(getActivity(), conditionMsg, Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            }
            // OR mode triggers only when every option trips. E.g. with a sku option and a yes/no
            // option, a tripping number on a chosen row against a yes option counts 1 of 2 and
            // does not trigger.
            case "OR": {
                int count = 0;
                for (YesNoCondition option :
                        mQuestionModel.setting.yesNoOrderConfirmConditions.data) {
                    switch (option.getType()) {
                        case "confirm_sku":
                            if (isAcceptCondition(option.getCondition(),
                                    AppUtils.convertStringToDouble(sku),
                                    AppUtils.convertStringToDouble(option.getValue()))) {
                                count += 1;
                            }
                            break;
                        case "confirm_price": {
                            if (isAcceptCondition(option.getCondition(),
                                    AppUtils.convertStringToDouble(price),
                                    AppUtils.convertStringToDouble(option.getValue()))) {
                                count += 1;
                            }
                            break;
                        }
                        case "confirm_yesno": {
                            if (option.isYes() && isYes) {
                                Log.d(TAG, "No change");
                            } else {
                                count += 1;
                            }
                            break;
                        }
                    }
                }
                if (count == mQuestionModel.setting.yesNoOrderConfirmConditions.data.size()) {
                    conditionMsg = mQuestionModel.setting.condition_message;
                    if (isConfirm() && !TextUtils.isEmpty(conditionMsg)) {
                        Toast.makeText(getActivity(), conditionMsg, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                break;
            }
        }

        // No trigger, including an unknown condition word, clears the pending message.
        conditionMsg = "";
        return false;
    }

    /**
     * Returns true when a fails the comparison against b, which is what trips a condition. E.g.
     * ">=" with a = 4 and b = 5 gives true, and with a = 5 gives false. An empty or unrecognised
     * operator always returns true.
     */
    private boolean isAcceptCondition(String condition, double a, double b) {
        if (TextUtils.isEmpty(condition)) {
            return true;
        }
        switch (condition) {
            case ">":
                return !(a > b);
            case ">=":
                return !(a >= b);
            case "<=":
                return !(a <= b);
            case "=":
                return !(a == b);
            case "<":
                return !(a < b);
        }

        return true;
    }

    /**
     * True unless the input type is one of the listed number, price or number-and-price types; a
     * missing model or an empty type also counts as yes/no.
     */
    protected boolean isYesNo() {
        return mQuestionModel == null || TextUtils.isEmpty(mQuestionModel.inputtype)
                || !(mQuestionModel.inputtype.equals("3")
                || mQuestionModel.inputtype.equals("4")
                || mQuestionModel.inputtype.equals("7")
                || mQuestionModel.inputtype.equals("9")
                || mQuestionModel.inputtype.equals("15")
                || mQuestionModel.inputtype.equals("17")
                || mQuestionModel.inputtype.equals("25")
                || mQuestionModel.inputtype.equals("26")
                || mQuestionModel.inputtype.equals("27")
                || mQuestionModel.inputtype.equals("33")
                || mQuestionModel.inputtype.equals("34")
                || mQuestionModel.inputtype.equals("35"));
    }

    /**
     * Layout inflated by onCreateView.
     */
    protected int getLayoutId() {
        return R.layout.fragment_yes_no_question_tab;
    }

    /**
     * Left empty; all question setup happens in initView.
     */
    @Override
    protected void initDataQuestion() {

    }

    /**
     * Returns the description layout's pager.
     */
    @Override
    public ViewGroup getQuestionContainerView() {
        return viewPager1;
    }

    /**
     * Replaces the list reference; later clears and appends act on the given list.
     */
    public void setUserAnswerAll(List<AnswerModel> userAnswerAll) {
        this.userAnswerAll = userAnswerAll;
    }

    /**
     * Parses the JSON list of rows; an empty or null result leaves userAnswerAll as it was.
     */
    public void getAnswerForAll(String useranswerall) {
        Type type = new TypeToken<List<AnswerModel>>() {
        }.getType();
        List<AnswerModel> listAnswerueall = new Gson().fromJson(useranswerall, type);
        if (listAnswerueall != null && listAnswerueall.size() > 0) {
            setUserAnswerAll(listAnswerueall);
        }
    }

    /**
     * Copies each row's current neutralStatus into the userAnswerAll entry with the same answer
     * id, changing the passed list in place and returning it.
     */
    public List<AnswerModel> updateDataIncaseTheUserEdittedIt(List<AnswerModel> userAnswerAll, List<AnswerModel> lstAnswer) {
        for (AnswerModel allItem : userAnswerAll) {
            for (AnswerModel answerModel : lstAnswer) {
                if (allItem.answerId.equals(answerModel.answerId)) {
                    allItem.neutralStatus = answerModel.neutralStatus;
                }
            }
        }
        return userAnswerAll;
    }

    /**
     * Same test that getAnswers uses to pick the flexible collector.
     */
    public Boolean isFlexibleYesNo() {
        return mQuestionModel.setting.flexibleYesNo != null;
    }

    /**
     * Neutral mode is on only when the yn_default setting is exactly "-1".
     */
    public boolean isNeutral() {
        return !TextUtils.isEmpty(mQuestionModel.setting.yn_default) &&
                mQuestionModel.setting.yn_default.equals("-1");
    }

    /**
     * In neutral mode, true for rows whose status has been set to yes or no; rows still at
     * NEUTRAL_DEFAULT give false.
     */
    private boolean isNeutralAndAnswerNo(int neutralStatus) {
        return isNeutral() && neutralStatus != RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
    }

    /**
     * True when the confirm type equals the total-input summary type; any exception, such as a
     * missing setting, gives false.
     */
    public Boolean isSummaryByTotalInput() {
        try {
            return mQuestionModel.setting.yesNoOrderConfirmConditions != null
                       &&
                   mQuestionModel.setting.yesNoOrderConfirmConditions.type != null
                       &&
                   mQuestionModel.setting.yesNoOrderConfirmConditions.type
                       .equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type);
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as isSummaryByTotalInput, for the each-input summary type.
     */
    public Boolean isSummaryByEachInput() {
        try {
            return mQuestionModel.setting.yesNoOrderConfirmConditions != null
                    &&
                    mQuestionModel.setting.yesNoOrderConfirmConditions.type != null
                    &&
                    mQuestionModel.setting.yesNoOrderConfirmConditions.type
                            .equals(SummaryType.SUMMARY_BY_EACH_INPUT.type);
        } catch(Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Boolean isNotInputYet(int neutralStatus) {
        return neutralStatus == RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
    }

    /**
     * Outside neutral mode, a summary confirm type sends every non-yes row to confirmation; in
     * neutral mode only rows with a set status are sent.
     */
    public Boolean isNeedToAddToSubmit(int neutralStatus) {
        return !isNeutral() && (isSummaryByTotalInput() || isSummaryByEachInput())
                || isNeutral() && neutralStatus != RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
    }

    /**
     * Delegates to DynamicMessageDialog to copy the row's dynamic message into the record.
     */
    public static void addDynamicMessageToAnswer(PostAnswerAnswerModel postAnswerAnswerModel, AnswerModel answerModel) {
        DynamicMessageDialog.Companion.addDynamicMessageToAnswer(postAnswerAnswerModel, answerModel);
    }

    /**
     * Replaces the question's dynamic description with the entry for the checked-in store. With no
     * dynamic description, no model or no checked-in store, the model is left as is.
     */
    public static void addDynamicDescriptionToAnswer(PostAnswerQuestionModel postAnswerQuestionModel,
                                                     DynamicDescription dynamicDescription) {
        if (dynamicDescription != null) {
            String storeLocationId = CheckInHelper.Companion.getCheckedInStoreLocationId();

            if (postAnswerQuestionModel != null && storeLocationId != null && !storeLocationId.isEmpty()) {
                postAnswerQuestionModel.dynamicDescription = DynamicDescriptionDialog.Companion
                        .getDynamicDescriptionByStore(dynamicDescription, storeLocationId);
            }
        }
    }

    /**
     * Appends the rows returned by KotlinHelper.filterNeutralChangedOnly without clearing first;
     * onItemChanged clears the list before calling.
     */
    protected void addUserAnswerAll(List<AnswerModel> answerModelList) {
        List<AnswerModel> newAnswerModelList = KotlinHelper.Companion.filterNeutralChangedOnly(answerModelList);
        userAnswerAll.addAll(newAnswerModelList);
        Timber.d("USER_ANSWER_ALL ---> count: " + newAnswerModelList.size());
    }

    /**
     * Returns false in this class, which keeps showMessageCondition from showing toasts.
     */
    protected boolean isConfirm() {
        return false;
    }

    /**
     * Returns false in this class, so the mandatory collectors stop at the first unanswered row
     * instead of skipping it.
     */
    protected boolean isListProduct() {
        return false;
    }
}
