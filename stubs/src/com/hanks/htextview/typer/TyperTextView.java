// Stand-in for HTextView's TyperTextView (com.hanks:htextview-typer), which no registry here
// serves: a TextView whose animateText types the text out one character at a time.
package com.hanks.htextview.typer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TyperTextView extends AppCompatTextView {

    private static final long CHAR_DELAY_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence target = "";
    private int shown;

    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            if (shown < target.length()) {
                shown++;
                setText(target.subSequence(0, shown));
                handler.postDelayed(this, CHAR_DELAY_MS);
            }
        }
    };

    public TyperTextView(Context context) {
        super(context);
    }

    public TyperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the text typed out from the start; a null text clears the view.
     */
    public void animateText(CharSequence text) {
        handler.removeCallbacks(typeNext);
        target = text == null ? "" : text;
        shown = 0;
        setText("");
        handler.post(typeNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(typeNext);
        super.onDetachedFromWindow();
    }
}
