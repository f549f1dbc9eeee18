/*
 * Shows one sign-up question as a single-choice list of answers, then checks and collects the
 * answer for the host through a QuestionInterface callback. The host must call setQuestionModel,
 * and usually setCallback, before the view is created; onViewCreated then fills the answer list
 * and the children section, and adds a search bar when the question key is "areaid". The displayed
 * list (sources) holds the same AnswerModel objects as the model's list, so a selection flag set
 * through either list is shared, and the search only changes which of them are shown. Continue
 * checks the selection and the children's birthdays before calling onNext, and getAnswer builds
 * the key/value result.
 */
package com.torraro.retail.qandmev2.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.qandmev2.activities.BaseQandMeActivity;
import com.torraro.retail.qandmev2.adapters.ChildrenAdapter;
import com.torraro.retail.qandmev2.adapters.QuestionAdapter;
import com.torraro.retail.qandmev2.interfaces.ChildrenInterface;
import com.torraro.retail.qandmev2.interfaces.QuestionInterface;
import com.torraro.retail.qandmev2.interfaces.SelectionInterface;
import com.torraro.retail.qandmev2.models.AnswerModel;
import com.torraro.retail.qandmev2.models.ChildrenModel;
import com.torraro.retail.qandmev2.models.QuestionModel;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpQuestionFragment extends BaseQandMeFragment implements SelectionInterface {

    @BindView(R.id.tv_title_question)
    TextView tvTitleQuestion;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.recycler_question)
    RecyclerView recyclerView;
    @BindView(R.id.recycler_children)
    RecyclerView rcChildren;
    @BindView(R.id.tv_children_count)
    TextView tvChildrenCount;
    @BindView(R.id.ll_children)
    LinearLayout llChildren;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.fl_clear_search_text)
    FrameLayout flClearSearchText;

    /**
     * Null until setQuestionModel is called; onViewCreated skips all view setup while it is null.
     */
    QuestionModel questionModel;
    QuestionInterface callback;
    QuestionAdapter questionAdapter;
    ChildrenAdapter childrenAdapter;
    /**
     * Holds one empty entry from initChildrenAdapter, and the delete callback keeps it at one or
     * more, so a child section is never empty.
     */
    List<ChildrenModel> childrenModels = new ArrayList<>();
    /**
     * Rows currently shown by questionAdapter: either the full answer list or the subset matching
     * the keyword. Adapter positions index this list, not the model's list.
     */
    List<AnswerModel> sources = new ArrayList<>();
    private String keyword = "";
    /**
     * Set once per view from the question key and decides both the search bar and the position
     * mapping in onSelected.
     */
    private Boolean isAreaQuestion = false;

    public SignUpQuestionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_question, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a model nothing is bound, and the views keep their layout defaults.
        if (questionModel != null) {
            initAdapter();
            initChildrenAdapter();
            tvTitleQuestion.setText(questionModel.getTitle());
            tvQuestion.setText(questionModel.getName());
            isAreaQuestion = questionModel.getKey().equals("areaid");
            enableSearchBar(isAreaQuestion);
            // The watcher must be attached before getSuggestionPosition, so that writing the
            // preselected area's name into the field also filters the list down to it.
            initSearchText();
            if (isAreaQuestion) {
                getSuggestionPosition();
            }
        }
    }

    public void setQuestionModel(QuestionModel model) {
        questionModel = model;
    }

    public void setCallback(QuestionInterface callback) {
        this.callback = callback;
    }

    @OnClick(R.id.fl_back)
    void backClick() {
        if (callback != null) {
            callback.onPrevious();
        }
    }

    @OnClick(R.id.btn_continue)
    void continueClick() {
        // Checks run in order: an answer must be selected, and only an answer that shows the
        // children section also requires every child's birthday.
        if (!isSelectedOne()) {
            showDialogMessage(getString(R.string.common_title), getString(R.string.please_choose_one_option));
        } else if (hasChild() && !checkChildDateOfBirth()) {
            showDialogMessage(getString(R.string.common_title), getString(R.string.please_select_child_birthday));
        } else {
            if (callback != null) {
                callback.onNext();
            }
        }
    }

    private void initAdapter() {
        // addAll copies references, so the shown rows are the model's own AnswerModel objects.
        sources.addAll(questionModel.getAnswerModelList());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        questionAdapter = new QuestionAdapter(sources);
        questionAdapter.setSelectionInterface(this);
        recyclerView.setAdapter(questionAdapter);
    }

    @Override
    public void onSelected(int position) {
        // While the area list may be filtered, the adapter position refers to sources, so it is
        // mapped to the model index by area id. For example, if the search leaves only the model's
        // third area, position 0 becomes 2.
        if (isAreaQuestion) {
            if (sources.size() > 0) {
                position = getPosition(sources.get(position));
            }
        }
        // The children section follows the chosen answer's isShowChildren flag.
        showChildren(questionModel.getAnswerModelList().get(position).isShowChildren());
        // Only the selected flags are cleared here; the index at position keeps whatever state it
        // has.
        for (int i = 0; i < questionModel.getAnswerModelList().size(); i++) {
            // Clear selection other items except selected item
            if (questionModel.getAnswerModelList().get(i).isSelected() && i != position) {
                questionModel.getAnswerModelList().get(i).setSelected(false);
            }
        }
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the model index of the first entry with the same area id, or 0 when none matches.
     */
    private int getPosition(AnswerModel selectedItem) {
        for (AnswerModel model : questionModel.getAnswerModelList()) {
            if (selectedItem.getAreaId().equals(model.getAreaId())) {
                return questionModel.getAnswerModelList().indexOf(model);
            }
        }
        return 0;
    }

    private void initChildrenAdapter() {
        childrenModels.add(new ChildrenModel());
        childrenAdapter = new ChildrenAdapter(childrenModels);
        childrenAdapter.setCallback(new ChildrenInterface() {
            @Override
            public void onDelete(int position) {
                // The last remaining child cannot be removed; the user gets a message instead.
                if (childrenModels.size() > 1) {
                    if (position >= 0) {
                        childrenModels.remove(position);
                        childrenAdapter.notifyItemRemoved(position);
                        // Rebinds the rows after the removed one, because their positions have
                        // shifted down by one.
                        childrenAdapter.notifyItemRangeChanged(position, childrenAdapter.getItemCount());
                        updateChildrenCount();
                    }
                } else {
                    ((BaseQandMeActivity) getActivity()).showDialogMessage(getString(R.string.at_least_one_child));
                }
            }
        });
        rcChildren.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcChildren.setAdapter(childrenAdapter);
    }

    @OnClick(R.id.fl_add_children)
    void addChildrenClick() {
        childrenModels.add(new ChildrenModel());
        // The adapter shares childrenModels, so after the add its count already includes the new
        // row, and count - 1 is that row's index.
        childrenAdapter.notifyItemInserted(childrenAdapter.getItemCount() - 1);
        updateChildrenCount();
    }

    @SuppressLint("SetTextI18n")
    private void updateChildrenCount() {
        // The int is concatenated into a String because setText(int) would treat the number as a
        // string resource id.
        tvChildrenCount.setText("" + childrenModels.size());
    }

    private void showChildren(boolean show) {
        llChildren.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * True as soon as any answer is selected; false when the model is null or nothing is selected.
     */
    private boolean isSelectedOne() {
        boolean isSelected = false;
        if (questionModel != null) {
            for (int i = 0; i < questionModel.getAnswerModelList().size(); i++) {
                if (questionModel.getAnswerModelList().get(i).isSelected()) {
                    return true;
                }
            }
        }
        return isSelected;
    }

    /**
     * Return selected Id
     *
     * @return - selected Id.
     */
    private String answeredId() {
        // Returns the id of the first selected answer, or "" when none is selected or the scan
        // throws.
        try {
            for (int i = 0; i < questionModel.getAnswerModelList().size(); i++) {
                if (questionModel.getAnswerModelList().get(i).isSelected()) {
                    return questionModel.getAnswerModelList().get(i).getId();
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return "";
    }

    /**
     * Get Answer of current question
     *
     * @return - Map with key and value.
     */
    public Map<String, String> getAnswer() {
        Map<String, String> answer = new HashMap<>();
        // The answer is keyed by the question's own key, so each question adds one entry to the
        // host's answers.
        answer.put(questionModel.getKey(), answeredId());
        if (hasChild()) {
            // Birthdays are sent only when the selected answer shows the children section, as a
            // JSON array of strings, one per child in list order.
            answer.put("children_dob", getChildDateOfBirth());
        }
        return answer;
    }

    private boolean hasChild() {
        boolean show = false;
        for (int i = 0; i < questionModel.getAnswerModelList().size(); i++) {
            if (questionModel.getAnswerModelList().get(i).isSelected()) {
                // The first selected answer decides; with no selection the result is false.
                return questionModel.getAnswerModelList().get(i).isShowChildren();
            }
        }
        return show;
    }

    private String getChildDateOfBirth() {
        List<String> dob = new ArrayList<>();
        for (ChildrenModel childrenModel : childrenModels) {
            dob.add(childrenModel.toStringFormatted());
        }
        Gson gson = new Gson();
        return gson.toJson(dob);
    }

    private boolean checkChildDateOfBirth() {
        for (ChildrenModel childrenModel : childrenModels) {
            // A day of -1 is treated as a birthday that has not been chosen yet.
            if (childrenModel.getDay() == -1) {
                return false;
            }
        }
        return true;
    }

    private void enableSearchBar(Boolean enable) {
        llSearch.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.fl_clear_search_text)
    void removeSearch() {
        etSearch.setText("");
    }

    private void initSearchText() {
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                keyword = etSearch.getText().toString();
                enableClearSearchText(keyword.length());
                onRefresh(keyword);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    private void enableClearSearchText(int number) {
        // INVISIBLE rather than GONE, so the clear button keeps its space and the search field
        // does not resize while typing.
        flClearSearchText.setVisibility(number > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void onRefresh(String key) {
        // An empty keyword restores every answer.
        if (key.isEmpty()) {
            sources.clear();
            sources.addAll(questionModel.getAnswerModelList());
            questionAdapter.notifyDataSetChanged();
        } else {
            List<AnswerModel> suggestion = new ArrayList<>();
            for (AnswerModel item : questionModel.getAnswerModelList()) {
                // The match is a case-sensitive substring test on the answer name, so "no" does
                // not match "North".
                if (item.getName().contains(key)) {
                    suggestion.add(item);
                }
            }
            sources.clear();
            sources.addAll(suggestion);
            questionAdapter.notifyDataSetChanged();
        }
    }

    private void getSuggestionPosition() {
        // Preselects the model entry whose area id equals the stored selection, then puts its name
        // in the search field, which through the watcher filters the list to matching names.
        if (questionModel.getSelected() != null && !questionModel.getSelected().isEmpty()) {
            for (AnswerModel areaItem : questionModel.getAnswerModelList()) {
                if (areaItem.getAreaId().equals(questionModel.getSelected())) {
                    setSelected(questionModel.getAnswerModelList().indexOf(areaItem));
                    etSearch.setText(areaItem.getName());
                    break;
                }
            }
        }
    }

    private void setSelected(int position) {
        // Only sets the flag; the adapter refresh comes from the search text change that follows.
        questionModel.getAnswerModelList().get(position).setSelected(true);
    }

}
