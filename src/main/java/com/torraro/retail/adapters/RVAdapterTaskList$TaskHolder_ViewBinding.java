/*
 * Attaches the seven views of a task card holder to the views in its layout and detaches them
 * again. The constructor requires each id in source and stores the view in the holder field.
 * unbind nulls the same fields and throws IllegalStateException on a second call, because it
 * clears target first.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RVAdapterTaskList$TaskHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskList.TaskHolder target;

  @UiThread
  public RVAdapterTaskList$TaskHolder_ViewBinding(RVAdapterTaskList.TaskHolder target, View source) {
    this.target = target;

    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    // The view with this id has to be a CircleImageView, or the type check throws.
    target.iv_checkin = Utils.findRequiredViewAsType(source, R.id.iv_checkin, "field 'iv_checkin'", CircleImageView.class);
    // Field names differ from their ids: title comes from tvFullName, description from tvDes,
    // ivIcon from imgAvatar and ivCategory from imgCategory.
    target.title = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'description'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'ivIcon'", ImageView.class);
    target.ivCategory = Utils.findRequiredViewAsType(source, R.id.imgCategory, "field 'ivCategory'", ImageView.class);
    target.flDescription = Utils.findRequiredViewAsType(source, R.id.fl_description, "field 'flDescription'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterTaskList.TaskHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.iv_checkin = null;
    target.title = null;
    target.description = null;
    target.ivIcon = null;
    target.ivCategory = null;
    target.flDescription = null;
  }
}
