/*
 * Notification entry that Gson fills from JSON and that Android can pass between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because the parcel holds values by position, not by name. Only ten of the fifteen fields
 * take part: attachment, title, image_url, youtube and body_html are not written, so they come
 * back null after a parcel round trip.
 */
package com.torraro.retail.models.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class NotificationList implements Parcelable {

    @Expose
    @SerializedName("body")
    public String body;
    @Expose
    @SerializedName("task_id")
    public String taskId;
    @Expose
    @SerializedName("comment_id")
    public String commentId;
    @Expose
    @SerializedName("type")
    public Integer type;
    @Expose
    @SerializedName("fullname")
    public String fullname;
    @Expose
    @SerializedName("attachment")
    public String attachment;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("taskname")
    public String taskname;
    @Expose
    @SerializedName("image_url")
    public String image_url;
    @Expose
    @SerializedName("youtube")
    public String youtube;
    @Expose
    @SerializedName("body_html")
    public String body_html;
    @Expose
    @SerializedName("created_date")
    public String createdDate;
    @Expose
    @SerializedName("notification_id")
    public String notificationId;
    @Expose
    @SerializedName("readed")
    public String readed;

    public NotificationList() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them, and readValue restores each
     * boxed value or null. Reordering either side would put strings into the wrong fields or fail
     * the Integer cast on type.
     */
    protected NotificationList(Parcel in) {
        this.body = (String) in.readValue(String.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.taskId = (String) in.readValue(String.class.getClassLoader());
        this.commentId = (String) in.readValue(String.class.getClassLoader());
        this.fullname = (String) in.readValue(String.class.getClassLoader());
        this.avatar = (String) in.readValue(String.class.getClassLoader());
        this.taskname = (String) in.readValue(String.class.getClassLoader());
        this.createdDate = (String) in.readValue(String.class.getClassLoader());
        this.notificationId = (String) in.readValue(String.class.getClassLoader());
        this.readed = (String) in.readValue(String.class.getClassLoader());
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public String toString() {
        // Prints the same ten fields that are parceled, so the other five never appear in the
        // output.
        return new ToStringBuilder(this).append("body", body).append("type", type).append("taskId", taskId).append("commentId", commentId).append("fullname", fullname).append("avatar", avatar).append("taskname", taskname).append("createdDate", createdDate).append("notificationId", notificationId).append("readed", readed).toString();
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no special flags are reported.
        return 0;
    }

    /**
     * writeValue tags each value with its type, which lets null fields survive the round trip;
     * flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(body);
        dest.writeValue(type);
        dest.writeValue(taskId);
        dest.writeValue(commentId);
        dest.writeValue(fullname);
        dest.writeValue(avatar);
        dest.writeValue(taskname);
        dest.writeValue(createdDate);
        dest.writeValue(notificationId);
        dest.writeValue(readed);
    }

    /**
     * Static factory that Parcelable unpacking looks up by the name CREATOR. It delegates to the
     * protected constructor and allocates typed arrays when an array of parcels is read.
     */
    public static final Creator<NotificationList> CREATOR = new Creator<NotificationList>() {
        @Override
        public NotificationList createFromParcel(Parcel in) {
            return new NotificationList(in);
        }

        @Override
        public NotificationList[] newArray(int size) {
            return new NotificationList[size];
        }
    };

}
