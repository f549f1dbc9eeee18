package com.torraro.retail.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups the products under one brand, with brand id and name, as read from JSON. products starts
 * empty, so an absent key still gives an iterable list.
 */
public class AnswerProductModel implements Serializable {
    @SerializedName("products")
    public ArrayList<ProductModel> products=new ArrayList<>();

    @SerializedName("brandname")
    public String brandname;

    @SerializedName("brandid")
    public String brandid;
}
