package com.torraro.retail.fragment.record;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.fragment.record.adapter.CheckInOptionAdapter;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.interfaces.CancelClickListener;
import com.torraro.retail.interfaces.DeleteImageListener;
import com.torraro.retail.interfaces.NoVisitDialogClickListener;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.CustomSpinner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.owner.torraro.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Check-in screen for one store record. isEdit is true when the selected store is already checked
 * in (can_checkin_status 0). In that case the check-in button becomes "update" and the checkout
 * button may be shown. Images and the selfie are kept in lstImage and strImgSelf until submission.
 */
public class CreateRecordFragment extends BaseRecordFragment implements DeleteImageListener, CancelClickListener, NoVisitDialogClickListener, AdapterView.OnItemSelectedListener   {

    protected static final String TAG = CreateRecordFragment.class.getSimpleName();

    @BindView(R.id.ln_horizontal) LinearLayout lnHorizontal;
    @BindView(R.id.img_self) ImageView imgSelf;
    @BindView(R.id.img_select_self) ImageView imgSelectSelf;
    @BindView(R.id.rl_channel) RelativeLayout rlChannel;
    @BindView(R.id.horizontal_scroll_view) HorizontalScrollView horizontalScrollView;
    @BindView(R.id.et_memo) EditText etMemo;

    @BindView(R.id.et_locationName) EditText etLocationName;
    @BindView(R.id.et_address) EditText etAddress;

    @BindView(R.id.et_channel) EditText etChannel;
    @BindView(R.id.sp_channel) CustomSpinner spChannel;

    @BindView(R.id.et_comment) EditText etComment;

    @BindView(R.id.tvInputInfo) TextView tvInputInfo;

    @BindView(R.id.btnCheckIn) TextView btnCheckIn;
    @BindView(R.id.btnCheckOut) TextView btnCheckOut;
    @BindView(R.id.btnStoreClose) TextView btnStoreClose;

    @BindView(R.id.img_del_self) ImageView imgDelSelf;

    private Map<String, String> params;
    private StatusInOutModel statusInOutModel;
    private DataModel dataModel;
    private boolean isEdit = false;
    private String strImgSelf;
    private String checkInTime;
    private String record_detail_id;
    private int selectedChannel;
    private int selectedPosition;
    private String storeInOutLat;
    private String storeInOutLong;

    private final ArrayList<String> lstImage = new ArrayList<>();
    private int isChangeStoreAddress;
    private StoreModel currentStoreModel;
    // for record offline
    private boolean isEditRecordOffline;
    private List<StoreModel> firstListStoreModel = new ArrayList<>();
    CheckInOptionAdapter checkInOptionAdapter;

