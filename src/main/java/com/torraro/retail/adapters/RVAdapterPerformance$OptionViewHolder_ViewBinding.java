/*
 * Connects an OptionViewHolder to its row by looking up five views in source (two TextViews, a
 * LinearLayout, a SearchView and an ImageView) and writing each into the holder's same-named
 * field. unbind() drops its holder reference and then nulls all five fields, so a repeat call
 * throws IllegalStateException.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterPerformance$OptionViewHolder_ViewBinding implements Unbinder {
  private RVAdapterPerformance.OptionViewHolder target;

  public RVAdapterPerformance$OptionViewHolder_ViewBinding(RVAdapterPerformance.OptionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view is of another class; the quoted field
    // name only words that failure message.
    target.tv_activity = Utils.findRequiredViewAsType(source, R.id.tv_activity, "field 'tv_activity'", TextView.class);
    target.ll_catergories = Utils.findRequiredViewAsType(source, R.id.ll_catergories, "field 'll_catergories'", LinearLayout.class);
    target.sv_search_box = Utils.findRequiredViewAsType(source, R.id.sv_search_box, "field 'sv_search_box'", SearchView.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.tv_achievement = Utils.findRequiredViewAsType(source, R.id.tv_achievement, "field 'tv_achievement'", TextView.class);
  }

  @Override
  public void unbind() {
    RVAdapterPerformance.OptionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_activity = null;
    target.ll_catergories = null;
    target.sv_search_box = null;
    target.iv_search = null;
    target.tv_achievement = null;
  }
}
