/*
 * Binds views from a source layout to BaseQuestionFragment fields using ButterKnife. Most fields
 * use optional lookups, so a layout that lacks a view leaves that field null instead of failing.
 * Only the instruction icon gets a click handler: a debounced listener that calls the fragment's
 * ivInstructionClick. unbind clears every bound field and removes that listener. It may run only
 * once per binding, and a second call throws.
 */
package com.torraro.retail.fragment.question.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.view.TextViewHTML;
import com.owner.torraro.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class BaseQuestionFragment_ViewBinding implements Unbinder {
  private BaseQuestionFragment target;

  /**
   * Kept so unbind can detach the click listener; it stays null when the layout has no instruction
   * icon.
   */
  private View ivInstructionView;

  public BaseQuestionFragment_ViewBinding(final BaseQuestionFragment target, View source) {
    this.target = target;

    target.video_container = Utils.findOptionalViewAsType(source, R.id.video_container, "field 'video_container'", LinearLayout.class);
    target.tv_youtube_action = Utils.findOptionalViewAsType(source, R.id.tv_youtube_action, "field 'tv_youtube_action'", CustomTextView.class);
    target.llSaleOutDate = Utils.findOptionalViewAsType(source, R.id.ll_sale_out_date, "field 'llSaleOutDate'", LinearLayout.class);
    target.tvSaleOutDate = Utils.findOptionalViewAsType(source, R.id.tv_sale_out_date, "field 'tvSaleOutDate'", TextView.class);
    View view;
    // A plain findViewById is used so the listener can be attached only when the icon exists.
    // castView accepts the null result when it is absent.
    view = source.findViewById(R.id.iv_instruction);
    target.iv_instruction = Utils.castView(view, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
    if (view != null) {
      ivInstructionView = view;
      // DebouncingOnClickListener ignores rapid repeat taps, so one burst of taps triggers
      // ivInstructionClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.ivInstructionClick();
        }
      });
    }
    target.tvDescription = Utils.findOptionalViewAsType(source, R.id.tv_description, "field 'tvDescription'", HtmlTextView.class);
    target.ivDynamicDescription = Utils.findOptionalViewAsType(source, R.id.iv_dynamic_description, "field 'ivDynamicDescription'", ImageView.class);
    target.llWebViewDescription = Utils.findOptionalViewAsType(source, R.id.ll_webview_description, "field 'llWebViewDescription'", LinearLayout.class);
    target.llDescriptionImages = Utils.findOptionalViewAsType(source, R.id.ll_description_images, "field 'llDescriptionImages'", LinearLayout.class);
    target.txt_question = Utils.findOptionalViewAsType(source, R.id.txt_question, "field 'txt_question'", TextViewHTML.class);
    target.linearAttachments = Utils.findOptionalViewAsType(source, R.id.linearAttachments, "field 'linearAttachments'", LinearLayout.class);
    target.videoView = Utils.findOptionalViewAsType(source, R.id.vvMp4, "field 'videoView'", VideoView.class);
    target.tv_tip = Utils.findOptionalViewAsType(source, R.id.tv_tip, "field 'tv_tip'", CustomTextView.class);
    target.iv_pic_survey = Utils.findOptionalViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseQuestionFragment target = this.target;
    // A null target means unbind already ran. Clearing target first makes any later call throw
    // instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video_container = null;
    target.tv_youtube_action = null;
    target.llSaleOutDate = null;
    target.tvSaleOutDate = null;
    target.iv_instruction = null;
    target.tvDescription = null;
    target.ivDynamicDescription = null;
    target.llWebViewDescription = null;
    target.llDescriptionImages = null;
    target.txt_question = null;
    target.linearAttachments = null;
    target.videoView = null;
    target.tv_tip = null;
    target.iv_pic_survey = null;

    // The listener holds the fragment through target, so it is removed to stop the view from
    // keeping the fragment alive after unbinding.
    if (ivInstructionView != null) {
      ivInstructionView.setOnClickListener(null);
      ivInstructionView = null;
    }
  }
}
