/*
 * Asks for a phone number and requests an activation code for the account whose id came from the
 * email screen. onCreate binds the view and reads the id plus forwarded Facebook and profile
 * extras. The send button checks for input and a connection, shows a progress dialog, and calls
 * sendActivationCode. On a result of "1", that call starts VerificationCodeActivity with the id,
 * the server's countdown, the phone number and every forwarded extra. On failure, it shows the
 * error message.
 */
package com.torraro.retail.qandmev2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.qandmev2.models.SendActivationCodeResponse;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneNumberInputActivity extends BaseQandMeActivity {
    /**
     * Relative endpoint path, posted by sendActivationCode through the shared
     * HttpRetrofitClientBase instance.
     */
    public static String SEND_ACTIVATION_CODE = "api/qandme/Registration/SendActivationCode";

    @BindView(R.id.et_phone_number)
    CustomEditText etPhoneNumber;

    /**
     * emailId holds the account id passed under Constants.id by InputEmailAddress and is sent as
     * the "id" parameter.
     */
    private String emailId, phoneCode = "+84";
    private String facebookId, facebookToken;
    private String name = "";
    private String birthday = "";
    private String email;
    private String avatarUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_number_input);

        ButterKnife.bind(this);

        getDataFromIntent();
    }

    @OnClick(R.id.ll_root)
    void hideKeyboardClick() {
        hideKeyboard();
    }

    @OnClick(R.id.btn_send_verification_code)
    void sendVerificationCodeClick() {
        // Drops a click within 1000 ms of the last accepted one. For example, 8000 ms then 8400 ms
        // gives 400 < 1000, so the second click returns here.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        // Only emptiness is checked; the number's format is left to the server.
        if (etPhoneNumber.getText().toString().isEmpty()) {
            showDialogMessage(getString(R.string.common_title), getString(R.string.please_input_your_phone_number));

            return;
        }

        // Checked after the empty test, so without a connection no dialog is shown and no request
        // is made.
        if (!isNetworkConnected()) {
            showDialogMessage(getResources().getString(R.string.please_check_your_internet_connection));

            return;
        }

        showProgressDialog(false);

        // The raw field text is sent as the phone parameter and forwarded as the PHONE_NUMBER
        // extra.
        sendActivationCode(etPhoneNumber.getText().toString());
    }

    private void getDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // Without an extras bundle, all these fields stay null, and the String fields with ""
            // defaults keep them.
            emailId = bundle.getString(Constants.id);
            facebookId = bundle.getString("fb_token");
            facebookToken = bundle.getString("FB_TOKEN");
            name = bundle.getString("NAME");
            birthday = bundle.getString("DOB");
            email = bundle.getString("EMAIL");
            avatarUrl = bundle.getString("AVATAR");
        }
    }

    /**
     * phone is final so the anonymous observer can forward it in the success intent.
     */
    private void sendActivationCode(final String phone) {
        Map<String, String> params = new HashMap<>();

        params.put("id", emailId);
        params.put("accessKey", Constants.accessKey);
        params.put("app_id", Constants.appId);
        params.put("phone", phone);

        HttpRetrofitClientBase.getInstance().executePost(SEND_ACTIVATION_CODE, params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject jsonObject, String json) {
                // Only hiding the dialog is posted to the UI thread. The parsing and startActivity
                // below run on whichever thread delivers onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                });

                SendActivationCodeResponse response = new Gson().fromJson(json, SendActivationCodeResponse.class);

                // Only the string "1" starts the next screen. Any other result closes the dialog
                // with no message and keeps the user here.
                if (response.result.equals("1")) {
                    Intent intent = new Intent(PhoneNumberInputActivity.this, VerificationCodeActivity.class);
                    intent.putExtra(Constants.id, emailId);
                    // The server's countDown value goes to VerificationCodeActivity under
                    // Constants.COUNT_DOWN.
                    intent.putExtra(Constants.COUNT_DOWN, response.countDown);
                    intent.putExtra("PHONE_NUMBER", phone);
                    // All Facebook and profile extras are forwarded unconditionally, null values
                    // included. InputEmailAddress attaches them only when facebookId is non-null.
                    intent.putExtra("fb_token", facebookId);
                    intent.putExtra("FB_TOKEN", facebookToken);
                    intent.putExtra("NAME", name);
                    intent.putExtra("DOB", birthday);
                    intent.putExtra("EMAIL", email);
                    intent.putExtra("AVATAR", avatarUrl);

                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();

                        // Shows the message BaseObserver passed to onFailure after closing the
                        // dialog.
                        showDialogMessage(errorMsg);
                    }
                });
            }
        });
    }
}
