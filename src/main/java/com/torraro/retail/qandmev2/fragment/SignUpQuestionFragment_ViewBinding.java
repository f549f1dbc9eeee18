/*
 * Connects SignUpQuestionFragment's bound view fields and click methods to the views of its
 * inflated layout, and undoes that in unbind. The constructor looks up each required view by id,
 * stores it in the fragment field, and for the four clickable ids installs a
 * DebouncingOnClickListener that forwards the click to the matching fragment method. The clickable
 * views are also kept in fields here, so unbind can detach their listeners after it has cleared
 * the fragment's references.
 */
package com.torraro.retail.qandmev2.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class SignUpQuestionFragment_ViewBinding implements Unbinder {
  private SignUpQuestionFragment target;

  private View view7f0a01fa;

  private View view7f0a01f4;

  private View view7f0a00a1;

  private View view7f0a01ef;

  /**
   * Every lookup is required, so a layout missing any of these ids fails here instead of leaving a
   * null field.
   */
  public SignUpQuestionFragment_ViewBinding(final SignUpQuestionFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitleQuestion = Utils.findRequiredViewAsType(source, R.id.tv_title_question, "field 'tvTitleQuestion'", TextView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_question, "field 'recyclerView'", RecyclerView.class);
    target.rcChildren = Utils.findRequiredViewAsType(source, R.id.recycler_children, "field 'rcChildren'", RecyclerView.class);
    target.tvChildrenCount = Utils.findRequiredViewAsType(source, R.id.tv_children_count, "field 'tvChildrenCount'", TextView.class);
    target.llChildren = Utils.findRequiredViewAsType(source, R.id.ll_children, "field 'llChildren'", LinearLayout.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // This one view is both the flClearSearchText field and the removeSearch click target, so it
    // is found once and then cast for the field.
    view = Utils.findRequiredView(source, R.id.fl_clear_search_text, "field 'flClearSearchText' and method 'removeSearch'");
    target.flClearSearchText = Utils.castView(view, R.id.fl_clear_search_text, "field 'flClearSearchText'", FrameLayout.class);
    view7f0a01fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeSearch();
      }
    });
    // The back, continue and add-children views are only click targets and are not assigned to any
    // fragment field.
    view = Utils.findRequiredView(source, R.id.fl_back, "method 'backClick'");
    view7f0a01f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_continue, "method 'continueClick'");
    view7f0a00a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_add_children, "method 'addChildrenClick'");
    view7f0a01ef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addChildrenClick();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpQuestionFragment target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleQuestion = null;
    target.tvQuestion = null;
    target.recyclerView = null;
    target.rcChildren = null;
    target.tvChildrenCount = null;
    target.llChildren = null;
    target.llSearch = null;
    target.etSearch = null;
    target.flClearSearchText = null;

    // Removing the listeners drops their references to the fragment, which these views would
    // otherwise keep.
    view7f0a01fa.setOnClickListener(null);
    view7f0a01fa = null;
    view7f0a01f4.setOnClickListener(null);
    view7f0a01f4 = null;
    view7f0a00a1.setOnClickListener(null);
    view7f0a00a1 = null;
    view7f0a01ef.setOnClickListener(null);
    view7f0a01ef = null;
  }
}
