/*
 * Shows one page of a single-image matrix question as a list backed by RVAdapterMatrixMultiImage.
 * onAttach keeps the host activity. onCreateView inflates and binds the layout and, when arguments
 * exist, reads indices, title, answer options and input type, builds the adapter and layout
 * manager, registers itself as the adapter's listener, and then loads the options. Adapter change
 * callbacks are relayed to the owner's ItemActionChangeListener, and getAnswers exposes the
 * current selections.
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

public class MatrixSingleImageMinorFragment extends Fragment implements OnItemChangeClickListener {
    private RVAdapterMatrixMultiImage rvAdapterMatrixMultiImage;
    @BindView(R.id.rv_items)
    RecyclerView rvItems;
    private ArrayList<ItemOptionModel> lstItemRows;
    private String inputType;
    private int pageIndex;
    private int questionIndex;
    private String questionNumberTitle;
    /**
     * Assigned in onAttach before onCreateView, so initView builds the adapter and layout manager
     * with a non-null context.
     */
    SurveyQuestionActivity activity;
    /**
     * Optional. Without it, item changes reported by the adapter go nowhere.
     */
    private ItemActionChangeListener itemActionChangeListener;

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
            // The unchecked cast throws ClassCastException if another type is stored under this
            // key. A missing key yields null, which is passed to setData below.
            ArrayList<ItemOptionModel> lstAnswers = (ArrayList<ItemOptionModel>) bundle.getSerializable("lst_answer");
            lstItemRows = (ArrayList<ItemOptionModel>) bundle.getSerializable("lst_question");
            inputType = bundle.getString("inputtype");
            // Unlike MatrixMultiImageMinorFragment, initView runs only when arguments exist.
            // Without them, no adapter or layout manager is set, and getAnswers returns an empty
            // list.
            initView();
            // The listener is registered before setData, so the adapter already has this fragment
            // as its listener when the data arrives.
            rvAdapterMatrixMultiImage.setOnItemChangeClickListener(this);
            rvAdapterMatrixMultiImage.setData(lstAnswers);
        }
    }

    private void initView() {
        // Passing true is the one adapter setting that differs from the multi-choice fragment,
        // which passes false.
        rvAdapterMatrixMultiImage = new RVAdapterMatrixMultiImage(activity, true);
        rvAdapterMatrixMultiImage.pageIndex = pageIndex;
        rvAdapterMatrixMultiImage.questionIndex = questionIndex;
        rvAdapterMatrixMultiImage.questionNumberTitle = questionNumberTitle;
        LinearLayoutManager layoutManager;
        // For input type "0", a single-column grid is used in which each item spans the one
        // column, so it lays out one item per row. Any other value, including null, gives a
        // vertical linear list.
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
        // Throws ClassCastException when the hosting activity is not a SurveyQuestionActivity.
        activity = (SurveyQuestionActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemChanged() {
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

    public List<ItemOptionModel> getAnswers() {
        // The adapter is null before onCreateView and also when no arguments were given. In both
        // cases callers get a new empty list.
        if (rvAdapterMatrixMultiImage != null) {
          return rvAdapterMatrixMultiImage.getAnswers();
        }
        return new ArrayList<>();
    }

    public void setOnItemChangeListener(ItemActionChangeListener itemChangeClick) {
        this.itemActionChangeListener = itemChangeClick;
    }
}
