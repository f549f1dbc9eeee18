/*
 * Parcelable, Serializable pair of optional value and type strings, named "value" and "type" for
 * Gson.
 */
package com.torraro.retail.fragment.question.yesNoQuestion.adapter

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

import java.io.Serializable

@Parcelize
class FlexibleYesNoRedo(
    @SerializedName("value")
    val value: String? = null,

    @SerializedName("type")
    val type: String? = null
) : Parcelable, Serializable
