/*
 * Groups string values for area, category, group and manager, plus three string flags for
 * incentive, ranking and timeline.
 */
package com.torraro.retail.models.storePerformance;

import java.io.Serializable;

public class ShareItemModel implements Serializable {
    public String area;
    public String category;
    public String enable_incentive;
    public String enable_ranking;
    public String enable_timeline;
    public String group;
    public String manager;
}
