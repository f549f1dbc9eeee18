/*
 * Abstract question fragment that also receives item change callbacks through
 * SellThroughItemChangeListener; its initDataQuestion throws AbstractMethodError unless a subclass
 * overrides it.
 */
package com.torraro.retail.fragment.question.sellThroughQuestion;

import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.interfaces.SellThroughItemChangeListener;

public abstract class SellThroughCheckoutQuestionFragment extends BaseQuestionFragment implements SellThroughItemChangeListener {

    @Override
    protected void initDataQuestion() {
        throw new AbstractMethodError();
    }
}
