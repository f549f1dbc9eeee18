/*
 * Abstract base for matrix-style choice question views. The constructor passes its layout and
 * question data straight to BaseQuestionView. Subclasses must supply the answers, the option and
 * row lists, a way to show one item by position, and an unanswered index.
 */
package com.torraro.retail.view;

import android.app.Activity;

import com.torraro.retail.models.ItemOptionMatrixSingleChoiceModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;

import java.util.List;

public abstract class MatrixChoiceBaseQuestionView extends BaseQuestionView {

    public MatrixChoiceBaseQuestionView(Activity mActivity, int mLayout, String questionId, String questionName, String questionImgs, String categoryImage, String questionVideo, QuestionModel questionModel) {
        super(mActivity, mLayout, questionId, questionName, questionImgs, categoryImage, questionVideo, questionModel);
    }

    public abstract List<ItemOptionMatrixSingleChoiceModel> getAnswer();

    public abstract List<ItemOptionModel> getLstItemOptions();

    public abstract List<ItemOptionModel> getLstItemRows();

    public abstract void showQuestion(int position, boolean isFocusFocus, boolean isMoving);

    public abstract int getUnAnswerQuestionIndex();
}
