/*
 * Models a comment record that Gson parses from twenty string fields: text, ids, author, image,
 * dates, status, like and report state, and reply count. It is both Parcelable and Serializable.
 * Equality, hashing and toString cover all twenty fields, so two comments match only when every
 * field matches, including the mutable likeNumber, isReported, subCount and liked. The Parcel
 * constructor reads the strings back in the order writeToParcel writes them, and CREATOR is the
 * entry point Android uses to rebuild instances.
 */
package com.torraro.retail.qandmev2.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Comment(
    @field:SerializedName("comment")
    val comment: String,
    @field:SerializedName("commentid")
    val commentId: String,
    @field:SerializedName("panelistid")
    private val panelistId: String,
    @field:SerializedName("commentimage")
    val commentImage: String,
    @field:SerializedName("createddate")
    private val createDate: String,
    @field:SerializedName("parentid")
    private val parentId: String,
    @field:SerializedName("changestatusdate")
    private val changeStatusDate: String,
    @field:SerializedName("status")
    private val status: String,
    @field:SerializedName("questionid")
    val questionId: String,
    @field:SerializedName("likenumbers")
    var likeNumber: String,
    @field:SerializedName("isreported")
    var isReported: String,
    @field:SerializedName("username")
    val username: String,
    @field:SerializedName("avatar")
    val avatar: String,
    @field:SerializedName("subcount")
    var subCount: String,
    @field:SerializedName("liked")
    var liked: String,
    @field:SerializedName("answerid")
    val answerId: String,
    @field:SerializedName("panelistlikes")
    private val panelistLikes: String,
    @field:SerializedName("type")
    private val type: String,
    @field:SerializedName("surveyid")
    private val surveyId: String,
    @field:SerializedName("reported_date")
    private val reportedDate: String

) : Parcelable, Serializable {
    /**
     * Reads the twenty strings back by position, in the same order writeToParcel writes them, so
     * adding, removing or reordering a field must be done on both sides. Each read is asserted
     * non-null with !!, so a parcel carrying a null string throws NullPointerException here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Compares every field, private ones included, by value. Because likeNumber, isReported,
     * subCount and liked are var, a comment whose like or report state changes stops equalling an
     * earlier copy of itself. This matters when instances sit in sets or serve as map keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Comment) return false

        if (comment != other.comment) return false
        if (commentId != other.commentId) return false
        if (panelistId != other.panelistId) return false
        if (commentImage != other.commentImage) return false
        if (createDate != other.createDate) return false
        if (parentId != other.parentId) return false
        if (changeStatusDate != other.changeStatusDate) return false
        if (status != other.status) return false
        if (questionId != other.questionId) return false
        if (likeNumber != other.likeNumber) return false
        if (isReported != other.isReported) return false
        if (username != other.username) return false
        if (avatar != other.avatar) return false
        if (subCount != other.subCount) return false
        if (liked != other.liked) return false
        if (answerId != other.answerId) return false
        if (panelistLikes != other.panelistLikes) return false
        if (type != other.type) return false
        if (surveyId != other.surveyId) return false
        if (reportedDate != other.reportedDate) return false

        return true
    }

    /**
     * Folds the twenty field hashes with the usual multiply-by-31 step, over the same fields that
     * equals compares, so equal comments hash equally. With only two fields a and b this would
     * give 31 * a.hashCode() + b.hashCode(). Changing any var field changes the hash.
     */
    override fun hashCode(): Int {
        var result = comment.hashCode()
        result = 31 * result + commentId.hashCode()
        result = 31 * result + panelistId.hashCode()
        result = 31 * result + commentImage.hashCode()
        result = 31 * result + createDate.hashCode()
        result = 31 * result + parentId.hashCode()
        result = 31 * result + changeStatusDate.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + questionId.hashCode()
        result = 31 * result + likeNumber.hashCode()
        result = 31 * result + isReported.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + subCount.hashCode()
        result = 31 * result + liked.hashCode()
        result = 31 * result + answerId.hashCode()
        result = 31 * result + panelistLikes.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + surveyId.hashCode()
        result = 31 * result + reportedDate.hashCode()
        return result
    }

    /**
     * Lists every field, including the private ones, in declaration order.
     */
    override fun toString(): String {
        return "Comment(comment=$comment, commentId=$commentId, panelistId=$panelistId, commentImage=$commentImage, createDate=$createDate, parentId=$parentId, changeStatusDate=$changeStatusDate, status=$status, questionId=$questionId, likeNumber=$likeNumber, isReported=$isReported, username=$username, avatar=$avatar, subCount=$subCount, liked=$liked, answerId=$answerId, panelistLikes=$panelistLikes, type=$type, surveyId=$surveyId, reportedDate=$reportedDate)"
    }

    /**
     * Writes the twenty strings in declaration order, which the Parcel constructor relies on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment)
        parcel.writeString(commentId)
        parcel.writeString(panelistId)
        parcel.writeString(commentImage)
        parcel.writeString(createDate)
        parcel.writeString(parentId)
        parcel.writeString(changeStatusDate)
        parcel.writeString(status)
        parcel.writeString(questionId)
        parcel.writeString(likeNumber)
        parcel.writeString(isReported)
        parcel.writeString(username)
        parcel.writeString(avatar)
        parcel.writeString(subCount)
        parcel.writeString(liked)
        parcel.writeString(answerId)
        parcel.writeString(panelistLikes)
        parcel.writeString(type)
        parcel.writeString(surveyId)
        parcel.writeString(reportedDate)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static CREATOR field when unparcelling. newArray
     * returns an array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<Comment> {
        override fun createFromParcel(parcel: Parcel): Comment {
            return Comment(parcel)
        }

        override fun newArray(size: Int): Array<Comment?> {
            return arrayOfNulls(size)
        }
    }
}
