/*
 * Feeds a RecyclerView of manager performance figures from a list of GraphDataModel rows, and each
 * row's viewType picks a summary card, a column-title row, an empty placeholder or a data row.
 * Public fields set by the caller decide how rows fill in. While topTitles is empty,
 * performanceTitles and activityTitles give ordered metric keys whose numbers are read from each
 * model. Otherwise topTitles, contentData's header and each model's contentRecord supply
 * ready-made text. The static type holds the chosen grouping tab for every instance; a tab click
 * rewrites it, rebinds all rows and broadcasts so the host can reload. Binding reads the title
 * lists at bind time, so set them before setData or refresh afterwards.
 */
package com.torraro.retail.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceActivityModel;
import com.torraro.retail.models.Timeline.PerformanceContentItem;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.view.CustomPerformanceItem;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class RVAdapterPerformanceManager extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host activity. It is the Context for inflating layouts, building cells and Glide loads, and
     * it sends every broadcast this adapter emits.
     */
    public MainActivity mActivity;
    /**
     * Rows being shown, indexed by adapter position in getItemViewType, getItemCount and every
     * bind helper. Starts empty and is replaced as a whole by setData.
     */
    private List<GraphDataModel> graphDataModels;
    /**
     * A non-empty list switches the adapter to header mode. The summary card then shows these
     * items as outlined boxes, the title row uses contentData's header, and data rows use each
     * model's contentRecord. The default empty list keeps the key-driven metric columns.
     */
    public List<PerformanceTopItem> topTitles = new ArrayList<>();
    /**
     * Ordered metric keys for the summary card in key mode. Each entry becomes one
     * CustomPerformanceItem filled from the row at the bound position; when null, the card's
     * metric area is left unbuilt.
     */
    public List<String> performanceTitles;
    /**
     * Ordered metric keys for the column table. The title row and every data row walk this same
     * list, so their columns line up. When null, both kinds of row bind nothing.
     */
    public List<String> activityTitles;

    /**
     * Supplies the column headers in header mode. In key mode, a non-null value stops data rows
     * from binding at all (see the guard in showActivityData).
     */
    public PerformanceContentItem contentData;
    /**
     * Grouping tab code read by every bind. Being static, it is shared by all instances, and the
     * constructor resets it to "0".
     */
    public static String type;
    private AppConstant.CurrentFragment currentFragment;
    /**
     * Options offered by the activity filter picker on the summary card. An empty list hides the
     * filter title.
     */
    public List<PerformanceActivityModel> mActivityFilters = new ArrayList<>();
    /**
     * Value text of the chosen filter. The first bind fills it from the first option and later
     * binds keep it, so the label survives rebinding and scrolling.
     */
    private String mSelectedActivity;
    /**
     * Receives the key of the option picked in the filter dialog; may be null, in which case a
     * pick only updates the label.
     */
    private RVAdapterPerformance.FilterOnClickedItem mFilterOnClickedItem;

    /**
     * Starts with an empty row list, so getItemCount is 0 until setData. Resetting the shared type
     * to "0" also moves any other live instance back to the user tab on its next bind.
     */
    public RVAdapterPerformanceManager(MainActivity activity, AppConstant.CurrentFragment currentFragment, RVAdapterPerformance.FilterOnClickedItem filterOnClickedItem) {
        this.mActivity = activity;
        graphDataModels = new ArrayList<>();
        type = "0";
        this.currentFragment = currentFragment;
        this.mFilterOnClickedItem = filterOnClickedItem;
    }


    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Maps the model's viewType: 9 inflates the summary card, 10 the column-title row and 1010
        // the empty placeholder. Any other value, including the 0 that getItemViewType returns for
        // a null list, gets a data row.
        if (viewType == 9) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_1, viewGroup, false);
            vh = new PerformanceViewHolder(v);
        } else if (viewType == 10) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_title_1, viewGroup, false);
            vh = new TitleViewHolder(v);
        } else if (viewType == 1010) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_empty_data, viewGroup, false);
            vh = new EmptyViewHolder(v);

        } else {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_data_1, viewGroup, false);
            vh = new DataViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NotNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // Dispatches on holder class, since onCreateViewHolder has already fixed which holder each
        // view type receives.
        if (viewHolder instanceof PerformanceViewHolder) {
            final PerformanceViewHolder performanceViewHolder = (PerformanceViewHolder) viewHolder;
            showPerformance(performanceViewHolder, position);

            // "0" = user, "1" = area, "2" = category, "3" = group
            switch (RVAdapterPerformanceManager.type) {
                case "0":
                    performanceViewHolder.tv_user.setSelected(false);
                    performanceViewHolder.tv_area.setSelected(true);
                    performanceViewHolder.tv_category.setSelected(true);
                    performanceViewHolder.tv_group.setSelected(true);
                    break;
                case "1":
                    performanceViewHolder.tv_user.setSelected(true);
                    performanceViewHolder.tv_area.setSelected(false);
                    performanceViewHolder.tv_category.setSelected(true);
                    performanceViewHolder.tv_group.setSelected(true);
                    break;
                case "2":
                    performanceViewHolder.tv_user.setSelected(true);
                    performanceViewHolder.tv_area.setSelected(true);
                    performanceViewHolder.tv_category.setSelected(false);
                    performanceViewHolder.tv_group.setSelected(true);
                    break;
                case "3":
                    performanceViewHolder.tv_user.setSelected(true);
                    performanceViewHolder.tv_area.setSelected(true);
                    performanceViewHolder.tv_category.setSelected(true);
                    performanceViewHolder.tv_group.setSelected(false);
                    break;
            }

            // Each tab writes its code into the shared type and then calls onTabSwitched. The
            // listeners are set again on every bind of the card.
            performanceViewHolder.tv_user.setOnClickListener(view -> {
                RVAdapterPerformanceManager.type = "0";
                onTabSwitched();
            });
            performanceViewHolder.tv_category.setOnClickListener(view -> {
                RVAdapterPerformanceManager.type = "2";
                onTabSwitched();
            });
            performanceViewHolder.tv_area.setOnClickListener(view -> {
                RVAdapterPerformanceManager.type = "1";
                onTabSwitched();
            });
            performanceViewHolder.tv_group.setOnClickListener(view -> {
                RVAdapterPerformanceManager.type = "3";
                onTabSwitched();
            });
            performanceViewHolder.tv_category.setOnClickListener(view -> {
                RVAdapterPerformanceManager.type = "2";
                onTabSwitched();
            });
        } else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
            // The title row shows its avatar spacer only on the user tab, matching data rows,
            // which show an avatar only when type is "0". This keeps the first column the same
            // width in both kinds of row.
            titleViewHolder.iv_avatar.setVisibility(type.equals("0") ? View.VISIBLE : View.GONE);
            // An empty topTitles means key mode, so labels come from activityTitles; otherwise the
            // header strings in contentData are used.
            if (topTitles.isEmpty()) {
                showActivityTitle(titleViewHolder, position);
            } else {
                showActivityHeader(titleViewHolder);
            }
        } else if (viewHolder instanceof DataViewHolder) {
            showActivityData((DataViewHolder) viewHolder, position);
        }
    }

    /**
     * Callers must update type first. notifyDataSetChanged then rebinds every row, so tab states,
     * avatar visibility and the user-row click handlers follow the new code. The broadcast tells
     * whoever listens for it that the grouping changed.
     */
    private void onTabSwitched() {
        notifyDataSetChanged();
        Intent intent = new Intent("onPerformanceTabClicked");
        mActivity.sendBroadcast(intent);
    }

    private void showActivityData(DataViewHolder dataViewHolder, final int position) {
        try {
            // Binds only when activityTitles is set, and, in key mode, only while contentData is
            // null. When the guard fails, the recycled row keeps the cells from its previous bind,
            // because nothing is cleared.
            if (activityTitles != null && (!topTitles.isEmpty() || contentData == null)) {

                // Every cell below is appended, so without this clear a recycled row would pile up
                // columns from earlier binds.
                dataViewHolder.ll_activity_data.removeAllViews();

                // On the user tab the name is drawn in the primary colour, the avatar is shown and
                // the row opens the user's detail. Other tabs use a gray name, hide the avatar and
                // remove the click handler, so a recycled row never keeps a previous user's
                // listener.
                if (type.equals("0")) {
                    // The name cell is added only in key mode; in header mode the contentRecord
                    // supplies its own first cell.
                    if (topTitles.isEmpty()) {
                        TextView textView = new TextView(mActivity);
                        LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        textViewLP.weight = 1.0f;
                        textView.setLayoutParams(textViewLP);
                        textView.setPadding(5, 5, 5, 5);
                        textView.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
                        textView.setText(graphDataModels.get(position).name);
                        dataViewHolder.ll_activity_data.addView(textView);
                    }
                    dataViewHolder.iv_avatar.setVisibility(View.VISIBLE);
                    // Loads the model's avatar into the circular image, with the default person
                    // drawable used both while loading and on failure.
                    Glide.with(mActivity).load(graphDataModels.get(position).avatar).fitCenter().placeholder(R.drawable.person_ava_circle).error(R.drawable.person_ava_circle).into(dataViewHolder.iv_avatar);
                    // The click broadcasts the row's id, avatar and name. The position is captured
                    // at bind time, and the list is read when the click happens.
                    dataViewHolder.itemView.setOnClickListener(view -> {
                        Intent intent = new Intent("onUserPerformanceRequest");
                        intent.putExtra("member_id", graphDataModels.get(position).id);
                        intent.putExtra("user_avatar", graphDataModels.get(position).avatar);
                        intent.putExtra("user_name", graphDataModels.get(position).name);
                        mActivity.sendBroadcast(intent);
                    });
                } else {
                    dataViewHolder.iv_avatar.setVisibility(View.GONE);
                    dataViewHolder.itemView.setOnClickListener(null);
                    if (topTitles.isEmpty()) {
                        TextView textView = new TextView(mActivity);
                        LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        textViewLP.weight = 1.0f;
                        textView.setLayoutParams(textViewLP);
                        textView.setPadding(5, 5, 5, 5);
                        textView.setText(graphDataModels.get(position).name);
                        textView.setTextColor(mActivity.getResources().getColor(R.color.gray));
                        dataViewHolder.ll_activity_data.addView(textView);
                    }
                }

                // Worked example: in key mode with activityTitles ["checkin","sale"], a data row
                // gets a name cell plus two centred numbers, three equal-weight cells in all. That
                // matches the title row's blank leading cell plus two labels. An unknown or null
                // key still adds an empty cell, so the column count stays in step with the title
                // row.
                if (topTitles.isEmpty()) {
                    for (int j = 0; j < activityTitles.size(); j++) {
                        TextView textView = new TextView(mActivity);
                        LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        textViewLP.weight = 1.0f;
                        textView.setLayoutParams(textViewLP);
                        textView.setPadding(5, 5, 5, 5);
                        if (activityTitles.get(j) != null && activityTitles.get(j).equals("checkin")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).checkin));
                        } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("task")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).task));
                        } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("qty")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).qty));
                        } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("sale")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).sale));
                        } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("incentive")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive));
                        } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("incentive_data")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive_data));
                        } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("work_off")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).work_off));
                        } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("approved_data")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).approved_data));
                        } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("rejected_data")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).rejected_data));
                        } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("pending_data")) {
                            textView.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).pending_data));
                        }
                        textView.setGravity(Gravity.CENTER);
                        dataViewHolder.ll_activity_data.addView(textView);
                    }
                } else {
                    // In header mode the row's cells come from the model's own contentRecord
                    // instead of the key list.
                    showActivityContent(dataViewHolder, graphDataModels.get(position));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the key-mode title row. Its column count is one leading cell plus one cell per
     * activityTitles entry, the same count that showActivityData produces for each data row.
     */
    private void showActivityTitle(TitleViewHolder titleViewHolder, final int position) {
        if (activityTitles != null) {

            titleViewHolder.ll_activity_title.removeAllViews();

            // Blank leading cell that sits above the name column of the data rows.
            TextView textViewFirst = new TextView(mActivity);
            LinearLayout.LayoutParams textViewFirstLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewFirstLP.weight = 1.0f;
            textViewFirst.setLayoutParams(textViewFirstLP);
            textViewFirst.setPadding(5, 5, 5, 5);
            textViewFirst.setGravity(Gravity.CENTER_VERTICAL);
            titleViewHolder.ll_activity_title.addView(textViewFirst);

            for (int j = 0; j < activityTitles.size(); j++) {
                TextView textView = new TextView(mActivity);
                LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewLP.weight = 1.0f;
                textView.setLayoutParams(textViewLP);
                textView.setPadding(5, 5, 5, 5);
                // Labels are limited to one line with an ellipsis, so long labels cannot make the
                // title row taller than the data rows.
                textView.setLines(1);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                if (activityTitles.get(j) != null && activityTitles.get(j).equals("checkin")) {
                    textView.setText(mActivity.getResources().getString(R.string.key_checkin));
                } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("task")) {
                    textView.setText(mActivity.getResources().getString(R.string.key_task));
                } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("qty")) {
                    textView.setText(mActivity.getResources().getString(R.string.key_sales_quantity));
                } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("sale")) {
                    textView.setText(mActivity.getResources().getString(R.string.key_sales_amount));
                } else if (activityTitles.get(j) != null && (activityTitles.get(j).equals("incentive") || activityTitles.get(j).equals("incentive_data"))) {
                    textView.setText(mActivity.getResources().getString(R.string.key_incentive));
                } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("work_off")) {
                    textView.setText(mActivity.getResources().getString(R.string.key_off));
                } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("approved_data")) {
                    textView.setText(mActivity.getResources().getString(R.string.key_approved));
                } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("rejected_data")) {
                    textView.setText(mActivity.getResources().getString(R.string.key_rejected));
                } else if (activityTitles.get(j) != null && activityTitles.get(j).equals("pending_data")) {
                    textView.setText(mActivity.getResources().getString(R.string.key_pending));
                }
                // An unknown key still gets a coloured, centred empty cell, which keeps the
                // alignment with the data rows.
                textView.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
                textView.setGravity(Gravity.CENTER);
                titleViewHolder.ll_activity_title.addView(textView);
            }

        }
    }

    /**
     * Binds the summary card: the calendar shortcut, the duration editor, the metric area and the
     * activity filter, in that order. Any exception ends the bind of the card without error.
     */
    private void showPerformance(final PerformanceViewHolder viewHolder, final int position) {
        try {
            // The calendar shows unless the preference "attendance_enable" holds something other
            // than "1"; a missing preference counts as enabled.
            if (AppHelper.sp.getString("attendance_enable", "1").equals("1")) {
                viewHolder.iv_calendar.setVisibility(View.VISIBLE);
                // The logged-in userid is written both into the intent and into the shared
                // singleton before broadcasting, so a receiver reading either one sees the same
                // member.
                viewHolder.iv_calendar.setOnClickListener(view -> {
                    Intent intent = new Intent("commentIntentFilter");
                    intent.putExtra("isFromCalendarClicked", true);
                    intent.putExtra("isFromManager", true);
                    intent.putExtra("memberid", AppHelper.sp.getString("userid", ""));
                    DataSingletonHelper.getInstance().member_id = AppHelper.sp.getString("userid", "");
                    mActivity.sendBroadcast(intent);
                });
            } else {
                viewHolder.iv_calendar.setVisibility(View.GONE);
            }

            // The duration editor appears only for the CUSTOM fragment. Its click posts an
            // EventBus message flagged with isManager for whatever subscriber handles
            // OPEN_EDIT_DURATION_DIALOG_FRAGMENT.
            if (currentFragment == AppConstant.CurrentFragment.CUSTOM) {
                viewHolder.tv_edit_duration.setVisibility(View.VISIBLE);
                viewHolder.tv_edit_duration.setOnClickListener(view -> {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.OPEN_EDIT_DURATION_DIALOG_FRAGMENT;
                    messageEvent.isManager = true;
                    EventBus.getDefault().post(messageEvent);
                });
            } else {
                viewHolder.tv_edit_duration.setVisibility(View.GONE);
            }

            // Key mode builds one card per metric key from the row's numbers; header mode builds
            // the outlined topTitles boxes.
            if (topTitles.isEmpty()) {
                showTotalData(viewHolder, position);
            } else {
                showHeaderForMasan(viewHolder);
            }

            if (mActivityFilters != null && !mActivityFilters.isEmpty()) {
                viewHolder.cl_performance_layout.setVisibility(View.VISIBLE);
                viewHolder.tv_title_filter.setVisibility(View.VISIBLE);

                // The first option's value becomes the default label only when nothing has been
                // chosen yet; later binds reuse the stored choice.
                if (TextUtils.isEmpty(mSelectedActivity)) {
                    mSelectedActivity = mActivityFilters.get(0).getValue();
                }
                viewHolder.tv_title_filter.setText(mSelectedActivity);

                viewHolder.cl_performance_layout.setOnClickListener(v -> {
                    try {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);

                        //Custom dialog title
                        TextView title = new TextView(mActivity);
                        title.setText(R.string.key_select_activity);
                        title.setBackgroundColor(Color.WHITE);
                        title.setPadding(10, 10, 10, 10);
                        title.setGravity(Gravity.CENTER);                                   //Center title text
                        title.setTextColor(Color.DKGRAY);
                        title.setTextSize(20);
                        dialogBuilder.setCustomTitle(title);

                        // With no options, or a single option whose value is null, the click
                        // returns before the dialog is built, so nothing appears.
                        if (mActivityFilters.size() == 0 || (mActivityFilters.size() == 1 && mActivityFilters.get(0).getValue() == null))
                            return;

                        // Copies the option values into the dialog's list and finds the index of
                        // the current choice so the dialog opens with it checked. With no match
                        // the first entry is checked.
                        String[] dialogItem = new String[mActivityFilters.size()];
                        int currentItem = 0;
                        for (int j = 0; j < mActivityFilters.size(); j++) {
                            dialogItem[j] = mActivityFilters.get(j).getValue();
                            if (!TextUtils.isEmpty(mSelectedActivity) && mSelectedActivity.equals(dialogItem[j])) {
                                currentItem = j;
                            }
                        }

                        ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_single_choice, dialogItem);
                        // The index refers both to dialogItem and to mActivityFilters because the
                        // array was filled in list order. A pick dismisses the dialog, updates the
                        // label and the stored choice, then passes the option's key to the
                        // callback.
                        dialogBuilder.setSingleChoiceItems(itemAdapter, currentItem, (dialog, index) -> {
                            dialog.dismiss();
                            viewHolder.tv_title_filter.setText(mActivityFilters.get(index).getValue());
                            mSelectedActivity = mActivityFilters.get(index).getValue();
                            if (mFilterOnClickedItem != null) {
                                mFilterOnClickedItem.onClickedItem(mActivityFilters.get(index).getKey());
                            }

                        });
                        dialogBuilder.create().show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else {
                // Only the title is hidden here; the surrounding layout's visibility is left as it
                // was.
                viewHolder.tv_title_filter.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the model itself. A null list would give 0, but getItemCount is
        // then 0, so RecyclerView does not ask.
        if (graphDataModels != null) {
            return graphDataModels.get(position).viewType;
        } else {
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        if (graphDataModels != null) {
            return graphDataModels.size();
        } else {
            return 0;
        }
    }

    /**
     * Empties the current list in place, then, for a non-null argument, adopts that list object
     * and refreshes. A null argument leaves the old, now empty list without a refresh call.
     * Because the caller's list is kept as is, later changes to it show at the next bind.
     */
    public void setData(List<GraphDataModel> graphDataModels) {
        if (this.graphDataModels != null) {
            this.graphDataModels.clear();
        }

        if (graphDataModels != null) {
            this.graphDataModels = graphDataModels;
            notifyDataSetChanged();
        }
    }

    /**
     * Key-mode summary: one equal-weight card per performanceTitles entry, filled from the row at
     * this position. For example, ["task","sale"] gives two cards, each with a title, a formatted
     * number and an icon. A null or unknown key still adds an empty card, so the card count equals
     * the list size.
     */
    private void showTotalData(final PerformanceViewHolder viewHolder, final int position) {
        if (performanceTitles != null) {
            viewHolder.ll_performance.removeAllViews();
            for (int j = 0; j < performanceTitles.size(); j++) {
                CustomPerformanceItem customPerformanceItem = new CustomPerformanceItem(mActivity);
                LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemLP.weight = 1.0f;
                customPerformanceItem.getView().setLayoutParams(itemLP);
                customPerformanceItem.getView().setPadding(5, 5, 5, 5);

                if (performanceTitles.get(j) != null) {
                    if (performanceTitles.get(j).equals("checkin")) {
                        customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_checkin));
                        customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).checkin));
                        Glide.with(mActivity).load(R.drawable.icon_location).into(customPerformanceItem.iv_icon);
                    } else if (performanceTitles.get(j).equals("task")) {
                        customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_task));
                        customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).task));
                        Glide.with(mActivity).load(R.drawable.icon_task_done).into(customPerformanceItem.iv_icon);
                    } else if (performanceTitles.get(j).equals("qty")) {
                        customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_quality));
                        customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).qty));
                        Glide.with(mActivity).load(R.drawable.icon_card).into(customPerformanceItem.iv_icon);
                    } else if (performanceTitles.get(j).equals("sale")) {
                        customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_sales));
                        customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).sale));
                        Glide.with(mActivity).load(R.drawable.sales_quantity_icon).into(customPerformanceItem.iv_icon);
                    } else if (performanceTitles.get(j).equals("incentive")) {
                        customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_incentive));
                        customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive));
                        Glide.with(mActivity).load(R.drawable.icon_cash).into(customPerformanceItem.iv_icon);
                    } else if (performanceTitles.get(j).equals("incentive_data")) {
                        customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_incentive));
                        customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive_data));
                        Glide.with(mActivity).load(R.drawable.icon_cash).into(customPerformanceItem.iv_icon);
                    } else if (performanceTitles.get(j).equals("approved_data")) {
                        customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_approved));
                        customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).approved_data));
                        Glide.with(mActivity).load(R.drawable.ic_approved).into(customPerformanceItem.iv_icon);
                    } else if (performanceTitles.get(j).equals("rejected_data")) {
                        customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_rejected));
                        customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).rejected_data));
                        Glide.with(mActivity).load(R.drawable.ic_rejected).into(customPerformanceItem.iv_icon);
                    } else if (performanceTitles.get(j).equals("pending_data")) {
                        customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_pending));
                        customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).pending_data));
                        Glide.with(mActivity).load(R.drawable.ic_pending).into(customPerformanceItem.iv_icon);
                    }
                }
                viewHolder.ll_performance.addView(customPerformanceItem.getView());
            }
        }
    }

    /**
     * Header-mode summary: one outlined box per topTitles item, showing the item's name in orange
     * with its value and no icon. Any exception stops building the boxes without error.
     */
    private void showHeaderForMasan(final PerformanceViewHolder viewHolder) {
        try {

            // Clears the boxes from a previous bind before adding new ones, so a rebind does not
            // duplicate them.
            viewHolder.ll_performance.removeAllViews();
            viewHolder.ll_performance.setPadding(10, 5, 10, 5);

            for (int j = 0; j < topTitles.size(); j++) {
                CustomPerformanceItem customPerformanceItem = new CustomPerformanceItem(mActivity);

                customPerformanceItem.iv_icon.setVisibility(View.GONE);
                customPerformanceItem.tv_title.setTextColor(ContextCompat.getColor(customPerformanceItem.tv_title.getContext(), R.color.colorOrange));

                LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each box gets a fixed width of one third of the screen width minus the small
                // default margin, whatever the count. For example, a 1080 px screen with an 8 px
                // margin gives 352 px boxes. No weight is set, so boxes do not stretch.
                itemLP.width = AppUtils.getScreenWidthPixels() / 3 - (int) customPerformanceItem.getContext().getResources().getDimension(R.dimen.default_margin_small);

                if (topTitles.get(j) != null) {
                    customPerformanceItem.tv_title.setText(topTitles.get(j).getName());
                    customPerformanceItem.tv_title.setMinTextSize(8);
                    customPerformanceItem.tv_performance_number.setText(topTitles.get(j).getValue());
                    // Passes the box, its top title and the card's context to
                    // RVAdapterUserGraph.enableCallOut.
                    RVAdapterUserGraph.enableCallOut(customPerformanceItem, topTitles.get(j), viewHolder.itemView.getContext());
                }

                // Background depends on position: the first box is left-rounded, the last
                // right-rounded and the rest unrounded. Every box after the first is pulled left
                // by one outline width, so its border overlaps its neighbour's. Worked case with
                // three boxes: left-rounded, unrounded, right-rounded, with the second and third
                // each shifted left.
                if (j == 0) {
                    customPerformanceItem.rl_item.setBackground(ContextCompat.getDrawable(customPerformanceItem.getView().getContext(), R.drawable.bg_outline_left_rounded_yellow));
                } else if (j == topTitles.size() - 1) {
                    itemLP.leftMargin = -(int) customPerformanceItem.getContext().getResources().getDimension(R.dimen.bg_outline_width);
                    customPerformanceItem.rl_item.setBackground(ContextCompat.getDrawable(customPerformanceItem.getView().getContext(), R.drawable.bg_outline_right_rounded_yellow));
                } else {
                    itemLP.leftMargin = -(int) customPerformanceItem.getContext().getResources().getDimension(R.dimen.bg_outline_width);
                    customPerformanceItem.rl_item.setBackground(ContextCompat.getDrawable(customPerformanceItem.getView().getContext(), R.drawable.bg_outline_unrounded_yellow));
                }
                // Checked after the position branch, so a lone box replaces the left-rounded
                // background with a fully rounded one. It gets no negative margin, because it took
                // the j == 0 path.
                if (topTitles.size() == 1) {
                    customPerformanceItem.rl_item.setBackground(ContextCompat.getDrawable(customPerformanceItem.getView().getContext(), R.drawable.bg_outline_rounded_yellow));
                }
                customPerformanceItem.getView().setLayoutParams(itemLP);
                viewHolder.ll_performance.addView(customPerformanceItem.getView());
            }


        } catch (Exception ignored) {
        }
    }

    /**
     * Header-mode title row: one centred, single-line cell per header string. Clearing first means
     * a null or empty header leaves the row blank rather than stale.
     */
    private void showActivityHeader(@NonNull TitleViewHolder viewHolder) {

        viewHolder.ll_activity_title.removeAllViews();

        if (contentData != null && contentData.getHeader() != null && !contentData.getHeader().isEmpty()) {
            for (int i = 0; i < contentData.getHeader().size(); i++) {
                TextView textView = new TextView(mActivity);
                LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewLP.weight = 1.0f;
                textView.setLayoutParams(textViewLP);
                textView.setLines(1);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(12);
                textView.setPadding(5, 5, 5, 5);
                textView.setText(contentData.getHeader().get(i));
                textView.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
                textView.setGravity(Gravity.CENTER);
                viewHolder.ll_activity_title.addView(textView);
            }
        }
    }

    /**
     * Header-mode data cells are appended after the caller has cleared the row. They are added
     * only when contentRecord has at least two entries; a null or single-entry record leaves the
     * row empty. For example, ["North","12","3"] gives three equal-weight centred cells.
     */
    private void showActivityContent(@NonNull DataViewHolder viewHolder, GraphDataModel graphDataModel) {

        if (graphDataModel.contentRecord != null && graphDataModel.contentRecord.size() > 1) {
            for (String aRtText : graphDataModel.contentRecord) {
                TextView textView = new TextView(mActivity);
                LinearLayout.LayoutParams textViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewLP.weight = 1.0f;
                textView.setLayoutParams(textViewLP);
                textView.setPadding(5, 5, 5, 5);
                textView.setText(aRtText);
                textView.setGravity(Gravity.CENTER);
                viewHolder.ll_activity_data.addView(textView);
            }
        }
    }

    /**
     * Holder for the summary card: tab labels, metric container, filter controls, calendar icon
     * and duration editor, with views looked up by id through ButterKnife.
     */
    public class PerformanceViewHolder  extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_user)
        TextView tv_user;
        @BindView(R.id.tv_area)
        TextView tv_area;
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.tv_group)
        TextView tv_group;
        @BindView(R.id.ll_performance)
        LinearLayout ll_performance;
        @BindView(R.id.cl_performance_layout)
        LinearLayout  cl_performance_layout;
        @BindView(R.id.tv_title_filter)
        TextView tv_title_filter;
        @BindView(R.id.iv_calendar)
        ImageView iv_calendar;
        @BindView(R.id.tv_edit_duration)
        TextView tv_edit_duration;

        public PerformanceViewHolder  (View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for a data row: a container that receives the generated cells, plus the avatar image
     * used on the user tab.
     */
    public class DataViewHolder  extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_activity_data)
        LinearLayout ll_activity_data;
        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;

        public DataViewHolder  (View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for a title row. Its iv_avatar is typed as a plain View, and only its visibility is
     * changed, to keep the first column aligned with avatar-bearing data rows.
     */
    public class TitleViewHolder  extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_activity_title)
        LinearLayout ll_activity_title;
        @BindView(R.id.iv_avatar)
        View iv_avatar;

        public TitleViewHolder (View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for view type 1010; onBindViewHolder has no branch for it, so the inflated
     * placeholder layout shows unchanged.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View v) {
            super(v);
        }
    }

}
