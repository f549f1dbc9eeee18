/*
 * Lets the user choose a check-in date, a store group and a store, then records a check-in either
 * on the server or, without a connection, as a local database row. Online, the group list comes
 * from the server. The first group is preselected and its stores come either from the group's
 * embedded list or from a second request. Offline, stores come from the local route settings and
 * the group list is derived from those stores. The selection fields, the two pairs of lists and
 * selectedCalendar are shared by the dropdown listeners, the date picker and the two check-in
 * paths. The date picker limits dates using a window taken from the selected store (offline) or
 * from the group-list response (online).
 */
package com.torraro.retail.fragment.record;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.adapters.CustomAutoCompleteTextViewAdapter;
import com.torraro.retail.adapters.CustomAutoCompleteTextViewStoreAdapter;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.event.DataUpdateEvent;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.RetailChannelNoGPS;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.StoreModelNoGPS;
import com.torraro.retail.models.parser.GetListStoreByGroupParser;
import com.torraro.retail.models.parser.GetStoreGroupListParser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.owner.torraro.R;
import com.stacktips.view.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment screen that uses activity, TAG and isAddedActivity() inherited from BaseRecordFragment;
 * the activity receives the navigation calls made after a check-in.
 */
public class CreateRecordWithoutGPSFragment extends BaseRecordFragment {

    // ================================== VARIABLES ================================

    /**
     * components
     */
    @BindView(R.id.et_calendar)
    EditText et_calendar;
    @BindView(R.id.et_store_group)
    AutoCompleteTextView et_store_group;
    @BindView(R.id.et_store_name)
    AutoCompleteTextView et_store_name;
    @BindView(R.id.tv_next)
    TextView tv_next;

    /**
     * lstStoreGroup backs the group dropdown; inItLstStoreGroup holds the same groups in the same
     * order once either loading path has finished.
     */
    private List<RetailChannelNoGPS> lstStoreGroup, inItLstStoreGroup;
    /**
     * lstStore backs the store dropdown; initLstStore is the unfiltered source, which offline
     * getStoreList() filters by group to rebuild lstStore.
     */
    private List<StoreModelNoGPS> lstStore, initLstStore;
    /**
     * Null until the user picks a store or setDefaultStore picks the first one; both check-in
     * paths refuse to proceed while it is null.
     */
    private StoreModelNoGPS selectedStore;
    private RetailChannelNoGPS selectedStoreGroup;
    /**
     * Kept after the first online response because the date picker and checkInSuccess read its
     * pastdate_limit, start_date and end_date; it stays null when the screen starts offline.
     */
    private GetStoreGroupListParser getStoreGroupListParser;
    /**
     * Starts at the current time in initView; its millisecond value is sent as client_time and
     * checkin_time and is stored in preferences.
     */
    private Calendar selectedCalendar;
    /**
     * When non-null, checkInSuccess routes by this id instead of by the survey list the server
     * returns.
     */
    private String surveyIdFromTaskList;
    /**
     * Only tested for null, and only when surveyIdFromTaskList is "-10006".
     */
    private String customerInfoSurveyId;

    // ================================== INIT VIEWS ================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_checkin_without_gps, null);

