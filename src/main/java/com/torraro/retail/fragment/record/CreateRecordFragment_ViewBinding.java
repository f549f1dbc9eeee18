/*
 * Binds the views of the fragment's record-creation layout to fields of CreateRecordFragment and
 * routes five clicks to its handler methods. The constructor looks up each view in the given root
 * by resource id, casts it to the field's type and stores it on the target. Views that have a
 * handler are also kept in private fields of this class. unbind() reverses all of this once: it
 * forgets the target, clears every target field and detaches each kept listener, so a second call
 * throws. The constructor needs an inflated layout as its source, and unbind must follow it.
 */
package com.torraro.retail.fragment.record;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torraro.retail.view.CustomMapView;
import com.torraro.retail.view.CustomSpinner;
import com.owner.torraro.R;

public class CreateRecordFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private CreateRecordFragment target;

  /**
   * Kept only so unbind can detach the store-close click listener; the other View fields below
   * serve the same purpose for their handlers.
   */
  private View storeCloseView;

  private View imgSelectSelfView;

  private View imgSelectView;

  private View checkOutView;

  private View mapInstructionView;

  public CreateRecordFragment_ViewBinding(final CreateRecordFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source hierarchy or the view is not of the
    // requested class, and the quoted text names the field in that error.
    target.etChannel = Utils.findRequiredViewAsType(source, R.id.etChannel, "field 'etChannel'", EditText.class);
    target.spChannel = Utils.findRequiredViewAsType(source, R.id.spChannel, "field 'spChannel'", CustomSpinner.class);
    target.sv_parent_scroller = Utils.findRequiredViewAsType(source, R.id.sv_parent_scroller, "field 'sv_parent_scroller'", NestedScrollView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", CustomMapView.class);
    target.rl_mapView = Utils.findRequiredViewAsType(source, R.id.rl_mapView, "field 'rl_mapView'", RelativeLayout.class);
    target.rlChannel = Utils.findRequiredViewAsType(source, R.id.rlChannel, "field 'rlChannel'", RelativeLayout.class);
    // For a view that also has a handler, the raw view is looked up once and then cast for the
    // field, so the same instance gets the listener and is remembered for unbind.
    View view = Utils.findRequiredView(source, R.id.btnStoreClose, "field 'btnStoreClose' and method 'storeClosed'");
    target.btnStoreClose = Utils.castView(view, R.id.btnStoreClose, "field 'btnStoreClose'", TextView.class);
    storeCloseView = view;
    // The debouncing listener suppresses rapid repeat taps, so a double tap does not call
    // storeClosed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.storeClosed();
      }
    });
    target.rlSelf = Utils.findRequiredViewAsType(source, R.id.rlSelf, "field 'rlSelf'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.imgSelectSelf, "field 'imgSelectSelf' and method 'onImgSelectSelfClicked'");
    target.imgSelectSelf = Utils.castView(view, R.id.imgSelectSelf, "field 'imgSelectSelf'", ImageView.class);
    imgSelectSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgSelectSelfClicked();
      }
    });
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imgSelect, "field 'imgSelect' and method 'onImgSelectStoreImageClicked'");
    target.imgSelect = Utils.castView(view, R.id.imgSelect, "field 'imgSelect'", ImageView.class);
    imgSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImgSelectStoreImageClicked();
      }
    });
    target.imgDelSelf = Utils.findRequiredViewAsType(source, R.id.imgDelSelf, "field 'imgDelSelf'", ImageView.class);
    target.imgSelf = Utils.findRequiredViewAsType(source, R.id.imgSelf, "field 'imgSelf'", ImageView.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.lnInput = Utils.findRequiredViewAsType(source, R.id.lnInput, "field 'lnInput'", LinearLayout.class);
    target.rlMemo = Utils.findRequiredViewAsType(source, R.id.rlMemo, "field 'rlMemo'", RelativeLayout.class);
    target.etLocationName = Utils.findRequiredViewAsType(source, R.id.etLocationName, "field 'etLocationName'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    target.etMemo = Utils.findRequiredViewAsType(source, R.id.etMemo, "field 'etMemo'", EditText.class);
    target.lnHorizontal = Utils.findRequiredViewAsType(source, R.id.lnHorizontal, "field 'lnHorizontal'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.spLocationName = Utils.findRequiredView(source, R.id.spLocationName, "field 'spLocationName'");
    target.rlRefreshGPS = Utils.findRequiredViewAsType(source, R.id.rlRefreshGPS, "field 'rlRefreshGPS'", RelativeLayout.class);
    target.tvOffline = Utils.findRequiredViewAsType(source, R.id.tvOffline, "field 'tvOffline'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnCheckOut, "field 'btnCheckOut' and method 'btnCheckOutClicked'");
    target.btnCheckOut = Utils.castView(view, R.id.btnCheckOut, "field 'btnCheckOut'", TextView.class);
    checkOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCheckOutClicked();
      }
    });
    target.btnCheckIn = Utils.findRequiredViewAsType(source, R.id.btnCheckIn, "field 'btnCheckIn'", TextView.class);
    target.tvInputInfo = Utils.findRequiredViewAsType(source, R.id.tvInputInfo, "field 'tvInputInfo'", TextView.class);
    target.rcCheckInOptions = Utils.findRequiredViewAsType(source, R.id.rc_check_in_options, "field 'rcCheckInOptions'", RecyclerView.class);
    // This view has no field on the fragment; only its click handler is wired, and
    // mapInstructionView is the only handle unbind has to remove it.
    view = Utils.findRequiredView(source, R.id.iv_map_instruction, "method 'ivMapInstruction'");
    mapInstructionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivMapInstruction();
      }
    });
  }

  @Override
  public void unbind() {
    CreateRecordFragment target = this.target;
    // Copying target to a local and nulling this.target before any other step makes unbind
    // one-shot: a second call finds null and throws instead of touching views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to the old view hierarchy, so any access
    // to them after unbind sees null.
    target.etChannel = null;
    target.spChannel = null;
    target.sv_parent_scroller = null;
    target.mMapView = null;
    target.rl_mapView = null;
    target.rlChannel = null;
    target.btnStoreClose = null;
    target.rlSelf = null;
    target.imgSelectSelf = null;
    target.btnCancel = null;
    target.imgSelect = null;
    target.imgDelSelf = null;
    target.imgSelf = null;
    target.horizontalScrollView = null;
    target.lnInput = null;
    target.rlMemo = null;
    target.etLocationName = null;
    target.etAddress = null;
    target.etComment = null;
    target.etMemo = null;
    target.lnHorizontal = null;
    target.spLocationName = null;
    target.rlRefreshGPS = null;
    target.tvOffline = null;
    target.btnCheckOut = null;
    target.btnCheckIn = null;
    target.tvInputInfo = null;
    target.rcCheckInOptions = null;

    // Listeners are removed because each anonymous listener captures the fragment; leaving them in
    // place would keep the fragment reachable from views that outlive the binding.
    storeCloseView.setOnClickListener(null);
    storeCloseView = null;
    imgSelectSelfView.setOnClickListener(null);
    imgSelectSelfView = null;
    imgSelectView.setOnClickListener(null);
    imgSelectView = null;
    checkOutView.setOnClickListener(null);
    checkOutView = null;
    mapInstructionView.setOnClickListener(null);
    mapInstructionView = null;
  }
}
