/*
 * Shows the signed-in user's profile and lets them change their password or avatar. onCreateView
 * binds the views and posts to /retail/UserProfile; onNext parses the response into a UserProfile
 * and hands it to setUserProfile on the UI thread. Tapping either avatar view opens a file
 * chooser; onActivityResult takes a camera photo path from AppHelper or a picked Uri, shows a
 * waiting indicator and uploads through getImageUrl, whose returned url is loaded into the avatar.
 * The activity field, set in onAttach and cleared in onDetach, is shared by all callbacks, and
 * each one re-reads it and stops when it is null.
 */
package com.torraro.retail.fragment.commonMain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.BaseActivity;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.UserProfile;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.qandmev2.dialog.ChangePasswordDialog;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.Log;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView; setUserProfile and the
     * upload callback write to them.
     */
    @BindView(R.id.tv_login_id)
    TextView tv_login_id;
    @BindView(R.id.imgAvatar)
    CircleImageView imgAvatar;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_store)
    TextView tv_store;
    @BindView(R.id.tv_password)
    TextView tv_password;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.imgAvatar_color)
    CustomTextView imgAvatar_color;
    /**
     * Holds the most recently opened change-password dialog; each tap replaces it with a new one.
     */
    ChangePasswordDialog chooseDialog;

    /**
     * The host cast to MainActivity; attaching this fragment to any other activity type throws
     * ClassCastException in onAttach.
     */
    MainActivity activity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // Binding has to come before getUserProfile, because the response ends in setUserProfile
        // writing to the bound fields.
        ButterKnife.bind(this, view);
        getUserProfile();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    /**
     * Both onAttach overloads store the host; the framework may call one or both, and assigning
     * the same activity twice is harmless.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Sends an empty parameter map; onSuccess and onFailure are left empty, so only onNext acts on
     * the response, and a failed request leaves the screen as the layout set it.
     */
    public void getUserProfile(){
        HashMap<String,String> params = new HashMap<>();

        HttpRetrofitClientBase.getInstance().executePost("/retail/UserProfile", params, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject result, String data) {}

            @Override
            public void onFailure(Throwable e, String errorMsg) {}

            @Override
            public void onNext(final String userProfileString) {
                // Read once into a local; a null here means the fragment was detached while the
                // request was in flight, and the response is dropped.
                MainActivity activity = ProfileFragment.this.activity;
                if (activity == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(userProfileString);
                    UserProfile userProfile = new UserProfile();
                    // optString returns "" for a missing key and the text "null" for an explicit
                    // JSON null, so absent fields never throw here.
                    userProfile.area = jsonObject.optString("area");
                    userProfile.fullname = jsonObject.optString("fullname");
                    userProfile.email = jsonObject.optString("email");
                    userProfile.store = jsonObject.optString("store");
                    userProfile.photo = jsonObject.optString("photo");

                    // The observer may call back off the main thread, so the view updates are
                    // posted to the UI thread.
                    activity.runOnUiThread(() -> ProfileFragment.this.setUserProfile(userProfile));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setUserProfile(UserProfile userProfile) {
        // The host is checked again because it may have detached or begun finishing between the
        // post and this run.
        if (userProfile == null || activity == null || activity.isFinishing()) {
            return;
        }
        try {
            tv_login_id.setText(userProfile.email);
            tv_address.setText(userProfile.area);
            tv_store.setText(userProfile.store);
            // tv_login_id is set a second time with the same email, which leaves the displayed
            // text unchanged.
            tv_login_id.setText(userProfile.email);
            tv_user_name.setText(userProfile.fullname);

            // The bundled default avatar, used as Glide's error image so a failed photo load still
            // shows a picture.
            Drawable drawAvatar = ResourcesCompat.getDrawable(getResources(), R.drawable.avtar_200x, null);

            // The branch depends on fullname, not photo: fullname "Ann" tries the photo URL and
            // falls back to drawAvatar if it fails, while fullname "" or "null" (an explicit JSON
            // null through optString) loads the default drawable directly.
            if (userProfile.fullname != null && !userProfile.fullname.equals("") && !userProfile.fullname.equals("null")) {
                imgAvatar.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(userProfile.photo)
                        .fitCenter()
                        .error(drawAvatar)
                        .into(imgAvatar);
            } else {
                imgAvatar.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(R.drawable.avtar_200x)
                        .fitCenter()
                        .error(drawAvatar)
                        .into(imgAvatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.ll_change_password)
    public void llChangePassClick(){
        // Passes the login id currently on screen; before the profile response arrives this is
        // whatever text the layout gives tv_login_id.
        chooseDialog = new ChangePasswordDialog(activity, tv_login_id.getText().toString());
        chooseDialog.showDialog();
    }

    @OnClick(R.id.imgAvatar_color)
    public void imgAvatarColorClick(){
        changeAvatar();
    }

    @OnClick(R.id.imgAvatar)
    public void imgAvatarClick(){
        changeAvatar();
    }

    private void changeAvatar() {
        // Opens a file chooser for the host activity; the chosen image comes back through
        // onActivityResult.
        AppUtils.onShowFileChooser(activity, 914);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result except a cancel is handled; the request code is not compared.
        if (resultCode != Activity.RESULT_CANCELED) {
            // Camera captures return no data; the photo path is kept in AppHelper instead
            if (data == null) {
                if (AppHelper.mCurrentPhotoPath != null
                        && !AppHelper.mCurrentPhotoPath.equals("")) {
                    activity.showWaiting();
                    getImageUrl(AppHelper.mCurrentPhotoPath);
                }
            } else {
                // A picked file arrives as a content Uri and is turned into a file path, because
                // the upload call takes a path.
                Uri uri = data.getData();
                if (uri != null) {
                    activity.showWaiting();
                    getImageUrl(AppUtils.getRealPathFromURI(activity,uri));
                }
            }
        }
    }

    private void getImageUrl(String pathPhoto) {
        BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject result, String data) {
                BaseActivity activity = ProfileFragment.this.activity;
                if(activity == null){
                    return;
                }
                // The waiting indicator is hidden before parsing, so it clears even when the
                // response lacks a url.
                activity.hideWaiting();
                try {
                    // getString throws JSONException when "url" is missing, which leads to the
                    // alert below; if AppUtils.isValidString rejects the value, the current avatar
                    // is left unchanged.
                    final String url = result.getString("url");
                    if (AppUtils.isValidString(url)) {
                        activity.runOnUiThread(() -> {
                            // The host is read again when the posted code runs, since the fragment
                            // may detach between posting and running.
                            MainActivity host = ProfileFragment.this.activity;
                            if (host == null || host.isFinishing()) {
                                return;
                            }
                            Glide.with(host)
                                    .load(url)
                                    .centerCrop()
                                    .fitCenter()
                                    .into(imgAvatar);
                            imgAvatar.setVisibility(View.VISIBLE);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Called with an empty string, leaving the alert text to whatever
                    // AppHelper.getMessageError chooses.
                    final String messageError = AppHelper.getMessageError(activity, "");
                    activity.runOnUiThread(() -> {
                        Activity currentActivity = ProfileFragment.this.activity;
                        if (currentActivity == null) {
                            return;
                        }
                        GeneralHelper.showAlertDialog(currentActivity, currentActivity.getString(R.string.info_title), messageError);
                    });
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Failures are only logged and the waiting indicator cleared; no alert is shown to
                // the user.
                Log.e("Riley", "onError called onFailure " + e + "\n errorMsg: " + errorMsg);
                BaseActivity activity = ProfileFragment.this.activity;
                if(activity == null){
                    return;
                }
                activity.hideWaiting();
            }
        };
        // The endpoint travels on the observer and is set before the upload starts.
        baseObserver.setUrl("/File/UpdateRetailAvatar");
        HttpRetrofitClientBase.getInstance().executeUploadImage(pathPhoto, baseObserver);
    }
}
