/*
 * Binds sixteen views of an ImageBaseHolder: text views, edit texts, image views, a
 * CustomToggleView3State and several layout containers. Each lookup is required and cast to the
 * field's declared type, so the item layout must hold every id with a compatible view, or the
 * constructor throws at the first one that fails. unbind first drops the binding's own reference
 * to the holder, then nulls the same sixteen fields, so the holder keeps none of these views after
 * unbind.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.view.CustomToggleView3State;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterYesNoQuestion.ImageBaseHolder.
 */
public class RVAdapterYesNoQuestion$ImageBaseHolder_ViewBinding implements Unbinder {
  private RVAdapterYesNoQuestion.ImageBaseHolder target;

  @UiThread
  public RVAdapterYesNoQuestion$ImageBaseHolder_ViewBinding(final RVAdapterYesNoQuestion.ImageBaseHolder target, View source) {
    this.target = target;

    target.imgFinished = Utils.findRequiredViewAsType(source, R.id.imgFinished, "field 'imgFinished'", ImageView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.tv_product_code = Utils.findRequiredViewAsType(source, R.id.tv_product_code, "field 'tv_product_code'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.ll_option = Utils.findRequiredViewAsType(source, R.id.ll_option, "field 'll_option'", LinearLayout.class);
    // et_free_text is looked up as the app's CustomEditText, while et_price and et_number need
    // only a plain EditText. A layout with a plain EditText for this id fails the cast.
    target.et_free_text = Utils.findRequiredViewAsType(source, R.id.et_free_text, "field 'et_free_text'", CustomEditText.class);
    target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", EditText.class);
    target.et_number = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'et_number'", EditText.class);
    target.flDynamicMessage = Utils.findRequiredViewAsType(source, R.id.flDynamicMessage, "field 'flDynamicMessage'", FrameLayout.class);
    // The view for ctv_yes_no in the layout must be a CustomToggleView3State or a subclass of it.
    target.ctv_yes_no = Utils.findRequiredViewAsType(source, R.id.ctv_yes_no, "field 'ctv_yes_no'", CustomToggleView3State.class);
    target.flCopy = Utils.findRequiredViewAsType(source, R.id.flCopy, "field 'flCopy'", FrameLayout.class);
    target.tvPrevNumber = Utils.findRequiredViewAsType(source, R.id.tvPrevNumber, "field 'tvPrevNumber'", TextView.class);
    target.tvPrevPrice = Utils.findRequiredViewAsType(source, R.id.tvPrevPrice, "field 'tvPrevPrice'", TextView.class);
    target.constImage = Utils.findRequiredViewAsType(source, R.id.constImage, "field 'constImage'", ConstraintLayout.class);
    // marginView is typed as a plain View, so the cast cannot fail here; only a missing id throws.
    target.marginView = Utils.findRequiredViewAsType(source, R.id.marginView, "field 'marginView'", View.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterYesNoQuestion.ImageBaseHolder target = this.target;
    // Copying target to a local before nulling the field lets the method still clear the holder's
    // views after the binding has let go of it. A repeat call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFinished = null;
    target.tv_category = null;
    target.tv_product_code = null;
    target.tv_price = null;
    target.iv_delete = null;
    target.ll_option = null;
    target.et_free_text = null;
    target.et_price = null;
    target.et_number = null;
    target.flDynamicMessage = null;
    target.ctv_yes_no = null;
    target.flCopy = null;
    target.tvPrevNumber = null;
    target.tvPrevPrice = null;
    target.constImage = null;
    target.marginView = null;
  }
}
