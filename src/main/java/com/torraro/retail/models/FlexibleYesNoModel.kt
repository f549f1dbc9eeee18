/*
 * Holds yes/no labels and a list of options, read by Gson through the serialized names and passed
 * between Android components as a Parcelable. writeToParcel and createFromParcel must keep the
 * same order: two strings, then a count, then each option in turn.
 */
package com.torraro.retail.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FlexibleYesNoModel(
    @SerializedName("text_yes")
    val textYes : String? = null,
    @SerializedName("text_no")
    val textNo : String? = null,
    @SerializedName("yn_options")
    var yesNoOptions : ArrayList<YesNoOptionModel> = arrayListOf()
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(textYes)
        parcel.writeString(textNo)
        // The count is written before the options so the reader knows how many to rebuild.
        parcel.writeInt(yesNoOptions.size)
        yesNoOptions.forEach{
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FlexibleYesNoModel> {
        override fun createFromParcel(parcel: Parcel): FlexibleYesNoModel {
            return FlexibleYesNoModel(
                    parcel.readString(),
                    parcel.readString(),
                    arrayListOf<YesNoOptionModel>().apply {
                        val size = parcel.readInt()
                        repeat(size) {
                            // The parcel is read in sequence, so this loop must take exactly as
                            // many options as the writer wrote.
                            add(YesNoOptionModel.CREATOR.createFromParcel(parcel))
                        }
                    }
            )
        }

        override fun newArray(size: Int): Array<FlexibleYesNoModel?> {
            return arrayOfNulls(size)
        }
    }

}
