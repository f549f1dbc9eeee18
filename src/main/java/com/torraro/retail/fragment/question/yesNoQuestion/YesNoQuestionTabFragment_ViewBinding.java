/*
 * Wires the views of the tab yes/no question layout into YesNoQuestionTabFragment's fields and
 * hooks its instruction, previous and next buttons to the fragment's handlers. The parent binding
 * runs first for the inherited fields, then each lookup here runs against the same source view.
 * Optional lookups leave a field null when the layout lacks that id, while iv_pic_survey is
 * required and makes binding fail if absent. Click listeners are debounced, so rapid repeat taps
 * are dropped.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.base.BaseQuestionFragment_ViewBinding;
import com.torraro.retail.view.TextViewHTML;
import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class YesNoQuestionTabFragment_ViewBinding extends BaseQuestionFragment_ViewBinding {
  private YesNoQuestionTabFragment target;

  /**
   * Each view that received a click listener is kept here; the field stays null when that view is
   * absent from the layout.
   */
  private View ivInstructionView;
  private View btnGoPreviousView;
  private View btnGoNextView;

  public YesNoQuestionTabFragment_ViewBinding(final YesNoQuestionTabFragment target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findOptionalViewAsType(source,R.id.pager, "field 'viewPager'", ViewPager.class);
    target.txt_question = Utils.findOptionalViewAsType(source,R.id.txt_question, "field 'txt_question'", TextViewHTML.class);
    target.tvNumOfQuestions = Utils.findOptionalViewAsType(source,R.id.tvNumOfQuestions, "field 'tvNumOfQuestions'", TextView.class);
    target.pb_index_indicator = Utils.findOptionalViewAsType(source,R.id.pb_index_indicator, "field 'pb_index_indicator'", ProgressBar.class);
    target.rv_indicator = Utils.findOptionalViewAsType(source,R.id.rv_indicator, "field 'rv_indicator'", RecyclerView.class);
    target.indicator = Utils.findOptionalViewAsType(source,R.id.indicator, "field 'indicator'", CirclePageIndicator.class);

    // Looked up directly instead of through findOptionalViewAsType, so the same view can be
    // assigned to iv_instruction and given a listener; taps call ivInstructionClick.
    View instructionView = source.findViewById(R.id.iv_instruction);
    target.iv_instruction = Utils.castView(instructionView, R.id.iv_instruction, "field 'iv_instruction'", ImageView.class);
    if (instructionView != null) {
      ivInstructionView = instructionView;
      instructionView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.ivInstructionClick();
        }
      });
    }

    // The only required lookup here: ButterKnife throws if the layout has no iv_pic_survey.
    target.iv_pic_survey = Utils.findRequiredViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
    target.tvDescription = Utils.findOptionalViewAsType(source,R.id.tv_description, "field 'tvDescription'", HtmlTextView.class);
    target.ivDynamicDescription = Utils.findOptionalViewAsType(source,R.id.iv_dynamic_description, "field 'ivDynamicDescription'", ImageView.class);
    target.llDescriptionImages = Utils.findOptionalViewAsType(source,R.id.ll_description_images, "field 'llDescriptionImages'",
            LinearLayout.class);
    target.viewPager1 = Utils.findOptionalViewAsType(source,R.id.pager_v1, "field 'viewPager1'", ViewPager.class);
    target.indicator1 = Utils.findOptionalViewAsType(source,R.id.indicator_1, "field 'indicator1'", CirclePageIndicator.class);
    target.ll_question_description = Utils.findOptionalViewAsType(source,R.id.ll_question_description, "field 'll_question_description'", LinearLayout.class);
    target.ll_view_pager = Utils.findOptionalViewAsType(source,R.id.ll_view_pager, "field 'll_view_pager'", LinearLayout.class);

    // The local variable shadows the field of the same name, so this.btnGoPreviousView is needed
    // to store it.
    View btnGoPreviousView = source.findViewById(R.id.btn_go_previous);
    if (btnGoPreviousView != null) {
      this.btnGoPreviousView = btnGoPreviousView;
      // Taps call onBackClick; nothing is wired when the layout has no btn_go_previous.
      btnGoPreviousView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onBackClick();
        }
      });
    }

    View btnGoNextView = source.findViewById(R.id.btn_go_next);
    if (btnGoNextView != null) {
      this.btnGoNextView = btnGoNextView;
      // Same pattern for btn_go_next, dispatching taps to onNextClick.
      btnGoNextView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onNextClick();
        }
      });
    }
  }
}