    /**
     * Fills the form from storeModel and sets every button for its check-in status. Call it after
     * statusInOutModel is set, because it reads check-in options, retail channels and capture
     * flags from it.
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

        // A storelocationid of "0" is the id a new store is submitted with, so such a store cannot
        // be closed.
        if (storeLocationId.equals("0")) {
            btnStoreClose.setAlpha(.4f);
            btnStoreClose.setEnabled(false);
        } else {
            btnStoreClose.setAlpha(1.0f);
            btnStoreClose.setEnabled(true);
        }

        // Set isEdit before the button blocks below, because they all branch on it.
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
            // Checkout is offered only for an existing check-in, and only when the
            // getFromCheckInMe preference is off.
            if (isEdit && !PreferenceHelper.getInstance(activity).getFromCheckInMe()) {
                btnCheckOut.setBackgroundResource(R.drawable.btn_checkin_shape);
                btnCheckOut.setClickable(true);
                btnCheckOut.setVisibility(View.VISIBLE);
            }
            btnStoreClose.setVisibility(View.GONE);
        }

        // This block runs after the status block, so in edit mode it overrides the check-in button
        // background set above.
        if (isEdit) {
            etComment.setVisibility(View.VISIBLE);
            btnCheckIn.setClickable(true);
            btnCheckIn.setBackgroundResource(R.drawable.btn_checkin_shape);
            btnCheckIn.setText(getStringFromResource(R.string.key_update));
            // Updating an existing check-in needs the "can_edit_location" preference to be "1".
            // Otherwise the button is dimmed to half alpha and not clickable.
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
        // A location_name equal to the key_create string marks the placeholder entry for creating
        // a new store.
        if (storeModel.location_name.equals(getStringFromResource(R.string.key_create))) {

            etChannel.setEnabled(true);
            etChannel.setTextColor(Color.BLACK);

            // selectedChannel 0 means no group was picked. Only indexes from 1 to size-1 are read
            // below, and retail_id stays "0" otherwise.
            if (selectedChannel == 0) {
                etChannel.setText("");
                setGroupName("");
            } else {
                //set retail id
                if (statusInOutModel.retail_chanel.size() > 0 && selectedChannel > 0 && selectedChannel < statusInOutModel.retail_chanel.size()) {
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
            // Closing is never offered while a new store is being created, whatever the status
            // block set.
            btnStoreClose.setVisibility(View.GONE);

        } else {
            etLocationName.setText(storeModel.location_name);
            setStoreName(storeModel.location_name);

            //set retail id
            retail_id = storeModel.retail_id;
            Log.d(TAG, "1491 displayView: "+ getChannelName(retail_id));
            etChannel.setText(getChannelName(retail_id));
            setGroupName(getChannelName(retail_id));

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

        // The info prompt is hidden only when all five contact fields are non-empty.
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
            // The image strip is hidden only when the store has no images and neither avatar nor
            // store capture is enabled.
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
                        // With no images, the strip is centred so the capture control sits in the
                        // middle.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        lnHorizontal.setLayoutParams(params);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "1525 Exception: "+ e);
                }
            }
        }
        // Runs last, after all fields are filled, with the same new-store test used above.
        setCreateStore(storeModel.location_name.equals(getStringFromResource(R.string.key_create)));
    }

    /**
     * Shows the selfie when a local capture path is given, or when the stored avatar at pos is
     * non-empty. A non-null local path wins over the avatar. The delete icon is shown only outside
     * edit mode.
     */
    private void selfImage(StatusInOutModel statusInOutModel, int pos, String strLocalPath) {
        if (((strLocalPath != null) && !(strLocalPath.equals(""))) || ((statusInOutModel != null) && (firstListStoreModel.get(pos).avatar != null) && !(firstListStoreModel.get(pos).avatar.equals("")))) {
            imgSelf.setVisibility(View.VISIBLE);
            if (!isEdit) {
                imgDelSelf.setVisibility(View.VISIBLE);
            } else {
                imgDelSelf.setVisibility(View.GONE);
            }
            imgSelectSelf.setVisibility(View.GONE);
            //show image from get store or picture capture
            if (strLocalPath != null) {
                // Returning false from both callbacks lets Glide finish its normal handling. On
                // failure the picker is shown again.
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
                Glide.with(activity).load(firstListStoreModel.get(pos).avatar).into(imgSelf);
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
     * Offline variant: the delete icon is always hidden, and strImgSelf is set only for a
     * non-empty path.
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
     * Validates the input, then picks one of the offline, route-setting or online submit paths.
     * Every early return re-enables the button so the user can retry.
     */
    public void btnCheckInClick() {
        try {
            // Matches only an avatar that is present but empty. A null avatar passes this check.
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

                // For updates and new stores, the store name is rebuilt from the check-in option
                // answers and replaces the typed name.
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

                // A group is required only when creating a store and "checkin_group_require" is
                // "1".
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
                // Coordinate order: the store's coordinates when the address was renewed or
                // location_type is "2", then the captured check-in coordinates, then the last
                // known position, which defaults to "0".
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

                // An empty address is replaced by a lookup of the last known position. The "0"
                // defaults parse to 0.0.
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
                // A non-zero record_detail_id from this screen wins. Otherwise an update reuses
                // the store's id and a new check-in sends "0".
                if ((record_detail_id != null && !record_detail_id.equals("0"))) {
                    submitObject.put("record_detail_id", record_detail_id);
                } else {
                    if (isEdit) {
                        submitObject.put("record_detail_id", statusInOutModel.lstStore.get(selectedPosition).record_detail_id);
                    } else {
                        submitObject.put("record_detail_id", "0");
                    }
                }

                // The list's toString with brackets removed, for example ["a.jpg", "b.jpg"] gives
                // "a.jpg, b.jpg", so items are separated by a comma and a space.
                submitObject.put("listImg", lstImage.toString().replace("[", "").replace("]", ""));
                submitObject.put("avatar", statusInOutModel.lstStore.get(selectedPosition).avatar);

                if (isCreateNewStore) {
                    submitObject.put("new_store", 1);
                    submitObject.put("storelocationid", "0");
                } else {
                    // An existing store must carry a storelocationid, or the check-in is refused.
                    String tempId = statusInOutModel.lstStore.get(selectedPosition).storelocationid;
                    if (tempId == null || tempId.isEmpty()) {
                        BaseActivity.customToast(activity, getStringFromResource(R.string.store_not_found_or_has_been_deleted), 0).show();
                        btnCheckIn.setClickable(true);
                        return;
                    }
                    submitObject.put("new_store", 0);
                    submitObject.put("storelocationid", tempId);
                }

                // An update keeps the original check-in time. A new check-in sends the current
                // epoch milliseconds and stores them in preferences.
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
                    // A null option result stops the submission here with no further message.
                    if (option == null) {
                        return;
                    }
                    submitObject.put("checkin_option", option);
                }

                params.put("params", submitObject.toString());

                // An update is sent directly. A new check-in first checks out the previous store,
                // unless the device is offline and offline store selection is allowed.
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
            // Runs after every submit path that did not return early.
            updateStatusButton();
        } catch (Exception ex) {
            setShowWaiting(false);
            Log.e(TAG, "1771 Exception: "+ ex);
        }
    }

    @OnClick({R.id.btnCheckOut})
    public void btnCheckOutClicked() {
        // Ignores repeated taps.
        if (isMultiClicked()) {
            return;
        }
        // Local data is cleared before the checkout path is chosen, using the same online test as
        // check-in.
        clearDataAfterCheckout();
            if (AppHelper.isOnline() && !isEditRecordOffline && !SurveyQuestionSingleton.getInstance().isOfflineTask()) {
                checkOutOnline();
            } else {
                checkOutOfflineClickedBtn();
            }
        updateStatusButton();
        // The shared store id is reset only after both paths and the button update have run.
        DataSingletonHelper.getInstance().storeLocationId = null;
    }


}
