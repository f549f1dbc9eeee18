/*
 * Keeps survey-taking state in one lazily created shared object, so separate screens can read what
 * others set. It holds the task-list survey ID, the offline record ID, answer-display and
 * e-learning flags, offline editing, doing and saving flags, check-in data and a check-out code.
 * Nothing here resets these values, so each one persists until a setter overwrites it. It also
 * debounces taps through isMultiClicked, whose last accepted time is shared by every caller.
 */
package com.torraro.retail.utils;

import android.os.SystemClock;

import com.torraro.retail.fragment.commonMain.WaitingFragment;
import com.torraro.retail.models.Timeline.CheckInDataModel;

public class SurveyQuestionSingleton {
    private static SurveyQuestionSingleton instance;
    private String taskListSurveyId;
    private boolean isShowAnswer;
    private boolean isFromELearningActivity;
    private WaitingFragment waitingFragment;
    private boolean isEditTaskListOffline = false;
    private String taskListOfflineSurveyIdRecordId;
    private boolean isDoingTaskOffline = false;
    /**
     * Stored as an int, and only the value 1 reads as check out after finishing, so 0 or any other
     * value makes isCheckOutAfterFinish false.
     */
    private int ask_for_checkout = 0;
    private CheckInDataModel checkInDataModel;
    private long lastClickTime = 0;
    private boolean isSaveTaskOffline = false;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SurveyQuestionSingleton getInstance() {
        if (instance == null) {
            instance = new SurveyQuestionSingleton();
        }
        return instance;
    }

    public boolean isFromELearningActivity() {
        return isFromELearningActivity;
    }

    public void setFromELearningActivity(boolean fromELearningActivity) {
        isFromELearningActivity = fromELearningActivity;
    }

    public boolean isShowAnswer() {
        return isShowAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        isShowAnswer = showAnswer;
    }

    public String getTaskListSurveyId() {
        return taskListSurveyId;
    }

    public void setTaskListSurveyId(String taskListSurveyId) {
        this.taskListSurveyId = taskListSurveyId;
    }

    public String getTaskListOfflineSurveyIdRecordId() {
        return taskListOfflineSurveyIdRecordId;
    }

    public void setTaskListOfflineSurveyIdRecordId(String taskListOfflineSurveyIdRecordId) {
        this.taskListOfflineSurveyIdRecordId = taskListOfflineSurveyIdRecordId;
    }

    public void setWaitingFragment(WaitingFragment waitingFragment) {
        this.waitingFragment = waitingFragment;
    }

    public boolean isEditTaskListOffline() {
        return isEditTaskListOffline;
    }

    public void setEditTaskListOffline(boolean editTaskListOffline) {
        isEditTaskListOffline = editTaskListOffline;
    }

    public boolean isOfflineTask() {
        return isDoingTaskOffline;
    }

    public boolean isCheckOutAfterFinish() {
        return ask_for_checkout == 1;
    }

    public void setCheckOutAfterFinish(int ask_for_checkout) {
        this.ask_for_checkout = ask_for_checkout;
    }

    public void setOfflineTask(boolean offlineTask) {
        isDoingTaskOffline = offlineTask;
    }

    public CheckInDataModel getCheckInDataModel() {
        return checkInDataModel;
    }

    public void setCheckInDataModel(CheckInDataModel checkInDataModel) {
        this.checkInDataModel = checkInDataModel;
    }

    /**
     * A call within 850 ms of the last accepted one counts as a repeat and returns true without
     * moving the reference time, so a burst of taps cannot stretch the window. Example: accepted
     * at 1000 ms, a call at 1500 gives 500 < 850 and true, and a call at 1900 gives 900, returns
     * false and becomes the new reference. It uses time since boot, so wall-clock changes have no
     * effect.
     */
    public boolean isMultiClicked() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < 850) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public boolean isCloseToSavedOfflineTask() {
        return isSaveTaskOffline;
    }

    public void setCloseToSavedOfflineTask(boolean closeToSavedOfflineTask) {
        isSaveTaskOffline = closeToSavedOfflineTask;
    }
}
