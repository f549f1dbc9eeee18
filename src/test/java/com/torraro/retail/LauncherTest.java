/*
 * Starts the app as a home screen would under Robolectric and checks that its first screen is the
 * login form. startLauncher creates the SDK providers, asks the package manager for the one
 * MAIN/LAUNCHER activity of the app's own package, loads that class by name and runs it through
 * setup.
 */
package com.torraro.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.owner.torraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * What Android does for the app before its first screen and Robolectric doesn't: it creates the
     * content providers the manifest declares (the Firebase and Facebook SDKs initialise there).
     */
    static void startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.owner.torraro.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.owner.torraro.FacebookInitProvider");
    }

    /** Resolves the manifest's launcher the way the home screen does and starts it. */
    static Activity startLauncher() throws ClassNotFoundException {
        // Providers come first so the SDKs are initialised before the activity's onCreate runs.
        startProviders();
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        // Zero or several launchers fail here, so get(0) below is the only candidate.
        assertEquals(1, launchers.size());
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // The resolved intent is passed on, so the activity sees the same MAIN/LAUNCHER intent;
        // setup() takes it through create, start and resume until it is visible.
        return Robolectric.buildActivity(cls, main).setup().get();
    }

    @Test
    public void launcherShowsTheLoginForm() throws Exception {
        Activity activity = startLauncher();
        assertEquals("com.torraro.retail.qandmev2.activities.LoginActivity", activity.getClass().getName());

        EditText email = activity.findViewById(R.id.et_email);
        EditText password = activity.findViewById(R.id.et_password);
        Button login = activity.findViewById(R.id.btn_login);
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(email.isShown() && password.isShown() && login.isShown());
        // Expected texts come from the app's resources rather than fixed copies.
        assertEquals(activity.getString(R.string.login_email_hint), email.getHint().toString());
        assertEquals(activity.getString(R.string.login_password_hint), password.getHint().toString());
        assertEquals(activity.getString(R.string.login_button), login.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sign_up).getVisibility());
    }
}
