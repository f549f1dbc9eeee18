/*
 * Holds two strings for a graph: its sales type and its type.
 */
package com.torraro.retail.models.storePerformance;

import java.io.Serializable;

public class ShareGraphModel implements Serializable {
    public String sales_type;
    public String type;
}
