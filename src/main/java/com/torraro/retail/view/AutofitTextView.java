package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * A text view whose text size shrinks so the text fits its box (performance tiles show long
 * titles and large numbers in fixed-size cells).
 */
public class AutofitTextView extends AppCompatTextView {

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    /**
     * Smallest size, in sp, the text may shrink to; it never grows past the size it was given.
     */
    public void setMinTextSize(int minTextSizeSp) {
        float density = getResources().getDisplayMetrics().scaledDensity;
        int maxSp = Math.max(minTextSizeSp + 1, Math.round(getTextSize() / density));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSizeSp, maxSp, 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
