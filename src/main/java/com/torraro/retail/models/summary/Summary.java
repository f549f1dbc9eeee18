/*
 * Pairs the collection breakdown with a list of per-item order summaries.
 */
package com.torraro.retail.models.summary;

import java.io.Serializable;
import java.util.ArrayList;

public class Summary implements Serializable {
    public Collection collection;
    public ArrayList<OrderSummary> order;
}
