/*
 * Logs in, builds the retail main screen with Robolectric, scrolls its lists until the
 * store-needing task's row is bound, and taps it. It then waits for the store picker fragment and
 * checks that the TaskDetail request made so far carried no store. Finally it picks a store,
 * confirms, and checks three things: the started intent targets SurveyQuestionActivity, the latest
 * TaskDetail request carries both survey and store ids, and the survey shows its first question.
 */
package com.torraro.retail.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.stub.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A task that needs a store (C8): opened from the retail main screen's task list, the server asks
 * for the store first; the user picks it and the task opens for that store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBeforeTaskTest extends ServerTestBase {
    /**
     * Kept in a field so tearDown, which JUnit runs after the test even when it fails, can take
     * the screen down.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> mainScreen;

    @After
    public void tearDown() {
        // The retail main screen listens on the app-wide event bus: it goes, so later tests don't
        // reach it.
        if (mainScreen != null) mainScreen.pause().stop().destroy();
    }

    @Test
    public void storePickedBeforeTheTaskOpensIt() throws Exception {
        AppHost.logIn("an.nguyen@example.com", "Matkhau@123");
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        String title = "Đếm kệ tại cửa hàng";
        // Rows scrolled off the screen are not bound, so each round lays the screen out, looks for
        // the title, and otherwise scrolls every list further.
        AppHost.waitUntil(() -> {
            AppHost.layout(main);
            if (com.torraro.retail.AppHost.withText(main.getWindow().getDecorView(), title) != null) return true;
            Survey.scrollLists(main.getWindow().getDecorView());
            return false;
        }, 10000);
        Survey.tapIn(main.getWindow().getDecorView(), title);

        // A one-element array, because the lambda can only capture effectively final locals; it
        // hands the found fragment back out.
        Fragment[] picker = new Fragment[1];
        AppHost.waitUntil(() -> (picker[0] = main.getSupportFragmentManager().findFragmentByTag("fragment_select_store")) != null
                && picker[0].getView() != null, 10000);
        // The picker comes before any store is known, so the TaskDetail request seen so far has no
        // storelocationid.
        assertNull(server.lastRequest("/retail/TaskDetail").param("storelocationid"));
        View stores = picker[0].getView();
        AppHost.awaitText(main, "Tạp hóa Cô Ba");
        Survey.tapIn(stores, "Tạp hóa Cô Ba");
        // Tapping the store only marks it; the confirm text, read from the app's resources, is
        // what is tapped to go on.
        Survey.tapIn(stores, main.getString(R.string.survey_confirm_store));

        Intent opened = AppHost.awaitStarted(main, 10000);
        assertEquals(SurveyQuestionActivity.class.getName(), opened.getComponent().getClassName());
        List<RecordedRequest> details = server.requests("/retail/TaskDetail");
        // The last TaskDetail request is the one sent after the pick, so it is the one that must
        // carry both ids.
        RecordedRequest detail = details.get(details.size() - 1);
        assertEquals("T120", detail.param("surveyid"));
        assertEquals("2002", detail.param("storelocationid"));
        // The survey screen is launched from the recorded intent to check it opens on this task's
        // question.
        Activity survey = AppHost.start(opened);
        AppHost.awaitText(survey, "How many facings of our brand?");
    }
}
