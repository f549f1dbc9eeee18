/*
 * Displays image-based multiple-choice options in a RecyclerView, each row with an optional
 * free-text comment box, and keeps each option's isChosen flag in its ItemOptionModel. Taps from
 * ChoiceImageHolder reach onItemClickListener, which records the tapped option's others value in
 * otherType and toggles it through handleExclusive. handleExclusive applies the exclusive-answer
 * rule and requests rebinds, and onBindViewHolder then redraws rows from otherType, hasExclusive
 * and isChosen. Saved answers come in through setArrAnsweredId and setGetOtherComment and are used
 * up as rows bind, so both must be set before the rows are first bound. In learning mode rows show
 * review icons and taps are ignored.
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
import java.util.List;

public class RVAdapterChoiceMultiImage extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SingleClickListener {
    /**
     * Saved comment texts, handed out in order to chosen comment rows as they bind; commentIndex
     * tracks the next one.
     */
    private List<String> answerContents;
    /**
     * Ids of options answered earlier. getInfoFromData removes each id when its row binds, so a
     * saved answer is restored once rather than on every rebind. Taps on a type "4" option also
     * remove ids, so this list must be set before such a tap.
     */
    private List<String> arrAnsweredId;
    private List<ItemOptionModel> lstRecordData;
    private QuestionModel mQuestionModel;
    /**
     * Set to true on any comment edit and never reset by this class; read through isChangeNote().
     */
    private boolean isChangeNote;
    private Activity activity;
    /**
     * Row whose comment box should hold focus, or -1 when none. Rebinding requests focus on this
     * row, and the focus listener auto-selects an option only while this is -1.
     */
    private int currentlyFocusedRow = -1;
    /**
     * others value of the last tapped option, "-1" before any tap; handleChangeType reads it on
     * every rebind. Focusing the box of an unchosen option sets it to "2".
     */
    private String otherType = "-1";
    /**
     * Next unused index into answerContents; it only grows, so each saved comment is shown once.
     */
    private int commentIndex = 0;
    private boolean isLearning = false;
    /**
     * True when the last toggled option was exclusive. Binding then draws isChosen as it stands
     * instead of applying handleChangeType, and restored ids are dropped without selecting.
     */
    private boolean hasExclusive = false;
    private OnItemChangeClickListener onItemChangeClickListener;

    public RVAdapterChoiceMultiImage(Activity activity) {
        this.activity = activity;
        this.lstRecordData = new ArrayList<>();
    }

    /**
     * get list records data
     *
     * @return lstRecordData
     */
    public List<ItemOptionModel> getLocationInfoList() {
        return lstRecordData;
    }

    /**
     * add records to the list data
     *
     * @param locationInfoList records to add
     */
    public void setItemInfoList(List<ItemOptionModel> locationInfoList) {
        // Appends to the current rows rather than replacing them, so calling it twice shows every
        // record twice; null is ignored.
        if (locationInfoList != null) {
            this.lstRecordData.addAll(locationInfoList);
            notifyDataSetChanged();
        }
    }

    public void setLearning(boolean isLearning) {
        this.isLearning = isLearning;
    }

    public void setQuestionModel(QuestionModel questionModel) {
        this.mQuestionModel = questionModel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; the holder gets this adapter as its click listener,
        // which is how taps reach onItemClickListener.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_choice_other_comment_image, parent, false);
        return new ChoiceImageHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        if (viewHolder instanceof ChoiceImageHolder) {
            final ChoiceImageHolder holder = (ChoiceImageHolder) viewHolder;
            if (lstRecordData.size() > position) {
                final ItemOptionModel rootSettingModel = lstRecordData.get(position);
                // setDistribute resets the image, description and tick first, so the branches
                // below start from a hidden tick even on a recycled holder.
                setDistribute(holder, rootSettingModel);
                // Learning mode is a read-only review: correct_answer "2" marks a correct option
                // and choosen "1" a picked one, and both must be non-null. A correct pick gets the
                // orange checked-correct icon, a missed correct option the unchecked-correct icon,
                // a wrong pick the orange plain check, and other rows no icon. Each branch also
                // writes isChosen so the comment box below follows the review state.
                if (isLearning) {
                    holder.iv_choice.setVisibility(View.GONE);
                    holder.iv_background.setVisibility(View.GONE);
                    if (rootSettingModel.correct_answer.equals("2") && rootSettingModel.choosen.equals("1")) {
                        holder.iv_choice_review.setImageResource(R.drawable.icon_checked_correct_multi_thick);
                        holder.tv_des.setTextColor(activity.getResources().getColor(R.color.colorOrange));
                        lstRecordData.get(position).isChosen = true;
                        holder.iv_choice_review.setVisibility(View.VISIBLE);
                    } else if (rootSettingModel.correct_answer.equals("2")) {
                        holder.iv_choice_review.setImageResource(R.drawable.icon_unchecked_correct_multi_thick);
                        lstRecordData.get(position).isChosen = false;
                        holder.iv_choice_review.setVisibility(View.VISIBLE);
                    } else if (rootSettingModel.choosen.equals("1")) {
                        holder.tv_des.setTextColor(activity.getResources().getColor(R.color.colorOrange));
                        holder.iv_choice_review.setImageResource(R.drawable.icon_checked_multi);
                        lstRecordData.get(position).isChosen = true;
                        holder.iv_choice_review.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_choice_review.setVisibility(View.GONE);
                    }
                } else {
                    holder.iv_choice_review.setVisibility(View.GONE);
                    // Restore any saved answer before the selection rules below read isChosen.
                    getInfoFromData(holder, rootSettingModel, position);
                    // After an exclusive toggle, handleExclusive has already set every row's
                    // isChosen, so it is drawn as it is; otherwise handleChangeType applies the
                    // rule for the last tapped type.
                    if (hasExclusive) {
                        Log.d("Tomas", "onBindViewHolder position : " + position + " rootSettingModel.isChosen): " + rootSettingModel.isChosen);
                        setChoice(holder, position, rootSettingModel.isChosen);
                    } else {
                        handleChangeType(rootSettingModel, holder, position);
                    }
                }

                // The holder may be recycled from another row. Its previous watcher, kept in the
                // tag, is removed so the setText calls below neither write this text into that
                // row's othersComment nor fire the change listener.
                Object oldWatcher = holder.edit_comment.getTag();
                if (oldWatcher instanceof TextWatcher) {
                    holder.edit_comment.removeTextChangedListener((TextWatcher) oldWatcher);
                }

                // The comment box shows only when the question has an other-answer id and this
                // option's others value is "2". This runs after handleChangeType, so it shows the
                // box again even when type "1" hid it.
                if (mQuestionModel != null && !TextUtils.isEmpty(mQuestionModel.getOtherAnswerId())
                        && !TextUtils.isEmpty(rootSettingModel.getOthers()) && rootSettingModel.getOthers().equals("2")) {
                    holder.edit_comment.setVisibility(View.VISIBLE);

                    // A chosen comment row shows its stored comment and becomes the focus row.
                    if (lstRecordData.get(position).isChosen) {
                        currentlyFocusedRow = position;
                        holder.edit_comment.setText(lstRecordData.get(position).othersComment);
                    }
                    //l set old data input by user to show
                    if (answerContents != null && !answerContents.isEmpty() && commentIndex < answerContents.size() && lstRecordData.get(position).isChosen) {
                        currentlyFocusedRow = position;
                        holder.edit_comment.setText(answerContents.get(commentIndex));
                        commentIndex++;
                    }

                    //l store the comment and notify the listener on every change
                    final TextWatcher pushChagesWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence valueCharSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence valueCharSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable valueEditable) {
                            // position is fixed at bind time; the check stops a write past the end
                            // if the list has shrunk since.
                            if (position < lstRecordData.size()) {
                                lstRecordData.get(position).othersComment = valueEditable.toString();
                                isChangeNote = true;
                                handleItemChange();
                            }
                        }
                    };

                    // The focus row set by a tap, a restore or an earlier focus gets focus again
                    // each time it binds.
                    if (currentlyFocusedRow == position) {
                        //set cursor focusable
                        holder.edit_comment.requestFocus();
                    }

                    // The first focus while no row holds focus makes this the focus row. If the
                    // option is not chosen yet, focusing its box selects it, and the toggle is
                    // posted so that handleExclusive and its notify calls run after the focus
                    // event instead of inside it. Losing focus clears the focus row.
                    holder.edit_comment.setOnFocusChangeListener((view, hasFocus) -> {
                        if (hasFocus) {
                            if (currentlyFocusedRow == -1) {
                                currentlyFocusedRow = position;
                                if (!rootSettingModel.isChosen) {
                                    view.post(() -> {
                                        if (position < lstRecordData.size()) {
                                            otherType = "2";
                                            handleExclusive(position);
                                        }
                                    });
                                }
                            }
                        } else {
                            currentlyFocusedRow = -1;
                        }
                    });

                    // Done hides the keyboard and saves the text; returning true consumes the
                    // action, and other actions return false so they get their default handling.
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

                    // The watcher is attached only after the text is restored above, so restoring
                    // neither sets isChangeNote nor notifies the listener. The tag keeps the
                    // watcher for removal at the next bind.
                    holder.edit_comment.addTextChangedListener(pushChagesWatcher);
                    holder.edit_comment.setTag(pushChagesWatcher);

                    //l init comment data
                    if (lstRecordData.get(position).isChosen && holder.edit_comment.getText() != null) {
                        lstRecordData.get(position).othersComment = holder.edit_comment.getText().toString();
                    }
                } else {
                    // Hide the keyboard when the box being hidden has focus.
                    if (holder.edit_comment.hasFocus()) {
                        AppHelper.hideKeyboard(activity);
                    }
                    holder.edit_comment.setVisibility(View.GONE);
                }

                // The row view's tag carries the option id.
                holder.itemView.setTag(rootSettingModel.getId());
            }
        }
    }

    /**
     * Applies the choice state according to the type of the last clicked option. For types "0",
     * "3" and "4", getOthers() must be non-null, because a switch on a null String throws
     * NullPointerException. Type "1" also hides the comment box, and unknown types leave the row
     * as bound.
     */
    private void handleChangeType(ItemOptionModel rootSettingModel, ChoiceImageHolder holder, int position) {
        switch (otherType) {
            // Tapping a type "0" option deselects rows of type "3" and "4" and leaves the rest as
            // they are.
            case "0":
                switch (rootSettingModel.getOthers()) {
                    case "4":
                        setChoice(holder, position, false);
                        break;
                    case "3":
                        setChoice(holder, position, false);
                        break;
                    default:
                        setChoice(holder, position, rootSettingModel.isChosen);
                        break;
                }
                break;
            case "1":
                holder.edit_comment.setVisibility(View.GONE);
                setChoice(holder, position, rootSettingModel.isChosen);
                break;
            // Unchosen rows drop focus from their comment box.
            case "2":
                if (!rootSettingModel.isChosen) {
                    holder.edit_comment.clearFocus();
                }
                setChoice(holder, position, rootSettingModel.isChosen);
                break;
            // Type "3" deselects rows of type "0" and "4".
            case "3":
                switch (rootSettingModel.getOthers()) {
                    case "0":
                    case "4":
                        setChoice(holder, position, false);
                        break;
                    default:
                        setChoice(holder, position, rootSettingModel.isChosen);
                        break;
                }
                break;
            // Type "4" selects every non-exclusive type "0" row and clears exclusive ones and type
            // "3" rows. Any row left unchosen loses its id from arrAnsweredId, so a later bind
            // cannot restore it.
            case "4":
                switch (rootSettingModel.getOthers()) {
                    case "0":
                        if (isExclusiveAnswer(position)) {
                            setChoice(holder, position, false);
                        } else {
                            setChoice(holder, position, true);
                        }

                        if (!rootSettingModel.isChosen) {
                            arrAnsweredId.remove(rootSettingModel.getId());
                        }
                        break;
                    case "3":
                        setChoice(holder, position, false);
                        break;
                    default:
                        setChoice(holder, position, rootSettingModel.isChosen);

                        if (!rootSettingModel.isChosen) {
                            arrAnsweredId.remove(rootSettingModel.getId());
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * set information record to display
     *
     * @param holder     option item holder
     * @param itemOption record to display
     */
    private void setDistribute(final ChoiceImageHolder holder, ItemOptionModel itemOption) {
        AppUtils.loadImageToImageView(activity, holder.iv_anser, itemOption.getImageUrl(), false);

        //set description
        if (itemOption.getContent() != null && itemOption.getContent().trim().length() > 0) {
            // Shown only when content has text beyond spaces; otherwise the view is hidden.
            holder.tv_des.setText(itemOption.content);
            holder.tv_des.setVisibility(View.VISIBLE);
        } else
            holder.tv_des.setVisibility(View.GONE);

        // The tick always starts hidden here; setChoice or the review branch decides whether to
        // show it.
        holder.iv_choice.setImageResource(R.drawable.icon_checkbox_checked);
        holder.iv_choice.setVisibility(View.GONE);
    }

    /**
     * set choice button base on position and isChoiceEnable
     *
     * @param holder         option item holder
     * @param position       item position
     * @param isChoiceEnable whether the item is chosen
     */
    private void setChoice(ChoiceImageHolder holder, int position, boolean isChoiceEnable) {
        if (isChoiceEnable) {
            holder.iv_choice.setVisibility(View.VISIBLE);
            holder.iv_background.setVisibility(View.VISIBLE);
        } else {
            holder.iv_choice.setVisibility(View.GONE);
            holder.iv_background.setVisibility(View.GONE);
        }
        // Writing isChosen here keeps the model in step with the tick shown, and both the
        // exclusive rules and the comment box read it.
        lstRecordData.get(position).isChosen = isChoiceEnable;
    }

    // restore a previously answered choice and consume its id
    private void getInfoFromData(ChoiceImageHolder holder, final ItemOptionModel rootSettingModel, final int position) {
        // Only ids still in the list are restored. With hasExclusive set, the id is dropped
        // without selecting, because the exclusive toggle already set isChosen; otherwise the row
        // is selected. Either way the id is removed so the restore happens once, and the row
        // becomes the focus row.
        if (arrAnsweredId != null && arrAnsweredId.contains(rootSettingModel.getId())) {
            if (hasExclusive) {
                arrAnsweredId.remove(rootSettingModel.getId());
            } else {
                setChoice(holder, position, true);
                lstRecordData.get(position).isChosen = true;
                arrAnsweredId.remove(rootSettingModel.getId());
            }

            currentlyFocusedRow = position;
        }
    }

    public boolean isChangeNote() {
        return isChangeNote;
    }

    @Override
    public int getItemCount() {
        return lstRecordData != null ? lstRecordData.size() : 0;
    }

    public void setGetOtherComment(List<String> answerContents) {
        this.answerContents = answerContents;
    }


    public void setArrAnsweredId(List<String> arrAnsweredId) {
        this.arrAnsweredId = arrAnsweredId;
    }

    @Override
    public void onItemClickListener(int position, View view, String tag) {
        // Learning mode is review only, so taps change nothing.
        if (isLearning) {
            return;
        }

        selectedItem(position);
        // The listener hears of each tap after the rows have been updated.
        handleItemChange();
    }

    private void selectedItem(int position) {
        if (position > -1 && position < lstRecordData.size()) {
            // otherType records the tapped option's others value for the rebinds requested below;
            // a type "2" tap makes this the focus row so its comment box gets focus.
            otherType = lstRecordData.get(position).getOthers();

            if ("2".equals(otherType)) {
                currentlyFocusedRow = position;
            }

            handleExclusive(position);
        }
    }

    /**
     * set on item change click listener
     *
     * @param onItemChangeClickListener listener notified on item changes
     */
    public void setOnItemChangeClickListener(OnItemChangeClickListener onItemChangeClickListener) {
        this.onItemChangeClickListener = onItemChangeClickListener;
    }

    private void handleItemChange() {
        if (onItemChangeClickListener != null) {
            onItemChangeClickListener.onItemChanged();
        }
    }

    private void handleExclusive(int position) {
        // Toggle first, because the rules below read the new state. Say A is exclusive and B and C
        // are chosen: tapping A chooses A, clears and refreshes every other row, then refreshes A.
        // Tapping B next chooses B, clears A because it is exclusive, and rebinds every row with
        // hasExclusive false. Tapping a chosen A deselects it, clears nothing else and refreshes
        // only A.
        lstRecordData.get(position).isChosen = !lstRecordData.get(position).isChosen;

        //exclusive rule
        if (isExclusiveAnswer(position)) {
            Log.e("Tomas", "handleExclusive : " + lstRecordData.get(position).isChosen);
            hasExclusive = true;
            for (int i = 0; i < lstRecordData.size(); i++) {
                if ((position != i) && lstRecordData.get(position).isChosen) {
                    Log.d("Tomas", "handleExclusive i : " + i);
                    lstRecordData.get(i).isChosen = false;
                    notifyItemChanged(i);
                }
            }
            notifyItemChanged(position);
        } else {
            hasExclusive = false;
            for (int i = 0; i < lstRecordData.size(); i++) {
                // Choosing a normal option clears any chosen exclusive option; deselecting one
                // leaves the others as they are.
                if ((position != i) && lstRecordData.get(position).isChosen && lstRecordData.get(i).isChosen && isExclusiveAnswer(i)) {
                    lstRecordData.get(i).isChosen = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    private boolean isExclusiveAnswer(int position) {
        // Out-of-range positions count as not exclusive; with the literal first, a null
        // exclusive_answer gives false.
        return position < lstRecordData.size() &&
                "1".equals(lstRecordData.get(position).getExclusive_answer());
    }
}
