/*
 * Describes one brand with name and image; the category_id key maps to a list, so a brand can
 * belong to several categories.
 */
package com.torraro.retail.models.reward

import com.google.gson.annotations.SerializedName

class BrandItem
  (
    @SerializedName("brand_id") val brandId: String? = null,
    @SerializedName("brand_name") val brandName: String? = null,
    @SerializedName("brand_image") val brandImage: String? = null,
    @SerializedName("category_id") val categoryIds: MutableList<String> = mutableListOf()
) {
    companion object
}
