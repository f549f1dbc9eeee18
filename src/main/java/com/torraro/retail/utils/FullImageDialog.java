/*
 * Builds a full-screen dialog holding a ViewPager whose inline adapter makes one ImageView per
 * list entry when the pager asks for that page, and removes it when the pager drops it. The
 * dialog, adapter and pages share one dialog reference, so a tap on any page dismisses it.
 */
package com.torraro.retail.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images (URLs or local paths) full screen on black, one per page, starting at the given
 * position. A tap closes it.
 */
public class FullImageDialog {

    private final Context context;
    private final List<String> images;
    private final int position;

    public FullImageDialog(Context context, List<String> images, int position) {
        this.context = context;
        // A null list becomes empty, which gives a pager with no pages; a given list is held by
        // reference, not copied.
        this.images = images == null ? new ArrayList<>() : images;
        this.position = position;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own ImageView, so identity is the whole match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int index) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> dialog.dismiss());
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                String path = images.get(index);
                // Paths are trimmed before loading, so spaces around a URL or file path are
                // dropped; a null entry is passed on as null.
                AppUtils.loadImageToImageView(context, imageView, path == null ? null : path.trim(), false);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int index, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Out-of-range positions, for example 3 with two images or -1, are ignored and the pager
        // opens on the first page.
        if (position >= 0 && position < images.size()) pager.setCurrentItem(position);
        dialog.setContentView(pager);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            // The window is painted black and stretched to fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }
}
