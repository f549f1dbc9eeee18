/*
 * Groups collection summaries for total, gap, cash and voucher; the last two map from the
 * capitalised JSON keys Cash and Voucher.
 */
package com.torraro.retail.models.summary;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Collection implements Serializable {
    public CollectionSummary total;
    public CollectionSummary gap;
    @SerializedName("Cash")
    public CollectionSummary cash;
    @SerializedName("Voucher")
    public CollectionSummary voucher;

}
