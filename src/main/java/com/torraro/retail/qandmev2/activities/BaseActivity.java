/*
 * Base activity that turns EventBus MessageEvents into on-screen responses: push notification
 * sheets, promotion dialogs, one-button error alerts, a reusable chat popup and a voucher-detail
 * lookup. onCreate registers the activity with EventBus and onDestroy unregisters it, so
 * onMessageEvent runs on the main thread only between those two calls. Some events reach
 * subclasses through the empty onChildMessageEvent hook: those that leave the switch, plus shown
 * promotions. Counts reach subclasses through onUpdateNotificationCount and updateChatBadge. The
 * progress dialog, the current alert and the chat popup are each held in one field, so a new one
 * replaces or reuses the old.
 */
package com.torraro.retail.qandmev2.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.torraro.retail.database.DataDBHelper;
import com.torraro.retail.dialog.ProgressDialog;
import com.torraro.retail.fragment.chat.NewOtherMessageDialog;
import com.torraro.retail.fragment.commonMain.WaitingFragment;
import com.torraro.retail.fragment.notification.BrowserDialog;
import com.torraro.retail.fragment.notification.NotificationPromotionDialog;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.models.reward.VoucherItem;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.qandmev2.dialog.RedeemSuccessDialog;
import com.torraro.retail.qandmev2.enums.UserPointType;
import com.torraro.retail.qandmev2.models.GetVoucherDetailResponse;
import com.torraro.retail.qandmev2.models.PushModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.socket.io.ChatContentModel;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@SuppressLint("Registered")
public class BaseActivity extends BaseTopSheetActivity {

    /**
     * The alert on screen for REQUEST_ERROR or UNSUCCESSFUL_MSG. dismissDialogOneButton closes and
     * clears it before a new one is stored, so at most one is tracked.
     */
    protected AlertDialog showAlertDialogOneButton;
    /**
     * Relative endpoint path posted by getUserPoint. It is a non-final static, so assigning it
     * changes the path for every instance.
     */
    public static String USER_POINT = "api/qandme/App/UserPoints";
    /**
     * Set by showLoading when it shows a progress dialog and cleared when it dismisses one.
     */
    boolean isShowProgress = false;

    public DataDBHelper getDBHelper() {
        return AppHelper.dbHelper;
    }

    /**
     * The chat popup while it is open; its dismiss listener sets this back to null.
     */
    private NewOtherMessageDialog newOtherMessageDialog;
    /**
     * Latest message passed to showNewMessageNotiFragment. The tap handler reads this field rather
     * than its construction argument, so a tap opens the newest content even after setContent
     * swapped it.
     */
    private ChatContentModel popupChatItem;

    protected WaitingFragment waitingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitingFragment = WaitingFragment.waitingFragment();
        // Resets the "unsuccessful" preference to an empty string each time any subclass is
        // created.
        AppHelper.sp.edit().putString("unsuccessful", "").apply();
        try {
            // Registration can throw, for example when the same subscriber is registered twice.
            // The exception is logged and creation continues.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setBlackStatusBarForBelowAPI23();
    }

