/*
 * Membership entry parsed from JSON; its id stays private, so callers see only name and icon.
 */
package com.torraro.retail.qandmev2.models

import com.google.gson.annotations.SerializedName

class MembershipModel(
    @SerializedName("id")
    private val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("icon")
    val icon: String? = null
)
