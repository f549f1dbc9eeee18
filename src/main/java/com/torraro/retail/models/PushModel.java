/*
 * Holds a push-notification payload that Gson maps by @SerializedName keys and that can cross
 * Android component boundaries as a Parcelable. Space-separated attachment and image_url strings
 * are split into lists on the first getter call and cached, while getPubDataOfPush parses the raw
 * data string into a PubDataOfPush each time it is called. The parcel path carries only a fixed
 * subset of the string fields, written and read in the same order, so any other field comes back
 * at its default after unparceling.
 */
package com.torraro.retail.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PushModel implements Serializable, Parcelable {

    @Expose
    @SerializedName("total")
    public String total;

    @Expose
    @SerializedName("taskname")

    public String taskname;

    @Expose
    @SerializedName("task_id")
    public String taskId;

    @Expose
    @SerializedName("fullname")
    public String fullname;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    @Expose
    @SerializedName("created_date")
    public String createdDate;

    @Expose
    @SerializedName("notification_id")
    public String notificationId;

    @Expose
    @SerializedName("body")
    public String body;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("comment_id")
    public String commentId;

    @Expose
    @SerializedName("brief")
    public String brief;

    @Expose
    @SerializedName("surveyid")
    public String surveyid;

    @Expose
    @SerializedName("verificationtype")
    public String verificationtype;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("pushtype")
    public String pushtype;

    @Expose
    @SerializedName("msgId")
    public String msgId;

    /**
     * Cache for getImageList; null means not yet built from imageUrl.
     */
    private List<String> imageList;

    public void setAttachmentList(List<String> attachmentList) {
        this.attachmentList = attachmentList;
    }

    /**
     * Builds the list once from attachment: "a.pdf b.png" becomes ["a.pdf", "b.png"]. Two spaces
     * in a row yield an empty entry, and trailing spaces are dropped by split. Later changes to
     * attachment are not seen until the cache is reset to null through the setter.
     */
    public List<String> getAttachmentList() {
        if (attachmentList == null) {
            attachmentList = new ArrayList<>();
            if (!TextUtils.isEmpty(attachment))
                attachmentList.addAll(Arrays.asList(attachment.split(" ")));
        }
        return attachmentList;
    }

    /**
     * Null until the first getter call or an explicit set; setting null makes the next get rebuild
     * it.
     */
    private List<String> attachmentList;

    /**
     * Same lazy split-and-cache rule as getAttachmentList, using imageUrl; an empty or null
     * imageUrl yields an empty list that is then kept.
     */
    public List<String> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<>();
            if(!TextUtils.isEmpty(imageUrl))
                imageList.addAll(Arrays.asList(imageUrl.split(" ")));
        }
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public PushModel() {
    }

    /**
     * Parses the data field afresh on every call, so repeated calls return separate objects; a
     * null data gives null, and malformed JSON makes Gson throw.
     */
    public PubDataOfPush getPubDataOfPush(){
        return new Gson().fromJson(data, PubDataOfPush.class);
    }

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("body_html")
    public String bodyHtml;

    @Expose
    @SerializedName("image_url")
    public String imageUrl;

    /**
     * Defaults to an empty string rather than null; the initializer also runs in the parcel
     * constructor, which does not read this field.
     */
    @Expose
    @SerializedName("youtube")
    public String youtubeId = "";

    @Expose
    @SerializedName("notification_history_id")
    public String notificationHistoryId = "";

    @Expose
    @SerializedName("unread_notification")
    public String unread_notification;

    @Expose
    @SerializedName("delivery_type")
    public String delivery_type;

    @Expose
    @SerializedName("attachment")
    public String attachment;

    @Expose
    @SerializedName("from_id")
    public int from_id;

    @Expose
    @SerializedName("to_id")
    public int to_id;

    @Expose
    @SerializedName("chat_type")
    public int chat_type;

    @Expose
    @SerializedName("photo")
    public String photo;

    @Expose
    @SerializedName("badge")
    public int badge;

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getTotal() {
        return total;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    /**
     * Required by Parcelable so the platform can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PushModel> CREATOR = new Creator<PushModel>() {
        @Override
        public PushModel createFromParcel(Parcel parcel) {
            return new PushModel(parcel);
        }

        @Override
        public PushModel[] newArray(int i) {
            return new PushModel[i];
        }
    };

    /**
     * Reads the eighteen values in exactly the order writeToParcel writes them; reordering either
     * side would load each value into the wrong field. Other fields, such as content, data and
     * imageUrl, are not restored.
     */
    protected PushModel(Parcel parcel) {

        total = (String) parcel.readValue(String.class.getClassLoader());
        taskname = (String) parcel.readValue(String.class.getClassLoader());
        taskId = (String) parcel.readValue(String.class.getClassLoader());
        fullname = (String) parcel.readValue(String.class.getClassLoader());
        avatar = (String) parcel.readValue(String.class.getClassLoader());
        createdDate = (String) parcel.readValue(String.class.getClassLoader());
        notificationId = (String) parcel.readValue(String.class.getClassLoader());
        body = (String) parcel.readValue(String.class.getClassLoader());
        type = (String) parcel.readValue(String.class.getClassLoader());
        commentId = (String) parcel.readValue(String.class.getClassLoader());
        brief = (String) parcel.readValue(String.class.getClassLoader());
        surveyid = (String) parcel.readValue(String.class.getClassLoader());
        verificationtype = (String) parcel.readValue(String.class.getClassLoader());
        title = (String) parcel.readValue(String.class.getClassLoader());
        url = (String) parcel.readValue(String.class.getClassLoader());
        pushtype = (String) parcel.readValue(String.class.getClassLoader());
        msgId = (String) parcel.readValue(String.class.getClassLoader());
        number = (String) parcel.readValue(String.class.getClassLoader());
    }

    @Expose
    @SerializedName("number")
    public String number;

    /**
     * writeValue tags each entry, including null, so null fields survive the round trip as null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(total);
        parcel.writeValue(taskname);
        parcel.writeValue(taskId);
        parcel.writeValue(fullname);
        parcel.writeValue(avatar);
        parcel.writeValue(createdDate);
        parcel.writeValue(notificationId);
        parcel.writeValue(body);
        parcel.writeValue(type);
        parcel.writeValue(commentId);
        parcel.writeValue(brief);
        parcel.writeValue(surveyid);
        parcel.writeValue(verificationtype);
        parcel.writeValue(title);
        parcel.writeValue(url);
        parcel.writeValue(pushtype);
        parcel.writeValue(msgId);
        parcel.writeValue(number);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    public int describeContents() {
        return 0;
    }
}
