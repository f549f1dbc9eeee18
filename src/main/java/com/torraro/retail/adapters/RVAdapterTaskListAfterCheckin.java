/*
 * Shows one row per SurveyIdModel, with its title and a radio icon picked from its isChosen flag.
 * A tap on a row rewrites isChosen across the whole list so that only the tapped object is true.
 * The adapter then redraws every row and hands the full list to the listener. setSurveys replaces
 * the backing list that all three adapter callbacks read.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.interfaces.TaskListAfterCheckinListener;
import com.torraro.retail.models.SurveyIdModel;
import com.owner.torraro.R;

import java.util.ArrayList;

/**
 * The tasks offered right after a check-in. One task can be chosen at a time (isChosen); every
 * choice is reported to the listener with the whole list, and the screen's submit opens it.
 */
public class RVAdapterTaskListAfterCheckin extends RecyclerView.Adapter<RVAdapterTaskListAfterCheckin.TaskHolder> {

    protected final Activity activity;
    /**
     * Starts empty, so getItemCount returns 0 until setSurveys is called.
     */
    protected ArrayList<SurveyIdModel> surveys = new ArrayList<>();
    protected TaskListAfterCheckinListener listener;

    public RVAdapterTaskListAfterCheckin(Activity activity) {
        this.activity = activity;
    }

    public void setSurveys(ArrayList<SurveyIdModel> surveys) {
        // Keeps the caller's list object itself, so isChosen changes made on taps are visible to
        // the caller; a null argument becomes an empty list.
        this.surveys = surveys != null ? surveys : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setListener(TaskListAfterCheckinListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TaskHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_list_after_checkin, parent, false);
        return new TaskHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskHolder holder, int position) {
        final SurveyIdModel survey = surveys.get(position);
        holder.tv_task_title.setText(survey.title);
        holder.iv_choice.setImageResource(survey.isChosen ? R.drawable.radio_select : R.drawable.radio_unselected);
        holder.itemView.setOnClickListener(v -> {
            // Compares by reference. For surveys [A, B, C], a tap on B leaves isChosen as false,
            // true, false, and a separate object equal in value to B stays unchosen.
            for (SurveyIdModel item : surveys) {
                item.isChosen = item == survey;
            }
            // Rebinds every row, so the icon of the previously chosen row switches back to
            // unselected.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onChosen(surveys);
            }
        });
    }

    @Override
    public int getItemCount() {
        return surveys.size();
    }

    static class TaskHolder extends RecyclerView.ViewHolder {
        final ImageView iv_choice;
        final TextView tv_task_title;

        TaskHolder(View itemView) {
            super(itemView);
            iv_choice = itemView.findViewById(R.id.iv_choice);
            tv_task_title = itemView.findViewById(R.id.tv_task_title);
        }
    }
}
