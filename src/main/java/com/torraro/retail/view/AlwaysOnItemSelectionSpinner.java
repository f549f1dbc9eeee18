package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that reports a selection even when the chosen item is the one already selected (a
 * plain Spinner stays silent then), so picking the same area again still refreshes what depends
 * on it.
 */
public class AlwaysOnItemSelectionSpinner extends AppCompatSpinner {

    public AlwaysOnItemSelectionSpinner(Context context) {
        super(context);
    }

    public AlwaysOnItemSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysOnItemSelectionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) notifySameSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) notifySameSelection(position);
    }

    private void notifySameSelection(int position) {
        OnItemSelectedListener listener = getOnItemSelectedListener();
        if (listener != null && position >= 0 && getAdapter() != null && position < getAdapter().getCount()) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
