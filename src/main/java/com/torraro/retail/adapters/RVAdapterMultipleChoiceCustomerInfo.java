package com.torraro.retail.adapters;

import android.app.Activity;

import com.torraro.retail.interfaces.CustomerMultiChoiceListener;
import com.torraro.retail.models.AnswerModel;
import com.owner.torraro.R;

/**
 * The options of a multiple-choice customer-info question. Tapping one turns it on or off
 * (isChosen) and hands the options back to the form with the question's position.
 */
public class RVAdapterMultipleChoiceCustomerInfo extends RVAdapterSingleChoiceCustomerInfo {

    private CustomerMultiChoiceListener multiChoiceListener;

    public RVAdapterMultipleChoiceCustomerInfo(Activity activity) {
        super(activity);
    }

    public void setListener(CustomerMultiChoiceListener listener, int questionPosition) {
        this.multiChoiceListener = listener;
        this.questionPosition = questionPosition;
    }

    @Override
    protected int iconFor(boolean isChosen) {
        return isChosen ? R.drawable.icon_checked_multi : R.drawable.icon_unchecked_multi;
    }

    @Override
    protected void onChoiceClicked(AnswerModel answer) {
        answer.isChosen = !answer.isChosen;
        notifyDataSetChanged();
        if (multiChoiceListener != null) {
            multiChoiceListener.setAnswerOption(answerOption, questionPosition);
        }
    }
}
