package com.torraro.retail.adapters;

import android.app.Activity;

import com.torraro.retail.interfaces.CustomerSingleChoiceListener;
import com.torraro.retail.models.AnswerModel;
import com.owner.torraro.R;

import java.util.List;

/**
 * The options of a single-choice customer-info question. Tapping one makes it the only chosen
 * option (isChosen) and hands the options back to the form with the question's position.
 */
public class RVAdapterSingleChoiceCustomerInfo extends RVAdapterChoiceCustomerInfo<CustomerSingleChoiceListener> {

    public RVAdapterSingleChoiceCustomerInfo(Activity activity) {
        super(activity, R.drawable.radio_select, R.drawable.radio_unselected);
    }

    @Override
    protected void choose(AnswerModel answer) {
        for (AnswerModel item : answerOption) {
            item.isChosen = item == answer;
        }
    }

    @Override
    protected void handBack(CustomerSingleChoiceListener listener, List<AnswerModel> answerOption, int questionPosition) {
        listener.setAnswerOption(answerOption, questionPosition);
    }
}
