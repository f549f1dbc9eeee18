/*
 * Radio button row for single-choice questions, styled like the multi-choice checkbox, with a 35dp
 * icon at the right edge instead of the standard circle. A checked-change listener swaps the icon
 * and switches between two looks: an orange background with white text when checked, a transparent
 * background with blue text when not. setImage(int) can show any other drawable at the same size.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.torraro.retail.utils.UIHelper;
import com.torraro.retail.utils.UserSetting;
import com.owner.torraro.R;

public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
        initView(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Runs from both constructors. At construction only the icon and the blue text follow the
     * initial state; the orange background appears only after a checked change.
     */
    void initView(Context context) {
        setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT));
        setTextAppearance(getContext(),
                android.R.style.TextAppearance_DeviceDefault_Medium);
        setTextSize(15.5f);
        setTypeface(UserSetting.getInstance().getTypeface(context));
        setButtonDrawable(new StateListDrawable());
        setImage();

        setTextColor(getContext().getResources().getColor(
                R.color.qandme_blue_dark));

        setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                setImage();

                // Reads isChecked() rather than the callback argument; both hold the new state at
                // this point.
                if (isChecked()) {

                    setBackgroundColor(getResources()
                            .getColor(R.color.qandme_orange_dark));
                    setTextColor(Color.WHITE);
                } else {
                    // Unchecked rows become transparent, unlike CustomCheckBox, which falls back
                    // to a striped colour.
                    setBackgroundColor(Color.TRANSPARENT);
                    setTextColor(getContext().getResources()
                            .getColor(R.color.qandme_blue_dark));
                }
            }
        });

        setPadding(UIHelper.getPxFromDp(getContext(), 15f),
                UIHelper.getPxFromDp(getContext(), 10f),
                UIHelper.getPxFromDp(getContext(), 10f),
                UIHelper.getPxFromDp(getContext(), 10f));
    }

    private void setImage() {
        Drawable img;
        if (isChecked()) {
            img = getContext().getResources().getDrawable(
                    R.drawable.icon_checked_single);
        } else {
            img = getContext().getResources().getDrawable(
                    R.drawable.icon_unchecked_single);

        }

        // 35dp converted to pixels; explicit bounds are needed because setCompoundDrawables draws
        // with the drawable's current bounds.
        int d = UIHelper.getPxFromDp(getContext(), 35f);
        img.setBounds(0, 0, d, d);
        setCompoundDrawables(null, null, img, null);
    }

    /**
     * Overrides the icon with any drawable resource; the next checked change restores the standard
     * single-choice icon.
     */
    public void setImage(int imageCode) {
        Drawable img = getContext().getResources().getDrawable(imageCode);
        int d = UIHelper.getPxFromDp(getContext(), 35f);
        img.setBounds(0, 0, d, d);
        setCompoundDrawables(null, null, img, null);
    }
}
