package com.torraro.retail.models.sellThroughModel;

import java.io.Serializable;
import java.util.List;

/**
 * A product category of a PO question (built from its raw categories), with its brands as
 * children.
 */
public class NewCategory implements Serializable {
    public String id;
    public String name;
    public List<SubCategory> children;
}
