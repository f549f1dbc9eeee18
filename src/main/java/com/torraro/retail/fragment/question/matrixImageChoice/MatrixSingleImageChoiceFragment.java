/*
 * Shows one matrix question as a set of swipeable pages, one page per row, where each page lists
 * the same column options. onCreateView reads the question and fills the header views.
 * addViewPager then loads the rows and options, restores saved answers into per-page item lists
 * held in childrenLists, and builds one page fragment per row, with a horizontal row indicator
 * kept in step with the pager. On Next, checkAndSubmitResponse validates those lists and
 * submitSaveResponse turns them into a PostAnswerModel that is saved locally and then posted, or
 * followed offline. Back stores whatever was chosen before leaving.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.adapters.MatrixImageChoiceFragmentAdapter;
import com.torraro.retail.adapters.RVAdapterPagerIndicationMatrixQuestion;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseChoiceQuestionFragment;
import com.torraro.retail.fragment.question.custom.ContentWrappingViewPager;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.IOnItemClick;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.TextViewHTML;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registered as the item-change listener on every page fragment and passed to the row indicator
 * adapter, so edits on a page and taps on the indicator both come back here.
 */
public class MatrixSingleImageChoiceFragment extends BaseChoiceQuestionFragment implements ItemChangeListener, ItemActionChangeListener, IOnItemClick {

    @BindView(R.id.pager)
    ContentWrappingViewPager viewPager;
    @BindView(R.id.iv_pic_survey)
    ImageView iv_pic_survey;
    @BindView(R.id.iv_instruction)
    ImageView iv_instruction;
    @BindView(R.id.iv_dynamic_description)
    ImageView ivDynamicDescription;
    @BindView(R.id.box_question)
    LinearLayout box_question;
    @BindView(R.id.vvMp4)
    VideoView videoView;
    @BindView(R.id.txt_question)
    TextViewHTML txt_question;
    @BindView(R.id.rv_indicator)
    RecyclerView rv_indicator;
    @BindView(R.id.tvNumOfQuestions)
    TextView tvNumOfQuestions;
    @BindView(R.id.pb_index_indicator)
    ProgressBar pb_index_indicator;
    @BindView(R.id.tv_tip)
    CustomTextView tv_tip;
    @BindView(R.id.linearAttachments)
    LinearLayout linearAttachments;
    @BindView(R.id.tv_youtube_action)
    TextView tv_youtube_action;
    public Calendar calendar = Calendar.getInstance();
    @BindView(R.id.rv_items)
    RecyclerView rv_items;

    private QuestionModel questionModel;
    private List<ItemOptionModel> lstItemRows;
    /**
     * Index of the page being shown. setPage keeps it current for both pager swipes and indicator
     * taps.
     */
    private int currentPos;
    private RVAdapterPagerIndicationMatrixQuestion rvAdapterImage;
    /**
     * Saved answers used to preselect options, each pairing a row id (answerid) with an option id
     * (hanswerid). It stays null when no source holds any, and then nothing is preselected.
     */
    private List<PostAnswerAnswerModel> answers;
    /**
     * One page fragment per row, in the same order as lstItemRows and childrenLists, so index i
     * means the same row in all three.
     */
    private List<Fragment> mFragmentList;
    /**
     * True only when the question has a description that is shown in a dialog from the instruction
     * icon rather than inline on each page.
     */
    private boolean hasShortDescription;
    /**
     * Set by submitSaveResponse and read later by continueNextQuestion and isEndSurvey(). It is
     * false until a submit has run.
     */
    private boolean finalIsEndSurvey = false;

