/*
 * Holds the decoded Gson response for a notification's comment detail. It has status fields
 * (result, msg), the requesting user's company, area, group, category and level settings, and a
 * nested NotiDetailDataModel under the "data" key. Only getData exposes a value, so callers read
 * the payload, and the other fields show up only through toString.
 */
package com.torraro.retail.models.noti;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class GetNotificationCommentDetail implements Serializable {

    /**
     * Returns the nested payload, or null when the response had no "data" key.
     */
    public NotiDetailDataModel getData() {
        return data;
    }

    @Expose
    @SerializedName("result")
    private Integer result;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("user_id")
    private Integer userId;
    @Expose
    @SerializedName("companyid")
    private String companyid;
    @Expose
    @SerializedName("manager_id")
    private String managerId;
    @Expose
    @SerializedName("areaid")
    private String areaid;
    @Expose
    @SerializedName("groupid")
    private String groupid;
    @Expose
    @SerializedName("categoryid")
    private List<String> categoryid = null;
    @Expose
    @SerializedName("user_type")
    private String userType;
    @Expose
    @SerializedName("user_level")
    private String userLevel;
    @Expose
    @SerializedName("user_manager_type")
    private String userManagerType;
    @Expose
    @SerializedName("type_text")
    private String typeText;
    @Expose
    @SerializedName("level_text")
    private String levelText;
    @Expose
    @SerializedName("store_already_checked")
    private List<Object> storeAlreadyChecked = null;
    @Expose
    @SerializedName("data")
    private NotiDetailDataModel data;
    /**
     * Fixed serialization id; changing it makes instances serialized earlier unreadable by this
     * class.
     */
    private static final long serialVersionUID = -579211857975278895L;

    @Override
    public String toString() {
        // Lists every field, including the nested data, whose own toString decides how the payload
        // prints.
        return new ToStringBuilder(this).append("result", result).append("msg", msg).append("userId", userId).append("companyid", companyid).append("managerId", managerId).append("areaid", areaid).append("groupid", groupid).append("userType", userType).append("categoryid", categoryid).append("userLevel", userLevel).append("userManagerType", userManagerType).append("typeText", typeText).append("levelText", levelText).append("storeAlreadyChecked", storeAlreadyChecked).append("data", data).toString();
    }


}
