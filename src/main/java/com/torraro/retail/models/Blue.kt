/*
 * A dated entry that a list can show, with a point label and a colour set by its isRed flag.
 */
package com.torraro.retail.models

import android.graphics.Color
import com.torraro.retail.base.recycle.ItemChangeAble
import com.google.gson.annotations.SerializedName

data class Blue(
    @SerializedName("time")
    var time: String = "",
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("point")
    private var point: String = "",
    @SerializedName("is_red")
    private var isRed: Int = 0
) : ItemChangeAble {
    /**
     * Adds the fixed suffix " |BLUE|" to point, so "5" gives "5 |BLUE|".
     */
    fun getPointExt(): String =  "$point |BLUE|"

    fun getBlueItemColor(): Int {
        // Only isRed == 1 gives the red shade; 0 or any other value gives the dark blue.
        return if (isRed == 1) Color.rgb(216, 0, 0) else {
            Color.rgb(0, 0, 63)
        }
    }

    /**
     * Items match on time alone, so a changed name or point still counts as the same item.
     */
    override fun areItemsTheSame(newData: Any): Boolean {
        return if (newData is Blue) {
            this.time == newData.time
        } else {
            false
        }
    }

    companion object
}
