package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image that news and e-learning screens bind as view.TouchImageView; the same view
 * as the TouchImageView library's.
 */
public class TouchImageView extends com.ortiz.touchview.TouchImageView {

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
