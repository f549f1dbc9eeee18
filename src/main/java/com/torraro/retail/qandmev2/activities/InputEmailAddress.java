/*
 * Collects an email address for registration, checks it with the server, and on acceptance opens
 * the phone-number screen. onCreate binds the views and copies any Facebook and profile extras
 * from the launching intent. The continue button validates the text, shows a progress dialog and
 * calls checkEmail. The request's callbacks hide that dialog and then either start
 * PhoneNumberInputActivity with the returned id or show the server's error. Extras are read here
 * and written for the next screen under the same string keys, so the keys must match on both
 * sides.
 */
package com.torraro.retail.qandmev2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.qandmev2.models.CheckEmailResponse;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InputEmailAddress extends BaseQandMeActivity {
    /**
     * Relative endpoint path, posted with form parameters by checkEmail through the shared
     * HttpRetrofitClientBase instance.
     */
    public static String CHECK_EMAIL = "api/qandme/Registration/CheckEmail";

    @BindView(R.id.etEmail)
    CustomEditText etEmail;

    private String email;
    /**
     * facebookId is read from the "fb_token" extra and facebookToken from "FB_TOKEN". Both stay
     * null when the activity starts without extras.
     */
    private String facebookId, facebookToken;
    /**
     * These empty defaults survive only when there is no extras bundle. With a bundle,
     * Bundle.getString returns null for any missing key and replaces them.
     */
    private String name = "";
    private String birthday = "";
    private String avatarUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_email_address);

        ButterKnife.bind(this);

        getDataFromIntent();
    }

    @OnClick(R.id.ll_root)
    void rootClick() {
        hideKeyboard();
    }

    @OnClick(R.id.btn_continue)
    void continueClick() {
        // Ignores a click that comes within 1000 ms of the last accepted one. For example, clicks
        // at 5000 ms and 5600 ms give 600 < 1000, so the second returns here. lastClickTime comes
        // from the base activity.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        // Empty input is checked before the format check, so the user sees the "please input"
        // message rather than the invalid-format one.
        if (etEmail.getText().toString().isEmpty()) {
            showDialogMessage(getString(R.string.common_title), getString(R.string.please_input_your_email));

            return;
        }

        if (!SignUpActivity.Companion.isValidEmail(etEmail.getText())) {
            showDialogMessage(getString(R.string.common_title), getString(R.string.msg_email_invalid));

            return;
        }

        // Kept in a field so the success callback can forward the same text as the "EMAIL" extra.
        email = etEmail.getText().toString();

        // The dialog is hidden in both onSuccess and onFailure, and no other path here dismisses
        // it.
        showProgressDialog(false);

        checkEmail(email, facebookId);
    }

    private void getDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            facebookId = bundle.getString("fb_token");
            facebookToken = bundle.getString("FB_TOKEN");
            name = bundle.getString("NAME");
            birthday = bundle.getString("DOB");
            avatarUrl = bundle.getString("AVATAR");
        }
    }

    private void checkEmail(String email, String facebookId) {
        Map<String, String> params = new HashMap<>();

        params.put("email", email);
        params.put("accessKey", Constants.accessKey);
        params.put("app_id", Constants.appId);

        // fb_id is added only for a non-null, non-empty id, so a plain email sign-up posts just
        // the three base parameters.
        if (null != facebookId && !facebookId.isEmpty())
            params.put("fb_id", facebookId);

        // Runs before the request is posted, so the stored "accessKey" preference is overwritten
        // whatever the request's outcome.
        clearAccessKey();

        HttpRetrofitClientBase.getInstance().executePost(CHECK_EMAIL, params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject jsonObject, String json) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();

                        // Parsing runs inside the UI-thread Runnable, after the dialog is hidden.
                        CheckEmailResponse response = new Gson().fromJson(json, CheckEmailResponse.class);

                        // Moves on only when result is exactly the string "1" and an id came back.
                        // Any other response leaves the user on this screen with the dialog closed
                        // and no message.
                        if (response.result.equals("1") && null != response.id) {
                            Intent intent = new Intent(InputEmailAddress.this, PhoneNumberInputActivity.class);
                            intent.putExtra(Constants.id, response.id);

                            // The Facebook and profile extras, and the email extra too, are
                            // attached only when facebookId is non-null. A plain sign-up passes
                            // only the id.
                            if (null != facebookId) {
                                intent.putExtra("fb_token", facebookId);
                                intent.putExtra("FB_TOKEN", facebookToken);
                                intent.putExtra("NAME", name);
                                intent.putExtra("DOB", birthday);
                                intent.putExtra("EMAIL", email);
                                intent.putExtra("AVATAR", avatarUrl);
                            }

                            startActivity(intent);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();

                        // Shows whatever message BaseObserver passes to onFailure.
                        showDialogMessage(errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Any exception from the preferences write is caught and printed, so it never stops the
     * request that follows.
     */
    private void clearAccessKey() {
        try {
            AppHelper.sp.edit().putString("accessKey", "").apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
