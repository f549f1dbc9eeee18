/*
 * Shows the tasks from setTaskList as cards and sends a tap to the screen that fits the task.
 * onBindViewHolder fills each card with a title chosen by app language, a description, an icon, a
 * category image and a marker. It then attaches listeners that call onClickItem or the host's
 * description dialog. onClickItem stores the task's image and repeat value in DataSingletonHelper,
 * then branches on verification type, the brief value, the current store saved in AppHelper.sp,
 * online state and delivery type.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.ElearningActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.PupReceiptActivity;
import com.torraro.retail.activities.PupScanActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.ElearningRequiredItem;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.LoadingWebViewDialog;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;
import com.yariksoffice.lingver.Lingver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterTaskList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The host screen serves as the Glide and Intent context and supplies every navigation method
     * that onClickItem calls.
     */
    private final MainActivity mActivity;
    /**
     * Begins empty rather than null so getItem's isEmpty check works before setTaskList is called.
     */
    private List<TaskModel> lstTaskModel = new ArrayList<>();
    private final DisplayMetrics metrics;

    public RVAdapterTaskList(MainActivity activity) {
        mActivity = activity;
        metrics = activity.getResources().getDisplayMetrics();

    }

    /**
     * Keeps the caller's list itself, not a copy, and notifies no observers, so the cards change
     * only when RecyclerView next binds.
     */
    public void setTaskList(List<TaskModel> lstTaskModel) {
        this.lstTaskModel = lstTaskModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_task_list, parent, false);
        return new TaskHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderIn, @SuppressLint("RecyclerView") final int position) {
        if (holderIn instanceof TaskHolder) {
            TaskModel taskModel = getItem(position);
            // An out-of-range position gives null from getItem, and the card then keeps whatever
            // an earlier bind put in it.
            if (taskModel == null) return;

            TaskHolder holder = (TaskHolder) holderIn;
            holder.itemView.setTag(taskModel.surveyid);
            holder.title.setText(getSurveyTitle(taskModel.title, taskModel.surveyEnglishName));
            holder.description.setText(taskModel.description);
            // Both visibilities are set on every bind because holders are reused. The description
            // frame shows only when popup_description has text, and the description text hides
            // when description is null or empty.
            holder.flDescription.setVisibility(taskModel.popup_description != null && !taskModel.popup_description.isEmpty() ? View.VISIBLE : View.GONE);
            holder.description.setVisibility(taskModel.description != null && !taskModel.description.isEmpty() ? View.VISIBLE : View.GONE);
            Glide.with(mActivity).load(taskModel.icon).into(holder.ivIcon);
            if (holder.ivCategory != null) {
                // Sets the category image height to half the screen width by integer division,
                // read from the metrics taken in the constructor; 1080 pixels wide gives 540, and
                // 1081 also gives 540.
                holder.ivCategory.getLayoutParams().height = metrics.widthPixels / 2;
                // Online, Glide loads the image; offline, AppUtils.loadImageToImageView loads it
                // with its last argument false.
                if (AppHelper.isOnline()) {
                    Glide.with(mActivity).load(taskModel.image).into(holder.ivCategory);
                } else {
                    AppUtils.loadImageToImageView(mActivity, holder.ivCategory, taskModel.image, false);
                }
            }


            // Chooses the marker in order. A 552 verification type gets the news icon even when
            // brief is 1. Brief 1 or type 551 gets the check-in icon. Any other task hides the
            // marker, so a reused holder loses an earlier icon.
            if (taskModel.verificationtype.equals("552")) {
                holder.iv_checkin.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(R.drawable.icon_news_task).into(holder.iv_checkin);
            } else if (taskModel.brief.equals("1") || taskModel.verificationtype.equals("551")) {
                holder.iv_checkin.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(R.drawable.ic_check_in_out_blue).into(holder.iv_checkin);
            } else {
                holder.iv_checkin.setVisibility(View.GONE);
            }

            // The lambda keeps the position from bind time; the size check and getItem's null
            // result stop a click from failing after the list has shrunk.
            holder.itemView.setOnClickListener((view) -> {
                if (position < lstTaskModel.size()) {
                    TaskModel storeInfo = getItem(position);
                    if (storeInfo != null) {
                        onClickItem(storeInfo);
                    }
                }
            });

            holder.flDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows popup_description under the same language-dependent title
                    // as the card.
                    mActivity.showDescriptionDialog(taskModel.popup_description,
                            getSurveyTitle(taskModel.title, taskModel.surveyEnglishName));
                }
            });
        }
    }


    /**
     * Opens the screen that fits the clicked task
     *
     * @param storeInfo TaskModel
     */
    private void onClickItem(TaskModel storeInfo) {


        // Written before any branch, so whichever screen opens can read the task's image and
        // repeat value from DataSingletonHelper.
        DataSingletonHelper.getInstance().taskImage = storeInfo.image;
        DataSingletonHelper.getInstance().repeat = storeInfo.repeat;

        // Type 552 opens the news screen when online or the offline news list otherwise, then
        // returns so no later branch runs.
        if (storeInfo.verificationtype.equals("552")) {
            if (AppHelper.isOnline()) {
                mActivity.openNewsActivity(storeInfo.surveyid, false, storeInfo.image);
            } else {
                mActivity.openTaskListNewsOffline(storeInfo.surveyid, storeInfo.image);
            }

            return;
        }

        if (storeInfo.verificationtype.equals("551")) {
            // Type 551 passes -10006 in the slot where the brief branch below puts the survey id,
            // and puts the survey id in the slot that branch leaves null.
            mActivity.createCreateRecordFragment(false, true, "-10006", storeInfo.surveyid);
            return;
        }

        if ("558".equals(storeInfo.verificationtype)) {
            // Type 558 shows the task in a LoadingWebViewDialog under the fragment tag
            // BrowserDialog.
            LoadingWebViewDialog fragment = LoadingWebViewDialog.Companion.newInstance(storeInfo);

            if (!fragment.isAdded()) {
                fragment.show(mActivity.getSupportFragmentManager(), "BrowserDialog");

            }

            return;
        }

        if ("9".equals(storeInfo.verificationtype)) {
            // Type 9 starts ElearningActivity with the task both as the serializable task_model
            // extra and in DataSingletonHelper; CLEAR_TOP closes activities above an existing
            // ElearningActivity in the task.
            Intent intent = new Intent(mActivity, ElearningActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("task_model", storeInfo);
            DataSingletonHelper.getInstance().taskModel = storeInfo;

            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
            return;
        }

        // Takes the check-in path when brief is 1, or when the other flag field is 1 and no store
        // is current. A store counts as current when the saved curStoreLocationId, once trimmed,
        // has text and is not 0: " 12 " counts and "0" does not.
        if (storeInfo.brief.equals("1") || (storeInfo.isNissinFlow != null && storeInfo.isNissinFlow.equals("1") && !(AppHelper.sp.getString("curStoreLocationId", "").trim().length() > 0 && !AppHelper.sp.getString("curStoreLocationId", "").equals("0")))) {

            // If one-time check-in is enabled and a check-in is already held online or offline,
            // the task opens under that check-in; otherwise the record fragment opens for this
            // survey.
            if (MainActivity.enableCheckInOneTime() && (MainActivity.getCheckInDataModelOnline() != null || MainActivity.getRecordOffline() != null)) {
                MainActivity.openTaskWithCurrentCheckedIn(storeInfo.surveyid, mActivity);
            } else {
                mActivity.createCreateRecordFragment(false, true, storeInfo.surveyid, null);
            }

        } else {

            // Go to question
            String deliveryType = getDeliveryType(storeInfo);
            if (AppHelper.isOnline()) {
                // getDeliveryType turns a null delivery_type into an empty string, so the switch
                // does not throw and sends that task to default. Types 7 and 6 share the scan
                // screen, and 5 opens the receipt screen.
                switch (deliveryType) {
                    case "7":
                    case "6": {
                        Intent intent = new Intent(mActivity, PupScanActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("task_model", storeInfo);
                        DataSingletonHelper.getInstance().taskModel = storeInfo;

                        intent.putExtras(bundle);
                        mActivity.startActivity(intent);
                    }
                    break;
                    case "5": {
                        Intent intent = new Intent(mActivity, PupReceiptActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("survey_id", storeInfo.surveyid);
                        intent.putExtra("type", storeInfo.delivery_type);
                        mActivity.startActivity(intent);
                    }
                    break;
                    default: {
                        // Without a current store the survey opens flagged is_task_without_store;
                        // with one, it gets that store id and the saved record_id.
                        if (!(AppHelper.sp.getString("curStoreLocationId", "").trim().length() > 0 && !AppHelper.sp.getString("curStoreLocationId", "").equals("0"))) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("is_task_without_store", true);
                            bundle.putString("surveyid", storeInfo.surveyid);
                            mActivity.openSurvey(bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("surveyid", storeInfo.surveyid);
                            bundle.putString("storelocationid", AppHelper.sp.getString("curStoreLocationId", ""));
                            bundle.putString("record_id", AppHelper.sp.getString("record_id", ""));
                            mActivity.openSurvey(bundle);
                        }
                    }
                }
            } else {

                // Offline, the delivery type is not consulted. A task with required e-learning
                // items shows a message built from them, and any other task opens the offline
                // question list.
                List<ElearningRequiredItem> listElearning = storeInfo.listElearning;

                if (listElearning != null && !listElearning.isEmpty()) {
                    mActivity.showDialogMessage(KotlinHelper.Companion.getRequiredCompleteElearningMessage(storeInfo.listElearning, mActivity));
                } else {
                    mActivity.openTaskListQuestionOffline(storeInfo.surveyid);
                }
            }
        }
    }

    private String getDeliveryType(TaskModel storeInfo) {
        return storeInfo.delivery_type == null ? "" : storeInfo.delivery_type;
    }


    @Override
    public int getItemCount() {
        // A null list, which setTaskList accepts, counts as zero rows.
        return lstTaskModel != null ? lstTaskModel.size() : 0;
    }

    /**
     * Returns the task at the given position
     *
     * @param position Int
     * @return TaskModel, or null if the position is out of range
     */
    @Nullable
    public TaskModel getItem(int position) {
        // Guards every index: with three tasks, positions -1 and 3 both give null, and 0 to 2 give
        // a task.
        if (!lstTaskModel.isEmpty() && position > -1 && position < lstTaskModel.size()) {
            return lstTaskModel.get(position);
        }
        return null;
    }

    /**
     * Method used for the survey title shown to the user
     *
     * @param surveyTitle  surveyTitle
     * @param engSurveyTitle englishSurveyTitle
     * @return the English title if it should be shown, otherwise surveyTitle
     */
    public static String getSurveyTitle(String surveyTitle, String engSurveyTitle) {
        // For example, with the app in English and an English title "Shelf check", that title is
        // returned; with another language, or a null or empty English title, surveyTitle is
        // returned.
        if (isShowEnglishTitle(engSurveyTitle)) {
            return engSurveyTitle;
        }

        return surveyTitle;
    }

    /**
     * Method use for show English title
     *
     * @param englishTitle your string
     * @return Boolean
     */
    public static boolean isShowEnglishTitle(String englishTitle) {
        return isEnglishLocale() && englishTitle != null && !englishTitle.isEmpty();
    }


    /**
     * Method used to check whether the app language is English
     */
    public static boolean isEnglishLocale() {
        // Compares Lingver's current language with "en" exactly, so any other code returns false.
        return Lingver.getInstance().getLanguage().equals("en");
    }


    /**
     * Its seven view fields are filled by ButterKnife when the constructor runs, and they are
     * package-private so the binding class can assign them.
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
        @BindView(R.id.imgAvatar)
        ImageView ivIcon;
        @BindView(R.id.imgCategory)
        ImageView ivCategory;
        @BindView(R.id.fl_description)
        FrameLayout flDescription;

        TaskHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
