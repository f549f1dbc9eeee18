package com.torraro.retail.models;

import java.io.Serializable;

/**
 * A brand offered in the store-activation question's brand spinner. isChecked marks the brand
 * chosen in the list.
 */
public class SpinnerBrandModel implements Serializable {
    public String brandid;
    public String brandname;
    public boolean isChecked;

    @Override
    public String toString() {
        return brandname;
    }
}
