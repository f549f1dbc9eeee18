/*
 * Gson- and Parcel-ready holder for a ratio's type and its from and to bounds, each kept as a
 * nullable string.
 */
package com.torraro.retail.models.YesNo

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

@Parcelize
class Ratio(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("from")
    val from: String? = null,
    @SerializedName("to")
    val to: String? = null
) : Parcelable, Serializable {

    companion object {}
}
