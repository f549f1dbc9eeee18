/*
 * Models the mobile receipt reply: a list of product lines plus a settings tree describing the
 * header, body, logo, barcode and point sections. Gson fills the tree from JSON. settings holds
 * PrinterSettings, which holds HeaderSettings, BodySetting and BlueInfoSetting, and each of these
 * holds InfoItem entries with a title, value and status. BodySetting's payment parts use
 * ReceiptItem, which adds a nested InfoItem list. Nullable vals stay null when their key is
 * missing, while lateinit properties throw UninitializedPropertyAccessException on first read.
 */
package com.torraro.retail.database.bean

import com.google.gson.annotations.SerializedName

class PrintMobileReceiptResponse : BaseResponse() {
    /**
     * One receipt line. Every field is a String exactly as sent, so price, quantity and amount
     * must be parsed before any arithmetic.
     */
    inner class ProductItem {
        @SerializedName("product_name")
        lateinit var productName: String
            private set
        @SerializedName("price")
        lateinit var price: String
            private set
        @SerializedName("quantity")
        lateinit var quantity: String
            private set
        @SerializedName("amount")
        lateinit var amount: String
            private set
        @SerializedName("product_label")
        lateinit var productLable: String
            private set
    }

    /**
     * The header, body, barcode and point status strings are private, so outside code reads only
     * the setting objects, logo, free comment and barcode text.
     */
    inner class PrinterSettings {
        @SerializedName("mobile_receipt_header_status")
        private val headerStatus: String? = null

        @SerializedName("mobile_receipt_header_setting")
        val headerSettings: HeaderSettings? = null

        @SerializedName("mobile_receipt_body_status")
        private val bodyStatus: String? = null

        @SerializedName("mobile_receipt_body_setting")
        val bodySettings: BodySetting? = null

        @SerializedName("mobile_receipt_logo")
        val receiptLogo: String? = null

        @SerializedName("mobile_receipt_free_comment")
        val freeComment: String? = null

        @SerializedName("mobile_receipt_barcode_status")
        private val barCodeStatus: String? = null

        /**
         * Holds the text sent under the barcode status text key, not a barcode value.
         */
        @SerializedName("mobile_receipt_barcode_status_text")
         val barCode:String? = null

        @SerializedName("mobile_receipt_blue_info_status")
        private val blueInfoStatus: String? = null

        @SerializedName("mobile_receipt_blue_info_setting")
        val blueInfoSetting: BlueInfoSetting? = null

    }

    inner class HeaderSettings {
        @SerializedName("store")
         val store: InfoItem? = null
        @SerializedName("transaction_date")
         val transactionDate: InfoItem? = null
        @SerializedName("receipt_number")
         val receiptNumber: InfoItem? = null
        @SerializedName("customer")
         val customer: InfoItem? = null
        @SerializedName("member_id")
         val memberId: InfoItem? = null
        @SerializedName("mst")
         val mst: InfoItem? = null
        @SerializedName("store_address")
         val address: InfoItem? = null
    }

    /**
     * The tax and per-day options may be null. The two payment ReceiptItems are lateinit and throw
     * if the reply omits them.
     */
    inner class BodySetting {
        @SerializedName("show_include_tax")
         val showIncludeTax: InfoItem? = null
        @SerializedName("output_receipt_in_day")
         val outputReceiptInDay: InfoItem? = null
        @SerializedName("mobile_receipt_payment_detail")
        lateinit var mobileReceiptPaymentDetail: ReceiptItem
            private set
        @SerializedName("mobile_receipt_payment")
        lateinit var mobileReceiptPayment: ReceiptItem
            private set
    }

    inner class BlueInfoSetting {
        @SerializedName("blue_point")
         val bluePoint: InfoItem? = null
        @SerializedName("card_id")
         val cardId: InfoItem? = null
    }

    /**
     * title and value become null when missing. status is lateinit, so reading it on an item whose
     * JSON had no status key throws.
     */
    inner class InfoItem {
        @SerializedName("title")
         val title: String? = null
        @SerializedName("value")
         val value: String? = null
        @SerializedName("status")
        lateinit var status: String
            private set
    }

    /**
     * item holds the nested rows of a payment section, each an InfoItem. value is private, so only
     * title, status and item are readable.
     */
    inner class ReceiptItem {
        @SerializedName("value")
        private val value: String? = null
        @SerializedName("title")
         val title: String? = null
        @SerializedName("status")
        lateinit var status: String
            private set
        @SerializedName("list")
        lateinit var item: List<InfoItem>
            private set

    }

    /**
     * Null when the reply has no data key; an empty JSON array gives an empty list instead.
     */
    @SerializedName("data")
     val products: List<ProductItem>? = null

    /**
     * Null when settings is absent, so callers must null-check it before walking the nested
     * section objects.
     */
    @SerializedName("settings")
     val setting: PrinterSettings? = null

    companion object
}
