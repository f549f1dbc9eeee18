/*
 * Behaves like RVAdapterYesNoQuestion except for the row layout id it returns from layoutId.
 */
package com.torraro.retail.adapters;

import android.content.Context;

import com.owner.torraro.R;

public class RVAdapterYesNoConfirm extends RVAdapterYesNoQuestion {
    public RVAdapterYesNoConfirm(Context activity) {
        super(activity);
    }


    @Override
    protected int layoutId() {
        return R.layout.card_view_yes_no_sku_price_question_text_delete;
    }
}
