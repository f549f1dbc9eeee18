/*
 * Button whose constructor replaces its typeface with the one UserSetting returns for the given
 * Context. Otherwise it behaves as a plain AppCompatButton.
 */
package com.torraro.retail.fragment.question.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.torraro.retail.utils.UserSetting;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(UserSetting.getInstance().getTypeface(context));
    }

}
