/*
 * One collection line: an amount, its type and its answer type, all kept as strings.
 */
package com.torraro.retail.models.summary;

import java.io.Serializable;

public class CollectionSummary implements Serializable {
    public String amt;
    public String type;
    public String answertype;
}
