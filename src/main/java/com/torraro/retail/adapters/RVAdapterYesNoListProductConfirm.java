/*
 * Combines the product-list yes/no adapter with confirm mode, which is switched on at
 * construction, and uses the same row layout as RVAdapterYesNoConfirm.
 */
package com.torraro.retail.adapters;

import android.content.Context;

import com.owner.torraro.R;

public class RVAdapterYesNoListProductConfirm extends RVAdapterYesNoListProductQuestion{
    public RVAdapterYesNoListProductConfirm(Context activity) {
        super(activity);
        setConfirm(true);
    }
    @Override
    protected int layoutId() {
        return R.layout.card_view_yes_no_sku_price_question_text_delete;
    }

}
