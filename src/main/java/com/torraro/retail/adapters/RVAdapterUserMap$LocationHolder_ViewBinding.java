/*
 * Fills the eighteen view fields of a location row holder in the user map list from views under
 * the row's root. They are an image pager with its container and a scrolling indicator; state,
 * address, date, task-count, audio-duration, past-date, number and view-more texts; audio and
 * view-more layouts; two question-answer layouts (a first group and the rest); a comment list; an
 * avatar image; and a frame layout. unbind nulls every field so the holder stops referencing the
 * row's views, and only one unbind is allowed per binding.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import de.hdodenhof.circleimageview.CircleImageView;
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterUserMap.LocationHolder.
 */
public class RVAdapterUserMap$LocationHolder_ViewBinding implements Unbinder {
  private RVAdapterUserMap.LocationHolder target;

  @UiThread
  public RVAdapterUserMap$LocationHolder_ViewBinding(final RVAdapterUserMap.LocationHolder target, View source) {
    this.target = target;

    // Every lookup throws IllegalStateException naming the quoted field if its id is missing from
    // source or holds a view of another class. The row layout must therefore carry all eighteen
    // ids with matching classes.
    target.rl_view_pager = Utils.findRequiredViewAsType(source, R.id.rl_view_pager, "field 'rl_view_pager'", RelativeLayout.class);
    target.vp_image_container = Utils.findRequiredViewAsType(source, R.id.vp_image_container, "field 'vp_image_container'", ViewPager.class);
    // cp_indicator is a ScrollingPagerIndicator here, while the user graph row expects a
    // CirclePageIndicator at the same id, so one layout cannot satisfy both rows' lookups.
    target.cp_indicator = Utils.findRequiredViewAsType(source, R.id.cp_indicator, "field 'cp_indicator'", ScrollingPagerIndicator.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.tv_user_store_address = Utils.findRequiredViewAsType(source, R.id.tv_user_store_address, "field 'tv_user_store_address'", TextView.class);
    target.tv_date_time = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tv_date_time'", TextView.class);
    target.tv_no_of_task = Utils.findRequiredViewAsType(source, R.id.tv_no_of_task, "field 'tv_no_of_task'", TextView.class);
    target.tvAudioDuration = Utils.findRequiredViewAsType(source, R.id.tvAudioDuration, "field 'tvAudioDuration'", TextView.class);
    target.tvPastDate = Utils.findRequiredViewAsType(source, R.id.tvPastDate, "field 'tvPastDate'", TextView.class);
    target.llAudio = Utils.findRequiredViewAsType(source, R.id.llAudio, "field 'llAudio'", LinearLayout.class);
    target.ll_view_more = Utils.findRequiredViewAsType(source, R.id.ll_view_more, "field 'll_view_more'", LinearLayout.class);
    // iv_view_more is a TextView found under the id iv_view_more, whereas the user graph row reads
    // it from tv_view_more.
    target.iv_view_more = Utils.findRequiredViewAsType(source, R.id.iv_view_more, "field 'iv_view_more'", TextView.class);
    target.ll_question_answer_the_rest = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_the_rest, "field 'll_question_answer_the_rest'", LinearLayout.class);
    target.ll_question_answer_first_3 = Utils.findRequiredViewAsType(source, R.id.ll_question_answer_first_3, "field 'll_question_answer_first_3'", LinearLayout.class);
    target.rv_comment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rv_comment'", RecyclerView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    // iv_avatar must be a CircleImageView, and fl_avatar below must be a FrameLayout.
    target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'iv_avatar'", CircleImageView.class);
    target.fl_avatar = Utils.findRequiredViewAsType(source, R.id.fl_avatar, "field 'fl_avatar'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterUserMap.LocationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a second unbind fails at the check above instead of
    // clearing the fields again.
    this.target = null;

    target.rl_view_pager = null;
    target.vp_image_container = null;
    target.cp_indicator = null;
    target.tvState = null;
    target.tv_user_store_address = null;
    target.tv_date_time = null;
    target.tv_no_of_task = null;
    target.tvAudioDuration = null;
    target.tvPastDate = null;
    target.llAudio = null;
    target.ll_view_more = null;
    target.iv_view_more = null;
    target.ll_question_answer_the_rest = null;
    target.ll_question_answer_first_3 = null;
    target.rv_comment = null;
    target.tv_number = null;
    target.iv_avatar = null;
    target.fl_avatar = null;
  }
}