    //region setStatusBarColor
    public void setBlackStatusBarForBelowAPI23() {
        // Limited to API 21 and 22. setStatusBarColor does not exist before 21, and on 23 and
        // above the window's own color is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }
    //endregion

    public static Toast customToast(Activity activity, String content, int toastTime) {
        // The toast is centered and returned without being shown; callers must call show()
        // themselves.
        Toast toast = Toast.makeText(activity, content, toastTime);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }


    public boolean checkHasGPS() {
        PackageManager pm = getPackageManager();
        // Reports whether the device has GPS hardware, not whether location is switched on;
        // checkEnableGPS answers that.
        return pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    protected boolean checkEnableGPS() {
        int locationModeMoreKitKat = 0;
        boolean isLocationEnable = false;
        /*
         * Needs at least KitKat
         */
        if (Build.VERSION.SDK_INT >= 19) {
            // Only the HIGH_ACCURACY location mode counts as enabled
            try {
                // If the setting is missing, the mode stays 0, which is LOCATION_MODE_OFF, so the
                // method returns false.
                locationModeMoreKitKat = Settings.Secure.getInt(this.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Example: LOCATION_MODE_BATTERY_SAVING passes this test but fails the next one,
            // giving false. Below API 19 the result is always false.
            if (locationModeMoreKitKat != Settings.Secure.LOCATION_MODE_OFF) {
                if (locationModeMoreKitKat == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                    isLocationEnable = true;
                }
            }
        }
        return isLocationEnable;
    }


    public void setContentViewOverrided(int layoutResID) {
        setContentView(layoutResID);
        // Binding must follow setContentView because ButterKnife looks up the annotated views in
        // the layout just inflated.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        hideWaiting();
        super.onDestroy();
        // Closes the chat popup and the current alert, both of which are tied to this activity's
        // window.
        if (newOtherMessageDialog != null) {
            newOtherMessageDialog.dismiss();
        }
        dismissDialogOneButton();
        try {
            // Paired with the register call in onCreate; any exception is only logged.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEventEnum) {
        // Only events carrying an enum value enter this switch. The socket-event block below is
        // checked independently, so one event can trigger both when the switch does not return.
        if (messageEventEnum.messageEventEnum != null) {
            View rootView = getWindow().getDecorView().getRootView();
            // Dialogs are only built when the decor view is shown. Counts and the voucher lookup
            // still proceed while it is hidden.
            boolean isShowDialog = rootView.isShown();
            if (messageEventEnum.pushModel != null) {
                // The unread count is forwarded before the switch, so it updates even when the
                // dialog for that event is skipped.
                updateNotificationCount(messageEventEnum.pushModel);
            }
            switch (messageEventEnum.messageEventEnum) {
                case PUSH_NOTIFICATION_SHOW_DIALOG:
                    if (isShowDialog) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("push_model", messageEventEnum.pushModel);
                        showTopSheetDialog(messageEventEnum.pushModel, bundle);
                    }
                    // Returns, so push notifications never reach onChildMessageEvent.
                    return;
                case PUSH_PROMOTION:
                    if (isShowDialog) {
                        NotificationPromotionDialog notificationPromotionDialog = new NotificationPromotionDialog(messageEventEnum.pushModel);
                        notificationPromotionDialog.show(getSupportFragmentManager(), "");
                        // Promotions reach the subclass only when the dialog was shown.
                        onChildMessageEvent(messageEventEnum);
                    }
                    return;
                case REQUEST_ERROR:
                    // Both alert cases first clear any spinner and any earlier alert, so the new
                    // message is not stacked behind them.
                    hideWaiting();
                    dismissDialogOneButton();
                    if (isShowDialog) {
                        showAlertDialogOneButton = DialogUtils.showAlertDialogOneButton(this, messageEventEnum.content);
                        if (showAlertDialogOneButton != null) {
                            // Only request errors mark the survey singleton as having an offline
                            // task; UNSUCCESSFUL_MSG does not.
                            SurveyQuestionSingleton.getInstance().setOfflineTask(true);
                            showAlertDialogOneButton.show();
                        }
                    }
                    // Uses break rather than return, so after the alert the event also goes to
                    // onChildMessageEvent and the socket block.
                    break;
                case UNSUCCESSFUL_MSG:
                    hideWaiting();
                    dismissDialogOneButton();
                    if (isShowDialog) {
                        showAlertDialogOneButton = DialogUtils.showAlertDialogOneButton(this, messageEventEnum.content);
                        if (showAlertDialogOneButton != null) {
                            showAlertDialogOneButton.show();
                        }
                    }
                    return;
                case RE_LOGIN:
                    // RE_LOGIN ends here and never reaches subclasses.
                    return;
                case GET_CARD_DETAIL:
                    // For this event, content carries the transaction id used for the voucher
                    // lookup.
                    getVoucherDetail(messageEventEnum.content);
                    return;
                default:
                    break;
            }
            // Reached only for REQUEST_ERROR and for types that fall to default.
            onChildMessageEvent(messageEventEnum);
        }

        if (messageEventEnum.getSocketEvent() != null) {
            switch (messageEventEnum.getSocketEvent()) {
                case "EVENT_RECEIVE_PUSH_NOTIFICATION":
                    // No popup is built while the chat-screen flag is set.
                    if (!PreferenceHelper.getInstance(this).getIsChatScreen()) {
                        Bundle data = messageEventEnum.bundle;
                        ChatContentModel chatModel = new ChatContentModel();
                        chatModel.setName(data.getString("EXTRA_NAME"));
                        chatModel.setChat_id(data.getInt("EXTRA_TO_ID"));
                        chatModel.setPhoto(data.getString("EXTRA_CHAT_PHOTO"));
                        chatModel.setContent(data.getString("EXTRA_CHAT_CONTENT"));
                        chatModel.setChat_type(data.getInt("EXTRA_CHAT_TYPE"));
                        // When the socket is not connected, the popup waits for the socket
                        // listener. The WeakReference lets the activity be collected meanwhile,
                        // and the null check then drops the popup. runOnUiThread is used because
                        // the listener's thread is not assumed to be the main one.
                        if (SocketIO.getInstance().isConnected()) {
                            showNewMessageNotiFragment(chatModel, false);
                            updateChatBadge(data.getInt("onGetUnreadMsgCountSuccess"));
                        } else {
                            final WeakReference<BaseActivity> activityRef = new WeakReference<>(this);
                            SocketIO.getInstance().setSocketIOListener(chatUser -> {
                                BaseActivity activity = activityRef.get();
                                if (activity == null) return;
                                activity.runOnUiThread(() -> {
                                    activity.showNewMessageNotiFragment(chatModel, false);
                                    activity.updateChatBadge(data.getInt("onGetUnreadMsgCountSuccess"));
                                });
                            });
                        }
                    }
                    break;
                case "newMessage":
                    if (!PreferenceHelper.getInstance(this).getIsChatScreen()) {
                        Object[] args = messageEventEnum.getArgs();
                        // args[0] is the message as JSON, which Gson maps onto ChatContentModel;
                        // only this path plays the sound.
                        ChatContentModel chatItem = new Gson().fromJson(args[0].toString(), ChatContentModel.class);
                        showNewMessageNotiFragment(chatItem, true);
                    }
                    // The unread count is requested for every new message, even while the chat
                    // screen is open.
                    SocketIO.getInstance().getUnRead();
                    break;
                case "onGetUnreadMsgCountSuccess":
                    Object[] dataUnread = messageEventEnum.getArgs();
                    // args[0] is parsed as a decimal integer; a non-numeric value throws
                    // NumberFormatException.
                    int numberUnreadMsg = Integer.parseInt(dataUnread[0].toString());
                    updateChatBadge(numberUnreadMsg);
                    break;
            }

        }
    }

    /**
     * Empty hook that subclasses override to receive the events this class passes on.
     */
    public void onChildMessageEvent(MessageEvent messageEventEnum) {

    }

    /**
     * Takes the PushModel from com.torraro.retail.models, not the qandmev2 one used by
     * showTopSheetDialog. Only a non-null unread_notification reaches the hook, and any exception
     * is logged.
     */
    private void updateNotificationCount(com.torraro.retail.models.PushModel pushModel) {
        try {
            if (pushModel.unread_notification != null) {
                onUpdateNotificationCount(pushModel.unread_notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook receiving the unread notification count as the push model's string.
     */
    protected void onUpdateNotificationCount(String unreadNotification) {

    }

    /**
     * Empty hook receiving the unread chat count from socket events.
     */
    protected void updateChatBadge(int numberUnreadMsg) {

    }

    public void showWaiting() {
        showLoading(true);
    }

    public void hideWaiting() {
        showLoading(false);
    }

    ProgressDialog progressDialog;

    private void showLoading(final boolean isShow) {
        // Once the activity is finishing or destroyed, nothing is shown or dismissed, so no
        // FragmentManager call is made on it.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Posted to the UI thread, so network callbacks can call showWaiting and hideWaiting
        // directly.
        runOnUiThread(() -> {
            try {
                if (isShow) {
                    // A second show dismisses the first dialog before creating a new one, so only
                    // one spinner is on screen and tracked.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    isShowProgress = true;
                    progressDialog = new ProgressDialog();
                    progressDialog.show(getSupportFragmentManager(), "PROGRESS_DIALOG");
                } else {
                    // Hiding before any dialog was created leaves isShowProgress unchanged.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        isShowProgress = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Empty hook for push notifications on a visible window; the bundle holds the push model under
     * "push_model".
     */
    protected void showTopSheetDialog(PushModel pushModel, Bundle bundle) {
    }

    /**
     * Empty hook called with the popup's current message when the user taps it.
     */
    protected void restartChatFormTopPopUp(ChatContentModel chatContent) {

    }

    /**
     * One popup is reused: while it is open, only its content (and the message its tap opens) is
     * replaced. The dismiss listener clears the field so the next message builds a fresh one.
     */
    protected void showNewMessageNotiFragment(ChatContentModel chatItem, boolean isPlaySound) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Only calls from the socket "newMessage" event pass true. A failure to get or play the
        // sound is logged, and the popup still shows.
        if (isPlaySound) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        popupChatItem = chatItem;
        if (newOtherMessageDialog == null) {
            // A tap closes the popup and passes the message it shows to the subclass hook.
            newOtherMessageDialog = new NewOtherMessageDialog(this, chatItem, view -> {
                if (newOtherMessageDialog != null) {
                    newOtherMessageDialog.dismiss();
                }
                restartChatFormTopPopUp(popupChatItem);
            });
            newOtherMessageDialog.setOnDismissListener(dialog -> newOtherMessageDialog = null);
            newOtherMessageDialog.show();
        } else {
            newOtherMessageDialog.setContent(this, chatItem);
        }
        // Each call posts its own close 10 000 ms later. The Handler uses the calling thread's
        // looper, which is the main one for events delivered through onMessageEvent.
        new Handler().postDelayed(() -> {
            if (newOtherMessageDialog != null) {
                newOtherMessageDialog.dismiss();
            }

        }, 10 * 1000);

    }

    /**
     * Nulls the field after dismissing, so onDestroy and later alerts do not dismiss the same
     * dialog again.
     */
    private void dismissDialogOneButton() {
        if (showAlertDialogOneButton != null) {
            showAlertDialogOneButton.dismiss();
            showAlertDialogOneButton = null;
        }
    }

    private void getVoucherDetail(String transaction_id) {
        // The spinner stays up until either callback of getUserPoint hides it.
        showWaiting();

        // Sends REDEEM's ordinal as the numeric type, so the value depends on the constant order
        // in UserPointType.
        getUserPoint(UserPointType.REDEEM.ordinal(), transaction_id);
    }


    public void getUserPoint(int typeUser, String transactionId) {
        // Requests the first page of up to 10 entries (offset 0, limit 10), filtered by type and
        // transaction id.
        Map<String, String> params = new HashMap<>();
        params.put("accessKey", Constants.accessKey);
        params.put("app_id", Constants.appId);
        params.put("type", typeUser + "");
        params.put("offset", "0");
        params.put("transaction_id", transactionId);
        params.put("limit", "10");

        HttpRetrofitClientBase.getInstance().executePost(USER_POINT, params, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject jsonObject, final String strResponse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaiting();
                        Gson gson = new Gson();
                        GetVoucherDetailResponse vouchersList = gson.fromJson(strResponse, GetVoucherDetailResponse.class);
                        // Only the first voucher is shown. A null or empty list only hides the
                        // spinner.
                        if (vouchersList.getVouchers() != null && vouchersList.getVouchers().size() > 0) {
                            showRedeemSuccessDialog(vouchersList.getVouchers().get(0));
                        }
                    }
                });

            }

            @Override
            public void onFailure(Throwable e, String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the spinner is hidden; no message is shown here.
                        hideWaiting();
                    }
                });
            }
        });
    }

    private void showRedeemSuccessDialog(VoucherItem item) {
        try {
            // Any exception from building or showing the dialog is logged, and the dialog is
            // skipped.
            RedeemSuccessDialog dialog = new RedeemSuccessDialog(item, new RedeemSuccessCallback(this));
            dialog.show(getSupportFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Body of RedeemSuccessCallback: a voucher link opens in the browser dialog.
     */
    void openVoucherLink(String url) {
        openBrowser(null, url);
    }

    public void openBrowser(String html, String url) {
        // The dialog gets both url and html; voucher links pass null html.
        new BrowserDialog(url, null, html).show(getSupportFragmentManager(),
                "BrowserDialog");
    }
}
