/*
 * Shows a day's offline records as numbered timeline cards, followed by one footer row.
 * getItemCount adds one slot for the footer, getItemViewType gives that last index type 0, and
 * onCreateViewHolder inflates a card or the footer by type. Each card's content depends on whether
 * its record is an offline check-in, and its badge colour also depends on the next record and on
 * isAllCheckedOut. Binding writes isCheckedOut back onto the records. Clicks, long clicks and
 * swipe dismissal store a row index in position, and onDismiss removes the record at that index.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.Timeline.DataModel;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.owner.torraro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RVAdapterTodayOfflineTimeline extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        SwipeDismissBehavior.OnDismissListener {
    /**
     * The same list object the caller passed in. Records are removed from it on dismiss and have
     * isCheckedOut set during binding, so the caller sees both changes.
     */
    List<OfflineModel> lstRecordData;
    /**
     * Time of day shown in the address line of check-in cards.
     */
    SimpleDateFormat format;
    /**
     * Day and month shown in the title of check-in cards that have no store location.
     */
    SimpleDateFormat format1;
    public MainActivity mActivity;
    /**
     * When true, every offline check-in badge is drawn blue and marked checked out, whatever
     * record follows it.
     */
    public boolean isAllCheckedOut;
    /**
     * Printed after the slash in each card's counter. For example, the card at index 2 with total
     * "7" shows "3/7".
     */
    private String total;
    /**
     * A row index separate from the index passed to onBindViewHolder. onDismiss both sets it and
     * removes the record at it.
     */
    private int position;

    public RVAdapterTodayOfflineTimeline(List<OfflineModel> lst, String t, MainActivity Activity) {
        lstRecordData = lst;
        mActivity = Activity;
        total = t;
        format = new SimpleDateFormat("HH:mm");
        format1 = new SimpleDateFormat("dd/MM");
    }

    /**
     * Holds the row last clicked, long-clicked or dismissed.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv)
        CardView cv;
        @BindView(R.id.tvContent)
        TextView tvContent;
        @BindView(R.id.tv_survey_title)
        TextView tv_survey_title;
        @BindView(R.id.tv_checkin_time)
        TextView tv_checkin_time;
        @BindView(R.id.etAddress)
        TextView address;
        @BindView(R.id.tvNumPerTotal)
        TextView numPerTotal;
        @BindView(R.id.tvMemo)
        TextView tvMemo;
        @BindView(R.id.iv_edit_icon)
        ImageView iv_edit_icon;
        @BindView(R.id.iv_check_in_icon)
        ImageView iv_check_in_icon;

        LocationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        // Type 1 is a record card. Every other type, which in practice is the 0 returned for the
        // footer index, gets the footer layout.
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_today_offline_timeline, parent, false);
            viewHolder = new LocationHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_by_date_footer, parent, false);
            viewHolder = new FooterViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder myHolder, @SuppressLint("RecyclerView") final int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            final LocationHolder holder = (LocationHolder) myHolder;
            // The record id is stored as the view tag so onDismiss can map a swiped view back to
            // its record.
            holder.itemView.setTag(lstRecordData.get(position).id);

            holder.numPerTotal.setText((position + 1) + "/" + total);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // getAdapterPosition gives the holder's current index, which stays correct
                    // after removals. Returning false leaves the long click unconsumed for any
                    // other handler.
                    setPosition(holder.getAdapterPosition());
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(holder.getAdapterPosition());
                }
            });
            // A record that is not an offline check-in shows its store name and address with a
            // check-in button. The address line, survey title and edit icon are hidden.
            if (lstRecordData != null && lstRecordData.get(position).isCheckInOffline == false) {
                holder.address.setVisibility(View.GONE);
                holder.tvContent.setText(lstRecordData.get(position).store_name);
                holder.tv_survey_title.setVisibility(View.GONE);
                holder.tvMemo.setText(lstRecordData.get(position).store_address);
                holder.iv_edit_icon.setVisibility(View.GONE);
                holder.iv_check_in_icon.setVisibility(RecyclerView.VISIBLE);
                holder.iv_check_in_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataModel model = new DataModel();
                        // The store fields are copied into a DataModel that is handed to the
                        // activity. The store name fills both storename and name.
                        model.storelocationid = lstRecordData.get(position).storelocationid;
                        model.latitude = lstRecordData.get(position).latitude;
                        model.longitude = lstRecordData.get(position).longitude;
                        model.storename = lstRecordData.get(position).store_name;
                        model.name = lstRecordData.get(position).store_name;
                        model.address = lstRecordData.get(position).store_address;
                        model.email = lstRecordData.get(position).email;
                        model.telephone = lstRecordData.get(position).telephone;
                        model.contact_person = lstRecordData.get(position).contact_person;
                        mActivity.createCreateRecordFragment(model);
                    }
                });
            } else {
                // A missing enable_gps preference counts as "1". When the preference is anything
                // else, the card shows the check-in date and no edit icon. When it is "1", only
                // the edit icon appears.
                if (!AppHelper.sp.getString("enable_gps", "1").equals("1"))
                {
                    SimpleDateFormat for_tv_checkin_time = new SimpleDateFormat("dd/MM");
                    Calendar cal_for_tv_checkin_time = Calendar.getInstance();
                    try {
                        // checkin_time is read as epoch milliseconds in a string. A null or
                        // non-numeric value throws, and the catch then hides the date line.
                        cal_for_tv_checkin_time.setTimeInMillis(Long.valueOf(lstRecordData.get(position).checkin_time));
                        Date date = cal_for_tv_checkin_time.getTime();
                        holder.tv_checkin_time.setText(mActivity.getResources().getString(R.string.txt_checked_in_at) + " " + for_tv_checkin_time.format(date));
                        holder.tv_checkin_time.setVisibility(ViewGroup.VISIBLE);
                    } catch (Exception ex) {
                        holder.tv_checkin_time.setVisibility(ViewGroup.GONE);
                        ex.printStackTrace();
                    }
                    holder.iv_edit_icon.setVisibility(View.GONE);
                } else {
                    holder.iv_edit_icon.setVisibility(View.VISIBLE);
                }
                holder.iv_check_in_icon.setVisibility(View.GONE);
                holder.address.setVisibility(View.VISIBLE);
                try {
                    // For example, a checkin_time that formats to 14:05 shows " 14:05". Only
                    // NumberFormatException is caught, which blanks the line.
                    holder.address.setText(" " + format.format(new Date(Long.parseLong(lstRecordData.get(position).checkin_time))));
                } catch (NumberFormatException ex) {
                    holder.address.setText("");
                }
                // A check-in with a store location shows the store name and address. Without one,
                // the card shows "checked in at" with the day and month, plus the memo.
                if (lstRecordData.get(position).storelocationid != null) {
                    try {
                        holder.tvContent.setText(lstRecordData.get(position).store_name);
                        holder.tvMemo.setText(lstRecordData.get(position).store_address);
                        holder.tvMemo.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        holder.tvContent.setText(mActivity.getResources().getString(R.string.txt_checked_in_at) + " " + format1.format(new Date(Long.parseLong(lstRecordData.get(position).checkin_time))));
                    } catch (NumberFormatException ex) {
                        holder.tvContent.setText(mActivity.getResources().getString(R.string.txt_checked_in_at));
                    }
                    // The memo shows only when it is not null and not blank.
                    if (lstRecordData.get(position).memo != null && lstRecordData.get(position).memo.trim().length() > 0) {
                        holder.tvMemo.setText(lstRecordData.get(position).memo);
                        holder.tvMemo.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvMemo.setVisibility(View.GONE);
                    }

                }
                String surveyTitle = RVAdapterTaskList.getSurveyTitle(lstRecordData.get(position).task_title, lstRecordData.get(position).surveyEnglishName);
                // A blank or null title hides the line. Otherwise the text is prefixed with the
                // key_complete string and a colon.
                if (surveyTitle != null && surveyTitle.trim().length() > 0) {
                    holder.tv_survey_title.setVisibility(View.VISIBLE);
                    holder.tv_survey_title.setText(mActivity.getString(R.string.key_complete) + ": " + surveyTitle);
                } else {
                    holder.tv_survey_title.setVisibility(View.GONE);
                }
            }

            // For example, with records [offline, offline, not offline] the badges are blue,
            // yellow, green. With [offline, offline] they are blue, yellow. An offline check-in is
            // yellow and not checked out when it is followed by a non-offline record or is the
            // last row, unless isAllCheckedOut is set.
            if (lstRecordData != null && lstRecordData.get(position).isCheckInOffline == false) {
                holder.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_green_not_found_store_icon));
            } else {
                if (position + 1 < lstRecordData.size() && lstRecordData.get(position + 1).isCheckInOffline == false && !isAllCheckedOut) {
                    holder.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_yellow_checked_in_icon));
                    lstRecordData.get(position).isCheckedOut = false;
                } else if (position == lstRecordData.size() - 1 && lstRecordData.get(position).isCheckInOffline == true && !isAllCheckedOut) {
                    holder.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_yellow_checked_in_icon));
                    lstRecordData.get(position).isCheckedOut = false;
                } else {
                    holder.numPerTotal.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.circle_blue_checked_out_icon));
                    lstRecordData.get(position).isCheckedOut = true;
                }
            }

            // The edit listener is set on every card, even where the icon is hidden. It passes the
            // record at the index this row was bound with.
            holder.iv_edit_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.editCreateRecordOffline(lstRecordData.get(position));
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // The index equal to the list size is the footer slot that getItemCount adds.
        if (position == lstRecordData.size())
            return 0;
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows at all, not even the footer.
        if (lstRecordData != null) {
            return lstRecordData.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onDragStateChanged(int state) {

    }

    @Override
    public void onDismiss(View view) {
        // The dismissed row is the record whose id its view carries as its tag.
        for (int i = 0; i < lstRecordData.size(); i++) {
            if (lstRecordData.get(i).id.equals(view.getTag())) setPosition(i);
        }
        // The loop keeps the last record whose id equals the tag. If none matches, the index
        // stored by the last click or long click is removed instead.
        lstRecordData.remove(getPosition());
        // The footer and later rows shift up by one. The counters of the remaining cards are not
        // rebound here.
        notifyItemRemoved(getPosition());
    }

    /**
     * Rebinds every row so all badges and isCheckedOut flags are recomputed with the new flag.
     */
    public void isAllCheckedOut(boolean mIsAllCheckedOut) {
        this.isAllCheckedOut = mIsAllCheckedOut;
        notifyDataSetChanged();
    }
}
