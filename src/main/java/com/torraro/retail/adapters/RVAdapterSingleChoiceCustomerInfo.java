package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.interfaces.CustomerSingleChoiceListener;
import com.torraro.retail.models.AnswerModel;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a single-choice customer-info question. Tapping one makes it the only chosen
 * option (isChosen) and hands the options back to the form with the question's position.
 */
public class RVAdapterSingleChoiceCustomerInfo extends RecyclerView.Adapter<RVAdapterSingleChoiceCustomerInfo.ChoiceHolder> {

    private final Activity activity;
    private List<AnswerModel> answerOption = new ArrayList<>();
    private CustomerSingleChoiceListener listener;
    private int questionPosition;

    public RVAdapterSingleChoiceCustomerInfo(Activity activity) {
        this.activity = activity;
    }

    public void setAnswerOption(List<AnswerModel> answerOption) {
        this.answerOption = answerOption != null ? answerOption : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setListener(CustomerSingleChoiceListener listener, int questionPosition) {
        this.listener = listener;
        this.questionPosition = questionPosition;
    }

    @NonNull
    @Override
    public ChoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_choice, parent, false);
        return new ChoiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceHolder holder, int position) {
        final AnswerModel answer = answerOption.get(position);
        holder.tv_choice_content.setText(answer.content);
        holder.iv_choice.setImageResource(iconFor(answer.isChosen));
        holder.itemView.setOnClickListener(v -> onChoiceClicked(answer));
    }

    private int iconFor(boolean isChosen) {
        return isChosen ? R.drawable.radio_select : R.drawable.radio_unselected;
    }

    private void onChoiceClicked(AnswerModel answer) {
        for (AnswerModel item : answerOption) {
            item.isChosen = item == answer;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.setAnswerOption(answerOption, questionPosition);
        }
    }

    @Override
    public int getItemCount() {
        return answerOption.size();
    }

    static class ChoiceHolder extends RecyclerView.ViewHolder {
        final ImageView iv_choice;
        final TextView tv_choice_content;

        ChoiceHolder(View itemView) {
            super(itemView);
            iv_choice = itemView.findViewById(R.id.iv_choice);
            tv_choice_content = itemView.findViewById(R.id.tv_choice_content);
        }
    }
}
