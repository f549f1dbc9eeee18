package com.torraro.retail.activities;

import io.reactivex.functions.Function;

// lambda$asyncStopRecording$3$SurveyQuestionActivity
public final class _$$Lambda$SurveyQuestionActivity$ZqUcm2kh1bxG_U2dB4x5UQcNaHI implements Function {
    public final SurveyQuestionActivity activity;

    /**
     * RxJava Function that forwards each Boolean to the activity's matching handler and passes the
     * same value downstream.
     */
    public _$$Lambda$SurveyQuestionActivity$ZqUcm2kh1bxG_U2dB4x5UQcNaHI(SurveyQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object apply(Object o) {
        SurveyQuestionActivity activity = this.activity;
        // A non-Boolean item throws ClassCastException here.
        Boolean b = (Boolean) o;
        activity._lambda$asyncStopRecording$3$SurveyQuestionActivity(b);
        return b;
    }
}
