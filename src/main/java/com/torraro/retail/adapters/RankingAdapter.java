/*
 * Fills a DragSortListView with rankable options. Each row shows an order label, the option name,
 * an optional product image and a tinted drag handle. ArrayAdapter inflates the single or
 * multiple-choice row layout, and getView fills it in. Each row reports its laid-out height into
 * lstHeight, and the summed heights become the list view's height. choose limits which rows get an
 * order label, and isarranged decides whether that label shows the rank or stays empty.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torraro.retail.models.ItemOptionRankModel;
import com.torraro.retail.utils.AppUtils;
import com.mobeta.android.dslv.DragSortListView;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RankingAdapter extends ArrayAdapter<ItemOptionRankModel> {
    private List<ItemOptionRankModel> lstData;
    private DragSortListView mListView;
    private List<Integer> lstHeight;
    private boolean isarranged;
    /**
     * A value of 0 or less labels every row. For example, 3 labels rows 0 to 2 and makes the
     * labels of later rows invisible.
     */
    public int choose;

    public void setChoose(String choose) {
        // Null or non-numeric input is ignored and keeps the previous value.
        try {
            this.choose =Integer.valueOf(choose);
        }catch (Exception ex){

        }
    }

    public RankingAdapter(Context context, List<ItemOptionRankModel> data, final DragSortListView listView, boolean isMultipleType) {
        // tv_title_content is the view where ArrayAdapter writes each item's toString text, which
        // getView then replaces with the name.
        super(context, isMultipleType ? R.layout.item_ranking_item_multiple : R.layout.item_ranking, R.id.tv_title_content, data);
        lstData = data;
        mListView = listView;
        lstHeight = new ArrayList<>();
        // One slot per item at construction, where 0 means the row has not been laid out yet.
        for (int i = 0; i < data.size(); i++) {
            lstHeight.add(0);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView tvOrder = (TextView) view.findViewById(R.id.tv_item_order);
        if(choose>0){
            if(position<choose){
                setIndex(tvOrder, position);
            }else{
                // INVISIBLE rather than GONE keeps the label's space, so titles stay at the same
                // indent.
                tvOrder.setVisibility(View.INVISIBLE);
            }
        }else {
            setIndex(tvOrder, position);
        }
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_content);

        tvTitle.setText(lstData.get(position).getName());
        tvTitle.setTextSize(15.5f);
        ImageView ivProduct = (ImageView) view.findViewById(R.id.iv_product);
        ConstraintLayout constraint_product = (ConstraintLayout) view.findViewById(R.id.constraint_product);
        // The image shows only when the trimmed value is non-empty and is not the literal text
        // "null".
        if (lstData.get(position).getImageContent() != null && lstData.get(position).getImageContent().trim().length() > 0 && !lstData.get(position).getImageContent().trim().equals("null")) {
            constraint_product.setVisibility(View.VISIBLE);
            AppUtils.loadImageToImageView(getContext(), ivProduct, lstData.get(position).getImageContent().trim(), false);
        } else {
            constraint_product.setVisibility(View.GONE);
        }
        ImageView dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
        dragHandle.setColorFilter(getContext().getResources().getColor(R.color.qandme_orange_dark));
        // The listener removes itself after one layout and stores that row's height. It then posts
        // a resize that sums each height plus 2. For example, three rows of 100 give a height of
        // 306; a row not laid out yet counts as the tallest one laid out, so the list grows until
        // every row has been laid out (and shows).
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, final int top, int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                // The height is stored at this row's bind index, which lstHeight must already
                // contain.
                lstHeight.set(position, bottom - top);
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        int hight = 0;
                        for (Integer space : lstHeight) {
                            hight += (space > 0 ? space : Collections.max(lstHeight)) + 2;
                        }

                        ViewGroup.LayoutParams params = mListView.getLayoutParams();
                        params.height = hight;
                        mListView.setLayoutParams(params);
                    }
                });
            }
        });
        return view;
    }

    private void setIndex(TextView tvOrder, int position) {
        tvOrder.setVisibility(View.VISIBLE);
        // Without arranging, a visible label is left blank rather than showing a rank.
        if (isarranged) {
            tvOrder.setText(lstData.get(position).getRank());
        } else {
            tvOrder.setText("");
        }
    }

    /**
     * Takes effect at the next getView call, because no refresh is triggered here.
     */
    public void setIsarranged(boolean isarranged) {
        this.isarranged = isarranged;
    }

    /**
     * Returns the same list object given to ArrayAdapter, so items inserted or removed through the
     * adapter show up here.
     */
    public List<ItemOptionRankModel> getLstData() {
        return lstData;
    }
}
