/*
 * Lists answer rows, each with a label from content and an editable value from
 * customerAnswerContent. Typing in a row writes the text back into that answer and passes the
 * whole list, with the question position set through setCustomerRevenueListener, to the listener.
 * answerType "5" gives a number field, "6" a decimal field, and any other value a multi-line text
 * field. Each holder owns one watcher, and it finds the row it edits through the tag placed on the
 * EditText at bind time.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.interfaces.CustomerRevenueListener;
import com.torraro.retail.models.ElearningQuestionAnswerModel;
import com.owner.torraro.R;

import java.util.List;

public class RVAdapterRevenueCustomerInfo extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    /**
     * Set through setanswers; user edits are written straight into these items.
     */
    List<ElearningQuestionAnswerModel> answers;
    private CustomerRevenueListener listener;
    private String answerType;
    /**
     * The question's position, handed to the listener unchanged; it is not a row index.
     */
    int position;

    public RVAdapterRevenueCustomerInfo(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View singleChoiceView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_customer_info_revenue_item, parent, false);
        return new SingleChoiceHolder(singleChoiceView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holderin, final int position) {

        if (holderin instanceof SingleChoiceHolder) {
            SingleChoiceHolder holder = ((SingleChoiceHolder) holderin);

            holder.tv_year.setText(answers.get(position).content);
            // The tag holds the row this holder now shows, so after recycling the watcher writes
            // into the right answer.
            holder.et_value.setTag(position);
            // The watcher is detached while the stored value is filled in, so filling it neither
            // writes back nor calls the listener; it is attached again afterwards for user edits.
            holder.removeTextChangedListener();
            holder.et_value.setText(answers.get(position).customerAnswerContent);
            holder.addTextChangedListener();

            if (answerType != null && answerType.equals("5")) {
                // Input type is chosen on every bind because a recycled holder may have been set
                // up for another answer type.
                holder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                if (answerType != null && answerType.equals("6")) {
                    holder.et_value.setRawInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else
                    holder.et_value.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        if (answers != null)
            return answers.size();
        return 0;
    }

    /**
     * Replaces the list reference and rebinds all rows; a null list shows zero rows.
     */
    public void setanswers(List<ElearningQuestionAnswerModel> answers) {

        this.answers = answers;
        notifyDataSetChanged();
    }

    public class SingleChoiceHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_year)
        TextView tv_year;
        @BindView(R.id.et_value)
        EditText et_value;

        /**
         * One watcher per holder, created once and reused across binds, always tied to this
         * holder's EditText.
         */
        public MyCustomEditTextListener myCustomEditTextListener;
        public void removeTextChangedListener(){
            et_value.removeTextChangedListener(myCustomEditTextListener);
        }
        public void addTextChangedListener(){
            et_value.addTextChangedListener(myCustomEditTextListener);
        }

        SingleChoiceHolder(View singleChoiceView) {
            super(singleChoiceView);
            ButterKnife.bind(this, itemView);
            // Created after the views are bound, because the watcher needs et_value to exist.
            myCustomEditTextListener = new MyCustomEditTextListener(et_value);
        }
    }

    /**
     * Neither value triggers a redraw; the next edit uses them.
     */
    public void setCustomerRevenueListener(CustomerRevenueListener listener,int position) {
        this.listener = listener;
        this.position=position;
    }

    class MyCustomEditTextListener implements TextWatcher {
        private EditText et_number;
        /**
         * The row index read from the tag on each edit; it shadows the adapter's question
         * position.
         */
        private int position;

        public MyCustomEditTextListener(EditText et_number) {
            this.et_number = et_number;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Reads the row from the tag set in onBindViewHolder and stores the text in that answer.
         * It then passes the whole list to the listener, if one is set, with the question's position.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            position = (Integer) et_number.getTag();
            answers.get(position).customerAnswerContent = editable.toString();
            // The adapter's question position is passed here, not the edited row's index.
            if (listener != null)
                listener.onValueChange(RVAdapterRevenueCustomerInfo.this.position,answers);
        }
    }

    /**
     * Takes effect only when rows are next bound; no redraw is requested.
     */
    public void setAnswerType(String answer_type) {
        this.answerType = answer_type;
    }
}
