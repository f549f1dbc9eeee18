/*
 * Turns Firebase Cloud Messaging pushes into in-app EventBus events or system notifications.
 * onMessageReceived converts a data payload to a PushModel through JSON and Gson, or builds one
 * from the extras of a notification payload. sendNotification then routes on the type string: some
 * types only post events while the app is in front, chat pushes go through newChatMessage and the
 * rest through newTask, and both of those end in showNotification. showNotification shows a system
 * notification only when the stored background flag is set and the running-task check finds
 * another package on top; otherwise it posts an event so the UI can show a dialog. New tokens are
 * saved to shared preferences.
 */
package com.torraro.retail.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.torraro.retail.activities.ChatActivity;
import com.torraro.retail.activities.RandomCheckActivity;
import com.torraro.retail.event.ShowRandomCheckEvent;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.qandmev2.activities.LoginActivity;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.models.PushModel;
import com.torraro.retail.utils.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        Log.e("MyFirebaseMsgService", "onMessageReceived getData: " + remoteMessage.getData());
        if (remoteMessage.getData().size() > 0) {
            try {
                Map<String, String> map = remoteMessage.getData();
                // The string map is turned into JSON only so Gson can fill PushModel by field
                // name; any failure while parsing is logged and the push is dropped.
                JSONObject json = new JSONObject(map);
                Gson gson = new Gson();
                PushModel pushModel = gson.fromJson(json.toString(), PushModel.class);
                sendNotification(pushModel);
            } catch (Exception e) {
                Log.e("MyFirebaseMsgService", "onMessageReceived Exception: " + e);
            }
        } else {
            // An empty data map means the push carried only a notification payload, which is read
            // back from the intent extras under the gcm.notification keys.
            handleForCloudMessaging(remoteMessage);
        }
    }

    private void handleForCloudMessaging(RemoteMessage remoteMessage) {
        try {
            Bundle bundle = remoteMessage.toIntent().getExtras();
            String title = bundle.getString("gcm.notification.title");
            String body = bundle.getString("gcm.notification.body");
            bundle.getString("gcm.notification.image");

            PushModel pushModel = new PushModel();
            pushModel.title = title;
            pushModel.body = body;
            // Type "0" matches none of the special cases in sendNotification, so these pushes take
            // the newTask path.
            pushModel.type = "0";
            sendNotification(pushModel);
            Timber.d("NOTIFICATION ===> handleForCloudMessaging");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(PushModel pushModel) {
        try {
            // Nothing happens while offline or for a null model; a null or empty title is replaced
            // by the app name before routing.
            if (AppHelper.isOnline() && pushModel != null) {
                if (pushModel.getTitle() == null || pushModel.getTitle().equals("")) {
                    pushModel.setTitle(getString(R.string.app_name));
                }
                // Type "1" while the app is in front only signals a random check and records its
                // time. When the background flag is set, it falls through to newTask and a system
                // notification.
                if (pushModel.getType().equals("1") && !PreferenceHelper.getInstance(this).getIsBackGround()) {
                    EventBus.getDefault().post(new ShowRandomCheckEvent());
                    RandomCheckActivity.Companion.setReceiveRandomCheckTime();
                    return;
                }

                // Type "11" in front posts its data as a popup event without any notification;
                // with the background flag set, it also reaches newTask.
                if (pushModel.getType().equals("11") && !PreferenceHelper.getInstance(this).getIsBackGround()) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_PUP;
                    messageEvent.content = pushModel.data;
                    EventBus.getDefault().post(messageEvent);
                    return;
                }

                // Type "10" is posted as a promotion event whatever the app state and never
                // reaches showNotification.
                if (pushModel.getType().equals("10")) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_PROMOTION;
                    messageEvent.pushModel = pushModel;
                    EventBus.getDefault().post(messageEvent);
                    return;
                }

                // Chat pushes (type "5") go through newChatMessage and also post a bundle so an
                // open chat screen can update; the unread badge count travels under the
                // onGetUnreadMsgCountSuccess key.
                if (pushModel.getType().equals("5")) {
                    newChatMessage(pushModel);
                    MessageEvent chatMessage = new MessageEvent();
                    chatMessage.setSocketEvent("EVENT_RECEIVE_PUSH_NOTIFICATION");
                    Bundle bundle = new Bundle();
                    bundle.putString("EXTRA_NAME", pushModel.name);
                    bundle.putString("EXTRA_CHAT_PHOTO", pushModel.photo);
                    bundle.putInt("EXTRA_TO_ID", pushModel.from_id);
                    bundle.putInt("EXTRA_CHAT_TYPE", pushModel.chat_type);
                    bundle.putString("EXTRA_CHAT_CONTENT", pushModel.content);
                    bundle.putInt("onGetUnreadMsgCountSuccess", pushModel.badge);
                    chatMessage.bundle = bundle;
                    EventBus.getDefault().post(chatMessage);
                } else {
                    newTask(pushModel);
                }

                // Type "7" is handled twice: first by newTask above, then, when in front, by an
                // extra event to the main screen carrying the total and pub data.
                if (pushModel.getType().equals("7")
                        && !PreferenceHelper.getInstance(MyFirebaseMessagingService.this).getIsBackGround()) {
                    sendNotiToMain(pushModel);
                }
            }
        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "sendNotification Exception: " + e);
        }
    }

    private void newTask(PushModel pushModel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("push_model", pushModel);
        bundle.putString("from", "from_push");

        Intent intent;
        try {
            // When isOpen is false, both remaining branches open LoginActivity; in every case the
            // push model and the from_push marker are attached as extras.
            if (DataSingletonHelper.getInstance().isOpen) {
                intent = new Intent(MyFirebaseMessagingService.this, MainQAndMeActivity.class);
            } else if (isNewQAndMe()) {
                intent = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
            } else {
                intent = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
            }
            // CLEAR_TOP brings an existing instance of the target activity forward and removes
            // activities above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            showNotification(pushModel, intent);
        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "newChatMessage Exception : " + e);
        }
    }

    private void newChatMessage(PushModel pushModel) {
        try {
            Intent intent;
            // A logged-in user is taken straight to the chat with the sender's id and chat type;
            // otherwise the notification opens the login screen.
            if (PreferenceHelper.getInstance(this).getIsLogin()) {
                intent = new Intent(MyFirebaseMessagingService.this, ChatActivity.class);
                intent.putExtra("EXTRA_NAME", pushModel.name);
                intent.putExtra("EXTRA_TO_ID", pushModel.from_id);
                intent.putExtra("EXTRA_CHAT_TYPE", pushModel.chat_type);
            } else {
                intent = new Intent(MyFirebaseMessagingService.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            showNotification(pushModel, intent);
        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "newChatMessage Exception : " + e);
        }
    }

    private void showNotification(PushModel pushModel, Intent intent) {
        Log.e("MyFirebaseMsgService", "showNotification : "
                + PreferenceHelper.getInstance(MyFirebaseMessagingService.this).getIsBackGround()
                + ", isApplicationForeground(): " + isApplicationForeground());
        if (pushModel == null) {
            return;
        }

        // Both checks must agree that the app is in the background: the stored flag and the
        // running-task lookup. If either says foreground, the push becomes a dialog event instead.
        if (PreferenceHelper.getInstance(MyFirebaseMessagingService.this).getIsBackGround() && !isApplicationForeground()) {
            String channelId = getString(R.string.notification_channel_id);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent whose extras are replaced by the latest push; FLAG_ONE_SHOT lets it
            // fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelId)
                    .setContentTitle(pushModel.title)
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setContentText(pushModel.body)
                    .setSound(soundUri)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null) {
                // On Android 8 and later the channel must exist before notify is called; creating
                // a channel whose id already exists does not change its importance.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.key_message), NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                } else {
                    notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!PreferenceHelper.getInstance(MyFirebaseMessagingService.this).getIsBackGround()) {
                        notificationBuilder.setAutoCancel(false);
                    } else {
                        notificationBuilder.setAutoCancel(true);
                    }
                    // isNewQAndMe returns true, so the ic_notification small icon and the
                    // ic_launcher large icon are the ones used.
                    int icon = isNewQAndMe() ? R.drawable.ic_notification : R.drawable.ic_noti;
                    Bitmap img = BitmapFactory.decodeResource(getResources(),
                            isNewQAndMe() ? R.mipmap.ic_launcher : R.mipmap.ic_retail);
                    notificationBuilder.setColor(getResources().getColor(R.color.transparent)).setSmallIcon(icon).setLargeIcon(img);
                } else {
                    notificationBuilder.setSmallIcon(isNewQAndMe() ? R.drawable.ic_notification : R.drawable.ic_noti);
                }
                // The notification id is the constant R.string.app_name, so each new notification
                // replaces the previous one rather than stacking.
                notificationManager.notify(R.string.app_name, notificationBuilder.build());
            }
            // The timeline reload flag, the task id and the RELOAD_TIMELINE event are produced
            // only on the system-notification path; pushes that become dialog events skip them.
            AppHelper.sp.edit().putBoolean("reload_timeline", true).apply();
            AppHelper.sp.edit().putString("task_id", pushModel.taskId).apply();
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.RELOAD_TIMELINE;
            messageEvent.content = pushModel.taskId;
            EventBus.getDefault().post(messageEvent);

            // A random-check push shown as a system notification also enables submission and
            // stamps the receive time.
            if (isRandomCheck(pushModel.type)) {
                RandomCheckActivity.Companion.enableShouldSubmitRandomCheck(true);
                RandomCheckActivity.Companion.setReceiveRandomCheckTime();
            }
        } else {
            startActivity(pushModel);
        }
    }

    private void startActivity(PushModel pushModel) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.PUSH_NOTIFICATION_SHOW_DIALOG;
        messageEvent.pushModel = pushModel;
        EventBus.getDefault().post(messageEvent);
    }

    private void sendNotiToMain(com.torraro.retail.models.PushModel pushModel) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.MY_GCM_LISTENER_SERVICE;
        messageEvent.content = pushModel.getTotal();
        messageEvent.serializableValue = pushModel.getPubDataOfPush();
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onNewToken(String token) {
        // The token and the isGCMUpdated value "0" are written in one edit, so both are applied
        // together.
        AppHelper.sp.edit().putString("registration_id", token)
                .putString("isGCMUpdated", "0")
                .apply();
    }

    public boolean isApplicationForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) return false;

        String activityName = null;
        try {
            // Only the first task's top activity is checked; an empty list or any other exception
            // leaves the name null, and the method then returns false.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
            ComponentName componentInfo = tasks.get(0).topActivity;
            activityName = componentInfo != null ? componentInfo.getPackageName() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("MyFirebaseMsgService", "activityName: " + activityName);
        // Package names are compared case-insensitively, so any activity of this app on top counts
        // as foreground.
        return !TextUtils.isEmpty(activityName)
                && activityName.equalsIgnoreCase(getApplicationContext().getPackageName());
    }

    private boolean isRandomCheck(String type) {
        // Null-safe test for the random-check type "1"; a null type counts as not a random check.
        return type != null && type.equals("1");
    }

    private boolean isNewQAndMe() {
        return true;
    }
}
