/*
 * Fills the ten view fields of a location row holder in the user graph list from views under the
 * row's root, and clears them in unbind. The fields are an avatar, address and date texts, two
 * question-answer layouts (a first group and the rest), a view-more text and layout, and an image
 * pager with its container and page indicator.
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
import com.viewpagerindicator.CirclePageIndicator;
import de.hdodenhof.circleimageview.CircleImageView;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterUserGraph.LocationHolder.
 */
public class RVAdapterUserGraph$LocationHolder_ViewBinding implements Unbinder {
  private RVAdapterUserGraph.LocationHolder target;

  @UiThread
  public RVAdapterUserGraph$LocationHolder_ViewBinding(final RVAdapterUserGraph.LocationHolder target, View source) {
    this.target = target;

    // iv_avatar must be a CircleImageView. A view of another class makes this lookup throw
    // IllegalStateException naming the quoted field, and so does any missing id.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.tv_user_store_address = Utils.findRequiredViewAsType(source, R.id.tv_user_store_address, "field 'tv_user_store_address'", TextView.class);
    target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
    // iv_view_more holds a TextView found under the id tv_view_more, so that is the id the layout
    // must carry.
    target.iv_view_more = Utils.findRequiredViewAsType(source, R.id.tv_view_more, "field 'iv_view_more'", TextView.class);
    target.ll_question_answer_first_3 = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_first_3, "field 'll_question_answer_first_3'", LinearLayout.class);
    // The pager and its CirclePageIndicator are separate lookups. This indicator class differs
    // from the one the user map location row expects at the same id.
    target.vp_image_container = Utils.findRequiredViewAsType(source, R.id.vp_image_container, "field 'vp_image_container'", ViewPager.class);
    target.cp_indicator = Utils.findRequiredViewAsType(source, R.id.cp_indicator, "field 'cp_indicator'", CirclePageIndicator.class);
    target.rl_view_pager = Utils.findRequiredViewAsType(source, R.id.rl_view_pager, "field 'rl_view_pager'", RelativeLayout.class);
    target.ll_view_more = Utils.findRequiredViewAsType(source, R.id.ll_view_more, "field 'll_view_more'", LinearLayout.class);
    target.ll_question_answer_the_rest = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_the_rest, "field 'll_question_answer_the_rest'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterUserGraph.LocationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind fail at the check above.
    this.target = null;

    target.iv_avatar = null;
    target.tv_user_store_address = null;
    target.tv_date_time = null;
    target.iv_view_more = null;
    target.ll_question_answer_first_3 = null;
    target.vp_image_container = null;
    target.cp_indicator = null;
    target.rl_view_pager = null;
    target.ll_view_more = null;
    target.ll_question_answer_the_rest = null;
  }
}
