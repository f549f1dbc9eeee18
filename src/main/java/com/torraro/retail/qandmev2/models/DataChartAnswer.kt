/*
 * Carries five answer fields read by Gson (panelistids, count, answerid, content and imagecontent)
 * and can be passed between Android components as a Parcelable. Only count is non-null; the other
 * four may be null. equals, hashCode and toString cover all five fields.
 */
package com.torraro.retail.qandmev2.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DataChartAnswer(
    @field:SerializedName("panelistids")
    private val panelistIds: String?,
    @field:SerializedName("count")
    val count: String,
    @field:SerializedName("answerid")
    val answerId: String?,
    @field:SerializedName("content")
    val content: String?,
    @field:SerializedName("imagecontent")
    val imageContent: String?
) : Parcelable {

    /**
     * Reads the strings in the order writeToParcel writes them. A null count throws
     * NullPointerException through !!, while the other reads accept null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataChartAnswer) return false

        if (panelistIds != other.panelistIds) return false
        if (count != other.count) return false
        if (answerId != other.answerId) return false
        if (content != other.content) return false
        if (imageContent != other.imageContent) return false

        return true
    }

    /**
     * Folds the five field hashes with multiplier 31, over the same fields that equals compares.
     * For the nullable fields, hashCode resolves to Kotlin's nullable extension, which returns 0
     * for null instead of throwing. For example, a null answerId adds 0 at its step.
     */
    override fun hashCode(): Int {
        var result = panelistIds.hashCode()
        result = 31 * result + count.hashCode()
        result = 31 * result + answerId.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + imageContent.hashCode()
        return result
    }

    override fun toString(): String {
        return "DataChartAnswer(panelistIds=$panelistIds, count=$count, answerId=$answerId, content=$content, imageContent=$imageContent)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(panelistIds)
        parcel.writeString(count)
        parcel.writeString(answerId)
        parcel.writeString(content)
        parcel.writeString(imageContent)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataChartAnswer> {
        override fun createFromParcel(parcel: Parcel): DataChartAnswer {
            return DataChartAnswer(parcel)
        }

        override fun newArray(size: Int): Array<DataChartAnswer?> {
            return arrayOfNulls(size)
        }
    }
}
