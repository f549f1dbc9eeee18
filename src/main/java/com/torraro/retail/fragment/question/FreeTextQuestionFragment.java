/*
 * Shows one free-text survey question, restores any earlier answer into it, checks the input on
 * submit and wraps it in a PostAnswerModel. The earlier answer comes from the first source that
 * applies: the local answer table, then redo data on the question model (online only), then the
 * offline task list when one is being edited, then redo answers held in DataSingletonHelper. On
 * submit, checkAndSubmitResponse may first pass through an SMS verification step. It then calls
 * submitSaveResponse, which validates the input and either saves the answer or sends it to
 * contradiction checking when moving forward. continueNextQuestion saves the answer and then
 * either posts it or moves on, while saveData stores an unvalidated draft when the user goes back.
 */
package com.torraro.retail.fragment.question;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.QuestionDataModel;
import com.torraro.retail.fragment.question.base.BaseQuestionFragment;
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.IResendVerifySMS;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.PostAnswerQuestionModel;
import com.torraro.retail.models.YesNo.QuestionSetting;
import com.torraro.retail.models.verifysms.VerifySMSModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.StringHelper;
import com.torraro.retail.utils.SurveyQuestionSingleton;
import com.torraro.retail.view.FreeTextQuestionView;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Implements ItemActionChangeListener so that edits reported by the view reach onItemChanged and
 * mark the answer as changed.
 */
public class FreeTextQuestionFragment extends BaseQuestionFragment implements ItemActionChangeListener {

