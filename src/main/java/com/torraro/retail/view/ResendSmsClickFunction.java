package com.torraro.retail.view;

import com.torraro.retail.interfaces.IResendVerifySMS;

import kotlin.jvm.functions.Function1;

public final class ResendSmsClickFunction implements Function1 {
    public ResendSmsClickFunction(IResendVerifySMS sms) {
        super();
        this.sms = sms;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument is cast to String, so any other type throws. The method always returns
        // null.
        FreeTextQuestionView._lambda$setResendClick$6(this.sms, (String) p1);
        return null;
    }

    public final IResendVerifySMS sms;
}
