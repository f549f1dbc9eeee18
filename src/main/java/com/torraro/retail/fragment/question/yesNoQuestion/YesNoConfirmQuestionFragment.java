/*
 * Shows the confirmation step of a yes/no order question. It rebuilds the answer lists from JSON
 * in its arguments and lists them through RVAdapterYesNoConfirm. On completion,
 * checkAndSubmitResponse builds a PostAnswerModel from getAnswers(true) and adds the redo order id
 * and a skip flag. It then either hands the model to the multiple-question callback or runs the
 * contradiction check; continueNextQuestion later saves it and posts it, or moves on when offline.
 * A receiver registered in onCreate and removed in onDestroy saves the answers and leaves when the
 * product detail back button is pressed, and the fragment broadcasts whether it is open.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.RVAdapterYesNoConfirm;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.YesNoSummaryAdapter;
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.YesNoSummaryChartAdapter;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.SellThroughItemChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.SummaryType;
import com.torraro.retail.models.YesNo.SummaryItem;
import com.torraro.retail.models.sellThroughModel.SubCategoryChild;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.StringHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * Reuses state inherited from YesNoQuestionTabFragment (mQuestionModel, lstAnswer, userAnswerAll,
 * summaryItems, gson, questionActivity) and overrides its hooks so that it acts as the confirm
 * step with no video; as a SellThroughItemChangeListener it also keeps mQuestionModel.chosenItems
 * up to date.
 */
