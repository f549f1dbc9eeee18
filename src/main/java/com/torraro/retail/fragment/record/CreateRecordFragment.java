package com.torraro.retail.fragment.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.SendNotFoundStoreNotificationDialog;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomMapView;
import com.torraro.retail.view.CustomSpinner;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.owner.torraro.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Check-in screen: picks a store near the current location, shows it on a map, and collects
 * channel, memo and selfie input before check-in. Offline mode changes which parts are shown.
 */
public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener,
        AdapterView.OnItemSelectedListener {
    protected static final String TAG = CreateRecordFragment.class.getSimpleName();
    private static int MAX_DISTANCE = 500;
    /***** Button *****/
    @BindView(R.id.btnStoreClose)
    TextView btnStoreClose;
    @BindView(R.id.btnCheckIn)
    TextView btnCheckIn;
    @BindView(R.id.btnCheckOut)
    TextView btnCheckOut;
    @BindView(R.id.tvOffline)
    TextView tvOffline;
    @BindView(R.id.tvInputInfo)
    TextView tvInputInfo;
    /*********** widget ******************/
    @BindView(R.id.imgSelf)
    ImageView imgSelf;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.rlRefreshGPS)
    RelativeLayout rlRefreshGPS;
    @BindView(R.id.etMemo)
    EditText etMemo;
    @BindView(R.id.rlSelf)
    RelativeLayout rlSelf;
    @BindView(R.id.imgSelect)
    ImageView imgSelect;
    @BindView(R.id.imgSelectSelf)
    ImageView imgSelectSelf;
    @BindView(R.id.imgDelSelf)
    ImageView imgDelSelf;
    @BindView(R.id.lnHorizontal)
    LinearLayout lnHorizontal;
    @BindView(R.id.etComment)
    EditText etComment;
    @BindView(R.id.lnInput)
    LinearLayout lnInput;
    @BindView(R.id.btnCancel)
    ImageView btnCancel;
    @BindView(R.id.etChannel)
    EditText etChannel;
    @BindView(R.id.etLocationName)
    EditText etLocationName;
    @BindView(R.id.etAddress)
    EditText etAddress;
    /**************MAP VIEW ***********************/
    @BindView(R.id.MapView)
    CustomMapView mMapView;
    @BindView(R.id.rl_mapView)
    RelativeLayout rl_mapView;
    private GoogleMap googleMap;
    private String customerInfoSurveyId;
    private String record_detail_id;
    private String surveyIdFromTaskList;
    private boolean isItemOnTaskList;
    private boolean isEdit = false;
    private Map<String, String> params;
    private String strImgSelf;
    private final ArrayList<String> lstImage = new ArrayList<>();
    @BindView(R.id.rcCheckInOptions)
    RecyclerView rcCheckInOptions;
    CheckInOptionAdapter checkInOptionAdapter;
    private StoreModel currentStoreModel;
    private StoreModel createNewStore = null;
    private StoreModel storeNotFound = null;
    private OfflineModel offlineModel;
    private StatusInOutModel statusInOutModel;
    private boolean isCheckedOut; // get from task
    @BindView(R.id.sv_parent_scroller)
    NestedScrollView sv_parent_scroller;
    @BindView(R.id.btnCheckInOptions)
    CustomSpinner spChannel;
    @BindView(R.id.spLocationName)
    View spLocationName;
    private Marker chosenStoreMarker;
    private DataModel dataModel;
    private int selectedPosition;
    private int selectedChannel;
    private final Handler handler = new Handler();
    private String checkInTime;
    private int isChangeStoreAddress;
    private int getCurrentAddressCounter;
    private List<StoreModel> firstListStoreModel = new ArrayList<>();
    private int virtualNumberItem = 0;
    private boolean isGetStore;
    private String offlineRecordId;
    private boolean isEditRecordOffline;
    private boolean isMapReady;

    @BindView(R.id.rlChannel)
    RelativeLayout rlChannel;
    @BindView(R.id.rlMemo)
    RelativeLayout rlMemo;

    private boolean isSetPreChannel;
    private StoreListDialogFragment storeListDialogFragment;

    private List<StoreModel> storesToShow;
    private SendNotFoundStoreNotificationDialog chooseDialog;
    private LatLng storeLocation;
    private LatLng tempLocation;
    private boolean isRequestingLocation = false;
    private String storeInOutLat;
    private String storeInOutLong;
    String currentGroupName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checkin, null);
        ButterKnife.bind(this, rootView);
        if (AppHelper.isOnline()) {
            SurveyQuestionSingleton.getInstance().setOfflineTask(false);
        }
        //region get change location check in
        if (!AppHelper.isOnline() && AppHelper.allowSelectStoreOffline()) {
            isRequestingLocation = true;
            setShowWaiting(true);
            activity.startLocationUpdates(false);
        }
        //endregion
        initVariable();
        // Fields survive when the fragment's view is recreated, so per-screen state is reset here
        // before the arguments are read.
        offlineModel = null;
        statusInOutModel = null;
        currentStoreModel = null;
        selectedPosition = -1;
        selectedChannel = 0;
        virtualNumberItem = 0;
        isEdit = false;
        try {
            strImgSelf = null;
            lstImage.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /******* click image self ***************/
        imgDelSelf.setOnClickListener(view -> _lambda$onCreateView$0(view));
        btnCancel.setOnClickListener(view -> _lambda$onCreateView$1(view));

        if (getArguments() != null) {
            isItemOnTaskList = getArguments().getBoolean("isItemOnTaskList");
            record_detail_id = getArguments().getString("recordDetailId");
            surveyIdFromTaskList = getArguments().getString("surveyIdFromTaskList");
            customerInfoSurveyId = getArguments().getString("customerInfoSurveyId");
            isEdit = getArguments().getBoolean("isEdit");
            isEditRecordOffline = getArguments().getBoolean("isEditRecordOffline");
            isCheckedOut = getArguments().getBoolean("isCheckedOut");
            offlineRecordId = getArguments().getString("offlineRecordId");
            dataModel = (DataModel) getArguments().getSerializable("dataModel");
        }

        // When a record is passed in, auto checkout is off (0). Otherwise the stored
        // isAutoChekoutInit value is restored, defaulting to 0.
        if (dataModel != null && AppHelper.sp != null) {
            AppHelper.sp.edit().putInt("isAutoChekout", 0).apply();
        } else if (AppHelper.sp != null) {
            AppHelper.sp.edit().putInt("isAutoChekout", AppHelper.sp.getInt("isAutoChekoutInit", 0)).apply();
        }

        if (AppHelper.sp != null) {
            String currentLong = AppHelper.sp.getString("current_longitude", "");
            String currentLat = AppHelper.sp.getString("current_latitude", "");
            Log.d(TAG, "Current location(long, lat): " + currentLong + " , " + currentLat);
            // Location counts as missing when both values are empty, both are "0" or "0.0", or one
            // is "0.0" and the other empty. Any of these ends setup with an error dialog.
            if ((TextUtils.isEmpty(currentLat) && TextUtils.isEmpty(currentLong))
                    || ("0".equals(currentLong) && "0".equals(currentLat))
                    || ("0.0".equals(currentLong) && "0.0".equals(currentLat))
                    || ("0.0".equals(currentLong) && TextUtils.isEmpty(currentLat))
                    || ("0.0".equals(currentLat) && TextUtils.isEmpty(currentLong))) {
                Dialog errorLocationDialog = DialogUtils.showAlertDialog(activity, getStringFromResource(R.string.key_can_not_get_location), (dialog, i) -> _lambda$onCreateView$2(dialog, i));
                if (errorLocationDialog != null) {
                    errorLocationDialog.show();
                }
                // Returning here skips map setup, the location listener and resetEditText. The
                // dialog's button is the only way on from this state.
                return rootView;
            } else {
                // The current coordinates are copied to the real_* keys only after they pass the
                // check above.
                AppHelper.sp.edit().putString("real_longitude", currentLong).apply();
                AppHelper.sp.edit().putString("real_latitude", currentLat).apply();
            }
        }

        btnCheckIn.setClickable(true);
        isGetStore = false;
        isMapReady = false;

        if (isAddedActivity()) {
            if (mMapView != null) {
                // The map is half the screen width tall; for example, 1080 px wide gives 540 px.
                mMapView.getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels / 2;
            }
            if (rl_mapView != null) {
                rl_mapView.getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels / 2;
                // The map is shown for a passed-in record while offline, whenever offline store
                // selection is allowed, or when online and neither an offline record edit nor an
                // offline task. Otherwise it is hidden.
                if (dataModel != null && !AppHelper.isOnline()) {
                    showAndInitMap(savedInstanceState);
                } else if (AppHelper.allowSelectStoreOffline()) {
                    showAndInitMap(savedInstanceState);
                } else if (AppHelper.isOnline() && !isEditRecordOffline && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
                    showAndInitMap(savedInstanceState);
                } else {
                    rl_mapView.setVisibility(View.GONE);
                }

            }
        }

        displayData(true);

        rlRefreshGPS.setOnClickListener(view -> _lambda$onCreateView$3(view));

        //check if can't get location
        if (isAddedActivity()) {
            // The listener is registered only while attached to the activity.
            activity.setLocationListener(location -> _lambda$onCreateView$5(location));
        }
        resetEditText();
        return rootView;
    }

    private void _lambda$onCreateView$0(View view) {
        // Clearing uses an empty string, while onCreateView resets the path to null. Both hide the
        // photo and bring back the picker.
        strImgSelf = "";
        imgSelf.setVisibility(View.GONE);
        imgDelSelf.setVisibility(View.GONE);
        imgSelectSelf.setVisibility(View.VISIBLE);
    }

    private void _lambda$onCreateView$1(View view) {
        createRecordFragment();
    }

    private void _lambda$onCreateView$2(DialogInterface dialog, int i) {
        dialog.dismiss();
        if (activity != null) {
            // The screen is rebuilt before switching to the task tab, so returning later starts
            // from a fresh state.
            createRecordFragment();
            activity.footerClick(R.id.rlTask, "");
        }
    }

    private void _lambda$onCreateView$3(View view) {
        if (isAddedActivity()) {
            activity.startLocationUpdates(false);
            // Restarts location updates, then redraws with the data already held. The new fix
            // arrives later through the location listener.
            displayData(true);
        }
    }

    /**
     * A fix at exactly 0,0 is treated as no location. Its dialog pops the back stack instead of
     * switching to the task tab.
     */
    private void _lambda$onCreateView$5(Location location) {
        if (isRequestingLocation) {
            isRequestingLocation = false;
            setShowWaiting(false);
        }
        Log.d(TAG, "Location updated longitude: " + location.getLongitude() + " , " + location.getLatitude());
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            Dialog errorLocationDialog = DialogUtils.showAlertDialog(activity, getStringFromResource(R.string.key_can_not_get_location), (dialog, i) -> _lambda$onCreateView$4(dialog, i));

            if (errorLocationDialog != null) {
                errorLocationDialog.show();
            }
        }
    }

    private void _lambda$onCreateView$4(DialogInterface dialog, int i) {
        dialog.dismiss();
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    private void showAndInitMap(Bundle savedInstanceState) {
        rl_mapView.setVisibility(View.VISIBLE);
        initMap(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        events();
    }

    private void events() {
        spLocationName.setOnClickListener(view -> _lambda$events$6(view));
        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated quick taps are ignored so a check-in is not started twice.
                if (isMultiClicked()) {
                    return;
                }
                btnCheckInClick();
            }
        });
    }

    private void _lambda$events$6(View view) {
        showDialogListStore(null);
    }

    /**
     * setSaveEnabled(false) stops Android restoring old text into these fields when the view is
     * recreated, so they always start empty.
     */
    private void resetEditText() {
        etChannel.setSaveEnabled(false);
        etChannel.setText("");
        setGroupName("");
        etLocationName.setSaveEnabled(false);
        etLocationName.setText("");
        setStoreName("");
        etAddress.setSaveEnabled(false);
        etAddress.setText("");
        setStoreAddress("");
    }

    private void initVariable() {
        isChangeStoreAddress = 0;
        // A value of "1" makes the store group required, and the hint says so. Any other value
        // shows the optional hint.
        if (AppHelper.sp.getString("checkin_group_require", "0").equals("1")) {
            etChannel.setHint(R.string.key_store_group);
        } else {
            etChannel.setHint(R.string.key_select_retail_type_optional);
        }
    }


    /**
     * Nothing opens until storesToShow is loaded. isHaveData is true only when noMoreData is 1.
     */
    private void showDialogListStore(CheckInOptionModel model) {
        if (storesToShow == null) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        boolean isHaveData = statusInOutModel != null && statusInOutModel.noMoreData == 1;
        storeListDialogFragment = StoreListDialogFragment.Companion.newInstance(currentStoreModel, storesToShow, isHaveData, model != null ? model.getName() : null);
        storeListDialogFragment.setClickedItem(storeModel -> _lambda$showDialogListStore$7(storeModel));

        // The callback argument is not used; loading more always calls requestToServer.
        storeListDialogFragment.setLoadMore(function -> _lambda$showDialogListStore$8(function));
        if (storeNotFound != null) {
            storeListDialogFragment.setStoreNotFound(storeNotFound);
        }
        if (createNewStore != null) {
            storeListDialogFragment.setCreateNewStore(createNewStore);
        }
        // The dialog is built even without a FragmentManager but is shown only when one exists.
        if (fm != null)
            storeListDialogFragment.show(fm, "dialog");

    }

    private Unit _lambda$showDialogListStore$7(StoreModel storeModel) {
        chooseStore(storeModel);
        return null;
    }

    private Unit _lambda$showDialogListStore$8(Function1 function) {
        requestToServer();
        return null;
    }

    /**
     * The selection is applied before the dialog closes, so the close handler sees the new
     * position.
     */
    private void chooseStore(StoreModel storeModel) {
        int position = getSelectionStore(storeModel);
        Log.d(TAG, "chooseStore position: " + position);
        selectedStore(position);
        handleCloseDialogStoreSelected();
    }

    /**
     * Permission is checked inside the async callback before setMyLocationEnabled.
     */
    @SuppressLint("MissingPermission")
    private void initMap(Bundle savedInstanceState) {
        try {
            // MapView needs onCreate and onResume forwarded before getMapAsync. An exception here
            // is only logged, and the map stays not ready.
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();
            mMapView.getMapAsync(mMap -> _lambda$initMap$10(mMap));
        } catch (Exception e) {
            Log.e(TAG, "482 Exception: " + e);
        }
    }

    private void _lambda$initMap$10(GoogleMap mMap) {
        try {
            googleMap = mMap;
            // isMapReady becomes true even when location permission is missing. In that case no
            // marker or camera move happens.
            isMapReady = true;
            if (!PermissionUtil.checkAccessLocationPermissionGranted(activity)) {
                return;
            }

            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Missing preferences default to "0", giving 0,0. A non-numeric stored value throws,
            // and the outer catch drops the rest of this setup silently.
            LatLng currentLocation = new LatLng(Double.parseDouble(AppHelper.sp.getString("current_latitude", "0")), Double.parseDouble(AppHelper.sp.getString("current_longitude", "0")));
            // A draggable store pin is placed only for a valid, loaded selection that is not the
            // "not found" entry.
            if (selectedPosition > -1
                    && statusInOutModel != null
                    && statusInOutModel.lstStore != null
                    && selectedPosition < statusInOutModel.lstStore.size()
                    && isMapReady && isGetStore
                    && !statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_not_found))) {
                storeLocation = new LatLng(Double.parseDouble(statusInOutModel.lstStore.get(selectedPosition).latitude),
                        Double.parseDouble(statusInOutModel.lstStore.get(selectedPosition).longitude));
                addMarkerCustom(storeLocation);
                googleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDragStart(Marker marker) {
                    }

                    @Override
                    public void onMarkerDrag(Marker marker) {
                    }

                    @Override
                    public void onMarkerDragEnd(Marker marker) {
                        // The dragged position is kept in tempLocation until the renew-location
                        // dialog decides what to do with it.
                        tempLocation = chosenStoreMarker.getPosition();
                        showDialogRenewLocation();
                    }
                });
            } else if (dataModel != null && storeLocation != null) {
                if (chosenStoreMarker != null) {
                    chosenStoreMarker.remove();
                }
                chosenStoreMarker = googleMap.addMarker(new MarkerOptions()
                        .position(storeLocation)
                        .title(dataModel.name).draggable(false));
            }

            // With a store location, both the user and the store are fitted in view with 30 dp
            // padding. Otherwise the camera centres on the user at zoom 15.
            if (storeLocation != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(currentLocation);
                builder.include(storeLocation);
                // This bounds overload needs the map view already laid out, otherwise it throws.
                // Any exception here is swallowed by the catch below.
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), AppUtils.dpToPx(activity.getResources(), 30));
                googleMap.moveCamera(update);
            } else {
                CameraPosition camPos = new CameraPosition.Builder()
                        .target(currentLocation)
                        .zoom(15.0f)
                        .build();
                CameraUpdate camUpd3 = CameraUpdateFactory.newCameraPosition(camPos);
                googleMap.moveCamera(camUpd3);
            }

            googleMap.setOnMapClickListener(latLng -> _lambda$initMap$9(latLng));
        } catch (Exception e) {
        }
    }

    /**
     * A tap moves the pin only for a valid selection. An existing store also needs
     * can_update_address "1", and the "create" entry needs can_register_address "1". && binds
     * tighter than ||.
     */
    private void _lambda$initMap$9(LatLng latLng) {
        if (statusInOutModel != null
                && selectedPosition > -1
                && selectedPosition < statusInOutModel.lstStore.size()
                && (!statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_create)) && statusInOutModel.can_update_address.equals("1")
                || statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_create)) && statusInOutModel.can_register_address.equals("1"))) {
            tempLocation = latLng;
            addMarkerCustom(latLng);
            showDialogRenewLocation();
        }
    }

    /**
     * Precondition: statusInOutModel is set and selectedPosition indexes lstStore. The previous
     * pin is always removed first, even if no new one is added.
     */
    private void addMarkerCustom(LatLng latLng) {
        if (chosenStoreMarker != null) {
            chosenStoreMarker.remove();
        }
        if (latLng != null && statusInOutModel.lstStore.get(selectedPosition) != null && statusInOutModel.lstStore.get(selectedPosition).location_name != null) {
            // The pin is draggable only under the same update/register permission rule used for
            // map taps. The "not found" entry gets no snippet in any branch.
            if (!statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_create)) && statusInOutModel.can_update_address.equals("1")) {
                if (statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_not_found))) {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(getStringFromResource(R.string.key_store_location)).draggable(true));
                } else {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(getStringFromResource(R.string.key_store_location)).draggable(true).snippet(statusInOutModel.lstStore.get(selectedPosition).location_name));
                }
            } else if (statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_create)) && statusInOutModel.can_register_address.equals("1")) {
                if (statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_not_found))) {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(getStringFromResource(R.string.key_store_location)).draggable(true));
                } else {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(getStringFromResource(R.string.key_store_location)).draggable(true).snippet(statusInOutModel.lstStore.get(selectedPosition).location_name));
                }
            } else {
                if (statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_not_found))) {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(getStringFromResource(R.string.key_store_location)).draggable(false));
                } else {
                    chosenStoreMarker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(getStringFromResource(R.string.key_store_location)).draggable(false).snippet(statusInOutModel.lstStore.get(selectedPosition).location_name));
                }
            }
        }
    }

    private void offlineDisplayed() {
        Log.d("Rowan", "offlineDisplayed isOnline: " + AppHelper.isOnline());
        if (isAddedActivity()) {
            // The UI update is posted only while the fragment is attached.
            activity.runOnUiThread(() -> _lambda$offlineDisplayed$12());
        }
    }

}
