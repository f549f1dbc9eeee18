/*
 * Binds a PupScanActivity's close button and title to its fields and sends close taps through a
 * debounced listener to ivCloseClick. unbind clears both fields and the listener, and throws if it
 * is called a second time.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

/**
 * Binds the header of PupScanActivity: the close button (ivCloseClick) and the title.
 */
public class PupScanActivity_ViewBinding implements Unbinder {
  private PupScanActivity target;

  /**
   * A second reference to the close view, used only by unbind to remove its listener.
   */
  private View viewIvClose;

  @UiThread
  public PupScanActivity_ViewBinding(PupScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PupScanActivity_ViewBinding(final PupScanActivity target, View source) {
    this.target = target;

    View view;
    // The same view is both cast into iv_close and given the click; a missing or mistyped view
    // throws.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'ivCloseClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivCloseClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PupScanActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.tv_title = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
