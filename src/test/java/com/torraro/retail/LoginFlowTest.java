/*
 * Logs in through AppHost with an email and password and checks that the app lands on the main
 * screen.
 */
package com.torraro.retail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends ServerTestBase {

    @Test
    public void logInOpensTheMainScreen() throws Exception {
        Activity main = AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        assertEquals("com.torraro.retail.qandmev2.activities.MainQAndMeActivity", main.getClass().getName());
        // The login request the server recorded must carry the email that was typed.
        assertEquals("an.nguyen@example.com", server.lastRequest("/retail/login").param("email"));
    }
}
