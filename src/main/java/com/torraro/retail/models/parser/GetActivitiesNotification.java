/*
 * Gson target for a page of activity notifications: the NotificationData list under "data", a
 * numeric result, and an is_end value kept as a string.
 */
package com.torraro.retail.models.parser;

import com.torraro.retail.models.NotificationData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetActivitiesNotification {
    @SerializedName("data")
    private List<NotificationData> notificationList;
    @Expose
    @SerializedName("result")
    private int result;
    @Expose
    @SerializedName("is_end")
    private String is_end;

    public String getIs_end() {
        return is_end;
    }

    public List<NotificationData> getNotificationList() {
        return notificationList;
    }

    public GetActivitiesNotification() {
    }
}
