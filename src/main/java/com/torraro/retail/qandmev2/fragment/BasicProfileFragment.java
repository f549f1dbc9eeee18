/*
 * Collects one sign-up step: a name, an optional password with confirmation and an optional
 * invitation code. The host sets the Facebook-signup flag, a prefilled name and a referral title
 * before the view is created, because onViewCreated reads them once to hide the password rows,
 * fill the name and set the title. The continue button validates input and, when it passes, calls
 * the QuestionInterface callback's onNext. The host then pulls values through getAnswers or
 * getPassword, which read the bound views and so need the view to exist.
 */
package com.torraro.retail.qandmev2.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.qandmev2.interfaces.QuestionInterface;
import com.torraro.retail.utils.Base64Encoder;
import com.torraro.retail.utils.StringHelper;
import com.owner.torraro.R;

import java.util.HashMap;
import java.util.Map;

public class BasicProfileFragment extends BaseQandMeFragment {
    @BindView(R.id.et_name)
    CustomEditText etName;

    @BindView(R.id.et_password)
    CustomEditText etPassword;

    @BindView(R.id.et_password_confirm)
    CustomEditText etPasswordConfirm;

    @BindView(R.id.ll_password)
    LinearLayout llPassword;

    @BindView(R.id.ll_password_confirm)
    LinearLayout llPasswordConfirm;

    @BindView(R.id.et_invitation_code)
    CustomEditText etInvitationCode;

    @BindView(R.id.tv_referral_title)
    TextView tvReferralTitle;

    /**
     * Receives onNext after validation passes; when it is null a valid continue click does nothing
     * further.
     */
    QuestionInterface callback;

    /**
     * When true, the password rows are hidden, all password checks are skipped and getAnswers
     * sends no password; set it before the view is created for the rows to hide.
     */
    private boolean isFacebookSignup = false;
    private String name;
    private String referralTitle = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basic_profile, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls read fields set by the host, so values set after this point are not applied
        // to the view.
        enablePasswordField(!isFacebookSignup);
        initDataFromFacebook();

        setReferralTitle();
    }

    @OnClick(R.id.ll_root)
    void rootClick() {
        hideKeyboard();
    }

    @OnClick(R.id.fl_back)
    void backClick() {
        getActivity().finish();
    }

    @OnClick(R.id.btn_continue)
    void nextClick() {
        // Checks run in order and stop at the first failure with one dialog: empty name, empty
        // password, password under 6 characters, empty confirmation, then mismatch. For example
        // "abc12" has 5 characters and fails the length check before the confirmation is looked
        // at.
        if (etName.getText().toString().isEmpty()) {
            showDialogMessage(getString(R.string.common_title), getString(R.string.please_input_your_name));
            return;
        }

        if(!isFacebookSignup){
            if (etPassword.getText().toString().isEmpty()) {
                showDialogMessage(getString(R.string.common_title),getString(R.string.please_input_your_password));
                return;
            }

            if (etPassword.getText().toString().length() < 6) {
                showDialogMessage(getString(R.string.common_title),getString(R.string.please_input_6_charactor_password));
                return;
            }

            if(etPasswordConfirm.getText().toString().length() == 0){
                showDialogMessage(getString(R.string.please_input_confirm_password_register));
                return;
            }else
            if(!etPasswordConfirm.getText().toString().equals(etPassword.getText().toString())){
                showDialogMessage(getString(R.string.new_password_and_confirm_incorrect_register));
                return;
            }
        }

        // Reached only when every check above passed.
        if (callback != null) {
            callback.onNext();
        }
    }

    public void setCallback(QuestionInterface callback) {
        this.callback = callback;
    }

    @SuppressLint("DefaultLocale")
    public Map<String, String> getAnswers() {
        Map<String, String> params = new HashMap<>();
        params.put("full_name", etName.getText().toString());

        if(!isFacebookSignup){
            params.put("password", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(etPassword.getText().toString()), Constants.fbEncodeKey));
        }

        if (!etInvitationCode.getText().toString().isEmpty()) {
            params.put("referral_code", etInvitationCode.getText().toString());
        }
        return params;
    }

    public void setFacebookSignup(boolean isFacebookSignup){
        this.isFacebookSignup = isFacebookSignup;
    }

    private void enablePasswordField(boolean enabled){
        llPassword.setVisibility(enabled ? View.VISIBLE : View.GONE);
        llPasswordConfirm.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setName(String name){
        this.name = name;
    }

    /**
     * Leaves the field untouched for a null or empty name, so any existing text stays.
     */
    private void initDataFromFacebook(){
        if(name != null && !name.isEmpty()){
            etName.setText(name);
        }
    }

    /**
     * Returns the raw typed text, unlike getAnswers, which sends the hashed and encoded form.
     */
    public String getPassword(){
        return etPassword.getText().toString();
    }


    /**
     * Only stores the title; it reaches the TextView in onViewCreated, so a call after that has no
     * visible effect.
     */
    public void setReferralTitle(String referralTitle){
        this.referralTitle = referralTitle;
    }

    private void setReferralTitle(){
        if(referralTitle != null){
            tvReferralTitle.setText(referralTitle);
        }
    }



}
