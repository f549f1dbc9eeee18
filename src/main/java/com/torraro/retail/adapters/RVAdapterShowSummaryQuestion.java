/*
 * Shows order summaries as cards, one per list entry, each with product name, previous and current
 * stock, and sales amount and quantity. setOrderSummaries replaces the list and calls
 * notifyDataSetChanged. RecyclerView then sizes the list through getItemCount, inflates
 * card_view_show_summary rows in onCreateViewHolder and fills each row in onBindViewHolder from
 * the entry at the same position.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.summary.OrderSummary;
import com.owner.torraro.R;

import java.util.ArrayList;

public class RVAdapterShowSummaryQuestion extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public QuestionModel questionModel;
    public Context mActivity;
    public ArrayList<OrderSummary> orderSummaries;

    public RVAdapterShowSummaryQuestion(Context activity) {
        mActivity = activity;
        questionModel = new QuestionModel();
        // Starting with an empty list makes getItemCount return 0 until setOrderSummaries supplies
        // data.
        orderSummaries = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies
        // layout parameters.
        View sliderView = LayoutInflater.from(mActivity).inflate(R.layout.card_view_show_summary, parent, false);
        return new ShowSummaryHolder(sliderView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderin, final int position) {
        if (holderin instanceof ShowSummaryHolder) {
            ShowSummaryHolder holder = (ShowSummaryHolder) holderin;
            holder.tv_product_name.setText(orderSummaries.get(position).name);
            holder.tv_prev_stock.setText(orderSummaries.get(position).prev_stock);
            holder.tv_current_stock.setText(orderSummaries.get(position).today_stock);
            holder.tv_sales_amt.setText(orderSummaries.get(position).sale_amt);
            holder.tv_sales_qty.setText(orderSummaries.get(position).sale_qty);

        }
    }

    public void setOrderSummaries(ArrayList<OrderSummary> orderSummaries) {
        // The given list is kept as is, not copied; passing null shows no rows because
        // getItemCount then returns 0.
        this.orderSummaries = orderSummaries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
            // Every row has the same type, so onCreateViewHolder always builds a
            // ShowSummaryHolder.
            return 0;
    }

    @Override
    public int getItemCount() {
        if (orderSummaries != null)
            return orderSummaries.size();
        else
            return 0;
    }

    public class ShowSummaryHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_current_stock)
        TextView tv_current_stock;
        @BindView(R.id.tv_prev_stock)
        TextView tv_prev_stock;
        @BindView(R.id.tv_product_name)
        TextView tv_product_name;
        @BindView(R.id.tv_sales_amt)
        TextView tv_sales_amt;
        @BindView(R.id.tv_sales_qty)
        TextView tv_sales_qty;

        public ShowSummaryHolder(View itemView) {
            super(itemView);
            // Fills the five TextView fields through
            // RVAdapterShowSummaryQuestion$ShowSummaryHolder_ViewBinding; a layout that lacks one
            // of the ids makes this call throw.
            ButterKnife.bind(this, itemView);
        }

    }
}
