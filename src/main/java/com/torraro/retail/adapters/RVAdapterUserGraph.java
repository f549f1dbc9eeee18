/*
 * Binds a mixed list of DataModel rows to three row layouts, chosen by each model's view_type: a
 * performance row with date-range buttons, a bar chart of daily graph data, and a footer. Callers
 * hand over rows through setDataModels and set performanceTitles or topTitles directly; a
 * non-empty topTitles list switches the performance row from per-metric totals to a bordered
 * header strip. The date-range buttons write DataSingletonHelper.tempPerformanceIndicator, rebind
 * every row and broadcast the chosen value. The chart instead reads
 * DataSingletonHelper.performanceIndicator, summing days into weekly bars when it is -30. Both
 * indicators live in the shared singleton, so other screens see and change the same values.
 */
package com.torraro.retail.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.models.Timeline.TimelineResponseModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomLargeFormatValue;
import com.torraro.retail.utils.LabelValueFormatter;
import com.torraro.retail.view.CustomPerformanceItem;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.owner.torraro.R;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The adapter is also registered as a swipe-dismiss listener, whose callbacks only notify the
 * RecyclerView and leave datas unchanged.
 */
public class RVAdapterUserGraph extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeDismissBehavior.OnDismissListener {
    public int visibleThreshold = 5;
    public List<DataModel> datas;
    /**
     * Read by getPosition and onDismiss. No method in this class assigns it, and
     * onBindViewHolder's own position parameter shadows it, so it holds whatever an outside caller
     * last stored, or 0.
     */
    public int position;
    public  String total;
    public int currentDate;
    /**
     * Used as the inflater context for chart and performance rows, as the source of strings,
     * colours and drawables, as the Glide host, and as the sender of the range broadcast.
     */
    public MainActivity mActivity;
    /**
     * Taken from the activity's resources once in the constructor and read at bind time to size
     * the chart height from the screen width.
     */
    DisplayMetrics metrics;
    /**
     * Ordered metric keys such as "checkin", "task", "qty" or "sale"; each key becomes one item in
     * the totals row. When it is null, showTotalData leaves the row exactly as it was last drawn.
     */
    public List<String> performanceTitles;
    /**
     * When it holds any item, the performance row shows these name/value pairs instead of the
     * totals chosen by performanceTitles.
     */
    public List<PerformanceTopItem> topTitles = new ArrayList<>();

    /**
     * format parses the "yyyy-MM-dd" dates of graph entries and labelFormat turns them into
     * "dd/MM" axis labels; both use the default locale because no Locale is passed.
     */
    SimpleDateFormat dateFormat, labelFormat, format;

