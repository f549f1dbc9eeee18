/*
 * Connects PrinterActivity to its layout by finding the required view with id parent and sending
 * its debounced clicks to parentClick; no field on the activity is set. unbind detaches that
 * listener and clears target, and a second call throws because target is already null.
 */
package com.torraro.retail.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class PrinterActivity_ViewBinding implements Unbinder {
    private PrinterActivity target;

    private View view7f0a0438;

    public PrinterActivity_ViewBinding(final PrinterActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.parent, "method 'parentClick'");
        this.view7f0a0438 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View param1View) {
                target.parentClick();
            }
        });
    }

    public void unbind() {
        if (this.target != null) {
            this.target = null;
            this.view7f0a0438.setOnClickListener(null);
            this.view7f0a0438 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
