/*
 * Spinner adapter for SpinnerProductModel items. The open list draws each product in a two-line
 * row with its name, its code in brackets and a check mark taken from isChecked, while the closed
 * spinner shows a blank label. Drop-down rows read their data straight from the list kept at
 * construction.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.torraro.retail.models.SpinnerProductModel;
import com.owner.torraro.R;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerProductModel> {
    private List<SpinnerProductModel> list;

    public CustomSpinnerAdapter(Context context, int textViewResourceId, List<SpinnerProductModel> objects) {
        super(context, textViewResourceId, objects);

        this.list = objects;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        View view = cnvtView;
        // A recycled row is reused as given; the two-line layout is inflated only when there is
        // none.
        if (view == null) {

            // This a new view we inflate the new layout
            LayoutInflater inflater = LayoutInflater.from(prnt.getContext());
            view = inflater.inflate(R.layout.item_custom_two_line_spinner, prnt, false);

        }
        TextView productName = view.findViewById(R.id.tv_product_name);
        TextView productCode = view.findViewById(R.id.tv_product_code);
        CheckedTextView checkedTextView = view.findViewById(R.id.checked_tv);

        // A null or empty name or code hides its line, so a product with only code A12 shows just
        // "(A12)".
        if (list.get(position).productName == null || list.get(position).productName.equals("")) {
            productName.setVisibility(View.GONE);
        } else {
            productName.setText(list.get(position).productName);
            productName.setVisibility(View.VISIBLE);
        }

        if (list.get(position).productCode == null || list.get(position).productCode.equals("")) {
            productCode.setVisibility(View.GONE);
        } else {
            productCode.setVisibility(View.VISIBLE);
            productCode.setText("(" + list.get(position).productCode + ")");
        }

        // Both branches set the check state so a recycled row never keeps the previous product's
        // tick.
        if (list.get(position).isChecked) {
            checkedTextView.setChecked(true);
        } else {
            checkedTextView.setChecked(false);
        }

        return view;
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        View view = super.getView(position, cnvtView, prnt);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        // Clearing the text leaves the closed spinner's label blank, whichever item is selected.
        textView.setText("");
        return view;
    }
}
