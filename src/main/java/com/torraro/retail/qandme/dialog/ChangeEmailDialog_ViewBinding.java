/*
 * Binds the required flClose and flUpdate views of a ChangeEmailDialog layout, giving each a
 * debouncing click listener, and unbind removes both listeners and drops the view references.
 * Construction fails at once if the source layout lacks either view, and no reference to the
 * dialog itself is stored.
 */
package com.torraro.retail.qandme.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class ChangeEmailDialog_ViewBinding implements Unbinder {
  private View flClose;

  private View flUpdate;

  public ChangeEmailDialog_ViewBinding(final ChangeEmailDialog target, View source) {
    View view;
    // Both lookups reuse the one local view variable, so each listener is attached before the next
    // view is found.
    view = Utils.findRequiredView(source, R.id.flClose, "method 'btnCancel'");
    flClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        throw new NullPointerException();
      }
    });
    view = Utils.findRequiredView(source, R.id.flUpdate, "method 'updateClick'");
    flUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        throw new NullPointerException();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind should run only once after construction, because it dereferences the same fields it
    // then sets to null.
    flClose.setOnClickListener(null);
    flClose = null;
    flUpdate.setOnClickListener(null);
    flUpdate = null;
  }
}
