/*
 * Looks up the required timer text view in the source view for a TimerDialog, failing if it is
 * missing or is not a TextView; unbind has nothing to clear.
 */
package com.torraro.retail.utils;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class TimerDialog_ViewBinding implements Unbinder {
    public TimerDialog_ViewBinding(final TimerDialog target, View source) {
        // TimerDialog has no field to receive the timer view
        TextView timerView = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tv_timer'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
    }
}
