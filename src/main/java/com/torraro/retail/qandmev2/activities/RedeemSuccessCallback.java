/*
 * Wraps a redeem result as a Kotlin one-argument function. When invoked, it casts the argument to
 * String and passes it to the stored activity's openVoucherLink, returning null.
 */
package com.torraro.retail.qandmev2.activities;

import kotlin.jvm.functions.Function1;

public final class RedeemSuccessCallback implements Function1 {

    public final BaseActivity activity;

    public RedeemSuccessCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object it) {
        this.activity.openVoucherLink((String) it);
        return null;
    }
}
