/*
 * Shows a store on a map with the user's current position and a driving route to it, and lets the
 * user attach photos before posting a report to the NotFoundLocation endpoint. Once the map is
 * ready, one location update is requested; onUpdateSuccess then chains DownloadTask into
 * ParserTask to draw the route. Photos arrive in onActivityResult and collect in imageLocalPaths.
 * The OK button checks them, uploads them one at a time through sendImages, and sendRequest posts
 * the collected URLs. The server reply drives responseNotFound, which stores ids in shared
 * preferences and opens a survey, a task list or the record screen.
 */
package com.torraro.retail.fragment.record;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.adapters.RVAdapterImage;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.LocationUpdateListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.DirectionsJSONParser;
import com.torraro.retail.utils.PermissionUtil;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.owner.torraro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the one-shot location fix through LocationUpdateListener and photo removals from the
 * image adapter through DeleteImageListener.
 */
public class MapFragment extends Fragment implements LocationUpdateListener, DeleteImageListener {

    /**
     * Set in the getMapAsync callback; onUpdateSuccess and ParserTask draw on it, and location
     * updates start only after it is assigned.
     */
    private GoogleMap googleMap;
    /**
     * Store coordinates parsed from the store model when the map is ready; used as the route
     * destination.
     */
    private LatLng storeLocation;
    /**
     * Raw distance argument rounded to two decimals and sent unchanged as the distance parameter.
     */
    private double kmDistance;
    MainActivity activity;
    private StoreModel storeModel;
    private StatusInOutModel statusInOutModel;
    private String message;
    @BindView(R.id.btn_ok)
    TextView btn_ok;
    @BindView(R.id.rv_images)
    RecyclerView rv_images;
    @BindView(R.id.tv_location_alert)
    TextView tv_location_alert;
    /**
     * Paths of photos to upload, in upload order; once a selfie is taken it is kept at index 0.
     */
    private ArrayList<String> imageLocalPaths;
    /**
     * Server URLs of uploaded non-selfie photos, joined into the images parameter.
     */
    private ArrayList<String> imageServerUrls;
    private RVAdapterImage rvAdapterImage;
    /**
     * Index of the next photo in imageLocalPaths to upload; it advances only after a successful
     * upload and is reset only when the view is created.
     */
    private int currentImg;
    private String tempUrl;
    /**
     * Server URL of the selfie, sent as avatar only when non-empty.
     */
    private String selfieServerUrls;

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // inflate and return the layout
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        ButterKnife.bind(this, view);
        // The store and status models from the arguments are required below to configure the image
        // adapter.
        Bundle args = getArguments();
        if (args != null) {
            kmDistance = args.getFloat("distance");
            // Example: a distance of 1234.567 becomes 123456.7, rounds to 123457, and divides back
            // to 1234.57.
            kmDistance = (Math.round(kmDistance * 100D) / 100D);
            storeModel = (StoreModel) args.getSerializable("store");
            statusInOutModel = (StatusInOutModel) args.getSerializable("statusInOutModel");
            // Here the distance is divided by 1000 first: 1234.567 gives 1.234567, times 100 is
            // 123.4567, rounded to 123, so the alert shows 1.23.
            message= getString(R.string.key_location_alert,(Math.round(Float.valueOf(args.getFloat("distance") / 1000)*100D) / 100D)+"");
        }
        tv_location_alert.setText(message);

        MapView mMapView = (MapView) view.findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();// needed to get the map to display immediately

        // Initialization errors are printed and otherwise ignored.
        try {
            MapsInitializer.initialize(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            // Without location permission the callback stops here, so no store marker is drawn,
            // location updates never start, and no route appears.
            if (!PermissionUtil.checkAccessLocationPermissionGranted(getActivity())) {
                return;
            }
            // For showing a move to my location button
            this.googleMap.setMyLocationEnabled(true);

            // For dropping a marker at the store location
            storeLocation = new LatLng(Double.valueOf(storeModel.latitude), Double.valueOf(storeModel.longitude));
            googleMap.addMarker(new MarkerOptions().
                    position(storeLocation)
                    .title(activity.getString(R.string.key_store_location))
                    .snippet(storeModel.location_name));

            // For zooming automatically to the store location
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(storeLocation).zoom(13).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            // Location updates begin only now, after storeLocation is set, because onUpdateSuccess
            // uses it as the route destination.
            activity.startLocationUpdates(false, this);
        });