    /**
     * childrenLists.get(i) is the item list built for page i. The row count check, the free-text
     * check and the answer export all read chosen flags and texts from these lists.
     */
    private List<List<ItemOptionModel>> childrenLists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Steps must run in this order: initView sets questionModel, which addViewPager needs to
        // build the pages.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView();
        addViewPager();
        saveRedoData();
        return rootView;
    }

    /**
     * Returns the layout this fragment inflates; subclasses can override it to supply another one.
     */
    protected int getLayoutId() {
        return R.layout.fragment_matrix_multi_image_choice;
    }

    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel answerModel) {
        ItemOptionModel itemOptionModel = new ItemOptionModel();
        itemOptionModel.setId(answerModel.getAnswerId());
        itemOptionModel.setContent(answerModel.getContent());
        itemOptionModel.setOthers(answerModel.getOthers());
        itemOptionModel.mapping_id = answerModel.getMappingId();
        itemOptionModel.choosen = answerModel.choosen;
        itemOptionModel.correct_answer = answerModel.correct_answer;
        itemOptionModel.englishcontent = answerModel.englishcontent;
        itemOptionModel.setImageUrl(answerModel.getImageContent());
        itemOptionModel.mandatory = answerModel.getMandatory();
        itemOptionModel.vquestionid = answerModel.vquestionid;
        itemOptionModel.vis_selected = answerModel.vis_selected;
        itemOptionModel.vhanswerid = answerModel.vhanswerid;
        itemOptionModel.hhanswerid = answerModel.hhanswerid;
        itemOptionModel.hquestionid = answerModel.hquestionid;
        itemOptionModel.his_selected = answerModel.his_selected;
        itemOptionModel.imagecontent = answerModel.getImageContent();
        return itemOptionModel;
    }


    @SuppressLint("SetTextI18n")
    private void initView() {
        // The "question" argument takes priority and is also copied into the shared
        // mQuestionModel. If no question is found there, the value already held in mQuestionModel
        // is used instead.
        if (getArguments() != null) {
            questionModel = (QuestionModel) getArguments().getSerializable("question");
            mQuestionModel = questionModel;
        }

        if (questionModel == null) {
            if (mQuestionModel != null) {
                questionModel = mQuestionModel;
            }
        }
        if (DataSingletonHelper.getInstance().taskImage != null && iv_pic_survey != null) {
            Glide.with(questionActivity)
                    .load(DataSingletonHelper.getInstance().taskImage)
                    .centerCrop()
                    .into(iv_pic_survey);
        }
        if (questionModel != null) {
            // Example: index 3 and totalquestion 10 show "3 / 10" and fill the progress bar to 3
            // of a maximum of 10.
            int index = questionModel.index;
            int totalQuestion = questionModel.totalquestion;
            if (tvNumOfQuestions != null)
                tvNumOfQuestions.setText(index + " / " + totalQuestion);
            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(totalQuestion);
                pb_index_indicator.setProgress(index);
            }
            // A description with description_flg "1" is shown inline as a type 5 item on every
            // page (see addViewPager). Any other non-null flag with a non-blank description shows
            // the instruction icon and opens the text in a dialog instead.
            if (questionModel.description != null && !questionModel.description.trim().isEmpty() && questionModel.description_flg != null && !questionModel.description_flg.equals("1")) {
                iv_instruction.setVisibility(View.VISIBLE);
                hasShortDescription = true;
            } else {
                iv_instruction.setVisibility(View.GONE);
                hasShortDescription = false;
            }
            String name = questionModel.getName();
            if (name != null) {
                // A literal "<=" in the name is replaced with the HTML character references for
                // "<" and "=" before Html.fromHtml, so that it is displayed as text rather than
                // read as the start of a tag.
                name = name.replaceAll("<=", "&#60;&#61;");
                txt_question.setText(Html.fromHtml(name));
            }
            initDynamicDescription(questionModel.dynamicDescription, ivDynamicDescription, questionActivity);
        }
        if (rv_indicator != null) {
            setQuestionIndicatorData(mQuestionModel, rv_indicator);
        }
    }

    @Override
    @OnClick(R.id.iv_instruction)
    public void ivInstructionClick() {
        // Taps on the icon do nothing unless initView found a dialog description.
        if (hasShortDescription)
            DialogUtils.showAlertDialogOneButton(questionActivity, questionModel.description, null, true);
    }

    @Override
    protected void initDataQuestion() {

    }

    /**
     * Both loaders receive the two empty lists. Afterwards itemOptionModels holds the options
     * repeated on every page and lstItemRows holds the rows, one page per row. The offline loader
     * is used when there is no network or when an offline task-list entry is being edited.
     */
    public void addViewPager() {
        List<ItemOptionModel> itemOptionModels = new ArrayList<>();
        lstItemRows = new ArrayList<>();
        childrenLists = new ArrayList<>();
        if (!AppHelper.isOnline() || SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            handleMatrixPiping(itemOptionModels, lstItemRows);
        } else {
            getListMatrixOnline(itemOptionModels, lstItemRows);
        }
        // Rows are shuffled only for offline tasks whose question asks for random order. This
        // happens before the indicator and the pages are built, so both use the same shuffled
        // order.
        if (questionActivity.isDoingTaskOffline() && mQuestionModel.randomanswer != null && mQuestionModel.randomanswer.equals("1")) {
            lstItemRows = AppUtils.suffle(lstItemRows);
        }
        // setAnswersForTotalList has to run before the loop below, because setAnswer reads the
        // answers it loads.
        addPagerIndicator();
        setAnswersForTotalList();
        MatrixImageChoiceFragmentAdapter adapter = new MatrixImageChoiceFragmentAdapter(getChildFragmentManager());
        mFragmentList = new ArrayList<>();
        // Item view types: 0 choice with image, 1 choice, 2 row header, 3 question pictures,
        // 4 column header, 5 description, 7 free-text input
        for (int i = 0; i < lstItemRows.size(); i++) {
            ArrayList<ItemOptionModel> childList = new ArrayList<>();

            // Question images come as one string split on ";|;", so a value with two such
            // separators yields three images for the type 3 item.
            if (questionModel.getQuestionImgs() != null && !questionModel.getQuestionImgs().trim().isEmpty()) {

                ItemOptionModel child = new ItemOptionModel();
                child.itemViewType = 3;
                child.isChosen = false;
                child.imagecontent = questionModel.getQuestionImgs();
                if (child.imagecontent != null)
                    child.commonImages = StringHelper.convertStringToListByStringTokenizer(child.imagecontent, ";|;");
                childList.add(child);
            }

            // The inline description item is added when the flag is "1" and there is either
            // non-blank text or at least one description image.
            if (questionModel.description_flg != null && questionModel.description_flg.equals("1") && ((questionModel.description != null && !questionModel.description.trim().isEmpty()) || (questionModel.description_images != null && questionModel.description_images.size() > 0))) {
                ItemOptionModel child = new ItemOptionModel();
                child.itemViewType = 5;
                child.isChosen = false;
                child.content = questionModel.description;
                child.commonImages = questionModel.description_images;
                childList.add(child);
            }

            // Row headers are clones of the row, so flags set on one page never reach lstItemRows
            // or other pages.
            ItemOptionModel child1 = lstItemRows.get(i).clone();
            child1.itemViewType = 2;
            child1.isChosen = false;
            childList.add(child1);

            // inputtype "1" adds a type 4 column header and lists options as type 1. Any other
            // value lists them as type 0, with images. Example: three options with one marked
            // others "2", inputtype "1" and no images or description gives the page items [2, 4,
            // 1, 1, 1, 7].
            if (questionModel.inputtype != null && questionModel.inputtype.equals("1")) {
                child1 = lstItemRows.get(i).clone();
                child1.itemViewType = 4;
                child1.isChosen = false;
                childList.add(child1);

                for (ItemOptionModel option : itemOptionModels) {
                    // The view type is written onto the shared option and then cloned, so each
                    // page gets its own copy and its own chosen state.
                    option.itemViewType = 1;
                    childList.add(option.clone());
                    if (option.getOthers().equals("2")) {
                        // The free-text item carries the id and mandatory flag of the option just
                        // before it. This is how the validation in checkAndSubmitResponse finds
                        // the text box that belongs to a chosen option.
                        ItemOptionModel child = new ItemOptionModel();
                        child.itemViewType = 7;
                        child.isChosen = false;
                        child.mandatory = option.mandatory;
                        child.id = option.getId();
                        childList.add(child);
                    }
                }
            } else {
                for (ItemOptionModel option : itemOptionModels) {
                    option.itemViewType = 0;
                    childList.add(option.clone());
                    if (option.getOthers().equals("2")) {
                        ItemOptionModel child = new ItemOptionModel();
                        child.itemViewType = 7;
                        child.isChosen = false;
                        child.mandatory = option.mandatory;
                        child.id = option.getId();
                        childList.add(child);
                    }
                }
            }
            setAnswer(lstItemRows.get(i), childList);
            childrenLists.add(childList);
            MatrixSingleImageMinorFragment fragment = new MatrixSingleImageMinorFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("lst_answer", childList);
            // Every page receives the full row list plus its own page_index, alongside its own
            // item list under "lst_answer".
            bundle.putSerializable("lst_question", (Serializable) lstItemRows);
            bundle.putInt("page_index", i);
            if (questionModel.numbertitle != null && !questionModel.numbertitle.equals("")) {
                bundle.putString("question_number_title", questionModel.numbertitle);
            }
            bundle.putInt("question_index", questionModel.index);
            bundle.putString("inputtype", questionModel.inputtype);
            bundle.putString("question_image", questionModel.getQuestionImgs());
            fragment.setArguments(bundle);

            fragment.setOnItemChangeListener(this);
            mFragmentList.add(fragment);
        }
        adapter.setFragmentList(mFragmentList);
        viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page fragment stays created rather
        // than being dropped when it is far from the current page.
        viewPager.setOffscreenPageLimit(mFragmentList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passing false for the pager avoids calling setCurrentItem again on the page that
                // has just been selected. Only the indicator is refreshed.
                setPage(position, false, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Preselects the saved choices for one page. Each saved answer whose answerid equals the row
     * id marks the item whose id equals its hanswerid as chosen. Example: the saved pair {answerid
     * "R1", hanswerid "C2"} on the page for row R1 selects option C2.
     */
    private void setAnswer(ItemOptionModel item, List<ItemOptionModel> childList) {
        if (answers != null && answers.size() > 0 && item != null && childList != null) {
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).answerid.equals(item.id)) {
                    for (int j = 0; j < childList.size(); j++) {
                        if (answers.get(i).hanswerid.equals(childList.get(j).id)) {

                            childList.get(j).isChosen = true;
                            // When the restored option takes free text, the saved content is
                            // written into every type 7 item on the page, not only the one
                            // carrying that option's id.
                            if (childList.get(j).getOthers().equals("2")) {

                                for (int k = 0; k < childList.size(); k++) {
                                    if (childList.get(k).itemViewType == 7) {
                                        childList.get(k).content = answers.get(i).content;
                                        childList.get(k).isChosen = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Records the page and then, depending on the two flags, moves the pager and refreshes and
     * scrolls the indicator. Indicator taps pass (true, false) and pager swipes pass (false,
     * true).
     */
    private void setPage(int pos, boolean isRefreshViewPager, boolean isRefreshIndicator) {
        currentPos = pos;
        if (isRefreshViewPager) viewPager.setCurrentItem(currentPos);
        if (isRefreshIndicator) {
            rvAdapterImage.notifyChanges(currentPos);
            rv_items.scrollToPosition(currentPos);
        }
    }

    /**
     * The indicator adapter must exist before setPage is called, because setPage calls
     * notifyChanges on it. The indicator starts on the first row.
     */
    private void addPagerIndicator() {
        LinearLayoutManager llm = new LinearLayoutManager(questionActivity, RecyclerView.HORIZONTAL, false);
        rv_items.setLayoutManager(llm);

        rvAdapterImage = new RVAdapterPagerIndicationMatrixQuestion(lstItemRows, this);
        rv_items.setAdapter(rvAdapterImage);
        currentPos = 0;
        setPage(currentPos, true, true);
    }

    @OnClick(R.id.btn_go_previous)
    @Optional
    public void onBackClick() {
        // Whatever is chosen is stored before leaving, so returning to this question can restore
        // it.
        saveData();
        questionActivity.goBackQuestion();
    }

    @OnClick(R.id.btn_go_next)
    @Optional
    public void onNextClick() {
        AppHelper.hideKeyboard(questionActivity);
        // true means the answer goes on toward the next question once validation passes.
        checkAndSubmitResponse(true);
    }

    private boolean isEmpty() {
        // True when no pages were built. The missing-rows check is skipped in that case.
        return childrenLists == null || childrenLists.size() <= 0;
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNextQuestion) {
        int count = 0;
        if (childrenLists != null && childrenLists.size() > 0) {
            Log.w("Nolan", "checkAndSubmitResponse childrenLists.size(): " + childrenLists.size() + ", mFragmentList: " + mFragmentList.size());
            for (int i = 0; i < childrenLists.size(); i++) {
                boolean rowIsAnswered = false;
                for (int j = 0; j < childrenLists.get(i).size(); j++) {
                    // A chosen option whose others is "2" needs text in its own type 7 item (the one
                    // carrying its id) when that item's mandatory is "1". Otherwise the check jumps
                    // to that row and returns null, meaning nothing was submitted.
                    if (childrenLists.get(i).get(j).isChosen && childrenLists.get(i).get(j).itemViewType != 7
                            && childrenLists.get(i).get(j).itemViewType != 4
                            && childrenLists.get(i).get(j).itemViewType != 3
                            && childrenLists.get(i).get(j).itemViewType != 2) {
                        Log.d("Nolan", "checkAndSubmitResponse i: " + i + ", j: " + j);
                        // The existing others "2" rule applies here: a chosen option that takes
                        // free text must have text in its own type 7 item when that item is
                        // mandatory.
                        if (childrenLists.get(i).get(j).getOthers().equals("2")) {
                            for (ItemOptionModel item : childrenLists.get(i)) {
                                if (7 == item.itemViewType && AppUtils.isSameStrValue(item.getId(), childrenLists.get(i).get(j).getId())) {
                                    Log.e("Nolan", "checkAndSubmitResponse item.content: " + item.content + ", item.mandatory: " + item.mandatory);
                                    if (TextUtils.isEmpty(item.content) && "1".equals(item.mandatory)) {
                                        GeneralHelper.showToastMessage(questionActivity, getString(R.string.key_input_comment));
                                        if (i < mFragmentList.size()) {
                                            setPage(i, true, true);
                                        }
                                        return null;
                                    }
                                }
                            }
                        }
                        rowIsAnswered = true;
                    }
                }
                if (rowIsAnswered) {
                    count += 1;
                }
            }
        }
        // Example: 4 rows with 3 answered and skip not "1" is rejected. 4 rows with none answered
        // and skip "1" submits an empty answer. 4 rows with all answered always submits.
        if (count != mFragmentList.size() && !(count == 0 && questionModel.skip.equals("1")) && !isEmpty()) {
            GeneralHelper.showToastMessage(questionActivity, getResources().getString(R.string.key_text_free_text_self_survey));
            // The page to show is chosen by asking each page fragment for its answers. The first
            // page with none is shown, and the listener is set again on every fragment visited.
            for (int i = 0; i < mFragmentList.size(); i++) {
                MatrixSingleImageMinorFragment fragment = (MatrixSingleImageMinorFragment) mFragmentList.get(i);
                fragment.setOnItemChangeListener(this);
                if (fragment.getAnswers().size() == 0) {
                    setPage(i, true, true);
                    break;
                }
            }
            return null;
        } else {
            return submitSaveResponse(isNextQuestion);
        }
    }

    protected PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> postAnswerAnswerModels) {
        // The local variable shadows the field, so the question's data is read through
        // this.questionModel.
        PostAnswerQuestionModel questionModel = new PostAnswerQuestionModel("" + getPubDate(), this.questionModel.inputtype,
                "" + this.questionModel.imageonly, this.questionModel.categoryid, this.questionModel.typeFilter, this.questionModel.getQuestionId(),
                "" + this.questionModel.endQuestion, postAnswerAnswerModels, this.questionModel.getType(), mQuestionModel.currentAudioName);
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(questionModel, mQuestionModel.dynamicDescription);
        return questionModel;
    }

    protected PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel postAnswerQuestionModel) {
        // The user id falls back to "" and the store location to "0" when they are not stored. A
        // missing questionAnswered is sent as an empty array.
        PostAnswerModel postAnswerModel = new PostAnswerModel(questionModel.lastquestion, AppHelper.sp.getString("userid", ""), "" + questionModel.totalquestion,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid, DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid, DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);
        return postAnswerModel;
    }

    private PostAnswerModel submitSaveResponse(boolean isNextQuestion) {
        List<PostAnswerAnswerModel> lstPostAnswerAnswerModel = new ArrayList<>();
        // Chosen options come back from getDataAnswers, while unchosen ones are collected into the
        // list passed in and attached as the unanswered set.
        List<PostAnswerAnswerModel> postAnswerAnswerModels = getDataAnswers(lstPostAnswerAnswerModel);
        // The end-of-survey result is kept in finalIsEndSurvey because continueNextQuestion, which
        // runs later, reads it.
        finalIsEndSurvey = isEndSurvey(postAnswerAnswerModels, mQuestionModel, true);
        PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(postAnswerAnswerModels);
        postAnswerQuestionModel.setUnAnswer(lstPostAnswerAnswerModel);
        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
        // On the next-question path the model goes to getContradictionMessage. On the save-only
        // path it is just written to the database. The model is returned in both cases.
        if (isNextQuestion) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean override) {
        // The answer is always saved locally first. It is then posted when the task is online, or
        // the offline flow moves straight on using the question's nextquestion and the stored
        // end-of-survey result.
        saveToDatabase(postAnswerModel);
        if (!isDoingTaskOffline())
            postAnswerQuestion(postAnswerModel);
        else
            goNextQuestion(postAnswerModel, questionModel.index, null, finalIsEndSurvey, questionModel.nextquestion);
    }

    /**
     * Builds one (row id, option id) pair for every type 0 or type 1 option on every page. Chosen
     * pairs are returned and the rest are appended to the given list. Example: 2 rows of 3 options
     * with one choice per row returns 2 pairs and adds 4 to the list.
     */
    private List<PostAnswerAnswerModel> getDataAnswers(List<PostAnswerAnswerModel> lstPostAnswerAnswerModel) {
        List<PostAnswerAnswerModel> postAnswerAnswerModels = new ArrayList<>();
        if (childrenLists != null && childrenLists.size() > 0) {
            for (int i = 0; i < childrenLists.size(); i++) {
                for (int j = 0; j < childrenLists.get(i).size(); j++) {
                    if (childrenLists.get(i).get(j).itemViewType != 7
                            && childrenLists.get(i).get(j).itemViewType != 5
                            && childrenLists.get(i).get(j).itemViewType != 4
                            && childrenLists.get(i).get(j).itemViewType != 3
                            && childrenLists.get(i).get(j).itemViewType != 2) {
                        PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(lstItemRows.get(i).getId(), childrenLists.get(i).get(j).getId());
                        if (childrenLists.get(i).get(j).getOthers().equals("2")) {
                            // For a free-text option the content comes from the type 7 items on
                            // the page; when more than one has text, the last one wins.
                            for (ItemOptionModel child : childrenLists.get(i)) {
                                if (7 == child.itemViewType) {
                                    if (!TextUtils.isEmpty(child.content))
                                        postAnswerAnswerModel.content = child.content;
                                }
                            }
                        }
                        // The option's own content travels with every pair as its matrix content,
                        // whether the option is chosen or not.
                        postAnswerAnswerModel.setMatrixContent(childrenLists.get(i).get(j).content);
                        if (childrenLists.get(i).get(j).isChosen) {
                            postAnswerAnswerModels.add(postAnswerAnswerModel);
                        } else {
                            lstPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        }
                    }
                }
            }
        }
        return postAnswerAnswerModels;
    }

    @Override
    public void saveData() {
        try {
            List<PostAnswerAnswerModel> lstPostAnswerAnswerModel = new ArrayList<>();
            List<PostAnswerAnswerModel> postAnswerAnswerModels = getDataAnswers(lstPostAnswerAnswerModel);
            // With nothing chosen, nothing is stored and any earlier saved answer is left as it
            // was.
            if (postAnswerAnswerModels.size() == 0) return;
            PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(postAnswerAnswerModels);
            postAnswerQuestionModel.setUnAnswer(lstPostAnswerAnswerModel);
            PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
            saveToDatabase(postAnswerModel);
        } catch (Exception e) {
            // Errors are only logged, so onBackClick still goes back when saving fails.
            Log.e("Nolan", "Exception: " + e);
        }
    }

    private void setAnswersForTotalList() {
        Gson gson = new Gson();
        // Saved answers come from the first source present: the stored answer for this question
        // (a stored empty or "[]" answer restores nothing and stops here), then data_redo, then an
        // offline task-list record.
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(), questionModel.getQuestionId()) != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(), questionModel.getQuestionId());
            if (!TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                // A stored answer may hold several questions, so only the part for this question
                // id is taken out of it.
                if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)) {
                    postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(questionModel.getQuestionId(), postAnswerQuestionModel);
                }
                answers = postAnswerQuestionModel.answers;
            }
        } else if (questionModel.data_redo != null && questionModel.data_redo.size() > 0) {
            answers = getAnswers(questionModel.data_redo);
        } else {
            //From Task List offline
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                String questionId = null;
                // For a multiple question the query runs without a question id, and the answers
                // for this question are then picked out of the results. Only the first record's
                // answer_data is used.
                if (!isMultipleQuestion())
                    questionId = questionModel.getQuestionId();
                String surveyId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
                List<AnswerOfflineModel> answerOfflines = AppHelper.dbHelper.getTaskListOfflineByRecordId(surveyId, questionId);
                if (isMultipleQuestion() && answerOfflines != null)
                    answerOfflines = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), answerOfflines);
                if (answerOfflines != null && answerOfflines.size() > 0 && !TextUtils.isEmpty(answerOfflines.get(0).answer_data)) {
                    PostAnswerModel postAnswerModel = gson.fromJson(answerOfflines.get(0).answer_data, PostAnswerModel.class);
                    answers = postAnswerModel.questions.answers;
                }
            }
        }
    }

    /**
     * Maps redo sale-out records into the same shape as saved answers: brandid becomes the row id,
     * productid the option id, and number_unit the text content. This lets setAnswer treat both
     * sources the same way.
     */
    private List<PostAnswerAnswerModel> getAnswers(List<AnswerSaleOut> lstData) {
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (lstData != null && lstData.size() > 0) {
            for (int i = 0; i < lstData.size(); i++) {
                PostAnswerAnswerModel answer = new PostAnswerAnswerModel();
                answer.answerid = lstData.get(i).brandid;
                answer.hanswerid = lstData.get(i).productid;
                answer.content = lstData.get(i).number_unit;
                answers.add(answer);
            }
        }
        return answers;
    }

    @Override
    public boolean isAnswerChanged() {
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (questionDataModel != null && !TextUtils.isEmpty(questionDataModel.useranswer) && !questionDataModel.useranswer.equals("[]")) {
                Gson gson = new Gson();
                PostAnswerQuestionModel postAnswers = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                List<PostAnswerAnswerModel> currentAnswers = postAnswers.answers;
                List<PostAnswerAnswerModel> postAnswerAnswerModels = getDataAnswers(new ArrayList<PostAnswerAnswerModel>());
                if (currentAnswers != null && currentAnswers.size() > 0 && postAnswerAnswerModels != null && postAnswerAnswerModels.size() > 0) {
                    if (postAnswerAnswerModels.size() != currentAnswers.size()) {
                        return true;
                    }
                    for (PostAnswerAnswerModel answer : postAnswerAnswerModels) {
                        boolean found = false;
                        for (PostAnswerAnswerModel answerModel : currentAnswers) {
                            if (AppUtils.isSameProduct(answer, answerModel)) {
                                found = true;
                            }
                        }
                        if (!found) {
                            return true;
                        }
                    }
                } else if ((postAnswerAnswerModels != null && postAnswerAnswerModels.size() > 0) || (currentAnswers != null && currentAnswers.size() > 0)) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    protected boolean isEndSurvey() {
        // Returns the result saved by the last submitSaveResponse.
        return finalIsEndSurvey;
    }

    @Override
    protected ViewGroup getQuestionContainerView() {
        return viewPager;
    }

    @Override
    public void onItemChange(int order, int position, AnswerModel answerModel) {
    }

    @Override
    public void onItemChanged() {
        // Any edit on a page marks the question as changed before answerChange is notified.
        isChanged = true;
        answerChange();
    }

    @Override
    public void onClick(int pos) {
        // An indicator tap moves only the pager. The pager's page listener then refreshes the
        // indicator when the page really changes.
        setPage(pos, true, false);
    }


}
