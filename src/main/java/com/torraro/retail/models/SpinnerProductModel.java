package com.torraro.retail.models;

import java.io.Serializable;

/**
 * A product offered in a brand's product spinner (sale-out and store-activation questions), with
 * the quantities of the previous period. isChecked marks the product chosen in the list.
 */
public class SpinnerProductModel implements Serializable {
    public String productid;
    public String productName;
    public String productCode;
    public String prev_qty_unit;
    public String prev_qty_box;
    public boolean isChecked;

    @Override
    public String toString() {
        return productName;
    }
}
