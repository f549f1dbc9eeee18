/*
 * Kotlin no-argument callback that passes a stored question model, answer and adapter to the
 * static RVAdapterYesNoQuestion.handleFlexibleAnswer.
 */
package com.torraro.retail.adapters;

import com.torraro.retail.adapters.yesnoflexible.FlexibleYesNoAdapter;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.FlexibleYesNoModel;

import kotlin.jvm.functions.Function0;

public final class YesNoFlexibleAnswerCallback implements Function0 {
    public final FlexibleYesNoModel model;
    public final AnswerModel answer;
    public final FlexibleYesNoAdapter adapter;

    public YesNoFlexibleAnswerCallback(FlexibleYesNoModel flexibleYesNoModel, AnswerModel answerModel, FlexibleYesNoAdapter flexibleYesNoAdapter) {
        this.model = flexibleYesNoModel;
        this.answer = answerModel;
        this.adapter = flexibleYesNoAdapter;
    }

    /**
     * No RVAdapterYesNoQuestion instance is involved, since the handler is static. The three
     * values captured at construction are passed unchanged, and null is returned.
     */
    @Override
    public final Object invoke() {
        RVAdapterYesNoQuestion.handleFlexibleAnswer(this.model, this.answer, this.adapter);
        return null;
    }
}
