/*
 * Looks up the product detail views of SellProductDetailFragment in the inflated source view,
 * after the base binding has run, and assigns them to the fragment's fields. It also routes clicks
 * on the decrease, increase and choose views to the matching fragment methods through debouncing
 * listeners, and keeps each of those views in a field. Utils.findRequiredView fails when an id is
 * absent from the layout, and its message quotes the field or method name given here.
 */
package com.torraro.retail.fragment.question.sellThroughQuestion;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;
import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

public class SellProductDetailFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
  /**
   * Kept after construction; inside the constructor the final parameter of the same name is what
   * the listeners capture.
   */
  private SellProductDetailFragment target;

  /**
   * These three views carry the click listeners set below and stay referenced by this binding.
   */
  private View tvDecreaseView;
  private View tvIncreaseView;
  private View tvChooseView;

  public SellProductDetailFragment_ViewBinding(final SellProductDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tv_product_name = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tv_product_name'", TextView.class);
    target.vp_images = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'vp_images'", ViewPager.class);
    target.cp_indicator = Utils.findRequiredViewAsType(source, R.id.cp_indicator, "field 'cp_indicator'", CirclePageIndicator.class);
    target.tv_product_code = Utils.findRequiredViewAsType(source, R.id.tv_product_code, "field 'tv_product_code'", TextView.class);
    // Unlike the other fields, tv_description binds to the id tv_description_detail, so renaming
    // either side means editing this lookup.
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description_detail, "field 'tv_description'", TextView.class);
    target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", EditText.class);
    target.tv_init_price = Utils.findRequiredViewAsType(source, R.id.tv_init_price, "field 'tv_init_price'", TextView.class);
    target.tv_currency_unit_init = Utils.findRequiredViewAsType(source, R.id.tv_currency_unit_init, "field 'tv_currency_unit_init'", TextView.class);
    target.et_num_of_product = Utils.findRequiredViewAsType(source, R.id.et_num_of_product, "field 'et_num_of_product'", EditText.class);
    target.rl_view_pager = Utils.findRequiredViewAsType(source, R.id.rl_view_pager, "field 'rl_view_pager'", RelativeLayout.class);
    target.tv_gift_parent = Utils.findRequiredViewAsType(source, R.id.tv_gift_parent, "field 'tv_gift_parent'", TextView.class);
    target.tv_currency_unit = Utils.findRequiredViewAsType(source, R.id.tv_currency_unit, "field 'tv_currency_unit'", TextView.class);
    // One local is reused for each clickable view; it is copied into its own field before the next
    // lookup replaces it.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_decrease, "method 'tvDecreaseClicked'");
    tvDecreaseView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the current one, so a fast double tap calls tvDecreaseClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvDecreaseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_increase, "method 'tvIncreaseClicked'");
    tvIncreaseView = view;
    // Debounced the same way, so one quick burst of taps on increase counts as a single
    // tvIncreaseClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvIncreaseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose, "method 'tvChooseClicked'");
    tvChooseView = view;
    // tvChooseClicked runs through the same debouncing, so repeated quick taps do not call it
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvChooseClicked();
      }
    });
  }
}
