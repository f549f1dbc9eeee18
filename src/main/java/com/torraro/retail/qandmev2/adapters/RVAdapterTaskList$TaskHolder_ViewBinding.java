/*
 * Fills the view fields of a task row holder by looking up each child of the inflated row by
 * resource id and casting it to the field's type, then clears them again on unbind. The
 * constructor does all lookups once. unbind drops the holder reference and nulls each field, so a
 * second unbind throws. Every lookup except the point text is required and fails when its view is
 * absent.
 */
package com.torraro.retail.qandmev2.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RVAdapterTaskList$TaskHolder_ViewBinding implements Unbinder {
  private RVAdapterTaskList.TaskHolder target;

  public RVAdapterTaskList$TaskHolder_ViewBinding(RVAdapterTaskList.TaskHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source or the view has another
    // type; the quoted field name goes into that error message.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.iv_checkin = Utils.findRequiredViewAsType(source, R.id.iv_checkin, "field 'iv_checkin'", CircleImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tvFullName, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'description'", TextView.class);
    target.ivCategory = Utils.findRequiredViewAsType(source, R.id.imgCategory, "field 'ivCategory'", ImageView.class);
    // The point text is the only optional lookup, matching the @Nullable holder field, so tvPoint
    // is left null when the row layout lacks that view.
    target.tvPoint = Utils.findOptionalViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
    target.flPoint = Utils.findRequiredViewAsType(source, R.id.fl_point, "field 'flPoint'", FrameLayout.class);
    target.rlClick = Utils.findRequiredViewAsType(source, R.id.rl_click, "field 'rlClick'", RelativeLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvAnswerNumber = Utils.findRequiredViewAsType(source, R.id.tv_answer_number, "field 'tvAnswerNumber'", TextView.class);
    target.llAuthor = Utils.findRequiredViewAsType(source, R.id.ll_author, "field 'llAuthor'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RVAdapterTaskList.TaskHolder target = this.target;
    // target is read and then set to null before the fields are cleared, so a repeated call sees
    // null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the row views be released even while the holder object stays
    // reachable.
    target.cv = null;
    target.iv_checkin = null;
    target.title = null;
    target.description = null;
    target.ivCategory = null;
    target.tvPoint = null;
    target.flPoint = null;
    target.rlClick = null;
    target.ivAvatar = null;
    target.tvUserName = null;
    target.tvAnswerNumber = null;
    target.llAuthor = null;
  }
}
