/*
 * Kotlin no-argument callback that passes a stored flexible yes/no holder and its model to
 * RVAdapterYesNoQuestion.handleFlexibleHolder.
 */
package com.torraro.retail.adapters;

import com.torraro.retail.models.FlexibleYesNoModel;

import kotlin.jvm.functions.Function0;

public final class YesNoHolderCallback implements Function0 {
    public final RVAdapterYesNoQuestion question;
    public final RVAdapterYesNoQuestion.FlexibleYesNoHolder holder;
    public final FlexibleYesNoModel model;

    public YesNoHolderCallback(RVAdapterYesNoQuestion rVAdapterYesNoQuestion, RVAdapterYesNoQuestion.FlexibleYesNoHolder flexibleYesNoHolder, FlexibleYesNoModel flexibleYesNoModel) {
        this.question = rVAdapterYesNoQuestion;
        this.holder = flexibleYesNoHolder;
        this.model = flexibleYesNoModel;
    }

    /**
     * The holder captured at construction is used even if it has since been rebound to another
     * item.
     */
    @Override
    public final Object invoke() {
        this.question.handleFlexibleHolder(this.holder, this.model);
        return null;
    }
}
