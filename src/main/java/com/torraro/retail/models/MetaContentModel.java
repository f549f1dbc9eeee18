/*
 * Serializable id, name and text triple, filled through its public fields.
 */
package com.torraro.retail.models;

import java.io.Serializable;

public class MetaContentModel implements Serializable {
    public MetaContentModel() {
    }
    public String id,name,text;
}
