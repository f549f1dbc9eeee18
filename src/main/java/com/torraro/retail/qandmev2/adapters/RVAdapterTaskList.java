/*
 * Shows a list of tasks in a RecyclerView for the main activity, with one row layout for every
 * item. setTaskList swaps the backing list, and binding fills each row's title, description,
 * image, point badge, check-in icon and author strip from its TaskModel. A row click routes first
 * by verificationtype, then by brief, the flow flag and the stored store location id, then by
 * delivery_type, to news screens, a record fragment, a web dialog, other activities or the survey
 * screen. Before routing it writes the task image and repeat value, and sometimes the whole model,
 * into DataSingletonHelper. Store location and record ids come from the shared preferences in
 * AppHelper.sp.
 */
package com.torraro.retail.qandmev2.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.PupReceiptActivity;
import com.torraro.retail.activities.PupScanActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.activities.SurveyProfileActivity;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.LoadingWebViewDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterTaskList extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeDismissBehavior.OnDismissListener {
    /**
     * A verificationtype equal to this value marks a self survey, which shows the author strip in
     * bind.
     */
    public static String SELF_SURVEY_TYPE = "598";
    /**
     * Starts as an empty list so counting and binding work before setTaskList is called.
     */
    private List<TaskModel> lstTaskModel = new ArrayList<>();
    private MainQAndMeActivity mActivity;
    public RVAdapterTaskList(MainQAndMeActivity activity) {
        mActivity = activity;
    }

    /**
     * Keeps the caller's list reference and makes no notify call itself, so the RecyclerView
     * redraws only after one of its notify methods is called.
     */
    public void setTaskList(List<TaskModel> lstTaskModel) {
        this.lstTaskModel = lstTaskModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches each row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_task_list_qandme, parent, false);
        return new TaskHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holderIn, @SuppressLint("RecyclerView") final int position) {
        // Any exception while binding is caught and printed, so a bad item leaves its row partly
        // filled rather than ending the app.
        try {
            // The size check skips positions past the end of the current list, for example after a
            // shorter list was set.
            if (holderIn instanceof TaskHolder && position < lstTaskModel.size()) {
                TaskHolder holder = (TaskHolder) holderIn;
                TaskModel item = lstTaskModel.get(position);

                holder.itemView.setTag(lstTaskModel.get(position).surveyid);

                holder.title.setText(lstTaskModel.get(position).title);

                holder.tvPoint.setText(lstTaskModel.get(position).point);
                //set point
                if (lstTaskModel.get(position).rewardType != null) {
                    // A rewardType equal to DIRECT_WARD's "1" selects the first color and any
                    // other non-null value the second; a null rewardType leaves the background as
                    // it was.
                    holder.flPoint.setBackgroundColor(Color.parseColor(lstTaskModel.get(position).rewardType.equals(RewardType.DIRECT_WARD.type) ? "#E6f0661a" : "#E6314459"));
                }
                // The badge shows only for a non-null, non-empty point other than "0"; for example
                // "15" shows it, while "0" or "" hides it.
                holder.flPoint.setVisibility(lstTaskModel.get(position).point != null && !lstTaskModel.get(position).point.equals("0") && !lstTaskModel.get(position).point.isEmpty() ? View.VISIBLE : View.GONE);


                holder.description.setText(lstTaskModel.get(position).description);
                if (holder.ivCategory != null) {
                    // Online, Glide loads the image resized to 800x450; offline,
                    // AppUtils.loadImageToImageView is used instead.
                    if (AppHelper.isOnline()) {
                        Glide.with(mActivity).load(lstTaskModel.get(position).image).override(800, 450).into(holder.ivCategory);
                    } else {
                        AppUtils.loadImageToImageView(mActivity, holder.ivCategory, lstTaskModel.get(position).image, false);
                    }
                }

                // "552" is tested first, so it shows the news icon even when brief is "1"; brief
                // "1" or "551" shows the check-in icon, and any other row hides the icon.
                if (lstTaskModel.get(position).verificationtype.equals("552")) {
                    holder.iv_checkin.setVisibility(View.VISIBLE);

                    Glide.with(mActivity).load(R.drawable.icon_news_task).into(holder.iv_checkin);

                } else if (lstTaskModel.get(position).brief.equals("1") || lstTaskModel.get(position).verificationtype.equals("551")) {

                    holder.iv_checkin.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).load(R.drawable.ic_check_in_out_blue).into(holder.iv_checkin);
                } else {
                    holder.iv_checkin.setVisibility(View.GONE);
                }

                // The strip is hidden explicitly for other rows because recycled holders may still
                // show it from an earlier self-survey item.
                final boolean isSelfSurvey = lstTaskModel.get(position).verificationtype.equals(SELF_SURVEY_TYPE);
                holder.llAuthor.setVisibility(isSelfSurvey ? View.VISIBLE : View.GONE);
                if (isSelfSurvey) {
                    if (item.photo != null && !item.photo.isEmpty()) {
                        Glide.with(mActivity).load(item.photo).override(300, 300).into(holder.ivAvatar);
                    } else {
                        // Clearing the Glide target cancels a pending load from an earlier item,
                        // so it cannot overwrite the empty-avatar placeholder.
                        Glide.with(mActivity).clear(holder.ivAvatar);
                        holder.ivAvatar.setImageResource(R.drawable.ic_empty_avatar);
                    }
                    holder.tvUserName.setText(item.name);
                    holder.tvAnswerNumber.setText(item.numberAnswer);
                    // The listener is set only for self surveys; on other rows the strip is GONE,
                    // so an old listener cannot be clicked.
                    holder.llAuthor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoSurveyProfile(item);
                        }
                    });
                }


                // The lambda captures the position bound here, so it checks it again against the
                // list size in case the list shrank before the click.
                holder.rlClick.setOnClickListener(view -> {
                    if (position < lstTaskModel.size()) {
                        // These two values are stored before any branch, so every routed screen is
                        // opened after they are set.
                        DataSingletonHelper.getInstance().taskImage = lstTaskModel.get(position).image;
                        DataSingletonHelper.getInstance().repeat = lstTaskModel.get(position).repeat;
                        // "552" opens the news screen online or offline, "551" and "558" have
                        // their own targets, and the remaining tasks go either to the survey
                        // routing or to the final record fragment.
                        if (lstTaskModel.get(position).verificationtype.equals("552")) {
                            if (AppHelper.isOnline()) {
                                mActivity.openNewsActivity(lstTaskModel.get(position).surveyid, false, lstTaskModel.get(position).image);
                            } else {
                                mActivity.openTaskListNewsOffline(lstTaskModel.get(position).surveyid, lstTaskModel.get(position).image);
                            }
                        } else if (lstTaskModel.get(position).verificationtype.equals("551")) {
                            mActivity.createCreateRecordFragment(false, true, "-10006", lstTaskModel.get(position).surveyid);
                        } else if ("558".equals(lstTaskModel.get(position).verificationtype)) {
                            LoadingWebViewDialog dialog = LoadingWebViewDialog.Companion.newInstance(lstTaskModel.get(position));
                            if (!dialog.isAdded()) {
                                dialog.show(mActivity.getSupportFragmentManager(), "BrowserDialog");
                            }
                        } else if (!lstTaskModel.get(position).brief.equals("1")
                                && ((lstTaskModel.get(position).isNissinFlow == null || !lstTaskModel.get(position).isNissinFlow.equals("1"))
                                || (AppHelper.sp.getString("curStoreLocationId", "").trim().length() > 0 && !AppHelper.sp.getString("curStoreLocationId", "").equals("0")))) {
                            // Reached when brief is not "1" and either the flow flag is not "1"
                            // (null counts as not) or a store id other than blank or "0" is
                            // stored; for example brief "0", flag "1" and store "12" enters here,
                            // while flag "1" with no store falls to the final else.
                            if (AppHelper.isOnline()) {
                                // getAdapterPosition is read at click time and can be -1 when the
                                // row is detached; getItem then returns null and the click does
                                // nothing.
                                TaskModel clickedItem = getItem(holder.getAdapterPosition());

                                if (clickedItem != null) {
                                    String value = clickedItem.delivery_type;
                                    // switch the type to open proper support
                                    switch (value) {
                                        // Delivery type "9" passes the whole model, both in the
                                        // extras and in the singleton.
                                        case "9": {//is E learning
                                            Intent intent = new Intent(mActivity, ElearningActivity.class);

                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("task_model", clickedItem);
                                            DataSingletonHelper.getInstance().taskModel = clickedItem;
                                            intent.putExtras(bundle);
                                            // NEW_TASK with CLEAR_TOP clears any activities above
                                            // an existing copy of the target in its task.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mActivity.startActivity(intent);
                                            break;
                                        }
                                        // Delivery type "5" passes only the survey id and the type
                                        // as string extras.
                                        case "5": {
                                            // display the receipt
                                            Intent intent = new Intent(mActivity, PupReceiptActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("survey_id", clickedItem.surveyid);
                                            intent.putExtra("type", clickedItem.delivery_type);
                                            mActivity.startActivity(intent);
                                            break;
                                        }
                                        // Delivery types "6" and "7" share the scan screen and
                                        // pass the model the same way as "9".
                                        case "6":
                                        case "7": {

                                            Intent intent = new Intent(mActivity, PupScanActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("task_model", clickedItem);
                                            DataSingletonHelper.getInstance().taskModel = clickedItem;
                                            intent.putExtras(bundle);
                                            mActivity.startActivity(intent);

                                            break;
                                        }
                                        default: {

                                            // The store id is treated as absent when it trims to
                                            // empty or equals "0"; for example "  " or "0" opens
                                            // the survey flagged as without store, while "12"
                                            // passes the store and the stored record_id.
                                            if (AppHelper.sp.getString("curStoreLocationId", "").trim().length() <= 0 || AppHelper.sp.getString("curStoreLocationId", "").equals("0")) {
                                                Bundle bundleItem = new Bundle();
                                                bundleItem.putBoolean("is_task_without_store", true);
                                                bundleItem.putString("surveyid", clickedItem.surveyid);
                                                mActivity.openSurvey(bundleItem);
                                            } else {
                                                Bundle bundleItem = new Bundle();
                                                bundleItem.putString("surveyid", clickedItem.surveyid);
                                                bundleItem.putString("storelocationid", AppHelper.sp.getString("curStoreLocationId", ""));
                                                bundleItem.putString("record_id", AppHelper.sp.getString("record_id", ""));
                                                mActivity.openSurvey(bundleItem);
                                            }
                                            break;
                                        }
                                    }

                                }
                            } else {

                                // Offline opening uses the position captured at bind time rather
                                // than the adapter position read online.
                                mActivity.openTaskListQuestionOffline(lstTaskModel.get(position).surveyid);
                            }
                        } else {
                            // Covers brief "1", and flag "1" with no usable store id.
                            mActivity.createCreateRecordFragment(false, true, lstTaskModel.get(position).surveyid, null);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the profile of the survey's author, passing its name, photo and owner id as extras.
     */
    private void gotoSurveyProfile(TaskModel item) {
        Bundle bundle = new Bundle();
        bundle.putString("name", item.name);
        bundle.putString("avatar", item.photo);
        bundle.putString("user_id", item.owner);
        Intent intent = new Intent(mActivity, SurveyProfileActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // setTaskList accepts any reference, so a null list counts as zero items.
        return lstTaskModel != null ? lstTaskModel.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder ignores viewType.
        return 1;
    }

    /**
     * Both swipe-dismiss callbacks are empty, so dismiss and drag events change neither the list
     * nor the view.
     */
    @Override
    public void onDismiss(View view) {

    }

    @Override
    public void onDragStateChanged(int state) {

    }

    /**
     * The fields are filled by RVAdapterTaskList$TaskHolder_ViewBinding, which ButterKnife.bind
     * creates in the constructor; onBindViewHolder relies on this having run.
     */
    class TaskHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv)
        CardView cv;

        @BindView(R.id.iv_checkin)
        CircleImageView iv_checkin;

        @BindView(R.id.tvFullName)
        TextView title;
        @BindView(R.id.tvDes)
        TextView description;
        @BindView(R.id.imgCategory)
        ImageView ivCategory;
        @BindView(R.id.tv_point)
        @Nullable
        TextView tvPoint;
        @BindView(R.id.fl_point)
        FrameLayout flPoint;

        @BindView(R.id.rl_click)
        RelativeLayout rlClick;

        @BindView(R.id.iv_avatar)
        CircleImageView ivAvatar;

        @BindView(R.id.tv_user_name)
        TextView tvUserName;

        @BindView(R.id.tv_answer_number)
        TextView tvAnswerNumber;


        @BindView(R.id.ll_author)
        LinearLayout llAuthor;


        TaskHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


    }

    /**
     * Returns null instead of throwing for an empty list, a negative position such as -1, or one
     * at or past the end; for example, with three items, 3 gives null.
     */
    public TaskModel getItem(int position) {
        if (lstTaskModel.size() == 0 || position <= -1 || position >= lstTaskModel.size())
            return null;
        return lstTaskModel.get(position);
    }

    /**
     * Maps reward kinds to the string codes compared against TaskModel.rewardType during binding.
     */
    public enum RewardType {
        DIRECT_WARD("1"), POINT_WARD("2");
        public String type = "";

        private RewardType(String type) {
            this.type = type;
        }
    }
}
