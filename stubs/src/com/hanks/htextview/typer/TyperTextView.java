// Stand-in for HTextView's TyperTextView (com.hanks.htextview.typer.TyperTextView): a TextView that types the
// text it is given one character at a time.
package com.hanks.htextview.typer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TyperTextView extends AppCompatTextView {

    private static final int TYPER_SPEED_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence target = "";
    private int shown;
    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            if (shown >= target.length()) return;
            shown++;
            setText(target.subSequence(0, shown));
            if (shown < target.length()) handler.postDelayed(this, TYPER_SPEED_MS);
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

    /** Clears the view and types text into it; a new call restarts with the new text. */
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
