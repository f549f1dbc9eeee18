/*
 * Kotlin no-argument callback that passes a stored position and answer to
 * RVAdapterYesNoQuestion.handleLongTextAnswer.
 */
package com.torraro.retail.adapters;

import com.torraro.retail.models.AnswerModel;

import kotlin.jvm.functions.Function0;

public final class YesNoLongTextAnswerCallback implements Function0 {
    public final RVAdapterYesNoQuestion question;
    public final int position;
    public final AnswerModel model;

    public YesNoLongTextAnswerCallback(RVAdapterYesNoQuestion rVAdapterYesNoQuestion, int position, AnswerModel answerModel) {
        this.question = rVAdapterYesNoQuestion;
        this.position = position;
        this.model = answerModel;
    }

    /**
     * Uses the values captured at construction and returns null because the result is never used.
     */
    @Override
    public final Object invoke() {
        this.question.handleLongTextAnswer(this.position, this.model);
        return null;
    }
}
