/*
 * Renders a timeline of visit, check-in and task records in a RecyclerView, with route-setting
 * stops placed above the recorded items and a footer slot at the end. Callers feed data through
 * setDataList or updateFromPush. Both fill totalDatas, the single list that getItemViewType,
 * onBindViewHolder and every click handler read by position. Each bound row can start follow-up
 * work: checkout and delete requests to the server, task editing, a task list fetched before the
 * task screen opens, a map dialog, or a nested comment list whose sent messages come back through
 * onMessageSent. Paging works by a scroll listener that calls the load-more listener and then
 * waits for setLoaded before it can fire again.
 */
package com.torraro.retail.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.fragment.record.TimelineTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.interfaces.CommentListener;
import com.torraro.retail.interfaces.OnLoadMoreListenerTimeLine;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineResponseModel;
import com.torraro.retail.models.noti.NotiDetailDataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.view.CustomMapView;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.owner.torraro.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter for the user's own timeline. It implements CommentListener so that each row's nested
 * comment adapter can report sent messages back here along with the row position. The list has one
 * more slot than totalDatas holds; that last slot is the footer.
 */
public class RVAdapterCheckInMe extends RVAdapter implements CommentListener {
    /**
     * Timeline items collected across setDataList calls. The list is appended to and is only
     * emptied by resetList.
     */
    public List<DataModel> datas;
    /**
     * The list that is actually displayed, and the one that all positions index into. It holds
     * route settings first, then timeline items. Pushed items are inserted only into this list,
     * not into datas. A null entry is drawn as a loading row.
     */
    public List<DataModel> totalDatas;
    /**
     * Route-setting stops collected across setDataList calls. Its size marks where the timeline
     * items begin in totalDatas, so updateFromPush uses that size as the index for inserting a
     * pushed item.
     */
    public List<DataModel> store_not_check;
    /**
     * Day-only format. Formatting a parsed created_date with it and comparing the result to
     * today's stamp in the same format tells whether a record was created today.
     */
    private final SimpleDateFormat createdDateFormat;
    private OnLoadMoreListenerTimeLine onLoadMoreListener;
    private boolean isLoading;
    /**
     * Both values are recomputed on every scroll event and only feed the load-more test.
     */
    private int totalItemCount, lastVisibleItem;
    /**
     * Number of trailing positions left before the end that is close enough to trigger load-more.
     */
    private final int visibleThreshold = 5;
    /**
     * Formats quantity and amount totals with at most two decimals and English grouping, so
     * 1234.567 prints as "1,234.57".
     */
    private final NumberFormat nf2;
    /**
     * Screen metrics, used to size the image pager and the map from the screen width.
     */
    private final DisplayMetrics metrics;

    /**
     * Creates empty lists, so setDataList and updateFromPush can append at once. The activity is
     * stored because its resources, dialogs and navigation calls are used everywhere in the
     * adapter.
     */
    public RVAdapterCheckInMe(MainActivity context) {
        mActivity = context;
        datas = new ArrayList<>();
        totalDatas = new ArrayList<>();
        store_not_check = new ArrayList<>();
        createdDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        nf2.setMaximumFractionDigits(2);
        metrics = mActivity.getResources().getDisplayMetrics();
    }

    /**
     * Appends to the two source lists, never replaces them, and then rebuilds totalDatas as route
     * settings followed by timeline items. Callers that want a fresh list must call resetList
     * first. A rebuild drops any item that was added only through updateFromPush.
     */
    public void setDataList(List<DataModel> routeSettings, List<DataModel> dataModels) {
        // Route settings are kept only when the "enable_gps" preference is "1", and a missing
        // preference also counts as "1". Each one is flagged isRouteSetting, which is what
        // getItemViewType uses to give it the route-setting layout.
        if (routeSettings != null && !routeSettings.isEmpty() && AppHelper.sp.getString("enable_gps", "1").equals("1")) {
            for (int i = 0; i < routeSettings.size(); i++) {
                routeSettings.get(i).isRouteSetting = true;
            }
            this.store_not_check.addAll(routeSettings);
        }
        if (dataModels != null) {
            this.datas.addAll(dataModels);
        }
        // totalDatas is cleared before it is refilled, so items already held in the two source
        // lists are not shown twice.
        this.totalDatas.clear();
        this.totalDatas.addAll(this.store_not_check);
        this.totalDatas.addAll(this.datas);
        notifyDataSetChanged();
    }

