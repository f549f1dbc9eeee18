/*
 * Runs a paged sign-up questionnaire and submits its answers. Registration data and a JSON
 * question set come from the launching intent. The activity builds a profile page followed by one
 * page per supported question type, and the pages move the ViewPager by calling back through
 * onNext and onPrevious. Passing the last page gathers every page's answers, merges them with the
 * token, app keys and id, and posts them to the submit-member endpoint. A successful reply stores
 * referral and sharing text in shared preferences and opens the success screen; a failed one shows
 * the server's message and can return to the page it names.
 */
package com.torraro.retail.qandmev2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.adapters.reward.RewardViewPagerAdapter;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.qandmev2.enums.ValidatePhoneResponse;
import com.torraro.retail.qandmev2.fragment.BasicProfileFragment;
import com.torraro.retail.qandmev2.fragment.BirthdayQuestionFragment;
import com.torraro.retail.qandmev2.fragment.SignUpQuestionFragment;
import com.torraro.retail.qandmev2.interfaces.DialogInterface;
import com.torraro.retail.qandmev2.interfaces.LoginInterface;
import com.torraro.retail.qandmev2.interfaces.QuestionInterface;
import com.torraro.retail.qandmev2.models.ErrorModel;
import com.torraro.retail.qandmev2.models.QuestionModel;
import com.torraro.retail.qandmev2.models.SubmitMemberResponse;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered as the callback of each page fragment it creates and passed to loginApi, so page
 * navigation and login results both come back here.
 */
