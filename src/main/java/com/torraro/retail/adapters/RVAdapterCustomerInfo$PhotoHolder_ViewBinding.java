/*
 * Puts the photo row's ten views into its holder with ButterKnife: store and store-owner pictures
 * with their icons, captions and button texts, the owner picture's container and an image list.
 * unbind clears all of them once. The constructor needs the row's inflated view as source, and
 * every id must be present in it.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.torraro.retail.view.SquareImageView;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterCustomerInfo.PhotoHolder.
 */
public class RVAdapterCustomerInfo$PhotoHolder_ViewBinding implements Unbinder {
  private RVAdapterCustomerInfo.PhotoHolder target;

  @UiThread
  public RVAdapterCustomerInfo$PhotoHolder_ViewBinding(final RVAdapterCustomerInfo.PhotoHolder target, View source) {
    this.target = target;

    // The four picture views are SquareImageView, so a plain ImageView under any of these ids
    // fails the type check and throws IllegalStateException naming the field.
    target.iv_store_image = Utils.findRequiredViewAsType(source, R.id.iv_store_image, "field 'iv_store_image'", SquareImageView.class);
    target.iv_store_image_icon = Utils.findRequiredViewAsType(source, R.id.iv_store_image_icon, "field 'iv_store_image_icon'", SquareImageView.class);
    target.iv_store_owner_image = Utils.findRequiredViewAsType(source, R.id.iv_store_owner_image, "field 'iv_store_owner_image'", SquareImageView.class);
    target.iv_store_owner_image_icon = Utils.findRequiredViewAsType(source, R.id.iv_store_owner_image_icon, "field 'iv_store_owner_image_icon'", SquareImageView.class);
    // The owner picture's views are grouped under this LinearLayout, so the holder can handle that
    // group as one view.
    target.ll_store_owner_image = Utils.findRequiredViewAsType(source, R.id.ll_store_owner_image, "field 'll_store_owner_image'", LinearLayout.class);
    // A nested RecyclerView for further images; like the other lookups it throws if the id is
    // missing or has another type.
    target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    target.tv_owner_image = Utils.findRequiredViewAsType(source, R.id.tv_owner_image, "field 'tv_owner_image'", TextView.class);
    target.tv_owner_image_button = Utils.findRequiredViewAsType(source, R.id.tv_owner_image_button, "field 'tv_owner_image_button'", TextView.class);
    target.tv_store_image = Utils.findRequiredViewAsType(source, R.id.tv_store_image, "field 'tv_store_image'", TextView.class);
    target.tv_store_image_button = Utils.findRequiredViewAsType(source, R.id.tv_store_image_button, "field 'tv_store_image_button'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterCustomerInfo.PhotoHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten fields are cleared, so the holder keeps no views; any later use of one throws
    // NullPointerException.
    target.iv_store_image = null;
    target.iv_store_image_icon = null;
    target.iv_store_owner_image = null;
    target.iv_store_owner_image_icon = null;
    target.ll_store_owner_image = null;
    target.rv_images = null;
    target.tv_owner_image = null;
    target.tv_owner_image_button = null;
    target.tv_store_image = null;
    target.tv_store_image_button = null;
  }
}
