/*
 * Text view that applies the typeface UserSetting provides for its Context, from either
 * constructor. The lookup is skipped when isInEditMode() is true, so layout editor previews use
 * the default font.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.torraro.retail.utils.UserSetting;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
        if (!isInEditMode())
            setTypeface(UserSetting.getInstance().getTypeface(context));
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            setTypeface(UserSetting.getInstance().getTypeface(context));
    }

}
