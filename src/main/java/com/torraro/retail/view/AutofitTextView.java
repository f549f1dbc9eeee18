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
     * The smallest size (sp) the text may shrink to; it may grow back to the size set on the view.
     */
    public void setMinTextSize(int minTextSizeSp) {
        int maxTextSizeSp = Math.max(minTextSizeSp + 1,
                Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity));
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSizeSp, maxTextSizeSp, 1,
                TypedValue.COMPLEX_UNIT_SP);
    }
}
