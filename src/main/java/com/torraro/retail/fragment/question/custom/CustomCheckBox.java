/*
 * Checkbox row for multi-choice questions that draws its own 35dp tick icon at the right edge
 * instead of the standard check mark, and recolours itself when toggled. initView sets the layout,
 * text style, typeface, icon and padding, then installs a checked-change listener. That listener
 * notifies the optional OnChanged callback and refreshes the icon and colours.
 * isEnableSetBackground chooses between the orange checked highlight and a fixed stripe colour
 * picked from the parity of the view id.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.UIHelper;
import com.torraro.retail.utils.UserSetting;
import com.owner.torraro.R;

public class CustomCheckBox extends AppCompatCheckBox {
    /**
     * When true, a toggle recolours the row through setBackgroundColorItem; when false, the
     * listener restores the id-parity stripe. Defaults to false and is set through
     * EnableSetBackground.
     */
    private boolean isEnableSetBackground;
    private OnChanged onChanged;

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomCheckBox(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT));
        setTextAppearance(getContext(),
                android.R.style.TextAppearance_DeviceDefault_Medium);
        setTextSize(15.5f);
        setTypeface(UserSetting.getInstance().getTypeface(context));
        // An empty StateListDrawable removes the default check mark, so only the compound drawable
        // from setImange shows.
        setButtonDrawable(new StateListDrawable());
        setImange();
        setTextColor(AppUtils.getColor(getContext(),
                R.color.qandme_blue_dark));
        // Callers that call setOnCheckedChangeListener afterwards replace this listener and stop
        // the icon and colour refresh. setOnChanged is the hook that keeps it, and its callback
        // gets the new checked value first.
        setOnCheckedChangeListener((compoundButton, b) -> {
            if (onChanged != null) {
                onChanged.changed(b);
            }
            // setImange already applies setBackgroundColorItem, so the branch below only matters
            // when the flag is off. In that case the stripe overwrites the background just chosen,
            // while the text colour set there stays.
            setImange();
            if (isEnableSetBackground)
                setBackgroundColorItem();
            else {
                try {
                    // Parity of the view id picks the stripe: id 4 gives cell_1 and id 7 gives
                    // cell_2. A view with no id (-1) also gives cell_2, because -1 % 2 is -1 in
                    // Java.
                    if ((getId() % 2) == 0) {
                        setBackgroundColor(AppUtils.getColor(getContext(),
                                R.color.cell_1));
                    } else {
                        setBackgroundColor(AppUtils.getColor(getContext(), R.color.cell_2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        setPadding(UIHelper.getPxFromDp(getContext(), 15f),
                UIHelper.getPxFromDp(getContext(), 10f),
                UIHelper.getPxFromDp(getContext(), 10f),
                UIHelper.getPxFromDp(getContext(), 10f));
    }

    /**
     * Checked rows get the orange highlight with white text. Unchecked rows
     * go back to the id-parity stripe and the blue text colour.
     */
    private void setBackgroundColorItem() {
        if (isChecked()) {
            setBackgroundColor(AppUtils.getColor(getContext(), R.color.qandme_orange_dark));
            setTextColor(Color.WHITE);
        } else {
            try {
                if ((getId() % 2) == 0) {
                    setBackgroundColor(AppUtils.getColor(getContext(), R.color.cell_1));
                } else {
                    setBackgroundColor(AppUtils.getColor(getContext(), R.color.cell_2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            setTextColor(AppUtils.getColor(getContext(), R.color.qandme_blue_dark));
        }
    }

    private void setImange() {
        Drawable img;
        if (isChecked()) {
            img = getContext().getResources().getDrawable(
                    R.drawable.icon_checked_multi);
        } else {
            img = getContext().getResources().getDrawable(
                    R.drawable.icon_unchecked_multi);
        }

        // The icon edge is 35dp converted to pixels. setBounds is required because
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the drawable's
        // current bounds.
        int d = UIHelper.getPxFromDp(getContext(), 35f);

        img.setBounds(0, 0, d, d);
        setCompoundDrawables(null, null, img, null);
        // Every icon refresh also recolours the row, including the first one from initView, so the
        // row is coloured for its initial checked state before any toggle.
        setBackgroundColorItem();
    }

    /**
     * Shows any drawable resource at the same 35dp bounds but leaves the colours alone; the next
     * checked change replaces it with the standard tick icon.
     */
    public void setImange(int imageCode) {
        Drawable img = getContext().getResources().getDrawable(imageCode);
        int d = UIHelper.getPxFromDp(getContext(), 35f);
        img.setBounds(0, 0, d, d);
        setCompoundDrawables(null, null, img, null);
    }

    public void EnableSetBackground(boolean enabled) {
        isEnableSetBackground = enabled;
    }

    public OnChanged getOnChanged() {
        return onChanged;
    }

    public void setOnChanged(OnChanged onChanged) {
        this.onChanged = onChanged;
    }

    /**
     * Fired with the new checked value before the icon and colours are refreshed.
     */
    public interface OnChanged {
        void changed(boolean check);
    }
}
