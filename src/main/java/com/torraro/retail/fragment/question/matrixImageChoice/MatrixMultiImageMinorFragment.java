/*
 * Shows one page of a multi-image matrix question as a list backed by RVAdapterMatrixMultiImage.
 * onAttach stores the host activity. onCreateView then inflates and binds the layout, and initData
 * reads indices, title, answer options and input type from the arguments, builds the adapter and
 * layout manager, and hands over the options. Item changes reported by the adapter are forwarded
 * to an ItemActionChangeListener set by the owner, which reads the current selections through
 * getAnswers.
 */
package com.torraro.retail.fragment.question.matrixImageChoice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.RVAdapterMatrixMultiImage;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.interfaces.OnItemChangeClickListener;
import com.torraro.retail.models.ItemOptionModel;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

public class MatrixMultiImageMinorFragment extends Fragment implements OnItemChangeClickListener {
    /**
     * Set in onAttach, which runs before onCreateView, so the adapter and layout managers built in
     * initView get a non-null context.
     */
    SurveyQuestionActivity activity;
    @BindView(R.id.rv_items)
    RecyclerView rvItems;
    private int pageIndex;
    private int questionIndex;
    private String questionNumberTitle;
    private RVAdapterMatrixMultiImage rvAdapterMatrixMultiImage;
    private List<ItemOptionModel> lstItemOptions;
    private List<ItemOptionModel> lstItemRows;
    /**
     * Optional. While it is unset, item changes from the adapter are dropped.
     */
    private ItemActionChangeListener itemActionChangeListener;
    private String inputType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_matrix_multi_image_choice_item, container, false);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageIndex = bundle.getInt("page_index");
            questionIndex = bundle.getInt("question_index");
            questionNumberTitle = bundle.getString("question_number_title");
            // The serialized lists are cast without a check. A value of another type fails with
            // ClassCastException, and a missing key leaves the field null.
            lstItemOptions = (List<ItemOptionModel>) bundle.getSerializable("lst_answer");
            lstItemRows = (ArrayList<ItemOptionModel>) bundle.getSerializable("lst_question");
            inputType = bundle.getString("inputtype");
        }
        // initView runs even without arguments, using zero indices and a null title and input
        // type. This means the adapter always exists before setData and the listener call below.
        initView();
        rvAdapterMatrixMultiImage.setData(lstItemOptions);
        rvAdapterMatrixMultiImage.setOnItemChangeClickListener(this);
    }

    private void initView() {
        // Passing false is the one setting here that differs from MatrixSingleImageMinorFragment,
        // which passes true.
        rvAdapterMatrixMultiImage = new RVAdapterMatrixMultiImage(activity, false);
        rvAdapterMatrixMultiImage.pageIndex = pageIndex;
        rvAdapterMatrixMultiImage.questionIndex = questionIndex;
        rvAdapterMatrixMultiImage.questionNumberTitle = questionNumberTitle;
        LinearLayoutManager layoutManager;
        // Input type "0" gives a one-column grid in which every item spans that single column, so
        // items still stack one per row. Any other value, including null, gives a plain vertical
        // list.
        if (inputType != null && inputType.equals("0")) {
            layoutManager = new GridLayoutManager(activity, 1);
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        } else {
            layoutManager = new LinearLayoutManager(activity);
        }
        rvItems.setLayoutManager(layoutManager);
        rvItems.setAdapter(rvAdapterMatrixMultiImage);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a SurveyQuestionActivity.
        activity = (SurveyQuestionActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by the adapter, which has this fragment registered as its listener in initData. The
     * change is passed on to the owner.
     */
    @Override
    public void onItemChanged() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

    public List<ItemOptionModel> getAnswers() {
        // Before onCreateView runs, the adapter is null, so callers get a new empty list instead
        // of an exception.
        if (rvAdapterMatrixMultiImage != null) {
          return rvAdapterMatrixMultiImage.getAnswers();
        }
        return new ArrayList<>();
    }

    public void setOnItemChangeListener(ItemActionChangeListener itemChangeClick) {
        this.itemActionChangeListener = itemChangeClick;
    }
}
