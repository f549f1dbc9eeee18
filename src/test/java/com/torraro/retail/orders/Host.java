package com.torraro.retail.orders;

import static com.torraro.retail.AppHost.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.stub.BackendServer;

import java.util.function.BooleanSupplier;

/** The shared test host, and opening a product survey from the main screen's task list. */
final class Host {
    private Host() {
    }

    /** Waits, laying the screen out as the device would; on a timeout says what the screen shows. */
    static void await(Activity activity, BooleanSupplier condition) {
        try {
            AppHost.waitUntil(() -> {
                layout(activity);
                return condition.getAsBoolean();
            }, 10000);
        } catch (AssertionError e) {
            StringBuilder shown = new StringBuilder();
            if (activity instanceof FragmentActivity) {
                shown.append(((FragmentActivity) activity).getSupportFragmentManager().getFragments()).append(' ');
            }
            throw new AssertionError("timed out; shown: " + shown + texts(activity.getWindow().getDecorView()));
        }
    }

    /** Waits for the app to send a request to {@code path}; on a timeout says what the screen shows. */
    static void awaitRequest(BackendServer server, String path, Activity activity) {
        try {
            AppHost.waitUntil(() -> server.lastRequest(path) != null, 10000);
        } catch (AssertionError e) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError("no " + path + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + "; dialog: " + (dialog == null ? null : texts(dialog.getWindow().getDecorView())) + "; shown: "
                    + texts(activity.getWindow().getDecorView()));
        }
    }

    /** Lays the window out on a tall screen, so long product lists bind all their rows. */
    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 4000);
    }

    /** Row {@code i} of the list, scrolled to on the phone's screen as a user scrolls the list. */
    static View row(Activity activity, int listId, int i) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(i);
        AppHost.layout(activity);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        return holder == null ? null : holder.itemView;
    }

    /** Logs in and opens a task from the main screen's task list, as a user taps its card. */
    static SurveyQuestionActivity openSurvey(String surveyId) throws Exception {
        Activity main = AppHost.logIn("binh.tran@example.com", "Binh#2024");
        tapTask(main, surveyId);
        return (SurveyQuestionActivity) start(awaitStarted(main, 10000));
    }

    /**
     * A user orders one of the first product, goes back (the answer is kept) and cancels closing, clears it, goes back
     * again, then opens the question anew (through the product's detail and back): the cleared quantity stays cleared.
     */
    static void clearedQuantityStaysCleared(String surveyId, int increase, int decrease, int quantity, int detail) throws Exception {
        SurveyQuestionActivity survey = openSurvey(surveyId);
        await(survey, () -> row(survey, R.id.rv_product, 1) != null);
        String product = text(row(survey, R.id.rv_product, 0), R.id.tv_product_name);
        AppHost.tap(row(survey, R.id.rv_product, 0).findViewById(increase));
        org.junit.Assert.assertEquals("1", text(row(survey, R.id.rv_product, 0), quantity));
        AppHost.tap(survey.findViewById(R.id.btn_go_previous));
        cancelClosing();
        AppHost.tap(row(survey, R.id.rv_product, 0).findViewById(decrease));
        org.junit.Assert.assertEquals("", text(row(survey, R.id.rv_product, 0), quantity));
        AppHost.tap(survey.findViewById(R.id.btn_go_previous));
        cancelClosing();

        AppHost.tap(row(survey, R.id.rv_product, 0).findViewById(detail));
        await(survey, () -> survey.findViewById(R.id.tv_choose) != null);
        survey.onBackPressed();
        await(survey, () -> survey.findViewById(R.id.tv_choose) == null && row(survey, R.id.rv_product, 1) != null);
        for (int i = 0; i < 2; i++) {
            View row = row(survey, R.id.rv_product, i);
            if (product.equals(text(row, R.id.tv_product_name))) {
                org.junit.Assert.assertEquals(product, "", text(row, quantity));
                return;
            }
        }
        throw new AssertionError(product + " is not listed");
    }

    /** Picks Cancel on the close-survey sheet that going back from the first question shows. */
    private static void cancelClosing() {
        AppHost.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000);
        AppHost.tapRow(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView(), 1);
    }

    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    /** The resource an image view shows (its drawable's). */
    static int art(View image) {
        return org.robolectric.Shadows.shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The first shown view with the id under {@code view}. */
    static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
