package com.torraro.retail.adapters;

import android.app.Activity;

import com.torraro.retail.interfaces.CustomerMultiChoiceListener;
import com.torraro.retail.models.AnswerModel;
import com.owner.torraro.R;

import java.util.List;

/**
 * The options of a multiple-choice customer-info question. Tapping one turns it on or off
 * (isChosen) and hands the options back to the form with the question's position.
 */
public class RVAdapterMultipleChoiceCustomerInfo extends RVAdapterChoiceCustomerInfo<CustomerMultiChoiceListener> {

    public RVAdapterMultipleChoiceCustomerInfo(Activity activity) {
        super(activity, R.drawable.icon_checked_multi, R.drawable.icon_unchecked_multi);
    }

    @Override
    protected void choose(AnswerModel answer) {
        answer.isChosen = !answer.isChosen;
    }

    @Override
    protected void handBack(CustomerMultiChoiceListener listener, List<AnswerModel> answerOption, int questionPosition) {
        listener.setAnswerOption(answerOption, questionPosition);
    }
}
