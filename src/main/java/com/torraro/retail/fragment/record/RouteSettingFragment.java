/*
 * Shows a day's store route as a numbered list, a store count, a total distance and a map with the
 * route line and one marker per store. The data comes from the "ListStore" and "mapInfo" arguments
 * set by newInstance. When there are no arguments, it comes from a POST to /retail/RoutingByDay
 * with the current coordinates read from shared preferences. Both paths fill the shared mListStore
 * and mPolyLines and then ask the map fragment for its map, and onMapReady draws from those
 * fields. They must therefore be filled before the map callback runs for anything to appear.
 * Tapping a marker opens that store's detail route screen through MainActivity.
 */
package com.torraro.retail.fragment.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterRouteSetting;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.RouteSettingModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteSettingFragment extends BaseRecordFragment implements OnMapReadyCallback {

    private static final String TAG = RouteSettingFragment.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    @BindView(R.id.tv_location_number)
    TextView tv_location_number;

    @BindView(R.id.tv_distance_number)
    TextView tv_distance_number;

    private GoogleMap mMap;

    private MainActivity activity;

    private String longitude;
    private String latitude;

    /**
     * Encoded route polyline. It stays empty until the arguments or the API response supply it,
     * and onMapReady draws no line while it is empty.
     */
    private String mPolyLines = "";
    /**
     * Stores shown in the list and as markers. addStoreToList replaces its contents, and marker
     * clicks look stores up here by name.
     */
    private List<RouteSettingModel> mListStore = new ArrayList<>();

    public RouteSettingFragment() {
    }

    /**
     * Arguments are set only when both strings are non-empty. If either is empty, the fragment
     * gets no bundle and onCreateView fetches the route from the server instead.
     */
    public static RouteSettingFragment newInstance(String mListStoreString, String mapInfo) {
        RouteSettingFragment fragment = new RouteSettingFragment();
        if (!TextUtils.isEmpty(mListStoreString) && !TextUtils.isEmpty(mapInfo)) {
            Bundle bundle = new Bundle();
            bundle.putString("ListStore", mListStoreString);
            bundle.putString("mapInfo", mapInfo);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;
        if (inflater != null) {
            v = inflater.inflate(R.layout.fragment_route_setting, container, false);
        } else {
            v = new View(activity);
        }

        if (mListStore == null) {
            mListStore = new ArrayList<>();
        }

        ButterKnife.bind(this, v);
        // Returning true consumes every touch on the root view, so taps on empty areas do not
        // reach views lying beneath this fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final RVAdapterRouteSetting rvAdapterCheckInMe = new RVAdapterRouteSetting(activity);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setAdapter(rvAdapterCheckInMe);

        // The map is a child fragment declared in the layout. If it is not found, the list and
        // labels still fill but no map is drawn.
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        // Current position stored as strings in shared preferences. When missing they stay empty,
        // so the request sends empty values and onMapReady does not center the camera.
        longitude = AppHelper.sp.getString("current_longitude", "");
        latitude = AppHelper.sp.getString("current_latitude", "");

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            String ListStore = bundle.getString("ListStore");
            addStoreToList(ListStore);
            rvAdapterCheckInMe.setLocationInfoList(mListStore);
            rvAdapterCheckInMe.notifyDataSetChanged();

            // The count covers only stores that passed the filter in addStoreToList, not every
            // entry in the argument.
            tv_location_number.setText(String.valueOf(mListStore.size()));

            try {
                // mapInfo is read as a JSON object with geometry and distance_text. If it fails to
                // parse, the map is never requested, although the list and count are already
                // filled.
                JSONObject mapInfo = new JSONObject(bundle.getString("mapInfo"));
                mPolyLines = mapInfo.optString("geometry");
                String distance = mapInfo.optString("distance_text");
                tv_distance_number.setText(distance);

                if (mapFragment != null) {
                    mapFragment.getMapAsync(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The map is requested now and again after a successful response. The first onMapReady
            // sees an empty list and polyline, so it can only center the camera; the second adds
            // the route and markers.
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
            calledApiRouteSetting(rvAdapterCheckInMe, mapFragment);
        }

        return v;
    }

    /**
     * Posts the current coordinates and, on success, fills mListStore and mPolyLines before
     * updating the adapter, labels and map on the main thread. The waiting indicator shown here is
     * hidden on both success and failure.
     */
    private void calledApiRouteSetting(final RVAdapterRouteSetting rvAdapterCheckInMe, final SupportMapFragment mapFragment) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("longitude", longitude);
        paramsMap.put("latitude", latitude);
        activity.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/RoutingByDay", paramsMap, new BaseObserver<String>(true) {

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (activity != null) {
                    activity.hideWaiting();
                }
            }

            @Override
            public void onSuccess(JSONObject json, String responseStr) {
                if (activity != null) {
                    activity.hideWaiting();
                }
                try {
                    // A response without a data field leaves the list, labels and map unchanged.
                    if (!TextUtils.isEmpty(json.optString("data"))) {
                        JSONObject data = new JSONObject(json.optString("data"));
                        addStoreToList(data.optString("waypoints"));

                        // routes is read as a JSON object with geometry and distance_text, the
                        // same keys the mapInfo argument uses. A parse failure is only logged. If
                        // it happens here, the stores parsed above stay in mListStore without the
                        // views being refreshed.
                        JSONObject routes = new JSONObject(data.optString("routes"));
                        mPolyLines = routes.optString("geometry");
                        final String distance = routes.optString("distance_text");

                        // Adapter and view updates are posted to the main thread, so they run
                        // there whatever thread delivers the response.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rvAdapterCheckInMe.setLocationInfoList(mListStore);
                                rvAdapterCheckInMe.notifyDataSetChanged();
                                tv_location_number.setText(String.valueOf(mListStore.size()));
                                tv_distance_number.setText(distance);
                                if (mapFragment != null) {
                                    mapFragment.getMapAsync(RouteSettingFragment.this);
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    Log.d(TAG, "JSONException: " + e);
                }
            }
        });
    }

    /**
     * Replaces mListStore with the parsed JSON array, keeping only non-null entries that have both
     * an address and a store location id. For example, three entries where one has an empty
     * address leave two stores, and the count label then shows 2.
     */
    private void addStoreToList(String ListStore) {
        mListStore.clear();
        Type listType = new TypeToken<ArrayList<RouteSettingModel>>(){}.getType();
        List<RouteSettingModel> listStoreAPI = new Gson().fromJson(ListStore, listType);
        for (RouteSettingModel store : listStoreAPI) {
            if (store != null && !TextUtils.isEmpty(store.getAddress()) && !TextUtils.isEmpty(store.getStorelocationid())) {
                mListStore.add(store);
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.img_back_btn)
    public void backScreen() {
        // Bound to the back image by the generated binding. It delegates to the activity's back
        // handling and does nothing before the fragment has been attached.
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws. The activity is used for the
        // adapter, the waiting indicator, permission checks and navigation.
        activity = (MainActivity) context;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // If neither fine nor coarse location is granted, the method returns here, so the camera
        // is not moved and no route or markers are drawn.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);

        // Move the camera to the current location
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            LatLng myLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 15.0f));
        }

        if (!TextUtils.isEmpty(mPolyLines)) {
            List<LatLng> polyList = PolyUtil.decode(mPolyLines);
            if (polyList != null && !polyList.isEmpty()) {
                // Points come from decoding the Google encoded polyline format; the line is drawn
                // geodesic, 15 pixels wide, in the route colour.
                mMap.addPolyline(new PolylineOptions()
                        .addAll(polyList)
                        .geodesic(true)
                        .width(15)
                        .color(AppUtils.getColor(activity, R.color.green_route_setting_line)));
            }
        }


        if (!mListStore.isEmpty()) {
            for (RouteSettingModel store : mListStore) {
                // Each store's lat and lon must be numeric strings, because Double.parseDouble
                // throws on empty or non-numeric values.
                LatLng storeLatLng = new LatLng(Double.parseDouble(store.getLat()), Double.parseDouble(store.getLon()));
                // Each marker icon is a bitmap rendered from the store's order number and name, so
                // the map shows the order of the route.
                MarkerOptions options = new MarkerOptions()
                        .position(storeLatLng)
                        .title(store.getName())
                        .icon(BitmapDescriptorFactory.fromBitmap(AppUtils.getMarkerBitmapFromView(activity, store.getOrderNumber(), store.getName())))
                        .visible(true);

                Marker marker = mMap.addMarker(options);
                marker.setTag(store.getOrderNumber());
            }
        }

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers are matched back to stores by title, which is the store name; with
                // duplicate names, the first store in the list wins. Returning true on a match
                // suppresses the map's default info window and centering, while false for no match
                // keeps them.
                for (RouteSettingModel store : mListStore) {
                    if (marker.getTitle().equals(store.getName())) {

                        DataModel data = new DataModel();
                        data.storelocationid = store.getStorelocationid();
                        data.name = store.getName();
                        data.address = store.getAddress();
                        data.latitude = store.getLat();
                        data.longitude = store.getLon();

                        // A store whose id is empty or "0" still consumes the click but does not
                        // open the detail screen.
                        if (!TextUtils.isEmpty(data.storelocationid) && !"0".equals(data.storelocationid)) {
                            activity.openDetailRouteFragment(data, 0);
                        }

                        return true;
                    }
                }
                return false;
            }
        });
    }
}
