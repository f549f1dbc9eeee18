/*
 * Base activity that other screens extend. On creation it clears a stored "unsuccessful"
 * preference, registers with EventBus and blackens the status bar on API 21–22; on destroy it
 * dismisses its dialogs and unregisters. onMessageEvent runs on the main thread and does several
 * jobs: it turns request errors and unsuccessful messages into one one-button alert, shows push
 * dialogs, and turns socket chat events into a top popup and a badge count, handing some events on
 * to onChildMessageEvent. showWaiting and hideWaiting share one loading dialog, and manualCheckOut
 * sends a checkout and announces success over EventBus.
 */
package com.torraro.retail.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.torraro.retail.base.BaseWhiteDialog;
import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.database.bean.CheckOutModel;
import com.torraro.retail.dialog.RandomCheckDialog;
import com.torraro.retail.event.RefreshTimelineEvent;
import com.torraro.retail.fragment.chat.NewOtherMessageDialog;
import com.torraro.retail.fragment.commonMain.WaitingFragment;
import com.torraro.retail.fragment.notification.NotificationDialog;
import com.torraro.retail.fragment.notification.NotificationPromotionDialog;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.services.LocationUpdateService;
import com.torraro.retail.socket.io.ChatContentModel;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning for an activity absent from the manifest; the class is used through
 * subclasses that override its empty hooks.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * The single chat popup; its dismiss listener resets this to null, so the next message after a
     * dismissal builds a fresh dialog.
     */
    private NewOtherMessageDialog newOtherMessageDialog;
    /**
     * Latest message shown in the popup; the tap handler reads this field rather than its captured
     * argument, so a tap opens whichever message setContent put in last.
     */
    private ChatContentModel popupChatContent;
    protected WaitingFragment waitingFragment;
    /**
     * Non-null only while the loading dialog exists; showLoading creates it lazily and nulls it
     * again on hide.
     */
    protected AlertDialog loadingDialog;
    /**
     * The currently shown error alert; an earlier one is always dismissed before a new one is
     * assigned, so at most one stays on screen.
     */
    protected AlertDialog showAlertDialogOneButton;

    /**
     * Every activity gets the same shared helper held statically by AppHelper, not a per-screen
     * instance.
     */
    public DataDBHelper getDBHelper() {
        return AppHelper.dbHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new waiting fragment instance is made for each activity instance created.
        waitingFragment = WaitingFragment.waitingFragment();

        // Every screen creation resets the shared "unsuccessful" preference to an empty string,
        // before any event for this screen can arrive.
        AppHelper.sp.edit().putString("unsuccessful", "").apply();

        // Register EventBus
        EventBus.getDefault().register(this);

        //reapply status bar Black zone for below API 23
        setBlackStatusBarForBelowAPI23();
    }

    /**
     * Builds but does not show the toast; the caller must call show(). Gravity CENTER with zero x
     * and y offsets puts it in the middle of the screen.
     */
    public static Toast customToast(Activity activity, String content, int duration) {
        Toast toast = Toast.makeText(activity, content, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * Reports only whether the device has GPS hardware, not whether location is switched on; see
     * checkEnableGPS for that.
     */
    public boolean checkHasGPS(){
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the location mode is high accuracy; before KitKat the setting is not
     * read and the result is always false.
     */
    protected boolean checkEnableGPS() {
        boolean isGpsEnable = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                // If the setting is missing the exception is swallowed and locationMode stays 0,
                // which equals LOCATION_MODE_OFF, giving false.
                locationMode = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Only LOCATION_MODE_HIGH_ACCURACY passes; for example battery-saving or sensors-only
            // mode returns false even though location is on.
            isGpsEnable = (locationMode != Settings.Secure.LOCATION_MODE_OFF) && (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }
        return isGpsEnable;
    }

    /**
     * Binding must follow setContentView because ButterKnife looks the annotated views up in the
     * layout that call has just inflated.
     */
    public void setContentViewOverrided(int contentViewOverrided) {
        setContentView(contentViewOverrided);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        hideWaiting();
        super.onDestroy();

        // Dismissing the popup fires its dismiss listener, which clears the field; leaving it open
        // would leak the window of a destroyed activity.
        if (newOtherMessageDialog != null) {
            newOtherMessageDialog.dismiss();
        }

        // showLoading returns early whenever isDestroyed or isFinishing is true, so the loading
        // dialog is dismissed here directly instead.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        dismissDialogOneButton();

        // Unregister eventbus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Every live registered activity receives each event, so isTopActivity, whether this window's
     * root view is shown, decides which screen actually opens dialogs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // An event may carry both an enum and a socket event; enum cases that return skip the
        // socket section below entirely.
        if (event.messageEventEnum != null) {
            boolean isTopActivity = this.getWindow().getDecorView().getRootView().isShown();
            switch (event.messageEventEnum) {
                // The offline-task flag is set only when an alert was actually created; break,
                // unlike return, lets onChildMessageEvent and the socket section run too.
                case REQUEST_ERROR:
                    hideWaiting();
                    dismissDialogOneButton();
                    if (isTopActivity) {
                        showAlertDialogOneButton = DialogUtils.showAlertDialogOneButton(this, event.content);
                        if (showAlertDialogOneButton != null) {
                            SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                            showAlertDialogOneButton.show();
                        }
                    }
                    break;
                // Returning here means neither the child hook nor socket handling ever sees a
                // re-login event.
                case RE_LOGIN:
                    return;
                // Same alert as REQUEST_ERROR but without the offline-task flag, and return skips
                // the child hook.
                case UNSUCCESSFUL_MSG:
                    hideWaiting();
                    dismissDialogOneButton();
                    if (isTopActivity) {
                        showAlertDialogOneButton = DialogUtils.showAlertDialogOneButton(this, event.content);
                        if (showAlertDialogOneButton != null) {
                            showAlertDialogOneButton.show();
                        }
                    }
                    return;
                // The child hook is called only when this screen is on top, so background
                // activities never forward a promotion.
                case PUSH_PROMOTION:
                    if (isTopActivity) {
                        new NotificationPromotionDialog(event.pushModel).show(getSupportFragmentManager(), "");
                        onChildMessageEvent(event);
                    }
                    return;
                // The push model is passed to the dialog as a serializable argument under
                // "push_model", so it is restored with the fragment.
                case PUSH_NOTIFICATION_SHOW_DIALOG:
                    if (isTopActivity) {
                        NotificationDialog notificationDialog = new NotificationDialog();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("push_model", event.pushModel);
                        notificationDialog.setArguments(bundle);
                        notificationDialog.show(getSupportFragmentManager(), "NotificationDialog");
                    }
                    return;
            }
            // Reached by REQUEST_ERROR and by every enum value without its own case.
            onChildMessageEvent(event);
        }

        if (event.getSocketEvent() != null) {
            switch (event.getSocketEvent()) {
                // Skipped while the chat screen is open; missing int extras read as 0 from the
                // Bundle.
                case "EVENT_RECEIVE_PUSH_NOTIFICATION":
                    if (!PreferenceHelper.getInstance(this).getIsChatScreen()) {
                        Bundle bundle = event.bundle;

                        ChatContentModel chatContent = new ChatContentModel();
                        chatContent.setName(bundle.getString("EXTRA_NAME"));
                        chatContent.setChat_id(bundle.getInt("EXTRA_TO_ID"));
                        chatContent.setPhoto(bundle.getString("EXTRA_CHAT_PHOTO"));
                        chatContent.setContent(bundle.getString("EXTRA_CHAT_CONTENT"));
                        chatContent.setChat_type(bundle.getInt("EXTRA_CHAT_TYPE"));

                        // When the socket is down the popup waits for the socket listener callback
                        // instead of showing now.
                        if (SocketIO.getInstance().isConnected()) {
                            showNewMessageNotiFragment(chatContent, false);
                            updateChatBadge(bundle.getInt("onGetUnreadMsgCountSuccess"));
                        } else {
                            // The weak reference lets the socket listener outlive this activity
                            // without keeping it in memory; a collected activity simply drops the
                            // message.
                            final WeakReference<BaseActivity> activityRef = new WeakReference<>(this);
                            SocketIO.getInstance().setSocketIOListener(msg -> {
                                BaseActivity activity = activityRef.get();
                                if (activity == null) return;
                                // Posted to the UI thread because the popup and badge touch views.
                                activity.runOnUiThread(() -> {
                                    activity.showNewMessageNotiFragment(chatContent, false);
                                    activity.updateChatBadge(bundle.getInt("onGetUnreadMsgCountSuccess"));
                                });
                            });
                        }
                    }
                    break;
                // The first argument is JSON parsed into a ChatContentModel; unlike the push case
                // this popup also plays the notification sound.
                case "newMessage":
                    if (!PreferenceHelper.getInstance(this).getIsChatScreen()) {
                        Object[] data = event.getArgs();

                        ChatContentModel chatContent = new Gson().fromJson(data[0].toString(), ChatContentModel.class);
                        showNewMessageNotiFragment(chatContent, true);
                    }

                    // The unread count is requested whether or not the chat screen is showing.
                    SocketIO.getInstance().getUnRead();
                    break;
                case "onGetUnreadMsgCountSuccess":
                    // The first argument must be numeric text; anything else makes parseInt throw
                    // NumberFormatException.
                    updateChatBadge(Integer.parseInt(event.getArgs()[0].toString()));
                    break;
            }
        }
    }

    public void showWaiting() {
        showLoading(true);
    }

    public void hideWaiting() {
        showLoading(false);
    }

    /**
     * Shared by showWaiting and hideWaiting. It is skipped on a finishing or destroyed activity,
     * where showing a dialog would hit a dead window. Work is posted to the UI thread so network
     * callbacks can call it. Showing is idempotent: calling showWaiting twice and then hideWaiting
     * once leaves no dialog, because the second call finds loadingDialog already set.
     */
    private void showLoading(final boolean isShow) {
        if (isDestroyed() || isFinishing()) return;
        runOnUiThread(() -> {
            if (isShow) {
                if (loadingDialog == null) {
                    final AlertDialog.Builder alertDialogBuilder =
                            new AlertDialog.Builder(BaseActivity.this);
                    alertDialogBuilder.setView(R.layout.fragment_waiting);
                    loadingDialog = alertDialogBuilder.create();
                    // Not cancelable, so the back key cannot close it; only hideWaiting or
                    // onDestroy remove it.
                    loadingDialog.setCancelable(false);
                    if (loadingDialog.getWindow() != null) {
                        // No dimming and a transparent background, so only the layout's own
                        // content is drawn over the screen.
                        loadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    loadingDialog.show();
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Keeps at most one popup: a second message replaces the content of the open one (and the
     * message its tap opens) instead of opening another.
     */
    protected void showNewMessageNotiFragment(ChatContentModel chatContent, boolean isPlaySound) {
        // A finishing or destroyed activity cannot host the popup window, so nothing is shown
        // then.
        if (isDestroyed() || isFinishing()) return;
        if (isPlaySound) {
            // A failure to look up or play the default notification sound is printed and ignored;
            // the popup is still shown.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stored before branching so the tap handler of an already open popup also sees the newest
        // message.
        popupChatContent = chatContent;
        if (newOtherMessageDialog == null) {
            newOtherMessageDialog = new NewOtherMessageDialog(this, chatContent, view -> {
                // Dismissing first triggers the listener that nulls the field, then the subclass
                // opens the chat for the latest message.
                if (newOtherMessageDialog != null) newOtherMessageDialog.dismiss();
                restartChatFormTopPopUp(popupChatContent);
            });
            newOtherMessageDialog.setOnDismissListener(dialogInterface -> newOtherMessageDialog = null);
            newOtherMessageDialog.show();
        } else {
            newOtherMessageDialog.setContent(this, chatContent);
        }

        // Each call schedules its own 10-second dismissal; for messages at 0 s and 8 s the popup
        // closes at 10 s, because the first timer dismisses the refreshed dialog too.
        new Handler().postDelayed(() -> {
            if (newOtherMessageDialog != null) newOtherMessageDialog.dismiss();
        }, 10000);
    }

    /**
     * Empty hook called with the unread-message count from socket events; subclasses that show a
     * badge override it.
     */
    protected void updateChatBadge(int count) {
    }

    /**
     * Empty hook called with the latest popup message when the popup is tapped.
     */
    protected void restartChatFormTopPopUp(ChatContentModel chatContent) {
    }

    /**
     * Also nulls the field so a later dismiss call has nothing stale to act on.
     */
    private void dismissDialogOneButton() {
        if (showAlertDialogOneButton != null) {
            showAlertDialogOneButton.dismiss();
            showAlertDialogOneButton = null;
        }
    }

    /**
     * Called after most enum events; see onMessageEvent for the cases that skip it.
     */
    public void onChildMessageEvent(MessageEvent event) {
        // Subclasses override to handle further events
    }

    /**
     * When online, it first uses the stored check-in record for the current user id; only if none
     * is stored does it fall back to the first checkout queued in the database. Offline, it
     * records state "2" and clears the online check-in.
     */
    public void manualCheckOut(GoogleApiClient mGoogleApiClient) {
        // Logs the calling site so each manual checkout can be traced.
        Log.d("DevTrace", "Main manualCheckOut 2505: " + AppUtils.calledFrom());
        if (AppHelper.isOnline()) {
            String checkInModelStr = AppHelper.sp.getString("CheckInDataModel_"
                    + AppHelper.sp.getString("userid", ""), "");
            if (!TextUtils.isEmpty(checkInModelStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(checkInModelStr);
                    // A store location id of "0" means nothing is sent and no loading dialog
                    // appears.
                    if (!"0".equals(jsonObject.getString("storelocationid"))) {
                        final String storeLocationId = jsonObject.getString("storelocationid");
                        showWaiting();
                        // Sends state "2" with the record id and store location id; a missing key
                        // makes getString throw JSONException, caught below, before any request
                        // starts.
                        AppUtils.checkOutWithParams(new BaseObserver<String>(false) {
                            @Override
                            public void onSuccess(JSONObject json, String info) {
                                BaseActivity.this.hideWaiting();
                                // An empty info is not treated as success: the dialog is hidden
                                // but the check-in stays stored.
                                if (TextUtils.isEmpty(info)) return;
                                AppUtils.clearOnlineCheckedIn();
                                if (mGoogleApiClient != null) {
                                    mGoogleApiClient.disconnect();
                                }

                                // Removes any queued checkout for the same store so the fallback
                                // path will not send it again.
                                AppHelper.dbHelper.deleteCheckOut(storeLocationId);
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.isCheckedOut = true;
                                messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                                EventBus.getDefault().post(messageEvent);
                                EventBus.getDefault().post(new RefreshTimelineEvent());
                                // Location updates stop only after the server accepted the
                                // checkout.
                                stopService(new Intent(BaseActivity.this, LocationUpdateService.class));
                            }

                            @Override
                            public void onFailure(Throwable e, String errorMsg) {
                                BaseActivity.this.hideWaiting();
                                // A failure whose message is "unsuccessful" is not recorded; any
                                // other failure saves state "2".
                                if (!"unsuccessful".equals(e.getMessage())) {
                                    AppUtils.saveOnlineCheckIn("2");
                                }
                            }
                        }, "2", jsonObject.getString("record_id"), jsonObject.getString("storelocationid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The queue path shows no loading dialog and posts no RefreshTimelineEvent, unlike
                // the stored-record path.
                List<CheckOutModel> checkOutModelList = AppHelper.dbHelper.getAllCheckOut();
                if (checkOutModelList != null && checkOutModelList.size() > 0) {
                    // A queued entry belonging to a different user id is left untouched; with no
                    // stored user id the entry is sent anyway.
                    if (!TextUtils.isEmpty(AppHelper.sp.getString("userid", ""))
                            && !AppHelper.sp.getString("userid", "").equals(checkOutModelList.get(0).panelistid)) {
                        return;
                    }
                    // The online-save flag is cleared before the request, whatever its outcome.
                    AppHelper.sp.edit().putBoolean("isSaveCheckInOnline", false).apply();
                    Map<String, String> params = new HashMap<>();
                    params.put("params", checkOutModelList.get(0).params);
                    // Posts the queued raw params string unchanged under the "params" key to the
                    // checkout endpoint.
                    HttpRetrofitClientBase.getInstance().executePost("/retail/CheckOut", params, new BaseObserver<String>(false) {
                        @Override
                        public void onSuccess(JSONObject json, String info) {
                            if (TextUtils.isEmpty(info)) return;
                            AppUtils.clearOnlineCheckedIn();
                            if (mGoogleApiClient != null) {
                                mGoogleApiClient.disconnect();
                            }

                            // Deletes by the store location id of the same first entry that was
                            // sent.
                            AppHelper.dbHelper.deleteCheckOut(checkOutModelList.get(0).storeLocationId);
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.isCheckedOut = true;
                            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT;
                            EventBus.getDefault().post(messageEvent);
                            stopService(new Intent(BaseActivity.this, LocationUpdateService.class));
                        }

                        @Override
                        public void onFailure(Throwable e, String errorMsg) {
                            if (!"unsuccessful".equals(e.getMessage())) {
                                AppUtils.saveOnlineCheckIn("2");
                            }
                        }
                    });
                }
            }
        } else {
            // Records state "2" first, then clears the online check-in, with no network call.
            AppUtils.saveOnlineCheckIn("2");
            AppUtils.clearOnlineCheckedIn();
        }
    }

    public void setBlackStatusBarForBelowAPI23() {
        // setStatusBarColor exists from API 21; from API 23 on the theme's status bar colour is
        // left as is.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//21->22
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
    }

    public void translucentStatusBar() {
        try {
            Window window = getWindow();
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so content
            // draws under the status bar.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialogMessage(String message) {
        try {
            // Exceptions from building or showing, such as showing after state has been saved, are
            // printed and the dialog is skipped.
            BaseWhiteDialog baseWhiteDialog = new BaseWhiteDialog(null, message,
                    null, null, true, null, null);
            baseWhiteDialog.show(getSupportFragmentManager(), "BaseWhiteDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so any caller with a FragmentManager can show it; failures are printed, not thrown.
     */
    public static void showRandomCheck(FragmentManager fragmentManager) {
        try {
            RandomCheckDialog randomCheckDialog = new RandomCheckDialog();
            randomCheckDialog.show(fragmentManager, "RandomCheckDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
