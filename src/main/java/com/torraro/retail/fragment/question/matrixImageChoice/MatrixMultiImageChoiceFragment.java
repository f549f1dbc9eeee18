/*
 * Shows one matrix question as a ViewPager with one page per row, plus a horizontal indicator
 * strip of the same rows that stays in step with the pager. onCreateView binds the views, fills
 * the header in initView, then addViewPager loads the rows and options and builds one item list
 * per row into childrenLists. It restores earlier answers into the isChosen flags of those items
 * and creates a MatrixMultiImageMinorFragment for each row. On next, checkAndSubmitResponse
 * validates childrenLists and turns it into a PostAnswerModel through getDataAnswers,
 * createPostAnswerQuestionModel and createPostAnswerModel; saveData and the back button write the
 * same model to the local database.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

import android.annotation.SuppressLint;
import android.os.Build;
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

import androidx.core.view.ViewCompat;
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
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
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
import java.util.List;

/**
 * Rows, per-row item lists and pager fragments share one index: lstItemRows.get(i),
 * childrenLists.get(i) and mFragmentList.get(i) all describe the same matrix row, and the
 * validation and answer code depend on that alignment.
 */
public class MatrixMultiImageChoiceFragment extends BaseChoiceQuestionFragment implements ItemChangeListener, ItemActionChangeListener,
        IOnItemClick {
    @BindView(R.id.pager)
    ContentWrappingViewPager viewPager;
    @BindView(R.id.tv_tip)
    CustomTextView tv_tip;
    @BindView(R.id.tvNumOfQuestions)
    TextView tvNumOfQuestions;
    @BindView(R.id.pb_index_indicator)
    ProgressBar pb_index_indicator;
    @BindView(R.id.iv_instruction)
    ImageView iv_instruction;
    @BindView(R.id.iv_dynamic_description)
    ImageView ivDynamicDescription;
    @BindView(R.id.rv_indicator)
    RecyclerView rv_indicator;
    @BindView(R.id.rv_items)
    RecyclerView rv_items;
    @BindView(R.id.txt_question)
    TextViewHTML txt_question;
    @BindView(R.id.iv_pic_survey)
    ImageView iv_pic_survey;
    @BindView(R.id.vvMp4)
    VideoView videoView;
    @BindView(R.id.linearAttachments)
    LinearLayout linearAttachments;
    private QuestionModel questionModel;
    private RVAdapterPagerIndicationMatrixQuestion rvAdapterImage;
    private List<Fragment> mFragmentList;
    /**
     * Index of the row page currently shown; setPage is the only place that changes it, and the
     * indicator uses it to highlight a row.
     */
    private int currentPos;
    /**
     * Matrix rows, after any offline shuffle; the indicator adapter is built on this same list,
     * and answer models take their row id from it.
     */
    private List<ItemOptionModel> lstItemRows;
    /**
     * One list of display items per row: optional image and description items, the row header, the
     * options, and a comment item after each option whose others flag is "2". isChosen on these
     * items is the answer state read by validation and saving.
     */
    private List<List<ItemOptionModel>> childrenLists;
    /**
     * True only when the description is shown behind the instruction icon instead of inline on
     * each page.
     */
    private boolean hasShortDescription;
    /**
     * Answers restored by setAnswersForTotalList; stays null when no source has any, and setAnswer
     * then marks nothing.
     */
    private List<PostAnswerAnswerModel> answers;
    /**
     * Set in submitSaveResponse before the contradiction check, so isEndSurvey() and
     * continueNextQuestion read the value for the answers being submitted.
     */
    private boolean finalIsEndSurvey = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // addViewPager relies on the fields initView sets, above all questionModel, so the order
        // of these calls matters; saveRedoData then runs once the pages exist.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        initView();
        addViewPager();
        saveRedoData();
        return rootView;
    }

    /**
     * Does nothing; change tracking goes through onItemChanged, which sets isChanged and calls
     * answerChange.
     */
    @Override
    public void onItemChange(int order, int subOrder, AnswerModel answerModel) {

    }

    /**
     * Copies an AnswerModel into an ItemOptionModel field by field, including the vertical and
     * horizontal id and selection fields; the image content fills both the image URL and
     * imagecontent.
     */
    @Override
    protected ItemOptionModel getItemOptionModel(AnswerModel ans) {
        ItemOptionModel itemOptionModel = new ItemOptionModel();
        itemOptionModel.setId(ans.getAnswerId());
        itemOptionModel.setContent(ans.getContent());
        itemOptionModel.setOthers(ans.getOthers());
        itemOptionModel.mapping_id = ans.getMappingId();
        itemOptionModel.choosen = ans.choosen;
        itemOptionModel.correct_answer = ans.correct_answer;
        itemOptionModel.englishcontent = ans.englishcontent;
        itemOptionModel.setImageUrl(ans.getImageContent());
        itemOptionModel.mandatory = ans.getMandatory();
        itemOptionModel.vquestionid = ans.vquestionid;
        itemOptionModel.vis_selected = ans.vis_selected;
        itemOptionModel.vhanswerid = ans.vhanswerid;
        itemOptionModel.hhanswerid = ans.hhanswerid;
        itemOptionModel.hquestionid = ans.hquestionid;
        itemOptionModel.his_selected = ans.his_selected;
        itemOptionModel.imagecontent = ans.getImageContent();
        itemOptionModel.setExclusive_answer(ans.getExclusive_answer());

        return itemOptionModel;
    }

    @SuppressLint("SetTextI18n")
    private void initView() {

        // The serialized "question" argument is the main source; when it is present it also
        // replaces the inherited mQuestionModel.
        if (getArguments() != null) {
            questionModel = (QuestionModel) getArguments().getSerializable("question");
            mQuestionModel = questionModel;
        }

        // Without arguments the fragment falls back to an mQuestionModel that was set earlier.
        if (questionModel == null) {
            if (mQuestionModel != null) {
                questionModel = mQuestionModel;
            }
        }

        if (DataSingletonHelper.getInstance().taskImage != null && iv_pic_survey != null) {
            Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage)
                    .centerCrop().into(iv_pic_survey);
        }

        if (questionModel != null) {
            // The names are crossed: index is shown as the current position and totalquestion as
            // the total. With index 3 and totalquestion 10 the text reads "3 / 10" and the bar
            // shows 3 of 10.
            int totalQuestions = questionModel.index;
            int currentQuestion = questionModel.totalquestion;
            if (tvNumOfQuestions != null) {
                tvNumOfQuestions.setText(totalQuestions + " / " + currentQuestion);
            }
            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(currentQuestion);
                pb_index_indicator.setProgress(totalQuestions);
            }

            // The icon is shown only for a non-blank description whose flag is set and not "1";
            // flag "1" instead puts the description inline on every page as a type 5 item in
            // addViewPager. With a null flag the description is shown neither way.
            if (questionModel.description != null && questionModel.description.trim().length() > 0
                    && questionModel.description_flg != null && !questionModel.description_flg.equals("1")) {
                iv_instruction.setVisibility(View.VISIBLE);
                hasShortDescription = true;
            } else {
                iv_instruction.setVisibility(View.GONE);
                hasShortDescription = false;
            }

            BaseQuestionFragment.initDynamicDescription(questionModel.dynamicDescription, ivDynamicDescription, questionActivity);
            String question = questionModel.getName();
            if (question != null) {
                // Html.fromHtml would read a bare "<" as the start of a tag, so "<=" is replaced
                // by its character entities and still renders as "<=".
                question = question.replaceAll("<=", "&#60;&#61;");
                txt_question.setText(Html.fromHtml(question));
            }
        }

        if (rv_indicator != null) {
            setQuestionIndicatorData(mQuestionModel, rv_indicator);
        }
    }

    /**
     * Builds everything the pager needs: loads rows and options, restores saved answers, creates
     * one item list and one child fragment per row, then attaches the adapter and the page
     * listener.
     */
    public void addViewPager() {
        List<ItemOptionModel> childList = new ArrayList<>();
        lstItemRows = new ArrayList<>();
        childrenLists = new ArrayList<>();

        // The online loader is used only when the device is online and no offline task list is
        // being edited; otherwise the options and rows come from the piping path. Both fill
        // childList (options shared by every row) and lstItemRows (rows).
        if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            getListMatrixOnline(childList, lstItemRows);
        } else {
            handleMatrixPiping(childList, lstItemRows);
        }

        if (questionActivity != null) {
            if (questionActivity.isDoingTaskOffline()) {
                // Rows are shuffled only offline and only when randomanswer is "1"; this happens
                // before the indicator and pages are built, so both show the same order.
                if (mQuestionModel.randomanswer != null && mQuestionModel.randomanswer.equals("1")) {
                    lstItemRows = AppUtils.suffle(lstItemRows);
                }
            }
        }

        // setAnswersForTotalList must run before the loop below, because setAnswer reads the
        // answers field it fills.
        addPagerIndicator();
        setAnswersForTotalList();
        // Pages and the page listener are built only on API 17 and above.
        if (Build.VERSION.SDK_INT >= 17) {
            MatrixImageChoiceFragmentAdapter pagerAdapter = new MatrixImageChoiceFragmentAdapter(getChildFragmentManager());
            mFragmentList = new ArrayList<>();

            // Each row page lists, in order: question images (type 3), inline description (type
            // 5), row header (type 2), then options, each followed by its comment item (type 7)
            // when its others flag is "2".
            for (int i = 0; i < lstItemRows.size(); i++) {
                List<ItemOptionModel> lstChildren = new ArrayList<>();
                // Add question images
                if (questionModel.getQuestionImgs() != null && questionModel.getQuestionImgs().trim().length() > 0) {
                    ItemOptionModel questionImageOptionModel = new ItemOptionModel();
                    // Type 3 marks the shared question image item; validation and answer building
                    // skip it.
                    questionImageOptionModel.itemViewType = 3;
                    String questionImgs = questionModel.getQuestionImgs();
                    questionImageOptionModel.imagecontent = questionImgs;
                    if (questionImgs != null) {
                        questionImageOptionModel.commonImages = StringHelper.convertStringToListByStringTokenizer(questionImgs, ";|;");
                    }
                    questionImageOptionModel.isChosen = false;
                    lstChildren.add(questionImageOptionModel);
                }

                if (questionModel.description_flg != null && questionModel.description_flg.equals("1")) {
                    if ((questionModel.description != null && questionModel.description.trim().length() > 0)
                            || (questionModel.description_images != null && questionModel.description_images.size() > 0)) {
                        ItemOptionModel itemDescription = new ItemOptionModel();
                        itemDescription.itemViewType = 5;
                        itemDescription.isChosen = false;
                        itemDescription.content = questionModel.description;
                        itemDescription.commonImages = questionModel.description_images;

                        lstChildren.add(itemDescription);
                    }
                }

                // Add question header
                ItemOptionModel itemOptionModel = lstItemRows.get(i).clone();
                // Header and copy items are clones, so changing their view type or isChosen here
                // leaves the lstItemRows entry the indicator uses unchanged.
                itemOptionModel.itemViewType = 2;
                itemOptionModel.isChosen = false;
                lstChildren.add(itemOptionModel);

                // With inputtype "1" a second copy of the row (type 4) is added and options use
                // view type 1; otherwise options use type 0. Both kinds count as answers in
                // validation and saving.
                if (questionModel.inputtype != null && questionModel.inputtype.equals("1")) {
                    ItemOptionModel itemCopy = lstItemRows.get(i).clone();
                    itemCopy.isChosen = false;
                    itemCopy.itemViewType = 4;
                    lstChildren.add(itemCopy);
                    for (ItemOptionModel ans : childList) {
                        // The view type is set on the shared childList entry before cloning, so
                        // every row receives its own option copies and its isChosen flags stay
                        // independent.
                        ans.itemViewType = 1;
                        lstChildren.add(ans.clone());
                        // Add comment view
                        if (ans.getOthers().equals("2")) {
                            ItemOptionModel itemOptionComment = new ItemOptionModel();
                            itemOptionComment.itemViewType = 7;
                            itemOptionComment.isChosen = false;
                            // The comment item takes the option's id; setAnswer and
                            // checkAndSubmitResponse use that id to find the comment that belongs
                            // to an option.
                            itemOptionComment.id = ans.getId();
                            itemOptionComment.mandatory = ans.mandatory;
                            lstChildren.add(itemOptionComment);
                        }
                    }
                } else {
                    for (ItemOptionModel ans : childList) {
                        ans.itemViewType = 0;
                        lstChildren.add(ans.clone());
                        // Add comment view
                        if (ans.getOthers().equals("2")) {
                            ItemOptionModel itemOptionComment = new ItemOptionModel();
                            itemOptionComment.itemViewType = 7;
                            itemOptionComment.isChosen = false;
                            itemOptionComment.id = ans.getId();
                            itemOptionComment.mandatory = ans.mandatory;
                            lstChildren.add(itemOptionComment);
                        }
                    }
                }

                // Marks restored choices and comment text on this row's cloned items before they
                // are handed to the child fragment.
                setAnswer(lstItemRows.get(i), lstChildren);
                childrenLists.add(lstChildren);
                // Create child fragment for the matrix row
                MatrixMultiImageMinorFragment multiFragment = new MatrixMultiImageMinorFragment();

                // Set bundle for child fragment
                Bundle bundle = new Bundle();
                // Each page receives its own row's items plus the whole row list and its page
                // index.
                bundle.putSerializable("lst_answer", (Serializable) lstChildren);
                bundle.putSerializable("lst_question", (Serializable) lstItemRows);
                bundle.putInt("page_index", i);
                if (questionModel.numbertitle != null
                        && !questionModel.numbertitle.equals("")) {
                    bundle.putString("question_number_title", questionModel.numbertitle);
                }
                bundle.putInt("question_index", questionModel.index);
                bundle.putString("inputtype", questionModel.inputtype);
                bundle.putString("question_image", questionModel.getQuestionImgs());
                multiFragment.setArguments(bundle);
                multiFragment.setOnItemChangeListener(this);

                // Add child fragment to list
                mFragmentList.add(multiFragment);
            }

            // Set adapter for view pager
            pagerAdapter.setFragmentList(mFragmentList);
            viewPager.setAdapter(pagerAdapter);
            // Keeping as many offscreen pages as there are rows keeps every row page alive, which
            // checkAndSubmitResponse relies on when it asks each child fragment for its answers.
            viewPager.setOffscreenPageLimit(mFragmentList.size());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The pager has already moved, so only the indicator is updated here; calling
                    // setCurrentItem again is not needed.
                    MatrixMultiImageChoiceFragment.this.setPage(position, false, true);
                    answerChange();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * set answer for matrix question
     */
    private void setAnswer(ItemOptionModel parent, List<ItemOptionModel> lstChildren) {
        if (answers != null && answers.size() > 0) {
            if (parent != null && lstChildren != null) {
                for (int i = 0; i < answers.size(); i++) {
                    if (answers.get(i).answerid.equals(parent.id)) {
                        for (int j = 0; j < lstChildren.size(); j++) {
                            if (answers.get(i).hanswerid != null && answers.get(i).hanswerid.equals(lstChildren.get(j).id)) {
                                lstChildren.get(j).isChosen = true;
                                if (lstChildren.get(j).getOthers().equals("2")) {
                                    for (int k = 0; k < lstChildren.size(); k++) {
                                        if (lstChildren.get(k).itemViewType == 7
                                                && lstChildren.get(k).getId().equals(answers.get(i).hanswerid)) {
                                            lstChildren.get(k).content = answers.get(i).content;
                                            lstChildren.get(k).isChosen = true;
                                        }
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
     * The indicator lists the same lstItemRows objects as the pager. A tap arrives in onClick and
     * moves the pager, and item changes trigger answerChange. It starts on page 0.
     */
    private void addPagerIndicator() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(questionActivity, LinearLayoutManager.HORIZONTAL, false);
        rv_items.setLayoutManager(layoutManager);
        rvAdapterImage = new RVAdapterPagerIndicationMatrixQuestion(lstItemRows, this);
        rvAdapterImage.setOnItemChangeClickListener(this::answerChange);
        rv_items.setAdapter(rvAdapterImage);
        rv_items.setPreserveFocusAfterLayout(false);
        rv_items.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        ViewCompat.setNestedScrollingEnabled(rv_items, false);
        currentPos = 0;
        setPage(currentPos, true, true);
    }

    /**
     * set page
     *
     * @param page:               page
     * @param isChangeViewPage:   is change view page or not
     * @param isChangeAdapterImg: is change image adapter or not
     */
    private void setPage(int page, boolean isChangeViewPage, boolean isChangeAdapterImg) {
        currentPos = page;
        if (isChangeViewPage) {
            viewPager.setCurrentItem(currentPos);
        }
        if (isChangeAdapterImg) {
            rvAdapterImage.notifyChanges(currentPos);
            rv_items.scrollToPosition(currentPos);
        }
    }

    @Override
    @OnClick(R.id.iv_instruction)
    public void ivInstructionClick() {
        // The dialog opens only when the description is meant for the icon; an inline description
        // leaves the click without effect.
        if (hasShortDescription) {
            DialogUtils.showAlertDialogOneButton(questionActivity, questionModel.description, null, true);
        }
    }

    @OnClick({R.id.fr_back})
    @Optional
    public void onBackClick() {
        // Current choices are saved before going back so they can be restored when the question is
        // reopened.
        saveData();
        questionActivity.goBackQuestion();
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        try {
            int countList = 0;
            if (childrenLists != null && childrenLists.size() > 0) {
                for (int i = 0; i < childrenLists.size(); i++) {
                    boolean isChecked = false;
                    for (int j = 0; j < childrenLists.get(i).size(); j++) {
                        if (childrenLists.get(i).get(j).isChosen
                                && childrenLists.get(i).get(j).itemViewType != 4
                                && childrenLists.get(i).get(j).itemViewType != 3
                                && childrenLists.get(i).get(j).itemViewType != 7
                                && childrenLists.get(i).get(j).itemViewType != 2) {
                            isChecked = true;
                            if (!(childrenLists.get(i).get(j).getOthers().equals("2"))) {
                                continue;
                            }
                            // Only the comment item that belongs to the chosen option is checked
                            // here. An empty mandatory ("1") comment stops submission and jumps to
                            // that row's page.
                            for (ItemOptionModel item : childrenLists.get(i)) {
                                if (item.itemViewType == 7
                                        && item.getId().equals(childrenLists.get(i).get(j).getId())) {
                                    Log.e("MatrixMultiImage", "multi item.content: " + item.content);
                                    Log.e("MatrixMultiImage", "multi item.mandatory: " + item.mandatory);
                                    // Only a comment marked mandatory "1" blocks; an empty
                                    // optional comment is accepted.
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
                    }
                    if (isChecked) {
                        countList++;
                    }
                }
            }

            // Blocks when some row is unanswered, unless no row is answered and skip is "1".
            // Example: three rows with rows 0 and 2 answered gives countList 2, not 3, so the
            // toast shows and the pager jumps to the first page whose child fragment reports no
            // answers.
            if (countList != mFragmentList.size() && !(countList == 0 && questionModel.skip.equals("1")) && !isEmpty()) {
                GeneralHelper.showToastMessage(questionActivity, getResources().getString(R.string.key_text_free_text_self_survey));
                // The row to show is found from the child fragments' own answer lists, not from
                // childrenLists; if none reports an empty list, nothing moves and null is
                // returned.
                for (int j = 0; j < mFragmentList.size(); j++) {
                    MatrixMultiImageMinorFragment partOne_fragment = (MatrixMultiImageMinorFragment) mFragmentList.get(j);
                    partOne_fragment.setOnItemChangeListener(this);
                    if (partOne_fragment.getAnswers().size() == 0) {
                        setPage(j, true, true);
                        return null;
                    }
                }
            } else {
                return submitSaveResponse(isNext);
            }
        } catch (Exception e) {
            // Any exception while validating is only logged, and the method returns null as for a
            // blocked submission.
            Log.e("MatrixMultiImage", "Exception 531:  " + e);
        }
        return null;
    }

    /**
     * Builds the answer models once, computes the end-of-survey flag from them, and then either
     * starts the contradiction check (next) or saves locally right away.
     */
    private PostAnswerModel submitSaveResponse(boolean isNextQuestion) {
        List<PostAnswerAnswerModel> notAnswers = new ArrayList<>();
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getDataAnswers(notAnswers);

        finalIsEndSurvey = isEndSurvey(arrPostAnswerAnswerModel, mQuestionModel, true);

        PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);
        postAnswerQuestionModel.setUnAnswer(notAnswers);
        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
        if (isNextQuestion) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradicted) {
        // Save to db
        saveToDatabase(postAnswerModel);

        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, questionModel.index, null, finalIsEndSurvey, questionModel.nextquestion);
        }
    }

    /**
     * Fills notAnswers as a side output while returning the chosen list. Each option gets its row
     * id from lstItemRows and its own id, and its content is set as matrix content.
     */
    public List<PostAnswerAnswerModel> getDataAnswers(List<PostAnswerAnswerModel> notAnswers) {
        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        List<String> comments = new ArrayList<>();
        // Every item except the header, header copy, image, description and comment types becomes
        // one answer model. The model is keyed by row id and option id. Chosen items go into the
        // returned list and all the others go into notAnswers.
        if (childrenLists != null && childrenLists.size() > 0) {
            // Comment texts and their index run across the whole matrix, and comments are matched
            // to chosen others options by order, not by id. Example: row 0 has chosen option A
            // with comment "x", so comments holds ["x"] and A gets "x" as content.
            int indexComment = 0;
            for (int i = 0; i < childrenLists.size(); i++) {
                for (ItemOptionModel otherItem : childrenLists.get(i)) {
                    if (otherItem.itemViewType == 7) {
                        String content = otherItem.content;
                        // Empty comments are not collected, so they take no slot in the
                        // order-based matching.
                        if (!TextUtils.isEmpty(content)) {
                            comments.add(content);
                        }
                    }
                }
                for (int j = 0; j < childrenLists.get(i).size(); j++) {
                    if (childrenLists.get(i).get(j).itemViewType != 4
                            && childrenLists.get(i).get(j).itemViewType != 3
                            && childrenLists.get(i).get(j).itemViewType != 7
                            && childrenLists.get(i).get(j).itemViewType != 5
                            && childrenLists.get(i).get(j).itemViewType != 2) {
                        PostAnswerAnswerModel postAnswerAnswerModel =
                                new PostAnswerAnswerModel(lstItemRows.get(i).getId(), childrenLists.get(i).get(j).getId());

                        postAnswerAnswerModel.setMatrixContent(childrenLists.get(i).get(j).content);
                        if (childrenLists.get(i).get(j).isChosen) {
                            if (childrenLists.get(i).get(j).getOthers().equals("2")
                                    && indexComment < comments.size()) {
                                postAnswerAnswerModel.content = comments.get(indexComment++);
                            }
                            arrPostAnswerAnswerModel.add(postAnswerAnswerModel);
                        } else {
                            notAnswers.add(postAnswerAnswerModel);
                        }
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    /**
     * True when no row lists were built; checkAndSubmitResponse then submits without the
     * completeness check.
     */
    private boolean isEmpty() {
        return childrenLists == null || childrenLists.size() <= 0;
    }

    /**
     * save the current answers to the local database
     */
    @Override
    public void saveData() {
        try {
            List<PostAnswerAnswerModel> notAnswers = new ArrayList<>();
            List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getDataAnswers(notAnswers);
            // Returns without writing when nothing is chosen, so an answer already saved for this
            // question stays as it was.
            if (arrPostAnswerAnswerModel.size() == 0) {
                return;
            }
            PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);
            postAnswerQuestionModel.setUnAnswer(notAnswers);
            PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
            saveToDatabase(postAnswerModel);
        } catch (Exception e) {
            Log.e("MatrixMultiImage", "Exception 664:  " + e);
        }
    }

    @OnClick({R.id.fr_skip})
    @Optional
    public void onNextClick() {
        AppHelper.hideKeyboard(questionActivity);
        checkAndSubmitResponse(true);
    }

    /**
     * Set data for answer of total list.
     */
    private void setAnswersForTotalList() {
        Gson gson = new Gson();
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(),
                questionModel.getQuestionId()) != null) {
            QuestionDataModel databaseModel = AppHelper.dbHelper.getQuestionAnswer(questionModel.getSurveyId(),
                    questionModel.getQuestionId());
            if (!TextUtils.isEmpty(databaseModel.useranswer) && !(databaseModel.useranswer.equals("[]"))) {
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(databaseModel.useranswer, PostAnswerQuestionModel.class);
                answers = postAnswerQuestionModel.answers;
            }
        } else {
            if (questionModel.data_redo != null && questionModel.data_redo.size() > 0) {
                answers = getAnswers(questionModel.data_redo);
            } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                if (AppHelper.dbHelper != null) {
                    List<AnswerOfflineModel> answerOfflineModel = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance()
                            .getTaskListOfflineSurveyIdRecordId(), isMultipleQuestion() ? null : questionModel.getQuestionId());
                    if (isMultipleQuestion() && answerOfflineModel != null) {
                        answerOfflineModel = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), answerOfflineModel);
                    }
                    if (answerOfflineModel != null && answerOfflineModel.size() > 0) {
                        if (!TextUtils.isEmpty(answerOfflineModel.get(0).answer_data)) {
                            PostAnswerModel postAnswerModel = gson.fromJson(answerOfflineModel.get(0).answer_data, PostAnswerModel.class);
                            answers = postAnswerModel.questions.answers;
                        }
                    }
                }
            } else {
                List<AnswerSaleOut> dataRedo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                if (dataRedo != null && !dataRedo.isEmpty()) {
                    answers = getAnswers(dataRedo);
                }
            }
        }
    }

    /**
     * Turns redo entries into answer models: brandid becomes the row id, productid (or hanswerid
     * when productid is empty) the option id, and number_unit the comment content.
     */
    private List<PostAnswerAnswerModel> getAnswers(List<AnswerSaleOut> redoList) {
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        if (redoList != null && redoList.size() > 0) {
            for (int i = 0; i < redoList.size(); i++) {
                PostAnswerAnswerModel ans = new PostAnswerAnswerModel();
                ans.answerid = redoList.get(i).brandid;
                ans.hanswerid = !TextUtils.isEmpty(redoList.get(i).productid) ? redoList.get(i).productid : redoList.get(i).hanswerid;
                ans.content = redoList.get(i).number_unit;
                Log.w("MatrixMultiImage", "data_redo.get(i).hanswerid: " + ans.hanswerid + " " + redoList.get(i).number_unit);
                answers.add(ans);
            }
        }
        return answers;
    }

    @Override
    public boolean isAnswerChanged() {
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (questionDataModel == null || TextUtils.isEmpty(questionDataModel.useranswer) || questionDataModel.useranswer.equals("[]"))
                return false;
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(questionDataModel.useranswer) && !(questionDataModel.useranswer.equals("[]"))) {
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                List<PostAnswerAnswerModel> newAnswers = getDataAnswers(new ArrayList<>());
                List<PostAnswerAnswerModel> oldAnswers = postAnswerQuestionModel.answers;
                if (oldAnswers == null || oldAnswers.size() <= 0 || newAnswers == null || newAnswers.size() <= 0) {
                    return (oldAnswers != null && oldAnswers.size() > 0) || (newAnswers != null && newAnswers.size() > 0);
                }
                if (oldAnswers.size() != newAnswers.size())
                    return true;
                for (PostAnswerAnswerModel oldAnswer : oldAnswers) {
                    boolean isFound = false;
                    for (PostAnswerAnswerModel newAnswer : newAnswers) {
                        if (AppUtils.isSameProduct(newAnswer, oldAnswer)) {
                            isFound = true;
                            if (!AppUtils.isSameStrValue(oldAnswer.content, newAnswer.content))
                                return true;
                        }
                    }
                    if (!isFound)
                        return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * The timestamp, image-only flag and end-question flag are turned into strings; the dynamic
     * description is then attached through the yes/no fragment's helper.
     */
    public PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel) {
        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(
                "" + getPubDate(), questionModel.inputtype, "" + questionModel.imageonly,
                questionModel.categoryid, questionModel.typeFilter, questionModel.getQuestionId(), "" + questionModel.endQuestion,
                arrPostAnswerAnswerModel, questionModel.getType(), mQuestionModel.currentAudioName);
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel, mQuestionModel.dynamicDescription);
        return postAnswerQuestionModel;
    }

    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel postAnswerQuestionModel) {
        // Combines this question's fields with the current task held in DataSingletonHelper and
        // the stored user id and store location ("0" when unset); a null questionAnswered becomes
        // an empty array.
        PostAnswerModel postAnswerModel = new PostAnswerModel(questionModel.lastquestion,
                AppHelper.sp.getString("userid", ""), questionModel.totalquestion + "", DataSingletonHelper
                .getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered == null ?
                        new String[0] : DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId,
                DataSingletonHelper.getInstance().rd_id);
        return postAnswerModel;
    }

    @Override
    protected void initDataQuestion() {

    }

    protected int getLayoutId() {
        return R.layout.fragment_matrix_multi_image_choice;
    }

    @Override
    protected boolean isEndSurvey() {
        return finalIsEndSurvey;
    }

    @Override
    public void onItemChanged() {
        isChanged = true;
        answerChange();
    }

    @Override
    protected ViewGroup getQuestionContainerView() {
        return viewPager;
    }

    @Override
    public void onClick(int position) {
        setPage(position, true, false);
    }
}
