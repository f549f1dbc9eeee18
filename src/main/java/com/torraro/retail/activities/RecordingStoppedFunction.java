/*
 * Passes each Boolean item of an RxJava stream to SurveyQuestionActivity.notifyRecordingStopped
 * and returns it, so the stream carries the value on unchanged.
 */
package com.torraro.retail.activities;

import io.reactivex.functions.Function;

// SurveyQuestionActivity.notifyRecordingStopped
public final class RecordingStoppedFunction implements Function {
    public final SurveyQuestionActivity activity;

    public RecordingStoppedFunction(SurveyQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object apply(Object o) {
        Boolean b = (Boolean) o;
        activity.notifyRecordingStopped(b);
        return b;
    }
}
