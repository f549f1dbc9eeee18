/*
 * Collects sale-out quantities (units and boxes) for a survey question, per brand or, when
 * compare_by_product is "1", per brand and product. When mQuestionModel.show is "3" it builds a
 * grid of one editable row per brand or product through RVAdapterSaleOutSimple; otherwise the user
 * picks a brand and product from two spinners, types quantities, and the temp-save button appends
 * or adds to a row in RVAdapterSaleOut. Answers saved earlier are restored from the local
 * database, an offline task list, redo data or saved responses and merged into those rows.
 * getAnswers turns the active adapter's rows into PostAnswerAnswerModel objects, which
 * checkAndSubmitResponse, saveData and isAnswerChanged build on. onAttach must run before
 * initDataQuestion, because the activity it stores is used at once.
 */
package com.torraro.retail.fragment.question;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torraro.retail.activities.SurveyQuestionActivity;
import com.torraro.retail.adapters.CustomSpinnerAdapter;
import com.torraro.retail.adapters.CustomSpinnerIconAdapter;
import com.torraro.retail.adapters.RVAdapterSaleOut;
import com.torraro.retail.adapters.RVAdapterSaleOutSimple;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.PostAnswerAnswerModel;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.SpinnerProductModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.SaleOutView;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SaleOutFragment extends BaseQuestionFragment implements ItemActionChangeListener {

    /**
     * Row adapter for the pull-down mode. It is created only in initForPullDownSaleOutSurvey, so
     * it stays null when show is "3".
     */
    private RVAdapterSaleOut adapter;
    /**
     * Row adapter for the grid mode. It is created only in initForGridSaleOutSurvey, so it stays
     * null in the pull-down mode.
     */
    private RVAdapterSaleOutSimple rvAdapterSaleOutSimple;

    /**
     * Read in initDataQuestion; its heightPixels sets the grid RecyclerView's height.
     */
    private DisplayMetrics metrics;

    /**
     * Products of the brand picked in the brand spinner, rebuilt by selectProduct. Index i matches
     * product spinner position i + 1, because position 0 is the placeholder entry.
     */
    private final List<AnswerSaleOut> lstAnswerSaleOut = new ArrayList<>();
    /**
     * List handed to the RVAdapterSaleOut constructor. Answers restored from the database or the
     * offline task list are appended to it, and adapter.lstRecordData is pointed at it.
     */
    private final List<AnswerSaleOut> lstAnswerSaleOutTmp = new ArrayList<>();
    /**
     * Formats summed quantities with the English locale's grouping, so larger totals carry commas;
     * continueNextQuestion strips them with StringHelper.removeAllComma before posting.
     */
    private final NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    /**
     * Spinner position minus one: -1 means the placeholder row is picked, and 0 or more indexes
     * lstAnswerSaleOut.
     */
    private int selectedProductPosition = 0;
    /**
     * Brand spinner position minus one; -1 means the placeholder is picked, which the temp-save
     * handler rejects.
     */
    private int selectedBandPosition = 0;

    /**
     * Set inside each temp-save click to record whether an existing row absorbed the typed
     * quantities; it is reset to false before the handler ends.
     */
    private Boolean isUpdated = false;
    private LinearLayoutManager llm;
    private SaleOutView saleOutView;
    private SurveyQuestionActivity activity;

    /**
     * Answers restored from a stored PostAnswerQuestionModel or PostAnswerModel. They stay empty
     * when neither the database nor the offline task list has a record.
     */
    private List<PostAnswerAnswerModel> arrAnswerModel = new ArrayList<>();

    @Override
    protected void initDataQuestion() {
        // Uses the activity stored by onAttach, so this method depends on the fragment having been
        // attached.
        metrics = activity.getResources().getDisplayMetrics();

        // Inherited date fields are loaded from shared preferences, with an empty string when a
        // key is absent.
        start_date = AppHelper.sp.getString("start_date", "");
        end_date = AppHelper.sp.getString("end_date", "");

        pastDateLimit = AppHelper.sp.getString("pastdate_limit", "");

        // initialData creates saleOutView, and both mode initialisers below touch its child views,
        // so this order has to stay.
        initView();
        initialData();
        if (!mQuestionModel.show.equals("3")) {
            initForPullDownSaleOutSurvey();
        } else {
            initForGridSaleOutSurvey();
        }
        //初始化产品是否显示--mQuestionModel.compare_by_product:1（显示）
        if (!mQuestionModel.compare_by_product.equals("1")) {
            hideProduct();
        }
        // The expiration text wins when it is present (not null, empty or the literal "null") and
        // description_flg is non-null and not "1". Otherwise the description is shown under the
        // same tests. A null or "1" description_flg hides the text entirely.
        if (mQuestionModel.expiration_content != null && !mQuestionModel.expiration_content.equals("") && !mQuestionModel.expiration_content.equals("null") && mQuestionModel.description_flg != null && !mQuestionModel.description_flg.equals("1")) {
            saleOutView.tv_expiration_info.setText(mQuestionModel.expiration_content);
            saleOutView.tv_expiration_info.setVisibility(View.VISIBLE);
        } else if (mQuestionModel.description == null || mQuestionModel.description.equals("") || mQuestionModel.description.equals("null") || mQuestionModel.description_flg == null || mQuestionModel.description_flg.equals("1")) {
            saleOutView.tv_expiration_info.setVisibility(View.GONE);
        } else {
            saleOutView.tv_expiration_info.setText(mQuestionModel.description);
            saleOutView.tv_expiration_info.setVisibility(View.VISIBLE);
        }
        if (mQuestionModel.show_box.equals("1") || mQuestionModel.show_unit.equals("1")) {
            hideQTy();
        }
        // Box and unit columns are hidden unless their flags are "1". hideBox and hideUnit call
        // the adapter of the active mode, so they must run after the mode initialiser has created
        // it.
        if (!mQuestionModel.show_box.equals("1")) {
            hideBox();
        }
        if (!mQuestionModel.show_unit.equals("1")) {
            hideUnit();
        }
        if (mQuestionModel != null) {
            // Only the adapter of the active mode exists, so exactly one of these two blocks runs.
            // It receives the previous-period visibility, the decimal and negative-quantity rules,
            // and the screen width.
            if (rvAdapterSaleOutSimple != null) {
                rvAdapterSaleOutSimple.hidePreBox(!mQuestionModel.isPrevBox());
                rvAdapterSaleOutSimple.hidePreUnit(!mQuestionModel.isPrevUnit());
                rvAdapterSaleOutSimple.setAllow_decimal(mQuestionModel.allow_decimal);
                rvAdapterSaleOutSimple.setAllowNegativeNumber(mQuestionModel.allow_negative_qty.equals("1"));
                rvAdapterSaleOutSimple.setScreenWidth(AppUtils.getScreenWidthPixels());
            }

            if (adapter != null) {
                adapter.hidePreBox(!mQuestionModel.isPrevBox());
                adapter.hidePreUnit(!mQuestionModel.isPrevUnit());
                adapter.setScreenWidth(AppUtils.getScreenWidthPixels());
                adapter.setAllow_decimal(mQuestionModel.allow_decimal);
                adapter.setAllowNegativeNumber(mQuestionModel.allow_negative_qty.equals("1"));
            }
        }

        // Runs last, after the view and the active adapter are fully set up.
        saveRedoData();
    }

    private void initialData() {
        String questionName = mQuestionModel.getName();

        // Builds the question's whole layout; every view field used later in this class (spinners,
        // edit texts, RecyclerViews, headers) belongs to this object.
        saleOutView = new SaleOutView(activity, mQuestionModel.getQuestionId(), questionName,
                mQuestionModel.getQuestionImgs(), mQuestionModel,
                null, mQuestionModel.video_url,
                AppUtils.getScreenWidthPixels());
        // Edits made inside the view report back through onItemChanged.
        saleOutView.setItemActionChangeListener(this);

        // The inherited calendar starts at the current time and later supplies the initial day of
        // the date picker.
        calendar = Calendar.getInstance();
        saleOutView.changeBrandName(mQuestionModel.main_product);
        //Calendar
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Uses the task date from the activity when there is one, otherwise today in
        // day/month/year form.
        String taskDate = questionActivity.getTaskDate() != null ? questionActivity.getTaskDate() : sdf.format(calendar.getTime());
        setSaleOutDate(taskDate, false);
        // Clicking the date field opens the picker built in selectSalesDateClick.
        enableSaleOutDate(true, v -> selectSalesDateClick());

        // The built view is added to the inherited container only after the date is set.
        mBoxQuestion.addView(saleOutView.getView());
    }

    private void initForPullDownSaleOutSurvey() {
        // Only one layout is visible; the grid container is hidden here and the pull-down
        // container shown.
        saleOutView.llGridSaleOutSurvey.setVisibility(View.GONE);
        saleOutView.svPullDownSaleOutSurvey.setVisibility(View.VISIBLE);

        QuestionDataModel questionDataModel = null;

        // Looks up a stored answer keyed by survey, question and finalCheck, with "0" standing in
        // when finalCheck is null or empty.
        if (mQuestionModel != null) {
            if (mQuestionModel.finalCheck != null && !mQuestionModel.finalCheck.equals("")) {
                questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), mQuestionModel.finalCheck);
            } else {
                questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), "0");
            }
        }

        // Placeholder first, then brand names. Only adjacent repeats are merged, because each name
        // is compared with the previous one alone: names A, A, B, A give placeholder, A, B, A.
        String oldBrand = "";
        List<String> arrBand = new ArrayList<>();
        // The main_product flag chooses between the category and brand placeholder texts;
        // changeBrandName in initialData receives the same flag.
        if (mQuestionModel.main_product.equals("0")) {
            arrBand.add(getResources().getString(R.string.key_select_category));
        } else {
            arrBand.add(getResources().getString(R.string.key_select_brand));
        }

        if (mQuestionModel.getLstAnswerSaleOutModel() != null) {
            for (int i = 0; i < mQuestionModel.getLstAnswerSaleOutModel().size(); i++) {
                if (!mQuestionModel.getLstAnswerSaleOutModel().get(i).brandname.equals(oldBrand)) {
                    arrBand.add(mQuestionModel.getLstAnswerSaleOutModel().get(i).brandname);
                    oldBrand = mQuestionModel.getLstAnswerSaleOutModel().get(i).brandname;
                }
            }
        }
        // Installs the brand spinner. Position 0 is the placeholder, so selectedBandPosition
        // becomes -1 whenever it is chosen.
        selectBrand(arrBand);

        llm = new LinearLayoutManager(activity);
        saleOutView.rc.setLayoutManager(llm);
        // The adapter is created before the restore branches so they can hand it records; it is
        // attached to the RecyclerView only after they finish.
        adapter = new RVAdapterSaleOut(lstAnswerSaleOutTmp, getActivity());
        adapter.setItemActionChangeListener(this);

        // Restore priority: a stored database answer, then an offline task list being edited, then
        // redo data, then saved responses, then the redo list in DataSingletonHelper. The first
        // two only fill arrAnswerModel, which is turned into rows near the end of this method; the
        // others give rows to the adapter directly.
        if (questionDataModel != null) {
            Gson gson = new Gson();
            PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
            // A stored answer may hold several questions; only the entry for this question id is
            // kept.
            if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)) {
                postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), postAnswerQuestionModel);
            }
            arrAnswerModel = postAnswerQuestionModel.answers;
            checkAndGetTaskDate(postAnswerQuestionModel.pubdate);
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            Gson gson = new Gson();
            List<AnswerOfflineModel> arrAnswer = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mQuestionModel.getQuestionId());
            // Only the first offline record is read, and its answer_data is parsed as a whole
            // PostAnswerModel.
            if (isMultipleQuestion() && arrAnswer != null) {
                arrAnswer = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), arrAnswer);
            }
            if (arrAnswer != null && arrAnswer.size() > 0) {
                PostAnswerModel postAnswerModel = gson.fromJson(arrAnswer.get(0).answer_data, PostAnswerModel.class);
                arrAnswerModel = postAnswerModel.questions.answers;
                checkAndGetTaskDate(postAnswerModel.questions.pubdate);
            }
        } else {
            // Redo rows carry only ids. Each row's brand and product names and previous quantities
            // are copied from the catalog entry whose brandid and productid both match; rows with
            // no match keep their old values.
            if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
                //Repair situation

                for (int i = 0; i < mQuestionModel.data_redo.size(); i++) {
                    for (int j = 0; j < mQuestionModel.getLstAnswerSaleOutModel().size(); j++) {
                        if (mQuestionModel.data_redo.get(i).brandid.equals(mQuestionModel.getLstAnswerSaleOutModel().get(j).brandid)) {
                            for (SpinnerProductModel model : mQuestionModel.getLstAnswerSaleOutModel().get(j).listProducts) {
                                if (mQuestionModel.data_redo.get(i).productid.equals(model.productid)) {
                                    mQuestionModel.data_redo.get(i).brandname = mQuestionModel.getLstAnswerSaleOutModel().get(j).brandname;
                                    mQuestionModel.data_redo.get(i).productname = model.productName;

                                    mQuestionModel.data_redo.get(i).prev_qty_unit = model.prev_qty_unit;
                                    mQuestionModel.data_redo.get(i).prev_qty_box = model.prev_qty_box;
                                }
                            }
                        }
                    }
                }

                adapter.setLstRecordData(mQuestionModel.data_redo);
                // A task date from the activity replaces the date that initialData chose.
                if (questionActivity.getTaskDate() != null) {
                    setSaleOutDate(questionActivity.getTaskDate(), false);
                }
            } else {
                // Responses saved with the question model are shown as they are, with no catalog
                // lookup.
                if (mQuestionModel.responses.size() > 0) {
                    adapter.setLstRecordData(mQuestionModel.responses);
                } else {
                    // This redo list is enriched with names and previous quantities in the same
                    // way as data_redo above.
                    List<AnswerSaleOut> rs = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());

                    if (rs != null && !rs.isEmpty()) {

                        for (int i = 0; i < rs.size(); i++) {
                            for (int j = 0; j < mQuestionModel.getLstAnswerSaleOutModel().size(); j++) {
                                if (rs.get(i).brandid.equals(mQuestionModel.getLstAnswerSaleOutModel().get(j).brandid)) {
                                    for (SpinnerProductModel model : mQuestionModel.getLstAnswerSaleOutModel().get(j).listProducts) {
                                        if (rs.get(i).productid.equals(model.productid)) {
                                            rs.get(i).brandname = mQuestionModel.getLstAnswerSaleOutModel().get(j).brandname;
                                            rs.get(i).productname = model.productName;
                                            rs.get(i).prev_qty_unit = model.prev_qty_unit;
                                            rs.get(i).prev_qty_box = model.prev_qty_box;
                                        }
                                    }
                                }
                            }
                        }
                        adapter.setLstRecordData(rs);
                    }
                }
            }
        }

        saleOutView.rc.setAdapter(adapter);

        saleOutView.rlTempSave.setOnClickListener(view -> {
            // Clearing focus and hiding the keyboard come before the checks, so the fields are
            // read after editing has ended.
            saleOutView.etBox.clearFocus();
            saleOutView.etUnit.clearFocus();
            AppHelper.hideKeyboard(activity);
            // Validation order: a brand must be picked; a product must be picked only when
            // products are compared; and at least one of the unit and box fields must hold text.
            if(selectedBandPosition==-1){
                Toast.makeText(getActivity(), getResources().getString(R.string.key_select_brand), Toast.LENGTH_SHORT).show();
                return;
            }
            if(selectedProductPosition==-1 && mQuestionModel.compare_by_product.equals("1")){
                Toast.makeText(getActivity(), getResources().getString(R.string.key_select_product), Toast.LENGTH_SHORT).show();
                return;
            }
            if(saleOutView.etUnit.getText().toString().equals("") && saleOutView.etBox.getText().toString().equals("")){
                Toast.makeText(getActivity(), getResources().getString(R.string.input_quantity_prompt), Toast.LENGTH_SHORT).show();
                return;
            }

            AnswerSaleOut selectedAnswer = null;
            // When products are not compared, the brand's first product stands in for the whole
            // brand. If the brand has no products, lstAnswerSaleOut is empty and selectedAnswer stays null.
            // Nothing is added then, but the input fields are still cleared.
            if (selectedProductPosition < lstAnswerSaleOut.size()) {
                if (mQuestionModel.compare_by_product.equals("1")) {
                    selectedAnswer = lstAnswerSaleOut.get(selectedProductPosition);
                } else {
                    selectedAnswer = lstAnswerSaleOut.get(0);
                }
            }else{
                selectedAnswer = null;
            }

            // Looks for a row with the same brand name and product name. If it finds one, it adds
            // the typed quantities to that row's values and stops, so a row holding 12 units that
            // receives 3 more reads "15". isUpdated ends true only when such a row was found.
            for (int i = 0; i < adapter.lstRecordData.size(); i++) {
                if(selectedAnswer!=null){
                    if (adapter.lstRecordData.get(i).brandname.equals(selectedAnswer.brandname) &&
                            adapter.lstRecordData.get(i).productname.equals(selectedAnswer.productname)) {

                        String unitTotal = nf2.format(AppUtils.convertStringToNumber(adapter.lstRecordData.get(i).number_unit) + AppUtils.convertStringToNumber(saleOutView.etUnit.getText().toString()));
                        String boxTotal = nf2.format(AppUtils.convertStringToNumber(adapter.lstRecordData.get(i).number_box) + AppUtils.convertStringToNumber(saleOutView.etBox.getText().toString()));
                        adapter.lstRecordData.get(i).number_unit = "" + unitTotal;
                        adapter.lstRecordData.get(i).number_box = "" + boxTotal;
                        adapter.notifyDataSetChanged();
                        isUpdated = true;
                        break;
                    } else {
                        isUpdated = false;
                    }
                }else{
                    isUpdated=false;
                }
            }

            // With no matching row, the selected bean itself is added with the raw typed text. It
            // is shared with lstAnswerSaleOut until selectProduct rebuilds that list with fresh
            // beans.
            if (!isUpdated && selectedAnswer != null) {
                selectedAnswer.number_unit = "" + saleOutView.etUnit.getText().toString();
                selectedAnswer.number_box = "" + saleOutView.etBox.getText().toString();
                adapter.lstRecordData.add(selectedAnswer);
                adapter.notifyDataSetChanged();
                isUpdated = false;
            } else {
                isUpdated = false;
            }

            // The fields are cleared even when nothing was added. isChanged is set here but
            // reported only by the next checkAnswerChange call.
            saleOutView.etBox.setText("");
            saleOutView.etUnit.setText("");
            isChanged = true;
        });

        // The text fields open the spinners they stand over and mark the answer as changed, so the
        // next spinner selection triggers answerChange.
        saleOutView.et1.setOnClickListener(view -> {
            saleOutView.sp1.performClick();
            isChanged = true;
        });

        saleOutView.et2.setOnClickListener(view -> {
            saleOutView.sp2.performClick();
            isChanged = true;
        });

        // Restored answers map answerid to brandid and hanswerid to productid, and copy number
        // into both number_unit and numproduct. With products compared, names and previous
        // quantities come from the product whose id matches in any brand; the break leaves only
        // the product loop, so later brands are still searched.
        if (arrAnswerModel.size() != 0) {
            if (mQuestionModel.compare_by_product.equals("1")) {
                for (int i = 0; i < arrAnswerModel.size(); i++) {
                    AnswerSaleOut answerSaleOut = new AnswerSaleOut();
                    answerSaleOut.brandid = arrAnswerModel.get(i).answerid;
                    answerSaleOut.productid = arrAnswerModel.get(i).hanswerid;
                    answerSaleOut.number_unit = arrAnswerModel.get(i).number;

                    answerSaleOut.numproduct = arrAnswerModel.get(i).number;
                    answerSaleOut.number_box = arrAnswerModel.get(i).number_box;
                    for (int j = 0; j < mQuestionModel.getLstAnswerSaleOutModel().size(); j++) {
                        for (SpinnerProductModel model : mQuestionModel.getLstAnswerSaleOutModel().get(j).listProducts) {
                            if (model.productid.equals(arrAnswerModel.get(i).hanswerid)) {
                                answerSaleOut.brandname = mQuestionModel.getLstAnswerSaleOutModel().get(j).brandname;
                                answerSaleOut.productname = model.productName;
                                answerSaleOut.product_code = model.productCode;
                                answerSaleOut.prev_qty_unit = model.prev_qty_unit;//上期数量
                                answerSaleOut.prev_qty_box = model.prev_qty_box;//上期数量
                                break;
                            }
                        }
                    }
                    lstAnswerSaleOutTmp.add(answerSaleOut);
                    // Each restored row is appended to lstAnswerSaleOutTmp, and the adapter's
                    // record list is pointed at that list again before every refresh.
                    adapter.lstRecordData = lstAnswerSaleOutTmp;
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Without product comparison, the brand is found by brandid, the product name is
                // left empty, and previous quantities come from the brand entry itself.
                for (int i = 0; i < arrAnswerModel.size(); i++) {
                    AnswerSaleOut answerSaleOut = new AnswerSaleOut();
                    answerSaleOut.brandid = arrAnswerModel.get(i).answerid;
                    answerSaleOut.productid = arrAnswerModel.get(i).hanswerid;
                    answerSaleOut.number_unit = arrAnswerModel.get(i).number;
                    answerSaleOut.numproduct = arrAnswerModel.get(i).number;
                    answerSaleOut.number_box = arrAnswerModel.get(i).number_box;

                    for (int j = 0; j < mQuestionModel.getLstAnswerSaleOutModel().size(); j++) {
                        if (mQuestionModel.getLstAnswerSaleOutModel().get(j).brandid.equals(arrAnswerModel.get(i).answerid)) {
                            answerSaleOut.brandname = mQuestionModel.getLstAnswerSaleOutModel().get(j).brandname;//ブランド
                            answerSaleOut.productname = "";
                            answerSaleOut.prev_qty_unit = mQuestionModel.getLstAnswerSaleOutModel().get(j).prev_qty_unit;//上期数量
                            answerSaleOut.prev_qty_box = mQuestionModel.getLstAnswerSaleOutModel().get(j).prev_qty_box;//上期数量
                            break;
                        }
                    }
                    lstAnswerSaleOutTmp.add(answerSaleOut);
                    adapter.lstRecordData = lstAnswerSaleOutTmp;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initForGridSaleOutSurvey() {
        // The grid container is shown and the pull-down container hidden.
        saleOutView.llGridSaleOutSurvey.setVisibility(View.VISIBLE);
        saleOutView.svPullDownSaleOutSurvey.setVisibility(View.GONE);

        llm = new LinearLayoutManager(activity);
        saleOutView.rvSaleOutSurvey.setLayoutManager(llm);

        // One row per product of every brand when products are compared, or one row per distinct
        // brandid otherwise. In the second case the rows are the catalog objects themselves, so
        // quantities written below also land in mQuestionModel's catalog list.
        List<AnswerSaleOut> listSaleOut = new ArrayList<>();
        List<AnswerSaleOut> savedResponses = new ArrayList<>();
        // Saved responses are applied after the redo overlay, so they override it for the same
        // brand or product.
        if (mQuestionModel.responses != null && mQuestionModel.responses.size() > 0) {
            savedResponses = mQuestionModel.responses;
        }

        //Display per product
        if (mQuestionModel.compare_by_product.equals("1")) {
            for (AnswerSaleOut originAnswerModel : mQuestionModel.getLstAnswerSaleOutModel()) {
                for (SpinnerProductModel product : originAnswerModel.listProducts) {
                    AnswerSaleOut newModel = new AnswerSaleOut();
                    newModel.brandid = originAnswerModel.brandid;
                    newModel.brandname = originAnswerModel.brandname;
                    newModel.productid = product.productid;
                    newModel.productname = product.productName;
                    newModel.product_code = product.productCode;
                    newModel.prev_qty_unit = product.prev_qty_unit;
                    newModel.prev_qty_box = product.prev_qty_box;
                    listSaleOut.add(newModel);
                }
            }
        } else { //No product display
            listSaleOut = filterOutRepeatedObject(mQuestionModel.getLstAnswerSaleOutModel());
        }

        // Redo rows fill quantities and panelistanswerid into rows whose productid and brandid
        // both match. Previous quantities are not copied from this source, unlike the
        // DataSingletonHelper branch below.
        if (mQuestionModel.data_redo != null && mQuestionModel.data_redo.size() > 0) {
            //Repair situation
            for (int i = 0; i < mQuestionModel.data_redo.size(); i++) {
                for (int j = 0; j < listSaleOut.size(); j++) {
                    if (mQuestionModel.data_redo.get(i).productid.equals(listSaleOut.get(j).productid)
                            && mQuestionModel.data_redo.get(i).brandid.equals(listSaleOut.get(j).brandid)) {
                        listSaleOut.get(j).number_box = mQuestionModel.data_redo.get(i).number_box;
                        listSaleOut.get(j).number_unit = mQuestionModel.data_redo.get(i).number_unit;
                        listSaleOut.get(j).numproduct = mQuestionModel.data_redo.get(i).numproduct;
                        listSaleOut.get(j).panelistanswerid = mQuestionModel.data_redo.get(i).panelistanswerid;
                    }
                }
            }
            // As in the pull-down mode, a task date from the activity replaces the date picked at
            // start-up.
            if (questionActivity.getTaskDate() != null) {
                setSaleOutDate(questionActivity.getTaskDate(), false);
            }
        } else {
            // Used only when the question model has no redo data; it also copies previous
            // quantities and panelistanswerid.
            List<AnswerSaleOut> rs = DataSingletonHelper.getInstance().getListAnswerDataRedo(mQuestionModel.getQuestionId());
            if (rs != null && !rs.isEmpty()) {
                for (int i = 0; i < rs.size(); i++) {
                    for (int j = 0; j < listSaleOut.size(); j++) {
                        if (rs.get(i).productid.equals(listSaleOut.get(j).productid) && rs.get(i).brandid.equals(listSaleOut.get(j).brandid)) {
                            listSaleOut.get(j).number_box = rs.get(i).number_box;
                            listSaleOut.get(j).number_unit = rs.get(i).number_unit;
                            listSaleOut.get(j).numproduct = rs.get(i).numproduct;
                            listSaleOut.get(j).panelistanswerid = rs.get(i).panelistanswerid;
                            listSaleOut.get(j).prev_qty_unit = rs.get(i).prev_qty_unit;
                            listSaleOut.get(j).prev_qty_box = rs.get(i).prev_qty_box;
                        }
                    }
                }
            }
        }

        // With products compared, responses match on product and brand ids; without, on brandid
        // alone, so one response fills every row of that brand.
        if (mQuestionModel.compare_by_product.equals("1")) {
            for (int j = 0; j < savedResponses.size(); j++) {
                for (int i = 0; i < listSaleOut.size(); i++) {
                    if (savedResponses.get(j).productid.equals(listSaleOut.get(i).productid) && savedResponses.get(j).brandid.equals(listSaleOut.get(i).brandid)) {
                        listSaleOut.get(i).number_box = savedResponses.get(j).number_box;
                        listSaleOut.get(i).number_unit = savedResponses.get(j).number_unit;
                        listSaleOut.get(i).numproduct = savedResponses.get(j).numproduct;
                        listSaleOut.get(i).prev_qty_unit = savedResponses.get(j).prev_qty_unit;
                        listSaleOut.get(i).prev_qty_box = savedResponses.get(j).prev_qty_box;
                    }
                }
            }
        } else {
            for (int j = 0; j < savedResponses.size(); j++) {
                for (int i = 0; i < listSaleOut.size(); i++) {
                    if (savedResponses.get(j).brandid.equals(listSaleOut.get(i).brandid)) {
                        listSaleOut.get(i).number_box = savedResponses.get(j).number_box;
                        listSaleOut.get(i).number_unit = savedResponses.get(j).number_unit;
                        listSaleOut.get(i).numproduct = savedResponses.get(j).numproduct;
                        listSaleOut.get(i).prev_qty_unit = savedResponses.get(j).prev_qty_unit;
                        listSaleOut.get(i).prev_qty_box = savedResponses.get(j).prev_qty_box;
                    }
                }
            }
        }

        // The adapter receives listSaleOut before the database overlay further down, which then
        // edits the same AnswerSaleOut objects in place.
        rvAdapterSaleOutSimple = new RVAdapterSaleOutSimple(listSaleOut);
        if (saleOutView != null && saleOutView.rvSaleOutSurvey != null) {
            // The grid list is given the full screen height in pixels rather than wrapping its
            // content.
            saleOutView.rvSaleOutSurvey.getLayoutParams().height = metrics.heightPixels;
            saleOutView.rvSaleOutSurvey.setAdapter(rvAdapterSaleOutSimple);
        }

        rvAdapterSaleOutSimple.setLstRecordData(listSaleOut);
        // Grid edits report back through onItemChanged.
        rvAdapterSaleOutSimple.setItemActionChangeListener(this);

        QuestionDataModel questionDataModel = null;
        // Same lookup as the pull-down mode: finalCheck when it is set, otherwise "0".
        if (mQuestionModel != null && mQuestionModel.finalCheck != null && !mQuestionModel.finalCheck.equals("")) {
            questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), mQuestionModel.finalCheck);
        } else if (mQuestionModel != null) {
            questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId(), "0");
        }

        if (questionDataModel != null) { //編集表示のときの処理
            Gson gson = new Gson();
            PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
            // A stored multi-question answer is narrowed to this question's entry before its
            // answers are read.
            if (KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel)) {
                postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), postAnswerQuestionModel);
            }

            arrAnswerModel = postAnswerQuestionModel.answers;
            checkAndGetTaskDate(postAnswerQuestionModel.pubdate);
        } else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
            Gson gson = new Gson();
            List<AnswerOfflineModel> arrAnswer = AppHelper.dbHelper.getTaskListOfflineByRecordId(SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId(), mQuestionModel.getQuestionId());
            // Only the first offline record is used, as in the pull-down mode.
            if (isMultipleQuestion() && arrAnswer != null) {
                arrAnswer = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), arrAnswer);
            }
            if (arrAnswer != null && arrAnswer.size() > 0) {
                PostAnswerModel postAnswerModel = gson.fromJson(arrAnswer.get(0).answer_data, PostAnswerModel.class);
                arrAnswerModel = postAnswerModel.questions.answers;
                checkAndGetTaskDate(postAnswerModel.questions.pubdate);
            }
        }
        // The last overlay, so stored answers override redo data and responses. Each answer's
        // number fills both number_unit and numproduct, and rows are matched on both ids or on
        // brandid alone, following compare_by_product.
        if (arrAnswerModel != null) {
            if (mQuestionModel.compare_by_product.equals("1")) {
                for (int i = 0; i < arrAnswerModel.size(); i++) {
                    for (int j = 0; j < listSaleOut.size(); j++) {
                        if (arrAnswerModel.get(i).hanswerid.equals(listSaleOut.get(j).productid) && arrAnswerModel.get(i).answerid.equals(listSaleOut.get(j).brandid)) {
                            listSaleOut.get(j).number_box = arrAnswerModel.get(i).number_box;
                            listSaleOut.get(j).number_unit = arrAnswerModel.get(i).number;
                            listSaleOut.get(j).numproduct = arrAnswerModel.get(i).number;
                        }
                    }
                }
            } else {
                for (int i = 0; i < arrAnswerModel.size(); i++) {
                    for (int j = 0; j < listSaleOut.size(); j++) {
                        if (arrAnswerModel.get(i).answerid.equals(listSaleOut.get(j).brandid)) {
                            listSaleOut.get(j).number_box = arrAnswerModel.get(i).number_box;
                            listSaleOut.get(j).number_unit = arrAnswerModel.get(i).number;
                            listSaleOut.get(j).numproduct = arrAnswerModel.get(i).number;
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the first object for each brandid and preserves order: brandids 1, 1, 2, 1, 3 give the
     * first 1, then 2, then 3. The first element is added before the loop, so index 0 is found as
     * present and is not added twice. Null or empty input returns an empty list.
     */
    private List<AnswerSaleOut> filterOutRepeatedObject(List<AnswerSaleOut> saleOutModels) {
        List<AnswerSaleOut> listSaleOut = new ArrayList<>();
        try{
            if(saleOutModels!=null){
                if (saleOutModels.size() > 0) {
                    listSaleOut.add(saleOutModels.get(0));
                    for (int i = 0; i < saleOutModels.size(); i++) {
                        boolean hasObject = false;
                        for (int j = 0; j < listSaleOut.size(); j++) {
                            if (listSaleOut.get(j).brandid.equals(saleOutModels.get(i).brandid)) {
                                hasObject = true;
                            }
                        }
                        if (!hasObject) {
                            listSaleOut.add(saleOutModels.get(i));
                        }
                    }
                }
            }
        }catch (NullPointerException npe){

        }

        return listSaleOut;
    }

    private void selectBrand(final List<String> arrBand) {
        // Brand spinner backed by arrBand; its position 0 is the placeholder text.
        CustomSpinnerIconAdapter adapter = new CustomSpinnerIconAdapter<>(getActivity(), android.R.layout.simple_spinner_item, arrBand);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        saleOutView.sp1.setAdapter(adapter);
        saleOutView.sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Position 0 gives -1, the value the temp-save handler rejects.
                    selectedBandPosition = position - 1;
                    String brandName = arrBand.get(position);
                    // Runs for the placeholder too; unless a brand has exactly that name, the
                    // product spinner then holds only its own placeholder.
                    selectProduct(brandName);
                    saleOutView.et1.setText(arrBand.get(position));
                    // Fires answerChange only if isChanged was set earlier, for example by tapping
                    // et1.
                    checkAnswerChange();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void selectProduct(String mEditBrandTxt) {
        // arrProduct1 and lstAnswerSaleOut are filled in step, so spinner position p maps to
        // lstAnswerSaleOut index p - 1. Every catalog entry with a matching brand name adds its
        // products, so a name listed in several entries merges their products.
        final List<SpinnerProductModel> arrProduct1 = new ArrayList<>();
        SpinnerProductModel model = new SpinnerProductModel();
        model.productName = getResources().getString(R.string.key_select_product);
        model.isChecked = true;
        arrProduct1.add(model);
        lstAnswerSaleOut.clear();
        for (int i = 0; i < mQuestionModel.getLstAnswerSaleOutModel().size(); i++) {
            if (mQuestionModel.getLstAnswerSaleOutModel().get(i).brandname.equals(mEditBrandTxt)) {
                AnswerSaleOut answerSaleOut = mQuestionModel.getLstAnswerSaleOutModel().get(i);
                for (SpinnerProductModel model2 : answerSaleOut.listProducts) {
                    AnswerSaleOut bean = new AnswerSaleOut();
                    bean.brandname = answerSaleOut.brandname;
                    bean.brandid = answerSaleOut.brandid;
                    bean.productname = model2.productName;
                    bean.product_code = model2.productCode;
                    bean.productid = model2.productid;
                    bean.prev_qty_unit = model2.prev_qty_unit;
                    bean.prev_qty_box = model2.prev_qty_box;
                    // The catalog's own SpinnerProductModel objects are added, so the isChecked
                    // flags set in the listener below are written onto the catalog models.
                    arrProduct1.add(model2);
                    lstAnswerSaleOut.add(bean);
                }
            }
        }
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, arrProduct1);
        saleOutView.sp2.setAdapter(adapter);
        saleOutView.sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The placeholder at position 0 gives -1, which blocks temp-save when products
                    // are compared.
                    selectedProductPosition = position - 1;
                    saleOutView.et2.setText(arrProduct1.get(position).productName);
                    // Keeps exactly one checked entry: all flags are cleared, then the picked
                    // position is set.
                    for (int i = 0; i < arrProduct1.size(); i++) {
                        arrProduct1.get(i).isChecked = false;
                    }
                    arrProduct1.get(position).isChecked = true;
                    checkAnswerChange();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean isSubmit) {
        // getAnswers also normalises the adapter rows in place, turning blank quantities into "0".
        ArrayList<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getAnswers();

        boolean isSkip = false;

        // An empty answer list is accepted only when the question's skip flag is "1". It is then
        // marked as skipped; otherwise a toast is shown and null is returned, which stops the
        // caller.
        if (arrPostAnswerAnswerModel.size() == 0) {
            if (!"1".equals(mQuestionModel.skip)) {
                Toast.makeText(getActivity(), getResources().getString(R.string.key_text_free_text_self_survey), Toast.LENGTH_SHORT).show();
                return null;
            } else {
                isSkip = true;
            }
        }

        PostAnswerQuestionModel questions = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);
        if (isSkip) {
            questions.isSkiped = "1";
        } else {
            questions.isSkiped = "0";
        }
        final PostAnswerModel postAnswerModel = createPostAnswerModel(questions);
        // Submitting goes through getContradictionMessage, while a plain save writes to the
        // database. The built model is returned in both cases.
        if (isSubmit) {
            getContradictionMessage(mQuestionModel, postAnswerModel);
        } else {
            //保存
            saveToDatabase(postAnswerModel);
        }
        return postAnswerModel;
    }

    public PostAnswerQuestionModel createPostAnswerQuestionModel(List<PostAnswerAnswerModel> arrPostAnswerAnswerModel) {
        // The answer date comes from getSaleOutDate, so it follows whatever date the user picked.
        PostAnswerQuestionModel questions = new PostAnswerQuestionModel(getSaleOutDate(),
                mQuestionModel.inputtype, "" + mQuestionModel.imageonly, mQuestionModel.categoryid, mQuestionModel.typeFilter,
                mQuestionModel.getQuestionId(), "" + mQuestionModel.endQuestion, arrPostAnswerAnswerModel,
                mQuestionModel.getType(), mQuestionModel.currentAudioName);
        // When sale-date selection is enabled, the picked date is also stored in the selected-date
        // format together with today's date.
        if (KotlinHelper.Companion.isEnableSelectSaleDate()) {
            questions.setSelectedDate(KotlinHelper.Companion.formatSelectedDate(getSaleOutDate()),
                    KotlinHelper.Companion.getToday());
        }

        // The question's dynamic description is attached through the static helper of
        // YesNoQuestionTabFragment.
        YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(questions, mQuestionModel.dynamicDescription);

        return questions;
    }

    public PostAnswerModel createPostAnswerModel(PostAnswerQuestionModel question) {
        // A null basic question filter becomes an empty string.
        String filter = "";
        if (DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter != null) {
            filter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter;
        }

        // Most fields come from the shared current task model. questionAnswered falls back to an
        // empty array, the user id to "", and the store location to "0" when their preference keys
        // are missing.
        PostAnswerModel postAnswerModel = new PostAnswerModel(mQuestionModel.lastquestion,
                AppHelper.sp.getString("userid", ""), "" + mQuestionModel.totalquestion,
                filter, question, DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0],
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid, AppHelper.sp.getString("curStoreLocationId", "0"),
                DataSingletonHelper.getInstance().recordId, DataSingletonHelper.getInstance().rd_id);
        return postAnswerModel;
    }

    @Override
    public void continueNextQuestion(PostAnswerModel model, boolean isSkip) {
        // The database save happens before the commas are stripped, so it receives the model while
        // totals still hold their nf2 grouping, such as "1,500".
        saveToDatabase(model);

        // Commas are removed in place from every answer's unit and box values, so "1,500" is
        // posted as "1500".
        for (int i = 0; i < model.questions.answers.size(); i++) {
            model.questions.answers.get(i).number = StringHelper.removeAllComma(model.questions.answers.get(i).number);
            model.questions.answers.get(i).number_box = StringHelper.removeAllComma(model.questions.answers.get(i).number_box);
        }

        // Continue the next question
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(model);
        } else {
            goNextQuestion(model, mQuestionModel.index, null, AppUtils.isEndSurvey(mQuestionModel), mQuestionModel.nextquestion);
        }
    }

    private ArrayList<PostAnswerAnswerModel> getAnswers() {
        ArrayList<PostAnswerAnswerModel> arrPostAnswerAnswerModel = new ArrayList<>();
        if (!mQuestionModel.show.equals("3")) {
            // Pull-down mode sends every record row. Blank quantities become "0" and, without
            // product comparison, productid is forced to "0"; these writes change the adapter rows
            // themselves.
            if (adapter.lstRecordData != null && adapter.lstRecordData.size() != 0) {
                for (int i = 0; i < adapter.lstRecordData.size(); i++) {
                    if (mQuestionModel != null && !mQuestionModel.compare_by_product.equals("1")) {
                        adapter.lstRecordData.get(i).productid = "0";
                    }
                    if (adapter.lstRecordData.get(i).numproduct.equals("")) {
                        adapter.lstRecordData.get(i).numproduct = "0";
                    }
                    if (adapter.lstRecordData.get(i).number_unit.equals("")) {
                        adapter.lstRecordData.get(i).number_unit = "0";
                    }
                    if (adapter.lstRecordData.get(i).number_box.equals("")) {
                        adapter.lstRecordData.get(i).number_box = "0";
                    }

                    // When either the box or unit flag is "1", the number sent is number_unit;
                    // otherwise it is numproduct. number_box is always sent.
                    if (mQuestionModel != null && (mQuestionModel.show_box.equals("1") || mQuestionModel.show_unit.equals("1"))) {
                        arrPostAnswerAnswerModel.add(new PostAnswerAnswerModel(adapter.lstRecordData.get(i).brandid,
                                adapter.lstRecordData.get(i).productid,
                                adapter.lstRecordData.get(i).number_unit,
                                adapter.lstRecordData.get(i).number_box));
                    } else {
                        arrPostAnswerAnswerModel.add(new PostAnswerAnswerModel(adapter.lstRecordData.get(i).brandid,
                                adapter.lstRecordData.get(i).productid,
                                adapter.lstRecordData.get(i).numproduct,
                                adapter.lstRecordData.get(i).number_box));
                    }
                }
            }
        } else {

            // Grid mode sends only rows where at least one of numproduct, number_unit or
            // number_box has text, so untouched rows are left out. A row with unit "5" and an
            // empty box becomes an answer carrying "5" and "0".
            for (int i = 0; i < rvAdapterSaleOutSimple.lstRecordData.size(); i++) {
                if (!TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).numproduct)
                        || !TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).number_unit)
                        || !TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).number_box))
                {
                    if (mQuestionModel != null && !mQuestionModel.compare_by_product.equals("1")) {
                        rvAdapterSaleOutSimple.lstRecordData.get(i).productid = "0";
                    }
                    if (TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).number_unit)) {
                        rvAdapterSaleOutSimple.lstRecordData.get(i).number_unit = "0";
                    }
                    if (TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).numproduct)) {
                        rvAdapterSaleOutSimple.lstRecordData.get(i).numproduct = "0";
                    }
                    if (TextUtils.isEmpty(rvAdapterSaleOutSimple.lstRecordData.get(i).number_box)) {
                        rvAdapterSaleOutSimple.lstRecordData.get(i).number_box = "0";
                    }

                    if (mQuestionModel.show_box.equals("1") || mQuestionModel.show_unit.equals("1")) {
                        PostAnswerAnswerModel model = new PostAnswerAnswerModel(rvAdapterSaleOutSimple.lstRecordData.get(i).brandid,
                                rvAdapterSaleOutSimple.lstRecordData.get(i).productid,
                                rvAdapterSaleOutSimple.lstRecordData.get(i).number_unit,
                                rvAdapterSaleOutSimple.lstRecordData.get(i).number_box);
                        // panelistanswerid is carried over only in this box-or-unit branch; the
                        // other branch builds answers without it.
                        model.panelistanswerid = rvAdapterSaleOutSimple.lstRecordData.get(i).panelistanswerid;
                        arrPostAnswerAnswerModel.add(model);
                    } else {
                        arrPostAnswerAnswerModel.add(new PostAnswerAnswerModel(rvAdapterSaleOutSimple.lstRecordData.get(i).brandid,
                                rvAdapterSaleOutSimple.lstRecordData.get(i).productid,
                                rvAdapterSaleOutSimple.lstRecordData.get(i).numproduct,
                                rvAdapterSaleOutSimple.lstRecordData.get(i).number_box));
                    }
                }
            }
        }
        return arrPostAnswerAnswerModel;
    }

    @Override
    public void goBackQuestion() {
        // The base class's back navigation runs first, then the current rows are saved.
        super.goBackQuestion();
        saveData();
    }

    private void hideQTy() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
            } else {
            }
        }
    }

    /**
     * Pull-down mode hides the box input, its header and the adapter's box column; grid mode hides
     * the header and the simple adapter's column. Each branch dereferences its own adapter, so a
     * mode initialiser must have run first.
     */
    private void hideBox() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.etBox.setVisibility(View.GONE);
                saleOutView.tv_box_pull.setVisibility(View.GONE);
                adapter.hideBox(true);
            } else {
                saleOutView.tv_box.setVisibility(View.GONE);
                rvAdapterSaleOutSimple.hideBox(true);
            }
        }
    }

    /**
     * Same split as hideBox, applied to the unit input, header and column.
     */
    private void hideUnit() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.etUnit.setVisibility(View.GONE);
                saleOutView.tv_unit_pull.setVisibility(View.GONE);
                adapter.hideUnit(true);
            } else {
                saleOutView.tv_unit.setVisibility(View.GONE);
                rvAdapterSaleOutSimple.hideUnit(true);
            }
        }
    }

    /**
     * Pull-down mode hides the product spinner row and header; grid mode hides only the header.
     * Both also hide the product column in their adapter.
     */
    private void hideProduct() {
        if (saleOutView != null) {
            if (!mQuestionModel.show.equals("3")) {
                saleOutView.rlTxt2.setVisibility(View.GONE);
                saleOutView.tv_product_title_pull.setVisibility(View.GONE);
                adapter.hideProduct(true);
            } else {
                saleOutView.tv_product_title.setVisibility(View.GONE);
                rvAdapterSaleOutSimple.hideProduct(true);
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a SurveyQuestionActivity; any other host makes this cast throw
        // ClassCastException.
        this.activity = (SurveyQuestionActivity) activity;
    }

    @Override
    public void saveData() {

        try {
            ArrayList<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getAnswers();
            // Nothing is written when there are no answers, so an emptied question keeps its
            // earlier stored record.
            if (arrPostAnswerAnswerModel != null && arrPostAnswerAnswerModel.size() != 0) {
                PostAnswerQuestionModel postAnswerQuestionModel = createPostAnswerQuestionModel(arrPostAnswerAnswerModel);
                PostAnswerModel postAnswerModel = createPostAnswerModel(postAnswerQuestionModel);
                saveToDatabase(postAnswerModel);
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean isAnswerChanged() {
        // Reports no change before the view or the question model exists.
        if (saleOutView == null || mQuestionModel == null) {
            return false;
        } else {
            ArrayList<PostAnswerAnswerModel> arrPostAnswerAnswerModel = getAnswers();
            // This lookup takes only the survey and question ids, unlike the finalCheck-keyed
            // lookups used when restoring.
            QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());

            if (questionDataModel != null) {
                Gson gson = new Gson();
                PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
                if (arrPostAnswerAnswerModel != null && arrPostAnswerAnswerModel.size() > 0 && postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size() > 0) {
                    // Different answer counts mean a change. With equal counts, a change is
                    // reported only when an answer for the same product (AppUtils.isSameProduct)
                    // differs in number or number_box; an answer with no stored counterpart does
                    // not count.
                    if (arrPostAnswerAnswerModel.size() != postAnswerQuestionModel.answers.size()) {
                        return true;
                    } else {
                        for (PostAnswerAnswerModel postAnswerAnswerModel : arrPostAnswerAnswerModel) {
                            for (PostAnswerAnswerModel answer : postAnswerQuestionModel.answers) {
                                if (AppUtils.isSameProduct(postAnswerAnswerModel, answer)) {
                                    if (!AppUtils.isSameStrValue(postAnswerAnswerModel.number, answer.number)
                                            || !AppUtils.isSameStrValue(postAnswerAnswerModel.number_box, answer.number_box)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                } else if ((arrPostAnswerAnswerModel != null && arrPostAnswerAnswerModel.size() > 0) || (postAnswerQuestionModel.answers != null && postAnswerQuestionModel.answers.size() > 0)) {
                    return true;
                }
            } else if (AppUtils.isValidString(DataSingletonHelper.getInstance().rd_id) || SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
                if (arrPostAnswerAnswerModel != null && arrPostAnswerAnswerModel.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onItemChanged() {
        // Called by either adapter or the view when a row changes; the change is reported at once.
        isChanged = true;
        checkAnswerChange();
    }

    private void checkAnswerChange() {
        // answerChange fires once for each time isChanged is set, and the flag is then cleared.
        if (isChanged) {
            answerChange();
            isChanged = false;
        }
    }

    private void selectSalesDateClick() {
        // The picker opens on the day held in calendar and reports through the inherited
        // myDateListener.
        DatePickerDialog dialog = new DatePickerDialog(activity, myDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Min and max dates are applied only when sale-date selection is enabled; otherwise any
        // date can be picked.
        if (KotlinHelper.Companion.isEnableSelectSaleDate()) {
            dialog.getDatePicker().setMinDate(KotlinHelper.Companion.getMinSelectDate());
            dialog.getDatePicker().setMaxDate(KotlinHelper.Companion.getMaxDate());
        }
        dialog.show();
        // The change is marked and reported when the dialog opens, before the user picks a date.
        isChanged = true;
        checkAnswerChange();
    }

    private void initView() {
    }

}
