/*
 * Robolectric tests cover task T120, which needs a store before it opens when started from the
 * consumer main screen. The first TaskDetail request carries no store, and the app then shows a
 * store-picker fragment. Only after a store is chosen and confirmed does the app request
 * TaskDetail again with that store and open the question screen. storePicker does the shared steps
 * and returns the picker's view. One test picks a store and checks the second request and the
 * first question; the other confirms with nothing picked and checks that the app refuses.
 */
package com.torraro.retail.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.stub.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A task that needs a store (C8, T120) opened from the consumer main screen: the server asks for
 * the store first, the picker shows, and the task opens for the store chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumerStoreFirstTaskTest extends ServerTestBase {

    /** Logs in from the launcher, taps T120 on the task list; the store picker shown. */
    static View storePicker(FragmentActivity consumer) {
        AppHost.tapTask(consumer, "T120");
        // A one-element array lets the polling lambda hand back the fragment it found, since a
        // lambda cannot assign a local variable.
        Fragment[] picker = new Fragment[1];
        // Both the tagged fragment and its view must exist. Waiting for a store's name as well
        // makes sure the store list has loaded before tapping.
        AppHost.waitUntil(() -> (picker[0] = consumer.getSupportFragmentManager().findFragmentByTag("fragment_select_store")) != null
                && picker[0].getView() != null, 10000);
        AppHost.awaitText(consumer, "Tạp hóa Cô Ba");
        return picker[0].getView();
    }

    @Test
    public void storePickedBeforeTheTaskOpensIt() throws Exception {
        FragmentActivity consumer = (FragmentActivity) AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        View stores = storePicker(consumer);
        // The TaskDetail request that made the app show the picker carried no store id.
        assertNull(server.lastRequest("/retail/TaskDetail").param("storelocationid"));
        Survey.tapIn(stores, "Tạp hóa Cô Ba");
        Survey.tapIn(stores, consumer.getString(R.string.survey_confirm_store));

        Intent opened = AppHost.awaitStarted(consumer, 10000);
        assertEquals(SurveyQuestionActivity.class.getName(), opened.getComponent().getClassName());
        // The last TaskDetail request is the one checked, because an earlier request without a
        // store was sent first. It must name T120 and store 2002.
        List<RecordedRequest> details = server.requests("/retail/TaskDetail");
        assertEquals("T120", details.get(details.size() - 1).param("surveyid"));
        assertEquals("2002", details.get(details.size() - 1).param("storelocationid"));
        Activity survey = AppHost.start(opened);
        AppHost.awaitText(survey, "How many facings of our brand?");
    }

    @Test
    public void confirmingWithNoStoreChosenIsRefused() throws Exception {
        FragmentActivity consumer = (FragmentActivity) AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        View stores = storePicker(consumer);
        Survey.tapIn(stores, consumer.getString(R.string.survey_confirm_store));

        // The refusal shows up as the latest dialog's message. TaskDetail stays at a single
        // request, and the picker fragment stays visible.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(consumer.getString(R.string.key_select_store_address), String.valueOf(message.getText()));
        assertEquals(1, server.requests("/retail/TaskDetail").size());
        assertTrue(consumer.getSupportFragmentManager().findFragmentByTag("fragment_select_store").isVisible());
    }
}
