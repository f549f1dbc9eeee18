/*
 * Carries data between components: messageEventEnum names the kind of message, and the public
 * fields hold whatever payload that kind needs. A socket event name and its argument array are
 * kept behind accessors.
 */
package com.torraro.retail.helpers;

import android.os.Bundle;

import com.torraro.retail.qandmev2.models.PushModel;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageEvent {
    public int totalRecord;
    public boolean isManager;
    public JSONObject response;
    public String content;
    public int contentInt;
    public boolean isOpenFragment;
    public boolean isCheckedOut;

    public PushModel pushModel;

    public Serializable serializableValue;

    public Bundle bundle;
    private String mSocketEvent;
    private Object[] args;

    public MessageEventEnum messageEventEnum;


    /**
     * Leaves every field at its default (null references, 0, false), so senders fill in only the
     * fields their event uses.
     */
    public MessageEvent() {

    }

    public String getSocketEvent(){
        return mSocketEvent;
    }

    public void setSocketEvent(String socketEvent){
        this.mSocketEvent = socketEvent;
    }

    /**
     * Returns the same array given to setArgs, so changes to its elements show through this event.
     */
    public Object[] getArgs(){
        return args;
    }

    public void setArgs(Object[] args) {
        this.args = args;
    }

    /**
     * Tags that receivers compare against messageEventEnum to decide whether an event is meant for
     * them.
     */
    public enum MessageEventEnum {
        TASK_LIST_TAB_FRAGMENT,
        RELOAD_TASK_LIST_TAB_FRAGMENT,
        NOTIFICATION_FRAGMENT,
        NOTIFICATION_DETAIL_FRAGMENT,
        MY_GCM_LISTENER_SERVICE,
        GET_TODAY_FRAGMENT_TARGET,
        GET_MONTH_FRAGMENT_TARGET,
        GET_CUSTOM_FRAGMENT_TARGET,
        GET_TODAY_FRAGMENT_TARGET_RESPONSE,
        GET_MONTH_FRAGMENT_TARGET_RESPONSE,
        GET_CUSTOM_FRAGMENT_TARGET_RESPONSE,
        CUSTOM_FRAGMENT_DURATION,
        WEEK_FRAGMENT_TARGET,
        OPEN_EDIT_DURATION_DIALOG_FRAGMENT,
        CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT,
        UPDATE_SYNC_OFFLINE_PROGRESS,
        UPLOADING_PROBLEM_MESSAGE,
        UPLOADING_DATA_ON_OTHER_DEVICE_MESSAGE,
        ONLINE_STATUS_SWITCH,
        OFFLINE_SAVED_TASK_DELETED,
        DELETED_OFFLINE_TASK_BY_TIMER,
        REQUEST_ERROR,
        UNSUCCESSFUL_MSG,
        RE_LOGIN,
        JUM_TO_QUESTION,
        RELOAD_TIMELINE,
        PUP_FRAGMENT,
        PUSH_PROMOTION,
        PUSH_PUP,
        PUSH_NEW_TASK,
        PUSH_NOTIFICATION_NUM,
        PUSH_NOTIFICATION_SHOW_DIALOG,
        UPDATE_CHECK_IN_STATUS,
        GET_CARD_DETAIL,
        MEMBERSHIP_UPDATE
    }
}
