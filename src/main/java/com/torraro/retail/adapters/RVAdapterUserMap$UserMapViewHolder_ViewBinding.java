/*
 * Looks up the map view in a UserMapViewHolder's item layout and stores it in the holder's mapView
 * field, and unbind later sets that field back to null. Both methods are marked for the UI thread,
 * and unbind may run only once.
 */
package com.torraro.retail.adapters;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.torraro.retail.view.CustomMapView;
import com.owner.torraro.R;

/**
 * Binds the views of RVAdapterUserMap.UserMapViewHolder.
 */
public class RVAdapterUserMap$UserMapViewHolder_ViewBinding implements Unbinder {
  private RVAdapterUserMap.UserMapViewHolder target;

  @UiThread
  public RVAdapterUserMap$UserMapViewHolder_ViewBinding(final RVAdapterUserMap.UserMapViewHolder target, View source) {
    this.target = target;

    // Throws if source holds no R.id.mapView or if that view is not a CustomMapView; the quoted
    // text only appears in that error message.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", CustomMapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterUserMap.UserMapViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
  }
}
