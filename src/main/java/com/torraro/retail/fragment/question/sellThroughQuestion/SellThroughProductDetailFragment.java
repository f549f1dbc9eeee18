/*
 * Abstract BaseQuestionFragment subclass whose initDataQuestion throws AbstractMethodError unless
 * a subclass overrides it.
 */
package com.torraro.retail.fragment.question.sellThroughQuestion;

import com.torraro.retail.fragment.question.base.BaseQuestionFragment;

public abstract class SellThroughProductDetailFragment extends BaseQuestionFragment {

	@Override
	protected void initDataQuestion() {
		throw new AbstractMethodError();
	}
}
