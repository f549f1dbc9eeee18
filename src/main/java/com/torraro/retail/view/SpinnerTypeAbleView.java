package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of e-mail domains ("@example.com") placed after the e-mail box: the user types the
 * name and picks the domain.
 */
public class SpinnerTypeAbleView extends AppCompatSpinner {

    private final List<String> sources = new ArrayList<>();

    public SpinnerTypeAbleView(Context context) {
        super(context);
    }

    public SpinnerTypeAbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerTypeAbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSources(List<String> sources) {
        this.sources.clear();
        if (sources != null) this.sources.addAll(sources);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, this.sources);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /**
     * The chosen domain, or "" when there is none.
     */
    public String getEmailSuffixes() {
        int position = getSelectedItemPosition();
        if (position < 0 || position >= sources.size()) return "";
        return sources.get(position);
    }

    /**
     * Selects the domain a saved address ends with.
     */
    public void setSelection(String email) {
        if (email == null) return;
        for (int i = 0; i < sources.size(); i++) {
            if (email.endsWith(sources.get(i))) {
                setSelection(i);
                return;
            }
        }
    }
}
