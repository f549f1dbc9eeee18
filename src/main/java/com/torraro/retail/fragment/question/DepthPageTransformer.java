package com.torraro.retail.fragment.question;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change effect for image slides: the page moving out to the left slides away as usual,
 * while the page coming from the right stays in place, fading in and growing from 75% as it is
 * uncovered.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Leaving to the left (or centred): the default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Coming from the right: held in place against the slide, faded and scaled by how far
            // it still is.
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
