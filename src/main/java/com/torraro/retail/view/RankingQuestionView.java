/*
 * Builds a ranking question. Each item option gets a row in rankGroup with a rank picker (choices
 * "--" and 1..n) and the option's text, and any past rank is restored. The rows are then read back
 * into ItemOptionRankModel answers that a drag-sort list shows. Picking a rank on one spinner
 * swaps it with the spinner that held that rank. Dragging in the list reorders the adapter's rows
 * and renumbers them 1..n. Both paths notify the item-change listener. getDataAnswer finds the row
 * views by tag, so it works only after the rows are built.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.torraro.retail.adapters.RankingAdapter;
import com.torraro.retail.fragment.question.custom.CustomSpinnerForRankQuestion;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.ItemOptionRankModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.GeneralHelper;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingQuestionView extends BaseQuestionView {
    /**
     * Spinner labels: index 0 is "--" for no rank, and index k is "k".
     */
    private List<String> lstRankDisplay = new ArrayList<>();
    /**
     * Runs parallel to lstRankDisplay, so a spinner value is also an index into both lists. For
     * example, 3 options give ids ["0","1","2","3"] and labels ["--","1","2","3"].
     */
    private List<String> mLstIds = new ArrayList<>();
    private LinearLayout rankGroup;
    /**
     * One spinner per option, in option order: index i here matches lstItemOptions index i and the
     * spinner's setIndex value.
     */
    private List<CustomSpinnerForRankQuestion> lstCustomSpinnerForRankQuestion;
    private List<ItemOptionModel> lstItemOptions;
    private List<ItemOptionRankModel> answer;
    private RankingAdapter adapter;
    /**
     * Set when any past answers are passed in. The answers are then sorted by restored rank, and
     * the adapter is told they are already arranged.
     */
    private boolean isEdit;
    private ItemActionChangeListener itemActionChangeListener;

    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    public RankingQuestionView(Activity activity, Context contextActivity, String id, final String question, String url,
                               List<ItemOptionModel> lstItemOptions, List<PostAnswerAnswerModel> pastAnswerAnswer, QuestionModel model,
                               String categoryImage,String question_video_url, Boolean isMultipleType) {
        super(activity, R.layout.view_question_ranking, id, question, url, categoryImage, question_video_url, model);
        this.mQuestionModel = model;
        this.rankGroup = (LinearLayout) this.view.findViewById(R.id.linear_lst_ranks);
        lstCustomSpinnerForRankQuestion = new ArrayList<>();
        // A null option list is treated as empty, which builds no rows and an empty answer.
        this.lstItemOptions = lstItemOptions == null ? new ArrayList<ItemOptionModel>() : lstItemOptions;
        this.answer = new ArrayList<>();

        // The "0"/"--" pair goes first so ids and labels stay aligned with ranks 1..n.
        mLstIds.add("0");
        lstRankDisplay.add("--");
        for (int i = 0; i < this.lstItemOptions.size(); i++) {
            lstRankDisplay.add(i + 1 + "");
            mLstIds.add(String.valueOf(i + 1));
        }
        // Add UI
        for (int i = 0; i < this.lstItemOptions.size(); i++) {
            // Create Layout's Row
            LinearLayout linearLayoutInRow = new LinearLayout(mActivity);
            LinearLayout.LayoutParams reHorizontal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            reHorizontal.setMargins(0, (int) mActivity.getResources().getDimension(R.dimen.margin_item_small), 0, (int) mActivity
                    .getResources().getDimension(R.dimen.margin_item_small));

            linearLayoutInRow.setLayoutParams(reHorizontal);
            linearLayoutInRow.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutInRow.setBackgroundColor(getResources().getColor(R.color.checkbox_background_color));

            // Create rank spinner
            CustomSpinnerForRankQuestion customSpinnerForRankQuestion = new CustomSpinnerForRankQuestion(mActivity, onFinishSelectedSpinner);
            customSpinnerForRankQuestion.setmTitle(getResources().getString(R.string.key_please_select));
            customSpinnerForRankQuestion.setmLstDisplayedValues(lstRankDisplay);
            customSpinnerForRankQuestion.setmLstIds(mLstIds);
            // getDataAnswer uses this tag to find the spinner again.
            customSpinnerForRankQuestion.setTag("rankSpinner" + i);

            // Default selection at index 0
            customSpinnerForRankQuestion.setSelected(String.valueOf(0));
            // The index comes back in onClicked so the listener knows which spinner changed.
            customSpinnerForRankQuestion.setIndex(i);

            linearLayoutInRow.addView(customSpinnerForRankQuestion);

            // The box's own background (a colour id is no colour); its zero padding gives the rank the
            // whole box, which the spinner style's arrow padding would otherwise take.
            customSpinnerForRankQuestion.setBackgroundResource(R.drawable.bg_rank_box);
            LinearLayout.LayoutParams checkboxMarginParams = new LinearLayout.LayoutParams(100, 80);
            // The spinner's fixed 100x80 size is in pixels. Its -10 right margin and the text's
            // -10 left margin pull the box and the text together.
            checkboxMarginParams.setMargins(0, 15, -10, 10);
            customSpinnerForRankQuestion.setLayoutParams(checkboxMarginParams);
            // Create option text
            CustomTextView txt = new CustomTextView(mActivity);
            LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            confirmParams.setMargins(-10, 15, 0, 10);
            txt.setLayoutParams(confirmParams);
            if (this.lstItemOptions != null && this.lstItemOptions.get(i) != null) {
                // The text shows the content alone, or "content:othersComment" when a comment
                // exists, e.g. "Other:blue".
                if (TextUtils.isEmpty(this.lstItemOptions.get(i).othersComment)) {
                    txt.setText(this.lstItemOptions.get(i).getContent());
                } else {
                    txt.setText(this.lstItemOptions.get(i).getContent() + ":" + this.lstItemOptions.get(i).othersComment);
                }
            }
            txt.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);
            txt.setTextColor(ContextCompat.getColor(mActivity, R.color.txt_color));
            txt.setTag("txtContent" + i);
            // The option id is stored under a resource-key tag so getDataAnswer can read it back
            // as the answer id.
            txt.setTag(R.string.key_tag_rank_question, this.lstItemOptions.get(i).getId());
            txt.setPadding(0, 0, 0, 10);

            // Add row
            linearLayoutInRow.addView(txt);

            // Restoring: each option looks for a past answer with the same answerid and takes its
            // posranking, and the first match wins. Options with no match keep "0". isEdit is set
            // whenever past answers exist, even if none match.
            if (null != pastAnswerAnswer && pastAnswerAnswer.size() > 0) {
                this.isEdit = true; // câu trả lời bị sửa lại
                for (int j = 0; j < pastAnswerAnswer.size(); j++) {
                    if (this.lstItemOptions.get(i).getId().equals(pastAnswerAnswer.get(j).answerid)) {
                        customSpinnerForRankQuestion.setSelected(pastAnswerAnswer.get(j).posranking);
                        // Flags that at least one rank was restored.
                        isHaveChoose = true;
                        break;
                    }
                }
            }
            lstCustomSpinnerForRankQuestion.add(customSpinnerForRankQuestion);
            rankGroup.addView(linearLayoutInRow);
        }
        // Built from the rows just added, relying on the tags set in the loop.
        answer = getDataAnswer();
        if (isEdit) {// sx Câu trả lời
            // The answers are sorted by numeric rank and then renumbered 1..n, which closes gaps.
            // For example, ranks 0, 2, 5 become 1, 2, 3 in that order, and unranked "0" items sort
            // first.
            Collections.sort(answer, new CustomComparator());
            for (int i = 0; i < answer.size(); i++) {
                answer.get(i).setRank((i + 1) + "");
            }
        }

        DragSortListView new_rank_list = (DragSortListView) view.findViewById(R.id.dsl_list_data);
        SimpleFloatViewManager simpleFloatViewManager = new SimpleFloatViewManager(new_rank_list);
        // The dragged row floats with a transparent background.
        simpleFloatViewManager.setBackgroundColor(Color.TRANSPARENT);
        new_rank_list.setFloatViewManager(simpleFloatViewManager);
        new_rank_list.setDropListener(onDrop);

        // The adapter gets the answer list, the model's choose value and the multiple-type flag.
        adapter = new RankingAdapter(contextActivity, answer, new_rank_list, isMultipleType);
        adapter.setChoose(mQuestionModel.choose);
        adapter.setIsarranged(isEdit);
        new_rank_list.setAdapter(adapter);
    }

    public List<ItemOptionRankModel> getAnswer() {
        return answer;
    }

    /* CustomSpinnerForRankQuestion listener onFinishSelectedSpinner */
    private CustomSpinnerForRankQuestion.OnFinishSelectedSpinner onFinishSelectedSpinner = new CustomSpinnerForRankQuestion.OnFinishSelectedSpinner() {

        @Override
        public void onClicked(int selectedSpinner, int index) {
            // The listener is notified before the spinners are updated.
            handleItemChange();

            // The changed spinner's current value is treated as its old rank, and selectedSpinner
            // as the newly picked index into lstRankDisplay and mLstIds. The value must be a
            // numeric id for parseInt.
            String displayValueOfSelectedOne = lstRankDisplay.get(Integer.parseInt(lstCustomSpinnerForRankQuestion.get(index).getmValue()));
            String idOfSelectedOne = lstCustomSpinnerForRankQuestion.get(index).getmValue();
            String displayValueOfExchangeOne = lstRankDisplay.get(selectedSpinner);
            String idOfExchangeOne = mLstIds.get(selectedSpinner);
            // Swap: if spinner 0 held "2" and the user picks 3 while spinner 2 holds "3", spinner
            // 2 gets "2" and spinner 0 gets "3". Picking "--" (id "0") skips the swap and just
            // clears this spinner.
            if (!idOfExchangeOne.equals("0")) {
                for (int i = 0; i < lstCustomSpinnerForRankQuestion.size(); i++) {
                    // Only the first spinner holding that rank is swapped.
                    if (lstCustomSpinnerForRankQuestion.get(i).getmValue().equalsIgnoreCase(idOfExchangeOne)) {
                        lstCustomSpinnerForRankQuestion.get(i).updateUI(displayValueOfSelectedOne, idOfSelectedOne);
                        break;
                    }
                }
            }

            lstCustomSpinnerForRankQuestion.get(index).updateUI(displayValueOfExchangeOne, idOfExchangeOne);
        }
    };

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves the row from position from to position to, then renumbers every row by its new
            // position. For example, [A,B,C] with drop(0,2) becomes [B,C,A] with ranks 1,2,3.
            ItemOptionRankModel item = adapter.getItem(from);

            adapter.remove(item);
            adapter.insert(item, to);
            adapter.setIsarranged(true);
            for (int i = 0; i < adapter.getLstData().size(); i++) {
                adapter.getLstData().get(i).setRank("" + (i + 1));
            }
            handleItemChange();
        }
    };

    private class CustomComparator implements Comparator<ItemOptionRankModel> {
        @Override
        public int compare(ItemOptionRankModel o1, ItemOptionRankModel o2) {
            // Ranks are compared as integers; a non-numeric rank throws NumberFormatException.
            return (Integer.valueOf(Integer.parseInt(o1.getRank()))).compareTo(Integer.valueOf(Integer.parseInt(o2.getRank())));
        }
    }

    /**
     * Clears and refills this.answer in place, so anything holding that list sees the new
     * contents. Each lookup takes the first view with the tag, so a missing row makes get(0) fail.
     */
    private List<ItemOptionRankModel> getDataAnswer() {
        this.answer.clear();
		CustomSpinnerForRankQuestion cvFromQuestionView;
		CustomTextView textViewFromQuestionView;
		for (int i = 0; i < this.lstItemOptions.size(); i++) {
            // Get rank spinner
			cvFromQuestionView = (CustomSpinnerForRankQuestion) GeneralHelper.getViewsByTag(rankGroup, "rankSpinner" + i).get(0);

            // Get Text
			textViewFromQuestionView = (CustomTextView) GeneralHelper.getViewsByTag(rankGroup, "txtContent" + i).get(0);

            ItemOptionRankModel opt = new ItemOptionRankModel();
            opt.setId(textViewFromQuestionView.getTag(R.string.key_tag_rank_question).toString());
            // The rank is the spinner's current id value, "0" when unranked.
            opt.setRank(cvFromQuestionView.getmValue());
            // The name is the displayed text, so it includes any ":othersComment" suffix.
            opt.setName(textViewFromQuestionView.getText().toString());
            opt.imageContent =lstItemOptions.get(i).getImageUrl();
            this.answer.add(opt);
        }

        return this.answer;

    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private void handleItemChange() {
        if (this.itemActionChangeListener != null) {
            this.itemActionChangeListener.onItemChanged();
        }
    }

}
