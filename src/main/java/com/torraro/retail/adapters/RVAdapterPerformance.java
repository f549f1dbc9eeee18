/*
 * Drives a RecyclerView for a performance screen that has two modes. In activity mode it shows the
 * rows last passed to setData. In achievement mode it shows a list that setTargetSetting builds
 * from the first two displayed rows, a type-14 title row and one type-15 row per target-setting
 * item. graphDataModels is the displayed list; it is cleared and refilled from graphDataModelsPer,
 * graphDataModelsTarget or a search result when the option row's buttons flip isShowActivity. Each
 * bind rebuilds its cells from the title lists, and category taps and filter picks hand off
 * through EventBus events and the FilterOnClickedItem callback.
 */
package com.torraro.retail.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.Timeline.AchievementNamedItem;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceActivityModel;
import com.torraro.retail.models.Timeline.PerformanceContentItem;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.models.getTargetSettingModel.GetTargetSettingResponse;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.CustomPerformanceItem;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The viewType of each row's GraphDataModel selects its holder. setTargetSetting and
 * addCategoryOption treat positions 0 and 1 as fixed leading rows and read the category flags from
 * position 1.
 */
public class RVAdapterPerformance extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final MainActivity mActivity;
    /**
     * Keys such as "checkin" or "sale" that name the tiles in the header row; a key the switch
     * does not know still adds an empty tile.
     */
    public List<String> performanceTitles = new ArrayList<>();
    /**
     * Keys naming the columns of the activity title and data rows, in display order; for each key
     * the data row reads the matching GraphDataModel field.
     */
    public List<String> activityTitles = new ArrayList<>();
    /**
     * Last list given to setData, kept so the Activity button can restore it after achievement
     * mode has replaced graphDataModels.
     */
    private List<GraphDataModel> graphDataModelsPer;
    /**
     * Rows of achievement mode, rebuilt by setTargetSetting: the two leading rows, a type-14 title
     * row, then the type-15 data rows. search filters from this list, so each query starts again
     * from the full set.
     */
    private List<GraphDataModel> graphDataModelsTarget;
    /**
     * Columns of the achievement table, replaced by each parsed target setting; it becomes null if
     * the response has none, which both achievement show methods check.
     */
    private List<AchievementNamedItem> achievementTitles = new ArrayList<>();
    /**
     * When non-empty, switches the header to name/value tiles and the activity rows to contentData
     * headers and contentRecord cells, instead of the key-based columns.
     */
    public List<PerformanceTopItem> topTitles = new ArrayList<>();
    public boolean isShowCalendarIcon;
    /**
     * Member whose calendar the header opens; null means the user stored under "userid" in
     * AppHelper.sp.
     */
    public String memberid;
    public PerformanceContentItem contentData;
    /**
     * Choices for the activity filter dialog; each item's value is shown, and its key is what
     * mFilterOnClickedItem receives.
     */
    public List<PerformanceActivityModel> mActivityFilters = new ArrayList<>();
    private FilterOnClickedItem mFilterOnClickedItem;
    /**
     * The list RecyclerView displays; getItemCount and getItemViewType read it. Mode switches,
     * search and setData clear and refill this same instance rather than replacing it.
     */
    private List<GraphDataModel> graphDataModels;
    /**
     * Remembers whether the search box was opened, so a rebind of the option row restores it.
     */
    private boolean isShowingSearchBox;
    /**
     * true for activity mode, the starting state; false for achievement mode.
     */
    private boolean isShowActivity;
    /**
     * Last target setting received; onTvAchievementClicked parses it again each time achievement
     * mode is entered.
     */
    private JSONObject targetSetting;
    private final AppConstant.CurrentFragment currentFragment;
    /**
     * Tag string of the highlighted category button; null means none. setTargetSetting derives it
     * from the first data item's type, and category taps toggle it.
     */
    private String chosenTag;
    private String defaultTag;
    /**
     * Activity filter value shown in the header; it is filled with the first filter's value on the
     * first bind that finds filters and no selection.
     */
    private String mSelectedActivity;

    /**
     * All three row lists start empty, so getItemCount is 0 until setData runs, and the adapter
     * starts in activity mode.
     */
    public RVAdapterPerformance(MainActivity activity, AppConstant.CurrentFragment currentFragment, FilterOnClickedItem filterOnClickedItem) {
        mActivity = activity;
        graphDataModels = new ArrayList<>();
        graphDataModelsPer = new ArrayList<>();
        graphDataModelsTarget = new ArrayList<>();
        isShowActivity = true;
        this.currentFragment = currentFragment;
        this.mFilterOnClickedItem = filterOnClickedItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each viewType maps to a layout and holder. Any value other than 9, 10, 12, 14 and 15,
        // including 0, falls through to the activity data row.
        if (viewType == 9) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_user_1, parent, false);
            return new PerformanceViewHolder(v);
        } else if (viewType == 12) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_option_user, parent, false);
            return new OptionViewHolder(v);
        } else if (viewType == 14) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_target_setting_title_1, parent, false);
            return new AchievementTitleViewHolder(v);
        } else if (viewType == 15) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.card_view_statistic_chart_detail_v2, parent, false);
            return new AchievementDataHolder(v);
        } else if (viewType == 10) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_title_user_1, parent, false);
            return new ActivityTitleViewHolder(v);
        } else {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_performance_data_user_1, parent, false);
            return new DataViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The first two checks are separate ifs and the rest form an else-if chain; every holder
        // created above belongs to exactly one of these classes, so one show method runs per bind.
        if (holder instanceof PerformanceViewHolder) {
            showPerformance((PerformanceViewHolder) holder, position);
        }

        // OPTION with ACTIVITY and ACHIEVEMENT button
        if (holder instanceof OptionViewHolder) {
            showOption((OptionViewHolder) holder);
        }


        // ACTIVITY TITLE
        if (holder instanceof ActivityTitleViewHolder) {
            showActivityTitle((ActivityTitleViewHolder) holder);
        }
        // ACTIVITY DATA
        else if (holder instanceof DataViewHolder) {
            showActivityData((DataViewHolder) holder, position);
        }//end else activity_data
        // ACHIEVEMENT TITLE
        else if (holder instanceof AchievementTitleViewHolder) {
            showAchievementTitle((AchievementTitleViewHolder) holder);
        }//end achievement title
        //ACHIEVEMENT DATA HOLDER
        else if (holder instanceof AchievementDataHolder) {
            showAchievementData((AchievementDataHolder) holder, position);
        }
    }

    private void showPerformance(PerformanceViewHolder holder, int position) {
        // Only the custom-period fragment shows the edit-duration link; a tap posts an
        // OPEN_EDIT_DURATION_DIALOG_FRAGMENT event with isManager false.
        if (currentFragment == AppConstant.CurrentFragment.CUSTOM) {
            holder.tv_edit_duration.setVisibility(View.VISIBLE);
            holder.tv_edit_duration.setOnClickListener(view -> {
                MessageEvent messageEventItem = new MessageEvent();
                messageEventItem.messageEventEnum = MessageEvent.MessageEventEnum.OPEN_EDIT_DURATION_DIALOG_FRAGMENT;
                messageEventItem.isManager = false;
                EventBus.getDefault().post(messageEventItem);
            });
        } else {
            holder.tv_edit_duration.setVisibility(View.GONE);
        }

        // Show header for performance
        // RELATIVE LAYOUT FOR MARGIN LEFT AND RIGHT
        if (performanceTitles.size() == 1) {
            holder.rl_margin_left.setVisibility(View.VISIBLE);
            holder.rl_margin_right.setVisibility(View.VISIBLE);
        } else {
            holder.rl_margin_left.setVisibility(View.GONE);
            holder.rl_margin_right.setVisibility(View.GONE);
        }

        // topTitles decides the header style: key-based tiles built from this row's numbers when
        // it is empty, otherwise name/value tiles taken from topTitles.
        if (topTitles.isEmpty()){
            showTotalData(holder, position);
        } else {
            // show header for top titles
            showHeaderForMasan(holder);
        }

        // Activity filter
        if (mActivityFilters != null && !mActivityFilters.isEmpty()) {
            holder.cl_performance_layout.setVisibility(View.VISIBLE);
            holder.tv_title_filter.setVisibility(View.VISIBLE);
            // With no stored selection the first filter's value is used; for example, filters [A,
            // B] show A until the user picks B.
            if (TextUtils.isEmpty(mSelectedActivity)) {
                mSelectedActivity = mActivityFilters.get(0).getValue();
            }
            holder.tv_title_filter.setText(mSelectedActivity);
            holder.cl_performance_layout.setOnClickListener(view -> {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    TextView titleTextView = new TextView(mActivity);
                    titleTextView.setText(R.string.key_select_activity);
                    titleTextView.setBackgroundColor(Color.WHITE);
                    titleTextView.setPadding(10, 10, 10, 10);
                    titleTextView.setGravity(Gravity.CENTER);
                    titleTextView.setTextColor(Color.DKGRAY);
                    titleTextView.setTextSize(20);
                    builder.setCustomTitle(titleTextView);
                    // These checks run after the builder is prepared but before anything is shown,
                    // so an empty list, or a single filter whose value is null, makes the tap do
                    // nothing.
                    if (mActivityFilters.size() == 0) return;
                    else if (mActivityFilters.size() == 1 && mActivityFilters.get(0).getValue() == null) return;

                    String[] filterIds = new String[mActivityFilters.size()];
                    // selectedIndex preselects the row whose value equals the current selection
                    // and falls back to 0 when none matches; with values [A, B, C] and B selected
                    // it becomes 1.
                    int selectedIndex = 0;
                    for (int i = 0; i < mActivityFilters.size(); i++) {
                        filterIds[i] = mActivityFilters.get(i).getValue();
                        if (!TextUtils.isEmpty(mSelectedActivity) && mSelectedActivity.equals(filterIds[i])) {
                            selectedIndex = i;
                        }
                    }

                    builder.setSingleChoiceItems(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_single_choice, filterIds), selectedIndex,
                            (dialogInterface, index) -> {
                                dialogInterface.dismiss();
                                holder.tv_title_filter.setText(mActivityFilters.get(index).getValue());
                                mSelectedActivity = mActivityFilters.get(index).getValue();
                                if (mFilterOnClickedItem != null) {
                                    mFilterOnClickedItem.onClickedItem(mActivityFilters.get(index).getKey());
                                }
                            });

                    final AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            holder.tv_title_filter.setVisibility(View.GONE);
        }

        // The avatar is loaded only when the row has one; the URL is trimmed first, and a failed
        // load shows the default person image.
        if (graphDataModels.get(position).avatar != null) {
            Glide.with(mActivity).load(graphDataModels.get(position).avatar.trim()).fitCenter().error(R.drawable.person_ava_circle).into(holder.iv_avatar);
        }

        // Set show calendar
        if (AppHelper.sp.getString("attendance_enable", "1").equals("1")) {
            holder.iv_calendar.setVisibility(View.VISIBLE);

            // A tap sends the "commentIntentFilter" broadcast and writes the same member id into
            // DataSingletonHelper. The id is memberid or, when that is null, the stored "userid",
            // which is empty if unset.
            holder.iv_calendar.setOnClickListener(view -> {
                Intent intent1 = new Intent("commentIntentFilter");
                intent1.putExtra("isFromCalendarClicked", true);
                if (memberid == null) {
                    intent1.putExtra("memberid", AppHelper.sp.getString("userid", ""));
                    DataSingletonHelper.getInstance().member_id = AppHelper.sp.getString("userid", "");
                } else {
                    intent1.putExtra("memberid", memberid);
                    DataSingletonHelper.getInstance().member_id = memberid;
                }
                mActivity.sendBroadcast(intent1);
            });

        } else {
            holder.iv_calendar.setVisibility(View.GONE);
        }

        holder.tv_user_name.setText(graphDataModels.get(position).name);
    }

    private void showOption(final OptionViewHolder holder) {
        // SET CONTENT
        if (showAchievement()) {
            holder.tv_achievement.setVisibility(View.VISIBLE);
        } else {
            holder.tv_achievement.setVisibility(View.GONE);
        }

        // set show Activity or Target Setting
        if (isShowActivity) {
            holder.tv_activity.setTextColor(mActivity.getResources().getColor(R.color.orange_graph));
            holder.tv_achievement.setTextColor(mActivity.getResources().getColor(R.color.colorTitleCarView));
            holder.iv_search.setVisibility(View.GONE);
            holder.sv_search_box.setVisibility(View.GONE);
            holder.ll_catergories.setVisibility(View.GONE);
        } else {
            holder.iv_search.setVisibility(View.VISIBLE);
            if (isShowingSearchBox) {
                holder.sv_search_box.setVisibility(View.VISIBLE);
            } else {
                holder.sv_search_box.setVisibility(View.GONE);
            }
            holder.tv_activity.setTextColor(mActivity.getResources().getColor(R.color.colorTitleCarView));
            holder.tv_achievement.setTextColor(mActivity.getResources().getColor(R.color.orange_graph));

            // Category buttons are added on every bind, so the old ones must be removed first;
            // otherwise each rebind would append another set.
            holder.ll_catergories.removeAllViews();
            holder.ll_catergories.setVisibility(View.VISIBLE);

            // add option category item
            addCategoryOption(holder);
        }

        // on tvActivityClicked
        holder.tv_activity.setOnClickListener(v -> onTvActivityClicked());

        //tvAchievementClicked
        holder.tv_achievement.setOnClickListener(view -> onTvAchievementClicked());

        //ivSearchClicked
        holder.iv_search.setOnClickListener(v -> {
            onIvSearch(holder);
        });

        // search box
        holder.sv_search_box.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                search(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    /**
     * Filters achievement mode by name. Every row that is not a type-15 data row is kept, and a
     * data row is kept when its name contains the query, ignoring case. With query "ab", the
     * leading and title rows stay, a row named "Abc Store" stays and one named "Xyz" is dropped.
     * In activity mode the displayed list is not changed.
     */
    private void search(String query) {
        // reset setTargetSetting
        if (query != null && query.trim().length() == 0) {
            if (!isShowActivity) {
                onTvAchievementClicked();
            }
        }
        List<GraphDataModel> list = new ArrayList<>();
        //Search
        if (!isShowActivity && graphDataModelsTarget != null) {
            for (int i = 0; i < graphDataModelsTarget.size(); i++) {
                if (graphDataModelsTarget.get(i).viewType != 15) {
                    list.add(graphDataModelsTarget.get(i));
                } else {
                    if (graphDataModelsTarget.get(i).name != null && !TextUtils.isEmpty(query) && graphDataModelsTarget.get(i).name.toLowerCase().contains(query.toLowerCase())) {
                        list.add(graphDataModelsTarget.get(i));
                    }
                }
            }
            // Set filtered data
            graphDataModels.clear();
            graphDataModels.addAll(list);
            notifyDataSetChanged();
        }
    }

    private void addCategoryOption(OptionViewHolder holder) {
        // Reads the category flags from the second row of the target list, so it relies on
        // setTargetSetting having built that list.
        if (graphDataModelsTarget.get(1) == null) return;

        // The default tag is settled before the buttons are built, so the highlight below reflects
        // the default when nothing has been chosen.
        setDefaultTagForTheFirstTime(graphDataModels);
        // Each flag equal to AppConstant.ENABLE_INT adds one button, in the fixed order category,
        // brand, product, area, store. The number passed along, 1 to 5, is what filterCategory
        // sends, and 0 means no category.
        if (graphDataModelsTarget.get(1).showCategory != null && graphDataModelsTarget.get(1).showCategory.equals(AppConstant.ENABLE_INT)) {
            addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.CATEGORY", mActivity.getString(R.string.key_category), 1);
        }

        if (graphDataModelsTarget.get(1).showBrand != null && graphDataModelsTarget.get(1).showBrand.equals(AppConstant.ENABLE_INT)) {
            addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.BRAND", mActivity.getString(R.string.key_brand), 2);
        }

        if (graphDataModelsTarget.get(1).showProduct != null && graphDataModelsTarget.get(1).showProduct.equals(AppConstant.ENABLE_INT)) {
            addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.PRODUCT", mActivity.getString(R.string.key_product), 3);
        }

        if (graphDataModelsTarget.get(1).showArea != null && graphDataModelsTarget.get(1).showArea.equals(AppConstant.ENABLE_INT)) {
            addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.AREA", mActivity.getString(R.string.key_area), 4);
        }

        if (graphDataModelsTarget.get(1).showStore != null && graphDataModelsTarget.get(1).showStore.equals(AppConstant.ENABLE_INT)) {
            addCategoryItem(holder, "com.torraro.retail.constants.AchievementCategory.STORE", mActivity.getString(R.string.key_store), 5);
        }
    }

    /**
     * Builds one equal-weight, single-line category button tagged with tagCategory and highlights
     * it when that tag equals chosenTag. The tag strings must match the ones set in
     * setTargetSetting exactly for the highlight to appear.
     */
    private void addCategoryItem(final OptionViewHolder holder, String tagCategory, String title, final int position) {
        TextView tvCategory = new TextView(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        tvCategory.setLayoutParams(layoutParams);
        tvCategory.setLines(1);
        tvCategory.setMaxLines(1);
        tvCategory.setEllipsize(TextUtils.TruncateAt.END);
        tvCategory.setPadding(5, 5, 5, 5);
        tvCategory.setText(title);
        tvCategory.setTextColor(mActivity.getResources().getColor(R.color.orange));
        tvCategory.setGravity(Gravity.CENTER);
        tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.sp_12));
        tvCategory.setTypeface(tvCategory.getTypeface(), Typeface.BOLD);
        if (tagCategory != null && tagCategory.equals(chosenTag)) {
            tvCategory.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_no_border_orange_filled_rounded_corner));
            tvCategory.setTextColor(mActivity.getResources().getColor(R.color.white));
        } else {
            tvCategory.setBackground(null);
            tvCategory.setTextColor(mActivity.getResources().getColor(R.color.orange));
        }
        tvCategory.setTag(tagCategory);
        tvCategory.setOnClickListener(v -> {
            TextView clickedTextView = (TextView) v;
            String tagForFilter = (String) clickedTextView.getTag();
            // Tapping the chosen button clears the choice and requests unfiltered data with 0.
            // Tapping another button makes it chosen, highlights it and requests its position. For
            // example, with Store chosen, tapping Brand sends 2, and tapping Brand again sends 0.
            if (chosenTag != null && chosenTag.equals(tagForFilter)) {
                chosenTag = null;
                filterCategory(0);
            } else {
                chosenTag = tagForFilter;
                clickedTextView.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_no_border_orange_filled_rounded_corner));
                clickedTextView.setTextColor(mActivity.getResources().getColor(R.color.white));
                // Filter Category
                filterCategory(position);
            }
            // reset color of the others
            for (int i = 0; i < holder.ll_catergories.getChildCount(); i++) {
                if (holder.ll_catergories.getChildAt(i) instanceof TextView) {
                    TextView tv = (TextView) holder.ll_catergories.getChildAt(i);
                    String tvTag = (String) tv.getTag();
                    if (chosenTag != null && chosenTag.equals(tvTag)) {
                        Log.d("RVAdapterPerformance", "chosenTag: " + chosenTag);
                    } else {
                        tv.setBackground(null);
                        tv.setTextColor(mActivity.getResources().getColor(R.color.orange));
                    }
                }
            }
        });
        holder.ll_catergories.addView(tvCategory);
    }

    private void onIvSearch(final OptionViewHolder holder) {
        // Toggles the box and records the state in isShowingSearchBox. Showing runs a translationY
        // animation to 0 and makes the box visible only when that animation ends.
        if (holder.sv_search_box.getVisibility() == View.VISIBLE) {
            isShowingSearchBox = false;
            holder.sv_search_box.setVisibility(View.GONE);
        } else {
            isShowingSearchBox = true;
            holder.sv_search_box.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.sv_search_box.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Enters achievement mode by parsing the stored targetSetting again, which then replaces the
     * displayed list. Errors such as a displayed list with fewer than two rows are swallowed and
     * leave isShowActivity false.
     */
    private void onTvAchievementClicked() {
        try {
            isShowActivity = false;
            setTargetSetting(targetSetting);
        } catch (Exception e) {
        }
    }

    /**
     * Returns to activity mode by refilling the displayed list with the rows last passed to
     * setData; chosenTag and the search box state are left as they are.
     */
    private void onTvActivityClicked() {
        isShowActivity = true;
        graphDataModels.clear();
        graphDataModels.addAll(graphDataModelsPer);
        notifyDataSetChanged();
    }

    /**
     * Posts a target-data request for the fragment this adapter serves, with the category position
     * in contentInt (0 for none, 1 for category up to 5 for store). For any other CurrentFragment
     * value this switch leaves messageEventEnum unassigned.
     */
    private void filterCategory(int position) {
        // request target data for the current fragment
        MessageEvent messageEventItem = new MessageEvent();
        // check current fragment
        switch (currentFragment) {
            case TODAY:
                messageEventItem.messageEventEnum = MessageEvent.MessageEventEnum.GET_TODAY_FRAGMENT_TARGET;
                break;
            case MONTH:
                messageEventItem.messageEventEnum = MessageEvent.MessageEventEnum.GET_MONTH_FRAGMENT_TARGET;
                break;
            case CUSTOM:
                messageEventItem.messageEventEnum = MessageEvent.MessageEventEnum.GET_CUSTOM_FRAGMENT_TARGET;
                break;
        }
        messageEventItem.contentInt = position;
        EventBus.getDefault().post(messageEventItem);
    }

    /**
     * Rebuilds the row as a name cell with weight 3 followed by one weight-4 cell per
     * achievementTitles entry. showAchievementTitle uses the same weights, so each value sits
     * under its title.
     */
    private void showAchievementData(AchievementDataHolder holder, int position) {
        // Failures are ignored, so an error leaves the row with only the cells added before it.
        try {
            if (achievementTitles != null) {
                holder.ll_data.removeAllViews();
                TextView tv = new TextView(mActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 3;
                tv.setLayoutParams(layoutParams);
                tv.setPadding(5, 5, 5, 5);
                tv.setText(graphDataModels.get(position).name);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setMaxLines(3);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                holder.ll_data.addView(tv);
                for (int i = 0; i < achievementTitles.size(); i++) {
                    TextView t = new TextView(mActivity);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.weight = 4;
                    t.setLayoutParams(layoutParams1);
                    t.setPadding(5, 5, 5, 5);
                    t.setSingleLine(true);
                    t.setEllipsize(TextUtils.TruncateAt.END);
                    if (achievementTitles.get(i) != null) {
                        // Each column id picks a model field formatted by
                        // AppUtils.formatLargeNumber, except "achieve", which is shown as stored.
                        // An unknown id or a null title still adds an empty cell, which keeps the
                        // columns aligned.
                        switch (achievementTitles.get(i).getId()) {
                            case "qty":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).qty));
                                break;
                            case "sale":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).sale));
                                break;
                            case "incentive":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive));
                                break;
                            case "incentive_data":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive_data));
                                break;
                            case "target":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).target));
                                break;
                            case "prev_qty":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).prev_qty));
                                break;
                            case "act":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).act));
                                break;
                            case "prev_sale":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).prev_sale));
                                break;
                            case "achieve":
                                t.setText(graphDataModels.get(position).achieve);
                                break;
                            case "incentive_target":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentiveTarget));
                                break;
                            case "incentive_model_wise":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentiveModelWise));
                                break;
                            case "rejected_data":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).rejected_data));
                                break;
                            case "approved_data":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).approved_data));
                                break;
                            case "pending_data":
                                t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).pending_data));
                                break;
                        }
                    }
                    t.setGravity(Gravity.CENTER);
                    holder.ll_data.addView(t);
                }//end for loop
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the title row for achievement mode: an empty weight-3 cell above the name column,
     * then each title's name in a weight-4 cell; a null entry gives an empty cell.
     */
    private void showAchievementTitle(AchievementTitleViewHolder holder) {
        if (achievementTitles != null) {
            holder.ll_achievement_title.removeAllViews();
            TextView tv = new TextView(mActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 3;
            tv.setLayoutParams(layoutParams);
            tv.setPadding(5, 5, 5, 5);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            holder.ll_achievement_title.addView(tv);

            for (int i = 0; i < achievementTitles.size(); i++) {
                TextView t = new TextView(mActivity);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.weight = 4;
                t.setLayoutParams(layoutParams1);
                t.setPadding(5, 5, 5, 5);
                t.setLines(1);
                t.setMaxLines(2);
                t.setEllipsize(TextUtils.TruncateAt.END);
                if (achievementTitles.get(i) != null) {
                    t.setText(achievementTitles.get(i).getName());
                }
                t.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
                t.setTextSize(12);
                t.setGravity(Gravity.CENTER);
                holder.ll_achievement_title.addView(t);
            }//end for loop
        }
    }

    /**
     * In top-title mode the row shows the model's contentRecord cells. Otherwise it shows a date
     * cell and one cell per activityTitles key, each with weight 1 so they line up with
     * showActivityTitle.
     */
    private void showActivityData(DataViewHolder holder, int position) {
        // Errors from a bad position or model are swallowed, leaving the row as far as it was
        // built.
        try {
            // content rows for the top titles layout
            if (!topTitles.isEmpty()) {
                showActivityContent(holder, graphDataModels.get(position));
            } else {
                if (activityTitles != null) {
                    holder.ll_activity_data.removeAllViews();
                    TextView tv = new TextView(mActivity);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1;
                    tv.setLayoutParams(layoutParams);
                    tv.setPadding(5, 5, 5, 5);
                    tv.setText(graphDataModels.get(position).date);
                    holder.ll_activity_data.addView(tv);
                    for (int i = 0; i < activityTitles.size(); i++) {
                        TextView t = new TextView(mActivity);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams1.weight = 1;
                        t.setLayoutParams(layoutParams1);
                        t.setPadding(5, 5, 5, 5);
                        if (activityTitles.get(i) != null) {
                            switch (activityTitles.get(i)) {
                                case "checkin":
                                    t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).checkin));
                                    break;
                                case "task":
                                    t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).task));
                                    break;
                                case "qty":
                                    t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).qty));
                                    break;
                                case "sale":
                                    t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).sale));
                                    break;
                                case "incentive":
                                    t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive));
                                    break;
                                case "incentive_data":
                                    t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive_data));
                                    break;
                                case "work_off":
                                    // work_off shows the work label for any non-null value other
                                    // than "1", and the off label for "1" or null; for example,
                                    // "0" gives work.
                                    if (graphDataModels.get(position).work_off != null && !graphDataModels.get(position).work_off.equals("1")) {
                                        t.setText(mActivity.getResources().getString(R.string.key_work));
                                    } else {
                                        t.setText(mActivity.getResources().getString(R.string.key_off));
                                    }
                                    break;
                                case "rejected_data":
                                    t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).rejected_data));
                                    break;
                                case "approved_data":
                                    t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).approved_data));
                                    break;
                                case "pending_data":
                                    t.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).pending_data));
                                    break;
                            }
                        }
                        t.setGravity(Gravity.CENTER);
                        holder.ll_activity_data.addView(t);
                    }//end for loop
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the matching header. In top-title mode it uses the column names from contentData;
     * otherwise an empty cell sits above the date column, followed by one label per activityTitles
     * key. "incentive" and "incentive_data" share the incentive label, and unknown keys leave an
     * empty cell.
     */
    private void showActivityTitle(ActivityTitleViewHolder holder) {
        // header for the top titles layout
        if (!topTitles.isEmpty()) {
            showActivityHeader(holder);
        } else {
            if (activityTitles != null) {
                holder.ll_activity_title.removeAllViews();
                TextView tv = new TextView(mActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                tv.setLayoutParams(layoutParams);
                tv.setPadding(5, 5, 5, 5);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                holder.ll_activity_title.addView(tv);

                for (int i = 0; i < activityTitles.size(); i++) {
                    TextView t = new TextView(mActivity);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.weight = 1;
                    t.setLayoutParams(layoutParams1);
                    t.setLines(1);
                    t.setMaxLines(1);
                    t.setEllipsize(TextUtils.TruncateAt.END);
                    t.setPadding(5, 5, 5, 5);
                    if (activityTitles.get(i) != null) {
                        switch (activityTitles.get(i)) {
                            case "checkin":
                                t.setText(mActivity.getResources().getString(R.string.key_checkin));
                                break;
                            case "task":
                                t.setText(mActivity.getResources().getString(R.string.key_task));
                                break;
                            case "qty":
                                t.setText(mActivity.getResources().getString(R.string.key_sales_quantity));
                                break;
                            case "sale":
                                t.setText(mActivity.getResources().getString(R.string.key_sales_amount));
                                break;
                            case "incentive":
                            case "incentive_data":
                                t.setText(mActivity.getResources().getString(R.string.key_incentive));
                                break;
                            case "work_off":
                                t.setText(mActivity.getResources().getString(R.string.key_work_off));
                                break;
                            case "rejected_data":
                                t.setText(mActivity.getResources().getString(R.string.key_rejected));
                                break;
                            case "approved_data":
                                t.setText(mActivity.getResources().getString(R.string.key_approved));
                                break;
                            case "pending_data":
                                t.setText(mActivity.getResources().getString(R.string.key_pending));
                                break;
                        }
                    }
                    t.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
                    t.setGravity(Gravity.CENTER);
                    holder.ll_activity_title.addView(t);
                }//end for loop
            }
        }
    }

    /**
     * Fills the header with one CustomPerformanceItem per performanceTitles key, each showing a
     * label, this row's formatted number and an icon; a null or unknown key adds an empty tile.
     */
    private void showTotalData(PerformanceViewHolder holder, int position) {
        try {
            if (performanceTitles != null) {
                holder.ll_performance.removeAllViews();
                for (int i = 0; i < performanceTitles.size(); i++) {
                    CustomPerformanceItem customImageViewItem = new CustomPerformanceItem(mActivity);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.weight = 1;
                    customImageViewItem.getView().setLayoutParams(layoutParams1);
                    customImageViewItem.getView().setPadding(5, 5, 5, 5);
                    if (performanceTitles.get(i) != null) {
                        switch (performanceTitles.get(i)) {
                            case "checkin":
                                customImageViewItem.tv_title.setText(mActivity.getResources().getString(R.string.key_checkin));
                                customImageViewItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).checkin));
                                Glide.with(mActivity).load(R.drawable.icon_location).into(customImageViewItem.iv_icon);
                                break;
                            case "task":
                                customImageViewItem.tv_title.setText(mActivity.getResources().getString(R.string.key_task));
                                customImageViewItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).task));
                                Glide.with(mActivity).load(R.drawable.icon_task_done).into(customImageViewItem.iv_icon);
                                break;
                            case "qty":
                                customImageViewItem.tv_title.setText(mActivity.getResources().getString(R.string.key_quality));
                                customImageViewItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).qty));
                                Glide.with(mActivity).load(R.drawable.icon_card).into(customImageViewItem.iv_icon);
                                break;
                            case "sale":
                                customImageViewItem.tv_title.setText(mActivity.getResources().getString(R.string.key_sales));
                                customImageViewItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).sale));
                                Glide.with(mActivity).load(R.drawable.sales_quantity_icon).into(customImageViewItem.iv_icon);
                                break;
                            case "incentive":
                                customImageViewItem.tv_title.setText(mActivity.getResources().getString(R.string.key_incentive));
                                customImageViewItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive));
                                Glide.with(mActivity).load(R.drawable.icon_cash).into(customImageViewItem.iv_icon);
                                break;
                            case "incentive_data":
                                customImageViewItem.tv_title.setText(mActivity.getResources().getString(R.string.key_incentive));
                                customImageViewItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).incentive_data));
                                Glide.with(mActivity).load(R.drawable.icon_cash).into(customImageViewItem.iv_icon);
                                break;
                            case "rejected_data":
                                customImageViewItem.tv_title.setText(mActivity.getResources().getString(R.string.key_rejected));
                                customImageViewItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).rejected_data));
                                Glide.with(mActivity).load(R.drawable.ic_rejected).into(customImageViewItem.iv_icon);
                                break;
                            case "approved_data":
                                customImageViewItem.tv_title.setText(mActivity.getResources().getString(R.string.key_approved));
                                customImageViewItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).approved_data));
                                Glide.with(mActivity).load(R.drawable.ic_approved).into(customImageViewItem.iv_icon);
                                break;
                            case "pending_data":
                                customImageViewItem.tv_title.setText(mActivity.getResources().getString(R.string.key_pending));
                                customImageViewItem.tv_performance_number.setText(AppUtils.formatLargeNumber(graphDataModels.get(position).pending_data));
                                Glide.with(mActivity).load(R.drawable.ic_pending).into(customImageViewItem.iv_icon);
                                break;
                        }
                    }
                    holder.ll_performance.addView(customImageViewItem.getView());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Lays out topTitles as a strip of outlined tiles without icons. Each tile is a third of the
     * screen width minus default_margin_small; if the screen is 1080 px and that margin is 12 px,
     * each tile is 348 px.
     */
    private void showHeaderForMasan(PerformanceViewHolder holder) {
        try {
            holder.ll_performance.removeAllViews();
            holder.ll_performance.setPadding(10, 5, 10, 5);
            for (int i = 0; i < topTitles.size(); i++) {
                CustomPerformanceItem customImageViewItem = new CustomPerformanceItem(mActivity);
                customImageViewItem.iv_icon.setVisibility(View.GONE);
                customImageViewItem.tv_title.setTextColor(ContextCompat.getColor(customImageViewItem.tv_title.getContext(), R.color.colorOrange));
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.width = AppUtils.getScreenWidthPixels() / 3 - (int) customImageViewItem.getContext().getResources().getDimension(R.dimen.default_margin_small);
                if (topTitles.get(i) != null) {
                    customImageViewItem.tv_title.setText(topTitles.get(i).getName());
                    customImageViewItem.tv_title.setMinTextSize(9);
                    customImageViewItem.tv_performance_number.setText(topTitles.get(i).getValue());
                    RVAdapterUserGraph.enableCallOut(customImageViewItem, topTitles.get(i), holder.itemView.getContext());
                }
                // The backgrounds join the tiles into one outline: the first is rounded on the
                // left, the last on the right and the rest are unrounded. Every tile after the
                // first is pulled left by the outline width so neighbouring borders overlap. With
                // three titles this gives left, middle, right.
                if (i == 0) {
                    customImageViewItem.rl_item.setBackground(ContextCompat.getDrawable(customImageViewItem.getView().getContext(),R.drawable.bg_outline_left_rounded_yellow));
                } else if (i == topTitles.size() - 1) {
                    layoutParams1.leftMargin = -(int) customImageViewItem.getContext().getResources().getDimension(R.dimen.bg_outline_width);
                    customImageViewItem.rl_item.setBackground(ContextCompat.getDrawable(customImageViewItem.getView().getContext(),R.drawable.bg_outline_right_rounded_yellow));
                } else {
                    layoutParams1.leftMargin = -(int) customImageViewItem.getContext().getResources().getDimension(R.dimen.bg_outline_width);
                    customImageViewItem.rl_item.setBackground(ContextCompat.getDrawable(customImageViewItem.getView().getContext(),R.drawable.bg_outline_unrounded_yellow));
                }
                // A single tile gets the fully rounded outline, which overrides the left-rounded
                // one set for index 0.
                if (topTitles.size() == 1){
                    customImageViewItem.rl_item.setBackground(ContextCompat.getDrawable(customImageViewItem.getView().getContext(),R.drawable.bg_outline_rounded_yellow));
                }
                customImageViewItem.getView().setLayoutParams(layoutParams1);
                holder.ll_performance.addView(customImageViewItem.getView());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The viewType stored on each model decides the holder; setTargetSetting assigns 14 and
        // 15, while rows from setData keep the type they arrive with.
        if (graphDataModels != null) {
            return graphDataModels.get(position).viewType;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (graphDataModels != null) {
            return graphDataModels.size();
        }
        return 0;
    }

    /**
     * Rebuilds achievement mode from a target-setting JSON object and shows it if that mode is
     * active. The displayed list must have at least two rows, because the first two are copied as
     * leading rows and get would throw otherwise.
     */
    public void setTargetSetting(JSONObject object) {
        this.targetSetting = object;
        if (graphDataModelsTarget == null) {
            graphDataModelsTarget = new ArrayList<>();
        } else {
            graphDataModelsTarget.clear();
        }
        Gson gson = new Gson();
        // ADD HEADER
        graphDataModelsTarget.add(graphDataModels.get(0));
        graphDataModelsTarget.add(graphDataModels.get(1));
        // ADD TITLE
        GraphDataModel achievementTitleDataModel = new GraphDataModel();
        achievementTitleDataModel.viewType = 14;
        graphDataModelsTarget.add(achievementTitleDataModel);

        // API DATA
        if (object != null) {
            // The JSON is turned back into a string and parsed with Gson into
            // GetTargetSettingResponse; its five show flags are copied onto row 1, where
            // addCategoryOption reads them.
            GetTargetSettingResponse getTargetSettingResponse = gson.fromJson(object.toString(), GetTargetSettingResponse.class);
            if (getTargetSettingResponse != null) {
                graphDataModelsTarget.get(1).showArea = getTargetSettingResponse.showArea;
                graphDataModelsTarget.get(1).showBrand = getTargetSettingResponse.showBrand;
                graphDataModelsTarget.get(1).showCategory = getTargetSettingResponse.showCategory;
                graphDataModelsTarget.get(1).showProduct = getTargetSettingResponse.showProduct;
                graphDataModelsTarget.get(1).showStore = getTargetSettingResponse.showStore;

                if (getTargetSettingResponse.data != null && getTargetSettingResponse.data.size() > 0) {
                    // The first data item's type preselects a category button. "Category",
                    // "Brand", "Product", "Area" and "Store" map to the matching tag; any other
                    // value, or a null type, leaves chosenTag unchanged.
                    graphDataModelsTarget.get(1).type = getTargetSettingResponse.data.get(0).type;
                    if (graphDataModelsTarget.get(1).type != null) {
                        switch (graphDataModelsTarget.get(1).type) {
                            case "Category":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.CATEGORY";
                                break;
                            case "Brand":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.BRAND";
                                break;
                            case "Product":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.PRODUCT";
                                break;
                            case "Area":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.AREA";
                                break;
                            case "Store":
                                chosenTag = "com.torraro.retail.constants.AchievementCategory.STORE";
                                break;
                        }
                    }

                    // Every data item becomes a type-15 row after the title row; these parsed
                    // objects are the rows search later filters.
                    for (int i = 0; i < getTargetSettingResponse.data.size(); i++) {
                        GraphDataModel graphDataModel = getTargetSettingResponse.data.get(i);
                        graphDataModel.viewType = 15;
                        graphDataModelsTarget.add(graphDataModel);
                    }
                }
                // If the response has no named items this becomes null, and the achievement title
                // and data rows then skip their rebuild.
                achievementTitles = getTargetSettingResponse.achievementNamedItems;
            }
        } else {
            // no target setting yet, request it
            filterCategory(0);
        }
        // Without a JSON object only the leading and title rows exist, and a category-0 request is
        // posted for fresh data. The displayed list changes only in achievement mode, so a setting
        // that arrives during activity mode is kept for the next switch.
        if (!isShowActivity) {
            graphDataModels.clear();
            graphDataModels.addAll(graphDataModelsTarget);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true as soon as any setData row has achievement_status "1"; null or other values
     * count as no achievement, and an empty list gives false.
     */
    private boolean showAchievement() {
        if (graphDataModelsPer != null) {
            for (int i = 0; i < graphDataModelsPer.size(); i++) {
                if (graphDataModelsPer.get(i).achievement_status != null
                        && graphDataModelsPer.get(i).achievement_status.equals("1")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stores new rows for activity mode and ignores a null list. In achievement mode the displayed
     * list is left alone, but notifyDataSetChanged still runs, so bound rows such as the option
     * bar read the new data again.
     */
    public void setData(List<GraphDataModel> datas) {
        if (datas != null) {
            if (graphDataModelsPer != null) {
                graphDataModelsPer.clear();
            } else {
                graphDataModelsPer = new ArrayList<>();
            }
            graphDataModelsPer.addAll(datas);

            if (isShowActivity) {
                if (graphDataModels != null) {
                    graphDataModels.clear();
                } else {
                    graphDataModels = new ArrayList<>();
                }
                graphDataModels.addAll(datas);
            }
            notifyDataSetChanged();
        }
    }

    //HOLDER ACTIVITY HEADER
    private void showActivityHeader(ActivityTitleViewHolder holder) {
        // Cleared first, so a missing or empty header leaves the row blank instead of keeping
        // cells from a recycled view.
        holder.ll_activity_title.removeAllViews();
        if (contentData != null && contentData.getHeader() != null && !contentData.getHeader().isEmpty()) {
            for (int i = 0; i < contentData.getHeader().size(); i++) {
                TextView t = new TextView(mActivity);
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.weight = 1;
                t.setLayoutParams(layoutParams1);
                t.setLines(1);
                t.setMaxLines(1);
                t.setEllipsize(TextUtils.TruncateAt.END);
                t.setPadding(5, 5, 5, 5);
                t.setText(contentData.getHeader().get(i));
                t.setTextSize(12);
                t.setTextColor(mActivity.getResources().getColor(R.color.colorPrimaryDark));
                t.setGravity(Gravity.CENTER);
                holder.ll_activity_title.addView(t);
            }
        }
    }

    // HOLDER DATA
    private void showActivityContent(DataViewHolder holder, GraphDataModel graphDataModel) {
        // Cleared first as well, then one equal-weight cell is added per contentRecord string; a
        // null or empty record leaves the row empty.
        holder.ll_activity_data.removeAllViews();
        if (graphDataModel.contentRecord != null) {
            if (!graphDataModel.contentRecord.isEmpty()) {
                for (String item : graphDataModel.contentRecord) {
                    TextView t = new TextView(mActivity);
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams1.weight = 1;
                    t.setLayoutParams(layoutParams1);
                    t.setPadding(5, 5, 5, 5);
                    t.setText(item);
                    t.setGravity(Gravity.CENTER);
                    holder.ll_activity_data.addView(t);
                }
            }
        }
    }

    /**
     * Receives the key of the activity filter picked in the header dialog.
     */
    public interface FilterOnClickedItem {
        void onClickedItem(String filterId);
    }

    /**
     * Sets the filter value without notifying the adapter, so it appears on the next bind of the
     * header row.
     */
    public void setSelectedActivity(String mSelectedActivity) {
        this.mSelectedActivity = mSelectedActivity;
    }

    /**
     * Header row holder; ButterKnife.bind fills the annotated fields from itemView. The fields
     * must not be private, because the binding class writes them directly.
     */
    class PerformanceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_margin_left)
        RelativeLayout rl_margin_left;
        @BindView(R.id.ll_performance)
        LinearLayout ll_performance;
        @BindView(R.id.rl_margin_right)
        RelativeLayout rl_margin_right;
        @BindView(R.id.tv_user_name)
        TextView tv_user_name;
        @BindView(R.id.tv_edit_duration)
        TextView tv_edit_duration;
        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;
        @BindView(R.id.iv_calendar)
        ImageView iv_calendar;
        @BindView(R.id.cl_performance_layout)
        LinearLayout cl_performance_layout;
        @BindView(R.id.tv_title_filter)
        TextView tv_title_filter;

        PerformanceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class AchievementDataHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_data)
        public LinearLayout ll_data;

        AchievementDataHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class AchievementTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_achievement_title)
        public LinearLayout ll_achievement_title;

        AchievementTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class ActivityTitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_activity_title)
        public LinearLayout ll_activity_title;

        ActivityTitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class DataViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_activity_data)
        LinearLayout ll_activity_data;

        DataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Option bar holder with the Activity and Achievement buttons, the search icon and box, and
     * the container for the category buttons.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_activity)
        TextView tv_activity;
        @BindView(R.id.ll_catergories)
        LinearLayout ll_catergories;
        @BindView(R.id.sv_search_box)
        SearchView sv_search_box;
        @BindView(R.id.iv_search)
        ImageView iv_search;
        @BindView(R.id.tv_achievement)
        TextView tv_achievement;

        OptionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * && binds tighter than ||, so the test reads chosenTag == null || (chosenTag.isEmpty() &&
     * defaultTag != null). A null choice is replaced by defaultTag even when that is null, an
     * empty choice is replaced only by a non-null default, and any other choice is kept. Since
     * category taps can set chosenTag to null, the next bind of the option row brings the default
     * back.
     */
    private void setDefaultTagForTheFirstTime(List<GraphDataModel> graphDataModels) {
        defaultTag = KotlinHelper.Companion.getDefaultTagForPerformance(graphDataModels);

        if (chosenTag == null || chosenTag.isEmpty() && defaultTag != null) {
            chosenTag = defaultTag;
        }
    }
}
