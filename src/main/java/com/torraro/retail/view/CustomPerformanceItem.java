/*
 * Inflates one performance item layout and binds its icon, title, number, container and two
 * call-out images, exposing them as public fields for the caller to fill. The inflated layout is
 * kept in view and returned by getView rather than attached to this View.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.owner.torraro.R;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public class CustomPerformanceItem extends View {
    @BindView(R.id.iv_icon)
    public ImageView iv_icon;

    @BindView(R.id.tv_title)
    public AutofitTextView tv_title;

    @BindView(R.id.tv_performance_number)
    public AutofitTextView tv_performance_number;

    @BindView(R.id.rl_item)
    public View rl_item;

    @BindView(R.id.iv_call_out)
    public ImageView iv_call_out;

    @BindView(R.id.iv_call_out_invisible)
    public ImageView iv_call_out_invisible;

    /**
     * Held weakly so this item does not keep the activity alive after it is destroyed.
     */
    public WeakReference<Activity> mActivity;
    protected View view;

    @SuppressLint("InflateParams")
    public CustomPerformanceItem(Activity activity) {
        super(activity);
        mActivity = new WeakReference<>(activity);

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            view = inflater.inflate(R.layout.item_performance_user_child, null);
        }
        ButterKnife.bind(this, view);
    }

    public View getView() {
        return view;
    }
}
