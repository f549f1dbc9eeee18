/*
 * Shows one kind of customer-info photo, store or owner, with a delete mark on each and an
 * optional trailing add cell. The flags are public fields read at bind and count time, so a change
 * to them shows after the next refresh. The delete and add taps are only handed to the
 * CustomerInfoListener, which learns the kind from isShowingStore. The photo list itself changes
 * only through setImageUrls.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.interfaces.CustomerInfoListener;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo strip of the customer-info form: the store photos or the owner photos (isShowingStore
 * says which), each with a delete mark, then, unless isDisableTakePic, a cell that adds one of
 * that kind.
 */
public class RVAdapterImageDisplay extends RecyclerView.Adapter<RVAdapterImageDisplay.ImageHolder> {

    private final Activity activity;
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * Without a listener the rows still show, but taps on delete and add do nothing.
     */
    private CustomerInfoListener listener;

    /**
     * True while the strip shows the store photos, false for the owner photos.
     */
    public boolean isShowingStore;

    /**
     * True where photos are only looked at: the cell that adds a photo is left out.
     */
    public boolean isDisableTakePic;

    public RVAdapterImageDisplay(Activity activity) {
        this.activity = activity;
    }

    public void setListener(CustomerInfoListener listener) {
        this.listener = listener;
    }

    public void setImageUrls(List<String> imageUrls) {
        // Kept as the adapter's own copy; a null list shows no photos.
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_take, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // This strip never shows the label, in photo cells or the add cell.
        holder.tv_image_label.setVisibility(View.GONE);
        if (position < imageUrls.size()) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            // Surrounding spaces are trimmed from the URL before loading; a failed load shows the
            // no-photo image.
            Glide.with(activity).load(imageUrls.get(position).trim()).centerCrop()
                    .error(R.drawable.no_photo).into(holder.iv_image);
            // Clears any add-cell click left on a reused holder.
            holder.iv_image.setOnClickListener(null);
            holder.iv_delete.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                // Reports the position at tap time together with the kind, so the listener knows
                // which list to remove from.
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onDeleteListener(pos, isShowingStore);
                }
            });
        } else {
            // Every position after the photos is the add cell; getItemCount allows at most one.
            holder.iv_delete.setVisibility(View.GONE);
            holder.iv_image.setImageResource(R.drawable.ic_camera_store);
            holder.iv_image.setOnClickListener(v -> {
                if (listener == null) return;
                if (isShowingStore) {
                    listener.onStoreIconClicked();
                } else {
                    listener.onOwnerIconClicked();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 photos with isDisableTakePic false gives 4 rows, and position 3 is the add
        // cell.
        return imageUrls.size() + (isDisableTakePic ? 0 : 1);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView iv_image;
        final ImageView iv_delete;
        final TextView tv_image_label;

        ImageHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_image_label = itemView.findViewById(R.id.tv_image_label);
        }
    }
}
