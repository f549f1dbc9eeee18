/*
 * Fills nine view fields of a CameraTestActivity from an inflated view hierarchy and later clears
 * them. The constructor looks up each view by id and casts it to the field's type, and unbind
 * drops the activity reference before resetting every field to null. A binding may be unbound only
 * once.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;
import com.owner.torraro.R;

public class CameraTestActivity_ViewBinding implements Unbinder {
  private CameraTestActivity target;

  /**
   * Each lookup throws if the id is absent or the view has another type, and the error message
   * names the field that failed.
   */
  public CameraTestActivity_ViewBinding(CameraTestActivity target, View source) {
    this.target = target;

    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", CameraView.class);
    target.ll_review = Utils.findRequiredViewAsType(source, R.id.ll_review, "field 'll_review'", LinearLayout.class);
    target.iv_show_confirm = Utils.findRequiredViewAsType(source, R.id.iv_show_confirm, "field 'iv_show_confirm'", AppCompatImageView.class);
    target.tv_retake = Utils.findRequiredViewAsType(source, R.id.tv_retake, "field 'tv_retake'", TextView.class);
    target.tv_use_photo = Utils.findRequiredViewAsType(source, R.id.tv_use_photo, "field 'tv_use_photo'", TextView.class);
    target.tv_retake_more = Utils.findRequiredViewAsType(source, R.id.tv_retake_more, "field 'tv_retake_more'", TextView.class);
    target.take_picture = Utils.findRequiredViewAsType(source, R.id.take_picture, "field 'take_picture'", AppCompatImageView.class);
    target.turn = Utils.findRequiredViewAsType(source, R.id.turn, "field 'turn'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list_images, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraTestActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first so this binding no longer keeps the activity in memory, even while its fields
    // are being reset.
    this.target = null;

    target.mCameraView = null;
    target.ll_review = null;
    target.iv_show_confirm = null;
    target.tv_retake = null;
    target.tv_use_photo = null;
    target.tv_retake_more = null;
    target.take_picture = null;
    target.turn = null;
    target.recyclerView = null;
  }
}
