/*
 * Fills ImageFreeTextAdapter.MyViewHolder's image, progress bar and delete frame from the given
 * row, so every row layout that adapter uses must contain those three ids. unbind clears the
 * fields once and throws if it is called again.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class ImageFreeTextAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ImageFreeTextAdapter.MyViewHolder target;

  public ImageFreeTextAdapter$MyViewHolder_ViewBinding(ImageFreeTextAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different class.
    target.imgFreeText = Utils.findRequiredViewAsType(source, R.id.imgFreeText, "field 'imgFreeText'", ImageView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    target.fl_delete = Utils.findRequiredViewAsType(source, R.id.fl_delete, "field 'fl_delete'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ImageFreeTextAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFreeText = null;
    target.pb_loading = null;
    target.fl_delete = null;
  }
}
