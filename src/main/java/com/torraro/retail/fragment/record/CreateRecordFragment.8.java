package com.torraro.retail.fragment.record;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.CheckInAnswer;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.GetRetailStoreResponse;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomSpinner;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for creating and editing store check-in records.
 */
public class CreateRecordFragment extends BaseRecordFragment implements
        DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {

    protected static final String TAG = CreateRecordFragment.class.getSimpleName();
    CheckInOptionAdapter checkInOptionAdapter;
    private DataModel dataModel;
    private String strImgSelf;
    private String storeInOutLat;
    private String storeInOutLong;
    private StatusInOutModel statusInOutModel;
    private List<StoreModel> storesToShow;
    private int selectedChannel;
    private boolean isEditRecordOffline;
    private boolean isEdit = false;
    private boolean isSetPreChannel;
    private List<StoreModel> firstListStoreModel = new ArrayList<>();
    private LatLng storeLocation;
    private final ArrayList<String> lstImage = new ArrayList<>();
    @BindView
    ImageView imgSelect;
    @BindView
    TextView tvOffline;
    @BindView
    EditText etAddress;
    @BindView
    EditText etLocationName;
    @BindView
    EditText etChannel;
    @BindView
    EditText etComment;
    @BindView
    CustomSpinner spChannel;
    @BindView
    RelativeLayout rlChannel;
    @BindView
    RelativeLayout rlSelf;
    @BindView
    RelativeLayout rlMemo;
    @BindView
    HorizontalScrollView horizontalScrollView;
    @BindView
    TextView btnCheckIn;
    @BindView
    TextView btnCheckOut;
    @BindView
    TextView btnStoreClose;
    @BindView LinearLayout lnInput;
    @BindView
    RecyclerView rcCheckInOptions;
    private StoreModel currentStoreModel;
    String currentGroupName = "";

    private void setDataForCheckinOutOfScrope() {
        // The preference defaults to "1", so the selfie row shows when the key was never saved.
        if (!"1".equals(AppHelper.sp.getString("show_capture_avatar", "1"))) {
            rlSelf.setVisibility(View.GONE);
        } else {
            rlSelf.setVisibility(View.VISIBLE);
        }
        if (!"1".equals(AppHelper.sp.getString("show_capture_store", "1"))) {
            imgSelect.setVisibility(View.GONE);
        } else {
            imgSelect.setVisibility(View.VISIBLE);
        }
        // The scroll view is hidden only when both capture flags are off.
        if (!"1".equals(AppHelper.sp.getString("show_capture_store", "1")) &&
                !"1".equals(AppHelper.sp.getString("show_capture_avatar", "1"))) {
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }


        if (isEdit) {
            etComment.setVisibility(View.VISIBLE);
            btnCheckIn.setText(getStringFromResource(R.string.key_update));
            if ("1".equals(AppHelper.sp.getString("can_edit_location", "0"))) {
                btnCheckIn.setClickable(true);
                btnCheckIn.setAlpha(1.0f);
            } else {
                btnCheckIn.setClickable(false);
                btnCheckIn.setAlpha(0.5f);
            }
            btnCheckOut.setVisibility(View.GONE);
        } else {
            btnCheckIn.setClickable(true);
            btnCheckIn.setAlpha(1.0f);
            etComment.setVisibility(View.GONE);
            btnCheckIn.setText(getStringFromResource(R.string.key_checkin));
        }
        rlMemo.setVisibility(View.GONE);
        tvOffline.setVisibility(View.GONE);
        lnInput.setVisibility(View.VISIBLE);
        // isEdit is used up by this setup, so the next call takes the check-in path unless isEdit
        // is set again.
        isEdit = false;

        btnCheckIn.setBackgroundResource(R.drawable.btn_checkin_shape);
        btnCheckIn.setClickable(true);
        btnCheckOut.setBackgroundResource(R.drawable.btn_checkout_shape);
        btnCheckOut.setVisibility(View.GONE);
        // Store close is offered only online, outside offline edits and outside offline survey
        // tasks. onStart sets it visible again whenever dataModel is present.
        if (!isEditRecordOffline && AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
            btnStoreClose.setVisibility(View.VISIBLE);
        } else {
            btnStoreClose.setVisibility(View.GONE);
        }
        // Needs a non-null dataModel with numeric latitude and longitude. A null or non-numeric
        // value throws here.
        storeLocation = new LatLng(Double.parseDouble(dataModel.latitude), Double.parseDouble(dataModel.longitude));
    }

    private void checkInFromRoutSetting() {
        // Leaves the check-in button clickable again so the user can retry after entering a name.
        if (etLocationName.getText().toString().trim().equals("")) {
            BaseActivity.customToast(activity, getStringFromResource(R.string.key_enter_store_name_promt), Toast.LENGTH_SHORT).show();
            btnCheckIn.setClickable(true);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("panelistid", AppHelper.sp.getString("userid", ""));
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("avatar", strImgSelf);
            jsonData.put("record_detail_id", "0");
            jsonData.put("checkout_time", "0");
            jsonData.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
            jsonData.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
            // location_name is taken from dataModel, and etLocationName is only checked for
            // emptiness.
            jsonData.put("location_name", dataModel.name);
            // With no typed address, the stored current coordinates are used, which are 0,0 when
            // none were saved.
            if (etAddress.getText().toString().equals("")) {
                jsonData.put("address", getAddress(Double.parseDouble(AppHelper.sp.getString(
                        "current_latitude", "0")),
                        Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"))));
            } else {
                jsonData.put("address", etAddress.getText().toString());
            }
            jsonData.put("original_address", dataModel.address);

            // The list's "[a, b]" form is stripped to "a, b", and an empty list gives "". Any
            // bracket inside an image path is removed as well.
            jsonData.put("listImg", lstImage.toString().replace("[", "").replace("]", ""));
            jsonData.put("storelocationid", dataModel.storelocationid);
            jsonData.put("new_store", 0);
            // This value and the saved preference read the clock separately, so they can differ by
            // a few milliseconds.
            jsonData.put("checkin_time", "" + Calendar.getInstance().getTimeInMillis());
            AppHelper.sp.edit().putString("checkin_time",
                    "" + Calendar.getInstance().getTimeInMillis()).apply();
            jsonData.put("comment", etComment.getText().toString());
            params.put("params", jsonData.toString());
            checkOutBeforeCheckIn(params);
        } catch (JSONException e) {
            setShowWaiting(false);
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so text typed into these fields is replaced by dataModel values
        // when the fragment restarts.
        if (dataModel != null) {
            etLocationName.setText(dataModel.name);
            setStoreName(dataModel.name);
            spChannel.setVisibility(View.INVISIBLE);
            rlChannel.setVisibility(View.GONE);
            btnStoreClose.setVisibility(View.VISIBLE);
            etAddress.setText(dataModel.address);
            setStoreAddress(dataModel.address);
            if (isEditRecordOffline) etComment.setText("");
        }
    }

    private void getRetailStore(String storelocationid) {
        Map<String, String> param = new HashMap<>();
        // A null or blank id is left out, so the request goes with an empty parameter map.
        if (storelocationid != null && storelocationid.trim().length() > 0) {
            param.put("storelocationid", storelocationid);
        }
        // Coordinates are captured when the request starts, not when it answers.
        storeInOutLat = AppHelper.sp.getString("current_latitude", "0");
        storeInOutLong = AppHelper.sp.getString("current_longitude", "0");
        setShowWaiting(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetRetailStore", param, new BaseObserver<String>(true) {

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (CreateRecordFragment.this.activity != null) setShowWaiting(false);
            }

            @Override
            public void onSuccess(JSONObject result, String responseStr) {
                // The response can arrive after the fragment lost its activity, so such results
                // are dropped.
                if (CreateRecordFragment.this.activity == null) return;
                // optString yields "" for missing keys, so absent flags overwrite the earlier
                // dataModel values with "".
                JSONObject getResult = result.optJSONObject("data");
                if (getResult != null) {
                    dataModel.telephone = getResult.optString("telephone");
                    dataModel.email = getResult.optString("email");
                    dataModel.show_capture_avatar = getResult.optString("show_capture_avatar");
                    dataModel.show_capture_store = getResult.optString("show_capture_store");
                    dataModel.can_update_store_name = getResult.optString("can_update_store_name");
                    dataModel.can_update_contact = getResult.optString("can_update_contact");
                    dataModel.can_update_email = getResult.optString("can_update_email");
                    dataModel.can_update_phone = getResult.optString("can_update_phone");
                    dataModel.can_register_store_name = getResult.optString("can_register_store_name");
                    dataModel.can_register_contact = getResult.optString("can_register_contact");
                    dataModel.can_register_email = getResult.optString("can_register_email");
                    dataModel.can_register_phone = getResult.optString("can_register_phone");
                    dataModel.mandatory_upload_selfie = getResult.optString("mandatory_upload_selfie");
                    dataModel.can_update_address = getResult.optString("can_update_address");
                    dataModel.can_register_address = getResult.optString("can_register_address");
                    dataModel.show_email = getResult.optString("show_email");
                    dataModel.enable_album = getResult.optString("enable_album");
                    dataModel.mandatory_upload = getResult.optString("mandatory_upload");
                }
                // The same body is parsed again with Gson. currentStoreModel keeps its previous
                // value when the response has no store.
                if (responseStr != null && !responseStr.isEmpty()) {
                    try {
                        Gson gson = new Gson();
                        GetRetailStoreResponse retailStoreResponse =gson.fromJson(responseStr, GetRetailStoreResponse.class);
                        if (retailStoreResponse != null && retailStoreResponse.getStoreModel() != null) {
                            currentStoreModel = retailStoreResponse.getStoreModel();
                        }
                        // Without options no adapter is built, and the name, address and group
                        // setters then do nothing.
                        if (retailStoreResponse != null && retailStoreResponse.getCheckInOptionModel() != null && retailStoreResponse.getCheckInOptionModel().size() > 0) {
                            // Adapter and view work is posted to the UI thread.
                            CreateRecordFragment.this.activity.runOnUiThread(() -> {
                                try {
                                    initCheckInOptionsRecyclerView(retailStoreResponse.getCheckInOptionModel());
                                    if (currentStoreModel != null) {
                                        setStoreAddress(currentStoreModel.address);
                                        setStoreName(currentStoreModel.name);
                                        setGroupName(currentStoreModel.store_group_name);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setShowWaiting(false);
            }
        });
    }

    @Override
    public void onYesNoVisitClickListener(String reason) {
        closeStore(reason);
    }

    @Override
    public void onDestroyView() {
        PreferenceHelper.getInstance(activity).seFromCheckInMe(false);
        if (activity != null) {
            activity.hideWaiting();
        }
        super.onDestroyView();
    }


    @OnClick
    public void onImgSelectSelfClicked() {
        // Prevent multiple clicks
        if (isMultiClicked()) return;
        // Request code 102 is used for the selfie, distinct from the 101 used for store images.
        AppUtils.startTakePictureIntent(activity, 102);
    }

    @OnClick
    public void onImgSelectStoreImageClicked() {
        if (isMultiClicked()) return;
        // Only an exact "1" opens the file chooser; the default "0" opens the camera.
        if (!AppHelper.sp.getString("show_album", "0").equals("1")) {
            AppUtils.startTakePictureIntent(activity, 101);
        } else {
            AppUtils.onShowFileChooser(activity, 101);
        }
    }

    /**
     * Joins up to five lines of the first geocoder result, tested from the highest index down. For
     * example, three lines give "line0, line1, line2". It returns "" when the lookup fails or no
     * result comes back, since the inner catch absorbs the empty-list case.
     */
    private String getCurrentPhoneAddress(Double latitude, Double longitude) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(activity, Locale.getDefault());
        String address = "";
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            try {
                if (addresses.get(0).getAddressLine(4) != null) {
                    address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) +
                            ", " + addresses.get(0).getAddressLine(2) + ", " + addresses.get(0).getAddressLine(3) + ", " +
                            addresses.get(0).getAddressLine(4);
                } else if (addresses.get(0).getAddressLine(3) != null) {
                    address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) +
                            ", " + addresses.get(0).getAddressLine(2) + ", " + addresses.get(0).getAddressLine(3);
                } else if (addresses.get(0).getAddressLine(2) != null) {
                    address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) +
                            ", " + addresses.get(0).getAddressLine(2);
                } else if (addresses.get(0).getAddressLine(1) != null) {
                    address = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1);
                } else {
                    address = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            Log.e(TAG, "3268 Exception: " + e);
        }

        return address;
    }

    /**
     * Subscribers to UPDATE_CHECK_IN_STATUS refresh their check-in status.
     */
    private void updateStatusButton() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.UPDATE_CHECK_IN_STATUS;
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Copies each saved answer onto the first option with the same id. A store with no answers
     * gets every option cleared, and a null store leaves the options untouched.
     */
    private void setAnswers(StoreModel storeModel, List<CheckInOptionModel> checkInOptions) {
        if (storeModel != null) {
            List<CheckInAnswer> checkInAnswers = storeModel.checkInAnswers;
            if (checkInAnswers != null && checkInAnswers.size() > 0) {
                for (CheckInAnswer answer: checkInAnswers) {
                    for (CheckInOptionModel option: checkInOptions) {
                        if (answer.getId() != null && answer.getId().equals(option.getId())) {
                            // The answer value goes into answeredId, not into the displayed
                            // answered text.
                            option.setAnsweredId(answer.getValue());
                            break;
                        }
                    }
                }
            } else {
                resetValueForAddNewStore(checkInOptions);
            }
        }
    }
    /**
     * Clears both the shown text and the id so no earlier store's answer remains.
     */
    private void resetValueForAddNewStore(List<CheckInOptionModel> checkInOptions) {
        for (CheckInOptionModel model : checkInOptions) {
            model.setAnswered("");
            model.setAnsweredId("");
        }
    }

    private void initCheckInOptionsRecyclerView(List<CheckInOptionModel> checkInOptions) {
        try {
            setAnswers(currentStoreModel, checkInOptions);
            // Both callbacks return null to satisfy the adapter's callback return type. The second
            // callback opens the channel spinner.
            checkInOptionAdapter = new CheckInOptionAdapter(checkInOptions, model -> {
                showDialogListStore(model);
                return null;
            }, () -> {
                if (spChannel != null) {
                    spChannel.performClick();
                }
                return null;
            });
            rcCheckInOptions.setLayoutManager(new LinearLayoutManager(activity));
            rcCheckInOptions.setAdapter(checkInOptionAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The option with id "2" holds the store name, "3" the address and "1" the group.
     * getNewStoreName and getStoreAddress read the same ids.
     */
    private void setStoreName(String storeName) {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel model : checkInOptionAdapter.getSources()) {
                if (model.getId() != null && model.getId().equals("2")) {
                    model.setAnswered(storeName);
                    // Only the changed row is redrawn.
                    checkInOptionAdapter.notifyItemChanged(checkInOptionAdapter.getSources().indexOf(model));
                    break;
                }
            }
        }
    }

    private void setStoreAddress(String address) {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel model : checkInOptionAdapter.getSources()) {
                if (model.getId() != null && model.getId().equals("3")) {
                    model.setAnswered(address);
                    checkInOptionAdapter.notifyItemChanged(checkInOptionAdapter.getSources().indexOf(model));
                    break;
                }
            }
        }
    }

    private String getStoreAddress() {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel model : checkInOptionAdapter.getSources()) {
                if (model.getId() != null && model.getId().equals("3")) {
                    return model.getAnswered();
                }
            }
        }
        // Returns "" when there is no adapter or no option with id "3".
        return "";
    }

    private void setGroupName(String groupName) {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel model : checkInOptionAdapter.getSources()) {
                if (model.getId() != null && model.getId().equals("1")) {
                    model.setAnswered(groupName);
                    checkInOptionAdapter.notifyItemChanged(checkInOptionAdapter.getSources().indexOf(model));
                    break;
                }
            }
        }
        // currentGroupName is updated even when no adapter exists yet.
        currentGroupName = groupName;
    }

    private void setCreateStore(boolean isCreate) {
        if (checkInOptionAdapter != null) {
            checkInOptionAdapter.setCreate(isCreate);
            // Create mode affects every row, so the whole list is redrawn.
            checkInOptionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Spinner positions are offset by one from retail_chanel: 0 means all stores, 1..size map to
     * retail_chanel[position - 1], and size + 1 is one extra entry after the channels. With 3
     * channels, positions 1 to 3 pick a channel and 4 takes the extra branch.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
        Log.d(TAG, "spChannel.setOnItemSelectedListener position: " + position);
        // Skips exactly one callback, the one fired by a preselected channel, so the preselection
        // does not reload the store list.
        if (isSetPreChannel) {
            isSetPreChannel = false;
            return;
        }
        if (etChannel != null) {
            if (position == 0) {
                if (statusInOutModel.lstStore != null) {
                    // The existing lstStore is refilled in place so holders of that list see the
                    // reset, while storesToShow gets its own copy.
                    statusInOutModel.lstStore.clear();
                    statusInOutModel.lstStore.addAll(firstListStoreModel);
                }
                storesToShow = new ArrayList<>(firstListStoreModel);
                selectedChannel = position;
            } else if (position == statusInOutModel.retail_chanel.size() + 1) {
                showListStoreInGroup(position, 1);
            } else if (position - 1 < statusInOutModel.retail_chanel.size() && statusInOutModel.retail_chanel.get(position - 1) != null &&
                    statusInOutModel.retail_chanel.get(position - 1).name != null) {
                showListStoreInGroup(position, 0);
            } else {
                etChannel.setText("");
                setGroupName("");
            }
        }
    }
    String getNewStoreName(List<CheckInOptionModel> checkInOptionList) {
        for (CheckInOptionModel model: checkInOptionList) {
            if (model.getId().equals("2"))
                return model.getAnswered();
        }
        // Returns "" when no option has id "2".
        return "";
    }
}
