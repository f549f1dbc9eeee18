/*
 * Binds the views of a number-input question layout into the fragment's fields and wires its click
 * handlers. The base binding runs first, then each view is looked up by id and cast to its
 * declared type. Required lookups fail when the layout lacks the id, while optional ones leave the
 * field null. The instruction icon and the previous/next buttons get listeners that call back into
 * the fragment.
 */
package com.torraro.retail.fragment.question.numberInputQuestion;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.view.TextViewHTML;
import com.owner.torraro.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NumberInputQuestionFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
  private NumberInputQuestionFragment target;

  /**
   * Each of these three fields holds a view that was given a click listener here.
   */
  private View view7f0a02e2;

  private View view7f0a00a8;

  private View view7f0a00a7;

  public NumberInputQuestionFragment_ViewBinding(final NumberInputQuestionFragment target,
      View source) {
    // Lets the base binding fill its own fields on the same target before this class binds the
    // number-input views.
    super(target, source);

    this.target = target;

    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", HtmlTextView.class);
    target.llDescritionImages = Utils.findRequiredViewAsType(source, R.id.ll_description_images, "field 'llDescritionImages'", LinearLayout.class);
    target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
    target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextViewHTML.class);
    // An optional lookup leaves the field null when the layout has no such id, so the fragment
    // must null-check it before use.
    target.tvNumOfQuestions = Utils.findOptionalViewAsType(source, R.id.tvNumOfQuestions, "field 'tvNumOfQuestions'", TextView.class);
    target.pb_index_indicator = Utils.findOptionalViewAsType(source, R.id.pb_index_indicator, "field 'pb_index_indicator'", ProgressBar.class);
    // One lookup serves both the field and the click handler, so the description string names both
    // for the error raised when the view is missing.
    View view = Utils.findRequiredView(source, R.id.iv_instruction, "field 'iv_instruction' and method 'ivInstructionClick'");
    target.iv_instruction = Utils.castView(view, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
    view7f0a02e2 = view;
    // The debouncing listener drops clicks that come while an earlier one is still being handled,
    // so a quick double tap calls ivInstructionClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivInstructionClick();
      }
    });
    target.ivDynamicDescription = Utils.findRequiredViewAsType(source, R.id.iv_dynamic_description, "field 'ivDynamicDescription'", ImageView.class);
    target.rv_indicator = Utils.findOptionalViewAsType(source, R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
    target.iv_pic_survey = Utils.findOptionalViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.linearAttachments = Utils.findRequiredViewAsType(source, R.id.linearAttachments, "field 'linearAttachments'", LinearLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.vvMp4, "field 'videoView'", VideoView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", CustomTextView.class);
    target.tvRemaining = Utils.findOptionalViewAsType(source, R.id.tv_remaining, "field 'tvRemaining'", TextView.class);
    target.flCopy = Utils.findOptionalViewAsType(source, R.id.fl_copy, "field 'flCopy'", FrameLayout.class);
    // Plain findViewById tolerates layouts without navigation buttons: no listener is set and the
    // stored view field stays null.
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
