/*
 * Runs the store check-in screen from first location check to the screen that follows the visit.
 * On view creation it checks the saved device coordinates and picks a source for stores. That
 * source is an online page from /retail/GetStatusInOutVer2 or /retail/GetInfoEditCheckin, a Room
 * store list when stores may be chosen offline, or a memo-only form backed by AppHelper.dbHelper
 * records. The selected index selectedPosition into statusInOutModel.lstStore drives the map
 * marker, the channel spinner, the check-in option rows, the selfie and the image strip
 * (lstImage). A check-in click validates photos and then either writes an OfflineModel or posts to
 * /retail/RecordDetail_over19, usually after checking out the previous visit. The reply's survey
 * list decides which survey, task list or customer-info screen opens next.
 */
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
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.models.RetailChannel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.google.gson.Gson;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;
import timber.log.Timber;
import android.view.Gravity;
import android.widget.FrameLayout;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.utils.AnalyticsTrackers;
import java.util.Arrays;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import butterknife.OnClick;
import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.helpers.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import android.widget.Toast;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.event.RefreshTimelineEvent;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.ICheckStoreName;
import com.torraro.retail.models.SelectStoreModel;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.models.parser.RecordDetailOver19Parser;
import java.util.Date;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.database.bean.CheckOutModel;
import java.io.IOException;
import java.util.Locale;
import org.json.JSONArray;
import androidx.appcompat.app.AlertDialog;
import com.torraro.retail.interfaces.ICheckInOfflineStatus;
import com.torraro.retail.utils.NoVisitDialog;
import com.bumptech.glide.load.DataSource;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.torraro.retail.models.CheckInAnswer;
import com.torraro.retail.models.GetRetailStoreResponse;
import com.torraro.retail.database.AppDatabase;
import java.util.Collections;
import java.util.Comparator;

/**
 * Check-in screen: picks a store near the current location, shows it on a map, and collects
 * channel, memo and selfie input before check-in. Offline mode changes which parts are shown.
 *
 * Check-in screen for one store record. isEdit is true when the selected store is already checked
 * in (can_checkin_status 0). In that case the check-in button becomes "update" and the checkout
 * button may be shown. Images and the selfie are kept in lstImage and strImgSelf until submission.
 *
 * Screen for starting and ending a store visit. After a check-in it decides which task or survey
 * screen follows.
 *
 * Fragment for creating and editing store check-in records.
 */
