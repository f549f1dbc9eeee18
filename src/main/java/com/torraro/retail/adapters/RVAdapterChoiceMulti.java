/*
 * Shows answer options as checkbox rows with an optional free-comment field, and keeps each
 * option's selection in its isChosen flag. Row clicks arrive through the SingleClickListener
 * callback; handleExclusive toggles the option and clears conflicting choices, then every row is
 * rebound. Binding reads the otherType, hasExclusive and currentlyFocusedRow values that the click
 * left behind to set check state, background colour and focus. Preselected ids and saved comments
 * passed in through the setters are used up as rows bind. In learning mode clicks are ignored and
 * rows show icons taken from the model, and the change listener is told of a change at most once.
 */
package com.torraro.retail.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.interfaces.SingleClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.Log;
import com.torraro.retail.view.holder.ChoiceHolder;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class RVAdapterChoiceMulti extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SingleClickListener {
    /**
     * Backing list of options; isChosen on these objects is the selection state that every bind
     * reads and writes.
     */
    private List<ItemOptionModel> lstRecordData;
    private Activity activity;
    /**
     * Ids of options answered earlier; getInfoFromData removes each id the first time its row
     * binds, so the preset is applied once.
     */
    private List<String> arrAnsweredId;
    /**
     * Comments saved earlier, handed out in order to chosen comment rows as they bind, using
     * commentIndex as the cursor.
     */
    private List<String> arrAnsweredOthers;
    /**
     * The others value of the last clicked option, read by handleChangeType on the next bind; with
     * the initial "-1", that method only sets background colours.
     */
    private String otherType = "-1";
    private int commentIndex = 0;
    private boolean isLearning = false;
    /**
     * Row whose comment field should take focus and receive the text watcher on bind; -1 means no
     * row.
     */
    private int currentlyFocusedRow = -1;
    /**
     * Set by handleExclusive when the last toggled option is an exclusive answer; while true,
     * binding mirrors isChosen instead of running handleChangeType.
     */
    private boolean hasExclusive = false;
    private boolean isMultipleQuestion = false;

    private QuestionModel mQuestionModel;

    /**
     * Becomes true after the first click or comment edit, so onItemChanged fires at most once.
     */
    private boolean hasChange;
    private OnItemChangeClickListener onItemChangeClickListener;

    public RVAdapterChoiceMulti(Activity activity, boolean isMultipleQuestion) {
        this.activity = activity;
        lstRecordData = new ArrayList<>();
        this.isMultipleQuestion = isMultipleQuestion;
    }

    /**
     * Returns the live backing list, so changes a caller makes to it affect what the adapter
     * shows.
     */
    public List<ItemOptionModel> getLocationInfoList() {
        return lstRecordData;
    }

    /**
     * Appends to the current options instead of replacing them, so calling this twice shows both
     * sets; null is ignored.
     */
    public void setItemInfoList(List<ItemOptionModel> locationPlantInfoList) {
        if (locationPlantInfoList != null) {
            lstRecordData.addAll(locationPlantInfoList);
            notifyDataSetChanged();
        }

    }

    public void setLearning(boolean learning) {
        isLearning = learning;
    }

    public void setArrAnsweredId(List<String> arrAnsweredId) {
        this.arrAnsweredId = arrAnsweredId;
    }

    public void setArrAnsweredOthers(List<String> arrAnsweredOthers) {
        this.arrAnsweredOthers = arrAnsweredOthers;
    }

    public void setQuestionModel(QuestionModel questionModel) {
        mQuestionModel = questionModel;
    }

    /**
     * Every row uses the same layout, and the holder gets this adapter as its click listener so
     * row taps reach onItemClickListener.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(activity).inflate(R.layout.item_choice_multi_other_comment, parent, false);
        return new ChoiceHolder(view, this);
    }

    /**
     * Learning mode draws fixed icons. Otherwise the preset answers are applied first, and then
     * the check state comes either from isChosen (after an exclusive toggle) or from
     * handleChangeType; the comment field is handled last in both cases.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        if (viewHolder instanceof ChoiceHolder) {
            ChoiceHolder holder = (ChoiceHolder) viewHolder;
            if (lstRecordData.size() > position) {
                ItemOptionModel model = lstRecordData.get(position);
                if (holder.cb_other_comment != null) {
                    if (isLearning) {
                        onBindViewLearning(model, holder, position);
                    } else {
                        getInfoFromData(holder, model, position);
                        if (hasExclusive) {
                            holder.cb_other_comment.setChecked(model.isChosen);
                            lstRecordData.get(position).isChosen = model.isChosen;
                            if (!holder.cb_other_comment.isChecked()) {
                                // Unchecked rows alternate colours by position, for example row 0
                                // gets cell_1 and row 1 gets cell_2; multiple-question lists use
                                // the gray colour for both.
                                if (position % 2 == 0) {
                                    holder.cb_other_comment.setBackgroundColor(AppUtils.getColor(activity,
                                            !isMultipleQuestion ? R.color.cell_1 : R.color.qandme_gray_question));
                                } else {
                                    holder.cb_other_comment.setBackgroundColor(AppUtils.getColor(activity,
                                            !isMultipleQuestion ? R.color.cell_2 : R.color.qandme_gray_question));
                                }
                            }
                        } else {
                            handleChangeType(model, holder, position);
                        }
                    }
                    holder.cb_other_comment.setText(model.getContent());
                }

                handleFreeComment(model, holder, position);
            }
        }
    }

    /**
     * Shows the comment field only on options whose others value is "2", and only when the
     * question has an other-answer id; every branch tags the row view with the option id.
     */
    private void handleFreeComment(ItemOptionModel rootSettingModel, ChoiceHolder holder, int position) {
        if (mQuestionModel == null || TextUtils.isEmpty(mQuestionModel.getOtherAnswerId())) {
            AppHelper.hideKeyboard(activity);
            holder.edit_comment.setVisibility(View.GONE);
            holder.itemView.setTag(rootSettingModel.getId());
            return;
        }

        if (!TextUtils.isEmpty(rootSettingModel.getOthers()) && rootSettingModel.getOthers().equals("2")) {
            holder.edit_comment.setVisibility(View.VISIBLE);
            // Both branches load the stored comment; a chosen row also becomes the focus target so
            // the watcher is attached below.
            if (lstRecordData.get(position).isChosen) {
                currentlyFocusedRow = position;
                holder.edit_comment.setText(lstRecordData.get(position).othersComment);
            } else {
                holder.edit_comment.setText(lstRecordData.get(position).othersComment);
            }
            // A chosen comment row takes the next saved comment, for example index 0 on the first
            // such bind and 1 on the next, and overrides the stored text.
            if (arrAnsweredOthers != null && !arrAnsweredOthers.isEmpty() && commentIndex < arrAnsweredOthers.size() && lstRecordData.get(position).isChosen) {
                currentlyFocusedRow = position;
                holder.edit_comment.setText(arrAnsweredOthers.get(commentIndex));
                commentIndex++;
            }

            // The watcher reads the holder's current position when the text changes.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is looked up when the text changes, not when the row was bound,
                    // because recycled holders move to other positions.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION || currentPosition >= lstRecordData.size()) {
                        return;
                    }
                    lstRecordData.get(currentPosition).othersComment = s.toString();
                    if (!hasChange && onItemChangeClickListener != null) {
                        onItemChangeClickListener.onItemChanged();
                    }
                    hasChange = true;
                }
            };

            // The watcher is attached only to the focus target row, so typing is recorded live
            // only there; other rows save their text on Done or on rebind.
            if (currentlyFocusedRow == position) {
                holder.edit_comment.requestFocus();
                holder.edit_comment.addTextChangedListener(textWatcher);
            }

            // Focusing the comment field of an unchosen row selects that row
            holder.edit_comment.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    if (currentlyFocusedRow == -1) {
                        currentlyFocusedRow = position;
                        if (holder.cb_other_comment != null && !rootSettingModel.isChosen) {
                            v.post(() -> {
                                // The position captured at bind time is checked against the list
                                // size before it is used.
                                if (position < lstRecordData.size()) {
                                    this.handleExclusive(position);
                                    this.otherType = "2";
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } else {
                    // Losing focus clears the focus target, so the next focus gain can select a
                    // row again.
                    currentlyFocusedRow = -1;
                }
            });

            // Done hides the keyboard and stores the typed text, and returning true consumes the
            // action; other actions fall through.
            holder.edit_comment.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppHelper.hideKeyboard(activity);

                    if (holder.edit_comment.getText() != null && position < lstRecordData.size()) {
                        lstRecordData.get(position).othersComment = holder.edit_comment.getText().toString();
                    }

                    return true;
                }
                return false;
            });

            // Copies any non-empty field text back into the model, so text set above or left from
            // editing survives the next rebind.
            if (!TextUtils.isEmpty(holder.edit_comment.getText())) {
                lstRecordData.get(position).othersComment = holder.edit_comment.getText().toString();
            }
        } else {
            // The keyboard is hidden only if the field being hidden had focus.
            if (holder.edit_comment.hasFocus()) {
                AppHelper.hideKeyboard(activity);
            }
            holder.edit_comment.setVisibility(View.GONE);
        }

        holder.itemView.setTag(rootSettingModel.getId());
    }

    /**
     * Adjusts this row's check state according to the others value of the last clicked option.
     * Example: after clicking an option with others "3", rows whose others is "0" or "4" are
     * unchecked and the rest keep their isChosen value.
     */
    private void handleChangeType(ItemOptionModel rootSettingModel, ChoiceHolder holder, int position) {
        if (holder.cb_other_comment == null) {
            return;
        }

        switch (this.otherType) {
            case "0":
                switch (rootSettingModel.getOthers()) {
                    case "4":
                    case "3":
                        holder.cb_other_comment.setChecked(false);
                        lstRecordData.get(position).isChosen = false;
                        break;
                    default:
                        holder.cb_other_comment.setChecked(rootSettingModel.isChosen);
                        lstRecordData.get(position).isChosen = rootSettingModel.isChosen;
                        break;
                }
                break;
            case "1":
                holder.edit_comment.setVisibility(View.GONE);
                holder.cb_other_comment.setChecked(rootSettingModel.isChosen);
                lstRecordData.get(position).isChosen = rootSettingModel.isChosen;
                break;
            // When a comment option was chosen, unchosen rows drop focus from their comment field
            // so it cannot stay on a row that is not selected.
            case "2":
                if (!rootSettingModel.isChosen) {
                    holder.edit_comment.clearFocus();
                }
                holder.cb_other_comment.setChecked(rootSettingModel.isChosen);
                lstRecordData.get(position).isChosen = rootSettingModel.isChosen;
                break;
            case "3":
                switch (rootSettingModel.getOthers()) {
                    case "0":
                    case "4":
                        holder.cb_other_comment.setChecked(false);
                        lstRecordData.get(position).isChosen = false;
                        break;
                    default:
                        holder.cb_other_comment.setChecked(rootSettingModel.isChosen);
                        lstRecordData.get(position).isChosen = rootSettingModel.isChosen;
                        break;
                }
                break;
            case "4":
                switch (rootSettingModel.getOthers()) {
                    case "0":
                        // rootSettingModel is the same object as the list entry, so the isChosen
                        // test below sees the value just set; only rows left unchosen lose their
                        // preset id.
                        if (isExclusiveAnswer(position)) {
                            lstRecordData.get(position).isChosen = false;
                            holder.cb_other_comment.setChecked(false);
                        } else {
                            holder.cb_other_comment.setChecked(true);
                            lstRecordData.get(position).isChosen = true;
                        }
                        if (rootSettingModel.isChosen) {
                            break;
                        }
                        arrAnsweredId.remove(rootSettingModel.getId());
                        break;
                    case "3":
                        holder.cb_other_comment.setChecked(false);
                        lstRecordData.get(position).isChosen = false;
                        break;
                    default:
                        holder.cb_other_comment.setChecked(rootSettingModel.isChosen);
                        lstRecordData.get(position).isChosen = rootSettingModel.isChosen;
                        if (rootSettingModel.isChosen) {
                            break;
                        }
                        arrAnsweredId.remove(rootSettingModel.getId());
                        break;
                }
                break;
            default:
                break;
        }

        // Only unchecked rows are recoloured; checked rows keep whatever background the checkbox
        // view gives them.
        if (!holder.cb_other_comment.isChecked()) {
            if (position % 2 == 0) {
                holder.cb_other_comment.setBackgroundColor(AppUtils.getColor(activity,
                        !isMultipleQuestion ? R.color.cell_1 : R.color.qandme_gray_question));
            } else {
                holder.cb_other_comment.setBackgroundColor(AppUtils.getColor(activity,
                        !isMultipleQuestion ? R.color.cell_2 : R.color.qandme_gray_question));
            }
        }
    }

    /**
     * Chooses one of four icons from correct_answer and choosen. Example: correct_answer "2" with
     * choosen "1" gives the correct-checked icon with orange text and isChosen true. In the last
     * case isChosen is left unchanged, and the alternating background is applied to every row,
     * checked or not.
     */
    private void onBindViewLearning(ItemOptionModel rootSettingModel, ChoiceHolder holder, int position) {
        if (holder == null || holder.cb_other_comment == null) {
            return;
        }

        if (rootSettingModel.correct_answer.equals("2") && rootSettingModel.choosen.equals("1")) {
            holder.cb_other_comment.setImange(R.drawable.icon_checked_correct_multi_thick);
            holder.cb_other_comment.setTextColor(activity.getResources().getColor(R.color.colorOrange));
            this.lstRecordData.get(position).isChosen = true;
        } else if (rootSettingModel.correct_answer.equals("2")) {
            holder.cb_other_comment.setImange(R.drawable.icon_unchecked_correct_multi_thick);
            this.lstRecordData.get(position).isChosen = false;
        } else if (rootSettingModel.choosen.equals("1")) {
            holder.cb_other_comment.setTextColor(activity.getResources().getColor(R.color.colorOrange));
            holder.cb_other_comment.setImange(R.drawable.icon_checked_multi);
            this.lstRecordData.get(position).isChosen = true;
        } else {
            holder.cb_other_comment.setImange(R.drawable.icon_unchecked_multi);
        }

        if (position % 2 == 0) {
            holder.cb_other_comment.setBackgroundColor(ContextCompat.getColor(activity,
                    !isMultipleQuestion ? R.color.cell_1 : R.color.qandme_gray_question));
        } else {
            holder.cb_other_comment.setBackgroundColor(ContextCompat.getColor(activity,
                    !isMultipleQuestion ? R.color.cell_2 : R.color.qandme_gray_question));
        }
    }

    /**
     * Applies a preset answer the first time its row binds. Under hasExclusive the id is only
     * consumed, without checking the row; either way the row becomes the focus target.
     */
    private void getInfoFromData(ChoiceHolder holder, final ItemOptionModel rootSettingModel, final int position) {
        if (this.arrAnsweredId == null || !this.arrAnsweredId.contains(rootSettingModel.getId())) {
            return;
        }

        if (holder.cb_other_comment != null) {
            if (hasExclusive) {
                arrAnsweredId.remove(rootSettingModel.getId());
            } else {
                holder.cb_other_comment.setChecked(true);
                lstRecordData.get(position).isChosen = true;
                arrAnsweredId.remove(rootSettingModel.getId());
            }
            currentlyFocusedRow = position;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 if the list is null, so RecyclerView draws no rows.
        if (lstRecordData != null) {
            return lstRecordData.size();
        }
        return 0;
    }

    /**
     * Out-of-range positions are ignored. Every branch toggles the option and rebinds all rows;
     * the comment case ("2") also makes the row the focus target, so its field takes focus and
     * gets the watcher on bind.
     */
    private void selectedItem(int position) {
        if (position < 0 || position >= lstRecordData.size()) {
            return;
        }

        this.otherType = lstRecordData.get(position).getOthers();
        switch (this.otherType) {
            case "0":
                this.handleExclusive(position);
                notifyDataSetChanged();
                break;
            case "2":
                this.handleExclusive(position);
                currentlyFocusedRow = position;
                notifyDataSetChanged();
                break;
            default:
                this.handleExclusive(position);
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Toggles the option, then enforces exclusivity. Example: if B is chosen and the exclusive A
     * is clicked on, A is chosen and all other options are cleared. Clicking C afterwards clears
     * only exclusive options such as A, and it resets hasExclusive to false. Unchecking an option
     * clears nothing.
     */
    private void handleExclusive(int position) {
        lstRecordData.get(position).isChosen = !lstRecordData.get(position).isChosen;
        if (isExclusiveAnswer(position)) {
            Log.d("Alder", "handleExclusive : " + lstRecordData.get(position).isChosen);
            for (int i = 0; i < lstRecordData.size(); i++) {
                if (position != i && lstRecordData.get(position).isChosen) {
                    lstRecordData.get(i).isChosen = false;
                }
            }

            this.hasExclusive = true;
        } else {
            for (int i = 0; i < lstRecordData.size(); i++) {
                if (position != i && lstRecordData.get(position).isChosen && isExclusiveAnswer(i)) {
                    lstRecordData.get(i).isChosen = false;
                }
            }

            this.hasExclusive = false;
        }
    }

    /**
     * An option is exclusive when its exclusive_answer is "1"; positions past the end count as not
     * exclusive.
     */
    private boolean isExclusiveAnswer(int position) {
        return position < lstRecordData.size() && "1".equals(lstRecordData.get(position).getExclusive_answer());
    }

    @Override
    public void onItemClickListener(int position, View view, String content) {
        // Learning mode is read-only, so taps neither change the selection nor notify the
        // listener.
        if (this.isLearning) {
            return;
        }

        this.selectedItem(position);

        if (!hasChange && onItemChangeClickListener != null) {
            onItemChangeClickListener.onItemChanged();
            hasChange = true;
        }
    }

    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }

}
