/*
 * Edit text that applies the UserSetting typeface from either constructor and handles the back key
 * itself. When the back key is released, it hides the soft keyboard and clears focus before the
 * input method sees the key. It also catches a NullPointerException thrown from long-click
 * handling, logs it and reports the click as consumed.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.UserSetting;

public class CustomEditText extends AppCompatEditText {

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        super.setOnEditorActionListener(listener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back key hides the soft keyboard and drops focus
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                clearFocus();
                // false leaves the event unconsumed, so it still continues to the input method and
                // normal key dispatch.
                return false;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(UserSetting.getInstance().getTypeface(context));
    }

    public CustomEditText(Context context) {
        super(context);
        setTypeface(UserSetting.getInstance().getTypeface(context));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Swallows a NullPointerException thrown by the framework on long click.
     *
     * @see android.view.View#performLongClick(float, float)
     */
    public boolean performLongClick(float x, float y) {
        try {
            return super.performLongClick(x, y);
        } catch (NullPointerException npe) {
            Log.e("CustomEditText", "performLongClick NullPointerException: " + npe);
        }
        // Reached only after a caught NullPointerException; true reports the long click as
        // consumed.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#performLongClick()
     */
    public boolean performLongClick() {
        try {
            return super.performLongClick();
        } catch (NullPointerException npe) {
            Log.e("CustomEditText", "performLongClick NullPointerException: " + npe);
        }
        // Same fallback as the positional overload: a caught NullPointerException is logged and
        // the long click is counted as consumed.
        return true;
    }

}
