/*
 * Callback that delivers an updated list of point header items.
 */
package com.torraro.retail.qandmev2.interfaces;

import com.torraro.retail.qandmev2.models.PointHeaderItem;

import java.util.List;

public interface PointHeaderUpdateInterface {
    void onUpdate(List<PointHeaderItem> voucherPoints);
}