public class QuestionActivity extends BaseRegistrationActivity implements QuestionInterface, LoginInterface {
    @BindView(R.id.tv_question_number)
    TextView tvQuestionNumber;
    @BindView(R.id.vp_sign_up_question)
    ViewPager vpSignUpQuestion;
    /**
     * Sent to the server as "id" with the member submission.
     */
    private String emailId;
    private String token;
    private String facebookId;
    private String facebookToken;
    /**
     * These "" defaults hold only when the intent has no extras. getDataFromIntent otherwise
     * overwrites them with whatever Bundle.getString returns, including null for a missing key,
     * which is why each use checks for null before isEmpty.
     */
    private String name = "";
    private String email;
    private String birthday = "";
    private String avatarUrl = "";
    private List<QuestionModel> questionModels;
    /**
     * Read in onResume; while true, each return to the activity starts a login.
     */
    private boolean isSignUpSuccess = false;
    /**
     * Pages in display order, with the profile page first; initQuestion fills the list and
     * getAnswers and getPassword read it back at submit time.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<?> signUpQuestionModels = new ArrayList<>();

    /**
     * Question type codes compared with QuestionModel.getType() in initQuestion; a question whose
     * type matches neither gets no page.
     */
    public static String SINGLE_CHOICE_QUESTION = "2";
    public static String SUBMIT_MEMBER = "api/qandme/Registration/SubmitMember";
    public static String AGE_QUESTION = "1101";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ButterKnife.bind(this);
        // Pages are built only if the intent carries a question set that parses; otherwise the
        // pager never gets an adapter.
        getDataFromIntent();
    }

    private void initViewPager(ValidatePhoneResponse validatePhoneResponse) {
        // The fragments list must be filled before the adapter is created, because the adapter is
        // handed that list.
        initQuestion(validatePhoneResponse);
        RewardViewPagerAdapter viewPagerAdapter = new RewardViewPagerAdapter(getSupportFragmentManager(), fragments);
        // A limit equal to the page count keeps every page inside ViewPager's offscreen range from
        // any position, so no page is torn down while the user moves back and forth.
        vpSignUpQuestion.setOffscreenPageLimit(fragments.size());
        vpSignUpQuestion.setAdapter(viewPagerAdapter);
        vpSignUpQuestion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows position + 1 out of the pager's current child-view count, and refreshes it
                // while a scroll is in progress rather than on selection.
                tvQuestionNumber.setText(String.format(getResources().getString(R.string.question_1_of_4), "" + (position + 1), "" + vpSignUpQuestion.getChildCount()));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initQuestion(ValidatePhoneResponse data) {
        questionModels = data.questionModels;
        BasicProfileFragment basicProfileFragment = new BasicProfileFragment();
        basicProfileFragment.setCallback(this);
        // The name is prefilled only when a non-empty one arrived in the intent.
        if (name != null && !name.isEmpty()){
            basicProfileFragment.setName(name);
        }
        if (data.referralContent != null){
            basicProfileFragment.setReferralTitle(data.referralContent);
        }
        // Facebook sign-up is inferred only from a non-empty facebookId.
        basicProfileFragment.setFacebookSignup(facebookId!=null && !facebookId.isEmpty());
        fragments.add(basicProfileFragment);
        // Pages follow the server's question order after the profile page. For example, types "2",
        // "1101", "9" give profile, single-choice and birthday pages; "9" matches neither code and
        // is skipped.
        for (int i = 0; i < questionModels.size(); i++) {
            QuestionModel questionModel = questionModels.get(i);
            if (questionModel.getType().equals(AGE_QUESTION)) {
                BirthdayQuestionFragment birthdayQuestionFragment = new BirthdayQuestionFragment();
                if(birthday != null && !birthday.isEmpty()){
                    birthdayQuestionFragment.setBirthday(birthday);
                }
                birthdayQuestionFragment.setQuestionModel(questionModel);
                birthdayQuestionFragment.setCallback(this);
                fragments.add(birthdayQuestionFragment);
            } else if (questionModel.getType().equals(SINGLE_CHOICE_QUESTION)) {
                SignUpQuestionFragment signUpQuestionFragment = new SignUpQuestionFragment();
                signUpQuestionFragment.setQuestionModel(questionModel);
                signUpQuestionFragment.setCallback(this);
                fragments.add(signUpQuestionFragment);
            }


        }
    }


    @Override
    public void onNext() {
        // Example with three pages and three child views: from page 0 the call moves to page 1 and
        // i becomes 1, so nothing is sent. From page 2 it asks for item 3, which ViewPager clamps
        // to the last page, and i becomes 3, equal to the child count, so the answers are
        // submitted.
        int i = vpSignUpQuestion.getCurrentItem();
        if(i<vpSignUpQuestion.getChildCount()){
            vpSignUpQuestion.setCurrentItem(i+1);
            i ++;
        }
        if(i== vpSignUpQuestion.getChildCount()){
            // The connectivity check runs before the progress dialog is shown, so an offline user
            // sees only the message and stays on the last page.
            if (!isNetworkConnected()) {
                showDialogMessage(getResources().getString(R.string.please_check_your_internet_connection));
            } else {
                showProgressDialog(false);
                submitMember();
            }
        }
    }

    @Override
    public void onPrevious() {
        // Stops at the first page; unlike the back press, this never leaves the activity.
        int i = vpSignUpQuestion.getCurrentItem();
        if(i>0){
            vpSignUpQuestion.setCurrentItem(i-1);
        }
    }

    private void login() {
        showProgressDialog(false);
        // Facebook accounts log in with the Facebook id and no email or password; others use the
        // intent's email and the password typed on the profile page. Because this activity is the
        // callback, failures arrive in onFailed.
        if (facebookId != null && !facebookId.isEmpty()) {
            this.loginApi(null, null, facebookId, true, this, null);

        } else {
            this.loginApi(email, getPassword(), null, true, this, null);
        }
    }




    private void submitMember() {
        // Later puts replace earlier ones. A page answer whose key equals one of the fixed keys
        // overrides it, and "photo" is set last, so the avatar wins over any page answer of that
        // name.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("accessKey", Constants.accessKey);
        params.put("app_id", Constants.appId);
        params.put("id", emailId);
        params.putAll(getAnswers());
        if(avatarUrl != null && !avatarUrl.isEmpty()){
            params.put("photo", avatarUrl);
        }
        // Both outcomes call hideProgressDialog, which balances the showProgressDialog made in
        // onNext before submitting.
        HttpRetrofitClientBase.getInstance().executePost(SUBMIT_MEMBER, params, new BaseObserver<String>(true) {
            // onFailure is handed the server's message only; error_page is in the reply.
            String reply;

            @Override
            public void onNext(String response) {
                // Stores the raw body before the base class dispatches it, so onFailure can parse
                // the full reply instead of only the message.
                reply = response;
                super.onNext(response);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String result) {
                hideProgressDialog();
                SubmitMemberResponse submitMemberResponse = new Gson().fromJson(result, SubmitMemberResponse.class);
                // Only result "1" counts as success; any other value just hides the progress
                // dialog and leaves the user on the last page without a message.
                if (submitMemberResponse.result.equals("1")) {
                    // apply() writes asynchronously, so saving the three texts does not block this
                    // callback.
                    AppHelper.sp.edit().putString("REFERRAL_CONTENT", submitMemberResponse.referralContent).putString("SHARE_PAGE", submitMemberResponse.sharePage).putString("COMPLETED_CONTENT", submitMemberResponse.completeContent).apply();
                    // Navigation is posted to the UI thread because starting activities and
                    // finishing must happen there, and the callback thread is not assumed to be
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            gotoRegisterSuccess();
                        }
                    });

                }
            }

            @Override
            public void onFailure(Throwable e, String msgError) {
                hideProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Without a reply (a network error) msgError is parsed: text that
                            // isn't ErrorModel JSON falls through to the catch, which shows the
                            // raw message.
                            ErrorModel errorModel = new Gson().fromJson(reply != null ? reply : msgError, ErrorModel.class);
                            if (errorModel != null) {
                                showDialogMessage(errorModel.getMsg());
                                // error_page is 1-based; jump back to the page with the error
                                if (errorModel.error_page > 0) {
                                    vpSignUpQuestion.setCurrentItem(errorModel.error_page - 1);
                                }
                            }
                        } catch (Exception ex) {
                            showDialogMessage(msgError);
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void getDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            emailId = bundle.getString(Constants.id);
            token = bundle.getString(Constants.TOKEN);
            // The lowercase "fb_token" key holds the Facebook id and the uppercase "FB_TOKEN" key
            // the Facebook token; gotoRegisterSuccess writes them back under the same two keys.
            facebookId = bundle.getString("fb_token");
            facebookToken = bundle.getString("FB_TOKEN");
            name = bundle.getString("NAME");
            email = bundle.getString("EMAIL");
            birthday = bundle.getString("DOB");
            avatarUrl = bundle.getString("AVATAR");
            String questionString = bundle.getString("QUESTION");
            if (questionString != null) {
                try {
                    ValidatePhoneResponse data = new Gson().fromJson(questionString, ValidatePhoneResponse.class);
                    if (data != null) {
                        initViewPager(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Merges answers in page order, so when two pages return the same key the later page's value
     * is kept; fragments of any other type add nothing.
     */
    private Map<String, String> getAnswers() {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BasicProfileFragment) {
                params.putAll(((BasicProfileFragment) fragment).getAnswers());
            } else if (fragment instanceof SignUpQuestionFragment) {
                params.putAll(((SignUpQuestionFragment) fragment).getAnswer());
            } else if (fragment instanceof BirthdayQuestionFragment) {
                params.putAll(((BirthdayQuestionFragment) fragment).getAnswers());
            }
        }
        return params;
    }


    /**
     * Returns the password from the first profile page, or "" when there is none. Once
     * initQuestion has run, index 0 always holds a profile page.
     */
    private String getPassword() {
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BasicProfileFragment) {
                return ((BasicProfileFragment) fragment).getPassword();
            }
        }
        return "";
    }

    @Override
    public void onFailed(String msgError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogMessage(msgError, false, new DialogInterface() {
                    @Override
                    public void onDismiss() {
                        startLoginScreen();
                    }

                    @Override
                    public void onConfirm() {

                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a completed sign-up triggers login as soon as the activity
        // returns to the foreground.
        checkSignUpSuccess();

    }

    private void checkSignUpSuccess() {
        if (isSignUpSuccess) {
            login();

        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages first and only leaves the activity from the first page.
        handleBackForViewPager();
    }

    private void handleBackForViewPager() {
        int i = vpSignUpQuestion.getCurrentItem();
        if (i > 0) {
            vpSignUpQuestion.setCurrentItem(i - 1);
        } else {
            super.onBackPressed();
        }
    }


    private void startLoginScreen() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TOP finishes any activities above an existing LoginActivity in the task, and
        // finish() removes this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void gotoRegisterSuccess() {
        Bundle bundle = new Bundle();
        bundle.putString("fb_token", facebookId);
        bundle.putString("FB_TOKEN", facebookToken);
        bundle.putString("EMAIL", email);
        bundle.putString("PASSWORD", getPassword());
        Intent summaryJoinActivity = new Intent(QuestionActivity.this, RegisterSuccessActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task before the success screen starts, so
        // back cannot return to the questionnaire. The email, password and Facebook values are
        // passed on under the same keys the intent used.
        summaryJoinActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        summaryJoinActivity.putExtras(bundle);
        startActivity(summaryJoinActivity);
        finish();
        // Called after startActivity and finish so the slide animations replace the default
        // transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
