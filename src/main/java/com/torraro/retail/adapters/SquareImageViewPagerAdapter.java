/*
 * Gives a ViewPager one page per image string. Each page inflates a square-image layout and shows
 * either a placeholder drawable, for a blank string, or the trimmed string loaded through
 * AppUtils. Tapping an image opens a FullImageDialog showing only that image. Each page's inflated
 * view is added to the container and returned as the page key, so isViewFromObject matches by
 * identity and destroyItem removes that same view.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.torraro.retail.view.SquareImageView;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SquareImageViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    List<String> images;

    public SquareImageViewPagerAdapter(Context context, List<String> images) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list becomes an empty list, so getCount returns 0 instead of throwing.
        this.images = images == null ? new ArrayList<>() : images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_pager_square_image, container, false);

        // The view with id iv_item must be a SquareImageView, or this cast throws
        // ClassCastException.
        ImageView imageView = (SquareImageView) itemView.findViewById(R.id.iv_item);
        // A null entry still adds a page, but it has no image and no click handler.
        if (images.get(position) != null) {
            if (images.get(position).trim().length() == 0)
                Glide.with(mContext).load(R.drawable.no_photo)
                        .fitCenter()
                        .error(R.drawable.no_photo)
                        .into(imageView);
            else AppUtils.loadImageToImageView(mContext, imageView, images.get(position).trim(), false);
            imageView.setOnClickListener(v -> {
                ArrayList<String> f = new ArrayList<>();
                // The dialog gets a one-element list, which is why the start index passed to it is
                // 0.
                f.add(images.get(position).trim());
                new FullImageDialog(mContext, f, 0).showDialog();
            });
        }

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The layout's root must be a LinearLayout, since the key object is cast to it before
        // removal.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        return view == object;
    }
}
