/*
 * Presents one survey question in which the user picks a brand and, unless product type is "1",
 * one of that brand's products. The pick is made through two linked spinners in a SaleOutView, or
 * through a SingleChoiceProductView when design type is "2"; when show is "3" the items appear
 * instead as a plain grid list. In initDataQuestion the view is built, and any saved answer is
 * read from the local question table or the offline task list. The spinners or choice view are
 * then preselected from that answer or from redo data. A brand pick rebuilds the product spinner,
 * whose position sets selectedPosition, an index into lstAnswerSaleOut that submit, saveData and
 * isAnswerChanged all read back.
 */
package com.torraro.retail.fragment.question;

import android.app.DatePickerDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torraro.retail.adapters.CustomSpinnerAdapter;
import com.torraro.retail.adapters.CustomSpinnerBrandAdapter;
import com.torraro.retail.adapters.RVAdapterSaleOut;
import com.torraro.retail.adapters.RVAdapterSaleOutSimple;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.SpinnerBrandModel;
import com.torraro.retail.models.SpinnerProductModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.SaleOutView;
import com.torraro.retail.view.SingleChoiceProductView;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as SaleOutView's ItemActionChangeListener, so each onItemChanged from that view becomes an
 * answer-changed mark through checkAnswerChanged.
 */
public class StoreActivationFragment extends BaseQuestionFragment implements ItemActionChangeListener {
    private SaleOutView saleOutView;
    /**
     * Products of the currently selected brand, in the same order as arrProduct1 without its
     * placeholder; selectProduct rebuilds it on every brand selection.
     */
    private List<AnswerSaleOut> lstAnswerSaleOut = new ArrayList<>();
    private List<AnswerSaleOut> lstAnswerSaleOut1 = new ArrayList<>();
    private RVAdapterSaleOut adapter;
    private RVAdapterSaleOutSimple rvSaleOutSurveyAdapter;
    private LinearLayoutManager llm;
    /**
     * Index into lstAnswerSaleOut, equal to the product spinner position minus one, so -1 means
     * the placeholder is shown. It holds 0 until the product spinner first reports a selection.
     */
    private int selectedPosition = 0;
    private Calendar calendar;
    /**
     * Scratch flag for the temp-save click: true once a matching row is found, and set back to
     * false before the handler ends.
     */
    private Boolean isUpdated = false;
    /**
     * Set by a touch or click on a spinner or its text field, so that the next onItemSelected
     * counts as a user change. Selections made by setSelection while restoring leave it false and
     * do not mark the answer changed.
     */
    private boolean isItemClick = false;

    private List<SpinnerBrandModel> arrBrand1;
    private List<SpinnerProductModel> arrProduct1;
    /**
     * Saved answers to restore; element 0 carries the brand id in answerid and the product id in
     * hanswerid. selectProduct clears it once it has restored a product.
     */
    private List<PostAnswerAnswerModel> arrAnswerModel = new ArrayList<>();

    private SingleChoiceProductView singleChoiceProductView;

