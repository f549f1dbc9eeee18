package com.torraro.retail.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.torraro.stub.BackendServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * The Facebook sign-in as a test hands it to the served SDK: the SDK's login screen answers with
 * the access token the user signed in with (the result FacebookActivity returns), and the SDK's
 * Graph API requests reach the stand-in server's "/graph" (this shadow only changes the address
 * of the connection the SDK opens; the SDK writes and reads the requests itself).
 */
@Implements(className = "com.facebook.GraphRequest", isInAndroidSdk = false)
public class FacebookSignIn {

    @Implementation
    protected static HttpURLConnection createConnection(URL url) throws IOException {
        URL graph = new URL(System.getProperty(BackendServer.SERVER_PROPERTY) + "/graph" + url.getFile());
        return (HttpURLConnection) graph.openConnection();
    }

    /**
     * The user signs in on the Facebook screen the app started: its result (the access token of
     * the user's Facebook account, with the e-mail permission granted) goes back to the activity.
     */
    static void signIn(Activity activity, String accessToken, String facebookUserId) throws Exception {
        Intent login = null;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && FacebookActivity.class.getName().equals(next.getComponent().getClassName())) {
                login = next;
            }
        }
        assertNotNull("the app did not open the Facebook login", login);
        Bundle extras = login.getBundleExtra("com.facebook.LoginFragment:Request");
        Object request = extras.getParcelable("request");
        AccessToken token = new AccessToken(accessToken, FacebookSdk.getApplicationId(), facebookUserId,
                Arrays.asList("email", "public_profile"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Method create = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
        create.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, token));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, data);
    }
}
