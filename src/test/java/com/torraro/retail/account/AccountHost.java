package com.torraro.retail.account;

import static com.torraro.retail.AppHost.*;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.owner.torraro.R;
import com.torraro.retail.qandmev2.activities.LoginActivity;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.AppHost;
import com.torraro.stub.BackendServer;
import com.torraro.stub.Data;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The account tests' side of the host. */
final class AccountHost {

    private AccountHost() {
    }

    /** Taps a view after the pause a user takes (the app ignores taps less than 1 s apart). */
    static void tap(Activity activity, int id) {
        AppHost.tap(activity.findViewById(id));
    }

    /** Opens the main screen's drawer, as a user does, and taps the user's row there. */
    static void tapUserInfo(Activity main) {
        tap(main, R.id.ll_menu);
        frames(main.findViewById(R.id.drawer_layout));
        tap(main, R.id.userInfo);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The launcher, started as the home screen does (with the SDK providers Android creates first). */
    static Activity startLauncher() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.owner.torraro.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.owner.torraro.FacebookInitProvider");
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** The message of the app's dialog now showing (BaseWhiteDialog, also one a page shows), or null. */
    static String dialogMessage(Activity activity) {
        return dialogMessage(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
    }

    private static String dialogMessage(List<Fragment> fragments) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            View msg = null;
            if (fragment instanceof androidx.fragment.app.DialogFragment
                    && ((androidx.fragment.app.DialogFragment) fragment).getDialog() != null) {
                msg = ((androidx.fragment.app.DialogFragment) fragment).getDialog().findViewById(R.id.tv_dialog_msg);
            }
            if (msg == null && fragment.getView() != null) msg = fragment.getView().findViewById(R.id.tv_dialog_msg);
            if (msg != null) return ((TextView) msg).getText().toString();
            if (fragment.isAdded()) {
                String inner = dialogMessage(fragment.getChildFragmentManager().getFragments());
                if (inner != null) return inner;
            }
        }
        return null;
    }

    static String awaitDialogMessage(Activity activity) {
        String[] message = new String[1];
        waitUntil(() -> (message[0] = dialogMessage(activity)) != null, 10000);
        return message[0];
    }

    /** The last code the server "sent" to this phone or e-mail, as the user reads it. */
    static String sentCode(BackendServer server, String to) {
        String code = null;
        for (JsonElement e : server.data().list("sent_codes")) {
            JsonObject sent = e.getAsJsonObject();
            if (to.equals(Data.str(sent, "to"))) code = Data.str(sent, "code");
        }
        assertNotNull("no code sent to " + to, code);
        return code;
    }

    /** Types the six digits into the six boxes of the code screen. */
    static void typeCode(Activity screen, String code) {
        int[] boxes = {R.id.et_number_1, R.id.et_number_2, R.id.et_number_3, R.id.et_number_4, R.id.et_number_5, R.id.et_number_6};
        for (int i = 0; i < boxes.length; i++) {
            type(screen, boxes[i], i < code.length() ? code.substring(i, i + 1) : "");
        }
    }

    static String string(int id) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getString(id);
    }

    /** The list's row whose texts include {@code text}, after the list has laid it out. */
    static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        View[] found = new View[1];
        waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }
}
