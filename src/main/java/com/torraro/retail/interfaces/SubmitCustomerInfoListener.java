/*
 * Callback that receives the list of QuestionModel objects to submit.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.QuestionModel;

import java.util.List;

public interface SubmitCustomerInfoListener {
    void submitData(List<QuestionModel> questions);
}
