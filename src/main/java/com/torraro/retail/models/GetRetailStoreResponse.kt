/*
 * Gson response for a retail store. It holds the check-in options, which default to an empty list,
 * and the store data.
 */
package com.torraro.retail.models

import com.google.gson.annotations.SerializedName

data class GetRetailStoreResponse (

      @SerializedName("checkin_option")
      val checkInOptionModel: List<CheckInOptionModel> ?=ArrayList(),

      @SerializedName("data")
      val storeModel: StoreModel ? =null

)
