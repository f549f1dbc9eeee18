/*
 * Shows a member's profile: name, area, store names and an avatar that is either a loaded photo or
 * a text badge. onCreate reads the member id, member type and group from the launching intent and
 * calls getUserInfo. getUserInfo posts them to the member-info endpoint while a waiting indicator
 * shows, and a successful reply goes to updateView on the main thread. The close view's click,
 * wired by the matching binding class, goes back.
 */
package com.torraro.retail.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.owner.torraro.R;

public class UserInfoActivity extends BaseActivity {
    @BindView(R.id.imgAvatar)
    CircleImageView imgAvatar;
    @BindView(R.id.imgAvatar_color)
    CustomTextView imgAvatar_color;
    @BindView(R.id.tv_user_name)
    TextView tv_user_name;
    @BindView(R.id.tv_store_info)
    TextView tv_store_info;
    @BindView(R.id.tv_area_info)
    TextView tv_area_info;
    /**
     * These start empty, but a bundle that lacks a key overwrites the field with null, and the
     * checks below depend on that.
     */
    String userId = "";
    String usertype = "";
    String toChatId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.owner.torraro.R.layout.activity_user_info);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("from_user");
            usertype = bundle.getString("usertype");
            toChatId = bundle.getString("group_id");

        }
        // With no extras userId stays empty and the request still goes out; only a bundle without
        // from_user stops it.
        if (userId != null) {
            getUserInfo();
        }
    }

    @OnClick
    public void ivCloseClick() {
        onBackPressed();
    }

    public void getUserInfo() {
        showWaiting();
        Map<String, String> params = new HashMap<>();
        params.put("member_type", usertype);
        // group_id is sent only when the intent carried one; member_type and member_id are always
        // put, even if null.
        if (toChatId != null) {
            params.put("group_id", toChatId);
        }
        params.put("member_id", userId);
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetMemberInfo", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // A failed request only drops the waiting indicator, so the views keep their
                // layout defaults.
                hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject result, String response) {
                hideWaiting();
                // runOnUiThread keeps the view updates on the main thread, whatever thread
                // delivers the reply.
                runOnUiThread(() -> updateView(result));
            }
        });
    }

    private void updateView(JSONObject result) {
        try {
            // A reply without a data object throws here; the catch below logs it and no view is
            // changed.
            JSONObject data = result.getJSONObject("data");
            String photo = data.optString("photo");
            // A missing photo, an empty one and the literal text null all count as no photo and
            // show the text badge instead.
            if (!TextUtils.isEmpty(photo) && !photo.equals("null")) {
                imgAvatar.setVisibility(View.VISIBLE);
                imgAvatar_color.setVisibility(View.GONE);
                Glide.with(UserInfoActivity.this).load(photo).
                        fitCenter()
                        .listener(new RequestListener<Drawable>() {
                            // If the photo fails to load, this falls back to the same text badge
                            // as the no-photo branch; returning false lets Glide still finish its
                            // own failure handling on the target.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                imgAvatar.setVisibility(View.INVISIBLE);
                                imgAvatar_color.setVisibility(View.VISIBLE);
                                imgAvatar_color.setText(AppUtils.getChars(data.optString("fullname")));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(imgAvatar);
            } else {
                imgAvatar.setVisibility(View.INVISIBLE);
                imgAvatar_color.setVisibility(View.VISIBLE);
                imgAvatar_color.setText(AppUtils.getChars(data.optString("fullname")));
            }
            tv_user_name.setText(data.optString("fullname"));
            tv_area_info.setText(data.optString("area_name"));
            //store
            JSONArray arrStore = data.optJSONArray("store");
            if (arrStore != null) {
                // Several stores are listed one per line, each followed by a newline, so
                // store_name values A and B give "A\nB\n".
                if (arrStore.length() > 1) {
                    String nameStore = "";
                    for (int i = 0; i < arrStore.length(); i++) {
                        JSONObject store = arrStore.getJSONObject(i);
                        nameStore += store.optString("store_name") + "\n";
                        tv_store_info.setText(nameStore);
                    }
                } else if (arrStore.length() == 1) {
                    // A single store is shown without a trailing newline; an empty or missing
                    // array leaves the store text untouched.
                    JSONObject store = arrStore.getJSONObject(0);
                    tv_store_info.setText(store.optString("store_name"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
