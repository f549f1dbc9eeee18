/*
 * Binding for SellThroughCheckoutQuestionFragment that runs the base binding first and then
 * requires a RecyclerView with id rv_product in the source view, failing with the quoted field
 * name when that id is missing.
 */
package com.torraro.retail.fragment.question.sellThroughQuestion;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;
import com.owner.torraro.R;

public class SellThroughCheckoutQuestionFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {

  public SellThroughCheckoutQuestionFragment_ViewBinding(final SellThroughCheckoutQuestionFragment target, View source) {
    super(target, source);

    RecyclerView productList = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rv_product'", RecyclerView.class);
    throw null;
  }
}
