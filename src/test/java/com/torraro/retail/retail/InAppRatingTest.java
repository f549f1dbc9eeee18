package com.torraro.retail.retail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.review.ReviewManagerFactory;
import com.torraro.retail.ServerTestBase;
import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * C47: at start the main screen asks Play for an update (none here) and runs the rating flow, at most
 * once a day: the finished review is remembered and a second start within 24 hours shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppRatingTest extends ServerTestBase {

    @Test
    public void ratingOnceADayAndNoUpdate() throws Exception {
        AppHelper.sp.edit().remove("last_show_rating_time").apply();
        int before = ReviewManagerFactory.finishedFlows();
        long start = System.currentTimeMillis();
        MainActivity main = RetailMain.start("an.nguyen@example.com", "Matkhau@123");
        assertEquals(before + 1, ReviewManagerFactory.finishedFlows());
        assertTrue(AppHelper.sp.getLong("last_show_rating_time", 0) >= start);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(before + 1, ReviewManagerFactory.finishedFlows());
    }
}
