/*
 * Callback with two notifications keyed by position: one passes a List of
 * ElearningQuestionAnswerModel, the other an ArrayList of AnswerModel from number input.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.ElearningQuestionAnswerModel;

import java.util.ArrayList;
import java.util.List;

public interface CustomerRevenueListener {
    void onValueChange(int position, List<ElearningQuestionAnswerModel> listRevenue);

    void onNumberInputChanged(int position, ArrayList<AnswerModel> numberList);
}
