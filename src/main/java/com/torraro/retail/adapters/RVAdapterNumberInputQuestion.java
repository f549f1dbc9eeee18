/*
 * Shows one row per answer option of a number-input question and keeps what the user types on the
 * options themselves. setListAnswer supplies the options, setQuestionModel decides from
 * share_percent whether a percent sign replaces the unit, and setFreeText switches the boxes
 * between decimal and plain text entry. setAnswer fills the options from saved answers. Each real
 * keystroke updates the bound option and notifies the ItemActionChangeListener; getAnswers turns
 * the options back into answers, and isEmailInputButInValidEmailFormat checks them when the
 * question is set up for e-mail lists.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.QuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a number-input question: each answer option with a box for its number (or, when the
 * question allows free text, any text) and the question's unit. What is typed is kept on the
 * option itself (number as typed, numberD as a number), where the question fragment also reads
 * it for share totals and previous values.
 */
public class RVAdapterNumberInputQuestion extends RecyclerView.Adapter<RVAdapterNumberInputQuestion.NumberInputHolder> {

    /**
     * Public and replaced wholesale by setListAnswer. Rows write into these same option objects,
     * so edits land here directly.
     */
    public List<AnswerModel> lstAnswer = new ArrayList<>();
    /**
     * The rows share 100 percent between them.
     */
    public boolean isShare;
    /**
     * Shown beside each box unless isShare is on; a null unit shows nothing. Setting it does not
     * rebind rows, so it should be set before they bind.
     */
    public String unit;

    private final Activity activity;
    private QuestionModel questionModel;
    private boolean isFreeText;
    /**
     * Told after every real edit of a box; may be left null.
     */
    private ItemActionChangeListener itemActionChangeListener;

    public RVAdapterNumberInputQuestion(Activity activity) {
        this.activity = activity;
    }

    public void setQuestionModel(QuestionModel questionModel) {
        this.questionModel = questionModel;
        // Only the exact string "1" turns share mode on, and a null model turns it off. No rows
        // are rebound here, so units already shown keep their text until the next bind.
        this.isShare = questionModel != null && "1".equals(questionModel.share_percent);
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    public void setListAnswer(List<AnswerModel> lstAnswer) {
        // A null list becomes an empty one, so nothing set through this setter leaves lstAnswer
        // null.
        this.lstAnswer = lstAnswer != null ? lstAnswer : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setFreeText(Boolean freeText) {
        // A null Boolean counts as false.
        this.isFreeText = freeText != null && freeText;
        notifyDataSetChanged();
    }

    /**
     * Puts saved answers back on their options (matched by answer id).
     */
    public void setAnswer(List<PostAnswerAnswerModel> answers) {
        if (answers == null) return;
        for (PostAnswerAnswerModel answer : answers) {
            if (answer == null || answer.answerid == null) continue;
            for (AnswerModel option : lstAnswer) {
                // Every option with a matching id gets the value, so duplicate option ids all
                // receive it. A later saved answer with the same id overwrites an earlier one.
                if (answer.answerid.equals(option.answerId)) {
                    // Text content wins over number. Content "12.5" with number "7" gives "12.5";
                    // with empty content the number is used, and if both are missing the value is
                    // "".
                    String value = !TextUtils.isEmpty(answer.content) ? answer.content
                            : (answer.number != null ? answer.number : "");
                    option.number = value;
                    // If the text is not a number, numberD keeps the saved numberD. For "1,250"
                    // the comma is stripped and numberD becomes 1250.0.
                    option.numberD = parseNumber(value, answer.numberD);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * One answer per option: its id, the text typed as content and the value as numberD.
     */
    public List<PostAnswerAnswerModel> getAnswers() {
        List<PostAnswerAnswerModel> answers = new ArrayList<>();
        for (AnswerModel option : lstAnswer) {
            // The typed text is trimmed but numberD goes out as stored, so " 3 " is sent as "3"
            // with numberD 3.0.
            String value = option.number == null ? "" : option.number.trim();
            PostAnswerAnswerModel answer = new PostAnswerAnswerModel(option.answerId, value, true);
            answer.number = value;
            answer.numberD = option.numberD;
            answers.add(answer);
        }
        return answers;
    }

    public boolean isEmpty() {
        return lstAnswer == null || lstAnswer.isEmpty();
    }

    /**
     * An e-mail question in free-text mode with a typed value that is not an e-mail address.
     */
    public boolean isEmailInputButInValidEmailFormat() {
        if (!isFreeText || questionModel == null || questionModel.setting == null
                || !"1".equals(questionModel.setting.getUseListEmail())) {
            return false;
        }
        for (AnswerModel option : lstAnswer) {
            String value = option.number == null ? "" : option.number.trim();
            // Blank boxes pass. The first non-blank value that does not match Android's e-mail
            // pattern makes the whole question invalid.
            if (!value.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) return true;
        }
        return false;
    }

    /**
     * Commas are dropped before parsing, so "1,234.5" gives 1234.5. Null, empty or unparsable text
     * returns the fallback.
     */
    private static double parseNumber(String value, double fallback) {
        if (value == null) return fallback;
        try {
            return Double.parseDouble(value.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public int getItemCount() {
        // Also guards against lstAnswer being set to null through the public field.
        return lstAnswer == null ? 0 : lstAnswer.size();
    }

    @NonNull
    @Override
    public NumberInputHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NumberInputHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull NumberInputHolder holder, int position) {
        holder.bind(lstAnswer.get(position));
    }

    class NumberInputHolder extends RecyclerView.ViewHolder {
        final TextView tvContent;
        final EditText etNumber;
        final TextView tvUnit;
        private AnswerModel option;

        NumberInputHolder(ViewGroup parent) {
            // Rows are built in code rather than inflated, so viewType plays no part. The option
            // text and the box split the width equally, and the unit takes only what it needs.
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 8dp in pixels: at a density of 2.0 this gives 16px at the sides and 8px at the top
            // and bottom.
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding / 2, padding, padding / 2);

            tvContent = new TextView(parent.getContext());
            row.addView(tvContent, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            etNumber = new EditText(parent.getContext());
            row.addView(etNumber, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            tvUnit = new TextView(parent.getContext());
            tvUnit.setPadding(padding / 2, 0, 0, 0);
            row.addView(tvUnit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            etNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips when no option is bound and when the text equals what the option
                    // already holds. Filling a row in bind therefore never counts as an edit or
                    // notifies the listener.
                    if (option == null || s.toString().equals(option.number)) return;
                    option.number = s.toString();
                    // Text that is not a number sets numberD to 0 here, whereas setAnswer keeps
                    // the saved value.
                    option.numberD = parseNumber(option.number, 0);
                    if (itemActionChangeListener != null) itemActionChangeListener.onItemChanged();
                }
            });
        }

        void bind(AnswerModel option) {
            // The option is detached before setText so the watcher ignores the text bind puts in.
            // Without this, that text would be written back to the old option of a recycled row.
            this.option = null;
            tvContent.setText(option.content == null ? "" : Html.fromHtml(option.content));
            etNumber.setInputType(isFreeText ? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            etNumber.setText(option.number == null ? "" : option.number);
            // isShare overrides unit, so a share question always shows "%".
            tvUnit.setText(isShare ? "%" : (unit == null ? "" : unit));
            this.option = option;
        }
    }
}
