/*
 * Models one row of graph or summary data, such as sales, quantities, targets, incentives and
 * users, mapped from JSON by Gson, and takes part in the ItemChangeAble contract. Its view type
 * comes straight from viewType, so whoever builds the list must set that field.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.base.recycle.ItemChangeAble;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GraphDataModel implements Serializable, ItemChangeAble {
    public int viewType;
    public String id;
    public String type_name;
    public String name;
    public String target;
    /**
     * A plain entry starts as a non-title row with an empty title rather than null.
     */
    public boolean isTitle = false;
    public String title = "";

    @Expose
    @SerializedName("incentive_target")
    public String incentiveTarget;

    public String sales;
    public String quantity;
    public String area_id;
    public String area_name;
    public String user_id;
    public String achieve;
    public String sale;
    public String act;
    public String category_id;
    public String category_name;
    public String task;
    public String qty;
    public String checkin;
    public String rejected_data;
    public String pending_data;
    public String type;
    public String avatar;
    public String user_type;
    public String user_name;
    public String miliseconds;
    public String seconds;
    public String user_avatar;
    public String object_name;
    public String prev_sale;
    public String prev_qty;
    public String incentive;
    public String achievement_status;
    public String date;
    public String unit_box;
    public String answer_unit;
    public String work_off;
    public String approved_data;
    public String incentive_data;
    @Expose
    @SerializedName("incentive_model_wise")
    public String incentiveModelWise;

    /**
     * The show flags and useKFor1000 are boxed Integers, so a key missing from the JSON leaves
     * them null rather than 0.
     */
    @Expose
    @SerializedName("show_brand")
    public Integer showBrand;

    @Expose
    @SerializedName("show_store")
    public Integer showStore;

    public float taskInt;

    public float checkinInt;
    public float quantityInt;
    public float salesInt;


    @Expose
    @SerializedName("show_area")
    public Integer showArea;

    @Expose
    @SerializedName("show_category")
    public Integer showCategory;

    public List<String> contentRecord;

    @Expose
    @SerializedName("show_product")
    public Integer showProduct;

    @Expose
    @SerializedName("use_k_for_1000")
    public Integer useKFor1000;

    /**
     * Compares id and name by calling equals on this row's values, so both must be set on this
     * side; nulls on the other row only make the result false.
     */
    @Override
    public boolean areItemsTheSame(@NotNull Object other) {
        return (other instanceof GraphDataModel)&& id.equals(((GraphDataModel) other).id) && name.equals(((GraphDataModel) other).name);
    }

    @Override
    public int getType() {
        return viewType;
    }
}
