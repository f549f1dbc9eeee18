/*
 * Tests push messaging against the test server. It covers the device token sent with the login and
 * by the retail MainActivity, and remote messages handed straight to MyFirebaseMessagingService.
 * HostInstanceId is a Robolectric shadow of FirebaseInstanceId that gives the app a fixed token,
 * and it is active only in the tests whose Config names it. In the foreground a push shows the top
 * banner on the main screen, and a tap on the banner acts by its type field. With the background
 * flag set, a push posts a system notification whose intent opens MainQAndMeActivity instead.
 */
package com.torraro.retail.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.RemoteMessage;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.fcm.MyFirebaseMessagingService;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.PreferenceHelper;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.qandmev2.activities.SelfSurveyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * C2-C3 and Q25: the device token reaches the server with the login and from the retail main screen; a
 * push handed to the messaging service as the host would shows the in-app banner on the main screen,
 * whose tap routes by type; in
 * the background it becomes a system notification that opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTestBase {

    private static void push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("1234@fcm.googleapis.com");
        // Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            message.addData(keyValues[i], keyValues[i + 1]);
        }
        // setupService creates the service and runs its creation before onMessageReceived is
        // called directly, the way the host delivers a message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        AppHost.waitUntil(() -> true, 300);
    }

    @Test
    public void theDeviceTokenIsSentWithTheLogin() throws Exception {
        // The token is handed over before the login so that the login request carries it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-of-this-device");
        AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        assertEquals("token-of-this-device", server.lastRequest("/retail/login").param("device_token"));
        assertEquals("token-of-this-device",
                server.data().userByEmail("an.nguyen@example.com").get("device_token").getAsString());
    }

    /** The host's Firebase instance id (Play services): it hands the app the device's token. */
    @Implements(value = FirebaseInstanceId.class, isInAndroidSdk = false)
    public static class HostInstanceId {
        /**
         * The fixed token the shadow returns, which the tests compare with what the server
         * received.
         */
        static final String TOKEN = "token-from-play-services";

        /**
         * Replaces getInstanceId in the instrumented class, which the Config's
         * instrumentedPackages makes possible. Tasks.forResult gives an already completed task, so
         * the app gets the token without waiting.
         */
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return "instance-of-this-device";
                }

                @Override
                public String getToken() {
                    return TOKEN;
                }
            });
        }
    }

    /** C2: the retail main screen sends a new token the host gives it to the server. */
    @Test
    @Config(shadows = HostInstanceId.class, instrumentedPackages = "com.google.firebase.iid.")
    public void theRetailMainScreenSendsTheDeviceToken() throws Exception {
        AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        // The host hands the app a new token (the messaging service marks it unsent).
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(HostInstanceId.TOKEN);
        // A fresh MainActivity is built after the new token, and its start is what sends
        // UpdateDeviceId.
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitUntil(() -> !server.requests("/retail/UpdateDeviceId").isEmpty(), 10000);
        assertEquals(HostInstanceId.TOKEN, server.lastRequest("/retail/UpdateDeviceId").param("deviceid"));
        assertEquals(HostInstanceId.TOKEN,
                server.data().userByEmail("an.nguyen@example.com").get("device_token").getAsString());
    }

    /** C2: a token that differs from the one sent before is sent, though the one before was sent. */
    @Test
    @Config(shadows = HostInstanceId.class, instrumentedPackages = "com.google.firebase.iid.")
    public void theRetailMainScreenSendsATokenThatChanged() throws Exception {
        AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        // Marks token-sent-before as already sent. The host's token differs from it, so
        // MainActivity must still send the host's token.
        AppHelper.sp.edit().putString("registration_id", "token-sent-before").putString("isGCMUpdated", "1").apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitUntil(() -> !server.requests("/retail/UpdateDeviceId").isEmpty(), 10000);
        assertEquals(HostInstanceId.TOKEN, server.lastRequest("/retail/UpdateDeviceId").param("deviceid"));
    }

    @Test
    public void aPushOnTheMainScreenShowsTheBannerAndItsTapRoutesByType() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        // Type 21 with a title and a body, which the banner shows in its two text views.
        push("type", "21", "title", "Hạng thành viên", "body", "Bạn đã lên hạng Vàng");
        View banner = main.findViewById(R.id.top_sheet_notification);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Hạng thành viên", ((TextView) banner.findViewById(R.id.tvFullName)).getText().toString());
        assertEquals("Bạn đã lên hạng Vàng", ((TextView) banner.findViewById(R.id.tvMessage)).getText().toString());
        // Type 21 (membership) opens the rewards page.
        Screens.tap(banner.findViewById(R.id.fl_parent));
        assertEquals(MainQAndMeActivity.PAGE_REWARDS, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // Type 15 (a self-survey answered) opens that survey.
        push("type", "15", "title", "Khảo sát", "body", "Có kết quả mới", "surveyid", "77");
        Screens.tap(banner.findViewById(R.id.fl_parent));
        Intent detail = Screens.nextScreen(main);
        assertEquals(SelfSurveyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("77", detail.getStringExtra("surveyid"));

        // The banner closes by itself.
        push("type", "0", "title", "Tin", "body", "Xin chào");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Runs the main looper 6 seconds ahead so that the banner's delayed hiding runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(View.GONE, banner.getVisibility());

        // A card push (type 12, status 2) opens its dialog; after Close the task list and the menu show again.
        push("type", "12", "card_status", "2", "item_id", "5001", "task_id", "9001", "title", "Thẻ quà", "body", "Thẻ của bạn đã được duyệt");
        Screens.tap(banner.findViewById(R.id.fl_parent));
        Dialog card = ShadowDialog.getLatestDialog();
        Screens.tap(card.findViewById(R.id.btnCancel));
        // After Close, content is hidden and ll_menu is visible again.
        assertEquals(View.GONE, main.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_menu).getVisibility());
    }

    @Test
    public void aPushInTheBackgroundBecomesANotificationThatOpensTheMainScreen() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        // With the background flag set through PreferenceHelper, the same service posts a
        // notification instead of showing the banner.
        PreferenceHelper.getInstance(main).setIsBackGround(true);
        push("type", "8", "title", "Nhiệm vụ", "body", "Nhiệm vụ đã được duyệt", "task_id", "9001");
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // Exactly one notification was posted for the one push.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Nhiệm vụ đã được duyệt", notification.extras.getString(Notification.EXTRA_TEXT));
        // The pending intent's saved intent must name MainQAndMeActivity and carry the push as
        // push_model.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainQAndMeActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getSerializableExtra("push_model") != null);
        assertEquals(View.GONE, main.findViewById(R.id.top_sheet_notification).getVisibility());
    }
}
