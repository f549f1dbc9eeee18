package com.torraro.retail.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Spinner adapter for a spinner drawn as a drop-down icon: the closed spinner shows no text (the
 * screen shows the choice in its own field), and the drop-down rows show each item's toString.
 */
public class CustomSpinnerIconAdapter<T> extends ArrayAdapter<T> {

    public CustomSpinnerIconAdapter(Context context, int textViewResourceId, List<T> objects) {
        super(context, textViewResourceId, objects);
    }

    public CustomSpinnerIconAdapter(Context context, int textViewResourceId, T[] objects) {
        super(context, textViewResourceId, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView textView = view.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setText("");
        }
        return view;
    }
}
