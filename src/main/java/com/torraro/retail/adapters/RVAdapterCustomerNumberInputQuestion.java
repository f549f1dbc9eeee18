/*
 * Shows one row per option of a number-input question, with a label and an editable number box,
 * and writes every edit straight into that option's number. The form supplies the options through
 * setListAnswer and the callback through setCustomerRevenueListener. Each holder owns a single
 * watcher, made once and reused across bindings. The watcher finds its row through the tag that
 * binding puts on the box, then sends the whole option list back with the question's position.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.interfaces.CustomerRevenueListener;
import com.torraro.retail.models.AnswerModel;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The number boxes of a number-input customer-info question: each option's text with the unit,
 * and a box whose digits are kept in the option's number. Every change hands the options back to
 * the form with the question's position.
 */
public class RVAdapterCustomerNumberInputQuestion extends RecyclerView.Adapter<RVAdapterCustomerNumberInputQuestion.NumberHolder> {

    private final Activity activity;
    /**
     * Starts empty, so getItemCount is 0 before any options arrive.
     */
    private ArrayList<AnswerModel> listAnswer = new ArrayList<>();
    private CustomerRevenueListener listener;
    private int questionPosition;

    /**
     * The unit shown after each option's text; none when empty.
     */
    public String unit;

    public RVAdapterCustomerNumberInputQuestion(Activity activity) {
        this.activity = activity;
    }

    public void setListAnswer(List<AnswerModel> listAnswer) {
        // Only the list is copied; its AnswerModel objects are shared, so edits written by the
        // watcher also show in the caller's options.
        this.listAnswer = listAnswer != null ? new ArrayList<>(listAnswer) : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The position is stored only so it can be sent back with each change; it does not index
     * anything here.
     */
    public void setCustomerRevenueListener(CustomerRevenueListener listener, int questionPosition) {
        this.listener = listener;
        this.questionPosition = questionPosition;
    }

    @NonNull
    @Override
    public NumberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_revenue_item, parent, false);
        return new NumberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NumberHolder holder, int position) {
        AnswerModel answer = listAnswer.get(position);
        // With unit "kg" and content "2023" the label reads "2023 (kg)"; with a null or empty unit
        // it is just the content.
        holder.tv_year.setText(TextUtils.isEmpty(unit) ? answer.content : answer.content + " (" + unit + ")");
        holder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // The watcher is detached while the stored number is filled in, so binding reports no
        // edit.
        holder.et_value.removeTextChangedListener(holder.watcher);
        holder.et_value.setText(answer.number);
        // Recycled holders show different rows over time, so the row index is kept on the box and
        // read only when an edit happens.
        holder.et_value.setTag(position);
        holder.et_value.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return listAnswer.size();
    }

    class NumberHolder extends RecyclerView.ViewHolder {
        final TextView tv_year;
        final EditText et_value;
        /**
         * Made once per holder; binding removes and re-adds this same instance, so a box never
         * holds two watchers.
         */
        final TextWatcher watcher;

        NumberHolder(View itemView) {
            super(itemView);
            tv_year = itemView.findViewById(R.id.tv_year);
            et_value = itemView.findViewById(R.id.et_value);
            watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The tag is read at edit time, so the number goes to the row the holder shows
                    // now, not the row it showed when the watcher was made.
                    int row = (Integer) et_value.getTag();
                    listAnswer.get(row).number = editable.toString();
                    if (listener != null) {
                        // Sends the full list each time, not just the edited option; when no
                        // listener is set, the edit is still kept in the option.
                        listener.onNumberInputChanged(questionPosition, listAnswer);
                    }
                }
            };
        }
    }
}
