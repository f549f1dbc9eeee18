/*
 * Gson-mapped response carrying a menu item list, made Parcelable so it can be passed between
 * Android components. Only menuItems goes into the parcel, as a count followed by each MenuItem's
 * own data, and the Parcel constructor reads them back in that same order.
 */
package com.torraro.retail.qandme.models

import android.os.Parcel
import android.os.Parcelable
import com.torraro.retail.qandmev2.models.BaseResponse
import com.torraro.retail.qandmev2.models.MenuItem
import com.google.gson.annotations.SerializedName

class MenuResponse(
    @SerializedName("list") val menuItems: List<MenuItem> = emptyList()
) : BaseResponse(), Parcelable {
    /**
     * An empty list writes 0 and reads back as an empty ArrayList.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            ArrayList<MenuItem>(size).apply {
                repeat(size) { add(MenuItem.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Items are written as a count followed by each item's own data
        parcel.writeInt(menuItems.size)
        menuItems.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuResponse> {
        override fun createFromParcel(parcel: Parcel): MenuResponse {
            return MenuResponse(parcel)
        }

        override fun newArray(size: Int): Array<MenuResponse?> {
            return arrayOfNulls(size)
        }
    }
}
