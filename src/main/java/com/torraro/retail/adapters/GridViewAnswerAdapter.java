/*
 * Grid adapter that shows one image per answer path. Animated images, picked out by gif in the
 * path, go through a Fresco controller that plays them. Other images go through Glide, loaded from
 * the URL when online or from a stored copy when offline. Rows are recycled through a ViewHolder
 * kept in each row's tag.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.ImageStorage;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.owner.torraro.R;

import java.io.File;
import java.util.List;

public class GridViewAnswerAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mItems;
    private int itemSize;
    private int itemPerRow;
    private DisplayMetrics metrics;
    private View view;
    private View mConvertView;

    public GridViewAnswerAdapter(Context context, List<String> items, int itemSize, DisplayMetrics metrics, View view) {
        mContext = context;
        mItems = items;
        this.itemSize = itemSize;
        this.metrics = metrics;
        this.view = view;

        // Fresco has to be initialised before the SimpleDraweeView in each row and the controller
        // builder in getView are used.
        Fresco.initialize(mContext);

        // Maps itemSize to a per-row count: 1 gives 1, 2 gives 2, and any other value, such as 0
        // or 5, gives 3.
        if (this.itemSize == 1) {
            this.itemPerRow = 1;
        } else if (this.itemSize == 2) {
            this.itemPerRow = 2;
        } else {
            this.itemPerRow = 3;
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        mConvertView = convertView;
        ViewHolder viewHolder;

        // Only a fresh row is inflated and given a holder; a recycled row brings its holder in its
        // tag, which avoids another findViewById.
        if (convertView == null) {

            // Create a new view
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.item_gridview_answer, parent, false);

            // Store holder for future reference
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (SimpleDraweeView) rowView.findViewById(R.id.imageView);


            // Now store the holder with the view
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String imagePath = mItems.get(position);
        // Set the data
        if (imagePath.contains("gif")) {
            try {
                // Parse or build errors are logged, and the cell keeps whatever it showed before.
                Uri uri = Uri.parse(imagePath);
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
                viewHolder.ivIcon.setController(controller);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (AppHelper.isOnline()) {
                Glide.with(mContext).load(imagePath).into(viewHolder.ivIcon);
            } else {
                // Offline, the stored copy is found by the name taken from the URL. Without one,
                // the cell is cleared.
                String name = AppUtils.getNameFromUrl(imagePath);
                if (ImageStorage.localImagePath(name) != null && !ImageStorage.localImagePath(name).equals(""))
                    Glide.with(mContext).load(new File(ImageStorage.localImagePath(name))).into(viewHolder.ivIcon);
                else
                    Glide.with(mContext).load((String) null).into(viewHolder.ivIcon);
            }
        }
        return rowView;
    }

    private static class ViewHolder {
        SimpleDraweeView ivIcon;
    }
}
