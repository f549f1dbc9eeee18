package com.torraro.retail.models.parser;

import java.io.Serializable;
import java.util.List;

/**
 * A display or contradiction condition. A group holds child conditions in rules (to any depth);
 * valueArr holds the compared values, filled by ApiHelper from "value" (a number or an array).
 */
public class ShowCondition implements Serializable {
    public List<ShowCondition> rules;
    public List<Integer> valueArr;
}
