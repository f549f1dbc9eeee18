/*
 * Drives a RecyclerView list of timeline entries in which adapter position 0 always shows a map
 * header, null entries in the data list show a loading row, and every other entry shows a card
 * built from a DataModel. Binding the header starts the MapView and asks for the map
 * asynchronously. setUpMap then draws one numbered bitmap marker for each located entry created
 * today that has a task number, frames the camera around those markers and joins them with a
 * polyline. Card binding builds the question-and-answer rows in code, collects all images into a
 * pager and builds a clickable headline. Infinite scroll starts in setRecyclerView, which appends
 * a null row and broadcasts "onLoadMoreUser"; the caller must then call setLoaded and supply data
 * again through setDataModels. Comments are sent through RVAdapterComment and come back through
 * onMessageSent, and marker taps forward the marker tag to the IScrollTo receiver.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.dialog.TeamInfoWindowForMap;
import com.torraro.retail.fragment.record.TimelineFragment;
import com.torraro.retail.fragment.record.holder.TimelineCheckinHolder;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CommentListener;
import com.torraro.retail.interfaces.IScrollTo;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineResponseModel;
import com.torraro.retail.models.TimelineFilterType;
import com.torraro.retail.models.noti.NotiDetailDataModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.view.CustomMapView;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class RVAdapterUserMap extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        SwipeDismissBehavior.OnDismissListener, CommentListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener
{
    /**
     * View type codes for the header, card and loading rows; any other code reaching
     * onCreateViewHolder gets a footer row.
     */
    private static final int TYPE_HEADER = 8;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_LOADING = 3;
    /**
     * Set to true when a load-more request is broadcast, and set back to false only by setLoaded,
     * so one request is sent at a time.
     */
    public boolean isLoading;
    /**
     * Load more when the last visible row is within this many rows of the end; with 20 rows,
     * reaching row 15 gives 20 <= 15 + 5 and triggers a request.
     */
    public int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on every scroll event in setRecyclerView.
     */
    public int lastVisibleItem, totalItemCount;
    public MainActivity mActivity;
    /**
     * Backing list whose index is also the adapter position; a null element stands for the loading
     * row, and index 0 is drawn as the map header rather than as a card.
     */
    public List<DataModel> datas;
    public String total;
    /**
     * Index of the row last removed by onDismiss, which getPosition returns.
     */
    public int position;
    /**
     * Passed to MapView.onCreate when the header is bound; it stays null unless the owner assigns
     * it first.
     */
    public Bundle savedInstanceState;
    /**
     * Formats the subtotals with English separators and at most two fraction digits, so 3.456
     * becomes "3.46" and 1234.5 becomes "1,234.5".
     */
    NumberFormat nf2;
    /**
     * Screen metrics used to make the image pager half as tall as the screen is wide.
     */
    DisplayMetrics metrics;
    /**
     * Receiver for marker and info-window taps; it stays null until setIScroll is called, and taps
     * are then ignored.
     */
    IScrollTo IScroll;
    /**
     * Map handed over by getMapAsync; setUpMap draws on it and onViewRecycled clears it.
     */
    private GoogleMap googleMap;

    /**
     * Needs the activity for inflating views, reading resources, sending broadcasts and opening
     * the store screen.
     */
    public RVAdapterUserMap(MainActivity activity) {
        this.mActivity = activity;
        this.total = "0";
        this.datas = new ArrayList<>();
        this.nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        this.nf2.setMaximumFractionDigits(2);
        metrics = mActivity.getResources().getDisplayMetrics();

    }

    /**
     * Returns the index stored by the last onDismiss.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Chooses a layout by view type: cards use the timeline card layout, loading rows a progress
     * layout and the header the map layout; only the card case reaches the final return.
     */
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        LocationHolder gridViewHolder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_today_timeline_team, parent, false);
            gridViewHolder = new LocationHolder(view);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_user_map, parent, false);
            return new UserMapViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_by_date_footer, parent, false);
            return new FooterViewHolder(view);
        }
        return gridViewHolder;
    }

    /**
     * Binds the header by starting its map, or binds a card from datas.get(position); loading and
     * footer rows need no binding.
     */
    @SuppressLint({"MissingPermission", "SetTextI18n"})
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof UserMapViewHolder) {
            final UserMapViewHolder holder = (UserMapViewHolder) viewHolder;
            // The map view is started on every header bind, with onCreate before onResume so it
            // reaches the resumed state before getMapAsync is called.
            if (holder.mapView != null) {
                holder.mapView.onCreate(savedInstanceState);
                holder.mapView.onResume();
                try {
                    // Failures while initializing the maps library are logged, and the map request
                    // still goes ahead.
                    MapsInitializer.initialize(mActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setUpMap runs later, once the map is ready, and reads whatever datas holds at
                // that moment.
                holder.mapView.getMapAsync(this::setUpMap);
            }
        } else if (viewHolder instanceof LocationHolder) {
            final LocationHolder cvh = (LocationHolder) viewHolder;
            // The entry is never null here, because getItemViewType turns null entries into
            // loading rows.
            final DataModel dataModel = datas.get(position);
            // onDismiss finds the row to remove by looking up this tag in datas.
            cvh.itemView.setTag(dataModel);

            // Both name and address are normalized on the model itself, so a literal "null" from
            // the server shows as an empty string in the headline and in the span offsets.
            if (dataModel.name == null || dataModel.name.equals("null")) {
                dataModel.name = "";
            }

            if (dataModel.address == null || dataModel.address.equals("null")) {
                dataModel.address = "";
            }

            // The status badge shows profile_status_name with a colour chosen by status code: "0",
            // "2" and "14" green, "1" red, "-1", "11" and "12" blue, any other code gray; the
            // badge is hidden when there is no status.
            if (dataModel.profile_status != null) {
                cvh.tvState.setVisibility(View.VISIBLE);
                cvh.tvState.setText(dataModel.profile_status_name);
                switch (dataModel.profile_status) {
                    case "0":
                    case "2":
                    case "14":
                        cvh.tvState.setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner);
                        break;
                    case "1":
                        cvh.tvState.setBackgroundResource(R.drawable.bg_no_border_red_filled_rounded_corner);
                        break;
                    case "-1":
                    case "11":
                    case "12":
                        cvh.tvState.setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner);
                        break;
                    default:
                        cvh.tvState.setBackgroundResource(R.drawable.bg_no_border_gray_filled_rounded_corner);
                        break;
                }
            } else {
                cvh.tvState.setVisibility(View.GONE);
            }

            // setup imageview pager

            final ArrayList<String> images = new ArrayList<>();
            // The pager shows avatar images first, then entry images, then each response's images;
            // null and blank strings are skipped in all three loops.
            if (dataModel.avatar_images != null && dataModel.avatar_images.size() > 0) {
                for (int i = 0; i < dataModel.avatar_images.size(); i++) {
                    if (dataModel.avatar_images.get(i) != null && dataModel.avatar_images.get(i).trim().length() > 0) {
                        images.add(dataModel.avatar_images.get(i));
                    }
                }
            }

            if (dataModel.images != null && dataModel.images.size() > 0) {
                for (int i = 0; i < dataModel.images.size(); i++) {
                    if (dataModel.images.get(i) != null && dataModel.images.get(i).trim().length() > 0) {
                        images.add(dataModel.images.get(i));
                    }
                }
            }

            // Each response becomes one row made of a bold "Q." label beside a vertical column
            // holding the question name and its answers.
            if (dataModel.responses != null && dataModel.responses.size() > 0) {
                LinearLayout ll;
                LinearLayout subLL;
                TextView tx1;
                TextView contentTV;
                // A recycled holder still holds the rows of the entry it showed last, so both
                // containers are emptied before new rows are added.
                cvh.ll_question_answer_first_3.removeAllViews();
                cvh.ll_question_answer_the_rest.removeAllViews();
                for (int i = 0; i < dataModel.responses.size(); i++) {
                    TimelineResponseModel resp = dataModel.responses.get(i);

                    // For a star question the first answer's content is read as a star count, so
                    // "4" draws four 20dp star images and text that is not a number draws none. A
                    // null type throws here, outside the try block below.
                    if (resp.type.equals("7")) { // Star Question
                        if (resp.data2 != null && resp.data2.size() > 0) {
                            ll = new LinearLayout(mActivity);
                            ll.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            TextView question_tv = new TextView(mActivity);
                            question_tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                            question_tv.setPadding(5, 5, 5, 5);
                            question_tv.setText(mActivity.getResources().getString(R.string.txt_q) + ". ");
                            question_tv.setTypeface(null, Typeface.BOLD);
                            ll.addView(question_tv);

                            subLL = new LinearLayout(mActivity);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            subLL.setOrientation(LinearLayout.VERTICAL);
                            subLL.setLayoutParams(param);

                            TextView contentTV11 = new TextView(mActivity);
                            if (resp.highlight) {
                                question_tv.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                contentTV11.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                            }
                            contentTV11.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                            contentTV11.setPadding(5, 5, 5, 5);
                            contentTV11.setText(resp.question_name);
                            contentTV11.setTypeface(null, Typeface.BOLD);

                            // Question names are cut to one line and end with an ellipsis.
                            contentTV11.setMaxLines(1);
                            contentTV11.setLines(1);
                            contentTV11.setEllipsize(TextUtils.TruncateAt.END);

                            subLL.addView(contentTV11);

                            LinearLayout starLayout = new LinearLayout(mActivity);
                            ll.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            // starCount stays 0 when parsing fails, so the loop adds no stars.
                            if (resp.data2.size() != 0) {
                                int starCount = 0;
                                try {
                                    starCount = Integer.parseInt(resp.data2.get(0).content);
                                } catch (NumberFormatException e) {
                                }
                                for (int j = 0; j < starCount; j++) {
                                    ImageView iv = new ImageView(mActivity);
                                    iv.setLayoutParams(new ViewGroup.LayoutParams(DataSingletonHelper.dpToPixel(mActivity, 20),
                                            DataSingletonHelper.dpToPixel(mActivity, 20)));
                                    iv.setPadding(5, 0, 5, 0);
                                    iv.setBackgroundResource(R.drawable.star);
                                    starLayout.addView(iv);
                                }
                            }
                            subLL.addView(starLayout);

                            ll.addView(subLL);

                            // Rows are split by arrival order: the first three go to the
                            // always-visible container and the rest to the collapsible one; with
                            // five rows, three are shown and two are hidden behind the view-more
                            // control.
                            if (cvh.ll_question_answer_first_3.getChildCount() < 3) {
                                cvh.ll_question_answer_first_3.addView(ll);
                            } else {
                                cvh.ll_question_answer_the_rest.addView(ll);
                            }
                        }
                    } else {
                        // Any exception while building a non-star row, such as a null data2 list,
                        // is logged and that question is skipped; the response images below are
                        // still collected.
                        try {
                            if (resp.data2.size() > 0) {
                                ll = new LinearLayout(mActivity);
                                ll.setLayoutParams(new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                tx1 = new TextView(mActivity);
                                tx1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                                tx1.setPadding(5, 5, 5, 5);
                                tx1.setText(mActivity.getResources().getString(R.string.txt_q) + ". ");
                                tx1.setTypeface(null, Typeface.BOLD);
                                ll.addView(tx1);

                                subLL = new LinearLayout(mActivity);
                                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                subLL.setOrientation(LinearLayout.VERTICAL);
                                subLL.setLayoutParams(param);

                                TextView contentTV11 = new TextView(mActivity);
                                if (resp.highlight) {
                                    tx1.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                    contentTV11.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                }
                                contentTV11.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));

                                contentTV11.setPadding(5, 5, 5, 5);
                                contentTV11.setText(resp.question_name);
                                contentTV11.setTypeface(null, Typeface.BOLD);

                                contentTV11.setMaxLines(1);
                                contentTV11.setLines(1);
                                contentTV11.setEllipsize(TextUtils.TruncateAt.END);

                                subLL.addView(contentTV11);

                                // calculating total

                                resp.qty = 0.0;
                                // The totals are reset on the model before summing, so binding the
                                // same entry again does not add its answers twice.
                                resp.amount = 0.0;
                                resp.price = 0.0;
                                boolean isHaveAnswer = false;
                                for (int j = 0; j < resp.data2.size(); j++) {
                                    // Answers failing AppUtils.isValidString are skipped
                                    // completely: they are neither shown nor added to the totals.
                                    if (AppUtils.isValidString(resp.data2.get(j).content)) {

                                        contentTV = new TextView(mActivity);
                                        if (resp.highlight) {
                                            contentTV.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                        }
                                        contentTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));

                                        contentTV.setPadding(5, 5, 5, 5);
                                        // Content whose first character is a colon loses its first
                                        // two characters in the shown text, so ": Yes" is shown as
                                        // "Yes".
                                        String answerContent = resp.data2.get(j).content;
                                        if (answerContent != null
                                                && answerContent.length() > 0
                                                && answerContent.substring(0, 1).matches(":")) {
                                            answerContent = answerContent
                                                    .substring(Math.min(2, answerContent.length()));
                                        }

                                        // The question row is added below only when at least one
                                        // answer is non-blank after the colon prefix is removed.
                                        if (answerContent.trim().length() > 0) {
                                            isHaveAnswer = true;
                                        }

                                        // For types "5", "4", "29" and "28" each answer is
                                        // numbered with j + 1, counting skipped entries too, so
                                        // the first shown answer can be "2." if entry 0 was
                                        // skipped.
                                        if ((resp.type.equals("5") || resp.type.equals("4") || resp.type.equals("29") || resp.type.equals("28"))) {

                                            if (resp.data2.get(j).hanswer != null) {


                                                // Sub-answers are joined with "; " and null contents
                                                // are left out, so sub-answers "A", null and "B"
                                                // under answer "Color" give "1. Color: A; B".
                                                String output = "";
                                                for (int r = 0; r < resp.data2.get(j).hanswer.size(); r++) {
                                                    if (resp.data2.get(j).hanswer.get(r).content != null) {
                                                        if (!output.isEmpty()) {
                                                            output += "; ";
                                                        }
                                                        output += resp.data2.get(j).hanswer.get(r).content;
                                                    }
                                                }

                                                contentTV.setText((j + 1) + ". " + answerContent + ": " + output);


                                            } else {
                                                contentTV.setText((j + 1) + ". " + answerContent);
                                            }

                                        } else {
                                            contentTV.setText(answerContent);
                                        }

                                        // calculating

                                        if (resp.type.equals("16") || resp.type.equals("19")
                                                || resp.type.equals("20") || resp.type.equals("21")) {

                                            try {
                                                resp.qty += AppUtils
                                                        .convertStringToDouble(resp.data2.get(j).qty);
                                            } catch (Exception e) {
                                            }

                                            try {
                                                resp.amount += AppUtils
                                                        .convertStringToDouble(resp.data2.get(j).amount);
                                            } catch (Exception e) {
                                            }

                                            try {
                                                resp.price += AppUtils
                                                        .convertStringToDouble(resp.data2.get(j).price);
                                            } catch (Exception e) {
                                            }
                                        }

                                        subLL.addView(contentTV);
                                    }

                                }

                                // The order ID line is added only when the response has a
                                // non-empty order_id.
                                if (resp.order_id != null && !resp.order_id.isEmpty()) {
                                    TextView orderId = new TextView(mActivity);
                                    orderId.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                                    orderId.setPadding(5, 5, 5, 5);
                                    orderId.setText("Order ID: " + resp.order_id);
                                    orderId.setTypeface(orderId.getTypeface(), Typeface.BOLD);
                                    orderId.setTextColor(Color.parseColor("#555555"));
                                    orderId.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.tv_size_tablet_18));
                                    subLL.addView(orderId);
                                }

                                // show sub total
                                if (!(resp.is_multiple_input == 1) && (resp.type.equals("16")
                                        || resp.type.equals("19") || resp.type.equals("20")
                                        || resp.type.equals("21")) && isShowTotal()) {
                                    TextView totalTV = new TextView(mActivity);
                                    totalTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                                    totalTV.setPadding(5, 5, 5, 5);
                                    totalTV.setGravity(Gravity.CENTER);
                                    totalTV.setTextColor(mActivity.getResources().getColor(R.color.orange_graph));
                                    totalTV.setText(mActivity.getString(R.string.key_total) + ": " +
                                            mActivity.getString(R.string.key_quality) + " = "
                                            + nf2.format(resp.qty) + ", "
                                            + mActivity.getString(R.string.key_amount) + " = "
                                            + nf2.format(resp.amount)
                                    );
                                    subLL.addView(totalTV);
                                }

                                // A question without any non-blank answer is dropped, even when it
                                // has an order ID or a total line.
                                if (isHaveAnswer) {

                                    ll.addView(subLL);

                                    if (cvh.ll_question_answer_first_3.getChildCount() < 3) {
                                        cvh.ll_question_answer_first_3.addView(ll);
                                    } else {
                                        cvh.ll_question_answer_the_rest.addView(ll);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // add resp images to images
                    if (resp.images != null && resp.images.size() > 0) {
                        for (int k = 0; k < resp.images.size(); k++) {
                            if (resp.images.get(k) != null && resp.images.get(k).trim().length() > 0) {
                                images.add(resp.images.get(k));
                            }
                        }
                    }
                }
            } else {
                cvh.ll_question_answer_first_3.removeAllViews();
                cvh.ll_question_answer_the_rest.removeAllViews();
            }

            // A fresh pager adapter is built on every bind; on a 1080px-wide screen the pager is
            // 540px tall.
            if (images.size() > 0) {
                ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(mActivity, images);
                imageViewPagerAdapter.isCenterCrop = true;
                cvh.rl_view_pager.setVisibility(View.VISIBLE);
                if(null!=cvh.vp_image_container) {
                    cvh.vp_image_container.setAdapter(imageViewPagerAdapter);
                    cvh.vp_image_container.getLayoutParams().height = this.metrics.widthPixels / 2;
                }
                // With one image the page indicator is hidden; otherwise it is attached to the
                // pager.
                if (images.size() == 1) {
                    cvh.cp_indicator.setVisibility(View.GONE);
                } else {
                    cvh.cp_indicator.attachToPager(cvh.vp_image_container);
                    cvh.cp_indicator.setVisibility(View.VISIBLE);
                }
            } else {
                cvh.rl_view_pager.setVisibility(View.GONE);
            }

            // Colours the user name without underlining it; tapping the name does nothing.
            ClickableSpan clickableUserName = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(mActivity.getResources().getColor(R.color.blue_user_name));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                }
            };
            // Tapping the store name opens the store screen for this entry.
            ClickableSpan clickableStoreName = new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    mActivity.createStoreFragment(dataModel, 0);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.brown_store_name));
                    ds.setUnderlineText(false);
                }
            };
            SpannableString spannableString = null;
            // The headline has three forms: "contacted, not visited" when location_closed is set
            // and not "0", "unable to find" when location_notfound_type is set and not "0", and
            // "visited" otherwise, each with the task name appended when there is one.
            if (dataModel.location_closed != null && !dataModel.location_closed.equals("0")) {
                if (dataModel.surveyname != null && dataModel.surveyname.trim().length() > 0) {
                    spannableString = new SpannableString(Html.fromHtml("<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_contacted_not_visited) + " <b> @" + dataModel.name + "</b> " + mActivity.getResources().getString(R.string.key_fortask) + " " + dataModel.surveyname));
                } else {
                    spannableString = new SpannableString(Html.fromHtml("<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_contacted_not_visited) + " <b> @" + dataModel.name + "</b> "));
                }
                try {
                    // Offsets are computed from string lengths: start is user name length plus
                    // phrase length plus 1, and end adds the store name length plus 2 more; for a
                    // 3-character user, a 7-character phrase and the store name "Shop", the span
                    // runs from 11 to 17. Offsets outside the text throw, and the span is then
                    // silently dropped.
                    spannableString.setSpan(clickableStoreName, dataModel.user_name.length() + mActivity.getResources().getString(R.string.key_contacted_not_visited).length() + 1, dataModel.user_name.length() + mActivity.getResources().getString(R.string.key_contacted_not_visited).length() + dataModel.name.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                }
            } else if(dataModel.location_notfound_type != null && !dataModel.location_notfound_type.equals("0")) {
                // Task entries whose location was not found omit the store name; this branch adds
                // no store span.
                if(dataModel.type != null && dataModel.type.equals("task"))  {
                    spannableString = new SpannableString(Html.fromHtml("<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_Visited) + "  @ " +
                            mActivity.getResources().getString(R.string.key_fortask) + " " + dataModel.surveyname));
                } else {
                    spannableString = new SpannableString(Html.fromHtml("<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_unable_to_find) + "  @" + dataModel.name));
                }
            }
            // check and add full store
            else {
                // When the entry has no store name or no store location ID, the address is shown
                // in its place and is not clickable.
                if (dataModel.name == null || dataModel.name.trim().length() == 0 ||
                        dataModel.storelocationid == null || dataModel.storelocationid.trim().length() == 0) {
                    if (dataModel.surveyname != null && dataModel.surveyname.trim().length() > 0) {
                        spannableString = new SpannableString(Html.fromHtml("<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + dataModel.address + "</b> " + mActivity.getResources().getString(R.string.key_fortask) + " " + dataModel.surveyname));
                    } else {
                        spannableString = new SpannableString(Html.fromHtml("<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + dataModel.address + "</b> "));
                    }
                } else {
                    if (dataModel.surveyname != null && dataModel.surveyname.trim().length() > 0) {
                        spannableString = new SpannableString(Html.fromHtml("<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + dataModel.name + "</b> " + mActivity.getResources().getString(R.string.key_fortask) + " " + dataModel.surveyname));
                    } else {
                        spannableString = new SpannableString(Html.fromHtml("<b>" + dataModel.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + dataModel.name + "</b> "));
                    }
                    try {
                        // Same offset calculation as the contacted case, using the length of the
                        // visited phrase.
                        spannableString.setSpan(clickableStoreName, dataModel.user_name.length() + mActivity.getResources().getString(R.string.key_visited).length() + 1, dataModel.user_name.length() + dataModel.name.length() + mActivity.getResources().getString(R.string.key_visited).length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                    }
                }
            }


            try {
                // The user-name span covers the first user_name.length() characters; a null user
                // name or a null headline throws, and the headline then has no user-name span.
                spannableString.setSpan(clickableUserName, 0, dataModel.user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
            }
            // LinkMovementMethod is required for the ClickableSpans to receive taps, and the
            // transparent highlight hides the tap background.
            cvh.tv_user_store_address.setMovementMethod(LinkMovementMethod.getInstance());
            cvh.tv_user_store_address.setText(spannableString, TextView.BufferType.SPANNABLE);
            cvh.tv_user_store_address.setHighlightColor(Color.TRANSPARENT);


            cvh.tv_date_time.setText(dataModel.checkin_time);
            TimelineCheckinHolder.Companion companion = TimelineCheckinHolder.Companion;
            // Shared card helpers from TimelineCheckinHolder fill in the task count, the audio
            // duration row and the past-date label.
            companion.noOfTask(cvh.tv_no_of_task, dataModel, cvh.itemView.getContext());
            companion.enableAudioDuration(cvh.llAudio, cvh.tvAudioDuration, dataModel);
            companion.enablePastDate(cvh.tvPastDate, dataModel.isPastDate);

            initCircleNumber(cvh, dataModel);

            // The expanded state is kept on the model, so a card keeps it when its holder is
            // recycled; the view-more control appears only when there are hidden rows.
            if (dataModel.isViewedMore) {
                cvh.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                cvh.iv_view_more.setVisibility(View.GONE);
            } else {
                cvh.ll_question_answer_the_rest.setVisibility(View.GONE);

                if (cvh.ll_question_answer_the_rest.getChildCount() > 0) {
                    cvh.iv_view_more.setVisibility(View.VISIBLE);
                } else {
                    cvh.iv_view_more.setVisibility(View.GONE);
                }

            }

            // A tap toggles the expanded state, flipping isViewedMore inside the condition, only
            // when there are hidden rows; otherwise both the hidden rows and the control stay
            // hidden.
            cvh.itemView.setOnClickListener(v -> {
                if (cvh.ll_question_answer_the_rest.getChildCount() > 0) {
                    // check viewing more or not
                    if ((dataModel.isViewedMore = !dataModel.isViewedMore)) {
                        cvh.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                        cvh.iv_view_more.setVisibility(View.GONE);
                    } else {
                        cvh.ll_question_answer_the_rest.setVisibility(View.GONE);
                        cvh.iv_view_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    cvh.ll_question_answer_the_rest.setVisibility(View.GONE);
                    cvh.iv_view_more.setVisibility(View.GONE);
                }
            });

            // A new comment adapter is made for each bind; its position lets onMessageSent find
            // this entry when a comment is sent.
            RVAdapterComment commentAdapter = new RVAdapterComment(mActivity);
            commentAdapter.setPosition(position);
            commentAdapter.setListener(this);
            commentAdapter.setFragment("fragment_user_map");
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(mActivity);
            cvh.rv_comment.setLayoutManager(layoutManager1);
            cvh.rv_comment.setAdapter(commentAdapter);
            // Comments are shown only when the entry has question_soa, whose commentList becomes
            // the adapter's data.
            if (datas.get(position).question_soa != null) {
                cvh.rv_comment.setVisibility(View.VISIBLE);
                commentAdapter.setData(datas.get(position).question_soa.commentList);
            } else {
                cvh.rv_comment.setVisibility(View.GONE);
            }
            if (null != cvh.fl_avatar) {
                // The avatar frame is shown only when the entry has a non-empty task number, the
                // same rule setUpMap uses to draw a marker.
                cvh.fl_avatar.setVisibility(null != dataModel.noOfTask && !dataModel.noOfTask.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * This is where we initialize the map.
     */
    private void setUpMap(GoogleMap googleMap) {
        // The map is kept so onViewRecycled can clear it and drawMarker can add to it.
        this.googleMap = googleMap;
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Without location permission only the map type is set: no listeners, markers, camera move
        // or polyline follow.
        if (!PermissionUtil.checkAccessLocationPermissionGranted(mActivity)) {
            return;
        }
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnInfoWindowClickListener(this);
        // Marker info windows are drawn by TeamInfoWindowForMap.
        this.googleMap.setInfoWindowAdapter(new TeamInfoWindowForMap(mActivity));

        this.googleMap.setMyLocationEnabled(false);
        // uisettings
        this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Marker positions in list order, later joined as a polyline.
        List<LatLng> polyline = new ArrayList<>();
        // setup bouadary
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // default location, replaced by each drawn marker
        LatLng dhaka = new LatLng(Double.valueOf(AppHelper.sp.getString("current_latitude", "0")),
                Double.valueOf(AppHelper.sp.getString("current_longitude","0")));
        // Counts the locations accepted for drawing and picks the camera mode below; with 0 or 1
        // the camera centres on the last accepted location, or on the stored current location when
        // none is accepted.
        int total_marker = 0;
        for (int i = 0; i < datas.size(); i++) {
            final DataModel dataModel;
            try {
                dataModel = datas.get(i);
                // Only entries created today with a non-empty task number get a marker; an entry
                // that throws while being checked is skipped.
                if (!isToday(dataModel)) {
                    continue;
                }
                if (null == dataModel.noOfTask || dataModel.noOfTask.isEmpty()) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }
            // A coordinate that is missing or fails to parse stays 0, and a 0,0 pair counts as
            // having no location.
            double loc_lat = 0, loc_long = 0, rec_lat = 0, rec_long = 0;
            try {
                loc_lat = Double.valueOf(datas.get(i).location_latitude);
                loc_long = Double.valueOf(datas.get(i).location_longitude);
            } catch (Exception e) {

            }

            try {
                rec_lat = Double.valueOf(datas.get(i).record_latitude);
                rec_long = Double.valueOf(datas.get(i).record_longitude);
            } catch (Exception e) {

            }

            // Store coordinates are used before recorded coordinates; when
            // AppUtils.isExistingLocation or isExistingLocation_v1 reports the location for index
            // i, the entry is skipped, so it adds no second marker.
            try {
                if (this.datas.get(i).location_latitude != null &&
                        this.datas.get(i).location_longitude != null && (loc_lat != 0 || loc_long != 0)) {
                    if (!AppUtils.isExistingLocation(datas, i)) {
                        total_marker++;
                        dhaka = new LatLng(Double.valueOf(datas.get(i).location_latitude),
                                Double.valueOf(datas.get(i).location_longitude));
                    } else {
                        continue;
                    }
                } else if (this.datas.get(i).record_latitude != null && this.datas.get(i).record_longitude != null
                        && (rec_lat != 0 || rec_long != 0)) {
                    if (!AppUtils.isExistingLocation_v1(datas, i)) {
                        total_marker++;
                        dhaka = new LatLng(Double.valueOf(datas.get(i).record_latitude),
                                Double.valueOf(datas.get(i).record_longitude));
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }

            try {

                // The position is added to the polyline before the marker view is built.
                polyline.add(dhaka);
                LayoutInflater inflater = ((LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                if (inflater == null) continue;
                View markerView = inflater.inflate(R.layout.map_red_circle_marker, null);
                TextView noTv = markerView.findViewById(R.id.tv_index);
                RelativeLayout parent = markerView.findViewById(R.id.parent);
                noTv.setText(dataModel.noOfTask);
                // The marker shape follows the same rule as initCircleNumber: a rectangle for
                // check-in only, a resized triangle for task only and a circle otherwise.
                if (isCheckInOnly(dataModel)) {
                    parent.setBackgroundResource(R.drawable.ic_rectangle_border);
                } else if (isTaskOnly(dataModel)) {
                    int size = TimelineFragment.Companion.getTriangleSize(mActivity);
                    noTv.getLayoutParams().height = size;
                    noTv.getLayoutParams().width = size;
                    parent.setBackgroundResource(R.drawable.ic_triangle_round);
                } else {
                    parent.setBackgroundResource(R.drawable.circle_blue_checked_out_icon_black_border);
                }

                // measure(0, 0) asks for the view's natural size, and the view is laid out at that
                // size so it can be drawn into a bitmap of the same width and height.
                markerView.measure(0, 0);
                markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                markerView.buildDrawingCache();
                Bitmap returnedBitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(),
                        markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(returnedBitmap);

                // draw the view on the canvas
                canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
                //Background
                Drawable drawable = markerView.getBackground();
                // The background is drawn onto the canvas before the view itself.
                if (drawable != null)
                    drawable.draw(canvas);

                markerView.draw(canvas);

                // The marker is tagged with the task number, which the tap handlers pass on to
                // IScrollTo.
                drawMarker(dhaka, returnedBitmap, i, dataModel.noOfTask);

                // Only drawn markers widen the camera bounds.
                builder.include(dhaka);
            } catch (Exception e) {
            }
        }

        // With two or more markers the camera fits all of them with 30dp of padding; failures of
        // the camera move are logged.
        if (total_marker > 1) {
            // Animate camera to the bounds
            LatLngBounds bounds = builder.build();
            int padding = AppUtils.dpToPx(this.mActivity.getResources(), 30);
            try {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                this.googleMap.moveCamera(cu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // zoom target
            CameraPosition cp = new CameraPosition.Builder().target(dhaka).zoom(13).build();
            // The single-location case centres on that location at zoom 13.
            try {
                this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!polyline.isEmpty()) {
            // The markers are joined in list order by the shared polyline helper.
            TimelineFragment.Companion.addPolyLineForMeTab(polyline, this.googleMap);
        }
    }

    private void drawMarker(LatLng dhaka, Bitmap returnedBitmap, int i, String header) {
        // Entries with a store name use it as the marker title, others use the generic
        // store-location string; both use the address as snippet, centre the icon on the point and
        // are tagged with header only when it is not null.
        if (this.datas.get(i).name != null && this.datas.get(i).name.trim().length() > 0) {
            Marker m = this.googleMap.addMarker(new MarkerOptions()
                    .position(dhaka)
                    .title(this.datas.get(i).name)
                    .snippet(this.datas.get(i).address)
                    .anchor(0.5F, 0.5F)
                    .icon(BitmapDescriptorFactory.fromBitmap(returnedBitmap)));
            if (null != header) {
                m.setTag(header);
            }
        } else {
            Marker m = this.googleMap.addMarker(new MarkerOptions()
                    .position(dhaka)
                    .title(this.mActivity.getString(R.string.key_store_location))
                    .anchor(0.5F, 0.5F)
                    .snippet(this.datas.get(i).address)
                    .icon(BitmapDescriptorFactory.fromBitmap(returnedBitmap)));
            if (null != header) {
                m.setTag(header);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always the map header, whatever datas holds at index 0.
        if (position == 0) {
            return TYPE_HEADER;
        }
        DataModel dataModel = datas.get(position);
        // A null entry is the placeholder added by the load-more listener.
        if (dataModel == null) {
            return TYPE_LOADING;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The count is the size of datas, including the header slot and any loading placeholder,
        // and 0 for an empty list.
        int size = 0;
        if (datas != null && datas.size() > 0) {
            size = datas.size();
        }
        return size;
    }

    private boolean isShowTotal() {
        // Totals are shown only when the mobile setting show_timeline_total is exactly "1"; a
        // missing setting turns them off.
        return DataSingletonHelper.getInstance().getMobileOtherSetting() != null
                && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_timeline_total);
    }

    @Override
    public void onDismiss(View view) {
        // The dismissed row is the item its view carries as its tag, set in onBindViewHolder.
        position = datas.indexOf(view.getTag());
        // The found index is stored in position before removal, so getPosition reports the index
        // passed to notifyItemRemoved.
        datas.remove(position);
        notifyItemRemoved(getPosition());
    }

    /**
     * Drag state changes need no handling.
     */
    @Override
    public void onDragStateChanged(int state) {

    }

    /**
     * A null list is ignored; otherwise the contents are copied into the existing list, which also
     * removes any loading placeholder, and every row is redrawn.
     */
    public void setDataModels(ArrayList<DataModel> list) {
        if (list != null) {
            this.datas.clear();
            this.datas.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageSent(int position, final CommentModel model) {

        // The outgoing comment is tagged with the question and panellist IDs of the entry at this
        // position before it is broadcast as a Serializable extra under "commentModel".
        model.question_id = datas.get(position).question_soa.questionid;
        model.business_panellist_id = datas.get(position).question_soa.business_panellist_id;

        Intent sendIntent = new Intent("commentIntentFilter");

        Bundle bundle = new Bundle();
        bundle.putSerializable("commentModel", model);
        sendIntent.putExtras(bundle);
        mActivity.sendBroadcast(sendIntent);

        // remove progress item
        this.datas.get(position).question_soa.commentList.remove(this.datas.get(position).question_soa.commentList.size() - 1);

        // add comment item
        this.datas.get(position).question_soa.commentList.add(model);

        // add progress item
        CommentModel commentModel = new CommentModel();
        commentModel.isContent = false;
        this.datas.get(position).question_soa.commentList.add(commentModel);
    }

    /**
     * Notification-detail comments need no handling here.
     */
    @Override
    public void onMessageSent(NotiDetailDataModel model) {

    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The layout manager must be a LinearLayoutManager for the cast; if it is null, the counts
        // keep their last values.
        final LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (llm != null) {
                    totalItemCount = llm.getItemCount();
                    lastVisibleItem = llm.findLastVisibleItemPosition();
                }

                // Near the end, and only when no request is pending and DataSingletonHelper has
                // not marked all items as requested, a null loading row is appended and
                // "onLoadMoreUser" is broadcast.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // End has been reached
                    if (!DataSingletonHelper.getInstance().isAllItemRequested) {
                        isLoading = true;
                        datas.add(null);
                        notifyItemInserted(datas.size() - 1);
                        Intent sendIntent = new Intent("onLoadMoreUser");
                        mActivity.sendBroadcast(sendIntent);
                    }
                }
            }
        });
    }

    /**
     * Clears only the pending-request flag; the null loading row stays until setDataModels
     * replaces the list.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * An entry with a task number shows a shaped number badge and keeps the avatar space
     * invisible; otherwise the avatar is reset to the empty image before Glide loads user_avatar,
     * so a recycled view does not keep the previous user's picture.
     */
    private void initCircleNumber(LocationHolder viewHolder, DataModel model) {
        if (model.noOfTask != null) {
            viewHolder.iv_avatar.setVisibility(View.INVISIBLE);
            if (isCheckInOnly(model)) {
                viewHolder.tv_number.setBackgroundResource(R.drawable.ic_rectangle_border);
            } else if (isTaskOnly(model)) {
                viewHolder.tv_number.setBackgroundResource(R.drawable.ic_triangle_round);
            } else {
                viewHolder.tv_number.setBackgroundResource(R.drawable.circle_blue_checked_out_icon_black_border);
            }
            viewHolder.tv_number.setText(model.noOfTask);
        } else {
            viewHolder.iv_avatar.setImageResource(R.drawable.ic_empty_avatar);
            if (null != model.user_avatar && !model.user_avatar.isEmpty()) {
                Glide.with(mActivity).load(model.user_avatar).fitCenter().error(R.drawable.ic_empty_avatar).into(viewHolder.iv_avatar);
            }
        }
       viewHolder.tv_number.setVisibility(model.noOfTask != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Holder for any view type without a case of its own; it needs no binding.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for a timeline card, with its views bound by ButterKnife from the card layout.
     */
    public class LocationHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_view_pager)
        RelativeLayout rl_view_pager;

        @BindView(R.id.vp_image_container)
        ViewPager vp_image_container;

        @BindView(R.id.cp_indicator)
        ScrollingPagerIndicator cp_indicator;

        @BindView(R.id.tvState)
        TextView tvState;
        @BindView(R.id.tv_user_store_address)
        TextView tv_user_store_address;
        @BindView(R.id.tv_date_time)
        TextView tv_date_time;
        @BindView(R.id.tv_no_of_task)
        TextView tv_no_of_task;
        @BindView(R.id.tvAudioDuration)
        TextView tvAudioDuration;
        @BindView(R.id.tvPastDate)
        TextView tvPastDate;
        @BindView(R.id.llAudio)
        LinearLayout llAudio;

        // ll_view_more
        @BindView(R.id.ll_view_more)
        LinearLayout ll_view_more;

        @BindView(R.id.iv_view_more)
        TextView iv_view_more;

        @BindView(R.id.ll_question_answer_the_rest)
        LinearLayout ll_question_answer_the_rest;

        @BindView(R.id.ll_question_answer_first_3)
        LinearLayout ll_question_answer_first_3;

        @BindView(R.id.rv_comment)
        RecyclerView rv_comment;

        @BindView(R.id.tv_number)
        TextView tv_number;

        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;

        @BindView(R.id.fl_avatar)
        FrameLayout fl_avatar;

        LocationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the loading row shown for a null entry.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.progressBar1)
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the header row holding the map view.
     */
    class UserMapViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.mapView)
        public CustomMapView mapView;

        UserMapViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A tag, when present, is the task number set by drawMarker, and it is passed on to
        // IScrollTo so the owner can scroll to that task.
        if (null != marker.getTag()) {
            String task_Id = marker.getTag().toString();
            if (null != task_Id && !task_Id.isEmpty() && null != this.IScroll) {
                this.IScroll.scrollTo(task_Id);
            }
        }
        // Returning false lets the map run its default marker behaviour of moving to the marker
        // and opening its info window.
        return false;
    }

    public static Boolean isToday(DataModel model) {
        String created_date = model.created_date;
        // A missing or empty creation date counts as today, so such entries still get a marker.
        if (null == created_date || created_date.isEmpty()) {
            return true;
        }
        boolean today = true;
        // Dates are read in the form year-month-day hour:minute:second; a date that fails to parse
        // is logged and also counts as today.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(created_date);
            today = DateUtils.isToday(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return today;
    }

    public static Boolean isCheckInOnly(DataModel model) {
        // The three filter checks compare timelineFilterType with the type string of a
        // TimelineFilterType value, and each is false when the field is null.
        return null != model.timelineFilterType && model.timelineFilterType.equals(TimelineFilterType.CHECKIN_ONLY.getType());
    }

    public static Boolean isTaskOnly(DataModel model) {
        return null != model.timelineFilterType && model.timelineFilterType.equals(TimelineFilterType.TASK_ONLY.getType());
    }

    public static Boolean isCheckInWithTask(DataModel model) {
        return null != model.timelineFilterType && model.timelineFilterType.equals(TimelineFilterType.CHECKIN_WITH_TASK.getType());
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Recycling the header clears all markers and the polyline and blanks the map type; the
        // next header bind runs setUpMap again and restores the normal map type.
        if(holder instanceof UserMapViewHolder && null != googleMap) {
            googleMap.clear();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping an info window scrolls to the marker's task, as a marker tap does.
        if (null != marker.getTag()) {
            String task_Id = marker.getTag().toString();
            if (null != task_Id && ! task_Id.isEmpty()) {
                if (null != IScroll) {
                    IScroll.scrollTo(task_Id);
                }
            }
        }
    }

    /**
     * Sets the receiver used by both marker tap handlers; passing null turns the scrolling off.
     */
    public void setIScroll(IScrollTo IScroll) {
        this.IScroll = IScroll;
    }
}
