/*
 * Base response that adds share page and messenger link strings plus completed and referral
 * content texts; completed_content maps to completeContent.
 */
package com.torraro.retail.qandmev2.models;

import com.google.gson.annotations.SerializedName;

public class SubmitMemberResponse extends BaseResponse {
    @SerializedName("share_page")
    public String sharePage;
    @SerializedName("messenger_link")
    public String messengerLink;

    @SerializedName("completed_content")
    public String completeContent;

    @SerializedName("referral_content")
    public String referralContent;
}
