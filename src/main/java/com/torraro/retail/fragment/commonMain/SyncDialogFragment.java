/*
 * Walks the user through the check-in records the activity holds offline, one record at a time, so
 * each can be matched to a store and saved to the local database. onCreateView sends every
 * record's id and coordinates to the server, and the reply supplies a list of candidate stores for
 * each record. displayView fills the form for the record at selectedPositionLocal. A spinner
 * choice sets curStoreLocation and may look up an address, first through Google and then through
 * the device geocoder. RlUpdateClicked saves the choice, or checks a new store name on the server
 * first, and goNextStoreOrEnd moves to the next record or closes the dialog. A global flag in
 * DataSingletonHelper keeps a second copy from opening while one is showing.
 */
package com.torraro.retail.fragment.commonMain;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.DataOfflineModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.parser.RecordDetailOver19Parser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that holds the per-record state below; it relies on a MainActivity host for the record
 * list, the database helper and the waiting and process dialogs.
 */
public class SyncDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Store chosen for the current record, built by setCurStoreLocation from a spinner entry or
     * from the duplicate-name dialog. A storelocationid of "-100" marks the appended not-found
     * entry, and "0" marks the entry used to create a new store.
     */
    private OfflineModel curStoreLocation;
    /**
     * Candidate stores for the displayed record, taken from the dataOfflineModel entry whose id
     * matches the record id. Spinner position p maps to index p - 1, because position 0 holds the
     * prompt.
     */
    private List<StoreModel> selectedAddressList;
    /**
     * Number of Google address retries made so far; regetCurrentAddress raises it and
     * finishGetCurrentAddress sets it back to 0. Retries happen while it is below 2, so a single
     * lookup sends at most three requests: counts 0, 1 and 2.
     */
    private int getCurrentAddressCounter;

    @BindView(R.id.tvCheckinTime)
    TextView tvCheckinTime;
    @BindView(R.id.etLocationName)
    EditText etLocationName;
    @BindView(R.id.etAddress)
    EditText etAddress;
    @BindView(R.id.etMemo)
    EditText etMemo;
    @BindView(R.id.rlUpdate)
    RelativeLayout rlUpdate;
    @BindView(R.id.tvNumPerTotal)
    TextView tvNumPerTotal;
    @BindView(R.id.tvButton)
    TextView tvButton;
    @BindView(R.id.lnHorizontal)
    LinearLayout lnHorizontal;
    @BindView(R.id.spLocationName)
    Spinner spLocationName;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Pixel size of each thumbnail, converted from 120dp with the screen density, so a density of
     * 2.0 gives 240px.
     */
    private int dimensionInDp;
    /**
     * Offline records being processed, reloaded from the database once the server replies and set
     * to null when the dialog closes.
     */
    private List<OfflineModel> lstLocalModel;
    private DataOfflineModel dataOfflineModel;
    MainActivity mActivity;
    /**
     * Index of the record being edited. Only goNextStoreOrEnd advances it, and onDialogDismiss
     * resets it to 0.
     */
    private int selectedPositionLocal;
    /**
     * Shows day/month, a bar, then 24-hour time for the check-in label.
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd/MM | HH:mm", Locale.US);
    /**
     * Set by displayView when the last record is shown, so the next save closes the dialog instead
     * of advancing.
     */
    private boolean isEnd = false;
    /**
     * Set by displayView so that the first spinner callback after a new adapter is installed only
     * resets the name field to the prompt and is not taken as a user choice.
     */
    private boolean isFirsTime = false;
    /**
     * Address the server returned for a duplicate store name; the duplicate dialog's confirm
     * handler reads it when tapped.
     */
    private String dupAddress;


    /**
     * Removes the dialog title and background and blocks cancelling by an outside touch. It then
     * starts the server request; the form is filled only later, from that request's success
     * callback.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SyncDialogFragment", "onCreateView ");
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_sync, container, false);
        ButterKnife.bind(this, view);

        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setCanceledOnTouchOutside(false);
        }
        // Builds a payload such as [{"id":12,"longitude":..,"latitude":..}]. Record ids must be
        // numeric strings, because they are parsed to int.
        JSONArray jsonArray = new JSONArray();
        lstLocalModel = mActivity.getLstOfflineModel();
        for (int i = 0; i < lstLocalModel.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", Integer.parseInt(lstLocalModel.get(i).id));
                jsonObject.put("longitude", lstLocalModel.get(i).longitude);
                jsonObject.put("latitude", lstLocalModel.get(i).latitude);
                jsonArray.put(jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        // Asynchronous call; displayView first runs from its success callback, by which time
        // dimensionInDp below has been set.
        getLocationOffline(jsonArray.toString());
        // Image width and height: 120dp
        dimensionInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                mActivity.getResources().getDisplayMetrics());

        return view;
    }

    /**
     * Writes nothing to outState and does not call super, so neither these fields nor
     * DialogFragment's own saved state are kept.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("SyncDialogFragment", "onSaveInstanceState Please not remove");
    }

    /**
     * The visibility change is posted to the UI thread, and the call is skipped when the activity
     * is finishing or the views are not bound yet.
     */
    private void dismissLoading() {
        if (!mActivity.isFinishing() && progressBar != null) {
            mActivity.runOnUiThread(() -> progressBar.setVisibility(View.GONE));
        }
    }

    private void showLoading() {
        if (!mActivity.isFinishing() && progressBar != null) {
            mActivity.runOnUiThread(() -> progressBar.setVisibility(View.VISIBLE));
        }
    }


    /**
     * Appends one thumbnail, wrapped in its own LinearLayout, to the horizontal strip; Glide loads
     * the image asynchronously. displayView calls this once for each image path of a record.
     */
    public void addingImageToList(final String urllink) {
        LinearLayout ln = new LinearLayout(mActivity);
        LinearLayout.LayoutParams params_l = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ln.setLayoutParams(params_l);
        ln.setMinimumWidth(100);

        ImageView image = new ImageView(mActivity);
        image.setLayoutParams(new ViewGroup.LayoutParams(dimensionInDp, dimensionInDp));
        image.setPadding(5, 0, 5, 0);
        image.setAdjustViewBounds(true);
        Glide.with(mActivity).load(urllink).into(image);
        ln.addView(image);

        FrameLayout.LayoutParams params_lh = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params_lh.gravity = Gravity.START;
        // The strip's layout params are set again on every call: wrap-content width, aligned to
        // the start.
        lnHorizontal.setLayoutParams(params_lh);

        lnHorizontal.addView(ln);


    }

    /**
     * Posts the coordinates, parses the reply into dataOfflineModel, and then shows the first
     * stored record. If the database holds no records, it closes the dialog instead.
     */
    private void getLocationOffline(String locations) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("locations", locations);
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetLocationOffline", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // mActivity is set in onAttach, so a reply that arrives without a host activity is
                // dropped.
                if (mActivity == null) return;
                mActivity.runOnUiThread(() -> {
                    dismissLoading();
                    Log.d("SyncDialogFragment", "onFailure: ");
                });
            }

            @Override
            public void onSuccess(JSONObject result, final String responseStr) {
                if (mActivity == null) return;
                mActivity.runOnUiThread(() -> {
                    try {
                        dismissLoading();
                        Gson gson = new Gson();
                        dataOfflineModel = gson.fromJson(responseStr, DataOfflineModel.class);
                        // When enabled, a not-found entry with storelocationid "-100" is appended
                        // to every record's list. It therefore appears last in each spinner.
                        if (AppUtils.canAddNotFoundStore()) {
                            for (int i = 0; i < dataOfflineModel.data.size(); i++) {
                                // getResources throws IllegalStateException once the fragment is
                                // detached, which is why the catch below exists.
                                dataOfflineModel.data.get(i).lstStore.add(new StoreModel("-100", "", "", "", "", new String[]{}, "", "", 1, "1", "", "", getResources().getString(R.string.key_not_found), "0", "", "", ""));
                            }
                        }
                        // Re-reads the records from the database, so the list being walked is what
                        // is stored now rather than the list that was sent.
                        mActivity.setLstOfflineModel(mActivity.getDBHelper().getAllCheckInRecordOffline());
                        lstLocalModel = mActivity.getLstOfflineModel();
                        // With no stored records there is nothing to match, so the dialog closes.
                        if (lstLocalModel.size() != 0)
                            displayView(0);
                        else {
                            dismiss();
                        }
                    } catch (IllegalStateException exception) {
                        Log.e("SyncDialogFragment", "IllegalStateException: " + exception);
                    }
                });
            }
        });
    }

    /**
     * Fills the whole form for one record. It rebuilds the spinner, which triggers the isFirsTime
     * reset in spinnerItemSelected.
     */
    @SuppressLint("SetTextI18n")
    private void displayView(int position) {
        // Out-of-range positions leave the form unchanged.
        if (position >= lstLocalModel.size()) {
            return;
        }
        // Clears the previous record's thumbnails before new ones are added below.
        lnHorizontal.removeAllViews();

        isFirsTime = true;
        isEnd = false;

        // For example, position 0 of 3 records shows "1/3", and position 2 shows "3/3" and sets
        // isEnd.
        tvNumPerTotal.setText((position + 1) + "/" + lstLocalModel.size());
        if (position == lstLocalModel.size() - 1) {
            isEnd = true;
        }
        // checkin_time is read as epoch milliseconds; a non-numeric value leaves only the label
        // text.
        try {
            tvCheckinTime.setText(getResources().getString(R.string.txt_checked_in_at) + " " + format.format(new Date(Long.parseLong(lstLocalModel.get(position).checkin_time))));
        } catch (NumberFormatException ex) {
            tvCheckinTime.setText(getResources().getString(R.string.txt_checked_in_at));
        }

        // If several entries share the id, the last match wins; if none match, selectedAddressList
        // keeps its previous value.
        if (dataOfflineModel != null && dataOfflineModel.data != null) {
            for (int i = 0; i < dataOfflineModel.data.size(); i++) {
                if (dataOfflineModel.data.get(i).id.equals(lstLocalModel.get(position).id)) {
                    selectedAddressList = dataOfflineModel.data.get(i).lstStore;
                }
            }
        }
        // A record that already has a storelocationid shows its saved name and address and has
        // that id written to its checkout. Any exception in this block is swallowed.
        try {
            if (position < lstLocalModel.size() && lstLocalModel.get(position).storelocationid != null) {
                etLocationName.setText(lstLocalModel.get(position).store_name);
                etAddress.setText(lstLocalModel.get(position).store_address);
                // The checkout row is keyed by the record at selectedPositionLocal;
                // goNextStoreOrEnd passes that same index as position.
                AppHelper.dbHelper.updateCheckoutStoreLocationId(lstLocalModel.get(selectedPositionLocal).id, lstLocalModel.get(position).storelocationid);
                if (!lstLocalModel.get(position).isRouteSetting) {
                    enableSpLocationName();
                }
            } else {
                enableSpLocationName();

                etLocationName.setText("");
                etAddress.setText("");
                spLocationName.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
        // Entry 0 is the prompt and the store names follow, so 2 stores give 3 entries.
        if (selectedAddressList != null) {
            String[] arraySpinner = new String[selectedAddressList.size() + 1];
            arraySpinner[0] = getString(R.string.key_select_store);
            for (int i = 1; i < selectedAddressList.size() + 1; i++) {
                arraySpinner[i] = selectedAddressList.get(i - 1).store_name;
            }
            CustomSpinnerIconAdapter adapter = new CustomSpinnerIconAdapter(mActivity, android.R.layout.simple_spinner_item, arraySpinner);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spLocationName.setAdapter(adapter);
        }
        tvButton.setText(getResources().getString(R.string.key_update));

            // Memo is shown for every record, whatever its store state.
            etMemo.setText(lstLocalModel.get(position).memo);

        // listImg is a bracketed, comma-separated string such as "[a.jpg, b.jpg]". The brackets
        // are stripped, the string is split on commas, and each path is trimmed before it is
        // added.
        try {
            String listFile = lstLocalModel.get(position).listImg.replace("[", "").replace("]", "");
            List<String> elephantList = new ArrayList<>(Arrays.asList(listFile.split(",")));
            if (elephantList.size() == 0) horizontalScrollView.setVisibility(View.GONE);
            else {
                final String firstElement = elephantList.get(0);
                // An empty listImg splits into a single empty element, so the strip is hidden in
                // that case.
                if (firstElement.equals("")) {
                    horizontalScrollView.setVisibility(View.GONE);
                } else {
                    horizontalScrollView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < elephantList.size(); i++) {
                        addingImageToList(elephantList.get(i).trim());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableSpLocationName() {
        spLocationName.setAlpha(1);
        spLocationName.setClickable(true);
    }

    /**
     * Dims the address field to half opacity and makes it unclickable; its focusability is set
     * separately in spinnerItemSelected.
     */
    private void disableAddress() {
        etAddress.setAlpha(0.5f);
        etAddress.setClickable(false);
    }

    private void enableAddress() {
        etAddress.setAlpha(1);
        etAddress.setClickable(true);
    }

    /**
     * Reverse-geocodes through Google and writes the non-empty response string into the address
     * field. An empty response is retried up to twice, after which the device geocoder fills the
     * field instead.
     */
    private void getCurrentAddress(final Double Latitude, final Double Longitude) {
        showLoading();
        Map params = new HashMap();
        // For example, 10.5 and 106.7 become "10.5,106.7".
        params.put("latlng", Latitude + "," + Longitude);
        params.put("key", AppHelper.sp.getString("google_map_key", ""));
        HttpRetrofitClientBase.getInstance().executeGetGoogle(params, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject result, final String response) {
                dismissLoading();
                // setAddress posts to the UI thread, because these callbacks are not wrapped in
                // runOnUiThread.
                if (!TextUtils.isEmpty(response)) {
                    setAddress(response);
                    finishGetCurrentAddress();
                } else {
                    if (getCurrentAddressCounter < 2) {
                        regetCurrentAddress(Latitude, Longitude);
                    } else {
                        setAddress(getCurrentPhoneAddress(Latitude, Longitude));
                        finishGetCurrentAddress();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String errorMsg) {
                mActivity.hideWaiting();
                dismissLoading();
                // Only a failure whose message is "unsuccessful" is retried or finished. Other
                // failures leave the counter as it is until the next finishGetCurrentAddress.
                if ("unsuccessful".equals(error.getMessage())) {
                    if (getCurrentAddressCounter < 2) {
                        regetCurrentAddress(Latitude, Longitude);
                    } else {
                        finishGetCurrentAddress();
                    }
                }

            }
        });
    }

    /**
     * Resets the retry count so the next lookup starts again from 0, then clears both loading
     * indicators.
     */
    private void finishGetCurrentAddress() {
        getCurrentAddressCounter = 0;
        mActivity.hideWaiting();
        dismissLoading();
    }

    /**
     * The counter is raised before the request, so the check in the callback sees the new count.
     */
    private void regetCurrentAddress(Double latitude, Double longitude) {
        getCurrentAddressCounter++;
        getCurrentAddress(latitude, longitude);
    }

    /**
     * Posted to the UI thread because callers run inside observer callbacks.
     */
    private void setAddress(String address) {
        mActivity.runOnUiThread(() -> etAddress.setText(address));
    }

    /**
     * Clears state before super so a dismissal that bypasses dismiss() still releases the global
     * flag.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        onDialogDismiss();
        super.onDismiss(dialog);
    }

    /**
     * Resets the list, the server model, the index and the global flag so show() can open the
     * dialog again. Both dismiss() and onDismiss call it, so it may run twice, and repeating these
     * resets changes nothing.
     */
    public void onDialogDismiss() {
        lstLocalModel = null;
        dataOfflineModel = null;
        selectedPositionLocal = 0;
        DataSingletonHelper.getInstance().isSyncDialogFragmentShowing = false;
        Log.d("SyncDialogFragment", "onDialogDismiss: ");
    }


    private String getCurrentPhoneAddress(Double latitude, Double longtitude) {
        List<Address> addresses = null;
        String addr = "";
        Geocoder geocoder = new Geocoder(mActivity, Locale.getDefault());

        // An empty result or an I/O error leaves the returned string empty.
        try {
            addresses = geocoder.getFromLocation(latitude, longtitude, 1);
            try {
                if (addresses.get(0).getAddressLine(4) != null)
                    addr = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2) + ", " + addresses.get(0).getAddressLine(3) + ", " + addresses.get(0).getAddressLine(4);
                else if (addresses.get(0).getAddressLine(3) != null)
                    addr = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2) + ", " + addresses.get(0).getAddressLine(3);
                else if (addresses.get(0).getAddressLine(2) != null)
                    addr = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1) + ", " + addresses.get(0).getAddressLine(2);
                else if (addresses.get(0).getAddressLine(1) != null)
                    addr = addresses.get(0).getAddressLine(0) + ", " + addresses.get(0).getAddressLine(1);
                else addr = addresses.get(0).getAddressLine(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            // Returns whatever addr holds, which is still empty at this point.
            return addr;
        }
        return addr;

    }

    /**
     * Asks the server whether a typed store name is free. Any failure only clears the loading
     * indicator, and an empty name sends no request.
     */
    public void checkStoreName(String store_name) {
        if (TextUtils.isEmpty(store_name)) return;
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("store_name", store_name);
        HttpRetrofitClientBase.getInstance().executePost("/retail/CheckStoreName", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                if (mActivity == null) return;
                mActivity.runOnUiThread(() -> dismissLoading());
            }

            @Override
            public void onSuccess(JSONObject result, final String response) {
                if (mActivity == null) return;
                mActivity.runOnUiThread(() -> {
                    dismissLoading();
                    RecordDetailOver19Parser parser = new Gson().fromJson(response, RecordDetailOver19Parser.class);
                    // Result 1 means the name is free, so the new store is saved; result codes
                    // other than 1 and 1001 do nothing beyond clearing the loading indicator.
                    if (parser.getResult() == 1) {
                        updateNewCreatedStore(store_name);
                    } else if (parser.getResult() == 1001) { // Duplication
                        if (mActivity != null) {
                            String message = getResources().getString(R.string.key_store_name_exist) + "\n\n" + store_name + " (" + parser.getAddress() + ")";
                            DialogUtils.showAlertDialog(mActivity,
                                    message, (dlgInterface, i) -> {
                                        int storeLocationId = parser.getStoreLocationId();
                                        // A nonzero id from the server means the existing store is
                                        // taken over. It is saved with the server's address,
                                        // replaces the record in the list, and the walk advances;
                                        // an id of 0 asks the user to choose again.
                                        if (storeLocationId != 0) {
                                            StoreModel currentStore = new StoreModel();
                                            currentStore.storelocationid = String.valueOf(storeLocationId);
                                            currentStore.store_name = store_name;
                                            currentStore.address = dupAddress;
                                            curStoreLocation = setCurStoreLocation(currentStore, lstLocalModel.get(selectedPositionLocal).id);
                                            mActivity.getDBHelper().updateStoreLocationId(lstLocalModel.get(selectedPositionLocal).id, curStoreLocation, true);
                                            lstLocalModel.set(selectedPositionLocal, curStoreLocation);
                                            goNextStoreOrEnd();
                                        } else {
                                            DialogUtils.showAlertDialog(mActivity, getResources().getString(R.string.key_choose_store_again), new Handler(), true);
                                        }
                                    },
                                    (dlgInterface, which) -> etLocationName.requestFocus(), false);
                            // Assigned right after the alert is created; the confirm handler reads
                            // it only when the button is tapped, so it sees this value.
                            dupAddress = parser.getAddress();
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves a newly named store for the current record using the address field's text, replaces
     * the list entry, and advances. It relies on curStoreLocation having been set by a spinner
     * choice.
     */
    private void updateNewCreatedStore(String store_name) {
        if (selectedPositionLocal < lstLocalModel.size()) {
            StoreModel currentStore = new StoreModel();
            // An empty storelocationid is stored as "0".
            if (TextUtils.isEmpty(curStoreLocation.storelocationid)) {
                currentStore.storelocationid = "0";
            } else {
                currentStore.storelocationid = curStoreLocation.storelocationid;
            }

            currentStore.store_name = store_name;
            currentStore.address = etAddress.getText().toString();
            OfflineModel offlineModel = setCurStoreLocation(currentStore, lstLocalModel.get(selectedPositionLocal).id);
            mActivity.getDBHelper().updateStoreWithNew(lstLocalModel.get(selectedPositionLocal).id, offlineModel);
            lstLocalModel.set(selectedPositionLocal, offlineModel);
            goNextStoreOrEnd();
        }
    }

    /**
     * The index is raised first, so the last record's save leaves it equal to the list size before
     * the dialog closes and onDialogDismiss resets it.
     */
    private void goNextStoreOrEnd() {
        selectedPositionLocal = selectedPositionLocal + 1;

        if (isEnd) {
            mActivity.showProcessDialog();
            dismiss();
        } else {
            displayView(selectedPositionLocal);
        }
    }

    /**
     * Adds the dialog through a transaction that may commit after state has been saved. Any
     * earlier instance under the same tag is dismissed first.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Returns at once if a copy is already marked as showing.
        if (DataSingletonHelper.getInstance().isSyncDialogFragmentShowing)
            return;
        Fragment prev = manager.findFragmentByTag(tag);
        if (prev != null && prev instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) prev;
            Log.d("SyncDialogFragment", "dismiss");
            df.dismiss();
        }
        try {
            // Sets DialogFragment's private mDismissed and mShownByMe fields by reflection. If
            // either field is absent, the error is printed and the show continues.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");

            dismissed.setAccessible(true);
            shown.setAccessible(true);

            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss does not throw when state has already been saved; any other
            // IllegalStateException is logged.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Log.d("SyncDialogFragment", "IllegalStateException Exception " + e);
        }
        // The showing flag is set even when the transaction threw.
        DataSingletonHelper.getInstance().isSyncDialogFragmentShowing = true;
    }

    /**
     * Runs the reset after super, so the global flag is cleared on every programmatic close.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        onDialogDismiss();
    }

    /**
     * The host must be a MainActivity; any other context makes this cast throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
    }

    /**
     * Consumes every menu item without doing anything.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }

    /**
     * Closes the dialog; records not yet reached are left as they are in the database.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Saves the current record's store choice and advances. Repeated taps are ignored, and a name
     * that is empty or still the prompt shows a toast instead.
     */
    @OnClick
    public void RlUpdateClicked() {
        if (SurveyQuestionSingleton.getInstance().isMultiClicked())
            return;
        if (etLocationName.getText().toString().equals("") || etLocationName.getText().toString().equals(getString(R.string.key_select_store))) {
            BaseActivity.customToast(mActivity, getString(R.string.key_select_store), Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPositionLocal < lstLocalModel.size() && lstLocalModel.get(selectedPositionLocal) != null) {

            // A record without a store id whose choice is the create-new entry ("0" or an empty
            // id) takes the name-check path. That path always returns here, and advancing happens
            // in the server callback.
            if (lstLocalModel.get(selectedPositionLocal).storelocationid == null) {
                if (curStoreLocation != null && (curStoreLocation.storelocationid.equals("0") || TextUtils.isEmpty(curStoreLocation.storelocationid))) {
                    if (!TextUtils.isEmpty(etLocationName.getText().toString().trim())) {
                        // The trimmed name is compared with the store_name of every offline
                        // record, the current one included, and any match blocks creation.
                        for (OfflineModel offlineModel : lstLocalModel) {
                            if (offlineModel != null && !TextUtils.isEmpty(offlineModel.store_name) && offlineModel.store_name.equals(etLocationName.getText().toString().trim())) {
                                String message = String.format(getString(R.string.key_create_new_store_name_exist), etLocationName.getText().toString().trim());
                                Dialog dialog = DialogUtils.showAlertDialog(mActivity, message, (dialog1, which) -> dialog1.dismiss());
                                if (dialog != null) {
                                    dialog.show();
                                }
                                return;
                            }
                        }
                        // updateNewCreatedStore runs only if the server reports the name as free.
                        checkStoreName(etLocationName.getText().toString().trim());
                    }
                    return;
                }
            }
            if (curStoreLocation != null && "-100".equals(curStoreLocation.storelocationid)) {
                // A not-found store keeps "-100" and is saved under the name the user typed.
                curStoreLocation.store_name = etLocationName.getText().toString().trim();
            }
            // Writes curStoreLocation for the current record, whether the store was picked from
            // the list, marked not found, or already set.
            mActivity.getDBHelper().updateStoreLocationId(lstLocalModel.get(selectedPositionLocal).id, curStoreLocation, true);
        }
        goNextStoreOrEnd();
    }

    /**
     * Reacts to spinner choices: it sets curStoreLocation and prepares the name and address fields
     * for the entry type chosen.
     */
    @OnItemSelected
    public void spinnerItemSelected(int position) {
        Log.d("Sang", "position: " + position + ", isFirsTime: " + isFirsTime);
        try {
            // The first callback after displayView only resets the name field to the prompt and
            // locks both fields.
            if (isFirsTime) {
                isFirsTime = false;
                etLocationName.setFocusable(false);
                etAddress.setFocusable(false);
                etLocationName.setText(getString(R.string.key_select_store));
            } else {
                // The prompt, or a position past the list, clears the address and locks both
                // fields.
                if (position == 0 || position > selectedAddressList.size()) {
                    etLocationName.setFocusable(false);
                    etAddress.setFocusable(false);
                    etAddress.setText("");
                    etLocationName.setText(getString(R.string.key_select_store));
                } else {
                    // For example, with 3 stores plus the not-found entry the spinner has 5
                    // entries, and position 4 picks list index 3, the "-100" entry.
                    curStoreLocation = setCurStoreLocation(selectedAddressList.get(position - 1), lstLocalModel.get(selectedPositionLocal).id);
                    // Coordinates are parsed from strings; a bad value throws
                    // NumberFormatException, which the outer catch absorbs.
                    switch (curStoreLocation.storelocationid) {
                        case "-100":
                            getCurrentAddress(Double.parseDouble(lstLocalModel.get(selectedPositionLocal).latitude), Double.parseDouble(lstLocalModel.get(selectedPositionLocal).longitude));
                            etLocationName.setHint(selectedAddressList.get(position - 1).store_name);
                            etLocationName.setText("");
                            etLocationName.setFocusable(true);
                            etLocationName.setFocusableInTouchMode(true);
                            etLocationName.setClickable(true);
                            break;
                        case "0":        // create a new store
                            etLocationName.setFocusableInTouchMode(true);
                            etLocationName.setClickable(true);
                            etLocationName.setFocusable(true);
                            if (dataOfflineModel != null && dataOfflineModel.canRegisterAddress())
                                enableAddress();
                            else
                                disableAddress();
                            getCurrentAddress(Double.parseDouble(lstLocalModel.get(selectedPositionLocal).latitude), Double.parseDouble(lstLocalModel.get(selectedPositionLocal).longitude));
                            etLocationName.setHint(selectedAddressList.get(position - 1).store_name);
                            etLocationName.setText("");
                            break;
                        default:
                            // A listed store keeps its own address when it has one; otherwise the
                            // address is looked up from the record's coordinates.
                            if (TextUtils.isEmpty(selectedAddressList.get(position - 1).address))
                                getCurrentAddress(Double.parseDouble(lstLocalModel.get(selectedPositionLocal).latitude), Double.parseDouble(lstLocalModel.get(selectedPositionLocal).longitude));
                            else {
                                etAddress.setText(selectedAddressList.get(position - 1).address);
                                etLocationName.setFocusable(false);
                                etAddress.setFocusable(false);
                            }
                            etLocationName.setText(selectedAddressList.get(position - 1).store_name);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new OfflineModel from a store's id, name and address plus the record id and the
     * saved userid. It leaves the curStoreLocation field alone; callers assign the result
     * themselves.
     */
    public OfflineModel setCurStoreLocation(StoreModel curStoreLocationModel, String id) {
        OfflineModel offlineModel = new OfflineModel();
        offlineModel.storelocationid = curStoreLocationModel.storelocationid;
        offlineModel.store_name = curStoreLocationModel.store_name;
        offlineModel.store_address = curStoreLocationModel.address;
        offlineModel.panelistid = AppHelper.sp.getString("userid", "");
        offlineModel.id = id;
        return offlineModel;
    }
}
