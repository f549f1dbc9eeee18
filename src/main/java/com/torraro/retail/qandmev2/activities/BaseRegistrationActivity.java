/*
 * Signs a user in to the retail service and, on success, copies the server's login response into
 * shared preferences and app singletons before opening the main screen, a verification-code screen
 * or an update prompt. onCreate resolves deviceIdMD first, and loginApi sends it as identity_id,
 * so onCreate must have run before loginApi is called. loginApi builds the request from one of
 * three kinds of credential. Its observer either hands the special action codes to the overridable
 * hooks or passes the JSON to loginSuccess on the UI thread. loginSuccess fills the bundle field
 * that gotoMainActivity and gotoVerifyCode then read, and request subscriptions are held until
 * onDestroy clears them.
 */
package com.torraro.retail.qandmev2.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.ErrorModel;
import com.torraro.retail.models.PushModel;
import com.torraro.retail.models.UserInfoModel;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.qandmev2.interfaces.DialogInterface;
import com.torraro.retail.qandmev2.interfaces.LoginInterface;
import com.torraro.retail.qandmev2.models.ActionDataModel;
import com.torraro.retail.qandmev2.models.LoginModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Base64Encoder;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.VerifyCheckInCheckOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRegistrationActivity extends BaseQandMeActivity {
	/**
	 * Set by getDeviceId_2 during onCreate; stays null if that lookup throws, and loginApi then
	 * sends a null identity_id.
	 */
	public String deviceIdMD;
	/**
	 * Collects the subscriptions of login requests so that onDestroy can dispose of them together.
	 */
	private final CompositeDisposable disposable = new CompositeDisposable();
	/**
	 * When set, only this object is forwarded to the next screen; pushModelJson is forwarded only
	 * while this field is null.
	 */
	public PushModel pushModel;
	public String pushModelJson;
	/**
	 * Built by loginSuccess and read by gotoMainActivity and gotoVerifyCode, so those two may run
	 * only after loginSuccess has assigned it.
	 */
	private Bundle bundle;
	/**
	 * Compared with LoginModel.action. Codes "1" and "3" are intercepted in loginApi before
	 * anything is saved, while "2" is handled in loginSuccess after all preferences are written.
	 */
	public static String MEMBER_UPDATE_ACTION_TYPE_FACEBOOK_ID = "1";
	public static String MEMBER_UPDATE_ACTION_TYPE_VERIFY_CODE = "2";
	public static String MEMBER_UPDATE_ACTION_TYPE_CONFIRM_MEMBER = "3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs here so deviceIdMD is ready before any loginApi call.
		getDeviceId_2();
	}

	/**
	 * Credentials take precedence in a fixed order: loginToken, then facebookID, then email and
	 * password; lower ones are ignored even when non-null. For example, loginToken "abc" with
	 * facebookID "f" sends only login_token and leaves IS_FACEBOOK_LOGIN as it was. callback is
	 * used only on failure; success goes through loginSuccess or the hooks.
	 */
	public void loginApi(final String email, final String password, final String facebookID, final boolean isRemember, final LoginInterface callback, final String loginToken) {
		String device_type = "1";
		final String version = "49";
		String os = AppUtils.getDeviceName();
		String appVersion = AppHelper.getVersionName();
		// Empty string when no language has been stored yet.
		String language = AppHelper.sp.getString("current_language", "");
		String osVersion = Build.VERSION.RELEASE;

		Map<String, String> params = new HashMap<>();
		if (loginToken != null) {
			params.put("login_token", loginToken);
		} else if (facebookID != null) {
			params.put("fb_token", facebookID);
			// Only Facebook and password logins write this flag; a token login keeps the previous
			// value.
			AppHelper.sp.edit().putBoolean("IS_FACEBOOK_LOGIN", true).apply();
		} else {
			params.put("email", email);
			// The password is hashed with SHA-256 and then passed through Base64Encoder with the
			// shared key; the raw password stays captured for loginSuccess.
			params.put("password", Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(password), Constants.fbEncodeKey));
			AppHelper.sp.edit().putBoolean("IS_FACEBOOK_LOGIN", false).apply();
		}
		params.put("login_device_information", os);
		params.put("login_app_version", appVersion);
		params.put("login_os_version", osVersion);
		params.put("isFirebase", "1");
		params.put("identity_id", this.deviceIdMD);
		// device_token is added only when a registration id is stored, so otherwise the key is
		// absent rather than empty.
		if (!TextUtils.isEmpty(AppHelper.sp.getString("registration_id", ""))) {
			params.put("device_token", AppHelper.sp.getString("registration_id", ""));
		}
		params.put("language", language);
		params.put("devicetype", device_type);
		params.put("version", version);
		// The SDK level goes as a string, for example "33" on API level 33.
		params.put("os", Build.VERSION.SDK_INT + "");
		BaseObserver<String> observer = new BaseObserver<String>(true) {
			@Override
			public void onSuccess(final JSONObject jsonObject, String message) {
				// Parsed here only to inspect action; loginSuccess parses the same JSON again for
				// itself.
				final LoginModel loginModel = new Gson().fromJson(jsonObject.toString(), LoginModel.class);
				if (loginModel.action != null) {
					// Action "1" stores panelistid as userid so the hook can use it; no other
					// login data is saved. The message falls back to "" when actionData is null.
					if (loginModel.action.equals(MEMBER_UPDATE_ACTION_TYPE_FACEBOOK_ID)) {
						AppHelper.sp.edit().putString("userid", loginModel.panelistid).apply();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								gotoRequestFacebookLogin(email, password, loginModel.actionData != null ? loginModel.actionData.getMessage() : "");
							}
						});
					} else if (loginModel.action.equals(MEMBER_UPDATE_ACTION_TYPE_CONFIRM_MEMBER)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								gotoFacebookAccountMigration(loginModel.actionData);
							}
						});
					} else {
						// Any other action code, including "2", goes through the full
						// loginSuccess, which routes "2" itself.
						runOnUiThread(() -> loginSuccess(jsonObject, email, password, isRemember, facebookID));
					}
				} else {
					runOnUiThread(() -> loginSuccess(jsonObject, email, password, isRemember, facebookID));
				}
			}

			@Override
			public void onFailure(Throwable throwable, String message) {
				// Failure only hides the dialog and reports the message; no preference is changed,
				// and a null callback is allowed.
				hideProgressDialog();
				if (callback != null) {
					callback.onFailed(message);
				}
			}
		};
		// The subscription is tracked only if getDisposable returns non-null straight after this
		// call.
		HttpRetrofitClientBase.getInstance().loginFunction("/retail/login", params, observer);
		if (observer.getDisposable() != null) {
			this.disposable.addAll(observer.getDisposable());
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing before super disposes pending login requests so their callbacks don't reach a
		// destroyed activity.
		this.disposable.clear();
		super.onDestroy();
	}

	/**
	 * Branches on result: 1 is success, 0 is a server error, and anything else is treated as wrong
	 * credentials. Any exception along the way lands in the final catch, which hides the progress
	 * dialog and keeps whatever preferences were already written.
	 */
	private void loginSuccess(JSONObject response, String email, String password, boolean isRemember, String facebookID) {
		LoginModel model = new Gson().fromJson(response.toString(), LoginModel.class);
		try {

			// The logged-in flag is set before any of the preference writes below.
			if (model.getResult() == 1) {
				PreferenceHelper.getInstance(this).setIsLogIn(true);
				{
					// When this setting block is null, the four can_* keys further down are stored
					// as null.
					if (model.getMobileOtherSetting() != null) {
						AppHelper.sp.edit()
								.putString("clear_offline_data_interval", model.getMobileOtherSetting().getClearOfflineDataInterval())
								.putInt("useKFor1000", model.getMobileOtherSetting().useKFor1000)
								.putString("img_scale_percent", model.getMobileOtherSetting().img_scale_percent)
								.putString("checkin_group_require", model.getMobileOtherSetting().checkin_group_require)
								.apply();
						DataSingletonHelper.getInstance().setMobileOtherSetting(model.getMobileOtherSetting());
					}
					DataSingletonHelper.getInstance().setMinistryInfo(model.getMinistryInfo());
					DataSingletonHelper.getInstance().setUnread_notification(model.unread_notification);
					if (model.getPermission() != null) {
						AppHelper.sp.edit()
								.putString("canAddNotFoundStore", model.getPermission().getCanAddNotfoundStore())
								.putString("checkin_feature", model.getPermission().getCheckinFeature())
								.putString("allow_checkin_out_of_scope", model.getPermission().getAllowCheckinOutOfScope())
								.apply();
					}
					// True only for the exact string "1".
					boolean on_socket = response.optString("on_socket").equals("1");
					// Fields are read with optString and optInt, so a missing key stores "" or 0
					// instead of failing. show_task_list and isGCMUpdated are always written as
					// "1".
					AppHelper.sp.edit()
							.putInt("enableCheckIn", response.optInt("enableCheckIn"))
							.putString("logo", response.optString("logo"))
							.putString("userid", response.optString("panelistid"))
							.putString("distance", response.optString("distance"))
							.putString("show_task_list", "1")
							.putString("show_capture_store", response.optString("show_capture_store"))
							.putString("show_capture_avatar", response.optString("show_capture_avatar"))
							.putString("mandatory_upload_selfie", response.optString("mandatory_upload_selfie"))
							.putString("mandatory_capture", response.optString("mandatory_capture"))
							.putString("show_album", response.optString("show_album"))
							.putInt("timeFrequency", response.optInt("timeFrequency"))
							.putInt("timeBackground", response.optInt("timeBackground"))
							.putInt("status_in_out", response.optInt("status_in_out"))
							.putInt("time_show_popup", response.optInt("time_show_popup"))
							.putInt("show_incentive", response.optInt("show_incentive"))
							.putInt("push_auto_checkout", response.optInt("push_auto_checkout"))
							.putString("accessKey", response.optString("accessKey"))
							.putString("enable_checkout", response.optString("enable_checkout"))
							.putString("avatar", response.optString("avatar"))
							.putString("fullname", response.optString("fullname"))
							.putString("on_socket", response.optString("on_socket"))
							.putString("member_type", response.optString("member_type"))
							.putString("user_level", response.optString("user_level"))
							.putInt("android", response.optInt("android"))
							.putInt("enable_checkin_others", response.optInt("enable_checkin_others"))
							.putString("can_edit_task", model.mobileOtherSetting != null ? model.mobileOtherSetting.can_edit_task : null)
							.putString("can_edit_location", model.mobileOtherSetting != null ? model.mobileOtherSetting.can_edit_location : null)
							.putString("can_show_button_customer_info", model.mobileOtherSetting != null ? model.mobileOtherSetting.can_show_button_customer_info : null)
							.putString("can_show_button_delete", model.mobileOtherSetting != null ? model.mobileOtherSetting.can_show_button_delete : null)
							.putString("enable_gps", response.optString("enable_gps"))
							.putString("attendance_enable", response.optString("attendance_enable"))
							.putString("attendance_passday", response.optString("attendance_passday"))
							.putString("isGCMUpdated", "1")
							.putInt("can_add_storenotfound", response.optInt("can_add_storenotfound"))
							.putInt("restrict_range_others", response.optInt("restrict_range_others"))
							.putInt("restrict_range_mt", response.optInt("restrict_range_mt"))
							.putInt("restrict_range_gt", response.optInt("restrict_range_gt"))
							.putString("is_offline_sale_figure", response.optString("is_offline_sale_figure"))
							.putString("member_version", response.optString("member_version"))
							.putString("company_id", response.optString("company_id"))
							.putString("reward_carriers", response.optString("reward_carriers"))
							.putString("membership_type", response.optString("membership_type"))
							.apply();
					AppConstant.URL = HttpRetrofitClientBase.getInstance().getBaseUrl() + "retail";
					Log.d("LoginFlow", "response.optString(API_URL_LIST): " + response.optString("api_second_url_list"));
					// A server-sent list is saved and applied; when it is absent, the last saved
					// list is reused, and with neither, getDomainList isn't called. The value must
					// be a JSON array of strings, and malformed JSON throws into the outer catch.
					if (response.has("api_second_url_list")) {
						Type listType = new TypeToken<List<String>>() {
						}.getType();
						AppHelper.sp.edit().putString("api_second_url_list", response.optString("api_second_url_list")).apply();
						HttpRetrofitClientBase.getInstance().getDomainList(new Gson().fromJson(response.optString("api_second_url_list"), listType));
					} else if (!TextUtils.isEmpty(AppHelper.sp.getString("api_second_url_list", ""))) {
						Type listType = new TypeToken<List<String>>() {
						}.getType();
						HttpRetrofitClientBase.getInstance().getDomainList(new Gson().fromJson(AppHelper.sp.getString("api_second_url_list", ""), listType));
					}
					if (response.has("chat_url")) {
						AppHelper.sp.edit().putString("chat_url", response.optString("chat_url")).apply();
					}
					// file_url is reset to "" when absent, while chat_url, url_version and
					// api_authorization_code keep their earlier values when absent.
					if (response.has("file_url")) {
						AppHelper.sp.edit().putString("file_url", response.optString("file_url")).apply();
					} else {
						AppHelper.sp.edit().putString("file_url", "").apply();
					}
					if (response.has("url_version")) {
						AppHelper.sp.edit().putString("url_version", response.optString("url_version")).apply();
					}
					if (response.has("api_authorization_code")) {
						AppHelper.sp.edit().putString("api_authorization_code", response.optString("api_authorization_code")).apply();
					}
					if (response.has("google_map_key")) {
						AppHelper.sp.edit().putString("google_map_key", response.optString("google_map_key")).apply();
					} else {
						// Falls back to the key bundled in the app resources.
						AppHelper.sp.edit().putString("google_map_key", this.getString(R.string.google_maps_key)).apply();
					}
					if (on_socket) {
						SocketIO.getInstance().connect();
					}
					// Auto-checkout values are taken only when enable_gps is "1", and both keys
					// get the same value; otherwise both are set to 0.
					if (response.has("enable_gps") && response.optString("enable_gps").equals("1")) {
						AppHelper.sp.edit()
								.putInt("isAutoChekout", response.optInt("isAutoChekout"))
								.putInt("isAutoChekoutInit", response.optInt("isAutoChekout"))
								.apply();
					} else {
						AppHelper.sp.edit()
								.putInt("isAutoChekout", 0)
								.putInt("isAutoChekoutInit", 0).apply();
					}
					// The retail screen's header menu comes with the login, as the retail login loaded it.
					AppHelper.getMenu();
					// These referral fields come straight from the model and may be stored as
					// null.
					AppHelper.sp.edit().putString("REFERRAL_CONTENT", model.referralContent).putString("REFERRAL_CODE", model.referralCode).putString("SHARE_PAGE", model.sharePage).putString("REFERRAL_POINT", model.referralPoint).putString("COMPLETED_CONTENT", model.completedContent).apply();
					// With rsp 1 the bundle carries userid and url_logo; otherwise it carries
					// email, password and is_remember. Both branches save fb_token for Facebook
					// logins, or else email, password and is_remember.
					if (response.optInt("rsp") == 1) {
						this.bundle = new Bundle();
						this.bundle.putString("userid", response.optString("panelistid"));
						this.bundle.putString("url_logo", response.optString("logo"));
						if (this.pushModel != null) {
							this.bundle.putSerializable("push_model", this.pushModel);
						}
						if (this.pushModel == null && this.pushModelJson != null) {
							this.bundle.putString("push_model_json", this.pushModelJson);
						}
						if (facebookID != null) {
							AppHelper.sp.edit()
									.putString("fb_token", facebookID).apply();
						} else {
							AppHelper.sp.edit()
									.putString("email", email)
									.putString("password", password)
									.putBoolean("is_remember", isRemember).apply();
						}
					} else {
						this.bundle = new Bundle();
						this.bundle.putString("email", email);
						this.bundle.putString("password", password);
						this.bundle.putBoolean("is_remember", isRemember);
						if (this.pushModel != null) {
							this.bundle.putSerializable("push_model", this.pushModel);
						}
						if (this.pushModel == null && this.pushModelJson != null) {
							this.bundle.putString("push_model_json", this.pushModelJson);
						}
						if (facebookID != null) {
							AppHelper.sp.edit()
									.putString("fb_token", facebookID).apply();
						} else {
							AppHelper.sp.edit().putString("email", email)
									.putString("password", password)
									.putBoolean("is_remember", isRemember).apply();
						}
					}
					// A newer required app version on the server triggers the update prompt
					if (119 < model.android) {
						hideProgressDialog();
						showUpdateApp();
					} else {
						// Action "2" opens the verification screen without finishing this
						// activity; otherwise the main screen replaces the task.
						if (model.action != null && model.action.equals(MEMBER_UPDATE_ACTION_TYPE_VERIFY_CODE)) {
							gotoVerifyCode(model.actionData);
						} else {
							gotoMainActivity();
						}
					}
					// Runs after navigation has been started. The identifier is the email, or
					// facebookID when email is null.
					UserInfoModel userInfo = new UserInfoModel(email != null ? email : facebookID, password, deviceIdMD, response.optString("panelistid"), response.toString(), response.optString("accessKey"));
					getDBHelper().insertUserInfo(userInfo);
					Log.d("LoginFlow", "AppHelper.sp.getString(PANELIST_ID, \"\"): " + AppHelper.sp.getString("userid", ""));
					Log.d("LoginFlow", "response.optString(AppConstant.PANELIST_ID): " + response.optString("panelistid"));
					// Check-in state is keyed per user with the userid just saved, so userid "42"
					// reads "CheckInDataModel_42". A missing field makes getString throw, and the
					// puts made before it remain.
					String json = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "");
					if (!TextUtils.isEmpty(json)) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							AppHelper.sp.edit().putString("curStoreLocationId", jsonObject.getString("storelocationid")).apply();
							AppHelper.sp.edit().putString("storelocationid", jsonObject.getString("storelocationid")).apply();
							AppHelper.sp.edit().putString("record_id", jsonObject.getString("record_id")).apply();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					AppUtils.autoCheckOutFromOfflineToOnline(false);
				}
			} else if (model.getResult() == 0) {
				ErrorModel error = new Gson().fromJson(response.toString(), ErrorModel.class);
				// Error code "1003" shows a forced-update dialog whose dismissal finishes this
				// activity. Other errors show the server message and still store the returned
				// accessKey. A null error_code throws into the outer catch.
				if (error.error_code.equals("1003")) {
					hideProgressDialog();
					showHasToUpdate(error.getMsg());
				} else {
					DialogUtils.showAlertDialogOneButton(this, error.getMsg()).show();
					AppHelper.sp.edit().putString("accessKey", response.optString("accessKey")).apply();
				}
			} else {
				// Any result other than 1 or 0.
				AppHelper.sp.edit().putString("accessKey", response.optString("accessKey")).apply();
				DialogUtils.showAlertDialogOneButton(this, this.getString(R.string.key_email_password_incorrect)).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			hideProgressDialog();
		}
	}

	/**
	 * Does nothing unless a subclass overrides it; called on the UI thread for action "1".
	 */
	protected void gotoRequestFacebookLogin(String email, String password, String message) {
	}

	/**
	 * Does nothing unless a subclass overrides it; called on the UI thread for action "3".
	 */
	protected void gotoFacebookAccountMigration(ActionDataModel actionDataModel) {
	}

	private void gotoMainActivity() {
		Intent intent = new Intent(this, MainQAndMeActivity.class);
		intent.putExtras(this.bundle);
		// Clearing the task keeps Back from returning to the login screen, and finish ends this
		// activity as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	private void gotoVerifyCode(ActionDataModel actionDataModel) {
		Intent intent = new Intent(this, VerificationCodeActivity.class);
		// Extends the bundle built in loginSuccess. The action's id fills both Constants.id and
		// EMAIL, and this activity stays open underneath.
		bundle.putBoolean("VERIFICATION_LOGIN_CODE", true);
		bundle.putString(Constants.id, actionDataModel.getId());
		bundle.putInt(Constants.COUNT_DOWN, actionDataModel.getCountdown());
		bundle.putString("EMAIL", actionDataModel.getId());
		bundle.putString("PHONE_NUMBER", actionDataModel.getPhoneText());
		intent.putExtras(this.bundle);
		startActivity(intent);
		hideProgressDialog();
	}

	/**
	 * The MD5 of the unique device id is computed once and cached under key_device_id, so later
	 * launches reuse the stored value. If anything throws, nothing is stored and deviceIdMD stays
	 * null.
	 */
	private void getDeviceId_2() {
		try {
			if (TextUtils.isEmpty(AppHelper.sp.getString("key_device_id", ""))) {
				VerifyCheckInCheckOut verifyCheckInCheckOut = new VerifyCheckInCheckOut();
				this.deviceIdMD = verifyCheckInCheckOut.MD5(verifyCheckInCheckOut.getDeviceIdUnique(getApplicationContext()));
				AppHelper.sp.edit().putString("key_device_id", this.deviceIdMD).apply();
			} else {
				this.deviceIdMD = AppHelper.sp.getString("key_device_id", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the Base64 form of a SHA digest of each signing certificate of this package, one log
	 * line per signature.
	 */
	public void getKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("KEY_HASH", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}
	}

	private void showUpdateApp() {
		this.showDialogMessage(getString(R.string.common_title), "Phiên bản mới của ứng dụng đã được cập nhật. Bạn có muốn cập nhật không?", false, "Cập nhật", new DialogInterface() {
			@Override
			public void onDismiss() {
				// Dismissing the optional update continues to the main screen using the bundle
				// already built.
				gotoMainActivity();
			}

			@Override
			public void onConfirm() {
				gotoPlayStore();
			}
		});
	}

	private void showHasToUpdate(String errorMsg) {
		this.showDialogMessage(getString(R.string.common_title), errorMsg, false, "Cập nhật", new DialogInterface() {
			@Override
			public void onDismiss() {
				// For a forced update, dismissing closes the login screen instead of continuing.
				finish();
			}

			@Override
			public void onConfirm() {
				gotoPlayStore();
			}
		});
	}

	private void gotoPlayStore() {
		try {
			// The store app's URI is tried first; if starting it throws, the web page for the same
			// package is opened instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (Exception exception) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
}
