/*
 * Displays the answer options for one question as image rows in a RecyclerView and tracks one
 * selected option. Binding runs in one of two modes. In review mode, rows show icons and orange
 * text for correct and chosen options. In answering mode, the selected row shows a check overlay.
 * Options marked as "other" also get a comment box whose text is written back into the option
 * model. The selection state is shared by onBindViewHolder, the focus listener and the click
 * callback, and each selection or comment change is reported through handleItemChange.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.interfaces.SingleClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.holder.ChoiceImageHolder;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RVAdapterChoiceImage extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SingleClickListener {
    private List<ItemOptionModel> lstRecordData;
    private Activity activity;
    private QuestionModel mQuestionModel;
    /**
     * Adapter position of the selected option, or -1 when none is selected; callers read it
     * through getCurrentPos and binding reassigns it.
     */
    private int sSelectedPosition = -1;
    /**
     * Option id to preselect on the next bind, set by setCurrentSelected; the empty string means
     * none. It is cleared when a click or a focus takes over the selection, or after a saved
     * comment has been restored.
     */
    private String currentId = "";
    private OnItemChangeClickListener onItemChangeClickListener;
    private boolean isChangeNote;
    // Thêm biến để theo dõi vị trí hiện tại đang được focus
    private int currentlyFocusedRow = -1;
    /**
     * Review mode flag; when true, clicks are ignored and rows show grading icons instead of the
     * selection overlay.
     */
    private boolean isLearning = false;
    /**
     * Saved comment texts; only the first entry is used, to refill the comment box of the
     * preselected row.
     */
    private List<String> answerContents;
    /**
     * Text colors of tv_des as inflated, captured from the first created holder so review binding
     * can undo the orange highlight on recycled rows.
     */
    private ColorStateList defaultDesColors;
    /**
     * Watcher attached to each comment EditText, keyed by the view. A recycled view's old watcher,
     * tied to an older position, can then be removed before the view is bound again.
     */
    private final Map<View, TextWatcher> commentWatchers = new HashMap<>();

    public RVAdapterChoiceImage(Activity activity) {
        this.activity = activity;
        lstRecordData = new ArrayList<>();
    }

    public List<ItemOptionModel> getLocationInfoList() {
        return lstRecordData;
    }


    /**
     * Appends rather than replaces, so passing the same list twice shows each option twice; a null
     * list is ignored.
     */
    public void setItemInfoList(List<ItemOptionModel> locationInfoList) {
        if (locationInfoList != null) {
            lstRecordData.addAll(locationInfoList);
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(activity).inflate(R.layout.item_choice_other_comment_image, parent, false);
        ChoiceImageHolder choiceImageHolder = new ChoiceImageHolder(item, this);
        if (defaultDesColors == null) defaultDesColors = choiceImageHolder.tv_des.getTextColors();
        return choiceImageHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof ChoiceImageHolder) {
            final ChoiceImageHolder choiceImageHolder = (ChoiceImageHolder) holder;
            // Guards against a position past the end of the list; such a holder keeps whatever it
            // showed before.
            if (lstRecordData.size() > position) {
                final ItemOptionModel itemOptionModel = lstRecordData.get(position);
                setDistribute(choiceImageHolder, itemOptionModel);
                // logic chấm điểm
                if (isLearning) {
                    choiceImageHolder.iv_choice.setVisibility(View.GONE);
                    choiceImageHolder.iv_background.setVisibility(View.GONE);
                    choiceImageHolder.tv_des.setTextColor(defaultDesColors);
                    // correct_answer "2" marks the correct option and choosen "1" the user's pick.
                    // A correct pick gets the checked-correct icon, a missed correct option the
                    // unchecked-correct icon, a wrong pick the plain checked icon, and any other
                    // option no icon.
                    if (itemOptionModel.correct_answer.equals("2") && itemOptionModel.choosen.equals("1"))
                    {
                        choiceImageHolder.iv_choice_review.setVisibility(View.VISIBLE);
                        choiceImageHolder.iv_choice_review.setImageResource(R.drawable.icon_checked_correct_single_thick);
                        choiceImageHolder.tv_des.setTextColor(activity.getResources().getColor(R.color.colorOrange));
                        // Review binding also records the picked row as selected, so getCurrentPos
                        // reports the user's answer.
                        sSelectedPosition = position;
                    }
                    else if (itemOptionModel.correct_answer.equals("2"))
                    {
                        choiceImageHolder.iv_choice_review.setVisibility(View.VISIBLE);
                        choiceImageHolder.iv_choice_review.setImageResource(R.drawable.icon_unchecked_correct_single_thick);
                    } else if (itemOptionModel.choosen.equals("1")) {
                        choiceImageHolder.iv_choice_review.setVisibility(View.VISIBLE);
                        choiceImageHolder.iv_choice_review.setImageResource(R.drawable.icon_checked_single);
                        choiceImageHolder.tv_des.setTextColor(activity.getResources().getColor(R.color.colorOrange));
                        sSelectedPosition = position;
                    }
                    else
                    {
                        choiceImageHolder.iv_choice_review.setVisibility(View.GONE);
                    }
                }
                else {
                    // logic ve tu nhien
                    choiceImageHolder.iv_choice_review.setVisibility(View.GONE);
                    // A preselected id wins over the stored position. For example, if currentId is
                    // "17" and the option at position 2 has id "17", row 2 is checked and both
                    // sSelectedPosition and currentlyFocusedRow become 2.
                    if (itemOptionModel.getId().equals(currentId)) {
                        setChoice(choiceImageHolder, true);
                        sSelectedPosition = position;
                        currentlyFocusedRow = position;
                    } else {
                        setChoice(choiceImageHolder, sSelectedPosition == position);
                    }

                }



                // The comment box appears only when the question has an other-answer id and this
                // option's others value is "2".
                if (mQuestionModel != null && !TextUtils.isEmpty(mQuestionModel.getOtherAnswerId())
                        && !TextUtils.isEmpty(itemOptionModel.getOthers())
                        && itemOptionModel.getOthers().equals("2")) {

                    choiceImageHolder.edit_comment.setVisibility(View.VISIBLE);
                    // Detach the watcher this recycled EditText carried, so the setText calls
                    // below cannot write this row's text into another position's model.
                    TextWatcher oldWatcher = commentWatchers.remove(choiceImageHolder.edit_comment);
                    if (oldWatcher != null) choiceImageHolder.edit_comment.removeTextChangedListener(oldWatcher);
                    // A chosen or selected row becomes the focused row, which decides below
                    // whether the watcher is attached; both branches load the stored comment.
                    if (lstRecordData.get(position).isChosen || sSelectedPosition == position) {
                        currentlyFocusedRow = position;
                        choiceImageHolder.edit_comment.setText(lstRecordData.get(position).othersComment);
                        Log.e("Alex", "lstRecordData.get(position).othersComment " + lstRecordData.get(position).othersComment);
                    } else {
                        choiceImageHolder.edit_comment.setText(lstRecordData.get(position).othersComment);
                    }

                    // Captures position, so the watcher belongs only to this row; the map entry
                    // lets the next bind of the same view remove it.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Each edit stores the text, reports a change and sets isChangeNote,
                            // which callers read through isChangeNote().
                            if (position < lstRecordData.size()) {
                                lstRecordData.get(position).othersComment = editable.toString();
                                handleItemChange();
                                isChangeNote = true;
                            }
                            if (sSelectedPosition != -1 && sSelectedPosition < lstRecordData.size()) {
                            }
                        }
                    };

                    // Only the focused row listens for edits. Text in other rows reaches the model
                    // through the Done action or the copy at the end of binding.
                    if (currentlyFocusedRow == position) {
                        choiceImageHolder.edit_comment.requestFocus();
                        choiceImageHolder.edit_comment.addTextChangedListener(textWatcher);
                        commentWatchers.put(choiceImageHolder.edit_comment, textWatcher);
                    }
                    // Xử lý selectRow ở sự kiện OnFocusChangeListener
                    choiceImageHolder.edit_comment.setOnFocusChangeListener((view, hasFocus) -> {
                        if (hasFocus) {
                            // Nếu chưa có hàng nào được focus, tiến hành chọn hàng này
                            if (currentlyFocusedRow == -1) {
                                currentId = "";
                                currentlyFocusedRow = position;
                                if (choiceImageHolder.iv_choice_review != null && sSelectedPosition != position) {
                                    view.post(() -> {
                                        // isChosen is flipped from the value captured at bind
                                        // time. The old and new positions are both refreshed so
                                        // the check overlay moves.
                                        lstRecordData.get(position).isChosen = !itemOptionModel.isChosen;
                                        notifyItemChanged(sSelectedPosition);
                                        sSelectedPosition = position;
                                        notifyItemChanged(sSelectedPosition);
                                        handleItemChange();
                                    });
                                }
                            }
                        } else {
                            // Đặt lại currentlyFocusedRow khi mất focus
                            currentlyFocusedRow = -1;
                        }
                    });

                    //Xử lí hide keyboard khi ấn nút done
                    choiceImageHolder.edit_comment.setOnEditorActionListener((v, actionId, event) -> {
                        // Done hides the keyboard and saves the text even when no watcher is
                        // attached; returning true consumes the action.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            AppHelper.hideKeyboard(activity);
                            if (choiceImageHolder.edit_comment.getText() != null) {
                                lstRecordData.get(position).othersComment = choiceImageHolder.edit_comment.getText().toString();
                            }
                            return true;
                        }
                        return false;
                    });

                    // Restore comment when return back view
                    if(sSelectedPosition == position) {
                        Log.e("Alex","answerContents: "+ answerContents);
                        // Restores the saved comment only when the selected row is also the
                        // preselected id and answerContents has an entry. Clearing currentId
                        // afterwards stops later binds from overwriting the user's edits.
                        if (itemOptionModel.getId().equals(currentId) && answerContents != null && !answerContents.isEmpty()) {
                            choiceImageHolder.edit_comment.setText(answerContents.get(0));
                            currentId = "";
                        }
                    }
                    // Copies visible text back into the model, so restored or preloaded text is
                    // kept without a watcher; an empty box leaves the stored comment unchanged.
                    if(!TextUtils.isEmpty(choiceImageHolder.edit_comment.getText())) lstRecordData.get(position).othersComment = choiceImageHolder.edit_comment.getText().toString();
                }
                else {
                    //ẩn bàn phím
                    if (choiceImageHolder.edit_comment.hasFocus()) {
                        AppHelper.hideKeyboard(activity);
                    }
                    choiceImageHolder.edit_comment.setVisibility(View.GONE);
                }

                choiceImageHolder.itemView.setTag(itemOptionModel.getId());
            }
        }
    }

    /**
     * Fills the parts that do not depend on selection: the image, and the description, hidden when
     * null or blank. The check icon starts hidden, so setChoice or review mode decides whether it
     * shows.
     */
    private void setDistribute(final ChoiceImageHolder choiceImageHolder,
                               ItemOptionModel itemOption) {

        AppUtils.loadImageToImageView(activity, choiceImageHolder.iv_anser,
                itemOption.getImageUrl(), false);

        if (itemOption.getContent() != null && itemOption.getContent().trim().length() > 0) {
            choiceImageHolder.tv_des.setText(itemOption.content);
            choiceImageHolder.tv_des.setVisibility(View.VISIBLE);
        } else {
            choiceImageHolder.tv_des.setVisibility(View.GONE);
        }

        choiceImageHolder.iv_choice.setImageResource(R.drawable.ic_checked);

        choiceImageHolder.iv_choice.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the check icon and its background together, so they never get out of step.
     */
    private void setChoice(ChoiceImageHolder choiceImageHolder, boolean isChoice) {
        if (isChoice) {
            choiceImageHolder.iv_choice.setVisibility(View.VISIBLE);
            choiceImageHolder.iv_background.setVisibility(View.VISIBLE);
        } else {
            choiceImageHolder.iv_choice.setVisibility(View.GONE);
            choiceImageHolder.iv_background.setVisibility(View.GONE);
        }

    }

    public boolean isChangeNote() {
        return isChangeNote;
    }

    @Override
    public int getItemCount() {
        // Reports zero when the list is null.
        return lstRecordData != null ? lstRecordData.size() : 0;
    }


    /**
     * Returns -1 when nothing is selected.
     */
    public int getCurrentPos() {
        return sSelectedPosition;
    }
    public void setGetOtherComment(List<String> answerContents)
    {
        this.answerContents = answerContents;
    }
    /**
     * Only stores the id; the preselection takes effect when the matching option is next bound,
     * since this does not refresh the list.
     */
    public void setCurrentSelected(String questionId) {
        currentId = questionId;
    }

    @Override
    public void onItemClickListener(int position, View view, String model) {
        if(isLearning) return;
        currentId = "";
        currentlyFocusedRow = position;
        notifyItemChanged(sSelectedPosition);
        sSelectedPosition = position;
        notifyItemChanged(sSelectedPosition);
        handleItemChange();
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }

    /**
     * Calls the registered listener if there is one; with none set, changes are tracked only
     * inside the adapter.
     */
    private void handleItemChange() {
        if (onItemChangeClickListener != null) {
            onItemChangeClickListener.onItemChanged();
        }
    }
}
