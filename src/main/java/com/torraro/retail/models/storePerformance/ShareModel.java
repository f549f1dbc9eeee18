/*
 * Bundles three ShareItemModel entries, under gt, mt and manager, with one graph setting.
 */
package com.torraro.retail.models.storePerformance;

import java.io.Serializable;

public class ShareModel implements Serializable {
    public ShareItemModel gt;
    public ShareItemModel mt;
    public ShareItemModel manager;
    public ShareGraphModel graph;
}
