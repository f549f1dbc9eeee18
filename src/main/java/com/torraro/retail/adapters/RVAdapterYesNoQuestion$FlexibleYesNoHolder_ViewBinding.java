/*
 * Fills ten view fields of a FlexibleYesNoHolder from its item layout, and unbind nulls the same
 * ten. The constructor looks up each id under source and casts the view to the field's type, so
 * the holder may read these fields only between construction and unbind. unbind clears the target
 * reference before the fields, so a second call finds it null and throws rather than clearing
 * twice.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterYesNoQuestion.FlexibleYesNoHolder.
 */
public class RVAdapterYesNoQuestion$FlexibleYesNoHolder_ViewBinding implements Unbinder {
  private RVAdapterYesNoQuestion.FlexibleYesNoHolder target;

  @UiThread
  public RVAdapterYesNoQuestion$FlexibleYesNoHolder_ViewBinding(final RVAdapterYesNoQuestion.FlexibleYesNoHolder target, View source) {
    this.target = target;

    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    // The id rc_flexible_item and the field rcFlexibleItem are spelled differently. The quoted
    // text is used only in the error message when the lookup fails, so renaming the field does not
    // change which view is found.
    target.rcFlexibleItem = Utils.findRequiredViewAsType(source, R.id.rc_flexible_item, "field 'rcFlexibleItem'", RecyclerView.class);
    target.rcLongTextMatchParent = Utils.findRequiredViewAsType(source, R.id.rc_long_text_match_parent, "field 'rcLongTextMatchParent'", RecyclerView.class);
    target.imgFinished = Utils.findRequiredViewAsType(source, R.id.imgFinished, "field 'imgFinished'", ImageView.class);
    target.tv_product_code = Utils.findRequiredViewAsType(source, R.id.tv_product_code, "field 'tv_product_code'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.flCopy = Utils.findRequiredViewAsType(source, R.id.flCopy, "field 'flCopy'", FrameLayout.class);
    target.constImage = Utils.findRequiredViewAsType(source, R.id.constImage, "field 'constImage'", ConstraintLayout.class);
    // marginView is looked up as a plain View, so any view type with this id passes the cast; only
    // a missing id throws.
    target.marginView = Utils.findRequiredViewAsType(source, R.id.marginView, "field 'marginView'", View.class);
    target.flDynamicMessage = Utils.findRequiredViewAsType(source, R.id.flDynamicMessage, "field 'flDynamicMessage'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterYesNoQuestion.FlexibleYesNoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_category = null;
    target.rcFlexibleItem = null;
    target.rcLongTextMatchParent = null;
    target.imgFinished = null;
    target.tv_product_code = null;
    target.tv_price = null;
    target.flCopy = null;
    target.constImage = null;
    target.marginView = null;
    target.flDynamicMessage = null;
  }
}
