/*
 * Requests a password-reset code by email. A tap on btn_recovery_password is debounced, and the
 * email is checked for emptiness, format and connectivity. A progress dialog is then shown and the
 * email is POSTed to SendActivationCode with is_forgot set to 1. On a result of "1", the
 * response's countdown, phone number and id, plus the typed email and a FORGOT_PASSWORD flag, are
 * passed to VerificationCodeActivity. Tapping the root layout hides the keyboard.
 */
package com.torraro.retail.qandmev2.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.qandmev2.models.SendActivationCodeResponse;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.GeneralHelper;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseQandMeActivity {
    /**
     * Relative endpoint path handed to executePost together with the form map.
     */
    public static String SEND_ACTIVATION_CODE =  "api/qandme/Registration/SendActivationCode";

    @BindView(R.id.et_email)
    CustomEditText etEmail;
    private String phoneCode = "+84";


    @SuppressLint("HandlerLeak")
    private Handler mProcessResetPw = new Handler(){
        public void handleMessage(Message msg){
            if (msg.what == 1){
                AppCompatActivity activity = ForgotPasswordActivity.this;
                GeneralHelper.showAlertDialog(activity, activity.getResources().getString(R.string.success), getResources().getString(R.string.msg_reset_password_done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_recovery_password)
    void recoveryPasswordClick() {
        // One-second tap guard based on the inherited lastClickTime. A tap 400 ms after the last
        // accepted one returns here, and the time is updated only for taps that get through.
        if ((android.os.SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        // Checks run in the order empty, format, network, so each failure shows one message and no
        // request starts.
        if(etEmail.getText().toString().isEmpty()) {
            showDialogMessage(getString(R.string.common_title), getString(R.string.please_input_your_email));
            return;
        }

        if (!SignUpActivity.Companion.isValidEmail(etEmail.getText())) {
            showDialogMessage(getString(R.string.msg_email_invalid));
            return;
        }
        if(!isNetworkConnected()) {
            showDialogMessage(getResources().getString(R.string.please_check_your_internet_connection));
            return;
        }
        // The progress dialog stays up until onSuccess or onFailure hides it.
        showProgressDialog(false);
        sendActivationCode(etEmail.getText().toString());
    }

    @OnClick(R.id.ll_root)
    void hideKeyboardClick() {
        hideKeyboard();
    }

    private void sendActivationCode(String email){
        Map<String, String> map = new HashMap<>();
        map.put("accessKey", Constants.accessKey);
        map.put("app_id", Constants.appId);
        map.put("email", email);
        map.put("is_forgot", "1");

        HttpRetrofitClientBase.getInstance().executePost(SEND_ACTIVATION_CODE, map, new BaseObserver<String>(true) {

            @Override
            public void onSuccess(JSONObject result, String data) {
                hideProgressDialog();
                // Only result "1" navigates. Any other result hides the progress dialog, shows no
                // message and stays on this screen.
                SendActivationCodeResponse sendResponse = new Gson().fromJson(data, SendActivationCodeResponse.class);
                if(sendResponse.result.equals("1")){
                    Intent intent = new Intent(ForgotPasswordActivity.this, VerificationCodeActivity.class);
                    intent.putExtra(Constants.COUNT_DOWN, sendResponse.countDown);
                    intent.putExtra("PHONE_NUMBER", sendResponse.phoneNumber);
                    intent.putExtra("FORGOT_PASSWORD", true);
                    intent.putExtra(Constants.id, sendResponse.id);
                    intent.putExtra("EMAIL", email);
                    startActivity(intent);

                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // A failure shows the client's error message in a dialog and leaves the typed
                // email in place for another try.
                hideProgressDialog();
                showDialogMessage(errorMsg);
            }
        });
    }

}
