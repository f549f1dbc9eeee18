/*
 * Feeds a spinner of brands. The open list draws each brand in the two-line spinner row, while the
 * closed spinner shows blank text. getDropDownView reuses a recycled row when given one, hides the
 * code line and any empty name, and sets the check mark from the brand's isChecked flag. getView
 * lets ArrayAdapter build the closed view and then clears its text.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.torraro.retail.models.SpinnerBrandModel;
import com.owner.torraro.R;

import java.util.List;

/**
 * Brand drop-down: each row shows the brand name and a check mark on the chosen brand. The closed
 * spinner shows no text, like CustomSpinnerAdapter for products.
 */
public class CustomSpinnerBrandAdapter extends ArrayAdapter<SpinnerBrandModel> {
    /**
     * The same list handed to the superclass, so a position here matches the row ArrayAdapter
     * counts.
     */
    private List<SpinnerBrandModel> list;

    public CustomSpinnerBrandAdapter(Context context, int textViewResourceId, List<SpinnerBrandModel> objects) {
        super(context, textViewResourceId, objects);
        this.list = objects;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        View view = cnvtView;
        if (view == null) {
            view = LayoutInflater.from(prnt.getContext()).inflate(R.layout.item_custom_two_line_spinner, prnt, false);
        }
        TextView brandName = view.findViewById(R.id.tv_product_name);
        TextView code = view.findViewById(R.id.tv_product_code);
        CheckedTextView checkedTextView = view.findViewById(R.id.checked_tv);

        SpinnerBrandModel brand = list.get(position);
        // A null or empty name hides the line instead of leaving a blank gap. Because rows are
        // reused, the other branch must make the line visible again.
        if (brand.brandname == null || brand.brandname.equals("")) {
            brandName.setVisibility(View.GONE);
        } else {
            brandName.setText(brand.brandname);
            brandName.setVisibility(View.VISIBLE);
        }
        // The code line is hidden on every row, since a brand has only a name.
        code.setVisibility(View.GONE);
        checkedTextView.setChecked(brand.isChecked);
        return view;
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        View view = super.getView(position, cnvtView, prnt);
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText("");
        return view;
    }
}
