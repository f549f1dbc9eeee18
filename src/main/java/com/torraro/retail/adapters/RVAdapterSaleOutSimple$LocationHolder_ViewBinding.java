/*
 * Connects the fields of an RVAdapterSaleOutSimple row holder to the views of its inflated layout,
 * and releases them again, as a ButterKnife Unbinder. The constructor looks up each of the seven
 * views by resource id and casts it to the field's type. unbind drops the holder reference and
 * then nulls every field.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class RVAdapterSaleOutSimple$LocationHolder_ViewBinding implements Unbinder {
  private RVAdapterSaleOutSimple.LocationHolder target;

  public RVAdapterSaleOutSimple$LocationHolder_ViewBinding(RVAdapterSaleOutSimple.LocationHolder target,
      View source) {
    this.target = target;

    // Each lookup fails when the view is missing or has another type, and the quoted field name is
    // what that error reports.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", CardView.class);
    target.txtBrand = Utils.findRequiredViewAsType(source, R.id.txtBrand, "field 'txtBrand'", TextView.class);
    target.txtProduct = Utils.findRequiredViewAsType(source, R.id.txtProduct, "field 'txtProduct'", TextView.class);
    target.etBox = Utils.findRequiredViewAsType(source, R.id.etBox, "field 'etBox'", EditText.class);
    target.etUnit = Utils.findRequiredViewAsType(source, R.id.etUnit, "field 'etUnit'", EditText.class);
    target.etPreBox = Utils.findRequiredViewAsType(source, R.id.etPreBox, "field 'etPreBox'", EditText.class);
    target.etPreUnit = Utils.findRequiredViewAsType(source, R.id.etPreUnit, "field 'etPreUnit'", EditText.class);
  }

  @Override
  public void unbind() {
    RVAdapterSaleOutSimple.LocationHolder target = this.target;
    // Because the reference is cleared first, a second unbind call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.txtBrand = null;
    target.txtProduct = null;
    target.etBox = null;
    target.etUnit = null;
    target.etPreBox = null;
    target.etPreUnit = null;
  }
}
