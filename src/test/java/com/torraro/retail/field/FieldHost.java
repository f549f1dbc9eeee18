package com.torraro.retail.field;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.retail.AppHost;
import com.torraro.retail.qandmev2.adapters.RVAdapterTaskList;

/** Opening a task card from the main screen's task list, as a user taps it. */
final class FieldHost {

    private FieldHost() {
    }

    /** Waits for the task list, then taps the card of task {@code surveyId}. */
    static void tapTask(Activity main, String surveyId) {
        RecyclerView[] list = new RecyclerView[1];
        AppHost.waitUntil(() -> (list[0] = taskList(main.getWindow().getDecorView())) != null
                && list[0].getAdapter().getItemCount() > 0, 10000);
        RecyclerView rv = list[0];
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            if (holder == null) continue;
            if (surveyId.equals(holder.itemView.getTag())) {
                AppHost.userPause();
                holder.itemView.findViewById(R.id.rl_click).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no task card " + surveyId);
    }

    static RecyclerView taskList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RVAdapterTaskList) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = taskList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
