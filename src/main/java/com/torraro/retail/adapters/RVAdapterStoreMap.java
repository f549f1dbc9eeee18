/*
 * Drives a RecyclerView of store visits: position 0 is always a map row with one marker, and later
 * rows are visit cards, loading rows for null entries, or PO cards for items with delivery_type 1.
 * Each card is built at bind time from the DataModel in the shared datas list: a status tag,
 * question-and-answer rows built in code, an image pager, an avatar, a clickable header sentence
 * and a nested comment list. setDataModels replaces datas and redraws everything. The scroll
 * listener from setRecyclerView appends a null loading entry and broadcasts "onLoadMoreStore"; the
 * host must then call setLoaded before the next request can fire. onMessageSent writes a sent
 * comment into its row's comment list and broadcasts it, and onDismiss removes the row whose view
 * tag matches an item.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.fragment.record.holder.TimelineCheckinHolder;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CommentListener;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineResponseModel;
import com.torraro.retail.models.noti.NotiDetailDataModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.view.CustomMapView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * mActivity is assigned here but not declared here, so it comes from RVAdapter. This class also
 * receives swipe-dismiss callbacks and comment callbacks.
 */
public class RVAdapterStoreMap extends RVAdapter implements SwipeDismissBehavior.OnDismissListener, CommentListener {
	/**
	 * Holds the map most recently delivered by getMapAsync in onBindViewHolder. onViewRecycled
	 * reads it to clear the marker and tiles.
	 */
	private GoogleMap googleMap;
    /**
     * Formats the quantity and amount totals with English separators and at most two decimals, for
     * example 1234.5 becomes "1,234.5" and 3.14159 becomes "3.14".
     */
    private NumberFormat nf2;
    /**
     * Only the screen width is used, to size the image pager to half of it.
     */
    private DisplayMetrics metrics;
	/**
	 * Written only by onDismiss and read through getPosition. It is 0 until the first dismiss.
	 */
	private int position;
    /**
     * Entries may be null: a null entry is a loading placeholder added by the scroll listener.
     * Index 0 always feeds the map row, whatever its delivery_type.
     */
    public List<DataModel> datas;

