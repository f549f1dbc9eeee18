/*
 * Holds one product record as parsed by Gson. Most fields have private setters or are fully
 * private, so outside code reads only a few of them and gets the rest through
 * convertToSubCategoryChild. That method copies each field onto a new SubCategoryChild, turning
 * the gross price into both strings and a double and parsing the box price into a double. Fields
 * absent from the JSON keep their defaults: null for strings, 0.0 for the two numbers and empty
 * lists for insertType, thumbnail, dynamicList and dynamicStoreList.
 */
package com.torraro.retail.models

import com.torraro.retail.models.YesNo.PreviousModel
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem
import com.torraro.retail.models.sellThroughModel.RelatedInfo
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.utils.AppUtils
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RawCategory : Serializable {

    @SerializedName(value = "id")
    var id: String? = null
        private set

    @SerializedName(value = "categoryId")
    var categoryId: String? = null
        private set

    @SerializedName(value = "brandId")
    var brandId: String? = null
        private set

    @SerializedName(value = "code")
    var code: String? = null
        private set

    /**
     * name is the only property here with a public setter, so callers can change it after parsing.
     */
    @SerializedName(value = "name")
    var name: String? = null

    @SerializedName(value = "brandName")
    var brandName: String? = null
        private set

    @SerializedName(value = "categoryName")
    var categoryName: String? = null
        private set

    @SerializedName(value = "price_gross")
    private var price_gross: Double = 0.0

    @SerializedName(value = "price_unit")
    private var price_unit: String? = null

    @SerializedName(value = "price_box")
    private var price_box: String? = null

    @SerializedName(value = "box_label")
    private var box_label: String? = null

    @SerializedName(value = "unit_label")
    private var unit_label: String? = null

    /**
     * unit_box is numeric, unlike the string unit and box prices, and is copied to the child
     * unchanged.
     */
    @SerializedName(value = "unit_box")
    private var unit_box: Double = 0.0

    @SerializedName(value = "description")
    private var description: String? = null

    @SerializedName(value = "barcode")
    private var barcode: String? = null

    @SerializedName(value = "related_info")
    private var relatedInfo: RelatedInfo? = null

    @SerializedName(value = "insertType")
    private val insertType: List<String> = ArrayList()

    @SerializedName(value = "thumbnail")
    var thumbnail: List<String> = ArrayList()
        private set

    @SerializedName(value = "pack_type_descriptions")
    private var pack_type_descriptions: String? = null

    @SerializedName(value = "pack_size_description")
    private var pack_size_description: String? = null

    @SerializedName(value = "prev_qty_unit")
    var prev_qty_unit: String? = null
        private set

    @SerializedName(value = "prev_qty_box")
    var prev_qty_box: String? = null
        private set

    @SerializedName(value = "isDuration")
    var isDuration: String? = null
        private set

    @SerializedName(value = "start_date")
    var startDate: String? = null
        private set

    @SerializedName(value = "end_date")
    var endDate: String? = null
        private set

    @SerializedName(value = "dynamic_content")
    private var dynamicContent: String? = null

    @SerializedName(value = "dynamic_list")
    val dynamicList: List<DynamicMessageItem> = ArrayList()

    @SerializedName(value = "has_dynamic_msg")
    var hasDynamicMessage: String? = null
        private set

    @SerializedName(value = "dynamic_store_list")
    val dynamicStoreList: List<DynamicStoreListItem> = ArrayList()


    fun convertToSubCategoryChild(): SubCategoryChild {
        val model = SubCategoryChild()
        model.brandid = brandId
        model.categoryid = categoryId
        model.code = code
        // The cast needs thumbnail to be a non-null ArrayList; both the default and the lists Gson
        // builds for a List field are ArrayLists.
        model.thumbnail = thumbnail as ArrayList<String>
        model.description = description
        model.id = id
        model.price_unit = price_unit
        model.name = name
        // One gross price feeds three targets: 12.5 becomes "12.5" for init_price and price_gross
        // and stays 12.5 in initPriceDouble; a missing price gives "0.0" and 0.0.
        model.init_price = price_gross.toString()
        model.price_gross = price_gross.toString()
        model.initPriceDouble = price_gross
        model.price_box = price_box
        // The box price arrives as a string, so its double form comes from
        // AppUtils.convertStringToDouble while price_box keeps the raw text.
        model.boxPriceDouble = AppUtils.convertStringToDouble(price_box)
        model.box_label = box_label
        model.unit_label = unit_label
        model.unit_box = unit_box
        model.pack_type_descriptions = pack_type_descriptions
        model.pack_size_description = pack_size_description
        model.prev_qty_unit = prev_qty_unit
        model.prev_qty_box = prev_qty_box
        model.relatedInfo = relatedInfo
        model.barcode = barcode
        model.isDuration = isDuration
        model.startDate = startDate
        model.endDate = endDate
        model.insertType = insertType
        model.dynamicContent = dynamicContent
        model.dynamicList = dynamicList
        model.dynamicStoreList = dynamicStoreList
        // These three fields are declared after this method; Kotlin resolves members regardless of
        // order, and Gson fills them like the others.
        model.prevYesNoPrice = prevYesNoPrice
        model.prevYesNoSKU = prevYesNoSKU
        model.prevInfoFlexible = prevInfoFlexible

        return model
    }


    @SerializedName(value = "prev_yes_no_price")
    private var prevYesNoPrice: String? = null

    @SerializedName(value = "prev_yes_no_sku")
    private var prevYesNoSKU: String? = null

    @SerializedName(value = "prev_info_flexible")
    private var prevInfoFlexible: List<PreviousModel>? = null

    companion object
}
