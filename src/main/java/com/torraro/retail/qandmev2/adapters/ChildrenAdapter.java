/*
 * Shows one row per child, each with a numbered name label, a birthday field and a delete button,
 * and edits each child's birth date through a date picker dialog. Binding fills day, month and
 * year on the model from its dob string the first time, then formats the birthday text. Tapping
 * the birthday records the tapped row and holder, opens the picker, and onDateSet writes the
 * picked date back into that row's model and text. The type chooses the row layout and whether a
 * row's date may be edited; delete taps are only reported to the callback.
 */
package com.torraro.retail.qandmev2.adapters;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.qandmev2.interfaces.ChildrenInterface;
import com.torraro.retail.qandmev2.models.ChildrenModel;
import com.torraro.retail.utils.DateUtils;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChildrenAdapter extends RecyclerView.Adapter<ChildrenAdapter.ViewHolder> implements DatePickerDialog.OnDateSetListener {

    List<ChildrenModel> childrenModels = new ArrayList<>();
    /**
     * Read in onCreateViewHolder, so it must be set before rows are created for the chosen layout
     * to apply.
     */
    ChildrenType type = ChildrenType.SignUp;

    ChildrenInterface callback;

    Context context;

    public ChildrenAdapter(List<ChildrenModel> childrenModels) {
        this.childrenModels = childrenModels;
    }

    public void setType(ChildrenType type) {
        this.type = type;
    }

    @NonNull
    @Override
    public ChildrenAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which reads string resources through it.
        this.context = parent.getContext();
        View view = type == ChildrenType.SignUp ? LayoutInflater.from(context).inflate(R.layout.item_children_signup, parent, false)
                : LayoutInflater.from(context).inflate(R.layout.item_children_profile, parent, false);

        return new ViewHolder(view, this.context);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildrenAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The row label is 1-based, so position 0 fills the child_name format with "1".
        holder.tvChildrenName.setText(String.format(context.getResources().getString(R.string.child_name), (position + 1) + ""));

        String dob = childrenModels.get(position).getDob();
        // A day of -1 marks a model with no parsed date yet; parsing only then means the dob
        // string is read once, and later binds use the stored fields.
        if (dob != null && !dob.isEmpty() && childrenModels.get(position).getDay() == -1) {
            childrenModels.get(position).setDay(DateUtils.Companion.get(dob, Calendar.DATE));
            childrenModels.get(position).setMonth(DateUtils.Companion.get(dob, Calendar.MONTH));
            childrenModels.get(position).setYear(DateUtils.Companion.get(dob, Calendar.YEAR));
            holder.tvBirthday.setText(DateUtils.Companion.toStringDDMMYY(dob));
        }

        // For example, day 7 and month 3 give "07/03/" followed by the year; with day still -1 the
        // field is cleared.
        if (childrenModels.get(position).getDay() == -1)
            holder.tvBirthday.setText("");
        else {
            String monthStr = String.format("%02d", childrenModels.get(position).getMonth());
            String dayStr = String.format("%02d", childrenModels.get(position).getDay());
            holder.tvBirthday.setText(dayStr + "/" + monthStr + "/" + childrenModels.get(position).getYear());
        }
        holder.tvBirthday.setOnClickListener(view -> {
            clickedViewHolder = holder;
            // Taken at tap time, not bind time, so it reflects rows that moved since the last
            // bind.
            clickedPosition = holder.getAdapterPosition();
            // Sign-up rows are always editable; profile rows only when their model is new.
            if (type == ChildrenType.SignUp || (type == ChildrenType.Profile
                    && childrenModels.get(clickedPosition).isNew())) {
                showDatePicker(childrenModels.get(clickedPosition));
            }
        });
        // Only reports the tapped position; nothing here removes the item or notifies the adapter.
        holder.flDelete.setOnClickListener(view -> {
            if (callback != null)
                callback.onDelete(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return childrenModels.size();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        childrenModels.get(clickedPosition).setDay(dayOfMonth);
        childrenModels.get(clickedPosition).setMonth(month + 1);
        childrenModels.get(clickedPosition).setYear(year);
        setBirthdayText(childrenModels.get(clickedPosition).getDay(),
                childrenModels.get(clickedPosition).getMonth(),
                childrenModels.get(clickedPosition).getYear());
    }

    /**
     * Shared between the tap listener, showDatePicker and onDateSet; a later tap overwrites both,
     * so a date is always written to the last tapped row.
     */
    private int clickedPosition = 0;
    private ViewHolder clickedViewHolder;

    public void setCallback(ChildrenInterface callback) {
        this.callback = callback;
    }

    /**
     * Opens the picker at the model's stored date, converting its month back to 0-based, or at
     * today when no date is set.
     */
    private void showDatePicker(ChildrenModel childrenModel) {
        DatePickerDialog chooseBirthdate;
        if (childrenModel.getDay() != -1)
            chooseBirthdate = new DatePickerDialog(clickedViewHolder.context, this,
                    childrenModel.getYear(), childrenModel.getMonth() - 1, childrenModel.getDay());
        else {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            chooseBirthdate = new DatePickerDialog(clickedViewHolder.context, this, year, month, day);
        }

        // Caps the picker at the current time so no future birthday can be chosen.
        chooseBirthdate.getDatePicker().setMaxDate(System.currentTimeMillis());
        chooseBirthdate.show();
    }

    /**
     * Updates the tapped holder's view directly instead of rebinding; the model was already
     * updated in onDateSet.
     */
    private void setBirthdayText(int day, int month, int year) {
        String monthStr = String.format("%02d", month);
        String dayStr = String.format("%02d", day);
        clickedViewHolder.tvBirthday.setText(dayStr + "/" + monthStr + "/" + year);
    }

    /**
     * SignUp picks item_children_signup and always allows date editing; Profile picks
     * item_children_profile and allows it only for new children.
     */
    enum ChildrenType {
        SignUp(0),
        Profile(1);

        int type = 0;

        ChildrenType(int type) {
            this.type = type;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvChildrenName, tvBirthday;
        FrameLayout flDelete;
        /**
         * The parent's context, used as the date picker dialog's context.
         */
        Context context;

        public ViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            flDelete = itemView.findViewById(R.id.fl_delete);
            tvBirthday = itemView.findViewById(R.id.tv_birthday);
            tvChildrenName = itemView.findViewById(R.id.tv_children_name);
            this.context = context;
        }
    }
}
