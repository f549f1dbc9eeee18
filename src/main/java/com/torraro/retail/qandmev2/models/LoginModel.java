/*
 * Extends the shared login model with the fields Gson fills from this module's login reply: email,
 * share page, completed and referral content, referral point and code, a pending-task reason, and
 * a nested action_data object. The referral point is kept as text, so callers must parse it before
 * doing arithmetic.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

public class LoginModel extends com.torraro.retail.models.login.LoginModel {

    @SerializedName("email")
    public String email;

    @SerializedName("share_page")
    public String sharePage;

    @SerializedName("completed_content")
    public String completedContent;

    @SerializedName("action")
    public String action;

    @SerializedName("referral_content")
    public String referralContent;

    @SerializedName("referral_point")
    public String referralPoint;

    @SerializedName("referral_code")
    public String referralCode;

    @SerializedName("pending_task_reason")
    public String pendingTaskReason;

    @SerializedName("action_data")
    public ActionDataModel actionData;
}