public class YesNoConfirmQuestionFragment extends YesNoQuestionTabFragment implements
        SellThroughItemChangeListener
{
    @BindView(R.id.rv_product)
    RecyclerView rv_product;
    @BindView(R.id.txt_question)
    TextView txt_question;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    @BindView(R.id.iv_pic_survey)
    ImageView iv_pic_survey;
    @BindView(R.id.rc_summary)
    RecyclerView rcSummary;
    @BindView(R.id.rc_summary_chart)
    RecyclerView rcSummaryChart;
    @BindView(R.id.tv_input_count)
    TextView tvInputCounter;

    YesNoSummaryAdapter summaryAdapter;
    YesNoSummaryChartAdapter summaryChartAdapter;

    /**
     * getListFromAdapter exposes this adapter's lstAnswer to the inherited code, so the adapter
     * must be created in onCreateView before that is called.
     */
    RVAdapterYesNoConfirm rvAdapterSellThrough;
    public Calendar calendar;
    /**
     * Count of answers received in the arguments; a mandatory, non-yes/no submission with fewer
     * answers than this is saved and sent back to the question screen instead of being submitted.
     */
    private int answerNum = 0;
    /**
     * Created in onCreate together with onBackClickedFilter; registerReceiver needs both to be
     * non-null.
     */
    public BroadcastReceiver onBackClickedReceiver;
    IntentFilter onBackClickedFilter;
    /**
     * When non-null, copied into the submitted question's order_id in checkAndSubmitResponse.
     */
    String data_redo_order_id;



    public YesNoConfirmQuestionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The action string must match the one broadcast by the product detail back button, or the
        // receiver never fires.
        onBackClickedFilter = new IntentFilter("productDetailBackButtonClicked");
        // Saves the current answers and returns to the question screen when the product detail back button is pressed
        onBackClickedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent){
                if(mQuestionModel!=null){
                    saveData();
                    if(questionActivity.isMultipleQuestionAtOne()){
                        questionActivity.showMultipleQuestionFragment();
                    } else {
                        questionActivity.showYesNoQuestionFragment(mQuestionModel);
                    }
                }
            }
        };
        // Registration is skipped without error if questionActivity or the receiver is still null
        // at this point.
        registerReceiver();
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_yes_no_confirm, container, false);
        ButterKnife.bind(this, mainView);
        Timber.d("Current screen: %s", YesNoConfirmQuestionFragment.class.getSimpleName());
        checkToHaveDescription();
        try{
            // Marks the product detail screen as open; onCompleteClicked and onDestroy send the
            // same action with false.
            Intent intent = new Intent("sellThroughProductDetailFragment");
            intent.putExtra("isOpenFragment", true);
            questionActivity.sendBroadcast(intent);
            calendar = Calendar.getInstance();
            // The "question" argument must hold a Serializable QuestionModel; the name, image and
            // adapter setup below all depend on it.
            mQuestionModel = ((QuestionModel) getArguments().getSerializable("question"));
            if (mQuestionModel != null){
                String questionName = mQuestionModel.getName();
                if(questionName!=null){
                    // Escape "<=" so it is not parsed as an HTML tag
                    txt_question.setText(Html.fromHtml(questionName.replaceAll("<=", "&#60;&#61;")));
                }
            }

            if (DataSingletonHelper.getInstance().taskImage != null) {
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, DataSingletonHelper.getInstance().taskImage, true);
            }

            List<AnswerModel> lstAnswers;
            Bundle args = getArguments();

            // A TypeToken keeps the generic element type, which is erased at runtime, so Gson
            // builds AnswerModel objects rather than maps.
            Type listType = new TypeToken<List<AnswerModel>>(){}.getType();

            // Gson returns null for a missing key, which the emptiness check below treats as "no
            // order".
            lstAnswers = gson.fromJson(args.getString("lst_answer"), listType);
            this.lstAnswer = lstAnswers;

            userAnswerAll = gson.fromJson(args.getString("list_user_answer_all"), listType);
            Type listSummaryItemType = new TypeToken<List<SummaryItem>>(){}.getType();
            summaryItems = gson.fromJson(args.getString("list_summary_items"), listSummaryItemType);

            if (this.lstAnswer == null || this.lstAnswer.size() == 0)
            {
                tv_confirm.setText(getString(R.string.key_dont_have_order));
            }
            else
            {
                tv_confirm.setText(getString(R.string.key_confirm_order));
            }

            // A null lstAnswer throws here, and the surrounding catch then skips the rest of the
            // list and summary setup.
            answerNum = lstAnswer.size();

            lstHorizontalAnswer = gson.fromJson(args.getString("lst_horizontal_answer"), listType);
            LinearLayoutManager layoutManager = new LinearLayoutManager(questionActivity);
            rvAdapterSellThrough = new RVAdapterYesNoConfirm(questionActivity);
            rvAdapterSellThrough.setQuestionModel(mQuestionModel);
            rvAdapterSellThrough.setData(mQuestionModel, lstAnswer, lstHorizontalAnswer, false, false);
            rv_product.setLayoutManager(layoutManager);
            rvAdapterSellThrough.setListAnswer(lstAnswer);
            rv_product.setAdapter(rvAdapterSellThrough);

            // Turns off the list's own nested scrolling so that it scrolls together with its
            // parent container.
            ViewCompat.setNestedScrollingEnabled(rv_product, false);
            // The summary and chart appear only when there are summary items and the confirm
            // condition type is SUMMARY_BY_TOTAL_INPUT; any other type, or no condition, leaves
            // them unset.
            if (summaryItems.size() > 0 && mQuestionModel.setting.yesNoOrderConfirmConditions != null && mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type))
            {
                initSummaryAdapter(summaryItems);
            }
        } catch(Exception e){
        }
        // Runs outside the try block, so it still happens when setup above threw.
        saveRedoData();
        return mainView;
    }

    /**
     * Bound through the view binding, which debounces repeated taps.
     */
    @OnClick(R.id.tv_complete)
    public void onCompleteClicked()
    {
        // Hides the keyboard first so that a warning dialog from the check below is not covered by
        // it.
        AppHelper.hideKeyboard(questionActivity);

        // Submits first, then, if submitted, tells the product detail screen that it is closed.
        if (checkAndSubmitResponse(true) == null) {
            return;
        }
        Intent intent = new Intent("sellThroughProductDetailFragment");
        intent.putExtra("isOpenFragment", false);
        questionActivity.sendBroadcast(intent);
    };

    @Override
    protected List<AnswerModel> getListFromAdapter() {
        return rvAdapterSellThrough.lstAnswer;
    }

    @Override
    protected boolean isConfirm() {
        return true;
    }

    @Override
    protected boolean isShowVideo() {
        return false;
    }

    /**
     * Returns null when nothing may be submitted: getAnswers returned null, or the question is
     * mandatory and has no answers. An empty, optional answer list is sent with isSkiped "1". For
     * example, with a mandatory, non-yes/no question, answerNum 5 and 3 answers, the model is
     * saved and the question screen shown again, and userAnswerAll is not attached.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
        boolean isSkippedAnsCase = false;
        List<PostAnswerAnswerModel> answers = getAnswers(true);
        if (answers == null) {
            return null;
        } else {
            if (answers.size() == 0) {
                if (isMandatory()) {
                    String warningMess = getResources().getString(R.string.key_text_free_text_self_survey);
                    // A condition message, when present, replaces the default warning text.
                    if(!TextUtils.isEmpty(conditionMsg)) {
                        warningMess = conditionMsg;
                    }
                    DialogUtils.showAlertDialogOneButton(questionActivity, warningMess,
                            null, true);

                    return null;
                }
                // Empty but optional: the submission continues and is marked as skipped below.
                isSkippedAnsCase = true;
            }
        }

        PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(answers);

        if(data_redo_order_id!=null)
        {
            postAnswerQuestionModel.order_id = data_redo_order_id;
        }

        if (isSkippedAnsCase) {
            postAnswerQuestionModel.isSkiped = "1";
        } else {
            postAnswerQuestionModel.isSkiped = "0";
        }

        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);

        // This early return skips both the userAnswerAll attachment and the contradiction check.
        if (isMandatory()) {
            if (!isYesNo() && answers.size() < answerNum) {
                saveToDatabase(postAnswerModel);
                questionActivity.showYesNoQuestionFragment(this.mQuestionModel);
                return postAnswerModel;
            }
        }

        // The full user answer list travels as a JSON string inside the post model.
        if (userAnswerAll.size() > 0)
        {
            postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
        }

        // In multi-question mode the callback receives the model and it is saved at once;
        // otherwise getContradictionMessage takes over, and continueNextQuestion handles saving.
        if (questionActivity.isMultipleQuestionAtOne() && getMultipleQuestionCallback() != null) {
            getMultipleQuestionCallback().onSubmit(postAnswerModel);
            saveToDatabase(postAnswerModel);
        } else {
            getContradictionMessage(this.mQuestionModel, postAnswerModel);
        }
        return postAnswerModel;
    }

    /**
     * Saves the model first, then passes each answer's number through StringHelper.removeAllComma
     * before posting it online; offline, it goes straight to the next question using the
     * question's index, end-of-survey flag and nextquestion.
     */
    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradicted) {
        saveToDatabase(postAnswerModel);
        for (int i = 0; i < postAnswerModel.questions.answers.size(); i++) {
            postAnswerModel.questions.answers.get(i).number = StringHelper.removeAllComma(postAnswerModel.questions.answers.get(i).number);
        }
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    /**
     * Marks the product detail screen as closed and drops the receiver before the fragment goes
     * away, so no back broadcast reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        Intent intent = new Intent("sellThroughProductDetailFragment");
        intent.putExtra("isOpenFragment", false);
        questionActivity.sendBroadcast(intent);
        unRegisterReceiver();
        super.onDestroy();
    }

    /**
     * Needs the receiver, the activity and the filter; if any of them is null, nothing is
     * registered.
     */
    public void registerReceiver(){
        if(onBackClickedReceiver!=null&&questionActivity!=null&&onBackClickedFilter!=null) {
            questionActivity.registerReceiver(onBackClickedReceiver, onBackClickedFilter);
        }
    }

    public void unRegisterReceiver(){
        if(onBackClickedReceiver!=null&&questionActivity!=null) {
            questionActivity.unregisterReceiver(onBackClickedReceiver);
        }
    }

    /**
     * Replaces any chosen item with the same brand id and id by the incoming one, and keeps it
     * only if it has a positive unit or a gross price that differs from its initial price. For
     * example, unit 0 with price_gross "10" and init_price "10" removes the item and does not add
     * it back. The list is created on the first call.
     */
    @Override
    public void onItemChange(SubCategoryChild subCategoryChild) {

        try
        {
            if (mQuestionModel.chosenItems == null)
            {
                mQuestionModel.chosenItems = new ArrayList<>();

                double priceGross = AppUtils.convertStringToDouble(subCategoryChild.price_gross);
                double priceInit = AppUtils.convertStringToDouble(subCategoryChild.init_price);
                if(subCategoryChild.unit > 0 || priceGross != priceInit)
                {
                    mQuestionModel.chosenItems.add(subCategoryChild);
                }

            }
            else
            {
                // Matching needs both the brand id and the id to be equal; items from other brands
                // with the same id are kept.
                for (int i = 0; i < mQuestionModel.chosenItems.size(); i++)
                {
                    if (mQuestionModel.chosenItems.get(i).getBrandid().equals(subCategoryChild.getBrandid()))
                    {
                        if (mQuestionModel.chosenItems.get(i).id.equals(subCategoryChild.id))
                        {
                            mQuestionModel.chosenItems.remove(i);
                        }
                    }

                }

                double priceGross = AppUtils.convertStringToDouble(subCategoryChild.price_gross);
                double priceInit = AppUtils.convertStringToDouble(subCategoryChild.init_price);
                if(subCategoryChild.unit > 0 || priceGross != priceInit)
                {
                    mQuestionModel.chosenItems.add(subCategoryChild);
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Saves the current answers under the publication date without any mandatory or count checks,
     * so that leaving the screen keeps the user's edits; exceptions are swallowed.
     */
    @Override
    public void saveData(){
        try{
            List<PostAnswerAnswerModel> answers = getAnswers(true);
            PostAnswerModel postAnswerModel = createPostAnswerModel(
                    new PostAnswerQuestionModel(
                            "" + getPubDate(),
                            this.mQuestionModel.inputtype,
                            "" + this.mQuestionModel.imageonly,
                            this.mQuestionModel.categoryid,
                            this.mQuestionModel.typeFilter,
                            this.mQuestionModel.getQuestionId(),
                            "" + this.mQuestionModel.endQuestion,
                            (ArrayList<PostAnswerAnswerModel>) answers,
                            this.mQuestionModel.getType(),
                            this.mQuestionModel.currentAudioName));

            if (userAnswerAll.size() > 0)
            {
                // Writes edits made to lstAnswer back into userAnswerAll before it is serialized.
                updateDataIncaseTheUserEdittedIt(userAnswerAll, lstAnswer);
                postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
            }

            saveToDatabase(postAnswerModel);
        }catch (Exception e){
        }
    }

    /**
     * Left empty because all data setup happens in onCreateView from the arguments.
     */
    @Override
    protected void initDataQuestion() {
    }

    /**
     * Compares the current answers with the stored answer for this survey and question. Only
     * stored answers that start with "{" (JSON objects) are compared; anything else reports no
     * change. When both sides are non-empty, the sizes must match and each current answer must
     * find a stored one that AppUtils.isSameProduct accepts, with the same number and
     * price_custom. For example, stored A:2, B:1 against current A:2, B:3 reports a change.
     */
    @Override
    public boolean isAnswerChanged(){
        boolean isAnswerChanged = false;
        if(mQuestionModel!=null){
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if(questionDataModel!=null){
                String useranswer = questionDataModel.useranswer;
                if (useranswer.startsWith("{")) {
                    PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(useranswer, PostAnswerQuestionModel.class);
                    List<PostAnswerAnswerModel> currentAnswers =  getAnswers(true);
                    if(currentAnswers!=null && currentAnswers.size() >0 && postAnswerQuestionModel.answers!=null && postAnswerQuestionModel.answers.size() > 0){
                        if(currentAnswers.size() != postAnswerQuestionModel.answers.size()){
                            return true;
                        }
                        for (PostAnswerAnswerModel item : currentAnswers){
                            boolean isFound = false;
                            for(PostAnswerAnswerModel foundItem : postAnswerQuestionModel.answers){
                                if(AppUtils.isSameProduct(item, foundItem)){
                                    isFound = true;
                                    if(!AppUtils.isSameStrValue(item.number, foundItem.number)
                                            || !AppUtils.isSameStrValue(item.price_custom, foundItem.price_custom)){
                                        return true;
                                    }
                                    break;
                                }
                            }
                            if(!isFound){
                                return true;
                            }
                        }
                    } else {
                        // Exactly one side is empty, so this counts as a change; when both sides
                        // are empty, it returns false.
                        if((currentAnswers!=null&&currentAnswers.size()>0) || (postAnswerQuestionModel.answers!=null&&postAnswerQuestionModel.answers.size()>0)){
                            return true;
                        }
                    }

                }

            }
        }
        return isAnswerChanged;
    }

    /**
     * The summary list and the chart are built from the same summaryItems list, and the counter
     * shows lstAnswer.size() out of userAnswerAll.size().
     */
    private void initSummaryAdapter(List<SummaryItem> summaryItems) {
        rcSummary.setLayoutManager(new LinearLayoutManager(getActivity()));
        summaryAdapter = new YesNoSummaryAdapter(summaryItems);

        rcSummary.setAdapter(summaryAdapter);

        rcSummaryChart.setLayoutManager(new LinearLayoutManager(getActivity()));
        summaryChartAdapter = new YesNoSummaryChartAdapter(summaryItems);

        rcSummaryChart.setAdapter(summaryChartAdapter);
        enableInputCounter(true, lstAnswer.size(), userAnswerAll.size());
    }

    /**
     * The format string takes two string arguments, the current count and the total; isEnable only
     * sets visibility, and the text is set either way.
     */
    private void enableInputCounter(boolean isEnable, int currentItem, int totalItem) {
        tvInputCounter.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        tvInputCounter.setText(String.format(getResources().getString(R.string.number_input_by_user), "" + currentItem, "" + totalItem));
    }
}
