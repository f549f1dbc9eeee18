/*
 * Carries one sale-out answer for a product within a brand. Gson maps the annotated keys.
 * Unannotated fields use their own names as keys. Most strings start as "" so unset values are not
 * null. answerid, hanswerid, content fields, price and previous quantities have no initializer and
 * stay null when absent.
 */
package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerSaleOut implements Serializable {
    @SerializedName("id")
    public String id = "";

    @SerializedName("brandid")
    public String brandid = "";

    @SerializedName("brandname")
    public String brandname = "";

    @SerializedName("productid")
    public String productid = "";

    @SerializedName("productname")
    public String productname = "";

    @SerializedName("numproduct")
    public String numproduct = "";

    /**
     * Primitive doubles default to 0.0, so a missing days or number key reads as zero rather than
     * null.
     */
    @SerializedName("days")
    public double days;

    @SerializedName("number")
    public double number;

    /**
     * Box and unit quantities are kept as strings, separate from the numeric number field.
     */
    public String number_box = "";
    public String number_unit = "";

    public String answerid;
    public String hanswerid;
    public String product_code = "";

    public String panelistanswerid = "";

    public String content;

    public String content2;
    public String content3;
    public String price_custom;

    public String prev_qty_box;
    public String prev_qty_unit;


    public List<String> images;

    /**
     * Starts empty, so the product choices can be iterated even before any are added.
     */
    public List<SpinnerProductModel> listProducts = new ArrayList<>();

}
