/*
 * Lists one question's answer options as single-choice rows, each of which can have a free-text
 * comment box for "other" answers. The checked row is held in sSelectedPosition. Row holders
 * change it through onItemClickListener, which forwards each click to an outside listener. In
 * learning mode rows show icons for the picked and correct answers, and onItemClickListener
 * ignores clicks. Otherwise an id given to setCurrentSelected checks its row and can fill that
 * row's comment from setGetOtherComment. Comment text is copied into the option models while the
 * focused row is typed in, on Done and on every bind.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.SingleClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.view.holder.ChoiceHolder;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterChoice extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SingleClickListener {

    private List<ItemOptionModel> lstRecordData;
    private SingleClickListener sClickListener;
    /**
     * Index of the checked row, or NO_POSITION before any choice. onBindViewHolder also sets it
     * from model data, so it follows the last row bound as selected.
     */
    private int sSelectedPosition = RecyclerView.NO_POSITION;
    private Activity activity;
    private boolean isLearning = false;
    /**
     * Id of the answer to preselect. It is cleared by a click, by focus entering a comment box
     * when no row is focused, and once its saved comment has been applied.
     */
    private String currentId = "";
    /**
     * Row whose comment box should take focus and a text watcher, or -1 when no comment box has
     * focus.
     */
    private int currentlyFocusedRow = -1;
    /**
     * Saved comment texts; only the first entry is used, for the preselected row.
     */
    private List<String> answerContents;
    private boolean isMultipleQuestion = false;
    private QuestionModel mQuestionModel;

    public RVAdapterChoice(Activity context, boolean isMultipleQuestion) {
        this.activity = context;
        lstRecordData = new ArrayList<>();
        this.isMultipleQuestion = isMultipleQuestion;
    }

    /**
     * getter for location list
     *
     * @return self.lstRecordData
     */
    public List<ItemOptionModel> getLocationInfoList() {
        return lstRecordData;
    }

    /**
     * setter for location list
     *
     * @param locationInfoList self.lstRecordData
     */
    public void setItemInfoList(List<ItemOptionModel> locationInfoList) {
        // Appends rather than replaces, so repeated calls grow the list; a null argument is
        // ignored.
        if (locationInfoList != null) {
            this.lstRecordData.addAll(locationInfoList);
            notifyDataSetChanged();
        }
    }

    public void setLearning(boolean learning) {
        isLearning = learning;
    }

    public void setQuestionModel(QuestionModel questionModel) {
        mQuestionModel = questionModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_choice_other_comment, viewGroup, false);
        // The holder gets this adapter as its click listener, so row taps come back through
        // onItemClickListener.
        return new ChoiceHolder(view, this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderIn, @SuppressLint("RecyclerView") final int position) {
        if (holderIn instanceof ChoiceHolder) {
            ChoiceHolder holder = (ChoiceHolder) holderIn;
            if (lstRecordData.size() > position) {
                final ItemOptionModel model = lstRecordData.get(position);
                if (holder.rb_other_comment != null) {
                    holder.rb_other_comment.setText(model.getContent());
                    if (isLearning) {
                        // Codes are compared as strings. When correct_answer is "2" and choosen is
                        // "1", the row gets the checked-correct icon and orange text. When only
                        // correct_answer is "2", it gets the unchecked-correct icon.
                        if (model.correct_answer.equals("2") && model.choosen.equals("1")) {
                            holder.rb_other_comment.setImage(R.drawable.icon_checked_correct_single_thick);
                            holder.rb_other_comment.setTextColor(activity.getResources().getColor(R.color.colorOrange));
                            sSelectedPosition = position;
                        } else if (model.correct_answer.equals("2")) {
                            holder.rb_other_comment.setImage(R.drawable.icon_unchecked_correct_single_thick);
                        } else {
                            if (model.choosen.equals("1")) {
                                holder.rb_other_comment.setTextColor(activity.getResources().getColor(R.color.colorOrange));
                                holder.rb_other_comment.setImage(R.drawable.icon_checked_single);
                                sSelectedPosition = position;
                            } else {
                                holder.rb_other_comment.setImage(R.drawable.icon_unchecked_single);
                            }

                        }
                        // Rows alternate two background colours by even and odd position; in
                        // multiple-question mode every row uses the same grey.
                        if (position % 2 == 0) {
                            holder.rb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.qandme_gray_question : R.color.cell_1));
                        } else {
                            holder.rb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.qandme_gray_question : R.color.cell_2));
                        }
                    } else { // Not Learning Mode
                        // A row whose id matches currentId is checked and becomes both the
                        // selected and the focused row; any other row is checked only if it is
                        // sSelectedPosition.
                        boolean isMatchCurrentId = model.getId().equals(currentId);
                        if (isMatchCurrentId) {
                            holder.rb_other_comment.setChecked(true);
                            this.sSelectedPosition = position;
                            currentlyFocusedRow = position;
                        } else {
                            holder.rb_other_comment.setChecked(sSelectedPosition == position);

                        }

                        // The selected row keeps its current background, and only unselected rows
                        // get the striped colour.
                        if (sSelectedPosition != position) {
                            if (position % 2 == 0) {
                                holder.rb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.qandme_gray_question : R.color.cell_1));
                            } else {
                                holder.rb_other_comment.setBackgroundColor(ContextCompat.getColor(activity, isMultipleQuestion ? R.color.qandme_gray_question : R.color.cell_2));
                            }
                        }
                    }
                }

                // The comment box shows only when the question has an other-answer id and this
                // option's others value is "2".
                if (mQuestionModel != null
                        && !TextUtils.isEmpty(mQuestionModel.getOtherAnswerId())
                        && !TextUtils.isEmpty(model.getOthers())
                        && model.getOthers().equals("2")) {

                    holder.edit_comment.setVisibility(View.VISIBLE);
                    // Only the chosen or selected row has its saved othersComment written into the
                    // box.
                    if (lstRecordData.get(position).isChosen || sSelectedPosition == position) {
                        currentlyFocusedRow = position;
                        holder.edit_comment.setText(lstRecordData.get(position).othersComment);
                    }

                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // Each change is copied into this row's model and also into the
                            // selected row's model, and non-empty text is reported to the outside
                            // listener with a null view.
                            if (position < lstRecordData.size()) {
                                // Update othersComment
                                lstRecordData.get(position).othersComment = s.toString();
                            }

                            if (sSelectedPosition != RecyclerView.NO_POSITION && sSelectedPosition < lstRecordData.size()) {
                                lstRecordData.get(sSelectedPosition).othersComment = s.toString();
                            }

                            if (!s.toString().equals("")) {
                                // User strike any single char inside edit text
                                if (sClickListener != null) {
                                    sClickListener.onItemClickListener(position, null, s.toString());
                                }
                            }
                        }
                    };
                    // Hold the watcher when coming back from a RecyclerView scroll
                    if (currentlyFocusedRow == position) {
                        // The watcher is added only on the focused row, so text typed in other
                        // rows reaches the model on Done or on the next bind.
                        holder.edit_comment.requestFocus();
                        holder.edit_comment.addTextChangedListener(textWatcher);
                    }

                    // On gaining focus while no row is focused, this row becomes the focused one.
                    // If it is not the selected row, a posted step flips its isChosen, moves the
                    // selection here and redraws the old and new rows, and any existing text is
                    // reported at once. Losing focus resets the focused row to -1.
                    holder.edit_comment.setOnFocusChangeListener((view, hasFocus) -> {
                        if (hasFocus) {
                            // Focus hasn't selected position Row Yet

                            if (currentlyFocusedRow == -1) {
                                this.currentId = "";

                                currentlyFocusedRow = position;
                                if (holder.cb_other_comment != null) {

                                    if (sSelectedPosition != position) {

                                        // Runs after the current focus event, so the redraws are
                                        // not started while that event is being handled.
                                        view.post(() -> {
                                            lstRecordData.get(position).isChosen = !model.isChosen;

                                            notifyItemChanged(sSelectedPosition);
                                            sSelectedPosition = position;
                                            notifyItemChanged(position);
                                        });


                                        // User want to interact "other comment" field without striking any single char ( default Text selected from beginning )
                                        if (sClickListener != null && !TextUtils.isEmpty(holder.edit_comment.getText())) {
                                            // Update radio is Chosen
                                            sClickListener.onItemClickListener(position, null, holder.edit_comment.getText().toString());
                                        }
                                    }

                                }
                            }
                        } else {
                            // Focus is in others
                            currentlyFocusedRow = -1;
                        }
                    });

                    // Done hides the keyboard, stores the box text in the model and consumes the
                    // action; other actions pass through.
                    holder.edit_comment.setOnEditorActionListener((v, actionId, event) -> {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            AppHelper.hideKeyboard(activity);
                            if (holder.edit_comment.getText() != null) {
                                lstRecordData.get(position).othersComment = holder.edit_comment.getText().toString();
                            }
                            return true;
                        }
                        return false;
                    });

                    // The first saved comment fills the preselected row once. currentId is then
                    // cleared, so later binds keep the user's edits.
                    if (sSelectedPosition == position && model.getId().equals(currentId)) {
                        if (answerContents != null && !answerContents.isEmpty()) {
                            holder.edit_comment.setText(answerContents.get(0));
                            currentId = "";
                        }
                    }

                    // Writes the box text back to the model on every bind, so visible comment rows
                    // and their models hold the same text.
                    if (holder.edit_comment.getText() != null) {
                        lstRecordData.get(position).othersComment = holder.edit_comment.getText().toString();
                    }

                } else {
                    // A row without a comment field hides the keyboard when its recycled field
                    // still has focus.
                    if (holder.edit_comment.hasFocus()) {
                        AppHelper.hideKeyboard(activity);
                    }
                    holder.edit_comment.setVisibility(View.GONE);
                }
                // The option id is stored as the row view's tag.
                holder.itemView.setTag(model.getId());
            }

        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The cast relies on onCreateViewHolder creating only ChoiceHolder rows.
        super.onViewRecycled(holder);
        ((ChoiceHolder) holder).unbind();
    }

    @Override
    public int getItemCount() {
        return lstRecordData != null ? lstRecordData.size() : 0;
    }

    @Override
    public void onItemClickListener(int position, View view, String strOther) {
        // Clicks do nothing in learning mode. Otherwise the old row is redrawn, the new position
        // is stored, the new row is redrawn after a post on the clicked view, and then the outside
        // listener is told.
        if (isLearning) return;
        currentId = "";
        notifyItemChanged(sSelectedPosition);
        sSelectedPosition = position;
        view.post(() -> notifyItemChanged(position));
        if (sClickListener != null) {
            sClickListener.onItemClickListener(position, view, strOther);
        }

    }

    public void setOnItemClickListener(SingleClickListener clickListener) {
        this.sClickListener = clickListener;
    }

    public void setGetOtherComment(List<String> otherComment) {
        this.answerContents = otherComment;
    }

    public void setCurrentSelected(String currentId) {
        this.currentId = currentId;
    }

    public int getCurrentlyPos() {
        // Returns the selected row index, or NO_POSITION if no row is selected.
        return sSelectedPosition;
    }

}
