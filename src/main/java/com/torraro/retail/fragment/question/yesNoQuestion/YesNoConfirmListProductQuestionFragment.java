/*
 * Shows a confirmation screen for a yes/no list-product question. It reads the question, the
 * user's answers, the horizontal answers and the summary items as JSON from the fragment
 * arguments. It shows them in a product list, and for one confirm condition type it also shows a
 * summary list with an input counter. On completion it builds a post-answer model from the
 * adapter's answers. That model goes either to the multi-question callback or to the contradiction
 * check, and continueNextQuestion saves it and then posts it online or moves on offline. A
 * receiver registered in onCreate and removed in onDestroy saves the answers and navigates back
 * when a product-detail back broadcast arrives, while "sellThroughProductDetailFragment"
 * broadcasts report whether this screen is open.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.RVAdapterYesNoListProductConfirm;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.YesNoSummaryAdapter;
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
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class YesNoConfirmListProductQuestionFragment extends YesNoQuestionTabListProductFragment implements SellThroughItemChangeListener {
    /**
     * Set to the current time in onCreateView.
     */
    public Calendar calendar;

    @BindView(R.id.rv_product)
    RecyclerView rv_product;

    @BindView(R.id.txt_question)
    TextView txt_question;

    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    /**
     * Created in onCreateView; getAnswers reads its lstAnswer, so answers can only be collected
     * after the view is built.
     */
    RVAdapterYesNoListProductConfirm rvAdapterSellThrough;

    /**
     * When non-null, it is copied as order_id onto the question model built in
     * checkAndSubmitResponse.
     */
    String data_redo_order_id;

    IntentFilter onBackClickedFilter;
    public BroadcastReceiver onBackClickedReceiver;

    @BindView(R.id.rc_summary)
    RecyclerView rcSummary;
    @BindView(R.id.rc_summary_chart)
    RecyclerView rcSummaryChart;
    YesNoSummaryAdapter summaryAdapter;

    @BindView(R.id.tv_input_count)
    TextView tvInputCounter;

    @BindView(R.id.iv_pic_survey)
    ImageView iv_pic_survey;

    /**
     * Replaced from the "list_user_answer_all" argument. Its size is the total in the input
     * counter, and when it is non-empty it is serialized into userAnswerAll of every model built
     * here.
     */
    private List<AnswerModel> userAnswerAll = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("Current screen: %s", YesNoConfirmListProductQuestionFragment.class.getSimpleName());
        Log.e("Dev", "onCreate YesNoConfirmListProductQuestionFragment: ");
        // Only broadcasts with this action reach onBackClickedReceiver.
        onBackClickedFilter = new IntentFilter("productDetailBackButtonClicked");
        onBackClickedReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Dev", "onReceive: " + intent);
                // Broadcasts are ignored until a question model exists. The answers are saved
                // before navigating so edits made here are kept.
                if (mQuestionModel != null) {
                    saveData();
                    // In multi-question mode it returns to the combined screen, otherwise to the
                    // list-product screen for the same question.
                    if (questionActivity.isMultipleQuestionAtOne()) {
                        questionActivity.showMultipleQuestionFragment();
                    } else {
                        questionActivity.showYesNoQuestionListProductFragment(mQuestionModel);
                    }
                }
            }
        };
        // Registered in onCreate rather than with the view, and unregistered in onDestroy, so it
        // listens for the whole fragment lifetime.
        registerReceiver();
        Timber.d("Current screen: %s", YesNoConfirmListProductQuestionFragment.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_yes_no_confirm, container, false);
        ButterKnife.bind(this,rootView);
        checkToHaveDescription();
        // Any exception in this setup is swallowed, including missing arguments or a list that
        // parses to null. The view is still returned with whatever was bound up to that point.
        try{
            // Tells listeners this screen is open. onDestroy and a successful onCompleteClicked
            // send the same action with false.
            Intent intent = new Intent("sellThroughProductDetailFragment");
            intent.putExtra("isOpenFragment", true);
            questionActivity.sendBroadcast(intent);
            calendar = Calendar.getInstance();
            // The argument replaces mQuestionModel only when present, otherwise the model already
            // held is kept.
            QuestionModel questionModel = (QuestionModel) getArguments().getSerializable("question");
            if (questionModel != null) {
                mQuestionModel = questionModel;
            }
            if (mQuestionModel != null) {
                String question = mQuestionModel.getName();
                if (question!=null) {
                    // "<=" is turned into character entities so Html.fromHtml does not read "<" as
                    // a tag start. For example "qty <= 5" becomes "qty &#60;&#61; 5", which
                    // renders as "qty <= 5".
                    txt_question.setText(Html.fromHtml(question.replaceAll("<=", "&#60;&#61;")));
                }
            }
            if (DataSingletonHelper.getInstance().taskImage != null) {
                AppUtils.loadImageToImageView(questionActivity, iv_pic_survey, DataSingletonHelper.getInstance().taskImage, true);
            }
            Bundle bundle = getArguments();
            // The same list type is reused for the all-answers, answer and horizontal-answer
            // arguments.
            Type type = new TypeToken<List<AnswerModel>>() {
            }.getType();
            userAnswerAll = gson.fromJson(bundle.getString("list_user_answer_all"), type);
            lstAnswer = gson.fromJson(bundle.getString("lst_answer"), type);

            Type type2 = new TypeToken<List<SummaryItem>>() {
            }.getType();
            summaryItems = gson.fromJson(bundle.getString("list_summary_items"), type2);

            // The label depends only on whether any answers were passed in. An empty or missing
            // list shows the "no order" text.
            if (lstAnswer != null && lstAnswer.size() != 0) {
                tv_confirm.setText(getString(R.string.key_confirm_order));
            } else tv_confirm.setText(getString(R.string.key_dont_have_order));

            lstHorizontalAnswer = gson.fromJson(bundle.getString("lst_horizontal_answer"), type);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(questionActivity);
            rvAdapterSellThrough = new RVAdapterYesNoListProductConfirm(questionActivity);
            rvAdapterSellThrough.setQuestionModel(mQuestionModel);
            rvAdapterSellThrough.setData(mQuestionModel, lstAnswer, lstHorizontalAnswer);
            rv_product.setLayoutManager(linearLayoutManager);
            rv_product.setAdapter(rvAdapterSellThrough);

            // The summary is built only when there are summary items and the confirm condition
            // type is summary-by-total-input.
            if (summaryItems.size() > 0 && mQuestionModel.setting.yesNoOrderConfirmConditions != null) {
                if (mQuestionModel.setting.yesNoOrderConfirmConditions.type.equals(SummaryType.SUMMARY_BY_TOTAL_INPUT.type)) {
                    initSummaryAdapter(summaryItems);
                }
            }
        }catch (Exception e){}
        // Runs outside the try, so it runs even when setup failed.
        saveRedoData();
        return rootView;
    }

    @OnClick(R.id.tv_complete)
    public void onCompleteClicked() {
        AppHelper.hideKeyboard(questionActivity);
        // A null result means validation stopped the submit. The screen then stays open and no
        // "closed" broadcast is sent.
        if (checkAndSubmitResponse(true) == null) {
            return;
        }
        Intent intent = new Intent("sellThroughProductDetailFragment");
        intent.putExtra("isOpenFragment", false);
        questionActivity.sendBroadcast(intent);
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean showAlert) {
        // Despite its name, this flag ends up meaning "skipped". It becomes true only when there
        // are no answers and the question is not mandatory.
        boolean isMandatory = false;
        ArrayList<PostAnswerAnswerModel> answers = getAnswers(true);
        // A null answer list aborts without any alert.
        if (answers == null) {
            return null;
        }
        if (answers.size() == 0) {
            if (isMandatory()) {
                // The alert shows conditionMsg, or a default text when it is empty.
                DialogUtils.showAlertDialogOneButton(questionActivity, TextUtils.isEmpty(conditionMsg) ? getResources().getString(R.string.key_text_free_text_self_survey) : conditionMsg
                        , null, true);
                return null;
            }

            // An empty optional answer is still submitted, but with isSkiped set to "1".
            isMandatory = true;
        }

        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(
                "" + getPubDate(), mQuestionModel.inputtype,
                "" + mQuestionModel.imageonly, mQuestionModel.categoryid,
                mQuestionModel.typeFilter, mQuestionModel.getQuestionId(),
                mQuestionModel.endQuestion + "", answers, mQuestionModel.getType(), mQuestionModel.currentAudioName);
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel, mQuestionModel.dynamicDescription);
        if (data_redo_order_id != null) postAnswerQuestionModel.order_id = data_redo_order_id;
        if (isMandatory) {
            postAnswerQuestionModel.isSkiped = "1";
        } else {
            postAnswerQuestionModel.isSkiped = "0";
        }
        PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
        if (userAnswerAll.size() > 0) {
            postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
        }
        // Outside multi-question mode, or when no callback is set, the model goes through the
        // contradiction check. Otherwise the callback receives it and it is saved locally, with no
        // posting here. Either way the built model is returned.
        if (!questionActivity.isMultipleQuestionAtOne() || getMultipleQuestionCallback() == null) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            getMultipleQuestionCallback().onSubmit(postAnswerModel);
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    @Override
    protected void initDataQuestion(){
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradictionQuestion) {
        // Saved first, then every answer's number is passed through StringHelper.removeAllComma
        // before the answer is posted or handed on.
        saveToDatabase(postAnswerModel);
        for (int i = 0; i < postAnswerModel.questions.answers.size(); i++) {
            postAnswerModel.questions.answers.get(i).number = StringHelper.removeAllComma(postAnswerModel.questions.answers.get(i).number);
        }
        // Online it posts the answer. Offline it goes straight to the next question using the
        // question's index, end-of-survey flag and nextquestion.
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(postAnswerModel);
        } else {
            goNextQuestion(postAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    @Override
    protected boolean isShowVideo() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Reports the screen as closed and unregisters the back receiver before the base teardown.
        Intent intent = new Intent("sellThroughProductDetailFragment");
        intent.putExtra("isOpenFragment", false);
        questionActivity.sendBroadcast(intent);
        unRegisterReceiver();
        super.onDestroy();
    }

    @Override
    protected boolean isConfirm() {
        return true;
    }

    @Override
    public void registerReceiver() {
        // Registration is skipped when the receiver, the activity or the filter is missing.
        if (onBackClickedReceiver != null && questionActivity != null && onBackClickedFilter != null) {
            questionActivity.registerReceiver(onBackClickedReceiver, onBackClickedFilter);
        }
    }

    public void unRegisterReceiver() {
        if (onBackClickedReceiver != null && questionActivity != null) {
            questionActivity.unregisterReceiver(onBackClickedReceiver);
        }
    }

    @Override
    public void onItemChange(SubCategoryChild subCategoryChild) {
        try{
            if (mQuestionModel.chosenItems == null) {
                mQuestionModel.chosenItems = new ArrayList<>();
                double priceGross = AppUtils.convertStringToDouble(subCategoryChild.price_gross);
                double priceInit = AppUtils.convertStringToDouble(subCategoryChild.init_price);
                if (subCategoryChild.unit > 0 || priceGross != priceInit)
                    mQuestionModel.chosenItems.add(subCategoryChild);
            } else {
                for (int i = 0; i < mQuestionModel.chosenItems.size(); i++) {
                    // Any existing entry with the same brand id and id is removed first, so the
                    // item is added again only if it still qualifies.
                    if (mQuestionModel.chosenItems.get(i).getBrandid().equals(subCategoryChild.getBrandid())
                            && mQuestionModel.chosenItems.get(i).id.equals(subCategoryChild.id)) {
                        mQuestionModel.chosenItems.remove(i);
                    }
                }
                double priceGross = AppUtils.convertStringToDouble(subCategoryChild.price_gross);
                double priceInit = AppUtils.convertStringToDouble(subCategoryChild.init_price);
                if (subCategoryChild.unit > 0 || priceGross != priceInit)
                    mQuestionModel.chosenItems.add(subCategoryChild);
            }
        }catch (Exception e){}
    }

    @Override
    public void saveData() {
        // Saves the current state without submitting or validating. Any exception is swallowed.
        Log.i("Dev", "saveData: " + AppUtils.calledFrom());
        try {
            ArrayList<PostAnswerAnswerModel> answers = getAnswers(true);
            PostAnswerModel postAnswerModel = createPostAnswerModel(new PostAnswerQuestionModel(
                    "" + getPubDate(), mQuestionModel.inputtype,
                    "" + mQuestionModel.imageonly, mQuestionModel.categoryid, mQuestionModel.typeFilter,
                    mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", answers, mQuestionModel.getType(), mQuestionModel.currentAudioName));
            if (userAnswerAll.size() > 0) {
                // Edits made on this screen (lstAnswer) are merged into the full answer list
                // before it is serialized.
                updateDataIncaseTheUserEdittedIt(userAnswerAll, lstAnswer);
                postAnswerModel.userAnswerAll = new Gson().toJson(userAnswerAll);
            }
            saveToDatabase(postAnswerModel);
        }catch (Exception e){}
    }

    @Override
    public boolean isAnswerChanged() {
        if (mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (questionDataModel != null) {
                if (questionDataModel.useranswer.startsWith("{")) {
                    PostAnswerQuestionModel postAnswerQuestionModelOld = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                    ArrayList<PostAnswerAnswerModel> answers = getAnswers(true);
                    if (answers != null && answers.size() > 0 && postAnswerQuestionModelOld.answers != null && postAnswerQuestionModelOld.answers.size() > 0) {
                        // A different count means changed. With equal counts, each new answer must
                        // match some old answer on product and on both number and price_custom.
                        if (answers.size() != postAnswerQuestionModelOld.answers.size()) {
                            return true;
                        } else {
                            for (PostAnswerAnswerModel newAnswer : answers) {
                                boolean hasAdded = false;
                                for (PostAnswerAnswerModel oldAnswer : postAnswerQuestionModelOld.answers) {
                                    if (AppUtils.isSameProduct(newAnswer, oldAnswer)) {
                                        if (!AppUtils.isSameStrValue(newAnswer.number, oldAnswer.number) ||
                                                !AppUtils.isSameStrValue(newAnswer.price_custom, oldAnswer.price_custom)) {
                                            return true;
                                        }
                                        hasAdded = true;
                                        break;
                                    }
                                }
                                if (!hasAdded) {
                                    return true;
                                }
                            }
                        }
                    } else if ((answers != null && answers.size() > 0) || ((postAnswerQuestionModelOld.answers != null && postAnswerQuestionModelOld.answers.size() > 0))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected ArrayList<PostAnswerAnswerModel> getAnswers(boolean checked) {
        // Answers come from the adapter's list, so this is only valid after onCreateView has
        // created the adapter.
        return (ArrayList<PostAnswerAnswerModel>) getAnswersFromAdapter(checked, new ArrayList<>(), rvAdapterSellThrough.lstAnswer);
    }

    private void initSummaryAdapter(List<SummaryItem> summaryItems) {
        rcSummary.setLayoutManager(new LinearLayoutManager(getActivity()));
        summaryAdapter = new YesNoSummaryAdapter(summaryItems);
        rcSummary.setAdapter(summaryAdapter);
        // The counter shows the answers on this screen against the size of the full answer list.
        enableInputCounter(true, lstAnswer.size(), userAnswerAll.size());
    }

    private void enableInputCounter(boolean isShown, int displayed, int total) {
        tvInputCounter.setVisibility(isShown ? View.VISIBLE : View.GONE);
        // The two counts are inserted as strings into the number_input_by_user format.
        tvInputCounter.setText(String.format(getResources().getString(R.string.number_input_by_user), displayed + "", total + ""));
    }
}
