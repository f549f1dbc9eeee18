/*
 * Binds VerificationCodeActivity's six digit fields and its buttons. The constructor assigns each
 * field to the activity and adds a text watcher on the first five fields that calls the matching
 * onTextChangedEt method. It also routes the sixth field's editor action to doneClick and wires
 * debounced clicks for resend, change-number, confirm and the parent layout. Each view and watcher
 * is kept so unbind can null the activity's fields and then remove exactly the listeners it added.
 */
package com.torraro.retail.qandmev2.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public final class VerificationCodeActivity_ViewBinding implements Unbinder {
  private VerificationCodeActivity target;

  /**
   * The watcher instance is stored because removeTextChangedListener needs the same object that
   * was added.
   */
  private View etNumber1View;
  private TextWatcher etNumber1TextWatcher;

  private View etNumber2View;
  private TextWatcher etNumber2TextWatcher;

  private View etNumber3View;
  private TextWatcher etNumber3TextWatcher;

  private View etNumber4View;
  private TextWatcher etNumber4TextWatcher;

  private View etNumber5View;
  private TextWatcher etNumber5TextWatcher;

  private View etNumber6View;

  private View tvResendView;

  private View tvChangePhoneNumberView;

  private View btnConfirmView;

  private View llParentView;

  public VerificationCodeActivity_ViewBinding(final VerificationCodeActivity target, View source) {
    this.target = target;

    View view;
    // The view is first found as required by id and then cast, so a missing view or one that is
    // not an EditText fails at bind time with the given description.
    view = Utils.findRequiredView(source, R.id.et_number_1, "method 'onTextChangedEt1'");
    target.et_number_1 = Utils.castView(view, R.id.et_number_1, "field 'et_number_1'", EditText.class);
    etNumber1View = view;
    etNumber1TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged is forwarded, and without arguments, so the activity has to read the
        // field itself; the empty before and after methods only satisfy the interface.
        target.onTextChangedEt1();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etNumber1TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_number_2, "method 'onTextChangedEt2'");
    target.et_number_2 = Utils.castView(view, R.id.et_number_2, "field 'et_number_2'", EditText.class);
    etNumber2View = view;
    etNumber2TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedEt2();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etNumber2TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_number_3, "method 'onTextChangedEt3'");
    target.et_number_3 = Utils.castView(view, R.id.et_number_3, "field 'et_number_3'", EditText.class);
    etNumber3View = view;
    etNumber3TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedEt3();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etNumber3TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_number_4, "method 'onTextChangedEt4'");
    target.et_number_4 = Utils.castView(view, R.id.et_number_4, "field 'et_number_4'", EditText.class);
    etNumber4View = view;
    etNumber4TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedEt4();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etNumber4TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_number_5, "method 'onTextChangedEt5'");
    target.et_number_5 = Utils.castView(view, R.id.et_number_5, "field 'et_number_5'", EditText.class);
    etNumber5View = view;
    etNumber5TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedEt5();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etNumber5TextWatcher);
    // The sixth field gets no text watcher; instead, any editor action, such as the keyboard's
    // done key, calls doneClick.
    view = Utils.findRequiredView(source, R.id.et_number_6, "method 'doneClick'");
    target.et_number_6 = Utils.castView(view, R.id.et_number_6, "field 'et_number_6'", EditText.class);
    etNumber6View = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // doneClick's result goes back to the TextView: true marks the action as handled, false
        // lets the default handling run.
        return target.doneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_resend, "method 'resendClick'");
    // tvResend is both assigned to the activity and given a click handler.
    target.tvResend = Utils.castView(view, R.id.tv_resend, "field 'tvResend'", TextView.class);
    tvResendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendClick();
      }
    });
    // Optional lookup: tvPhoneNumber is null when the layout has no such view.
    target.tvPhoneNumber = Utils.findOptionalViewAsType(source, R.id.tv_phone_number, "field 'tvPhoneNumber'", TextView.class);
    // The change-number, confirm and parent views are not stored on the activity; only their click
    // handlers are bound.
    view = Utils.findRequiredView(source, R.id.tv_change_phone_number, "method 'changePhoneNumberClick'");
    tvChangePhoneNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhoneNumberClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirmClick'");
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_parent, "method 'parentClick'");
    llParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentClick();
      }
    });
  }

  @Override
  public void unbind() {
    VerificationCodeActivity target = this.target;
    // Because target is cleared just below, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are cleared first; the listener removal after it relies on the
    // views this binding kept.
    target.et_number_1 = null;
    target.et_number_2 = null;
    target.et_number_3 = null;
    target.et_number_4 = null;
    target.et_number_5 = null;
    target.et_number_6 = null;
    target.tvResend = null;
    target.tvPhoneNumber = null;

    ((TextView) etNumber1View).removeTextChangedListener(etNumber1TextWatcher);
    // Nulling each watcher after removal drops the binding's reference to the anonymous class,
    // which holds the activity as target.
    etNumber1TextWatcher = null;
    etNumber1View = null;
    ((TextView) etNumber2View).removeTextChangedListener(etNumber2TextWatcher);
    etNumber2TextWatcher = null;
    etNumber2View = null;
    ((TextView) etNumber3View).removeTextChangedListener(etNumber3TextWatcher);
    etNumber3TextWatcher = null;
    etNumber3View = null;
    ((TextView) etNumber4View).removeTextChangedListener(etNumber4TextWatcher);
    etNumber4TextWatcher = null;
    etNumber4View = null;
    ((TextView) etNumber5View).removeTextChangedListener(etNumber5TextWatcher);
    etNumber5TextWatcher = null;
    etNumber5View = null;
    ((TextView) etNumber6View).setOnEditorActionListener(null);
    etNumber6View = null;
    // Setting a null click listener replaces the one added in the constructor, since a view holds
    // one click listener at a time.
    tvResendView.setOnClickListener(null);
    tvResendView = null;
    tvChangePhoneNumberView.setOnClickListener(null);
    tvChangePhoneNumberView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    llParentView.setOnClickListener(null);
    llParentView = null;
  }
}
