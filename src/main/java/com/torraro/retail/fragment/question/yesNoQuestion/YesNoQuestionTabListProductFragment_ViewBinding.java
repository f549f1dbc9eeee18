/*
 * Extends the tab binding for the list-product layout. The parent constructor binds every tab
 * field and button first. This class then adds the option row, the category and sub-category rows
 * with their labels and spinners, and the barcode icon. The category rows and the instruction icon
 * send taps to the fragment, and none of these lookups is required.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.view.CustomSpinner;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class YesNoQuestionTabListProductFragment_ViewBinding extends YesNoQuestionTabFragment_ViewBinding {
  private YesNoQuestionTabListProductFragment target;

  /**
   * Views given listeners by this binding; each stays null when absent from the layout.
   */
  private View rlCategoryView;
  private View rlSubCategoryView;
  private View ivInstructionView;

  public YesNoQuestionTabListProductFragment_ViewBinding(final YesNoQuestionTabListProductFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.ll_option = Utils.findOptionalViewAsType(source,R.id.ll_option, "field 'll_option'", LinearLayout.class);

    // Fetched directly so the row can be both assigned and made clickable; taps call
    // rlCategoryClicked.
    View rlCategoryView = source.findViewById(R.id.rl_category);
    target.rl_category = Utils.castView(rlCategoryView, R.id.rl_category, "field 'rl_category'", RelativeLayout.class);
    if (rlCategoryView != null) {
      this.rlCategoryView = rlCategoryView;
      rlCategoryView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.rlCategoryClicked();
        }
      });
    }

    target.tv_category = Utils.findOptionalViewAsType(source,R.id.tv_category, "field 'tv_category'", TextView.class);
    target.sp_category = Utils.findOptionalViewAsType(source,R.id.sp_category, "field 'sp_category'", CustomSpinner.class);

    // Same pattern for the sub-category row, whose taps call rlSubCategoryClicked.
    View rlSubCategoryView = source.findViewById(R.id.rl_sub_category);
    target.rl_sub_category = Utils.castView(rlSubCategoryView, R.id.rl_sub_category, "field 'rl_sub_category'", RelativeLayout.class);
    if (rlSubCategoryView != null) {
      this.rlSubCategoryView = rlSubCategoryView;
      rlSubCategoryView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.rlSubCategoryClicked();
        }
      });
    }

    target.tv_sub_category = Utils.findOptionalViewAsType(source,R.id.tv_sub_category, "field 'tv_sub_category'", TextView.class);
    target.sp_sub_category = Utils.findOptionalViewAsType(source,R.id.sp_sub_category, "field 'sp_sub_category'", CustomSpinner.class);
    target.ivScanBarcode = Utils.findOptionalViewAsType(source,R.id.iv_scan_barcode, "field 'ivScanBarcode'", CircleImageView.class);

    // The parent binding already set a listener on iv_instruction. Setting another replaces it,
    // since a view holds one click listener, and both call ivInstructionClick on the same
    // fragment.
    View ivInstructionView = source.findViewById(R.id.iv_instruction);

    if (ivInstructionView != null) {
      this.ivInstructionView = ivInstructionView;
      this.ivInstructionView.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.ivInstructionClick();
        }
      });
    }
  }
}
