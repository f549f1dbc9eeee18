/*
 * RecyclerView adapter for a list of image paths, where each row shows the image, a loading
 * spinner and a delete button, using a camera or free-text layout chosen at construction. A delete
 * tap tells the DeletedListener first, then removes the path and refreshes rows. An image tap
 * passes its path to the same listener. Callers can also append paths or remove one by value.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.owner.torraro.R;

import java.util.List;

public class ImageFreeTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> imgPath;
    private Context mContext;
    private DeletedListener mDeletedListener;
    private boolean isCamera;


    public ImageFreeTextAdapter(Context mContext, List<String> imgPath, DeletedListener deletedListener, boolean isCamera) {
        this.imgPath = imgPath;
        this.mContext = mContext;
        this.mDeletedListener = deletedListener;
        this.isCamera = isCamera;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Both layouts must carry imgFreeText, fl_delete and pb_loading, which MyViewHolder binds
        // as required views.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_freetext, viewGroup, false);
        View itemView;
        if (isCamera) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image_camera, viewGroup, false);
        } else {
            itemView = view;
        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        if (AppHelper.isOnline()) {
            // Online, the path, image view and progress bar are handed to AppUtils for loading.
            AppUtils.loadImageToImageViewLoading(mContext, myViewHolder.pb_loading, myViewHolder.imgFreeText, imgPath.get(position), true);
        } else {
            Glide.with(mContext)
                    .load(imgPath.get(position))
                    .centerCrop()
                    .placeholder(R.drawable.no_photo)
                    .error(R.drawable.no_photo)
                    .listener(new RequestListener<Drawable>() {
                        // The spinner is hidden on both outcomes, and returning false lets Glide
                        // still place the no_photo error image or the loaded image.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (myViewHolder.pb_loading != null) {
                                myViewHolder.pb_loading.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (myViewHolder.pb_loading != null) {
                                myViewHolder.pb_loading.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    })
                    .into(myViewHolder.imgFreeText);
        }

        ((MyViewHolder) holder).fl_delete.setOnClickListener((View v) -> {
            // The position was captured at bind time, so it is checked against the current size
            // before use.
            if (!imgPath.isEmpty()) {
                if (position < imgPath.size()) {
                    ((MyViewHolder) holder).fl_delete.post(() -> {
                        // Runs on a later pass of the main thread's queue, after the click itself
                        // has been handled.
                        removeItem(position);
                    });
                }
            }
        });

        ((MyViewHolder) holder).imgFreeText.setOnClickListener((View v) -> {
            if (!imgPath.isEmpty()) {
                if (position < imgPath.size()) {
                    if (mDeletedListener != null)
                        mDeletedListener.onItemClicked(imgPath.get(position));
                }
            }
        });

    }


    private void removeItem(int position) {
        // An out-of-range position, a missing listener or an empty path leaves the list unchanged.
        if (position > -1 && position < imgPath.size()) {
            String imgUrl = imgPath.get(position);
            if (mDeletedListener != null && !TextUtils.isEmpty(imgUrl)) {
                // The listener is told while the path is still in the list at that position.
                mDeletedListener.onDeleted(imgUrl, position);
                // Removal is by value, so with duplicate paths the first equal entry is the one
                // removed.
                imgPath.remove(imgUrl);
                if (isCamera) {
                    notifyDataSetChanged();
                } else {
                    // Only the removed row is animated out, and the rows after it rebind so their
                    // captured positions shift down: removing index 1 of 5 rebinds positions 1 to
                    // 3.
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, getItemCount() - position);
                }
            }
        }
    }

    /**
     * Removes the first path equal to urlRemove and redraws every row without calling the
     * listener; an empty list or an empty path does nothing.
     */
    public void removeItem(String urlRemove) {
        if (!imgPath.isEmpty() && !TextUtils.isEmpty(urlRemove)) {
            imgPath.remove(urlRemove);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return imgPath.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgFreeText)
        public ImageView imgFreeText;
        @BindView(R.id.fl_delete)
        FrameLayout fl_delete;
        @BindView(R.id.pb_loading)
        ProgressBar pb_loading;

        MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Appends the path and announces only the new last row: with 3 paths, the added one is
     * inserted at index 3.
     */
    public void addPathImage(String urlImage) {
        imgPath.add(urlImage);
        notifyItemInserted(getItemCount() - 1);


    }

    public void addMultiPathImage(List<String> listPath) {
        // Both branches give the current size, so new paths always go at the end: with 3 existing
        // and 2 added, a range of 2 starting at 3 is announced.
        int first = imgPath.isEmpty() ? 0 : getItemCount();
        imgPath.addAll(first, listPath);
        notifyItemRangeInserted(first, listPath.size());
    }


    /**
     * onDeleted fires before a row's path is removed and carries its position; onItemClicked fires
     * when an image is tapped.
     */
    public interface DeletedListener {
        void onDeleted(String urlPhoto, int itemPosition);

        void onItemClicked(String urlPhoto);
    }
}
