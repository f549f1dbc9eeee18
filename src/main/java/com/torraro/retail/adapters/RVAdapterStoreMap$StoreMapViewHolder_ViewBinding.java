/*
 * Wires the single CustomMapView of the store timeline's map row into a
 * RVAdapterStoreMap.StoreMapViewHolder on the UI thread. unbind nulls it again and throws if
 * called twice.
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
 * Binds the map of the store timeline's first row (item_store_map).
 */
public class RVAdapterStoreMap$StoreMapViewHolder_ViewBinding implements Unbinder {
  private RVAdapterStoreMap.StoreMapViewHolder target;

  @UiThread
  public RVAdapterStoreMap$StoreMapViewHolder_ViewBinding(RVAdapterStoreMap.StoreMapViewHolder target, View source) {
    this.target = target;

    // Only the view is found here; this binding makes no map lifecycle calls.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", CustomMapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RVAdapterStoreMap.StoreMapViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
  }
}
