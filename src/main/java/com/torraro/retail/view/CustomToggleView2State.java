/*
 * Implements a two-state on/off switch view whose children come from an inflated layout and are
 * bound by ButterKnife. A tap on the background flips the state, but switching on happens only
 * when a shared preference flag reports the network as available. After a change the view swaps
 * the visible labels, thumbs and background drawable, and stores the state in DataSingletonHelper.
 * It then posts an ONLINE_STATUS_SWITCH MessageEvent on the default EventBus. setChecked applies a
 * given state from code with the same visuals and event, but skips the network check and the
 * singleton update.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.owner.torraro.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class CustomToggleView2State extends LinearLayout {

    /**
     * isChecked is the current on/off state; isClicked becomes true after the first user tap and
     * is never reset in this class.
     */
    public boolean isChecked = false;
    public boolean isClicked = false;
    public WeakReference<Activity> mActivity;

    @BindView(R.id.iv_left_thumb)
    ImageView iv_left_thumb;
    @BindView(R.id.tv_no)
    TextView tv_no;
    @BindView(R.id.iv_middle_thumb)
    ImageView iv_middle_thumb;
    @BindView(R.id.iv_right_thumb)
    ImageView iv_right_thumb;
    @BindView(R.id.tv_yes)
    TextView tv_yes;
    @BindView(R.id.ll_background)
    LinearLayout ll_background;

    Context context;

    private void setView(Context context) {
        // The cast throws ClassCastException unless the constructor received an Activity as its
        // context.
        mActivity = new WeakReference<>((Activity) context);
        LayoutInflater inflaterLocal = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflaterLocal != null) {
            // Passing this as the root attaches the layout's children to this LinearLayout, which
            // lets ButterKnife.bind(this) find them by id; if no inflater is returned, nothing is
            // bound and the view fields stay null.
            inflaterLocal.inflate(R.layout.custom_toggle_view_2_state, this);
            ButterKnife.bind(this);
        }
    }

    /**
     * This is the only constructor, so the view is meant to be created from an XML layout with
     * attributes.
     */
    public CustomToggleView2State(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setView(context);
    }

    @OnClick(R.id.ll_background)
    public void llBackgroundClick() {

        if (!isChecked) {
            // switching on is only possible while the network is available
            if (!AppHelper.sp.getBoolean("net_work_status", false)) {
                return;
            }
            tv_no.setVisibility(View.GONE);
            tv_yes.setVisibility(View.VISIBLE);
            iv_left_thumb.setVisibility(View.GONE);
            iv_right_thumb.setVisibility(View.VISIBLE);
            iv_middle_thumb.setVisibility(View.GONE);
            ll_background.setBackgroundResource(R.drawable.icon_on_off_09_xml);
        } else {
            tv_no.setVisibility(View.VISIBLE);
            tv_yes.setVisibility(View.GONE);
            iv_left_thumb.setVisibility(View.VISIBLE);
            iv_right_thumb.setVisibility(View.GONE);
            ll_background.setBackgroundResource(R.drawable.icon_on_off_13_xml);
        }

        // Both branches end with the middle thumb hidden; the off branch relies on this line for
        // that.
        iv_middle_thumb.setVisibility(View.GONE);
        // The flip happens after the visuals, so the stored and sent value is the new state. For
        // example, off, then a tap with network true, gives isChecked true, netStatusByManual
        // true, and an event with isChecked=true and isClicked=true.
        isChecked = !isChecked;
        isClicked = true;
        DataSingletonHelper.getInstance().netStatusByManual = isChecked;

        sendNoti(isClicked, isChecked);
    }

    /**
     * The isClicked parameter shadows the field and is only forwarded in the event; the isClicked
     * field and DataSingletonHelper are left unchanged.
     */
    public void setChecked(boolean isClicked, boolean status) {
        isChecked = status;
        if (isChecked) {
            tv_no.setVisibility(View.GONE);
            tv_yes.setVisibility(View.VISIBLE);
            iv_left_thumb.setVisibility(View.GONE);
            iv_right_thumb.setVisibility(View.VISIBLE);
            iv_middle_thumb.setVisibility(View.GONE);
            ll_background.setBackgroundResource(R.drawable.icon_on_off_09_xml);
        } else {
            tv_no.setVisibility(View.VISIBLE);
            tv_yes.setVisibility(View.GONE);
            iv_left_thumb.setVisibility(View.VISIBLE);
            iv_right_thumb.setVisibility(View.GONE);
            iv_middle_thumb.setVisibility(View.GONE);
            ll_background.setBackgroundResource(R.drawable.icon_on_off_13_xml);
        }
        sendNoti(isClicked, status);

    }

    /**
     * Subscribers read the flags from the bundle under the keys "isChecked" and "isClicked", so
     * these strings must match on both sides.
     */
    public void sendNoti(boolean isClicked, boolean isChecked) {
        final MessageEvent messageEvent = new MessageEvent();
        final Bundle b = new Bundle();

        b.putBoolean("isChecked", isChecked);
        b.putBoolean("isClicked", isClicked);
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.ONLINE_STATUS_SWITCH;
        messageEvent.bundle = b;
        EventBus.getDefault().post(messageEvent);
    }
}
