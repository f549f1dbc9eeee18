/*
 * Wires a MatrixSingleImageChoiceFragment to its inflated layout. The superclass constructor binds
 * the shared base question views before the fragment's own fields are assigned. Besides the views
 * used by the multi-choice binding, this one also fills box_question and tv_youtube_action. The
 * instruction image always gets a click handler, while the previous and next buttons are wired
 * only when present. Optional views may be left null, and a missing required view makes
 * construction throw.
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

public class MatrixSingleImageChoiceFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
  /**
   * The fragment whose fields are filled and whose handlers the listeners call. It must already
   * have inflated the source view.
   */
  private MatrixSingleImageChoiceFragment target;

  /**
   * Holds the instruction image after its listener is attached. Unlike the navigation buttons, it
   * is always non-null once construction succeeds.
   */
  private View view7f0a02e2;

  private View view7f0a00a8;

  private View view7f0a00a7;

  public MatrixSingleImageChoiceFragment_ViewBinding(final MatrixSingleImageChoiceFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Optional: null if the layout lacks it, as are box_question, tvNumOfQuestions,
    // pb_index_indicator and rv_indicator below.
    target.iv_pic_survey = Utils.findOptionalViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.rv_items = Utils.findRequiredViewAsType(source, R.id.rv_items, "field 'rv_items'", RecyclerView.class);
    // The required lookup throws if the id is absent. The untyped result is then cast for the
    // field and reused to attach the click listener.
    view = Utils.findRequiredView(source, R.id.iv_instruction, "field 'iv_instruction' and method 'ivInstructionClick'");
    target.iv_instruction = Utils.castView(view, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
    view7f0a02e2 = view;
    // Debouncing ignores extra clicks that arrive before the listener re-enables itself, so rapid
    // taps trigger ivInstructionClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivInstructionClick();
      }
    });
    // Required views: each throws if the id is missing or the view has a different class, so the
    // layout must provide them all.
    target.ivDynamicDescription = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_description, "field 'ivDynamicDescription'", ImageView.class);
    target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextViewHTML.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ContentWrappingViewPager.class);
    target.linearAttachments = Utils.findRequiredViewAsType(source, R.id.linearAttachments, "field 'linearAttachments'", LinearLayout.class);
    // box_question is optional here and has no counterpart in the multi-choice binding.
    target.box_question = Utils.findOptionalViewAsType(source, R.id.box_question, "field 'box_question'", LinearLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.vvMp4, "field 'videoView'", VideoView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", CustomTextView.class);
    target.tvNumOfQuestions = Utils.findOptionalViewAsType(source, R.id.tvNumOfQuestions, "field 'tvNumOfQuestions'", TextView.class);
    // tv_youtube_action is required, so a layout used with this fragment must include it.
    target.tv_youtube_action = Utils.findRequiredViewAsType(source, R.id.tv_youtube_action, "field 'tv_youtube_action'", TextView.class);
    target.pb_index_indicator = Utils.findOptionalViewAsType(source, R.id.pb_index_indicator, "field 'pb_index_indicator'", ProgressBar.class);
    target.rv_indicator = Utils.findOptionalViewAsType(source, R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
    // Plain findViewById lets the layout leave out the navigation buttons. A missing button gets
    // no listener, and its field remains null.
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
