/*
 * Lists the options of one choice question as item_customer_info_choice rows, each showing its
 * text and chosenIcon or notChosenIcon by its isChosen flag. A tap calls the subclass's choose,
 * redraws all rows, then, if setListener has given a listener, calls handBack with the whole
 * option list and the question's position. The listener type L is left to the subclass, so this
 * class only stores and forwards it. choose changes the AnswerModel objects in the list passed to
 * setAnswerOption, so the options handed back carry the new isChosen flags.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.models.AnswerModel;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a choice customer-info question (single or multiple choice). Tapping one changes
 * which options are chosen (isChosen), as the subclass says, and hands the options back to the
 * form with the question's position.
 */
public abstract class RVAdapterChoiceCustomerInfo<L> extends RecyclerView.Adapter<RVAdapterChoiceCustomerInfo.ChoiceHolder> {

    private final Activity activity;
    /**
     * Protected so choose can read and change every option, not only the tapped one.
     */
    protected List<AnswerModel> answerOption = new ArrayList<>();
    /**
     * Drawable resource ids given by the subclass; each row gets one of the two at bind time.
     */
    private final int chosenIcon;
    private final int notChosenIcon;
    private L listener;
    /**
     * Stays 0 until setListener is called, and is handed back unchanged.
     */
    private int questionPosition;

    protected RVAdapterChoiceCustomerInfo(Activity activity, int chosenIcon, int notChosenIcon) {
        this.activity = activity;
        this.chosenIcon = chosenIcon;
        this.notChosenIcon = notChosenIcon;
    }

    public void setAnswerOption(List<AnswerModel> answerOption) {
        // A null list becomes an empty one, so getItemCount returns 0.
        this.answerOption = answerOption != null ? answerOption : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Listener and position are set together, so handBack always reports the position given with
     * that listener.
     */
    public void setListener(L listener, int questionPosition) {
        this.listener = listener;
        this.questionPosition = questionPosition;
    }

    /** Marks the chosen options after a tap on answer. */
    protected abstract void choose(AnswerModel answer);

    /** Hands the options back to the form's listener. */
    protected abstract void handBack(L listener, List<AnswerModel> answerOption, int questionPosition);

    @NonNull
    @Override
    public ChoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_info_choice, parent, false);
        return new ChoiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceHolder holder, int position) {
        // The click lambda captures this option object, not the position, so a tap acts on the
        // option last bound to this row.
        final AnswerModel answer = answerOption.get(position);
        holder.tv_choice_content.setText(answer.content);
        holder.iv_choice.setImageResource(answer.isChosen ? chosenIcon : notChosenIcon);
        // Set again at each bind because holders are reused for other options.
        holder.itemView.setOnClickListener(v -> onChoiceClicked(answer));
    }

    private void onChoiceClicked(AnswerModel answer) {
        // choose runs before the redraw so the icons show the new isChosen flags; the whole list
        // is redrawn because one tap can change rows other than the tapped one.
        choose(answer);
        notifyDataSetChanged();
        // Without a listener the new choice is still drawn, but the form is not told.
        if (listener != null) {
            handBack(listener, answerOption, questionPosition);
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
