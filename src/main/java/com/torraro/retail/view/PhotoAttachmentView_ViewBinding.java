/*
 * Binds a PhotoAttachmentView's fields to child views of a source view and routes clicks on the
 * delete image to the target's imgDeleteClicked. unbind reverses this by clearing the fields and
 * the listener. The constructor does every lookup at once. tv_tip is looked up as optional, so
 * tvTip may stay null, while every other view is required. Only one unbind call is allowed,
 * because the first one clears target.
 */
package com.torraro.retail.view;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

public class PhotoAttachmentView_ViewBinding implements Unbinder {
  private PhotoAttachmentView target;

  /**
   * Holds the delete image so unbind can detach its click listener after the target's fields are
   * nulled.
   */
  private View view7f0a0287;

  public PhotoAttachmentView_ViewBinding(final PhotoAttachmentView target, View source) {
    this.target = target;

    View view;
    // Optional lookup: tvTip is left null when the layout has no tv_tip, so code using it must
    // check for null.
    target.tvTip = Utils.findOptionalViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.rlImgDetail = Utils.findRequiredViewAsType(source, R.id.rlImgDetail, "field 'rlImgDetail'", RelativeLayout.class);
    // Fetched as a plain View first so one reference serves both the cast and the listener. The
    // description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete' and method 'imgDeleteClicked'");
    target.imgDelete = Utils.castView(view, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    view7f0a0287 = view;
    // The target parameter is final so this anonymous listener can capture it; each click reaches
    // doClick, which calls the target's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imgDeleteClicked();
      }
    });
    target.imgDetail = Utils.findRequiredViewAsType(source, R.id.imgDetail, "field 'imgDetail'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.imgNameTxt = Utils.findRequiredViewAsType(source, R.id.img_name, "field 'imgNameTxt'", TextView.class);
    target.slideShow = Utils.findRequiredViewAsType(source, R.id.img_slideshow_layout, "field 'slideShow'", RelativeLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grdAllImage, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    PhotoAttachmentView target = this.target;
    // target is cleared before the fields, so a second unbind throws here instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
    target.rlImgDetail = null;
    target.imgDelete = null;
    target.imgDetail = null;
    target.mViewPager = null;
    target.imgNameTxt = null;
    target.slideShow = null;
    target.mIndicator = null;
    target.gridView = null;

    // Dropping the listener releases the anonymous class's hold on the target.
    view7f0a0287.setOnClickListener(null);
    view7f0a0287 = null;
  }
}
