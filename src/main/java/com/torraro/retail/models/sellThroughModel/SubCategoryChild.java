/*
 * Represents one product under a subcategory, filled from JSON by Gson and also holding on-screen
 * state such as quantity, totals and the chosen flag. convertToAnswerModel copies its product,
 * mapping, duration, dynamic-message and previous-answer data into a new AnswerModel and picks a
 * display text by fallback. areItemsTheSame lets list diffing decide whether two entries are the
 * same row, and getBrandid reconciles the two brand fields.
 */
package com.torraro.retail.models.sellThroughModel;

import android.text.TextUtils;

import com.torraro.retail.base.recycle.ItemChangeAble;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.YesNo.PreviousModel;
import com.torraro.retail.models.dynamicmessage.DynamicMessageItem;
import com.torraro.retail.models.dynamicmessage.DynamicStoreListItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SubCategoryChild implements Serializable, ItemChangeAble {
    public String id;
    /**
     * Brand id read from the camel-case brandId key; getBrandid falls back to it when brandid is
     * empty.
     */
    public String brandId = "";
    public String categoryid;
    public String name;
    public String description;
    public String categoryId;
    public String code;
    public String pack_size_description;
    public String pack_type_descriptions;
    public int itemViewType;
    public double amount;
    public String content;
    @SerializedName("insertType")
    public List<String> insertType;

    @SerializedName("mapping_flg")
    public String mappingFlg;
    @SerializedName("mapping_type")
    public String mappingType;

    @SerializedName("dynamic_content")
    public String dynamicContent;

    /**
     * Starts as an empty list so it is non-null when the key is absent from the JSON.
     */
    @SerializedName("dynamic_list")
    public List<DynamicMessageItem> dynamicList = new ArrayList<>();

    @SerializedName("prev_info_flexible")
    public List<PreviousModel> prevInfoFlexible;

    @SerializedName("prev_yes_no_price")
    public String prevYesNoPrice;

    @SerializedName("prev_yes_no_sku")
    public String prevYesNoSKU;

    @SerializedName("dynamic_store_list")
    public List<DynamicStoreListItem> dynamicStoreList = new ArrayList<>();

    @SerializedName("isDuration")
    public String isDuration;

    @SerializedName("start_date")
    public String startDate;

    @SerializedName("end_date")
    public String endDate;

    @SerializedName("related_info")
    public RelatedInfo relatedInfo;

    @SerializedName("barcode")
    public String barcode;

    public double quantity;
    public double totalAmount;
    public boolean isChosen;
    public String unit_label;
    public String box_label;
    public double unit_box;
    public double unit_pkg;
    public double unit;
    public double days;
    public double priceCustom;
    public String init_price;
    public String discounted_price;
    /**
     * Transient, so neither Java serialization nor Gson's default settings carry these parsed
     * prices; they come back as 0.0 after deserialization.
     */
    public transient double initPriceDouble;
    public transient double boxPriceDouble;
    public String productid;
    public String product_code;
    public String product_barcode;
    public String imagecontent;
    public String batch_number;
    public String price_gross;
    public String price_before_tax;
    public String price_unit;
    public String price_box;
    public String tax_amount;
    public String pack_number;
    public String allow_edit_quantity = "0";
    public String prev_qty_unit;
    public String prev_qty_box;
    public List<String> thumbnail;
    public ArrayList<String> commonImages;

    /**
     * Read from the lowercase brandid key, separate from brandId; any non-empty value here takes
     * priority in getBrandid.
     */
    private String brandid = "";
    public boolean isChanged;

    /**
     * Returns brandid unless it is null or empty, otherwise brandId; for example brandid "" and
     * brandId "B7" gives "B7".
     */
    public String getBrandid() {
        return TextUtils.isEmpty(brandid) ? brandId : brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    /**
     * Builds a fresh AnswerModel; the list fields are assigned by reference, so later changes to
     * those lists show in both objects.
     */
    public AnswerModel convertToAnswerModel() {
        AnswerModel answerModel = new AnswerModel();
        answerModel.price_gross = price_gross;
        answerModel.price_unit = price_unit;
        answerModel.answerId = id;
        answerModel.code = code;
        // Display text falls back from name to code to description, skipping blank values; for
        // example name "  " and code "A12" yields "A12". description itself may be null.
        if (name != null && name.trim().length() > 0) {
            answerModel.content = name;
        } else if (code != null && code.trim().length() > 0) {
            answerModel.content = code;
        } else {
            answerModel.content = description;
        }
        // The answer name is the product id, not the product name.
        answerModel.name = id;
        answerModel.answer_include_other = "0";
        answerModel.contentType = "v";
        answerModel.endSurvey = "0";
        answerModel.others = "0";
        // Only a non-blank first thumbnail becomes the image; otherwise imageContent keeps
        // AnswerModel's own value.
        if (thumbnail != null && thumbnail.size() > 0 && thumbnail.get(0).trim().length() > 0) {
            answerModel.imageContent = thumbnail.get(0);
        }
        answerModel.description = description;
        answerModel.pack_size_description = pack_size_description;
        answerModel.pack_type_descriptions = pack_type_descriptions;
        answerModel.barcode = barcode;
        answerModel.mappingFlg = mappingFlg;
        answerModel.mappingType = mappingType;

        answerModel.isDuration = isDuration;
        answerModel.startDate = startDate;
        answerModel.endDate = endDate;

        answerModel.insertType = insertType;
        answerModel.dynamicContent = dynamicContent;
        answerModel.dynamicList = dynamicList;
        answerModel.dynamicStoreList = dynamicStoreList;

        answerModel.prevYesNoPrice = prevYesNoPrice;
        answerModel.prevYesNoSKU = prevYesNoSKU;
        answerModel.prevInfoFlexible = prevInfoFlexible;
        return answerModel;
    }

    /**
     * Rows count as the same when id, name, code and the private brandid all match. id and brandid
     * are compared with equals, so both must be non-null on this item, and getBrandid's fallback
     * to brandId plays no part here.
     */
    @Override
    public boolean areItemsTheSame(@NotNull Object newItem) {
        if (newItem instanceof SubCategoryChild) {
            final SubCategoryChild newChild = (SubCategoryChild) newItem;
            return id.equals(newChild.id) && TextUtils.equals(name, newChild.name) && TextUtils.equals(code, newChild.code)
                    && brandid.equals(newChild.brandid);
        } else {
            return false;
        }
    }

    /**
     * The interface's default type (100); Java classes must state it.
     */
    @Override
    public int getType() {
        // Delegates to the interface's DefaultImpls helper, which is how Java code reaches a
        // Kotlin interface's default method body.
        return ItemChangeAble.DefaultImpls.getType(this);
    }
}
