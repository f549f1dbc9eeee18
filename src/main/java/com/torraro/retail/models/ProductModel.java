package com.torraro.retail.models;

import java.io.Serializable;

/**
 * A product of an answer's product list.
 */
public class ProductModel implements Serializable {
    public String productid;
    public String productname;
    public String product_code;
}
