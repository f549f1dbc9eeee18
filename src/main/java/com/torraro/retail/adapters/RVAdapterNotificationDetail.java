/*
 * Shows a notification's detail as a RecyclerView list of NotiDetailDataModel items: one timeline
 * post, the comments on it, and a comment input row. getItemViewType passes each item's own
 * viewType to onCreateViewHolder, which picks the timeline, comment or input layout, and
 * onBindViewHolder fills the row according to its holder class. setData, addItem and
 * removeLastItem change the shared datas list and notify RecyclerView. The send button expects the
 * input row to be the last item: it swaps that row for the new comment, appends a fresh input row,
 * then calls the CommentListener. setTimelineData rebuilds the question-and-answer rows, the image
 * pager and the HTML headline from the model on every bind.
 */
package com.torraro.retail.adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CommentListener;
import com.torraro.retail.models.Timeline.TimelineResponseModel;
import com.torraro.retail.models.noti.NotiDetailDataModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class RVAdapterNotificationDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating, Glide requests, resources and dialogs, and passed as the action sheet's
     * listener, so the chosen photo option is handled by the activity.
     */
    public MainActivity activity;
    /**
     * Read once in the constructor. Only widthPixels is used, to size the image pager.
     */
    DisplayMetrics metrics;
    /**
     * Backing list for every row. An item's viewType decides its row: 1 is the timeline post, 2 a
     * comment, and any other value the input row. The send handler treats the last element as the
     * input row.
     */
    List<NotiDetailDataModel> datas;
    /**
     * Day/month then hour:minute with no year. Used to stamp comments sent from the input row.
     */
    SimpleDateFormat format;
    CommentListener commentListener;
    String fragment;
    /**
     * English-locale format with at most two fraction digits, used for the quantity and amount
     * totals. For example 1234.5 formats as "1,234.5" and 3.0 as "3".
     */
    NumberFormat nf2;
    /**
     * Static copy of fragment, written when the photo action sheet is opened, so the value can be
     * read later without a reference to this adapter.
     */
    public static String chosenFragment;
    /**
     * setTimelineData and the check-in time read their item at this index instead of at the bind
     * position. As an int field it starts at 0.
     */
    int position;
    /**
     * Image URL attached to a sent comment. A non-blank value lets the send button post even when
     * the text box is empty.
     */
    String url;

    /**
     * The list starts empty, so nothing is shown until setData or addItem fills it.
     */
    public RVAdapterNotificationDetail(MainActivity activity) {
        this.activity = activity;
        datas = new ArrayList<>();
        format = new SimpleDateFormat("dd/MM HH:mm");
        nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        nf2.setMaximumFractionDigits(2);
        metrics = activity.getResources().getDisplayMetrics();
    }

    /**
     * Until a listener is set, taps on the send button are ignored, and the local list is left
     * unchanged too.
     */
    public void setListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    /**
     * Copied into the static chosenFragment each time the image button on the input row is tapped.
     */
    public void setFragment(String fragment) {
        this.fragment = fragment;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // viewType comes from the item via getItemViewType. 1 and 2 have their own layouts, and
        // every other value, including the 0 given to the input row, falls through to the input
        // layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_content, parent, false);
            return new TimelineContentHolder(view);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_content, parent, false);
            return new CommentHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            return new CommentInputHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holderin, final int position) {
        // Dispatch is by holder class, which matches the layout chosen in onCreateViewHolder for
        // this row's viewType.
        if (holderin instanceof TimelineContentHolder) {
            // The timeline row is filled from the item at the position field, not from this bind's
            // position argument.
            setTimelineData(holderin);
        } else if (holderin instanceof CommentHolder) {
            CommentHolder holder = (CommentHolder) holderin;
            holder.tv_user_name.setText(datas.get(position).username);
            holder.tv_date_time.setText(datas.get(position).date_formated);

            // A failed avatar load shows the round person placeholder instead.
            Glide.with(activity)
                    .load(datas.get(position).avatar)
                    .fitCenter()
                    .error(R.drawable.person_ava_circle)
                    .into(holder.iv_avatar);
            // Image comments show the picture and hide the text; text comments do the reverse.
            // Both visibilities are set every time because a recycled holder keeps the previous
            // row's state.
            if (datas.get(position).isImage) {
                Glide.with(activity)
                        .load(datas.get(position).img_url)
                        .fitCenter()
                        .into(holder.iv_comment);
                holder.iv_comment.setVisibility(View.VISIBLE);
                holder.tv_comment.setVisibility(View.GONE);
                holder.iv_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The viewer gets a one-element list opened at index 0. The URL is trimmed
                        // first, so spaces around img_url do not reach the dialog. The item is
                        // read at tap time through the position captured at bind.
                        ArrayList<String> images = new ArrayList<>();
                        images.add(datas.get(position).img_url.trim());
                        FullImageDialog imageFragment = new FullImageDialog(activity, images, 0);
                        imageFragment.showDialog();
                    }
                });

            } else {
                holder.iv_comment.setVisibility(View.GONE);
                holder.tv_comment.setVisibility(View.VISIBLE);
                holder.tv_comment.setText(datas.get(position).content);
            }

        } else {
            final CommentInputHolder holder = (CommentInputHolder) holderin;
            // Listeners are reattached on every bind. Each one captures this holder, so the tap
            // reads whatever the box holds at that moment.
            holder.btn_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        // The comment is sent if the typed text is non-empty after trimming, or if
                        // url is non-blank. For example, typing only spaces with no url does
                        // nothing.
                        if (holder.ed_input_chat.getText().toString().trim().length() > 0 || (url != null && url.trim().length() > 0)) {
                            NotiDetailDataModel model = new NotiDetailDataModel();
                            model.username = AppHelper.sp.getString("fullname", "");
                            // The stored content is the untrimmed text, so spaces the user typed
                            // around it are kept.
                            model.content = holder.ed_input_chat.getText().toString();
                            model.viewType = 2;
                            model.isImage = false;
                            model.img_url = url;
                            // Timestamped on the device with the adapter's day/month hour:minute
                            // pattern.
                            model.date_formated = AppUtils.getDateTimeStamp(format);
                            model.avatar = AppHelper.sp.getString("avatar", "");

                            // Replace the trailing input row with the new comment, then re-append the input row
                            datas.remove(datas.size() - 1);
                            // The box is cleared before the refresh, so the rebound input row
                            // starts empty.
                            holder.ed_input_chat.setText("");
                            datas.add(model);

                            NotiDetailDataModel model1 = new NotiDetailDataModel();
                            // viewType 0 maps to the input layout, so the input row stays the last
                            // element for the next send.
                            model1.viewType = 0;
                            datas.add(model1);

                            // The whole list is refreshed because one row was removed and two were
                            // added. The listener is called only after the local list already
                            // shows the new comment.
                            notifyDataSetChanged();
                            commentListener.onMessageSent(model);
                        }
                    }
                }
            });

            holder.choice_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offers cancel, take photo and choose from library. The activity is the
                    // sheet's listener, so the chosen option is handled there.
                    ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                            .setCancelButtonTitle(activity.getString(R.string.key_cancel))
                            .setOtherButtonTitles(activity.getString(R.string.key_takePhoto),
                                    activity.getString(R.string.key_chooseFromLibrary))
                            .setCancelableOnTouchOutside(true)
                            .setListener(activity).show();

                    // Records which screen opened the sheet, using the tag last passed to
                    // setFragment.
                    chosenFragment = fragment;
                }
            });

        }
    }

    private void setTimelineData(@NonNull final RecyclerView.ViewHolder holderin) {
        final TimelineContentHolder holder = (TimelineContentHolder) holderin;
        NotiDetailDataModel data = datas.get(position);
        // A null name or the literal text "null" becomes empty. The model is changed in place, so
        // later binds and the headline see the empty value.
        if (data.name == null || (data.name != null && (data.name.equals("null") || data.name.equals("null")))) {
            data.name = "";
        }
        // Same normalising for the address, which the headline uses when the store name or
        // storelocationid is blank.
        if (data.address == null || (data.address != null && (data.address.equals("null") || data.address.equals("null")))) {
            data.address = "";
        }

        // The status label is shown only when a status code exists. Its text comes from
        // profile_status_name.
        if (data.profile_status != null) {
            holder.tvState.setVisibility(View.VISIBLE);
            holder.tvState.setText(data.profile_status_name);

            // Codes map to backgrounds: "0", "2" and "14" are green, "1" is red, "-1", "11" and
            // "12" are blue, and anything else is gray.
            switch (data.profile_status) {
                case "0":
                    holder.tvState.setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner);
                    break;
                case "1":
                    holder.tvState.setBackgroundResource(R.drawable.bg_no_border_red_filled_rounded_corner);
                    break;
                case "-1":
                case "12":
                case "11":
                    holder.tvState.setBackgroundResource(R.drawable.bg_no_border_blue_filled_rounded_corner);
                    break;
                case "2":
                case "14":
                    holder.tvState.setBackgroundResource(R.drawable.bg_no_border_green_filled_rounded_corner);
                    break;
                default:
                    holder.tvState.setBackgroundResource(R.drawable.bg_no_border_gray_filled_rounded_corner);
                    break;
            }
        } else {
            holder.tvState.setVisibility(View.GONE);
        }


        // Full Image
        ArrayList<String> images = new ArrayList<>();
        // && binds tighter than ||, so the post's own images are collected for a task whose
        // use_after_checkin is "1", or for any checkin. For example, a task with use_after_checkin
        // "0" adds none. Response images further down are added for any type.
        if (data.type != null)
            if (data.type.equals("task") && data.use_after_checkin != null && data.use_after_checkin.equals("1") || data.type.equals("checkin")) {
                // Avatar images come first in the pager, then post images, then response images.
                // Null or blank entries are skipped.
                if (data.avatar_images != null && data.avatar_images.size() > 0) {
                    for (int i = 0; i < data.avatar_images.size(); i++) {
                        if (data.avatar_images.get(i) != null && data.avatar_images.get(i).trim().length() > 0)
                            images.add(data.avatar_images.get(i));
                    }
                }

                if (data.images != null && data.images.size() > 0) {
                    for (int i = 0; i < data.images.size(); i++) {
                        if (data.images.get(i) != null && data.images.get(i).trim().length() > 0)
                            images.add(data.images.get(i));
                    }
                }
            }

        if (data.responses != null && data.responses.size() > 0) {
            // Cleared before rebuilding because a recycled holder may still hold rows from another
            // item.
            holder.ll_question_answer_first_3.removeAllViews();
            for (int i = 0; i < data.responses.size(); i++) {
                TimelineResponseModel responseModel = data.responses.get(i);
                // Type "7" responses are drawn as a row of stars. Every other type is listed as
                // text answers.
                if (responseModel.type.equals("7")) {

                    if (responseModel.data2 != null && responseModel.data2.size() > 0) {

                        LinearLayout ll_parent = new LinearLayout(activity);
                        ll_parent.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        TextView tv_q_num = new TextView(activity);
                        tv_q_num.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv_q_num.setPadding(5, 5, 5, 5);
                        tv_q_num.setText(activity.getResources().getString(R.string.txt_q) + ". ");
                        tv_q_num.setTypeface(null, Typeface.BOLD);
                        ll_parent.addView(tv_q_num);

                        LinearLayout ll_q_a = new LinearLayout(activity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        ll_q_a.setOrientation(LinearLayout.VERTICAL);
                        ll_q_a.setLayoutParams(layoutParams);

                        TextView tv_question = new TextView(activity);
                        tv_question.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv_question.setPadding(5, 5, 5, 5);
                        tv_question.setText(responseModel.question_name);
                        tv_question.setTypeface(null, Typeface.BOLD);
                        tv_question.setMaxLines(1);
                        tv_question.setLines(1);
                        tv_question.setEllipsize(TextUtils.TruncateAt.END);
                        ll_q_a.addView(tv_question);

                        LinearLayout ll_star = new LinearLayout(activity);
                        ll_parent.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

                        // The star count is the integer in the first data2 entry's content. Text
                        // that does not parse gives 0 stars, and the question row is still added.
                        // For example, content "4" draws four stars, while a negative count draws
                        // none.
                        int numStar = 0;
                        if (responseModel.data2.size() != 0) {
                            try {
                                numStar = Integer.parseInt(responseModel.data2.get(0).content);
                            } catch (Exception e) {
                                numStar = 0;
                            }

                            for (int a = 0; a < numStar; a++) {
                                ImageView iv_item_vote = new ImageView(activity);
                                iv_item_vote.setLayoutParams(new ViewGroup.LayoutParams(
                                        DataSingletonHelper.dpToPixel(activity, 20f), DataSingletonHelper.dpToPixel(activity, 20f)));
                                iv_item_vote.setPadding(5, 0, 5, 0);
                                iv_item_vote.setBackgroundResource(R.drawable.star);
                                ll_star.addView(iv_item_vote);
                            }
                        }


                        ll_q_a.addView(ll_star);
                        ll_parent.addView(ll_q_a);
                        holder.ll_question_answer_first_3.addView(ll_parent);
                    }

                } else {
                    // Everything for a text response sits in this try. An exception, such as a
                    // null data2, prints its trace and drops only this response's row. The row is
                    // attached only at the end, so a half-built row is never shown, and the image
                    // collection below still runs.
                    try {
                        if (responseModel.data2.size() > 0) {

                            LinearLayout ll_parent = new LinearLayout(activity);
                            ll_parent.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                            TextView tv_q_num = new TextView(activity);
                            tv_q_num.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            tv_q_num.setPadding(5, 5, 5, 5);
                            tv_q_num.setText(activity.getResources().getString(R.string.txt_q) + ". ");
                            tv_q_num.setTypeface(null, Typeface.BOLD);
                            ll_parent.addView(tv_q_num);

                            LinearLayout ll_q_a = new LinearLayout(activity);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            ll_q_a.setOrientation(LinearLayout.VERTICAL);
                            ll_q_a.setLayoutParams(layoutParams);

                            TextView tv_question = new TextView(activity);
                            tv_question.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            tv_question.setPadding(5, 5, 5, 5);
                            tv_question.setText(responseModel.question_name);
                            tv_question.setTypeface(null, Typeface.BOLD);
                            tv_question.setMaxLines(1);
                            tv_question.setLines(1);
                            tv_question.setEllipsize(TextUtils.TruncateAt.END);

                            ll_q_a.addView(tv_question);

                            // Totals are reset before summing because the same model is bound
                            // again on every scroll or refresh. Without the reset, each bind would
                            // add the entries once more.
                            responseModel.qty = 0.0;
                            responseModel.amount = 0.0;
                            responseModel.price = 0.0;

                            // Set to true only if some answer is non-blank after the prefix strip.
                            // If none is, the whole question row is left out, even if an order id
                            // or total was built.
                            boolean isValidString = false;
                            for (int s = 0; s < responseModel.data2.size(); s++) {
                                if (AppUtils.isValidString(responseModel.data2.get(s).content)) {
                                    TextView tv_answer = new TextView(activity);
                                    tv_answer.setLayoutParams(new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                                    tv_answer.setPadding(5, 5, 5, 5);
                                    // Strip a leading ":" prefix (two characters) from the answer
                                    if (responseModel.data2.get(s).content != null && responseModel.data2.get(s).content.length() > 0 && responseModel.data2.get(s).content.substring(0, 1).matches(":")) {
                                        // The model's content is rewritten in place, for example
                                        // ": Yes" becomes "Yes", so later binds see the stripped
                                        // text.
                                        responseModel.data2.get(s).content = responseModel.data2.get(s).content.substring(2, (responseModel.data2.get(s).content.length()));
                                    }
                                    if (responseModel.data2.get(s).content.trim().length() > 0) {
                                        isValidString = true;
                                    }
                                    // These types show one numbered line per answer. The number
                                    // comes from the data2 index, so skipped entries leave gaps.
                                    // Sub-answers follow a colon, joined with "; ". For example,
                                    // index 0 with content "Color" and sub-answers "Red" and
                                    // "Blue" shows "1. Color: Red; Blue".
                                    if (responseModel.type.equals("5") || responseModel.type.equals("4") || responseModel.type.equals("29") || responseModel.type.equals("28")) {
                                        if (responseModel.data2.get(s).hanswer != null) {
                                            String mAnswer = "";
                                            for (int l = 0; l < responseModel.data2.get(s).hanswer.size(); l++) {
                                                if (responseModel.data2.get(s).hanswer.get(l).content != null) {
                                                    if (l != 0) {
                                                        mAnswer += "; ";
                                                    }
                                                    mAnswer += responseModel.data2.get(s).hanswer.get(l).content;
                                                }
                                            }
                                            tv_answer.setText((s + 1) + ". " + responseModel.data2.get(s).content + ": " + mAnswer);
                                        } else {
                                            tv_answer.setText((s + 1) + ". " + responseModel.data2.get(s).content);
                                        }

                                    } else {
                                        tv_answer.setText(responseModel.data2.get(s).content);
                                    }

                                    // For these types each entry's qty, amount and price are added
                                    // to the model's totals. Each field has its own try, so if one
                                    // value fails to convert, only that total stays unchanged and
                                    // the other two are still added.
                                    if (responseModel.type.equals("16") || responseModel.type.equals("19") || responseModel.type.equals("20") || responseModel.type.equals("21")) {
                                        try {
                                            responseModel.qty += AppUtils.convertStringToDouble(responseModel.data2.get(s).qty);
                                        } catch (Exception e) {
                                        }
                                        try {
                                            responseModel.amount += AppUtils.convertStringToDouble(responseModel.data2.get(s).amount);
                                        } catch (Exception e) {

                                        }

                                        try {
                                            responseModel.price += AppUtils.convertStringToDouble(responseModel.data2.get(s).price);
                                        } catch (Exception e) {

                                        }

                                    }

                                    ll_q_a.addView(tv_answer);
                                }
                            }

                            // An order id adds a bold gray line after the answers, sized from the
                            // tablet dimension resource.
                            if (responseModel.order_id != null && !responseModel.order_id.isEmpty()) {
                                TextView tv_answer = new TextView(activity);
                                tv_answer.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                tv_answer.setPadding(5, 5, 5, 5);

                                tv_answer.setText("Order ID: " + responseModel.order_id);
                                tv_answer.setTypeface(tv_answer.getTypeface(), Typeface.BOLD);
                                tv_answer.setTextColor(Color.parseColor("#555555"));
                                tv_answer.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.tv_size_tablet_18));
                                ll_q_a.addView(tv_answer);
                            }

                            // Totals line for the same four types, showing quantity and amount
                            // through nf2. For example, entries with qty "1" and "2.5" show 3.5.
                            if (responseModel.type.equals("16") || responseModel.type.equals("19") || responseModel.type.equals("20") || responseModel.type.equals("21")) {
                                TextView tv_total = new TextView(activity);
                                tv_total.setLayoutParams(new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                tv_total.setPadding(5, 5, 5, 5);
                                tv_total.setGravity(Gravity.CENTER);
                                tv_total.setTextColor(activity.getResources().getColor(R.color.orange_graph));
                                tv_total.setText(activity.getString(R.string.key_total) + ": " + activity.getString(R.string.key_quality) + " = " + nf2.format(responseModel.qty) + ", " + activity.getString(R.string.key_amount) + " = " + nf2.format(responseModel.amount));
                                ll_q_a.addView(tv_total);
                            }

                            if (isValidString) {
                                ll_parent.addView(ll_q_a);
                                holder.ll_question_answer_first_3.addView(ll_parent);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Response images are collected for every response, including ones whose text row
                // was skipped or failed.
                if (responseModel.images != null && responseModel.images.size() > 0) {
                    for (int k = 0; k < responseModel.images.size(); k++) {
                        if (responseModel.images.get(k) != null && responseModel.images.get(k).trim().length() > 0)
                            images.add(responseModel.images.get(k));
                    }
                }
            }

        } else {
            // With no responses, rows left over from a recycled holder are still cleared.
            holder.ll_question_answer_first_3.removeAllViews();
        }

        if (images.size() > 0) {
            // A new pager adapter is built on each bind from the collected list.
            ImageViewPagerAdapter timelinePagerAdapter = new ImageViewPagerAdapter(activity, images);
            holder.rl_view_pager.setVisibility(View.VISIBLE);

            if (holder.vp_image_container != null) {
                holder.vp_image_container.setAdapter(timelinePagerAdapter);
                // The pager height is half the screen width, for example 540 px on a 1080 px wide
                // screen.
                holder.vp_image_container.getLayoutParams().height = metrics.widthPixels / 2;
            }

            // A single image hides the page indicator. With more, the indicator is attached to the
            // pager and shown.
            if (images.size() == 1)
                holder.cp_indicator.setVisibility(View.GONE);
            else {
                holder.cp_indicator.attachToPager(holder.vp_image_container);
                holder.cp_indicator.setVisibility(View.VISIBLE);
            }
        } else {
            holder.rl_view_pager.setVisibility(View.GONE);
        }


        Glide.with(activity)
                .load(data.user_avatar)
                .fitCenter()
                .error(R.drawable.person_ava_circle)
                .into(holder.iv_avatar);


        SpannableString ss1;
        // A location_notfound_type other than null or "0" gives the task wording or the
        // unable-to-find wording. Otherwise the store name is shown when both name and
        // storelocationid are non-blank, and the address is shown if not.
        if (data.location_notfound_type != null && !data.location_notfound_type.equals("0")) {
            if (data.type != null && data.type.equals("task")) {
                ss1 = new SpannableString(Html.fromHtml("<b>" + htmlText(data.user_name) + "</b> " + activity.getResources().getString(R.string.key_visited) + " <b> @</b> " + activity.getResources().getString(R.string.key_fortask) + " " + htmlText(data.surveyname)));
            } else {
                ss1 = new SpannableString(Html.fromHtml("<b>" + htmlText(data.user_name) + "</b> " + activity.getResources().getString(R.string.key_unable_to_find) + " <b> @" + htmlText(data.name)));
            }
        } else {
            // For example, name "Shop" with a blank storelocationid falls back to the address. In
            // every branch the "for task" part is added only with a non-blank surveyname.
            if (data.name == null || (data.name != null && data.name.trim().length() == 0) || data.storelocationid == null || (data.storelocationid != null && data.storelocationid.trim().length() == 0)) {
                if (data.surveyname != null && data.surveyname.trim().length() > 0) {
                    ss1 = new SpannableString(Html.fromHtml("<b>" + htmlText(data.user_name) + "</b> " + activity.getResources().getString(R.string.key_visited) + " <b> @" + htmlText(data.address) + "</b> " + activity.getResources().getString(R.string.key_fortask) + " " + htmlText(data.surveyname)));
                } else {
                    ss1 = new SpannableString(Html.fromHtml("<b>" + htmlText(data.user_name) + "</b> " + activity.getResources().getString(R.string.key_visited) + " <b> @" + htmlText(data.address) + "</b> "));
                }
            } else {
                if (data.surveyname != null && data.surveyname.trim().length() > 0) {
                    ss1 = new SpannableString(Html.fromHtml("<b>" + htmlText(data.user_name) + "</b> " + activity.getResources().getString(R.string.key_visited) + " <b> @" + htmlText(data.name) + "</b> " + activity.getResources().getString(R.string.key_fortask) + " " + htmlText(data.surveyname)));
                } else {
                    ss1 = new SpannableString(Html.fromHtml("<b>" + htmlText(data.user_name) + "</b> " + activity.getResources().getString(R.string.key_visited) + " <b> @" + htmlText(data.name) + "</b> "));
                }
            }
        }

        // LinkMovementMethod lets clickable spans respond to taps, and the transparent highlight
        // stops the tapped span from being tinted.
        holder.tv_user_store_address.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tv_user_store_address.setText(ss1, TextView.BufferType.SPANNABLE);
        holder.tv_user_store_address.setHighlightColor(Color.TRANSPARENT);
        // The check-in time is read through the position field, like the rest of this method.
        holder.tv_date_time.setText(datas.get(position).checkin_time);
    }

    /**
     * String.valueOf turns a null into the text "null", and htmlEncode escapes markup so user text
     * cannot add tags to Html.fromHtml. For example, "A&B" becomes "A&amp;B".
     */
    private static String htmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }


    /**
     * Row for a posted comment, used for viewType 2. ButterKnife fills the fields from the view
     * ids in the constructor.
     */
    public class CommentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_user_name)
        TextView tv_user_name;

        @BindView(R.id.tv_date_time)
        TextView tv_date_time;

        @BindView(R.id.tv_comment)
        TextView tv_comment;

        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;

        @BindView(R.id.iv_comment)
        ImageView iv_comment;

        CommentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for the notification's post, used for viewType 1. ll_question_answer_first_3 is the
     * container that setTimelineData empties and refills on each bind.
     */
    public class TimelineContentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_avatar)
        CircleImageView iv_avatar;

        @BindView(R.id.rl_view_pager)
        RelativeLayout rl_view_pager;

        @BindView(R.id.tv_user_store_address)
        TextView tv_user_store_address;

        @BindView(R.id.tv_date_time)
        TextView tv_date_time;

        @BindView(R.id.tvState)
        TextView tvState;

        @BindView(R.id.ll_view_more)
        LinearLayout ll_view_more;

        @BindView(R.id.ll_question_answer_first_3)
        LinearLayout ll_question_answer_first_3;

        @BindView(R.id.vp_image_container)
        ViewPager vp_image_container;

        @BindView(R.id.cp_indicator)
        ScrollingPagerIndicator cp_indicator;

        TimelineContentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row holding the comment box, the send button and the image picker button. It is used for
     * every viewType other than 1 and 2.
     */
    public class CommentInputHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ed_input_chat)
        EditText ed_input_chat;

        @BindView(R.id.btn_send)
        ImageView btn_send;

        @BindView(R.id.choice_img)
        ImageView choice_img;

        CommentInputHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * notifyItemRemoved gets the size after removal, which equals the removed index: a list of 5
     * removes index 4 and reports position 4. An empty list is left alone.
     */
    public void removeLastItem() {
        if (datas.size() > 0) {
            datas.remove(datas.size() - 1);
            notifyItemRemoved(datas.size());
        }
    }

    /**
     * Appends at the end and reports the new last index: adding to 2 items reports position 2. The
     * send handler removes the last element as the input row, so an item added after that row
     * changes what it removes.
     */
    public void addItem(NotiDetailDataModel model) {
        if (datas != null) {
            datas.add(model);
            notifyItemInserted(datas.size() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The stored viewType is returned as is, so each item needs 1, 2 or an input-row value
        // before it is shown.
        return datas.get(position).viewType;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        if (datas != null) {
            return datas.size();
        } else
            return 1;
    }

    public void setData(ArrayList<NotiDetailDataModel> data) {
        // A null argument is ignored and the current rows stay.
        if (data != null) {
            // Drop content items that have neither text nor an image
            for (int i = 0; i < data.size(); i++) {
                if (((data.get(i).content == null) ||
                        (data.get(i).content != null && data.get(i).content.trim().length() == 0)) &&
                        ((data.get(i).img_url == null) ||
                                (data.get(i).img_url != null && data.get(i).img_url.trim().length() == 0))) {
                    // Only items flagged isContent are dropped when both content and img_url are
                    // null or blank. The removal edits the caller's list directly.
                    if (data.get(i).isContent) {
                        data.remove(i);
                        // i is stepped back because the removal shifts the next item into slot i.
                        // For a blank item followed by B, removing index 0 moves B there and it is
                        // checked next.
                        i--;
                    }
                }
            }
            // Items are copied into the adapter's own list, so later changes to the caller's list
            // do not reach the adapter.
            datas.clear();
            datas.addAll(data);
            notifyDataSetChanged();
        }
    }

}
