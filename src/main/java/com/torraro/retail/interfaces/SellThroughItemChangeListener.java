/*
 * Callback that receives the SubCategoryChild whose value changed.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.sellThroughModel.SubCategoryChild;

public interface SellThroughItemChangeListener {
    void onItemChange(SubCategoryChild data);
}
