package com.torraro.retail.fragment.record;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.RetailChannel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomSpinner;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

import timber.log.Timber;

public class CreateRecordFragment extends BaseRecordFragment
        implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener,
        AdapterView.OnItemSelectedListener {
    protected static final String TAG = CreateRecordFragment.class.getSimpleName();

    private static int MAX_DISTANCE = 500;
    @BindView
    TextView btnStoreClose;
    private List<StoreModel> storesToShow;
    private String offlineRecordId;
    private String record_detail_id;
    private String storeInOutLat;
    private String storeInOutLong;
    private boolean isEditRecordOffline;
    private int selectedChannel;
    private List<StoreModel> firstListStoreModel = new ArrayList<>();
    private int virtualNumberItem = 0;
    private boolean isMapReady;
    private boolean isGetStore;
    private DataModel dataModel;
    private StatusInOutModel statusInOutModel;
    private OfflineModel offlineModel;
    private LatLng storeLocation;
    private Marker chosenStoreMarker;
    private GoogleMap googleMap;
    private boolean isEdit = false;
    private StoreListDialogFragment storeListDialogFragment;
    private int selectedPosition;
    private boolean isItemOnTaskList;
    private LatLng tempLocation;
    @BindView
    TextView btnCheckOut;
    @BindView
    TextView btnCheckIn;
    @BindView
    TextView tvOffline;
    @BindView
    CustomSpinner spChannel;
    @BindView
    RelativeLayout rlSelf;
    @BindView
    RelativeLayout rlMemo;
    @BindView
    RelativeLayout rl_mapView;
    @BindView
    ImageView imgSelect;
    @BindView
    EditText etComment;
    @BindView
    View spLocationName;
    @BindView
    LinearLayout lnInput;
    @BindView
    HorizontalScrollView horizontalScrollView;
    private boolean isRequestingLocation = false;

    /**
     * Runs when the store list cannot be loaded. While connected, the failure popup is shown
     * first; then the task is marked offline so displayData takes its offline branches, and false
     * keeps it from sending another server request.
     */
    private void handleOfflineDisplayedBody() {
        if (AppHelper.isOnline()) {
            AppUtils.showPopupCallApiFailure(activity,
                    (di, i) -> di.dismiss());
        }

        SurveyQuestionSingleton.getInstance().setOfflineTask(true);
        displayData(false);

        rl_mapView.setVisibility(View.GONE);
    }

    /**
     * Same steps as handleOfflineDisplayedBody without the popup, posted to the UI thread and
     * skipped once the fragment has no activity.
     */
    public void offlineFromMainDisplayed() {
        if(isAddedActivity()){
            activity.runOnUiThread(() -> {
                SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                displayData(false);

                rl_mapView.setVisibility(View.GONE);
            });
        }
    }

    /**
     * A known store (dataModel) is kept when out-of-scope check-in is allowed ("1", the default)
     * or the device is closer than the "distance" setting (default 200). Otherwise dataModel is
     * cleared and the store list, the offline edit view or the offline view is shown.
     */
    private void displayData(boolean isRequest) {
        if (dataModel != null &&
                ("1".equals(AppHelper.sp.getString("allow_checkin_out_of_scope", "1")) ||
                        AppUtils.distanceFromCurLocation(dataModel.latitude, dataModel.longitude)
                                < Integer.parseInt(AppHelper.sp.getString("distance", "200")))) {
            if (isEditRecordOffline) {
                setDataForCheckinOutOfScrope();
                setDataForEditCheckInOutOfScope();
            } else {
                if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
                    getRetailStore(dataModel.storelocationid);
                    setDataForCheckinOutOfScrope();
                } else {
                    checkOutPreviousStore();
                    setDataForCheckinOutOfScrope();
                }
            }
        } else {
            if (isEditRecordOffline && !AppHelper.allowSelectStoreOffline()) {
                dataModel = null;
                displayEditCheckInOffline();
            } else if ((AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask()) ||
                    AppHelper.allowSelectStoreOffline()) {
                dataModel = null;
                rlMemo.setVisibility(View.GONE);
                tvOffline.setVisibility(View.GONE);
                lnInput.setVisibility(View.VISIBLE);

                // Only an online, non-edit flow asks the server, and only when isRequest is true;
                // every other case that reaches here reads from the local database when offline
                // store selection is allowed.
                if (AppHelper.isOnline() && !isEditRecordOffline) {
                    if (isRequest) {
                        requestToServer();
                    }
                } else if (AppHelper.allowSelectStoreOffline()) {
                    getDataFromDatabase();
                }
            } else {
                displayOffline();
            }
        }
    }

    /**
     * Builds the screen from the last locally stored record. Both capture settings default to "1",
     * meaning shown; the image scroll row stays visible while either is enabled.
     */
    private void displayOffline() {
        dataModel = null;
        rlMemo.setVisibility(View.VISIBLE);
        if (!AppHelper.sp.getString("show_capture_avatar", "1").equals("1")) {
            rlSelf.setVisibility(View.GONE);
        } else {
            rlSelf.setVisibility(View.VISIBLE);
        }

        if (!AppHelper.sp.getString("show_capture_store", "1").equals("1")) {
            imgSelect.setVisibility(View.GONE);
        } else {
            imgSelect.setVisibility(View.VISIBLE);
        }

        if (AppHelper.sp.getString("show_capture_store", "1").equals("1") ||
                AppHelper.sp.getString("show_capture_avatar", "1").equals("1")) {
            horizontalScrollView.setVisibility(View.VISIBLE);
        } else {
            horizontalScrollView.setVisibility(View.GONE);
        }
        lnInput.setVisibility(View.GONE);
        etComment.setVisibility(View.GONE);
        tvOffline.setVisibility(View.VISIBLE);

        List<OfflineModel> models = AppHelper.dbHelper.getAllRecordOffline();
        try {
            if (models.size() == 0) {
                btnCheckOut.setVisibility(View.GONE);
                isEdit = false;
            } else {
                offlineModel = models.get(models.size() - 1);
                // A checkin_time of "0" marks a record without a check-in. If the last record is a
                // check-in and the item is on the task list, a checkout record stamped with the
                // current time and checkout_type "2" is written, and the online check-in state is
                // cleared.
                if (!offlineModel.checkin_time.equals("0") && isItemOnTaskList) {
                    String updateCheckOutTime = Calendar.getInstance().getTimeInMillis() + "";
                    OfflineModel o = new OfflineModel(AppHelper.sp.getString("userid", ""),
                            AppHelper.sp.getString("current_latitude", "0"),
                            AppHelper.sp.getString("current_longitude", "0"), "0",
                            updateCheckOutTime, "",
                            "", "0", "");
                    o.checkout_type = "2";
                    AppHelper.dbHelper.createRecord(o);

                    isEdit = false;
                    AppUtils.clearOnlineCheckedIn();
                    AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();
                } else if (!offlineModel.checkin_time.equals("0")) {
                    btnCheckOut.setVisibility(View.VISIBLE);
                    isEdit = true;
                    btnCheckOut.setBackgroundResource(R.drawable.btn_checkin_shape);
                    if (activity != null) {
                        btnCheckIn.setText(getStringFromResource(R.string.key_edit));
                    }
                    btnCheckIn.setVisibility(View.VISIBLE);

                    displayViewOffline(offlineModel);
                } else {
                    btnCheckOut.setVisibility(View.GONE);
                    Log.d("Tomas", "displayData 705: " + AppUtils.calledFrom());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnStoreClose.setVisibility(View.GONE);
    }

    
    /**
     * Pages through nearby stores. noMoreData == 1 ends paging, so later calls return without a
     * request.
     */
    private void requestToServer() {
        if (statusInOutModel != null && statusInOutModel.noMoreData == 1) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
        params.put("longitude", AppHelper.sp.getString("current_longitude", "0"));

        storeInOutLat = params.get("latitude");
        storeInOutLong = params.get("longitude");

        params.put("record_detail_id", record_detail_id);

        // The first page starts at 0 and shows the waiting indicator. Later pages start after the
        // stores already loaded, excluding the trailing virtual items: with 22 entries and 2
        // virtual items, "from" is 20, and 20 more are asked for.
        if (statusInOutModel == null || firstListStoreModel == null || firstListStoreModel.size() <= 0) {
            setShowWaiting(true);
            params.put("from", 0 + "");
        } else {
            params.put("from", "" + (firstListStoreModel.size() - virtualNumberItem));
            params.put("nearby_type_index", statusInOutModel.nearby_type_index + "");
            params.put("next_page_token", statusInOutModel.nextPageToken + "");
        }
        Log.e("Tomas", "FROM: " + params.get("from"));
        params.put("limit", 20 + "");
        String function;
        // The "isEdit" fragment argument switches to the edit-check-in endpoint; both share the
        // same parameters and response handling.
        if (getArguments() != null && getArguments().getBoolean("isEdit")) {
            function = "/GetInfoEditCheckin";
        } else {
            function = "/GetStatusInOutVer2";
        }

        BaseObserver baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if(isAddedActivity()){
                    setShowWaiting(false);
                    // Only a failure whose message is exactly "ERROR" switches the screen to
                    // offline mode; other failures just hide the waiting indicator.
                    if ("ERROR".equals(e.getMessage())) {
                        offlineDisplayed();
                    }
                }
            }

            @Override
            public void onSuccess(final JSONObject response, String msg) {
                if(!isAddedActivity()){
                    return;
                }

                setShowWaiting(false);
                // The response is handled on the UI thread because handling it changes views.
                activity.runOnUiThread(()-> responseRequestToServer(response));
            }
        };
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail" + function, params, baseObserver);
    }

    /**
     * A non-null statusInOutModel means a later page: its stores are appended. A null one means
     * the first response, which sets up the lists, the channel spinner and the initial selection.
     * The local database path goes through here too.
     */
    private void responseRequestToServer(final JSONObject response) {
        try {
            if (statusInOutModel != null) {
                StatusInOutModel statusInOutModel1 = new Gson().fromJson(response.toString(), StatusInOutModel.class);
                if (statusInOutModel1 != null && statusInOutModel1.checkInOptions != null && statusInOutModel1.checkInOptions.size() > 0) {
                    initCheckInOptionsRecyclerView(statusInOutModel1.checkInOptions);
                }

                List<StoreModel> sortedList = new ArrayList<>();
                for (int i = 0; i < statusInOutModel1.lstStore.size(); i++) {
                    StoreModel storeModel = statusInOutModel1.lstStore.get(i);
                    storeModel.original_address = storeModel.address;
                    if (storeModel.address == null) {
                        storeModel.original_address = "";
                    }
                    // Channel 0 keeps every store. Other positions keep only stores whose
                    // retail_id matches that entry of retail_chanel; positions at or past its size
                    // add nothing.
                    if (selectedChannel == 0) {
                        sortedList.add(storeModel);
                    } else if (selectedChannel < statusInOutModel.retail_chanel.size()) {
                        if (statusInOutModel.retail_chanel.get(selectedChannel).retail_id.equals(storeModel.retail_id)) {
                            sortedList.add(storeModel);
                        }
                    }
                }

                // The new page goes into the model, the unfiltered list and the shown list, each
                // before its trailing virtual items. The paging state is copied so the next
                // requestToServer continues from it.
                checkAndAddList(statusInOutModel.lstStore, statusInOutModel1.lstStore);
                statusInOutModel.noMoreData = statusInOutModel1.noMoreData;
                statusInOutModel.nearby_type_index = statusInOutModel1.nearby_type_index;
                statusInOutModel.nextPageToken = statusInOutModel1.nextPageToken;
                checkAndAddList(firstListStoreModel, statusInOutModel1.lstStore);
                checkAndAddList(storesToShow, sortedList);

                storeListDialogFragment.updateData(sortedList, statusInOutModel1.noMoreData == 1,
                        virtualNumberItem);
            } else {
                statusInOutModel = new Gson().fromJson(response.toString(), StatusInOutModel.class);

                if (statusInOutModel != null && statusInOutModel.checkInOptions != null && statusInOutModel.checkInOptions.size() > 0) {
                    initCheckInOptionsRecyclerView(statusInOutModel.checkInOptions);
                }

                // With no model or no store list, the waiting indicator is hidden and nothing else
                // is set up.
                if (statusInOutModel == null || statusInOutModel.lstStore == null) {
                    setShowWaiting(false);
                    return;
                }

                if(response.optInt("can_add_store") == 1){
                    addCreateNewItemToStoreList();
                }

                addNotFoundStoreItemToStoreList();

                if (!statusInOutModel.show_capture_avatar.equals("1")) {
                    rlSelf.setVisibility(View.GONE);
                } else {
                    rlSelf.setVisibility(View.VISIBLE);
                }

                if (!statusInOutModel.show_capture_store.equals("1")) {
                    imgSelect.setVisibility(View.GONE);
                } else {
                    imgSelect.setVisibility(View.VISIBLE);
                }

                firstListStoreModel = new ArrayList<>(statusInOutModel.lstStore);
                for (int i = 0; i < statusInOutModel.lstStore.size(); i++) {
                    statusInOutModel.lstStore.get(i).original_address = statusInOutModel.lstStore.get(i).address;
                }

                storesToShow = new ArrayList<>(firstListStoreModel);

                // Spinner entries are "---", then one name per channel, then "unknown". With 3
                // channels the array holds 5 entries and "unknown" sits at index 4.
                String[] data = new String[statusInOutModel.retail_chanel.size() + 2];
                data[0] = "---";
                for (int i = 1; i < statusInOutModel.retail_chanel.size() + 1; i++) {
                    data[i] = statusInOutModel.retail_chanel.get(i - 1).name;
                }
                data[statusInOutModel.retail_chanel.size() + 1] = getStringFromResource(R.string.key_unknown);

                List<String> listData = new ArrayList<>();
                listData.add("---");
                for (RetailChannel retailChannel : statusInOutModel.retail_chanel) {
                    listData.add(retailChannel.name);
                }
                listData.add(getStringFromResource(R.string.key_unknown));

                // With no stores, only an alert is shown; the spinner and selection stay unset.
                if (storesToShow.size() == 0) {
                    setShowWaiting(false);
                    showAlertDialogOneButton(getStringFromResource(R.string.key_dont_have_any_store_checkin));
                } else {
                    selectedStore(0);

                    CustomSpinnerIconAdapter adapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, data);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spChannel.setAdapter(adapter);
                    spChannel.setOnItemSelectedListener(this);

                    setEditable(statusInOutModel, 0);
                    if (statusInOutModel.lstStore.size() <= 2) {
                        displayView(statusInOutModel.lstStore.get(0));
                    }

                    // INVISIBLE keeps the location name's layout space when the popup is off.
                    if (statusInOutModel.show_popup.equals("1")) {
                        handleCloseDialogStoreSelected();
                        spLocationName.setClickable(true);
                        spLocationName.setVisibility(View.VISIBLE);
                    } else {
                        spLocationName.setClickable(false);
                        spLocationName.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "866 Exception: " + e);
            setShowWaiting(false);
        }
    }

    /**
     * Builds a StatusInOutModel from Room on the io scheduler and turns it into JSON, so it goes
     * through the same parsing as a server response. If no model was saved, an empty one is used.
     */
    private void getDataFromDatabase() {
        try {
            Observable.just(AppHelper.getAppDatabase())
                    .subscribeOn(Schedulers.io())
                    .subscribe(roomDatabase -> {
                                setShowWaiting(true);
                                StatusInOutModel statusInOutModel1 = new StatusInOutModel();

                                List<StatusInOutModel> list = roomDatabase.statusInOutModelDao().getAll();
                                if (list != null && list.size() > 0) {
                                    statusInOutModel1 = list.get(0);
                                }

                                statusInOutModel1.checkInOptions = roomDatabase.checkInOptionDao().getAll();

                                List<StoreModel> storeModels = new ArrayList<>();
                                // Editing an offline record shows only that record's store, with
                                // name, address and avatar taken from the offline record.
                                if (isEditRecordOffline && offlineRecordId != null && !offlineRecordId.isEmpty()) {
                                    String storeLocationId = getStoreLocationId(offlineRecordId);
                                    StoreModel storeModel = roomDatabase.storeModelDao().getCheckInItem(storeLocationId);

                                    offlineModel = getOfflineModel(offlineRecordId);
                                    if (offlineModel != null) {
                                        isEdit = true;

                                        if (storeModel != null) {
                                            storeModel.store_name = offlineModel.store_name;
                                            storeModel.address = offlineModel.store_address;
                                            storeModel.avatar = offlineModel.avatar;
                                        }
                                    }

                                    if (storeModel != null) {
                                        storeModels.add(storeModel);
                                    }

                                    sortNearest(storeModels);

                                    statusInOutModel1.lstStore = storeModels;
                                } else {
                                    List<StoreModel> nearests = roomDatabase.storeModelDao().getAll();
                                    // When out-of-scope check-in is not allowed, stores are cut to
                                    // MAX_DISTANCE (500) before sorting.
                                    if (!AppHelper.sp.getString("allow_checkin_out_of_scope", "1").equals("1")) {
                                        nearests = filterStoreByDistance(nearests, MAX_DISTANCE);
                                    }
                                    sortNearest(nearests);

                                    statusInOutModel1.lstStore = nearests;
                                }


                                statusInOutModel1.retail_chanel = roomDatabase.retailChannelDao().getAll();

                                JSONObject object = new JSONObject(new Gson().toJson(statusInOutModel1));

                                activity.runOnUiThread(()->{
                                    // The waiting indicator stays visible while a location request
                                    // is still pending.
                                    if(!isRequestingLocation) {
                                        setShowWaiting(false);
                                    }

                                    responseRequestToServer(object);

                                    if (offlineModel != null && offlineModel.listImg != null) {
                                        showImagesEditOffline(offlineModel.listImg);
                                    }
                                });
                            },
                            throwable -> {
                                setShowWaiting(false);
                                Timber.d("DATABASE ==> " + throwable.getMessage());
                            });
        } catch (Exception e) {
            Log.e(TAG, "866 Exception: " + e);
            setShowWaiting(false);
        }
    }

    // Inserts the new items before the trailing virtual items of the list.
    private void checkAndAddList(List<StoreModel> oldList, List<StoreModel> newList) {
        // With 12 entries and 2 virtual items the new items go in at index 10; a list no longer
        // than virtualNumberItem gets them at index 0.
        int size = (oldList.size() > virtualNumberItem) ? (oldList.size() - virtualNumberItem) : 0;
        oldList.addAll(size, newList);
    }

    private void selectedStore(int position) {
        Log.d(TAG, "selectedStore selectedPosition" + selectedPosition + AppUtils.calledFrom());
        try {
            // An unchanged position returns at once, so setEditable at the end does not run.
            if (position == selectedPosition) {
                return;
            }
            selectedPosition = position;
            isGetStore = true;
            // Positions out of range, null entries and the "not found" entry all go to the
            // store-not-found dialog instead of the map.
            if (position > -1 && statusInOutModel != null && statusInOutModel.lstStore != null && position < statusInOutModel.lstStore.size() && statusInOutModel.lstStore.get(selectedPosition) != null && !statusInOutModel.lstStore.get(position).location_name.equals(getStringFromResource(R.string.key_not_found))) {
                AppHelper.sp.edit().putString("curStorelatitude_server", statusInOutModel.lstStore.get(selectedPosition).latitude).apply();
                AppHelper.sp.edit().putString("curStorelongitude_server", statusInOutModel.lstStore.get(selectedPosition).longitude).apply();
                if (isMapReady && isGetStore) {
                    double currentLatSelected = 0.0d;
                    double currentLongSelected = 0.0d;
                    try {
                        if (statusInOutModel.lstStore.get(selectedPosition) != null) {
                            currentLatSelected = Double.parseDouble(statusInOutModel.lstStore.get(selectedPosition).latitude);
                            currentLongSelected = Double.parseDouble(statusInOutModel.lstStore.get(selectedPosition).longitude);
                            // 4.9E-324 is Double.MIN_VALUE, so a coordinate of zero or below is
                            // replaced with the device's current one. If that is missing, parsing
                            // "" throws, and storeLocation keeps its earlier value.
                            if (currentLatSelected <= 4.9E-324d) {
                                currentLatSelected = Double.parseDouble(AppHelper.sp.getString("current_latitude", ""));
                            }
                            if (currentLongSelected <= 4.9E-324d) {
                                currentLongSelected = Double.parseDouble(AppHelper.sp.getString("current_longitude", ""));
                            }

                            storeLocation = new LatLng(currentLatSelected, currentLongSelected);
                        }
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "NumberFormatException: " + e);
                    }

                    if (storeLocation != null) {
                        addMarkerCustom(storeLocation);
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(storeLocation).zoom(15f).build();
                        if (googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            // The drag listener is replaced on every selection. A drag end keeps
                            // the marker position in tempLocation and asks whether to renew the
                            // store location.
                            googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

                                @Override
                                public void onMarkerDragStart(Marker arg0) {

                                }

                                @Override
                                public void onMarkerDragEnd(Marker arg0) {
                                    tempLocation = chosenStoreMarker.getPosition();
                                    showDialogRenewLocation();
                                }

                                @Override
                                public void onMarkerDrag(Marker arg0) {
                                }
                            });
                        }
                    }
                }
                // Runs for every valid store, even when the map is not ready yet.
                setCurrentAddressIfEmpty();
            } else {
                showStoreNotFoundDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setEditable(statusInOutModel, selectedPosition);
    }

}
