package com.torraro.retail.adapters;

import android.content.Context;

import java.util.List;

/**
 * The image slide of a question's photo attachment: the same pager of tappable images as
 * ImageViewPagerAdapter.
 */
public class ImageSlideAdapterQuestion extends ImageViewPagerAdapter {

    public ImageSlideAdapterQuestion(Context context, List<String> imageList) {
        super(context, imageList);
    }
}
