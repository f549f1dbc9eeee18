/*
 * Describes one reward category by id, name and image, with status and enabled date kept as raw
 * strings exactly as the JSON delivers them.
 */
package com.torraro.retail.models.reward

import com.google.gson.annotations.SerializedName

class CategoryItem
     (
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("category_name") val categoryName: String? = null,
    @SerializedName("category_image") val categoryImage: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("enabled_date") val enabledDate: String? = null) {

    companion object
}