    /**
     * The year, month and day picked in the dialog are not read; the date field is set again from
     * getPubDate() with the second flag true.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            setSaleOutDate(getPubDate(), true);
        }
    };

    @Override
    protected void initDataQuestion() {
        arrProduct1 = new ArrayList<>();
        arrBrand1 = new ArrayList<>();
        initView();

        // initialData must run before the layout-specific setup, because it creates
        // singleChoiceProductView, which the pull-down path preselects. hideBox and hideUnit below
        // likewise need the adapter that the chosen setup created.
        initialData();
        if (!mQuestionModel.show.equals("3")) {
            initForPullDownSaleOutSurvey();
        } else {
            initForGridSaleOutSurvey();
        }
        // Called with false and no listener after initialData enabled the date control with a
        // picker listener.
        enableSaleOutDate(false, null);
        hideQTy();
        // Box and unit fields stay visible only when show_box or show_unit equals "1"; equals is
        // called on these fields, so they must not be null.
        if (!mQuestionModel.show_box.equals("1"))
            hideBox();
        if (!mQuestionModel.show_unit.equals("1"))
            hideUnit();
        saleOutView.tv_expiration_info.setVisibility(View.GONE);
        saleOutView.setItemActionChangeListener(this);
    }

    /**
     * Hides the box input in whichever layout initDataQuestion chose: in the pull-down layout the
     * field, its label and the adapter column, in the grid layout the header and the grid adapter
     * column. The matching adapter must already exist.
     */
    public void hideBox() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.etBox.setVisibility(View.GONE);
                saleOutView.tv_box_pull.setVisibility(View.GONE);
                adapter.hideBox(true);
            } else {
                saleOutView.tv_box.setVisibility(View.GONE);
                rvSaleOutSurveyAdapter.hideBox(true);
            }

        }
    }

    /**
     * Same split as hideBox, applied to the unit field.
     */
    public void hideUnit() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.etUnit.setVisibility(View.GONE);
                saleOutView.tv_unit_pull.setVisibility(View.GONE);
                adapter.hideUnit(true);
            } else {
                saleOutView.tv_unit.setVisibility(View.GONE);
                rvSaleOutSurveyAdapter.hideUnit(true);
            }
        }
    }

    public void hideQTy() {
    }


    /**
     * Builds the SaleOutView from the question's name, images, video url and screen width. The
     * temp-save button and the result list start hidden, even though the pull-down path still
     * wires a click handler to that button.
     */
    private void initView() {
        String name = mQuestionModel.getName();
        saleOutView = new SaleOutView(getActivity(),
                mQuestionModel.getQuestionId(), name, mQuestionModel.getQuestionImgs(), mQuestionModel,
                null, mQuestionModel.video_url, AppUtils.getScreenWidthPixels());

        saleOutView.rlTempSave.setVisibility(View.GONE);
        saleOutView.llResultList.setVisibility(View.GONE);
    }


    private void initialData() {
        // The calendar is read only at this point and supplies nothing but the picker's opening
        // date.
        calendar = Calendar.getInstance();
        enableSaleOutDate(true, v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), myDateListener, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                    .get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            // Opening the picker marks the answer changed straight away, before any date is
            // chosen.
            checkAnswerChanged();
        });

        setSaleOutDate(getPubDate(), false);
        // Exactly one view is added to mBoxQuestion: the choice view in single-choice mode,
        // otherwise the SaleOutView.
        if (isShowSingleChoice()) {
            initSingleChoiceProductView();
        } else {
            mBoxQuestion.addView(saleOutView.getView());
        }
        saveRedoData();
    }

    /**
     * Restores a stored answer into arrAnswerModel and preselects from it, then fills the brand
     * spinner and wires the temp-save and text-field handlers.
     */
    private void initForPullDownSaleOutSurvey() {
        saleOutView.llGridSaleOutSurvey.setVisibility(View.GONE);
        saleOutView.svPullDownSaleOutSurvey.setVisibility(View.VISIBLE);

        // A local record for this survey and question takes priority; its useranswer is the JSON
        // form of PostAnswerQuestionModel, as written by continueNextQuestion and saveData.
        QuestionDataModel dataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
        if (dataModel != null) {
            PostAnswerQuestionModel currentPostAnswerQuestionModel = new Gson().fromJson(dataModel.useranswer, PostAnswerQuestionModel.class);
            if (currentPostAnswerQuestionModel != null) {
                arrAnswerModel = currentPostAnswerQuestionModel.answers;
            }
        } else {
            //Get TaskList from Offline
            if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                Gson gson1 = new Gson();
                String taskListID = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
                // For a multiple question every row of the task-list record is loaded (question id
                // null), then narrowed to this question through KotlinHelper; otherwise the query
                // is already limited to this question id.
                List<AnswerOfflineModel> taskListAnswerOfflines = AppHelper.dbHelper.getTaskListOfflineByRecordId(taskListID, isMultipleQuestion() ? null : mQuestionModel.getQuestionId());
                if (isMultipleQuestion()) {
                    if (taskListAnswerOfflines != null) {
                        taskListAnswerOfflines = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), taskListAnswerOfflines);
                    }
                }
                if (taskListAnswerOfflines != null && taskListAnswerOfflines.size() > 0) {
                    // Only the first offline row is used; its answer_data is a full
                    // PostAnswerModel whose questions.answers hold the choice.
                    PostAnswerModel postAnswerModel = gson1.fromJson(taskListAnswerOfflines.get(0).answer_data, PostAnswerModel.class);
                    arrAnswerModel = postAnswerModel.questions.answers;
                }
            }
        }

        // In single-choice mode a stored answer wins over data_redo; in either case only the first
        // entry is applied, as a brand id and a product id.
        if (isShowSingleChoice()) {
            if (arrAnswerModel.size() > 0) {
                PostAnswerAnswerModel postAnswerAnswerModel = arrAnswerModel.get(0);
                setSingleChoiceSelectedItem(postAnswerAnswerModel.answerid, postAnswerAnswerModel.hanswerid);
            } else {
                if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                    AnswerSaleOut answer = mQuestionModel.data_redo.get(0);
                    setSingleChoiceSelectedItem(answer.brandid, answer.productid);
                }
            }
        }


        // selectBrand1 runs in single-choice mode too, even though the SaleOutView is not placed
        // on screen there.
        selectBrand1();
        llm = new LinearLayoutManager(getActivity());

        saleOutView.rc.setLayoutManager(llm);
        adapter = new RVAdapterSaleOut(lstAnswerSaleOut1, getActivity());
        saleOutView.rc.setAdapter(adapter);


        saleOutView.rlTempSave.setOnClickListener(view -> {
            AppHelper.hideKeyboard(getActivity());
            // -1 means the product placeholder is selected, so there is nothing to save.
            if (selectedPosition == -1) {
                Toast.makeText(getActivity(), getResources().getString(R.string.key_select_product), Toast.LENGTH_SHORT).show();
            } else {
                AnswerSaleOut answerSaleOut = lstAnswerSaleOut.get(selectedPosition);
                // Rows are matched by brand name and product name, not by ids. A match only
                // refreshes the list and a miss appends the selected item. Example: with (B1,P1)
                // listed, saving (B1,P2) appends a row, while saving (B1,P1) again only triggers
                // the refresh.
                for (int i = 0; i < adapter.lstRecordData.size(); i++) {
                    if (adapter.lstRecordData.get(i).brandname.equals(answerSaleOut.brandname) &&
                            adapter.lstRecordData.get(i).productname.equals(answerSaleOut.productname)) {
                        adapter.notifyDataSetChanged();
                        isUpdated = true;
                        break;
                    } else {
                        isUpdated = false;
                    }
                }
                if (!isUpdated) {
                    adapter.lstRecordData.add(answerSaleOut);
                    adapter.notifyDataSetChanged();
                    isUpdated = false;
                } else {
                    isUpdated = false;
                }
                checkAnswerChanged();
            }

        });

        // Tapping the text field opens the spinner behind it and flags the coming selection as
        // made by the user.
        saleOutView.et1.setOnClickListener(view -> {
            saleOutView.sp1.performClick();
            isItemClick = true;
        });
        // When product type is "1" the product row is hidden, leaving only the brand choice.
        if (isShowBrand()) {
            saleOutView.rlTxt2.setVisibility(View.GONE);
        }
        saleOutView.et2.setOnClickListener(view -> {
            saleOutView.sp2.performClick();
            isItemClick = true;
        });
    }

    /**
     * Lists every store-activation item of the question through RVAdapterSaleOutSimple, passing
     * the same list to the constructor and to setLstRecordData. This path restores no stored
     * answer.
     */
    private void initForGridSaleOutSurvey() {
        saleOutView.llGridSaleOutSurvey.setVisibility(View.VISIBLE);
        saleOutView.svPullDownSaleOutSurvey.setVisibility(View.GONE);
        llm = new LinearLayoutManager(getActivity());

        saleOutView.rvSaleOutSurvey.setLayoutManager(llm);
        List<AnswerSaleOut> lstRecordData = mQuestionModel.getLstAnswerSaleOutModelStoreActivation();
        rvSaleOutSurveyAdapter = new RVAdapterSaleOutSimple(lstRecordData);
        saleOutView.rvSaleOutSurvey.setAdapter(rvSaleOutSurveyAdapter);
        rvSaleOutSurveyAdapter.setLstRecordData(lstRecordData);

    }

    /**
     * Rebuilds the brand spinner with a placeholder first, then one entry per distinct brandid in
     * question order, keeping the first brand name seen. Example: items (B1,P1), (B1,P2), (B2,P3)
     * give [placeholder, B1, B2]. It then restores a brand selection.
     */
    private void selectBrand1() {
        SpinnerBrandModel spinnerBrandModel1;
        arrBrand1.clear();
        spinnerBrandModel1 = new SpinnerBrandModel();
        spinnerBrandModel1.brandid = "";
        spinnerBrandModel1.brandname = getResources().getString(R.string.key_select_brand);
        arrBrand1.add(spinnerBrandModel1);

        if (mQuestionModel.getLstAnswerSaleOutModelStoreActivation() != null) {
            for (int i = 0; i < mQuestionModel.getLstAnswerSaleOutModelStoreActivation().size(); i++) {
                AnswerSaleOut currentAnswerSaleOut = mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i);
                boolean isExist = false;
                for (int j = 0; j < arrBrand1.size(); j++) {
                    if (arrBrand1.get(j).brandid.equals(currentAnswerSaleOut.brandid)) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    spinnerBrandModel1 = new SpinnerBrandModel();
                    spinnerBrandModel1.brandid = mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).brandid;
                    spinnerBrandModel1.brandname = mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).brandname;
                    arrBrand1.add(spinnerBrandModel1);
                }
            }
        }
        CustomSpinnerBrandAdapter customSpinnerBrandAdapter = new CustomSpinnerBrandAdapter(getActivity(), android.R.layout.simple_spinner_item, arrBrand1);
        saleOutView.sp1.setAdapter(customSpinnerBrandAdapter);

        // Returning false leaves the touch to the spinner's own handling; on ACTION_UP the
        // listener only adds a click and the user-change flag.
        saleOutView.sp1.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
                isItemClick = true;
            }
            return false;
        });

        saleOutView.sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Any exception inside the handler is printed and the selection is otherwise
                // dropped.
                try {

                    saleOutView.et1.setText(arrBrand1.get(position).brandname);
                    for (int q = 0; q < arrBrand1.size(); q++) {
                        arrBrand1.get(q).isChecked = false;
                    }
                    // The product spinner is rebuilt for the new brand before that brand is marked
                    // checked.
                    selectProduct(arrBrand1.get(position));
                    arrBrand1.get(position).isChecked = true;
                    if (isItemClick) {
                        isItemClick = false;
                        checkAnswerChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Restore order is the stored answer's answerid, then the question's data_redo, then the
        // redo list that DataSingletonHelper keeps for this question id. Each path selects the
        // first brand with a matching id and stops; with no match the spinner stays on the
        // placeholder it shows after setAdapter.
        if (arrAnswerModel != null && arrAnswerModel.size() > 0) {
            for (int i = 0; i < arrBrand1.size(); i++) {
                if (arrAnswerModel.get(0).answerid.equals(arrBrand1.get(i).brandid)) {
                    saleOutView.sp1.setSelection(i);
                    return;
                }
            }
        } else {
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                for (int i = 0; i < arrBrand1.size(); i++) {
                    if (mQuestionModel.data_redo.get(0).brandid.equals(arrBrand1.get(i).brandid)) {
                        saleOutView.sp1.setSelection(i);
                        return;
                    }
                }
            } else {
                List<AnswerSaleOut> data_redo = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
                if (data_redo != null && !data_redo.isEmpty() && data_redo.get(0) != null) {
                    for (int i = 0; i < arrBrand1.size(); i++) {
                        if (data_redo.get(0).brandid.equals(arrBrand1.get(i).brandid)) {
                            saleOutView.sp1.setSelection(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the product spinner for one brand and refills lstAnswerSaleOut alongside it, so
     * lstAnswerSaleOut.get(i) is spinner entry i + 1. Example: brand B1 with P1 and P2 gives
     * [placeholder, P1, P2] and lstAnswerSaleOut [P1, P2]. A brand with no items leaves only the
     * placeholder.
     */
    private void selectProduct(SpinnerBrandModel spinnerBrandModel) {
        SpinnerProductModel spinnerProductModel;
        arrProduct1.clear();
        lstAnswerSaleOut.clear();
        spinnerProductModel = new SpinnerProductModel();
        spinnerProductModel.productName = getResources().getString(R.string.key_select_product);
        spinnerProductModel.isChecked = true;
        arrProduct1.add(spinnerProductModel);

        // getLstAnswerSaleOutModelStoreActivation must not return null here; selectBrand1 checks
        // for null, but this loop does not.
        for (int i = 0; i < mQuestionModel.getLstAnswerSaleOutModelStoreActivation().size(); i++) {
            if (mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).brandid.equals(spinnerBrandModel.brandid)) {
                spinnerProductModel = new SpinnerProductModel();
                spinnerProductModel.productName = mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).productname;
                spinnerProductModel.productCode = mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).product_code;
                spinnerProductModel.productid = mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i).productid;

                arrProduct1.add(spinnerProductModel);
                lstAnswerSaleOut.add(mQuestionModel.getLstAnswerSaleOutModelStoreActivation().get(i));
            }
        }

        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, arrProduct1);
        saleOutView.sp2.setAdapter(customSpinnerAdapter);
        saleOutView.sp2.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
                isItemClick = true;
            }
            return false;
        });

        saleOutView.sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // the first spinner entry is the "select product" placeholder
                    selectedPosition = position - 1;
                    // Worked case: position 2 in [placeholder, P1, P2] sets selectedPosition to 1,
                    // which is P2 in lstAnswerSaleOut; position 0 gives -1.
                    saleOutView.et2.setText(arrProduct1.get(position).productName);

                    for (int q = 0; q < arrProduct1.size(); q++) {
                        arrProduct1.get(q).isChecked = false;
                    }
                    arrProduct1.get(position).isChecked = true;
                    if (isItemClick) {
                        isItemClick = false;
                        checkAnswerChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A stored product is applied only once, because arrAnswerModel is cleared after a match
        // and later brand changes fall back to data_redo. If the current brand has no matching
        // product, arrAnswerModel is left intact for the next call.
        if (arrAnswerModel != null && arrAnswerModel.size() > 0) {
            for (int i = 0; i < arrProduct1.size(); i++) {
                if (arrAnswerModel.get(0).hanswerid.equals(arrProduct1.get(i).productid)) {
                    saleOutView.sp2.setSelection(i);
                    arrAnswerModel.clear();
                    return;
                }
            }
        } else {
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                for (int i = 0; i < arrProduct1.size(); i++) {
                    if (mQuestionModel.data_redo.get(0).productid.equals(arrProduct1.get(i).productid)) {
                        saleOutView.sp2.setSelection(i);
                        arrAnswerModel.clear();
                        return;
                    }
                }
            }
        }


    }


    /**
     * Validates the current pick, builds the answer payload, and then either runs the
     * contradiction check or saves it. It returns null only when nothing is chosen and the
     * question cannot be skipped (skip is not "1"). A skipped question is sent with an empty
     * answer list and isSkiped "1".
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isContradictionNext) {
        List<PostAnswerAnswerModel> listPostAnswerAnswerModel = new ArrayList<>();
        boolean isSkipQuestion = false;
        if (isShowSingleChoice()) {
            if (isShowSingleChoice() && singleChoiceProductView != null) {
                boolean isSkip = (mQuestionModel.skip != null && mQuestionModel.skip.equals("1"));
                if (singleChoiceProductView.getBrandId() == null) {
                    if (!isSkip) {
                        Toast.makeText(getActivity(), isShowBrand() ? getResources().getString(R.string.key_select_brand) :
                                getResources().getString(R.string.key_select_product), Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    isSkipQuestion = true;
                }

                if (singleChoiceProductView.getBrandId() != null) {
                    PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(singleChoiceProductView.getBrandId(),
                            isShowBrand() ? "" : singleChoiceProductView.getProductId());
                    listPostAnswerAnswerModel.add(postAnswerAnswerModel);
                }
            }
        } else {

            // Without a chosen product, or in brand-only mode when the brand has no products, the
            // question can only pass through the skip flag.
            if (selectedPosition == -1 || (isShowBrand() && lstAnswerSaleOut.size() == 0)) {
                boolean isSkip = (mQuestionModel.skip != null && mQuestionModel.skip.equals("1"));
                if (!isSkip) {
                    Toast.makeText(getActivity(), isShowBrand() ? getResources().getString(R.string.key_select_brand) :
                            getResources().getString(R.string.key_select_product), Toast.LENGTH_SHORT).show();
                    return null;
                }
                isSkipQuestion = true;
            }

            // Reaching this point without a skip means selectedPosition is not -1.
            if (!isSkipQuestion && lstAnswerSaleOut.size() > 0) {
                AnswerSaleOut answerSaleOut = lstAnswerSaleOut.get(selectedPosition);
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(answerSaleOut.brandid, isShowBrand() ? "" : answerSaleOut.productid);
                listPostAnswerAnswerModel.add(postAnswerAnswerModel);
            }
        }


        PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getSaleOutDate(),
                mQuestionModel.inputtype, mQuestionModel.imageonly + "", mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", listPostAnswerAnswerModel,
                mQuestionModel.getType(), mQuestionModel.currentAudioName);
        if (isSkipQuestion) {
            postAnswerQuestionModel.isSkiped = "1";
        } else {
            postAnswerQuestionModel.isSkiped = "0";
        }

        // Survey-level fields come from the current task in DataSingletonHelper, so that task must
        // be set before submitting; questionAnswered falls back to an empty array.
        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""),
                mQuestionModel.totalquestion + "",
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ?
                        DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                DataSingletonHelper.getInstance().rd_id);
        // Both branches return the same model, so the caller sees null only when validation fails.
        if (isContradictionNext) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel extendedPostAnswerModel, boolean isContradictionNext) {
        // Stores the answer locally first, as the JSON of its question part keyed by pubdate,
        // survey, panelist and question. It then posts the answer when online, or moves straight
        // to the next question when the task runs offline.
        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = extendedPostAnswerModel.questions.pubdate;
        questionDataModel.surveyid = extendedPostAnswerModel.surveyid;
        questionDataModel.panelistid = extendedPostAnswerModel.panelistid;
        questionDataModel.questionid = extendedPostAnswerModel.questions.questionid;
        questionDataModel.useranswer = new Gson().toJson(extendedPostAnswerModel.questions);

        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(extendedPostAnswerModel);
        } else {
            goNextQuestion(extendedPostAnswerModel, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    @Override
    public void goBackQuestion() {
        // Base navigation runs first, and then the current pick is written to the local record.
        super.goBackQuestion();
        saveData();
    }

    @Override
    public void saveData() {
        try {
            // Nothing is stored while the placeholder is selected, or while nothing is picked in
            // SingleChoiceProductView. Any failure while building or saving the record is logged
            // and dropped.
            List<PostAnswerAnswerModel> listPostAnswerAnswerModel = new ArrayList<>();
            if (isShowSingleChoice()) {
                if (singleChoiceProductView == null || singleChoiceProductView.getBrandId() == null) {
                    return;
                }
                // Unlike submit, this path keeps the product id even in brand-only mode.
                listPostAnswerAnswerModel.add(new PostAnswerAnswerModel(singleChoiceProductView.getBrandId(),
                        singleChoiceProductView.getProductId()));
            } else {
                if (selectedPosition == -1) {
                    return;
                }
                // Relies on selectedPosition falling inside lstAnswerSaleOut; an out-of-range
                // index throws and is logged by the catch below.
                AnswerSaleOut answerSaleOut = lstAnswerSaleOut.get(selectedPosition);
                PostAnswerAnswerModel postAnswerAnswerModel = new PostAnswerAnswerModel(answerSaleOut.brandid, answerSaleOut.productid);
                listPostAnswerAnswerModel.add(postAnswerAnswerModel);
            }

            PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(getSaleOutDate(), mQuestionModel.inputtype, mQuestionModel.imageonly + ""
                    , mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", listPostAnswerAnswerModel
                    , mQuestionModel.getType(), mQuestionModel.currentAudioName);
            PostAnswerModel extendedPostAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion, getSp().getString("userid", ""), mQuestionModel.totalquestion + ""
                    , DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter, postAnswerQuestionModel,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ?
                            DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[]{},
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                    DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                    DataSingletonHelper.getInstance().rd_id);

            QuestionDataModel questionDataModel = new QuestionDataModel();
            questionDataModel.pubdate = getPubDate();
            // The stored pubdate is the one carried by the question model built above, replacing
            // the getPubDate() value from the line before.
            questionDataModel.pubdate = extendedPostAnswerModel.questions.pubdate;
            questionDataModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
            questionDataModel.panelistid = AppHelper.sp.getString("userid", "");
            questionDataModel.questionid = mQuestionModel.getQuestionId();
            questionDataModel.useranswer = new Gson().toJson(extendedPostAnswerModel.questions);

            AppHelper.dbHelper.createQuestionRecord(questionDataModel);
        } catch (Exception e) {
            Log.e("Exception", "Exception: " + e);
        }
    }

    @Override
    public boolean isAnswerChanged() {
        boolean isChanged = false;
        if (saleOutView != null && mQuestionModel != null) {
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
            if (questionDataModel != null) {
                PostAnswerQuestionModel savePostAnswerQuestionModel = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                if (selectedPosition != -1 && selectedPosition < lstAnswerSaleOut.size() &&
                        savePostAnswerQuestionModel.answers != null && savePostAnswerQuestionModel.answers.size() > 0) {
                    AnswerSaleOut answerSaleOut = lstAnswerSaleOut.get(selectedPosition);
                    if (!answerSaleOut.brandid.equals(savePostAnswerQuestionModel.answers.get(0).answerid) || !answerSaleOut.productid.equals(savePostAnswerQuestionModel.answers.get(0).hanswerid)) {
                        isChanged = true;
                    }
                } else if (selectedPosition == -1 || selectedPosition >= lstAnswerSaleOut.size()) {
                    if (savePostAnswerQuestionModel.answers != null && savePostAnswerQuestionModel.answers.size() > 0) {
                        isChanged = true;
                    }
                } else {
                    isChanged = true;
                }
            }
        }
        return isChanged;
    }

    @Override
    public void onItemChanged() {
        checkAnswerChanged();
    }

    /**
     * Sets the inherited isChanged flag and lets the base class react through answerChange.
     * Spinner picks, opening the date picker, temp-save and SaleOutView item changes all lead
     * here.
     */
    private void checkAnswerChanged() {
        isChanged = true;
        answerChange();
    }

    /**
     * The choice view receives the question's raw categories along with the brand-only and
     * multiple-question settings, and takes the SaleOutView's place on screen.
     */
    private void initSingleChoiceProductView() {
        singleChoiceProductView = new SingleChoiceProductView(mContext, isMultipleQuestion(), isSingleQuestionPerPage);
        singleChoiceProductView.setShowBrand(isShowBrand());
        singleChoiceProductView.setMultipleQuestion(isMultipleQuestion());
        singleChoiceProductView.setSources(mQuestionModel.getRaw_categories());
        mBoxQuestion.addView(singleChoiceProductView);
    }

    /**
     * Does nothing when the choice view was never created, which is the case outside single-choice
     * mode.
     */
    private void setSingleChoiceSelectedItem(String brandId, String productId) {
        if (singleChoiceProductView != null) {
            singleChoiceProductView.setSelectedItem(brandId, productId);
        }
    }

    /**
     * Brand-only mode, where the product type setting equals "1"; mQuestionModel.setting must not
     * be null.
     */
    private boolean isShowBrand() {
        return mQuestionModel.setting.getProductType() != null && mQuestionModel.setting.getProductType().equals("1");
    }

    /**
     * Single-choice mode, where the design type setting equals "2"; this decides which view
     * initialData adds and which branch submit and saveData take.
     */
    private boolean isShowSingleChoice() {
        return mQuestionModel.setting.getDesignType() != null && mQuestionModel.setting.getDesignType().equals("2");
    }
}