        ButterKnife.bind(this, view);
        // Arguments are optional; without them both ids stay null and checkInSuccess follows the
        // server's survey list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            surveyIdFromTaskList = bundle.getString("surveyIdFromTaskList");
            customerInfoSurveyId = bundle.getString("customerInfoSurveyId");
        }
        // Runs before any data loads, so selectedCalendar exists before onResume formats it and no
        // earlier selection text remains.
        initView();

        // call API
        if(AppHelper.isOnline()){
            // Online, Next is enabled at once while the group list loads asynchronously; tapping
            // it before a store is chosen only shows the select-store alert.
            tv_next.setClickable(true);
            requestStoreGroupList();
        }else{
            // Offline source: route-setting stores saved locally for the user id held in
            // preferences (empty string if none is stored).
            List<StoreModel> storeModels=AppHelper.dbHelper.getRouteSettingStores(AppHelper.sp.getString("userid",""));
            if(storeModels!=null&&storeModels.size()>0){
                initLstStore = new ArrayList<>();
                for(int i=0;i<storeModels.size();i++){
                    // Each converted store is marked assigned, so it ranks with the server's
                    // assigned entries.
                    StoreModelNoGPS storeModelNoGPS=storeModels.get(i).convertToStoreNoGPS();
                    storeModelNoGPS.assigned=true;
                    initLstStore.add(storeModelNoGPS);
                }
                // lstStore starts as a copy, so later group filtering can rebuild it from
                // initLstStore without losing stores.
                lstStore = new ArrayList<>();
                lstStore.addAll(initLstStore);
                tv_next.setClickable(true);
                // Groups must be derived before setDefaultStoreOffline, because
                // setStoreGroup(String) looks the group name up in lstStoreGroup.
                getStoreGroupList();
                setStoreList();
                setDefaultStoreOffline();
            }else{
                // With no local stores, Next is disabled and an alert asks the user to download
                // the default stores.
                tv_next.setClickable(false);
                DialogUtils.showAlertDialogOneButton(activity, getString(R.string.key_download_default_store), null, true);
            }
        }

        return view;
    }

    private void initView(){
        selectedStoreGroup = null;
        selectedStore = null;
        et_store_group.setText("");
        et_store_name.setText("");
        selectedCalendar = Calendar.getInstance();
    }


    // ================================== API =======================================

    /**
     * Store Group
     */
    private void requestStoreGroupList() {
        // The waiting indicator is shown only while attached; the request itself is sent either
        // way.
        if (isAddedActivity()) {
            activity.showWaiting();
        }

        // The group list request carries no parameters.
        HashMap<String, String> params = new HashMap<>();
        HttpRetrofitClientBase.getInstance().executePost("/retail/StoreGroupList", params, new BaseObserver<String>(true) {

            @Override
            public void onFailure(Throwable e, String message) {
                // The callback can arrive after the fragment lost its activity; in that case the
                // response is dropped.
                if (activity == null) return;

                // On failure the indicator is hidden and nothing else changes, so both dropdowns
                // stay empty.
                activity.runOnUiThread(() -> activity.hideWaiting());
            }

            @Override
            public void onSuccess(JSONObject response, final String responseStr) {
                if (activity == null) return;

                // Parsing and all view updates run on the UI thread.
                activity.runOnUiThread(() -> getStoreGroupListSuccess(responseStr));
            }
        });
    }

    private void getStoreGroupListSuccess(String strResponse) {
        try {
            if (activity == null) return;
            activity.hideWaiting();

            getStoreGroupListParser = new Gson().fromJson(strResponse, GetStoreGroupListParser.class);

            // Only result "1" counts as success; any other result leaves the screen unchanged.
            // Exceptions during parsing are caught and logged at the end of the method.
            if (getStoreGroupListParser == null || !getStoreGroupListParser.result.equals("1")) {
                return;
            }

            inItLstStoreGroup = getStoreGroupListParser.storeGroupList;

            // In this response end_date holds a day count rather than a date; a missing or
            // non-numeric value leaves days at 0.
            int days = 0;
            try {
                if(!TextUtils.isEmpty(getStoreGroupListParser.end_date)){
                    days = Integer.valueOf(getStoreGroupListParser.end_date);
                }
            } catch (Exception exception) {
                Log.e(TAG,"Exception "+exception);
            }

            // Example: end_date "3" gives days 3, end_date becomes the yyyy-MM-dd string
            // getPreviousDateTimeStamp returns for an offset of -3, and pastdate_limit becomes
            // "1", which turns on the window check in the date picker. A value of 0 or less sets
            // the flag to "0".
            if(days>0) {
                @SuppressLint("SimpleDateFormat")
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                getStoreGroupListParser.end_date = AppUtils.getPreviousDateTimeStamp(mSimpleDateFormat, 0 - days);
                getStoreGroupListParser.pastdate_limit = "1";
            }else{
                getStoreGroupListParser.pastdate_limit = "0";
            }

            // With no groups, the parser is still kept, so the date-limit fields set above remain
            // in effect.
            if (inItLstStoreGroup == null || inItLstStoreGroup.size() == 0) {
                Log.d(TAG, "inItLstStoreGroup == null");
                return;
            }

            // Ordering: assigned groups with stores come first in their original order, then
            // assigned groups without stores in reverse order, then unassigned groups in order.
            // Example: A(unassigned), B(assigned, no stores), C(assigned, stores), D(assigned, no
            // stores) gives C, D, B, A.
            lstStoreGroup = new ArrayList<>();
            List<RetailChannelNoGPS> tempStoreGroup = new ArrayList<>();
            for (int i = 0; i < inItLstStoreGroup.size(); i++) {
                if (inItLstStoreGroup.get(i).assigned) {
                    if (inItLstStoreGroup.get(i).storeList != null && inItLstStoreGroup.get(i).storeList.size() > 0) {
                        tempStoreGroup.add(inItLstStoreGroup.get(i));
                    } else {
                        lstStoreGroup.add(0, inItLstStoreGroup.get(i));
                    }
                } else {
                    lstStoreGroup.add(inItLstStoreGroup.get(i));
                }
            }
            tempStoreGroup.addAll(lstStoreGroup);
            lstStoreGroup.clear();
            lstStoreGroup.addAll(tempStoreGroup);
            // inItLstStoreGroup is the parser's own list object, so refilling it in place also
            // reorders the parser's storeGroupList.
            inItLstStoreGroup.clear();
            inItLstStoreGroup.addAll(lstStoreGroup);

            // setStoreGroup() must run after the reordering, because its adapter wraps the current
            // lstStoreGroup.
            setStoreGroup();
            // The first group is always preselected. If it is assigned, its embedded store list is
            // used without another request; otherwise its stores are fetched by group id.
            if (lstStoreGroup.get(0).assigned) {
                selectedStoreGroup = lstStoreGroup.get(0);
                et_store_group.setText(selectedStoreGroup.name);
                initLstStore = lstStoreGroup.get(0).storeList;

                // An empty embedded list leaves the store field empty and installs no store
                // adapter.
                if (initLstStore.isEmpty()) return;

                // Assigned stores move to the front in reverse order and unassigned stores keep
                // their order. Example: s1(unassigned), s2(assigned), s3(assigned) gives s3, s2,
                // s1.
                lstStore = new ArrayList<>();
                for (int i = 0; i < initLstStore.size(); i++) {
                    if (initLstStore.get(i).assigned) {
                        lstStore.add(0, initLstStore.get(i));
                    } else {
                        lstStore.add(initLstStore.get(i));
                    }
                }
                // Refilling in place also reorders the group's own storeList, which initLstStore
                // references.
                initLstStore.clear();
                initLstStore.addAll(lstStore);

                // setStoreList clears the selected store, so setDefaultStore has to run after it.
                setStoreList();
                setDefaultStore();
            } else {
                selectedStoreGroup = lstStoreGroup.get(0);
                et_store_group.setText(selectedStoreGroup.name);
                requestStoreByStoreGroupGroup();
            }

        } catch (Exception e) {
            Log.e(TAG,"Exception "+e);
        }
    }
    /**
     * Offline, builds one group per distinct store_group_id in lstStore, named by the first store
     * carrying that id. Stores whose id is null, empty or "0", or whose group name is null or
     * empty, add no group. Example: stores with group ids 5, 5, 7 and 0 give groups 5 and 7. Both
     * lists receive the same objects.
     */
    private void getStoreGroupList(){
        if (lstStore != null && lstStore.size() > 0) {
            lstStoreGroup = new ArrayList<>();
            inItLstStoreGroup = new ArrayList<>();

            for (int y = 0; y < lstStore.size(); y++) {
                boolean is_exists = false;

                // Linear scan of the groups found so far; a match means this id is already
                // present.
                for (int z = 0; z < lstStoreGroup.size(); z++) {
                    if (lstStore.get(y).store_group_id != null && !lstStore.get(y).store_group_id.equals("") && lstStoreGroup.get(z).retail_id != null && !lstStoreGroup.get(z).retail_id.equals("") && lstStore.get(y).store_group_id.equals(lstStoreGroup.get(z).retail_id)) {
                        is_exists = true;
                    }
                }

                if (!is_exists && lstStore.get(y).store_group_id != null && !lstStore.get(y).store_group_id.equals("") && !lstStore.get(y).store_group_id.equals("0") && lstStore.get(y).store_group_name != null && !lstStore.get(y).store_group_name.equals("")) {
                    RetailChannelNoGPS temp = new RetailChannelNoGPS();
                    temp.retail_id = lstStore.get(y).store_group_id;
                    temp.name = lstStore.get(y).store_group_name;
                    temp.assigned = true;
                    lstStoreGroup.add(temp);
                    inItLstStoreGroup.add(temp);
                }
            }
            // Reached only when lstStore has entries; otherwise the group dropdown keeps no
            // adapter.
            setStoreGroup();
        }
    }
    /**
     * Request store list by store group id
     */
    private void requestStoreByStoreGroupGroup() {
        activity.showWaiting();

        Map<String, String> params = new HashMap<>();
        // The user id comes from preferences, with an empty string when it is absent.
        params.put("panelistid", AppHelper.sp.getString("userid", ""));
        // Without a selected group the groupid parameter is left out.
        if (selectedStoreGroup != null) params.put("groupid", selectedStoreGroup.retail_id);

        HttpRetrofitClientBase.getInstance().executePost("/retail/ListStoreByGroup", params, new BaseObserver<String>(true) {

            @Override
            public void onFailure(Throwable e, String message) {
                if (activity == null) return;

                // On failure only the indicator is hidden; the previous store list and selection
                // remain.
                activity.runOnUiThread(() -> activity.hideWaiting());
            }

            @Override
            public void onSuccess(JSONObject response, final String responseStr) {
                if (activity == null) return;

                activity.runOnUiThread(() -> getListStoreByGroup(responseStr));
            }
        });
    }

    private void getListStoreByGroup(String strResponse) {
        try {
            if (activity == null) return;
            activity.hideWaiting();

            GetListStoreByGroupParser mData = new Gson().fromJson(strResponse, GetListStoreByGroupParser.class);
            if (mData == null || !mData.result.equals("1")) {
                return;
            }

            // Result "1" is required; other results or parse errors leave the store field as it
            // was.
            initLstStore = mData.storeList;

            // An empty result clears the selection and installs an empty adapter, so the previous
            // group's stores are no longer offered.
            if (initLstStore == null || initLstStore.size() == 0) {
                selectedStore = null;
                et_store_name.setText("");

                lstStore = new ArrayList<>();
                initLstStore = new ArrayList<>();

                setStoreList();
            } else {
                // Same ordering as for embedded lists: assigned stores first, in reverse order.
                lstStore = new ArrayList<>();

                for (int i = 0; i < initLstStore.size(); i++) {
                    if (initLstStore.get(i).assigned) {
                        lstStore.add(0, initLstStore.get(i));
                    } else {
                        lstStore.add(initLstStore.get(i));
                    }
                }
                initLstStore.clear();
                initLstStore.addAll(lstStore);

                setStoreList();
                setDefaultStore();
            }
        } catch (Exception e) {
            Log.e(TAG,"Exception "+e);
        }
    }

    // ================================== HELPERS ===================================

    @SuppressLint("ClickableViewAccessibility")
    private void setStoreGroup(){
        // Each call builds a new adapter over the current lstStoreGroup and replaces all listeners
        // on the field.
        final CustomAutoCompleteTextViewAdapter adapter = new CustomAutoCompleteTextViewAdapter(activity, android.R.layout.simple_spinner_dropdown_item, lstStoreGroup);

        // A tap opens the full dropdown even when the field is empty.
        et_store_group.setOnClickListener(v -> et_store_group.showDropDown());

        et_store_group.setOnItemClickListener((parent, view, position, id) -> {

            if (AppHelper.isOnline()) {
                RetailChannelNoGPS o = adapter.getItem(position);
                // Picking the group that is already selected deselects it and clears the store
                // selection and both store lists, leaving the store dropdown with nothing to show.
                if (selectedStoreGroup != null && selectedStoreGroup.retail_id != null && o != null && o.retail_id != null && selectedStoreGroup.retail_id.equals(o.retail_id)) {
                    selectedStoreGroup = null;
                    et_store_group.setText("");

                    selectedStore = null;
                    et_store_name.setText("");

                    lstStore = null;
                    initLstStore = null;

                } else {
                    selectedStoreGroup = adapter.getItem(position);
                    // An assigned group with embedded stores is used locally, with the same
                    // assigned-first ordering; any other group triggers a ListStoreByGroup
                    // request.
                    if (selectedStoreGroup != null && selectedStoreGroup.assigned && selectedStoreGroup.storeList != null && selectedStoreGroup.storeList.size() > 0) {
                        initLstStore = selectedStoreGroup.storeList;
                        lstStore = new ArrayList<>();

                        for (int i = 0; i < initLstStore.size(); i++) {
                            if (initLstStore.get(i).assigned) {
                                lstStore.add(0, initLstStore.get(i));
                            } else {
                                lstStore.add(initLstStore.get(i));
                            }
                        }
                        initLstStore.clear();
                        initLstStore.addAll(lstStore);

                        setStoreList();
                        setDefaultStore();

                    } else {
                        requestStoreByStoreGroupGroup();
                    }
                }
            } else {
                // Offline, the same toggle applies, but initLstStore is kept; getStoreList filters
                // it by the chosen group, or restores all stores after a deselect, and the first
                // match becomes the selection.
                RetailChannelNoGPS o = adapter.getItem(position);
                if (selectedStoreGroup != null && selectedStoreGroup.retail_id != null && o != null && o.retail_id != null && selectedStoreGroup.retail_id.equals(o.retail_id)) {
                    selectedStoreGroup = null;
                    et_store_group.setText("");
                } else {
                    selectedStoreGroup = adapter.getItem(position);
                }

                getStoreList();
                setDefaultStore();
            }
        });
        et_store_group.setAdapter(adapter);
        // Suggestions filter after one typed character.
        et_store_group.setThreshold(1);

        // When the field holds text, filtering with null resets the adapter, so the dropdown shows
        // every group rather than only matches. Returning false lets normal touch handling
        // continue.
        et_store_group.setOnTouchListener((v, event) -> {
            try {
                if (lstStoreGroup.size() > 0) {
                    if (!et_store_group.getText().toString().equals("")) {
                        adapter.getFilter().filter(null);
                    }
                    et_store_group.showDropDown();
                }
            }catch(Exception e){
                Log.e(TAG,"Exception "+e);
            }
            return false;
        });
    }
    /**
     * With a group selected, keeps only the stores whose store_group_id equals its retail_id; for
     * example, group 7 keeps the stores with id 7. With no group, all stores are restored.
     */
    private void getStoreList(){
        // set adapter store name
        if (selectedStoreGroup != null) {
            lstStore = new ArrayList<>();
            for (int m = 0; m < initLstStore.size(); m++) {
                if (initLstStore.get(m).store_group_id != null && initLstStore.get(m).store_group_id.equals(selectedStoreGroup.retail_id)) {
                    lstStore.add(initLstStore.get(m));
                }
            }
        } else {
            lstStore = new ArrayList<>();
            lstStore.addAll(initLstStore);
        }
        // setStoreList resets the selection, so callers pick a default afterwards.
        setStoreList();
    }
    @SuppressLint("ClickableViewAccessibility")
    private void setStoreList(){
        // Every rebuild starts with no selected store and an empty store field; the new adapter
        // wraps the current lstStore, which may be null after a deselect.
        selectedStore = null;
        et_store_name.setText("");
        final CustomAutoCompleteTextViewStoreAdapter adapter = new CustomAutoCompleteTextViewStoreAdapter(activity, android.R.layout.simple_spinner_dropdown_item, lstStore);

        // The null and size checks cover the state left after a group deselect.
        et_store_name.setOnClickListener(v -> {
            if (lstStore != null && lstStore.size() > 0) {
                et_store_name.showDropDown();
            }
        });

        // Online, picking a store only sets selectedStore.
        et_store_name.setOnItemClickListener((parent, view, position, id) -> {
            selectedStore = adapter.getItem(position);
            // Offline, picking a store also writes that store's group name into the group field.
            // The store is the one the adapter returned for the picked entry.
            if(!AppHelper.isOnline()){
                try {
                    if (selectedStore != null) {
                        setStoreGroup(selectedStore.store_group_id);
                    }
                }catch(Exception e){
                    Log.e(TAG,"Exception "+e);
                }
            }
        });
        et_store_name.setAdapter(adapter);
        et_store_name.setThreshold(1);

        // Works the same way as the group field's touch handler: it resets the filter when text is
        // present and does not consume the event.
        et_store_name.setOnTouchListener((v, event) -> {
            try {
                if (lstStore != null && lstStore.size() > 0) {
                    if (!et_store_name.getText().toString().equals("")) {
                        adapter.getFilter().filter(null);
                    }
                    et_store_name.showDropDown();
                }
            }catch(Exception e){

            }
            return false;
        });
    }
    /**
     * Picks the first entry, which after the ordering above is an assigned store when there is
     * one; a null or empty list leaves the selection unchanged.
     */
    public void setDefaultStore() {
        if (lstStore != null && lstStore.size() > 0) {
            et_store_name.setText(lstStore.get(0).storeName);
            selectedStore = lstStore.get(0);
        }
    }
    /**
     * Offline variant that also shows the first store's group name, found through lstStoreGroup.
     */
    public void setDefaultStoreOffline() {
        if (lstStore != null && lstStore.size() > 0) {
            et_store_name.setText(lstStore.get(0).storeName);
            selectedStore = lstStore.get(0);
            setStoreGroup(lstStore.get(0).store_group_id);
        }
    }

    /**
     * The date picker gives a zero-based month. The display string uses a zero-padded day and
     * month + 1; for example, day 5 and month index 2 become "05/03/" followed by the year.
     */
    @SuppressLint("DefaultLocale")
    private final DatePickerDialog.OnDateSetListener myDateListener = (view, year, month, day) -> {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        // Compares today with the chosen date; a negative result rejects the date.
        int compareDate = CalendarUtils.compareDates(Calendar.getInstance().getTime(), calendar.getTime());

        String dayStr=String.format(Locale.US,"%02d",day);
        String monthStr=String.format(Locale.US,"%02d",month+1);
        String showDate = dayStr + "/" + monthStr + "/" + year;

        if (compareDate < 0) {//after today
            Toast.makeText(activity, getString(R.string.msg_error_invalid_date), Toast.LENGTH_SHORT).show();
        } else {
            // Offline with a selected store, the window is the store's start_date and end_date,
            // parsed as yyyy-MM-dd. If either value cannot be parsed, the error is only printed
            // and the shown date stays as it was.
            if (!AppHelper.isOnline() && selectedStore!=null) {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {Date s = sdf.parse(selectedStore.start_date);
                    Date e = sdf.parse(selectedStore.end_date);

                    int startCompare = CalendarUtils.compareDates(s, calendar.getTime());
                    int endCompare = CalendarUtils.compareDates(e, calendar.getTime());
                    // A date is accepted only when the start comparison is zero or positive and
                    // the end comparison is zero or negative. An accepted date updates the field,
                    // selectedCalendar and the shared DataSingletonHelper string together.
                    if (startCompare >= 0 && endCompare <= 0) {
                        et_calendar.setText(showDate);
                        selectedCalendar.set(year, month, day);
                        DataSingletonHelper.getInstance().pastDateSelectedInCheckin = showDate;
                    } else {
                        Toast.makeText(activity, getString(R.string.msg_error_invalid_date), Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            } else if (getStoreGroupListParser != null && getStoreGroupListParser.pastdate_limit != null && getStoreGroupListParser.pastdate_limit.equals("1")) {
                // Online with pastdate_limit "1", the window comes from the response's start_date
                // and the end_date computed from the day count.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {Date s = sdf.parse(getStoreGroupListParser.start_date);
                    Date e = sdf.parse(getStoreGroupListParser.end_date);

                    int startCompare = CalendarUtils.compareDates(s, calendar.getTime());
                    int endCompare = CalendarUtils.compareDates(e, calendar.getTime());
                    if (startCompare >= 0 && endCompare <= 0) {
                        et_calendar.setText(showDate);
                        selectedCalendar.set(year, month, day);
                        DataSingletonHelper.getInstance().pastDateSelectedInCheckin = showDate;
                    } else {
                        Toast.makeText(activity, getString(R.string.msg_error_invalid_date), Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            } else {
                // With no window in effect, any date that passes the today check is accepted.
                et_calendar.setText(showDate);
                selectedCalendar.set(year, month, day);
                DataSingletonHelper.getInstance().pastDateSelectedInCheckin = showDate;
            }
        }
    };


    // ================================== EVENTS ====================================

    @OnClick(R.id.et_calendar)
    public void etCalendarClicked() {
        // The picker always opens at today, not at the previously chosen date.
        Calendar now = Calendar.getInstance();
        DatePickerDialog datePicker = new DatePickerDialog(activity, myDateListener,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    @OnClick(R.id.tv_next)
    public void tvNextClicked(){
        // Connectivity is checked again at tap time, so the check-in path can differ from the one
        // used to load the lists.
        if(AppHelper.isOnline()){
            checkInOnline();
        }else{
            checkinOffline();
        }
    }

    private void checkinOffline(){
        // client_time is the chosen date in epoch milliseconds as text, saved to preferences
        // before the store check.
        String client_time = selectedCalendar.getTimeInMillis() + "";
        AppHelper.sp.edit().putString("client_time", String.valueOf(selectedCalendar.getTimeInMillis())).apply();
        // The model is built with fixed placeholder values, then filled with the chosen time and
        // the store.
        OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid",""), "", "", client_time, "0", "", "", "0", "");
        offlineModel.client_time = client_time;
        if(selectedStore != null) {
            offlineModel.storelocationid = selectedStore.storeId;
            offlineModel.store_name = selectedStore.storeName;

            // The store's date window and past-date flag are kept in preferences alongside the
            // offline record.
            AppHelper.sp.edit().putString("start_date", selectedStore.start_date).putString("end_date", selectedStore.end_date).putString("pastdate_limit", selectedStore.pastdate_limit).apply();
            offlineModel.checkout_type = "2";

            // The row id returned by the database is passed on to the activity for the view shown
            // after check-in.
            long rowId = AppHelper.dbHelper.createRecord(offlineModel);

            // The preferences mark an offline check-in with no checkout yet and clear
            // curStoreLocationId.
            AppHelper.sp.edit().putString("curStoreLocationId", "")
                    .putString("checkout_time", "0")
                    .putBoolean("isCheckinOffline", true)
                    .putString("checkin_time",client_time).apply();

            AppHelper.sp.edit().putString("client_time", client_time).apply();

            activity.showViewAfterCheckInOutOffline(1, rowId, surveyIdFromTaskList);
        }else{
            Toast.makeText(activity, getString(R.string.key_no_chosen_store), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends the check-in to the server. The chosen date goes both as the client_time field and
     * inside the JSON "params" string.
     */
    private void checkInOnline(){
        if (selectedStore == null) {
            DialogUtils.showAlertDialogOneButton(activity, getString(R.string.key_select_store_name), null, true);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("client_time", String.valueOf(selectedCalendar.getTimeInMillis()));
        AppHelper.sp.edit().putString("client_time", String.valueOf(selectedCalendar.getTimeInMillis())).apply();

        // params carries location_name (the store field's text), storelocationid and checkin_time.
        // If building it throws, the request is still sent without the params key.
        JSONObject object = new JSONObject();
        try {
            object.put("location_name", et_store_name.getText().toString());
            if (selectedStore != null) object.put("storelocationid", selectedStore.storeId);
            object.put("checkin_time", selectedCalendar.getTimeInMillis());
            params.put("params", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/RecordDetail_over19", params, new BaseObserver<String>(true) {

            @Override
            public void onFailure(Throwable e, String message) {
                // Failure uses isAddedActivity rather than a null check before hiding the
                // indicator.
                if (!isAddedActivity()) return;

                activity.runOnUiThread(() -> activity.hideWaiting());
            }

            @Override
            public void onSuccess(JSONObject response, final String responseStr) {
                // The response is handled on the UI thread, but only while an activity is present.
                if (activity == null) return;

                activity.runOnUiThread(() -> checkInSuccess(responseStr));
            }
        });
    }
    private void checkInSuccess(String strResponse) {
        try {
            // The update event is posted before the result is checked, so listeners are notified
            // even when the check-in failed.
            EventBus.getDefault().post(new DataUpdateEvent());
            activity.hideWaiting();
            Log.d(TAG, "checkInSuccess");

            JSONObject object = new JSONObject(strResponse);
            // A missing result, or any result other than "1", shows a failure toast and stores
            // nothing.
            if(!object.has("result") || !object.optString("result").equals("1")) {
                Toast.makeText(activity, getString(R.string.txt_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // The server's storelocationid and record_id become the current check-in state;
            // request_id is reset to empty.
            AppHelper.sp.edit().putString("curStoreLocationId", object.optString("storelocationid"))
                    .putBoolean("is_checkin", true)
                    .putString("checkout_time", "0")
                    .putString("record_id", object.optString("record_id"))
                    .putString("request_id", "")
                    .putString("storelocationid",object.optString("storelocationid")).apply();

            // Connectivity is checked once more here. If the device is now offline and a store is
            // selected, the store's window is saved without a past-date flag.
            if (!AppHelper.isOnline() && selectedStore != null) {
                AppHelper.sp.edit().putString("start_date", selectedStore.start_date).putString("end_date", selectedStore.end_date).apply();
            } else if (getStoreGroupListParser != null && getStoreGroupListParser.pastdate_limit != null && getStoreGroupListParser.pastdate_limit.equals("1")) {
                AppHelper.sp.edit().putString("start_date", getStoreGroupListParser.start_date).putString("end_date", getStoreGroupListParser.end_date).putString("pastdate_limit", getStoreGroupListParser.pastdate_limit).apply();
            }

            // The returned surveyid array decides where the user goes next, unless a survey id
            // came in the arguments.
            JSONArray mArr = object.optJSONArray("surveyid");
            if(surveyIdFromTaskList != null) {
                // For "-10006", every array entry whose verificationtype is "551" opens the
                // customer-info screen, so several matches open it several times. With no match, a
                // null array or a null customerInfoSurveyId, the record screen opens with
                // isNotTaskAfterCheckin set.
                if (surveyIdFromTaskList.equals("-10006")) {
                    if(mArr != null && customerInfoSurveyId != null){
                        boolean isCustomerInfoAvailable = false;
                        for (int i = 0; i < mArr.length(); i++) {
                            JSONObject mObject = mArr.optJSONObject(i);
                            if (mObject != null) {
                                if (mObject.has("verificationtype") && mObject.optString("verificationtype").equals("551")) {
                                    isCustomerInfoAvailable = true;
                                    Bundle bundles = new Bundle();
                                    AppHelper.sp.edit().putString("client_time", String.valueOf(selectedCalendar.getTimeInMillis())).apply();
                                    activity.createCustomerInfoFragment(null, null, null, object.optString("storelocationid"), mObject.optString("customer_info_businessid"), bundles);
                                }
                            }
                        }
                        if(!isCustomerInfoAvailable){
                            try {
                                AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                                activity.createRecordFragment();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }else{
                        try {
                            AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin", true).apply();
                            activity.createRecordFragment();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    // Any other argument id opens that survey directly, using the new record and
                    // store ids.
                    AppHelper.sp.edit().putBoolean("isTaskAfterCheckin", true).putString("client_time", String.valueOf(selectedCalendar.getTimeInMillis())).apply();

                    Bundle bundle = new Bundle();
                    bundle.putString("surveyid", surveyIdFromTaskList);
                    bundle.putString("storelocationid", object.optString("storelocationid"));
                    bundle.putString("record_id", object.optString("record_id"));
                    bundle.putString("request_id", "");
                    activity.openSurvey(bundle);
                }
            }else{
                // Without arguments, a missing array ends the flow with only the preferences
                // updated.
                if(mArr == null) return;

                if (mArr.length() == 0)
                {
                    //If the task list is empty, show not available task fragment
                    try {
                        AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin",true).apply();
                        activity.createRecordFragment();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                else if(mArr.length() == 1){
                    // A single entry is routed by content: verificationtype "551" opens customer
                    // info; an id that is neither empty nor "0" opens that survey; anything else
                    // opens the record screen.
                    JSONObject mObject = mArr.optJSONObject(0);
                    if(mObject != null) {
                        if (mObject.has("verificationtype") && mObject.optString("verificationtype").equals("551")) {
                            Bundle bundles = new Bundle();
                            AppHelper.sp.edit().putString("client_time", String.valueOf(selectedCalendar.getTimeInMillis())).apply();
                            activity.createCustomerInfoFragment(null, null, null, object.optString("storelocationid"), mObject.optString("customer_info_businessid"), bundles);
                        }else if(mObject.has("id") && !mObject.optString("id").equals("") && !mObject.optString("id").equals("0")) {
                            AppHelper.sp.edit().putBoolean("isTaskAfterCheckin",true).putString("client_time", String.valueOf(selectedCalendar.getTimeInMillis())).apply();
                            Bundle bundle = new Bundle();
                            bundle.putString("surveyid", mObject.optString("id"));
                            bundle.putString("storelocationid", object.optString("storelocationid"));
                            bundle.putString("record_id", object.optString("record_id"));
                            bundle.putString("request_id", "");
                            activity.openSurvey(bundle);
                        }else{
                            try {
                                AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin",true).apply();
                                activity.createRecordFragment();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }else{
                        try {
                            AppHelper.sp.edit().putBoolean("isNotTaskAfterCheckin",true).apply();
                            activity.createRecordFragment();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }else{
                    // Two or more entries are passed as one JSON string to
                    // TaskListAfterCheckinActivity, together with the time and the record ids.
                    AppHelper.sp.edit().putString("client_time", String.valueOf(selectedCalendar.getTimeInMillis())).apply();

                    Bundle bundle = new Bundle();
                    bundle.putString("client_time", selectedCalendar.getTimeInMillis() +"");
                    bundle.putString("storelocationid", object.optString("storelocationid"));
                    bundle.putString("record_id", object.optString("record_id"));
                    bundle.putString("taskListAfterCheckin", mArr.toString());

                    Intent intent = new Intent(activity, TaskListAfterCheckinActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the name of the group whose retail_id equals id; if several match, the last one wins.
     * A null id, null list or no match writes an empty string.
     */
    public void setStoreGroup(String id) {
        String tempStoreGroup="";
        if (lstStoreGroup != null) {
            for (int i = 0; i < lstStoreGroup.size(); i++) {
                if (id != null && id.equals(lstStoreGroup.get(i).retail_id)) {
                    tempStoreGroup=lstStoreGroup.get(i).name;
                }

            }
        }
        // Clearing focus after setting the text keeps the group field from staying in edit mode.
        et_store_group.setText(tempStoreGroup);
        et_store_group.clearFocus();
    }

    /**
     * On each resume the field shows selectedCalendar as dd/MM/yyyy, matching the picker's format;
     * on first display that is today, set by initView.
     */
    @Override
    public void onResume() {
        super.onResume();
        //Show the selected date on each resume
        @SuppressLint("SimpleDateFormat") SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy",Locale.US);
        if (selectedCalendar != null) {
            et_calendar.setText(mSimpleDateFormat.format(selectedCalendar.getTime()));
        }
    }
}
