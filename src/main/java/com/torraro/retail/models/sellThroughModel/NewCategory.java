package com.torraro.retail.models.sellThroughModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A catalogue category of a sell-through question with its sub-categories (brands).
 */
public class NewCategory implements Serializable {
    public String id;
    public String name;
    public ArrayList<SubCategory> children;
}