        //Init image
        imageLocalPaths = new ArrayList<>();
        imageServerUrls = new ArrayList<>();
        currentImg = 0;
        tempUrl = "";

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rv_images.setLayoutManager(layoutManager);
        // The adapter reports deletions back through onDeleteListener; its display flags come from
        // the store and status models.
        rvAdapterImage = new RVAdapterImage(activity, "fragment_map", this);
        rvAdapterImage.setIsShowAlbum(storeModel.show_album);
        rvAdapterImage.setIsShowSelfie(statusInOutModel.show_capture_avatar);
        rvAdapterImage.setIsShowStore(statusInOutModel.show_capture_store);
        rv_images.setAdapter(rvAdapterImage);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result clears the shared photo path, so a stale path cannot be
        // added by a later result.
        if (resultCode != Activity.RESULT_OK) {
            AppHelper.mCurrentPhotoPath = "";
            return;
        }
        // Request code 902 prefers the shared path already set in AppHelper and falls back to the
        // path extra in the result intent; nothing is added if both are empty.
        if (requestCode == 902) {
            if (TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) {
                AppHelper.mCurrentPhotoPath = data != null ? data.getStringExtra("REQUEST_TAKE_PICTURE_FROM_CAMERA_PATH") : "";
            }
            if (!TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) {
                imageLocalPaths.add(AppHelper.mCurrentPhotoPath);
            }

        } else if (requestCode == 903) {
            // Request code 903 adds the shared path as it stands when there is no intent data;
            // otherwise the returned content URI is resolved to a file path.
            if (data == null) {
                imageLocalPaths.add(AppHelper.mCurrentPhotoPath);
            } else {
                Uri selectedImage = data.getData();
                imageLocalPaths.add(AppUtils.getRealPathFromURI(activity, selectedImage));
            }
        } else if (requestCode == 906) {
            // Request code 906 puts the new photo at index 0, ahead of existing ones, and marks
            // the selfie as taken; sendImages relies on that position to send the first upload as
            // the avatar. Example: [a, b] plus s becomes [s, a, b].
            if (!TextUtils.isEmpty(AppHelper.mCurrentPhotoPath)) {
                if (imageLocalPaths.size() > 0) {
                    ArrayList<String> tmp = new ArrayList<>();
                    tmp.add(AppHelper.mCurrentPhotoPath);
                    tmp.addAll(imageLocalPaths);
                    imageLocalPaths.clear();
                    imageLocalPaths.addAll(tmp);
                } else
                    imageLocalPaths.add(AppHelper.mCurrentPhotoPath);
                rvAdapterImage.setIsSelfieTaken(true);
            }
        }
        // Each handled result refreshes the list, scrolls to the newest entry and clears the
        // shared path.
        rvAdapterImage.setImageUrls(imageLocalPaths);
        rv_images.scrollToPosition(imageLocalPaths.size() - 1);
        AppHelper.mCurrentPhotoPath = "";
    }

    @Override
    public void onDeleteListener(int pos) {
        // pos indexes imageLocalPaths directly, so adapter positions must follow this list's
        // order.
        imageLocalPaths.remove(pos);
        rvAdapterImage.setImageUrls(imageLocalPaths);
    }

    protected boolean isMultiClicked() {//tránh double click
        return SurveyQuestionSingleton.getInstance().isMultiClicked();
    }

    @OnClick(R.id.btn_ok)
    public void btnOkClick() {
        // Repeated taps are ignored while the shared singleton reports a multi-click.
        if (isMultiClicked())
            return;
        // Selfie
        if (statusInOutModel != null && !statusInOutModel.mandatory_upload_selfie.equals("0") && !rvAdapterImage.isSelfieTaken) {
            BaseActivity.customToast(activity, getResources().getString(R.string.key_pls_upload_myself_picture), Toast.LENGTH_SHORT).show();
            btn_ok.setClickable(true);
            return;
        }
        //store
        if ((imageLocalPaths.size() == 0 || (imageLocalPaths.size() == 1 && rvAdapterImage.isSelfieTaken)) && (statusInOutModel!=null && !statusInOutModel.mandatory_capture.equals("0"))) {
            BaseActivity.customToast(activity, getResources().getString(R.string.key_pls_upload_store_picture), Toast.LENGTH_SHORT).show();
            btn_ok.setClickable(true);
            return;
        }

        // Uploads resume at currentImg. With no photos left to upload the request is posted directly.
        if (imageLocalPaths.size() != 0 && currentImg < imageLocalPaths.size())
            sendImages(currentImg);
        else {
            activity.showWaiting();
            sendRequest();
        }
    }

    /**
     * Uploads one photo and starts the next only from its callback, so uploads run strictly one
     * after another and sendRequest follows the last. An empty URL or an error ends the chain
     * early and posts whatever was collected.
     */
    private void sendImages(final int imgPosition) {
        if (imageLocalPaths.size() != 0 && imgPosition < imageLocalPaths.size()) {
            activity.showWaiting();

            new CustomRequest.ExecuteUploadFileToPhpServer(new CustomRequest.ReceiverAudioUrlFromServer() {
                @Override
                public void onReceiveAudioUrl(String uploadedFileUrl, Map<String, Integer> response) {
                    activity.hideWaiting();
                    if (TextUtils.isEmpty(uploadedFileUrl))
                        sendRequest();
                    else {
                        tempUrl = uploadedFileUrl;
                        // Index 0 is the selfie when one was taken, because onActivityResult puts
                        // it first, so its URL becomes the avatar; every other URL joins
                        // imageServerUrls. Example: [s, a, b] yields avatar s-url and images
                        // a-url, b-url.
                        if (currentImg == 0 && rvAdapterImage.isSelfieTaken)
                            selfieServerUrls = tempUrl;
                        else
                            imageServerUrls.add(tempUrl);
                        // currentImg advances only on success, so the chain continues with the
                        // next index.
                        currentImg++;
                        if (currentImg == imageLocalPaths.size())
                            sendRequest();
                        else
                            sendImages(currentImg);
                    }
                }

                @Override
                public void onReceiveError(Exception e) {
                    activity.hideWaiting();
                    sendRequest();
                }
            }, imageLocalPaths.get(imgPosition)).execute();
        }

    }

    /**
     * Builds form parameters from the store name, the rounded distance and any uploaded URLs, then
     * posts them; the reply is handled in onNext.
     */
    private void sendRequest() {


        Map<String, String> params = new HashMap<>();
        params.put("content", storeModel.location_name);
        params.put("distance", String.valueOf(kmDistance));

        if (selfieServerUrls != null && !selfieServerUrls.equals(""))
            params.put("avatar", selfieServerUrls);
        if (imageServerUrls.size() != 0) {
            StringBuilder listImg = new StringBuilder();
            // Each URL is followed by a comma, including the last: two URLs give "u1,u2,".
            for (int i = 0; i < imageServerUrls.size(); i++) {
                listImg.append(imageServerUrls.get(i));
                listImg.append(",");
            }
            params.put("images", listImg.toString());
        }


        HttpRetrofitClientBase.getInstance().executePost("/retail/NotFoundLocation", params, new BaseObserver<String>(false) {
            @Override
            public void onFailure(Throwable throwable, String content) {
                // The activity is set only in onAttach, so it is checked before the waiting
                // indicator is hidden.
                if (MapFragment.this.activity != null) {
                    MapFragment.this.activity.hideWaiting();
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String message) {

            }

            @Override
            public void onNext(String jsonString) {
                // With no activity the reply is dropped.
                if (MapFragment.this.activity == null)
                    return;
                try {
                    final JSONObject response = new JSONObject(jsonString);
                    MapFragment.this.activity.hideWaiting();
                    // responseNotFound builds a dialog, so it is run on the UI thread.
                    MapFragment.this.activity.runOnUiThread(() -> responseNotFound(response));
                } catch (JSONException e) {
                    MapFragment.this.activity.hideWaiting();
                    e.printStackTrace();
                }
            }
        });
    }

    private void responseNotFound(JSONObject response) {
        // Only result "1" is handled; any other reply shows nothing more.
        if (response.optString("result").equals("1")) {
            final JSONArray array = response.optJSONArray("surveyid");
            String tmp = "";
            // request_id is stored, and record_id cleared, only when the reply has both keys;
            // otherwise an empty request id is passed to the survey.
            if (response.has("surveyid") &&
                    response.has("request_id")) {
                tmp = response.optString("request_id");
                AppHelper.sp.edit().putString("request_id", tmp).putString("record_id", "").apply();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            String finalTmp = tmp;
            builder.setMessage(activity.getResources().getString(R.string.key_request_sent))
                    .setCancelable(false)
                    .setPositiveButton(activity.getResources().getString(R.string.key_close), (DialogInterface dialog, int which) -> {
                        // On close, the surveyid array picks the next screen: a missing array does
                        // nothing, an empty one opens the record fragment, one entry opens that
                        // survey, and more entries open the task list.
                        if (array != null) {
                            if (array.length() == 0) {
                                activity.createRecordFragment();
                            } else if (array.length() == 1) {
                                JSONObject jsonObject = array.optJSONObject(0);
                                if (jsonObject != null) {
                                    // optString returns "" rather than null for a missing key, so
                                    // the id must be non-empty and not "0" to open the survey.
                                    if (jsonObject.optString("id") != null && !jsonObject.optString("id").equals("") && !jsonObject.optString("id").equals("0")) {
                                        AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("surveyid", jsonObject.optString("id"));
                                        bundle.putString("request_id", finalTmp);
                                        activity.openSurvey(bundle);
                                        // After the survey opens, the record and store location
                                        // ids are set to "0".
                                        AppHelper.sp.edit().putString("record_id", "0").putString("storelocationid", "0").putString("curStoreLocationId", "0").apply();
                                    } else {
                                        try {
                                            AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                            activity.createRecordFragment();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                        activity.createRecordFragment();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else { //list task
                                // The request id here is read straight from the reply, and the
                                // whole array is passed on as a JSON string.
                                AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).apply();
                                Bundle bundle = new Bundle();
                                bundle.putString("request_id", response.optString("request_id"));
                                bundle.putString("taskListAfterCheckin", array.toString());
                                Intent intent = new Intent(activity, TaskListAfterCheckinActivity.class);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }
                        }
                    });
            Dialog alert = builder.create();
            // The dialog is shown only while the activity is not finishing.
            if (!activity.isFinishing())
                alert.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so menu selections are consumed here without any action.
        return true;
    }

    @Override
    public void onDestroyView() {
        // The MapView is looked up through getView before super.onDestroyView runs, and pause and
        // destroy are forwarded to it.
        MapView mMapView = getView() != null ? (MapView) getView().findViewById(R.id.mapView) : null;
        if (mMapView != null) {
            mMapView.onPause();
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a Directions API URL from the two coordinates. Example: origin (10.1, 106.2) and
     * destination (10.3, 106.4) give
     * "...json?origin=10.1,106.2&destination=10.3,106.4&sensor=false".
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String parameters = str_origin + "&" + str_dest + "&" + sensor;
        return "https://maps.googleapis.com/maps/api/directions/json?" + parameters;
    }

    /**
     * Reads the whole response body into one string, dropping line breaks. An exception before the
     * body is fully read leaves the result empty, and only closing the stream can throw
     * IOException. The connection is instrumented by Firebase Performance Monitoring.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
        } finally {
            if (iStream != null)
                iStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;
    }


    @Override
    public void onUpdateSuccess(Location location) {
        // Clearing the listener makes this a one-shot update: only the first fix places the marker
        // and requests a route.
        activity.setLocationListener(null);
        LatLng yourLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions yourLocationMarkerOptions = new MarkerOptions().
                position(yourLocationLatLng).
                title(activity.getString(R.string.key_your_location)).
                icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)).visible(true);
        googleMap.addMarker(yourLocationMarkerOptions);
        String url = getDirectionsUrl(yourLocationLatLng, storeLocation);
        DownloadTask downloadTask = new DownloadTask();
        // Start downloading json data from Google Directions API
        downloadTask.execute(url);
    }

    /**
     * Fetches the directions JSON off the main thread and hands it to ParserTask. A failed
     * download passes an empty string on, which then fails to parse.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    /**
     * Turns the parsed routes into a blue polyline of width 5. A parse failure yields null, and
     * then nothing is drawn.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                // The parser's result is read as routes, each a list of point maps keyed "lat" and
                // "lng"; any exception leaves routes null.
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = new ArrayList<LatLng>();
            PolylineOptions lineOptions = new PolylineOptions();
            if (result == null)
                return;
            for (int i = 0; i < result.size(); i++) {
                List<HashMap<String, String>> path = result.get(i);
                if (path == null)
                    continue;
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    if (point == null)
                        continue;
                    // Null paths, null points and points missing either coordinate are skipped.
                    if (point.get("lat") == null || point.get("lng") == null)
                        continue;
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }
                lineOptions.addAll(points);
                lineOptions.width(5);
                lineOptions.color(Color.BLUE);
            }
            googleMap.addPolyline(lineOptions);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
    }
}
