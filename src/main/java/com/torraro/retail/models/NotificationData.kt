/*
 * Holds one notification as parsed by Gson, lets list code decide through areItemsTheSame whether
 * a row changed, and travels between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must write and read the same fields in the same order. Adding, removing
 * or reordering a constructor field means changing both at the same position, or every later field
 * is read from the wrong slot. attachmentList and imageList carry no SerializedName, so Gson
 * matches them by their field names.
 */
package com.torraro.retail.models

import android.os.Parcel
import android.os.Parcelable

import com.torraro.retail.base.recycle.ItemChangeAble
import com.google.gson.annotations.SerializedName

data class NotificationData(
        @SerializedName("notification_history_id") val id: String,
        @SerializedName("is_read") var isRead: Int?,
        @SerializedName("created_at") val dateTime: String?,
        @SerializedName("formatted_date") val formattedDate: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("body") val message: String?,
        @SerializedName("body_html") val messageHtml: String?,
        @SerializedName("task_id") val taskId: String?,
        @SerializedName("type") val type: String?,
        @SerializedName("youtube") val youtubeId: String?,
        @SerializedName("image_url") val imageUrl: String?,
        @SerializedName("attachment") val attachment: String?,
        private val attachmentList: List<String>?,
        private val imageList: List<String>?,
        @SerializedName("surveyid") val surveyId: String?,
        @SerializedName("delivery_type") val delivery_type: String?,
        @SerializedName("url") val url: String?,
        @SerializedName("verificationtype") val verificationtype: String?,
        @SerializedName("item_id") val itemId: String?,
        @SerializedName("card_status") val cardStatus: String?
) : ItemChangeAble, Parcelable {

    /**
     * Compares only id, isRead, title, type and formattedDate. A copy whose message or imageUrl
     * differs still counts as the same, while marking a notification read (isRead going from null
     * to 1) makes it differ.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return newData is NotificationData && id == newData.id &&
                isRead == newData.isRead &&
                title == newData.title &&
                type == newData.type &&
                formattedDate == newData.formattedDate
    }

    override fun describeContents(): Int {
        // Returns 0 because no field is a file descriptor or other special object.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // A leading flag tells whether isRead is present
        val read = isRead
        // For isRead = 1 this writes 1 then 1; for null it writes only 0, so the reader checks the
        // flag before reading a value.
        if (read != null) {
            parcel.writeInt(1)
            parcel.writeInt(read)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(dateTime)
        parcel.writeString(formattedDate)
        parcel.writeString(title)
        parcel.writeString(message)
        parcel.writeString(messageHtml)
        parcel.writeString(taskId)
        parcel.writeString(type)
        parcel.writeString(youtubeId)
        parcel.writeString(imageUrl)
        parcel.writeString(attachment)
        // Both lists may be null; createStringArrayList gives back null for a list written as
        // null.
        parcel.writeStringList(attachmentList)
        parcel.writeStringList(imageList)
        parcel.writeString(surveyId)
        parcel.writeString(delivery_type)
        parcel.writeString(url)
        parcel.writeString(verificationtype)
        parcel.writeString(itemId)
        parcel.writeString(cardStatus)
    }

    class Creator : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            // Reads back in the order writeToParcel wrote. id is non-null in the constructor, so
            // the !! on the first string holds for parcels written by this class.
            return NotificationData(
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        /**
         * Lets Android allocate arrays of this type when unparceling them; every slot starts null.
         */
        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationData> = Creator()
    }
}
