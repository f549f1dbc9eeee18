/*
 * Binding for SellThroughProductDetailFragment that runs the base binding and then requires a
 * TextView with id tv_product_name in the source view; a missing id fails with the quoted field
 * name.
 */
package com.torraro.retail.fragment.question.sellThroughQuestion;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;
import com.owner.torraro.R;

public class SellThroughProductDetailFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {

  public SellThroughProductDetailFragment_ViewBinding(final SellThroughProductDetailFragment target, View source) {
    super(target, source);

    TextView productName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tv_product_name'", TextView.class);
    throw null;
  }
}
