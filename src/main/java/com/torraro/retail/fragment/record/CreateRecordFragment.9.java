package com.torraro.retail.fragment.record;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.BindView;
import com.torraro.retail.database.AppDatabase;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.ICheckStoreName;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

public class CreateRecordFragment extends BaseRecordFragment
        implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener {
    @BindView
    EditText etMemo;
    String currentGroupName = "";
    CheckInOptionAdapter checkInOptionAdapter;
    private OfflineModel offlineModel;
    private DataModel dataModel;
    private String strImgSelf;
    private final ArrayList<String> lstImage = new ArrayList<>();

    /**
     * An id that does not parse as a long falls back to 0 for the lookup. The record found is also
     * kept in offlineModel.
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
     * Same parsing rule as getStoreLocationId: an unparsable id looks up record 0. The result also
     * replaces the offlineModel field.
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


    private List<StoreModel> filterStoreByDistance(List<StoreModel> response, int distance) {
        List<StoreModel> listStores = new ArrayList<>();
        Double currentLatitude = Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"));
        Double currentLongitude = Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"));
        // 0,0 is the default when no position is stored. In that case every store is returned
        // unfiltered and their distances are left unset.
        if (currentLatitude == 0 && currentLongitude == 0) {
            return response;
        }
        for (StoreModel storeModel : response) {
            // Store coordinates must parse as doubles, or this throws NumberFormatException.
            // Stores exactly at the limit are kept.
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

    private void sortNearest(List<StoreModel> list) {
        Double currentLatitude = Double.parseDouble(AppHelper.sp.getString("current_latitude", "0"));
        Double currentLongitude = Double.parseDouble(AppHelper.sp.getString("current_longitude", "0"));
        for (StoreModel model : list) {
            // Only missing or zero distances are recomputed, so values set by
            // filterStoreByDistance are reused.
            if (model.distance == null || model.distance == 0) {
                model.distance = getDistance(currentLatitude, currentLongitude, Double.parseDouble(model.latitude), Double.parseDouble(model.longitude));
            }
        }
        Collections.sort(list, new Comparator<StoreModel>() {
            @Override
            public int compare(StoreModel t1, StoreModel t2) {
                // Safe to unbox because the loop above fills every null distance.
                return t1.distance.compareTo(t2.distance);
            }
        });
        for (StoreModel model : list) {
            Timber.d("DISTANCE ===> " + model.distance);
        }
    }

    private void checkNewStoreNameInLocal(OfflineModel offlineModel, ICheckStoreName responseData) {
        // Observable.just evaluates getAppDatabase() on the calling thread. Only the query in the
        // subscriber runs on the io scheduler.
        Observable<AppDatabase> observable = Observable.just(AppHelper.getAppDatabase());
        observable.subscribeOn(Schedulers.io())
                .subscribe(database -> _lambda$checkNewStoreNameInLocal$31(offlineModel, responseData, database),
                        e -> _lambda$checkNewStoreNameInLocal$32(responseData, e));
    }

    /**
     * Runs on an io thread, so responseData is called off the main thread. Only the waiting
     * indicator is switched back to the UI thread.
     */
    private void _lambda$checkNewStoreNameInLocal$31(OfflineModel offlineModel, ICheckStoreName responseData, AppDatabase database)
            throws Exception {
        setShowWaiting(true);
        StoreModel resultStore = database.storeModelDao().getStoreModelByStoreName(offlineModel.store_name);
        if (resultStore != null) {
            responseData.onExisted(offlineModel.store_name);
        } else {
            responseData.onSuccess();
        }
        // Hidden only after the callback returns, whichever branch ran.
        activity.runOnUiThread(() -> _lambda$checkNewStoreNameInLocal$30());
    }

    private void _lambda$checkNewStoreNameInLocal$30() {
        setShowWaiting(false);
    }

    // On a database error the store name is treated as new
    private void _lambda$checkNewStoreNameInLocal$32(ICheckStoreName responseData, Throwable e) throws Exception {
        responseData.onSuccess();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setShowWaiting(false);
            }
        });

        Timber.d("DATABASE ==> " + e.getMessage());
    }


    /**
     * An option with id "1" marks a group field. With no adapter the answer is false.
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

    /**
     * currentGroupName starts as "", so an empty name means no group has been chosen.
     */
    private Boolean isAlreadyPickAGroup(){
        return ! currentGroupName.isEmpty();
    }


    @Override
    public void onDeleteListener(int position) {
    }

    private OfflineModel createCheckInOffline(Map<String, String> params) {
        long checkin_time = Calendar.getInstance().getTimeInMillis();
        // The record id is the check-in time in milliseconds, so it doubles as a timestamp.
        long record_id = checkin_time;
        OfflineModel obj = new OfflineModel(AppHelper.sp.getString("userid", ""), AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"), record_id + "", "0", strImgSelf, lstImage.toString(), "0", etMemo.getText().toString());

        // Without a timeline item, the store fields stay as the constructor set them unless params
        // supplies them.
        if (dataModel != null) {
            obj.storelocationid = dataModel.storelocationid;
            obj.store_name = dataModel.name;
            obj.store_address = dataModel.address;
        }
        obj.checkout_type = "2";

        // Only the "params" key is read. A null map, a missing key or an empty string leaves the
        // timeline store in place.
        if (params != null) {
            String params_string = params.get("params");
            if (params_string != null && !params_string.isEmpty()) {
                // Store entered by the user overrides the timeline store
                StoreModel storeModel = new Gson().fromJson(params_string, StoreModel.class);
                if (storeModel != null) {
                    obj.store_name = storeModel.location_name;
                    obj.storelocationid = storeModel.storelocationid;
                    obj.store_address = storeModel.address;
                    // The store's coordinates replace the current position taken from preferences
                    // above.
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
    public Unit _lambda$initCheckInOptionsRecyclerView$28$CreateRecordFragment(CheckInOptionModel model) {
        _lambda$initCheckInOptionsRecyclerView$28(model);
        return null;
    }

    public Unit _lambda$initCheckInOptionsRecyclerView$29$CreateRecordFragment() {
        _lambda$initCheckInOptionsRecyclerView$29();
        return null;
    }

    public Unit _lambda$showDialogListStore$7$CreateRecordFragment(StoreModel model) {
        _lambda$showDialogListStore$7(model);
        return null;
    }

    public Unit _lambda$showDialogListStore$8$CreateRecordFragment(Function1 function) {
        _lambda$showDialogListStore$8(function);
        return null;
    }


    @Override
    public void onSkipNoVisitClickListener() {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
