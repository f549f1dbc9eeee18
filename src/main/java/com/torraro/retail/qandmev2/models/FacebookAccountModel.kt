/*
 * Holds an account's name, photo, email, phone number and login token as parsed from JSON by Gson,
 * and lets the object pass between Android components as a Parcel or through Java serialization.
 * writeToParcel writes the five strings in constructor order, and createFromParcel reads them back
 * in that same order, so both must change together.
 */
package com.torraro.retail.qandmev2.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FacebookAccountModel(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("photo")
    val photo: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("phone")
    val phone_number: String? = null,
    @SerializedName("login_token")
    val loginToken: String? = null
) : Parcelable, Serializable {

    /**
     * Not written to the parcel, so any copy rebuilt through CREATOR starts unchecked.
     */
    var isChecked: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(photo)
        parcel.writeString(email)
        parcel.writeString(phone_number)
        parcel.writeString(loginToken)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FacebookAccountModel> {
        /**
         * Each readString maps positionally onto the constructor, matching the order used in
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): FacebookAccountModel {
            return FacebookAccountModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FacebookAccountModel?> {
            return arrayOfNulls(size)
        }
    }
}
