package com.torraro.retail.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.fragment.record.TimelineTabFragment;
import com.torraro.retail.fragment.record.adapter.TimelineDelegate;
import com.torraro.retail.fragment.record.holder.TimelinePOHolder;
import com.torraro.retail.interfaces.onItemDelete;
import com.torraro.retail.models.Timeline.DataModel;
import com.owner.torraro.R;

import java.util.List;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Base of the timeline adapters (RVAdapterCheckInMe, RVAdapterStoreMap): the host activity, the row
 * holders they share, the PO card binding, the button rules read from a task's buttonStatus, and
 * the user / store name links.
 */
public abstract class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected MainActivity mActivity;

    /**
     * Told after a task of the list was deleted on the server, so the screen reloads.
     */
    public onItemDelete onDeleteListener;

    /**
     * Told when a PO order is selected or unselected in the team timeline.
     */
    public interface SelectedOrderListener {
        void onSelected();
    }

    /**
     * Binds the PO card at position. The edit and delete taps go to the given listeners; a null
     * listener makes the tap do nothing.
     */
    protected void bindPOViewHolder(int position, RecyclerView.ViewHolder holder, List<DataModel> datas,
                                    View.OnClickListener editListener, View.OnClickListener deleteListener) {
        POViewHolder poViewHolder = (POViewHolder) holder;
        poViewHolder.delegate.editListener = editListener;
        poViewHolder.delegate.deleteListener = deleteListener;
        poViewHolder.delegate.itemView = poViewHolder.itemView;
        poViewHolder.poHolder.bindData(datas.get(position));
    }

    /**
     * A task's buttonStatus decides; without one, editing is allowed.
     */
    protected boolean isEditLocationInfo(DataModel model) {
        if (model != null && model.buttonStatus != null) {
            return "1".equals(model.buttonStatus.getCanEditTask());
        }
        return true;
    }

    /**
     * A task's buttonStatus decides; without one, the delete button is shown.
     */
    protected boolean isShowButtonDelete(DataModel model) {
        if (model != null && model.buttonStatus != null) {
            return "1".equals(model.buttonStatus.getCanDeleteTask());
        }
        return true;
    }

    /**
     * A task's buttonStatus decides; without one, the customer info button is shown.
     */
    protected boolean isShowButtonCustomerInfo(DataModel model) {
        if (model != null && model.buttonStatus != null) {
            return "1".equals(model.buttonStatus.getCanShowButtonCustomerInfo());
        }
        return true;
    }

    /**
     * The user name in a timeline line opens that user's page for the date tab on show.
     */
    public static void onUserNameClick(TextView textView, Context context, String name, DataModel dataModel,
                                       String strVipOrStoreNm, String strAt, String strfortask) {
        ((MainActivity) context).createUserFragment(dataModel, TimelineTabFragment.dateIndicator);
    }

    /**
     * The store name in a timeline line opens the store's page, except for a store that was not
     * found, which has no page.
     */
    public static void onStoreNameClick(TextView textView, Context context, String name, DataModel dataModel,
                                        String strVipOrStoreNm, String strAt, String strfortask) {
        if ((dataModel.location_notfound != null && !dataModel.location_notfound.equals("0")) ||
                (dataModel.location_notfound != null && dataModel.location_notfound_type != null
                        && !dataModel.location_notfound_type.equals("0"))) {
            return;
        }
        ((MainActivity) context).createStoreFragment(dataModel, TimelineTabFragment.dateIndicator);
    }

    /**
     * Forwards the PO card's edit and delete taps to the listeners of the last bind.
     */
    static class POClickDelegate implements TimelineDelegate {
        View.OnClickListener editListener;
        View.OnClickListener deleteListener;
        View itemView;

        @Override
        public void checkOut(@NonNull DataModel model) {
        }

        @Override
        public void summaryCheck(@NonNull DataModel model) {
        }

        @Override
        public void editTask(@NonNull DataModel model) {
            if (editListener != null) editListener.onClick(itemView);
        }

        @Override
        public void deleteTask(@NonNull DataModel model) {
            if (deleteListener != null) deleteListener.onClick(itemView);
        }
    }

    /**
     * A PO card (card_view_po). It is drawn by the timeline's TimelinePOHolder over the same view.
     */
    public static class POViewHolder extends RecyclerView.ViewHolder {
        final POClickDelegate delegate;
        final TimelinePOHolder poHolder;

        public POViewHolder(View itemView) {
            this(itemView, new POClickDelegate());
        }

        private POViewHolder(View itemView, POClickDelegate delegate) {
            super(itemView);
            this.delegate = delegate;
            this.poHolder = new TimelinePOHolder(itemView, false, null, delegate);
        }
    }

    /**
     * A check-in card (card_view_today_timeline_me / _team). Views a layout lacks stay null.
     */
    public static class LocationHolder extends RecyclerView.ViewHolder {
        public TextView tvState;
        public TextView tv_user_store_address;
        public TextView tv_date_time;
        public TextView tv_separator;
        public TextView iv_view_more;
        public LinearLayout ll_question_answer_first_3;
        public LinearLayout ll_question_answer_the_rest;
        public RelativeLayout rl_view_pager;
        public ViewPager vp_image_container;
        public ScrollingPagerIndicator cp_indicator;
        public RecyclerView rv_comment;
        public ImageView iv_avatar;
        public ImageView iv_checkin_icon;
        public ImageView iv_check_out_icon;
        public ImageView iv_edit_icon;
        public ImageView iv_edit_task_icon;
        public ImageView iv_delete_task;
        public ImageView iv_customer_info;

        public LocationHolder(View itemView) {
            super(itemView);
            tvState = itemView.findViewById(R.id.tvState);
            tv_user_store_address = itemView.findViewById(R.id.tv_user_store_address);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
            tv_separator = itemView.findViewById(R.id.tv_separator);
            iv_view_more = itemView.findViewById(R.id.iv_view_more);
            ll_question_answer_first_3 = itemView.findViewById(R.id.ll_question_answer_first_3);
            ll_question_answer_the_rest = itemView.findViewById(R.id.ll_question_answer_the_rest);
            rl_view_pager = itemView.findViewById(R.id.rl_view_pager);
            vp_image_container = itemView.findViewById(R.id.vp_image_container);
            cp_indicator = itemView.findViewById(R.id.cp_indicator);
            rv_comment = itemView.findViewById(R.id.rv_comment);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_checkin_icon = itemView.findViewById(R.id.iv_checkin_icon);
            iv_check_out_icon = itemView.findViewById(R.id.iv_check_out_icon);
            iv_edit_icon = itemView.findViewById(R.id.iv_edit_icon);
            iv_edit_task_icon = itemView.findViewById(R.id.iv_edit_task_icon);
            iv_delete_task = itemView.findViewById(R.id.iv_delete_task);
            iv_customer_info = itemView.findViewById(R.id.iv_customer_info);
        }
    }

    /**
     * A store of the day's route not yet visited (card_view_today_timeline_me_route_setting).
     */
    public static class RouteSettingHolder extends RecyclerView.ViewHolder {
        public TextView tv_route_setting_count;
        public TextView tv_user_store_address;
        public TextView tv_address;
        public ImageView iv_check_in_icon;
        public ImageView iv_delete_task;
        public LinearLayout ll_route_setting;

        public RouteSettingHolder(View itemView) {
            super(itemView);
            tv_route_setting_count = itemView.findViewById(R.id.tv_route_setting_count);
            tv_user_store_address = itemView.findViewById(R.id.tv_user_store_address);
            tv_address = itemView.findViewById(R.id.tv_address);
            iv_check_in_icon = itemView.findViewById(R.id.iv_check_in_icon);
            iv_delete_task = itemView.findViewById(R.id.iv_delete_task);
            ll_route_setting = itemView.findViewById(R.id.ll_route_setting);
        }
    }

    /**
     * The loading row shown while the next page loads (item_loading).
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The last row of the list (card_view_by_date_footer).
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
