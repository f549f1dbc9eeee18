/*
 * Shows a barcode/QR question, fills it with any answer saved earlier for this survey and
 * question, and lets the user scan a code with ZXing; the scanned text is kept in answerCode. When
 * there is no saved answer the scanner opens at once. startScan ties the scan to this fragment, so
 * the result comes back through onActivityResult, which stores the text and shows it.
 * checkAndSubmitResponse and saveData both turn answerCode into a PostAnswerModel.
 * checkAndSubmitResponse returns it for submission, saveData writes it straight to the database,
 * and continueNextQuestion stores it and then either posts it or moves on when working offline.
 */
package com.torraro.retail.fragment.question.barcode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.view.BaseQuestionView;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.owner.torraro.R;

public class BarcodeQRCodeQuestionFragment extends BaseQuestionFragment {

    /**
     * Holds the scanned or restored code. It stays null or empty until a scan succeeds or a saved
     * answer is found, and that state decides whether a non-skippable question can be submitted.
     */
    private String answerCode;

    private BaseQuestionView baseQuestionView;

    @Override
    protected void initDataQuestion() {
        // Set before the view is built, because mQuestionModel itself is handed to
        // BaseQuestionView.
        mQuestionModel.description_flg = "1";
        baseQuestionView = new BaseQuestionView(getActivity()
                , R.layout.fragment_barcode_qrcode
                , ""
                , mQuestionModel.getName()
                , mQuestionModel.getQuestionImgs()
                , ""
                , mQuestionModel.getVideoId()
                , mQuestionModel);
        mBoxQuestion.addView(baseQuestionView.getView());

        // Restores an earlier answer. saveToDb stores the Gson form of PostAnswerQuestionModel, so
        // its content field is the code that was scanned before.
        QuestionDataModel questionDataModel = AppHelper.dbHelper.getQuestionAnswer(mQuestionModel.getSurveyId(), mQuestionModel.getQuestionId());
        if (questionDataModel != null) {
            PostAnswerQuestionModel postAnswerQuestionModel = new Gson().fromJson(questionDataModel.useranswer, PostAnswerQuestionModel.class);
            if (postAnswerQuestionModel != null) {
                answerCode = postAnswerQuestionModel.content;
            }
        }

        // Every lookup is null-checked, so a layout without the scan button or the code label
        // still loads and just skips that part.
        if(baseQuestionView.getContainView() != null){
            AppCompatTextView tvStartScan = baseQuestionView.getContainView().findViewById(R.id.tv_start_scan);
            if(tvStartScan != null) {
                tvStartScan.setOnClickListener(this::onStartScanClick);
            }

            AppCompatTextView tvBarcode = baseQuestionView.getContainView().findViewById(R.id.tv_barcode);
            if(tvBarcode != null && !TextUtils.isEmpty(answerCode)) {
                tvBarcode.setText(answerCode);
            }
        }

        // A question with no restored answer opens the scanner straight away; a restored answer
        // only fills the label.
        if(TextUtils.isEmpty(answerCode)){
            startScan();
        }

        saveRedoData();
    }

    private void onStartScanClick(View view) {
        startScan();
    }

    /**
     * Returns null after a toast when answerCode is empty and skip is not "1". Callers must
     * handle null. saveData applies the same check.
     */
    @Override
    public PostAnswerModel checkAndSubmitResponse(boolean shouldCheckContradiction) {
        // submit answer
        PostAnswerModel model;
        //check skip
        if (TextUtils.isEmpty(answerCode) && !"1".equals(mQuestionModel.skip)) {
            Toast.makeText(questionActivity, getResources().getString(R.string.key_text_free_text_self_survey), Toast.LENGTH_SHORT).show();
            return null;
        }


        // The answer content is answerCode, which may be empty when skip is "1". The next argument
        // is passed as null.
        PostAnswerQuestionModel questionModel = new PostAnswerQuestionModel(getPubDate(), mQuestionModel.inputtype, mQuestionModel.imageonly + "",
                mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", answerCode, null,mQuestionModel.getType()
                ,mQuestionModel.currentAudioName);
        questionModel.isSkiped = mQuestionModel.skip;
        // A null questionAnswered list from the shared task model is replaced by an empty array,
        // so the model never carries null there.
        model = new PostAnswerModel(mQuestionModel.lastquestion,
                getSp().getString("userid", ""),
                mQuestionModel.totalquestion + "",
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                questionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered == null ? new String[]{} : DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                DataSingletonHelper.getInstance().rd_id);

        // check Contradiction before save DB
        if (shouldCheckContradiction) {
            // The contradiction check runs only after the model is complete, because it takes both
            // the question and the built answer.
            getContradictionMessage(mQuestionModel, model);
        }

        return model;
    }

