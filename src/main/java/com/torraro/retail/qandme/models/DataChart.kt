/*
 * Holds a Gson-mapped chart record, keyed by its SerializedName names, and lets it travel between
 * Android components as a Parcelable. The Parcel constructor reads fields back in exactly the
 * order writeToParcel writes them. The answer list and the nested AuthorPhoto each delegate to
 * their own parcel code. Adding, removing or reordering a field means editing both places in step,
 * or every later field is read from the wrong position.
 */
package com.torraro.retail.qandme.models

import android.os.Parcel
import android.os.Parcelable
import com.torraro.retail.qandmev2.models.DataChartAnswer
import com.google.gson.annotations.SerializedName

data class DataChart(
    @SerializedName("answer") val answer: ArrayList<DataChartAnswer>,
    @SerializedName("type") val type: String,
    @SerializedName("name") private val name: String,
    @SerializedName("comments") private val comment: String,
    @SerializedName("startdate") private val startDate: String,
    @SerializedName("until") private val until: String,
    @SerializedName("questionid") private val questionId: String,
    @SerializedName("totalanswer") val totalAnswer: String,
    @SerializedName("surveyimage") val surveyImage: String?,
    @SerializedName("surveyid") private val surveyId: String,
    @SerializedName("createby") val createdBy: String,
    @SerializedName("authorphoto") private val authorPhoto: AuthorPhoto,
) : Parcelable {
    /**
     * Rebuilds the object from a Parcel. With two answers, it reads the int 2, then creates two
     * DataChartAnswer entries in order, and only then reads type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            ArrayList<DataChartAnswer>(size).apply {
                repeat(size) { add(DataChartAnswer.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        AuthorPhoto.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Answers are written as a count followed by each item's own data
        parcel.writeInt(answer.size)
        answer.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(comment)
        parcel.writeString(startDate)
        parcel.writeString(until)
        parcel.writeString(questionId)
        parcel.writeString(totalAnswer)
        // surveyImage is the only nullable field. writeString accepts null and the constructor
        // reads it without a non-null assertion, while the other strings use !! and would throw on
        // null.
        parcel.writeString(surveyImage)
        parcel.writeString(surveyId)
        parcel.writeString(createdBy)
        // AuthorPhoto is written inline with no type marker or null flag, so the constructor must
        // read it last by calling AuthorPhoto.CREATOR directly.
        authorPhoto.writeToParcel(parcel, 0)
    }

    /**
     * Zero means no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DataChart> {
        override fun createFromParcel(parcel: Parcel): DataChart {
            return DataChart(parcel)
        }

        override fun newArray(size: Int): Array<DataChart?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Nested Parcelable wrapping one photo string, written and read as a single string.
     */
    data class AuthorPhoto(
        @SerializedName("photo") private val photo: String
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(photo)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AuthorPhoto> {
            override fun createFromParcel(parcel: Parcel): AuthorPhoto {
                return AuthorPhoto(parcel)
            }

            override fun newArray(size: Int): Array<AuthorPhoto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
