// Stand-in for Play Core (com.google.android.play.core.review.ReviewManagerFactory): the review flow is
// granted and finishes at once (as Play's does when it shows nothing); the number of finished flows is kept.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

public final class ReviewManagerFactory {

    private static int finishedFlows;

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                synchronized (ReviewManagerFactory.class) {
                    finishedFlows++;
                }
                return Tasks.forResult(null);
            }
        };
    }

    /** How many review flows have finished in this process. */
    public static synchronized int finishedFlows() {
        return finishedFlows;
    }
}
