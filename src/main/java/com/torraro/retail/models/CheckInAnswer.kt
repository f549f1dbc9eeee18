package com.torraro.retail.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Khai báo id, giá trị của thuộc tính check in
 * @param id Mã thuộc tính check in
 * @param value Giá trị người dùng chọn
 */

class CheckInAnswer(@SerializedName("id") var id: String? = null,
                    @SerializedName("value") var value: String? = null) : Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match createFromParcel: id first, then value. Either may be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<CheckInAnswer> {
        override fun createFromParcel(parcel: Parcel): CheckInAnswer {
            return CheckInAnswer(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<CheckInAnswer?> {
            return arrayOfNulls(size)
        }
    }

}
