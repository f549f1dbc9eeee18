package com.torraro.retail.orders;

import static com.torraro.retail.AppHost.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
