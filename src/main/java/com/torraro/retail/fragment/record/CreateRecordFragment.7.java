package com.torraro.retail.fragment.record;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.ICheckInOfflineStatus;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.NoVisitDialog;
import com.torraro.retail.utils.SendNotFoundStoreNotificationDialog;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.owner.torraro.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {
    protected static final String TAG = CreateRecordFragment.class.getSimpleName();
    private boolean isEdit = false;
    /**
     * Holds store image URLs or file paths. Each entry is also the tag of its tile in
     * lnHorizontal, so removeStoreImage finds the view by that string; two identical entries would
     * share one tag.
     */
    private final ArrayList<String> lstImage = new ArrayList<>();
    private String strImgSelf;
    @BindView
    EditText etLocationName;
    @BindView
    EditText etMemo;
    @BindView
    ImageView imgSelect;
    @BindView
    EditText etAddress;
    @BindView
    LinearLayout lnHorizontal;
    /**
     * Index into statusInOutModel.lstStore; the guards below treat -1 and values past the end as
     * no selection.
     */
    private int selectedPosition;
    private List<StoreModel> firstListStoreModel = new ArrayList<>();
    private boolean isEditRecordOffline;
    private OfflineModel offlineModel;
    private boolean isRequestingLocation = false;
    private Map<String, String> params;
    private StatusInOutModel statusInOutModel;
    private DataModel dataModel;
    private SendNotFoundStoreNotificationDialog chooseDialog;

    /**
     * Writes the address onto every entry named with the create placeholder, not only the selected
     * one.
     */
    private void setAddress(String address) {
        try {
            if (statusInOutModel != null && statusInOutModel.lstStore != null) {
                for (int i = 0; i < statusInOutModel.lstStore.size(); i++) {
                    if (statusInOutModel.lstStore.get(i).location_name.equals(getString(R.string.key_create))) {
                        statusInOutModel.lstStore.get(i).address = address;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides which fields are editable for the store at selectedPosition; an empty list or
     * out-of-range index leaves the fields unchanged.
     */
    private void setEditable(StatusInOutModel statusInOutModel, int selectedPosition) {
        if (statusInOutModel == null || statusInOutModel.lstStore == null || statusInOutModel.lstStore.size() <= 0
                || statusInOutModel.lstStore.size() <= selectedPosition || selectedPosition <= -1
                || statusInOutModel.lstStore.get(selectedPosition) == null) {
            return;
        }
        if (etLocationName != null) {
            // The name is editable when the entry is the create placeholder or blank and
            // registration is allowed, or when it is non-blank and updates are allowed.
            if ((statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_create))
                    && statusInOutModel.can_register_store_name.equals("1"))
                    || (statusInOutModel.lstStore.get(selectedPosition).location_name.equals("")) && statusInOutModel.can_register_store_name.equals("1")) {

                etLocationName.setEnabled(true);
            } else if (!statusInOutModel.lstStore.get(selectedPosition).location_name.equals("")
                    && statusInOutModel.can_update_store_name.equals("1")) {
                etLocationName.setEnabled(true);
            } else {
                etLocationName.setEnabled(false);
            }
        }
        if (etAddress != null) {
            if (statusInOutModel.lstStore.get(selectedPosition).address.equals("") && statusInOutModel.can_register_address.equals("1")) {
                etAddress.setEnabled(true);
            } else if (!statusInOutModel.lstStore.get(selectedPosition).address.equals("") && statusInOutModel.can_update_address
                    .equals("1")) {
                etAddress.setEnabled(true);
            } else if (selectedPosition == (statusInOutModel.lstStore.size() - 1)) {
                etAddress.setEnabled(true);
            } else {
                etAddress.setEnabled(false);
            }
        }
    }

    /**
     * Adds one image tile to the strip. The tag is imgUrl when present, else fileName; the same
     * value goes into lstImage and onto the tile so both can be removed together. With both null
     * the tile is shown but nothing is recorded or loaded.
     */
    public void addingImageToList(String imgUrl, Boolean isDel, final String fileName) {

        LinearLayout lnImageItem = new LinearLayout(activity);
        lnImageItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lnImageItem.setMinimumWidth(100);

        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setPadding(5, 0, 5, 0);
        imageView.setAdjustViewBounds(true);

        lnImageItem.addView(imageView);

        final ImageView imageDel = new ImageView(activity);
        if (isDel) {

            RelativeLayout.LayoutParams para2 = new RelativeLayout.LayoutParams(DataSingletonHelper.dpToPixel(activity, 15), DataSingletonHelper
                    .dpToPixel(activity, 15));
            para2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            para2.setMargins(0, 5, 10, 5);
            imageDel.setLayoutParams(para2);
            imageDel.setPadding(5, 0, 5, 0);
            imageDel.setAdjustViewBounds(true);

            if (imgUrl != null) {
                imageDel.setTag(imgUrl);
            } else {
                imageDel.setTag(fileName);
            }
            imageDel.setBackgroundResource(R.drawable.ic_delete);
            imageDel.setOnClickListener(view -> removeStoreImage(imageDel));

            lnImageItem.addView(imageDel);
        }
        imgSelect.setVisibility(View.GONE);
        FrameLayout.LayoutParams parasLnHorizontal = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT

                , FrameLayout.LayoutParams.MATCH_PARENT);
        parasLnHorizontal.gravity = Gravity.END;
        lnHorizontal.setLayoutParams(parasLnHorizontal);

        lnHorizontal.addView(lnImageItem);
        // The add tile is removed before it may be re-added, so at most one view tagged "imageAdd"
        // exists and it always sits after the last image.
        lnHorizontal.removeView(lnHorizontal.findViewWithTag("imageAdd"));
        // The add tile comes back only when store capture is enabled, the device is offline, an
        // offline record is edited, a timeline entry is set, or the task is offline.
        if ((this.statusInOutModel != null && this.statusInOutModel.show_capture_store.equals("1"))
                || !AppHelper.isOnline() || this.isEditRecordOffline || this.dataModel != null || SurveyQuestionSingleton.getInstance()
                .isOfflineTask()) {
            ImageView imgAdd = new ImageView(activity);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DataSingletonHelper.dpToPixel(activity, 100), DataSingletonHelper
                    .dpToPixel(activity, 100));
            int i = DataSingletonHelper.dpToPixel(activity, 20);
            params2.setMargins(3, i, 3, i);
            imgAdd.setLayoutParams(params2);
            imgAdd.setTag("imageAdd");

            imgAdd.setBackgroundResource(R.drawable.ic_camera_store);
            imgAdd.setOnClickListener(v -> onImgSelectStoreImageClicked());

            lnHorizontal.addView(imgAdd);
        }
        if (imgUrl != null) {

            lstImage.add(imgUrl);
            lnImageItem.setTag(imgUrl);

            // A failed load drops the tile and its list entry; returning false lets Glide run its
            // own failure handling as well.
            Glide.with(activity).load(imgUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    removeStoreImage(imageDel);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean
                        isFirstResource) {
                    return false;
                }
            }).into(imageView);
        } else if (fileName != null) {
            lstImage.add(fileName);
            lnImageItem.setTag(fileName);
            Glide.with(activity).load(fileName).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    removeStoreImage(imageDel);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean
                        isFirstResource) {
                    return false;
                }
            }).into(imageView);
        }
    }

    /**
     * Removes a tile and its entry by the shared tag. When the last image goes, the strip is
     * centred with 15dp margins.
     */
    private void removeStoreImage(ImageView imageDel) {
        lstImage.remove(imageDel.getTag());
        lnHorizontal.removeView(lnHorizontal.findViewWithTag(imageDel.getTag()));
        if (lstImage.size() == 0) {
            FrameLayout.LayoutParams parasLnHorizontal = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                    , FrameLayout.LayoutParams.MATCH_PARENT);
            int i = DataSingletonHelper.dpToPixel(activity, 15);
            parasLnHorizontal.setMargins(i, i, i, i);
            parasLnHorizontal.gravity = Gravity.CENTER;
            lnHorizontal.setLayoutParams(parasLnHorizontal);
        } else {

            imgSelect.setVisibility(View.GONE);

        }
    }

    /**
     * picturePath wins over mCurrentPhotoPath as the selfie, but the preview is always built from
     * mCurrentPhotoPath. Any exception, such as a bad selectedPosition, is swallowed.
     */
    public void addingSelfFieImage(String picturePath, String mCurrentPhotoPath) {
        try {

            if (picturePath != null) {
                strImgSelf = picturePath;
                if (statusInOutModel != null) {
                    firstListStoreModel.get(selectedPosition).avatar = picturePath;
                }
                selfImage(statusInOutModel, selectedPosition, mCurrentPhotoPath);
            } else {
                strImgSelf = mCurrentPhotoPath;
                selfImage(statusInOutModel, selectedPosition, mCurrentPhotoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showStoreNotFoundDialog() {
        chooseDialog = new SendNotFoundStoreNotificationDialog(activity);

        // The offline check-in callback is attached only when offline store selection is allowed
        // and the device is offline at the moment the dialog opens.
        if (AppHelper.allowSelectStoreOffline() && !AppHelper.isOnline()) {
            chooseDialog.setCheckInOfflineStatus(new ICheckInOfflineStatus() {
                @Override
                public void onSuccess(long recordIdOffline) {
                    showTaskAfterCheckInOffline(recordIdOffline);
                }
            });
        }
        chooseDialog.setCancelClickListener(this);

        chooseDialog.showDialog();
    }

    private void showNoVisitDialog() {
        NoVisitDialog noVisitDialog = new NoVisitDialog(activity);
        noVisitDialog.setNovisitClickListener(this);
        noVisitDialog.showDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Results for these three request codes belong to the not-found-store dialog and are
            // forwarded only while the fragment is attached; any other result clears the shared
            // photo path.
            case 904:
            case 905:
            case 907:
                if (isAdded()) {
                    if (chooseDialog != null) {
                        chooseDialog.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            default:
                AppHelper.mCurrentPhotoPath = "";
                break;
        }
    }

    private void setShowWaiting(boolean status) {

        if (isAddedActivity()) {
            if (status) {
                activity.showWaiting();
            } else {
                // Hiding is suppressed while a location request is pending, so a finishing network
                // call does not drop the spinner that location lookup still needs.
                if (!isRequestingLocation) {
                    activity.hideWaiting();
                }
            }
        }
    }

    @OnClick
    public void ivMapInstruction() {

        // Repeated taps within the debounce window are ignored.
        if (isMultiClicked()) {
            return;
        }

        showAlertDialogOneButton(getStringFromResource(R.string.key_map_instruction));
    }

    private void showAlertDialogOneButton(String message) {
        Dialog dialog = DialogUtils.showAlertDialogOneButton(activity, message);

        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The last matching channel wins. Id "0" with no match maps to the unknown label; any other
     * unmatched id gives "".
     */
    private String getChannelName(String chanelId) {
        String channelName = "";

        if (statusInOutModel != null) {
            for (int i = 0; i < statusInOutModel.retail_chanel.size(); i++) {
                if (chanelId.equals(statusInOutModel.retail_chanel.get(i).retail_id)) {
                    channelName = statusInOutModel.retail_chanel.get(i).name;
                }
            }
        }

        if (channelName.equals("") && chanelId.equals("0")) {
            channelName = getStringFromResource(R.string.key_unknown);
        }

        return channelName;
    }

    @OnClick
    public void storeClosed() {

        if (isMultiClicked()) {
            return;
        }
        // Both mandatory checks default to off and are skipped while editing an existing record.
        if (AppHelper.sp.getString("mandatory_upload_selfie", "0").equals("1")) {
            if ((strImgSelf == null || strImgSelf.equals("")) && !isEdit) {
                BaseActivity.customToast(activity,
                        getStringFromResource(R.string.key_pls_upload_myself_picture), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (AppHelper.sp.getString("mandatory_capture", "0").equals("1")) {
            if (lstImage.size() == 0 && !isEdit) {
                BaseActivity.customToast(activity,
                        getStringFromResource(R.string.key_pls_upload_store_picture), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        showNoVisitDialog();
    }

    /**
     * Without a timeline entry the avatar comes from the selected store; with one, panelistid is
     * added and the current selfie path is used.
     */
    private void closeStore(String reason) {
        if (this.dataModel == null) {
            // This local map shadows the field params; the field is not touched here.
            Map<String, String> params = new HashMap<>();
            // The list's toString gives "[a.jpg, b.jpg]"; stripping the brackets leaves "a.jpg,
            // b.jpg", so the receiver must split on comma plus space.
            String listImage = lstImage.toString().replace("[", "");
            listImage = listImage.replace("]", "");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("longitude", AppHelper.sp.getString("current_longitude", ""));
                jsonObject.put("latitude", AppHelper.sp.getString("current_latitude", ""));
                jsonObject.put("storelocationid", this.statusInOutModel.lstStore.get(selectedPosition).storelocationid);
                jsonObject.put("listImg", listImage);
                if (reason != null) {
                    jsonObject.put("reason", reason);
                }

                if (this.statusInOutModel.lstStore.get(selectedPosition).avatar != null) {
                    jsonObject.put("avatar", this.statusInOutModel.lstStore.get(selectedPosition).avatar);
                } else {
                    jsonObject.put("avatar", "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The whole payload goes as one JSON string under the single form key "params".
            params.put("params", jsonObject.toString());

            setStoreCloseRequest(params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("panelistid", AppHelper.sp.getString("userid", ""));

            String listImage = lstImage.toString().replace("[", "");
            listImage = listImage.replace("]", "");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("longitude", AppHelper.sp.getString("current_longitude", ""));
                jsonObject.put("storelocationid", dataModel.storelocationid);
                jsonObject.put("latitude", AppHelper.sp.getString("current_latitude", ""));
                jsonObject.put("listImg", listImage);

                if (strImgSelf != null) {
                    jsonObject.put("avatar", strImgSelf);
                } else {
                    jsonObject.put("avatar", "");
                }

                // With a null reason, JSONObject.put removes the key instead of storing null, so
                // this matches the null check in the other branch.
                jsonObject.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("params", jsonObject.toString());
            setStoreCloseRequest(params);
        }
    }

    private void setStoreCloseRequest(Map<String, String> params) {
        setShowWaiting(true);
        // Location fields are added to params before the request is sent.
        addRealLocation(params);
        HttpRetrofitClientBase.getInstance().executePost("/retail/CloseStore", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMessage) {
                if (activity != null) {
                    setShowWaiting(false);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String message) {
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    setShowWaiting(false);
                    // The fragment is reset before the confirmation, which can only be closed with
                    // its button.
                    createRecordFragment();

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder
                            .setMessage(getStringFromResource(R.string.key_request_sent)).setCancelable(false)
                            .setPositiveButton(getStringFromResource(R.string.key_close), (dialog, which) -> {
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                });
            }
        });
    }

    @Override
    public void onCancelClickListener() {
        if (isAddedActivity()) {
            activity.createRecordFragment();
        }
    }

    private void getStoreLocationStatus(final String storelocationid, final String record_detail_id) {
        Log.d(TAG, "getStoreLocationStatus storeLocationId: " + storelocationid);
        // An empty id still has to hide the spinner a caller may have shown.
        if (TextUtils.isEmpty(storelocationid)) {
            setShowWaiting(false);
            return;
        }
        // Ids above 0 are known stores whose status is fetched; 0 or below skips the request and
        // shows the local entry.
        if (Integer.valueOf(storelocationid) > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("record_detail_id", record_detail_id);
            if (storelocationid.trim().length() > 0) {
                params.put("storelocationid", storelocationid);
            }

            setShowWaiting(true);
            HttpRetrofitClientBase.getInstance().executePost("/retail/GetStoreLocationStatus", params, new
                    BaseObserver<String>(true) {
                        @Override
                        public void onFailure(Throwable e, String errorMessage) {
                            if (activity != null) {
                                setShowWaiting(false);
                                activity.runOnUiThread(() -> {
                                    // A failure whose message is "unsuccessful" leaves the view as
                                    // it is; any other failure falls back to the locally held
                                    // store entry.
                                    if (!"unsuccessful".equals(e.getMessage())) {
                                        setDefaultStoreStatus();
                                        finishGetStoreLocationStatus();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSuccess(final JSONObject res, final String message) {
                            if (activity == null) {
                                return;
                            }
                            setShowWaiting(false);
                            activity.runOnUiThread(() -> {
                                // Only result "1" with a data object updates the view; any other
                                // response just ends with the spinner hidden.
                                if (res.has("result")) {
                                    if (res.optString("result").equals("1")) {
                                        if (res.optJSONObject("data") != null) {
                                            finishGetStoreLocationStatus();
                                            setStoreLocationStatus(res.optJSONObject("data"));
                                        }
                                    }
                                }
                            });
                        }
                    });
        } else {
            displayView(statusInOutModel.lstStore.get(selectedPosition));
        }
    }

    private void setDefaultStoreStatus() {
        Log.d(TAG, "setDefaultStoreStatus : " + selectedPosition);
        if (statusInOutModel != null && statusInOutModel.lstStore != null) {
            if (selectedPosition > -1 && selectedPosition < statusInOutModel.lstStore.size()) {
                displayView(statusInOutModel.lstStore.get(selectedPosition));
            }
        }
    }

    private void finishGetStoreLocationStatus() {
        setShowWaiting(false);
    }

    /**
     * Applies the server status to the selected store and redraws it. optString yields "" for
     * absent keys, so a missing field overwrites the stored value with an empty string.
     */
    private void setStoreLocationStatus(JSONObject jsonObject) {
        Log.e(TAG, "setStoreLocationStatus selectedPosition: " + selectedPosition);
        if (statusInOutModel != null && statusInOutModel.lstStore != null) {
            if (selectedPosition > -1 && selectedPosition < statusInOutModel.lstStore.size()) {
                try {
                    // A non-numeric value throws and keeps the previous can_checkin_status; a
                    // value of 1 also hides the album.
                    statusInOutModel.lstStore.get(selectedPosition).can_checkin_status = Integer.valueOf(jsonObject.optString
                            ("can_checkin_status"));
                    if (statusInOutModel.lstStore.get(selectedPosition).can_checkin_status == 1) {
                        statusInOutModel.lstStore.get(selectedPosition).show_album = "0";
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "2993 Exception: " + e);
                }
                statusInOutModel.lstStore.get(selectedPosition).status = jsonObject.optString("status");
                statusInOutModel.lstStore.get(selectedPosition).record_detail_id = jsonObject.optString("record_detail_id");
                statusInOutModel.lstStore.get(selectedPosition).checkin_time = jsonObject.optString("checkin_time");
                statusInOutModel.lstStore.get(selectedPosition).avatar = jsonObject.optString("avatar");
                statusInOutModel.lstStore.get(selectedPosition).comment = jsonObject.optString("comment");

                JSONArray images = jsonObject.optJSONArray("images");
                // A missing or empty array keeps the images already on the entry instead of
                // clearing them.
                if (images != null && images.length() > 0) {
                    String[] imagesArr = new String[images.length()];
                    for (int i = 0; i < images.length(); i++) {
                        imagesArr[i] = images.optString(i);
                    }

                    statusInOutModel.lstStore.get(selectedPosition).images = imagesArr;
                }


                displayView(statusInOutModel.lstStore.get(selectedPosition));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAddedActivity()) {
            activity.hideNoInternetConnectionIcon();
        }
        // The memo is restored from the offline record only while editing; otherwise it is cleared
        // on every resume, dropping any unsaved text.
        if (isEdit && offlineModel != null) {
            if (etMemo != null) {
                etMemo.setText(offlineModel.memo);
            }
        } else {
            if (etMemo != null) {
                etMemo.setText("");
            }
        }
    }
}
