/*
 * Shows the taken photos first and then the add cells, so position p is a photo while p <
 * imageUrls.size() and otherwise indexes actions(). Both the row count and the add cells are
 * worked out again from the flags on every call, so each setter refreshes the list. The delete
 * mark only reports the position to the listener. The photo list changes here only through
 * setImageUrls.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a check-in or a not-found-store report, followed by the cells that add one: the
 * store camera, the album and the selfie camera, each shown when its setting is "1" (the selfie
 * only until one is taken). The results come back to the screen named by the tag: "fragment_map"
 * takes request codes 902 (camera), 903 (album) and 906 (selfie); any other screen 904, 905 and
 * 907. Tapping a photo's delete mark asks the listener to remove it.
 */
public class RVAdapterImage extends RecyclerView.Adapter<RVAdapterImage.ImageHolder> {

    /**
     * Kinds of add cell; requestCode turns each one into a result code for the screen.
     */
    private static final int ACTION_STORE = 1;
    private static final int ACTION_ALBUM = 2;
    private static final int ACTION_SELFIE = 3;

    private final Activity activity;
    private final String tag;
    private final DeleteImageListener deleteImageListener;
    private final List<String> imageUrls = new ArrayList<>();
    /**
     * The show settings arrive as strings; only "1" shows the cell, and any other value, null
     * included, hides it.
     */
    private String isShowAlbum = "0";
    private String isShowSelfie = "0";
    private String isShowStore = "0";

    /**
     * True once the selfie is in the list; it is then the first photo.
     */
    public boolean isSelfieTaken;

    public RVAdapterImage(Activity activity, String tag, DeleteImageListener deleteImageListener) {
        this.activity = activity;
        this.tag = tag;
        this.deleteImageListener = deleteImageListener;
    }

    public void setImageUrls(List<String> imageUrls) {
        // Copies into the adapter's own list, so later changes to the caller's list do not show
        // here until this is called again.
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        notifyDataSetChanged();
    }

    public void setIsSelfieTaken(boolean isSelfieTaken) {
        this.isSelfieTaken = isSelfieTaken;
        notifyDataSetChanged();
    }

    public void setIsShowAlbum(String isShowAlbum) {
        this.isShowAlbum = isShowAlbum;
        notifyDataSetChanged();
    }

    public void setIsShowSelfie(String isShowSelfie) {
        this.isShowSelfie = isShowSelfie;
        notifyDataSetChanged();
    }

    public void setIsShowStore(String isShowStore) {
        this.isShowStore = isShowStore;
        notifyDataSetChanged();
    }

    /**
     * The add cells shown after the photos, in order.
     */
    private List<Integer> actions() {
        List<Integer> actions = new ArrayList<>();
        if ("1".equals(isShowStore)) actions.add(ACTION_STORE);
        if ("1".equals(isShowAlbum)) actions.add(ACTION_ALBUM);
        if ("1".equals(isShowSelfie) && !isSelfieTaken) actions.add(ACTION_SELFIE);
        return actions;
    }

    /**
     * Selfie is the default case, so any action other than store or album gets the selfie code.
     */
    private int requestCode(int action) {
        boolean isMap = "fragment_map".equals(tag);
        switch (action) {
            case ACTION_STORE:
                return isMap ? 902 : 904;
            case ACTION_ALBUM:
                return isMap ? 903 : 905;
            default:
                return isMap ? 906 : 907;
        }
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_take, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // Example: 2 photos and actions [STORE, ALBUM] give 4 rows; position 3 maps to actions
        // index 1, the album cell.
        if (position < imageUrls.size()) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.tv_image_label.setVisibility(View.GONE);
            Glide.with(activity).load(imageUrls.get(position)).centerCrop()
                    .error(R.drawable.no_photo).into(holder.iv_image);
            // Holders are reused, so a click set for an add cell earlier must be cleared when the
            // holder shows a photo.
            holder.iv_image.setOnClickListener(null);
            holder.iv_delete.setOnClickListener(v -> {
                // Read at tap time, because the bound position is stale after photos are removed;
                // the size check drops taps on a row that is no longer a photo.
                int pos = holder.getAdapterPosition();
                if (deleteImageListener != null && pos != RecyclerView.NO_POSITION && pos < imageUrls.size()) {
                    // Removing the first photo while a selfie is taken removes the selfie.
                    if (pos == 0 && isSelfieTaken) {
                        isSelfieTaken = false;
                    }
                    // The photo stays in this adapter until the listener passes a new list through
                    // setImageUrls.
                    deleteImageListener.onDeleteListener(pos);
                }
            });
        } else {
            // The same ordered list that getItemCount counted, so this index is inside it.
            final int action = actions().get(position - imageUrls.size());
            holder.iv_delete.setVisibility(View.GONE);
            holder.tv_image_label.setVisibility(View.VISIBLE);
            if (action == ACTION_ALBUM) {
                holder.iv_image.setImageResource(R.drawable.ic_inline_image);
                holder.tv_image_label.setText(R.string.key_chooseFromLibrary);
            } else {
                holder.iv_image.setImageResource(R.drawable.ic_camera_store);
                holder.tv_image_label.setText(action == ACTION_SELFIE ? R.string.retail_take_selfie : R.string.key_takePhoto);
            }
            holder.iv_image.setOnClickListener(v -> {
                if (action == ACTION_ALBUM) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The album picks from external images through a chooser, and the result
                    // returns to the activity with 903 or 905.
                    activity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), requestCode(action));
                } else {
                    // Store and selfie both open the camera, and only the request code tells their
                    // results apart.
                    AppUtils.startTakePictureIntent(activity, requestCode(action));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Photos plus add cells; with no photos and every flag "0" the strip is empty.
        return imageUrls.size() + actions().size();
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