    @Override
    protected void continueNextQuestion(PostAnswerModel model, boolean shouldCheckContradiction) {
        // The record is saved before removeAllComma rewrites the content. The JSON in the database
        // therefore keeps the text as scanned, and only the posted copy has the commas removed.
        saveToDb(model);

        //remove all comma
        model.questions.content = StringHelper.removeAllComma(model.questions.content);

        // Online, the answer is posted. Offline, it goes straight to the next question, and only
        // while the fragment is still attached to an activity.
        if (!isDoingTaskOffline()) {
            postAnswerQuestion(model);
        } else {
            if (questionActivity != null) {
                goNextQuestion(model, mQuestionModel.index, null, isEndSurvey(), mQuestionModel.nextquestion);
            }
        }
    }

    private void saveToDb(PostAnswerModel model) {
        QuestionDataModel questionDataModel = new QuestionDataModel();
        questionDataModel.pubdate = "" + getPubDate();
        questionDataModel.pubdate = model.questions.pubdate;
        questionDataModel.surveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
        questionDataModel.panelistid = AppHelper.sp.getString("userid", "");
        questionDataModel.questionid = mQuestionModel.getQuestionId();
        questionDataModel.useranswer = new Gson().toJson(model.questions);
        AppHelper.dbHelper.createQuestionRecord(questionDataModel);
    }

    /**
     * Builds the same model and runs the same skip check as checkAndSubmitResponse, but skips the
     * contradiction check and only saves to the database, with no posting or navigation.
     */
    @Override
    public void saveData() {
        //check skip
        if (TextUtils.isEmpty(answerCode) && !"1".equals(mQuestionModel.skip)) {
            Toast.makeText(questionActivity, getResources().getString(R.string.key_text_free_text_self_survey), Toast.LENGTH_SHORT).show();
            return;
        }


        PostAnswerQuestionModel questionModel = new PostAnswerQuestionModel(getPubDate(), mQuestionModel.inputtype, mQuestionModel.imageonly + "",
                mQuestionModel.categoryid, mQuestionModel.typeFilter, mQuestionModel.getQuestionId(), mQuestionModel.endQuestion + "", answerCode, null,mQuestionModel.getType()
        ,mQuestionModel.currentAudioName);
        questionModel.isSkiped = mQuestionModel.skip;
        PostAnswerModel model = new PostAnswerModel(mQuestionModel.lastquestion,
                getSp().getString("userid", ""),
                mQuestionModel.totalquestion + "",
                DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter,
                questionModel,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered == null ? new String[]{} : DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct,
                DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid,
                DataSingletonHelper.getInstance().rd_id);

        saveToDb(model);
    }

    @Override
    public boolean isAnswerChanged() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not ZXing scans, so those are
        // ignored here.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            //we have a result
            String scanContent;

            // On a cancelled scan the contents are null. The label shows a retry message, but
            // answerCode keeps its last value, so an earlier scan still counts.
            if (scanResult.getContents() == null) {
                scanContent = "Cancelled. Please scan again!";
            } else {
                // Concatenating with the empty string makes a String copy of the scanned contents,
                // which then becomes the answer.
                scanContent = "" + scanResult.getContents();
                answerCode = scanContent;
            }

            // Display content

            setQRCode(scanContent);
        }
    }

    /**
     * Empty text is ignored, so the label never goes blank. A missing container or label is
     * skipped without error.
     */
    private void setQRCode(String contents) {
        if(baseQuestionView.getContainView() != null){
            if(!TextUtils.isEmpty(contents)){
                AppCompatTextView tvBarcode = baseQuestionView.getContainView().findViewById(R.id.tv_barcode);
                if(tvBarcode != null) {
                    tvBarcode.setText(contents);
                }
            }
        }
    }

    private void startScan() {
        /*instantiate ZXing integration class*/
        IntentIntegrator scanIntegrator = IntentIntegrator.forSupportFragment(this);
        // Uses the toolbar capture screen, turns off the beep and shows the start-scan prompt
        // before launching the camera scan.
        scanIntegrator.setCaptureActivity(ToolbarCaptureActivity.class).setBeepEnabled(false).setPrompt(getString(R.string.key_start_scan)).initiateScan();
    }
}
