/*
 * Connects NewsActivity to its layout. The constructor looks up each required view under source,
 * assigns it to the activity's fields and attaches debounced click listeners that forward to the
 * activity's handler methods. The four clickable views are also kept in this object's own fields
 * so unbind can detach their listeners later. unbind is meant to run once after construction: it
 * nulls every field it set on the activity and on itself, and a second call throws.
 */
package com.torraro.retail.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

public class NewsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind and is null afterwards, which is how unbind detects a
     * repeated call.
     */
    private NewsActivity target;

    /**
     * view7f0a0315, view7f0a033c, view7f0a02cc and view7f0a04ca keep the clickable views
     * (iv_webview_close, ll_attachment, iv_close and rl_next_survey) so unbind can remove the
     * listeners set on them.
     */
    private View view7f0a0315;

    private View view7f0a033c;

    private View view7f0a02cc;

    private View view7f0a04ca;

    public NewsActivity_ViewBinding(final NewsActivity target, View source) {
        this.target = target;
        // findRequiredView fails with a message naming the field and method when the id is absent
        // from source, so a layout without iv_close stops binding here; the same view then serves
        // both the field and the close handler.
        View view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'close'");
        target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
        this.view7f0a02cc = view;
        // A debouncing listener drops taps that arrive in quick succession before forwarding to
        // close, so a double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View param1View) {
                target.close();
            }
        });
        // Views with no click handler are looked up and cast in one step; a view of the wrong
        // class fails the cast with a message naming the field.
        target.iv_background = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'iv_background'", ImageView.class);
        target.txt_survey_title = Utils.findRequiredViewAsType(source, R.id.txt_survey_title, "field 'txt_survey_title'", TextView.class);
        target.wv_attachment = Utils.findRequiredViewAsType(source, R.id.wv_attachment, "field 'wv_attachment'", WebView.class);
        target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
        target.tv_attachment = Utils.findRequiredViewAsType(source, R.id.tv_attachment, "field 'tv_attachment'", TextView.class);
        target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
        target.iv_attachment = Utils.findRequiredViewAsType(source, R.id.iv_attachment, "field 'iv_attachment'", ImageView.class);
        target.rl_webview_close = Utils.findRequiredViewAsType(source, R.id.rl_webview_close, "field 'rl_webview_close'", RelativeLayout.class);
        target.rl_view_pager = Utils.findRequiredViewAsType(source, R.id.rl_view_pager, "field 'rl_view_pager'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_attachment, "field 'll_attachment' and method 'onAttachmentClick'");
        target.ll_attachment = Utils.castView(view, R.id.ll_attachment, "field 'll_attachment'", LinearLayout.class);
        this.view7f0a033c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View param1View) {
                target.onAttachmentClick();
            }
        });
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CirclePageIndicator.class);
        view = Utils.findRequiredView(source, R.id.rl_next_survey, "field 'rl_next_survey' and method 'rlNextSurvey'");
        target.rl_next_survey = Utils.castView(view, R.id.rl_next_survey, "field 'rl_next_survey'", RelativeLayout.class);
        this.view7f0a04ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View param1View) {
                target.rlNextSurvey();
            }
        });
        // iv_webview_close is only wired to a handler and never stored on the activity, so unbind
        // has no activity field to clear for it.
        view = Utils.findRequiredView(source, R.id.iv_webview_close, "method 'iviv_webview_closeClick'");
        this.view7f0a0315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View param1View) {
                target.iviv_webview_closeClick();
            }
        });
    }

    public void unbind() {
        NewsActivity newsActivity = this.target;
        // A null target means unbind already ran, and control falls through to the throw at the
        // end.
        if (newsActivity != null) {
            this.target = null;
            newsActivity.iv_close = null;
            newsActivity.iv_background = null;
            newsActivity.txt_survey_title = null;
            newsActivity.wv_attachment = null;
            newsActivity.tv_time = null;
            newsActivity.tv_attachment = null;
            newsActivity.tv_content = null;
            newsActivity.iv_attachment = null;
            newsActivity.rl_webview_close = null;
            newsActivity.rl_view_pager = null;
            newsActivity.ll_attachment = null;
            newsActivity.pager = null;
            newsActivity.indicator = null;
            newsActivity.rl_next_survey = null;
            // Detaching the listeners releases the anonymous classes, which capture target, so the
            // views no longer keep the activity reachable.
            this.view7f0a02cc.setOnClickListener(null);
            this.view7f0a02cc = null;
            this.view7f0a033c.setOnClickListener(null);
            this.view7f0a033c = null;
            this.view7f0a04ca.setOnClickListener(null);
            this.view7f0a04ca = null;
            this.view7f0a0315.setOnClickListener(null);
            this.view7f0a0315 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
