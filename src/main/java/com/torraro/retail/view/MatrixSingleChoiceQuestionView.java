/*
 * Builds and drives a matrix single-choice survey question in which each row is a sub-question
 * shown one at a time, and each option becomes one radio button per row. The constructor does the
 * setup: row labels, a cell per option and row, free-text boxes for options marked "2", restored
 * saved answers, and numbered buttons plus swipe handling to move between rows. Views are found
 * again later by their string tags, so showQuestion, getAnswer, isAnswered, setOtherInput and
 * getUnAnswerQuestionIndex all depend on the tag scheme set up in the constructor. getAnswer must
 * run before getUnAnswer returns current data. Selection and navigation changes are passed on to
 * the optional ItemActionChangeListener.
 */
package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torraro.retail.fragment.question.custom.CustomEditText;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.fragment.question.custom.SoftRadioButton;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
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

public class MatrixSingleChoiceQuestionView extends MatrixChoiceBaseQuestionView implements OnItemChangeClickListener {
    /**
     * Row labels in row order. This stays null when there are no options or no rows, and
     * showQuestion then skips all label and cell handling.
     */
    private List<CustomTextView> listQuestionVertical;
    /**
     * Every answer cell, added with options in the outer loop and rows in the inner loop. The cell
     * for option i and row j therefore sits at index i * rowCount + j.
     */
    private List<LinearLayout> listAnswerHorizontal;
    private List<ItemOptionModel> lstItemOptions;
    private List<ItemOptionModel> lstItemRows;
    /**
     * Checked cells from the last getAnswer call, cleared and rebuilt on each call.
     */
    private List<ItemOptionMatrixSingleChoiceModel> answer;
    /**
     * Unchecked cells from the last getAnswer call. This stays null until getAnswer has run once.
     */
    private List<ItemOptionMatrixSingleChoiceModel> unAnswer;

    private LinearLayout linearContent;

    private List<Button> listButtonNumber;
    /**
     * Zero-based index of the row now shown. It matches the tag of that row's number button.
     */
    private int currentPos = 0;
    private HorizontalScrollView svButtonNumber;
    private ItemActionChangeListener itemActionChangeListener;
    private boolean isMultipleQuestion = false;

