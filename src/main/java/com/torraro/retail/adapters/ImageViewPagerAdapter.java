/*
 * Shows a list of image URLs as swipeable pages, each with a zoomable image and a loading spinner.
 * instantiateItem builds each page on demand and destroyItem removes it, and each page's root view
 * is its own key. Two public flags change how images are scaled and whether a tap opens the
 * full-screen gallery at that page; they apply only to pages built after they are set.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.ortiz.touchview.TouchImageView;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Never null, because a null list passed to the constructor becomes an empty one and getCount
     * then returns 0.
     */
    List<String> images;
    public boolean isCenterCrop;
    public boolean isEnableClickOnImage;

    public ImageViewPagerAdapter(Context context, List<String> imageList) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = imageList == null ? new ArrayList<>() : imageList;
        isEnableClickOnImage = true;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflate the layout for the image view pager
        View view = mLayoutInflater.inflate(R.layout.item_pager, container, false);
        // Get the zoomable image view
        ImageView touchImageView = (TouchImageView) view.findViewById(R.id.iv_item);
        ProgressBar pbLoading = view.findViewById(R.id.pb_loading);
        // A null entry still gets a page, with no image and no tap handler, so positions stay
        // aligned with the list.
        if (images.get(position) != null) {
            AppUtils.loadImageToImageViewLoading(mContext, pbLoading, touchImageView, images.get(position).trim(), isCenterCrop);
            // Set OnClick with image
            if (isEnableClickOnImage) {
                touchImageView.setOnClickListener(v -> {
                    // The dialog gets the whole list plus this page's index, so it opens at the
                    // tapped image.
                    new FullImageDialog(mContext, images, position).showDialog();
                });
            }

        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
