package com.torraro.retail.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Pattern;

/**
 * TextView for server texts that may carry HTML: a plain String that contains markup is shown
 * rendered, anything else as it is.
 */
public class TextViewHTML extends AppCompatTextView {

    private static final Pattern HTML_PATTERN = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>|&[a-zA-Z]+;|&#\\d+;");

    public TextViewHTML(Context context) {
        super(context);
    }

    public TextViewHTML(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewHTML(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True when the text holds a tag (such as "<b>" or "</p>") or a character entity.
     */
    public static boolean isHtml(String text) {
        return text != null && HTML_PATTERN.matcher(text).find();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String && isHtml((String) text)) {
            super.setText(Html.fromHtml((String) text), type);
        } else {
            super.setText(text, type);
        }
    }
}