    /**
     * Starts with an empty datas list that setDataModels later fills in place, so the list object
     * stays owned by the adapter.
     */
    public RVAdapterUserGraph(MainActivity activity) {
        this.mActivity = activity;
        this.total = "0";
        this.currentDate = 0;
        this.datas = new ArrayList<>();
        this.dateFormat = new SimpleDateFormat("MMM dd, HH:mm");
        this.format = new SimpleDateFormat("yyyy-MM-dd");
        this.labelFormat = new SimpleDateFormat("dd/MM");
        metrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * Returns the stored position field, which onDismiss uses as the index to report as removed.
     */
    public int getPosition() {
        return position;
    }

    /**
     * View type 7 inflates the chart row and 9 the performance row, both with the activity as
     * context. Any other value, including types with no matching holder, falls through to the
     * footer layout inflated with the parent's context.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 7) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_user_graph, parent, false);
            return new UserGraphViewHolder(view);
        }else if (viewType == 9){
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_user_per_1, parent, false);
            return new UserPerformanceViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_by_date_footer, parent, false);
        return new FooterViewHolder(view);
    }

    /**
     * Dispatches on the holder's class rather than the view type, so a footer holder matches no
     * branch and is left as inflated.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof UserPerformanceViewHolder) {

            final UserPerformanceViewHolder holder = (UserPerformanceViewHolder) viewHolder;
            final DataModel dataModel = datas.get(position);
            // The active range is the one button left unselected, while the others are marked
            // selected. 0 marks today, -1 yesterday and -7 the 7-day button; every other value,
            // including -30, marks the 30-day button.
            if (DataSingletonHelper.getInstance().tempPerformanceIndicator == 0){
                holder.btn_today.setSelected(false);
                holder.btn_yesterday.setSelected(true);
                holder.btn_7_days.setSelected(true);
                holder.btn_30_days.setSelected(true);
            }else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -1){
                holder.btn_today.setSelected(true);
                holder.btn_yesterday.setSelected(false);
                holder.btn_7_days.setSelected(true);
                holder.btn_30_days.setSelected(true);
            }else if (DataSingletonHelper.getInstance().tempPerformanceIndicator == -7){
                holder.btn_today.setSelected(true);
                holder.btn_yesterday.setSelected(true);
                holder.btn_7_days.setSelected(false);
                holder.btn_30_days.setSelected(true);
            }else{
                holder.btn_today.setSelected(true);
                holder.btn_yesterday.setSelected(true);
                holder.btn_7_days.setSelected(true);
                holder.btn_30_days.setSelected(false);
            }

            // Each button stores its range in the singleton, calls notifyDataSetChanged so every
            // row, this one included, is rebound and redraws its button states, and then
            // broadcasts the same value under the "onUserPerformanceItemClicked" action. Listeners
            // are reattached on every bind and replace the ones a recycled holder had.
            holder.btn_7_days.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSingletonHelper.getInstance().tempPerformanceIndicator = -7;
                    notifyDataSetChanged();

                    Intent intent = new Intent("onUserPerformanceItemClicked");
                    intent.putExtra("tempPerformanceIndicator", -7);
                    mActivity.sendBroadcast(intent);
                }
            });

            holder.btn_30_days.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSingletonHelper.getInstance().tempPerformanceIndicator = -30;
                    notifyDataSetChanged();

                    Intent intent = new Intent("onUserPerformanceItemClicked");
                    intent.putExtra("tempPerformanceIndicator", -30);
                    mActivity.sendBroadcast(intent);
                }
            });
            holder.btn_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSingletonHelper.getInstance().tempPerformanceIndicator = 0;
                    notifyDataSetChanged();

                    Intent intent = new Intent("onUserPerformanceItemClicked");
                    intent.putExtra("tempPerformanceIndicator", 0);
                    mActivity.sendBroadcast(intent);
                }
            });
            holder.btn_yesterday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSingletonHelper.getInstance().tempPerformanceIndicator = -1;
                    notifyDataSetChanged();

                    Intent intent = new Intent("onUserPerformanceItemClicked");
                    intent.putExtra("tempPerformanceIndicator", -1);
                    mActivity.sendBroadcast(intent);
                }
            });

            // A single metric turns on the two side spacers so the lone item sits between them;
            // two or more metrics hide the spacers and share the width.
            if(performanceTitles != null && performanceTitles.size() == 1 ){
                holder.rl_margin_left.setVisibility(View.VISIBLE);
                holder.rl_margin_right.setVisibility(View.VISIBLE);
            }else{
                holder.rl_margin_left.setVisibility(View.GONE);
                holder.rl_margin_right.setVisibility(View.GONE);
            }

            // topTitles takes priority. Only when it is empty are the per-metric totals of this
            // row's DataModel drawn.
            if(topTitles.isEmpty()){
                showTotalData(holder, position);
            }else{
                showHeaderForMasan(holder);
            }

        } else if (viewHolder instanceof UserGraphViewHolder) {
            UserGraphViewHolder holder = (UserGraphViewHolder) viewHolder;
            // The chart is made half as tall as the screen is wide, so a screen width of 1080 px
            // gives a 540 px chart. The height is written into the chart's existing layout params
            // object.
            if(holder.bc_store_graph != null){
                int width = metrics.widthPixels;

                ViewGroup.LayoutParams layoutParams = holder.bc_store_graph.getLayoutParams();
                layoutParams.height = width/2;
            }

            final DataModel dataModel = datas.get(position);

            ArrayList<BarEntry> entries = new ArrayList<>();

            try {
                // Null or empty graph data skips the whole block, leaving the chart with whatever
                // it last showed. The share.graph.type code picks both the title and which field
                // of each entry is plotted; a code outside "0" to "3" sets no title and adds no
                // bars.
                if (dataModel.graphDataModel != null && dataModel.graphDataModel.size() > 0) {
                    if(dataModel.share.graph.type.equals("0")){
                        holder.tv_user_name.setText(mActivity.getString(R.string.key_grap_checkin));
                    }else if(dataModel.share.graph.type.equals("1")){
                        holder.tv_user_name.setText(mActivity.getString(R.string.key_grap_checkin_task));
                    }else if(dataModel.share.graph.type.equals("2")){
                        holder.tv_user_name.setText(mActivity.getString(R.string.key_grap_amount_sales));
                    }else if(dataModel.share.graph.type.equals("3")){
                        holder.tv_user_name.setText(mActivity.getString(R.string.key_grap_quality_sales));
                    }
                    // This reads performanceIndicator, not the tempPerformanceIndicator that the
                    // range buttons write, so a button press alone does not change how this chart
                    // groups its days.
                    if(DataSingletonHelper.getInstance().performanceIndicator == -30){
                        // 30-day range: sum the daily values into 7-day bars labelled "dd-dd/MM"
                        for (int i = 0; i < 7 && i*7 < dataModel.graphDataModel.size(); i++) {
                            // This branch produces one bar per started week of daily entries, at
                            // most seven bars covering entries 0..48.
                            GraphDataModel temp = new GraphDataModel();
                            // The end of a week is clamped to the last entry. With 30 entries,
                            // week i = 4 would end at 34, so lastIndex becomes min(34, 29) = 29.
                            int lastIndex = Math.min(i*7 + 6, dataModel.graphDataModel.size() - 1);
                            try {
                                // The label takes the day of entries i*7 and i*7+6 (or the last
                                // entry, if sooner) and the month of that end entry from
                                // "yyyy-MM-dd" strings, so bar index 2 reads entries 14 and 20. If
                                // either entry is malformed, the label is empty.
                                temp.date = dataModel.graphDataModel.get(i*7).date.split("-")[2]+"-"+ dataModel.graphDataModel.get(lastIndex).date.split("-")[2]+"/"+ dataModel.graphDataModel.get(lastIndex).date.split("-")[1];
                            }catch (Exception ex){
                                temp.date = "";
                            }

                            // Type "0" plots check-ins, "1" check-ins plus tasks, "2" sales and
                            // "3" quantity, each summed over up to seven days of the week.
                            try {
                                if(dataModel.share.graph.type.equals("0")){
                                    for(int j = 0; j < 7; j ++){
                                        int tempIndex = 7*i + j;
                                        // A bucket that runs past the end stops early but still
                                        // adds its bar. With 30 entries, bars 1-4 each sum seven
                                        // days and bar 5 sums entries 28 and 29.
                                        if(tempIndex >= dataModel.graphDataModel.size()){
                                            break;
                                        }
                                        // A day whose value cannot be parsed is logged and
                                        // skipped, so the week total covers only the days that
                                        // parsed.
                                        try {
                                            temp.checkinInt += Float.valueOf(dataModel.graphDataModel.get(tempIndex).checkin);
                                        } catch (Exception exc) {
                                            Log.e("exception", exc.toString());
                                        }
                                    }
                                    // Weekly bars are placed at x = 1, 2, 3 and so on, while the
                                    // daily branch below places bars from x = 0.
                                    entries.add(new BarEntry(i + 1, temp.checkinInt, temp.date));

                                }else if(dataModel.share.graph.type.equals("1")){
                                    for(int j = 0; j < 7; j ++){
                                        int tempIndex = 7*i + j;
                                        if(tempIndex >= dataModel.graphDataModel.size()){
                                            break;
                                        }
                                        // Within one day the check-in is added before the task is
                                        // parsed, so if only the task fails, that day's check-in
                                        // still counts toward the week.
                                        try {
                                            temp.checkinInt += Float.valueOf(dataModel.graphDataModel.get(tempIndex).checkin);
                                            temp.taskInt += Float.valueOf(dataModel.graphDataModel.get(tempIndex).task);
                                        } catch (Exception exc) {
                                            Log.e("exception", exc.toString());
                                        }
                                    }
                                    // For type "1" a weekly bar is the week's summed check-ins
                                    // plus its summed tasks; for example, 10 check-ins and 4 tasks
                                    // give a bar of 14.
                                    entries.add(new BarEntry(i + 1, temp.checkinInt + temp.taskInt, temp.date));
                                }else if(dataModel.share.graph.type.equals("2")){
                                    for(int j = 0; j < 7; j ++){
                                        int tempIndex = 7*i + j;
                                        if(tempIndex >= dataModel.graphDataModel.size()){
                                            break;
                                        }
                                        try {
                                            temp.salesInt += Float.valueOf(dataModel.graphDataModel.get(tempIndex).sales);
                                        } catch (Exception exc) {
                                            Log.e("exception", exc.toString());
                                        }
                                    }
                                    entries.add(new BarEntry(i + 1, temp.salesInt, temp.date));
                                }else if(dataModel.share.graph.type.equals("3")){
                                    for(int j = 0; j < 7; j ++){
                                        int tempIndex = 7*i + j;
                                        if(tempIndex >= dataModel.graphDataModel.size()){
                                            break;
                                        }
                                        try {
                                            temp.quantityInt += Float.valueOf(dataModel.graphDataModel.get(tempIndex).quantity);
                                        } catch (Exception exc) {
                                            Log.e("exception", exc.toString());
                                        }
                                    }
                                    entries.add(new BarEntry(i + 1, temp.quantityInt, temp.date));
                                }
                            } catch (Exception e) {
                                Log.e("exception", e.toString());
                            }
                        }
                    }else{
                        // Outside the 30-day range there is one bar per entry, at x equal to its
                        // index, labelled with that entry's day and month.
                        for (int i = 0; i < dataModel.graphDataModel.size(); i++) {
                            try {
                                // A failure to parse an entry's date or number drops only that
                                // entry. The later bars keep their own indexes, so the chart shows
                                // a gap at that x instead of shifting the bars left.
                                Date tempDate = format.parse(dataModel.graphDataModel.get(i).date);
                                if(dataModel.share.graph.type.equals("0")){
                                    entries.add(new BarEntry(i, Float.valueOf(dataModel.graphDataModel.get(i).checkin), labelFormat.format(tempDate)));
                                }else if(dataModel.share.graph.type.equals("1")){
                                    // Type "1" plots one day's check-ins plus tasks; if either
                                    // string is not a number, that whole day is skipped.
                                    entries.add(new BarEntry(i, Float.valueOf(dataModel.graphDataModel.get(i).checkin) + Float.valueOf(dataModel.graphDataModel.get(i).task), labelFormat.format(tempDate)));
                                }else if(dataModel.share.graph.type.equals("2")){
                                    entries.add(new BarEntry(i, Float.valueOf(dataModel.graphDataModel.get(i).sales), labelFormat.format(tempDate)));
                                }else if(dataModel.share.graph.type.equals("3")){
                                    entries.add(new BarEntry(i, Float.valueOf(dataModel.graphDataModel.get(i).quantity), labelFormat.format(tempDate)));
                                }
                            } catch (Exception ex) { }

                        }
                    }


                    // The dataset label is empty because the legend is switched off further down.
                    BarDataSet dataSet = new BarDataSet(entries, "");

                    // Value labels drawn above the bars go through CustomLargeFormatValue.
                    dataSet.setValueFormatter(new CustomLargeFormatValue());
                    BarData barData = new BarData(dataSet);
                    dataSet.setColors(mActivity.getResources().getColor(R.color.orange_graph));
                    holder.bc_store_graph.getDescription().setEnabled(false);
                    holder.bc_store_graph.setData(barData);
                    // Each BarEntry carries its date label as its data object, and this formatter
                    // is built over the same dataset to label the x axis.
                    holder.bc_store_graph.getXAxis().setValueFormatter(new LabelValueFormatter(dataSet));
                    holder.bc_store_graph.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                    holder.bc_store_graph.getLegend().setEnabled(false);
                    holder.bc_store_graph.getAxisRight().setDrawLabels(false);
                    holder.bc_store_graph.getAxisLeft().setDrawLabels(false);
                    holder.bc_store_graph.getXAxis().setTextColor(Color.BLUE);
                    // Both y axes start at zero so bars of different heights share one baseline;
                    // their labels are hidden just above.
                    holder.bc_store_graph.getAxisLeft().setAxisMinValue(0f);
                    holder.bc_store_graph.getAxisRight().setAxisMinValue(0f);
                    holder.bc_store_graph.getXAxis().setDrawGridLines(false);
                }
            } catch (Exception ex) { }

        } else if (viewHolder instanceof LocationHolder) {
            // This branch builds a response card from the model's images, question responses,
            // avatar and visit text.
            LocationHolder holder = (LocationHolder) viewHolder;

            final DataModel dataModel = datas.get(position);
            ArrayList<String> listImageUrl = new ArrayList<>();

            // Image URLs from the card come first and keep their order; null or blank entries are
            // dropped.
            if (dataModel.images != null && dataModel.images.size() > 0) {
                for (int i = 0; i < dataModel.images.size(); i++) {
                    if (dataModel.images.get(i) != null && dataModel.images.get(i).trim().length() > 0) {
                        listImageUrl.add(dataModel.images.get(i));
                    }
                }
            }

            // Both answer containers are emptied before rebuilding so that a recycled holder does
            // not show the previous card's answers. Responses 0 to 2 go to the first container and
            // the rest to the second, which stays hidden until the card is expanded.
            if (dataModel.responses != null && dataModel.responses.size() > 0) {
                holder.ll_question_answer_first_3.removeAllViews();
                holder.ll_question_answer_the_rest.removeAllViews();
                for (int i = 0; i < dataModel.responses.size(); i++) {
                    TimelineResponseModel responseModel = dataModel.responses.get(i);
                    // Type "7" gives a question label followed by star icons, "3" gives one line
                    // with every answer joined by commas, and any other type gives the first
                    // answer inline with each further answer on its own line.
                    if (responseModel.type.equals("7")) {
                        LinearLayout ll_root_item_large_5 = new LinearLayout(mActivity);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ll_root_item_large_5.setLayoutParams(params);

                        TextView textView = new TextView(mActivity);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(layoutParams);
                        // The label joins the txt_q string, the response's position and a period.
                        String q = mActivity.getResources().getString(R.string.txt_q) + responseModel.position + ".";
                        textView.setPadding(5, 5, 5, 5);
                        textView.setText(q);
                        textView.setTypeface(null, Typeface.BOLD);
                        ll_root_item_large_5.addView(textView);

                        // Rating answer: one star per point
                        if (responseModel.data2.size() != 0) {
                            // The first answer's content is the star count. "3" draws three 20 dp
                            // stars; zero, a negative value or a non-integer draws none.
                            int starCount = 0;
                            try {
                                starCount = Integer.parseInt(responseModel.data2.get(0).content);
                            } catch (NumberFormatException e) {
                            }
                            for (int j = 0; j < starCount; j++) {
                                ImageView imageView = new ImageView(mActivity);
                                ViewGroup.LayoutParams l2 = new ViewGroup.LayoutParams(DataSingletonHelper.dpToPixel(mActivity, 20), DataSingletonHelper.dpToPixel(mActivity, 20));
                                imageView.setLayoutParams(l2);
                                imageView.setPadding(5, 0, 5, 0);
                                imageView.setBackgroundResource(R.drawable.star);
                                ll_root_item_large_5.addView(imageView);
                            }
                        }

                        // The same index rule applies to every response type: only the first three
                        // responses are always visible.
                        if (i < 3) {
                            holder.ll_question_answer_first_3.addView(ll_root_item_large_5);
                        } else {
                            holder.ll_question_answer_the_rest.addView(ll_root_item_large_5);
                        }
                    } else if (responseModel.type.equals("3")) {
                        TextView textView = new TextView(mActivity);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        textView.setLayoutParams(layoutParams);
                        String q = mActivity.getResources().getString(R.string.txt_q) + responseModel.position + ".";
                        textView.setPadding(5, 5, 5, 5);
                        // Commas go between answers only, so answers "a", "b" and "c" become
                        // "a,b,c", and an empty data2 leaves the text empty.
                        String tempContent = "";
                        for (int j = 0; j < responseModel.data2.size(); j++) {
                            if (j == responseModel.data2.size() - 1) {
                                tempContent += responseModel.data2.get(j).content;
                            } else {
                                tempContent = tempContent + responseModel.data2.get(j).content + ",";
                            }
                        }
                        // The label is bolded through Html.fromHtml, which also parses any markup
                        // inside the answer contents.
                        textView.setText(Html.fromHtml("<b>" + q + "</b>" + tempContent));
                        if (i < 3) {
                            holder.ll_question_answer_first_3.addView(textView);
                        } else {
                            holder.ll_question_answer_the_rest.addView(textView);
                        }

                    } else {
                        // A response with no answers adds no view. Any exception while building
                        // these views is printed and ends only this response's rows.
                        try {
                            if (responseModel.data2.size() > 0) {
                                TextView textView = new TextView(mActivity);
                                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textView.setLayoutParams(layoutParams);
                                String q = mActivity.getResources().getString(R.string.txt_q) + responseModel.position + ".";
                                textView.setPadding(5, 5, 5, 5);
                                textView.setText(Html.fromHtml("<b>" + q + "</b>" + responseModel.data2.get(0).content));
                                if (i < 3) {
                                    holder.ll_question_answer_first_3.addView(textView);
                                } else {
                                    holder.ll_question_answer_the_rest.addView(textView);
                                }

                                for (int j = 1; j < responseModel.data2.size(); j++) {
                                    TextView textView1 = new TextView(mActivity);
                                    ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    textView1.setLayoutParams(layoutParams1);
                                    textView1.setPadding(5, 5, 5, 5);
                                    // Six leading spaces indent the later answers under the first
                                    // one.
                                    textView1.setText("      " + responseModel.data2.get(j).content);
                                    if (i < 3) {
                                        holder.ll_question_answer_first_3.addView(textView1);
                                    } else {
                                        holder.ll_question_answer_the_rest.addView(textView1);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Per-response images are appended after the card images in response order,
                    // and together they feed one shared pager.
                    if (responseModel.images != null && responseModel.images.size() > 0) {
                        for (int j = 0; j < responseModel.images.size(); j++) {
                            if (responseModel.images.get(j) != null && responseModel.images.get(j).trim().length() > 0) {
                                listImageUrl.add(responseModel.images.get(j));
                            }
                        }
                    }
                }
            } else {
                holder.ll_question_answer_first_3.removeAllViews();
                holder.ll_question_answer_the_rest.removeAllViews();
            }

            // The pager appears only when at least one URL survived the filters; the dot indicator
            // is attached only for two or more images.
            if (listImageUrl.size() > 0) {
                ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(mActivity, listImageUrl);
                holder.rl_view_pager.setVisibility(View.VISIBLE);
                holder.vp_image_container.setAdapter(imageViewPagerAdapter);
                if (listImageUrl.size() == 1) {
                    holder.cp_indicator.setVisibility(View.GONE);
                } else {
                    holder.cp_indicator.setViewPager(holder.vp_image_container);
                    holder.cp_indicator.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rl_view_pager.setVisibility(View.GONE);
            }
            // Glide loads the avatar URL and shows the round placeholder drawable if loading
            // fails.
            Glide.with(mActivity)
                    .load(dataModel.user_avatar)
                    .fitCenter()
                    .error(R.drawable.person_ava_circle)
                    .into(holder.iv_avatar);

            Spannable spannableString;
            // The "for task" part and the survey name are added only when surveyname has non-blank
            // text.
            if (dataModel.surveyname != null && dataModel.surveyname.trim().length() > 0) {
                String htmlText = "<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + dataModel.name + "</b> " + mActivity.getResources().getString(R.string.key_fortask) + " " + dataModel.surveyname;
                spannableString = new SpannableString(Html.fromHtml(htmlText));
            } else {
                String htmlText = "<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + dataModel.name + "</b> ";
                spannableString = new SpannableString(Html.fromHtml(htmlText));
            }

            // Both spans do nothing when tapped; they exist to recolour their text and remove the
            // underline.
            ClickableSpan userNameClickable = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setUnderlineText(false);
                    ds.setColor(mActivity.getResources().getColor(R.color.blue_user_name));
                    ds.setUnderlineText(false);
                }
            };

            ClickableSpan storeNameClickable = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.brown_store_name));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                }
            };
            // Colour the user name and the "@store" name inside the rendered text
            try {
                // Span ends are computed from field lengths: the user span covers 0 to
                // user_name.length() and the store span covers user_name.length() + 8 to
                // user_name.length() + name.length() + 11. With user_name "Ann" and name "Shop"
                // the store span is 11 to 18. Bounds that fall outside the text throw, and the
                // exception is swallowed, so the text stays uncoloured.
                spannableString.setSpan(userNameClickable, 0, dataModel.user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(storeNameClickable, dataModel.user_name.length() + 8, dataModel.user_name.length() + dataModel.name.length() + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ex) {
            }

            // LinkMovementMethod lets the ClickableSpans receive touches, and the transparent
            // highlight hides the tint they would show when pressed.
            holder.tv_user_store_address.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_user_store_address.setText(spannableString, TextView.BufferType.SPANNABLE);
            holder.tv_user_store_address.setHighlightColor(Color.TRANSPARENT);
            holder.tv_date_time.setText(dataModel.checkin_time);
            // The expanded state lives on the model, so it survives recycling. The "view more"
            // label shows when the card is expanded or when hidden answers exist.
            if (dataModel.isViewedMore) {
                holder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                holder.iv_view_more.setVisibility(View.VISIBLE);
            } else {
                holder.ll_question_answer_the_rest.setVisibility(View.GONE);
                if (holder.ll_question_answer_the_rest.getChildCount() > 0) {
                    holder.iv_view_more.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_view_more.setVisibility(View.GONE);
                }
            }

            // Tapping the card flips the model flag and toggles the hidden answers; the "view
            // more" label is updated only on the next bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dataModel.isViewedMore = !dataModel.isViewedMore;
                    if (dataModel.isViewedMore) {
                        holder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_question_answer_the_rest.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the totals row from performanceTitles, reading each metric's value from the
     * DataModel at the given position and formatting it with AppUtils.formatLargeNumber. Any
     * exception stops the loop and leaves the items added so far.
     */
    private void showTotalData(UserPerformanceViewHolder holder, int position) {
        try {
            if (performanceTitles != null) {
                // Clearing first keeps a recycled row from stacking new items after old ones.
                holder.ll_performance.removeAllViews();
                int size = performanceTitles.size();
                for (int i = 0; i < size; i++) {
                    CustomPerformanceItem customPerformanceItem = new CustomPerformanceItem(mActivity);
                    // Weight 1 on every item splits the row equally, so three metrics each take a
                    // third of it.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.weight = 1;
                    customPerformanceItem.getView().setLayoutParams(lp);
                    customPerformanceItem.getView().setPadding(5, 5, 5, 5);
                    // A null key or a key outside the known set still adds an item, just without a
                    // title, number or icon.
                    if (performanceTitles.get(i) != null) {
                        if (performanceTitles.get(i).equals("checkin")) {
                            customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_checkin));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(datas.get(position).checkin));
                            Glide.with(mActivity)
                                    .load(R.drawable.icon_location)
                                    .into(customPerformanceItem.iv_icon);
                        } else if (performanceTitles.get(i).equals("task")) {
                            customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_task));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(datas.get(position).task));
                            Glide.with(mActivity)
                                    .load(R.drawable.icon_task_done)
                                    .into(customPerformanceItem.iv_icon);
                        } else if (performanceTitles.get(i).equals("qty")) {
                            customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_quality));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(datas.get(position).qty));
                            Glide.with(mActivity)
                                    .load(R.drawable.icon_card)
                                    .into(customPerformanceItem.iv_icon);
                        } else if (performanceTitles.get(i).equals("sale")) {
                            customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_sales));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(datas.get(position).sale));
                            Glide.with(mActivity)
                                    .load(R.drawable.sales_quantity_icon)
                                    .into(customPerformanceItem.iv_icon);
                        } else if (performanceTitles.get(i).equals("incentive")) {
                            customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_incentive));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(datas.get(position).incentive));
                            Glide.with(mActivity)
                                    .load(R.drawable.icon_cash)
                                    .into(customPerformanceItem.iv_icon);
                        } else if (performanceTitles.get(i).equals("incentive_data")) {
                            // The "incentive_data" key reuses the incentive title and icon but
                            // reads the incentive_data field.
                            customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_incentive));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(datas.get(position).incentive_data));
                            Glide.with(mActivity)
                                    .load(R.drawable.icon_cash)
                                    .into(customPerformanceItem.iv_icon);
                        } else if (performanceTitles.get(i).equals("approved_data")) {
                            customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_approved));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(datas.get(position).approved_data));
                            Glide.with(mActivity)
                                    .load(R.drawable.ic_approved)
                                    .into(customPerformanceItem.iv_icon);
                        } else if (performanceTitles.get(i).equals("rejected_data")) {
                            customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_rejected));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(datas.get(position).rejected_data));
                            Glide.with(mActivity)
                                    .load(R.drawable.ic_rejected)
                                    .into(customPerformanceItem.iv_icon);
                        } else if (performanceTitles.get(i).equals("pending_data")) {
                            customPerformanceItem.tv_title.setText(mActivity.getResources().getString(R.string.key_pending));
                            customPerformanceItem.tv_performance_number.setText(AppUtils.formatLargeNumber(datas.get(position).pending_data));
                            Glide.with(mActivity)
                                    .load(R.drawable.ic_pending)
                                    .into(customPerformanceItem.iv_icon);
                        }
                    }
                    holder.ll_performance.addView(customPerformanceItem.getView());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Draws one fixed-width, borderless-icon item per entry in topTitles, with outline backgrounds
     * chosen by position so the items join into one bordered strip.
     */
    private void showHeaderForMasan(UserPerformanceViewHolder holder) {
        try {
            holder.ll_performance.removeAllViews();
            holder.ll_performance.setPadding(10, 5, 10, 5);
            for (int i = 0; i < topTitles.size(); i++) {
                CustomPerformanceItem customPerformanceItem = new CustomPerformanceItem(mActivity);

                customPerformanceItem.iv_icon.setVisibility(View.GONE);
                customPerformanceItem.tv_title.setTextColor(ContextCompat.getColor(customPerformanceItem.tv_title.getContext(), R.color.colorOrange));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each item is a third of the screen width minus the small margin, so 1080 px
                // gives 360 px minus that margin; with more than three entries the strip is wider
                // than the screen.
                params.width = AppUtils.getScreenWidthPixels() / 3 - (int) customPerformanceItem.getContext().getResources().getDimension(R.dimen.default_margin_small);

                if (topTitles.get(i) != null) {
                    customPerformanceItem.tv_title.setText(topTitles.get(i).getName());
                    customPerformanceItem.tv_performance_number.setText(topTitles.get(i).getValue());
                    // Adds a tappable call-out only when the entry has a non-empty description.
                    RVAdapterUserGraph.enableCallOut(customPerformanceItem,topTitles.get(i),holder.itemView.getContext());
                }

                // Adjacent items overlap by the outline width so borders are shared
                if (i == 0) {
                    // The first item gets the left-rounded outline and keeps its margin. The
                    // others are pulled left by one outline width so neighbouring borders overlap,
                    // and the last one gets the right-rounded outline.
                    customPerformanceItem.rl_item.setBackground(ContextCompat.getDrawable(customPerformanceItem.getView().getContext(),R.drawable.bg_outline_left_rounded_yellow));
                } else if (i == topTitles.size() - 1) {
                    params.leftMargin = -(int) customPerformanceItem.getContext().getResources().getDimension(R.dimen.bg_outline_width);
                    customPerformanceItem.rl_item.setBackground(ContextCompat.getDrawable(customPerformanceItem.getView().getContext(),R.drawable.bg_outline_right_rounded_yellow));
                } else {
                    params.leftMargin = -(int) customPerformanceItem.getContext().getResources().getDimension(R.dimen.bg_outline_width);
                    customPerformanceItem.rl_item.setBackground(ContextCompat.getDrawable(customPerformanceItem.getView().getContext(),R.drawable.bg_outline_unrounded_yellow));
                }
                // Checked after the position rule, so a lone item swaps the left-rounded outline
                // for one rounded on both sides.
                if (topTitles.size() == 1) {
                    customPerformanceItem.rl_item.setBackground(ContextCompat.getDrawable(customPerformanceItem.getView().getContext(),R.drawable.bg_outline_rounded_yellow));
                }

                customPerformanceItem.getView().setLayoutParams(params);
                holder.ll_performance.addView(customPerformanceItem.getView());
            }
        }catch (Exception ignored){
        }
    }

    /**
     * The row layout comes straight from the model's view_type; onCreateViewHolder maps 7 and 9
     * and sends every other value to the footer.
     */
    @Override
    public int getItemViewType(int position) {
        return datas.get(position).view_type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * A null or empty datas list reports zero rows.
     */
    @Override
    public int getItemCount() {
        if (datas != null && datas.size() > 0) {
            return datas.size();
        } else {
            return 0;
        }
    }

    /**
     * Required by SwipeDismissBehavior.OnDismissListener; drag state changes are ignored.
     */
    @Override
    public void onDragStateChanged(int state) {

    }

    /**
     * Notifies the RecyclerView that the row at the stored position was removed; datas itself is
     * not changed here.
     */
    @Override
    public void onDismiss(View view) {
        notifyItemRemoved(getPosition());
    }

    /**
     * Accepts a RecyclerView but keeps no reference to it.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * Replaces the adapter's rows with the elements of data and redraws every row. The list object
     * itself is kept, and a null argument throws from addAll after the old rows are already
     * cleared.
     */
    public void setDataModels(ArrayList<DataModel> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        protected LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the chart row; ButterKnife binds the title and the bar chart when the holder is
     * created.
     */
    class UserGraphViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_user_name)
        public TextView tv_user_name;

        @BindView(R.id.bc_store_graph)
        public BarChart bc_store_graph;

        public UserGraphViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the performance row. The four range buttons are TextViews whose selected state marks
     * the inactive ranges, and the two spacers centre a single metric.
     */
    class UserPerformanceViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_performance)
        LinearLayout ll_performance;
        @BindView(R.id.btn_30_days)
        public TextView btn_30_days;
        @BindView(R.id.btn_7_days)
        public TextView btn_7_days;
        @BindView(R.id.btn_yesterday)
        public TextView btn_yesterday;
        @BindView(R.id.btn_today)
        public TextView btn_today;
        @BindView(R.id.rl_margin_left)
        RelativeLayout rl_margin_left;
        @BindView(R.id.rl_margin_right)
        RelativeLayout rl_margin_right;

        public UserPerformanceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds a response card: avatar, visit text, time, answer containers, the image pager with its
     * indicator, and the expand label.
     */
    public class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;

        @BindView(R.id.tv_user_store_address)
        TextView tv_user_store_address;

        @BindView(R.id.tv_date_time)
        TextView tv_date_time;

        @BindView(R.id.tv_view_more)
        TextView iv_view_more;

        @BindView(R.id.ll_question_answer_first_3)
        LinearLayout ll_question_answer_first_3;

        @BindView(R.id.vp_image_container)
        ViewPager vp_image_container;

        @BindView(R.id.cp_indicator)
        CirclePageIndicator cp_indicator;

        @BindView(R.id.rl_view_pager)
        RelativeLayout rl_view_pager;

        @BindView(R.id.ll_view_more)
        LinearLayout ll_view_more;

        @BindView(R.id.ll_question_answer_the_rest)
        LinearLayout ll_question_answer_the_rest;

        protected LocationHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain holder for the footer layout, used for every view type other than 7 and 9.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Shows the call-out icon and hides its placeholder, then makes both the title and the icon
     * open the description. Entries with a null or empty description are left unchanged.
     */
    public static void enableCallOut(CustomPerformanceItem parentView, PerformanceTopItem data, Context context) {
        if(data == null ||data.getDescription() == null || data.getDescription().isEmpty()){
            return;
        }
        parentView.iv_call_out.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the placeholder's space, so the item's layout does not
        // shift.
        parentView.iv_call_out_invisible.setVisibility(View.INVISIBLE);
        final String description = data.getDescription();
        // The description is copied into a final local so both click lambdas capture the same
        // string.
        parentView.tv_title.setOnClickListener(view -> showCallOut(context,description));
        parentView.iv_call_out.setOnClickListener(view -> showCallOut(context,description));
    }

    /**
     * Shows the message in the activity's dialog, so the context must be a MainActivity or the
     * cast throws ClassCastException. If the cast yields null, a short Toast is shown instead.
     */
    private static void showCallOut(Context context, String message) {
        BaseActivity activity = (MainActivity) context;
        if(activity != null){
            activity.showDialogMessage(message);
        }else{
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
        }
    }

}
