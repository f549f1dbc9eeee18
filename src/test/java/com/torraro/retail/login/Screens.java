package com.torraro.retail.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.owner.torraro.R;
import com.torraro.retail.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** What the login and main-screen tests look at: the launcher, the app's white dialogs and the screens started. */
final class Screens {

    private Screens() {
    }

    /** Starts the manifest's launcher as the home screen does (after the SDK providers Android creates first). */
    static Activity launcher() throws ClassNotFoundException {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.owner.torraro.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.owner.torraro.FacebookInitProvider");
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    /** The app's white dialog shown over the activity, or null. */
    static DialogFragment whiteDialog(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if ((f instanceof com.torraro.retail.qandme.dialog.BaseWhiteDialog || f instanceof com.torraro.retail.base.BaseWhiteDialog)
                    && f.getView() != null && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** Waits for the app's white dialog and returns its message. */
    static String awaitDialogMessage(Activity activity) {
        AppHost.waitUntil(() -> whiteDialog(activity) != null, 10000);
        return ((TextView) whiteDialog(activity).getView().findViewById(R.id.tv_dialog_msg)).getText().toString();
    }

    /** Frames drawn while the drawer slides (Robolectric draws none by itself). */
    static void frames(View view) {
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    static void tap(View view) {
        AppHost.tap(view);
        AppHost.userPause();
    }

    /** The next intent the activity started that names no app screen or one (system intents included). */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next app screen started, or null when none was. */
    static Intent nextScreen(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }
}
