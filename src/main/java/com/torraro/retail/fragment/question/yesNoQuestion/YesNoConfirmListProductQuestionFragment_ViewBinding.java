/*
 * Looks up each view the confirm fragment binds by id, after the parent binding has run, and
 * assigns it to the fragment's fields. It routes tv_complete clicks to onCompleteClicked through a
 * debouncing listener. Each required lookup throws when its view is missing from the layout, and
 * the description text names the field or method concerned.
 */
package com.torraro.retail.fragment.question.yesNoQuestion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class YesNoConfirmListProductQuestionFragment_ViewBinding extends YesNoQuestionTabListProductFragment_ViewBinding {
    private YesNoConfirmListProductQuestionFragment target;

    /**
     * Held so the click listener can be removed from the same view later.
     */
    private View tvCompleteView;

    @UiThread
    public YesNoConfirmListProductQuestionFragment_ViewBinding(final YesNoConfirmListProductQuestionFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup also checks the view's type against the class passed.
        target.rv_product = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rv_product'", RecyclerView.class);
        target.txt_question = Utils.findRequiredViewAsType(source, R.id.txt_question, "field 'txt_question'", TextView.class);
        target.tv_confirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
        target.iv_pic_survey = Utils.findRequiredViewAsType(source, R.id.iv_pic_survey, "field 'iv_pic_survey'", ImageView.class);
        target.rcSummary = Utils.findRequiredViewAsType(source, R.id.rc_summary, "field 'rcSummary'", RecyclerView.class);
        target.rcSummaryChart = Utils.findRequiredViewAsType(source, R.id.rc_summary_chart, "field 'rcSummaryChart'", RecyclerView.class);
        target.tvInputCounter = Utils.findRequiredViewAsType(source, R.id.tv_input_count, "field 'tvInputCounter'", TextView.class);

        tvCompleteView = Utils.findRequiredView(source, R.id.tv_complete, "method 'onCompleteClicked'");
        // The debouncing listener drops clicks that arrive too close together, so a quick double
        // tap calls onCompleteClicked only once.
        tvCompleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCompleteClicked();
            }
        });
    }
}
