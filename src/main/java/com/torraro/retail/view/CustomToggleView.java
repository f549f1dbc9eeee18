/*
 * Two-state toggle built from a custom layout. Tapping the toggle area flips the checked state,
 * redraws the thumbs and background, and notifies a listener. setChecked redraws without
 * notifying, and the caller can set the yes and no label texts.
 */
package com.torraro.retail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.utils.AppUtils;
import com.owner.torraro.R;

public class CustomToggleView extends LinearLayout {
    @BindView(R.id.rl_toggle)
    RelativeLayout rl_toggle;

    @BindView(R.id.ll_yes_no_text)
    LinearLayout ll_yes_no_text;

    @BindView(R.id.iv_left_thumb)
    ImageView iv_left_thumb;

    @BindView(R.id.iv_middle_thumb)
    ImageView iv_middle_thumb;

    @BindView(R.id.iv_right_thumb)
    ImageView iv_right_thumb;

    @BindView(R.id.tv_yes_label)
    TextView tv_yes_label;

    @BindView(R.id.tv_no_label)
    TextView tv_no_label;

    /**
     * Starts unchecked, so the first draw in setView shows the left thumb.
     */
    private boolean isChecked = false;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    public CustomToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setView(context);
    }

    private void setView(Context context) {
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            // Inflates into this layout itself, then binds the fields and the click handler.
            // changeBackgroundStatus uses the bound views, so it must run after the bind.
            layoutInflater.inflate(R.layout.custom_toggle_view, this);
            ButterKnife.bind(this);
            changeBackgroundStatus();
        }
    }

    /**
     * Checked shows the right thumb with one background, unchecked shows the left thumb with
     * another, and the middle thumb is hidden in both states.
     */
    private void changeBackgroundStatus() {
        if (isChecked) {
            iv_left_thumb.setVisibility(GONE);
            iv_right_thumb.setVisibility(VISIBLE);
            iv_middle_thumb.setVisibility(GONE);
            rl_toggle.setBackground(AppUtils.getDrawable(getContext(), R.drawable.icon_on_off_09));
        } else {
            iv_left_thumb.setVisibility(VISIBLE);
            iv_right_thumb.setVisibility(GONE);
            iv_middle_thumb.setVisibility(GONE);
            rl_toggle.setBackground(AppUtils.getDrawable(getContext(), R.drawable.retail_survey_2_08));
        }
    }

    /**
     * Reuses CompoundButton's listener type but passes null as the button, so listeners must not
     * rely on the first argument.
     */
    @OnClick(R.id.ll_toggle)
    public void llBackgroundClick() {
        isChecked = !isChecked;
        changeBackgroundStatus();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(null, isChecked);
        }
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    /**
     * Unlike a tap, this does not call the listener.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        changeBackgroundStatus();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setNoText(String text) {
        tv_no_label.setText(text);
    }

    public void setYesText(String text) {
        tv_yes_label.setText(text);
    }
}
