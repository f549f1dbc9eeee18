/*
 * Renders one RecyclerView list from a single row list, totalQuestionModel, that addStatistic
 * fills in a fixed order: a performance summary header, an optional store/owner photo row, a bar
 * chart, customer info fields, survey questions and an optional submit button. getItemViewType
 * turns each row's type, inputtype and answer_type strings into a view-type number, and
 * onCreateViewHolder inflates the matching layout and holder for it. User edits flow back into the
 * same row objects in three ways: text watchers find their row through the EditText tag, nested
 * adapters call the listener methods this class implements, and the submit row passes the whole
 * list to SubmitCustomerInfoListener. The chosen period lives in DataSingletonHelper and is also
 * sent out by broadcast, while showImageType remembers which photo strip is open across full
 * rebinds.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CustomerInfoListener;
import com.torraro.retail.interfaces.CustomerMultiChoiceListener;
import com.torraro.retail.interfaces.CustomerRevenueListener;
import com.torraro.retail.interfaces.CustomerSingleChoiceListener;
import com.torraro.retail.interfaces.SubmitCustomerInfoListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.ElearningQuestionAnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomLargeFormatValue;
import com.torraro.retail.utils.LabelValueFormatter;
import com.torraro.retail.view.CustomPerformanceItem;
import com.torraro.retail.view.SquareImageView;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.owner.torraro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class RVAdapterStorePerformance extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CustomerRevenueListener, CustomerSingleChoiceListener,
        CustomerMultiChoiceListener, CustomerInfoListener {

    /**
     * Serves as the Context for inflating layouts, reading resources and display metrics, loading
     * images with Glide, sending broadcasts and opening the file chooser.
     */
    public MainActivity activity;
    /**
     * Holds the keys that showTotalData turns into header tiles, such as "sale" or "checkin". This
     * class never assigns it. When it holds exactly one key, the side margin views are shown.
     */
    public List<String> performanceTitles;
    public String total;
    /**
     * When non-empty, the header is built from these items by showHeaderForMasan, replacing the
     * tiles built from performanceTitles.
     */
    public List<PerformanceTopItem> topTitles = new ArrayList<>();
    public int visibleThreshold = 5;
    /**
     * Copied from addStatistic's ownerPhoto argument. The value "0" hides the owner half of the
     * photo row on every bind, whatever images exist.
     */
    private String ownerPhotoId;
    /**
     * The rows behind every adapter position, so position n is always totalQuestionModel.get(n).
     * Index 0 is the statistic row, and index 1 is the photo row whenever addStatistic added one.
     * The photo methods below read and write index 1 directly.
     */
    private List<QuestionModel> totalQuestionModel;

    /**
     * Taken once in the constructor. Only widthPixels is read, to size the chart.
     */
    private DisplayMetrics metrics;
    /**
     * Parses the yyyy-MM-dd date strings of the daily graph points. Locale.US fixes the digits and
     * calendar used for parsing.
     */
    private SimpleDateFormat format;
    /**
     * Formats each parsed graph date as a dd/MM bar label for the daily chart.
     */
    private SimpleDateFormat labelFormat;
    /**
     * Stays null until setSubmitListener is called. A submit tap does nothing while it is null.
     */
    private SubmitCustomerInfoListener listener;

    /**
     * Tracks which photo strip is open: 0 means none, 1 the store strip, 2 the owner strip. It is
     * an adapter field and not stored per holder, so every full rebind of the photo row reopens
     * the same strip.
     */
    private int showImageType = 0;


    /**
     * Starts with an empty row list, so getItemCount returns 0 until addStatistic runs.
     */
    public RVAdapterStorePerformance(MainActivity activity) {
        this.activity = activity;
        total = "0";
        totalQuestionModel = new ArrayList<>();
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        labelFormat = new SimpleDateFormat("dd/MM", Locale.US);
        metrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * Maps each view-type number from getItemViewType to a layout and holder. The comparisons use
     * int constants, so a number with no match falls through to the footer layout instead of
     * throwing. For example, a row whose type is "10008" yields 9 and gets the item_user_per_1
     * header.
     */
    @Override
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // View type 9 is the performance header; getItemViewType returns it for type "10008".
        if (viewType == 9) {
            View v1 = LayoutInflater.from(activity).inflate(R.layout.item_user_per_1, parent, false);
            vh = new StorePerformanceViewHolder(v1);
        } else if (viewType == 100) {
            // View type 100 is the photo row; addStatistic creates that row with type "100".
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_customer_info_photo_per, parent, false);
            vh = new PhotoHolder(v1);
        } else if (viewType == 6) {
            View v1 = LayoutInflater.from(activity).inflate(R.layout.item_store_graph, parent, false);
            vh = new StoreGraphViewHolder(v1);
        } else if (viewType == 10000 || viewType == 10001) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_customer_info_item, parent, false);
            vh = new InfoHolder(v1);
        } else if (viewType == 103) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_customer_info_item_multi_box, parent, false);
            vh = new MultiBoxInfoHolder(v1);
        } else if (viewType == 104) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_customer_info_item_spinner, parent, false);
            vh = new InfoSpinnerHolder(v1);
        } else if (viewType == 2) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_customer_info_question_per, parent, false);
            vh = new SingleChoiceQuestionHolder(v1);
        } else if (viewType == 3) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_customer_info_question_per, parent, false);
            vh = new MultipleChoiceQuestionHolder(v1);
        } else if (viewType == 1) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_customer_info_question_free_text_per, parent, false);
            vh = new FreeTextQuestionHolder(v1);
        } else if (viewType == 100015) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_customer_info_question_per, parent, false);
            vh = new NumberInputHolder(v1);
        } else if (viewType == 102) {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_customer_info_submit_button, parent, false);
            vh = new SubmitButtonHolder(v1);
        } else {
            View v1 = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_view_by_date_footer, parent, false);
            vh = new FooterViewHolder(v1);
        }

        return vh;
    }

    /**
     * Dispatches on the holder class and fills it from totalQuestionModel.get(position). The
     * lambdas capture position, so they keep pointing at that row until the next rebind. Every
     * model change here calls notifyDataSetChanged, which refreshes that captured value.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof StoreGraphViewHolder) {
            QuestionModel dataGraph = totalQuestionModel.get(position);
            StoreGraphViewHolder tempHolder = (StoreGraphViewHolder) holder;
            // The chart is made half as tall as the screen is wide; for example, a 1080 px wide
            // screen gives a 540 px chart.
            if (tempHolder.bc_store_graph != null) {
                int height = metrics.widthPixels / 2;
                tempHolder.bc_store_graph.getLayoutParams().height = height;
            }

            ArrayList<BarEntry> valueSet1 = new ArrayList<>();
            try {
                // With no graph points nothing below runs, so the chart keeps whatever the layout
                // or an earlier bind set.
                if (dataGraph.graphDataModel != null && dataGraph.graphDataModel.size() > 0) {
                    // The title follows share.graph.type: "0" check-ins, "1" check-ins plus tasks,
                    // "2" sales amount, "3" sales quantity. Any other type string leaves the title
                    // unchanged. When share, graph or type is missing, the check-in title is used.
                    if (dataGraph.share != null && dataGraph.share.graph != null
                            && dataGraph.share.graph.type != null) {
                        switch (dataGraph.share.graph.type) {
                            case "0":
                                tempHolder.tv_store_name.setText(activity.getString(R.string.key_grap_checkin));
                                break;
                            case "1":
                                tempHolder.tv_store_name.setText(activity.getString(R.string.key_grap_checkin_task));
                                break;
                            case "2":
                                tempHolder.tv_store_name.setText(activity.getString(R.string.key_grap_amount_sales));
                                break;
                            case "3":
                                tempHolder.tv_store_name.setText(activity.getString(R.string.key_grap_quality_sales));
                                break;
                        }
                    } else {
                        tempHolder.tv_store_name.setText(activity.getString(R.string.key_grap_checkin));
                    }

                    BarData data;
                    // This branch reads performanceIndicator, not the tempPerformanceIndicator
                    // that the header buttons set. It must equal -30 for weekly buckets; any other
                    // value draws one bar per daily point.
                    if (DataSingletonHelper.getInstance().performanceIndicator == -30) {
                        // 30-day view: sum the daily values into one bar per started week, at most 7
                        for (int i = 0; i < 7 && i * 7 < dataGraph.graphDataModel.size(); i++) {
                            GraphDataModel graphDataModel = new GraphDataModel();
                            // Clamps the week's last index for a short final week: with 30 points,
                            // week 4 gives min(34, 29) = 29, so the label ends at the list's last
                            // entry.
                            int lastIndex = Math.min(i * 7 + 6, dataGraph.graphDataModel.size() - 1);
                            try {
                                // The label is the day of the week's first entry and the day/month
                                // of its last entry (the seventh, or the list's last), taken from
                                // the yyyy-MM-dd parts. If a date has fewer than three parts, the
                                // label is empty.
                                graphDataModel.date = dataGraph.graphDataModel.get(i * 7).date.split("-")[2]
                                        + "-"
                                        + dataGraph.graphDataModel.get(lastIndex).date.split("-")[2]
                                        + "/" + dataGraph.graphDataModel.get(lastIndex).date.split("-")[1];
                            } catch (Exception e) {
                                graphDataModel.date = "";
                            }
                            try {
                                if (dataGraph.share != null && dataGraph.share.graph != null
                                        && dataGraph.share.graph.type != null) {
                                    // Each week's bar uses the same value rule as the daily view:
                                    // "0" sums check-ins, "1" sums check-ins plus tasks, "2" sums
                                    // sales, "3" sums quantity. An unrecognised type adds no bar
                                    // for that week.
                                    switch (dataGraph.share.graph.type) {
                                        case "0":
                                            for (int j = 0; j < 7; j++) {
                                                // The index check skips the missing days of a final
                                                // short week. A day whose value fails Float.valueOf
                                                // is skipped as well, and the rest of the week is
                                                // still summed.
                                                int tempCount = i * 7 + j;
                                                try {
                                                    if (tempCount < dataGraph.graphDataModel.size()) {
                                                        graphDataModel.checkinInt += Float.valueOf(dataGraph.graphDataModel.get(tempCount).checkin);
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                            // Weekly bars use x = i + 1, so the first week sits at
                                            // x = 1. The label string is attached as the entry's
                                            // data object.
                                            valueSet1.add(new BarEntry(i + 1, graphDataModel.checkinInt, graphDataModel.date));
                                            break;
                                        case "1":
                                            for (int j = 0; j < 7; j++) {
                                                int tempCount = i * 7 + j;
                                                try {
                                                    if (tempCount < dataGraph.graphDataModel.size()) {
                                                        // The check-in is added before the task is parsed,
                                                        // so a day with a valid check-in but an unparseable
                                                        // task still counts its check-in.
                                                        graphDataModel.checkinInt += Float.valueOf(dataGraph.graphDataModel.get(tempCount).checkin);
                                                        graphDataModel.taskInt += Float.valueOf(dataGraph.graphDataModel.get(tempCount).task);
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("exception", e.toString());
                                                }
                                            }
                                            valueSet1.add(new BarEntry(i + 1, graphDataModel.checkinInt + graphDataModel.taskInt, graphDataModel.date));
                                            break;
                                        case "2":
                                            for (int j = 0; j < 7; j++) {
                                                int tempCount = i * 7 + j;
                                                try {
                                                    if (tempCount < dataGraph.graphDataModel.size()) {
                                                        graphDataModel.salesInt += Float.valueOf(dataGraph.graphDataModel.get(tempCount).sales);
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("exception", e.toString());
                                                }
                                            }
                                            valueSet1.add(new BarEntry(i + 1, graphDataModel.salesInt, graphDataModel.date));
                                            break;
                                        case "3":
                                            for (int j = 0; j < 7; j++) {
                                                int tempCount = i * 7 + j;
                                                try {
                                                    if (tempCount < dataGraph.graphDataModel.size()) {
                                                        graphDataModel.quantityInt += Float.valueOf(dataGraph.graphDataModel.get(tempCount).quantity);
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("exception", e.toString());
                                                }
                                            }
                                            valueSet1.add(new BarEntry(i + 1, graphDataModel.quantityInt, graphDataModel.date));
                                            break;
                                    }
                                } else {
                                    // With no graph type, weekly bars default to summed check-ins,
                                    // matching the default title.
                                    for (int j = 0; j < 7; j++) {
                                        int tempCount = i * 7 + j;
                                        try {
                                            if (tempCount < dataGraph.graphDataModel.size()) {
                                                graphDataModel.checkinInt += Float.valueOf(dataGraph.graphDataModel.get(tempCount).checkin);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    valueSet1.add(new BarEntry(i + 1, graphDataModel.checkinInt, graphDataModel.date));
                                }
                            } catch (Exception e) {
                                Log.e("exception", e.toString());
                            }
                        }
                    } else {
                        // In the daily view a bar's x is the point's list index. A point whose
                        // date or value fails to parse is skipped with no bar, which leaves a gap
                        // at that x instead of shifting later bars.
                        for (int i = 0; i < dataGraph.graphDataModel.size(); i++) {
                            try {
                                Date d = format.parse(dataGraph.graphDataModel.get(i).date);
                                // The d != null check means a date that parsed to null falls to
                                // the check-in default below, whose labelFormat.format(null)
                                // throws and is caught, so that point is skipped.
                                if (dataGraph.share != null && dataGraph.share.graph != null && dataGraph.share.graph.type != null
                                        && d != null) {
                                    switch (dataGraph.share.graph.type) {
                                        case "0":
                                            valueSet1.add(new BarEntry(i, Float.valueOf(dataGraph.graphDataModel.get(i).checkin), labelFormat.format(d)));
                                            break;
                                        case "1":
                                            valueSet1.add(new BarEntry(i, Float.valueOf(dataGraph.graphDataModel.get(i).checkin) + Float.valueOf(dataGraph.graphDataModel.get(i).task), labelFormat.format(d)));
                                            break;
                                        case "2":
                                            valueSet1.add(new BarEntry(i, Float.valueOf(dataGraph.graphDataModel.get(i).sales), labelFormat.format(d)));
                                            break;
                                        case "3":
                                            valueSet1.add(new BarEntry(i, Float.valueOf(dataGraph.graphDataModel.get(i).quantity), labelFormat.format(d)));
                                            break;
                                    }
                                } else {
                                    valueSet1.add(new BarEntry(i, Float.valueOf(dataGraph.graphDataModel.get(i).checkin), labelFormat.format(d)));
                                }
                            } catch (Exception ignored) {

                            }
                        }
                    }
                    // The chart is only configured when at least one bar was built. An all-invalid
                    // graph list leaves the chart as it was.
                    if (valueSet1.size() > 0) {
                        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "");
                        // CustomLargeFormatValue formats the numbers drawn above the bars. The
                        // x-axis formatter receives the data set whose entries carry the label
                        // strings as their data objects.
                        barDataSet1.setValueFormatter(new CustomLargeFormatValue());
                        data = new BarData(barDataSet1);
                        barDataSet1.setColors(activity.getResources().getColor(R.color.orange_graph));
                        tempHolder.bc_store_graph.getDescription().setEnabled(false);
                        tempHolder.bc_store_graph.setData(data);
                        tempHolder.bc_store_graph.getXAxis()
                                .setValueFormatter(new LabelValueFormatter(barDataSet1));
                        tempHolder.bc_store_graph.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                        tempHolder.bc_store_graph.getLegend().setEnabled(false);
                        tempHolder.bc_store_graph.getAxisRight().setDrawLabels(false);
                        tempHolder.bc_store_graph.getAxisLeft().setDrawLabels(false);
                        tempHolder.bc_store_graph.getXAxis().setTextColor(Color.BLUE);

                        // Both y axes start at 0, so bar heights read from zero even when every
                        // value is large.
                        tempHolder.bc_store_graph.getAxisLeft().setAxisMinValue(0f);
                        tempHolder.bc_store_graph.getAxisRight().setAxisMinValue(0f);
                        tempHolder.bc_store_graph.getXAxis().setDrawGridLines(false);
                    }
                }
            } catch (Exception ignored) {

            }

        } else if (holder instanceof StorePerformanceViewHolder) {
            StorePerformanceViewHolder tempHolder = (StorePerformanceViewHolder) holder;

            // With exactly one performance key, the side spacer views are shown so the single tile
            // does not stretch edge to edge.
            if (performanceTitles != null && performanceTitles.size() == 1) {
                tempHolder.rl_margin_left.setVisibility(View.VISIBLE);
                tempHolder.rl_margin_right.setVisibility(View.VISIBLE);
            } else {
                tempHolder.rl_margin_left.setVisibility(View.GONE);
                tempHolder.rl_margin_right.setVisibility(View.GONE);
            }
            // topTitles, when it has items, takes priority over performanceTitles for the header
            // content.
            if (topTitles.isEmpty()) {
                showTotalData(tempHolder, position);
            } else {
                showHeaderForMasan(tempHolder);
            }
            // The button for the active period is set to not selected and the other three to
            // selected. tempPerformanceIndicator 0 means today, -1 yesterday and -7 seven days,
            // and any other value, -30 included, marks the thirty-day button.
            if (DataSingletonHelper.getInstance().tempPerformanceIndicator == 0) {
                tempHolder.btn_today.setSelected(false);
                tempHolder.btn_yesterday.setSelected(true);
                tempHolder.btn_7_days.setSelected(true);
                tempHolder.btn_30_days.setSelected(true);
            } else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -1) {
                tempHolder.btn_today.setSelected(true);
                tempHolder.btn_yesterday.setSelected(false);
                tempHolder.btn_7_days.setSelected(true);
                tempHolder.btn_30_days.setSelected(true);
            } else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -7) {
                tempHolder.btn_today.setSelected(true);
                tempHolder.btn_yesterday.setSelected(true);
                tempHolder.btn_7_days.setSelected(false);
                tempHolder.btn_30_days.setSelected(true);
            } else {
                tempHolder.btn_today.setSelected(true);
                tempHolder.btn_yesterday.setSelected(true);
                tempHolder.btn_7_days.setSelected(true);
                tempHolder.btn_30_days.setSelected(false);
            }

            // Each period button stores its indicator in the singleton, rebinds every row so the
            // selection states above are recomputed, and broadcasts "onPerformanceItemClicked"
            // with the same value as the "tempPerformanceIndicator" extra.
            tempHolder.btn_7_days.setOnClickListener(view -> {
                DataSingletonHelper.getInstance().tempPerformanceIndicator = -7;
                notifyDataSetChanged();
                Intent intent = new Intent("onPerformanceItemClicked");
                intent.putExtra("tempPerformanceIndicator", -7);
                activity.sendBroadcast(intent);
            });

            tempHolder.btn_30_days.setOnClickListener(view -> {
                DataSingletonHelper.getInstance().tempPerformanceIndicator = -30;
                notifyDataSetChanged();
                Intent intent = new Intent("onPerformanceItemClicked");
                intent.putExtra("tempPerformanceIndicator", -30);
                activity.sendBroadcast(intent);
            });
            tempHolder.btn_today.setOnClickListener(view -> {
                DataSingletonHelper.getInstance().tempPerformanceIndicator = 0;
                notifyDataSetChanged();
                Intent intent = new Intent("onPerformanceItemClicked");
                intent.putExtra("tempPerformanceIndicator", 0);
                activity.sendBroadcast(intent);
            });
            tempHolder.btn_yesterday.setOnClickListener(view -> {
                DataSingletonHelper.getInstance().tempPerformanceIndicator = -1;
                notifyDataSetChanged();
                Intent intent = new Intent("onPerformanceItemClicked");
                intent.putExtra("tempPerformanceIndicator", -1);
                activity.sendBroadcast(intent);
            });
        } else if (holder instanceof PhotoHolder) {
            final PhotoHolder photoHolder = (PhotoHolder) holder;
            // A new image adapter is made on every bind. Registering this adapter as its listener
            // routes deletes and add-photo taps to onDeleteListener, onStoreIconClicked and
            // onOwnerIconClicked.
            RVAdapterImageDisplay adapter = new RVAdapterImageDisplay(activity);
            adapter.setListener(this);
            LinearLayoutManager linearLayoutManager =
                    new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            photoHolder.rv_images.setLayoutManager(linearLayoutManager);
            // This applies when the data model's user_id is null or differs from the "userid"
            // saved in shared preferences. Then each half with no images is hidden, and any half
            // that has images turns off taking pictures in the image adapter. When the ids match,
            // both halves keep the layout's visibility.
            if (DataSingletonHelper.getInstance().dataModel.user_id == null
                    || (DataSingletonHelper.getInstance().dataModel.user_id != null
                    && !DataSingletonHelper.getInstance().dataModel.user_id.equals(AppHelper.sp.getString("userid", "")))) {
                if (totalQuestionModel.get(position).storeImages == null
                        || (totalQuestionModel.get(position).storeImages != null
                        && totalQuestionModel.get(position).storeImages.size() == 0)) {
                    photoHolder.ll_store_image_button.setVisibility(View.GONE);
                    photoHolder.rl_store_photo.setVisibility(View.GONE);
                } else {
                    photoHolder.ll_store_image_button.setVisibility(View.VISIBLE);
                    photoHolder.rl_store_photo.setVisibility(View.VISIBLE);
                    adapter.isDisableTakePic = true;
                }
                if (totalQuestionModel.get(position).ownerImages == null
                        || (totalQuestionModel.get(position).ownerImages != null
                        && totalQuestionModel.get(position).ownerImages.size() == 0)) {
                    photoHolder.ll_owner_image_button.setVisibility(View.GONE);
                    photoHolder.rl_owner_photo.setVisibility(View.GONE);
                } else {
                    photoHolder.ll_owner_image_button.setVisibility(View.VISIBLE);
                    photoHolder.rl_owner_photo.setVisibility(View.VISIBLE);
                    adapter.isDisableTakePic = true;
                }
            }

            // Runs after the block above, so an owner photo id of "0" hides the owner half even
            // when owner images exist.
            if (ownerPhotoId != null && ownerPhotoId.equals("0")) {
                photoHolder.ll_owner_image_button.setVisibility(View.GONE);
                photoHolder.rl_owner_photo.setVisibility(View.GONE);
            }

            // Restores the strip that was open before the rebind. Each path first collapses both
            // halves and resets showImageType to 0; the show call then sets it back to 1 or 2.
            if (showImageType == 0) {
                hideAllImageList(photoHolder, totalQuestionModel.get(position), adapter);
            } else if (showImageType == 2) {
                hideAllImageList(photoHolder, totalQuestionModel.get(position), adapter);
                showOwnerImages(photoHolder, totalQuestionModel.get(position), adapter);
            } else {
                hideAllImageList(photoHolder, totalQuestionModel.get(position), adapter);
                showStoreImages(photoHolder, totalQuestionModel.get(position), adapter);
            }

            // The adapter is attached after the show calls above have passed it the image URLs, so
            // the strip shows the current list from the first layout.
            photoHolder.rv_images.setAdapter(adapter);

            // Tapping a half's button opens its strip and collapses the other half to its
            // thumbnail.
            photoHolder.ll_owner_image_button.setOnClickListener(v -> {
                showOwnerImages(photoHolder, totalQuestionModel.get(position), adapter);
                hideStoreImages(photoHolder, totalQuestionModel.get(position));
            });
            photoHolder.ll_store_image_button.setOnClickListener(v -> {
                showStoreImages(photoHolder, totalQuestionModel.get(position), adapter);
                hideOwnerImages(photoHolder, totalQuestionModel.get(position));
            });

            // The store badge acts as a toggle: with the store strip open it closes everything,
            // with the owner strip open it swaps to store, and with none open it opens store.
            photoHolder.tv_store_image.setOnClickListener(view -> {
                if (showImageType == 1) {
                    hideAllImageList(photoHolder, totalQuestionModel.get(position), adapter);
                } else if (showImageType == 2) {
                    showStoreImages(photoHolder, totalQuestionModel.get(position), adapter);
                    hideOwnerImages(photoHolder, totalQuestionModel.get(position));
                } else {
                    showStoreImages(photoHolder, totalQuestionModel.get(position), adapter);
                }
            });

            // The owner badge mirrors the store badge: it closes when owner is open, swaps when
            // store is open and opens owner otherwise.
            photoHolder.tv_owner_image.setOnClickListener(view -> {
                if (showImageType == 2) {
                    hideAllImageList(photoHolder, totalQuestionModel.get(position), adapter);
                } else if (showImageType == 1) {
                    showOwnerImages(photoHolder, totalQuestionModel.get(position), adapter);
                    hideStoreImages(photoHolder, totalQuestionModel.get(position));
                } else {
                    showOwnerImages(photoHolder, totalQuestionModel.get(position), adapter);
                }
            });

            // The store camera icon opens the store strip and then the file chooser with request
            // code 916, the code used for every store-photo pick in this class.
            photoHolder.iv_store_image_icon.setOnClickListener(view -> {
                hideAllImageList(photoHolder, totalQuestionModel.get(position), adapter);
                showStoreImages(photoHolder, totalQuestionModel.get(position), adapter);
                AppUtils.onShowFileChooser(activity, 916);
            });

            // The owner camera icon does the same for the owner strip with request code 915, the
            // code used for every owner-photo pick here.
            photoHolder.iv_store_owner_image_icon.setOnClickListener(view -> {
                hideAllImageList(photoHolder, totalQuestionModel.get(position), adapter);
                showOwnerImages(photoHolder, totalQuestionModel.get(position), adapter);
                AppUtils.onShowFileChooser(activity, 915);
            });
        } else if (holder instanceof InfoHolder) {
            InfoHolder categoryHolder = (InfoHolder) holder;
            // addStatistic sets isShowTitle only on the first customer info row, so the section
            // heading appears once, above that row.
            if (totalQuestionModel.get(position).isShowTitle) {
                categoryHolder.tv_store_name.setVisibility(View.VISIBLE);
            } else {
                categoryHolder.tv_store_name.setVisibility(View.GONE);
            }
            categoryHolder.tv_title.setText(totalQuestionModel.get(position).name);
            // The tag is set before the watcher is re-added, so the watcher writes into this row
            // and not the row the recycled holder showed before. Removing the watcher around
            // setText keeps the stored answer from being written back as an edit.
            categoryHolder.et_value.setTag(position);
            categoryHolder.removeTextChangedListener();
            categoryHolder.et_value.setText(totalQuestionModel.get(position).answer_content);
            categoryHolder.addTextChangedListener();
            // answer_type "2" allows whole numbers, "3" allows decimals, and any other value gives
            // multi-line text. The two numeric cases use setRawInputType, which changes the
            // keyboard type without replacing the field's key listener.
            if (totalQuestionModel.get(position).answer_type.equals("2")) {
                categoryHolder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (totalQuestionModel.get(position).answer_type.equals("3")) {
                categoryHolder.et_value.setRawInputType(
                        InputType.TYPE_CLASS_NUMBER
                                | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            } else {
                categoryHolder.et_value.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
        } else if (holder instanceof InfoSpinnerHolder) {
            InfoSpinnerHolder categoryHolder = (InfoSpinnerHolder) holder;
            categoryHolder.tv_title.setText(totalQuestionModel.get(position).name);
            // Spinner labels are the select_list names in list order, so a spinner index equals a
            // select_list index.
            String[] arrValues = new String[totalQuestionModel.get(position).select_list.size()];
            for (int i = 0; i < totalQuestionModel.get(position).select_list.size(); i++) {
                arrValues[i] = totalQuestionModel.get(position).select_list.get(i).name;
            }
            CustomSpinnerIconAdapter<String> adapter = new CustomSpinnerIconAdapter<>(activity,
                    android.R.layout.simple_spinner_item,
                    arrValues);
            categoryHolder.sp_value_custom.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            // A selection clears isChosen on every option, marks the picked one, and stores its
            // name so the next bind can show it in the EditText.
            categoryHolder.sp_value_custom.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int spinnerPos, long index) {
                    for (int i = 0; i < totalQuestionModel.get(position).select_list.size(); i++) {
                        totalQuestionModel.get(position).select_list.get(i).isChosen = false;
                    }
                    totalQuestionModel.get(position).select_list.get(spinnerPos).isChosen = true;
                    totalQuestionModel.get(position).customerSpinnerString = totalQuestionModel.get(position).select_list.get(spinnerPos).name;
                    //set value to edit text
                    categoryHolder.et_value_custom.setText(totalQuestionModel.get(position).select_list.get(spinnerPos).name);
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> adapterView) {

                }
            });
            // The EditText only displays the choice; tapping it opens the spinner.
            categoryHolder.et_value_custom.setOnClickListener(v -> categoryHolder.sp_value_custom.performClick());
            boolean hasChosen = false;
            // The loop does not stop at the first match, so if several options are marked chosen,
            // the last one's index and name win.
            for (int i = 0; i < totalQuestionModel.get(position).select_list.size(); i++) {
                if (totalQuestionModel.get(position).select_list.get(i).isChosen) {
                    categoryHolder.sp_value_custom.setSelection(i);
                    totalQuestionModel.get(position).customerSpinnerString = totalQuestionModel.get(position).select_list.get(i).name;
                    hasChosen = true;
                }
            }
            // With no option marked, the first option is shown by default. With an empty list,
            // customerSpinnerString keeps its previous value, which may be null.
            if (!hasChosen && totalQuestionModel.get(position).select_list.size() > 0) {
                categoryHolder.sp_value_custom.setSelection(0);
                totalQuestionModel.get(position).customerSpinnerString = totalQuestionModel.get(position).select_list.get(0).name;
            }
            // setSelection can make the spinner call onItemSelected for the index set here, which
            // then marks that option chosen in the model as well.
            categoryHolder.et_value_custom.setText(totalQuestionModel.get(position).customerSpinnerString);
        } else if (holder instanceof MultiBoxInfoHolder) {
            MultiBoxInfoHolder categoryHolder = (MultiBoxInfoHolder) holder;
            categoryHolder.tv_title.setText(totalQuestionModel.get(position).name);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(activity);
            // The nested adapter gets this row's answers and answer_type, and reports edits
            // through onValueChange with this row's position.
            RVAdapterRevenueCustomerInfo adapter = new RVAdapterRevenueCustomerInfo(activity);
            adapter.setCustomerRevenueListener(this, position);
            adapter.setanswers(totalQuestionModel.get(position).answers);
            adapter.setAnswerType(totalQuestionModel.get(position).answer_type);
            categoryHolder.rv_values.setLayoutManager(layoutManager);
            categoryHolder.rv_values.setAdapter(adapter);
        } else if (holder instanceof SubmitButtonHolder) {
            ((SubmitButtonHolder) holder).tv_submit.setOnClickListener(view -> {
                if (listener != null) {
                    listener.submitData(totalQuestionModel);
                }
            });
        } else if (holder instanceof SingleChoiceQuestionHolder) {
            SingleChoiceQuestionHolder singleChoiceQuestionHolder =
                    (SingleChoiceQuestionHolder) holder;
            singleChoiceQuestionHolder.tv_title.setText(totalQuestionModel.get(position).name);
            // The "other" text box follows the same tag-then-watcher order as the info field
            // above, so its text lands in this row's answer_content.
            singleChoiceQuestionHolder.et_other.setTag(position);
            singleChoiceQuestionHolder.removeTextChangedListener();
            singleChoiceQuestionHolder.et_other.setText(totalQuestionModel.get(position).answer_content);
            singleChoiceQuestionHolder.addTextChangedListener();
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            singleChoiceQuestionHolder.rv_single_choice.setLayoutManager(layoutManager);
            // Option taps come back through setAnswerOption, which replaces lstAnswer and rebinds
            // every row, so the other-box visibility below is recomputed after each pick.
            RVAdapterSingleChoiceCustomerInfo adapter = new RVAdapterSingleChoiceCustomerInfo(activity);
            adapter.setAnswerOption(totalQuestionModel.get(position).lstAnswer);
            adapter.setListener(this, position);
            singleChoiceQuestionHolder.rv_single_choice.setAdapter(adapter);
            if (totalQuestionModel.get(position) != null
                    && totalQuestionModel.get(position).lstAnswer != null) {
                // The other box is shown only when a chosen option has others equal to "2". A row
                // with no lstAnswer keeps whatever visibility the recycled holder had.
                boolean showOther = false;
                for (int i = 0; i < totalQuestionModel.get(position).lstAnswer.size(); i++) {
                    if (totalQuestionModel.get(position).lstAnswer.get(i).isChosen
                            && "2".equals(totalQuestionModel.get(position).lstAnswer.get(i).others)) {
                        showOther = true;
                    }
                }
                singleChoiceQuestionHolder.et_other.setVisibility(showOther ? View.VISIBLE : View.GONE);
            }

        } else if (holder instanceof MultipleChoiceQuestionHolder) {
            MultipleChoiceQuestionHolder multipleChoiceQuestionHolder =
                    (MultipleChoiceQuestionHolder) holder;
            multipleChoiceQuestionHolder.tv_title.setText(totalQuestionModel.get(position).name);
            multipleChoiceQuestionHolder.et_other.setTag(position);
            multipleChoiceQuestionHolder.removeTextChangedListener();
            multipleChoiceQuestionHolder.et_other.setText(totalQuestionModel.get(position).answer_content);
            multipleChoiceQuestionHolder.addTextChangedListener();
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            multipleChoiceQuestionHolder.rv_single_choice.setLayoutManager(layoutManager);
            // Uses the multiple-choice adapter but shares the single-choice layout and the same
            // setAnswerOption callback.
            RVAdapterMultipleChoiceCustomerInfo adapter = new RVAdapterMultipleChoiceCustomerInfo(activity);
            adapter.setAnswerOption(totalQuestionModel.get(position).lstAnswer);
            adapter.setListener(this, position);
            multipleChoiceQuestionHolder.rv_single_choice.setAdapter(adapter);
            if (totalQuestionModel.get(position) != null
                    && totalQuestionModel.get(position).lstAnswer != null) {
                boolean showOther = false;
                for (int i = 0; i < totalQuestionModel.get(position).lstAnswer.size(); i++) {
                    if (totalQuestionModel.get(position).lstAnswer.get(i).isChosen
                            && "2".equals(totalQuestionModel.get(position).lstAnswer.get(i).others)) {
                        showOther = true;
                    }
                }
                multipleChoiceQuestionHolder.et_other.setVisibility(showOther ? View.VISIBLE : View.GONE);
            }
        } else if (holder instanceof NumberInputHolder) {
            NumberInputHolder numberInputHolder =
                    (NumberInputHolder) holder;
            numberInputHolder.tv_title.setText(totalQuestionModel.get(position).name);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            numberInputHolder.rv_single_choice.setLayoutManager(layoutManager);
            // The nested adapter gets this row's unit and options. Typed numbers come back through
            // onNumberInputChanged, which replaces lstAnswer without a rebind.
            RVAdapterCustomerNumberInputQuestion adapter = new RVAdapterCustomerNumberInputQuestion(activity);
            adapter.unit = totalQuestionModel.get(position).unit;
            adapter.setListAnswer(totalQuestionModel.get(position).lstAnswer);
            adapter.setCustomerRevenueListener(this, position);
            numberInputHolder.rv_single_choice.setAdapter(adapter);
        } else if (holder instanceof FreeTextQuestionHolder) {
            FreeTextQuestionHolder freeTextQuestionHolder =
                    (FreeTextQuestionHolder) holder;
            freeTextQuestionHolder.tv_title.setText(totalQuestionModel.get(position).name);
            // The free-text field uses the same tag and watcher order as the other text rows, so
            // typing writes straight into this row's answer_content.
            freeTextQuestionHolder.et_value.setTag(position);
            freeTextQuestionHolder.removeTextChangedListener();
            freeTextQuestionHolder.et_value.setText(totalQuestionModel.get(position).answer_content);
            freeTextQuestionHolder.addTextChangedListener();
        }
    }

    /**
     * Rebuilds the header tiles from scratch on every bind, one equally weighted tile per key,
     * taking its number from the row at position (the statistic row at index 0). A null or unknown
     * key still adds a tile, left at the view's own defaults.
     */
    private void showTotalData(StorePerformanceViewHolder tempHolder, int position) {
        if (performanceTitles != null) {
            tempHolder.ll_performance.removeAllViews();
            for (int i = 0; i < performanceTitles.size(); i++) {
                CustomPerformanceItem item = new CustomPerformanceItem(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.weight = 1.0f;
                item.getView().setLayoutParams(params);
                // The padding is in raw pixels, not dp, so it looks smaller on denser screens.
                item.getView().setPadding(5, 5, 5, 5);
                if (performanceTitles.get(i) != null) {
                    switch (performanceTitles.get(i)) {
                        case "sale":
                            item.tv_title.setText
                                    (activity.getResources().getString(R.string.key_sales));
                            item.tv_performance_number.setText
                                    (AppUtils.formatLargeNumber(totalQuestionModel.get(position).sale));
                            Glide.with(activity).load(R.drawable.sales_quantity_icon).into(item.iv_icon);
                            break;
                        case "task":
                            item.tv_title.setText(
                                    activity.getResources().getString(R.string.key_task));
                            item.tv_performance_number.setText
                                    (AppUtils.formatLargeNumber(totalQuestionModel.get(position).task));
                            Glide.with(activity).load(R.drawable.icon_task_done).into(item.iv_icon);
                            break;
                        case "qty":
                            item.tv_title.setText(
                                    activity.getResources().getString(R.string.key_quality));
                            item.tv_performance_number.setText
                                    (AppUtils.formatLargeNumber(totalQuestionModel.get(position).qty));
                            Glide.with(activity).load(R.drawable.icon_card).into(item.iv_icon);
                            break;
                        case "checkin":
                            item.tv_title.setText(
                                    activity.getResources().getString(R.string.key_checkin));
                            item.tv_performance_number.setText
                                    (AppUtils.formatLargeNumber(totalQuestionModel.get(position).checkin));
                            Glide.with(activity).load(R.drawable.icon_location).into(item.iv_icon);
                            break;
                        case "incentive":
                            item.tv_title.setText(
                                    activity.getResources().getString(R.string.key_incentive));
                            item.tv_performance_number.setText
                                    (AppUtils.formatLargeNumber(totalQuestionModel.get(position).incentive));
                            Glide.with(activity).load(R.drawable.icon_cash).into(item.iv_icon);
                            break;
                        case "incentive_data":
                            item.tv_title.setText(
                                    activity.getResources().getString(R.string.key_incentive));
                            item.tv_performance_number.setText
                                    (AppUtils.formatLargeNumber(totalQuestionModel.get(position).incentive_data));
                            // Only "incentive_data" shows the call-out icon; "incentive" uses the
                            // same title and icon without it.
                            item.iv_call_out.setVisibility(View.VISIBLE);
                            Glide.with(activity).load(R.drawable.icon_cash).into(item.iv_icon);
                            break;
                        case "pending_data":
                            item.tv_title.setText(
                                    activity.getResources().getString(R.string.key_pending));
                            item.tv_performance_number.setText
                                    (AppUtils.formatLargeNumber(totalQuestionModel.get(position).pending_data));
                            Glide.with(activity).load(R.drawable.ic_pending).into(item.iv_icon);
                            break;
                        case "approved_data":
                            item.tv_title.setText(
                                    activity.getResources().getString(R.string.key_approved));
                            item.tv_performance_number.setText
                                    (AppUtils.formatLargeNumber(totalQuestionModel.get(position).approved_data));
                            Glide.with(activity).load(R.drawable.ic_approved).into(item.iv_icon);
                            break;

                        case "rejected_data":
                            item.tv_title.setText(
                                    activity.getResources().getString(R.string.key_rejected));
                            item.tv_performance_number.setText
                                    (AppUtils.formatLargeNumber(totalQuestionModel.get(position).rejected_data));
                            Glide.with(activity).load(R.drawable.ic_rejected).into(item.iv_icon);
                            break;
                    }
                }
                tempHolder.ll_performance.addView(item.getView());
            }
        }
    }

    /**
     * Collapses both halves and hides the strip, resetting showImageType to 0, so the next full
     * rebind also starts collapsed.
     */
    private void hideAllImageList(PhotoHolder photoHolder, QuestionModel questionModel, RVAdapterImageDisplay adapter) {
        showImageType = 0;
        photoHolder.rv_images.setVisibility(View.GONE);
        hideOwnerImages(photoHolder, questionModel);
        hideStoreImages(photoHolder, questionModel);
    }

    @SuppressLint("SetTextI18n")
    private void hideOwnerImages(final PhotoHolder photoHolder, QuestionModel questionModel) {
        photoHolder.ll_owner_image_button.setSelected(false);
        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            photoHolder.iv_store_owner_image_icon.setVisibility(View.GONE);
            Glide.with(activity)
                    .load(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1))
                    .centerCrop().into(photoHolder.iv_store_owner_image);
            if (questionModel.ownerImages.size() > 1) {
                photoHolder.tv_owner_image.setVisibility(View.VISIBLE);
                photoHolder.tv_owner_image.setText("+" + (questionModel.ownerImages.size() - 1));
            } else {
                photoHolder.tv_owner_image.setVisibility(View.INVISIBLE);
                photoHolder.iv_store_owner_image.setOnClickListener(view -> photoHolder.tv_owner_image.performClick());
            }
        } else {
            photoHolder.iv_store_owner_image_icon.setVisibility(View.VISIBLE);
            photoHolder.tv_owner_image.setVisibility(View.GONE);
            //Click listener to add owner photo
            photoHolder.iv_store_owner_image_icon.setOnClickListener(view -> AppUtils.onShowFileChooser(activity, 915));
        }

    }

    /**
     * Opens the owner strip: showImageType becomes 2, and isShowingStore is cleared so deletes
     * from the strip go to ownerImages. The badge turns into "X" to close it, and the list scrolls
     * to the newest image. With no images only the add icon shows, though showImageType is still
     * set to 2.
     */
    private void showOwnerImages(PhotoHolder photoHolder, QuestionModel questionModel, RVAdapterImageDisplay adapter) {
        photoHolder.ll_owner_image_button.setSelected(true);
        showImageType = 2;
        adapter.isShowingStore = false;
        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            photoHolder.iv_store_owner_image.setVisibility(View.VISIBLE);

            photoHolder.iv_store_owner_image_icon.setVisibility(View.GONE);
            Glide.with(activity)
                    .load(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1))
                    .centerCrop().into(photoHolder.iv_store_owner_image);
            photoHolder.tv_owner_image.setVisibility(View.VISIBLE);
            photoHolder.tv_owner_image.setText("X");
            photoHolder.rv_images.setVisibility(View.VISIBLE);
            adapter.setImageUrls(questionModel.ownerImages);
            photoHolder.rv_images.scrollToPosition(questionModel.ownerImages.size() - 1);
        } else {
            photoHolder.iv_store_owner_image_icon.setVisibility(View.VISIBLE);
            photoHolder.tv_owner_image.setVisibility(View.GONE);
            photoHolder.iv_store_owner_image.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the store strip: showImageType becomes 1, and isShowingStore is set so deletes go to
     * storeImages. The badge reads "X" and the list scrolls to the last image. With no images, the
     * thumbnail is made invisible, keeping its space, and the add icon shows.
     */
    private void showStoreImages(PhotoHolder photoHolder, QuestionModel questionModel, RVAdapterImageDisplay adapter) {
        showImageType = 1;
        adapter.isShowingStore = true;
        photoHolder.ll_store_image_button.setSelected(true);
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            photoHolder.iv_store_image.setVisibility(View.VISIBLE);
            photoHolder.iv_store_image_icon.setVisibility(View.GONE);
            Glide.with(activity)
                    .load(questionModel.storeImages.get(questionModel.storeImages.size() - 1))
                    .centerCrop().into(photoHolder.iv_store_image);

            adapter.setImageUrls(questionModel.storeImages);
            photoHolder.rv_images.scrollToPosition(questionModel.storeImages.size() - 1);
            photoHolder.rv_images.setVisibility(View.VISIBLE);
            photoHolder.tv_store_image.setText("X");
            photoHolder.tv_store_image.setVisibility(View.VISIBLE);
        } else {
            photoHolder.tv_store_image.setVisibility(View.GONE);
            photoHolder.iv_store_image_icon.setVisibility(View.VISIBLE);
            photoHolder.iv_store_image.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void hideStoreImages(final PhotoHolder photoHolder, QuestionModel questionModel) {
        photoHolder.ll_store_image_button.setSelected(false);
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            photoHolder.iv_store_image_icon.setVisibility(View.GONE);
            photoHolder.iv_store_image.setVisibility(View.VISIBLE);
            Glide.with(activity)
                    .load(questionModel.storeImages.get(questionModel.storeImages.size() - 1))
                    .centerCrop().into(photoHolder.iv_store_image);
            if (questionModel.storeImages.size() > 1) {
                photoHolder.tv_store_image.setVisibility(View.VISIBLE);
                photoHolder.tv_store_image.setText("+" + (questionModel.storeImages.size() - 1));
            } else {
                photoHolder.tv_store_image.setVisibility(View.INVISIBLE);
                photoHolder.iv_store_image.setOnClickListener(view -> photoHolder.tv_store_image.performClick());
            }
        } else {
            photoHolder.iv_store_image.setVisibility(View.INVISIBLE);
            photoHolder.tv_store_image.setVisibility(View.GONE);
            photoHolder.iv_store_image_icon.setVisibility(View.VISIBLE);
            //Click listener to add photo
            photoHolder.iv_store_image_icon.setOnClickListener(view -> AppUtils.onShowFileChooser(activity, 916));
        }
    }

    @Override
    public int getItemViewType(int position) {
        try {
            if (totalQuestionModel.size() > 0 && totalQuestionModel.get(position).type.equals("10008")) {
                return 9;
            } else if (totalQuestionModel.size() > 0 && totalQuestionModel.get(position).type.equals("10007")) {
                return 6;
            } else if (!totalQuestionModel.get(position).type.equals("10000")
                    && !totalQuestionModel.get(position).type.equals("10001")) {
                if (totalQuestionModel.get(position).type.equals("1")
                        && totalQuestionModel.get(position).inputtype.equals("100")) {
                    return 100015;
                }
                return Integer.valueOf(totalQuestionModel.get(position).type);
            } else {
                if (totalQuestionModel.get(position).answer_type.equals("4")
                        || totalQuestionModel.get(position).answer_type.equals("5")
                        || totalQuestionModel.get(position).answer_type.equals("6")) {
                    return 103;
                } else if (totalQuestionModel.get(position).answer_type.equals("7")) {
                    return 104;
                } else {
                    return Integer.valueOf(totalQuestionModel.get(position).type);
                }
            }
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public void onDeleteListener(int position, boolean isShowingStore) {
        if (isShowingStore) {
            totalQuestionModel.get(1).storeImages.remove(position);
            notifyDataSetChanged();
        } else {
            totalQuestionModel.get(1).ownerImages.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onStoreIconClicked() {
        AppUtils.onShowFileChooser(activity, 916);
    }

    @Override
    public void onOwnerIconClicked() {
        AppUtils.onShowFileChooser(activity, 915);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, so no holder is created before addStatistic.
        if (totalQuestionModel != null && totalQuestionModel.size() > 0) {
            return totalQuestionModel.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces every row in this order: statistic at index 0; a photo row at index 1 only if
     * either image list has an item; dataGraph; the customer info rows; the questions, minus those
     * with show_soa "1"; and a submit row only for the data's own user. The info and question
     * objects are added by reference, so edits change the caller's objects.
     */
    public void addStatistic(QuestionModel dataGraph, QuestionModel statistic,
                             List<String> photo, String ownerPhoto, List<String> ownerImages,
                             List<QuestionModel> customerInfoQuestionModel,
                             List<QuestionModel> arrQuestionModel) {
        if (totalQuestionModel == null) {
            totalQuestionModel = new ArrayList<>();
        }
        totalQuestionModel.clear();
        totalQuestionModel.add(statistic);

        this.ownerPhotoId = ownerPhoto;
        // The photo row is made when either list has items, but blank or null URLs are then
        // dropped. For example, [" ", "a.jpg"] keeps only "a.jpg", and a list of blanks still
        // yields a photo row with empty lists.
        if ((photo != null && photo.size() > 0) || (ownerImages != null && ownerImages.size() > 0)) {
            QuestionModel qPhoto = new QuestionModel();
            qPhoto.type = "100";
            qPhoto.storeImages = new ArrayList<>();
            if (photo != null &&
                    photo.size() > 0) {
                for (int i = 0; i < photo.size(); i++) {
                    if (photo.get(i) != null && photo.get(i).trim().length() > 0) {
                        qPhoto.storeImages.add(photo.get(i));
                    }
                }
            }
            qPhoto.ownerImages = new ArrayList<>();
            if (ownerImages != null) {
                for (int i = 0; i < ownerImages.size(); i++) {
                    if (ownerImages.get(i) != null && ownerImages.get(i).trim().length() > 0) {
                        qPhoto.ownerImages.add(ownerImages.get(i));
                    }
                }
            }
            totalQuestionModel.add(qPhoto);
        }

        totalQuestionModel.add(dataGraph);
        if (customerInfoQuestionModel != null) {
            for (int i = 0; i < customerInfoQuestionModel.size(); i++) {
                QuestionModel questionModel = customerInfoQuestionModel.get(i);
                // Only the first customer info row gets the section heading.
                if (i == 0) {
                    questionModel.isShowTitle = true;
                }
                // For value-box rows, each earlier answer in data_redo is copied into the answer
                // with the same answerid. For spinner rows (answer_type 7), the option whose id
                // equals answer_content is marked chosen, which onBindViewHolder then selects.
                if (questionModel.answer_type.equals("4")
                        || questionModel.answer_type.equals("5")
                        || questionModel.answer_type.equals("6")) {
                    if (questionModel.data_redo != null) {
                        for (int j = 0; j < questionModel.data_redo.size(); j++) {
                            for (int k = 0; k < questionModel.answers.size(); k++) {
                                if (questionModel.data_redo.get(j).answerid.equals(questionModel.answers.get(k).answerid)) {
                                    questionModel.answers.get(k).customerAnswerContent = questionModel.data_redo.get(j).content;
                                }
                            }
                        }
                    }
                } else if (questionModel.answer_type.equals("7")) {
                    for (int j = 0; j < questionModel.select_list.size(); j++) {
                        if (questionModel.answer_content != null && questionModel.answer_content.equals(questionModel.select_list.get(j).id)) {
                            questionModel.select_list.get(j).isChosen = true;
                        }
                    }
                }
                totalQuestionModel.add(questionModel);
            }
        }
        if (arrQuestionModel != null) {
            for (int i = 0; i < arrQuestionModel.size(); i++) {
                try {
                    // Choice questions mark each option whose answerId matches a data_redo
                    // brandid. When the matched option has others "2", its number_unit becomes the
                    // other-box text. Number-input questions copy number_unit into the matching
                    // option's number instead.
                    if (arrQuestionModel.get(i).type.equals("3") || arrQuestionModel.get(i).type.equals("2")) {
                        if (arrQuestionModel.get(i).data_redo != null) {
                            for (int j = 0; j < arrQuestionModel.get(i).data_redo.size(); j++) {
                                for (int k = 0; k < arrQuestionModel.get(i).lstAnswer.size(); k++) {
                                    if (arrQuestionModel.get(i).data_redo.get(j).brandid.equals(arrQuestionModel.get(i).lstAnswer.get(k).answerId)) {
                                        arrQuestionModel.get(i).lstAnswer.get(k).isChosen = true;
                                        if (arrQuestionModel.get(i).lstAnswer.get(k).others != null
                                                && arrQuestionModel.get(i).lstAnswer.get(k).others.equals("2")) {
                                            arrQuestionModel.get(i).answer_content = arrQuestionModel.get(i).data_redo.get(j).number_unit;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (arrQuestionModel.get(i).type.equals("1")
                            && arrQuestionModel.get(i).inputtype.equals("100")) {
                        if (arrQuestionModel.get(i).data_redo != null) {
                            for (int j = 0; j < arrQuestionModel.get(i).data_redo.size(); j++) {
                                for (int k = 0; k < arrQuestionModel.get(i).lstAnswer.size(); k++) {
                                    if (arrQuestionModel.get(i).data_redo.get(j).brandid.equals(arrQuestionModel.get(i).lstAnswer.get(k).answerId)) {
                                        arrQuestionModel.get(i).lstAnswer.get(k).number =
                                                arrQuestionModel.get(i).data_redo.get(j).number_unit;
                                    }
                                }
                            }
                        }
                    } else {
                        // Other questions take their earlier answer from dataRedoObject.content,
                        // and otherwise from the first non-blank entry the singleton holds for
                        // this question id. A blank or missing first entry leaves answer_content
                        // as it was.
                        if (arrQuestionModel.get(i).dataRedoObject != null
                                && arrQuestionModel.get(i).dataRedoObject.content != null) {
                            arrQuestionModel.get(i).answer_content = arrQuestionModel.get(i).dataRedoObject.content;
                        } else {
                            List<AnswerSaleOut> arrTemp = DataSingletonHelper.getInstance().
                                    getListAnswerDataRedo(arrQuestionModel.get(i).getQuestionId());
                            if (arrTemp != null && !arrTemp.isEmpty()) {
                                if (arrTemp.get(0).content != null && arrTemp.get(0).content.trim().length() > 0) {
                                    arrQuestionModel.get(i).answer_content = arrTemp.get(0).content;
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
                // The try above swallows any failure while filling in earlier answers, so a
                // question still reaches this check and is added even if it was only partly
                // filled.
                if (arrQuestionModel.get(i).show_soa != null
                        && arrQuestionModel.get(i).show_soa.equals("1")) {
                    // Questions flagged with show_soa are not listed
                } else {
                    totalQuestionModel.add(arrQuestionModel.get(i));
                }
            }
        }

        //Add submit info button
        if (DataSingletonHelper.getInstance().dataModel != null
                && DataSingletonHelper.getInstance().dataModel.user_id != null
                && DataSingletonHelper.getInstance().dataModel.user_id.equals(AppHelper.sp.getString("userid", ""))) {
            QuestionModel submit = new QuestionModel();
            submit.type = "102";
            totalQuestionModel.add(submit);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a picked owner photo path to the row at index 1, which is the photo row whenever
     * addStatistic made one, creating the list if needed. A null path is ignored. The rebind
     * redraws the photo row in its current strip state.
     */
    public void setStoreOwnerPhoto(String filePath) {
        if (filePath != null) {
            if (totalQuestionModel.get(1).ownerImages == null) {
                totalQuestionModel.get(1).ownerImages = new ArrayList<>();
            }
            totalQuestionModel.get(1).ownerImages.add(filePath);
            notifyDataSetChanged();
        }
    }

    /**
     * Same as setStoreOwnerPhoto, but for the store image list of the row at index 1.
     */
    public void setStorePhoto(String filePath) {
        if (filePath != null) {
            if (totalQuestionModel.get(1).storeImages == null) {
                totalQuestionModel.get(1).storeImages = new ArrayList<>();
            }
            totalQuestionModel.get(1).storeImages.add(filePath);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onValueChange(int questionPosition, List<ElearningQuestionAnswerModel> list) {
        totalQuestionModel.get(questionPosition).answers = list;
    }

    @Override
    public void onNumberInputChanged(int questionPosition, ArrayList<AnswerModel> list) {
        totalQuestionModel.get(questionPosition).lstAnswer = list;
    }

    @Override
    public void setAnswerOption(List<AnswerModel> answerOption, int position) {
        totalQuestionModel.get(position).lstAnswer = answerOption;
        notifyDataSetChanged();
    }

    public void setSubmitListener(SubmitCustomerInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one tile per topTitles item, each a third of the screen width minus a small margin,
     * so about three fit across. For example, 1080 px gives 360 px minus that margin. Any
     * exception stops the loop and leaves the tiles added so far.
     */
    private void showHeaderForMasan(StorePerformanceViewHolder holder) {
        try {
            holder.ll_performance.removeAllViews();
            holder.ll_performance.setPadding(10, 5, 10, 5);
            for (int index = 0; index < topTitles.size(); index++) {
                CustomPerformanceItem item = new CustomPerformanceItem(activity);
                item.iv_icon.setVisibility(View.GONE);
                item.tv_title.setTextColor(ContextCompat.getColor(item.tv_title.getContext(), R.color.colorOrange));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.width = (AppUtils.getScreenWidthPixels() / 3)
                        - (int) item.getContext().getResources().getDimension(R.dimen.default_margin_small);

                if (topTitles.get(index) != null) {
                    item.tv_title.setText(topTitles.get(index).getName());
                    item.tv_performance_number.setText(topTitles.get(index).getValue());
                    // The call-out setup is done by RVAdapterUserGraph.enableCallOut with the item
                    // and its PerformanceTopItem.
                    RVAdapterUserGraph.enableCallOut(item, topTitles.get(index), holder.itemView.getContext());
                }
                // Tiles after the first get a negative left margin equal to the outline width, so
                // neighbouring outlines overlap into one line. The first tile is rounded on the
                // left, the last on the right, and the middle ones are square.
                if (index == 0) {
                    item.rl_item.setBackground(ContextCompat.getDrawable(item.getView().getContext(),
                            R.drawable.bg_outline_left_rounded_yellow));
                } else if (index == topTitles.size() - 1) {
                    params.leftMargin = -(int) item.getContext().getResources().getDimension(R.dimen.bg_outline_width);
                    item.rl_item.setBackground(ContextCompat.getDrawable(item.getView().getContext(),
                            R.drawable.bg_outline_right_rounded_yellow));
                } else {
                    params.leftMargin = -(int) item.getContext().getResources().getDimension(R.dimen.bg_outline_width);
                    item.rl_item.setBackground(ContextCompat.getDrawable(item.getView().getContext(),
                            R.drawable.bg_outline_unrounded_yellow));
                }
                // A single tile overrides the choices above with a fully rounded outline, since it
                // is both first and last.
                if (topTitles.size() == 1) {
                    item.rl_item.setBackground(ContextCompat.getDrawable(item.getView().getContext(),
                            R.drawable.bg_outline_rounded_yellow));
                }
                item.getView().setLayoutParams(params);
                holder.ll_performance.addView(item.getView());
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * An empty row for any view type that no other branch of onCreateViewHolder handles.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }

    //Options classes to bind data
    class StorePerformanceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binds the header tiles container, the four period buttons and the two spacer views used
         * for a single key.
         */
        @BindView(R.id.ll_performance)
        LinearLayout ll_performance;
        @BindView(R.id.btn_today)
        public TextView btn_today;
        @BindView(R.id.btn_yesterday)
        public TextView btn_yesterday;
        @BindView(R.id.btn_7_days)
        public TextView btn_7_days;
        @BindView(R.id.btn_30_days)
        public TextView btn_30_days;
        @BindView(R.id.rl_margin_left)
        RelativeLayout rl_margin_left;
        @BindView(R.id.rl_margin_right)
        RelativeLayout rl_margin_right;

        StorePerformanceViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Binds both photo halves: each has a selectable button area, a thumbnail, an add-photo icon
     * and a badge, and they share one horizontal strip, rv_images.
     */
    class PhotoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_images)
        RecyclerView rv_images;

        @BindView(R.id.ll_store_image_button)
        LinearLayout ll_store_image_button;

        @BindView(R.id.ll_owner_image_button)
        LinearLayout ll_owner_image_button;

        @BindView(R.id.iv_store_image_icon)
        SquareImageView iv_store_image_icon;

        @BindView(R.id.iv_store_image)
        SquareImageView iv_store_image;

        @BindView(R.id.tv_store_image)
        TextView tv_store_image;

        @BindView(R.id.iv_store_owner_image_icon)
        SquareImageView iv_store_owner_image_icon;

        @BindView(R.id.iv_store_owner_image)
        SquareImageView iv_store_owner_image;

        @BindView(R.id.tv_owner_image)
        TextView tv_owner_image;

        @BindView(R.id.rl_store_photo)
        RelativeLayout rl_store_photo;

        @BindView(R.id.rl_owner_photo)
        RelativeLayout rl_owner_photo;

        @BindView(R.id.ll_store_owner_image)
        LinearLayout ll_store_owner_image;

        PhotoHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holds only the submit text, whose click handler is set in onBindViewHolder.
     */
    class SubmitButtonHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_submit)
        TextView tv_submit;

        SubmitButtonHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Keeps one watcher for the holder's lifetime, so the bind code can detach and reattach it
     * around setText instead of stacking a new watcher on every bind.
     */
    public class SingleChoiceQuestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        @BindView(R.id.et_other)
        EditText et_other;

        MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_other.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_other.addTextChangedListener(myCustomEditTextListener);
        }

        SingleChoiceQuestionHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            myCustomEditTextListener = new MyCustomEditTextListener(et_other);
        }
    }

    /**
     * Same watcher handling as the single-choice holder; only the nested adapter chosen in
     * onBindViewHolder differs.
     */
    public class MultipleChoiceQuestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        @BindView(R.id.et_other)
        EditText et_other;

        MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_other.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_other.addTextChangedListener(myCustomEditTextListener);
        }

        MultipleChoiceQuestionHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            myCustomEditTextListener = new MyCustomEditTextListener(et_other);
        }
    }

    /**
     * The free-text field's watcher writes every change into answer_content of the row held in the
     * field's tag.
     */
    public class FreeTextQuestionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.et_value)
        EditText et_value;

        MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        FreeTextQuestionHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }
    }

    /**
     * Pairs a spinner with a read-only looking EditText that shows the chosen name and opens the
     * spinner when tapped.
     */
    class InfoSpinnerHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.sp_value_custom)
        Spinner sp_value_custom;

        @BindView(R.id.et_value_custom)
        EditText et_value_custom;

        InfoSpinnerHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holds the title and the nested list that the number-input adapter fills.
     */
    class NumberInputHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.rv_single_choice)
        RecyclerView rv_single_choice;

        NumberInputHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Binds tv_store_name, the section heading that only the first customer info row shows, along
     * with the title and the value field.
     */
    public class InfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.et_value)
        EditText et_value;

        @BindView(R.id.ll_values)
        LinearLayout ll_values;

        @BindView(R.id.tv_store_name)
        TextView tv_store_name;

        MyCustomEditTextListener myCustomEditTextListener;

        public void removeTextChangedListener() {
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }

        public void addTextChangedListener() {
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        InfoHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }
    }

    /**
     * Holds the nested list that RVAdapterRevenueCustomerInfo fills with the value boxes.
     */
    class MultiBoxInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.rv_values)
        RecyclerView rv_values;

        MultiBoxInfoHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holds the bar chart and its title; onBindViewHolder sets the chart height in code.
     */
    class StoreGraphViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bc_store_graph)
        public BarChart bc_store_graph;

        @BindView(R.id.tv_store_name)
        public TextView tv_store_name;

        StoreGraphViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Writes each finished edit into answer_content of the row whose position is stored in the
     * watched field's tag. The tag must be set before the watcher is attached, because unboxing a
     * null tag throws.
     */
    class MyCustomEditTextListener implements TextWatcher {
        private EditText et_number;

        MyCustomEditTextListener(EditText et_number) {
            this.et_number = et_number;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The tag is read on each change rather than stored once, so a recycled holder writes
            // into whichever row it is bound to now.
            int position = (int) et_number.getTag();
            totalQuestionModel.get(position).answer_content = editable.toString();
        }

        /**
         * Only afterTextChanged is needed, since it gets the full final text.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    }
}
