/*
 * A selectable name and id pair with a chosen flag; toString yields the name.
 */
package com.torraro.retail.models;

import java.io.Serializable;

public class RetailName implements Serializable {
    public String name;
    public String id;
    public boolean isChosen;

    @Override
    public String toString() {
        return this.name;
    }
}
