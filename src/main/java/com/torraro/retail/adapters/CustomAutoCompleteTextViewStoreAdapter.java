/*
 * Adapts StoreModelNoGPS items for an auto-complete field. Each row's label is orange for assigned
 * stores and black for the rest, the same way in the drop-down list and in the main view.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torraro.retail.models.StoreModelNoGPS;
import com.owner.torraro.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CustomAutoCompleteTextViewStoreAdapter extends ArrayAdapter<StoreModelNoGPS> {

    public CustomAutoCompleteTextViewStoreAdapter(Context context, int textViewResourceId, List<StoreModelNoGPS> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        // Uses ArrayAdapter's getView, so the layout passed to the constructor supplies both kinds
        // of row and must contain android.R.id.text1.
        View view = super.getView(position, cnvtView, prnt);
        TextView textViewLabel = (TextView) view.findViewById(android.R.id.text1);
        if (getItem(position).assigned) {
            textViewLabel.setTextColor(getContext().getResources().getColor(R.color.orange));
        } else {
            textViewLabel.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        return view;
    }

    @NotNull
    @Override
    public View getView(int position, View cnvtView, @NotNull ViewGroup prnt) {
        View view = super.getView(position, cnvtView, prnt);
        TextView textViewLabel = (TextView) view.findViewById(android.R.id.text1);
        // Both branches set a colour, so a reused row never keeps the colour of the store it
        // showed last.
        if (getItem(position).assigned) {
            textViewLabel.setTextColor(getContext().getResources().getColor(R.color.orange));
        } else {
            textViewLabel.setTextColor(getContext().getResources().getColor(R.color.black));
        }

        return view;
    }
}
