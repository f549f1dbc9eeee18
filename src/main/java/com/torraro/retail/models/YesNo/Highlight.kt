/*
 * Holds a text and color pair that Gson reads from JSON, and that can be passed between Android
 * components as Parcelable or Serializable.
 */
package com.torraro.retail.models.YesNo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
class Highlight(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("color")
    val color: String? = null
) : Parcelable, Serializable {

    companion object {}
}
