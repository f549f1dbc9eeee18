/*
 * Runs a multi-step pickup flow inside one container view (R.id.content). It loads the task, posts
 * a barcode request and shows the first fragment from the parsed order. It then replaces the
 * screen whenever a child sends a PUP_FRAGMENT event naming the next screen. The parsed order is
 * kept in orderFinderResult so the barcode screen can be rebuilt later without a new request. Back
 * and close handling depend on both the back stack count and the fragment on top. Fields of the
 * shared DataSingletonHelper are written and cleared along the way.
 */
package com.torraro.retail.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.RVAdapterTaskList;
import com.torraro.retail.event.NetworkStateChangeEvent;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.pup.dialog.BluePaymentSuccessFragmentDialog;
import com.torraro.retail.pup.fragment.PupBarCodeButtonFragment;
import com.torraro.retail.pup.fragment.PupBlueMemberConfirmFragment;
import com.torraro.retail.pup.fragment.PupCheckOutFragment;
import com.torraro.retail.pup.fragment.PupGenerateQRCodeFragment;
import com.torraro.retail.pup.fragment.PupInputPinCodeFragment;
import com.torraro.retail.pup.fragment.VerifyOtpFragment;
import com.torraro.retail.pup.model.BlueMemberQRCodeResult;
import com.torraro.retail.pup.model.OrderDetailResult;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PupScanActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.tv_title)
    TextView tv_title;
    private com.torraro.retail.models.TaskModel taskModel;
    private OrderDetailResult orderFinderResult;

    private Dialog mLostNetworkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pup_scan);
        ButterKnife.bind(this);

        handleData();
    }

    private void handleData() {
        // Without an intent nothing is loaded, so the title stays unset and no fragment is shown.
        if (getIntent() == null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            taskModel = (TaskModel) bundle.getSerializable("task_model");
        }
        // The intent extra takes priority; the shared singleton is only used when the extra is
        // missing or null.
        if (taskModel == null)
            taskModel = DataSingletonHelper.getInstance().taskModel;
        if (taskModel != null) {
            tv_title.setText(RVAdapterTaskList.getSurveyTitle(taskModel.title, taskModel.surveyEnglishName));
            DataSingletonHelper.getInstance().taskImage = taskModel.image;
            // The request is only made when a task was found, so a missing task leaves the
            // container empty.
            getOrderBarCodeInfo();
        }
    }

    private void getOrderBarCodeInfo() {
        showWaiting();
        Map<String, String> params = new HashMap<>();
        // survey_id is sent only when non-empty; otherwise the POST carries an empty map.
        if (!TextUtils.isEmpty(taskModel.surveyid))
            params.put("survey_id", taskModel.surveyid);
        final BaseObserver observer = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject response, String data) {
                PupScanActivity.this.hideWaiting();
                // The whole response is parsed. The shared question is only overwritten when one
                // is present, so a null question leaves any earlier value in place.
                orderFinderResult = new Gson().fromJson(response.toString(), OrderDetailResult.class);
                if (orderFinderResult != null && orderFinderResult.getQuestion() != null) {
                    DataSingletonHelper.getInstance().currentQuestionModel = orderFinderResult.getQuestion();
                }
                // runOnUiThread runs at once if already on the main thread, otherwise it posts, so
                // the fragment transaction always happens on the UI thread.
                runOnUiThread(() -> handleQRCode(orderFinderResult));
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure only the spinner is hidden; no fragment or message is shown, and the
                // user is left with the title only.
                PupScanActivity.this.hideWaiting();
            }
        };
        HttpRetrofitClientBase.getInstance().executePost("/Retail/OrderBarcode", params, observer);
    }

    private void handleQRCode(OrderDetailResult data) {
        changeFragment(PupBarCodeButtonFragment.Companion.newInstance(data));
    }

    @OnClick(R.id.iv_close)
    public void ivCloseClick() {
        // On the OTP screen the close button starts verification instead of navigating back.
        if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof VerifyOtpFragment) {
            VerifyOtpFragment verifyOtpFragment = (VerifyOtpFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            if (verifyOtpFragment != null)
                verifyOtpFragment.verifyOTPCode();
        } else onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Every changeFragment call adds one back stack entry, so the first barcode screen gives a
        // count of 1. For example, barcode then pin code gives 2 with pin code on top, and back
        // pops to barcode. Back again, with a count of 1, asks for confirmation.
        int onBackStackFragments = getSupportFragmentManager().getBackStackEntryCount();
        Log.d("Alex", "onBackStackFragments: " + onBackStackFragments);
        if (onBackStackFragments > 1) {
            // When the barcode or member-confirm screen is on top of a deeper stack, for example
            // after the barcode screen was re-added by an event, back closes the whole flow
            // instead of popping.
            if (getSupportFragmentManager().findFragmentById(R.id.content) instanceof PupBlueMemberConfirmFragment
                    || getSupportFragmentManager().findFragmentById(R.id.content) instanceof PupBarCodeButtonFragment) {
                setBackUI(false);
                DataSingletonHelper.getInstance().blueUserInfo = null;
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            String title = getString(R.string.key_alert_title_close_survey);
            // The negative button only dismisses. The positive one clears blueUserInfo and
            // finishes.
            GeneralHelper.showConfirmAlertDialog(this,
                    getString(R.string.key_alert_title_confirm),
                    title,
                    (dialog, which) -> dialog.dismiss(),
                    (dialog, which) -> {
                        DataSingletonHelper.getInstance().blueUserInfo = null;
                        finish();
                    });
        }
    }

    private void changeFragment(Fragment fragment) {
        // replace plus addToBackStack keeps each prior screen restorable by popBackStack.
        // commitAllowingStateLoss lets this run after state is saved without throwing, at the cost
        // of the transaction possibly not being restored.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).
                setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onChildMessageEvent(MessageEvent event) {
        if (event.messageEventEnum != null) {
            // Screen-change events are ignored while this window is not shown, so a hidden
            // instance does not react to them.
            boolean isVisibleActivity = getWindow().getDecorView().getRootView().isShown();
            Log.d("Alex", "onChildMessageEvent onBackStackFragments: " + getSupportFragmentManager().getBackStackEntryCount());
            if (event.messageEventEnum == MessageEvent.MessageEventEnum.PUP_FRAGMENT && isVisibleActivity) {
                // content is the name of the target screen; names not listed here are ignored.
                switch (event.content) {
                    case "PupInputPinCodeFragment":
                        setTitleChange(getString(R.string.key_input_pin_code));
                        setBackUI(true);
                        changeFragment(PupInputPinCodeFragment.Companion.newInstance(event.bundle));
                        break;
                    case "PupGenerateQRCodeFragment":
                        setTitleChange(getString(R.string.key_generate_qr_code));
                        setBackUI(true);
                        changeFragment(PupGenerateQRCodeFragment.Companion.newInstance(event.bundle));
                        break;
                    case "PupBarCodeButtonFragment":
                        // Rebuilds the barcode screen from the cached order result; it is null if
                        // the initial request failed.
                        changeFragment(PupBarCodeButtonFragment.Companion.newInstance(orderFinderResult));
                        break;
                    case "PupCheckOutFragment":
                        setBackUI(true);
                        // The blue-input flag is reset before each checkout screen.
                        DataSingletonHelper.getInstance().isInputBlue = false;
                        changeFragment(PupCheckOutFragment.Companion.newInstance(event.bundle));
                        break;
                    case "PupBlueMemberConfirmFragment":
                        // The confirm screen is only opened when the payload has the expected
                        // type; otherwise the event does nothing.
                        if (event.serializableValue instanceof BlueMemberQRCodeResult.BlueMemberQRCodeInfo)
                            changeFragment(PupBlueMemberConfirmFragment.Companion.newInstance((BlueMemberQRCodeResult.BlueMemberQRCodeInfo) event.serializableValue));
                        break;
                    case "VerifyOtpFragment":
                        setTitleChange("");
                        setBackUI(true);
                        Bundle bundle = new Bundle();
                        // The event's serializable value is forwarded under the key NO_MORE_DATA.
                        bundle.putSerializable("NO_MORE_DATA", event.serializableValue);
                        changeFragment(VerifyOtpFragment.Companion.newInstance(bundle));
                        break;
                }
            } else if (event.messageEventEnum == MessageEvent.MessageEventEnum.PUSH_PUP && !TextUtils.isEmpty(event.content)) {
                DataSingletonHelper.getInstance().currentQuestionModel = null;
                FragmentManager fragmentManager = getSupportFragmentManager();
                BluePaymentSuccessFragmentDialog dialog = BluePaymentSuccessFragmentDialog.Companion.newInstance(event.content);
                if (!dialog.isAdded()) {
                    try {
                        JSONObject jsonObject = new JSONObject(event.content);
                        // task_id is optional. Malformed JSON is only printed, and the dialog is
                        // still shown without a task id.
                        if (jsonObject.has("task_id")) {
                            String task_id = jsonObject.getString("task_id");
                            dialog.setTaskId(task_id);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    dialog.show(fragmentManager, "BluePaymentSuccessFragmentDialog");
                    // Once the dialog reports back, the activity finishes.
                    dialog.setInputPinCodeDialogListener(message -> finish());
                }
                // Member info is cleared after every handled payment push.
                DataSingletonHelper.getInstance().blueUserInfo = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateChangeEvent event) {
        boolean isVisibleActivity = getWindow().getDecorView().getRootView().isShown();
        if (event != null && isVisibleActivity) {
            if (!event.isConnected()) {
                // A new alert is only created when none exists or the previous one was dismissed,
                // so repeated disconnects show one alert. Reconnecting does not dismiss it.
                if (mLostNetworkDialog == null || !mLostNetworkDialog.isShowing()) {
                    mLostNetworkDialog = DialogUtils.showAlertDialog(this, getString(R.string.key_no_internet_connection),
                            (dialogInterface, i) -> dialogInterface.dismiss());
                    mLostNetworkDialog.show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An alert left showing after destroy would leak its window.
        if (mLostNetworkDialog != null && mLostNetworkDialog.isShowing())
            mLostNetworkDialog.dismiss();
        // Clearing taskModel means a later launch without the intent extra finds no task and loads
        // nothing.
        DataSingletonHelper.getInstance().blueUserInfo = null;
        DataSingletonHelper.getInstance().taskModel = null;
    }

    /**
     * true shows the back arrow for inner steps; false shows the close icon.
     */
    private void setBackUI(boolean isBack) {
        if (isBack) {
            iv_close.setBackgroundResource(R.drawable.ic_keyboard_arrow_left);
        } else {
            iv_close.setBackgroundResource(R.drawable.ic_button_close_orange_new);
        }
    }

    private void setTitleChange(String title) {
        tv_title.setText(title);
    }
}
