/*
 * Lets a user replace their password. It reads the login email, current password and remember flag
 * from the fragment arguments, checks the three entered fields locally, then posts hashed and
 * encoded old and new passwords to /retail/ResetPassword. On success it opens MainQAndMeActivity
 * with the returned logo URL and any pending PushModel, then finishes the host activity. It also
 * updates the stored login keys in AppHelper.sp according to the remember checkbox. The arguments
 * are read in onCreate, which runs before onCreateView, so the checkbox can reflect the
 * is_remember argument.
 */
package com.torraro.retail.fragment.commonMain;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.Base64Encoder;
import com.torraro.retail.utils.StringHelper;
import com.owner.torraro.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.btnChangePass)
    TextView btnChangePass;
    @BindView(R.id.cbRemember)
    CheckBox cbRemember;
    @BindView(R.id.etPass)
    EditText etPass;
    @BindView(R.id.etNewPass)
    EditText etNewPass;
    @BindView(R.id.etConfirmPass)
    EditText etConfirmPass;
    /**
     * Set from the arguments; onCreateView checks the box when either this or the stored
     * is_remember preference is true.
     */
    private Boolean isRemember = false;
    private String email;
    /**
     * Password the typed old password must equal; it stays null when no arguments arrive, and then
     * every attempt fails the first check in onClick.
     */
    private String currentPass;
    /**
     * Passed on unchanged to MainQAndMeActivity after a successful change, and only when it is not
     * null.
     */
    private PushModel pushModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the push_model value cannot be cast to PushModel, the exception is printed and the
        // fields read before it keep their values.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                isRemember = bundle.getBoolean("is_remember");
                email = bundle.getString("email");
                currentPass = bundle.getString("password");
                pushModel = (PushModel) bundle.getSerializable("push_model");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pass, container, false);
        ButterKnife.bind(this, view);
        // The box is only ever set to checked here, never cleared, so with both flags false the
        // layout's default state shows.
        if (AppHelper.sp.getBoolean("is_remember", false) || isRemember) {
            cbRemember.setChecked(true);
        }
        btnChangePass.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's name in the shared singleton on every resume, so returning to it
        // marks it current again.
        DataSingletonHelper.getInstance().currentActivity = "fragment_change_pass";
    }

    // Intentionally does not save any state
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChangePass) {
            String oldPass = etPass.getText().toString();
            String newPass = etNewPass.getText().toString();
            String confirmPass = etConfirmPass.getText().toString();
            // Reads to false when the fragment has no view.
            boolean isRemember = getView() != null && ((CheckBox) getView().findViewById(R.id.cbRemember)).isChecked();
            // The match against the stored password runs before the blank checks, so with stored
            // "abc" and an empty field the user sees the confirm-password message rather than the
            // blank-password one.
            if( !oldPass.equals(currentPass)){
                BaseActivity.customToast(getActivity(),getResources().getString(R.string.key_enter_password_confirm), Toast.LENGTH_SHORT).show();
                return;
            }
            if (oldPass.length() == 0) {
                BaseActivity.customToast(getActivity(),getResources().getString(R.string.key_password_not_blank), Toast.LENGTH_SHORT).show();
                return;
            }
            if (newPass.length() == 0) {
                BaseActivity.customToast(getActivity(),getResources().getString(R.string.key_password_not_blank), Toast.LENGTH_SHORT).show();
                return;
            }
            if (confirmPass.length() == 0) {
                BaseActivity.customToast(getActivity(),getResources().getString(R.string.key_password_not_blank), Toast.LENGTH_SHORT).show();
                return;
            }
            // Exact, case-sensitive comparison: "Pass1" and "pass1" are rejected as different.
            if (!newPass.equals(confirmPass)) {
                BaseActivity.customToast(getActivity(),getResources().getString(R.string.txt_newpass_and_confirm_not_match), Toast.LENGTH_SHORT).show();
                return;
            }
            changePass(oldPass, newPass, confirmPass, isRemember);
        }
    }

    /**
     * Each password is hashed with StringHelper.stringSHA256Hash and then passed with the stored
     * encrypt_key through Base64Encoder before it is sent along with the email from the arguments.
     */
    private void changePass(String pass, final String newPass, String confirmPass, final Boolean isRemember) {
        // Falls back to an empty string when no key has been stored.
        final String encryptKey = AppHelper.sp.getString("encrypt_key", "");
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("oldpass", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(pass), encryptKey));
        params.put("newpass", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(newPass), encryptKey));
        HttpRetrofitClientBase.getInstance().executePost("/retail/ResetPassword", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject result, String response) {
                // The response can arrive after the fragment has detached; returning here avoids
                // using a null activity.
                if (getActivity() == null) return;
                // The navigation and preference writes are posted to the UI thread.
                getActivity().runOnUiThread(() -> {
                    try {
                        Intent intent = new Intent(getActivity(), MainQAndMeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url_logo", result.optString("logo"));
                        if (pushModel != null) {
                            bundle.putSerializable("push_model", pushModel);
                        }
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // The lambda keeps running after finish(), so the preference write below
                        // still happens.
                        getActivity().finish();

                        //check remember
                        if (cbRemember.isChecked()) {
                            // Checked: stores the email and the new password with is_remember
                            // true. Unchecked: blanks both and sets the flag false, so later reads
                            // of these keys get empty strings.
                            AppHelper.sp.edit().putString("email", email).putString("password", newPass).putBoolean("is_remember", cbRemember.isChecked()).apply();
                        } else { // remove pass
                            AppHelper.sp.edit().putString("email", "").putString("password", "").putBoolean("is_remember", false).apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


}
