package com.torraro.retail.fragment.record;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.event.RefreshTimelineEvent;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.ICheckStoreName;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.SelectStoreModel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.parser.RecordDetailOver19Parser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;
import com.owner.torraro.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {
  protected static final String TAG = CreateRecordFragment.class.getSimpleName();

  private DataModel dataModel;

  private Map<String, String> params;
  private boolean isEdit = false, isEditRecordOffline, isCheckedOut;

  private final ArrayList<String> lstImage = new ArrayList<>();

  private String strImgSelf;

  private int selectedPosition;

  @BindView(R.id.btnStoreClose)
  TextView btnStoreClose;

  @BindView(R.id.btnCheckIn)
  TextView btnCheckIn;

  @BindView(R.id.btnCheckOut)
  TextView btnCheckOut;

  @BindView(R.id.etComment)
  EditText etComment;

  @BindView(R.id.etMemo)
  EditText etMemo;

  @BindView(R.id.etLocationName)
  EditText etLocationName;

  private String surveyIdFromTaskList, record_detail_id;

  private OfflineModel offlineModel;

  private StatusInOutModel statusInOutModel;

  private void checkOutOfflineClickedBtn() {
    // The current time in milliseconds serves as the local record id.
    String record_id = String.valueOf(Calendar.getInstance().getTimeInMillis());

    OfflineModel checkOutOffline = new OfflineModel(AppHelper.sp.getString("userid", ""),
      AppHelper.sp.getString("current_latitude", "0"),
      AppHelper.sp.getString("current_longitude", "0"),
      "0", record_id, "", "", "0", "");

    checkOutOffline.checkout_type = "2";

    // Online check-in state is cleared only when the insert returns a non-negative id.
    if (AppHelper.dbHelper.createRecord(checkOutOffline) > -1) {
      AppUtils.clearOnlineCheckedIn();
    }

    activity.showViewAfterCheckInOutOffline(0, -1, null);

    AnalyticsTrackers.sendGAEvent("/CheckOut", "checkout offline when btnCheckout button clicked Offline", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
  }

  private void checkOutOnline() {
    // When checkoutOffline() returns true it has handled the checkout, so the online request is
    // skipped.
    if (checkoutOffline()){
      return;
    }
    setShowWaiting(true);

    if (isAddedActivity()) {

      // The Google API client is disconnected before the checkout request is sent.
      if (activity.mGoogleApiClient != null) {
        activity.mGoogleApiClient.disconnect();
      }
    }

    try {

      // Both buttons stay disabled until a callback re-enables them, which prevents a second
      // checkout while one is pending.
      btnCheckIn.setClickable(false);
      btnCheckOut.setClickable(false);
      AppUtils.checkOutWithParams(new BaseObserver<String>(false) {
        @Override
        public void onSuccess(JSONObject response, String responseString) {

          if (isAddedActivity()) {
            setShowWaiting(false);
            activity.runOnUiThread(() -> {
              AppHelper.sp.edit().putString("client_time", "").apply();

              btnCheckIn.setClickable(true);
              btnCheckOut.setClickable(true);

              if (response.optInt("result") == 1) {

                // Status 0 or 1 puts the buttons in the checked-out state; any other status keeps
                // the checkout button visible.
                if ((response.optInt("status") == 0) ||
                  (response.optInt("status") == 1)) {
                  btnCheckIn.setBackgroundResource(R.drawable.btn_checkin_shape);
                  btnStoreClose.setVisibility(View.VISIBLE);
                  btnCheckOut.setBackgroundResource(R.drawable.btn_checkout_shape);
                  btnCheckOut.setVisibility(View.GONE);
                } else {
                  btnCheckIn.setBackgroundResource(R.drawable.btn_checkout_shape);
                  btnCheckOut.setBackgroundResource(R.drawable.btn_checkin_shape);
                  btnCheckOut.setVisibility(View.VISIBLE);
                  btnStoreClose.setVisibility(View.GONE);
                  Calendar checkInTime = Calendar.getInstance();
                  checkInTime.setTime(new Date(response.optLong("checkin_time")));

                }

                try {
                  // selectedPosition must index lstStore. If the lookup or delete throws,
                  // clearOnlineCheckedIn is skipped, but the checkout event below is still posted.
                  AppHelper.dbHelper.deleteCheckOut(statusInOutModel.lstStore.get(selectedPosition).storelocationid);

                  AppUtils.clearOnlineCheckedIn();
                } catch (Exception exception) {

                  exception.printStackTrace();
                }

                MessageEvent messageEvent = new MessageEvent();
                messageEvent.isCheckedOut = true;
                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                EventBus.getDefault().post(messageEvent);

                if (isEdit) {
                  createRecordFragment();
                }
              } else {

                BaseActivity.customToast(activity, getStringFromResource(R.string.txt_failed), Toast.LENGTH_SHORT).show();
              }
            });
          }
        }

        @Override
        public void onFailure(Throwable e, String message) {
          if (isAddedActivity()) {

            activity.runOnUiThread(() -> {
              setShowWaiting(false);

              btnCheckIn.setClickable(true);
              btnCheckOut.setClickable(true);
            });
          }

          // Any failure except one whose message is "unsuccessful" records a pending checkout of
          // type "2". This runs even when the fragment is no longer attached.
          if (!"unsuccessful".equals(e.getMessage())) {
            AppUtils.saveOnlineCheckIn("2");
          }
        }
      }, "2", statusInOutModel.lstStore.get(selectedPosition).record_detail_id, statusInOutModel.lstStore.get(selectedPosition).storelocationid);

      AnalyticsTrackers.sendGAEvent("/CheckOut", "By Checkout button in create record fragment", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
    } catch (Exception e) {

      e.printStackTrace();
      setShowWaiting(false);
    }
  }

  /**
   * The argument order differs from the other OfflineModel constructor used here: record_id comes
   * first. The last argument receives the memo or comment text, and the time is always now.
   */
  private OfflineModel createOfflineModel(String record_id, String latitude, String longtitude, String strTypeRecord) {
    String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
    return new OfflineModel(record_id,
      AppHelper.sp.getString("userid", ""),
      latitude, longtitude, now, "0",
      strImgSelf,
      lstImage.toString(), "", "0", "", strTypeRecord);
  }

  private void editCheckInOffline() {
    OfflineModel checkInOffline = createOfflineModel(offlineModel.id, offlineModel.latitude, offlineModel.longitude, etMemo.getText().toString());
    // Editing keeps the stored checkout type, while the route-setting variant below always forces
    // "2".
    checkInOffline.checkout_type = offlineModel.checkout_type;
    AppHelper.dbHelper.updateRecord(checkInOffline);
    activity.showViewAfterCheckInOutOffline(0, -1, null);
  }

  private void editCheckInOfflineRouteSettingStore() {
    OfflineModel checkInOffline = createOfflineModel(offlineModel.id, offlineModel.latitude, offlineModel.longitude, etComment.getText().toString());
    checkInOffline.checkout_type = "2";
    AppHelper.dbHelper.updateRecord(checkInOffline);
    activity.showViewAfterCheckInOutOffline(0, -1, null);
  }

  private void checkInOffline(Map<String, String> map) {

    DataSingletonHelper.getInstance().storeLocationId = null;

    String record_id = String.valueOf(Calendar.getInstance().getTimeInMillis());

    final OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""),
      AppHelper.sp.getString("current_latitude", "0"),
      AppHelper.sp.getString("current_longitude", "0"),
      record_id,
      "0",
      strImgSelf,
      lstImage.toString(), "0",
      etMemo.getText().toString());

    if (AppHelper.sp.getBoolean("is_fake_gps", false)) {
      offlineModel.isFakeGPS = "1";
    }

    if (dataModel != null) {
      offlineModel.storelocationid = dataModel.storelocationid;
      offlineModel.store_name = dataModel.name;
      offlineModel.store_address = dataModel.address;
    }

    offlineModel.checkout_type = "2";

    // Store data from the params overrides dataModel, including the coordinates taken from
    // preferences.
    if (map != null) {

      String param = map.get("params");

      if (param != null && !param.isEmpty()) {

        StoreModel storeModel = new Gson().fromJson(param, StoreModel.class);

        if (storeModel != null) {

          offlineModel.store_name = storeModel.location_name;
          offlineModel.storelocationid = storeModel.storelocationid;
          offlineModel.store_address = storeModel.address;
          offlineModel.latitude = storeModel.latitude;
          offlineModel.longitude = storeModel.longitude;
          offlineModel.checkin_time = storeModel.checkin_time;
          offlineModel.checkInOptions = storeModel.checkInOptions;
          offlineModel.newStore = storeModel.newStore;
        }
      }
    }

    // Editing reuses the existing row id and updates that row, skipping the new-store name check.
    if (isEditRecordOffline && this.offlineModel != null && !this.offlineModel.id.isEmpty()) {

      offlineModel.id = this.offlineModel.id;

      AppHelper.dbHelper.updateRecord(offlineModel);

      activity.showViewAfterCheckInOutOffline(0, -1, null);
    } else {
      String newStore = offlineModel.newStore;
      // A new store ("1") is checked against local names first; if the name exists, only a dialog
      // is shown and no record is written.
      if (newStore != null && newStore.equals("1")) {
        checkNewStoreNameInLocal(offlineModel, new ICheckStoreName() {
          @Override
          public void onExisted(@NotNull String oldName) {
            String messageError = String.format(getResources().getString(R.string.key_create_new_store_name_exist), oldName);
            activity.showDialogMessage(messageError);
          }

          @Override
          public void onSuccess() {
            createCheckInRecord(record_id, offlineModel);
          }
        });
      } else {
        createCheckInRecord(record_id, offlineModel);
      }
    }
  }

  private void createCheckInRecord(String record_id, OfflineModel offlineModel) {
    final long insertedId = AppHelper.dbHelper.createRecord(offlineModel);
    AppUtils.clearOnlineCheckedIn();
    // checkin_time is set to record_id, so the saved time and the record id are the same
    // milliseconds.
    AppHelper.sp.edit().putBoolean("isCheckinOffline", true).putString("checkin_time", record_id).apply();
    showTaskAfterCheckInOffline(insertedId);
  }

  /**
   * Order: location updates start and the auto-checkout counter resets before the offline view is
   * shown; the memo is cleared last.
   */
  private void showTaskAfterCheckInOffline(long insertedId) {
    activity.startLocationUpdateService();
    resetAfterCheckin();
    activity.showViewAfterCheckInOutOffline(1, insertedId, surveyIdFromTaskList);
    clearDataAfterCheckout();
  }

  private void checkOutOnlineCheckIn() {
    // Acts only when an online check-in is recorded in preferences.
    if ((AppHelper.sp.getBoolean("is_checkin", false))) {

      if (checkoutOffline()){
        return;
      }
      activity.manualCheckOut(activity.mGoogleApiClient);

      AppUtils.clearOnlineCheckedIn();
    }
  }

  private void resetAfterCheckin() {
    // Restores the auto-checkout counter to its initial value for the new check-in.
    AppHelper.sp.edit().putInt("isAutoChekout", AppHelper.sp.getInt("isAutoChekoutInit", 0)).apply();
  }

  private void clearDataAfterCheckout() {

    // Posted to the UI thread because this can be reached from a network failure callback through
    // checkInOffline.
    activity.runOnUiThread(() ->
      etMemo.setText(""));
  }

  private void checkInOnline(final Map<String, String> map) {

    btnCheckIn.setClickable(false);
    btnCheckOut.setClickable(false);
    // Kept so the 1001 "store name exists" dialog can resubmit the same request.
    this.params = map;

    setShowWaiting(true);

    addRealLocation(map);
    Log.d(TAG, "checkInOnline params: " + map);
    BaseObserver<String> observer = new BaseObserver<String>(true) {
      @Override
      public void onFailure(Throwable e, String message) {
        if (isAddedActivity()) {
          activity.runOnUiThread(() -> {

            setShowWaiting(false);
            btnCheckIn.setClickable(true);
            btnCheckOut.setClickable(true);

            // Dropping params means a later 1001 dialog cannot resubmit this request.
            CreateRecordFragment.this.params = null;
          });

          // Only an "ERROR" failure falls back to an offline check-in. It passes a null map, so
          // the store comes from dataModel, not from the params that were sent.
          if ("ERROR".equals(e.getMessage())) {

            offlineDisplayed();
            checkInOffline(null);

            // request_code_checking is kept only for a new record, never while editing.
            if (this.getParams() != null && !isEdit) {
              AppHelper.sp.edit().putString("request_code_checking", (String) getParams().get("request_code_checking")).apply();
            }
          }
        }
      }

      @Override
      public void onSuccess(JSONObject response, String responseString) {

        final OfflineModel offlineModel = createCheckInOffline(map);

        checkInSuccess(responseString, offlineModel);

        EventBus.getDefault().post(new DataUpdateEvent());
        EventBus.getDefault().post(new RefreshTimelineEvent());
        DataSingletonHelper.getInstance().storeLocationId = null;
      }
    };

    // Marks the request as one that supports the offline path.
    observer.setIsSupportOffline(true);
    HttpRetrofitClientBase.getInstance()
      .executePost("/retail/RecordDetail_over19",
        map,
        observer);

    // The check-in time is saved as soon as the request is sent, before any response, and whatever
    // the outcome.
    final String dateTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
    AppHelper.sp.edit().putString("checkin_time", dateTime).apply();
  }

  /**
   * Rewrites the "params" JSON in place before it is sent. When "renew" is "1", or else
   * "location_type" is "2", the latitude and longitude in the params win. Otherwise the saved
   * real_* values are used, and an empty one falls back to current_*. For example, renew "1" with
   * latitude "10.7" sends real_latitude "10.7". An empty or unparsable "params" leaves the map
   * untouched, and then is_fake_gps is not added either.
   */
  private void addRealLocation(final Map<String, String> map) {
    String real_longitude = AppHelper.sp.getString("real_longitude", "");
    String real_latitude = AppHelper.sp.getString("real_latitude", "");

    try {
      String param = map.get("params");
      Log.i(TAG, "addRealLocation param: " + param);
      if (!TextUtils.isEmpty(param)) {

        JSONObject jsonObject = new JSONObject(param);

        if (jsonObject.has("renew")
          && !TextUtils.isEmpty(jsonObject.getString("renew"))
          && "1".equals(jsonObject.getString("renew"))
        ) {
          if (jsonObject.has("latitude")) {
            real_latitude = jsonObject.getString("latitude");
          }

          if (jsonObject.has("longitude")) {
            real_longitude = jsonObject.getString("longitude");
          }

        } else if (jsonObject.has("location_type")
          && !TextUtils.isEmpty(jsonObject.getString("location_type"))
          && "2".equals(jsonObject.getString("location_type"))
        ) {
          if (jsonObject.has("latitude")) {
            real_latitude = jsonObject.getString("latitude");
          }

          if (jsonObject.has("longitude")) {
            real_longitude = jsonObject.getString("longitude");
          }

        }

        real_longitude = TextUtils.isEmpty(real_longitude)
          ? AppHelper.sp.getString("current_longitude", "")
          : real_longitude;

        real_latitude = TextUtils.isEmpty(real_latitude)
          ? AppHelper.sp.getString("current_latitude", "")
          : real_latitude;

        jsonObject.put("real_longitude", real_longitude);
        jsonObject.put("real_latitude", real_latitude);
        map.put("params", jsonObject.toString());

        if (AppHelper.sp.getBoolean("is_fake_gps", false)) {
          map.put("is_fake_gps", "1");
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * An empty response or a detached fragment is ignored. A result of 1 is success and 1001 means
   * the store name exists; any other result only re-enables the buttons.
   */
  private void checkInSuccess(final String responseStr, OfflineModel offlineModel) {

    if (isAddedActivity() && !TextUtils.isEmpty(responseStr)) {

      activity.runOnUiThread(() -> {
        setShowWaiting(false);

        btnCheckIn.setClickable(true);
        btnCheckOut.setClickable(true);

        try {
          JSONObject jsonObject = new JSONObject(responseStr);

          if (jsonObject.optInt("result") == 1) {
            params = null;
            onCheckInOnlineSuccess(jsonObject, offlineModel);

          } else if (jsonObject.optInt("result") == 1001) { // store name already exists
            Gson gson = new Gson();

            if (activity != null) {

              RecordDetailOver19Parser recordDetailOver19Parser = gson.fromJson(jsonObject.toString(), RecordDetailOver19Parser.class);

              String key_store_name_exist = getStringFromResource(R.string.key_store_name_exist) + "\n\n"
                + etLocationName.getText().toString().trim()
                + " (" + recordDetailOver19Parser.getAddress() + ")";

              // Confirming re-sends the same params with check_in_existed_store set to "1". This
              // re-enters checkInOnline, which is why params is kept until a result of 1 or a
              // failure clears it.
              DialogInterface.OnClickListener okClicked = (dialog, which) -> {

                if (params != null) {
                  params.put("check_in_existed_store", "1");
                  checkInOnline(params);
                }
              };

              DialogInterface.OnClickListener noClicked = (dialog, which) -> etLocationName.requestFocus();
              DialogUtils.showAlertDialog(activity, key_store_name_exist, okClicked, noClicked, false);
            } else {
              params = null;
            }
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      });
    }
  }

  /**
   * Publishes the check-in to both singletons and persists it under a key per panelist id. The
   * coordinates come from the current position, not the store's.
   */
  private void saveCheckInModel(String address, String location_name, String record_id, String storelocationid, OfflineModel offlineModelIn) {
    CheckInDataModel checkInDataModel = new CheckInDataModel();
    checkInDataModel.surveyID = surveyIdFromTaskList;
    checkInDataModel.address = address;
    checkInDataModel.location_name = location_name;
    checkInDataModel.record_Id = record_id;
    checkInDataModel.storelocationid = storelocationid;
    checkInDataModel.curStorelatitude = AppHelper.sp.getString("current_latitude", "0");
    checkInDataModel.curStorelongitude = AppHelper.sp.getString("current_longitude", "0");

    // A null offline model leaves the field at its default.
    if (offlineModelIn != null) {
      checkInDataModel.offlineModel = offlineModelIn;
    }

    SelectStoreModel selectStoreModel = new SelectStoreModel();
    selectStoreModel.setAddress(address);
    selectStoreModel.setStoreId(storelocationid);
    selectStoreModel.setStoreName(location_name);

    DataSingletonHelper.getInstance().selectStoreModel = selectStoreModel;
    SurveyQuestionSingleton.getInstance().setCheckInDataModel(checkInDataModel);

    String panelistId = AppHelper.sp.getString("userid", "");

    Log.e("DevTag", "put panelListId: " + panelistId);

    AppHelper.sp.edit().putString("CheckInDataModel_" + panelistId, checkInDataModel.toJSON()).apply();
  }

}
