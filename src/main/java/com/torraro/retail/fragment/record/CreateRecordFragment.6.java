package com.torraro.retail.fragment.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.database.bean.CheckOutModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.google.android.gms.maps.model.LatLng;
import com.owner.torraro.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for starting and ending a store visit. After a check-in it decides which task or survey
 * screen follows.
 */
public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {
    protected static final String TAG = CreateRecordFragment.class.getSimpleName();

    @BindView(R.id.btnCheckIn)
    TextView btnCheckIn;
    @BindView(R.id.btnCheckOut)
    TextView btnCheckOut;
    @BindView(R.id.btnStoreClose)
    TextView btnStoreClose;

    @BindView(R.id.etLocationName)
    EditText etLocationName;

    @BindView(R.id.etAddress)
    EditText etAddress;

    private String surveyIdFromTaskList;

    private DataModel dataModel;

    private Map<String, String> params;
    private StatusInOutModel statusInOutModel;
    /**
     * Index into statusInOutModel.lstStore for the store chosen in the list.
     */
    private int selectedPosition;


    private String customerInfoSurveyId;
    /**
     * When true, a successful check-in leaves the current visit keys untouched and returns to the
     * record screen.
     */
    private boolean isEdit = false;

    private void openTaskAfterCheckin(String surveyId, String storeLocationId, String recordId) {
        // This flag is set before the survey opens, and it is set even when the fragment is
        // detached and nothing opens.
        AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
        Bundle bundle = new Bundle();
        bundle.putString("surveyid", surveyId);
        bundle.putString("storelocationid", storeLocationId);
        bundle.putString("record_id", recordId);
        // Navigation happens only while the fragment is attached to its activity.
        if (isAddedActivity()) {
            createRecordFragment();
            activity.openSurvey(bundle);
        }

    }

    /**
     * Opens the task list for a check-in that returned several surveys, passing the survey array
     * as JSON text.
     */
    private void startTaskListAfterCheckinActivity(String storeLocationId, String recordId, String taskListAfterCheckin) {
        if (isAddedActivity()) {
            createRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("storelocationid", storeLocationId);
            bundle.putString("record_id", recordId);
            bundle.putString("taskListAfterCheckin", taskListAfterCheckin);
            Intent intent = new Intent(activity, TaskListAfterCheckinActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @SuppressLint("SetTextI18n")
    private void onCheckInOnlineSuccess(JSONObject result, OfflineModel offlineModel) {
        // The client time is cleared on every check-in success, before the status is checked.
        SharedPreferences.Editor editor = AppHelper.sp.edit();
        editor.putString("client_time", "").apply();

        // Status 0 or 1 gives the not-checked-in layout. Any other status shows the check-out
        // button and hides store close.
        if (result.optInt("status") == 0 || result.optInt("status") == 1) {
            btnCheckIn.setBackgroundResource(R.drawable.btn_checkin_shape);
            btnStoreClose.setVisibility(View.VISIBLE);
            btnCheckOut.setBackgroundResource(R.drawable.btn_checkout_shape);
            btnCheckOut.setVisibility(View.GONE);
        } else {
            btnCheckIn.setBackgroundResource(R.drawable.btn_checkout_shape);
            btnCheckOut.setBackgroundResource(R.drawable.btn_checkin_shape);
            btnCheckOut.setVisibility(View.VISIBLE);
            btnStoreClose.setVisibility(View.GONE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date((result.optLong("checkin_time"))));
        }

        String locationName = "";
        String address = "";
        try {
            // Check-in data is stored only when the response carries both the store id and the
            // record id.
            if (result.has("storelocationid") && result.has("record_id")) {
                // In edit mode the current visit keys in preferences are kept. The check-in model
                // is still saved below.
                if (!isEdit) {
                    if (dataModel != null) {
                        locationName = dataModel.name;
                        address = dataModel.address;
                    } else if (statusInOutModel == null || statusInOutModel.lstStore == null) {
                        // no store list: location name and address stay empty
                    } else if (selectedPosition < statusInOutModel.lstStore.size() && statusInOutModel.lstStore.get(selectedPosition) != null && !getStringFromResource(R.string.key_create).equals(statusInOutModel.lstStore.get(selectedPosition).location_name)) {
                        locationName = statusInOutModel.lstStore.get(selectedPosition).location_name;
                        address = statusInOutModel.lstStore.get(selectedPosition).address;
                    } else {
                        locationName = etLocationName.getText().toString();
                        address = etAddress.getText().toString();
                    }
                    // Both store id keys get the same value. The check-out time is set to "0" and
                    // the request id is cleared for the new visit.
                    AppHelper.sp.edit()
                            .putString("curStoreLocationId", result.optString("storelocationid"))
                            .putString("kaoStoreLocationId", result.optString("storelocationid"))
                            .putString("curStorelatitude", AppHelper.sp.getString("current_latitude", "0"))
                            .putString("curStorelongitude", AppHelper.sp.getString("current_longitude", "0"))
                            .putBoolean("is_checkin", true)
                            .putString("checkout_time", "0")
                            .putString("record_id", result.optString("record_id"))
                            .putString("request_id", "")
                            .putString("storelocationid", result.optString("storelocationid"))
                            .putString("location_name", locationName)
                            .putString("address", address)
                            .apply();

                    resetAfterCheckin();
                }
                saveCheckInModel(address, locationName, result.optString("record_id"), result.optString("storelocationid"), offlineModel);
            }

            if (isAddedActivity()) {
                activity.startLocationUpdateService();
            }
        } catch (Exception ex) {
            // keep the check-in data even when a later step failed
            if (result.has("storelocationid") && result.has("record_id")) {
                saveCheckInModel(address, locationName, result.optString("record_id"), result.optString("storelocationid"), offlineModel);
            }
        }

        // This is null when the response has no survey list. Outside the task-list path, no
        // navigation happens in that case.
        JSONArray surveyArray = result.optJSONArray("surveyid");

        if (isEdit) {
            createRecordFragment();
        } else {
            if (surveyIdFromTaskList != null) {

                // Inside this branch, every survey entry with verification type "551" opens a
                // customer-info screen. When none match, the code returns to the record screen.
                if (surveyIdFromTaskList.equals("-10006")) {
                    if (surveyArray != null && this.customerInfoSurveyId != null) {
                        boolean isTaskCustomerVerify = false;
                        for (int i = 0; i < surveyArray.length(); i++) {
                            JSONObject object = surveyArray.optJSONObject(i);
                            if (object != null && object.has("verificationtype") && object.optString("verificationtype").equals("551")) {
                                if (isAddedActivity()) {
                                    // When the response has no store id, the id of the store
                                    // selected in the list is used.
                                    activity.createCustomerInfoFragment(null, null, null, result.has("storelocationid") ? result.optString("storelocationid") : statusInOutModel.lstStore.get(selectedPosition).storelocationid, object.optString("customer_info_businessid"), new Bundle());
                                }
                                isTaskCustomerVerify = true;
                            }
                        }
                        if (!isTaskCustomerVerify) {
                            AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                            createRecordFragment();
                        }
                    } else {
                        AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                        createRecordFragment();
                    }

                } else {
                    openTaskAfterCheckin(surveyIdFromTaskList, result.optString("storelocationid"), result.optString("record_id"));
                }

            } else {
                if (surveyArray != null) {
                    // With no surveys the record screen is reopened. With one survey its screen is
                    // opened. With more than one, the whole list is passed on as a JSON string.
                    if (surveyArray.length() == 0) {
                        AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                        createRecordFragment();
                    } else if (surveyArray.length() == 1) {
                        JSONObject object = surveyArray.optJSONObject(0);

                        if (object != null) {
                            if (object.has("verificationtype") && object.optString("verificationtype").equals("551")) {
                                if (isAddedActivity()) {
                                    activity.createCustomerInfoFragment(null, null, null, result.has("storelocationid") ? result.optString("storelocationid") : statusInOutModel.lstStore.get(selectedPosition).storelocationid, object.optString("customer_info_businessid"), new Bundle());
                                }
                            } else {
                                // A survey entry whose id does not pass the check is treated like
                                // an empty list.
                                if (AppUtils.isValideId(object.optString("id"))) {
                                    openTaskAfterCheckin(object.optString("id"), result.optString("storelocationid"), result.optString("record_id"));
                                } else {
                                    AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                    createRecordFragment();
                                }

                            }
                        } else {
                            AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                            createRecordFragment();
                        }

                    } else {
                        startTaskListAfterCheckinActivity(result.optString("storelocationid"), result.optString("record_id"), surveyArray.toString());
                    }
                }
            }
        }
    }


    private void checkOutBeforeCheckIn(final Map<String, String> params) {
        Log.d(TAG, "checkOutBeforeCheckIn " + AppUtils.calledFrom());
        checkoutOffline();

        // An open visit is stored as JSON under a key ending in the current user id. With no user
        // id the key ends in an empty suffix.
        String currentCheckInData = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");

        if (!TextUtils.isEmpty(currentCheckInData)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(currentCheckInData);
                // The online check-out runs only for a stored store id other than "0".
                if (jsonObject.has("storelocationid") && !"0".equals(jsonObject.getString("storelocationid"))) {
                    final String storeLocationId = jsonObject.getString("storelocationid");
                    AppUtils.checkOutWithParams(new BaseObserver<String>(false) {
                        @Override
                        public void onSuccess(JSONObject result, String rawData) {
                            if (isAddedActivity()) {
                                activity.runOnUiThread(() -> {
                                    AppHelper.sp.edit().putString("client_time", "").apply();
                                    AppUtils.clearOnlineCheckedIn();
                                    AppHelper.dbHelper.deleteCheckOut(storeLocationId);

                                    setShowWaiting(false);
                                    // The check-in is sent again only after the previous visit has
                                    // been closed, with check_in_existed_store set to "0".
                                    params.put("check_in_existed_store", "0");
                                    checkInOnline(params);
                                });
                            }

                        }

                        @Override
                        public void onFailure(Throwable error, String errorMsg) {
                            Log.e(TAG, "checkOutBeforeCheckIn onFailure: " + errorMsg);
                            if (isAddedActivity()) {
                                activity.runOnUiThread(() -> {
                                    setShowWaiting(false);
                                    // After a failed check-out, both buttons stop responding and
                                    // the record screen is rebuilt, so no new check-in is
                                    // attempted.
                                    btnCheckIn.setClickable(false);
                                    btnCheckOut.setClickable(false);
                                    createRecordFragment();
                                });
                            }
                            // The check-in state is saved as "2" for every failure except one
                            // whose message is "unsuccessful".
                            if (!"unsuccessful".equals(error.getMessage())) {
                                AppUtils.saveOnlineCheckIn("2");
                            }
                        }
                    }, "2", jsonObject.getString("record_id"), jsonObject.getString("storelocationid"));
                    // This runs as soon as the request is sent, so it is logged whether or not the
                    // check-out succeeds.
                    AnalyticsTrackers.sendGAEvent("/CheckOut", "checkOut Before CheckIn ", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            // With no stored visit, only the first pending check-out row is sent. It is sent only
            // when no user is known or the row belongs to the current user.
            List<CheckOutModel> checkOutModelList = AppHelper.dbHelper.getAllCheckOut();

            if (checkOutModelList != null && checkOutModelList.size() > 0) {
                if (TextUtils.isEmpty(AppHelper.sp.getString("userid", ""))
                        || AppHelper.sp.getString("userid", "").equals(checkOutModelList.get(0).panelistid)) {
                    AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", false).apply();
                    HashMap<String, String> paramMap = new HashMap<>();
                    paramMap.put("params", checkOutModelList.get(0).params);
                    HttpRetrofitClientBase.getInstance().executePost("/retail/CheckOut", paramMap, new BaseObserver<String>(false) {
                        @Override
                        public void onSuccess(JSONObject result, String rawData) {
                            if (isAddedActivity()) {
                                activity.runOnUiThread(() -> {
                                    AppHelper.sp.edit().putString("client_time", "").apply();
                                    AppUtils.clearOnlineCheckedIn();
                                    setShowWaiting(false);
                                    params.put("check_in_existed_store", "0");
                                    checkInOnline(params);
                                    // The pending row is deleted only after the server accepted
                                    // it.
                                    AppHelper.dbHelper.deleteCheckOut(checkOutModelList.get(0).storeLocationId);
                                });
                            }

                        }

                        @Override
                        public void onFailure(Throwable error, String errorMsg) {
                            if (isAddedActivity()) {
                                activity.runOnUiThread(() -> {
                                    setShowWaiting(false);
                                    btnCheckIn.setClickable(false);
                                    btnCheckOut.setClickable(false);
                                    createRecordFragment();
                                });
                            }
                            if (!"unsuccessful".equals(error.getMessage())) {
                                AppUtils.saveOnlineCheckIn("2");
                            }
                        }
                    });
                }
            } else {
                // Nothing is left to close, so check in directly.
                params.put("check_in_existed_store", "0");
                checkInOnline(params);
            }
        }
    }


    /**
     * Sets the online check-in state to "2". Then it appends an offline check-out record only when
     * the newest offline record is a check-in, meaning its checkin_time is not "0". Returns true
     * only when a record was appended.
     */
    private boolean checkoutOffline() {
        AppUtils.saveOnlineCheckIn("2");
        List<OfflineModel> offlineModels = AppHelper.dbHelper.getAllRecordOffline();
        try {
            if (!offlineModels.isEmpty() && !offlineModels.get(offlineModels.size() - 1).checkin_time.equals("0")) {
                long timestamp = Calendar.getInstance().getTimeInMillis();
                // The check-out time is stored as epoch milliseconds in string form, for example
                // "1500000000000".
                String stime = timestamp + "";
                OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""),
                        AppHelper.sp.getString("current_latitude", "0"),
                        AppHelper.sp.getString("current_longitude", "0"),
                        "0", stime, "", "", "0", "");

                offlineModel.checkout_type = "2";
                AppHelper.dbHelper.createRecord(offlineModel);
                AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    private String getAddress(Double lat, Double lng) {
        String add = "";
        Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
            try {
                if (addresses.get(0).getAddressLine(4)!=null){
                    add = addresses.get(0).getAddressLine(0) + ", "
                            + addresses.get(0).getAddressLine(1) + ", "
                            + addresses.get(0).getAddressLine(2) + ", "
                            + addresses.get(0).getAddressLine(3) + ", "
                            + addresses.get(0).getAddressLine(4);
                }else  if (addresses.get(0).getAddressLine(3)!=null){
                    add = addresses.get(0).getAddressLine(0) + ", "
                            + addresses.get(0).getAddressLine(1) + ", "
                            + addresses.get(0).getAddressLine(2) + ", "
                            + addresses.get(0).getAddressLine(3);
                }else  if (addresses.get(0).getAddressLine(2)!=null){
                    add = addresses.get(0).getAddressLine(0) + ", "
                            + addresses.get(0).getAddressLine(1) + ", "
                            + addresses.get(0).getAddressLine(2);
                }else  if (addresses.get(0).getAddressLine(1)!=null){
                    add = addresses.get(0).getAddressLine(0) + ", "
                            + addresses.get(0).getAddressLine(1);
                }else{
                    add = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The local Geocoder failed, so fall back to the web lookup. Its result arrives later
            // through setNewMapAddress, and this call still returns an empty string.
            getCurrentAddressCounter = 0;
            getCurrentAddress(String.valueOf(lat), String.valueOf(lng), false);
        }
        return add;
    }


    private LatLng storeLocation;
    private LatLng tempLocation;

    /**
     * Requests the address for "lat,lng" from the web geocoder and shows a spinner until a result
     * or failure arrives.
     */
    private void getCurrentAddress(final String latitude, final String longitude, final boolean isFromMap) {
        Log.e(TAG, "2473 getCurrentAddress ");
        setShowWaiting(true);
        Map map = new HashMap();
        map.put("latlng", latitude + "," + longitude);
        map.put("key", AppHelper.sp.getString("google_map_key", ""));
        HttpRetrofitClientBase.getInstance().executeGetGoogle(map, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject result, final String rawData) {
                setShowWaiting(false);
                // An empty response body leaves the spinner hidden and the counter unchanged.
                if (!TextUtils.isEmpty(rawData)) {
                    setNewMapAddress(rawData, isFromMap);
                    finishGetCurrentAddress();
                }
            }


            @Override
            public void onFailure(Throwable error, final String errorMessage) {
                setShowWaiting(false);
                // Only failures whose message is "unsuccessful" are retried or fall back. Any
                // other failure just hides the spinner and leaves the address unchanged.
                if ("unsuccessful".equals(error.getMessage())) {
                    // The counter starts at 0, so the first "unsuccessful" failure retries once
                    // with the counter at 1. A second failure uses the phone's own lookup, so at
                    // most two web requests are made per lookup.
                    if (getCurrentAddressCounter < 1) {
                        regetCurrentAddress(latitude, longitude, isFromMap);
                    } else {
                        setNewMapAddress(getCurrentPhoneAddress(Double.parseDouble(latitude), Double.parseDouble(longitude)), isFromMap);
                        finishGetCurrentAddress();
                    }
                }
            }
        });
    }

    private void regetCurrentAddress(String latitude, String longitude, boolean isFromMap) {
        getCurrentAddressCounter = getCurrentAddressCounter + 1;
        getCurrentAddress(latitude, longitude, isFromMap);
    }

    /**
     * Counts the web retries already made for the current address lookup. It stays at 0 or 1 and
     * must be reset to 0 before a new lookup, or that lookup loses its retry.
     */
    private int getCurrentAddressCounter;

    /**
     * Without a map pick, only the address field is set. A map pick updates the selected store
     * entry.
     */
    private void setNewMapAddress(String address, boolean isFromMap) {
        if (!isFromMap) {
            setAddress(address);
        } else {

            if (statusInOutModel != null && statusInOutModel.lstStore != null) {
                // A location picked on the map takes the place of the selected store's saved
                // coordinates.
                if (tempLocation != null) {
                    statusInOutModel.lstStore.get(selectedPosition).latitude = String.valueOf(tempLocation.latitude);
                    statusInOutModel.lstStore.get(selectedPosition).longitude = String.valueOf(tempLocation.longitude);
                }
                if (!TextUtils.isEmpty(address)) {
                    // View updates are posted to the UI thread because this can run from a network
                    // callback.
                    activity.runOnUiThread(() -> {
                        etAddress.setText(address);
                        setStoreAddress(address);
                    });
                    statusInOutModel.lstStore.get(selectedPosition).address = address;
                }
                // The selected store's latitude and longitude must be numeric strings, or parsing
                // them throws. When set, tempLocation has already replaced them above.
                storeLocation = new LatLng(Double.valueOf(statusInOutModel.lstStore.get(selectedPosition).latitude), (Double.valueOf(statusInOutModel.lstStore.get(selectedPosition).longitude)));
            }

        }
    }

    /**
     * Resetting the counter gives the next lookup its single retry again.
     */
    private void finishGetCurrentAddress() {
        getCurrentAddressCounter = 0;
        setShowWaiting(false);
    }



}
