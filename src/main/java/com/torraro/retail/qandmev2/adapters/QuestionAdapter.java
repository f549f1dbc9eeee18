/*
 * Lists answer choices, each as a row with a title and a radio button, and lets the user select
 * one by tapping its row. Binding restores each row's checked state and highlight from its
 * AnswerModel, because holders are reused. A tap on an unselected row checks it, marks its model
 * selected, highlights it and reports the position to the SelectionInterface; tapping an already
 * selected row does nothing. Other rows are not unchecked here.
 */
package com.torraro.retail.qandmev2.adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.torraro.retail.qandmev2.interfaces.SelectionInterface;
import com.torraro.retail.qandmev2.models.AnswerModel;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    private List<AnswerModel> questionModels = new ArrayList<>();

    public QuestionAdapter(List<AnswerModel> models) {
        // The list is held, not copied, so selection flags written here are seen by whoever passed
        // it in.
        this.questionModels = models;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_registration_question, viewGroup, false);
        ButterKnife.bind(this, view);

        return new ViewHolder(view);
    }

    SelectionInterface selectionInterface;

    @Override
    public void onBindViewHolder(final ViewHolder viewHodel, @SuppressLint("RecyclerView") final int position) {
        viewHodel.tvTitle.setText(questionModels.get(position).getName());

        // Set from the model on every bind so a reused holder does not keep the previous row's
        // state.
        viewHodel.radioButton.setChecked(questionModels.get(position).isSelected());
        updateSelectionUIs(viewHodel, questionModels.get(position).isSelected());
        viewHodel.itemView.setOnClickListener(view -> {
            boolean isSelected = viewHodel.radioButton.isChecked();
            // Only the unselected-to-selected change is handled; since isSelected is false here,
            // the flip always makes it true.
            if (!isSelected) {
                isSelected = !isSelected;
                viewHodel.radioButton.setChecked(isSelected);

                // Written back to the model so the selection survives the row being rebound.
                questionModels.get(position).setSelected(isSelected);

                if (selectionInterface != null && isSelected == true) {
                    // Reports the position captured when this row was bound.
                    selectionInterface.onSelected(position);
                }

                updateSelectionUIs(viewHodel, isSelected);
            }
        });
    }

    private void updateSelectionUIs(ViewHolder holder, boolean isSelected) {
        // Selected rows show the highlight background with white text; unselected rows hide it and
        // use black text.
        holder.groupSelection.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.tvTitle.setTextColor(isSelected ? Color.WHITE : Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return questionModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        RadioButton radioButton;
        FrameLayout groupSelection;

        public ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title_question);
            radioButton = view.findViewById(R.id.rb_question);
            groupSelection = view.findViewById(R.id.bg_selected);
        }
    }

    public void setSelectionInterface(SelectionInterface selectionInterface) {
        this.selectionInterface = selectionInterface;
    }
}
