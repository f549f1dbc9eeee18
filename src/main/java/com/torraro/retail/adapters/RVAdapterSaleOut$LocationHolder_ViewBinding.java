/*
 * Connects a LocationHolder to the views of its row layout: the constructor looks up each required
 * view by id and stores it in the holder's fields, and unbind clears those fields so the holder
 * stops referencing the views. Binding comes first, and unbind works only once.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterSaleOut$LocationHolder_ViewBinding implements Unbinder {
  private RVAdapterSaleOut.LocationHolder target;

  public RVAdapterSaleOut$LocationHolder_ViewBinding(RVAdapterSaleOut.LocationHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the layout must contain all eight views.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.txtBrand = Utils.findRequiredViewAsType(source, R.id.txtBrand, "field 'txtBrand'", TextView.class);
    target.txtProduct = Utils.findRequiredViewAsType(source, R.id.txtProduct, "field 'txtProduct'", TextView.class);
    target.etBox = Utils.findRequiredViewAsType(source, R.id.etBox, "field 'etBox'", EditText.class);
    target.etUnit = Utils.findRequiredViewAsType(source, R.id.etUnit, "field 'etUnit'", EditText.class);
    target.etPreBox = Utils.findRequiredViewAsType(source, R.id.etPreBox, "field 'etPreBox'", EditText.class);
    target.etPreUnit = Utils.findRequiredViewAsType(source, R.id.etPreUnit, "field 'etPreUnit'", EditText.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RVAdapterSaleOut.LocationHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call hit the check above and throw.
    this.target = null;

    target.cv = null;
    target.txtBrand = null;
    target.txtProduct = null;
    target.etBox = null;
    target.etUnit = null;
    target.etPreBox = null;
    target.etPreUnit = null;
    target.rlDelete = null;
  }
}
