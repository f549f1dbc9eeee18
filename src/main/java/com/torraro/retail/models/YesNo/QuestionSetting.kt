/*
 * Gson fills these question settings by their serialized names. Because the class has a
 * no-argument constructor, Gson runs the field initializers first, so keys missing from the JSON
 * keep the declared defaults. The @JvmField members are plain public fields that Java code can
 * read and assign directly. The val members can't be reassigned from Kotlin, so their values come
 * from deserialization.
 */
package com.torraro.retail.models.YesNo

import com.torraro.retail.models.FlexibleYesNoModel
import com.torraro.retail.models.reward.CategoryItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QuestionSetting: Serializable {

    @SerializedName("show_place")
    val showPlace: String? = null

    @SerializedName("design_type")
    val designType: String? = null

    @SerializedName("text_yes")
    @JvmField
    var text_yes: String = ""

    @SerializedName("text_no")
    @JvmField
    var text_no: String = ""

    @SerializedName("yn_default")
    @JvmField
    var yn_default: String = ""

    /**
     * On/off settings like this one are kept as strings and default to "0" when the key is absent.
     */
    @SerializedName("duplication_error_check")
    @JvmField
    var duplicationErrorCheck: String = "0"

    @SerializedName("freetext_input")
    @JvmField
    var freeTextInput: String = "0"

    @SerializedName("verify_via_sms")
    @JvmField
    var verifyViaSMS: String = "0"



    @SerializedName("hide_description_question")
    val askToHideDescriptionQuestion: String? = null

    @SerializedName("ask_for_comment")
    val askForComment: String? = null

    @SerializedName("use_list_email")
    val useListEmail: String? = null

    /**
     * The reference is read-only, but the list itself stays mutable, so callers can add addresses
     * after parsing.
     */
    @SerializedName("list_email")
    val emailList: MutableList<String> = mutableListOf()

    @SerializedName("category")
    val category: List<CategoryItem> = arrayListOf()

    @SerializedName("product_type")
    val productType: String? = null

    @SerializedName("text_price")
    @JvmField
    var text_price: String = ""

    @SerializedName("code_scanning")
    val codeScanning: String? = null

    @SerializedName("reward_amount")
    val rewardAmount: String? = null

    @SerializedName("dot_size")
    val dotSize: String? = null

    @SerializedName("dot_color")
    val dotColor: String? = null

    @SerializedName("date_data_type")
    val dateDataType: String? = null

    @SerializedName("date_disallow_type")
    val dateDisallowType: String? = null

    @SerializedName("text_sku")
    @JvmField
    var text_sku: String = ""

    @SerializedName("text_free")
    @JvmField
    var text_free: String = ""

    @SerializedName("condition_message")
    @JvmField
    var condition_message: String = ""

    /**
     * Stays null when the JSON has no flexible_yesno object.
     */
    @SerializedName("flexible_yesno")
    @JvmField
    var flexibleYesNo: FlexibleYesNoModel? = null

    @JvmField
    var yesNoOrderConfirmConditions: YesNoOrderConfirmConditions? = null

    companion object {}
}
