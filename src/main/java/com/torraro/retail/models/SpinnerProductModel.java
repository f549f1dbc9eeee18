package com.torraro.retail.models;

import java.io.Serializable;

/**
 * A product row of the product drop-downs (sale-out and store activation questions); isChecked
 * marks the chosen row.
 */
public class SpinnerProductModel implements Serializable {
    public String productid;
    public String productName;
    public String productCode;
    public String product_code;
    public String productname;
    public String prev_qty_unit;
    public String prev_qty_box;
    public boolean isChecked;
    public String brandid;
    public String brandname;
    public String panelistanswerid;
}
