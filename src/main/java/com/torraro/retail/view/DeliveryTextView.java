/*
 * Text view that puts a header from string resources in front of every text assigned to it. It
 * styles only the header part at 1.15 times size, in a fixed color and in bold. The setText
 * override runs for each setText call, and setSpanableTitle builds the styled Spannable from the
 * combined string.
 */
package com.torraro.retail.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.owner.torraro.R;

public class DeliveryTextView extends AppCompatTextView {

    private String header;

    public DeliveryTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        header = getResources().getString(R.string.key_delivery_date_pup);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // After the first pass the header ends with a space and is not changed again. For example,
        // header "X" becomes "X ", and text "12" is shown as "X 12".
        if (header == null || !header.endsWith(" ")) {
            header += " ";
        }
        // Joining as a String drops any spans already in the incoming CharSequence; only the
        // header styling survives.
        super.setText(setSpanableTitle(header + text), type);
    }

    private Spannable setSpanableTitle(String text) {
        final Spannable spannable = new SpannableString(text);

        // Spans cover indices 0 to header.length(), including the trailing space.
        // INCLUSIVE_INCLUSIVE makes the spans grow over text inserted at their edges.
        spannable.setSpan(new RelativeSizeSpan(1.15f), 0, header.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#0D0041")), 0, header.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }
}
