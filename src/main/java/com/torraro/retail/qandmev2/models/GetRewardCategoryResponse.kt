/*
 * Response carrying reward categories from the JSON 'categories' key, with an empty list when
 * constructed directly.
 */
package com.torraro.retail.qandmev2.models

import com.torraro.retail.models.reward.CategoryItem
import com.google.gson.annotations.SerializedName

class GetRewardCategoryResponse(
    @SerializedName("categories")
    val categories: List<CategoryItem> = ArrayList()
) : BaseResponse()
