/*
 * Runs a partner web survey, opened from task T558, inside a browser dialog fragment. The test
 * feeds page-finished events to its WebViewClient by hand, since under Robolectric the web view
 * only records the URL. Reaching the return page with status=complete posts the result back,
 * stores it and shows a credit message. The test also checks that a later reload of that page
 * posts nothing more.
 */
package com.torraro.retail.field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebSurveyTest extends ServerTestBase {
    private static final String SURVEY = "https://survey.example/s/T558?rid=1001";

    /**
     * Waits up to 10000 for a showing AppCompat AlertDialog whose message view exists and whose
     * text equals the given one; the null check comes before the cast.
     */
    private static AlertDialog message(String text) {
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && text.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()), 10000);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void partnerSurveyCompletedIsPostedBackAndCredited() throws Exception {
        FragmentActivity main = (FragmentActivity) AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        AppHost.tapTask(main, "T558");
        DialogFragment[] browser = new DialogFragment[1];
        // Polls for the fragment tagged BrowserDialog until its view exists; the one-slot array
        // keeps it for use after the lambda.
        AppHost.waitUntil(() -> (browser[0] = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BrowserDialog")) != null
                && browser[0].getView() != null, 10000);
        WebView web = browser[0].requireView().findViewById(R.id.webView);
        // The survey address passes the respondent as rid, the same rid the return page carries.
        assertEquals(SURVEY, shadowOf(web).getLastLoadedUrl());

        // The survey site's pages, as the web view reports them: its first page, then its return page.
        WebViewClient site = shadowOf(web).getWebViewClient();
        site.onPageFinished(web, SURVEY);
        site.onPageFinished(web, "https://survey.example/ReturnView?status=complete&rid=1001");
        AlertDialog done = message("Cảm ơn bạn! 30 điểm đã được cộng vào tài khoản.");
        assertEquals("T558", server.lastRequest("Retail/PostBackCint").param("surveyid"));
        assertEquals("complete", server.data().list("web_survey_results").get(0).getAsJsonObject().get("status").getAsString());

        // Confirming the message closes the browser dialog, which must then no longer be added.
        AppHost.tap(done.getButton(DialogInterface.BUTTON_POSITIVE));
        AppHost.waitUntil(() -> !browser[0].isAdded(), 5000);
        // The return page loading again is not posted twice.
        site.onPageFinished(web, "https://survey.example/ReturnView?status=complete&rid=1001");
        // Still one postback in all.
        assertEquals(1, server.requests("Retail/PostBackCint").size());
    }
}
