package com.torraro.retail.fragment.question.custom;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * A radio group whose buttons need not share a parent (matrix cells spread over rows): a click on
 * one member checks it, unchecks the others, and tells the listener.
 */
public class SoftRadioGroup implements View.OnClickListener {

    public interface SoftRadioGroupListener {
        void onRadioGroupClick();
    }

    private final List<RadioButton> buttons = new ArrayList<>();
    private SoftRadioGroupListener softRadioGroupListener;

    public void addView(RadioButton button) {
        buttons.add(button);
    }

    public void setSoftRadioGroupListener(SoftRadioGroupListener softRadioGroupListener) {
        this.softRadioGroupListener = softRadioGroupListener;
    }

    @Override
    public void onClick(View v) {
        for (RadioButton button : buttons) {
            button.setChecked(button == v);
        }
        if (softRadioGroupListener != null) {
            softRadioGroupListener.onRadioGroupClick();
        }
    }
}
