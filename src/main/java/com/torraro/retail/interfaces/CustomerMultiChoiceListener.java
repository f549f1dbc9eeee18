/*
 * Callback that receives the list of selected AnswerModel items together with the item's position.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.AnswerModel;

import java.util.List;

public interface CustomerMultiChoiceListener {
    void setAnswerOption(List<AnswerModel> selectedAnswer, int position);
}