	/**
	 * Built in initDataQuestion and used by most other methods. onDestroyView, onActivityResult,
	 * submitSaveResponse and isAnswerChanged check it for null first; the rest assume it exists.
	 */
	private FreeTextQuestionView mFreeTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this fragment object, and with it its fields, across configuration changes such as
		// rotation, while the view hierarchy is still recreated.
		setRetainInstance(true);
	}

	@Override
	protected void initDataQuestion() {
		String questionName = mQuestionModel.getName();
		mFreeTextView = new FreeTextQuestionView(questionActivity, mQuestionModel.getQuestionId(), questionName, mQuestionModel.getQuestionImgs(),
				mQuestionModel, null ,mQuestionModel.video_url,isMultipleQuestion());
		mFreeTextView.setUnit();
		mFreeTextView.setItemActionChangeListener(this);
		// The resend callback is only wired when the question's setting asks for SMS verification;
		// the view hands back the registration id to resend for.
		if(isVerifySMS()) {
			mFreeTextView.setResendClick(new IResendVerifySMS() {
				@Override
				public void onResend(@NotNull String regId) {
					resendVerifySMS(regId);
				}
			});
		}

		String surveyId = mQuestionModel.getSurveyId();
		String questionId = mQuestionModel.getQuestionId();
		// An answer already stored locally for this survey and question takes precedence over
		// every other source in the else branch.
		QuestionDataModel answer = AppHelper.dbHelper.getQuestionAnswer(surveyId, questionId);
		if (answer != null) {
			PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(answer.useranswer, PostAnswerQuestionModel.class);
			// When the stored answer holds several questions, this question's entry is pulled out;
			// that lookup can yield null, which the following check covers.
			boolean multipleQuestion = KotlinHelper.Companion.isMultipleQuestion(postAnswerQuestionModel);
			if(multipleQuestion){
				postAnswerQuestionModel = KotlinHelper.Companion.getPostAnswerQuestionModelFromQuestionList(mQuestionModel.getQuestionId(), postAnswerQuestionModel);
			}

			if (postAnswerQuestionModel != null) {
				showOldData(postAnswerQuestionModel.content,null);
				// The second argument is true only when the task is not being done offline.
				mFreeTextView.setPostAnswerQuestionModel(postAnswerQuestionModel,!isDoingTaskOffline());
			}


		} else {
			//Check data redo
			if (!isDoingTaskOffline() && mQuestionModel.dataRedoObject != null) {
				// Blank or whitespace-only redo content is not shown, but the redo images are
				// restored either way.
				if(mQuestionModel.dataRedoObject.content != null &&
						mQuestionModel.dataRedoObject.content.trim().length() > 0){
					showOldData(mQuestionModel.dataRedoObject.content,null);
				}
				mFreeTextView.setImages(mQuestionModel.dataRedoObject.images);
			} else if (SurveyQuestionSingleton.getInstance().isEditTaskListOffline()) {
				//Check task list offline
				String surveyIdRecordId = SurveyQuestionSingleton.getInstance().getTaskListOfflineSurveyIdRecordId();
				// For a single question the query is filtered by question id; for a
				// multiple-question screen null is passed instead and the list is narrowed
				// afterwards with getAnswersFromMultipleAnswers.
				List<AnswerOfflineModel> listAnswerOfflineModel = AppHelper.dbHelper.getTaskListOfflineByRecordId(surveyIdRecordId, !isMultipleQuestion() ? mQuestionModel.getQuestionId() : null);

				if(isMultipleQuestion() && listAnswerOfflineModel != null){
					listAnswerOfflineModel = KotlinHelper.Companion.getAnswersFromMultipleAnswers(mQuestionModel.getQuestionId(), listAnswerOfflineModel);
				}

				if (listAnswerOfflineModel != null && listAnswerOfflineModel.size() > 0) {
					// Only the first matching offline answer is used; its answer_data is parsed as
					// a whole PostAnswerModel and only its questions part is read, so both text
					// and local image paths are restored.
					AnswerOfflineModel answerOfflineModel = listAnswerOfflineModel.get(0);

					PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(
							answerOfflineModel.answer_data, PostAnswerModel.class).questions;
					showOldData(postAnswerQuestionModel.content,
							postAnswerQuestionModel.urlimage);
				}
				}else {
				// Last fallback, used when the task is online without redo data, or offline while
				// no offline task list is being edited.
				List<AnswerSaleOut> answerSaleOutList = DataSingletonHelper
						.getInstance().getListAnswerDataRedo(
								mQuestionModel.getQuestionId());

				if (answerSaleOutList != null && !answerSaleOutList.isEmpty()) {
					if(answerSaleOutList.get(0).content != null &&
							answerSaleOutList.get(0).content.trim().length() > 0){
						showOldData(answerSaleOutList.get(0).content,null);
					}
					mFreeTextView.setImages(answerSaleOutList.get(0).images);
				}
			}
		}

		// A click on et1 is forwarded as a click on sp1, and a click on et2 as a click on sp2.
		mFreeTextView.et1.setOnClickListener(v -> mFreeTextView.sp1.performClick());
		mFreeTextView.et2.setOnClickListener(v -> mFreeTextView.sp2.performClick());

		// The view is attached only after it has been filled with any earlier answer, and
		// saveRedoData runs last.
		mBoxQuestion.addView(mFreeTextView.getView());
		saveRedoData();
	}

	/**
	 * Writes the saved content into every input the view can show, so whichever one is visible for
	 * the input type displays it. listUrl may be null and is passed on unchanged.
	 */
	private void showOldData(String content,List<String> listUrl) {
		if (!TextUtils.isEmpty(content)) {
			//show old data for email
			if(isEmailInputType() && isUseEmailList() && AppUtils.isEmailValid(content)){
				showOldDataForEmailList(content);
			}else{
				if(isMonthYearOnly(mQuestionModel.setting, mQuestionModel.inputtype)){
					// For month-year dates the first match of DATE_FOR_API_ONLY, used as a regular
					// expression by replaceFirst, is removed before display.
					content = content.replaceFirst(FreeTextQuestionView.DATE_FOR_API_ONLY, "");
					mFreeTextView.edtFreeText.setText(content);
				}else{
					mFreeTextView.edtFreeText.setText(content);
				}
			}

			// etComment always receives the full content, even when the email-list path split it
			// for edtFreeText.
			mFreeTextView.etComment.setText(content);
			//set spinner for dropdown questions, boxes for input type 0
			if(mQuestionModel.inputtype.equals("9")){
				mFreeTextView.setSpinner(content);
			}else if(mQuestionModel.inputtype.equals("0")){
				mFreeTextView.setTextForBoxes(content);
			}
		}
		// Runs even when content is empty, so local images are restored independently of the text.
		mFreeTextView.setLocalImages(listUrl);
	}


	/**
	 * With SMS verification the whole submission runs inside checkVerifyCodeBeforeSubmit and null
	 * is returned here, so the caller gets no model on that path. Otherwise the result of
	 * submitSaveResponse is returned.
	 */
	@Override
	public PostAnswerModel checkAndSubmitResponse(boolean isNext) {
		if(isVerifySMS()){
			checkVerifyCodeBeforeSubmit();
			return null;
		}
		return submitSaveResponse(isNext);
	}

	/**
	 * First step: a phone number must be present in edtFreeText. Once the code view is showing,
	 * the entered code must also pass smsValidation. Both paths submit using the fragment's isNext
	 * field, not a passed-in value.
	 */
	private void checkVerifyCodeBeforeSubmit(){
		if(mFreeTextView.edtFreeText.getText().toString().isEmpty()){
			Toast.makeText(mContext, mContext.getString(R.string.please_enter_the_phone_number), Toast.LENGTH_SHORT).show();
			return;
		}
		if(isVerifyCodeStep()){
			if(mFreeTextView.smsValidation()){
				mFreeTextView.getVerifyCode();
				submitSaveResponse(this.isNext);
			}else{
				Toast.makeText(mContext,  mContext.getString(R.string.key_please_enter_code), Toast.LENGTH_SHORT).show();
			}
		}else{
			submitSaveResponse(this.isNext);
		}
	}

	/**
	 * While the code entry view is showing, Back only leaves the verification step and stays on
	 * this question; otherwise base navigation runs and a draft is saved through saveData.
	 */
	@Override
	public void goBackQuestion() {
		if(isVerifySMS() && isVerifyCodeStep()){
			mFreeTextView.enableVerifySMS(false);
			return;
		}

		super.goBackQuestion();
		saveData();
	}

	private boolean isVerifyCodeStep() {
		return mFreeTextView.isShowedSMSView();
	}

	/**
	 * A non-null setting is expected to carry a non-null verifyViaSMS, since equals is called on
	 * it directly.
	 */
	private Boolean isVerifySMS() {
		return mQuestionModel.setting != null && mQuestionModel.setting.verifyViaSMS.equals("1");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(mFreeTextView != null){
			mFreeTextView.onDestroyView();
		}
	}

	/**
	 * Each failed check returns null, and later checks run only if earlier ones pass: numeric
	 * range, email format, image requirement, the view's own validation, photo limit, the
	 * self-survey placeholder text and buzz words. A model is built only when DataSingletonHelper
	 * has a current task.
	 */
	private PostAnswerModel submitSaveResponse(boolean isNext) {
		PostAnswerModel postAnswerModel = null;
		if (mFreeTextView == null)
			return postAnswerModel;

		// Range checks apply only to input types 3, 4 and 5 and only to a non-empty field; an
		// exception thrown during the check is swallowed and submission continues.
		if ((mQuestionModel.inputtype.equals("3") || mQuestionModel.inputtype.equals("4") || mQuestionModel.inputtype.equals("5"))) {
			try {
				if(!TextUtils.isEmpty(mFreeTextView.edtFreeText.getText()) && !isValidAnswers(mFreeTextView.edtFreeText.getText().toString().trim()))
					return postAnswerModel;
			} catch (Exception ex) {
			}
		}else if (mQuestionModel.inputtype.equals("53")) {
			String emailAddress = mFreeTextView.getEmailAddress();
			boolean skiped = mQuestionModel.skip.equals("1");

			if(skiped){
				// An empty address passes; a non-empty one must satisfy AppUtils.isEmailValid.
				if(!TextUtils.isEmpty(emailAddress) && !AppUtils.isEmailValid(emailAddress)){
					DialogUtils.showAlertDialogOneButton(questionActivity, questionActivity.getString(R.string.key_email_invalid), null, true);
					return postAnswerModel;
				}
			}else{
				if(!TextUtils.isEmpty(emailAddress) && !AppUtils.isEmailValid(emailAddress)){
					DialogUtils.showAlertDialogOneButton(questionActivity, questionActivity.getResources().getString(R.string.key_email_invalid), null, true);
					return postAnswerModel;
				}
			}
		}
		// Editing an offline task list counts as offline too, and this flag decides which image
		// list counts and is sent below.
		boolean isDoingTaskOffline = isDoingTaskOffline() || SurveyQuestionSingleton.getInstance().isEditTaskListOffline();

		List<String> listImagesServer = mFreeTextView.getAnswerLstPathPhotosServer();
		List<String> listImagesLocal = mFreeTextView.getAnswerLstPathPhotosLocal();
		// Example: offline with one local photo and no server photos gives true, while online the
		// same state gives false, because only server photos count online.
		boolean isUploadedImages = isDoingTaskOffline ? listImagesLocal.size()>0 || listImagesServer.size()>0 : listImagesServer.size()>0;
		boolean isSkiped = false;
		// An image-only question without photos passes only if skip is "1", and the answer is then
		// flagged as skipped.
		if (mQuestionModel.imageonly && !isUploadedImages) {
			if (!TextUtils.isEmpty(mQuestionModel.skip) && mQuestionModel.skip.equals("1")) {
				isSkiped = true;
			} else {
				Toast.makeText(questionActivity, getString(R.string.key_text_free_text_self_survey), Toast.LENGTH_SHORT).show();
				return postAnswerModel;
			}
		}

		if (!mQuestionModel.imageonly) {
			// A result of 0 rejects the input and 1 marks the answer skipped; any other value
			// continues as a normal answer.
			int check = mFreeTextView.checkValidValue();
			if (check == 0)
				return postAnswerModel;
			if (check == 1)
				isSkiped = true;
		}
		if (mFreeTextView.checkLimitedUploadingPhoto(true))
			return postAnswerModel;

		// Stored only after validation has passed, so checkVerifyCodeBeforeSubmit later reuses the
		// last value that got this far.
		this.isNext = isNext;

		// With no text entered, the model's answer value becomes the literal "imageonly".
		if (mFreeTextView.getAnswerFreeText().length() > 0) {
			mQuestionModel.setAnswerValues(mFreeTextView.getAnswerFreeText());
		} else {
			mQuestionModel.setAnswerValues("imageonly");
		}
		// The image paths for the current mode are joined into one string with the separator
		// ";|;".
		mQuestionModel.urlimage = StringHelper.convertListToString(isDoingTaskOffline ? listImagesLocal : listImagesServer, ";|;");
		String content;
		// A dropdown uses the selected category's name, or null when selectedPosition is past the
		// end of the list; otherwise a visible comment field takes precedence over the free text.
		if (mQuestionModel.inputtype.equals("9")) {
			//Get selected ID andd Name
			if (mFreeTextView.selectedPosition < mQuestionModel.categories.size()) {
				content = mQuestionModel.categories.get(mFreeTextView.selectedPosition).name;
			} else {
				//set default answer to null
				content = null;
			}

		} else if (mFreeTextView.etComment.getVisibility() == View.VISIBLE) {
			content = mFreeTextView.etComment.getText().toString();
		} else if (mQuestionModel.inputtype.equals("0")) {
			content = mFreeTextView.getAnswerFreeText();
		} else {
			content = mFreeTextView.getAnswerFreeText();
		}
		//Check content
		if (questionActivity.getString(R.string.key_text_free_text_self_survey).equals(content)) {
			Toast.makeText(questionActivity, getString(R.string.key_text_free_text_self_survey), Toast.LENGTH_SHORT).show();
			return postAnswerModel;
		}
		if (isAnswerContainBuzzWord(content, mQuestionModel.buzz)) {
			showDialogMessage(mQuestionModel.buzzMessage);
			return postAnswerModel;
		}
		Log.d("Robin", "content: " + content);

		String pubDate = getPubDate();
		String inputtype = mQuestionModel.inputtype;
		String imageonly = mQuestionModel.imageonly + "";
		String categoryid;
		// For an image-only dropdown the category id is taken from the view's selectId list at the
		// selected position; if that position is out of range, the question's own categoryid is
		// used.
		if (mQuestionModel.inputtype.equals("9") && mQuestionModel.isImageonly() && mFreeTextView.selectedPosition < mFreeTextView.selectId.size()) {
			categoryid = mFreeTextView.selectId.get(mFreeTextView.selectedPosition);
		} else {
			categoryid = mQuestionModel.categoryid;
		}
		String typeFilter = mQuestionModel.typeFilter;
		String questionid = mQuestionModel.getQuestionId();
		String enableEndQuestion = String.valueOf(mQuestionModel.endQuestion);
		// Offline answers carry local file paths, online answers carry server paths.
		List<String> urlImages = isDoingTaskOffline ? listImagesLocal : listImagesServer;

		PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(pubDate, inputtype,
				imageonly, categoryid, typeFilter, questionid, enableEndQuestion, content,
				urlImages, mQuestionModel.getType(), mQuestionModel.currentAudioName);
		YesNoQuestionTabFragment.addDynamicDescriptionToAnswer(postAnswerQuestionModel,mQuestionModel.dynamicDescription);

		// urlimage is replaced by an empty list if null, so that photo paths saved locally for the
		// task can be appended in either mode.
		if(postAnswerQuestionModel.urlimage == null) postAnswerQuestionModel.urlimage = new ArrayList<>();
		if(!mFreeTextView.getLstPathSaveTaskPhotosLocal().isEmpty()) postAnswerQuestionModel.urlimage.addAll(mFreeTextView.getLstPathSaveTaskPhotosLocal());
		Log.e("Robin", "postAnswerQuestionModel.urlimage submitSaveResponse: " + postAnswerQuestionModel.urlimage);

		// Offline, entries of the server list that are real URLs are also placed in
		// urlOnlineImages, so the answer carries both the local paths and the already uploaded
		// URLs.
		if (isDoingTaskOffline && !listImagesServer.isEmpty()) {
			if(postAnswerQuestionModel.urlOnlineImages == null) postAnswerQuestionModel.urlOnlineImages = new ArrayList<>();
			for(String item :  listImagesServer){
				if(AppUtils.isURL(item)) postAnswerQuestionModel.urlOnlineImages.add(item);
			}
		}

		if (isSkiped) {
			postAnswerQuestionModel.isSkiped = "1";
		} else {
			postAnswerQuestionModel.isSkiped = "0";
		}

		postAnswerModel = null;
		// Without a current task in DataSingletonHelper no model is built and null is returned,
		// even though validation passed.
		if(DataSingletonHelper.getInstance().currentTaskQuestionModel != null) {
			String lastquestion = mQuestionModel.lastquestion;
			String usserId = getSp().getString("userid", "");
			String totalquestion = mQuestionModel.totalquestion + "";
			String basicquestionfilter = "";
			if(!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) {
				basicquestionfilter = DataSingletonHelper.getInstance().
						currentTaskQuestionModel.basicquestionfilter;
			}
			String surveyId = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
			String existingproductid = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid;
			// A missing questionAnswered array is sent as an empty one.
			String[] questionAnswered = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0];
			String businesspanelistid = DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid;
			String existingproduct = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct;
			String parentsurveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid;
			// The store id defaults to "0" when no store location has been saved.
			String storeId = AppHelper.sp.getString("curStoreLocationId", "0");

			String recordid = DataSingletonHelper.getInstance().recordId;
			String rd_id = DataSingletonHelper.getInstance().rd_id;

			postAnswerModel = new PostAnswerModel(lastquestion, usserId, totalquestion, basicquestionfilter,
					postAnswerQuestionModel, surveyId, existingproductid, questionAnswered,
					businesspanelistid, existingproduct, parentsurveyid, storeId, recordid, rd_id);

			// Moving forward goes through getContradictionMessage before anything is saved; any
			// other submission is saved to the database right away.
			if (isNext) {
				getContradictionMessage(mQuestionModel, postAnswerModel);
			} else {
				saveToDatabase(postAnswerModel);
			}
		}

		return postAnswerModel;
	}

	@Override
	protected void continueNextQuestion(PostAnswerModel postAnswerModel, boolean isContradicted) {
		if(isVerifySMS()){
			addValueForVerifySMS(postAnswerModel);
			if(isVerifyCodeStep()){
				addValueForConfirmCode(postAnswerModel);
			}
		}

		saveToDatabase(postAnswerModel);
		postAnswerModel.questions.content = StringHelper.removeAllComma(postAnswerModel.questions.content);

		if (!isDoingTaskOffline()) {
			List<String> listImagesServer = new ArrayList<>();

			// Example: a list holding one URL and one local file path is reduced to just the URL;
			// a list with only local paths is left unchanged, because an empty filter result is
			// not applied.
			for(String url : postAnswerModel.questions.urlimage) {
				if(AppUtils.isURL(url)) listImagesServer.add(url);
			}

			if(!listImagesServer.isEmpty()) {
				postAnswerModel.questions.urlimage = listImagesServer;
			}

			postAnswerQuestion(postAnswerModel);
		}else{
			if(questionActivity != null) goNextQuestion(postAnswerModel,mQuestionModel.index,null,isEndSurvey(),mQuestionModel.nextquestion);
		}
	}

	/**
	 * setting must be non-null here; on the path shown, isVerifySMS has already checked that. Each
	 * value is copied only when it is present.
	 */
	private void addValueForVerifySMS(PostAnswerModel postAnswerModel) {
		if(mQuestionModel.setting.verifyViaSMS != null){
			postAnswerModel.questions.verify_via_sms = mQuestionModel.setting.verifyViaSMS;
		}
		if(mQuestionModel.setting.duplicationErrorCheck != null){
			postAnswerModel.questions.duplication_error_check = mQuestionModel.setting.duplicationErrorCheck;
		}
	}

	/**
	 * Called only while the code step is showing; absent values leave the answer fields untouched.
	 */
	private void addValueForConfirmCode(PostAnswerModel postAnswerModel) {
		if(mFreeTextView.getVerifyCode() != null){
			postAnswerModel.questions.sms_code = mFreeTextView.getVerifyCode();
		}
		if(mFreeTextView.getRegId() != null){
			postAnswerModel.questions.regId = mFreeTextView.getRegId();
		}
	}

	/**
	 * Every character other than a digit, minus sign or decimal point is stripped before
	 * comparing, so separators vanish. For example, with value_min "10" and value_max "100", input
	 * "1.5" stays "1.5" and fails. If no digits remain, Double.valueOf throws, the catch below absorbs it, and the
	 * answer counts as valid.
	 */
	private boolean isValidAnswers(String content) {
		String digitCode = content.replaceAll("[^\\d.-]", "");

		// A bound that is missing or not parseable becomes 0, and a bound of 0 or less means no
		// limit on that side, so a zero or negative minimum is never enforced.
		int valueMax = 0;
		int valueMin = 0;

		try {
			if (mQuestionModel.value_max != null && mQuestionModel.value_max.trim().length() > 0) {
				valueMax = Integer.valueOf(mQuestionModel.value_max.trim());
			}
		} catch (Exception ex) {
			valueMax = 0;
		}

		try {
			if (mQuestionModel.value_min != null && mQuestionModel.value_min.trim().length() > 0) {
				valueMin = Integer.valueOf(mQuestionModel.value_min.trim());
			}
		} catch (Exception ex) {
			valueMin = 0;
		}

		// Example with value_max "100" and no minimum: input "1,250" becomes "1250", which exceeds
		// 100, so the less-than message is shown and false is returned.
		try {
			if (valueMax > 0 && valueMin > 0) {
				if (Double.valueOf(digitCode) > (double) valueMax || Double.valueOf(digitCode) < (double) valueMin) {
					Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.key_msg_between_number), valueMin, valueMax), Toast.LENGTH_SHORT).show();
					return false;
				}
			} else if (valueMax > 0) {
				if (Double.valueOf(digitCode) > (double) valueMax) {
					Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.key_msg_less_number), valueMax), Toast.LENGTH_SHORT).show();
					return false;
				}
			} else if (valueMin > 0) {
				if (Double.valueOf(digitCode) < (double) valueMin) {
					Toast.makeText(questionActivity, String.format(questionActivity.getResources().getString(R.string.key_msg_greater_number), valueMin), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		} catch (Exception ex) {

		}

		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only requestCode and data are forwarded to the view; resultCode is not passed on.
		if (mFreeTextView != null) {
			mFreeTextView.activityResult(requestCode, data);
		}
	}

	@Override
	public void saveData() {
		try {
			List<String> listImagesServer = mFreeTextView.getAnswerLstPathPhotosServer();
			List<String> listImagesLocal = mFreeTextView.getAnswerLstPathPhotosLocal();

			boolean isDoingTaskOffline = isDoingTaskOffline() || SurveyQuestionSingleton.getInstance().isEditTaskListOffline();

			if (mFreeTextView.getAnswerFreeText().length() > 0) {
				mQuestionModel.setAnswerValues(mFreeTextView.getAnswerFreeText());
			} else {
				mQuestionModel.setAnswerValues("imageonly");
			}
			mQuestionModel.urlimage = StringHelper.convertListToString(isDoingTaskOffline ? listImagesLocal : listImagesServer, ";|;");
			String content = "";
			if (mQuestionModel.inputtype.equals("9")) {
				//Get selected ID andd Name
				if (mFreeTextView.selectedPosition < mQuestionModel.categories.size()) {
					content = mQuestionModel.categories.get(mFreeTextView.selectedPosition).name;
				}

			} else if(mFreeTextView.etComment.getVisibility() == View.VISIBLE) {
				if(!TextUtils.isEmpty(mFreeTextView.etComment.getText())) {
					content = mFreeTextView.etComment.getText().toString();
				}
			}else {
				if(!TextUtils.isEmpty(mFreeTextView.edtFreeText.getText()))
					content = mFreeTextView.edtFreeText.getText().toString();
			}

			// nothing to save
			if (TextUtils.isEmpty(content) && !mQuestionModel.isImageonly() && listImagesServer.size() == 0 && listImagesLocal.size() == 0) {
				return;
			}

			String pubDate = getPubDate();
			String inputtype = mQuestionModel.inputtype;
			String imageonly = mQuestionModel.imageonly + "";
			String categoryid;
			if (mQuestionModel.inputtype.equals("9") && mQuestionModel.isImageonly() && mFreeTextView.selectedPosition < mFreeTextView.selectId.size()) {
				categoryid = mFreeTextView.selectId.get(mFreeTextView.selectedPosition);
			} else {
				categoryid = mQuestionModel.categoryid;
			}
			String typeFilter = mQuestionModel.typeFilter;
			String questionid = mQuestionModel.getQuestionId();
			String enableEndQuestion = String.valueOf(mQuestionModel.endQuestion);
			List<String >urlImages = isDoingTaskOffline ? listImagesLocal : listImagesServer;

			PostAnswerQuestionModel postAnswerQuestionModel = new PostAnswerQuestionModel(pubDate, inputtype,
					imageonly, categoryid, typeFilter, questionid, enableEndQuestion, content,
					urlImages, mQuestionModel.getType(), mQuestionModel.currentAudioName);

			if(postAnswerQuestionModel.urlimage == null) postAnswerQuestionModel.urlimage = new ArrayList<>();
			if(!mFreeTextView.getLstPathSaveTaskPhotosLocal().isEmpty()) postAnswerQuestionModel.urlimage.addAll(mFreeTextView.getLstPathSaveTaskPhotosLocal());
			Log.e("Robin", "postAnswerQuestionModel.urlimage saveData: " + postAnswerQuestionModel.urlimage);

			if (isDoingTaskOffline && !listImagesServer.isEmpty()) {
				if(postAnswerQuestionModel.urlOnlineImages == null) postAnswerQuestionModel.urlOnlineImages = new ArrayList<>();
				for(String item :  listImagesServer){
					if(AppUtils.isURL(item)) postAnswerQuestionModel.urlOnlineImages.add(item);
				}
			}

			String lastquestion = mQuestionModel.lastquestion;
			// getSp is null-checked here, unlike in submitSaveResponse.
			String usserId = getSp() == null ? "" : getSp().getString("userid", "");
			String totalquestion = mQuestionModel.totalquestion + "";
			String basicquestionfilter = "";
			// currentTaskQuestionModel is read without a null check; if it is missing, the outer
			// catch absorbs the exception and no draft is saved.
			if(!TextUtils.isEmpty(DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter)) {
				basicquestionfilter = DataSingletonHelper.getInstance().currentTaskQuestionModel.basicquestionfilter;
			}
			String surveyId = DataSingletonHelper.getInstance().currentTaskQuestionModel.surveyid;
			String existingproductid = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproductid;
			String[] questionAnswered = DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered != null ? DataSingletonHelper.getInstance().currentTaskQuestionModel.questionAnswered : new String[0];
			String businesspanelistid = DataSingletonHelper.getInstance().currentTaskQuestionModel.businesspanelistid;
			String existingproduct = DataSingletonHelper.getInstance().currentTaskQuestionModel.existingproduct;
			String parentsurveyid = DataSingletonHelper.getInstance().currentTaskQuestionModel.parentsurveyid;
			String storeId = AppHelper.sp.getString("curStoreLocationId", "0");

			String recordid = DataSingletonHelper.getInstance().recordId;
			String rd_id = DataSingletonHelper.getInstance().rd_id;

			PostAnswerModel postAnswerModel = new PostAnswerModel(lastquestion, usserId, totalquestion, basicquestionfilter,
					postAnswerQuestionModel, surveyId, existingproductid, questionAnswered,
					businesspanelistid, existingproduct, parentsurveyid, storeId, recordid, rd_id);

			saveToDatabase(postAnswerModel);
		} catch (Exception ex) {

		}
	}


	@Override
	public boolean isAnswerChanged() {
		// has not input.
		if (mFreeTextView == null || mQuestionModel == null) {
			return false;
		}
		String surveyId = mQuestionModel.getSurveyId();
		String questionId = mQuestionModel.getQuestionId();
		QuestionDataModel answer = AppHelper.dbHelper.getQuestionAnswer(surveyId, questionId);
		boolean changeData = false;
		if (answer != null) {
			Gson gson = new Gson();
			PostAnswerQuestionModel postAnswerQuestionModel = gson.fromJson(answer.useranswer, PostAnswerQuestionModel.class);
			if (postAnswerQuestionModel == null)
				return changeData;

			if (postAnswerQuestionModel.content != null
					&& (mFreeTextView.etComment.getText() != null && mQuestionModel.inputtype.equals("8")
					|| mFreeTextView.edtFreeText.getText() != null)) {
				String currentData = mQuestionModel.inputtype.equals("8")
						? mFreeTextView.etComment.getText().toString()
						: mFreeTextView.edtFreeText.getText().toString();
				return !currentData.equals(postAnswerQuestionModel.content);
			}
			// saved content or current input exists but could not be compared
			if (postAnswerQuestionModel.content != null
					|| mFreeTextView.etComment.getText() != null
					|| mFreeTextView.edtFreeText.getText() != null) {
				changeData = true;
			}

		}
		return changeData;
	}

	@Override
	public void onItemChanged() {
		// Sets the inherited isChanged flag before notifying through answerChange.
		isChanged = true;
		answerChange();
	}

	@Override
	protected void showVerifySMS(VerifySMSModel verifySMSModel) {
		mFreeTextView.enableVerifySMS(true);
		mFreeTextView.setVerifySMSModel(verifySMSModel);
	}

	/**
	 * Posts regId to the resend endpoint with a waiting indicator shown only while the fragment is
	 * attached. Both callbacks do nothing unless isAddedActivity is true, and both hide the
	 * indicator. An error dialog appears only when the failure message is exactly "ERROR". A
	 * successful response that passes isVerifySMS is parsed and shown again through showVerifySMS.
	 */
	public void resendVerifySMS(String regId){
		if(isAddedActivity()){
			questionActivity.showWaiting();
		}
		Map<String,String> params = new HashMap<>();
		params.put("regId",regId);

		BaseObserver<String> baseObserver = new BaseObserver<String>(true) {
			@Override
			public void onFailure(Throwable e, String errorMsg) {
				if (isAddedActivity()) {
					questionActivity.hideWaiting();
					if ("ERROR".equals(e.getMessage())) {
						questionActivity.runOnUiThread(() -> DialogUtils.showAlertDialogOneButton(mContext, errorMsg, true));
					}
				}
			}

			@Override
			public void onSuccess(JSONObject t, String response) {
				if (isAddedActivity()) {
					questionActivity.runOnUiThread(() -> {
						questionActivity.hideWaiting();
						if (BaseQuestionFragment.isVerifySMS(t)) {
							VerifySMSModel verifySMSModel = new Gson().fromJson(t.toString(), VerifySMSModel.class);
							if (verifySMSModel != null) {
								showVerifySMS(verifySMSModel);
							}
						}
					});
				}
			}
		};
		baseObserver.setIsSupportOffline(true);

		HttpRetrofitClientBase.getInstance().executePost("/retail/ResendSmsCodeOfUserPhone",params,baseObserver);
	}

	private boolean isEmailInputType(){
		return mQuestionModel.inputtype.equals("53");
	}

	private boolean isUseEmailList(){
		return mQuestionModel.setting != null && mQuestionModel.setting.getUseListEmail() != null && mQuestionModel.setting.getUseListEmail().equals("1");
	}

	private void showOldDataForEmailList(String content) {
		// Example: "name@domain" puts "name" in the field and "@domain" in the suffix, keeping the
		// '@' with the domain; content that starts with '@' or has none goes into the field
		// unchanged.
		int indexOfAtSign = content.indexOf('@');

		if (indexOfAtSign > 0) {
			String name = content.substring(0, indexOfAtSign);
			String domainName = content.substring(indexOfAtSign);

			mFreeTextView.edtFreeText.setText(name);
			mFreeTextView.setEmailSuffixes(domainName);
		}else {
			mFreeTextView.edtFreeText.setText(content);
		}
	}

	/**
	 * Month-year mode means a calendar input type ("1", "2" or "54") whose setting has
	 * dateDataType "2"; a null setting or date type gives false.
	 */
	public static Boolean isMonthYearOnly(QuestionSetting setting, String inputtype) {
		return isCalendar(inputtype) && setting != null && setting.getDateDataType() != null && setting.getDateDataType().equals("2");
	}

	private static Boolean isCalendar(String inputtype) {
		return inputtype != null && (inputtype.equals("1") || inputtype.equals("2") ||
				inputtype.equals("54"));
	}

	/**
	 * Null or empty content, or a buzz value that FreeTextQuestionView.isHasBuzz rejects, returns
	 * false before any matching is attempted.
	 */
	public Boolean isAnswerContainBuzzWord(String content, String buzz) {
		if (content == null || content.isEmpty() || !FreeTextQuestionView.isHasBuzz(buzz))
			return false;
		return KotlinHelper.Companion.isContainBuzzWord(content, buzz);
	}
}