    public RVAdapterStoreMap(MainActivity activity) {
        this.mActivity = activity;
        datas = new ArrayList<>();

        // NumberFormat.getInstance returns a new formatter here, so limiting it to two fraction
        // digits affects only this adapter's totals.
        nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        nf2.setMaximumFractionDigits(2);
        metrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * Returns the index that the last onDismiss removed. onDismiss uses it for the removal
     * notification.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Turns the codes from getItemViewType into holders: 16 gives a PO card, 1 a visit card, 3 a
     * loading row and 5 the map row. Any other code falls through to the footer layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 16) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_po, viewGroup, false);
            return new POViewHolder(view);
        }

        //normal
        else if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_today_timeline_team, viewGroup, false);
            return new LocationHolder(view);
        }

        else if (viewType == 3) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        else if(viewType == 5){
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_store_map, viewGroup, false);
			return new StoreMapViewHolder(view);
        }
        else {
            //empty data
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_by_date_footer, viewGroup, false);
            return new FooterViewHolder(view);
        }
    }

	/**
	 * Binds by holder class rather than by view type, so each branch reads datas.get(position)
	 * itself. PO holders are handed to the inherited bindPOViewHolder.
	 */
	@SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rvh, final int position) {
        if (rvh instanceof StoreMapViewHolder) {
			final DataModel data = datas.get(position);
			// A null entry never reaches this branch through getItemViewType unless it sits at
			// index 0. In that case the map row is left unbound.
			if (data == null) {
				return;
			}
			// onDismiss finds the item again by looking this tag up in datas with indexOf.
			rvh.itemView.setTag(data);

			// The name becomes the marker title. A missing name and the literal text "null" both
			// become an empty title.
			if (data.name == null || data.name.equals("null")) {
				data.name = "";
			}

			final StoreMapViewHolder storeMapViewHolder = (StoreMapViewHolder) rvh;
			final MapView mapView = storeMapViewHolder.mapView;
			if (mapView != null) {
				// A MapView inside a list gets no lifecycle calls from a fragment. It is created
				// with no saved state and resumed by hand on each bind, and MapsInitializer runs
				// before the map is requested, so the tiles draw.
				mapView.onCreate(null);
				mapView.onResume();
				try {
					MapsInitializer.initialize(mActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The callback runs later, on the main thread. Storing the map in the field is
				// what lets onViewRecycled clear it.
				mapView.getMapAsync(googleMap -> {
					this.googleMap = googleMap;
					this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

					// Without location permission the map keeps its normal type but gets no marker
					// and no camera move, so it shows the default view.
					if (!PermissionUtil.checkAccessLocationPermissionGranted(mActivity)) {
						return;
					}

					double record_latitude = 0, record_longitude = 0;
					double location_latitude = 0, location_longitude = 0;

					// a parse failure leaves this and all later coordinates at 0
					try {
						record_latitude = !TextUtils.isEmpty(data.record_latitude) ? Double.valueOf(data.record_latitude) : 0;
						record_longitude = !TextUtils.isEmpty(data.record_longitude) ? Double.valueOf(data.record_longitude) : 0;
						location_latitude = !TextUtils.isEmpty(data.location_latitude) ? Double.valueOf(data.location_latitude) : 0;
						location_longitude = !TextUtils.isEmpty(data.location_longitude) ? Double.valueOf(data.location_longitude) : 0;
					} catch (Exception ignored) {
					}

					// Picks the marker position in this order: the location pair if both parsed
					// values are non-zero, else the record pair if both are non-zero, else
					// latitude/longitude. For example, an empty location_latitude with record
					// "21.0"/"105.8" places the marker at 21.0,105.8. A coordinate of exactly 0
					// counts as missing.
					LatLng latLng;
					try {
						if (data.location_latitude != null && data.location_longitude != null && location_latitude != 0 && location_longitude != 0) {
							latLng = new LatLng(Double.valueOf(data.location_latitude), Double.valueOf(data.location_longitude));
						} else if (record_latitude != 0 && record_longitude != 0) {
							latLng = new LatLng(Double.valueOf(data.record_latitude), Double.valueOf(data.record_longitude));
						} else {
							latLng = new LatLng(Double.valueOf(data.latitude), Double.valueOf(data.longitude));
						}
					} catch (Exception e) {
						// Reached when the chosen strings fail to parse, for example when latitude
						// is null. It then reads current_latitude and current_longitude from
						// AppHelper.sp with "0" as the default, so a missing pair gives
						// LatLng(0,0).
						latLng = new LatLng(Double.valueOf(AppHelper.sp.getString("current_latitude", "0")), Double.valueOf(AppHelper.sp.getString("current_longitude", "0")));
					}
					// Every bind adds one more marker to the map. showInfoWindow opens the title
					// and address bubble right away, without a tap.
					this.googleMap.addMarker(new MarkerOptions().position(latLng).title(data.name).snippet(data.address)).showInfoWindow();

					// For zooming automatically to the location of the marker
					CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(15).build();
					// moveCamera jumps without animation to street-level zoom 15, centred on the
					// marker.
					this.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				});
			}
        } else if (rvh instanceof LocationHolder) {
            final LocationHolder locationHolder = (LocationHolder) rvh;
            final DataModel data = datas.get(position);
            if (data == null) {
                return;
            }

            // Name and address are spliced into the header sentence below. Clearing null and the
            // literal "null" keeps that word out of the text.
            if (data.name == null || data.name.equals("null")) {
                data.name = "";
            }
            if(data.address == null || data.address.equals("null")){
                data.address = "";
            }

			// The tag shows profile_status_name, and its background is picked by status code:
			// "-1", "11" and "12" give blue; "0", "2" and "14" give green; "1" gives red; any
			// other code gives gray. A null status hides the tag.
			if (data.profile_status != null) {
				locationHolder.tvState.setVisibility(View.VISIBLE);
				locationHolder.tvState.setText(data.profile_status_name);

				switch (data.profile_status){
					case "-1":
					case "11":
					case "12":
						locationHolder.tvState.setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner);
						break;

					case "0":
					case "2":
					case "14":
						locationHolder.tvState.setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner);
						break;

					case "1":
						locationHolder.tvState.setBackgroundResource(R.drawable.bg_no_border_red_filled_rounded_corner);
						break;

					default:
						locationHolder.tvState.setBackgroundResource(R.drawable.bg_no_border_gray_filled_rounded_corner);
				}
			} else {
				locationHolder.tvState.setVisibility(View.GONE);
			}

            //add images to view pager
            final ArrayList<String> images = new ArrayList<>();
            if (data.avatar_images != null && data.avatar_images.size() > 0) {
                for (int i = 0; i < data.avatar_images.size(); i++) {
                    if (data.avatar_images.get(i) != null && data.avatar_images.get(i).trim().length() > 0) {
                        images.add(data.avatar_images.get(i));
                    }
                }
            }
            if (data.images != null && data.images.size() > 0) {
                for (int i = 0; i < data.images.size(); i++) {
                    if (data.images.get(i) != null && data.images.get(i).trim().length() > 0) {
                        images.add(data.images.get(i));
                    }
                }
            }

            // The holder is reused across rows, so both answer containers are emptied before
            // rebuilding. The else branch empties them too, so a row with no responses never shows
            // another row's answers.
            if (data.responses != null && data.responses.size() > 0) {

                locationHolder.ll_question_answer_first_3.removeAllViews();
                locationHolder.ll_question_answer_the_rest.removeAllViews();

                // Each response makes at most one row. The first three rows added go into the
                // always-visible container and later ones into the collapsible one, so five rows
                // split into three shown and two hidden behind view more.
                for (int i = 0; i < data.responses.size(); i++) {
                    final TimelineResponseModel response = data.responses.get(i);
                    // Type "7" is drawn as stars. The count comes from the first answer's content:
                    // "4" gives four 20dp stars, and text that fails to parse gives 0, leaving
                    // only the question line.
                    if (response.type.equals("7")) {
                        if (response.data2 != null && response.data2.size() > 0) {
                            LinearLayout ll_task_item = new LinearLayout(mActivity);
                            ll_task_item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            TextView tv_order_number = new TextView(mActivity);
                            tv_order_number.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tv_order_number.setPadding(5, 5, 5, 5);
                            tv_order_number.setText(mActivity.getResources().getString(R.string.txt_q) + ". ");
                            tv_order_number.setTypeface(null, Typeface.BOLD);
                            ll_task_item.addView(tv_order_number);

                            LinearLayout ll_task = new LinearLayout(mActivity);
                            LinearLayout.LayoutParams paramsHorizontalParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ll_task.setOrientation(LinearLayout.VERTICAL);
                            ll_task.setLayoutParams(paramsHorizontalParent);
                            TextView tv_task_item = new TextView(mActivity);
                            // A highlighted response turns both the "Q." prefix and the question
                            // text red.
                            if (response.highlight) {
                                tv_order_number.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                tv_task_item.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                            }
                            tv_task_item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            tv_task_item.setPadding(5, 5, 5, 5);
                            tv_task_item.setText(response.question_name);
                            tv_task_item.setTypeface(null, Typeface.BOLD);
                            // The question name is held to one line and cut with an ellipsis at
                            // the end.
                            tv_task_item.setMaxLines(1);
                            tv_task_item.setLines(1);
                            tv_task_item.setEllipsize(TextUtils.TruncateAt.END);
                            ll_task.addView(tv_task_item);

                            LinearLayout ll_rating = new LinearLayout(mActivity);
                            ll_task_item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            if (response.data2.size() != 0) {
                                int starCount = 0;
                                try {
                                    starCount = Integer.parseInt(response.data2.get(0).content);
                                } catch (Exception ignored) {
                                }
                                for (int j = 0; j < starCount; j++) {
                                    ImageView iv = new ImageView(mActivity);
                                    iv.setLayoutParams(new ViewGroup.LayoutParams(DataSingletonHelper.dpToPixel(mActivity, 20), DataSingletonHelper.dpToPixel(mActivity, 20)));
                                    iv.setPadding(5, 0, 5, 0);
                                    iv.setBackgroundResource(R.drawable.star);
                                    ll_rating.addView(iv);
                                }
                            }
                            ll_task.addView(ll_rating);

                            ll_task_item.addView(ll_task);

                            if (locationHolder.ll_question_answer_first_3.getChildCount() < 3) {
                                locationHolder.ll_question_answer_first_3.addView(ll_task_item);
                            } else {
                                locationHolder.ll_question_answer_the_rest.addView(ll_task_item);
                            }
                        }
                    } else {
                        // Any exception in building a non-star row, such as a null data2 list, is
                        // logged and skips that row only. The image collection below still runs
                        // for that response.
                        try {
                            if (response.data2.size() > 0) {
                                LinearLayout ll_task_item = new LinearLayout(mActivity);
                                ll_task_item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                TextView tv_order_number = new TextView(mActivity);
                                tv_order_number.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                tv_order_number.setPadding(5, 5, 5, 5);
                                tv_order_number.setText(mActivity.getResources().getString(R.string.txt_q) + ". ");
                                tv_order_number.setTypeface(null, Typeface.BOLD);
                                ll_task_item.addView(tv_order_number);

                                LinearLayout ll_task = new LinearLayout(mActivity);
                                LinearLayout.LayoutParams paramsHorizontalParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                ll_task.setOrientation(LinearLayout.VERTICAL);
                                ll_task.setLayoutParams(paramsHorizontalParent);
                                TextView tv_task_item = new TextView(mActivity);
                                if (response.highlight) {
                                    tv_order_number.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                    tv_task_item.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                }
                                tv_task_item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                tv_task_item.setPadding(5, 5, 5, 5);
                                tv_task_item.setText(response.question_name);
                                tv_task_item.setTypeface(null, Typeface.BOLD);
                                tv_task_item.setMaxLines(1);
                                tv_task_item.setLines(1);
                                tv_task_item.setEllipsize(TextUtils.TruncateAt.END);
                                ll_task.addView(tv_task_item);

                                boolean hasContent = false;
                                // The totals live on the response object and are summed again on
                                // every bind. Resetting them first keeps a rebind from doubling
                                // them.
                                response.qty = 0;
                                response.amount = 0;
                                response.price = 0;

                                for (int j = 0; j < response.data2.size(); j++) {
                                    // Answers whose content fails AppUtils.isValidString get no
                                    // line, but they still use up an index j.
                                    if (AppUtils.isValidString(response.data2.get(j).content)) {
                                        TextView tv_order_item = new TextView(mActivity);
                                        if (response.highlight) {
                                            tv_order_item.setTextColor(AppUtils.getColor(mActivity, R.color.red));
                                        }
                                        tv_order_item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        tv_order_item.setPadding(5, 5, 5, 5);
                                        // A leading ":" prefix is cut together with the character
                                        // after it, in the shown text only. For example, ": Yes"
                                        // becomes "Yes".
                                        String answerContent = response.data2.get(j).content;
                                        if (answerContent != null && answerContent.length() > 0 && answerContent.substring(0, 1).matches(":")) {
                                            answerContent = answerContent.substring(Math.min(2, answerContent.length()));
                                        }

                                        // A row counts as having content only if some answer is
                                        // non-blank after the ":" trim. The order ID and total
                                        // lines added below do not count toward this.
                                        if (answerContent.trim().length() > 0) {
                                            hasContent = true;
                                        }

                                        // Types "5", "4", "29" and "28" number each answer by its
                                        // position in data2 and append its non-null sub-answers
                                        // joined by "; ". For example, the second entry "Red" with
                                        // sub-answers "a", null and "b" reads "2. Red: a; b". A
                                        // null sub-answer list gives just "2. Red".
                                        if (response.type.equals("5") || response.type.equals("4") || response.type.equals("29") || response.type.equals("28")) {
                                            StringBuilder stringBuilder = new StringBuilder();
                                            if (response.data2.get(j).hanswer == null) {
                                                tv_order_item.setText((j + 1) + ". " + answerContent);
                                            } else {
                                                for (int k = 0; k < response.data2.get(j).hanswer.size(); k++) {
                                                    if (response.data2.get(j).hanswer.get(k).content != null) {
                                                        if (stringBuilder.length() > 0) {
                                                            stringBuilder.append("; ");
                                                        }
                                                        stringBuilder.append(response.data2.get(j).hanswer.get(k).content);
                                                    }
                                                }
                                                tv_order_item.setText((j + 1) + ". " + answerContent + ": " + stringBuilder);
                                            }
                                        } else {
                                            tv_order_item.setText(answerContent);
                                        }

                                        // Types "16", "19", "20" and "21" add up the qty, amount
                                        // and price of every displayed answer. Each field has its
                                        // own try, so one unreadable value skips only that field:
                                        // qty "2" and "3" give qty 5.
                                        if (response.type.equals("16") || response.type.equals("19") || response.type.equals("20") || response.type.equals("21")) {
                                            try {
                                                response.qty += AppUtils.convertStringToDouble(response.data2.get(j).qty);
                                            } catch (Exception ignored) {
                                            }
                                            try {
                                                response.amount += AppUtils.convertStringToDouble(response.data2.get(j).amount);
                                            } catch (Exception ignored) {
                                            }
                                            try {
                                                response.price += AppUtils.convertStringToDouble(response.data2.get(j).price);
                                            } catch (Exception ignored) {
                                            }
                                        }

                                        ll_task.addView(tv_order_item);
                                    }
                                }

                                // When an order ID is present, a bold gray line with that ID is
                                // added under the answers.
                                if (response.order_id != null && !response.order_id.isEmpty()) {
                                    TextView tv_order_id = new TextView(mActivity);
                                    tv_order_id.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    tv_order_id.setPadding(5, 5, 5, 5);
                                    tv_order_id.setText("Order ID: " + response.order_id);
                                    tv_order_id.setTypeface(tv_order_id.getTypeface(), Typeface.BOLD);
										tv_order_id.setTextColor(Color.parseColor("#555555"));
										tv_order_id.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.tv_size_tablet_18));
                                    ll_task.addView(tv_order_id);
                                }

                                // The total line is added only for the four summing types, only
                                // when the response is not marked is_multiple_input 1, and only
                                // when the show-total setting is on. For example, qty 5 and amount
                                // 1250.5 read "<total>: <quality> = 5, <amount> = 1,250.5". The
                                // summed price is not shown.
                                if (response.is_multiple_input != 1 && (response.type.equals("16") || response.type.equals("19") || response.type.equals("20") || response.type.equals("21"))) {
                                    if (isShowTotal()) {
                                        TextView tv_total = new TextView(mActivity);
                                        tv_total.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        tv_total.setPadding(5, 5, 5, 5);
                                        tv_total.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                        //noinspection deprecation
                                        tv_total.setTextColor(mActivity.getResources().getColor(R.color.orange_graph));
                                        StringBuilder content = new StringBuilder();
                                        content.append(mActivity.getString(R.string.key_total)).append(": ").append(mActivity.getString(R.string.key_quality)).append(" = ").append(nf2.format(response.qty)).append(", ").append(mActivity.getString(R.string.key_amount)).append(" = ").append(nf2.format(response.amount));
                                        tv_total.setText(content.toString());
                                        ll_task.addView(tv_total);
                                    }
                                }

                                // Rows whose answers were all blank are dropped entirely,
                                // including their order ID and total lines.
                                if (hasContent) {
                                    ll_task_item.addView(ll_task);

                                    if (locationHolder.ll_question_answer_first_3.getChildCount() < 3) {
                                        locationHolder.ll_question_answer_first_3.addView(ll_task_item);
                                    } else {
                                        locationHolder.ll_question_answer_the_rest.addView(ll_task_item);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (response.images != null && response.images.size() > 0) {
                        for (int j = 0; j < response.images.size(); j++) {
                            if (response.images.get(j) != null && response.images.get(j).trim().length() > 0) {
                                images.add(response.images.get(j));
                            }
                        }
                    }
                }
            } else {
                locationHolder.ll_question_answer_first_3.removeAllViews();
                locationHolder.ll_question_answer_the_rest.removeAllViews();
            }

            //show view pager
            if (images.size() > 0) {
					ImageViewPagerAdapter imageViewPagerAdapter = new ImageViewPagerAdapter(mActivity, images);
					imageViewPagerAdapter.isCenterCrop = true;
                locationHolder.rl_view_pager.setVisibility(View.VISIBLE);
                if (locationHolder.vp_image_container != null) {
						locationHolder.vp_image_container.setAdapter(imageViewPagerAdapter);
						locationHolder.vp_image_container.getLayoutParams().height = metrics.widthPixels / 2;
                }

                if (images.size() == 1) {
                    locationHolder.cp_indicator.setVisibility(View.GONE);
                } else {
                    locationHolder.cp_indicator.attachToPager(locationHolder.vp_image_container);
                    locationHolder.cp_indicator.setVisibility(View.VISIBLE);
                }
            } else {
                locationHolder.rl_view_pager.setVisibility(View.GONE);
            }

            //load user profile image
                RequestBuilder<Drawable> requestBuilder = Glide
                        .with(mActivity)
                        .load(data.user_avatar)
                        .fitCenter();
                // Glide shows person_ava_circle in the avatar when the avatar load fails.
                requestBuilder = requestBuilder.error(R.drawable.person_ava_circle);
                requestBuilder.into(locationHolder.iv_avatar);

            //step into user fragment
            final ClickableSpan clickableSpanUser = new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                    mActivity.createUserFragment(data, 0);
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(mActivity.getResources().getColor(R.color.blue_user_name));
                    ds.setUnderlineText(false);
                }
            };

            // The store span only recolours its range; its tap does nothing.
            final ClickableSpan clickableSpanStore = new ClickableSpan() {
                @Override
                public void onClick(@NotNull View widget) {
                }

                @Override
                public void updateDrawState(@NotNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mActivity.getResources().getColor(R.color.brown_store_name));
                    ds.setUnderlineText(false);
                }
            };

						// The header has three forms. If location_closed is set and not "0", it
						// uses the contacted-not-visited phrase with the store name. Otherwise, if
						// name and storelocationid are both non-blank, it uses the visited phrase
						// with the name; if not, the visited phrase with the address. A non-blank
						// surveyname appends the for-task phrase and that name.
						SpannableString spanUserAddr;
            if (data.location_closed != null && !data.location_closed.equals("0")) {
                if (data.surveyname != null && data.surveyname.trim().length() > 0) {
                    spanUserAddr = new SpannableString(Html.fromHtml("<b>" + data.user_name + "</b> " + mActivity.getResources().getString(R.string.key_contacted_not_visited) + " <b> @" + data.name + "</b> " + mActivity.getResources().getString(R.string.key_fortask) + " " + data.surveyname));
                } else {
                    spanUserAddr = new SpannableString(Html.fromHtml("<b>" + data.user_name + "</b> " + mActivity.getResources().getString(R.string.key_contacted_not_visited) + " <b> @" + data.name + "</b> "));
                }
                try {
                    // Html.fromHtml drops the bold tags, so the user name starts at offset 0 of
                    // the plain text. setSpan throws on an out-of-range end, and that exception is
                    // swallowed, leaving the sentence without the link.
                    spanUserAddr.setSpan(clickableSpanUser, 0, data.user_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ignored) {
                }

                try {
                    // The span runs from user name length plus phrase length plus 1 up to user
                    // name length plus name length plus phrase length plus 3. With lengths 3, 6
                    // and 4 that is offsets 10 to 16, which is name length plus 2 characters.
                    spanUserAddr.setSpan(clickableSpanStore, data.user_name.length() + mActivity.getResources().getString(R.string.key_contacted_not_visited).length() + 1, data.user_name.length() + data.name.length() + mActivity.getResources().getString(R.string.key_contacted_not_visited).length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ignored) {
                }
            } else {
                if (data.name != null && data.name.trim().length() != 0 && data.storelocationid != null && data.storelocationid.trim().length() != 0) {
                    if (data.surveyname != null && data.surveyname.trim().length() > 0) {
                        spanUserAddr = new SpannableString(Html.fromHtml("<b>" + data.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + data.name + "</b> " + mActivity.getResources().getString(R.string.key_fortask) + " " + data.surveyname));
                    } else {
                        spanUserAddr = new SpannableString(Html.fromHtml("<b>" + data.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + data.name + "</b> "));
                    }
                    try {
                        spanUserAddr.setSpan(clickableSpanUser, 0, data.user_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ignored) {
                    }
                } else {
                    if (data.surveyname != null && data.surveyname.trim().length() > 0) {
                        spanUserAddr = new SpannableString(Html.fromHtml("<b>" + data.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + data.address + "</b> " + mActivity.getResources().getString(R.string.key_fortask) + " " + data.surveyname));
                    } else {
                        spanUserAddr = new SpannableString(Html.fromHtml("<b>" + data.user_name + "</b> " + mActivity.getResources().getString(R.string.key_visited) + " <b> @" + data.address + "</b> "));
                    }
                    try {
                        spanUserAddr.setSpan(clickableSpanUser, 0, data.user_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ignored) {
                    }
                }
            }
            // ClickableSpan taps are delivered only through LinkMovementMethod. The transparent
            // highlight stops the pressed link from flashing a colour.
            locationHolder.tv_user_store_address.setMovementMethod(LinkMovementMethod.getInstance());
            locationHolder.tv_user_store_address.setText(spanUserAddr, TextView.BufferType.SPANNABLE);
            locationHolder.tv_user_store_address.setHighlightColor(Color.TRANSPARENT);
            locationHolder.tv_date_time.setText(data.checkin_time);
            // The task count, audio block and past-date label are handed to helpers on
            // TimelineCheckinHolder's companion together with the item.
            TimelineCheckinHolder.Companion companion = TimelineCheckinHolder.Companion;
				companion.noOfTask(locationHolder.tv_no_of_task, data, locationHolder.itemView.getContext());
            companion.enableAudioDuration(locationHolder.llAudio, locationHolder.tvAudioDuration, data);
            companion.enablePastDate(locationHolder.tvPastDate, data.isPastDate);

            // The expanded state is kept on the item, not the holder, so it survives recycling.
            // View more is shown only when collapsed and hidden rows exist.
            if(data.isViewedMore){
                locationHolder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                locationHolder.iv_view_more.setVisibility(View.GONE);
            } else {
                locationHolder.ll_question_answer_the_rest.setVisibility(View.GONE);
                if(locationHolder.ll_question_answer_the_rest.getChildCount() > 0){
                    locationHolder.iv_view_more.setVisibility(View.VISIBLE);
                } else {
                    locationHolder.iv_view_more.setVisibility(View.GONE);
                }
            }

            // A tap on the card flips isViewedMore only when there are hidden rows. Otherwise both
            // the hidden container and the view-more label stay hidden.
            locationHolder.itemView.setOnClickListener(view -> {
                if (locationHolder.ll_question_answer_the_rest.getChildCount() > 0) {
                    data.isViewedMore = !data.isViewedMore;
                    if (data.isViewedMore) {
                        locationHolder.ll_question_answer_the_rest.setVisibility(View.VISIBLE);
                        locationHolder.iv_view_more.setVisibility(View.GONE);
                    } else {
                        locationHolder.ll_question_answer_the_rest.setVisibility(View.GONE);
                        locationHolder.iv_view_more.setVisibility(View.VISIBLE);
                    }
                } else {
                    locationHolder.ll_question_answer_the_rest.setVisibility(View.GONE);
                    locationHolder.iv_view_more.setVisibility(View.GONE);
                }
            });

            // A new comment adapter is created on each bind. It is given this row's index and
            // registers this adapter as its CommentListener, which ties a sent comment back to
            // onMessageSent for this row.
            RVAdapterComment rvAdapterComment = new RVAdapterComment(mActivity);
            rvAdapterComment.setPosition(position);
            rvAdapterComment.setListener(this);
            rvAdapterComment.setFragment("fragment_store_map");

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
            locationHolder.rv_comment.setLayoutManager(layoutManager);
            locationHolder.rv_comment.setAdapter(rvAdapterComment);

            // Without question_soa the comment list is hidden and gets no data.
            if (data.question_soa != null) {
                locationHolder.rv_comment.setVisibility(View.VISIBLE);
                rvAdapterComment.setData(data.question_soa.commentList);
            } else {
                locationHolder.rv_comment.setVisibility(View.GONE);
            }
        } else if (rvh instanceof POViewHolder) {
            // PO rows are bound by RVAdapter's bindPOViewHolder with the whole list and two null
            // arguments.
            bindPOViewHolder(position, rvh, datas, null, null);
        }
    }

    @Override
    public int getItemViewType(int position) {
    	// Position 0 is the map row even if its entry is null or has delivery_type 1. For example,
    	// the list [a, null, b with delivery_type 1, c] yields types 5, 3, 16, 1.
    	if(position == 0){
    		return 5;
		}
        else if (datas.get(position) == null) {
            return 3;
        } else if (datas.get(position).delivery_type == 1) {
            return 16;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Null loading entries count as items, so the spinner row gets a position.
        if (datas != null && datas.size() > 0) {
            return datas.size();
        } else return 0;
    }

    @Override
    public void onViewRecycled(@NotNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The recycled map row drops its marker and tiles; the next bind's getMapAsync redraws them.
        if (holder instanceof StoreMapViewHolder && googleMap != null) {
            googleMap.clear();
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
    }

    /**
     * handle swipe gesture
     */
    @Override
    public void onDismiss(View view) {
        // The dismissed row is the item its view carries as its tag, set in onBindViewHolder.
        position = datas.indexOf(view.getTag());
        // The removal notification uses the same index read back through getPosition.
        datas.remove(position);
        notifyItemRemoved(getPosition());
    }

    /**
     * set datas
     *
     * @param data Array, data need to display
     */
    public void setDataModels(ArrayList<DataModel> data) {
        // A null argument leaves the current rows untouched. Otherwise the contents are replaced
        // in place, which also drops any null loading entry, and every row is redrawn.
        if (data != null) {
            datas.clear();
            datas.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * broadcast the sent comment and put it into the comment list
     */
    @Override
    public void onMessageSent(int position, CommentModel commentModel) {
        // The row must have a question_soa whose comment list holds at least one entry. The sent
        // comment takes its question_id and business_panellist_id from that row.
        commentModel.question_id = datas.get(position).question_soa.questionid;
        commentModel.business_panellist_id = datas.get(position).question_soa.business_panellist_id;

        //broadcast the sent comment
        Intent intent = new Intent("commentIntentFilter");
        // The comment travels as a Serializable extra under "commentModel" in a broadcast with
        // action "commentIntentFilter".
        Bundle bundle = new Bundle();
        bundle.putSerializable("commentModel", commentModel);
        intent.putExtras(bundle);
        mActivity.sendBroadcast(intent);

        // The last list entry is replaced by the sent comment, and a new entry with isContent
        // false is appended after it. For example, [c1, p] becomes [c1, sent, new p].
        datas.get(position).question_soa.commentList.remove(datas.get(position).question_soa.commentList.size() - 1);
        datas.get(position).question_soa.commentList.add(commentModel);
        CommentModel commentModelResponse = new CommentModel();
        commentModelResponse.isContent = false;
        datas.get(position).question_soa.commentList.add(commentModelResponse);
    }

    /**
     * Notification-detail comments are not handled by this adapter.
     */
    @Override
    public void onMessageSent(NotiDetailDataModel notiDatas) {
        //do nothing
    }

    /**
     * Swipe drag-state changes are ignored; only onDismiss acts.
     */
    @Override
    public void onDragStateChanged(int i) {

    }

    /**
     * whether to show the total of a task
     *
     * @return true/false
     */
    private boolean isShowTotal() {
        // Both a missing setting object and a null or any other show_timeline_total value give
        // false; only "1" enables totals.
        return DataSingletonHelper.getInstance().getMobileOtherSetting() != null && "1".equals(DataSingletonHelper.getInstance().getMobileOtherSetting().show_timeline_total);
    }

	/** Data Map Holder */
	class StoreMapViewHolder extends RecyclerView.ViewHolder {
		//map view
		@BindView(R.id.mapView)
		public CustomMapView mapView;

		/**
		 * ButterKnife fills mapView from the inflated item_store_map layout. It must run before
		 * onBindViewHolder reads the view.
		 */
		StoreMapViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

    /**
     * location holder
     */
    public class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;
        @BindView(R.id.iv_view_more)
        TextView iv_view_more;
        @BindView(R.id.vp_image_container)
        ViewPager vp_image_container;
        @BindView(R.id.cp_indicator)
        ScrollingPagerIndicator cp_indicator;
        @BindView(R.id.rl_view_pager)
        RelativeLayout rl_view_pager;
        @BindView(R.id.ll_question_answer_first_3)
        LinearLayout ll_question_answer_first_3;
        @BindView(R.id.ll_question_answer_the_rest)
        LinearLayout ll_question_answer_the_rest;
        @BindView(R.id.ll_view_more)
        LinearLayout ll_view_more;
        @BindView(R.id.tv_date_time)
        TextView tv_date_time;
        @BindView(R.id.tv_user_store_address)
        TextView tv_user_store_address;
        @BindView(R.id.tv_no_of_task)
        TextView tv_no_of_task;
        @BindView(R.id.rv_comment)
        RecyclerView rv_comment;
        @BindView(R.id.ll_audio)
		LinearLayout llAudio;
        @BindView(R.id.tv_audio_duration)
		TextView tvAudioDuration;
        @BindView(R.id.tv_past_date)
		TextView tvPastDate;
        @BindView(R.id.tvState)
		TextView tvState;

        LocationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Loading more starts once the last visible index plus this threshold reaches the item count.
     * With 20 items, index 15 triggers it (15 + 5 = 20) but index 14 does not.
     */
    public int visibleThreshold = 5;
    public int lastVisibleItem, totalItemCount;
    /**
     * isLoading blocks repeat requests while one is pending. Only setLoaded clears it.
     */
    public boolean isLoading;

    /**
     * load more items when the list is scrolled near its end
     *
     * @param rv list to watch
     */
    public void setRecyclerView(RecyclerView rv) {
        // The list must use a LinearLayoutManager, or this cast throws. With no layout manager,
        // lastVisibleItem keeps its old value.
        final LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = getItemCount();
                if (llm != null) {
                    lastVisibleItem = llm.findLastVisibleItemPosition();
                }
                // An empty list never triggers a load.
                if (!isLoading && totalItemCount > 0 && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    // No loading row or request is made once isAllItemRequested is set.
                    if (!DataSingletonHelper.getInstance().isAllItemRequested) {
                        //show loading item
                        isLoading = true;
                        // The null entry shows as the loading row through type 3. It stays in
                        // datas until the list is replaced, for example by setDataModels.
                        datas.add(null);
                        notifyItemInserted(datas.size() - 1);
                        //request new data
                        Intent intent = new Intent("onLoadMoreStore");
                        // The broadcast "onLoadMoreStore" is the only signal sent to fetch the
                        // next page. This adapter does not fetch data itself.
                        mActivity.sendBroadcast(intent);
                    }
                }
            }
        });
    }

    /**
     * set loaded
     */
    public void setLoaded() {
        // Must be called after each load-more request completes, or the scroll listener never
        // requests another page.
        isLoading = false;
    }
}
