/*
 * Describes a flexible yes/no condition as a condition string plus data entries, each with a type,
 * input type, condition and value, all read by Gson. The outer and nested classes are both
 * Parcelable and Serializable, so a whole condition can travel in a Bundle.
 */
package com.torraro.retail.models.YesNo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
class YesNoFlexibleCondition(
    @SerializedName("condition")
    val condition: String? = null,
    @SerializedName("data")
    val data: List<YesNoFlexibleConditionData> = arrayListOf()
) : Parcelable, Serializable {

    @Parcelize
    class YesNoFlexibleConditionData(
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("input_type")
        val inputType: String? = null,
        @SerializedName("condition")
        val condition: String? = null,
        @SerializedName("value")
        val value: String? = null
    ) : Parcelable, Serializable

    companion object {}
}
