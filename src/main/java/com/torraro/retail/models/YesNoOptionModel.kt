/*
 * Describes one option that Gson reads from JSON, with an optional YesNoFlexibleCondition, and
 * lets it travel in an Android Parcel. writeToParcel writes the eight fields in constructor order,
 * with an int flag before the condition. The Parcel constructor reads them back in that same
 * order, so the two must change together. CREATOR hands each read to the Parcel constructor.
 */
package com.torraro.retail.models

import android.os.Parcel
import android.os.Parcelable
import com.torraro.retail.models.YesNo.YesNoFlexibleCondition
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class YesNoOptionModel(
    @SerializedName("name") var name: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("mandatory") var mandatory: String? = null,
    @SerializedName("value") var value: String? = null,
    @SerializedName("enable_condition") var enableCondition: YesNoFlexibleCondition? = null,
    @SerializedName("place_holder") val placeHolder: String? = null,
    @SerializedName("click_to_open") var clickToOpen: String? = null
) : Parcelable, Serializable {

    /**
     * Only the exact string "1" counts, so "true", "0" or null all give false.
     */
    fun isMandatory(): Boolean {
        return mandatory == "1"
    }

    /**
     * Arguments are read left to right, matching the write order; a flag of 0 means no condition
     * was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readParcelable<YesNoFlexibleCondition>(YesNoFlexibleCondition::class.java.classLoader) else null,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(description)
        parcel.writeString(mandatory)
        parcel.writeString(value)
        // A leading 1/0 marks whether enableCondition follows
        val enableCondition = this.enableCondition
        if (enableCondition != null) {
            parcel.writeInt(1)
            parcel.writeParcelable(enableCondition, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(placeHolder)
        parcel.writeString(clickToOpen)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YesNoOptionModel> = Creator()
    }

    class Creator : Parcelable.Creator<YesNoOptionModel> {
        override fun createFromParcel(parcel: Parcel): YesNoOptionModel {
            return YesNoOptionModel(parcel)
        }

        /**
         * Returns a typed array whose slots all start null.
         */
        override fun newArray(size: Int): Array<YesNoOptionModel?> {
            return arrayOfNulls(size)
        }
    }
}
