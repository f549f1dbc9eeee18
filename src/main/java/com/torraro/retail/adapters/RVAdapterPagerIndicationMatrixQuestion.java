/*
 * Shows one numbered round button per option in a shared list and keeps exactly one option marked
 * as chosen through the isChosen flag on each item. A tap first notifies the change listener, then
 * passes the row's position to the item click callback, and then moves the chosen mark to that
 * row. Rows are redrawn only for the items whose flag changed, and bind reads the flag again to
 * pick the background.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.interfaces.IOnItemClick;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.owner.torraro.R;

import java.util.List;

public class RVAdapterPagerIndicationMatrixQuestion extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is supplied by the caller and its items are changed in place, so the caller sees
     * the selection that notifyChanges leaves in the isChosen flags.
     */
    private List<ItemOptionModel> lstItemOptions;
    private IOnItemClick onItemClick;
    private OnItemChangeClickListener onItemChangeClickListener;

    public RVAdapterPagerIndicationMatrixQuestion(List<ItemOptionModel> lstItemOptions, IOnItemClick onItemClick) {
        this.lstItemOptions = lstItemOptions;
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View singleChoiceView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_button_pager_indicatore_matrix_question, parent, false);
        return new ButtonHolder(singleChoiceView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holderin, @SuppressLint("RecyclerView") final int position) {

        if (holderin instanceof ButtonHolder) {
            final ButtonHolder buttonHolder = (ButtonHolder) holderin;
            // Labels are 1-based, so position 0 shows "1".
            buttonHolder.bt_index.setText(String.valueOf(position + 1));
            if (lstItemOptions.get(position).isChosen) {
                buttonHolder.bt_index.setBackgroundResource(R.drawable.bg_border_circle_focused);
            } else {
                // Resource 0 removes the background; this is needed because a recycled holder may
                // still carry the focused circle from a row that was chosen.
                buttonHolder.bt_index.setBackgroundResource(0);
            }
            // The listener keeps the position from this bind, which stays correct here because
            // notifyChanges rebinds each row whose flag changes.
            buttonHolder.itemView.setOnClickListener(view -> {
                if (onItemChangeClickListener != null) {
                    onItemChangeClickListener.onItemChanged();
                }
                if (onItemClick != null) {
                    onItemClick.onClick(position);
                }
                notifyChanges(position);
            });
        }
    }

    /**
     * Clears every chosen flag and notifies each cleared row, then marks the given row. For
     * example, with three items and item 0 chosen, notifyChanges(2) unsets item 0, notifies row 0,
     * sets item 2 and notifies row 2. A position equal to or past the size leaves no item chosen,
     * and a null list does nothing.
     */
    public void notifyChanges(int position) {
        if (lstItemOptions == null) {
            return;
        }
        for (int i = 0; i < lstItemOptions.size(); i++) {
            if (lstItemOptions.get(i).isChosen) {
                lstItemOptions.get(i).isChosen = false;
                notifyItemChanged(i);
            }
        }
        if (position < lstItemOptions.size()) {
            lstItemOptions.get(position).isChosen = true;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder never reads it.
        if (lstItemOptions != null) {
            return lstItemOptions.size();
        }
        return 0;
    }

    class ButtonHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bt_index)
        TextView bt_index;

        ButtonHolder(View singleChoiceView) {
            super(singleChoiceView);
            // Fills bt_index from the inflated row; it must run before any bind touches that
            // field.
            ButterKnife.bind(this, itemView);
        }
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }
}
