/*
 * A yes/no toggle with a third, neutral look, built by inflating its layout into this LinearLayout
 * and binding its click handlers with ButterKnife. The boolean isChecked holds the state. The
 * click handlers and setChecked keep the thumbs and the track colour in step with it through
 * changeBackgroundStatus: a green track and the right thumb for true, a red track and the left
 * thumb for false. setNeutral changes only the look, showing the middle thumb on a gray track, and
 * leaves isChecked as it was. Clicks notify the listener, while setChecked and setNeutral do not.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import butterknife.ButterKnife
import butterknife.OnClick
import com.torraro.retail.utils.AppUtils
import com.owner.torraro.R
import kotlinx.android.synthetic.main.custom_toggle_view_3_state.view.*

class CustomToggleView3State : LinearLayout {

    // Neutral is not a separate value: after setNeutral, this still reports the last yes or no
    // state.
    private var isChecked = false
    // It is called with a null button, because this class is not a CompoundButton.
    private var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.setView(context)
    }

    private fun setView(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as the root attaches the layout directly; ButterKnife.bind has to
        // come afterwards so the annotated handlers can find their views.
        layoutInflater.inflate(R.layout.custom_toggle_view_3_state, this)
        ButterKnife.bind(this)
    }

    fun setNeutral() {
        iv_middle_thumb?.visibility = View.VISIBLE
        // Both side thumbs lose their circle but keep their visibility, so only the middle thumb
        // looks selected.
        rl_toggle?.background = AppUtils.getDrawable(context, R.drawable.bg_no_border_gray_filled_rounded_corner_3_state)
        iv_left_thumb?.background = null
        iv_right_thumb?.background = null

    }

    private fun changeBackgroundStatus() {

        // Each branch sets the middle thumb to INVISIBLE, which keeps its space, so leaving the
        // neutral look takes only a call here.
        if (isChecked) {
            iv_right_thumb?.visibility = View.VISIBLE
            iv_right_thumb?.background = AppUtils.getDrawable(context, R.drawable.ic_toggle_circle)
            iv_left_thumb?.background = null
            iv_middle_thumb?.visibility = View.INVISIBLE
            rl_toggle?.background = AppUtils.getDrawable(context, R.drawable.bg_no_border_green_filled_rounded_corner_3_state)
        } else {
            iv_left_thumb?.visibility = View.VISIBLE
            // The right thumb stays visible and only loses its circle, so only the left thumb
            // shows the circle.
            iv_right_thumb?.background = null
            iv_left_thumb?.background = AppUtils.getDrawable(context, R.drawable.ic_toggle_circle)
            iv_middle_thumb?.visibility = View.INVISIBLE
            rl_toggle?.background = AppUtils.getDrawable(context, R.drawable.bg_no_border_red_filled_rounded_corner_3_state)
        }
    }

    // leftClick and rightClick notify the listener even when the state has not changed.
    @OnClick
    fun leftClick() {
        isChecked = false
        changeBackgroundStatus()
        onCheckedChangeListener?.onCheckedChanged(null, isChecked)
    }

    // Has the same effect as leftClick, including the listener call.
    @OnClick
    fun noClick() {
        leftClick()
    }

    @OnClick
    fun rightClick() {
        isChecked = true
        changeBackgroundStatus()
        onCheckedChangeListener?.onCheckedChanged(null, isChecked)
    }

    @OnClick
    fun yesClick() {
        rightClick()
    }

    fun isChecked(): Boolean {
        return isChecked
    }

    // Updates the look without notifying the listener, so restoring a saved state fires no change.
    fun setChecked(isChecked: Boolean) {
        this.isChecked = isChecked
        changeBackgroundStatus()
    }

    fun setOnCheckedChangeListener(onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?) {
        this.onCheckedChangeListener = onCheckedChangeListener
    }

    fun setNoText(noText: String?) {
        tv_no_label?.text = noText

    }

    fun setYesText(yesText: String?) {
        tv_yes_label?.text = yesText
    }
}
