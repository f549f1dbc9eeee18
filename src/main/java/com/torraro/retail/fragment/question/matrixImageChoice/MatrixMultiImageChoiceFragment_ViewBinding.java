/*
 * Wires a MatrixMultiImageChoiceFragment to its inflated layout. The superclass constructor binds
 * the shared base question views first. Each fragment field is then looked up by id under source
 * and assigned, and click listeners send taps to the fragment's handlers. Views fetched through
 * optional lookups, and the previous and next buttons, may be absent from the layout, in which
 * case they stay null or unwired. A missing required view makes construction throw.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;
import com.torraro.retail.fragment.question.custom.ContentWrappingViewPager;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.view.TextViewHTML;
import com.owner.torraro.R;

public class MatrixMultiImageChoiceFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
  /**
   * The fragment being bound. Its fields are written in place, so its view must already be
   * inflated and passed as source.
   */
  private MatrixMultiImageChoiceFragment target;

  /**
   * Holds the previous button once it has been found and wired. It stays null when the layout has
   * no such button.
   */
  private View view7f0a00a8;

  private View view7f0a00a7;

  private View view7f0a02e2;

  public MatrixMultiImageChoiceFragment_ViewBinding(final MatrixMultiImageChoiceFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Optional lookups return null instead of failing, so the fragment must null-check
    // iv_pic_survey, tvNumOfQuestions, pb_index_indicator and rv_indicator before using them.
    target.iv_pic_survey = Utils.findOptionalViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.tvNumOfQuestions = Utils.findOptionalViewAsType(source, R.id.tvNumOfQuestions, "field 'tvNumOfQuestions'", TextView.class);
    target.pb_index_indicator = Utils.findOptionalViewAsType(source, R.id.pb_index_indicator, "field 'pb_index_indicator'", ProgressBar.class);
    target.rv_indicator = Utils.findOptionalViewAsType(source, R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
    // The view is fetched untyped first so the same View can be cast into the field and also
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.iv_instruction, "field 'iv_instruction' and method 'ivInstructionClick'");
    target.iv_instruction = Utils.castView(view, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
    view7f0a02e2 = view;
    // The debouncing listener drops further clicks that arrive before it re-enables itself, so a
    // quick double tap calls ivInstructionClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivInstructionClick();
      }
    });
    // Each required lookup throws if the id is missing or the view has another type, so the layout
    // must contain all seven of these views.
    target.ivDynamicDescription = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_description, "field 'ivDynamicDescription'", ImageView.class);
    target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextViewHTML.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ContentWrappingViewPager.class);
    target.rv_items = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rv_items'", RecyclerView.class);
    target.linearAttachments = Utils.findRequiredViewAsType(source, R.id.linearAttachments, "field 'linearAttachments'", LinearLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.vvMp4, "field 'videoView'", VideoView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", CustomTextView.class);
    // Plain findViewById is used because the navigation buttons are optional. When a button is
    // absent, no listener is set and its field stays null.
    view = source.findViewById(R.id.btn_go_previous);
    if (view != null) {
      view7f0a00a8 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onBackClick();
        }
      });
    }
    view = source.findViewById(R.id.btn_go_next);
    if (view != null) {
      view7f0a00a7 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNextClick();
        }
      });
    }
  }
}
