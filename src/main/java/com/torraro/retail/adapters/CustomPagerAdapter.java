package com.torraro.retail.adapters;

import android.content.Context;

import com.torraro.retail.models.ElearningSlideModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The slides of an e-learning lesson, one zoomable image per page (content_url). Tapping a slide
 * opens it full screen.
 */
public class CustomPagerAdapter extends ImageViewPagerAdapter {

    public CustomPagerAdapter(Context context, List<ElearningSlideModel> slides) {
        super(context, slideUrls(slides));
    }

    private static List<String> slideUrls(List<ElearningSlideModel> slides) {
        List<String> urls = new ArrayList<>();
        if (slides != null) {
            for (ElearningSlideModel slide : slides) {
                urls.add(slide != null ? slide.content_url : null);
            }
        }
        return urls;
    }
}
