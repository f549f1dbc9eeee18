package com.torraro.retail.models;

import java.io.Serializable;

/**
 * A brand row of the store activation brand drop-down; isChecked marks the chosen row.
 */
public class SpinnerBrandModel implements Serializable {
    public String brandid;
    public String brandname;
    public boolean isChecked;
}
