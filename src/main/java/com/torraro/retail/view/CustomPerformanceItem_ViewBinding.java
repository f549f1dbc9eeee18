/*
 * Finds the six required views of a performance item in the source view and stores them on the
 * target. It throws if any view is missing or has the wrong type, and unbind clears all six
 * fields.
 */
package com.torraro.retail.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class CustomPerformanceItem_ViewBinding implements Unbinder {
    private CustomPerformanceItem target;

    public CustomPerformanceItem_ViewBinding(CustomPerformanceItem target, View source) {
        this.target = target;

        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", AutofitTextView.class);
        target.tv_performance_number = Utils.findRequiredViewAsType(source, R.id.tv_performance_number, "field 'tv_performance_number'", AutofitTextView.class);
        // rl_item is declared as a plain View, so it is found without a type cast.
        target.rl_item = Utils.findRequiredView(source, R.id.rl_item, "field 'rl_item'");
        target.iv_call_out = Utils.findRequiredViewAsType(source, R.id.iv_call_out, "field 'iv_call_out'", ImageView.class);
        target.iv_call_out_invisible = Utils.findRequiredViewAsType(source, R.id.iv_call_out_invisible, "field 'iv_call_out_invisible'", ImageView.class);
    }

    @Override
    public void unbind() {
        CustomPerformanceItem target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_icon = null;
        target.tv_title = null;
        target.tv_performance_number = null;
        target.rl_item = null;
        target.iv_call_out = null;
        target.iv_call_out_invisible = null;
    }
}
