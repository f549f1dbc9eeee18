package com.torraro.retail.models.sellThroughModel;

import java.io.Serializable;

/**
 * A sub-category (brand) of a sell-through category.
 */
public class SubCategory implements Serializable {
    public String id;
    public String name;
    public String categoryId;
}
