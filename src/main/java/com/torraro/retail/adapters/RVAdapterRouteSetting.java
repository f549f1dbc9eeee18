/*
 * Lists route stops, each showing its order number, a "visit @name" line with the name coloured
 * and not underlined, and the address, plus a check-in icon when the timeline's dateIndicator is
 * 0. Tapping a row goes back and then opens the record creation screen with a DataModel built from
 * that stop. The adapter also serves as a swipe-dismiss listener: onDismiss finds the stop through
 * the model stored as the row's tag, removes it from the list and records its index for
 * getPosition.
 */
package com.torraro.retail.adapters;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.fragment.record.TimelineTabFragment;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.RouteSettingModel;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterRouteSetting extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SwipeDismissBehavior.OnDismissListener {
    private MainActivity activity;
    /**
     * The adapter owns this list, which starts empty; setLocationInfoList only appends to it.
     */
    private List<RouteSettingModel> lstRecordData;
    /**
     * Index of the last dismissed row, set in onDismiss and read through getPosition.
     */
    private int position;

    public RVAdapterRouteSetting(MainActivity activity) {
        this.activity = activity;
        lstRecordData = new ArrayList<>();
    }

    /**
     * Appends without clearing or requesting a redraw, so calling it twice adds the same stops
     * twice; null is ignored.
     */
    public void setLocationInfoList(List<RouteSettingModel> locationInfoList) {
        if (locationInfoList != null)
            this.lstRecordData.addAll(locationInfoList);
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View timelineCategoryView = LayoutInflater.from(activity).
                inflate(R.layout.card_view_today_timeline_me_route_setting, parent, false);
        return new RouteSettingHolder(timelineCategoryView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holderin, int position) {
        if (holderin instanceof RouteSettingHolder) {
            RouteSettingHolder holder = ((RouteSettingHolder) holderin);
            // A position past the list's end leaves the holder as it was.
            if (lstRecordData.size() > position) {
                final RouteSettingModel rootSettingModel = lstRecordData.get(position);
                // The model is kept as the tag so onDismiss can find this row's index.
                holder.itemView.setTag(rootSettingModel);
                // Null or the literal text "null" is replaced by an empty string and written back
                // into the model, so the span and the click handler below see the empty value.
                if (rootSettingModel.getName() == null || rootSettingModel.getName().equals("null")) {
                    rootSettingModel.setName("");
                }
                if (rootSettingModel.getAddress() == null || rootSettingModel.getAddress().equals("null")) {
                    rootSettingModel.setAddress("");
                }
                SpannableString spannableString = new SpannableString(Html.fromHtml(activity.getResources().getString(R.string.key_visit) +
                        " <b> @" + rootSettingModel.getName() + "</b> "));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // The span only styles the name, because its onClick does nothing.
                        ds.setColor(activity.getResources().getColor(R.color.brown_store_name));
                        ds.setUnderlineText(false);
                    }
                };
                try {
                    // The span starts at the length of the key_visit text and ends 2 characters
                    // past the name's length; with key_visit 5 characters long and the name
                    // "Shop", it covers 5 to 11. Any exception from setSpan, such as a range past
                    // the text's end, is ignored and the line shows without the colour.
                    spannableString.setSpan(clickableSpan, activity.getResources().getString(R.string.key_visit).length(),
                            activity.getResources().getString(R.string.key_visit).length()
                                    + rootSettingModel.getName().length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {

                }
                holder.tv_route_setting_count.setText(String.valueOf(rootSettingModel.getOrderNumber()));
                // LinkMovementMethod lets the text view pass taps to the clickable span.
                holder.tv_user_store_address.setMovementMethod(LinkMovementMethod.getInstance());
                holder.tv_user_store_address.setText(spannableString, TextView.BufferType.SPANNABLE);
                holder.ll_route_setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                holder.tv_address.setText(rootSettingModel.getAddress());
                // The static dateIndicator is read at bind time, so a change shows only when rows
                // are rebound.
                if (TimelineTabFragment.dateIndicator == 0)
                    holder.iv_check_in_icon.setVisibility(View.VISIBLE);
                else
                    holder.iv_check_in_icon.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes back first, then opens the record creation screen with the stop's
                        // id, coordinates, name and address.
                        activity.onBackPressed();
                        final DataModel ListTimeline = new DataModel();
                        ListTimeline.storelocationid = rootSettingModel.getStorelocationid();
                        ListTimeline.latitude = rootSettingModel.getLat();
                        ListTimeline.longitude = rootSettingModel.getLon();
                        ListTimeline.name = rootSettingModel.getName();
                        ListTimeline.address = rootSettingModel.getAddress();
                        activity.createCreateRecordFragment(ListTimeline);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (lstRecordData != null)
            return lstRecordData.size();
        else return 0;
    }

    @Override
    public void onDismiss(View view) {
        // The dismissed row is the item its view carries as its tag, set in onBindViewHolder.
        position = lstRecordData.indexOf(view.getTag());
        // The removed index stays in position so getPosition can report it, and only that row is
        // animated out.
        lstRecordData.remove(position);
        notifyItemRemoved(getPosition());
    }

    @Override
    public void onDragStateChanged(int state) {
    }

    class RouteSettingHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_route_setting_count)
        TextView tv_route_setting_count;
        @BindView(R.id.tv_user_store_address)
        TextView tv_user_store_address;
        @BindView(R.id.iv_check_in_icon)
        ImageView iv_check_in_icon;
        @BindView(R.id.ll_route_setting)
        LinearLayout ll_route_setting;
        @BindView(R.id.tv_address)
        TextView tv_address;

        RouteSettingHolder(View timelineCategoryView) {
            super(timelineCategoryView);
            // Fills all five view fields before any bind uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
