/*
 * Binds SyncDialogFragment's eleven view fields to its inflated layout and attaches two listeners:
 * a debounced click on the update row and an item-selected listener on the location spinner. Both
 * listener views are also kept here so unbind() can detach them. unbind() nulls every field and
 * removes both listeners, and throws if it is called twice.
 */
package com.torraro.retail.fragment.commonMain;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class SyncDialogFragment_ViewBinding implements Unbinder {
  private SyncDialogFragment target;

  /**
   * The update row and the location spinner are kept here because unbind() needs them to remove
   * their listeners.
   */
  private View view7f0800db;

  private View view7f080024;

  public SyncDialogFragment_ViewBinding(final SyncDialogFragment target, View source) {
    this.target = target;

    target.etMemo = Utils.findRequiredViewAsType(source, R.id.etMemo, "field 'etMemo'", EditText.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.lnHorizontal = Utils.findRequiredViewAsType(source, R.id.lnHorizontal, "field 'lnHorizontal'", LinearLayout.class);
    target.etLocationName = Utils.findRequiredViewAsType(source, R.id.etLocationName, "field 'etLocationName'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
    target.tvNumPerTotal = Utils.findRequiredViewAsType(source, R.id.tvNumPerTotal, "field 'tvNumPerTotal'", TextView.class);
    target.tvCheckinTime = Utils.findRequiredViewAsType(source, R.id.tvCheckinTime, "field 'tvCheckinTime'", TextView.class);
    target.tvButton = Utils.findRequiredViewAsType(source, R.id.tvButton, "field 'tvButton'", TextView.class);
    // One lookup serves both the rlUpdate field and the RlUpdateClicked handler; castView throws
    // if the view is not a RelativeLayout.
    view7f0800db = Utils.findRequiredView(source, R.id.rlUpdate, "field 'rlUpdate' and method 'RlUpdateClicked'");
    target.rlUpdate = Utils.castView(view7f0800db, R.id.rlUpdate, "field 'rlUpdate'", RelativeLayout.class);
    // Debouncing drops clicks that come in quick succession, so a double tap on the update row
    // triggers RlUpdateClicked once.
    view7f0800db.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RlUpdateClicked();
      }
    });
    // The spinner is checked to be a Spinner before being stored; only the selected position p2 is
    // passed to spinnerItemSelected, not the row view or id.
    view7f080024 = Utils.findRequiredView(source, R.id.spLocationName, "field 'spLocationName' and method 'spinnerItemSelected'");
    target.spLocationName = Utils.castView(view7f080024, R.id.spLocationName, "field 'spLocationName'", Spinner.class);
    ((AdapterView<?>) view7f080024).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.spinnerItemSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SyncDialogFragment target = this.target;
    // Guards against a second unbind() nulling fields that a later binding may have set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etMemo = null;
    target.horizontalScrollView = null;
    target.lnHorizontal = null;
    target.etLocationName = null;
    target.etAddress = null;
    target.tvNumPerTotal = null;
    target.tvCheckinTime = null;
    target.tvButton = null;
    target.rlUpdate = null;
    target.spLocationName = null;
    target.progressBar = null;

    view7f0800db.setOnClickListener(null);
    view7f0800db = null;
    ((AdapterView<?>) view7f080024).setOnItemSelectedListener(null);
    view7f080024 = null;
  }
}
