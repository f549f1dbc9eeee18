/*
 * Describes a possibly nested menu entry parsed from JSON and flattens the whole tree into a
 * Parcel. writeToParcel emits fields in a fixed order and recurses into each child, and
 * createFromParcel reads them back in that order with the same recursion, so a change to one side
 * must be mirrored in the other.
 */
package com.torraro.retail.qandmev2.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MenuItem(
    @SerializedName("name")
    val title: String?,
    @SerializedName("type")
    val type: Int?,
    @SerializedName("imageUrl")
    val icon: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("childItem")
    val child: List<MenuItem>?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // nullable values are preceded by a presence flag (1 = present, 0 = null)
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeInt(type)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(icon)
        parcel.writeString(url)
        if (child != null) {
            parcel.writeInt(1)
            // The count tells the reader how many nested records follow; two children write 1, 2,
            // then each child's full record.
            parcel.writeInt(child.size)
            child.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MenuItem> {
        override fun createFromParcel(parcel: Parcel): MenuItem {
            val title = parcel.readString()
            var menuType: Int? = null
            val hasMenuType = parcel.readInt() != 0
            if (hasMenuType) menuType = parcel.readInt()
            val icon = parcel.readString()
            val url = parcel.readString()
            val child = ArrayList<MenuItem>()
            val hasChild = parcel.readInt() != 0
            if (hasChild) {
                // The range 1..n runs zero times for a count of 0, so an empty child list comes
                // back empty rather than null.
                for (i in 1..parcel.readInt()) {
                    child.add(MenuItem.createFromParcel(parcel))
                }
            }
            // A list written with flag 0 returns as null, which keeps it distinct from an empty
            // list.
            return MenuItem(title, menuType, icon, url, if (hasChild) child else null)
        }

        override fun newArray(size: Int): Array<MenuItem?> {
            return arrayOfNulls(size)
        }
    }
}
