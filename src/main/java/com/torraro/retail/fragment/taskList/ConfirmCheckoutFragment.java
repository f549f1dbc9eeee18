/*
 * Asks the user to confirm a store checkout, showing the store name, address and current time, and
 * adds an offline marker to the title when no store location id is known or there is no
 * connection. Confirm is debounced at 850 ms, closes the dialog and runs checkoutFeature. That
 * method writes an offline checkout record, updates the cached check-in, or asks the BaseActivity
 * to check out. It then logs analytics and posts an EventBus event, except when an online checkout
 * falls back to an offline record. show() removes any dialog with the same tag before adding this
 * one.
 */
package com.torraro.retail.fragment.taskList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.owner.torraro.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmCheckoutFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.tvStoreName)
    TextView tvStoreName;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.tv_confirm_store_title)
    TextView tv_confirm_store_title;
    @BindView(R.id.tvTime)
    TextView tvTime;
    protected Activity activity;
    private View rootView;

    /**
     * Locale.US keeps the 24-hour time in ASCII digits, e.g. 14:05, whatever the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public ConfirmCheckoutFragment() {
    }

    /**
     * Bundle.getString with a default returns that default for a null value, so a null name or
     * address from StoreModel leads to a hidden view.
     */
    public static ConfirmCheckoutFragment newInstance(StoreModel storeModel) {
        ConfirmCheckoutFragment fragment = new ConfirmCheckoutFragment();

        Bundle args = new Bundle();
        args.putString("store_name", storeModel.location_name);
        args.putString("address", storeModel.address);
        args.putString("curStoreLocationId", storeModel.storelocationid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_confirm_checkout, container, false);
        ButterKnife.bind(this, rootView);
        // Removes the title bar and uses a transparent background so only the layout is drawn;
        // outside taps do not cancel the dialog.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setCanceledOnTouchOutside(false);
        }
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView.findViewById(R.id.rlCancel).setOnClickListener(v -> dismissDialog());
        // The dialog is dismissed before checkout starts; the host must be a MainActivity for the
        // client cast to succeed.
        rootView.findViewById(R.id.rlConfirm).setOnClickListener(v -> {
            if (isMultiClicked()) {
                return;
            }
            dismissDialog();
            checkoutFeature(((MainActivity) activity).mGoogleApiClient);
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (!bundle.getString("store_name", "").equals("")) {
                tvStoreName.setText(bundle.getString("store_name", ""));
            } else {
                tvStoreName.setVisibility(View.GONE);
            }

            if (!bundle.getString("address", "").equals("")) {
                tvAddress.setText(bundle.getString("address", ""));
            } else {
                tvAddress.setVisibility(View.GONE);
            }

            // The title becomes title + " (" + key_offline + ")" when the store id is empty or the
            // device is offline.
            if (TextUtils.isEmpty(bundle.getString("curStoreLocationId", "")) || !AppHelper.isOnline()) {
                tv_confirm_store_title.setText(tv_confirm_store_title.getText() + " (" + getString(R.string.key_offline) + ")");
            }
        } else {
            tvStoreName.setVisibility(View.GONE);
            tvAddress.setVisibility(View.GONE);
            // Without arguments, the cached check-in JSON for the current user decides the marker:
            // a missing cache, unparseable JSON, a missing key or an empty storelocationid all add
            // it, while any other exception is only logged.
            String checkInCache = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");

            if (!TextUtils.isEmpty(checkInCache)) {
                try {
                    JSONObject json = new JSONObject(checkInCache);
                    if (TextUtils.isEmpty(json.getString("storelocationid"))) {
                        tv_confirm_store_title.setText(tv_confirm_store_title.getText() + " (" + getString(R.string.key_offline) + ")");
                    }
                } catch (JSONException e) {
                    tv_confirm_store_title.setText(tv_confirm_store_title.getText() + " (" + getString(R.string.key_offline) + ")");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv_confirm_store_title.setText(tv_confirm_store_title.getText() + " (" + getString(R.string.key_offline) + ")");
            }
        }
        // The time is captured once when the view is created and is not refreshed later.
        tvTime.setText(dateFormat.format(Calendar.getInstance().getTime()));
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
    }

    private long lastClickTime = 0;

    /**
     * A click within 850 ms of the last accepted click is rejected, and only accepted clicks
     * update lastClickTime, e.g. accepted at 1000, rejected at 1500, accepted at 1900.
     */
    private boolean isMultiClicked() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime < 850) {
            return true;
        }
        lastClickTime = currentTime;

        return false;
    }

    protected void checkoutFeature(GoogleApiClient mGoogleApiClient) {
        // Offline: a cached check-in with valid storelocationid and record_id saves online
        // check-in "2" and clears it. Otherwise, or with no cache, an offline checkout record is
        // written. A JSON error also writes the offline checkout record.
        if (!AppHelper.isOnline()) {
            String checkInCache = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
            if (!TextUtils.isEmpty(checkInCache)) {
                try {
                    JSONObject json = new JSONObject(checkInCache);
                    if (AppUtils.isValideId(json.getString("storelocationid")) && AppUtils.isValideId(json.getString("record_id"))) {
                        AppUtils.saveOnlineCheckIn("2");
                        AppUtils.clearOnlineCheckedIn();
                    } else {
                        checkOutOffline();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkOutOffline();
                } catch (Exception e) {
                    // Non-JSON exceptions are only logged, so no record is written and the cached
                    // check-in stays.
                    e.printStackTrace();
                }
            } else {
                checkOutOffline();
            }
            AnalyticsTrackers.sendGAEvent("/CheckOut", "Confirm Checkout in dialog Offline", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
        } else {
            List<OfflineModel> listOfflineModel = AppHelper.dbHelper.getAllRecordOffline();
            // Online, if the last stored offline record has a check-in time other than "0", the
            // checkout is also stored offline and the method returns early, skipping analytics and
            // the EventBus post.
            if (!listOfflineModel.isEmpty() && !listOfflineModel.get(listOfflineModel.size() - 1).checkin_time.equals("0")) {
                checkOutOffline();
                return;
            } else {
                ((BaseActivity) activity).manualCheckOut(mGoogleApiClient);
            }
            AnalyticsTrackers.sendGAEvent("/CheckOut", "Confirm Checkout in dialog ", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""));
        }

        // Reached by every offline path and by the online manual checkout, so listeners hear about
        // the checkout once.
        notifyCheckingOut();
    }

    private void checkOutOffline() {
        // Epoch milliseconds as a decimal string.
        String currentTime = Calendar.getInstance().getTimeInMillis() + "";
        // Coordinates come from the cached location and default to "0" when none is stored.
        OfflineModel offlineModel = new OfflineModel(AppHelper.sp.getString("userid", ""),
                AppHelper.sp.getString("current_latitude", "0"),
                AppHelper.sp.getString("current_longitude", "0"),
                "0", currentTime, "", "", "0", "");

        offlineModel.checkout_type = "2";
        // The cached check-in is cleared only when createRecord returns a value above -1.
        if (AppHelper.dbHelper.createRecord(offlineModel) > -1) {
            AppUtils.clearOnlineCheckedIn();
        }
    }

    private void notifyCheckingOut() {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
        EventBus.getDefault().post(messageEvent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Fragment prevFragment = manager.findFragmentByTag(tag);
        if (prevFragment instanceof DialogFragment) {
            DialogFragment df = (DialogFragment) prevFragment;
            com.torraro.retail.utils.Log.d("ConfirmCheckOut", "dismiss");
            df.dismiss();
        }
        try {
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
            // Not put on the back stack: Back goes to the dialog's own window, which cancels it,
            // and dismiss() then removes the fragment, so no stale entry is left behind.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            com.torraro.retail.utils.Log.d("SyncDialogFragment", "IllegalStateException Exception " + e);
        }
    }

    /**
     * Dismisses through the Dialog window and does nothing when the fragment has no dialog.
     */
    public void dismissDialog() {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }
}
