package com.torraro.retail.survey;

import static com.torraro.retail.AppHost.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;

/** Finding and tapping what a survey screen shows, by its texts. */
final class Survey {

    private Survey() {
    }

    /** Taps the view showing {@code text} (a pause first, as a user would). */
    static void tap(Activity activity, String text) {
        AppHost.tap(awaitText(activity, text));
    }

    /** Taps the task row titled {@code title} in the main screen's task list. */
    static void openTask(Activity main, String title) {
        AppHost.waitUntil(() -> {
            layout(main);
            if (withText(main.getWindow().getDecorView(), title) != null) return true;
            scrollLists(main.getWindow().getDecorView());
            return false;
        }, 10000);
        TextView row = awaitText(main, title);
        View item = row;
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        AppHost.tap(item.findViewById(R.id.rl_click));
    }

    /** Scrolls each shown list a screen further (rows off the screen are not bound). */
    static void scrollLists(View root) {
        if (root.getVisibility() != View.VISIBLE) return;
        if (root instanceof RecyclerView && root.canScrollVertically(1)) ((RecyclerView) root).scrollBy(0, 600);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) scrollLists(((ViewGroup) root).getChildAt(i));
        }
    }

    /** Taps the view showing {@code text} under {@code root}: the nearest view that takes the tap. */
    static void tapIn(View root, String text) {
        View view = withText(root, text);
        if (view == null) throw new AssertionError("\"" + text + "\" not shown");
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        AppHost.tap(view);
    }

    /** The first shown view of the class under {@code root} carrying each (key, value) tag pair. */
    static <T extends View> T withTags(View root, Class<T> cls, Object... keysAndValues) {
        return AppHost.first(root, cls, view -> {
            boolean all = true;
            for (int i = 0; i < keysAndValues.length; i += 2) {
                all &= keysAndValues[i + 1].equals(view.getTag((Integer) keysAndValues[i]));
            }
            return all;
        });
    }

    /** The first shown view of the class under {@code root}. */
    static <T extends View> T first(View root, Class<T> cls) {
        return withTags(root, cls);
    }

    /** The question screen shown in the survey. */
    static View page(Activity survey) {
        layout(survey);
        return survey.findViewById(R.id.fl_survey_question_container);
    }

    static void next(Activity survey) {
        AppHost.tap(survey.findViewById(R.id.btn_go_next));
    }
}
