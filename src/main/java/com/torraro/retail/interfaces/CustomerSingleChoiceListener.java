/*
 * Callback that receives the chosen AnswerModel list together with the item's position.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.AnswerModel;

import java.util.List;

public interface CustomerSingleChoiceListener {
    void setAnswerOption(List<AnswerModel> selectedAnswer, int position);
}
