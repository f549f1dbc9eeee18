/*
 * Shows text with each literal "|BLUE|" marker drawn as an inline image: each setText call goes
 * through addImages, which wraps the text in a SpannableString and sets an ImageSpan over each
 * match.
 */
package com.torraro.retail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.owner.torraro.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends AppCompatTextView {
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text becomes an empty string, and the result is stored as a spannable buffer
        // whatever type the caller asked for.
        CharSequence textWithImages = getTextWithImages(getContext(), text);
        super.setText(textWithImages, BufferType.SPANNABLE);
    }

    private SpannableString getTextWithImages(Context context, CharSequence text) {
        return addImages(context, text == null ? "" : text.toString());
    }

    private ImageSpan makeImageSpan(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_inline_image);
        // Bounds are the drawable's intrinsic size plus one pixel each way, and ALIGN_BASELINE
        // sits the image on the text baseline.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 1, drawable.getIntrinsicHeight() + 1);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
    }

    private SpannableString addImages(Context context, String text) {
        SpannableString spannableString = new SpannableString(text);
        // Pattern.quote makes the vertical bars literal instead of regex alternation.
        Pattern refImg1 = Pattern.compile(Pattern.quote("|BLUE|"));

        for (Matcher m = refImg1.matcher(text); m.find(); ) {
            // Image spans lying wholly inside the match are removed before the new one is set; the
            // loop stops at the first span that reaches outside it.
            ImageSpan[] spans = spannableString.getSpans(m.start(), m.end(), ImageSpan.class);
            for (ImageSpan span : spans) {
                int spanStart = spannableString.getSpanStart(span);
                int spanEnd = spannableString.getSpanEnd(span);
                if (spanStart < m.start() || spanEnd > m.end()) {
                    break;
                } else {
                    spannableString.removeSpan(span);
                }
            }
            // The span covers all six marker characters, so on screen the marker is replaced by
            // one image.
            spannableString.setSpan(makeImageSpan(context), m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
