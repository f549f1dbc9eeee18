/*
 * Binds four views of the record form used without GPS to fields of
 * CreateRecordWithoutGPSFragment, and sends clicks on the calendar field and the next label to the
 * fragment's handlers. A lookup throws if an id is missing or its view has the wrong type. unbind
 * clears the fields and both listeners, and it can run only once.
 */
package com.torraro.retail.fragment.record;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class CreateRecordWithoutGPSFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind so that a repeated unbind is detected.
   */
  private CreateRecordWithoutGPSFragment target;

  private View calendarView;

  private View nextView;

  public CreateRecordWithoutGPSFragment_ViewBinding(final CreateRecordWithoutGPSFragment target,
      View source) {
    this.target = target;

    target.et_store_group = Utils.findRequiredViewAsType(source, R.id.et_store_group, "field 'et_store_group'", AutoCompleteTextView.class);
    target.et_store_name = Utils.findRequiredViewAsType(source, R.id.et_store_name, "field 'et_store_name'", AutoCompleteTextView.class);
    // The calendar field is an EditText that also opens a handler on click; the same view instance
    // is cast, stored and given the listener.
    View view = Utils.findRequiredView(source, R.id.et_calendar, "field 'et_calendar' and method 'etCalendarClicked'");
    target.et_calendar = Utils.castView(view, R.id.et_calendar, "field 'et_calendar'", EditText.class);
    calendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.etCalendarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'tvNextClicked'");
    target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvNextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CreateRecordWithoutGPSFragment target = this.target;
    // Nulling the target first makes a second unbind fail here rather than dereference cleared
    // state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_store_group = null;
    target.et_store_name = null;
    target.et_calendar = null;
    target.tv_next = null;

    // Detaching both listeners releases the fragment that each anonymous listener captures.
    calendarView.setOnClickListener(null);
    calendarView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