    /**
     * Acts only when exactly one item is pushed. A null list, an empty list or a batch of several
     * items is ignored.
     */
    public void updateFromPush(List<DataModel> datas) {
        if (datas != null && !datas.isEmpty() && datas.size() == 1) {
            for (int i = 0; i < this.totalDatas.size(); i++) {
                // Matching is by redo_id. An existing row with the same redo_id is removed and the
                // pushed item goes to the top of the timeline items, after the route settings.
                // Returning straight after the remove keeps the shifted indices from being used.
                if (this.totalDatas.get(i) != null && !TextUtils.isEmpty(this.totalDatas.get(i).redo_id) && !TextUtils.isEmpty(datas.get(0).redo_id) && this.totalDatas.get(i).redo_id.equals(datas.get(0).redo_id)) {
                    this.totalDatas.remove(i);
                    this.totalDatas.add(Math.min(this.store_not_check.size(), this.totalDatas.size()), datas.get(0));
                    notifyDataSetChanged();
                    return;
                }
            }
            // No existing row matched, so the item is inserted at the top of the timeline part.
            // For example, with 2 route settings and 5 rows it goes to index 2. The min guard
            // keeps the index in range when totalDatas holds fewer rows than store_not_check, for
            // example after resetList.
            this.totalDatas.add(Math.min(this.store_not_check.size(), this.totalDatas.size()), datas.get(0));
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view-type codes come from getItemViewType. 16 is a purchase-order card, 1 is a
        // timeline record, 3 is a loading spinner and 4 is a route-setting stop.
        if (viewType == 16) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_po, viewGroup, false);
            return new POViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_today_timeline_me, viewGroup, false);
            return new LocationHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(v);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(mActivity).inflate(R.layout.card_view_today_timeline_me_route_setting, viewGroup, false);
            return new RouteSettingHolder(v);
        }
        // Any other code, in practice 0 for the extra last position, gets the footer layout.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_by_date_footer, viewGroup, false);
        return new FooterViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderin, @SuppressLint("RecyclerView") final int position) {
        if (holderin instanceof LocationHolder) {
            final DataModel dataModel = totalDatas.get(position);
            // The literal text "null" is written back into the model as an empty string, so the
            // headline HTML never shows "@null".
            if (dataModel.name == null || dataModel.name.equals("null")) {
                dataModel.name = "";
            }
            if (dataModel.address == null || dataModel.address.equals("null")) {
                dataModel.address = "";
            }
            final LocationHolder holder = (LocationHolder) holderin;
            // The badge shows profile_status_name. Its background colour is chosen by the status
            // code: listed codes map to green, red or blue backgrounds, and any other code gets
            // gray.
            if (dataModel.profile_status != null) {
                holder.tvState.setVisibility(View.VISIBLE);
                holder.tvState.setText(dataModel.profile_status_name);
                switch (dataModel.profile_status) {
                    case "0":
                    case "2":
                    case "14":
                        holder.tvState.setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner);
                        break;
                    case "1":
                        holder.tvState.setBackgroundResource(R.drawable.bg_no_border_red_filled_rounded_corner);
                        break;
                    case "11":
                    case "12":
                    case "-1":
                        holder.tvState.setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner);
                        break;
                    default:
                        holder.tvState.setBackgroundResource(R.drawable.bg_no_border_gray_filled_rounded_corner);
                }
            } else {
                holder.tvState.setVisibility(View.GONE);
            }
            ArrayList<String> allImages = new ArrayList<>();
            // Record images are gathered only for a check-in, or for a task that has been found
            // (location_notfound_type "0"), has non-"0" store and record ids, and has no later row
            // with the same ids. Because && binds tighter than ||, the check-in case skips all the
            // other tests.
            if (dataModel.type != null && (dataModel.type.equals("task") &&
                    (dataModel.location_notfound_type != null && dataModel.location_notfound_type.equals("0")) &&
                    (dataModel.storelocationid != null && !dataModel.storelocationid.equals("0")) &&
                    (dataModel.record_detail_id != null && !dataModel.record_detail_id.equals("0")) &&
                    !hasMultiRecordId(position) || dataModel.type.equals("checkin"))) {
                // Avatar images come before record images, and null or blank URLs are skipped.
                if (dataModel.avatar_images != null && dataModel.avatar_images.size() > 0) {
                    for (int i = 0; i < dataModel.avatar_images.size(); i++) {
                        if (dataModel.avatar_images.get(i) != null && dataModel.avatar_images.get(i).trim().length() > 0) {
                            allImages.add(dataModel.avatar_images.get(i));
                        }
                    }
                }
                if (dataModel.images != null && dataModel.images.size() > 0) {
                    for (int i = 0; i < dataModel.images.size(); i++) {
                        if (dataModel.images.get(i) != null && dataModel.images.get(i).trim().length() > 0) {
                            allImages.add(dataModel.images.get(i));
                        }
                    }
                }
            }

            // The container views are recycled, so they are emptied before rows are rebuilt.
            // Without this, answers from a previous binding would pile up.
            if (dataModel.responses != null && dataModel.responses.size() > 0) {
                holder.ll_question_answer_first_3.removeAllViews();
                holder.ll_question_answer_the_rest.removeAllViews();
                for (int i = 0; i < dataModel.responses.size(); i++) {
                    TimelineResponseModel response2 = dataModel.responses.get(i);
                    // Type "7" answers are drawn as a row of stars instead of as text.
                    if (response2.type.equals("7")) {
                        if (response2.data2 != null && response2.data2.size() > 0) {
                            // layout to hold question answer
                            LinearLayout lnlQuestionAnswer = new LinearLayout(mActivity);
                            lnlQuestionAnswer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            TextView tvQuestionLabel = new TextView(mActivity);
                            tvQuestionLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tvQuestionLabel.setPadding(5, 5, 5, 5);
                            tvQuestionLabel.setText(mActivity.getResources().getString(R.string.txt_q) + ". ");
                            tvQuestionLabel.setTypeface(null, Typeface.BOLD);
                            lnlQuestionAnswer.addView(tvQuestionLabel);

                            LinearLayout lnlAnswer = new LinearLayout(mActivity);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lnlAnswer.setOrientation(LinearLayout.VERTICAL);
                            lnlAnswer.setLayoutParams(layoutParams);

                            TextView tvQuestion = new TextView(mActivity);
                            if (response2.highlight) {
                                tvQuestionLabel.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                tvQuestion.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                            }
                            tvQuestion.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tvQuestion.setPadding(5, 5, 5, 5);
                            tvQuestion.setText(response2.question_name);
                            tvQuestion.setTypeface(null, Typeface.BOLD);
                            tvQuestion.setMaxLines(1);
                            tvQuestion.setLines(1);
                            tvQuestion.setEllipsize(TextUtils.TruncateAt.END);
                            lnlAnswer.addView(tvQuestion);

                            LinearLayout lnlRating = new LinearLayout(mActivity);
                            lnlQuestionAnswer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            // The star count is the integer in the first answer's content, so "4"
                            // draws four 20dp stars. Content that is not a number leaves zero
                            // stars, but the row is still added.
                            int size_rating = 0;
                            if (response2.data2.size() != 0) {
                                try {
                                    size_rating = Integer.parseInt(response2.data2.get(0).content);
                                    for (int j = 0; j < size_rating; j++) {
                                        // create image view
                                        ImageView imgStar = new ImageView(mActivity);
                                        imgStar.setLayoutParams(new ViewGroup.LayoutParams(DataSingletonHelper.dpToPixel(mActivity, 20), DataSingletonHelper.dpToPixel(mActivity, 20)));
                                        imgStar.setPadding(5, 0, 5, 0);
                                        imgStar.setBackgroundResource(R.drawable.star);
                                        lnlRating.addView(imgStar);
                                    }
                                } catch (Exception ignore) {
                                }
                            }

                            lnlAnswer.addView(lnlRating);
                            // add answer to layout
                            lnlQuestionAnswer.addView(lnlAnswer);
                            // The first three question rows stay visible. Every row after that
                            // goes into the collapsible section.
                            if (holder.ll_question_answer_first_3.getChildCount() < 3) {
                                holder.ll_question_answer_first_3.addView(lnlQuestionAnswer);
                            } else {
                                holder.ll_question_answer_the_rest.addView(lnlQuestionAnswer);
                            }
                        }
                    } else {
                        // All other types list their text answers. Any exception while building
                        // the row is caught, so one bad response drops only its own row.
                        try {
                            if (response2.data2.size() > 0) {
                                LinearLayout lnlQuestionAnswer = new LinearLayout(mActivity);
                                lnlQuestionAnswer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                                        .LayoutParams.WRAP_CONTENT));
                                TextView tvQuestionLabel = new TextView(mActivity);
                                tvQuestionLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                tvQuestionLabel.setPadding(5, 5, 5, 5);
                                tvQuestionLabel.setText(mActivity.getResources().getString(R.string.txt_q) + ". ");
                                tvQuestionLabel.setTypeface(null, Typeface.BOLD);
                                lnlQuestionAnswer.addView(tvQuestionLabel);

                                LinearLayout lnlAnswer = new LinearLayout(mActivity);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                        .WRAP_CONTENT);
                                lnlAnswer.setOrientation(LinearLayout.VERTICAL);
                                lnlAnswer.setLayoutParams(layoutParams);
                                TextView tvQuestion = new TextView(mActivity);
                                if (response2.highlight) {
                                    tvQuestionLabel.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                    tvQuestion.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                }
                                tvQuestion.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                tvQuestion.setPadding(5, 5, 5, 5);
                                tvQuestion.setText(response2.question_name);
                                tvQuestion.setTypeface(null, Typeface.BOLD);
                                tvQuestion.setMaxLines(1);
                                tvQuestion.setLines(1);
                                tvQuestion.setEllipsize(TextUtils.TruncateAt.END);
                                lnlAnswer.addView(tvQuestion);
                                boolean hasContent = false;
                                // The totals are reset before summing. Binding the same row again
                                // therefore recomputes them instead of adding to the old values.
                                response2.qty = 0d;
                                response2.amount = 0d;
                                response2.price = 0d;
                                for (int j = 0; j < response2.data2.size(); j++) {
                                    // Only answers with valid content get a TextView. The rest are
                                    // skipped and do not count toward hasContent.
                                    if (AppUtils.isValidString(response2.data2.get(j).content)) {
                                        TextView tvAnswer = new TextView(mActivity);
                                        if (response2.highlight) {
                                            tvAnswer.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                        }
                                        tvAnswer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        tvAnswer.setPadding(5, 5, 5, 5);
                                        // Answers starting with ":" lose their first two
                                        // characters, so ": Yes" shows as "Yes". Only the shown
                                        // text is stripped; the model keeps its content.
                                        String answerContent = response2.data2.get(j).content;
                                        if (answerContent != null && (answerContent.length() > 0 &&
                                                answerContent.substring(0, 1).matches(":"))) {
                                            answerContent = answerContent.substring(Math.min(2, answerContent.length()));
                                        }
                                        if (answerContent.trim().length() > 0) {
                                            hasContent = true;
                                        }
                                        // Types "5", "4", "29" and "28" are numbered by answer
                                        // index. Sub-answers are joined with "; ", so the second
                                        // answer "Size" with sub-answers "S" and "M" shows "2.
                                        // Size: S; M".
                                        if (response2.type.equals("5") || response2.type.equals("4") ||
                                                response2.type.equals("29") || response2.type.equals("28")) {
                                            StringBuilder hanswer = new StringBuilder();
                                            if (response2.data2.get(j).hanswer == null) {
                                                tvAnswer.setText((j + 1) + ". " + answerContent);
                                            } else {
                                                for (int k = 0; k < response2.data2.get(j).hanswer.size(); k++) {
                                                    if (response2.data2.get(j).hanswer.get(k).content != null) {
                                                        if (hanswer.length() > 0) {
                                                            hanswer.append("; ");
                                                        }
                                                        hanswer.append(response2.data2.get(j).hanswer.get(k).content);
                                                    }
                                                }
                                                tvAnswer.setText((j + 1) + ". " + answerContent + ": " + hanswer);
                                            }
                                        } else {
                                            tvAnswer.setText(answerContent);
                                        }
                                        try {
                                            // For types "16", "19", "20" and "21", qty, amount and
                                            // price are summed across answers. Each one is parsed
                                            // on its own, so an unparsable value is skipped
                                            // without losing the others. For example, qty "2" and
                                            // "3" give 5.
                                            if (response2.type.equals("16") || response2.type.equals("19") || response2.type.equals("20") || response2.type.equals("21")) {
                                                try {
                                                    response2.qty = response2.qty + AppUtils.convertStringToDouble(response2.data2.get(j).qty);
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    response2.amount = response2.amount + AppUtils.convertStringToDouble(response2.data2.get(j).amount);
                                                } catch (Exception e) {
                                                }
                                                try {
                                                    response2.price = response2.price + AppUtils.convertStringToDouble(response2.data2.get(j).price);
                                                } catch (Exception e) {
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        lnlAnswer.addView(tvAnswer);
                                    }
                                }
                                if (!TextUtils.isEmpty(response2.order_id)) {
                                    TextView tvOrderId = new TextView(mActivity);
                                    tvOrderId.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    tvOrderId.setPadding(5, 5, 5, 5);
                                    tvOrderId.setText("Order ID: " + response2.order_id);
                                    tvOrderId.setTypeface(tvOrderId.getTypeface(), Typeface.BOLD);
                                    tvOrderId.setTextColor(Color.parseColor("#555555"));
                                    tvOrderId.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.tv_size_tablet_18));
                                    lnlAnswer.addView(tvOrderId);
                                }
                                // The total line shows for those purchase types unless the
                                // response is marked as multiple input. It uses the sums collected
                                // above, formatted by nf2.
                                if (response2.is_multiple_input != 1) {
                                    if (response2.type.equals("16") || response2.type.equals("19") || response2.type.equals("20") || response2.type.equals("21")) {
                                        TextView tvPurchaseInformation = new TextView(mActivity);
                                        tvPurchaseInformation.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                                                .LayoutParams.WRAP_CONTENT));
                                        tvPurchaseInformation.setPadding(5, 5, 5, 5);
                                        tvPurchaseInformation.setGravity(Gravity.CENTER);
                                        tvPurchaseInformation.setTextColor(mActivity.getResources().getColor(R.color.orange_graph));
                                        tvPurchaseInformation.setText(mActivity.getString(R.string.key_total) + ": " + mActivity.getString(R.string.key_quality) + " = " + nf2
                                                .format(response2.qty) + ", " + mActivity.getString(R.string.key_amount) + " = " + nf2.format(response2.amount));
                                        lnlAnswer.addView(tvPurchaseInformation);
                                    }
                                }
                                // add answer to layout
                                if (hasContent) {
                                    lnlQuestionAnswer.addView(lnlAnswer);
                                    if (holder.ll_question_answer_first_3.getChildCount() < 3) {
                                        holder.ll_question_answer_first_3.addView(lnlQuestionAnswer);
                                    } else {
                                        holder.ll_question_answer_the_rest.addView(lnlQuestionAnswer);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Images attached to responses are always added to the pager, whether or not
                    // the record's own images passed the check above.
                    if (response2.images != null && response2.images.size() > 0) {
                        for (int j = 0; j < response2.images.size(); j++) {
                            if (response2.images.get(j) != null && response2.images.get(j).trim().length() > 0) {
                                allImages.add(response2.images.get(j));
                            }
                        }
                    }
                }
            } else {
                holder.ll_question_answer_first_3.removeAllViews();
                holder.ll_question_answer_the_rest.removeAllViews();
            }

            // A new pager adapter is made on every bind. The pager height is set to half the
            // screen width, so a 1080px-wide screen gives a 540px-tall pager.
            if (allImages.size() > 0) {
                ImageViewPagerAdapter pagerAdapter = new ImageViewPagerAdapter(mActivity, allImages);
                pagerAdapter.isCenterCrop = true;
                holder.rl_view_pager.setVisibility(View.VISIBLE);
                if (holder.vp_image_container != null) {
                    holder.vp_image_container.setAdapter(pagerAdapter);
                    holder.vp_image_container.getLayoutParams().height = metrics.widthPixels / 2;
                }
                // With a single image the page indicator is hidden; otherwise it is attached to
                // the pager before it is shown.
                if (allImages.size() == 1) {
                    holder.cp_indicator.setVisibility(View.GONE);
                } else {
                    holder.cp_indicator.attachToPager(holder.vp_image_container);
                    holder.cp_indicator.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rl_view_pager.setVisibility(View.GONE);
            }
            // The expanded state lives on the model, not on the holder, so a recycled view shows
            // the right state for the row it is bound to. The view-more arrow appears only when
            // hidden rows exist.
            if (dataModel.isViewedMore) {
                holder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                holder.iv_view_more.setVisibility(View.GONE);
            } else {
                holder.ll_question_answer_the_rest.setVisibility(View.GONE);
                if (holder.ll_question_answer_the_rest.getChildCount() > 0) {
                    holder.iv_view_more.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_view_more.setVisibility(View.GONE);
                }
            }
            // Tapping the card toggles expansion only when there are hidden rows. The state is
            // written back to the model so later bindings keep it.
            holder.itemView.setOnClickListener(view -> {
                if (holder.ll_question_answer_the_rest.getChildCount() > 0) {
                    dataModel.isViewedMore = !dataModel.isViewedMore;
                    if (dataModel.isViewedMore) {
                        holder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                        holder.iv_view_more.setVisibility(View.GONE);
                    } else {
                        holder.ll_question_answer_the_rest.setVisibility(View.GONE);
                        holder.iv_view_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.ll_question_answer_the_rest.setVisibility(View.GONE);
                    holder.iv_view_more.setVisibility(View.GONE);
                }
            });

            // The link on the store name opens the store screen with the timeline's current date
            // indicator. Records marked not-found do nothing beyond logging.
            ClickableSpan storeNameClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // the not-found type is only checked when location_notfound is present
                    if ((dataModel.location_notfound != null && !dataModel.location_notfound.equals("0")) ||
                            (dataModel.location_notfound != null && dataModel.location_notfound_type != null
                                    && !dataModel.location_notfound_type.equals("0"))) {
                        Log.d("", "storeNameClickableSpan");
                    } else {
                        mActivity.createStoreFragment(dataModel, TimelineTabFragment.dateIndicator);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.brown_store_name));
                    ds.setUnderlineText(false);
                }
            };

            // The headline is chosen in this order: location closed, location not found, named
            // store with an id, then an address fallback. Only the closed branch and the
            // named-store branch attach the store link.
            SpannableString ss;
            if (dataModel.location_closed != null && !dataModel.location_closed.equals("0")) {
                if (dataModel.surveyname != null && dataModel.surveyname.trim().length() > 0) {
                    ss = new SpannableString(Html.fromHtml(mActivity.getResources().getString(R.string.key_contacted_not_visited) + " <b> @" + dataModel.name + "</b> " + mActivity
                            .getResources().getString(R.string.key_fortask) + " " + dataModel.surveyname));
                } else {
                    ss = new SpannableString(Html.fromHtml(mActivity.getResources().getString(R.string.key_contacted_not_visited) + " <b> @" + dataModel.name + "</b> "));
                }
                try {
                    // The span offsets are taken from the raw resource string and the name length
                    // plus 3. With a prefix of length 7 and the name "Shop", the span runs from 7
                    // to 14. If the offsets fall outside the rendered text, setSpan throws, the
                    // exception is swallowed, and the text is shown without a link.
                    ss.setSpan(storeNameClickableSpan, mActivity.getResources().getString(R.string.key_contacted_not_visited).length(), mActivity.getResources().getString(R
                            .string.key_contacted_not_visited).length() + dataModel.name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ignore) {
                }
            } else if (dataModel.location_notfound_type != null && !dataModel.location_notfound_type.equals("0")) {
                if (dataModel.type != null && dataModel.type.equals("task")) {
                    ss = new SpannableString(Html.fromHtml(mActivity.getResources().getString(R.string.key_Visited) + "  @ " + getVisitedTime(dataModel) + mActivity.getResources().getString(R.string.key_fortask) + " " + dataModel.surveyname));
                } else {
                    ss = new SpannableString(Html.fromHtml(mActivity.getResources().getString(R.string.key_unable_to_find) + "  @" + dataModel.name + getVisitedTime(dataModel)));
                }
            } else if (dataModel.name != null && dataModel.name.trim().length() != 0 &&
                    dataModel.storelocationid != null && dataModel.storelocationid.trim().length() != 0) {
                if (dataModel.surveyname != null && dataModel.surveyname.trim().length() > 0) {
                    ss = new SpannableString(Html.fromHtml(mActivity.getResources().getString(R.string.key_Visited) + " <b> @" + dataModel.name + "</b> " + getVisitedTime(dataModel) + mActivity.getResources()
                            .getString(R.string.key_fortask) + " " + dataModel.surveyname));
                } else {
                    ss = new SpannableString(Html.fromHtml(mActivity.getResources().getString(R.string.key_Visited) + " <b> @" + dataModel.name + "</b> " + getVisitedTime(dataModel)));
                }
                try {
                    ss.setSpan(storeNameClickableSpan, mActivity.getResources().getString(R.string.key_Visited).length(), mActivity.getResources().getString(R.string.key_Visited)
                            .length() + dataModel.name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ignore) {
                }
            } else if (dataModel.surveyname != null && dataModel.surveyname.trim().length() > 0) {
                ss = new SpannableString(Html.fromHtml(mActivity.getResources().getString(R.string.key_Visited) + " <b> @" + dataModel.address + "</b> " + getVisitedTime(dataModel) + mActivity.getResources()
                        .getString(R.string.key_fortask) + " " + dataModel.surveyname));
            } else {
                ss = new SpannableString(Html.fromHtml(mActivity.getResources().getString(R.string.key_Visited) + " <b> @" + dataModel.address + "</b> " + getVisitedTime(dataModel)));
            }

            // LinkMovementMethod is needed for the ClickableSpan to receive taps. The transparent
            // highlight keeps a tapped link from flashing a background colour.
            holder.tv_user_store_address.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_user_store_address.setText(ss, TextView.BufferType.SPANNABLE);
            holder.tv_user_store_address.setHighlightColor(Color.TRANSPARENT);
            holder.tv_date_time.setText(dataModel.checkin_time);
            // Customer info opens with the record id passed in the arguments, along with the store
            // and business ids.
            holder.iv_customer_info.setOnClickListener(view -> {
                Bundle argument = new Bundle();
                argument.putString("record_id", dataModel.record_detail_id);
                mActivity.createCustomerInfoFragment(null, null, null, dataModel.storelocationid, dataModel.customer_info_businessid, argument);
            });

            // This branch covers any check-in, and tasks used after check-in that have non-"0"
            // store and record ids. It decides the status icon and which of the checkout, edit,
            // edit-task, delete and customer-info buttons are shown. Every other record goes to
            // the else branch further down.
            if (dataModel.type != null && (dataModel.type.equals("task") && dataModel.use_after_checkin != null && dataModel.use_after_checkin.equals("1") &&
                    dataModel.storelocationid != null && !dataModel.storelocationid.equals("0") && dataModel.record_detail_id != null && !dataModel.record_detail_id.equals("0")
                    || dataModel.type.equals("checkin"))) {

                // A closed location uses the red icon and never offers checkout. The "551"
                // verification type shows customer info only when a business id is present and
                // allowed, and it hides edit-task.
                if (dataModel.location_closed != null && !dataModel.location_closed.equals("0")) {
                    holder.iv_check_out_icon.setVisibility(View.GONE);
                    if (isEditLocationInfo(dataModel) && AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                        holder.iv_edit_icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_edit_icon.setVisibility(View.GONE);
                    }
                    Glide.with(mActivity).load(R.drawable.checkin_time_icon_red).fitCenter().into(holder.iv_checkin_icon);
                    if (dataModel.verificationtype.equals("551")) {
                        if (dataModel.customer_info_businessid != null
                                && !dataModel.customer_info_businessid.equals("0") && !dataModel.customer_info_businessid.equals("")) {
                            if (isShowButtonCustomerInfo(dataModel)) {
                                holder.iv_customer_info.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_customer_info.setVisibility(View.GONE);
                            }
                        } else {
                            holder.iv_customer_info.setVisibility(View.GONE);
                        }
                        holder.iv_edit_task_icon.setVisibility(View.GONE);
                        if (isShowButtonDelete(dataModel)) {
                            holder.iv_delete_task.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_delete_task.setVisibility(View.GONE);
                        }
                    } else {
                        holder.iv_customer_info.setVisibility(View.GONE);
                        if (isEditLocationInfo(dataModel)) {
                            holder.iv_edit_task_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_edit_task_icon.setVisibility(View.GONE);
                        }

                        if (isShowButtonDelete(dataModel)) {
                            holder.iv_delete_task.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_delete_task.setVisibility(View.GONE);
                        }
                    }
                } else if (dataModel.location_notfound_type != null && !dataModel.location_notfound_type.equals("0")) {
                    holder.iv_check_out_icon.setVisibility(View.GONE);
                    Glide.with(mActivity).load(R.drawable.checkin_time_icon_green).fitCenter().into(holder.iv_checkin_icon);
                    if (dataModel.type.equals("task")) {
                        if (dataModel.verificationtype.equals("551")) {
                            holder.iv_edit_task_icon.setVisibility(View.GONE);
                            if (isShowButtonDelete(dataModel)) {
                                holder.iv_delete_task.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_delete_task.setVisibility(View.GONE);
                            }
                        } else {
                            if (isEditLocationInfo(dataModel)) {
                                holder.iv_edit_task_icon.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_edit_task_icon.setVisibility(View.GONE);
                            }
                            if (isShowButtonDelete(dataModel)) {
                                holder.iv_delete_task.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_delete_task.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        holder.iv_edit_task_icon.setVisibility(View.GONE);
                        holder.iv_delete_task.setVisibility(View.GONE);
                    }
                    holder.iv_edit_icon.setVisibility(View.GONE);
                    holder.iv_customer_info.setVisibility(View.GONE);
                } else if (dataModel.checkout_time != null && !dataModel.checkout_time.equals("0") && !dataModel.checkout_time.equals("")) {
                    // If a later row shares this store and record id, this row is drawn as a plain
                    // task. It gets the non-check-in icon and no checkout or edit buttons.
                    if (hasMultiRecordId(position)) {
                        holder.iv_check_out_icon.setVisibility(View.GONE);
                        holder.iv_edit_icon.setVisibility(View.GONE);
                        if (isShowButtonDelete(dataModel)) {
                            holder.iv_delete_task.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_delete_task.setVisibility(View.GONE);
                        }

                        if (dataModel.verificationtype.equals("551")) {
                            if (dataModel.customer_info_businessid != null
                                    && !dataModel.customer_info_businessid.equals("0") && !dataModel.customer_info_businessid.equals("")) {
                                if (isShowButtonCustomerInfo(dataModel)) {
                                    holder.iv_customer_info.setVisibility(View.VISIBLE);
                                } else {
                                    holder.iv_customer_info.setVisibility(View.GONE);
                                }
                            } else {
                                holder.iv_customer_info.setVisibility(View.GONE);
                            }
                            holder.iv_edit_task_icon.setVisibility(View.GONE);
                        } else {
                            holder.iv_customer_info.setVisibility(View.GONE);
                            holder.iv_edit_task_icon.setVisibility(View.VISIBLE);
                        }
                        Glide.with(mActivity).load(R.drawable.ic_task_noncheckin).fitCenter().into(holder.iv_checkin_icon);
                    } else {
                        holder.iv_check_out_icon.setVisibility(View.GONE);
                        if (dataModel.customer_info_businessid != null
                                && !dataModel.customer_info_businessid.equals("0") && !dataModel.customer_info_businessid.equals("")) {
                            if (isShowButtonCustomerInfo(dataModel)) {
                                holder.iv_customer_info.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_customer_info.setVisibility(View.GONE);
                            }
                        } else {
                            holder.iv_customer_info.setVisibility(View.GONE);
                        }
                        // A finished task used after check-in gets the done icon; a finished
                        // check-in gets the check-in icon.
                        if (dataModel.type.equals("task") && dataModel.use_after_checkin != null && dataModel.use_after_checkin.equals("1")) {
                            Glide.with(mActivity).load(R.drawable.icon_task_done).fitCenter().into(holder.iv_checkin_icon);
                        } else {
                            Glide.with(mActivity).load(R.drawable.icon_check_in).fitCenter().into(holder.iv_checkin_icon);
                        }

                        if (isEditLocationInfo(dataModel) && AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                            holder.iv_edit_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_edit_icon.setVisibility(View.GONE);
                        }

                        if (dataModel.verificationtype.equals("551")) {
                            holder.iv_edit_task_icon.setVisibility(View.GONE);
                            if (isShowButtonDelete(dataModel)) {
                                holder.iv_delete_task.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_delete_task.setVisibility(View.GONE);
                            }
                        } else {
                            if (isEditLocationInfo(dataModel)) {
                                holder.iv_edit_task_icon.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_edit_task_icon.setVisibility(View.GONE);
                            }

                            // For a finished record, delete is shown only when the record is used
                            // after check-in and delete is allowed.
                            if (isShowButtonDelete(dataModel)) {
                                if (dataModel.use_after_checkin != null && dataModel.use_after_checkin.equals("1")) {
                                    holder.iv_delete_task.setVisibility(View.VISIBLE);
                                } else {
                                    holder.iv_delete_task.setVisibility(View.GONE);
                                }
                            } else {
                                holder.iv_delete_task.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    if (hasMultiRecordId(position)) {
                        holder.iv_check_out_icon.setVisibility(View.GONE);
                        holder.iv_edit_icon.setVisibility(View.GONE);
                        if (isShowButtonDelete(dataModel)) {
                            holder.iv_delete_task.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_delete_task.setVisibility(View.GONE);
                        }

                        if (dataModel.verificationtype.equals("551")) {
                            if (dataModel.customer_info_businessid != null
                                    && !dataModel.customer_info_businessid.equals("0") && !dataModel.customer_info_businessid.equals("")) {
                                if (isShowButtonCustomerInfo(dataModel)) {
                                    holder.iv_customer_info.setVisibility(View.VISIBLE);
                                } else {
                                    holder.iv_customer_info.setVisibility(View.GONE);
                                }
                            } else {
                                holder.iv_customer_info.setVisibility(View.GONE);
                            }
                            holder.iv_edit_task_icon.setVisibility(View.GONE);
                        } else {
                            holder.iv_customer_info.setVisibility(View.GONE);
                            holder.iv_edit_task_icon.setVisibility(View.VISIBLE);
                        }
                        Glide.with(mActivity).load(R.drawable.ic_task_noncheckin).fitCenter().into(holder.iv_checkin_icon);
                    } else {
                        // Checkout is offered only for a record created today, and only while the
                        // GPS preference is on. If created_date is missing or unparsable, the
                        // exception path hides the button.
                        try {
                            Date date = createdDateFormat.parse(dataModel.created_date);
                            if (createdDateFormat.format(date).equals(AppUtils.getDateTimeStamp(createdDateFormat))) {
                                if (AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                                    holder.iv_check_out_icon.setVisibility(View.VISIBLE);
                                } else {
                                    holder.iv_check_out_icon.setVisibility(View.GONE);
                                }
                            } else {
                                holder.iv_check_out_icon.setVisibility(View.GONE);
                            }
                            // The checkout listener captures the bind-time position. checkout
                            // checks that position against totalDatas before using it.
                            holder.iv_check_out_icon.setOnClickListener(view -> checkout(position));
                        } catch (Exception ignore) {
                            holder.iv_check_out_icon.setVisibility(View.GONE);
                        }

                        if (isEditLocationInfo(dataModel) && AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                            holder.iv_edit_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_edit_icon.setVisibility(View.GONE);
                        }
                        Glide.with(mActivity).load(R.drawable.checkin_time_icon_yellow).fitCenter().into(holder.iv_checkin_icon);

                        if (dataModel.customer_info_businessid != null
                                && !dataModel.customer_info_businessid.equals("0") && !dataModel.customer_info_businessid.equals("")) {
                            if (isShowButtonCustomerInfo(dataModel)) {
                                holder.iv_customer_info.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_customer_info.setVisibility(View.GONE);
                            }
                        } else {
                            holder.iv_customer_info.setVisibility(View.GONE);
                        }

                        if (dataModel.verificationtype.equals("551")) {
                            holder.iv_edit_task_icon.setVisibility(View.GONE);
                            if (isShowButtonDelete(dataModel)) {
                                holder.iv_delete_task.setVisibility(View.VISIBLE);
                            } else {
                                holder.iv_delete_task.setVisibility(View.GONE);
                            }
                        } else {
                            if (isEditLocationInfo(dataModel)) {
                                // With GPS turned off, a check-in row cannot be edited here, even
                                // when editing is otherwise allowed.
                                if (!AppHelper.sp.getString("enable_gps", "1").equals("1") && dataModel.type.equals("checkin")) {
                                    holder.iv_edit_task_icon.setVisibility(View.GONE);
                                } else {
                                    holder.iv_edit_task_icon.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.iv_edit_task_icon.setVisibility(View.GONE);
                            }
                            if (isShowButtonDelete(dataModel)) {
                                if (dataModel.type.equals("task")) {
                                    holder.iv_delete_task.setVisibility(View.VISIBLE);
                                } else {
                                    holder.iv_delete_task.setVisibility(View.GONE);
                                }
                            } else {
                                holder.iv_delete_task.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // Both edit listeners are set on every binding in this branch, even while their
                // icons are hidden, so that recycled views never keep another row's handler.
                holder.iv_edit_icon.setOnClickListener(view -> {
                    PreferenceHelper.getInstance(mActivity).seFromCheckInMe(true);
                    mActivity.createCreateRecordFragment(true, dataModel.record_detail_id);
                });
                holder.iv_edit_task_icon.setOnClickListener(view -> editTask(dataModel));
            } else {
                try {
                    Glide.with(mActivity).load(R.drawable.ic_task_noncheckin).fitCenter().into(holder.iv_checkin_icon);
                    if (isShowButtonDelete(dataModel)) {
                        holder.iv_delete_task.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_delete_task.setVisibility(View.GONE);
                    }
                    if (dataModel.verificationtype != null && dataModel.verificationtype.equals("551")) {
                        if (isShowButtonCustomerInfo(dataModel)) {
                            holder.iv_customer_info.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_customer_info.setVisibility(View.GONE);
                        }
                        holder.iv_edit_task_icon.setVisibility(View.GONE);

                    } else {
                        holder.iv_customer_info.setVisibility(View.GONE);
                        if (isEditLocationInfo(dataModel)) {
                            holder.iv_edit_task_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.iv_edit_task_icon.setVisibility(View.GONE);
                        }
                    }

                    // Checkout and edit are considered only when both ids are present and not "0"
                    // ("null" is also rejected for the record id). A duplicate later row hides
                    // them, as it does above.
                    if (dataModel.storelocationid != null && (!dataModel.storelocationid.equals("0") && dataModel.storelocationid.trim().length() > 0)
                            && dataModel.record_detail_id != null && (!dataModel.record_detail_id.equals("0") && !dataModel.record_detail_id.equals("null"))) {
                        if (hasMultiRecordId(position)) {
                            holder.iv_check_out_icon.setVisibility(View.GONE);
                            holder.iv_customer_info.setVisibility(View.GONE);
                            holder.iv_edit_icon.setVisibility(View.GONE);
                        } else {
                            displayCheckOutButton(dataModel, holder);
                        }
                    } else {
                        holder.iv_edit_icon.setVisibility(View.GONE);
                        holder.iv_check_out_icon.setVisibility(View.GONE);
                    }
                    holder.iv_check_out_icon.setOnClickListener(view -> checkout(position));
                } catch (Exception ignore) {
                }
                holder.iv_edit_task_icon.setOnClickListener(view -> editTask(dataModel));
            }

            // A new comment adapter is made per bind. It is given the position and this adapter as
            // its listener, so onMessageSent(position, m) can find the right row.
            RVAdapterComment adapterComment = new RVAdapterComment(mActivity);
            adapterComment.setPosition(position);
            adapterComment.setListener(this);
            adapterComment.setFragment("fragment_me");
            ChatAdapter.WrapContentLinearLayoutManager m = new ChatAdapter.WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
            holder.rv_comment.setLayoutManager(m);
            holder.rv_comment.setAdapter(adapterComment);
            // Comments and their separator are shown only when the row has a question_soa. Its
            // commentList is handed over as it is.
            if (totalDatas.get(position).question_soa != null) {
                holder.rv_comment.setVisibility(View.VISIBLE);
                holder.tv_separator.setVisibility(View.VISIBLE);
                adapterComment.setData(totalDatas.get(position).question_soa.commentList);
            } else {
                holder.rv_comment.setVisibility(View.GONE);
                holder.tv_separator.setVisibility(View.GONE);
            }

            // Delete captures the bind-time position. submitDeleteTask checks it against the list
            // size again after the user confirms.
            holder.iv_delete_task.setOnClickListener(view -> submitDeleteTask(position));
        } else if (holderin instanceof RouteSettingHolder) {
            RouteSettingHolder holder = (RouteSettingHolder) holderin;
            final DataModel dataModel = totalDatas.get(position);
            if (dataModel.name == null || dataModel.name.equals("null")) {
                dataModel.name = "";
            }
            if (dataModel.address == null || dataModel.address.equals("null")) {
                dataModel.address = "";
            }
            SpannableString ss = new SpannableString(Html.fromHtml(mActivity.getResources().getString(R.string.key_visit) + " <b> @" + dataModel.name + "</b> "));
            ClickableSpan storeNameClickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    mActivity.createStoreFragment(dataModel, TimelineTabFragment.dateIndicator);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.brown_store_name));
                    ds.setUnderlineText(false);
                }
            };

            try {
                // The link runs from the end of key_visit's rendered text to the end of the name,
                // both measured on the rendered text.
                ss.setSpan(storeNameClickableSpan, Html.fromHtml(mActivity.getResources().getString(R.string.key_visit)).length(),
                        ss.toString().trim().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ignore) {
            }

            // Route settings occupy the first indices of totalDatas, so position + 1 is the stop's
            // 1-based number.
            holder.tv_route_setting_count.setText(String.valueOf(position + 1));
            holder.tv_user_store_address.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tv_user_store_address.setText(ss, TextView.BufferType.SPANNABLE);
            holder.ll_route_setting.setOnClickListener(view -> showMapRouteSettingDialog(dataModel));
            holder.tv_address.setText(dataModel.address);
            // Checking in from a route stop is offered only when the timeline's date indicator is
            // 0.
            if (TimelineTabFragment.dateIndicator == 0) {
                holder.iv_check_in_icon.setVisibility(View.VISIBLE);
                holder.iv_check_in_icon.setOnClickListener(view -> mActivity.createCreateRecordFragment(dataModel));
            } else {
                holder.iv_check_in_icon.setVisibility(View.GONE);
            }
        } else if (holderin instanceof POViewHolder) {
            bindPOViewHolder(position, holderin, totalDatas, view -> editTask(totalDatas.get(position)),
                    view -> submitDeleteTask(position));
        }
    }

    /**
     * If the approve-editable flag is "1" on the button status, the user must confirm in a dialog
     * before editing goes ahead. Otherwise editing starts at once.
     */
    private void editTask(DataModel dataModel) {
        if (dataModel.buttonStatus != null && dataModel.buttonStatus.getApproveEditable() != null
                && dataModel.buttonStatus.getApproveEditable().equals("1")) {
            DialogUtils.showAlertDialog(mActivity,
                    AppUtils.getResourceString(mActivity, R.string.key_edit_task_question),
                    (dialog, which) -> {
                        dialog.dismiss();
                        onEditTaskClicked(dataModel);
                    },
                    (dialog, which) -> dialog.dismiss(),
                    true);
        } else {
            onEditTaskClicked(dataModel);
        }
    }

    /**
     * The "551" verification type edits through the customer-info screen. A check-in first fetches
     * the custom task list. Anything else reopens its survey.
     */
    private void onEditTaskClicked(DataModel dataModel) {
        if (dataModel.verificationtype.equals("551")) {
            mActivity.createCustomerInfoFragment(null, null, null, dataModel.storelocationid, dataModel.customer_info_businessid, new Bundle());
        } else if (dataModel.type.equals("checkin")) {
            getTaskList(dataModel);
        } else {
            openEditingSurvey(dataModel);
        }
    }

    /**
     * The survey is reopened by survey id, store id and redo id, with delete_local_data set to
     * true in the arguments.
     */
    private void openEditingSurvey(DataModel dataModel) {
        Bundle argument = new Bundle();
        argument.putString("surveyid", dataModel.surveyid);
        argument.putString("storelocationid", dataModel.storelocationid);
        argument.putString("rd_id", dataModel.redo_id);
        argument.putBoolean("delete_local_data", true);
        mActivity.openSurvey(argument);
    }

    /**
     * Shows a dialog with a map that frames both the user's last stored position and the stop.
     */
    private void showMapRouteSettingDialog(final DataModel dataModel) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mActivity);
        View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_route_setting_map, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(true);
        android.app.AlertDialog dialog = dialogBuilder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The dialog is shown before the map view is looked up and sized. A missing map view
        // returns and leaves the dialog open with no map.
        dialog.show();
        CustomMapView mapView = (CustomMapView) view.findViewById(R.id.mapView);
        if (mapView == null) return;
        // The map height is two thirds of the screen width, so a 1080px-wide screen gives 720px.
        mapView.getLayoutParams().height = metrics.widthPixels * 2 / 3;
        // A MapView outside a map fragment needs its lifecycle forwarded by hand. It is created
        // and resumed here, and paused and destroyed when the dialog closes.
        dialog.setOnDismissListener(d -> {
            mapView.onPause();
            mapView.onDestroy();
        });
        mapView.onCreate(null);
        mapView.onResume();
        mapView.getMapAsync(googleMap -> {
            try {
                // With neither fine nor coarse location granted, permission is requested and the
                // my-location layer stays off; the store marker is still drawn.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtil.checkAccessLocationPermissionGranted(mActivity);
                } else {
                    googleMap.setMyLocationEnabled(true);
                }
                // The current position comes from preferences, and 0,0 is used when none is
                // stored. The bounds then stretch from that point to the stop. If a coordinate
                // does not parse, the exception is caught and the map shows no marker and no
                // camera move.
                String currentLatitude = AppHelper.sp.getString("current_latitude", "0");
                String currentLongitude = AppHelper.sp.getString("current_longitude", "0");
                LatLng sydney = new LatLng(Double.parseDouble(currentLatitude), Double.parseDouble(currentLongitude));
                LatLng latLng = new LatLng(Double.parseDouble(dataModel.latitude), Double.parseDouble(dataModel.longitude));
                googleMap.addMarker(new MarkerOptions().position(latLng).title(dataModel.address));
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(sydney);
                builder.include(latLng);
                LatLngBounds bounds = builder.build();
                // The camera fits both points with 30dp of padding on each side.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, AppUtils.dpToPx(mActivity.getResources(), 30)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // true when a later item has the same store and record detail id
    private boolean hasMultiRecordId(int position) {
        // The loop scans every later row and does not stop at the first match. For two rows at 3
        // and 7 with the same ids, position 3 returns true and position 7 returns false, so only
        // the later row gets the full controls. If this row's store id is null, no row ever
        // matches.
        boolean result = false;
        for (int i = position + 1; i < totalDatas.size(); i++) {
            if (totalDatas.get(i) != null && totalDatas.get(i).storelocationid != null && totalDatas.get(i).storelocationid.equals(totalDatas.get(position).storelocationid)
                    && totalDatas.get(i).record_detail_id != null && totalDatas.get(i).record_detail_id.equals(totalDatas.get(position).record_detail_id)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Sets the edit button and the check-in icon for rows in the after-check-in-less branch. Here
     * a checkout_time of "" counts as checked out, because only null and "0" count as still open.
     */
    private void displayCheckOutButton(final DataModel dataModel, LocationHolder holder) {
        if (isEditLocationInfo(dataModel) && AppHelper.sp.getString("enable_gps", "1").equals("1")) {
            holder.iv_edit_icon.setVisibility(View.VISIBLE);
            holder.iv_edit_icon.setOnClickListener(view -> {
                PreferenceHelper.getInstance(mActivity).seFromCheckInMe(true);
                mActivity.createCreateRecordFragment(true, dataModel.record_detail_id);
            });
        } else {
            holder.iv_edit_icon.setVisibility(View.GONE);
        }
        // A checked-out record gets the done icon and no checkout button.
        if (dataModel.checkout_time != null && !dataModel.checkout_time.equals("0")) {
            holder.iv_check_out_icon.setVisibility(View.GONE);
            Glide.with(mActivity).load(R.drawable.icon_task_done).fitCenter().into(holder.iv_checkin_icon);
        } else {
            if (AppHelper.sp.getString("enable_gps", "1").equals("1")) {
                try {
                    Date date = createdDateFormat.parse(dataModel.created_date);
                    if (createdDateFormat.format(date).equals(AppUtils.getDateTimeStamp(createdDateFormat))) {
                        holder.iv_check_out_icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_check_out_icon.setVisibility(View.GONE);
                    }
                } catch (Exception ignore) {
                    holder.iv_check_out_icon.setVisibility(View.GONE);
                }
            } else {
                holder.iv_check_out_icon.setVisibility(View.GONE);
            }
            Glide.with(mActivity).load(R.drawable.checkin_time_icon_yellow).fitCenter().into(holder.iv_checkin_icon);
        }
    }

    /**
     * Sends a checkout for the row's record and store ids with the status value "2". The row is
     * updated locally only after the server reports success.
     */
    private void checkout(final int position) {
        // An index at or beyond the end, such as the footer slot, returns early and sends no
        // request.
        if (totalDatas != null && position >= totalDatas.size()) {
            return;
        }
        final DataModel checkoutItem = totalDatas.get(position);
        AppUtils.checkOutWithParams(new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject response, String str) {
                if (mActivity != null) {
                    mActivity.runOnUiThread(() -> {
                        // The checkout time is set to the current time in milliseconds, which is
                        // never "0". The next binding therefore takes the checked-out branches.
                        // The online check-in state is then cleared.
                        checkoutItem.checkout_time = "" + Calendar.getInstance().getTimeInMillis();
                        AppUtils.clearOnlineCheckedIn();
                        notifyDataSetChanged();
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Any failure except one whose message is "unsuccessful" saves the online check-in
                // state as "2".
                if (!"unsuccessful".equals(error.getMessage())) {
                    AppUtils.saveOnlineCheckIn("2");
                }
            }
        }, "2", totalDatas.get(position).record_detail_id, totalDatas.get(position).storelocationid);
        // The analytics event is sent as soon as the request is made, without waiting for its
        // result.
        AnalyticsTrackers.sendGAEvent("/CheckOut", "click icon check out in time line", "Version:  " + AppHelper.getVersionName() +
                ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
    }

    /**
     * Runs only when the device is online; otherwise it silently does nothing. It posts with empty
     * parameters and opens the after-check-in task list only when the response holds a non-empty
     * "data" array. The array is passed as a JSON string with the row's ids.
     */
    private void getTaskList(final DataModel dataModel) {
        if (AppHelper.isOnline() && mActivity != null) {
            mActivity.showWaiting();
            HashMap<String, String> params = new HashMap<>();
            HttpRetrofitClientBase.getInstance().executePost("/retail/GetCustomTask", params, new BaseObserver<String>(true) {
                @Override
                public void onFailure(Throwable error, String content) {
                    mActivity.hideWaiting();
                }

                @Override
                public void onSuccess(final JSONObject response, String str) {
                    mActivity.hideWaiting();
                    // A missing or empty "data" array just ends the wait indicator, and no screen
                    // opens.
                    if (response.optJSONArray("data") != null && response.optJSONArray("data").length() > 0) {
                        mActivity.runOnUiThread(() -> {
                            Bundle bundle = new Bundle();
                            bundle.putString("storelocationid", dataModel.storelocationid);
                            bundle.putString("record_id", dataModel.record_detail_id);
                            bundle.putString("taskListAfterCheckin", response.optJSONArray("data").toString());
                            bundle.putString("customer_info_businessid", dataModel.customer_info_businessid);
                            Intent taskList = new Intent(mActivity, TaskListAfterCheckinActivity.class);
                            taskList.putExtras(bundle);
                            mActivity.startActivity(taskList);
                        });
                    }
                }
            });
        }
    }

    /**
     * Position equal to the list size is the extra footer slot (type 0). A null entry is a loading
     * row (3). Then the route-setting flag (4) is checked before delivery_type 1 (16); every other
     * row is 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == totalDatas.size()) {
            return 0;
        } else if (totalDatas.get(position) == null) {
            return 3;
        } else {
            if (totalDatas.get(position).isRouteSetting) {
                return 4;
            } else if (totalDatas.get(position).delivery_type == 1) {
                return 16;
            } else {
                return 1;
            }
        }
    }

    /**
     * One extra slot is always reported for the footer, so an empty list still shows one row.
     */
    @Override
    public int getItemCount() {
        if (totalDatas != null) {
            return totalDatas.size() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Fills in the question and business ids from the row, then broadcasts the comment under the
     * "commentIntentFilter" action. After that the row's comment list is updated.
     */
    @Override
    public void onMessageSent(int position, CommentModel m) {
        m.question_id = totalDatas.get(position).question_soa.questionid;
        m.business_panellist_id = totalDatas.get(position).question_soa.business_panellist_id;

        Intent intent = null;
        intent = new Intent("commentIntentFilter");

        Bundle bundle = new Bundle();
        bundle.putSerializable("commentModel", m);
        intent.putExtras(bundle);
        mActivity.sendBroadcast(intent);

        // The last list entry is swapped for the sent comment, and a new entry with isContent
        // false is appended, so the list keeps one trailing non-content entry. The list must hold
        // at least one entry, or the remove call throws.
        totalDatas.get(position).question_soa.commentList.remove(totalDatas.get(position).question_soa.commentList.size() - 1);

        totalDatas.get(position).question_soa.commentList.add(m);
        CommentModel commentModel1 = new CommentModel();
        commentModel1.isContent = false;
        totalDatas.get(position).question_soa.commentList.add(commentModel1);
    }

    public void setOnLoadMoreListener(OnLoadMoreListenerTimeLine onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Attaches a scroll listener that asks for more data as the user nears the end of the list.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = getItemCount();
                // The layout manager must be a ChatAdapter.WrapContentLinearLayoutManager, or the
                // cast throws on the first scroll.
                LinearLayoutManager linearLayoutManager = (ChatAdapter.WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 20 items counting the footer, loading starts once the last visible position
                // reaches 15. isLoading then blocks further calls until setLoaded is called.
                if (!isLoading && totalItemCount > 0 && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        isLoading = true;
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Must be called when a load-more request finishes, whether it succeeds or fails. Otherwise
     * paging stops for good.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * This adapter does not handle comments from notifications; the method is here only to satisfy
     * the interface.
     */
    @Override
    public void onMessageSent(NotiDetailDataModel m) {
    }

    /**
     * Empties all three lists. It is the only way to discard the data that setDataList keeps
     * adding to.
     */
    public void resetList() {
        if (totalDatas != null) {
            totalDatas.clear();
        }
        if (datas != null) {
            datas.clear();
        }
        if (store_not_check != null) {
            store_not_check.clear();
        }
    }

    /**
     * Asks for confirmation before deleting. Confirming posts the row's redo_id, and on success
     * the deletion is reported to onDeleteListener.
     */
    private void submitDeleteTask(int deletingItemPos) {
        if (mActivity == null) {
            return;
        }
        DialogUtils.showAlertDialog(mActivity,
                mActivity.getResources().getString(R.string.key_question_delete_task),
                (dialog, which) -> {
                    dialog.dismiss();
                    // The list may have changed while the dialog was open, so the position is
                    // checked again. A stale index beyond the end sends nothing.
                    if (deletingItemPos < totalDatas.size()) {
                        mActivity.showWaiting();
                        Map<String, String> params = new HashMap<>();
                        // The server receives the row's redo_id under the key
                        // business_panellist_id.
                        params.put("business_panellist_id", "" + totalDatas.get(deletingItemPos).redo_id);
                        HttpRetrofitClientBase.getInstance().executePost("/retail/TimelineTaskDelete", params, new BaseObserver<String>(true) {
                            @Override
                            public void onFailure(Throwable error, String content) {
                                mActivity.hideWaiting();
                            }

                            @Override
                            public void onSuccess(JSONObject json, String response) {
                                // Nothing is removed from the list here. Refreshing after a delete
                                // is left to whoever listens to onDeleteListener.
                                if (onDeleteListener != null) {
                                    onDeleteListener.onDelete();
                                }
                                mActivity.hideWaiting();
                            }
                        });
                    }
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    mActivity.hideWaiting();
                },
                false);

    }

    /**
     * Returns the visit time in parentheses with a trailing space, such as "(10:30) ", when
     * RVAdapterUserMap.isCheckInWithTask accepts the record and visited_time is non-empty.
     * Otherwise it returns an empty string, so headlines can always append the result.
     */
    public static String getVisitedTime(DataModel dataModel) {
        if (dataModel != null && RVAdapterUserMap.isCheckInWithTask(dataModel) &&
                dataModel.visited_time != null && !dataModel.visited_time.isEmpty()) {
            return "(" + dataModel.visited_time + ") ";
        }
        return "";
    }
}
