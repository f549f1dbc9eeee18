/*
 * Carries the Gson-read JSON fields msg, result, id, count_down, phone_text, phone_number and a
 * list of FacebookAccountModel entries, and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. The account list is stored as a count followed by each account's own parcel data.
 */
package com.torraro.retail.qandmev2.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ActionDataModel(
    @field:SerializedName("msg")
    val message: String? = null,
    @field:SerializedName("result")
    private val result: String? = null,
    @field:SerializedName("id")
    var id: String? = null,
    @field:SerializedName("count_down")
    val countdown: Int = 0,
    @field:SerializedName("phone_text")
    val phoneText: String? = null,
    @field:SerializedName("phone_number")
    private var phoneNumber: String? = null,
    @field:SerializedName("list")
    val facebookAccounts: List<FacebookAccountModel> = ArrayList()
) : Parcelable, Serializable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change on one side
     * must be mirrored on the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        readFacebookAccounts(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(result)
        parcel.writeString(id)
        parcel.writeInt(countdown)
        parcel.writeString(phoneText)
        parcel.writeString(phoneNumber)
        // Size followed by the bare accounts, without per-item null markers
        parcel.writeInt(facebookAccounts.size)
        for (model in facebookAccounts) {
            model.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActionDataModel> {

        /**
         * Reads the count that writeToParcel stored, then builds that many accounts through
         * FacebookAccountModel.CREATOR, keeping the parcel position in step with the writer. A
         * count of 0 gives an empty list.
         */
        private fun readFacebookAccounts(parcel: Parcel): ArrayList<FacebookAccountModel> {
            var count = parcel.readInt()
            val list = ArrayList<FacebookAccountModel>(count)
            while (count != 0) {
                list.add(FacebookAccountModel.CREATOR.createFromParcel(parcel))
                count--
            }
            return list
        }

        override fun createFromParcel(parcel: Parcel): ActionDataModel {
            return ActionDataModel(parcel)
        }

        override fun newArray(size: Int): Array<ActionDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
