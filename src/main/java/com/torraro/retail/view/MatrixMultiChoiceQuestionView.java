/*
 * Builds a matrix multiple-choice question in which each row item is a sub-question and each
 * option is a checkbox repeated once per row, showing one row at a time. The constructor creates
 * the row labels, a grid of checkbox cells kept in two parallel lists, one numbered button per row
 * and a swipe handler, then calls showQuestion to hide everything except the current row and its
 * cells. Each checkbox carries a per-row string tag, so a row's boxes are later found through
 * GeneralHelper.getViewsByTag and matched by position against lstItemOptions, while the box's view
 * id holds its option index. A checked-change listener applies the per-option rules (exclusive,
 * comment input, check all, uncheck all) and notifies the listener, and getAnswer reads every box
 * back into answer and unAnswer lists.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torraro.retail.fragment.question.custom.CustomCheckBox;
import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.OnSwipeTouchListener;
import com.torraro.retail.models.ItemOptionMatrixSingleChoiceModel;
import com.torraro.retail.models.ItemOptionModel;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.GeneralHelper;
import com.torraro.retail.utils.UIHelper;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class MatrixMultiChoiceQuestionView extends BaseQuestionView {
    private String questionId;
    private String questionName;
    private List<ItemOptionModel> lstItemOptions;
    private List<ItemOptionModel> lstItemRows;
    private HorizontalScrollView svButtonNumber;
    private LinearLayout linearContent;
    /**
     * Rebuilt by getAnswer on every call; the same list instance is cleared and refilled, so a
     * list a caller kept from an earlier call changes under it.
     */
    private List<ItemOptionMatrixSingleChoiceModel> answer;
    /**
     * Filled only by getAnswer with the unchecked cells; getUnAnswer returns an empty list until
     * getAnswer has run.
     */
    private List<ItemOptionMatrixSingleChoiceModel> unAnswer;


    private ItemActionChangeListener itemActionChangeListener;


    /**
     * One label per row in row order, so its index is the row index and also the index of the
     * matching number button.
     */
    private List<CustomTextView> listQuestionVertical;
    /**
     * Cells in option-major order: the cell for option i and row j sits at index i * rowCount + j,
     * which is the arithmetic showQuestion relies on.
     */
    private List<LinearLayout> listAnswerHorizontal;
    private List<Button> listButtonNumber;

    /**
     * Zero-based index of the row on screen; number buttons and swipes change it before calling
     * showQuestion.
     */
    private int currentPos = 0;
    /**
     * When true, every unchecked cell uses the gray colour instead of alternating cell colours,
     * both when built and when unchecked again.
     */
    private boolean isMultipleQuestion = false;

    @SuppressLint({"InflateParams", "ClickableViewAccessibility", "SetTextI18n"})
    public MatrixMultiChoiceQuestionView(
            final Activity activity,
            String questionId,
            String questionName,
            String questionImages,
            List<ItemOptionModel> lstItemOptions,
            List<ItemOptionModel> lstItemRows,
            List<PostAnswerAnswerModel> postAnswerAnswerModels,
            QuestionModel questionModel,
            String categoryImage,
            String questionVideo,
            boolean isMultipleQuestion) {
        super(activity, R.layout.view_question_matrix, questionId, questionName, questionImages, categoryImage, questionVideo, questionModel);

        this.mQuestionModel = questionModel;
        this.isMultipleQuestion = isMultipleQuestion;
        linearContent = view.findViewById(R.id.linearContent);


        LinearLayout llAnswersRegion = view.findViewById(R.id.ll_answers_region);
        LinearLayout llNumAllQuestion = view.findViewById(R.id.ll_number_question_id);
        svButtonNumber = view.findViewById(R.id.sv_button_num);

        this.questionId = questionId;
        this.questionName = questionName == null ? "" : questionName;
        // Null lists become empty ones so the size checks and loops below run zero times instead
        // of failing.
        this.lstItemOptions = lstItemOptions == null ? new ArrayList<>() : lstItemOptions;
        this.lstItemRows = lstItemRows == null ? new ArrayList<>() : lstItemRows;

        answer = new ArrayList<>();

        listQuestionVertical = new ArrayList<>();
        listAnswerHorizontal = new ArrayList<>();


        // With no options or no rows no grid is built; listQuestionVertical then stays empty, so
        // no number buttons are made and showQuestion shows nothing.
        if (this.lstItemOptions.size() > 0 && this.lstItemRows.size() > 0) {

            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);

            int maxHeight = 0;
            for (int i = 0; i < this.lstItemOptions.size(); i++) {
                textView.setText(formatText(this.lstItemOptions.get(i).getContent()));
                int height = getHeight(textView);
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }

            //<editor-fold dsc="1/ DEFINE ITEM ROW">
            LinearLayout llQuestionContent = view.findViewById(R.id.linear_content_matrix_single_choice_);
            llQuestionContent.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            for (int i = 0; i < this.lstItemRows.size(); i++) {
                CustomTextView tvRow = new CustomTextView(mActivity);
                LinearLayout.LayoutParams llRowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = AppUtils.dpToPx(getResources(), 10);
                llRowLayoutParams.setMargins(margin, margin, margin, margin);
                tvRow.setLayoutParams(llRowLayoutParams);
                tvRow.setPadding(10, 0, 0, 0);
                String nameText = "";
                // The prefix uses numbertitle when it is set and the question index otherwise,
                // then the one-based row number; numbertitle "5" on the first row gives "5.1. ".
                if (questionModel.numbertitle != null && !questionModel.numbertitle.equals("")){
                    nameText=questionModel.numbertitle + "." + (i + 1) + ". ";
                }else {
                    nameText = questionModel.index + "." + (i + 1) + ". ";
                }
                // A row with an othersComment shows it after the content, separated by ": ".
                if (TextUtils.isEmpty(this.lstItemRows.get(i).othersComment)){
                    tvRow.setText(nameText + this.lstItemRows.get(i).getContent() );
                }else {
                    tvRow.setText(nameText + this.lstItemRows.get(i).getContent() + ": " + this.lstItemRows.get(i).othersComment);
                }

                tvRow.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);
                tvRow.setTextColor(ContextCompat.getColor(mActivity, R.color.qandme_blue_dark));
                tvRow.setTextSize(15.5f);
                tvRow.setIncludeFontPadding(false);
                tvRow.setEllipsize(TextUtils.TruncateAt.END);

                llQuestionContent.addView(tvRow);

                listQuestionVertical.add(tvRow);
            }
            //</editor-fold>

            //<editor-fold dsc="2/ DEFINE ANSWER REGION">
            for (int i = 0; i < this.lstItemOptions.size(); i++) {
                // The outer loop runs per option and builds one strip holding that option's cell
                // for every row, so cells are created option by option, not row by row.
                LinearLayout llColumn = new LinearLayout(mActivity);
                LinearLayout.LayoutParams llRowLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                llRowLayoutParams.setMargins(0, 1, 0, 0);
                llColumn.setLayoutParams(llRowLayoutParams);
                llColumn.setOrientation(LinearLayout.HORIZONTAL);
                llColumn.setGravity(Gravity.CENTER);

                LinearLayout llAnswerHorizontal = new LinearLayout(mActivity);
                LinearLayout.LayoutParams llAnswerHorizontalParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                llAnswerHorizontal.setLayoutParams(llAnswerHorizontalParams);
                llAnswerHorizontal.setOrientation(LinearLayout.HORIZONTAL);

                // One cell per row for the current option; cells stay hidden until showQuestion
                // makes the current row's cells visible.
                for (int j = 0; j < this.lstItemRows.size(); j++) {
                    LinearLayout llAnswer = new LinearLayout(mActivity);
                    LinearLayout.LayoutParams llAnswerLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    llAnswer.setLayoutParams(llAnswerLayoutParams);
                    llAnswer.setGravity(Gravity.CENTER);
                    llAnswer.setOrientation(LinearLayout.VERTICAL);

                    CustomCheckBox cbAnswerItem = new CustomCheckBox(mActivity);
                    if (TextUtils.isEmpty(this.lstItemOptions.get(i).othersComment)){
                        cbAnswerItem.setText(this.lstItemOptions.get(i).getContent());
                    }else {
                        cbAnswerItem.setText(this.lstItemOptions.get(i).getContent()+ ": " +this.lstItemOptions.get(i).othersComment);
                    }


                    // The plain tag groups all boxes of row j for getViewsByTag; the keyed tags
                    // below are separate slots, so they keep the option and row ids without
                    // replacing the group tag.
                    cbAnswerItem.setTag("groupSoftCheckboxMatrixValue" + j);
                    cbAnswerItem.setTag(R.string.key_tag_matrix_question_option_id, this.lstItemOptions.get(i).getId());
                    cbAnswerItem.setTag(R.string.key_tag_matrix_question_row_id, this.lstItemRows.get(j).getId());
                    cbAnswerItem.setEllipsize(TextUtils.TruncateAt.END);


                    // The listener is attached before the restore loop calls setChecked, so
                    // restored answers also run the option rules and restyle the box.
                    setOnCheckChangedListener(cbAnswerItem, j);
                    // The view id is the option index, not a unique id; the listener uses it to
                    // look up lstItemOptions and to compare with positions within the row.
                    cbAnswerItem.setId(i);

                    // Even option indexes use cell_1 and odd ones cell_2; the unchecked branch of
                    // the listener repeats this mapping to restore the colour.
                    if (i % 2 == 0) {
                        cbAnswerItem.setBackgroundColor(ContextCompat.getColor(getContext(), isMultipleQuestion ? R.color.qandme_gray_question : R.color.cell_1));
                    } else {
                        cbAnswerItem.setBackgroundColor(ContextCompat.getColor(getContext(), isMultipleQuestion ? R.color.qandme_gray_question : R.color.cell_2));
                    }

                    cbAnswerItem.setPadding(UIHelper.getPxFromDp(getContext(), 15), UIHelper.getPxFromDp(getContext(), 10), UIHelper.getPxFromDp(getContext(), 10), UIHelper.getPxFromDp(getContext(), 10));
                    llAnswer.addView(cbAnswerItem);

                    // Options marked "2" get a free-text box under their checkbox in every row.
                    if (this.lstItemOptions.get(i).getOthers().equals("2")){
                        EditText tvOtherComment = new CustomEditText(mActivity);
                        tvOtherComment.setBackground(getResources().getDrawable(R.drawable.et_login_shape));
                        tvOtherComment.setHint(getResources().getString(R.string.key_input));
                        tvOtherComment.setPadding(
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_2)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_2)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_2)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_2)));

                        LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        commentParams.setMargins(
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_2)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_2)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_2)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_2)));
                        tvOtherComment.setLayoutParams(commentParams);

                        LinearLayout layout = new LinearLayout(mActivity);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.addView(tvOtherComment);
                        layout.setVisibility(View.VISIBLE);
                        llAnswer.addView(layout);

                        // The comment box is grouped per row like the checkboxes and carries the
                        // option id, which is how setOtherInput and getAnswer find the box that
                        // belongs to a checked option.
                        tvOtherComment.setTag("tvOtherCommentMatrixValue" + j);
                        tvOtherComment.setTag(R.string.key_tag_matrix_question_option_id, this.lstItemOptions.get(i).getId());
                        layout.setTag("llOtherCommentMatrixValue" + j);

                    }


                    llColumn.addView(llAnswer);
                    // With 3 rows, option 1's cell for row 2 lands at index 1 * 3 + 2 = 5.
                    listAnswerHorizontal.add(llAnswer);
                }
                llAnswerHorizontal.addView(llColumn, 0);

                llAnswersRegion.addView(llAnswerHorizontal);

            }

            // Restores saved answers: a box is checked when its row id equals answerid and its
            // option id equals hanswerid on the same saved entry.
            if (postAnswerAnswerModels != null && postAnswerAnswerModels.size() > 0) {
                for (int i = 0; i < this.lstItemRows.size(); i++) {
                    List<View> lstView = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + i);
                    // Position j in the tag lookup is used as the option index, so this relies on
                    // getViewsByTag returning a row's boxes in the order the options were added.
                    for (int j = 0; j < lstView.size(); j++) {
                        CustomCheckBox cb = (CustomCheckBox) lstView.get(j);
                        for (int k = 0; k < postAnswerAnswerModels.size(); k++) {
                            if (cb.getTag(R.string.key_tag_matrix_question_row_id).toString().equals(postAnswerAnswerModels.get(k).answerid)) {
                                if (cb.getTag(R.string.key_tag_matrix_question_option_id).toString().equals(postAnswerAnswerModels.get(k).hanswerid)) {
                                    cb.setChecked(true);
                                    // isHaveChoose is inherited state recording that at least one
                                    // saved answer was restored.
                                    isHaveChoose = true;
                                    if (this.lstItemOptions.get(j).getOthers().equals("2")){
                                        // For comment options the saved content is written back
                                        // into that row's matching text box.
                                        setOtherInput(i,postAnswerAnswerModels.get(k).content,cb);

                                    }
                                }
                            }
                        }
                    }
                }
            }

            //</editor-fold>
        }

        //<editor-fold dsc="3/ DEFINE NUMBER QUESTION BUTTON">
        listButtonNumber = new ArrayList<>();
        // One button per row, labelled from 1; its tag holds the zero-based row index that the
        // click handler parses.
        int num = 0;
        while (num < listQuestionVertical.size()) {
            num++;

            final Button btnNum = getNumberButton(num);
            btnNum.setOnClickListener(v -> {
                int tag = Integer.parseInt(btnNum.getTag().toString());
                currentPos = tag;
                showQuestion(tag, false);
            });
            llNumAllQuestion.addView(btnNum);
            listButtonNumber.add(btnNum);
        }
        //</editor-fold>

        //<editor-fold dsc="4/ SHOW DEFAULT QUESTION">
        showQuestion(currentPos, false);
        //</editor-fold>

        //<editor-fold dsc="5/ EVENT SWIPE LAYOUT">
        OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(mActivity) {
            // Moving forward needs a following row and at least one check in the current row;
            // otherwise isAnswered shows a toast and the row stays.
            public void onSwipeLeft() {
                if (currentPos < listButtonNumber.size() - 1) {
                    if (isAnswered(currentPos)) {
                        currentPos++;
                        showQuestion(currentPos, false);
                    }
                }

            }

            // Going back is also refused while the current row has no check.
            public void onSwipeRight() {
                if (currentPos > 0) {
                    if (isAnswered(currentPos)) {
                        currentPos--;
                        showQuestion(currentPos, false);
                    }
                }
            }
        };
        // The swipe listener sits on the inherited question-answer container, so swipes anywhere
        // in it switch rows.
        linearQuestionAnswer.setOnTouchListener(onSwipeTouchListener);
        //</editor-fold>
    }


    /**
     * Fills the comment box of row i whose option id equals the checkbox's option id; empty or
     * null content leaves the box unchanged.
     */
    public void setOtherInput(int i, String content, CustomCheckBox cb) {
        List<View> lstView = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + i);

        if (lstView.size() > 0) {
            for (int j = 0; j < lstView.size(); j++) {
                CustomEditText tv = (CustomEditText) lstView.get(j);//text box question
                if (tv.getTag(R.string.key_tag_matrix_question_option_id).toString().equals(cb.getTag(R.string.key_tag_matrix_question_option_id).toString())) {
                 if (!TextUtils.isEmpty(content)){
                     tv.setText(content);
                 }
                }
            }
        }
    }

    /**
     * On check the box turns orange with white text and the option rule runs; on uncheck the
     * alternating colour returns. Either way a 35dp check icon is drawn on the right and
     * itemActionChangeListener is told, and any exception thrown on the way is swallowed.
     */
    private void setOnCheckChangedListener(final CustomCheckBox ckItem,final int i) {

            ckItem.setOnCheckedChangeListener((buttonView, isChecked) -> {
                try {
                    final Drawable backgroundCheckButton;

                    if (isChecked) {
                        backgroundCheckButton = getContext().getResources().getDrawable(R.drawable.icon_checked_multi);
                        buttonView.setBackgroundColor(getResources().getColor(R.color.qandme_orange_dark));
                        buttonView.setTextColor(Color.WHITE);

                        //Define other checkbox behaviour
                        if (isExclusiveAnswer(ckItem.getId())) {
                            // An exclusive option clears every other box in its row; each cleared
                            // box fires this listener again with isChecked false and restyles
                            // itself.
                            List<View> lstView = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + i);
                            for (int j = 0; j< lstView.size(); j++)
                            {
                                // The id is the option index, compared with the box's position in
                                // the row list, so only the box just checked keeps its check.
                                if (ckItem.getId() == j){
                                    continue;
                                }else {
                                    ((CustomCheckBox)lstView.get(j)).setChecked(false);
                                }
                            }

                        } else {
                            // Rules by the option's others value: "2" shows the comment box, "3"
                            // clears ordinary and check-all options, "4" checks all ordinary
                            // options, anything else clears exclusive options in the row.
                            switch (lstItemOptions.get(ckItem.getId()).getOthers()) {
                                case "2":
                                    //Hien Ra Input Cho Dien Comment
                                    showOtherInput(i);
                                    break;
                                case "3":
                                    // UNCHECK ALL ITEM
                                    unCheckAllItems(i);
                                    break;
                                case "4":
                                    //CHECK ALL ITEM
                                    checkAllItems(i);
                                    break;
                                default:
                                    //CHECK EXCLUSIVE ITEM
                                    checkExclusiveItems(i);
                                    break;
                            }
                        }
                    }else{
                        // Unchecking only restyles the box; it does not clear the comment text of
                        // a "2" option.
                        backgroundCheckButton = getContext().getResources().getDrawable(R.drawable.icon_unchecked_multi);
                        if (ckItem.getId() % 2 == 0) {
                            buttonView.setBackgroundColor(ContextCompat.getColor(getContext(), !isMultipleQuestion ? R.color.cell_1 : R.color.qandme_gray_question));
                        } else {
                            buttonView.setBackgroundColor(ContextCompat.getColor(getContext(), !isMultipleQuestion ? R.color.cell_2 : R.color.qandme_gray_question));
                        }
                        buttonView.setTextColor(getContext().getResources().getColor(R.color.qandme_blue_dark));
                    }

                    // The icon bounds are set by hand because setCompoundDrawables uses the
                    // drawable's own bounds.
                    final int size = UIHelper.getPxFromDp(getContext(), 35);
                    backgroundCheckButton.setBounds(0, 0, size, size);
                    buttonView.setCompoundDrawables(null, null, backgroundCheckButton, null);

                    // Called after each change, including the cascaded ones, so one click can
                    // notify several times.
                    if (itemActionChangeListener != null) {
                        itemActionChangeListener.onItemChanged();
                    }

                } catch (Exception ex) {
                    //Ignore
                }
            });

    }


    //UNCHECK ALL ITEM
    private void unCheckAllItems(int pos) {
        // Clears boxes whose option is "0" or "4" in row pos; comment options ("2") and other "3"
        // options keep their state.
        List<View> lstView = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + pos);
        for (int i = 0; i < lstView.size(); i++) {
            if (lstItemOptions.get(i).getOthers().equals("0") || lstItemOptions.get(i).getOthers().equals("4")) {
                ((CustomCheckBox) lstView.get(i)).setChecked(false);
            }
        }
    }

    // CHECK IS EXCLUSIVE ITEM || used for (CHECK ALL ITEM) & (CHECK EXCLUSIVE ITEM)
    private boolean isExclusiveAnswer(int pos) {
        // Positions past the option list count as not exclusive rather than throwing.
        if (pos < lstItemOptions.size()) {
            return "1".equals(lstItemOptions.get(pos).getExclusive_answer());
        }

        return false;
    }

    // CHECK ALL ITEM
    private void checkAllItems(int pos) {
        // Checks each non-exclusive "0" option and clears exclusive "0" options and every "3"
        // option in row pos; each check fires the listener again, whose default rule clears
        // exclusive options once more.
        List<View> arrSoftCb = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + pos);
        for (int i = 0; i < arrSoftCb.size(); i++) {
            CheckBox cb = (CustomCheckBox) arrSoftCb.get(i);
            if (lstItemOptions.get(i).getOthers().equals("0")) {
                if (isExclusiveAnswer(i)) {
                    cb.setChecked(false);
                } else {
                    cb.setChecked(true);
                }
            }else if (lstItemOptions.get(i).getOthers().equals("3")) {
                cb.setChecked(false);
            }
        }
    }
    //CHECK EXCLUSIVE ITEM
    private void checkExclusiveItems(int pos) {
        // Clears every exclusive option in row pos, so picking an ordinary option removes any
        // exclusive choice made earlier.
        List<View> arrSoftCb = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + pos);
        for (int i = 0; i < arrSoftCb.size(); i++) {
            if (isExclusiveAnswer(i)) {
                CheckBox cb = (CustomCheckBox) arrSoftCb.get(i);
                cb.setChecked(false);
            }
        }
    }
    //Hien Ra Input Cho Dien Comment
    private void showOtherInput(int pos) {
        // Only the first comment layout and first text box tagged for the row are used: the layout
        // is made visible and the box takes focus.
        List<View> lstViewLayout = GeneralHelper.getViewsByTag(linearContent, "llOtherCommentMatrixValue" + pos);
        List<View> lstViewEdittext = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + pos);

        if (lstViewLayout != null && lstViewLayout.size() > 0) {
            LinearLayout layout = (LinearLayout) lstViewLayout.get(0);
            layout.setVisibility(View.VISIBLE);
        }
        if (lstViewEdittext != null && lstViewEdittext.size() > 0) {
            CustomEditText editText = (CustomEditText) lstViewEdittext.get(0);
            editText.requestFocus();
        }
    }

    //get height
    private int getHeight(TextView textView) {
        // Measures the text with a width of at most 250 pixels and no height limit, then returns
        // the resulting measured height.
        textView.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    //show question
    public void showQuestion(int position, boolean isScrollTo) {
        // Hides every label and cell, then shows the label at position and that row's cell in each
        // option column; a position past the rows leaves everything hidden.
        if (listQuestionVertical != null && listAnswerHorizontal != null) {
            for (CustomTextView tv : listQuestionVertical) {
                tv.setVisibility(View.GONE);
            }
            for (LinearLayout layout : listAnswerHorizontal) {
                layout.setVisibility(View.GONE);
            }

            if (listQuestionVertical.size() > 0) {
                if (position < listQuestionVertical.size()) {
                    listQuestionVertical.get(position).setVisibility(View.VISIBLE);
                    // Integer division gives the option count; with 3 rows, 2 options and position
                    // 1, the cells at indexes 1 and 4 are shown.
                    for (int i = 0; i < listAnswerHorizontal.size() / listQuestionVertical.size(); i++) {
                        listAnswerHorizontal.get(i * listQuestionVertical.size() + position).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // All buttons are reset first so only the button of the shown row ends up with the focused
        // background.
        refreshNumberButton();

        if (position < listButtonNumber.size()) {
            listButtonNumber.get(position).setBackgroundResource(R.drawable.bg_border_circle_focused);
            listButtonNumber.get(position).setTextColor(getResources().getColor(R.color.qandme_blue_dark));
            // Scrolling uses the button's current x and y, which are only meaningful after layout
            // has positioned it.
            if (isScrollTo) {
                svButtonNumber.scrollTo((int) listButtonNumber.get(position).getX(), (int) listButtonNumber.get(position).getY());

            }
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }

    @Override
    public String getQuestionName() {
        return questionName;
    }

    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    public List<ItemOptionModel> getLstItemRows() {
        return lstItemRows;
    }


    public boolean isEmpty() {
        // A matrix without rows has nothing to answer.
        return lstItemRows == null || lstItemRows.size() <= 0;
    }

    public List<ItemOptionMatrixSingleChoiceModel> getAnswer() {
        // One item per cell: id is the row id, answer is the option id and matrixContent the
        // option text; checked cells go to answer and the rest to unAnswer, so 2 rows by 3 options
        // always yields 6 items across both lists.
        if (unAnswer == null) {
            unAnswer = new ArrayList<>();
        }
        unAnswer.clear();

        if (answer == null) {
            answer = new ArrayList<>();
        }
        if (lstItemRows != null) {
            answer.clear();
            for (int i = 0; i < lstItemRows.size(); i++) {
                List<View> lstView = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + i);
                List<View> lstComment = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + i);//comment view
                for (int j = 0; j < lstView.size(); j++) {
                    CheckBox cb = (CustomCheckBox) lstView.get(j);
                    ItemOptionMatrixSingleChoiceModel item = new ItemOptionMatrixSingleChoiceModel();
                    item.setId(lstItemRows.get(i).id);
                    item.setAnswer(cb.getTag(R.string.key_tag_matrix_question_option_id).toString());
                    item.matrixContent = lstItemOptions.get(j).getContent();

                    if (cb.isChecked()) {
                        // For a checked comment option, the text box with the same option id in
                        // that row supplies content and otherComment, and the option's mandatory
                        // flag is copied only in that case.
                        if (lstItemOptions.get(j).getOthers().equals("2") && lstComment.size() > 0) {
                            for (int k = 0; k < lstComment.size(); k++) {
                                CustomEditText editText = (CustomEditText) lstComment.get(k);//text box question
                                if (editText.getTag(R.string.key_tag_matrix_question_option_id).toString().equals(cb.getTag(R.string.key_tag_matrix_question_option_id).toString())) {
                                    if (editText.getText() != null) {
                                        item.content = (editText.getText().toString());
                                        item.setOtherComment(editText.getText().toString());
                                    }
                                    item.setMandatory(lstItemOptions.get(j).mandatory);//match mandatory
                                }
                            }
                        }

                        answer.add(item);
                    } else {
                        unAnswer.add(item);
                    }
                }
            }
        }
        return answer;
    }

    public List<ItemOptionMatrixSingleChoiceModel> getUnAnswer() {
        if (unAnswer == null) {
            unAnswer = new ArrayList<>();
        }

        return unAnswer;
    }

    public int getUnAnswerQuestionIndex() {

        // Returns the first row with no checked box; 0 is returned both when row 0 is unanswered
        // and when every row has a check.
        for (int i = 0; i < lstItemRows.size(); i++) {
            List<View> lstView = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + i);
            boolean isQuestionChecked = false;
            for (int j = 0; j < lstView.size(); j++) {
                if (((CustomCheckBox) lstView.get(j)).isChecked()) {
                    isQuestionChecked = true;
                }
            }
            if (!isQuestionChecked) {
                return i;
            }
        }

        return 0;
    }

    public int getNumOfAnswerQuestion() {
        int q_count = 0;
        // Counts rows having at least one check; the inner loop stops at the first checked box of
        // a row.
        for (int i = 0; i < lstItemRows.size(); i++) {
            List<View> lstView = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + i);
            boolean isQuestionChecked = false;
            for (int j = 0; j < lstView.size(); j++) {
                if (((CustomCheckBox) lstView.get(j)).isChecked()) {
                    isQuestionChecked = true;
                    break;
                }
            }
            if (isQuestionChecked) {
                q_count++;
            }
        }

        return q_count;
    }


    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private Button getNumberButton(int num) {
        // Sizes are dp converted by screen density and rounded: at density 2.0, 30dp gives (int)
        // 60.5 = 60 pixels and the 10dp margin gives 20 pixels.
        float secondScale = getContext().getResources().getDisplayMetrics().density;

        int width = (int) ((30 * secondScale) + 0.5f);
        int height = (int) ((30 * secondScale) + 0.5f);

        int margin = (int) ((10 * secondScale) + 0.5f);

        Button btnNum = new Button(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(margin, 0, margin, 0);

        btnNum.setLayoutParams(layoutParams);
        btnNum.setBackgroundResource(R.drawable.bg_border_circle_normal);
        btnNum.setText(String.valueOf(num));

        btnNum.setTextSize(15.0f);
        btnNum.setTextColor(mActivity.getResources().getColor(R.color.qandme_blue_dark));

        btnNum.setIncludeFontPadding(false);
        btnNum.setPadding(0, 0, 0, 0);
        // The tag is num - 1, so button "1" selects row 0.
        btnNum.setTag(String.valueOf(num - 1));
        return btnNum;
    }

    // refress num
    private void refreshNumberButton() {
        // Restores the normal circle background and text colour on every button before one is
        // highlighted.
        for (Button btn : listButtonNumber) {
            btn.setBackgroundResource(R.drawable.bg_border_circle_normal);
            btn.setTextColor(mActivity.getResources().getColor(R.color.qandme_blue_dark));
        }

    }

    private String formatText(String content) {
        // Text longer than 30 characters is cut to 26 plus "...", so a 40-character label becomes
        // 29 characters; exactly 30 stays unchanged.
        if (content.length() > 30) {
            return content.substring(0, 26) + "...";
        }

        return content;
    }

    private boolean isAnswered(int currentPos) {
        boolean isChecked = false;

        // True when any box in the row is checked; otherwise a toast asks for an answer and false
        // blocks the swipe.
        List<View> lstView = GeneralHelper.getViewsByTag(linearContent, "groupSoftCheckboxMatrixValue" + currentPos);
        for (int j = 0; j < lstView.size(); j++) {
            if (((CustomCheckBox) lstView.get(j)).isChecked()) {
                isChecked = true;
            }
        }

        if (!isChecked) {
            GeneralHelper.showToastMessage(mActivity.getApplicationContext(), mActivity.getString(R.string.key_text_free_text_self_survey));
            return false;
        }

        return true;
    }
}
