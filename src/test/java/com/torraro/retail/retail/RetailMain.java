package com.torraro.retail.retail;

import android.content.Intent;

import com.torraro.retail.AppHost;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.fragment.commonMain.LanguageFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the retail main screen as the host would after a login from the launcher. It is opened the
 * way LanguageFragment reopens it, with the menu refresh flag: the only path on which it loads its
 * side menu from the server.
 */
final class RetailMain {
    private RetailMain() {
    }

    static MainActivity start(String email, String password) throws ClassNotFoundException {
        AppHost.logIn(email, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(LanguageFragment.IS_REFRESH_MENU_AFTER_CHANGING_LANGUAGE, true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }
}
