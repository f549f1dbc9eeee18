/*
 * Wires the nine views of a timeline post in the notification detail into a
 * RVAdapterNotificationDetail.TimelineContentHolder. These are the author's round avatar, store
 * address, date and time, state label, the picture pager with its scrolling indicator and the
 * layout around them, the block for the first three question answers and the view-more strip. The
 * constructor finds each by id in the row on the UI thread. unbind nulls the same nine fields and
 * throws if called a second time.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import de.hdodenhof.circleimageview.CircleImageView;
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterNotificationDetail.TimelineContentHolder.
 */
public class RVAdapterNotificationDetail$TimelineContentHolder_ViewBinding implements Unbinder {
  private RVAdapterNotificationDetail.TimelineContentHolder target;

  @UiThread
  public RVAdapterNotificationDetail$TimelineContentHolder_ViewBinding(final RVAdapterNotificationDetail.TimelineContentHolder target, View source) {
    this.target = target;

    // Any id missing from the row, or a view of another type, makes the lookup fail at once with
    // the field's name in the message.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.rl_view_pager = Utils.findRequiredViewAsType(source, R.id.rl_view_pager, "field 'rl_view_pager'", RelativeLayout.class);
    target.tv_user_store_address = Utils.findRequiredViewAsType(source, R.id.tv_user_store_address, "field 'tv_user_store_address'", TextView.class);
    target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.ll_view_more = Utils.findRequiredViewAsType(source, R.id.ll_view_more, "field 'll_view_more'", LinearLayout.class);
    target.ll_question_answer_first_3 = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_first_3, "field 'll_question_answer_first_3'", LinearLayout.class);
    // The pager and its indicator are found separately; this binding does not attach one to the
    // other.
    target.vp_image_container = Utils.findRequiredViewAsType(source, R.id.vp_image_container, "field 'vp_image_container'", ViewPager.class);
    target.cp_indicator = Utils.findRequiredViewAsType(source, R.id.cp_indicator, "field 'cp_indicator'", ScrollingPagerIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterNotificationDetail.TimelineContentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing its fields is what makes any later unbind hit the check
    // above.
    this.target = null;

    target.iv_avatar = null;
    target.rl_view_pager = null;
    target.tv_user_store_address = null;
    target.tv_date_time = null;
    target.tvState = null;
    target.ll_view_more = null;
    target.ll_question_answer_first_3 = null;
    target.vp_image_container = null;
    target.cp_indicator = null;
  }
}
