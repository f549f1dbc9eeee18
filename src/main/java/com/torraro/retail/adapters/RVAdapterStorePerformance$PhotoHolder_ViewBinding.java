/*
 * Fills the twelve view fields of a photo row holder from views under the row's root and nulls
 * them all in unbind. The fields are an image list; a button layout, icon, image, label and
 * RelativeLayout container for the store photo; the same five kinds of view for the owner photo;
 * and one more layout, ll_store_owner_image. After unbind the holder keeps no reference to the
 * row's views, and a second unbind call throws.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.torraro.retail.view.SquareImageView;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterStorePerformance.PhotoHolder.
 */
public class RVAdapterStorePerformance$PhotoHolder_ViewBinding implements Unbinder {
  private RVAdapterStorePerformance.PhotoHolder target;

  @UiThread
  public RVAdapterStorePerformance$PhotoHolder_ViewBinding(final RVAdapterStorePerformance.PhotoHolder target, View source) {
    this.target = target;

    // Any lookup throws IllegalStateException naming the quoted field if the id is missing from
    // source or its view has another class, so the row layout must hold all twelve ids.
    target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RecyclerView.class);
    target.ll_store_image_button = Utils.findRequiredViewAsType(source, R.id.ll_store_image_button, "field 'll_store_image_button'", LinearLayout.class);
    target.ll_owner_image_button = Utils.findRequiredViewAsType(source, R.id.ll_owner_image_button, "field 'll_owner_image_button'", LinearLayout.class);
    // Icon and image are separate SquareImageView fields bound to different ids, so the layout
    // must carry both.
    target.iv_store_image_icon = Utils.findRequiredViewAsType(source, R.id.iv_store_image_icon, "field 'iv_store_image_icon'", SquareImageView.class);
    target.iv_store_image = Utils.findRequiredViewAsType(source, R.id.iv_store_image, "field 'iv_store_image'", SquareImageView.class);
    target.tv_store_image = Utils.findRequiredViewAsType(source, R.id.tv_store_image, "field 'tv_store_image'", TextView.class);
    target.iv_store_owner_image_icon = Utils.findRequiredViewAsType(source, R.id.iv_store_owner_image_icon, "field 'iv_store_owner_image_icon'", SquareImageView.class);
    target.iv_store_owner_image = Utils.findRequiredViewAsType(source, R.id.iv_store_owner_image, "field 'iv_store_owner_image'", SquareImageView.class);
    target.tv_owner_image = Utils.findRequiredViewAsType(source, R.id.tv_owner_image, "field 'tv_owner_image'", TextView.class);
    target.rl_store_photo = Utils.findRequiredViewAsType(source, R.id.rl_store_photo, "field 'rl_store_photo'", RelativeLayout.class);
    target.rl_owner_photo = Utils.findRequiredViewAsType(source, R.id.rl_owner_photo, "field 'rl_owner_photo'", RelativeLayout.class);
    target.ll_store_owner_image = Utils.findRequiredViewAsType(source, R.id.ll_store_owner_image, "field 'll_store_owner_image'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStorePerformance.PhotoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above instead of nulling the
    // fields again.
    this.target = null;

    target.rv_images = null;
    target.ll_store_image_button = null;
    target.ll_owner_image_button = null;
    target.iv_store_image_icon = null;
    target.iv_store_image = null;
    target.tv_store_image = null;
    target.iv_store_owner_image_icon = null;
    target.iv_store_owner_image = null;
    target.tv_owner_image = null;
    target.rl_store_photo = null;
    target.rl_owner_photo = null;
    target.ll_store_owner_image = null;
  }
}
