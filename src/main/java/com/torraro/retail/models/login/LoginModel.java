/*
 * Login response model: Gson fills the public fields from the server's JSON, and the object moves
 * between Android components as a Parcelable. The nested MobileOtherSetting and Permission objects
 * are parceled through writeValue and rebuilt through their own CREATORs when read back.
 * writeToParcel and the Parcel constructor must list fields in the same order;
 * unread_notification, memberVersion and ministryInfo appear in neither, so after a parcel round
 * trip they are null. Most settings are boxed Integer or String, so an absent JSON key reads as
 * null rather than 0.
 */
package com.torraro.retail.models.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginModel implements Parcelable {
    @Expose
    @SerializedName("accessKey")
    public String accessKey;
    @Expose
    @SerializedName("result")
    public Integer result;
    @Expose
    @SerializedName("android")
    public Integer android;
    @Expose
    @SerializedName("ios")
    public Integer ios;
    @Expose
    @SerializedName("rsp")
    public String rsp;
    @Expose
    @SerializedName("fullname")
    public String fullname;
    @Expose
    @SerializedName("hours")
    public Integer hours;
    @Expose
    @SerializedName("logo")
    public String logo;
    /**
     * Nested object decoded from mobile_other_setting; after parceling, only the fields that
     * MobileOtherSetting itself writes carry their values.
     */
    @Expose
    @SerializedName("mobile_other_setting")
    public MobileOtherSetting mobileOtherSetting;
    /**
     * Integer flags here and below are boxed, so each is null rather than 0 when its key is absent
     * and must be null-checked before unboxing.
     */
    @Expose
    @SerializedName("restrict_range_others")
    public Integer restrictRangeOthers;
    @Expose
    @SerializedName("enable_checkin_others")
    public Integer enableCheckinOthers;
    @Expose
    @SerializedName("disable_chat")
    public Integer disableChat;
    @Expose
    @SerializedName("attendance_enable")
    public Integer attendanceEnable;
    @Expose
    @SerializedName("can_add_storenotfound")
    public Integer canAddStorenotfound;
    @Expose
    @SerializedName("enable_checkout")
    public Integer enableCheckout;
    @Expose
    @SerializedName("push_auto_checkout")
    public Integer pushAutoCheckout;
    @Expose
    @SerializedName("show_incentive")
    public Integer showIncentive;
    @Expose
    @SerializedName("restrict_range_mt")
    public Integer restrictRangeMt;
    @Expose
    @SerializedName("restrict_range_gt")
    public Integer restrictRangeGt;
    @Expose
    @SerializedName("show_task_list")
    public Integer showTaskList;
    @Expose
    @SerializedName("user_type")
    public Integer userType;
    @Expose
    @SerializedName("maxHeight")
    public Integer maxHeight;
    @Expose
    @SerializedName("maxWidth")
    public Integer maxWidth;
    @Expose
    @SerializedName("maxSize")
    public Integer maxSize;
    @Expose
    @SerializedName("keep_timer")
    public Integer keepTimer;
    @Expose
    @SerializedName("on_socket")
    public Integer onSocket;
    @Expose
    @SerializedName("time_show_popup")
    public Integer timeShowPopup;
    @Expose
    @SerializedName("isAutoChekout")
    public Integer isAutoChekout;
    @Expose
    @SerializedName("timeFrequency")
    public Integer timeFrequency;
    @Expose
    @SerializedName("timeBackground")
    public Integer timeBackground;
    @Expose
    @SerializedName("enableCheckIn")
    public Integer enableCheckIn;
    @Expose
    @SerializedName("mandatory_capture")
    public Integer mandatoryCapture;
    @Expose
    @SerializedName("show_capture_store")
    public Integer showCaptureStore;
    @Expose
    @SerializedName("show_capture_avatar")
    public Integer showCaptureAvatar;
    @Expose
    @SerializedName("mandatory_upload_selfie")
    public Integer mandatoryUploadSelfie;
    @Expose
    @SerializedName("show_album")
    public Integer showAlbum;
    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("panelistid")
    public String panelistid;
    @Expose
    @SerializedName("distance")
    public Integer distance;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    @Expose
    @SerializedName("user_manager_type")
    public String userManagerType;
    @Expose
    @SerializedName("user_level")
    public String userLevel;
    @Expose
    @SerializedName("member_type")
    public Integer memberType;
    @Expose
    @SerializedName("can_edit_task")
    public Integer canEditTask;
    @Expose
    @SerializedName("can_edit_location")
    public Integer canEditLocation;
    @Expose
    @SerializedName("enable_gps")
    public Integer enableGps;
    @Expose
    @SerializedName("attendance_passday")
    public Integer attendancePassday;
    @Expose
    @SerializedName("status_in_out")
    public Integer statusInOut;
    /**
     * Declared as String, so Gson accepts either a JSON string or a JSON number for this key and
     * keeps it as text; it is not part of the parcel.
     */
    @Expose
    @SerializedName("unread_notification")
    public String unread_notification;
    @Expose
    @SerializedName("member_version")
    public String memberVersion;
    /**
     * Nested Permission decoded from the permission key; it is parceled as a whole through
     * writeValue, so its own writeToParcel decides which of its fields survive.
     */
    @Expose
    @SerializedName("permission")
    public Permission permission;

    /**
     * Private and reachable only through getMinistryInfo; it is read from JSON but never written
     * to or read from a Parcel.
     */
    @Expose
    @SerializedName("ministry_info")
    private MinistryInfo ministryInfo;

    /**
     * Returns null when the JSON had no ministry_info key or when this object was rebuilt from a
     * Parcel.
     */
    public MinistryInfo getMinistryInfo() {
        return ministryInfo;
    }

    /**
     * Rebuilds the object in the order writeToParcel wrote it; each readValue reads a type tag
     * first, so a null written on the other side comes back as null, while a misordered read puts
     * a value in the wrong field or fails the cast with ClassCastException.
     */
    protected LoginModel(Parcel in) {
        accessKey = (String) in.readValue(String.class.getClassLoader());
        result = (Integer) in.readValue(Integer.class.getClassLoader());
        android = (Integer) in.readValue(Integer.class.getClassLoader());
        ios = (Integer) in.readValue(Integer.class.getClassLoader());
        rsp = (String) in.readValue(String.class.getClassLoader());
        fullname = (String) in.readValue(String.class.getClassLoader());
        hours = (Integer) in.readValue(Integer.class.getClassLoader());
        logo = (String) in.readValue(String.class.getClassLoader());
        // readValue sees the Parcelable tag and class name, then builds the object through
        // MobileOtherSetting.CREATOR using the given class loader.
        mobileOtherSetting = (MobileOtherSetting) in.readValue(MobileOtherSetting.class.getClassLoader());
        restrictRangeOthers = (Integer) in.readValue(Integer.class.getClassLoader());
        enableCheckinOthers = (Integer) in.readValue(Integer.class.getClassLoader());
        disableChat = (Integer) in.readValue(Integer.class.getClassLoader());
        attendanceEnable = (Integer) in.readValue(Integer.class.getClassLoader());
        canAddStorenotfound = (Integer) in.readValue(Integer.class.getClassLoader());
        enableCheckout = (Integer) in.readValue(Integer.class.getClassLoader());
        pushAutoCheckout = (Integer) in.readValue(Integer.class.getClassLoader());
        showIncentive = (Integer) in.readValue(Integer.class.getClassLoader());
        restrictRangeMt = (Integer) in.readValue(Integer.class.getClassLoader());
        restrictRangeGt = (Integer) in.readValue(Integer.class.getClassLoader());
        showTaskList = (Integer) in.readValue(Integer.class.getClassLoader());
        userType = (Integer) in.readValue(Integer.class.getClassLoader());
        maxHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        maxWidth = (Integer) in.readValue(Integer.class.getClassLoader());
        maxSize = (Integer) in.readValue(Integer.class.getClassLoader());
        keepTimer = (Integer) in.readValue(Integer.class.getClassLoader());
        onSocket = (Integer) in.readValue(Integer.class.getClassLoader());
        timeShowPopup = (Integer) in.readValue(Integer.class.getClassLoader());
        isAutoChekout = (Integer) in.readValue(Integer.class.getClassLoader());
        timeFrequency = (Integer) in.readValue(Integer.class.getClassLoader());
        timeBackground = (Integer) in.readValue(Integer.class.getClassLoader());
        enableCheckIn = (Integer) in.readValue(Integer.class.getClassLoader());
        mandatoryCapture = (Integer) in.readValue(Integer.class.getClassLoader());
        showCaptureStore = (Integer) in.readValue(Integer.class.getClassLoader());
        showCaptureAvatar = (Integer) in.readValue(Integer.class.getClassLoader());
        mandatoryUploadSelfie = (Integer) in.readValue(Integer.class.getClassLoader());
        showAlbum = (Integer) in.readValue(Integer.class.getClassLoader());
        token = (String) in.readValue(String.class.getClassLoader());
        panelistid = (String) in.readValue(String.class.getClassLoader());
        distance = (Integer) in.readValue(Integer.class.getClassLoader());
        avatar = (String) in.readValue(String.class.getClassLoader());
        userManagerType = (String) in.readValue(String.class.getClassLoader());
        userLevel = (String) in.readValue(String.class.getClassLoader());
        memberType = (Integer) in.readValue(Integer.class.getClassLoader());
        canEditTask = (Integer) in.readValue(Integer.class.getClassLoader());
        canEditLocation = (Integer) in.readValue(Integer.class.getClassLoader());
        enableGps = (Integer) in.readValue(Integer.class.getClassLoader());
        attendancePassday = (Integer) in.readValue(Integer.class.getClassLoader());
        statusInOut = (Integer) in.readValue(Integer.class.getClassLoader());
        // Last value read, matching the last writeValue call; a new field has to go at the same
        // position in both methods.
        permission = (Permission) in.readValue(Permission.class.getClassLoader());
    }

    /**
     * Leaves every field null; Gson and callers that need an empty model use this constructor.
     */
    public LoginModel() {

    }

    /**
     * Returns the boxed value, which is null when the JSON had no result key; auto-unboxing it
     * into an int in that state throws NullPointerException.
     */
    public Integer getResult() {
        return result;
    }


    /**
     * Android finds this static CREATOR by name to rebuild LoginModel objects; newArray supplies
     * typed arrays for parceled collections.
     */
    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };

    /**
     * Zero: no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the exact order the Parcel constructor reads them; writeValue tags each
        // value with its type, so null Strings and Integers are accepted.
        dest.writeValue(accessKey);
        dest.writeValue(result);
        dest.writeValue(android);
        dest.writeValue(ios);
        dest.writeValue(rsp);
        dest.writeValue(fullname);
        dest.writeValue(hours);
        dest.writeValue(logo);
        // writeValue records the class name and then calls the object's own writeToParcel, so
        // MobileOtherSetting.CREATOR must be able to read it back on the other side.
        dest.writeValue(mobileOtherSetting);
        dest.writeValue(restrictRangeOthers);
        dest.writeValue(enableCheckinOthers);
        dest.writeValue(disableChat);
        dest.writeValue(attendanceEnable);
        dest.writeValue(canAddStorenotfound);
        dest.writeValue(enableCheckout);
        dest.writeValue(pushAutoCheckout);
        dest.writeValue(showIncentive);
        dest.writeValue(restrictRangeMt);
        dest.writeValue(restrictRangeGt);
        dest.writeValue(showTaskList);
        dest.writeValue(userType);
        dest.writeValue(maxHeight);
        dest.writeValue(maxWidth);
        dest.writeValue(maxSize);
        dest.writeValue(keepTimer);
        dest.writeValue(onSocket);
        dest.writeValue(timeShowPopup);
        dest.writeValue(isAutoChekout);
        dest.writeValue(timeFrequency);
        dest.writeValue(timeBackground);
        dest.writeValue(enableCheckIn);
        dest.writeValue(mandatoryCapture);
        dest.writeValue(showCaptureStore);
        dest.writeValue(showCaptureAvatar);
        dest.writeValue(mandatoryUploadSelfie);
        dest.writeValue(showAlbum);
        dest.writeValue(token);
        dest.writeValue(panelistid);
        dest.writeValue(distance);
        dest.writeValue(avatar);
        dest.writeValue(userManagerType);
        dest.writeValue(userLevel);
        dest.writeValue(memberType);
        dest.writeValue(canEditTask);
        dest.writeValue(canEditLocation);
        dest.writeValue(enableGps);
        dest.writeValue(attendancePassday);
        dest.writeValue(statusInOut);
        // Permission is written last, matching the constructor's final read.
        dest.writeValue(permission);
    }

    /**
     * Null when the JSON lacked mobile_other_setting or when a null was parceled.
     */
    public MobileOtherSetting getMobileOtherSetting() {
        return mobileOtherSetting;
    }

    /**
     * Null when the JSON lacked a permission key; callers must check before calling its getters.
     */
    public Permission getPermission() {
        return permission;
    }

    /**
     * Holds the link and image strings of ministry_info; it is only Serializable and is not part
     * of the Parcel form of LoginModel.
     */
    public class MinistryInfo implements Serializable {
        @SerializedName("link")
        public String link;
        @SerializedName("image")
        public String image;

    }
}