    @SuppressLint({"InflateParams", "ClickableViewAccessibility", "SetTextI18n"})
    public MatrixSingleChoiceQuestionView(Activity activity, String idQuestion, String nameQuestion,
                                          String imageQuestion, List<ItemOptionModel> lstItemOptions,
                                          List<ItemOptionModel> lstItemRows,
                                          List<PostAnswerAnswerModel> answers, QuestionModel questionModel,
                                          String imageCategory, String videoQuestion, boolean isMultipleQuestion) {
        super(activity, R.layout.view_question_matrix, idQuestion, nameQuestion, imageQuestion, imageCategory, videoQuestion, questionModel);
        this.mQuestionModel = questionModel;
        this.isMultipleQuestion = isMultipleQuestion;

        // Container that GeneralHelper.getViewsByTag searches for a row's radio buttons and
        // free-text boxes.
        linearContent = view.findViewById(R.id.linearContent);

        LinearLayout llContentAnswers = view.findViewById(R.id.ll_answers_region);
        LinearLayout llNumberQuestion = view.findViewById(R.id.ll_number_question_id);
        svButtonNumber = view.findViewById(R.id.sv_button_num);
        // A null list is replaced with an empty one, so later size checks and loops never see
        // null.
        this.lstItemOptions = lstItemOptions == null ? new ArrayList<>() : lstItemOptions;
        this.lstItemRows = lstItemRows == null ? new ArrayList<>() : lstItemRows;
        answer = new ArrayList<>();

        // Nothing is built unless both lists have items. Otherwise the label and cell lists stay
        // null and no number buttons are created.
        if (this.lstItemOptions.size() > 0 && this.lstItemRows.size() > 0) {

            TextView tvAnswerHelp = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tvAnswerHelp.setLayoutParams(layoutParams);
            tvAnswerHelp.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);
            int maxHeight = 0;
            for (int i = 0; i < this.lstItemOptions.size(); i++) {
                tvAnswerHelp.setText(formatText(this.lstItemOptions.get(i).getContent()));
                int itemHeight = getHeight(tvAnswerHelp, 250);
                if (itemHeight > maxHeight) {
                    maxHeight = itemHeight;
                }
            }

            listQuestionVertical = new ArrayList<>();
            LinearLayout linearLayout = view.findViewById(R.id.linear_content_matrix_single_choice_);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < this.lstItemRows.size(); i++) {
                CustomTextView question_txt = new CustomTextView(mActivity);
                LinearLayout.LayoutParams layoutParams1 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = AppUtils.dpToPx(getResources(), 10);
                layoutParams1.setMargins(margin, margin, margin, margin);
                question_txt.setLayoutParams(layoutParams1);
                String indexValueRow;
                // Row labels use numbertitle when it is non-empty, else the question index. With
                // numbertitle "3", the second row reads "3.2. " followed by its content.
                if (questionModel.numbertitle != null && !questionModel.numbertitle.equals("")) {
                    indexValueRow = questionModel.numbertitle + "." + (i + 1) + ". ";
                } else {
                    indexValueRow = questionModel.index + "." + (i + 1) + ". ";
                }
                // A row with an others comment shows it after a colon following the row content.
                if (TextUtils.isEmpty(this.lstItemRows.get(i).othersComment)) {
                    question_txt.setText(indexValueRow + this.lstItemRows.get(i).getContent());
                } else {
                    question_txt.setText(indexValueRow + this.lstItemRows.get(i).getContent() + ": " + this.lstItemRows.get(i).othersComment);
                }
                question_txt.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);
                question_txt.setTextColor(ContextCompat.getColor(mActivity, R.color.qandme_blue_dark));
                question_txt.setTextSize(15.5f);
                question_txt.setIncludeFontPadding(false);
                question_txt.setEllipsize(TextUtils.TruncateAt.END);
                linearLayout.addView(question_txt);
                listQuestionVertical.add(question_txt);
            }
            listAnswerHorizontal = new ArrayList<>();

            // Each option gets one horizontal strip holding one cell per row. showQuestion later
            // makes only the cell for the current row visible in each strip.
            for (int i = 0; i < this.lstItemOptions.size(); i++) {
                LinearLayout layoutAnswerVertical = new LinearLayout(mActivity);
                LinearLayout.LayoutParams layoutParams1 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams1.setMargins(0, 0, 0, 0);
                layoutAnswerVertical.setLayoutParams(layoutParams1);
                layoutAnswerVertical.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout layoutAnswerContentHorizontal = new LinearLayout(mActivity);
                LinearLayout.LayoutParams layoutParams12 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutAnswerContentHorizontal.setLayoutParams(layoutParams12);
                layoutAnswerContentHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                for (int j = 0; j < this.lstItemRows.size(); j++) {
                    LinearLayout linearLeaf = new LinearLayout(mActivity);
                    linearLeaf.setLayoutParams(layoutParams12);
                    linearLeaf.setOrientation(LinearLayout.VERTICAL);

                    // Buttons in the same row share a group name built from the row index, while
                    // the same option in different rows gets different names.
                    SoftRadioButton rbItem = new SoftRadioButton(mActivity, "groupSoftRadioMatrix" + j);
                    if (TextUtils.isEmpty(this.lstItemOptions.get(i).othersComment)) {
                        rbItem.setText(this.lstItemOptions.get(i).getContent());
                    } else {
                        rbItem.setText(this.lstItemOptions.get(i).getContent() + ": " + this.lstItemOptions.get(i).othersComment);
                    }
                    // The plain tag lets getViewsByTag collect a row's buttons. The keyed tags
                    // carry the option and row ids that restoring and getAnswer compare against.
                    rbItem.setTag("groupSoftRadioMatrixValue" + j);
                    rbItem.setTag(R.string.key_tag_matrix_question_option_id, this.lstItemOptions.get(i).getId());
                    rbItem.setTag(R.string.key_tag_matrix_question_row_id, this.lstItemRows.get(j).getId());
                    // The view id is the option index, so the same id repeats across rows.
                    rbItem.setId(i);
                    rbItem.setEllipsize(TextUtils.TruncateAt.END);
                    rbItem.setItemActionChangeListener(this);
                    linearLeaf.addView(rbItem);

                    // Cells alternate colours by option index, even or odd. Inside a
                    // multiple-question screen, every cell uses the same gray instead.
                    if (i % 2 == 0) {
                        linearLeaf.setBackgroundColor(ContextCompat.getColor(getContext(), !this.isMultipleQuestion ? R.color.cell_1 : R.color.qandme_gray_question));
                    } else {
                        linearLeaf.setBackgroundColor(ContextCompat.getColor(getContext(), !this.isMultipleQuestion ? R.color.cell_2 : R.color.qandme_gray_question));
                    }

                    // Options whose others value is "2" get a free-text box below the button, in
                    // the same cell.
                    if (this.lstItemOptions.get(i).getOthers().equals("2")) {
                        CustomEditText editText = new CustomEditText(mActivity);
                        editText.setHint(getResources().getString(R.string.key_input));
                        editText.setBackground(getResources().getDrawable(R.drawable.et_login_shape));
                        editText.setPadding(DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_5)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_5)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_5)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_5)));
                        LinearLayout.LayoutParams parentParams =
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        parentParams.setMargins(DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_5)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_5)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_5)),
                                DataSingletonHelper.dpToPixel(activity, getResources().getDimension(R.dimen.dp_5)));
                        editText.setLayoutParams(parentParams);

                        LinearLayout linearLayout1 = new LinearLayout(mActivity);
                        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout1.addView(editText);
                        linearLayout1.setVisibility(View.VISIBLE);
                        linearLeaf.addView(linearLayout1);

                        // The box carries the row tag and the option id. setOtherInput and
                        // getAnswer use them to find the box belonging to a checked button of that
                        // row.
                        editText.setTag("tvOtherCommentMatrixValue" + j);
                        editText.setTag(R.string.key_tag_matrix_question_option_id, this.lstItemOptions.get(i).getId());
                        // When checked, the button turns orange with white text and the checked
                        // icon, and focus moves to the text box. When unchecked, it returns to a
                        // transparent background with blue text. The box stays visible in both
                        // states, and each change is reported through handleItemChange.
                        rbItem.setOnCheckedChangeListener((compoundButton, b) -> {
                            Drawable img;
                            if (b) {
                                img = getContext().getResources().getDrawable(R.drawable.icon_checked_single);
                                compoundButton.setBackgroundColor(getResources().getColor(R.color.qandme_orange_dark));
                                compoundButton.setTextColor(Color.WHITE);
                                linearLayout1.setVisibility(View.VISIBLE);
                                editText.requestFocus();
                            } else {
                                img = getContext().getResources().getDrawable(R.drawable.icon_unchecked_single);
                                compoundButton.setBackgroundColor(Color.TRANSPARENT);
                                compoundButton.setTextColor(getContext().getResources().getColor(R.color.qandme_blue_dark));
                                linearLayout1.setVisibility(View.VISIBLE);
                            }
                            // The icon is sized to 35 dp square and placed at the end of the
                            // button text.
                            int size = UIHelper.getPxFromDp(getContext(), 35f);
                            img.setBounds(0, 0, size, size);
                            compoundButton.setCompoundDrawables(null, null, img, null);
                            handleItemChange();
                        });
                    }

                    layoutAnswerContentHorizontal.addView(linearLeaf);
                    listAnswerHorizontal.add(linearLeaf);
                }
                layoutAnswerVertical.addView(layoutAnswerContentHorizontal, 0);
                llContentAnswers.addView(layoutAnswerVertical);
            }

            // Restores saved answers: a button is checked when its row id equals a saved answerid
            // and its option id equals that same entry's hanswerid. Any match also sets
            // isHaveChoose.
            if (answers != null && answers.size() > 0) {
                for (int i = 0; i < this.lstItemRows.size(); i++) {
                    List<SoftRadioButton> views = GeneralHelper.getViewsByTag(linearContent, "groupSoftRadioMatrixValue" + i);
                    for (int j = 0; j < views.size(); j++) {
                        SoftRadioButton rbItem = views.get(j);
                        for (int k = 0; k < answers.size(); k++) {
                            if (rbItem.getTag(R.string.key_tag_matrix_question_row_id).toString().equals(answers.get(k).answerid) &&
                                    rbItem.getTag(R.string.key_tag_matrix_question_option_id).toString().equals(answers.get(k).hanswerid)) {
                                rbItem.setChecked(true);
                                isHaveChoose = true;
                                // j is used as the option index here, which holds only while
                                // getViewsByTag returns a row's buttons in option order.
                                if (this.lstItemOptions.get(j).getOthers().equals("2")) {
                                    // Restore the saved "other" comment
                                    setOtherInput(i, answers.get(k).content, rbItem);
                                }
                            }
                        }
                    }
                }
            }
        }

        // One numbered button per row. The text is one-based and the tag is the zero-based row
        // index, so button "1" shows row 0.
        listButtonNumber = new ArrayList<>();
        if (listQuestionVertical != null) {
            for (int i = 0; i < listQuestionVertical.size(); i++) {
                Button btn = getNumberButton(i + 1);
                btn.setOnClickListener(view ->
                {
                    // isNext is true when the tapped row lies after the current one. Unlike
                    // swiping, tapping does not require the current row to be answered.
                    boolean isNext = currentPos < Integer.parseInt(btn.getTag().toString());
                    currentPos = Integer.parseInt(btn.getTag().toString());
                    showQuestion(Integer.parseInt(btn.getTag().toString()), false, isNext);
                    handleItemChange();

                });
                llNumberQuestion.addView(btn);

                listButtonNumber.add(btn);
            }
        }

        // currentPos starts at 0, so the first row is shown and its number button highlighted.
        showQuestion(currentPos, false, true);

        // Swiping left moves to the next row and swiping right to the previous one, but only when
        // the row now shown has a checked option. The listener is notified before that check,
        // whether or not the move happens.
        OnSwipeTouchListener onSwipeTouchListener = new OnSwipeTouchListener(mActivity) {
            @Override
            public void onSwipeLeft() {
                handleItemChange();
                // The bound uses listButtonNumber, which is empty when no rows were built, so no
                // swipe moves anywhere in that case.
                if (currentPos < listButtonNumber.size() - 1 && isAnswered(currentPos)) {
                    currentPos++;
                    showQuestion(currentPos, false, false);
                }
            }

            @Override
            public void onSwipeRight() {
                handleItemChange();
                if (currentPos > 0 && isAnswered(currentPos)) {
                    currentPos--;
                    showQuestion(currentPos, false, true);
                }
            }

        };

        linearQuestionAnswer.setOnTouchListener(onSwipeTouchListener);
    }

    /**
     * Each SoftRadioButton reports here through setItemActionChangeListener(this), and the call is
     * forwarded to the outer listener.
     */
    @Override
    public void onItemChanged() {
        handleItemChange();
    }

    /**
     * Measures with the width capped at minWidth and the height unbounded. The result is the
     * height the text needs when wrapped to at most that width.
     */
    public static int getHeight(TextView textView, int minWidth) {
        textView.measure(View.MeasureSpec.makeMeasureSpec(minWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    @Override
    public List<ItemOptionModel> getLstItemOptions() {
        return lstItemOptions;
    }

    @Override
    public List<ItemOptionModel> getLstItemRows() {
        return lstItemRows;
    }

    /**
     * Rebuilds both lists from the current view state. Every button of every row becomes an item
     * with the row id, option id, button text and option content. Checked buttons go to answer and
     * the rest to unAnswer. With 4 rows, 3 options and one checked button per row, answer holds 4
     * items and unAnswer 8.
     */
    @Override
    public List<ItemOptionMatrixSingleChoiceModel> getAnswer() {
        if (unAnswer == null) {
            unAnswer = new ArrayList<>();
        }

        unAnswer.clear();

        if (answer == null) {
            answer = new ArrayList<>();
        }
        answer.clear();
        for (int i = 0; i < lstItemRows.size(); i++) {
            List<SoftRadioButton> radioButtonList = GeneralHelper.getViewsByTag(linearContent, "groupSoftRadioMatrixValue" + i);
            List<CustomEditText> editTextList = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + i);
            for (int j = 0; j < radioButtonList.size(); j++) {
                SoftRadioButton rbItem = radioButtonList.get(j);
                ItemOptionMatrixSingleChoiceModel item = new ItemOptionMatrixSingleChoiceModel();
                item.setId(rbItem.getTag(R.string.key_tag_matrix_question_row_id).toString());
                item.setAnswer(rbItem.getTag(R.string.key_tag_matrix_question_option_id).toString());
                item.setAnswerContent(rbItem.getText().toString());
                // matrixContent comes from the option at position j, which again relies on the
                // buttons being returned in option order.
                item.matrixContent = lstItemOptions.get(j).content;

                if (rbItem.isChecked()) {
                    // For a free-text option, the row's text box with the same option id supplies
                    // content and otherComment. The option's mandatory flag is copied onto the
                    // item.
                    if (lstItemOptions.get(j).getOthers().equals("2") && editTextList.size() > 0) {
                        for (int k = 0; k < editTextList.size(); k++) {
                            CustomEditText customEditText = editTextList.get(k);
                            if (customEditText.getTag(R.string.key_tag_matrix_question_option_id).toString().equals(rbItem.getTag(R.string.key_tag_matrix_question_option_id).toString())) {
                                if (customEditText.getText() != null) {
                                    item.content = customEditText.getText().toString();
                                    item.setOtherComment(customEditText.getText().toString());
                                }
                                item.setMandatory(lstItemOptions.get(j).mandatory);
                            }
                        }
                    }
                    answer.add(item);
                } else {
                    unAnswer.add(item);
                }
            }

        }
        return answer;
    }

    /**
     * Filled only by getAnswer. It returns null before the first call and returns older data if
     * selections changed since then.
     */
    public List<ItemOptionMatrixSingleChoiceModel> getUnAnswer() {
        return unAnswer;
    }

    /**
     * Writes saved text into the row's free-text box whose option id matches rbItem. Null or empty
     * content leaves the box as it is.
     */
    public void setOtherInput(int positionQuestion, String content, SoftRadioButton rbItem) {
        List<CustomEditText> editTextList = GeneralHelper.getViewsByTag(linearContent, "tvOtherCommentMatrixValue" + positionQuestion);
        if (editTextList.size() > 0) {
            for (int i = 0; i < editTextList.size(); i++) {
                CustomEditText editText = editTextList.get(i);
                if (editText.getTag(R.string.key_tag_matrix_question_option_id).toString().equals(rbItem.getTag(R.string.key_tag_matrix_question_option_id).toString())) {
                    if (!TextUtils.isEmpty(content)) {
                        editText.setText(content);
                    }
                }
            }
        }
    }

    /**
     * Returns the first row with no checked button. It returns 0 both when row 0 is unanswered and
     * when every row is answered, so the value alone cannot tell those cases apart.
     */
    @Override
    public int getUnAnswerQuestionIndex() {
        for (int i = 0; i < lstItemRows.size(); i++) {
            List<SoftRadioButton> radioButtonList = GeneralHelper.getViewsByTag(linearContent, "groupSoftRadioMatrixValue" + i);
            boolean isChoose = false;
            for (int j = 0; j < radioButtonList.size(); j++) {
                SoftRadioButton rbItem = radioButtonList.get(j);
                if (rbItem.isChecked()) {
                    isChoose = true;
                }
            }
            if (!isChoose) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Hides all labels and cells, then shows label number and that row's cell in each option
     * strip. With 3 options and 4 rows, number 2 shows cells 2, 6 and 10. An out-of-range number
     * leaves everything hidden. The matching number button is then highlighted, and the strip
     * scrolls to it only when isFirst is true.
     */
    @Override
    public void showQuestion(int number, boolean isFirst, boolean isNext) {
        if (listQuestionVertical != null && listAnswerHorizontal != null) {
            for (CustomTextView v : listQuestionVertical) {
                v.setVisibility(View.GONE);
            }
            for (LinearLayout layout : listAnswerHorizontal) {
                layout.setVisibility(View.GONE);
            }
            if (listQuestionVertical.size() > 0 && number < listQuestionVertical.size()) {
                listQuestionVertical.get(number).setVisibility(View.VISIBLE);
                for (int i = 0; i < listAnswerHorizontal.size() / listQuestionVertical.size(); i++) {
                    listAnswerHorizontal.get(listQuestionVertical.size() * i + number).setVisibility(View.VISIBLE);
                }
            }
        }
        // Resetting every button first leaves only the current row's button highlighted.
        refreshNumberButton();

        if (listButtonNumber != null && number < listButtonNumber.size()) {
            listButtonNumber.get(number).setBackgroundResource(R.drawable.bg_border_circle_focused);
            listButtonNumber.get(number).setTextColor(getResources().getColor(R.color.qandme_blue_dark));
            if (isFirst) {
                svButtonNumber.scrollTo((int) listButtonNumber.get(number).getX(), (int) listButtonNumber.get(number).getY());
            }
        }
    }

    /**
     * Text longer than 27 characters is cut to its first 23 plus an ellipsis, so a 30-character
     * string becomes 26 characters.
     */
    private String formatText(String str) {
        TextView tv = new TextView(getContext());
        tv.setTextAppearance(mActivity, android.R.style.TextAppearance_DeviceDefault_Medium);
        tv.measure(View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        if (str.length() > 27) {
            str = str.substring(0, 23) + "...";
        }
        return str;
    }

    /**
     * Converts 30 dp and 10 dp to pixels with rounding. At density 2.0 the button is (int) 60.5 =
     * 60 px square, with 20 px side margins.
     */
    private Button getNumberButton(final int number) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int width = (int) (30 * scale + 0.5f);
        int margin = (int) (10 * scale + 0.5f);
        Button btn = new Button(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.setMargins(margin, 0, margin, 0);
        btn.setLayoutParams(layoutParams);
        btn.setBackgroundResource(R.drawable.bg_border_circle_normal);
        btn.setText(String.valueOf(number));
        btn.setTextSize(15);
        btn.setTextColor(mActivity.getResources().getColor(R.color.qandme_blue_dark));
        btn.setIncludeFontPadding(false);
        btn.setPadding(0, 0, 0, 0);
        // The click handler parses this tag with Integer.parseInt, so it must stay a plain
        // zero-based integer string.
        btn.setTag(String.valueOf(number - 1));
        return btn;
    }

    /**
     * Returns every number button to the unfocused circle and blue text.
     */
    private void refreshNumberButton() {
        for (Button btn : listButtonNumber) {
            btn.setBackgroundResource(R.drawable.bg_border_circle_normal);
            btn.setTextColor(mActivity.getResources().getColor(R.color.qandme_blue_dark));
        }
    }

    /**
     * Checks whether row pos has a checked button. If not, it shows a toast and returns false,
     * which stops the swipe from leaving that row.
     */
    private boolean isAnswered(int pos)
    {
        List<SoftRadioButton> radioButtonList = GeneralHelper.getViewsByTag(linearContent, "groupSoftRadioMatrixValue" + pos);
        boolean isChoose = false;
        for (int j = 0; j < radioButtonList.size(); j++) {
            SoftRadioButton rbItem = radioButtonList.get(j);
            if (rbItem.isChecked()) {
                isChoose = true;
            }
        }
        if (!isChoose)
        {
            String msg = mActivity.getApplicationContext().getString(R.string.key_text_free_text_self_survey);
            GeneralHelper.showToastMessage(mActivity.getApplicationContext(), msg);
            return false;
        }
        return true;
    }

    /**
     * Optional. Without it, selection and navigation changes are not reported anywhere.
     */
    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    /**
     * Single path for change notifications from row buttons, free-text option toggles, number taps
     * and swipes. It does nothing while no listener is set.
     */
    private void handleItemChange() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }
}
