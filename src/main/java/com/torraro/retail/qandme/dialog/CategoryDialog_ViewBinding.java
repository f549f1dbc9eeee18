/*
 * Wires a CategoryDialog's close view to its closeClick method with ButterKnife: the constructor
 * finds flClose in the given layout and attaches a debouncing click listener, and unbind removes
 * the listener and drops both references.
 */
package com.torraro.retail.qandme.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class CategoryDialog_ViewBinding implements Unbinder {
  private CategoryDialog target;

  private View flClose;

  public CategoryDialog_ViewBinding(final CategoryDialog target, View source) {
    this.target = target;

    View view;
    // Fails at once if the layout has no flClose view; the text names the bound method for that
    // error.
    view = Utils.findRequiredView(source, R.id.flClose, "method 'closeClick'");
    flClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClick();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind should run only once, because a second call would dereference the flClose field it
    // nulls.
    this.target = null;

    flClose.setOnClickListener(null);
    flClose = null;
  }
}
