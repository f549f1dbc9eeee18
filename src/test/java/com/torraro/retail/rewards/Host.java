package com.torraro.retail.rewards;

import static com.torraro.retail.AppHost.*;

import android.view.View;
import android.widget.TextView;

import com.owner.torraro.R;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.AppHost;

import java.util.ArrayList;
import java.util.List;

/** The app host for the rewards and self-survey tests. */
final class Host {

    private Host() {
    }

    /** Logs in from the manifest's launcher and returns the main screen the app opens. */
    static MainQAndMeActivity logIn(String email, String password) throws ClassNotFoundException {
        return (MainQAndMeActivity) AppHost.logIn(email, password);
    }

    /** Taps one of the main screen's bottom navigation items (nav_task, nav_self_survey, nav_reward ...). */
    static void openPage(MainQAndMeActivity main, int navigationId) {
        tap(main.findViewById(navigationId));
    }

    /** Opens the task titled so from the main screen's task list (its row's click area), scrolling to it. */
    static void openTask(MainQAndMeActivity main, String title) {
        androidx.recyclerview.widget.RecyclerView[] list = new androidx.recyclerview.widget.RecyclerView[1];
        waitUntil(() -> {
            layout(main);
            list[0] = list(main.getWindow().getDecorView(), com.torraro.retail.qandmev2.adapters.RVAdapterTaskList.class);
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        }, 10000);
        for (int i = 0; i < list[0].getAdapter().getItemCount(); i++) {
            list[0].scrollToPosition(i);
            layout(main);
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list[0].findViewHolderForAdapterPosition(i);
            if (holder != null && withText(holder.itemView, title) != null) {
                tap(holder.itemView.findViewById(R.id.rl_click));
                return;
            }
        }
        throw new AssertionError("no task " + title);
    }

    /** The texts of the latest plain dialog (alerts the app shows outside dialog fragments). */
    static List<String> latestDialogTexts() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null || dialog.getWindow() == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Every fragment of the activity, child fragments and dialogs included. */
    static List<androidx.fragment.app.Fragment> fragments(androidx.fragment.app.FragmentActivity activity) {
        List<androidx.fragment.app.Fragment> out = new ArrayList<>();
        addFragments(activity.getSupportFragmentManager(), out);
        return out;
    }

    private static void addFragments(androidx.fragment.app.FragmentManager manager, List<androidx.fragment.app.Fragment> out) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            out.add(f);
            if (f.isAdded()) addFragments(f.getChildFragmentManager(), out);
        }
    }

    /** The shown dialog fragment of that class, once it is up. */
    static <T extends androidx.fragment.app.DialogFragment> T awaitDialog(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (androidx.fragment.app.Fragment f : fragments(activity)) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 10000);
        return type.cast(found[0]);
    }

    /** The texts of every dialog fragment's view. */
    static List<String> dialogTexts(androidx.fragment.app.FragmentActivity activity) {
        List<String> out = new ArrayList<>();
        for (androidx.fragment.app.Fragment f : fragments(activity)) {
            if (f instanceof androidx.fragment.app.DialogFragment && f.getView() != null) out.addAll(texts(f.getView()));
        }
        return out;
    }

    /** The row view at a position, laid out as the screen would. */
    static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount()
                + " (layout " + list.getLayoutManager() + ", children " + list.getChildCount() + ")");
        return holder.itemView;
    }

    /** The texts of every row of a list. */
    static List<String> rowTexts(androidx.recyclerview.widget.RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.addAll(texts(row(list, i)));
        return out;
    }

    /** The view of the first added fragment of that class. */
    static View fragmentView(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        for (androidx.fragment.app.Fragment f : fragments(activity)) {
            if (type.isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Waits until the list has at least n rows. */
    static void awaitRows(androidx.recyclerview.widget.RecyclerView list, int n) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n, 10000);
    }

    /** Whether a shown image view under the view shows an image. */
    static boolean showsIcon(View view) {
        return AppHost.first(view, android.widget.ImageView.class, image -> image.getDrawable() != null) != null;
    }

    /** The top of the view with the id, on the screen laid out at 1080x1920. */
    static int top(android.app.Activity activity, int id) {
        layout(activity);
        int[] xy = new int[2];
        activity.findViewById(id).getLocationInWindow(xy);
        return xy[1];
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null || view.getText() == null ? null : view.getText().toString();
    }

}
