/*
 * Shows a yes/no survey question as a list of products and keeps the user's answers across
 * category filtering, text search and barcode scans. Three lists work together: totalLstAnswer
 * holds every product row, lstAnswer holds the rows now shown, and chosenAnswer holds the rows
 * carrying user values, which are copied back onto fresh rows by answerId whenever the shown list
 * is rebuilt. Saved answers are restored in initView from the local database, timeline redo data,
 * an offline task record or singleton redo data. Row edits from the child page arrive through
 * onItemChange. checkAndSubmitResponse merges them into the full list, then opens a confirm screen
 * or builds, checks and saves the post model.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.torraro.retail.activities.ScanBarcodeActivity;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.adapters.RVAdapterYesNoQuestion;
import com.torraro.retail.adapters.TabYesNoQuestionFragmentAdapter;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.masan.adapter.POFilterOption;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.FlexibleYesNoModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.YesNo.SummaryItem;
import com.torraro.retail.models.sellThroughModel.NewCategory;
import com.torraro.retail.models.sellThroughModel.SubCategory;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomSpinner;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class YesNoQuestionTabListProductFragment extends YesNoQuestionTabFragment implements ItemChangeListener {

    /**
     * Guards the search receiver so that it is registered or unregistered at most once, whatever
     * the order of lifecycle calls.
     */
    public boolean isRegisterReceiver;
    @BindView(R.id.ll_option)
    LinearLayout ll_option;
    @BindView(R.id.rl_category)
    RelativeLayout rl_category;
    @BindView(R.id.sp_category)
    CustomSpinner sp_category;
    @BindView(R.id.tv_category)
    TextView tv_category;
    /**
     * Children of the category now chosen in the category spinner. Entry k sits at sub-category
     * spinner position k+1, because position 0 holds the hint text.
     */
    List<SubCategory> subCategories;
    @BindView(R.id.rl_sub_category)
    RelativeLayout rl_sub_category;
    @BindView(R.id.sp_sub_category)
    CustomSpinner sp_sub_category;
    @BindView(R.id.tv_sub_category)
    TextView tv_sub_category;
    @BindView(R.id.iv_scan_barcode)
    CircleImageView ivScanBarcode;


    /**
     * Horizontal answer columns (the yes and no choices). Position 0 is expected to be the yes
     * column and position 1 the no column by getAnswerId(String) and getAnswerStatus.
     */
    public ArrayList<AnswerModel> lstHorizontalAnswer;
    /**
     * Category and sub-category ids last picked. The value is taken from the activity in initView
     * and handed back to it in onDestroy, so a new instance of this screen reopens on the same
     * filter.
     */
    protected POFilterOption filter;
    /**
     * Rows per view-pager page. It is reset to the full row count whenever the list is rebuilt, so
     * the single page holds every row, and row index = mNumOfList * order + position.
     */
    private int mNumOfList = 8;
    /**
     * Offline task-list records for this question, filled only when an offline task is being
     * edited.
     */
    List<AnswerOfflineModel> answerOfflineModels;
    /**
     * Matches the "ivSearchClicked" action. It is built in registerSearchEvents before the
     * receiver is registered.
     */
    IntentFilter searchClickedFilter;
    /**
     * Handles the search bar through three extras. "isSearching" shows the full list and hides the
     * filter bar. "isCancelling" brings the bar back and reapplies the chosen category or
     * sub-category. Otherwise a "searchingString" extra filters the rows. Any exception is
     * swallowed, so a bad broadcast leaves the list unchanged.
     */
    BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getBooleanExtra("isSearching", false)) {


                    // While searching, every product is a candidate, so the category filter bar is
                    // hidden and the full list is shown.
                    if (ll_option != null) ll_option.setVisibility(View.GONE);

                    if (lstAnswer != null) {
                        lstAnswer.clear();
                    } else {
                        lstAnswer = new ArrayList<>();
                    }

                    lstAnswer.addAll(totalLstAnswer);
                    setListData();
                } else if (intent.getBooleanExtra("isCancelling", false)) {

                    if (ll_option != null) ll_option.setVisibility(View.VISIBLE);
                    // The filter is reapplied only when the question has categories. Otherwise
                    // cancelling just shows the bar again.
                    if (mQuestionModel.getDataCategories().size() > 0) {
                        if (subCategories != null) {
                            // Position 0 is the hint, so a selection can be at most
                            // subCategories.size(). For example, with 3 sub-categories and the
                            // spinner at position 2, i becomes 1 and subCategories.get(1) is used.
                            if (sp_sub_category != null && sp_sub_category.getSelectedItemPosition() <= subCategories.size()) {

                                int i = sp_sub_category.getSelectedItemPosition();

                                if (i > 0) {

                                    i -= 1;

                                    if (tv_sub_category != null)
                                        tv_sub_category.setText(subCategories.get(i).name);

                                    lstAnswer.clear();

                                    SubCategory subCategory = subCategories.get(i);

                                    // Rebuilds the shown rows for one sub-category. A product must
                                    // match both the sub-category's category id and its id as the
                                    // brand. Each row gets its own clone of the flexible yes/no
                                    // setting, so rows never share that state.
                                    for (SubCategoryChild model : mQuestionModel.getListProducts()) {
                                        if (model.categoryid.equals(subCategory.categoryId) && model.getBrandid().equals(subCategory.id)) {

                                            AnswerModel ans = model.convertToAnswerModel();

                                            if (mQuestionModel.setting.flexibleYesNo != null)
                                                ans.setFlexibleYesNo(YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(mQuestionModel.setting.flexibleYesNo));

                                            lstAnswer.add(ans);
                                        }
                                    }

                                    // setListData copies the user's stored values from
                                    // chosenAnswer onto the rebuilt rows, so answers survive the
                                    // filter change.
                                    setListData();
                                } else {

                                    if (tv_sub_category != null)
                                        tv_sub_category.setText(getString(R.string.key_sub_category));

                                    // No sub-category is picked. If no category is picked either,
                                    // the full list is shown. Otherwise every product of the
                                    // category is shown, with the category id read from the first
                                    // sub-category.
                                    if (sp_category != null && sp_category.getSelectedItemPosition() == 0) {

                                        lstAnswer.clear();
                                        lstAnswer.addAll(totalLstAnswer);
                                        setListData();
                                    } else {
                                        lstAnswer.clear();

                                        // An empty sub-category list leaves lstAnswer empty, so
                                        // the page shows no rows.
                                        if (subCategories.size() > 0) {
                                            String categoryId = subCategories.get(0).categoryId;

                                            for (SubCategoryChild model : mQuestionModel.getListProducts()) {
                                                if (model.categoryid.equals(categoryId)) {

                                                    AnswerModel ans = model.convertToAnswerModel();

                                                    if (mQuestionModel.setting.flexibleYesNo != null)
                                                        ans.setFlexibleYesNo(YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(mQuestionModel.setting.flexibleYesNo));

                                                    lstAnswer.add(ans);
                                                }
                                            }
                                        }
                                        setListData();
                                    }
                                }


                                // The reapplied filter is complete, so the category reset below is
                                // skipped.
                                return;
                            }
                        }

                        if (sp_category != null) {
                            // Calling the listener directly with position 0 runs the reset even
                            // when the spinner is already at 0, where setSelection alone reports
                            // no change.
                            if (sp_category.getOnItemSelectedListener() != null)
                                sp_category.getOnItemSelectedListener().onItemSelected(null, null, 0, 0);

                            sp_category.setSelection(0);
                        }
                    }
                } else {
                    // A plain search event carries only the text typed so far.
                    if (intent.getStringExtra("searchingString") != null) {
                        search(intent.getStringExtra("searchingString"));
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Rows holding the user's values. Rows built in getAnswerListEnhancement are the same objects
     * that sit in lstAnswer and totalLstAnswer. setAnswers, setAnswersRedo and onItemChange
     * replace or extend the list.
     */
    public List<AnswerModel> chosenAnswer;
    /**
     * Every product row of the question. Search and filters draw from it, getAnswers builds the
     * submission from it, and the scanner receives it.
     */
    public List<AnswerModel> totalLstAnswer;


    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {

        // Logs the screen name and reports it as the current analytics screen.
        Timber.d("Current screen: %s", getClass().getSimpleName());
        AppHelper.firebaseAnalyticsCurrentScreen(getClass().getSimpleName());

        // Tells the host activity that this list screen is open. onDestroyView sends the same
        // action with false.
        Intent ivInstruction = new Intent("sellThroughFragmentOpen");
        ivInstruction.putExtra("isOpenFragment", true);
        questionActivity.sendBroadcast(ivInstruction);

        if (getArguments() != null) {
            // A question passed in the arguments replaces the one already set. A missing argument
            // keeps the current model.
            QuestionModel questionModelTmp = (QuestionModel) getArguments().getSerializable("question");
            if (questionModelTmp != null) {
                mQuestionModel = questionModelTmp;
            }
        }

        if (DataSingletonHelper.getInstance().taskImage != null) {
            // Online the task image is loaded with Glide. Offline it goes through the app's own
            // loader.
            if (AppHelper.isOnline()) {
                Glide.with(questionActivity).load(DataSingletonHelper.getInstance().taskImage).centerCrop().into(iv_pic_survey);
            } else {
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, DataSingletonHelper.getInstance().taskImage, false);
            }
        }

        if (mQuestionModel != null) {
            filter = questionActivity.filterOption;
            // With no stored filter a blank option is used, so the listeners can set ids without
            // null checks.
            if (filter == null) filter = new POFilterOption();

            checkToHaveDescription();
            initDescription();

            String questionTitle = mQuestionModel.getName();
            if (questionTitle != null) {
                // "<=" is turned into HTML character references so that Html.fromHtml shows it as
                // text rather than reading "<" as the start of a tag.
                if (txt_question != null)
                    txt_question.setText(Html.fromHtml(questionTitle.replaceAll("<=", "&#60;&#61;")));
            }

            // Order matters here. The rows must exist before setAnswersForTotalList restores saved
            // values onto them. setData and the filter bars depend on list_in_product being "1".
            getAnswerListEnhancement();

            setAnswersForTotalList();

            if (mQuestionModel.list_in_product.equals("1")) {
                setData();
            }

            enableFilterCategoryAndSubCategory(mQuestionModel.list_in_product.equals("1"));


            if (lstAnswer != null) {
                // The whole list goes on one page, so setupViewPager builds a single child
                // fragment.
                mNumOfList = lstAnswer.size();
                numOfPages = 1;
            }

            int numOfQuestions = mQuestionModel.index;
            int totalQuestionOfSurvey = mQuestionModel.totalquestion;
            // Shows progress as "index / total", for example "3 / 10", and drives the progress bar
            // with the same two numbers.
            if (tvNumOfQuestions != null)
                tvNumOfQuestions.setText(numOfQuestions + " / " + totalQuestionOfSurvey);

            if (pb_index_indicator != null) {
                pb_index_indicator.setMax(totalQuestionOfSurvey);
                pb_index_indicator.setProgress(numOfQuestions);
            }
        }

        setQuestionIndicatorData(mQuestionModel, rv_indicator);
    }
    /**
     * Restores earlier answers from the first source that applies: a saved record for this survey
     * and question in the local database, then timeline redo data, then an offline task-list
     * record, then redo data held by the singleton. Each source ends in setAnswers or
     * setAnswersRedo, which mark rows and rebuild chosenAnswer.
     */
    private void setAnswersForTotalList() {
        if (AppHelper.dbHelper != null && AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId()) != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());

            // add answer for useranswerall field
            if (questionDataModel.useranswerall != null) {
                // Answer-all values are loaded first, because setAnswers reads userAnswerAll when
                // it fills each row.
                getAnswerForAll(questionDataModel.useranswerall);
                Timber.d("useranswerall -> %s", questionDataModel.useranswerall);
            }

            if (!TextUtils.isEmpty(questionDataModel.useranswer)) {
                Log.d("Sang", "questionDataModel.useranswer: " + "" + questionDataModel.useranswer);

                List<PostAnswerAnswerModel> answers;

                // A stored answer is either a bare JSON array of answers or a question object. In
                // a multi-question object, the entry for this question id is picked out before its
                // answers are read.
                if (questionDataModel.useranswer.startsWith("[")) {
                    Type listType = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    answers = gson.fromJson(questionDataModel.useranswer, listType);
                    setAnswers(answers);

                } else {
                    PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);

                    if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel))
                        postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), postAnswerQuestionModel);

                    if (postAnswerQuestionModel != null && postAnswerQuestionModel.answers != null) {
                        answers = postAnswerQuestionModel.answers;
                        setAnswers(answers);
                    }

                }
            }

        } else if (isEditingFromTimeline()) {
            setAnswersRedo(mQuestionModel.data_redo);

        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {

            if (AppHelper.dbHelper != null) {
                // The offline record is looked up by the task-list record id and this question id.
                // For a multi-question record, only this question's answers are kept.
                answerOfflineModels = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(),
                        mQuestionModel.getQuestionId());

                if (isMultipleQuestion() && answerOfflineModels != null) {
                    answerOfflineModels = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), answerOfflineModels);
                }

                if (answerOfflineModels != null && answerOfflineModels.size() > 0) {
                    // Only the first offline record is used. Its answer_data is JSON for a full
                    // post model, whose single question carries the answers.
                    PostAnswerModel postAnswerModel = gson.fromJson(answerOfflineModels.get(0).answer_data, PostAnswerModel.class);
                    List<PostAnswerAnswerModel> answers = postAnswerModel.questions.answers;

                    // add answer for useranswerall field
                    if (postAnswerModel.userAnswerAll != null) {
                        getAnswerForAll(postAnswerModel.userAnswerAll);
                        Timber.d("useranswerall -> %s", postAnswerModel.userAnswerAll);
                    }

                    setAnswers(answers);
                }
            }
        } else {
            // The redo list is used only when its first entry is non-null.
            List<AnswerSaleOut> listAnswerSaleOut = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
            if (listAnswerSaleOut != null && !listAnswerSaleOut.isEmpty() && listAnswerSaleOut.get(0) != null)
                setAnswersRedo(listAnswerSaleOut);
        }
    }

    /**
     * Fills the category spinner and wires both spinners. Category position 0 is a hint meaning
     * "all", so category k sits at position k+1. The position matching the stored filter id is
     * preselected. For example, with categories [A, B, C] and a filter id equal to B's id,
     * indexSelected is 2. Any exception is swallowed and leaves the spinners as they were.
     */
    private void setData() {
        try {
            ArrayList<Object> data = new ArrayList<>();
            data.add(getString(R.string.key_category));
            int indexSelected = 0;
            for (int i = 0; i < mQuestionModel.getDataCategories().size(); i++) {
                data.add(mQuestionModel.getDataCategories().get(i).name);
                if (filter != null && !TextUtils.isEmpty(filter.getCatalogueId()) && filter.getCatalogueId().equals(mQuestionModel.getDataCategories().get(i).id))
                    indexSelected = i + 1;
            }

            CustomSpinnerIconAdapter categoryAdapter = new CustomSpinnerIconAdapter<Object>(questionActivity, android.R.layout.simple_spinner_item, data);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            if (sp_category != null) {
                sp_category.setAdapter(categoryAdapter);

                if (indexSelected > 0 && indexSelected < categoryAdapter.getCount())
                    sp_category.setSelection(indexSelected);

                sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                        // When a category is picked, this branch only rebuilds the sub-category
                        // spinner and records the category id. The rows are filtered by the
                        // sub-category listener.
                        if (position > 0) {

                            ArrayList<Object> dataSub = new ArrayList<>();
                            dataSub.add(getString(R.string.key_sub_category));
                            int indexSelected = 0;

                            position--;

                            NewCategory newCategory = mQuestionModel.getDataCategories().get(position);

                            if (newCategory != null) {
                                subCategories = newCategory.children;
                                if (tv_category != null) tv_category.setText(newCategory.name);

                                // Stored so that onDestroy can hand the choice back to the
                                // activity for the next instance.
                                filter.setCatalogueId(newCategory.id);

                                if (subCategories != null)
                                    for (int i = 0; i < subCategories.size(); i++) {

                                        SubCategory subCategory = subCategories.get(i);

                                        if (subCategory != null) {
                                            dataSub.add(subCategory.name);

                                            // Preselects the sub-category stored in the filter,
                                            // again shifted by one for the hint.
                                            if (filter != null && !TextUtils.isEmpty(filter.getSubCatalogueId()) && filter.getSubCatalogueId().equals(subCategory.id))
                                                indexSelected = i + 1;
                                        }
                                    }

                                CustomSpinnerIconAdapter subCategoryAdapter = new CustomSpinnerIconAdapter<Object>(questionActivity, android.R.layout.simple_spinner_item, dataSub);
                                subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                                if (sp_sub_category != null) {
                                    sp_sub_category.setAdapter(subCategoryAdapter);
                                    if (indexSelected > 0 && indexSelected < subCategoryAdapter.getCount())
                                        sp_sub_category.setSelection(indexSelected);
                                }

                            }
                        } else {
                            // Choosing the hint clears the category label, leaves the sub-category
                            // spinner with only its hint, and shows every product again.
                            if (tv_category != null)
                                tv_category.setText(getString(R.string.key_category));

                            ArrayList<Object> dataSub = new ArrayList<>();
                            dataSub.add(getString(R.string.key_sub_category));

                            CustomSpinnerIconAdapter subCategoryAdapter = new CustomSpinnerIconAdapter<>(questionActivity, android.R.layout.simple_spinner_item, dataSub);
                            subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                            if (sp_sub_category != null) {
                                sp_sub_category.setAdapter(subCategoryAdapter);
                            }

                            if (lstAnswer == null) {
                                lstAnswer = new ArrayList<>();
                            }

                            lstAnswer.clear();
                            lstAnswer.addAll(totalLstAnswer);
                            setListData();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                        // With nothing selected, the category id is cleared from the shared
                        // filter.
                        filter.setCatalogueId(null);
                    }
                });
            }

            if (sp_sub_category != null) {
                sp_sub_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                        // lstAnswer is null after onDestroyView, and a spinner event arriving then
                        // is ignored.
                        if (lstAnswer == null) {
                            return;
                        }

                        if (position > 0) {

                            position--;
                            if (subCategories != null && subCategories.get(position) != null) {
                                if (tv_sub_category != null)
                                    tv_sub_category.setText(subCategories.get(position).name);

                                lstAnswer.clear();

                                SubCategory subCategory = subCategories.get(position);

                                // Only this branch stores the sub-category id. Choosing the
                                // sub-category hint does not clear it.
                                filter.setSubCatalogueId(subCategory.id);

                                // Uses the same match as the search-cancel path: the product's
                                // category id and its brand id must equal the sub-category's.
                                for (SubCategoryChild model : mQuestionModel.getListProducts()) {
                                    if (model.categoryid.equals(subCategory.categoryId) && model.getBrandid().equals(subCategory.id)) {
                                        AnswerModel ans = model.convertToAnswerModel();

                                        if (mQuestionModel.setting.flexibleYesNo != null)
                                            ans.setFlexibleYesNo(YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(mQuestionModel.setting.flexibleYesNo));

                                        lstAnswer.add(ans);
                                    }
                                }
                                setListData();
                            }
                        } else {

                            if (tv_sub_category != null)
                                tv_sub_category.setText(getString(R.string.key_sub_category));

                            // Sub-category hint with no category chosen shows every product. With
                            // a category chosen, it shows every product of that category, taking
                            // the category id from the first sub-category.
                            if (sp_category != null && sp_category.getSelectedItemPosition() == 0) {

                                if (lstAnswer != null) {
                                    lstAnswer.clear();
                                    lstAnswer.addAll(totalLstAnswer);
                                }
                                setListData();
                            } else {

                                if (subCategories == null) {
                                    return;
                                }

                                lstAnswer.clear();

                                if (subCategories.size() > 0) {
                                    String categoryId = subCategories.get(0).categoryId;

                                    for (SubCategoryChild model : mQuestionModel.getListProducts()) {
                                        if (model.categoryid.equals(categoryId)) {

                                            AnswerModel ans = model.convertToAnswerModel();

                                            if (mQuestionModel.setting.flexibleYesNo != null)
                                                ans.setFlexibleYesNo(YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(mQuestionModel.setting.flexibleYesNo));

                                            lstAnswer.add(ans);
                                        }
                                    }
                                }
                                setListData();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Sang", "onPause filter : " + filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("Sang", "onStop filter : " + filter);
    }

    /**
     * Rebuilds the shown list in display order and publishes it. Stored values are first copied
     * from chosenAnswer onto matching rows. Answered rows then move to the front: chosen as yes,
     * flexible with a value, or any typed input. Because each goes in with add(0, ...), their
     * relative order is reversed. For example, rows [A, B, C] with A and C answered become [C, A,
     * B].
     */
    private void setListData() {

        List<AnswerModel> tmpAnswerList = new ArrayList<>();

        if (lstAnswer != null) {

            if (chosenAnswer != null) {
                for (int i = 0; i < chosenAnswer.size(); i++) {
                    for (int j = 0; j < lstAnswer.size(); j++) {
                        if (chosenAnswer.get(i).answerId.equals(lstAnswer.get(j).answerId)) {
                            lstAnswer.get(j).setChosen(chosenAnswer.get(i).isChosen);

                            lstAnswer.get(j).setYes(chosenAnswer.get(i).isYes);

                            lstAnswer.get(j).setNumber(chosenAnswer.get(i).number);

                            lstAnswer.get(j).setContent2(chosenAnswer.get(i).content2);

                            lstAnswer.get(j).setNeutralStatus(chosenAnswer.get(i).getNeutralStatus());

                            lstAnswer.get(j).setFlexibleYesNo(chosenAnswer.get(i).getFlexibleYesNo());
                        }
                    }

                }
            }

            for (int i = 0; i < lstAnswer.size(); i++) {
                // The && binds tighter than ||, so a row counts as answered when it is chosen and
                // yes, or when its flexible yes/no has a value.
                if ((lstAnswer.get(i).isChosen) && (lstAnswer.get(i).isYes) || YesNoQuestionHelper.Companion.isFlexibleYesNoAndHasValue(lstAnswer.get(i))) {
                    tmpAnswerList.add(0, lstAnswer.get(i));
                } else if (isInputData(lstAnswer.get(i))) {
                    tmpAnswerList.add(0, lstAnswer.get(i));
                } else {
                    tmpAnswerList.add(lstAnswer.get(i));
                }
            }

            lstAnswer.clear();
            lstAnswer.addAll(tmpAnswerList);
            // Page size follows the new row count, so setupViewPager still builds one page with
            // all rows.
            mNumOfList = lstAnswer.size();

            numOfPages = 1;

        }

        // The broadcast also runs when lstAnswer is null, and then it carries a null list.
        sendBroadcast();
    }

    @Override
    protected void setAnswersRedo(List<AnswerSaleOut> list_answer) {

        chosenAnswer = new ArrayList<>();

        if (lstAnswer != null) {
            switch (mQuestionModel.inputtype) {
                case "1":
                case "20":

                    for (int i = 0; i < lstAnswer.size(); i++) {
                        for (int j = 0; j < list_answer.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(list_answer.get(j).brandid)) {
                                // getAnswerId(String) gives true only when productid is the yes
                                // column's id, so a no answer or an unknown id leaves the row not
                                // chosen.
                                lstAnswer.get(i).isYes = getAnswerId(list_answer.get(j).productid); // replace isYes by yesno_type

                                lstAnswer.get(i).isChosen = getAnswerId(list_answer.get(j).productid); // Update for set multiple/single theo inputtype


                                lstAnswer.get(i).setContentFreeText(list_answer.get(j).content3); // save answer of freetext
                                lstAnswer.get(i).neutralStatus = getAnswerStatus(list_answer.get(j).productid);

                                // The flexible yes/no state is rebuilt from the record's content
                                // only when the question uses it and the row already carries a
                                // flexible model.
                                if (isFlexibleYesNo() && list_answer.get(j).content != null && lstAnswer.get(i).flexibleYesNo != null) {
                                    lstAnswer.get(i).flexibleYesNo = YesNoQuestionHelper.Companion.mappingFlexibleYesNo(lstAnswer.get(i).flexibleYesNo, list_answer.get(j).content, lstHorizontalAnswer);
                                }

                                chosenAnswer.add(lstAnswer.get(i));

                            }
                        }
                    }
                    break;
                case "3":
                case "25":
                    // In this branch the outer loop runs over the redo records, so a product
                    // matched by two records takes the values of the later one and is added to
                    // chosenAnswer twice.
                    for (int i = 0; i < list_answer.size(); i++) {
                        for (int j = 0; j < lstAnswer.size(); j++) {
                            if (list_answer.get(i).brandid.equals(lstAnswer.get(j).getAnswerId())) {
                                lstAnswer.get(j).number = list_answer.get(i).number_unit;

                                lstAnswer.get(j).setContentFreeText(list_answer.get(i).content3); // save answer of freetext
                                lstAnswer.get(j).neutralStatus = getAnswerStatus(list_answer.get(i).productid);

                                if (isFlexibleYesNo() && list_answer.get(i).content != null && lstAnswer.get(j).flexibleYesNo != null) {
                                    lstAnswer.get(j).flexibleYesNo = YesNoQuestionHelper.Companion.mappingFlexibleYesNo(lstAnswer.get(j).flexibleYesNo, list_answer.get(i).content, lstHorizontalAnswer);
                                }

                                chosenAnswer.add(lstAnswer.get(j));
                            }
                        }
                    }

                    break;
                default:
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        for (int j = 0; j < list_answer.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(list_answer.get(j).brandid)) {
                                lstAnswer.get(i).isYes = getAnswerId(list_answer.get(j).productid); // replace isYes by yesno_type

                                lstAnswer.get(i).number = list_answer.get(j).number_unit;

                                lstAnswer.get(i).content2 = list_answer.get(j).content2;

                                lstAnswer.get(i).isChosen = getAnswerId(list_answer.get(j).productid); // Update for set multiple/single theo inputtype


                                lstAnswer.get(i).setContentFreeText(list_answer.get(j).content3); // save answer of freetext
                                lstAnswer.get(i).neutralStatus = getAnswerStatus(list_answer.get(j).productid);

                                if (isFlexibleYesNo() && list_answer.get(j).content != null && lstAnswer.get(i).flexibleYesNo != null) {
                                    lstAnswer.get(i).flexibleYesNo = YesNoQuestionHelper.Companion.mappingFlexibleYesNo(lstAnswer.get(i).flexibleYesNo, list_answer.get(j).content, lstHorizontalAnswer);
                                }

                                chosenAnswer.add(lstAnswer.get(i));

                            }
                        }
                    }
                    break;
            }

            // After the rows carry their redo values, they are written into userAnswerAll so the
            // answer-all data matches the restored state.
            addUserAnswerAllForBackCase();
        }
    }

    private void addUserAnswerAllForBackCase() {
        addUserAnswerAll(lstAnswer);
    }

    @Override
    protected void setupViewPager(ViewPager viewPager, CirclePageIndicator indicator) {

        mAdapter = new TabYesNoQuestionFragmentAdapter(getChildFragmentManager());

        List<Fragment> list = new ArrayList<>();

        for (int i = 0; i < numOfPages; i++) {

            ArrayList<AnswerModel> tmpAnswerList = new ArrayList<>();

            for (int j = 0; j < mNumOfList; j++) {
                int position = (mNumOfList * i) + j;

                if ((lstAnswer != null) && (position < lstAnswer.size())) {
                    tmpAnswerList.add(lstAnswer.get(position));
                }
            }

            Bundle bundleOneFragment = new Bundle();
            bundleOneFragment.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));
            bundleOneFragment.putInt("order", i);

            YesNoQuestionMinorListProductFragment fragment = new YesNoQuestionMinorListProductFragment();
            fragment.setQuestion(mQuestionModel);
            fragment.setLstAnswer(tmpAnswerList);
            fragment.setArguments(bundleOneFragment);
            fragment.setItemChangeListener(this);

            list.add(fragment);
        }

        mAdapter.setFragmentList(list);
        viewPager.setAdapter(mAdapter);

        // Hide page indicator (indicator point 1/2/...)
        if (numOfPages > 1) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setViewPager(viewPager);
        } else {
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Copies chosen values onto the shown rows again, then sends the shown list as JSON and the
     * page size in a local "filterCategory" broadcast. Unlike the search receiver, which listens
     * on the activity, this goes through LocalBroadcastManager.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("filterCategory");

        Bundle bundle = new Bundle();

        if ((chosenAnswer != null) && (lstAnswer != null)) {
            for (int i = 0; i < chosenAnswer.size(); i++) {
                for (int j = 0; j < lstAnswer.size(); j++) {
                    if (chosenAnswer.get(i).answerId.equals(lstAnswer.get(j).answerId)) {
                        lstAnswer.get(j).isChosen = chosenAnswer.get(i).isChosen;

                        lstAnswer.get(j).isYes = chosenAnswer.get(i).isYes;

                        lstAnswer.get(j).number = chosenAnswer.get(i).number;

                        lstAnswer.get(j).content2 = chosenAnswer.get(i).content2;

                        lstAnswer.get(j).neutralStatus = chosenAnswer.get(i).getNeutralStatus();

                        lstAnswer.get(j).flexibleYesNo = chosenAnswer.get(i).getFlexibleYesNo();
                    }
                }
            }
        }

        bundle.putString("lst_answer", gson.toJson(lstAnswer));
        bundle.putInt("NUM_OF_LIST", mNumOfList);

        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(questionActivity.getBaseContext()).sendBroadcast(intent);
    }


    /**
     * Builds the full row set from the question's products. Each row starts as not yes and gets
     * its own clone of the flexible yes/no setting. The same row object goes into lstAnswer,
     * totalLstAnswer and chosenAnswer, so an edit through any one of them is seen in the others
     * until a list is rebuilt. Both filter bars are shown here, and initView may hide them
     * afterwards. If building fails, the main screen is opened.
     */
    private void getAnswerListEnhancement() {
        try {

            if (rl_category != null)
                rl_category.setVisibility(View.VISIBLE);

            if (rl_sub_category != null)
                rl_sub_category.setVisibility(View.VISIBLE);

            lstAnswer = new ArrayList<>();
            totalLstAnswer = new ArrayList<>();
            // All four lists are replaced rather than cleared, so references held elsewhere to the
            // old lists keep their old contents.
            lstHorizontalAnswer = new ArrayList<>();
            chosenAnswer = new ArrayList<>();

            if (mQuestionModel != null) {

                if (mQuestionModel.lstHorizontalAnswer != null) {
                    lstHorizontalAnswer.clear();
                    lstHorizontalAnswer.addAll(mQuestionModel.lstHorizontalAnswer);
                }

                for (SubCategoryChild child : mQuestionModel.getListProducts()) {
                    AnswerModel ans = child.convertToAnswerModel();

                    FlexibleYesNoModel flexibleYesNoModel = mQuestionModel.setting.flexibleYesNo;

                    if (flexibleYesNoModel != null)
                        ans.setFlexibleYesNo(YesNoQuestionHelper.Companion.cloneNewFlexibleYesNo(flexibleYesNoModel));

                    ans.setYes(false);

                    lstAnswer.add(ans);
                    totalLstAnswer.add(ans);
                    chosenAnswer.add(ans);
                }

            }
        } catch (Exception e) {
            startActivity(new Intent(questionActivity, MainQAndMeActivity.class));
        }
    }

    @Override
    public void onItemChange(int order, int position, AnswerModel model) {
        try {
            lstAnswer.get((mNumOfList * order) + position).isChosen = model.isChosen;
            lstAnswer.get((mNumOfList * order) + position).neutralStatus = model.isChosen ? RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES : RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO;

            lstAnswer.get((mNumOfList * order) + position).isYes = model.isYes;

            lstAnswer.get((mNumOfList * order) + position).number = model.number;

            lstAnswer.get((mNumOfList * order) + position).content2 = model.content2;

            lstAnswer.get((mNumOfList * order) + position).setContentFreeText(model.getContentFreeText());
            lstAnswer.get((mNumOfList * order) + position).setFlexibleYesNo(model.getFlexibleYesNo());

            if (chosenAnswer != null) {
                boolean found = false;
                for (int j = 0; j < chosenAnswer.size(); j++) {
                    if (chosenAnswer.get(j).answerId.equals(model.answerId)) {
                        chosenAnswer.get(j).isChosen = model.isChosen;

                        chosenAnswer.get(j).neutralStatus = model.neutralStatus;

                        chosenAnswer.get(j).isYes = model.isYes;

                        chosenAnswer.get(j).number = model.number;

                        chosenAnswer.get(j).content2 = model.content2;

                        chosenAnswer.get(j).setContentFreeText(model.getContentFreeText());
                        chosenAnswer.get(j).setFlexibleYesNo(model.getFlexibleYesNo());

                        found = true;
                    }
                }

                if (!found) {
                    chosenAnswer.add(model);
                }
            } else {
                chosenAnswer = new ArrayList<>();
                chosenAnswer.add(model);
            }

            // answerChange runs after both lists are updated, so it sees the new values.
            answerChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        totalLstAnswer = YesNoQuestionHelper.Companion.updateValueForTotalAnswer(chosenAnswer, totalLstAnswer);

        List<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getAnswers(true);
        // A null result from getAnswers still opens the confirm screen when there are chosen
        // answers. It returns null in either case, so nothing is saved here.
        if (arrPostAnswerAnswerModel == null) {
            if (!chosenAnswerSubmit.isEmpty()) {

                Bundle bundle = new Bundle();
                bundle.putString("lst_answer", gson.toJson(chosenAnswerSubmit));
                bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));

                bundle.putString("list_user_answer_all", gson.toJson(lstAnswer));

                questionActivity.showYesNoQuestionListProductConfirm(mQuestionModel, bundle, getMultipleQuestionCallback());
            }

            return null;
        }

        if (!chosenAnswerSubmit.isEmpty() && isShowConfirmScreen()) {
            Bundle bundle = new Bundle();

            // With no confirm conditions and neither summary mode, every chosen answer is listed.
            // Otherwise only the answers passing the conditions are listed. If none pass, the
            // confirm screen is skipped and the answer is saved directly.
            if (mQuestionModel.setting.yesNoOrderConfirmConditions == null && !isSummaryByTotalInput() && !isSummaryByEachInput()) {

                bundle.putString("lst_answer", gson.toJson(chosenAnswerSubmit));
            } else {
                List<AnswerModel> chosenList = YesNoQuestionHelper.Companion.confirmFilter(chosenAnswerSubmit, mQuestionModel.setting.yesNoOrderConfirmConditions);
                if (chosenList.size() <= 0) {
                    return noNeedConfirmStep(arrPostAnswerAnswerModel, isNext);

                }

                bundle.putString("lst_answer", gson.toJson(chosenList));
            }

            bundle.putString("lst_horizontal_answer", gson.toJson(lstHorizontalAnswer));

            // save useransweralll
            bundle.putString("list_user_answer_all", gson.toJson(userAnswerAll));

            // show screen confirm
            if (mQuestionModel.setting.yesNoOrderConfirmConditions != null && mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals("3")) {
                List<SummaryItem> listSummaryItem = new ArrayList<>();

                listSummaryItem = YesNoQuestionHelper.Companion.confirmSummaryTotalInput(
                        chosenAnswerSubmit,
                        mQuestionModel.setting.yesNoOrderConfirmConditions);

                bundle.putString("list_summary_items", gson.toJson(listSummaryItem));
            }

            questionActivity.showYesNoQuestionListProductConfirm(mQuestionModel, bundle, getMultipleQuestionCallback());

            return null;
        }

        return noNeedConfirmStep(arrPostAnswerAnswerModel, isNext);
    }

    /**
     * Finishes a submission that needs no confirm screen. With no answers, a mandatory question
     * that is not plain yes/no is refused with a toast and null, and so is a mandatory one that
     * has a condition message. Otherwise the post model is built, answer-all data is attached, and
     * the model is checked or saved.
     */
    private PostAnswerModel noNeedConfirmStep(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel, Boolean isNext) {
        if (arrPostAnswerAnswerModel.size() == 0) {
            // Chosen answer is empty
            if (isMandatory() && !isYesNo()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.key_text_free_text_self_survey) + conditionMsg, Toast.LENGTH_SHORT).show();
                return null;
            }
            if (!TextUtils.isEmpty(conditionMsg) && isMandatory()) {
                Toast.makeText(getActivity(), getResources().getString(R.string.key_text_free_text_self_survey) + conditionMsg, Toast.LENGTH_SHORT).show();
                return null;
            }
        }

        PostAnswerModel postAnswerModel;

        // For flexible yes/no questions, rows with no value are dropped before the post model is
        // built.
        if (isFlexibleYesNo())
            postAnswerModel = createPostAnswerModel(createPostAnswerQuestionModel(YesNoQuestionHelper.Companion.filterAnsweredItemOnly(arrPostAnswerAnswerModel)));
        else
            postAnswerModel = createPostAnswerModel(createPostAnswerQuestionModel(arrPostAnswerAnswerModel));

        if (userAnswerAll.size() > 0) {
            postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);

        }

        contradictionOrSaveUserAnswer(postAnswerModel, isNext);

        return postAnswerModel;
    }

    /**
     * Moving on runs the contradiction check, which can lead to continueNextQuestion. Otherwise
     * the model is only saved locally.
     */
    private void contradictionOrSaveUserAnswer(PostAnswerModel postAnswerModel, boolean isNext) {
        if (isNext) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradiction) {

        QuestionModel localQuestionModel = mQuestionModel;

        saveToDatabase(postAnswerModel);

        if (!isDoingTaskOffline())
            postAnswerQuestion(postAnswerModel);
        else
            goNextQuestion(postAnswerModel, localQuestionModel.index, null, AppUtils.isEndSurvey(localQuestionModel), mQuestionModel.nextquestion);
    }

    @Override
    public String getAnswerId(boolean isYes) {
        String hAnswerId = "";
        if (isYes) {
            for (int i = 0; i < lstHorizontalAnswer.size(); i++) {
                if (lstHorizontalAnswer.get(i).yes_no_type.toLowerCase().equals("yes")
                        || lstHorizontalAnswer.get(i).yes_no_type.toLowerCase().equals("có")) {
                    hAnswerId = lstHorizontalAnswer.get(i).getAnswerId();
                }
            }
        } else {
            for (int i = 0; i < lstHorizontalAnswer.size(); i++) {
                if (lstHorizontalAnswer.get(i).yes_no_type.toLowerCase().equals("no")
                        || lstHorizontalAnswer.get(i).yes_no_type.toLowerCase().equals("không")) {
                    hAnswerId = lstHorizontalAnswer.get(i).getAnswerId();
                }
            }
        }
        return hAnswerId;
    }

    @Override
    public void setAnswers(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel) {

        chosenAnswer = new ArrayList<>();

        if ((lstAnswer != null) && (arrPostAnswerAnswerModel != null)) {
            switch (mQuestionModel.inputtype) {
                case "1":
                case "2":
                case "20":

                    for (int i = 0; i < lstAnswer.size(); i++) {
                        for (int j = 0; j < arrPostAnswerAnswerModel.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(arrPostAnswerAnswerModel.get(j).answerid)) {
                                // Yes and chosen both follow the horizontal answer id. For
                                // example, with columns [yes:h1, no:h2], an answer with hanswerid
                                // h2 leaves the row unchosen but gives it the no neutral status.
                                boolean isYes = getAnswerId(arrPostAnswerAnswerModel.get(j).hanswerid); // replace isYes by yesno_type

                                lstAnswer.get(i).isYes = isYes;

                                lstAnswer.get(i).isChosen = isYes; // Update for set multiple/single theo inputtype

                                // For case horizontal answerchoice
                                lstAnswer.get(i).neutralStatus = getAnswerStatus(arrPostAnswerAnswerModel.get(j).hanswerid);

                                lstAnswer.get(i).setContentFreeText(arrPostAnswerAnswerModel.get(j).content3); // save answer of freetext

                                chosenAnswer.add(lstAnswer.get(i));

                            }
                        }

                        // Answerall case check
                        if (userAnswerAll.size() > 0 && lstAnswer.size() > i) {
                            // An answer-all entry for the row replaces its number and chosen flag.
                            // Neutral status and flexible state are taken from the answer-all data
                            // for every row, even without an entry.
                            AnswerModel model = getAnsweredItem(lstAnswer.get(i).getAnswerId());

                            if (model != null) {
                                lstAnswer.get(i).setNumber(model.getNumber());
                                lstAnswer.get(i).setChosen(model.isChosen());
                            }

                            lstAnswer.get(i).setNeutralStatus(getNeutralStatus(lstAnswer.get(i).getAnswerId()));

                            FlexibleYesNoModel flexibleYesNo = getFlexibleYesNo(lstAnswer.get(i).getAnswerId());

                            lstAnswer.get(i).setFlexibleYesNo(flexibleYesNo);
                        }
                    }

                    break;
                case "3":
                case "4":
                case "25":

                    // The outer loop runs over the product rows, so the answer-all block below
                    // reaches every row. The size check keeps i inside lstAnswer.
                    for (int i = 0; i < lstAnswer.size(); i++) {

                        for (int j = 0; j < arrPostAnswerAnswerModel.size(); j++) {
                            if (arrPostAnswerAnswerModel.get(j).answerid.equals(lstAnswer.get(i).getAnswerId())) {

                                // Update for input number
                                lstAnswer.get(i).number = arrPostAnswerAnswerModel.get(j).content;
                                lstAnswer.get(i).setContentFreeText(arrPostAnswerAnswerModel.get(j).content3); // save answer of free text

                                chosenAnswer.add(lstAnswer.get(i));

                            }
                        }

                        // Answerall case check
                        if (userAnswerAll.size() > 0 && lstAnswer.size() > i) {
                            AnswerModel model = getAnsweredItem(lstAnswer.get(i).getAnswerId());

                            if (model != null) {
                                lstAnswer.get(i).setNumber(model.getNumber());
                                lstAnswer.get(i).setChosen(model.isChosen());
                            }

                            lstAnswer.get(i).setNeutralStatus(getNeutralStatus(lstAnswer.get(i).getAnswerId()));

                            FlexibleYesNoModel flexibleYesNo = getFlexibleYesNo(lstAnswer.get(i).getAnswerId());

                            lstAnswer.get(i).setFlexibleYesNo(flexibleYesNo);
                        }

                    }

                    break;
                case "5":
                case "6":
                case "22":
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        for (int j = 0; j < arrPostAnswerAnswerModel.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(arrPostAnswerAnswerModel.get(j).answerid)) {
                                boolean isYes = getAnswerId(arrPostAnswerAnswerModel.get(j).hanswerid); // replace isYes by yesno_type
                                lstAnswer.get(i).isYes = isYes;

                                lstAnswer.get(i).number = arrPostAnswerAnswerModel.get(j).content;

                                lstAnswer.get(i).setContentFreeText(arrPostAnswerAnswerModel.get(j).content3); // save answer of freetext
                                lstAnswer.get(i).isChosen = isYes;

                                // For case horizontal answerchoice
                                lstAnswer.get(i).neutralStatus = getAnswerStatus(arrPostAnswerAnswerModel.get(j).hanswerid);

                                chosenAnswer.add(lstAnswer.get(i));

                            }
                        }

                        // Answerall case check
                        if (userAnswerAll.size() > 0 && lstAnswer.size() > i) {
                            AnswerModel model = getAnsweredItem(lstAnswer.get(i).getAnswerId());

                            if (model != null) {
                                lstAnswer.get(i).setNumber(model.getNumber());
                                lstAnswer.get(i).setChosen(model.isChosen());
                            }

                            lstAnswer.get(i).setNeutralStatus(getNeutralStatus(lstAnswer.get(i).getAnswerId()));

                            FlexibleYesNoModel flexibleYesNo = getFlexibleYesNo(lstAnswer.get(i).getAnswerId());

                            lstAnswer.get(i).setFlexibleYesNo(flexibleYesNo);
                        }

                    }

                    break;
                default:
                    for (int i = 0; i < lstAnswer.size(); i++) {
                        for (int j = 0; j < arrPostAnswerAnswerModel.size(); j++) {
                            if (lstAnswer.get(i).getAnswerId().equals(arrPostAnswerAnswerModel.get(j).answerid)) {
                                boolean isYes = getAnswerId(arrPostAnswerAnswerModel.get(j).hanswerid); // replace isYes by yesno_type

                                lstAnswer.get(i).isYes = isYes;

                                lstAnswer.get(i).number = arrPostAnswerAnswerModel.get(j).content;

                                lstAnswer.get(i).content2 = arrPostAnswerAnswerModel.get(j).content2;

                                lstAnswer.get(i).setContentFreeText(arrPostAnswerAnswerModel.get(j).content3); // save answer of freetext
                                lstAnswer.get(i).isChosen = isYes;

                                // For case horizontal answerchoice
                                lstAnswer.get(i).neutralStatus = getAnswerStatus(arrPostAnswerAnswerModel.get(j).hanswerid);

                                chosenAnswer.add(lstAnswer.get(i));

                            }
                        }

                        // Answerall case check
                        if (userAnswerAll.size() > 0 && lstAnswer.size() > i) {
                            AnswerModel model = getAnsweredItem(lstAnswer.get(i).getAnswerId());

                            if (model != null) {
                                lstAnswer.get(i).setNumber(model.getNumber());
                                lstAnswer.get(i).setChosen(model.isChosen());

                                lstAnswer.get(i).setContent2(model.getContent2());
                            }

                            lstAnswer.get(i).setNeutralStatus(getNeutralStatus(lstAnswer.get(i).getAnswerId()));

                            FlexibleYesNoModel flexibleYesNo = getFlexibleYesNo(lstAnswer.get(i).getAnswerId());

                            lstAnswer.get(i).setFlexibleYesNo(flexibleYesNo);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * True only when the id equals the first horizontal column's id and that column's type is yes
     * or "có". For example, with columns [yes:h1, no:h2], "h1" gives true, while "h2", null or an
     * empty column list give false.
     */
    public boolean getAnswerId(String hAnswerId) {

        return (hAnswerId != null && !lstHorizontalAnswer.isEmpty())
                && (hAnswerId.equals(lstHorizontalAnswer.get(0).getAnswerId()))
                && (lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("yes") || lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("có"));
    }

    @Override
    public int getAnswerStatus(String hAnswerId) {
        int neutralStatus = RVAdapterYesNoQuestion.NEUTRAL_DEFAULT;
        if (hAnswerId != null) {
            if (!lstHorizontalAnswer.isEmpty()) {
                if (hAnswerId.equals(lstHorizontalAnswer.get(0).getAnswerId())
                        && (lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("yes") || lstHorizontalAnswer.get(0).yes_no_type.toLowerCase().equals("có")))
                    return RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES;


                else
                if (lstHorizontalAnswer.size() > 1 && hAnswerId.equals(lstHorizontalAnswer.get(1).getAnswerId())
                        && (lstHorizontalAnswer.get(1).yes_no_type.toLowerCase().equals("no") || lstHorizontalAnswer.get(1).yes_no_type.toLowerCase().equals("không")))
                    return RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO;

            }
        }
        return neutralStatus;
    }

    @Override
    @OnClick(R.id.iv_instruction)
    @Optional
    public void ivInstructionClick() {
        // The description dialog opens only when checkToHaveDescription found a short description.
        if (hasShortDescription) {
            DialogUtils.showAlertDialogOneButton(questionActivity, mQuestionModel.description, null, true);
        }
    }

    @OnClick(R.id.rl_category)
    @Optional
    public void rlCategoryClicked() {
        // Tapping the row around a spinner opens the spinner's drop-down.
        if (sp_category != null) sp_category.performClick();
    }

    @OnClick(R.id.rl_sub_category)
    @Optional
    public void rlSubCategoryClicked() {
        if (sp_sub_category != null) sp_sub_category.performClick();
    }

    @Override
    protected void initDataQuestion() {

    }

    @Override
    public void onDestroyView() {
        Intent ivInstruction = new Intent("sellThroughFragmentOpen");
        ivInstruction.putExtra("isOpenFragment", false);
        questionActivity.sendBroadcast(ivInstruction);

        lstAnswer = null;
        super.onDestroyView();
    }

    @Override
    protected boolean isListProduct() {
        // Marks this question screen as the product-list kind.
        return true;
    }

    @Override
    protected boolean isConfirm() {
        return false;
    }

    /**
     * Registers on the activity, not through LocalBroadcastManager, so search events from the
     * activity's broadcasts reach this fragment.
     */
    public void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            questionActivity.registerReceiver(searchReceiver, searchClickedFilter);
        }
    }

    public void unregisterReceiver() {
        // The flag stops a second unregister, which Android would reject with an exception for a
        // receiver that is not registered.
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            questionActivity.unregisterReceiver(searchReceiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering in onCreate and unregistering in onDestroy keeps search working across view
        // re-creation.
        registerSearchEvents();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The scan button is shown only for questions that allow scanning, and its click listener
        // is attached after the views are bound.
        enableScanBarcode(isScanQRCode());
        events();
    }

    /**
     * Case-insensitive substring search over every product's trimmed content or code. For example,
     * "abc" matches the content "XABCY". An empty string matches every row. The matches replace
     * the shown rows, and setListData restores their values.
     */
    private void search(String searchingString) {
        try {
            if (totalLstAnswer != null) {

                if (lstAnswer != null) {
                    lstAnswer.clear();
                } else {
                    lstAnswer = new ArrayList<>();
                }

                for (int i = 0; i < totalLstAnswer.size(); i++) {

                    if ((totalLstAnswer.get(i).content != null
                            && totalLstAnswer.get(i).content.trim().toLowerCase().contains(searchingString.toLowerCase()))
                            || (totalLstAnswer.get(i).code != null && totalLstAnswer.get(i).code.trim().toLowerCase().contains(searchingString.toLowerCase()))) {

                        // Add to search list
                        lstAnswer.add(totalLstAnswer.get(i));
                    }
                }

                setListData();
            }

        } catch (Exception ignore) {
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();

        // Hands the filter back to the activity so the next instance of this screen starts from
        // the same category and sub-category.
        questionActivity.filterOption = filter;

        super.onDestroy();
    }

    @Override
    protected List<PostAnswerAnswerModel> getAnswers(boolean isShowError) {

        List<PostAnswerAnswerModel> postAnswerAnswerModels = new ArrayList<>();
        if (mAdapter == null) {
            return postAnswerAnswerModels;
        }

        YesNoQuestionMinorListProductFragment fragmentOne = (YesNoQuestionMinorListProductFragment) mAdapter.getItem(0);

        List<AnswerModel> totalAnswerModelList = totalLstAnswer;

        userAnswerAll.clear();
        addUserAnswerAll(totalAnswerModelList);

        return getAnswersFromAdapter(isShowError, postAnswerAnswerModels, totalAnswerModelList);
    }

    @Override
    public boolean isAnswerChanged() {
        boolean isAnswerChanged = false;
        QuestionModel localQuestion = mQuestionModel;
        if (localQuestion != null) {

            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(localQuestion.getSurveyId(), localQuestion.getQuestionId());

            if (questionDataModel != null) {
                List<PostAnswerAnswerModel> answers;
                List<PostAnswerAnswerModel> answersSubmit;
                if (questionDataModel.useranswer.startsWith("[")) {
                    Type listType = new TypeToken<List<PostAnswerAnswerModel>>() {
                    }.getType();
                    answers = gson.fromJson(questionDataModel.useranswer, listType);
                } else {
                    PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                    if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel))
                        postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(localQuestion.getQuestionId(), postAnswerQuestionModel);
                    answers = postAnswerQuestionModel != null ? postAnswerQuestionModel.answers : null;

                }

                // do submit change comparing
                answersSubmit = getAnswers(false);
                if (answers != null && answers.size() > 0 && answersSubmit != null && answersSubmit.size() > 0) {
                    if (answersSubmit.size() != answers.size()) {
                        isAnswerChanged = true;
                    } else {
                        for (PostAnswerAnswerModel postAnswerAnswerModel : answers) {
                            for (PostAnswerAnswerModel postAnswerAnswerModelSubmit : answersSubmit) {
                                if (AppUtils.isSameStrValue(postAnswerAnswerModel.answerid, postAnswerAnswerModelSubmit.answerid)) {
                                    if (!AppUtils.isSameStrValue(postAnswerAnswerModel.hanswerid, postAnswerAnswerModelSubmit.hanswerid))
                                        isAnswerChanged = true;
                                    else if (!AppUtils.isSameStrValue(postAnswerAnswerModel.content, postAnswerAnswerModelSubmit.content))
                                        isAnswerChanged = true;
                                    else if (!AppUtils.isSameStrValue(postAnswerAnswerModel.content2, postAnswerAnswerModelSubmit.content2))
                                        isAnswerChanged = true;

                                    // The comparison stops at the first submitted answer with the
                                    // same id.
                                    break;
                                }
                            }

                            if (isAnswerChanged)
                                break;
                        }
                    }
                } else if ((answers != null && answers.size() > 0) || (answersSubmit != null && answersSubmit.size() > 0)) {
                    isAnswerChanged = true;
                }
            }
        }
        return isAnswerChanged;
    }


    private boolean isEditingFromTimeline() {
        // Timeline editing applies only when the question carries a non-empty redo list.
        return mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0;
    }

    void enableScanBarcode(Boolean enable) {

        if (ivScanBarcode != null) {
            ivScanBarcode.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    private void registerSearchEvents() {
        searchClickedFilter = new IntentFilter("ivSearchClicked");

        registerReceiver();
    }

    /**
     * Sends the question and every product row to the scanner, so a scan can match products hidden
     * by the current filter. Request code 199 marks the result in onActivityResult.
     */
    private void startBarcodeScanner() {
        Bundle bundleScanner = new Bundle();
        bundleScanner.putSerializable("question", mQuestionModel);
        bundleScanner.putSerializable("data_list", YesNoQuestionHelper.Companion.toTypeArray(totalLstAnswer));
        Intent intent = new Intent(questionActivity, ScanBarcodeActivity.class);
        intent.putExtras(bundleScanner);
        startActivityForResult(intent, 199);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanned values go onto the shown rows first and then into the full list. Each scanned
        // row is then reported through onItemChange, which also updates chosenAnswer.
        if (requestCode == 199 && resultCode == Activity.RESULT_OK) {
            List<AnswerModel> scannedAnswerList = YesNoQuestionHelper.Companion.getScannedAnswerFromIntent(data);
            YesNoQuestionHelper.Companion.updateValueForLstAnswer(lstAnswer, scannedAnswerList);
            YesNoQuestionHelper.Companion.updateValueForTotalAnswer(lstAnswer, totalLstAnswer);

            for (AnswerModel model : lstAnswer) {
                // Only scanned rows are reported, with the row's own index in lstAnswer. The
                // scanner returns copies, so rows are matched by answerId.
                for (AnswerModel scanned : scannedAnswerList) {
                    if (TextUtils.equals(scanned.answerId, model.answerId)) {
                        // Order 0 with the row's own index works because the list is a single page
                        // of mNumOfList rows, so the index is also the page position.
                        onItemChange(0, lstAnswer.indexOf(model), model);
                        break;
                    }
                }
            }

            // Rebuilding afterwards moves the newly answered rows to the front.
            setListData();

        }
    }

    private void events() {
        if (ivScanBarcode != null) {
            ivScanBarcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startBarcodeScanner();
                }
            });
        }
    }

    /**
     * A row counts as answered when it has a non-empty content2, number or free text, even if it
     * is not marked yes.
     */
    private Boolean isInputData(AnswerModel answerModel) {
        return (answerModel.content2 != null && !answerModel.content2.isEmpty()) ||
                (answerModel.number != null && !answerModel.number.isEmpty()) ||
                (answerModel.getContentFreeText() != null && !answerModel.getContentFreeText().isEmpty());
    }

    /**
     * Shows or hides both filter rows together. initView passes whether list_in_product is "1".
     */
    private void enableFilterCategoryAndSubCategory(Boolean enable) {
        if (rl_category != null) {
            rl_category.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        if (rl_sub_category != null) {
            rl_sub_category.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }
}
