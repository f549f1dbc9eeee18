/*
 * Draws a row of numbered circles, one for each of totalQuestion questions, and styles each one
 * against the current question number and the answers known so far. The circle whose 1-based
 * number equals index is filled orange. A circle whose number matches the questionModel.index of
 * any value in the answer map, or that appears in the jump list, gets an orange border and on tap
 * asks the activity to jump to that question. All other circles are gray and ignore taps. setData
 * swaps the answer map and redraws every row, and setAnswerQuestion only replaces the jump list.
 */
package com.torraro.retail.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.JumpList;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.TaskQuestionModel;
import com.torraro.retail.utils.Log;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RVAdapterQuestionIndicator extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The row count comes only from this value, not from the size of the answer map.
     */
    private int totalQuestion;
    /**
     * Only the values are read; the keys play no part in deciding whether a question is answered.
     */
    private Map<Integer, TaskQuestionModel> arrTaskQuestionModel;
    /**
     * The 1-based number of the current question; for example, index 3 highlights position 2.
     */
    private int index;
    private SurveyQuestionActivity activity;
    private List<JumpList> jump_list;

    public RVAdapterQuestionIndicator(SurveyQuestionActivity activity, int totalquestion, int index, Map<Integer, TaskQuestionModel> arrTaskQuestionModel) {
        this.totalQuestion = totalquestion;
        this.index = index;
        // A null map becomes an empty one so answeredQuestion can iterate it without a null check.
        this.arrTaskQuestionModel = arrTaskQuestionModel != null ? arrTaskQuestionModel : new HashMap<>();
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View expandHeaderView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.card_view_question_indicator, parent, false);
        return new QuestionIndicatorHolder(expandHeaderView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holderin, final int position) {

        if (holderin instanceof QuestionIndicatorHolder) {
            QuestionIndicatorHolder holder = ((QuestionIndicatorHolder) holderin);

            holder.tv_question_indicator.setText(String.valueOf(position + 1));
            // The listener is cleared first because a recycled holder may carry one from an
            // answered row, and only the answered branch sets a new one; the current question
            // therefore stays untappable.
            holder.itemView.setOnClickListener(null);
            if (position + 1 == index) {
                holder.tv_question_indicator.setBackground(AppHelper.getAppContext().
                        getResources().getDrawable(R.drawable.bg_no_border_orange_filled_oval));
                holder.tv_question_indicator.setTextColor(AppHelper.getAppContext().getResources().
                        getColor(R.color.white));
            } else
                if (answeredQuestion(position + 1) || isInJumpList(position)) {
                holder.tv_question_indicator.setBackground(AppHelper.getAppContext().
                        getResources().getDrawable(R.drawable.bg_orange_border_trans_filled_oval_shape));
                holder.tv_question_indicator.setTextColor(AppHelper.getAppContext().getResources().
                        getColor(R.color.colorOrange));
                // The activity receives the 1-based number, and the guard skips the jump when the
                // activity is gone, destroyed or finishing.
                holder.itemView.setOnClickListener(view -> {
                    if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                        Log.d("", "setOnClickListener jumpToQuestion position: " + position);
                        activity.jumpToQuestion(position + 1);
                    }
                });
            } else {
                holder.tv_question_indicator.setBackground(AppHelper.getAppContext().
                        getResources().getDrawable(R.drawable.bg_gray_border_trans_filled_oval_shape));
                holder.tv_question_indicator.setTextColor(AppHelper.getAppContext().getResources().
                        getColor(R.color.qandme_gray_dark));
            }

        }

    }

    /**
     * Takes a 0-based position, while JumpList positions are 1-based: getPosition() 4 matches
     * position 3. With no jump list set, nothing matches.
     */
    private boolean isInJumpList(int position) {
        if (jump_list != null) {
            for (JumpList jumpList : jump_list) {
                if (jumpList.getPosition() - 1 == position)
                    return true;
            }
        }
        return false;
    }

    /**
     * Takes a 1-based question number that shadows the index field and scans every value in the
     * map in turn, skipping entries whose model or questionModel is null.
     */
    private boolean answeredQuestion(int index) {
        for (Map.Entry<Integer, TaskQuestionModel> entry : this.arrTaskQuestionModel.entrySet()) {
            TaskQuestionModel taskQuestionModel = entry.getValue();
            if (taskQuestionModel != null) {
                QuestionModel questionModel = taskQuestionModel.questionModel;
                if (questionModel != null) {
                    if (questionModel.index == index) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return totalQuestion;
    }

    /**
     * A null list is stored as an empty one. No redraw is requested, so the change shows only on
     * the next bind or setData call.
     */
    public void setAnswerQuestion(List<JumpList> jump_list) {
        if (jump_list != null)
            this.jump_list = jump_list;
        else
            this.jump_list = new ArrayList<>();
    }

    /**
     * A null map is ignored and the previous one kept; otherwise the new map replaces it and every
     * row is rebound.
     */
    public void setData(Map<Integer, TaskQuestionModel> arrTaskQuestionModel) {
        if (arrTaskQuestionModel != null) {
            this.arrTaskQuestionModel = arrTaskQuestionModel;
            notifyDataSetChanged();
        }
    }

    public class QuestionIndicatorHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_question_indicator)
        TextView tv_question_indicator;

        QuestionIndicatorHolder(View expandHeaderView) {
            super(expandHeaderView);
            // Fills tv_question_indicator before any bind uses it.
            ButterKnife.bind(this, itemView);
        }
    }
}
