/*
 * Holds one survey entry decoded by Gson from server JSON, with SerializedName mapping each key
 * onto a property, and lets it pass between Android components as a Parcelable. Equality, hashing
 * and toString cover all seventeen constructor properties. writeToParcel and the CREATOR's
 * createFromParcel must stay in lockstep, writing and reading the same fields in the same order,
 * with each list sent as a count followed by its elements. Adding, removing or reordering a field
 * in one place needs the same change in the other.
 */
package com.torraro.retail.qandmev2.models

import android.os.Parcel
import android.os.Parcelable

import com.torraro.retail.qandme.models.DataChart
import com.google.gson.annotations.SerializedName

/**
 * numComment, likeNumber and liked are var, so they can change after construction, and that also
 * changes what equals and hashCode return for this instance.
 */
class SurveyModel(
    @field:SerializedName("surveyoftheday") val surveyOfTheDay: String,
    @field:SerializedName("numcomment") var numComment: String,
    @field:SerializedName("numanswer") val numAnswer: String,
    @field:SerializedName("likenumber") var likeNumber: String,
    @field:SerializedName("liked") var liked: Int,
    @field:SerializedName("video_url") private val videoUrl: String,
    @field:SerializedName("comments") val comments: List<Comment>,
    @field:SerializedName("datachart") val dataChart: DataChart,
    @field:SerializedName("surveyid") val surveyId: String,
    @field:SerializedName("rejectreason") private val rejectReason: String,
    @field:SerializedName("questionid") val questionId: String,
    @field:SerializedName("questioncontent") val questionContent: String,
    @field:SerializedName("questionimage") val questionImage: List<QuestionImage>,
    @field:SerializedName("numshare") val numShare: String,
    @field:SerializedName("status") private val status: String,
    @field:SerializedName("name") val name: String,
    @field:SerializedName("photo") val photoUrl: String
) : Parcelable {

    /**
     * Two images are equal when their imageUrl strings match, and the parcel form is that one
     * string.
     */
    class QuestionImage(
        @field:SerializedName("urlimage") val imageUrl: String
    ) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is QuestionImage) return false
            if (imageUrl != other.imageUrl) return false
            return true
        }

        override fun hashCode(): Int = imageUrl.hashCode()
        override fun toString(): String = "QuestionImage(imageUrl=$imageUrl)"

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imageUrl)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<QuestionImage> {
            /**
             * The !! throws NullPointerException if the parcel holds a null string at this
             * position.
             */
            override fun createFromParcel(parcel: Parcel): QuestionImage =
                QuestionImage(parcel.readString()!!)

            override fun newArray(size: Int): Array<QuestionImage?> = arrayOfNulls(size)
        }

    }


    /**
     * comments and questionImage use List equality, so the same elements in a different order make
     * two models unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SurveyModel) return false

        if (surveyOfTheDay != other.surveyOfTheDay) return false
        if (numComment != other.numComment) return false
        if (numAnswer != other.numAnswer) return false
        if (likeNumber != other.likeNumber) return false
        if (liked != other.liked) return false
        if (videoUrl != other.videoUrl) return false
        if (comments != other.comments) return false
        if (dataChart != other.dataChart) return false
        if (surveyId != other.surveyId) return false
        if (rejectReason != other.rejectReason) return false
        if (questionId != other.questionId) return false
        if (questionContent != other.questionContent) return false
        if (questionImage != other.questionImage) return false
        if (numShare != other.numShare) return false
        if (status != other.status) return false
        if (name != other.name) return false
        if (photoUrl != other.photoUrl) return false

        return true
    }

    /**
     * A 31-multiplier fold over the same fields that equals uses, so equal models get equal
     * hashes; liked is added directly, e.g. liked = 1 adds 1 after the running value is multiplied
     * by 31. Changing a var field alters the hash of a model already stored as a hash key.
     */
    override fun hashCode(): Int {
        var result = surveyOfTheDay?.hashCode() ?: 0
        result = 31 * result + (numComment?.hashCode() ?: 0)
        result = 31 * result + (numAnswer?.hashCode() ?: 0)
        result = 31 * result + (likeNumber?.hashCode() ?: 0)
        result = 31 * result + liked
        result = 31 * result + (videoUrl?.hashCode() ?: 0)
        result = 31 * result + comments.hashCode()
        result = 31 * result + dataChart.hashCode()
        result = 31 * result + (surveyId?.hashCode() ?: 0)
        result = 31 * result + (rejectReason?.hashCode() ?: 0)
        result = 31 * result + (questionId?.hashCode() ?: 0)
        result = 31 * result + (questionContent?.hashCode() ?: 0)
        result = 31 * result + questionImage.hashCode()
        result = 31 * result + (numShare?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + photoUrl.hashCode()
        return result
    }

    override fun toString(): String =
        "SurveyModel(surveyOfTheDay=$surveyOfTheDay, numComment=$numComment, numAnswer=$numAnswer, likeNumber=$likeNumber, liked=$liked, videoUrl=$videoUrl, comments=$comments, dataChart=$dataChart, surveyId=$surveyId, rejectReason=$rejectReason, questionId=$questionId, questionContent=$questionContent, questionImage=$questionImage, numShare=$numShare, status=$status, name=$name, photoUrl=$photoUrl)"

    /**
     * Each list is written as its size and then its elements, e.g. two comments become the Int 2
     * followed by two Comment payloads; nested objects always get flags 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(surveyOfTheDay)
        parcel.writeString(numComment)
        parcel.writeString(numAnswer)
        parcel.writeString(likeNumber)
        parcel.writeInt(liked)
        parcel.writeString(videoUrl)
        parcel.writeInt(comments.size)
        comments.forEach { it.writeToParcel(parcel, 0) }
        // dataChart is written with no null marker, so it is read back unconditionally right after
        // the comments.
        dataChart.writeToParcel(parcel, 0)
        parcel.writeString(surveyId)
        parcel.writeString(rejectReason)
        parcel.writeString(questionId)
        parcel.writeString(questionContent)
        parcel.writeInt(questionImage.size)
        questionImage.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(numShare)
        parcel.writeString(status)
        parcel.writeString(name)
        parcel.writeString(photoUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SurveyModel> {
        /**
         * Reads fields in exactly the order writeToParcel writes them; a null string at any
         * position makes its !! throw.
         */
        override fun createFromParcel(parcel: Parcel): SurveyModel =
            SurveyModel(
                surveyOfTheDay = parcel.readString()!!,
                numComment = parcel.readString()!!,
                numAnswer = parcel.readString()!!,
                likeNumber = parcel.readString()!!,
                liked = parcel.readInt(),
                videoUrl = parcel.readString()!!,
                comments = ArrayList<Comment>().apply {
                    // 1..count runs count times, or not at all when the stored count is 0, which
                    // gives an empty list.
                    for (x in 1..parcel.readInt()) {
                        add(Comment.createFromParcel(parcel))
                    }
                },
                dataChart = DataChart.createFromParcel(parcel),
                surveyId = parcel.readString()!!,
                rejectReason = parcel.readString()!!,
                questionId = parcel.readString()!!,
                questionContent = parcel.readString()!!,
                questionImage = ArrayList<QuestionImage>().apply {
                    // Same count-then-elements scheme as comments; a stored count of 3 reads three
                    // one-string QuestionImage records.
                    for (x in 1..parcel.readInt()) {
                        this.add(QuestionImage.createFromParcel(parcel))
                    }
                },
                numShare = parcel.readString()!!,
                status = parcel.readString()!!,
                name = parcel.readString()!!,
                photoUrl = parcel.readString()!!
            )

        override fun newArray(size: Int): Array<SurveyModel?> = arrayOfNulls(size)
    }

}
