/*
 * Connects a BaseQuestionView to its content area: the constructor finds the required ll_content
 * view in the source and casts it to CustomLinearLayout, and unbind clears that field again.
 */
package com.torraro.retail.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torraro.retail.fragment.question.custom.CustomLinearLayout;
import com.owner.torraro.R;

public class BaseQuestionView_ViewBinding implements Unbinder {
    private BaseQuestionView target;

    public BaseQuestionView_ViewBinding(BaseQuestionView target, View source) {
        this.target = target;

        target.linearQuestionAnswer = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'linearQuestionAnswer'", CustomLinearLayout.class);
    }

    @Override
    public void unbind() {
        BaseQuestionView target = this.target;
        // unbind may run only once: the target is set to null below, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linearQuestionAnswer = null;
    }
}
