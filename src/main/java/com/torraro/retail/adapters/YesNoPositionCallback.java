/*
 * Kotlin no-argument callback that passes a stored position to
 * RVAdapterYesNoQuestion.handlePosition.
 */
package com.torraro.retail.adapters;

import kotlin.jvm.functions.Function0;

public final class YesNoPositionCallback implements Function0 {
    public final RVAdapterYesNoQuestion question;
    public final int position;

    public YesNoPositionCallback(RVAdapterYesNoQuestion rVAdapterYesNoQuestion, int i) {
        this.question = rVAdapterYesNoQuestion;
        this.position = i;
    }

    /**
     * Uses the position captured at construction, so the call ignores later shifts in position.
     */
    @Override
    public final Object invoke() {
        this.question.handlePosition(this.position);
        return null;
    }
}
