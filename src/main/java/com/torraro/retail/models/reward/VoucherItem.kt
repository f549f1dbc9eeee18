/*
 * Maps one voucher from JSON, including brand, category, price and point display strings, and adds
 * screen state that does not come from the payload. The header getter turns the date string into a
 * localized month name. date2 parses that string with the pattern yyyy-MM-dd HH:mm:ss and falls
 * back to the current time. getMonthForInt then looks up the 0-based month among the default
 * locale's month names. Both values are recomputed on every read.
 */
package com.torraro.retail.models.reward

import com.torraro.retail.qandmev2.enums.ViewType
import com.google.gson.annotations.SerializedName

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date

class VoucherItem
(
    @SerializedName("voucher_id") val voucherId: String? = null,
    @SerializedName("price_id") val priceId: String? = null,
    @SerializedName("price_value") val priceValue: String? = null,
    @SerializedName("voucher_type") val voucherType: String? = null,
    @SerializedName("voucher_name") val voucherName: String? = null,
    @SerializedName("voucher_image") val voucherImage: String? = null,
    @SerializedName("brand_id") val brandId: String? = null,
    @SerializedName("brand_name") val brandName: String? = null,
    @SerializedName("brand_image") val brandImage: String? = null,
    @SerializedName("category_id") val categoryId: String? = null,
    @SerializedName("category_name") val categoryName: String? = null,
    @SerializedName("price_value_format") val priceValueFormat: String? = null,
    @SerializedName("point_format") val pointFormat: String? = null,
    @SerializedName("voucher_desc") val voucherDescription: String? = null,
    @SerializedName("voucher_terms") val voucherTerms: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("date") var date: String? = null,
    @SerializedName("sub_title") var subTitle: String? = null,
    @SerializedName("type") var type: Int = 0,
    @SerializedName("status") var status: Int = 0,
    @SerializedName("status_name") var statusName: String? = null) {

    var isSelected: Boolean = false

    var viewType: ViewType = ViewType.Item
    // The getter ignores the stored value and derives the month from date2, so month index 2 gives
    // the third month name, such as March in an English locale.
    var header: String = ""
        get() = getMonthForInt(date2.month)

    // Parses the "date" field; falls back to the current time when it is missing or malformed
    val date2: Date
        get() {
            return try {
                // A missing date returns the current time without logging, while a parse failure
                // reaches the catch below.
                val lTime = date ?: return Date()
                return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lTime)
            } catch (e: Exception) {
                e.printStackTrace()
                Date()
            }
        }

    fun getMonthForInt(month: Int): String {
        val monthString: String
        val dfs = DateFormatSymbols()
        val months = dfs.months
        // Date.getMonth is 0-based, so only indices 0 to 11 name a month; any other value yields
        // the literal wrong.
        if (month in 0..11) {
            monthString = months[month]
        } else {
            monthString = "wrong"
        }
        return monthString
    }

    companion object
}
