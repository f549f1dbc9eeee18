/*
 * Adds the contract for choice-type questions on top of BaseQuestionView. Subclasses report the
 * chosen answer ID, their option list and any other-comment texts, and may override the answer
 * content, which defaults to empty. The constructor only forwards its arguments, so all inflation
 * and binding happen in the base class. The answer and option fields are left for subclasses to
 * fill.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;

import java.util.List;

public abstract class ChoiceBaseQuestionView extends BaseQuestionView {
    protected String answer;
    protected List<ItemOptionModel> lstItemOptions;

    @SuppressLint("InflateParams")
    public ChoiceBaseQuestionView(Activity activity,
                                  int layout,
                                  String questionId,
                                  String questionName,
                                  String questionImages,
                                  String categoryImage,
                                  String questionVideo,
                                  QuestionModel questionModel) {
        super(activity, layout, questionId, questionName, questionImages, categoryImage, questionVideo, questionModel);

    }

    public String getAnswerContent() {
        return "";
    }

    public abstract String getAnswerId();

    public abstract List<ItemOptionModel> getLstItemOptions();

    public abstract List<String> getOtherComment();
}
