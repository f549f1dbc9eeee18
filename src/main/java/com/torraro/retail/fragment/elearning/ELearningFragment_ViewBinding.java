/*
 * Connects the fragment's annotated fields and click methods to the inflated layout. Each view is
 * found by id and cast, with a description naming the field or method used if the lookup fails.
 * Four views get debouncing click listeners that call the matching fragment handler. Those views
 * are kept so unbind can detach the listeners and drop the fragment reference.
 */
package com.torraro.retail.fragment.elearning;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.view.CustomViewPager;
import com.torraro.retail.view.TouchImageView;
import com.owner.torraro.R;

public class ELearningFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind.
     */
    private ELearningFragment target;

    /**
     * These four fields hold the clickable views, kept only so unbind can remove their listeners.
     */
    private View view7f0a00b3;
    private View view7f0a02dd;
    private View view7f0a00af;
    private View view7f0a02ce;

    public ELearningFragment_ViewBinding(final ELearningFragment target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click method, so the description names both.
        view = Utils.findRequiredView(source, R.id.btn_pre, "field 'btn_pre' and method 'btnPreClick'");
        target.btn_pre = Utils.castView(view, R.id.btn_pre, "field 'btn_pre'", Button.class);
        view7f0a00b3 = view;
        // The debouncing listener suppresses rapid repeat clicks before calling btnPreClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnPreClick();
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_full_image, "field 'iv_full_image' and method 'ivFullImageClicked'");
        target.iv_full_image = Utils.castView(view, R.id.iv_full_image, "field 'iv_full_image'", TouchImageView.class);
        view7f0a02dd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivFullImageClicked();
            }
        });
        target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
        target.iv_slide = Utils.findRequiredViewAsType(source, R.id.iv_slide, "field 'iv_slide'", ImageView.class);
        target.rv_images = Utils.findRequiredViewAsType(source, R.id.rv_images, "field 'rv_images'", RelativeLayout.class);
        target.tv_survey_wait_slide = Utils.findRequiredViewAsType(source, R.id.tv_survey_wait_slide, "field 'tv_survey_wait_slide'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'btnNextClick'");
        target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
        view7f0a00af = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnNextClick();
            }
        });
        target.tv_slide_order = Utils.findRequiredViewAsType(source, R.id.tv_slide_order, "field 'tv_slide_order'", TextView.class);
        target.tv_pager_slide_order = Utils.findRequiredViewAsType(source, R.id.tv_pager_slide_order, "field 'tv_pager_slide_order'", TextView.class);
        target.rl_pager = Utils.findRequiredViewAsType(source, R.id.rl_pager, "field 'rl_pager'", RelativeLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
        target.video_container = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'video_container'", LinearLayout.class);
        // The close icon has no field in the fragment; only its click listener is bound.
        view = Utils.findRequiredView(source, R.id.iv_close_pager, "method 'ivClosePagerClicked'");
        view7f0a02ce = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ivClosePagerClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing the listeners removes the views' references to the fragment, which lets it be
        // freed after its view is gone.
        target = null;

        view7f0a00b3.setOnClickListener(null);
        view7f0a00b3 = null;
        view7f0a02dd.setOnClickListener(null);
        view7f0a02dd = null;
        view7f0a00af.setOnClickListener(null);
        view7f0a00af = null;
        view7f0a02ce.setOnClickListener(null);
        view7f0a02ce = null;
    }
}
