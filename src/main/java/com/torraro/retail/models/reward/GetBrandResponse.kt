/*
 * Extends BaseResponse with the brands list, which stays empty when the key is absent.
 */
package com.torraro.retail.models.reward

import com.torraro.retail.database.bean.BaseResponse
import com.google.gson.annotations.SerializedName

class GetBrandResponse
    (@SerializedName("brands") var brands: List<BrandItem> = arrayListOf()): BaseResponse() {

    companion object
}
