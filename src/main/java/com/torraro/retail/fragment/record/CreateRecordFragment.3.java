package com.torraro.retail.fragment.record;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SendNotFoundStoreNotificationDialog;
import com.torraro.retail.view.CustomSpinner;
import com.google.android.gms.maps.model.LatLng;
import com.owner.torraro.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {
    protected static final String TAG = CreateRecordFragment.class.getSimpleName();
    /**
     * Paths of the images shown in lnHorizontal, also used as the tags of their views.
     */
    private final ArrayList<String> lstImage = new ArrayList<>();
    @BindView(R.id.lnHorizontal)
    LinearLayout lnHorizontal;
    @BindView(R.id.imgSelect)
    ImageView imgSelect;
    @BindView(R.id.rlSelf)
    RelativeLayout rlSelf;
    @BindView(R.id.tvInputInfo)
    TextView tvInputInfo;
    @BindView(R.id.tvOffline)
    TextView tvOffline;
    @BindView(R.id.rlMemo)
    RelativeLayout rlMemo;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.etLocationName)
    EditText etLocationName;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.etChannel)
    EditText etChannel;
    @BindView(R.id.spChannel)
    CustomSpinner spChannel;
    @BindView(R.id.btnStoreClose)
    TextView btnStoreClose;
    @BindView(R.id.btnCheckOut)
    TextView btnCheckOut;
    @BindView(R.id.btnCheckIn)
    TextView btnCheckIn;
    @BindView(R.id.etAddress)
    EditText etAddress;
    @BindView(R.id.etMemo)
    EditText etMemo;
    @BindView(R.id.lnInput)
    LinearLayout lnInput;
    private String checkInTime;
    private boolean isCheckedOut;
    private String strImgSelf;
    private OfflineModel offlineModel;
    private boolean isEdit = false;
    private String offlineRecordId;
    private StatusInOutModel statusInOutModel;
    private int selectedChannel;
    private int selectedPosition;
    private boolean isSetPreChannel;
    private LatLng tempLocation;
    private LatLng storeLocation;
    private int isChangeStoreAddress;
    private Map<String, String> params;
    private int getCurrentAddressCounter;
    private StoreModel currentStoreModel;
    private StoreModel createNewStore = null;
    private StoreModel storeNotFound = null;
    private List<StoreModel> storesToShow;
    private List<StoreModel> firstListStoreModel = new ArrayList<>();
    private int virtualNumberItem = 0;

    private final Handler handler = new Handler();

    private void showDialogRenewLocation() {
        DialogInterface.OnClickListener yesListener
                = (dialogInterface, i) -> {
            // The address-retry counter is reset before a fresh lookup at tempLocation.
            // isChangeStoreAddress = 1 marks that the store address is being replaced.
            getCurrentAddressCounter = 0;
            getCurrentAddress(String.valueOf(tempLocation.latitude),
                    String.valueOf(tempLocation.longitude), true);
            isChangeStoreAddress = 1;
        };
        DialogInterface.OnClickListener noListener
                = (dialogInterface, i) ->
                addMarkerCustom(storeLocation);
        DialogUtils.showAlertDialog(activity, getStringFromResource(R.string.key_question_renew_location),
                getStringFromResource(R.string.key_renew),
                getStringFromResource(R.string.key_skip), yesListener, noListener, false);
    }

    /**
     * Fills in the selected store's address only when it is empty. The address is looked up from
     * the last saved device coordinates.
     */
    private void setCurrentAddressIfEmpty() {
        Log.e(TAG, "setCurrentAddressIfEmpty ");
        if (TextUtils.isEmpty(statusInOutModel.lstStore.get(selectedPosition).address)) {
            Map<String, String> map = new HashMap<>();
            map.put("latlng", AppHelper.sp.getString("current_latitude", "") + "," + AppHelper.sp.getString("current_longitude", ""));
            map.put("key", AppHelper.sp.getString("google_map_key", ""));

            HttpRetrofitClientBase.getInstance().executeGetGoogle(map, new BaseObserver<String>(false) {
                @Override
                public void onSuccess(JSONObject responseFull, final String t) {
                    // The model is updated even if the fragment has already left its activity. The
                    // UI is written only when activity and etAddress are still present.
                    statusInOutModel.lstStore.get(selectedPosition).address = t;
                    if (activity == null)
                        return;
                    activity.runOnUiThread(() -> {
                        if (etAddress != null) {
                            etAddress.setText(t);
                            setStoreAddress(t);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    setShowWaiting(false);
                }
            });
        }
    }

    /**
     * Picks the index in lstStore that matches storeModelSet. A real storelocationid (not empty
     * and not "0") is matched by id; otherwise location_name and original_address must both match.
     * The last match wins. Returns 0 when nothing matches or any input is null, so the first store
     * is the fallback.
     */
    private int getSelectionStore(StoreModel storeModelSet) {
        if (storeModelSet != null && statusInOutModel != null && statusInOutModel.lstStore != null) {
            int select = 0;
            for (int j = 0; j < statusInOutModel.lstStore.size(); j++) {
                if (!storeModelSet.storelocationid.equals("") && !storeModelSet.storelocationid.equals("0")) {
                    if (statusInOutModel.lstStore.get(j).storelocationid.equals(storeModelSet.storelocationid)) {
                        select = j;
                    }
                } else {
                    if (storeModelSet.location_name.equals(statusInOutModel.lstStore.get(j).location_name) &&
                            storeModelSet.original_address.equals(statusInOutModel.lstStore.get(j).original_address)) {
                        select = j;
                    }
                }
            }
            return select;
        }
        return 0;
    }

    /**
     * Rebuilds lstStore for one channel. Type 0 uses the retail_chanel entry at position - 1, so
     * position is one past the channel index. Type 1 keeps named stores whose retail_id is null or
     * "0". Entries with an empty storelocationid, such as the create and not-found items, pass
     * both filters.
     */
    private void showListStoreInGroup(int position, int type) {
        Log.d(TAG, "showListStoreInGroup position: " + position);
        List<StoreModel> list = new ArrayList<>();
        StoreModel selectedStore = null;
        if (firstListStoreModel.size() > 0) {
            for (int j = 0; j < firstListStoreModel.size(); j++) {
                boolean isSelect;
                if (type == 0) {
                    isSelect = (firstListStoreModel.get(j).retail_id != null && firstListStoreModel.get(j).retail_id.equals(statusInOutModel.retail_chanel.get(position - 1).retail_id)) ||
                            firstListStoreModel.get(j).storelocationid.equals("");
                } else {
                    isSelect = (!firstListStoreModel.get(j).location_name.equals("") && (firstListStoreModel.get(j).retail_id == null || firstListStoreModel.get(j).retail_id.equals("0")))
                            || firstListStoreModel.get(j).storelocationid.equals("");
                }
                if (isSelect) {
                    list.add(firstListStoreModel.get(j));

                    // Keeps the current store as the selection when its retail_id appears in the
                    // group. Otherwise the first store kept by the filter is used.
                    if (currentStoreModel != null && currentStoreModel.retail_id.equals(firstListStoreModel.get(j).retail_id)) {
                        selectedStore = currentStoreModel;
                    }
                    if (selectedStore == null) {
                        selectedStore = firstListStoreModel.get(j);
                    }
                }
            }
        }
        // An empty group cannot be shown, so the spinner goes back to the previously selected
        // channel.
        if (list.size() == 0) {
            showAlertDialogOneButton(getStringFromResource(R.string.key_group_doesnot_have_store));
            selectPreChannel();
        } else {
            // The list is replaced in place rather than reassigned, so anything holding the same
            // lstStore reference sees the filtered stores.
            if (statusInOutModel.lstStore != null) {
                statusInOutModel.lstStore.clear();
                statusInOutModel.lstStore.addAll(list);
            }

            final int selectionPos = getSelectionStore(selectedStore);
            selectedChannel = position - 1;
            selectedPosition = selectionPos;
            storesToShow = list;
            // Skipped only when both the current and the selected store are the create item, so
            // choosing a group while already creating does not open the create view again.
            if (currentStoreModel == null || selectedStore == null || !selectedStore.location_name.equals(getStringFromResource(R.string.key_create)) || !currentStoreModel.location_name.equals(getStringFromResource(R.string.key_create))) {
                handleStoreModel(selectedStore);
            }
            if (type == 1) {
                etChannel.setText(getStringFromResource(R.string.key_unknown));
                setGroupName(getStringFromResource(R.string.key_unknown));
            } else if (selectedChannel < statusInOutModel.retail_chanel.size()) {
                Log.d(TAG, "1075 showListStoreInGroup: " + statusInOutModel.retail_chanel.get(selectedChannel).name);
                etChannel.setText(statusInOutModel.retail_chanel.get(selectedChannel).name);
                setGroupName(statusInOutModel.retail_chanel.get(selectedChannel).name);
            }
        }
    }

    private void selectPreChannel() {
        spChannel.setSelection(selectedChannel);
        isSetPreChannel = true;
    }

    /**
     * Runs 200 ms later. It re-checks selectedPosition against lstStore at that moment, because
     * the list may have been rebuilt in the meantime.
     */
    private void handleCloseDialogStoreSelected() {
        Log.d(TAG, "handleCloseDialogStoreSelected selectedPosition: " + selectedPosition);
        handler.postDelayed(() -> {
            if (selectedPosition > -1 && statusInOutModel != null && statusInOutModel.lstStore != null && selectedPosition < statusInOutModel.lstStore.size()) {
                StoreModel storeModelSelected = statusInOutModel.lstStore.get(selectedPosition);
                if (storeModelSelected != null && currentStoreModel != null) {
                    // Uses the same identity rule as getSelectionStore. Picking the store that is
                    // already current does nothing, which avoids a second status request.
                    if (!currentStoreModel.storelocationid.equals("") && !currentStoreModel.storelocationid.equals("0")) {
                        if (currentStoreModel.storelocationid.equals(storeModelSelected.storelocationid)) {
                            return;
                        }
                    } else if (currentStoreModel.location_name.equals(storeModelSelected.location_name) &&
                            currentStoreModel.original_address.equals(storeModelSelected.original_address)) {
                        return;
                    }
                }
                handleStoreModel(storeModelSelected);
            }
        }, 200);
    }

    /**
     * currentStoreModel is assigned first, even when the argument is null. The create and
     * not-found items are recognised only by location_name equal to the localized key strings, so
     * renaming those strings changes this dispatch.
     */
    private void handleStoreModel(StoreModel storeModelSelected) {
        currentStoreModel = storeModelSelected;
        if (storeModelSelected != null) {
            if (storeModelSelected.location_name != null) {
                if (storeModelSelected.location_name.equals(getStringFromResource(R.string.key_create)) || storeModelSelected.location_name.equals(getStringFromResource(R.string.key_not_found))) {
                    if (storeModelSelected.location_name.equals(getStringFromResource(R.string.key_not_found))) {
                        // The not-found dialog is not opened again while one is already showing.
                        if (!SendNotFoundStoreNotificationDialog.isShowingDialog) {
                            showStoreNotFoundDialog();
                        }
                    } else if (storeModelSelected.location_name.equals(getStringFromResource(R.string.key_create))) {
                        displayView(storeModelSelected);
                    }
                } else {
                    float distance = calculateDistance(storeModelSelected);
                    // A store beyond the "distance" preference (default 500) goes to the map
                    // screen, unless "allow_checkin_out_of_scope" is "1". Integer.parseInt throws
                    // if the stored value is not a whole number.
                    if (distance > Integer.parseInt(AppHelper.sp.getString("distance", "500")) && !AppHelper.sp.getString("allow_checkin_out_of_scope", "1").equals("1")) {
                        createMapFragment(distance, storeModelSelected, statusInOutModel);
                    } else {
                        // Stores without a storelocationid never request a status.
                        if (storeModelSelected.storelocationid != null && storeModelSelected.storelocationid.trim().length() > 0) {
                            // When offline store selection is allowed and the device is offline, a
                            // default status is set locally instead of calling the server.
                            if (AppHelper.allowSelectStoreOffline() && !AppHelper.isOnline()) {
                                setDefaultStoreStatus();
                                finishGetStoreLocationStatus();
                            } else {
                                getStoreLocationStatus(storeModelSelected.storelocationid, storeModelSelected.record_detail_id);
                            }
                        }
                    }
                }
            }
            // The address is copied for every non-null store, including the create and not-found
            // items.
            if (storeModelSelected.address != null) {
                etAddress.setText(storeModelSelected.address);
                setStoreAddress(storeModelSelected.address);
            }
        } else {
            etLocationName.setText("");
            setStoreName("");
        }
    }

    private void setDataForEditCheckInOutOfScope() {
        long locationSelected;
        // An unparseable offlineRecordId falls back to record id 0.
        try {
            locationSelected = Long.valueOf(offlineRecordId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException: " + e);
            locationSelected = 0;
        }
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(locationSelected);
        // Image views are found by their tag, which is the path held in lstImage. They must
        // therefore be removed before lstImage is cleared.
        for (int j = 0; j < lstImage.size(); j++) {
            lnHorizontal.removeView(lnHorizontal.findViewWithTag(lstImage.get(j)));
        }
        lstImage.clear();
        strImgSelf = null;
        selfImageOffline(offlineModel.avatar);
        horizontalScrollView.setVisibility(View.VISIBLE);
        showImages(offlineModel.listImg);
        // The image strip is hidden only when both store capture and avatar capture are turned
        // off.
        if (!(AppHelper.sp.getString("show_capture_store", "1").equals("1") ||
                AppHelper.sp.getString("show_capture_avatar", "1").equals("1"))) {
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * listImg is a bracketed, comma-separated string. For example "[a.jpg, b.jpg]" becomes "a.jpg"
     * and "b.jpg" after trimming. "[]" splits to a single empty string, which takes the
     * centred-layout branch. The size-0 branch is reached only when the string holds nothing but
     * commas.
     */
    private void showImages(String listImage) {
        try {
            String data = listImage.replace("[", "").replace("]", "");
            List<String> listImages = new ArrayList<>(Arrays.asList(data.split(",")));
            if (listImages.size() == 0) {
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.gravity = Gravity.CENTER;
                lnHorizontal.setLayoutParams(layout);
            } else {
                if (listImages.get(0).equals("")) {
                    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layout.gravity = Gravity.CENTER;
                    lnHorizontal.setLayoutParams(layout);
                } else {
                    for (int p = 0; p < listImages.size(); p++) {
                        addingImageToList(listImages.get(p).trim(), false, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImagesEditOffline(String listImage) {
        try {
            String data = listImage.replace("[", "").replace("]", "");
            List<String> listImages = new ArrayList<>(Arrays.asList(data.split(",")));
            if (listImages.size() == 0) {
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.gravity = Gravity.CENTER;
                lnHorizontal.setLayoutParams(layout);
            } else {
                if (listImages.get(0).equals("")) {
                    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layout.gravity = Gravity.CENTER;
                    lnHorizontal.setLayoutParams(layout);
                } else {
                    for (int p = 0; p < listImages.size(); p++) {
                        // Same parsing as showImages, but each path is passed as the third
                        // argument with the flag set to true.
                        addingImageToList(null, true, listImages.get(p).trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isEdit is set before displayViewOffline, which loads the memo only in edit mode.
     */
    private void displayEditCheckInOffline() {
        rlMemo.setVisibility(View.VISIBLE);
        if (!(AppHelper.sp.getString("show_capture_avatar", "1").equals("1"))) {
            rlSelf.setVisibility(View.GONE);
        } else {
            rlSelf.setVisibility(View.VISIBLE);
        }
        if (!(AppHelper.sp.getString("show_capture_store", "1").equals("1"))) {
            imgSelect.setVisibility(View.GONE);
        } else {
            imgSelect.setVisibility(View.VISIBLE);
        }
        if (!(AppHelper.sp.getString("show_capture_store", "1").equals("1") || AppHelper.sp.getString("show_capture_avatar", "1").equals("1"))) {
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
        lnInput.setVisibility(View.GONE);
        etComment.setVisibility(View.GONE);
        tvOffline.setVisibility(View.VISIBLE);
        // An unparseable offlineRecordId silently loads record id 0.
        long offlineRecordIdLong = 0;
        try {
            offlineRecordIdLong = Long.valueOf(offlineRecordId);
        } catch (NumberFormatException ignored) {
        }
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(offlineRecordIdLong);
        btnCheckOut.setVisibility(View.VISIBLE);
        isEdit = true;
        btnCheckOut.setBackgroundResource(R.drawable.btn_checkin_shape);
        btnCheckIn.setText(getStringFromResource(R.string.key_edit));
        btnCheckIn.setVisibility(View.VISIBLE);
        displayViewOffline(offlineModel);
        // A record that is already checked out cannot be checked out again, so the check-out
        // button is hidden.
        if (isCheckedOut) {
            btnCheckOut.setVisibility(View.GONE);
        } else {
            btnCheckOut.setVisibility(View.VISIBLE);
        }
        btnStoreClose.setVisibility(View.GONE);
    }

    /**
     * Check out for previous offline store if exist.
     */
    private void checkOutPreviousStore() {
        List<OfflineModel> listOffline = AppHelper.dbHelper.getAllRecordOffline();
        isEdit = false;
        try {
            if (listOffline.size() != 0) {
                offlineModel = listOffline.get(listOffline.size() - 1);
                String checkout = offlineModel.checkin_time;
                if (!checkout.equals("0")) {
                    String editTime = "" + Calendar.getInstance().getTimeInMillis();
                    // This local variable shadows the field, so the field still refers to the last
                    // stored record.
                    OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"), AppHelper.sp.getString("current_longitude", "0"),
                            "0", editTime, "", "", "0", "");
                    offlineModel.checkout_type = "2";
                    AppHelper.dbHelper.createRecord(offlineModel);
                    AppUtils.clearOnlineCheckedIn();
                    AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();
                    AnalyticsTrackers.sendGAEvent("/CheckOut", "checkOutPreviousStore Offline", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "1269 Exception: " + e);
        }
    }

    /**
     * Adds the not-found item only when AppUtils.canAddNotFoundStore allows it. Its empty
     * storelocationid and key_not_found name are what showListStoreInGroup and handleStoreModel
     * rely on.
     */
    private void addNotFoundStoreItemToStoreList() {
        boolean isHaveNotFoundItem = AppUtils.canAddNotFoundStore();
        if (isHaveNotFoundItem) {
            try {
                virtualNumberItem++;
                if (statusInOutModel.lstStore != null) {
                    storeNotFound = new StoreModel("", "", "", "", "", new String[0],
                            "", "", 1, "1",
                            AppHelper.sp.getString("current_latitude", "0"),
                            AppHelper.sp.getString("current_longitude", "0"), getStringFromResource(R.string.key_not_found), "0", "", "", "");
                    statusInOutModel.lstStore.add(storeNotFound);
                }
            } catch (Exception e) {
                Log.e(TAG, "1295 Exception: " + e);
            }
        }
    }

    /**
     * The create item is built the same way, with key_create as its name. It is skipped when there
     * is no store list.
     */
    private void addCreateNewItemToStoreList() {
        if (statusInOutModel != null && statusInOutModel.lstStore != null) {
            try {
                Log.e(TAG, "2553 addCreateNewItemToStoreList ");
            } catch (NumberFormatException e) {
            }
            virtualNumberItem++;
            createNewStore = new StoreModel("", "", "", "", "", new String[0],
                    "", "", 1, "1",
                    AppHelper.sp.getString("current_latitude", "0"),
                    AppHelper.sp.getString("current_longitude", "0"), getStringFromResource(R.string.key_create), "0", "", "", "");
            statusInOutModel.lstStore.add(createNewStore);
        }
    }

    private void createMapFragment(float distance, StoreModel storeModel, StatusInOutModel statusInOutModel) {
        if (isAddedActivity()) {
            activity.createMapFragment(distance, storeModel, statusInOutModel);
        }
    }

    private void createRecordFragment() {
        if (isAddedActivity()) {
            activity.createRecordFragment();
        }
    }

    /**
     * A null store gives distance 0, which is within any limit. Double.parseDouble throws
     * NumberFormatException on an empty or non-numeric latitude or longitude.
     */
    private float calculateDistance(StoreModel storeModel) {
        if (storeModel == null) {
            return 0;
        }
        return DataSingletonHelper.distance2Points(Double.parseDouble(AppHelper.sp.getString("current_latitude", "0")),
                Double.parseDouble(AppHelper.sp.getString("current_longitude", "0")),
                Double.parseDouble(storeModel.latitude),
                Double.parseDouble(storeModel.longitude));
    }

    private void displayViewOffline(OfflineModel offlineModel) {
        etComment.setVisibility(View.GONE);
        etComment.setText(offlineModel.comment);
        this.checkInTime = offlineModel.checkin_time;
        tvInputInfo.setVisibility(View.GONE);
        for (int i = 0; i < lstImage.size(); i++) {
            lnHorizontal.removeView(lnHorizontal.findViewWithTag(lstImage.get(i)));
        }
        lstImage.clear();
        strImgSelf = null;
        selfImageOffline(offlineModel.avatar);
        // In edit mode the comment is replaced by the memo, so both etComment and etMemo end up
        // holding the memo.
        if (isEdit) {
            etComment.setVisibility(View.GONE);
            etComment.setText(offlineModel.comment);
            etComment.setText(offlineModel.memo);
            etMemo.setText(offlineModel.memo);
        }
        horizontalScrollView.setVisibility(View.VISIBLE);
        try {
            String data = offlineModel.listImg.replace("[", "").replace("]", "");
            List<String> listImages = new ArrayList<>(Arrays.asList(data.split(",")));
            if (listImages.size() == 0) {
                FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layout.gravity = Gravity.CENTER;
                lnHorizontal.setLayoutParams(layout);
            } else {
                if (listImages.get(0).equals("")) {
                    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layout.gravity = Gravity.CENTER;
                    lnHorizontal.setLayoutParams(layout);
                } else {
                    // Unlike showImages, entries are not trimmed here, so text after ", " keeps
                    // its leading space.
                    for (int i = 0; i < listImages.size(); i++) {
                        addingImageToList(listImages.get(i), false, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(AppHelper.sp.getString("show_capture_store", "1").equals("1") || AppHelper.sp.getString("show_capture_avatar", "1").equals("1"))) {
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
    }
}
