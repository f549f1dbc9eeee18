/*
 * Reward response whose 'membership_type' string lands in membershipModel, possibly null.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class MembershipResponse(
    @SerializedName("membership_type")
    val membershipModel: String? = null
) : BaseRewardResponse()
