/*
 * Hosts one page of a yes/no question's product list. onCreate restores the answer and
 * horizontal-answer lists from JSON, taken from the arguments on first creation or from saved
 * state after recreation. Once the view exists, initData builds an RVAdapterYesNoQuestion from the
 * question model, the lists, the page order and the item-change listener. setQuestion,
 * setItemChangeListener and setLstAnswer only affect the adapter if they are called before
 * onViewCreated; onAttach supplies the activity, which must be a SurveyQuestionActivity.
 * onSaveInstanceState writes the lists back as JSON for the next onCreate.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterYesNoQuestion;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.interfaces.ItemChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class YesNoQuestionMinorFragment extends Fragment
{
    @BindView(R.id.rv_content)
    RecyclerView rv_content;

    /**
     * Public so that the owner can reach the adapter; it is null until onViewCreated has run.
     */
    public RVAdapterYesNoQuestion rvAdapterYesNoQuestion;
    protected ItemChangeListener itemChangeListener;
    protected List<AnswerModel> lstAnswer;
    protected List<AnswerModel> lstHorizontalAnswer;
    protected SurveyQuestionActivity activity;
    /**
     * Page index passed to the adapter through setOrder; it is 0 when the "order" argument is
     * absent.
     */
    protected int order = 0;
    /**
     * Optional; when null, the previous-quantity and copy-button options are computed from null
     * values.
     */
    private QuestionModel questionModel;

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_yes_no_question, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Timber.d("Current screen: %s", this.getClass().getSimpleName());
        Type listType = new TypeToken<List<AnswerModel>>(){}.getType();
        // Arguments are read only on first creation; after recreation the saved bundle is the only
        // source.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                order = getArguments().getInt("order");
                List<AnswerModel> lstAnswers = new Gson().fromJson(getArguments().getString("lst_answer"), listType);
                // A missing or null list leaves in place any list set earlier through
                // setLstAnswer.
                if (lstAnswers != null) {
                    lstAnswer = lstAnswers;
                }
                lstHorizontalAnswer = new Gson().fromJson(getArguments().getString("lst_horizontal_answer"), listType);
            }
        } else {
            // Saved state replaces the lists without a null check, restoring whatever
            // onSaveInstanceState serialized.
            order =  savedInstanceState.getInt("order");
            lstAnswer = new Gson().fromJson(savedInstanceState.getString("lst_answer"), listType);
            lstHorizontalAnswer = new Gson().fromJson(savedInstanceState.getString("lst_horizontal_answer"), listType);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreate because rv_content is bound only in onCreateView.
        initData();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lst_answer", new Gson().toJson(lstAnswer));
        outState.putString("lst_horizontal_answer", new Gson().toJson(lstHorizontalAnswer));
        outState.putInt("order", order);
    }

    private void initData(){
        rvAdapterYesNoQuestion = new RVAdapterYesNoQuestion(activity);
        rvAdapterYesNoQuestion.setItemChangeListener(itemChangeListener);
        // The same lstAnswer goes to setData and to setListAnswer below.
        rvAdapterYesNoQuestion.setData(questionModel, lstAnswer, lstHorizontalAnswer, BaseQuestionFragment.isShowPreviousQty(questionModel!=null?questionModel.show_prev_qty:null), BaseQuestionFragment.showCopyButton(questionModel!=null?questionModel.insertCopyButton:null));
        rvAdapterYesNoQuestion.setOrder(order);
        // Needs the activity set in onAttach.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity.getBaseContext());
        rv_content.setLayoutManager(layoutManager);
        rvAdapterYesNoQuestion.setListAnswer(lstAnswer);
        rv_content.setAdapter(rvAdapterYesNoQuestion);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a SurveyQuestionActivity.
        activity = (SurveyQuestionActivity) context;
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    /**
     * Does nothing until the view has been bound.
     */
    public void scrollToItem(int position)
    {
        if (rv_content != null)
        {
            rv_content.scrollToPosition(position);
        }
    }
    public void setQuestion(QuestionModel mQuestionModel) {
        this.questionModel = mQuestionModel;
    }

    /**
     * Takes effect only if called before onViewCreated; on first creation a non-null list in the
     * arguments replaces it.
     */
    public void setLstAnswer(List<AnswerModel> lstAnswer) {
        this.lstAnswer = lstAnswer;
    }
}