public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener,
        AdapterView.OnItemSelectedListener {
    protected static final String TAG = CreateRecordFragment.class.getSimpleName();
    /**
     * Radius handed to filterStoreByDistance when the offline store list is built and
     * allow_checkin_out_of_scope is not "1". It is in the same unit that
     * DataSingletonHelper.distance2Points returns, so a store 320 away is kept and one 640 away is
     * dropped.
     */
    private static int MAX_DISTANCE = 500;
    /***** Button *****/
    @BindView(R.id.btnStoreClose)
    TextView btnStoreClose;
    /**
     * Its label switches between check-in, update and edit, following isEdit and the offline path.
     * Its clickability is turned off while a check-in or check-out request is in flight and turned
     * back on in the callbacks.
     */
    @BindView(R.id.btnCheckIn)
    TextView btnCheckIn;
    /**
     * Shown when the chosen store is already checked in online, or when the latest offline record
     * still has a non-zero checkin_time.
     */
    @BindView(R.id.btnCheckOut)
    TextView btnCheckOut;
    /**
     * Visible only in the memo-only offline form and the offline edit form, where lnInput is
     * hidden.
     */
    @BindView(R.id.tvOffline)
    TextView tvOffline;
    /**
     * displayView shows this prompt whenever any of location name, address, contact person, email
     * or telephone of the chosen store is an empty string.
     */
    @BindView(R.id.tvInputInfo)
    TextView tvInputInfo;
    /*********** widget ******************/
    @BindView(R.id.imgSelf)
    ImageView imgSelf;
    /**
     * Wraps lnHorizontal; hidden when both show_capture_store and show_capture_avatar are turned
     * off.
     */
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    /**
     * Tapping it restarts location updates and reruns displayData(true), which may request the
     * store list again.
     */
    @BindView(R.id.rlRefreshGPS)
    RelativeLayout rlRefreshGPS;
    /**
     * Offline memo text; btnCheckInClick refuses an offline check-in while it is blank, and
     * onResume restores it from offlineModel.memo when editing.
     */
    @BindView(R.id.etMemo)
    EditText etMemo;
    /**
     * Selfie block; its visibility follows show_capture_avatar, from the server response or from
     * the preference of that name.
     */
    @BindView(R.id.rlSelf)
    RelativeLayout rlSelf;
    /**
     * Camera placeholder for store photos; addingImageToList hides it once the first tile is
     * added, because a camera tile tagged "imageAdd" then sits at the end of the row.
     */
    @BindView(R.id.imgSelect)
    ImageView imgSelect;
    /**
     * Placeholder shown when no selfie is displayed; tapping it starts a camera capture with
     * request code 102.
     */
    @BindView(R.id.imgSelectSelf)
    ImageView imgSelectSelf;
    /**
     * Delete icon for the selfie; selfImage shows it only when isEdit is false, and
     * selfImageOffline never shows it.
     */
    @BindView(R.id.imgDelSelf)
    ImageView imgDelSelf;
    /**
     * Row of image tiles. Each tile is tagged with its path so removeStoreImage and the reset
     * loops can find it, and a trailing camera view tagged "imageAdd" is rebuilt after every added
     * tile.
     */
    @BindView(R.id.lnHorizontal)
    LinearLayout lnHorizontal;
    /**
     * Comment field, visible only when an existing check-in is being updated; its text goes into
     * the "comment" key of the submit JSON.
     */
    @BindView(R.id.etComment)
    EditText etComment;
    /**
     * Holds the store, channel and address inputs; displayOffline and displayEditCheckInOffline
     * hide it, while the other paths show it.
     */
    @BindView(R.id.lnInput)
    LinearLayout lnInput;
    /**
     * Cancels by asking the host activity for a fresh record screen.
     */
    @BindView(R.id.btnCancel)
    ImageView btnCancel;
    /**
     * Shows the chosen group name; initVariable sets its hint from the checkin_group_require
     * preference.
     */
    @BindView(R.id.etChannel)
    EditText etChannel;
    /**
     * Store name; for a new store or an update, btnCheckInClick overwrites it with the answer of
     * check-in option row "2" before reading it.
     */
    @BindView(R.id.etLocationName)
    EditText etLocationName;
    /**
     * Store address; every text set here is mirrored into check-in option row "3" through
     * setStoreAddress.
     */
    @BindView(R.id.etAddress)
    EditText etAddress;
    /**************MAP VIEW ***********************/
    @BindView(R.id.mapView)
    CustomMapView mMapView;
    /**
     * Map container; onCreateView sets its height to half the screen width, and the offline paths
     * hide it.
     */
    @BindView(R.id.rl_mapView)
    RelativeLayout rl_mapView;
    /**
     * Assigned only in setUpReadyMap, so it stays null until getMapAsync delivers the map.
     */
    private GoogleMap googleMap;
    /**
     * Read only as a null check in the "-10006" branch of onCheckInOnlineSuccess.
     */
    private String customerInfoSurveyId;
    /**
     * Taken from the arguments; sent with every store-list request, and used as the submitted
     * record_detail_id whenever it is non-null and not "0".
     */
    private String record_detail_id;
    /**
     * When set, it overrides the survey list in the check-in reply when choosing the next screen,
     * and it is copied into the saved CheckInDataModel.
     */
    private String surveyIdFromTaskList;
    /**
     * When true, displayOffline closes the latest open offline check-in by appending a checkout
     * record instead of showing it for editing.
     */
    private boolean isItemOnTaskList;
    /**
     * True while an existing check-in is being updated rather than a new one created; displayView
     * derives it from can_checkin_status, and the offline loaders set it from the stored record.
     */
    private boolean isEdit = false;
    /**
     * Last request map given to checkInOnline, kept so that a 1001 reply can resend the same
     * request with check_in_existed_store set to "1"; cleared on success and on failure.
     */
    private Map<String, String> params;
    /**
     * Selfie path: null before any choice and "" after the delete icon is tapped; both values
     * count as missing in the mandatory-selfie checks.
     */
    private String strImgSelf;
    /**
     * Paths of the images shown in lnHorizontal, also used as the tags of their views.
     * Holds store image URLs or file paths. Each entry is also the tag of its tile in
     * lnHorizontal, so removeStoreImage finds the view by that string; two identical entries would
     * share one tag.
     */
    private final ArrayList<String> lstImage = new ArrayList<>();
    @BindView(R.id.rc_check_in_options)
    RecyclerView rcCheckInOptions;
    /**
     * Created in initCheckInOptionsRecyclerView; until then setStoreName, setStoreAddress and
     * setGroupName only touch the plain views, and no checkin_option is submitted.
     */
    CheckInOptionAdapter checkInOptionAdapter;
    /**
     * Store last passed to handleStoreModel, or the store returned by GetRetailStore;
     * handleCloseDialogStoreSelected compares against it to skip redundant handling.
     */
    private StoreModel currentStoreModel;
    /**
     * Virtual "create" entry appended to lstStore when the reply has can_add_store 1; it is also
     * handed to each new store dialog.
     */
    private StoreModel createNewStore = null;
    /**
     * Virtual "not found" entry appended when AppUtils.canAddNotFoundStore is true. Its
     * key_not_found name makes selectedStore and handleStoreModel open the not-found dialog
     * instead of a store.
     */
    private StoreModel storeNotFound = null;
    /**
     * Latest or edited offline record from AppHelper.dbHelper; the offline display, the edit
     * routines and onResume read it.
     */
    private OfflineModel offlineModel;
    /**
     * Parsed reply of the first store page; later pages are merged into its lstStore, and its
     * flags control which fields and map actions are allowed.
     */
    private StatusInOutModel statusInOutModel;
    /**
     * When true, displayEditCheckInOffline hides the checkout button.
     */
    private boolean isCheckedOut; // get from task
    @BindView(R.id.sv_parent_scroller)
    NestedScrollView sv_parent_scroller;
    /**
     * Entries are "---" at position 0, channel names at positions 1 to n, and the unknown label at
     * n+1, where n is the size of retail_chanel.
     */
    @BindView(R.id.spChannel)
    CustomSpinner spChannel;
    /**
     * Opens the store dialog; visible and clickable only when the reply's show_popup is "1".
     */
    @BindView(R.id.spLocationName)
    View spLocationName;
    /**
     * At most one store marker exists; every add first removes the previous one.
     */
    private Marker chosenStoreMarker;
    /**
     * Timeline store passed in the arguments. displayData clears it when the store is too far away
     * or the flow falls back to the store list; while it is non-null the check-in uses the
     * route-setting path.
     */
    private DataModel dataModel;
    /**
     * Index into statusInOutModel.lstStore for the store chosen in the list.
     * Index into statusInOutModel.lstStore; the guards below treat -1 and values past the end as
     * no selection.
     */
    private int selectedPosition;
    /**
     * Index into retail_chanel, equal to the spinner position minus one. -1 means "---" was
     * chosen, and the page filter in responseRequestToServer then keeps every store.
     */
    private int selectedChannel;
    /**
     * Runs the 200 ms delayed store handling after the dialog closes.
     */
    private final Handler handler = new Handler();
    /**
     * Check-in time of the store or record being shown; an update sends it back unchanged as
     * checkin_time.
     */
    private String checkInTime;
    /**
     * Becomes 1 once the user accepts a new store location; btnCheckInClick then adds renew "1"
     * and sends the store's updated coordinates.
     */
    private int isChangeStoreAddress;
    /**
     * Retry counter for the map-service address lookup: one retry is made, then the device
     * Geocoder is used. Callers reset it to 0 before the first call.
     */
    private int getCurrentAddressCounter;
    /**
     * Unfiltered store list including the virtual entries. Choosing "---" restores lstStore from
     * it, and paging counts from its size.
     */
    private List<StoreModel> firstListStoreModel = new ArrayList<>();
    /**
     * Number of virtual entries (create, not found) at the end of the lists. Paging subtracts it
     * from "from", and checkAndAddList inserts new pages in front of them.
     */
    private int virtualNumberItem = 0;
    /**
     * Set by the first selectedStore call; setUpReadyMap draws the store marker only after it is
     * true.
     */
    private boolean isGetStore;
    /**
     * Identifier of the offline record being edited; parsed as a long, falling back to 0 when it
     * is not numeric.
     */
    private String offlineRecordId;
    // for record offline
    private boolean isEditRecordOffline;
    /**
     * Set when getMapAsync delivers; selectedStore moves the marker and camera only after that.
     */
    private boolean isMapReady;
    /**
     * Guards the MapView lifecycle calls in onPause, onResume and onDestroyView, since the map is
     * created only on some paths.
     */
    private boolean isMapViewCreated;
    private boolean isMemoCleared;

    @BindView(R.id.rlChannel)
    RelativeLayout rlChannel;
    @BindView(R.id.rlMemo)
    RelativeLayout rlMemo;

    /**
     * Set just before the spinner is moved back in code, so that the next onItemSelected call
     * returns without reacting.
     */
    private boolean isSetPreChannel;
    /**
     * Most recently shown store dialog; later pages from requestToServer are pushed into it
     * through updateData.
     */
    private StoreListDialogFragment storeListDialogFragment;

    /**
     * List handed to the store dialog; it stays null until the first reply, so showDialogListStore
     * does nothing before then.
     */
    private List<StoreModel> storesToShow;
    /**
     * Kept so onActivityResult can forward results with request codes 904, 905 and 907 to it.
     */
    private SendNotFoundStoreNotificationDialog chooseDialog;
    /**
     * Position of the chosen store's marker; the skip choice in the renew dialog puts the marker
     * back here.
     */
    private LatLng storeLocation;
    /**
     * Position picked by a map tap or a marker drag, pending the renew dialog.
     */
    private LatLng tempLocation;
    /**
     * True while the offline store picker waits for its first location fix; setShowWaiting(false)
     * keeps the spinner while it is set.
     */
    private boolean isRequestingLocation = false;
    /**
     * Device coordinates captured when the store list was requested; used as the check-in position
     * unless the location was renewed or the store's location_type is "2".
     */
    private String storeInOutLat;
    private String storeInOutLong;
    /**
     * Mirrors the last value passed to setGroupName; isAlreadyPickAGroup treats any non-empty
     * value as a picked group.
     */
    String currentGroupName = "";

    /**
     * Inflates the layout, resets the per-screen state, and reads the arguments. It then refuses
     * to continue without a usable saved location, and otherwise sets up the map, loads data
     * through displayData(true) and installs the location listener. The early return on a missing
     * location skips the map, data loading, the GPS refresh listener and the location listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checkin, null);
        ButterKnife.bind(this, rootView);
        // Connectivity is back, so the screen stops assuming an offline task left over from an
        // earlier failure.
        if (AppHelper.isOnline()) {
            SurveyQuestionSingleton.getInstance().setOfflineTask(false);
        }
        //region get change location check in
        if (!AppHelper.isOnline() && AppHelper.allowSelectStoreOffline()) {
            // Offline store selection needs a fresh fix: waiting stays on until onLocationUpdated
            // clears isRequestingLocation.
            isRequestingLocation = true;
            setShowWaiting(true);
            activity.startLocationUpdates(false);
        }
        //endregion
        initVariable();
        // Java fields survive on this fragment instance between views, so every selection, flag
        // and image from an earlier view is cleared before new data arrives.
        offlineModel = null;
        statusInOutModel = null;
        currentStoreModel = null;
        selectedPosition = -1;
        selectedChannel = -1;
        virtualNumberItem = 0;
        isEdit = false;
        isMemoCleared = false;
        try {
            strImgSelf = null;
            lstImage.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /******* click image self ***************/
        imgDelSelf.setOnClickListener(view -> onDeleteSelfImageClicked(view));
        btnCancel.setOnClickListener(view -> onCancelClicked(view));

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

        // A timeline store turns isAutoChekout off; any other entry copies the configured
        // isAutoChekoutInit value, e.g. an init of 1 makes isAutoChekout 1.
        if (dataModel != null && AppHelper.sp != null) {
            AppHelper.sp.edit().putInt("isAutoChekout", 0).apply();
        } else if (AppHelper.sp != null) {
            AppHelper.sp.edit().putInt("isAutoChekout", AppHelper.sp.getInt("isAutoChekoutInit", 0)).apply();
        }

        // Coordinates are stored as strings, so the check below lists the combinations that mean
        // no fix.
        if (AppHelper.sp != null) {
            String currentLong = AppHelper.sp.getString("current_longitude", "");
            String currentLat = AppHelper.sp.getString("current_latitude", "");
            Log.d(TAG, "Current location(long, lat): " + currentLong + " , " + currentLat);
            // Triggers for both values empty, both "0", both "0.0", or one "0.0" and the other
            // empty. For example, latitude "" with longitude "0.0" shows the dialog, whose button
            // opens the task tab.
            if ((TextUtils.isEmpty(currentLat) && TextUtils.isEmpty(currentLong))
                    || ("0".equals(currentLong) && "0".equals(currentLat))
                    || ("0.0".equals(currentLong) && "0.0".equals(currentLat))
                    || ("0.0".equals(currentLong) && TextUtils.isEmpty(currentLat))
                    || ("0.0".equals(currentLat) && TextUtils.isEmpty(currentLong))) {
                Dialog errorLocationDialog = DialogUtils.showAlertDialog(activity, getStringFromResource(R.string.key_can_not_get_location), (dialog, i) -> onNoLocationGoToTasks(dialog, i));
                if (errorLocationDialog != null) {
                    errorLocationDialog.show();
                }
                return rootView;
            } else {
                // Saved as the real coordinates; addRealLocation sends them unless the request
                // carries renewed or location_type "2" coordinates.
                AppHelper.sp.edit().putString("real_longitude", currentLong).apply();
                AppHelper.sp.edit().putString("real_latitude", currentLat).apply();
            }
        }

        btnCheckIn.setClickable(true);
        isGetStore = false;
        isMapReady = false;

        if (isAddedActivity()) {
            if (mMapView != null) {
                // Half the screen width, e.g. a 1080 px wide screen gives a 540 px map.
                mMapView.getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels / 2;
            }
            if (rl_mapView != null) {
                rl_mapView.getLayoutParams().height = activity.getResources().getDisplayMetrics().widthPixels / 2;
                // The map is shown for a timeline store while offline, whenever stores may be
                // chosen offline, or for a normal online check-in; every other case hides it.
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

        // true lets displayData request the store list from the server when the online path is
        // taken.
        displayData(true);

        rlRefreshGPS.setOnClickListener(view -> onRefreshGpsClicked(view));

        //check if can't get location
        if (isAddedActivity()) {
            activity.setLocationListener(location -> onLocationUpdated(location));
        }
        // Clears the name, channel and address fields after displayData has run synchronously;
        // onStart refills name and address from dataModel, and network replies refill them later.
        resetEditText();
        return rootView;
    }

    /**
     * Sets the selfie to "" rather than null; both count as missing in btnCheckInClick and
     * storeClosed.
     */
    private void onDeleteSelfImageClicked(View view) {
        strImgSelf = "";
        imgSelf.setVisibility(View.GONE);
        imgDelSelf.setVisibility(View.GONE);
        imgSelectSelf.setVisibility(View.VISIBLE);
    }

    private void onCancelClicked(View view) {
        createRecordFragment();
    }

    /**
     * Dialog button for a missing location: the screen is rebuilt and the task tab opened, since
     * no store can be found without coordinates.
     */
    private void onNoLocationGoToTasks(DialogInterface dialog, int i) {
        dialog.dismiss();
        if (activity != null) {
            createRecordFragment();
            activity.footerClick(R.id.rlTask, "");
        }
    }

    /**
     * Restarts location updates and reruns displayData; a repeated store request stops at once
     * when noMoreData is already 1.
     */
    private void onRefreshGpsClicked(View view) {
        if (isAddedActivity()) {
            activity.startLocationUpdates(false);
            displayData(true);
        }
    }

    /**
     * The first fix ends the waiting started for offline store selection; a fix at exactly 0,0
     * opens a dialog whose button leaves the screen by popping the back stack.
     */
    private void onLocationUpdated(Location location) {
        if (isRequestingLocation) {
            isRequestingLocation = false;
            setShowWaiting(false);
        }
        Log.d(TAG, "Location updated longitude: " + location.getLongitude() + " , " + location.getLatitude());
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            Dialog errorLocationDialog = DialogUtils.showAlertDialog(activity, getStringFromResource(R.string.key_can_not_get_location), (dialog, i) -> onZeroLocationGoBack(dialog, i));

            if (errorLocationDialog != null) {
                errorLocationDialog.show();
            }
        }
    }

    private void onZeroLocationGoBack(DialogInterface dialog, int i) {
        dialog.dismiss();
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Makes the container visible before initMap, which needs the MapView in the layout.
     */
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
        spLocationName.setOnClickListener(view -> onLocationNameClicked(view));
        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap within the multi-click window is dropped, so one tap sends one
                // check-in.
                if (isMultiClicked()) {
                    return;
                }
                btnCheckInClick();
            }
        });
    }

    private void onLocationNameClicked(View view) {
        showDialogListStore(null);
    }

    /**
     * setSaveEnabled(false) stops Android from restoring these fields' earlier text when the view
     * is recreated. The option rows are cleared too, so no stale store shows before data loads.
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

    /**
     * Also resets isChangeStoreAddress, so a location renewed on an earlier view is not resent.
     */
    private void initVariable() {
        isChangeStoreAddress = 0;
        if (AppHelper.sp.getString("checkin_group_require", "0").equals("1")) {
            etChannel.setHint(R.string.key_store_group);
        } else {
            etChannel.setHint(R.string.key_select_retail_type_optional);
        }
    }


    /**
     * Nothing opens until storesToShow is loaded. isNoMoreData is true only when noMoreData is 1.
     */
    private void showDialogListStore(CheckInOptionModel model) {
        if (storesToShow == null) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        boolean isNoMoreData = statusInOutModel != null && statusInOutModel.noMoreData == 1;
        // The dialog gets the current store, the list to show, whether more pages exist, and, when
        // opened from an option row, that row's name.
        storeListDialogFragment = StoreListDialogFragment.Companion.newInstance(currentStoreModel, storesToShow, isNoMoreData, model != null ? model.getName() : null);
        storeListDialogFragment.setClickedItem(storeModel -> onStoreClicked(storeModel));

        // Scrolling to the end of the dialog fetches the next page; requestToServer merges it and
        // calls updateData on this dialog.
        storeListDialogFragment.setLoadMore(function -> onLoadMoreStores(function));
        // The virtual entries are passed separately so the dialog can show them alongside the real
        // stores.
        if (storeNotFound != null) {
            storeListDialogFragment.setStoreNotFound(storeNotFound);
        }
        if (createNewStore != null) {
            storeListDialogFragment.setCreateNewStore(createNewStore);
        }
        if (fm != null)
            storeListDialogFragment.show(fm, "dialog");

    }

    /**
     * Kotlin callback adapter; the Unit result is not used, so null is returned.
     */
    private Unit onStoreClicked(StoreModel storeModel) {
        chooseStore(storeModel);
        return null;
    }

    /**
     * The passed function is ignored; the next page comes back through
     * storeListDialogFragment.updateData in responseRequestToServer.
     */
    private Unit onLoadMoreStores(Function1 function) {
        requestToServer();
        return null;
    }

    /**
     * Maps the clicked model back to its index in lstStore, selects it, then runs the delayed
     * handling that loads its status or opens its special dialog.
     */
    private void chooseStore(StoreModel storeModel) {
        int position = getSelectionStore(storeModel);
        Log.d(TAG, "chooseStore position: " + position);
        selectedStore(position);
        handleCloseDialogStoreSelected();
    }

    /**
     * MapView needs onCreate before onResume; isMapViewCreated is set right after onCreate so
     * later lifecycle calls are forwarded. Errors are only logged and leave the map hidden behind
     * an empty view.
     */
    @SuppressLint("MissingPermission")
    private void initMap(Bundle savedInstanceState) {
        try {
            mMapView.onCreate(savedInstanceState);
            isMapViewCreated = true;
            mMapView.onResume();
            mMapView.getMapAsync(mMap -> setUpReadyMap(mMap));
        } catch (Exception e) {
            Log.e(TAG, "482 Exception: " + e);
        }
    }

    /**
     * Stores the map and marks it ready first, so selectedStore can use it even without location
     * permission. Without permission it stops there: no my-location layer, no camera move and no
     * tap listener.
     */
    private void setUpReadyMap(GoogleMap mMap) {
        try {
            googleMap = mMap;
            isMapReady = true;
            if (!PermissionUtil.checkAccessLocationPermissionGranted(activity)) {
                return;
            }

            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Missing saved coordinates default to "0", giving a 0,0 camera target rather than a
            // parse error.
            LatLng currentLocation = new LatLng(Double.parseDouble(AppHelper.sp.getString("current_latitude", "0")), Double.parseDouble(AppHelper.sp.getString("current_longitude", "0")));
            // The store marker is drawn only for a valid, already selected real store; the "not
            // found" entry has no store position.
            if (selectedPosition > -1
                    && statusInOutModel != null
                    && statusInOutModel.lstStore != null
                    && selectedPosition < statusInOutModel.lstStore.size()
                    && isMapReady && isGetStore
                    && !statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_not_found))) {
                // Parsing the store's string coordinates throws on bad data, and the outer catch
                // then leaves the map without a marker.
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
                        // A drag end keeps the new position in tempLocation and asks whether to
                        // renew the store location; the skip choice moves the marker back.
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

            // With a store position the camera fits both points with 30 dp padding; otherwise it
            // centres on the device at zoom 15.
            if (storeLocation != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(currentLocation);
                builder.include(storeLocation);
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

            googleMap.setOnMapClickListener(latLng -> onMapClicked(latLng));
        } catch (Exception e) {
        }
    }

    /**
     * A tap moves the store only where the reply allows it: can_update_address "1" for an existing
     * store, or can_register_address "1" for the create entry. Any other tap is ignored.
     */
    private void onMapClicked(LatLng latLng) {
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
     * Replaces the store marker. It is draggable under the same address permissions as
     * onMapClicked, and not draggable otherwise. The "not found" entry gets no snippet, and other
     * entries show their location name as the snippet.
     */
    private void addMarkerCustom(LatLng latLng) {
        if (chosenStoreMarker != null) {
            chosenStoreMarker.remove();
        }
        if (latLng != null && statusInOutModel.lstStore.get(selectedPosition) != null && statusInOutModel.lstStore.get(selectedPosition).location_name != null) {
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

    /**
     * Network callbacks call this off the UI thread, so the body is posted to it; nothing happens
     * when the fragment is detached.
     */
    private void offlineDisplayed() {
        Log.d("Rowan", "offlineDisplayed isOnline: " + AppHelper.isOnline());
        if (isAddedActivity()) {
            activity.runOnUiThread(() -> handleOfflineDisplayedBody());
        }
    }

    /**
     * The failure popup appears only while the device still reports being online. The offline-task
     * flag then makes displayData(false) choose the memo-only or offline-selection path without
     * another request.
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
     * Entry point for the host activity to switch the screen to offline mode; same as the failure
     * path but without the popup.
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
     * Chooses what the screen shows. A timeline store within range, or any store when out-of-scope
     * check-in is allowed, is shown directly. Otherwise the store list is loaded from the server
     * or the database, or the memo-only form appears. For example, with allow_checkin_out_of_scope
     * "0", distance "200" and a store 350 away, dataModel is dropped and the list path runs.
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
                // Online the timeline store's details are fetched; offline any open offline
                // check-in is closed first.
                if (AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
                    getRetailStore(dataModel.storelocationid);
                    setDataForCheckinOutOfScrope();
                } else {
                    checkOutPreviousStore();
                    setDataForCheckinOutOfScrope();
                }
            }
        } else {
            // Editing an offline record without offline store selection shows that record alone.
            if (isEditRecordOffline && !AppHelper.allowSelectStoreOffline()) {
                dataModel = null;
                displayEditCheckInOffline();
            } else if ((AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask()) ||
                    AppHelper.allowSelectStoreOffline()) {
                dataModel = null;
                rlMemo.setVisibility(View.GONE);
                tvOffline.setVisibility(View.GONE);
                lnInput.setVisibility(View.VISIBLE);

                // Only this branch calls the server, and only when isRequest is true; offline
                // selection reads stores from the database.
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
     * Memo-only offline form. Capture blocks follow the saved preferences, and the latest offline
     * record decides between a fresh check-in and editing. A latest record whose checkin_time is
     * not "0" counts as an open offline check-in. A missing list throws and is only printed.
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
                // From the task list an open offline visit is closed instead of edited: a checkout
                // record with checkout_type "2" and the current time is appended, and the online
                // and offline check-in flags are cleared.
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
     * Loads one page of nearby stores around the saved device position. For example, after a first
     * page of 20 stores plus 2 virtual entries, firstListStoreModel holds 22 items and the next
     * request sends from = 22 - 2 = 20. When noMoreData is 1 it returns at once.
     */
    private void requestToServer() {
        if (statusInOutModel != null && statusInOutModel.noMoreData == 1) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
        params.put("longitude", AppHelper.sp.getString("current_longitude", "0"));

        // The coordinates used for the list are remembered as the default check-in position.
        storeInOutLat = params.get("latitude");
        storeInOutLong = params.get("longitude");

        params.put("record_detail_id", record_detail_id);

        // Only the first page shows the waiting overlay; later pages also send the paging index
        // and token from the previous reply.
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
        // Reads the isEdit argument, not the field, so the endpoint matches how the screen was
        // opened even after displayView changed the field.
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
                    // Only a failure whose message is "ERROR" switches to offline mode; other
                    // failures just hide the waiting overlay.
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
                // The reply is handled on the UI thread because it changes views.
                activity.runOnUiThread(()-> responseRequestToServer(response));
            }
        };
        baseObserver.setIsSupportOffline(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail" + function, params, baseObserver);
    }

    /**
     * Handles a store-list reply, from the server or built from the database. With no model loaded
     * yet it sets up everything; otherwise the reply is a later page merged into the existing
     * lists. Any exception is logged and hides the waiting overlay.
     */
    private void responseRequestToServer(final JSONObject response) {
        try {
            if (statusInOutModel != null) {
                StatusInOutModel statusInOutModel1 = new Gson().fromJson(response.toString(), StatusInOutModel.class);
                // A later page may bring its own option rows, which rebuild the adapter.
                if (statusInOutModel1 != null && statusInOutModel1.checkInOptions != null && statusInOutModel1.checkInOptions.size() > 0) {
                    initCheckInOptionsRecyclerView(statusInOutModel1.checkInOptions);
                }

                List<StoreModel> sortedList = new ArrayList<>();
                for (int i = 0; i < statusInOutModel1.lstStore.size(); i++) {
                    StoreModel storeModel = statusInOutModel1.lstStore.get(i);
                    // The untouched address is kept in original_address; getSelectionStore and the
                    // submit compare by it after the user edits address.
                    storeModel.original_address = storeModel.address;
                    if (storeModel.address == null) {
                        storeModel.original_address = "";
                    }
                    // A negative channel keeps every store. Other positions keep only stores whose
                    // retail_id matches that entry of retail_chanel; positions at or past its size
                    // add nothing.
                    if (selectedChannel < 0) {
                        sortedList.add(storeModel);
                    } else if (selectedChannel < statusInOutModel.retail_chanel.size()) {
                        if (statusInOutModel.retail_chanel.get(selectedChannel).retail_id.equals(storeModel.retail_id)) {
                            sortedList.add(storeModel);
                        }
                    }
                }

                // All three lists receive the page in front of their virtual tails. The dialog
                // gets only the channel-filtered new stores and the new noMoreData state.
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

                // A reply without a store list stops here, leaving the screen empty.
                if (statusInOutModel == null || statusInOutModel.lstStore == null) {
                    setShowWaiting(false);
                    return;
                }

                // The create entry is appended before the not-found entry, so the list ends with
                // real stores, create, not found.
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

                // The first-page copy, virtual entries included, is what choosing "---" in the
                // spinner restores.
                firstListStoreModel = new ArrayList<>(statusInOutModel.lstStore);
                for (int i = 0; i < statusInOutModel.lstStore.size(); i++) {
                    statusInOutModel.lstStore.get(i).original_address = statusInOutModel.lstStore.get(i).address;
                }

                storesToShow = new ArrayList<>(firstListStoreModel);

                String[] data = new String[statusInOutModel.retail_chanel.size() + 2];
                data[0] = "---";
                for (int i = 1; i < statusInOutModel.retail_chanel.size() + 1; i++) {
                    data[i] = statusInOutModel.retail_chanel.get(i - 1).name;
                }
                data[statusInOutModel.retail_chanel.size() + 1] = getStringFromResource(R.string.key_unknown);

                // Matches the spinner positions used by onItemSelected; with 3 channels the list
                // is "---", three names and the unknown label at position 4.
                List<String> listData = new ArrayList<>();
                listData.add("---");
                for (RetailChannel retailChannel : statusInOutModel.retail_chanel) {
                    listData.add(retailChannel.name);
                }
                listData.add(getStringFromResource(R.string.key_unknown));

                // An empty list shows a message and selects nothing; a non-empty one selects index
                // 0 and sets up the spinner and field permissions.
                if (storesToShow.size() == 0) {
                    setShowWaiting(false);
                    showAlertDialogOneButton(getStringFromResource(R.string.key_dont_have_any_store_checkin));
                } else {
                    selectedStore(0);

                    CustomSpinnerIconAdapter adapter = new CustomSpinnerIconAdapter(activity, android.R.layout.simple_spinner_item, listData);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                    spChannel.setAdapter(adapter);
                    spChannel.setOnItemSelectedListener(this);

                    setEditable(statusInOutModel, 0);
                    // With two or fewer entries the first entry is rendered directly.
                    if (statusInOutModel.lstStore.size() <= 2) {
                        displayView(statusInOutModel.lstStore.get(0));
                    }

                    // show_popup "1" also runs the delayed handling for the selected store and
                    // shows the store picker; otherwise the picker stays hidden.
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
     * Builds a StatusInOutModel from the Room tables on an io thread, turns it into JSON, and
     * feeds it to responseRequestToServer on the UI thread, so offline selection reuses the server
     * reply code. Database errors only hide the waiting overlay.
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
                                // Editing an offline record lists only that record's store, with
                                // its name, address and avatar taken from the record.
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
                                    // When out-of-scope check-in is not allowed, stores farther
                                    // than MAX_DISTANCE are dropped before sorting by distance.
                                    if (!AppHelper.sp.getString("allow_checkin_out_of_scope", "1").equals("1")) {
                                        nearests = filterStoreByDistance(nearests, MAX_DISTANCE);
                                    }
                                    sortNearest(nearests);

                                    statusInOutModel1.lstStore = nearests;
                                }


                                statusInOutModel1.retail_chanel = roomDatabase.retailChannelDao().getAll();

                                JSONObject object = new JSONObject(new Gson().toJson(statusInOutModel1));

                                activity.runOnUiThread(()->{
                                    // The overlay stays while the first location fix for offline
                                    // selection is still pending.
                                    if(!isRequestingLocation) {
                                        setShowWaiting(false);
                                    }

                                    responseRequestToServer(object);

                                    // The record's images are shown with delete buttons so they
                                    // can be changed before the update.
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
        // For example, an old list of 22 with 2 virtual entries gets 20 new stores inserted at
        // index 20, and the virtual entries end at 40 and 41. A list no longer than the virtual
        // count gets the new items at index 0.
        int size = (oldList.size() > virtualNumberItem) ? (oldList.size() - virtualNumberItem) : 0;
        oldList.addAll(size, newList);
    }

    /**
     * Makes the entry at position the current store: saves its coordinates in the
     * curStorelatitude_server preferences, moves the marker and camera when the map is ready, and
     * fills a missing address. A repeat of the current position returns at once, skipping
     * setEditable as well. An invalid index or the not-found entry opens the not-found dialog.
     */
    private void selectedStore(int position) {
        Log.d(TAG, "selectedStore selectedPosition" + selectedPosition + AppUtils.calledFrom());
        try {
            if (position == selectedPosition) {
                return;
            }
            // The index is stored before validation, so even a rejected position becomes
            // selectedPosition.
            selectedPosition = position;
            isGetStore = true;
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
                            // A coordinate of exactly zero is treated as missing and replaced
                            // with the device's current one. If that is missing, parsing
                            // "" throws, and storeLocation keeps its earlier value.
                            if (currentLatSelected == 0d) {
                                currentLatSelected = Double.parseDouble(AppHelper.sp.getString("current_latitude", ""));
                            }
                            if (currentLongSelected == 0d) {
                                currentLongSelected = Double.parseDouble(AppHelper.sp.getString("current_longitude", ""));
                            }

                            storeLocation = new LatLng(currentLatSelected, currentLongSelected);
                        }
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "NumberFormatException: " + e);
                    }

                    if (storeLocation != null) {
                        // The camera centres on the store at zoom 15, and a drag end again asks
                        // whether to renew the location.
                        addMarkerCustom(storeLocation);
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(storeLocation).zoom(15f).build();
                        if (googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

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
                setCurrentAddressIfEmpty();
            } else {
                showStoreNotFoundDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setEditable(statusInOutModel, selectedPosition);
    }

    /**
     * Accepting geocodes tempLocation with isFromMap true, which later moves the store there and
     * fills its address; skipping puts the marker back on storeLocation.
     */
    private void showDialogRenewLocation() {
        DialogInterface.OnClickListener yesListener
                = (dialogInterface, i) -> {
            getCurrentAddressCounter = 0;
            getCurrentAddress(String.valueOf(tempLocation.latitude),
                    String.valueOf(tempLocation.longitude), true);
            // The renew flag is set at once, before the address lookup answers.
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
     * Only an empty address triggers a lookup. The device position, not the store's, is sent with
     * the google_map_key preference, and the string the observer receives becomes the store's
     * address and the field text. A failure only hides the waiting overlay.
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
     * Returns the index of storeModelSet in lstStore. Stores with a real id match by
     * storelocationid; ids "" or "0" match by location_name and original_address. The last match
     * wins, so ids ["12","40","12"] with "12" give 2. No match, or a null argument, gives 0.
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
     * Narrows the store list to one channel. type 0 keeps stores whose retail_id equals
     * retail_chanel[position - 1]; type 1 (unknown) keeps named stores with a null or "0"
     * retail_id. Both keep entries with an empty storelocationid. firstListStoreModel is left
     * intact so "---" can restore it.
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

                    // The current store stays selected when its retail_id appears among the kept
                    // stores; otherwise the first kept store is chosen.
                    if (currentStoreModel != null && currentStoreModel.retail_id.equals(firstListStoreModel.get(j).retail_id)) {
                        selectedStore = currentStoreModel;
                    }
                    if (selectedStore == null) {
                        selectedStore = firstListStoreModel.get(j);
                    }
                }
            }
        }
        // An empty group shows a message and puts the spinner back on the previous channel.
        if (list.size() == 0) {
            showAlertDialogOneButton(getStringFromResource(R.string.key_group_doesnot_have_store));
            selectPreChannel();
        } else {
            if (statusInOutModel.lstStore != null) {
                statusInOutModel.lstStore.clear();
                statusInOutModel.lstStore.addAll(list);
            }

            final int selectionPos = getSelectionStore(selectedStore);
            selectedChannel = position - 1;
            selectedPosition = selectionPos;
            storesToShow = list;
            // Handling is skipped only when both the current and the chosen store are the create
            // entry, since displayView would otherwise clear the new store name being typed.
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

    /**
     * For example, a selectedChannel of 2 restores spinner position 3, and -1 restores "---". The
     * flag makes the resulting onItemSelected call return at once.
     */
    private void selectPreChannel() {
        spChannel.setSelection(selectedChannel + 1);
        isSetPreChannel = true;
    }

    /**
     * Runs 200 ms later, after the store dialog has closed. It skips the store if it is already
     * currentStoreModel, judged by id, or by name and original address when the id is "" or "0".
     */
    private void handleCloseDialogStoreSelected() {
        Log.d(TAG, "handleCloseDialogStoreSelected selectedPosition: " + selectedPosition);
        handler.postDelayed(() -> {
            if (selectedPosition > -1 && statusInOutModel != null && statusInOutModel.lstStore != null && selectedPosition < statusInOutModel.lstStore.size()) {
                StoreModel storeModelSelected = statusInOutModel.lstStore.get(selectedPosition);
                if (storeModelSelected != null && currentStoreModel != null) {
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
     * Reacts to a newly chosen store. The not-found entry opens its dialog, and the create entry
     * renders the blank form. A store beyond the distance setting, when out-of-scope check-in is
     * off, opens the map screen. Any other store with an id gets its check-in status, from the
     * server or from local data when choosing offline. For example, distance 800 against a setting
     * of "500" opens the map screen.
     */
    private void handleStoreModel(StoreModel storeModelSelected) {
        currentStoreModel = storeModelSelected;
        if (storeModelSelected != null) {
            if (storeModelSelected.location_name != null) {
                if (storeModelSelected.location_name.equals(getStringFromResource(R.string.key_create)) || storeModelSelected.location_name.equals(getStringFromResource(R.string.key_not_found))) {
                    if (storeModelSelected.location_name.equals(getStringFromResource(R.string.key_not_found))) {
                        if (!SendNotFoundStoreNotificationDialog.isShowingDialog) {
                            showStoreNotFoundDialog();
                        }
                    } else if (storeModelSelected.location_name.equals(getStringFromResource(R.string.key_create))) {
                        displayView(storeModelSelected);
                    }
                } else {
                    float distance = calculateDistance(storeModelSelected);
                    // Unlike displayData, the default distance here is "500".
                    if (distance > Integer.parseInt(AppHelper.sp.getString("distance", "500")) && !AppHelper.sp.getString("allow_checkin_out_of_scope", "1").equals("1")) {
                        createMapFragment(distance, storeModelSelected, statusInOutModel);
                    } else {
                        if (storeModelSelected.storelocationid != null && storeModelSelected.storelocationid.trim().length() > 0) {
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
            // The address field is filled for every non-null address, including the virtual
            // entries'.
            if (storeModelSelected.address != null) {
                etAddress.setText(storeModelSelected.address);
                setStoreAddress(storeModelSelected.address);
            }
        } else {
            etLocationName.setText("");
            setStoreName("");
        }
    }

    /**
     * Shows the images and selfie of the offline record being edited next to a timeline store. An
     * offlineRecordId that is not numeric reads record 0. Tiles are shown without delete buttons.
     */
    private void setDataForEditCheckInOutOfScope() {
        long locationSelected;
        try {
            locationSelected = Long.valueOf(offlineRecordId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "NumberFormatException: " + e);
            locationSelected = 0;
        }
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(locationSelected);
        // Old tiles are removed by their tags before lstImage is cleared, since the tags are the
        // only link to the views.
        for (int j = 0; j < lstImage.size(); j++) {
            lnHorizontal.removeView(lnHorizontal.findViewWithTag(lstImage.get(j)));
        }
        lstImage.clear();
        strImgSelf = null;
        selfImageOffline(offlineModel.avatar);
        horizontalScrollView.setVisibility(View.VISIBLE);
        showImages(offlineModel.listImg);
        if (!(AppHelper.sp.getString("show_capture_store", "1").equals("1") ||
                AppHelper.sp.getString("show_capture_avatar", "1").equals("1"))) {
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stored image lists look like lstImage.toString(), e.g. "[/p/1.jpg, /p/2.jpg]". Brackets are
     * stripped, the text is split on commas and each part is trimmed, giving two tiles. "[]"
     * splits to one empty string, so only the centred empty layout is set.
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

    /**
     * Same parsing as showImages, but each path is added as a file name with a delete button, so
     * images of a record edited offline can be removed.
     */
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
                        addingImageToList(null, true, listImages.get(p).trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit form for an offline record without offline store selection. It shows memo and capture
     * blocks, loads the record by offlineRecordId (0 when not numeric), and labels the button as
     * edit. The checkout button is hidden when the record is already checked out.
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
        // isEdit is always reset, since a timeline check-in never updates an earlier record.
        List<OfflineModel> listOffline = AppHelper.dbHelper.getAllRecordOffline();
        isEdit = false;
        try {
            if (listOffline.size() != 0) {
                offlineModel = listOffline.get(listOffline.size() - 1);
                String checkinTime = offlineModel.checkin_time;
                // An open offline visit is closed by appending a checkout record with
                // checkout_type "2" and the current time, and the online and offline check-in
                // flags are cleared.
                if (!checkinTime.equals("0")) {
                    String editTime = "" + Calendar.getInstance().getTimeInMillis();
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
     * The counter is raised whenever a not-found entry is allowed, so paging and insertion stay in
     * step with the list tail. The entry carries the device coordinates and the key_not_found name
     * that identifies it elsewhere.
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
     * Runs before addNotFoundStoreItemToStoreList, so the create entry sits just before the
     * not-found entry. Its key_create name switches displayView to the new-store form.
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
     * A null store gives 0, which is inside any range; a store with unparsable coordinates throws.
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

    /**
     * Fills the offline form from a stored record: the selfie, check-in time and, when editing,
     * the memo in both etComment and etMemo. Image tiles come from the stored list string without
     * delete buttons, and parts are not trimmed here.
     */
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

    /**
     * Renders one store. It applies stored option answers, sets isEdit from can_checkin_status (0
     * means already checked in), and styles the buttons. It fills channel, name and address, and
     * rebuilds the image strip from the store's images unless an offline record is being edited.
     * For example, status 0 with can_edit_location "0" gives an unclickable "update" button at
     * half opacity.
     */
    private void displayView(StoreModel storeModel) {
        Log.d(TAG, "displayView called: "+ AppUtils.calledFrom());
        setShowWaiting(false);
        if (statusInOutModel.checkInOptions != null && statusInOutModel.checkInOptions.size() > 0) {
            setAnswers(storeModel, statusInOutModel.checkInOptions);
            if (checkInOptionAdapter != null)
                checkInOptionAdapter.notifyDataSetChanged();
        }

        String storeLocationId = storeModel.storelocationid;

        // A store id of "0" has no server record to close, so the close button is disabled.
        if (storeLocationId.equals("0")) {
            btnStoreClose.setAlpha(.4f);
            btnStoreClose.setEnabled(false);
        } else {
            btnStoreClose.setAlpha(1.0f);
            btnStoreClose.setEnabled(true);
        }

        isEdit = storeModel.can_checkin_status == 0;

        addingSelfFieImage(storeModel.avatar, null);

        if (storeModel.can_checkin_status == 1) {
            btnCheckIn.setBackgroundResource(R.drawable.btn_checkin_shape);
            btnCheckIn.setClickable(true);
            btnCheckOut.setBackgroundResource(R.drawable.btn_checkout_shape);
            btnCheckOut.setVisibility(View.GONE);
            btnStoreClose.setVisibility(View.VISIBLE);
        } else {
            btnCheckIn.setBackgroundResource(R.drawable.btn_checkout_shape);
            // The checkout button appears only when the from-check-in-me preference is not set.
            if (isEdit && !PreferenceHelper.getInstance(activity).getFromCheckInMe()) {
                btnCheckOut.setBackgroundResource(R.drawable.btn_checkin_shape);
                btnCheckOut.setClickable(true);
                btnCheckOut.setVisibility(View.VISIBLE);
            }
            btnStoreClose.setVisibility(View.GONE);
        }

        if (isEdit) {
            etComment.setVisibility(View.VISIBLE);
            btnCheckIn.setClickable(true);
            btnCheckIn.setBackgroundResource(R.drawable.btn_checkin_shape);
            btnCheckIn.setText(getStringFromResource(R.string.key_update));
            if (AppHelper.sp.getString("can_edit_location", "0").equals("1")) {
                btnCheckIn.setClickable(true);
                btnCheckIn.setAlpha(1.0f);
            } else {
                btnCheckIn.setClickable(false);
                btnCheckIn.setAlpha(0.5f);
            }
        } else {
            btnCheckIn.setClickable(true);
            btnCheckIn.setAlpha(1.0f);
            etComment.setVisibility(View.GONE);
            btnCheckIn.setText(getStringFromResource(R.string.key_checkin));
        }

        String retail_id = "0";
        // The create entry clears the name field and keeps channel input open; the channel shown
        // is the chosen group, or blank when none is chosen.
        if (storeModel.location_name.equals(getStringFromResource(R.string.key_create))) {

            etChannel.setEnabled(true);
            etChannel.setTextColor(Color.BLACK);

            // A negative selectedChannel means no group was picked. Only indexes from 0 to size-1
            // are read below, and retail_id stays "0" otherwise.
            if (selectedChannel < 0) {
                etChannel.setText("");
                setGroupName("");
            } else {
                //set retail id
                if (statusInOutModel.retail_chanel.size() > 0 && selectedChannel >= 0 && selectedChannel < statusInOutModel.retail_chanel.size()) {
                    retail_id = statusInOutModel.retail_chanel.get(selectedChannel).retail_id;
                }
                Log.d(TAG, "1481 displayView: "+ getChannelName(retail_id)+" : "+AppUtils.calledFrom());
                etChannel.setText(getChannelName(retail_id));
                setGroupName(getChannelName(retail_id));
            }

            etLocationName.setText("");
            setStoreName("");
            etLocationName.setHint(getStringFromResource(R.string.key_name_store));
            spChannel.setVisibility(View.VISIBLE);
            rlChannel.setVisibility(View.VISIBLE);
            btnStoreClose.setVisibility(View.GONE);

        } else {
            etLocationName.setText(storeModel.location_name);
            setStoreName(storeModel.location_name);

            //set retail id
            retail_id = storeModel.retail_id;
            Log.d(TAG, "1491 displayView: "+ getChannelName(retail_id));
            etChannel.setText(getChannelName(retail_id));
            setGroupName(getChannelName(retail_id));

            // An existing check-in locks the channel and hides the store-close button; a new one
            // leaves both available.
            if (isEdit) {
                etChannel.setTextColor(Color.parseColor("#bbbbbb"));
                etChannel.setEnabled(false);
                spChannel.setVisibility(View.INVISIBLE);
                btnStoreClose.setVisibility(View.GONE);
            } else {

                etChannel.setEnabled(true);
                etChannel.setTextColor(Color.BLACK);
                spChannel.setVisibility(View.VISIBLE);
                btnStoreClose.setVisibility(View.VISIBLE);
            }
        }

        etAddress.setText(storeModel.address);
        setStoreAddress(storeModel.address);
        etComment.setText(storeModel.comment);
        checkInTime = storeModel.checkin_time;

        if ((!storeModel.location_name.equals("")) && (!storeModel.address.equals("")) && (!storeModel.contact_person.equals("")) && (!storeModel.email.equals("")) && (!storeModel.telephone.equals(""))) {
            tvInputInfo.setVisibility(View.GONE);
        } else {
            tvInputInfo.setVisibility(View.VISIBLE);
        }

        //reset image
        if (!isEditRecordOffline) {
            for (int i = 0; i < lstImage.size(); i++) {
                View view = lnHorizontal.findViewWithTag(lstImage.get(i));
                lnHorizontal.removeView(view);
            }
            lstImage.clear();

            strImgSelf = null;
            // The strip is hidden only when the store has an empty image array and both capture
            // flags are off.
            if ((storeModel.images != null && storeModel.images.length == 0) && (!statusInOutModel.show_capture_avatar.equals("1") && !statusInOutModel.show_capture_store.equals("1"))) {
                horizontalScrollView.setVisibility(View.GONE);
            } else {
                horizontalScrollView.setVisibility(View.VISIBLE);
                try {
                    if (storeModel.images.length != 0) {
                        for (int i = 0; i < storeModel.images.length; i++) {
                            this.addingImageToList(storeModel.images[i], false, null);
                        }
                    } else {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        lnHorizontal.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "1525 Exception: "+ e);
                }
            }
        }
        // The adapter switches its rows into new-store mode only for the create entry.
        setCreateStore(storeModel.location_name.equals(getStringFromResource(R.string.key_create)));
    }

    /**
     * Shows the selfie. A non-empty strLocalPath wins over the store's avatar URL; with neither,
     * the placeholder is shown. If loading the local path fails, the placeholder comes back. The
     * delete icon shows only when not editing.
     */
    private void selfImage(StatusInOutModel statusInOutModel, int pos, String strLocalPath) {
        if (((strLocalPath != null) && !(strLocalPath.equals(""))) || ((statusInOutModel != null) && (statusInOutModel.lstStore.get(pos).avatar != null) && !(statusInOutModel.lstStore.get(pos).avatar.equals("")))) {
            imgSelf.setVisibility(View.VISIBLE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.VISIBLE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }
            imgSelectSelf.setVisibility(View.GONE);
            //show image from get store or picture capture
            if (strLocalPath != null) {
                Glide.with(activity).load(strLocalPath)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imgSelectSelf.setVisibility(View.VISIBLE);
                                imgSelf.setVisibility(View.GONE);
                                imgDelSelf.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                imgSelectSelf.setVisibility(View.GONE);
                                imgSelf.setVisibility(View.VISIBLE);
                                if (!isEdit) {
                                    imgDelSelf.setVisibility(View.VISIBLE);
                                } else {
                                    imgDelSelf.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        }).into(imgSelf);
            } else {
                Glide.with(activity).load(statusInOutModel.lstStore.get(pos).avatar).into(imgSelf);
            }
        } else {
            imgSelf.setVisibility(View.GONE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.GONE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }
            imgSelectSelf.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a stored offline selfie and adopts it as strImgSelf; the delete icon stays hidden in
     * every case.
     */
    private void selfImageOffline(String strLocalPath) {
        if (((strLocalPath != null) && !(strLocalPath.equals("")))) {
            imgSelf.setVisibility(View.VISIBLE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.GONE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }
            imgSelectSelf.setVisibility(View.GONE);

            strImgSelf = strLocalPath;
            Glide.with(activity).load(strLocalPath).into(imgSelf);
        } else {
            imgSelf.setVisibility(View.GONE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.GONE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }
            imgSelectSelf.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles a check-in tap. Three photo checks run first, then one of four paths: timeline store
     * offline, memo-only offline form, timeline store online, or the online or offline store list.
     * Each failed check shows a toast, re-enables the button and returns before the status event
     * is posted.
     */
    public void btnCheckInClick() {
        try {
            // Uses the reply's mandatory_upload_selfie flag and the selected store's avatar; a
            // null avatar passes this check.
            if (statusInOutModel != null && (statusInOutModel.mandatory_upload_selfie.equals("1")) && statusInOutModel.lstStore.get(selectedPosition).avatar != null && statusInOutModel.lstStore.get(selectedPosition).avatar.equals("")) {
                BaseActivity.customToast(activity, getStringFromResource(R.string.key_pls_upload_myself_picture), 0).show();
                btnCheckIn.setClickable(true);
                return;
            } else if (AppHelper.sp.getString("mandatory_upload_selfie", "0").equals("1") && (strImgSelf == null || strImgSelf.equals("")) && !isEdit) {
                BaseActivity.customToast(activity, getStringFromResource(R.string.key_pls_upload_myself_picture), 0).show();
                btnCheckIn.setClickable(true);
                return;
            } else if (AppHelper.sp.getString("mandatory_capture", "0").equals("1") && lstImage.size() == 0) {
                BaseActivity.customToast(activity, getStringFromResource(R.string.key_pls_upload_store_picture), 0).show();
                btnCheckIn.setClickable(true);
                return;
            }
            //update data is offline
            if ((dataModel != null && !AppHelper.isOnline())) {
                if (isEditRecordOffline == false) {
                    checkOutOnlineCheckIn();
                    checkInOffline(null);
                } else {
                    editCheckInOfflineRouteSettingStore();
                }
            } else if (!((AppHelper.isOnline() && !isEditRecordOffline && !SurveyQuestionSingleton.getInstance().isOfflineTask()) || AppHelper.allowSelectStoreOffline())) {
                if (etMemo.getText().toString().trim().length() == 0) {
                    BaseActivity.customToast(activity, getStringFromResource(R.string.key_input_info_prompt), 0).show();
                    btnCheckIn.setClickable(true);
                    return;
                }
                if (isEdit) {
                    editCheckInOffline();
                } else {
                    //update check out
                    checkOutOnlineCheckIn();
                    //check in offline
                    checkInOffline(null);
                }
            } else if (dataModel != null) {
                checkInFromRoutSetting();
            } else {
                //update data is online
                String retail_id = "";
                boolean isCreateNewStore = statusInOutModel.lstStore.get(selectedPosition).location_name.equals(getStringFromResource(R.string.key_create));

                // The name typed in option row "2" replaces the name field before it is read for
                // the submit.
                if (isEdit || isCreateNewStore) {
                    if (checkInOptionAdapter != null) {
                        etLocationName.setText(getNewStoreName(checkInOptionAdapter.getSources()));
                    }
                }
                //set retail id
                if ((statusInOutModel.lstStore.get(selectedPosition).retail_id != null) && !(statusInOutModel.lstStore.get(selectedPosition).retail_id.equals(""))) {
                    retail_id = statusInOutModel.lstStore.get(selectedPosition).retail_id;
                } else {
                    if (statusInOutModel.retail_chanel.size() > 0 && selectedChannel >= 0 && isAlreadyPickAGroup()) {
                        if (selectedChannel < statusInOutModel.retail_chanel.size()) {
                            retail_id = statusInOutModel.retail_chanel.get(selectedChannel).retail_id;
                        }
                    }
                }

                // A new store without a group is refused when checkin_group_require is "1".
                if (isCreateNewStore
                        && TextUtils.isEmpty(retail_id)
                        && AppHelper.sp.getString("checkin_group_require", "0").equals("1")) {
                    BaseActivity.customToast(activity, getStringFromResource(R.string.key_select_store_group), 0).show();
                    btnCheckIn.setClickable(true);
                    return;
                }

                Map<String, String> params = new HashMap<>();

                JSONObject submitObject = new JSONObject();

                submitObject.put("checkout_time", "0");
                // Position order: the renewed location, then the store's own coordinates for
                // location_type "2", then the coordinates captured with the store list, then the
                // current device position.
                if (isChangeStoreAddress == 1) {
                    submitObject.put("renew", String.valueOf(isChangeStoreAddress));
                    submitObject.put("latitude", statusInOutModel.lstStore.get(selectedPosition).latitude);
                    submitObject.put("longitude", statusInOutModel.lstStore.get(selectedPosition).longitude);
                } else if (statusInOutModel != null && statusInOutModel.lstStore.get(selectedPosition) != null
                        && "2".equals(statusInOutModel.lstStore.get(selectedPosition).location_type)) {
                    submitObject.put("latitude", statusInOutModel.lstStore.get(selectedPosition).latitude);
                    submitObject.put("longitude", statusInOutModel.lstStore.get(selectedPosition).longitude);
                } else if (AppUtils.isValidString(storeInOutLat) && AppUtils.isValidString(storeInOutLong)) {
                    submitObject.put("latitude", storeInOutLat);
                    submitObject.put("longitude", storeInOutLong);
                } else {
                    submitObject.put("latitude", AppHelper.sp.getString("current_latitude", "0"));
                    submitObject.put("longitude", AppHelper.sp.getString("current_longitude", "0"));
                }
                submitObject.put("location_name", etLocationName.getText().toString());
                String targetAddress = getStoreAddress();

                // An empty address in option row "3" is replaced by a Geocoder lookup of the
                // device position, or "" when that fails.
                if (targetAddress.equals("")) {
                    submitObject.put("address", getAddress(Double.parseDouble(AppHelper.sp.getString("current_latitude", "0")), Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"))));
                } else {
                    submitObject.put("address", targetAddress);
                }
                if (AppUtils.isValidStoreName(selectedPosition, statusInOutModel)) {
                    submitObject.put("original_address", statusInOutModel.lstStore.get(selectedPosition).original_address);
                }
                if (!(TextUtils.isEmpty(retail_id)) && isExistGroupIdField()) {
                    submitObject.put("retail_id", retail_id);
                }
                // A non-"0" record_detail_id from the arguments wins; otherwise an update sends
                // the store's record id and a new check-in sends "0".
                if ((record_detail_id != null && !record_detail_id.equals("0"))) {
                    submitObject.put("record_detail_id", record_detail_id);
                } else {
                    if (isEdit) {
                        submitObject.put("record_detail_id", statusInOutModel.lstStore.get(selectedPosition).record_detail_id);
                    } else {
                        submitObject.put("record_detail_id", "0");
                    }
                }

                // lstImage prints as "[a, b]", so the server receives "a, b".
                submitObject.put("listImg", lstImage.toString().replace("[", "").replace("]", ""));
                submitObject.put("avatar", statusInOutModel.lstStore.get(selectedPosition).avatar);

                // A new store is sent with id "0" and new_store 1; an existing store without an id
                // is refused.
                if (isCreateNewStore) {
                    submitObject.put("new_store", 1);
                    submitObject.put("storelocationid", "0");
                } else {
                    String tempId = statusInOutModel.lstStore.get(selectedPosition).storelocationid;
                    if (tempId == null || tempId.isEmpty()) {
                        BaseActivity.customToast(activity, getStringFromResource(R.string.store_not_found_or_has_been_deleted), 0).show();
                        btnCheckIn.setClickable(true);
                        return;
                    }
                    submitObject.put("new_store", 0);
                    submitObject.put("storelocationid", tempId);
                }

                // An update resends the original check-in time; a new check-in sends now and also
                // saves it in the checkin_time preference.
                if (isEdit) {
                    submitObject.put("checkin_time", "" + checkInTime);
                } else {
                    submitObject.put("checkin_time", "" + Calendar.getInstance().getTimeInMillis());
                    AppHelper.sp.edit().putString("checkin_time", "" + Calendar.getInstance().getTimeInMillis()).apply();
                }
                submitObject.put("comment", etComment.getText().toString());

                if (currentStoreModel != null ) {
                    String storeType = currentStoreModel.location_type;
                    if (storeType != null) {
                        submitObject.put("location_type", storeType);
                    }
                }

                if (checkInOptionAdapter != null && checkInOptionAdapter.getSources().size() > 0) {
                    String option = checkInOptionAdapter.getResultJson(statusInOutModel.lstStore.get(selectedPosition), retail_id, activity);
                    // A null option result from the adapter aborts the submit.
                    if (option == null) {
                        return;
                    }
                    submitObject.put("checkin_option", option);
                }

                params.put("params", submitObject.toString());

                // Updates go straight to the server with check_in_existed_store "0". New check-ins
                // first close the previous visit through checkOutBeforeCheckIn, or, with offline
                // selection while offline, are saved locally with the payload's store fields.
                if (isEdit) {
                    //update
                    params.put("check_in_existed_store", "0");
                    checkInOnline(params);
                } else {
                    if (AppHelper.isOnline() || !AppHelper.allowSelectStoreOffline()) {
                        checkOutBeforeCheckIn(params);
                    } else {
                        //check in
                        checkInOffline(params);
                    }
                }

            }
            updateStatusButton();
        } catch (Exception ex) {
            setShowWaiting(false);
            Log.e(TAG, "1771 Exception: "+ ex);
        }
    }

    /**
     * Clears the memo, checks out online or offline depending on the same conditions as the
     * store-list flow, posts the status event, and clears the shared store id.
     */
    @OnClick({R.id.btnCheckOut})
    public void btnCheckOutClicked() {
        if (isMultiClicked()) {
            return;
        }
        clearDataAfterCheckout();
            if (AppHelper.isOnline() && !isEditRecordOffline && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
                checkOutOnline();
            } else {
                checkOutOfflineClickedBtn();
            }
        updateStatusButton();
        DataSingletonHelper.getInstance().storeLocationId = null;
    }

  /**
   * Records an offline checkout stamped with the current time and checkout_type "2". The online
   * check-in is cleared only when the insert returns a row id of 0 or more, and the host then
   * shows its post-checkout view.
   */
  private void checkOutOfflineClickedBtn() {
    String record_id = String.valueOf(Calendar.getInstance().getTimeInMillis());

    OfflineModel checkOutOffline = new OfflineModel(AppHelper.sp.getString("userid", ""),
      AppHelper.sp.getString("current_latitude", "0"),
      AppHelper.sp.getString("current_longitude", "0"),
      "0", record_id, "", "", "0", "");

    checkOutOffline.checkout_type = "2";

    if (AppHelper.dbHelper.createRecord(checkOutOffline) > -1) {
      AppUtils.clearOnlineCheckedIn();
    }

    activity.showViewAfterCheckInOutOffline(0, -1, null);

    AnalyticsTrackers.sendGAEvent("/CheckOut", "checkout offline when btnCheckout button clicked Offline", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
  }

  /**
   * Online checkout of the selected store. An open offline visit is closed locally instead, with
   * no request. Both buttons stay disabled until the reply.
   */
  private void checkOutOnline() {
    if (checkoutOffline()){
      return;
    }
    setShowWaiting(true);

    if (isAddedActivity()) {

      if (activity.mGoogleApiClient != null) {
        activity.mGoogleApiClient.disconnect();
      }
    }

    try {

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

                // Status 0 or 1 restores the not-checked-in look; any other status keeps the
                // checked-in look with the checkout button visible.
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
                  // A pending checkout stored for this store is dropped and the online check-in
                  // flag cleared once the server confirms.
                  AppHelper.dbHelper.deleteCheckOut(statusInOutModel.lstStore.get(selectedPosition).storelocationid);

                  AppUtils.clearOnlineCheckedIn();
                } catch (Exception exception) {

                  exception.printStackTrace();
                }

                // Other screens listening on EventBus learn that the checkout finished.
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

          // Any failure except one whose message is "unsuccessful" stores online check-in state
          // "2".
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
   * Builds a replacement offline record with the given id and position, the current time, the
   * selfie and the printed image list. The last argument receives etMemo text from
   * editCheckInOffline and etComment text from editCheckInOfflineRouteSettingStore.
   */
  private OfflineModel createOfflineModel(String record_id, String latitude, String longtitude, String strTypeRecord) {
    String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
    return new OfflineModel(record_id,
      AppHelper.sp.getString("userid", ""),
      latitude, longtitude, now, "0",
      strImgSelf,
      lstImage.toString(), "", "0", "", strTypeRecord);
  }

  /**
   * Rewrites the edited record under its own id, keeping its original position and checkout_type,
   * then shows the host's post-checkout view.
   */
  private void editCheckInOffline() {
    OfflineModel checkInOffline = createOfflineModel(offlineModel.id, offlineModel.latitude, offlineModel.longitude, etMemo.getText().toString());
    checkInOffline.checkout_type = offlineModel.checkout_type;
    AppHelper.dbHelper.updateRecord(checkInOffline);
    activity.showViewAfterCheckInOutOffline(0, -1, null);
  }

  /**
   * Same rewrite for a timeline store, but the comment text is saved and checkout_type is forced
   * to "2".
   */
  private void editCheckInOfflineRouteSettingStore() {
    OfflineModel checkInOffline = createOfflineModel(offlineModel.id, offlineModel.latitude, offlineModel.longitude, etComment.getText().toString());
    checkInOffline.checkout_type = "2";
    AppHelper.dbHelper.updateRecord(checkInOffline);
    activity.showViewAfterCheckInOutOffline(0, -1, null);
  }

  /**
   * Saves a check-in locally. The record starts with the device position, timeline store fields
   * and checkout_type "2". The params JSON, when given, is parsed as a StoreModel whose fields
   * replace store name, id, address, position, time, options and new-store flag. An edited record
   * is rewritten; a new store first has its name checked in the local store table.
   */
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

    // Marks the record when the is_fake_gps preference is set.
    if (AppHelper.sp.getBoolean("is_fake_gps", false)) {
      offlineModel.isFakeGPS = "1";
    }

    if (dataModel != null) {
      offlineModel.storelocationid = dataModel.storelocationid;
      offlineModel.store_name = dataModel.name;
      offlineModel.store_address = dataModel.address;
    }

    offlineModel.checkout_type = "2";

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

    // Editing reuses the stored record's id, so updateRecord replaces it instead of adding a
    // second visit.
    if (isEditRecordOffline && this.offlineModel != null && !this.offlineModel.id.isEmpty()) {

      offlineModel.id = this.offlineModel.id;

      AppHelper.dbHelper.updateRecord(offlineModel);

      activity.showViewAfterCheckInOutOffline(0, -1, null);
    } else {
      String newStore = offlineModel.newStore;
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

  /**
   * Inserts the record, clears the online check-in, marks an offline check-in with its timestamp
   * id as checkin_time, and opens the follow-up screen for the new row id.
   */
  private void createCheckInRecord(String record_id, OfflineModel offlineModel) {
    final long insertedId = AppHelper.dbHelper.createRecord(offlineModel);
    AppUtils.clearOnlineCheckedIn();
    AppHelper.sp.edit().putBoolean("isCheckinOffline", true).putString("checkin_time", record_id).apply();
    showTaskAfterCheckInOffline(insertedId);
  }

  /**
   * Restarts location tracking, restores the auto-checkout preference, and tells the host to show
   * the post-check-in view for that row and survey id before clearing the memo.
   */
  private void showTaskAfterCheckInOffline(long insertedId) {
    activity.startLocationUpdateService();
    resetAfterCheckin();
    activity.showViewAfterCheckInOutOffline(1, insertedId, surveyIdFromTaskList);
    clearDataAfterCheckout();
  }

  /**
   * Runs only while the is_checkin preference is true. An open offline visit is closed locally
   * instead of calling manualCheckOut.
   */
  private void checkOutOnlineCheckIn() {
    if ((AppHelper.sp.getBoolean("is_checkin", false))) {

      if (checkoutOffline()){
        return;
      }
      activity.manualCheckOut(activity.mGoogleApiClient);

      AppUtils.clearOnlineCheckedIn();
    }
  }

  private void resetAfterCheckin() {
    AppHelper.sp.edit().putInt("isAutoChekout", AppHelper.sp.getInt("isAutoChekoutInit", 0)).apply();
  }

  /**
   * Posted to the UI thread because callers include network callbacks.
   */
  private void clearDataAfterCheckout() {

    activity.runOnUiThread(() ->
      etMemo.setText(""));
  }

  /**
   * Posts a check-in or update. The map is kept in params for the 1001 retry, and real coordinates
   * are added first. The checkin_time preference is written right after the request is sent,
   * whatever its outcome.
   */
  private void checkInOnline(final Map<String, String> map) {

    btnCheckIn.setClickable(false);
    btnCheckOut.setClickable(false);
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

            CreateRecordFragment.this.params = null;
          });

          // Only an "ERROR" failure falls back to an offline check-in. It passes the params that
          // were sent, so the store in them overrides dataModel.
          if ("ERROR".equals(e.getMessage())) {

            offlineDisplayed();
            checkInOffline(map);

            // Here this is the observer, so getParams is the BaseObserver method and not the
            // fragment's params field.
            if (this.getParams() != null && !isEdit) {
              AppHelper.sp.edit().putString("request_code_checking", getParams().get("request_code_checking")).apply();
            }
          }
        }
      }

      @Override
      public void onSuccess(JSONObject response, String responseString) {

        // A local copy of the visit is built so the saved CheckInDataModel carries it.
        final OfflineModel offlineModel = createCheckInOffline(map);

        checkInSuccess(responseString, offlineModel);

        EventBus.getDefault().post(new DataUpdateEvent());
        EventBus.getDefault().post(new RefreshTimelineEvent());
        DataSingletonHelper.getInstance().storeLocationId = null;
      }
    };

    observer.setIsSupportOffline(true);
    HttpRetrofitClientBase.getInstance()
      .executePost("/retail/RecordDetail_over19",
        map,
        observer);

    final String dateTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
    AppHelper.sp.edit().putString("checkin_time", dateTime).apply();
  }

  /**
   * Adds real_latitude and real_longitude to the params JSON. A renewed location or location_type
   * "2" uses the submitted coordinates; otherwise it uses the values saved in onCreateView, or the
   * current ones when those are empty. For example, renew "1" with latitude "10.5" sends
   * real_latitude "10.5". Unparsable JSON leaves the map unchanged.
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
   * Handles the raw check-in reply on the UI thread. Result 1 finishes the check-in. Result 1001
   * asks whether to check in at the existing store with the same name, and OK resends with
   * check_in_existed_store "1". An empty reply does nothing, leaving the waiting overlay up.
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
   * Saves the visit in three places: the survey singleton, the selected-store singleton, and the
   * "CheckInDataModel_" preference keyed by user id as JSON. checkOutBeforeCheckIn reads that
   * preference to find the visit to close. Coordinates are the device's current ones.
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

    /**
     * Marks that a task follows check-in, rebuilds this screen, and opens the survey with the
     * store and record ids.
     */
    private void openTaskAfterCheckin(String surveyId, String storeLocationId, String recordId) {
        AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
        Bundle bundle = new Bundle();
        bundle.putString("surveyid", surveyId);
        bundle.putString("storelocationid", storeLocationId);
        bundle.putString("record_id", recordId);
        if (isAddedActivity()) {
            createRecordFragment();
            activity.openSurvey(bundle);
        }

    }

    /**
     * Rebuilds this screen and starts the task list activity with the whole survey array as a JSON
     * string.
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

    /**
     * Applies a successful check-in. It restyles the buttons from the returned status and, for a
     * new visit, stores the store id, record id, name and address in preferences. It saves the
     * CheckInDataModel and picks the next screen from surveyIdFromTaskList or the returned
     * surveyid array.
     */
    @SuppressLint("SetTextI18n")
    private void onCheckInOnlineSuccess(JSONObject result, OfflineModel offlineModel) {
        SharedPreferences.Editor editor = AppHelper.sp.edit();
        editor.putString("client_time", "").apply();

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
            if (result.has("storelocationid") && result.has("record_id")) {
                // The saved name and address come from the timeline store, else from the selected
                // real store, else from the typed fields (the create entry or an invalid index).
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

        JSONArray surveyArray = result.optJSONArray("surveyid");

        // An update only rebuilds the screen; nothing follows it.
        if (isEdit) {
            createRecordFragment();
        } else {
            if (surveyIdFromTaskList != null) {

                // For "-10006" every survey entry whose verificationtype is "551" opens the
                // customer-info screen; with none, the no-task flag is set and the screen rebuilt.
                if (surveyIdFromTaskList.equals("-10006")) {
                    if (surveyArray != null && this.customerInfoSurveyId != null) {
                        boolean isTaskCustomerVerify = false;
                        for (int i = 0; i < surveyArray.length(); i++) {
                            JSONObject object = surveyArray.optJSONObject(i);
                            if (object != null && object.has("verificationtype") && object.optString("verificationtype").equals("551")) {
                                if (isAddedActivity()) {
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
                // Without a task-list id: an empty array sets the no-task flag, one entry opens
                // the customer-info screen or its survey, and more than one opens the task list. A
                // missing array leaves the screen as is.
                if (surveyArray != null) {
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
                                // An entry whose id fails AppUtils.isValideId counts as no task.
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


    /**
     * Closes the previous visit before checking in. Any open offline visit is closed locally
     * first. A saved online visit with a non-"0" store id is checked out on the server, and the
     * new check-in is sent only after that succeeds. A failed checkout disables both buttons and
     * rebuilds the screen without checking in.
     */
    private void checkOutBeforeCheckIn(final Map<String, String> params) {
        Log.d(TAG, "checkOutBeforeCheckIn " + AppUtils.calledFrom());
        checkoutOffline();

        String currentCheckInData = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");

        if (!TextUtils.isEmpty(currentCheckInData)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(currentCheckInData);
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
                                    btnCheckIn.setClickable(false);
                                    btnCheckOut.setClickable(false);
                                    createRecordFragment();
                                });
                            }
                            if (!"unsuccessful".equals(error.getMessage())) {
                                AppUtils.saveOnlineCheckIn("2");
                            }
                        }
                    }, "2", jsonObject.getString("record_id"), jsonObject.getString("storelocationid"));
                    AnalyticsTrackers.sendGAEvent("/CheckOut", "checkOut Before CheckIn ", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            // With no saved visit, the first pending checkout row is sent to /retail/CheckOut when
            // it belongs to this user or no user id is stored; with no rows the check-in goes out
            // at once.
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
                params.put("check_in_existed_store", "0");
                checkInOnline(params);
            }
        }
    }


    /**
     * Returns true when the latest offline record was an open check-in and a checkout record with
     * checkout_type "2" and the current time was appended. Online check-in state "2" is stored
     * first in every case, and any exception gives false.
     */
    private boolean checkoutOffline() {
        AppUtils.saveOnlineCheckIn("2");
        List<OfflineModel> offlineModels = AppHelper.dbHelper.getAllRecordOffline();
        try {
            if (!offlineModels.isEmpty() && !offlineModels.get(offlineModels.size() - 1).checkin_time.equals("0")) {
                long timestamp = Calendar.getInstance().getTimeInMillis();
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
            getCurrentAddressCounter = 0;
            getCurrentAddress(String.valueOf(lat), String.valueOf(lng), false);
        }
        return add;
    }

    /**
     * Asks the map-service address endpoint for the given position with the google_map_key
     * preference. A non-empty answer is applied through setNewMapAddress. Only a failure with
     * message "unsuccessful" is retried: counter 0 retries once, and counter 1 falls back to the
     * device Geocoder. Other failures just hide the waiting overlay.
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
                if (!TextUtils.isEmpty(rawData)) {
                    setNewMapAddress(rawData, isFromMap);
                    finishGetCurrentAddress();
                }
            }


            @Override
            public void onFailure(Throwable error, final String errorMessage) {
                setShowWaiting(false);
                if ("unsuccessful".equals(error.getMessage())) {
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
     * A lookup not started from the map writes the address into every create entry. A map lookup
     * moves the selected store to tempLocation, sets its address when non-empty, and rebuilds
     * storeLocation from the store's coordinate strings.
     */
    private void setNewMapAddress(String address, boolean isFromMap) {
        if (!isFromMap) {
            setAddress(address);
        } else {

            if (statusInOutModel != null && statusInOutModel.lstStore != null) {
                if (tempLocation != null) {
                    statusInOutModel.lstStore.get(selectedPosition).latitude = String.valueOf(tempLocation.latitude);
                    statusInOutModel.lstStore.get(selectedPosition).longitude = String.valueOf(tempLocation.longitude);
                }
                if (!TextUtils.isEmpty(address)) {
                    activity.runOnUiThread(() -> {
                        etAddress.setText(address);
                        setStoreAddress(address);
                    });
                    statusInOutModel.lstStore.get(selectedPosition).address = address;
                }
                storeLocation = new LatLng(Double.valueOf(statusInOutModel.lstStore.get(selectedPosition).latitude), (Double.valueOf(statusInOutModel.lstStore.get(selectedPosition).longitude)));
            }

        }
    }

    private void finishGetCurrentAddress() {
        getCurrentAddressCounter = 0;
        setShowWaiting(false);
    }

    /**
     * Every entry named with key_create gets the address, so a new store started later shows it.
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
     * Enables the name and address fields from the reply's permissions. The name is editable for
     * the create entry or an empty name under can_register_store_name "1", or a non-empty name
     * under can_update_store_name "1". The address follows can_register_address or
     * can_update_address, and the last entry is always editable. An invalid index leaves both
     * fields unchanged.
     */
    private void setEditable(StatusInOutModel statusInOutModel, int selectedPosition) {
        if (statusInOutModel == null || statusInOutModel.lstStore == null || statusInOutModel.lstStore.size() <= 0
                || statusInOutModel.lstStore.size() <= selectedPosition || selectedPosition <= -1
                || statusInOutModel.lstStore.get(selectedPosition) == null) {
            return;
        }
        if (etLocationName != null) {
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
     * Adds one image tile and records its path in lstImage. isDel adds a delete icon tagged with
     * the same path. The camera tile is removed and re-added at the end when store capture or an
     * offline mode allows it. A failed load removes the tile through the delete icon's tag. With
     * both imgUrl and fileName null, an untagged tile is added and nothing is recorded.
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
        // The old camera tile is dropped so at most one stays, and it stays last.
        lnHorizontal.removeView(lnHorizontal.findViewWithTag("imageAdd"));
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
     * Removes the first lstImage entry equal to the icon's tag and the view with that tag. When
     * the list becomes empty, the row is centred with 15 dp margins.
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
     * A non-null picturePath becomes both strImgSelf and the selected store's avatar, while
     * mCurrentPhotoPath is what gets displayed. A null picturePath adopts the local photo path.
     * displayView calls it with the store's avatar and no local path, so the avatar is loaded from
     * the store.
     */
    public void addingSelfFieImage(String picturePath, String mCurrentPhotoPath) {
        try {

            if (picturePath != null) {
                strImgSelf = picturePath;
                if (statusInOutModel != null) {
                    statusInOutModel.lstStore.get(selectedPosition).avatar = picturePath;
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

    /**
     * When stores may be chosen offline and the device is offline, a successful not-found check-in
     * continues to the post-check-in view. Cancel comes back through onCancelClickListener.
     */
    private void showStoreNotFoundDialog() {
        chooseDialog = new SendNotFoundStoreNotificationDialog(activity);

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

    /**
     * A confirmed reason comes back through onYesNoVisitClickListener, which sends the store-close
     * request.
     */
    private void showNoVisitDialog() {
        NoVisitDialog noVisitDialog = new NoVisitDialog(activity);
        noVisitDialog.setNovisitClickListener(this);
        noVisitDialog.showDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for 904, 905 and 907 go to the not-found dialog while the fragment is attached;
        // every other code clears the shared photo path.
        switch (requestCode) {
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

    /**
     * Hiding is skipped while the first location fix is pending, so that wait stays visible.
     */
    private void setShowWaiting(boolean status) {

        if (isAddedActivity()) {
            if (status) {
                activity.showWaiting();
            } else {
                if (!isRequestingLocation) {
                    activity.hideWaiting();
                }
            }
        }
    }

    @OnClick(R.id.iv_map_instruction)
    public void ivMapInstruction() {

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
     * Returns the name of the last channel whose retail_id equals chanelId. When none matches and
     * the id is "0", the unknown label is returned; otherwise "".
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

    /**
     * Before the no-visit dialog opens, a new visit must meet the same mandatory selfie and store
     * photo rules as a check-in.
     */
    @OnClick(R.id.btnStoreClose)
    public void storeClosed() {

        if (isMultiClicked()) {
            return;
        }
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
     * Builds the store-close request. For the store list it sends the selected store id, the
     * images and that store's avatar. For a timeline store it also sends panelistid and uses
     * strImgSelf as the avatar. A null reason is left out only in the store-list form.
     */
    private void closeStore(String reason) {
        if (this.dataModel == null) {
            Map<String, String> params = new HashMap<>();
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

                jsonObject.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("params", jsonObject.toString());
            setStoreCloseRequest(params);
        }
    }

    /**
     * Adds the real coordinates, then posts to /retail/CloseStore. Success rebuilds this screen
     * and shows a "request sent" dialog; failure only hides the waiting overlay.
     */
    private void setStoreCloseRequest(Map<String, String> params) {
        setShowWaiting(true);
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

    /**
     * Loads the check-in status of one store. An empty id only hides the waiting overlay, an id of
     * 0 or below renders the stored data directly, and a positive id asks
     * /retail/GetStoreLocationStatus. A failure other than "unsuccessful" falls back to the stored
     * data; a reply with result "1" and a data object is merged in.
     */
    private void getStoreLocationStatus(final String storelocationid, final String record_detail_id) {
        Log.d(TAG, "getStoreLocationStatus storeLocationId: " + storelocationid);
        if (TextUtils.isEmpty(storelocationid)) {
            setShowWaiting(false);
            return;
        }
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

    /**
     * Renders the selected store as it is stored, when the index is valid.
     */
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
     * Merges a status reply into the selected store and renders it. can_checkin_status 1 also sets
     * show_album "0". An unparsable status keeps the old value, and images are replaced only by a
     * non-empty array: ["a","b"] replaces them, while [] keeps the old ones.
     */
    private void setStoreLocationStatus(JSONObject jsonObject) {
        Log.e(TAG, "setStoreLocationStatus selectedPosition: " + selectedPosition);
        if (statusInOutModel != null && statusInOutModel.lstStore != null) {
            if (selectedPosition > -1 && selectedPosition < statusInOutModel.lstStore.size()) {
                try {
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
    public void onPause() {
        if (isMapViewCreated && mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    /**
     * On every resume the no-connection icon is hidden and the map resumed when it exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isMapViewCreated && mMapView != null) {
            mMapView.onResume();
        }
        if (isAddedActivity()) {
            activity.hideNoInternetConnectionIcon();
        }
        // The memo is restored from the offline record while editing and cleared otherwise, once,
        // on the first resume after the view is created.
        if (isEdit && offlineModel != null) {
            if (etMemo != null && !isMemoCleared) {
                etMemo.setText(offlineModel.memo);
                isMemoCleared = true;
            }
        } else {
            if (etMemo != null && !isMemoCleared) {
                etMemo.setText("");
                isMemoCleared = true;
            }
        }
    }

    /**
     * Prepares the form for a timeline store. Capture blocks follow the preferences, and the
     * button label follows isEdit before isEdit is reset to false and the button restyled for a
     * check-in. The close button shows only for an online, non-offline-task visit. storeLocation
     * comes from dataModel's coordinates, and unparsable values throw.
     */
    private void setDataForCheckinOutOfScrope() {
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
        isEdit = false;

        btnCheckIn.setBackgroundResource(R.drawable.btn_checkin_shape);
        btnCheckIn.setClickable(true);
        btnCheckOut.setBackgroundResource(R.drawable.btn_checkout_shape);
        btnCheckOut.setVisibility(View.GONE);
        if (!isEditRecordOffline && AppHelper.isOnline() && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
            btnStoreClose.setVisibility(View.VISIBLE);
        } else {
            btnStoreClose.setVisibility(View.GONE);
        }
        storeLocation = new LatLng(Double.parseDouble(dataModel.latitude), Double.parseDouble(dataModel.longitude));
    }

    /**
     * Check-in at a timeline store. The name field must not be blank; onStart fills it from
     * dataModel. The payload uses dataModel's name, id and original address with the device
     * position and current time, then goes through checkOutBeforeCheckIn.
     */
    private void checkInFromRoutSetting() {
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
            jsonData.put("location_name", dataModel.name);
            if (etAddress.getText().toString().equals("")) {
                jsonData.put("address", getAddress(Double.parseDouble(AppHelper.sp.getString(
                        "current_latitude", "0")),
                        Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"))));
            } else {
                jsonData.put("address", etAddress.getText().toString());
            }
            jsonData.put("original_address", dataModel.address);

            jsonData.put("listImg", lstImage.toString().replace("[", "").replace("]", ""));
            jsonData.put("storelocationid", dataModel.storelocationid);
            jsonData.put("new_store", 0);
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

    /**
     * Runs on every start, so a timeline store's name and address are put back after resetEditText
     * or a return to the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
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

    /**
     * Fetches the timeline store's details. The data object's permission and display flags are
     * copied onto dataModel, and the full reply is parsed as GetRetailStoreResponse to set
     * currentStoreModel. When option rows arrive, the adapter is built on the UI thread and the
     * name, address and group rows are filled from that store.
     */
    private void getRetailStore(String storelocationid) {
        Map<String, String> param = new HashMap<>();
        if (storelocationid != null && storelocationid.trim().length() > 0) {
            param.put("storelocationid", storelocationid);
        }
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
                if (CreateRecordFragment.this.activity == null) return;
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
                if (responseStr != null && !responseStr.isEmpty()) {
                    try {
                        Gson gson = new Gson();
                        GetRetailStoreResponse retailStoreResponse =gson.fromJson(responseStr, GetRetailStoreResponse.class);
                        if (retailStoreResponse != null && retailStoreResponse.getStoreModel() != null) {
                            currentStoreModel = retailStoreResponse.getStoreModel();
                        }
                        if (retailStoreResponse != null && retailStoreResponse.getCheckInOptionModel() != null && retailStoreResponse.getCheckInOptionModel().size() > 0) {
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

    /**
     * Clears the from-check-in-me preference, hides any waiting overlay, and destroys the map
     * once, so later lifecycle calls skip it.
     */
    @Override
    public void onDestroyView() {
        PreferenceHelper.getInstance(activity).seFromCheckInMe(false);
        if (activity != null) {
            activity.hideWaiting();
        }
        if (isMapViewCreated && mMapView != null) {
            mMapView.onDestroy();
            isMapViewCreated = false;
        }
        super.onDestroyView();
    }


    @OnClick(R.id.imgSelectSelf)
    public void onImgSelectSelfClicked() {
        // Prevent multiple clicks
        if (isMultiClicked()) return;
        AppUtils.startTakePictureIntent(activity, 102);
    }

    /**
     * With show_album "1" a file chooser opens, otherwise the camera; both use request code 101.
     */
    @OnClick(R.id.imgSelect)
    public void onImgSelectStoreImageClicked() {
        if (isMultiClicked()) return;
        if (!AppHelper.sp.getString("show_album", "0").equals("1")) {
            AppUtils.startTakePictureIntent(activity, 101);
        } else {
            AppUtils.onShowFileChooser(activity, 101);
        }
    }

    /**
     * Same line joining as getAddress, but a lookup failure simply returns "" with no retry.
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

    private void updateStatusButton() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.UPDATE_CHECK_IN_STATUS;
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Copies each saved answer value onto the option row with the same id. A store with no answers
     * clears every row, as for a new store. A null store leaves the rows unchanged.
     */
    private void setAnswers(StoreModel storeModel, List<CheckInOptionModel> checkInOptions) {
        if (storeModel != null) {
            List<CheckInAnswer> checkInAnswers = storeModel.checkInAnswers;
            if (checkInAnswers != null && checkInAnswers.size() > 0) {
                for (CheckInAnswer answer: checkInAnswers) {
                    for (CheckInOptionModel option: checkInOptions) {
                        if (answer.getId() != null && answer.getId().equals(option.getId())) {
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
    private void resetValueForAddNewStore(List<CheckInOptionModel> checkInOptions) {
        for (CheckInOptionModel model : checkInOptions) {
            model.setAnswered("");
            model.setAnsweredId("");
        }
    }

    /**
     * A new adapter is built for each option list, after the current store's answers have been
     * applied, so rows show those answers at once.
     */
    private void initCheckInOptionsRecyclerView(List<CheckInOptionModel> checkInOptions) {
        try {
            setAnswers(currentStoreModel, checkInOptions);
            checkInOptionAdapter = new CheckInOptionAdapter(checkInOptions, model -> {
                onCheckInOptionClicked(model);
                return null;
            }, () -> {
                onChannelOptionClicked();
                return null;
            });
            rcCheckInOptions.setLayoutManager(new LinearLayoutManager(activity));
            rcCheckInOptions.setAdapter(checkInOptionAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCheckInOptionClicked(CheckInOptionModel model) {
        showDialogListStore(model);
    }

    private void onChannelOptionClicked() {
        if (spChannel != null) {
            spChannel.performClick();
        }
    }
    /**
     * Row "2" holds the store name; only the first row with that id is updated and redrawn.
     */
    private void setStoreName(String storeName) {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel model : checkInOptionAdapter.getSources()) {
                if (model.getId() != null && model.getId().equals("2")) {
                    model.setAnswered(storeName);
                    checkInOptionAdapter.notifyItemChanged(checkInOptionAdapter.getSources().indexOf(model));
                    break;
                }
            }
        }
    }

    /**
     * Row "3" holds the store address.
     */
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

    /**
     * Returns the answer of row "3", or "" when there is no adapter or no such row.
     */
    private String getStoreAddress() {
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel model : checkInOptionAdapter.getSources()) {
                if (model.getId() != null && model.getId().equals("3")) {
                    return model.getAnswered();
                }
            }
        }
        return "";
    }

    /**
     * Row "1" holds the group name; currentGroupName is updated even without an adapter.
     */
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
        currentGroupName = groupName;
    }

    private void setCreateStore(boolean isCreate) {
        if (checkInOptionAdapter != null) {
            checkInOptionAdapter.setCreate(isCreate);
            checkInOptionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Spinner positions map to channels as built in responseRequestToServer. With 3 channels,
     * position 0 restores the full list with selectedChannel -1, positions 1 to 3 filter by
     * retail_chanel[position - 1], and position 4 filters to stores without a channel. The call
     * right after selectPreChannel is skipped.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
        Log.d(TAG, "spChannel.setOnItemSelectedListener position: " + position);
        if (isSetPreChannel) {
            isSetPreChannel = false;
            return;
        }
        if (etChannel != null) {
            if (position == 0) {
                if (statusInOutModel.lstStore != null) {
                    statusInOutModel.lstStore.clear();
                    statusInOutModel.lstStore.addAll(firstListStoreModel);
                }
                storesToShow = new ArrayList<>(firstListStoreModel);
                selectedChannel = position - 1;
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
    /**
     * Returns the first row "2" answer, or "" when no such row exists.
     */
    String getNewStoreName(List<CheckInOptionModel> checkInOptionList) {
        for (CheckInOptionModel model: checkInOptionList) {
            if (model.getId().equals("2"))
                return model.getAnswered();
        }
        return "";
    }

    /**
     * Also stores the loaded record in offlineModel as a side effect; a non-numeric id loads
     * record 0.
     */
    private String getStoreLocationId(String recordId) {
        long id = 0;
        try {
            id = Long.valueOf(recordId);
        } catch (NumberFormatException e) {
        }
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(id);
        if (offlineModel != null && offlineModel.storelocationid != null) {
            return offlineModel.storelocationid;
        }
        return null;
    }

    /**
     * Same lookup as getStoreLocationId, returning the record itself.
     */
    private OfflineModel getOfflineModel(String recordId) {
        long id = 0;
        try {
            id = Long.valueOf(recordId);
        } catch (NumberFormatException e) {
        }
        offlineModel = AppHelper.dbHelper.getRecordByRecordId(id);
        return offlineModel;
    }


    /**
     * Keeps stores within distance of the device and caches each kept distance. A device position
     * of exactly 0,0 returns the list unfiltered.
     */
    private List<StoreModel> filterStoreByDistance(List<StoreModel> response, int distance) {
        List<StoreModel> listStores = new ArrayList<>();
        Double currentLatitude = Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"));
        Double currentLongitude = Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"));
        if (currentLatitude == 0 && currentLongitude == 0) {
            return response;
        }
        for (StoreModel storeModel : response) {
            float storeDistance = getDistance(currentLatitude, currentLongitude, Double.parseDouble(storeModel.latitude), Double.parseDouble(storeModel.longitude));
            if (storeDistance <= distance) {
                storeModel.distance = storeDistance;
                listStores.add(storeModel);
            }
        }
        Timber.d("STORE NUMBER ===> " + listStores.size());
        return listStores;
    }

    private float getDistance(Double currentLatitude, Double currentLongitude, Double storeLatitude, Double storeLongtitude) {
        return DataSingletonHelper.distance2Points(currentLatitude, currentLongitude, storeLatitude, storeLongtitude);
    }

    /**
     * Computes missing or zero distances from the device, then sorts nearest first.
     */
    private void sortNearest(List<StoreModel> list) {
        Double currentLatitude = Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"));
        Double currentLongitude = Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"));
        for (StoreModel model : list) {
            if (model.distance == null || model.distance == 0) {
                model.distance = getDistance(currentLatitude, currentLongitude, Double.parseDouble(model.latitude), Double.parseDouble(model.longitude));
            }
        }
        Collections.sort(list, new Comparator<StoreModel>() {
            @Override
            public int compare(StoreModel t1, StoreModel t2) {
                return t1.distance.compareTo(t2.distance);
            }
        });
        for (StoreModel model : list) {
            Timber.d("DISTANCE ===> " + model.distance);
        }
    }

    /**
     * The Room lookup runs on an io thread; errors take onStoreNameCheckFailed.
     */
    private void checkNewStoreNameInLocal(OfflineModel offlineModel, ICheckStoreName responseData) {
        Observable<AppDatabase> observable = Observable.just(AppHelper.getAppDatabase());
        observable.subscribeOn(Schedulers.io())
                .subscribe(database -> checkStoreNameInDatabase(offlineModel, responseData, database),
                        e -> onStoreNameCheckFailed(responseData, e));
    }

    /**
     * Runs on an io thread; responseData and the final hide are switched back to the UI thread.
     */
    private void checkStoreNameInDatabase(OfflineModel offlineModel, ICheckStoreName responseData, AppDatabase database)
            throws Exception {
        setShowWaiting(true);
        // A store with exactly the same name makes the offline check-in stop with a message
        // instead of being saved.
        StoreModel resultStore = database.storeModelDao().getStoreModelByStoreName(offlineModel.store_name);
        if (resultStore != null) {
            activity.runOnUiThread(() -> responseData.onExisted(offlineModel.store_name));
        } else {
            activity.runOnUiThread(() -> responseData.onSuccess());
        }
        activity.runOnUiThread(() -> hideWaitingAfterStoreNameCheck());
    }

    private void hideWaitingAfterStoreNameCheck() {
        setShowWaiting(false);
    }

    // On a database error the store name is treated as new
    private void onStoreNameCheckFailed(ICheckStoreName responseData, Throwable e) throws Exception {
        activity.runOnUiThread(() -> responseData.onSuccess());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setShowWaiting(false);
            }
        });

        Timber.d("DATABASE ==> " + e.getMessage());
    }


    /**
     * True only when the adapter has a row with id "1", the group row; retail_id is sent only
     * then.
     */
    private Boolean isExistGroupIdField() {
        Boolean result = false;
        if (checkInOptionAdapter != null) {
            for (CheckInOptionModel checkInOptionModel : checkInOptionAdapter.getSources()) {
                if (checkInOptionModel.getId() != null && checkInOptionModel.getId().equals("1")) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private Boolean isAlreadyPickAGroup(){
        return ! currentGroupName.isEmpty();
    }


    @Override
    public void onDeleteListener(int position) {
    }

    /**
     * Builds the same local record as checkInOffline, with params fields overriding the timeline
     * store, but does not save it; it goes into the saved CheckInDataModel after an online
     * check-in.
     */
    private OfflineModel createCheckInOffline(Map<String, String> params) {
        long checkin_time = Calendar.getInstance().getTimeInMillis();
        long record_id = checkin_time;
        OfflineModel obj = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"), record_id + "", "0", strImgSelf, lstImage.toString(), "0", etMemo.getText().toString());

        if (dataModel != null) {
            obj.storelocationid = dataModel.storelocationid;
            obj.store_name = dataModel.name;
            obj.store_address = dataModel.address;
        }
        obj.checkout_type = "2";

        if (params != null) {
            String params_string = params.get("params");
            if (params_string != null && !params_string.isEmpty()) {
                // Store entered by the user overrides the timeline store
                StoreModel storeModel = new Gson().fromJson(params_string, StoreModel.class);
                if (storeModel != null) {
                    obj.store_name = storeModel.location_name;
                    obj.storelocationid = storeModel.storelocationid;
                    obj.store_address = storeModel.address;
                    obj.latitude = storeModel.latitude;
                    obj.longitude = storeModel.longitude;
                    obj.checkin_time = storeModel.checkin_time;
                    obj.checkInOptions = storeModel.checkInOptions;
                    obj.newStore = storeModel.newStore;
                }
            }
        }
        return obj;
    }

    // Bridges for the Kotlin callbacks; they hand back null instead of Unit.INSTANCE
    public Unit checkInOptionClickedBridge(CheckInOptionModel model) {
        onCheckInOptionClicked(model);
        return null;
    }

    public Unit channelOptionClickedBridge() {
        onChannelOptionClicked();
        return null;
    }

    public Unit storeClickedBridge(StoreModel model) {
        onStoreClicked(model);
        return null;
    }

    public Unit loadMoreStoresBridge(Function1 function) {
        onLoadMoreStores(function);
        return null;
    }


    @Override
    public void onSkipNoVisitClickListener() {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
