package com.torraro.retail.retail;

import com.torraro.retail.AppHost;
import com.torraro.retail.activities.MainActivity;

import org.robolectric.Robolectric;

/** Starts the retail main screen as the host would after a login from the launcher. */
final class RetailMain {
    private RetailMain() {
    }

    static MainActivity start(String email, String password) throws ClassNotFoundException {
        AppHost.logIn(email, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
