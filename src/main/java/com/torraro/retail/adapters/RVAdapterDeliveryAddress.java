/*
 * Lists delivery addresses in rows built entirely in code, and marks the row whose storelocationid
 * matches storeIdSelected. setData replaces the rows and setStoreIdSelected sets the starting
 * choice. A tap on a row stores that row's id as the new choice, redraws every row so the old mark
 * clears, and then passes the id to the listener.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.models.StoreAddressModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's delivery addresses, one row each (name and address) with the chosen one marked. A
 * tap marks the row and reports its store id.
 */
public class RVAdapterDeliveryAddress extends RecyclerView.Adapter<RVAdapterDeliveryAddress.AddressHolder> {

    /**
     * Told the storelocationid of the row just tapped, which may be null when the row has none.
     */
    public interface OnItemClickListener {
        void onItemClick(String storeIdSelected);
    }

    private final Activity activity;
    private final OnItemClickListener onItemClickListener;
    private List<StoreAddressModel> data = new ArrayList<>();
    /**
     * Null until a choice is set or a row is tapped; no row is marked then.
     */
    private String storeIdSelected;

    public RVAdapterDeliveryAddress(Activity activity, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<StoreAddressModel> data) {
        // Keeps the caller's list itself, not a copy; a null list becomes an empty one.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setStoreIdSelected(String storeIdSelected) {
        // Does not refresh the rows; the mark appears the next time rows are bound, for example
        // after setData.
        this.storeIdSelected = storeIdSelected;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddressHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressHolder holder, int position) {
        StoreAddressModel address = data.get(position);
        // A null row id never matches. If several rows share the chosen id, each of them is
        // marked.
        holder.rbSelected.setChecked(address.storelocationid != null && address.storelocationid.equals(storeIdSelected));
        holder.tvName.setText(address.name == null ? "" : address.name);
        // The name line is hidden when the name is null or empty, so the address moves up.
        holder.tvName.setVisibility(TextUtils.isEmpty(address.name) ? android.view.View.GONE : android.view.View.VISIBLE);
        holder.tvAddress.setText(address.address == null ? "" : address.address);
    }

    class AddressHolder extends RecyclerView.ViewHolder {
        final RadioButton rbSelected;
        final TextView tvName;
        final TextView tvAddress;

        AddressHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            // Added as a direct child of the RecyclerView, so it needs RecyclerView layout params;
            // it fills the width and wraps its height.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            // 8 dp turned into pixels; at density 2.0 the padding is 16 px on every side.
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            rbSelected = new RadioButton(parent.getContext());
            // The radio button only shows the choice; clicks reach the row's own listener.
            rbSelected.setClickable(false);
            row.addView(rbSelected);
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            tvName = new TextView(parent.getContext());
            tvName.setTextColor(Color.BLACK);
            tvAddress = new TextView(parent.getContext());
            texts.addView(tvName);
            texts.addView(tvAddress);
            // Zero width with weight 1 gives the text column all the width the radio button
            // leaves.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // The position can be missing while the list is being changed; the tap is ignored
                // then.
                if (position == RecyclerView.NO_POSITION) return;
                storeIdSelected = data.get(position).storelocationid;
                // Every row is redrawn, because the previously marked row also has to lose its
                // mark.
                notifyDataSetChanged();
                if (onItemClickListener != null) onItemClickListener.onItemClick(storeIdSelected);
            });
        }
    }
}
