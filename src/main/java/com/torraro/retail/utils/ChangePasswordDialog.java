package com.torraro.retail.utils;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.owner.torraro.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.qandmev2.interfaces.ChangePasswordInterface;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the current password and a new one (twice) and sends the change to
 * /retail/ResetPassword, the passwords SHA-256 hashed and keyed with the session's encrypt_key, as
 * ChangePasswordFragment does. A remembered password is updated after a successful change.
 */
public class ChangePasswordDialog {

    private final Activity activity;
    private final String loginId;
    private ChangePasswordInterface callback;
    private AlertDialog dialog;

    public ChangePasswordDialog(Activity activity, String loginId) {
        this.activity = activity;
        this.loginId = loginId;
    }

    public void setCallback(ChangePasswordInterface callback) {
        this.callback = callback;
    }

    public void showDialog() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPx(activity.getResources(), 16);
        content.setPadding(padding, padding / 2, padding, 0);
        final EditText etOldPass = passwordField(R.string.key_old_password);
        final EditText etNewPass = passwordField(R.string.key_new_password);
        final EditText etConfirmPass = passwordField(R.string.key_confirm_password);
        content.addView(etOldPass);
        content.addView(etNewPass);
        content.addView(etConfirmPass);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.key_change_password)
                .setView(content)
                .setPositiveButton(R.string.key_ok, null)
                .setNegativeButton(R.string.key_cancel, (d, which) -> d.dismiss())
                .create();
        // The OK button validates first, so the dialog stays open on bad input.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String oldPass = etOldPass.getText().toString();
            String newPass = etNewPass.getText().toString();
            String confirmPass = etConfirmPass.getText().toString();
            if (oldPass.isEmpty() || newPass.isEmpty() || confirmPass.isEmpty()) {
                Toast.makeText(activity, R.string.key_password_not_blank, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!newPass.equals(confirmPass)) {
                Toast.makeText(activity, R.string.txt_newpass_and_confirm_not_match, Toast.LENGTH_SHORT).show();
                return;
            }
            changePassword(oldPass, newPass);
        }));
        dialog.show();
    }

    private EditText passwordField(int hint) {
        EditText editText = new EditText(activity);
        editText.setHint(hint);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return editText;
    }

    private void changePassword(String oldPass, final String newPass) {
        String encryptKey = AppHelper.sp.getString("encrypt_key", "");
        Map<String, String> params = new HashMap<>();
        params.put("email", loginId);
        params.put("oldpass", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(oldPass), encryptKey));
        params.put("newpass", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(newPass), encryptKey));
        HttpRetrofitClientBase.getInstance().executePost("/retail/ResetPassword", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject result, String response) {
                activity.runOnUiThread(() -> {
                    if (AppHelper.sp.getBoolean("is_remember", false)) {
                        AppHelper.sp.edit().putString("password", newPass).apply();
                    }
                    if (dialog != null) dialog.dismiss();
                    String message = result.optString("msg");
                    if (TextUtils.isEmpty(message)) message = activity.getString(R.string.change_password_success);
                    if (callback != null) {
                        callback.onSuccess(message);
                    } else {
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                if (callback != null) callback.onFailed(msg);
            }
        });
    }
}
