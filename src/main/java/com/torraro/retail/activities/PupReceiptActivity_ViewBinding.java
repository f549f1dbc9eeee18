/*
 * Connects PupReceiptActivity to its layout. iv_close and iv_scan are found, stored on the
 * activity and given debounced click listeners that call ivCloseClick and startScan. tv_title is
 * found and cast with no listener, and tv_confirm only gets a listener that calls confirmClick.
 * The three clickable views are also kept here so unbind can detach their listeners; unbind clears
 * every activity field it set and throws if called again.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class PupReceiptActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private PupReceiptActivity target;

    private View view7f0a02cc;

    private View view7f0a02fc;

    private View view7f0a060f;

    public PupReceiptActivity_ViewBinding(final PupReceiptActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'ivCloseClick'");
        target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
        this.view7f0a02cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View param1View) {
                target.ivCloseClick();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_scan, "field 'iv_scan' and method 'startScan'");
        target.iv_scan = Utils.castView(view, R.id.iv_scan, "field 'iv_scan'", AppCompatImageView.class);
        this.view7f0a02fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View param1View) {
                target.startScan();
            }
        });
        // tv_confirm has no activity field, so it is reachable only through view7f0a060f when
        // unbinding.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confirmClick'");
        this.view7f0a060f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View param1View) {
                target.confirmClick();
            }
        });
    }

    public void unbind() {
        PupReceiptActivity pupReceiptActivity = this.target;
        if (pupReceiptActivity != null) {
            this.target = null;
            pupReceiptActivity.iv_close = null;
            pupReceiptActivity.tv_title = null;
            pupReceiptActivity.iv_scan = null;
            // Removing the listeners drops the references that the anonymous classes hold to the
            // activity.
            this.view7f0a02cc.setOnClickListener(null);
            this.view7f0a02cc = null;
            this.view7f0a02fc.setOnClickListener(null);
            this.view7f0a02fc = null;
            this.view7f0a060f.setOnClickListener(null);
            this.view7f0a060f = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
