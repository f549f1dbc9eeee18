/*
 * Shows a store's customer-information questionnaire in a RecyclerView and sends the answers back
 * to the server. The question lists come from two places: onCreate parses them from the intent
 * extras, then getCustomerInfo adds the server's items and hands everything to the adapter. On
 * submit, submitData uploads each local photo one at a time: store images first through
 * uploadStorePhotoNew and storeNewHandler, then owner images through uploadOwnerPhotoNew and
 * storeOwnerHandler. Only after the last upload does submit post SaveCustomerInfo. The upload
 * chain shares imageIndex and totalQuestionModel and rewrites the image lists in place. A
 * "starting_time" preference is set in onCreate and reset to 0 in onDestroy.
 */
package com.torraro.retail.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.adapters.RVAdapterCustomerInfo;
import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoActivity extends BaseActivity {
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.rv_customer_info)
    RecyclerView rv_customer_info;
    /**
     * Cursor into whichever image list is being uploaded; reset to 0 when the chain switches from
     * store images to owner images.
     */
    private int imageIndex;

    private RVAdapterCustomerInfo rvAdapterCustomerInfo;
    /**
     * storelocationid, customer_info_businessid and record_id come only from the extras;
     * ownerPhotoId, businesspanelistid and customer_surveyid are overwritten by the
     * getCustomerInfo response.
     */
    private String storelocationid, businesspanelistid, customer_info_businessid, ownerPhotoId, customer_surveyid, record_id,
            customerinfo_updated;
    private boolean isFromTaskListAfterCheckinActivity;
    /**
     * Filled from the extras in addQuestion, then appended to with the server's items in
     * getCustomerInfo; both stay null if the activity starts without extras.
     */
    private ArrayList<QuestionModel> customerList, otherList;
    /**
     * Set by submitData; element 0 carries the storeImages and ownerImages lists that the upload
     * chain rewrites.
     */
    private ArrayList<QuestionModel> totalQuestionModel;

    /**
     * Receives the result of one store-image upload and either starts the next upload, switches to
     * the owner images or calls submit.
     */
    public Handler storeNewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                String message = "";
                // msg.obj is read as a HashMap whose "msg" entry holds the uploaded file's
                // reference; a missing map or key leaves message empty.
                if (msg.obj != null && ((HashMap<String, String>) msg.obj).containsKey("msg")) {
                    message = ((HashMap<String, String>) msg.obj).get("msg").toString();
                }
                // On success the local path at imageIndex is replaced by the returned value, so
                // submit later sends server values rather than device paths.
                if (message != null && !message.equals("") && !message.equals("null")) {
                    totalQuestionModel.get(0).storeImages.remove(imageIndex);
                    totalQuestionModel.get(0).storeImages.add(imageIndex, message);
                } else {
                    // On an empty or "null" result the entry is dropped and the index stepped
                    // back, so the increment below lands on the item that shifted into this slot.
                    // Example: [a, b, c] with a failing at 0 becomes [b, c], index goes to -1 and
                    // then 0, and b is uploaded next.
                    totalQuestionModel.get(0).storeImages.remove(imageIndex);
                    imageIndex--;
                }

                imageIndex++;
                if (imageIndex < totalQuestionModel.get(0).storeImages.size()) {
                    uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
                } else {
                    if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0) {
                        imageIndex = 0;
                        uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                    } else submit(totalQuestionModel);
                }
            } else {
                if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0) {
                    imageIndex = 0;
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else submit(totalQuestionModel);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Same step for owner images; once the owner list is exhausted it always ends in submit.
     */
    public Handler storeOwnerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                String message = "";
                if (msg.obj != null && ((HashMap<String, String>) msg.obj).containsKey("msg")) {
                    message = ((HashMap<String, String>) msg.obj).get("msg").toString();
                }
                if (message != null && !message.equals("") && !message.equals("null")) {
                    // Successful upload: the local path is swapped for the returned value in the
                    // same position.
                    totalQuestionModel.get(0).ownerImages.remove(imageIndex);
                    totalQuestionModel.get(0).ownerImages.add(imageIndex, message);
                } else {
                    // Failed upload: the entry is removed and the index stepped back to cover the
                    // shift, as in the store handler.
                    totalQuestionModel.get(0).ownerImages.remove(imageIndex);
                    imageIndex--;
                }

                imageIndex++;
                if (imageIndex < totalQuestionModel.get(0).ownerImages.size()) {
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else {
                    submit(totalQuestionModel);
                }
            } else {
                // With no message the list is left unchanged and the chain simply advances to the
                // next owner image.
                imageIndex++;
                if (imageIndex < totalQuestionModel.get(0).ownerImages.size()) {
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else {
                    submit(totalQuestionModel);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The order matters: views must be bound before initData installs the adapter, and the adapter
     * must exist before addQuestion starts the request whose callback fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        ButterKnife.bind(this);

        initData();
        addQuestion();
        saveStartingTime();
    }

    /**
     * Reads the ids and question lists handed over by the caller. Without extras it returns before
     * getCustomerInfo, so no request is made and both lists stay null.
     */
    private void addQuestion() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        } else {
            isFromTaskListAfterCheckinActivity = extras.getBoolean("isFromTaskListAfterCheckinActivity");
            storelocationid = extras.getString("storelocationid");
            businesspanelistid = extras.getString("businesspanelistid");
            customer_info_businessid = extras.getString("customer_info_businessid");
            extras.getString("store_image");
            ownerPhotoId = extras.getString("owner_photo_id");
            customer_surveyid = extras.getString("customer_surveyid");
            record_id = extras.getString("record_id");
            String store_name = extras.getString("store_name");
            String address = extras.getString("address");
            String customer_list = extras.getString("customer_list");
            String other_list = extras.getString("other_list");

            customerList = new ArrayList<>();
            otherList = new ArrayList<>();

            Gson gson = new Gson();
            if (customer_list != null) {
                try {
                    JSONArray jsonArray = new JSONArray(customer_list);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        QuestionModel model = gson.fromJson(jsonObject.toString(), QuestionModel.class);
                        // Questions with inputtype "100011" are prefilled with store_name and
                        // those with "100014" with address; the server items added later in
                        // getCustomerInfo are not prefilled.
                        if (model.inputtype.equals("100011")) {
                            model.answer_content = store_name;
                        } else if (model.inputtype.equals("100014")) {
                            model.answer_content = address;
                        }
                        customerList.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (other_list != null) {
                try {
                    JSONArray jsonArray = new JSONArray(other_list);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Other questions go through ApiHelper.parseNextQuestion instead of Gson.
                        // questionid is copied from getQuestionId because submit serialises the
                        // questionid field.
                        QuestionModel model = ApiHelper.parseNextQuestion(jsonObject);
                        model.questionid = model.getQuestionId();
                        otherList.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            getCustomerInfo();
        }
    }

    /**
     * Gives the RecyclerView a vertical list layout and the adapter that getCustomerInfo later
     * fills.
     */
    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_customer_info.setLayoutManager(linearLayoutManager);
        rvAdapterCustomerInfo = new RVAdapterCustomerInfo(this);
        rv_customer_info.setAdapter(rvAdapterCustomerInfo);
    }

    @OnClick
    public void ivCloseClick() {
        startActivity(new Intent(CustomerInfoActivity.this, MainQAndMeActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 915: store owner photo, 916: store photo
        if (data == null) {
            // A null intent is the camera path: the photo was written to
            // AppHelper.mCurrentPhotoPath, so that path is passed to the adapter.
            if (AppHelper.mCurrentPhotoPath != null && !AppHelper.mCurrentPhotoPath.equals("")) {
                // On RESULT_CANCELED nothing is added, but the method still returns when a camera
                // path is set.
                if (resultCode != RESULT_CANCELED) {
                    switch (requestCode) {
                        case 915:
                            rvAdapterCustomerInfo.setStoreOwnerPhoto(AppHelper.mCurrentPhotoPath);
                            break;
                        case 916:
                            rvAdapterCustomerInfo.setStorePhoto(AppHelper.mCurrentPhotoPath);
                            break;
                    }
                }
                return;
            }
        }

        // A gallery pick returns a content URI, which is resolved to a file path before being
        // passed to the same adapter setter as in the camera branch.
        if (data != null && data.getData() != null) {
            if (resultCode != RESULT_CANCELED) {
                String picturePath = AppUtils.getRealPathFromURI(this, data.getData());
                switch (requestCode) {
                    case 915:
                        rvAdapterCustomerInfo.setStoreOwnerPhoto(picturePath);
                        break;
                    case 916:
                        rvAdapterCustomerInfo.setStorePhoto(picturePath);
                        break;
                }
            }
        }
    }

    /**
     * Starts the save. A null or empty list is ignored. The waiting indicator shown here is hidden
     * only by submit's observer, or stays up if an upload step never reports back.
     */
    public void submitData(ArrayList<QuestionModel> totalQuestionModel) {
        if (totalQuestionModel != null && totalQuestionModel.size() > 0) {
            showWaiting();

            // The list is stored by reference, so the URL replacements made by the handlers also
            // change the QuestionModel objects the caller holds.
            this.totalQuestionModel = totalQuestionModel;

            // The branch picks where the chain starts: store images if any, else owner images,
            // else the form is sent at once.
            if (this.totalQuestionModel.get(0).storeImages != null && this.totalQuestionModel.get(0).storeImages.size() > 0) {
                imageIndex = 0;
                uploadStorePhotoNew(this.totalQuestionModel.get(0).storeImages, storeNewHandler);
            } else {
                if (this.totalQuestionModel.get(0).ownerImages != null && this.totalQuestionModel.get(0).ownerImages.size() > 0) {
                    imageIndex = 0;
                    uploadOwnerPhotoNew(this.totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else
                    submit(this.totalQuestionModel);
            }
        }
    }

    /**
     * Handles the store image at imageIndex. A path without "http" is uploaded, and the chain
     * continues in imageHandler when the result arrives. An entry containing "http" counts as
     * already on the server and is skipped synchronously.
     */
    private void uploadStorePhotoNew(List<String> photoLocal, Handler imageHandler) {
        if (!photoLocal.get(imageIndex).contains("http")) {
            CustomRequest.ExcuteUploadFileToPhpServer uploadFileToPhpServer = new CustomRequest.ExcuteUploadFileToPhpServer(
                    this,
                    imageHandler,
                    AppConstant.URL_MAIN + "/File/SaveFileRetail",
                    "file",
                    photoLocal.get(imageIndex)
            );
            uploadFileToPhpServer.execute();
        } else {
            imageIndex++;
            if (imageIndex < photoLocal.size())
                uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
            else {
                // After the last store image the index is reset and the owner images start, or
                // submit runs if there are none.
                if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0) {
                    imageIndex = 0;
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else submit(totalQuestionModel);
            }
        }
    }

    /**
     * Owner-image counterpart of uploadStorePhotoNew. Entries containing "http" are skipped, the
     * rest are uploaded, and the end of the list always leads to submit.
     */
    private void uploadOwnerPhotoNew(ArrayList<String> photoLocal, Handler imageHandler) {
        if (!photoLocal.get(imageIndex).contains("http")) {
            CustomRequest.ExcuteUploadFileToPhpServer uploadFileToPhpServer = new CustomRequest.ExcuteUploadFileToPhpServer(
                    this,
                    imageHandler,
                    AppConstant.URL_MAIN + "/File/SaveFileRetail",
                    "file",
                    photoLocal.get(imageIndex)
            );
            uploadFileToPhpServer.execute();
        } else {
            imageIndex++;
            if (imageIndex < photoLocal.size())
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
            else submit(totalQuestionModel);
        }
    }

    /**
     * Builds the SaveCustomerInfo form from the shared preferences, the ids kept on this activity
     * and every question model, then posts it.
     */
    private void submit(ArrayList<QuestionModel> totalQuestionModel) {
        Map<String, String> params = new HashMap<>();
        // client_time is sent only when the preference holds a non-empty value, after conversion
        // by AppUtils.setTimeToDate.
        if (!AppHelper.sp.getString("client_time", "").equals("")) {
            String client_time = AppUtils.setTimeToDate(AppHelper.sp.getString("client_time", ""));
            params.put("client_time", client_time);
        }
        params.put("latitude", AppHelper.sp.getString("current_latitude", ""));
        params.put("longitude", AppHelper.sp.getString("current_longitude", ""));

        params.put("owner_photo_id", ownerPhotoId);
        params.put("businesspanelistid", businesspanelistid);
        if (record_id != null) {
            params.put("record_id", record_id);
        }
        QuestionModel questionModel = totalQuestionModel.get(0);
        // Image lists are joined with commas and no trailing separator, e.g. [u1, u2, u3] gives
        // "u1,u2,u3". An empty or null list sends an empty string.
        StringBuilder storeImages = new StringBuilder();
        StringBuilder ownerImages = new StringBuilder();
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            for (int i = 0; i < questionModel.storeImages.size() - 1; i++) {
                storeImages.append(questionModel.storeImages.get(i)).append(",");
            }
            storeImages.append(questionModel.storeImages.get(questionModel.storeImages.size() - 1));
        }
        params.put("store_image_new", storeImages.toString());

        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            for (int i = 0; i < questionModel.ownerImages.size() - 1; i++) {
                ownerImages.append(questionModel.ownerImages.get(i)).append(",");
            }
            ownerImages.append(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1));
        }
        params.put("owner_photo_url", ownerImages.toString());

        if (storelocationid != null) {
            params.put("storelocationid", storelocationid);
        }
        if (customer_surveyid != null) {
            params.put("customer_surveyid", customer_surveyid);
        }

        JSONArray customer_list = new JSONArray();
        JSONArray other_list = new JSONArray();

        for (int i = 0; i < totalQuestionModel.size(); i++) {
            // Types "10000" and "10001" go into customer_list and types "1", "2" and "3" into
            // other_list; questions of any other type are not sent.
            if (totalQuestionModel.get(i).type.equals("10000") || totalQuestionModel.get(i).type.equals("10001")) {
                QuestionModel questionModel1 = totalQuestionModel.get(i);
                JSONObject jsonQuestion = new JSONObject();
                try {
                    jsonQuestion.put("inputtype", questionModel1.inputtype);
                    jsonQuestion.put("questionid", questionModel1.questionid);
                    jsonQuestion.put("type", questionModel1.type);
                    // For answer_type "7", select_list is scanned from index 1, skipping the first
                    // entry. Since put overwrites, the last chosen entry's id becomes the content.
                    if (questionModel1.answer_type.equals("7")) {
                        if (questionModel1.select_list != null && questionModel1.select_list.size() > 1) {
                            for (int j = 1; j < questionModel1.select_list.size(); j++) {
                                if (questionModel1.select_list.get(j).isChosen) {
                                    jsonQuestion.put("content", questionModel1.select_list.get(j).id);
                                }
                            }
                        }
                    } else {
                        // Answer types "6" and "5", and "4" when it has answers, send an answers
                        // array of answerid and customerAnswerContent pairs; every other answer
                        // type sends answer_content as plain content.
                        if (questionModel1.answer_type.equals("6") || questionModel1.answer_type.equals("5") ||
                                ((questionModel1.answer_type.equals("4") && questionModel1.answers != null && questionModel1.answers.size() > 0))) {
                            JSONArray jsonArray = new JSONArray();
                            for (int j = 0; j < questionModel1.answers.size(); j++) {
                                JSONObject jsonObjectAnswers = new JSONObject();
                                jsonObjectAnswers.put("answerid", questionModel1.answers.get(j).answerid);
                                jsonObjectAnswers.put("content", questionModel1.answers.get(j).customerAnswerContent);
                                jsonArray.put(jsonObjectAnswers);
                            }
                            jsonQuestion.put("answers", jsonArray);
                        } else {
                            jsonQuestion.put("content", questionModel1.answer_content);
                        }
                    }
                    customer_list.put(jsonQuestion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (totalQuestionModel.get(i).type.equals("2") || totalQuestionModel.get(i).type.equals("3") ||
                    totalQuestionModel.get(i).type.equals("1")) {
                Calendar rightNow = Calendar.getInstance();
                // pubdate is built as dd/MM/yyyy with zero padding. Calendar.MONTH counts from 0,
                // hence the +1; e.g. day 5 with month index 2 gives "05/03/" followed by the year.
                String day = rightNow.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + rightNow.get(Calendar.DAY_OF_MONTH)) : (rightNow.get(Calendar.DAY_OF_MONTH) + "");
                String month = rightNow.get(Calendar.MONTH) + 1 < 10 ? ("0" + (rightNow.get(Calendar.MONTH) + 1)) : ((rightNow.get(Calendar.MONTH) + 1) + "");
                String pudBlishdate = day + "/" + month + "/" + rightNow.get(Calendar.YEAR);
                QuestionModel questionModel1 = totalQuestionModel.get(i);
                try {
                    JSONObject jsonObjectOtherQuestion = new JSONObject();
                    // Each other question is wrapped with do_task_only "1", its lastquestion flag
                    // as finish, the survey id and the panelist id taken from the "userid"
                    // preference.
                    jsonObjectOtherQuestion.put("do_task_only", "1");
                    jsonObjectOtherQuestion.put("finish", questionModel1.lastquestion);
                    jsonObjectOtherQuestion.put("surveyid", customer_surveyid);
                    jsonObjectOtherQuestion.put("panelistid", AppHelper.sp.getString("userid", ""));

                    JSONObject objectQuestion = new JSONObject();
                    objectQuestion.put("categoryid", questionModel1.categoryid);
                    objectQuestion.put("endsurvey", questionModel1.endSurvey);
                    objectQuestion.put("imageonly", questionModel1.imageonly);
                    objectQuestion.put("pubdate", pudBlishdate);
                    objectQuestion.put("questionid", questionModel1.questionid);
                    objectQuestion.put("type", questionModel1.type);
                    objectQuestion.put("typefilter", questionModel1.typeFilter);
                    objectQuestion.put("inputtype", questionModel1.inputtype);
                    // Type "2" lists the chosen answer ids. If a chosen answer has others "2" and
                    // answer_content is not blank, that text is added to a separate answercontents
                    // array.
                    if (questionModel1.type.equals("2")) {
                        JSONArray jsonArray = new JSONArray();
                        JSONArray jsonArrayContent = new JSONArray();
                        for (int j = 0; j < questionModel1.lstAnswer.size(); j++) {
                            if (questionModel1.lstAnswer.get(j).isChosen) {
                                JSONObject answerObject = new JSONObject();
                                answerObject.put("answerid", questionModel1.lstAnswer.get(j).answerId);
                                jsonArray.put(answerObject);

                                if (questionModel1.lstAnswer.get(j).others != null && questionModel1.lstAnswer.get(j).others.equals("2")) {
                                    if (questionModel1.answer_content != null && questionModel1.answer_content.trim().length() > 0) {
                                        jsonArrayContent.put(questionModel1.answer_content);
                                    }
                                }
                            }
                        }
                        objectQuestion.put("answers", jsonArray);
                        objectQuestion.put("answercontents", jsonArrayContent);
                    } else if (questionModel1.type.equals("3")) {
                        JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < questionModel1.lstAnswer.size(); j++) {
                            if (questionModel1.lstAnswer.get(j).isChosen) {
                                JSONObject answerObject = new JSONObject();
                                answerObject.put("answerid", questionModel1.lstAnswer.get(j).answerId);

                                if (questionModel1.lstAnswer.get(j).others != null
                                        && questionModel1.lstAnswer.get(j).others.equals("2")) {
                                    if (questionModel1.answer_content != null && questionModel1.answer_content.trim().length() > 0) {
                                        answerObject.put("content", questionModel1.answer_content);
                                    }
                                }

                                jsonArray.put(answerObject);
                            }
                        }
                        objectQuestion.put("answers", jsonArray);
                    } else if (questionModel1.type.equals("1") && questionModel1.inputtype.equals("100")) {
                        JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < questionModel1.lstAnswer.size(); j++) {
                            if (questionModel1.lstAnswer.get(j).number == null || questionModel1.lstAnswer.get(j).number.equals("") ||
                                    questionModel1.lstAnswer.get(j).number.equals("0"))
                                continue;

                            JSONObject answerObject = new JSONObject();
                            answerObject.put("answerid", questionModel1.lstAnswer.get(j).answerId);
                            answerObject.put("content", questionModel1.lstAnswer.get(j).number);
                            jsonArray.put(answerObject);
                        }
                        objectQuestion.put("answers", jsonArray);
                    } else {
                        objectQuestion.put("content", questionModel1.answer_content);
                    }
                    jsonObjectOtherQuestion.put("questions", objectQuestion);
                    other_list.put(jsonObjectOtherQuestion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (customer_info_businessid != null) {
            params.put("customer_info_businessid", customer_info_businessid);
        }
        params.put("customer_list", customer_list.toString());
        params.put("other_list", other_list.toString());
        params.put("duration", String.valueOf(AppUtils.getTaskDoneDuration()));

        // On success the screen is replaced by EndActivity with NEW_TASK and CLEAR_TOP flags,
        // passing the entry-point flag on. On failure only the indicator is hidden and the user
        // stays here. A new submitData call with the same models then skips images already
        // replaced by "http" values.
        BaseObserver<String> observer = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject response, String message) {
                hideWaiting();
                runOnUiThread(() -> {
                    Intent intent = new Intent(CustomerInfoActivity.this, EndActivity.class);
                    Bundle extras = new Bundle();
                    extras.putBoolean("isFromTaskListAfterCheckinActivity", isFromTaskListAfterCheckinActivity);
                    intent.putExtras(extras);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                hideWaiting();
            }
        };

        HttpRetrofitClientBase.getInstance()
                .executePost("/retail/SaveCustomerInfo", params, observer);
    }

    /**
     * Loads the saved customer info for this store and business and adds it to the lists from the
     * extras. It must run after addQuestion has created customerList and otherList, which its
     * callback appends to.
     */
    public void getCustomerInfo() {
        showWaiting();

        Map<String, String> params = new HashMap<>();
        params.put("storelocationid", storelocationid);
        params.put("customer_info_businessid", customer_info_businessid);

        BaseObserver<String> observer = new BaseObserver<String>(true) {
            @Override
            public void onSuccess(final JSONObject response, String message) {
                hideWaiting();
                // The UI work is done inside runOnUiThread because it ends by updating the
                // adapter.
                runOnUiThread(() -> {
                    Gson gson = new Gson();
                    ArrayList<String> storeOwnerList = new ArrayList<>();
                    ArrayList<String> storeList = new ArrayList<>();

                    Type listType = new TypeToken<List<String>>() {
                    }.getType();

                    // Missing image arrays leave empty lists rather than null, so the adapter
                    // always receives two lists.
                    if (response.optJSONArray("owner_photo_url") != null) {
                        storeOwnerList = gson.fromJson(response.optJSONArray("owner_photo_url").toString(), listType);
                    }

                    if (response.optJSONArray("store_image") != null) {
                        storeList = gson.fromJson(response.optJSONArray("store_image").toString(), listType);
                    }

                    // These optString calls overwrite the extras' values, and a key missing from
                    // the response yields an empty string.
                    ownerPhotoId = response.optString("owner_photo_id");
                    businesspanelistid = response.optString("businesspanelistid");
                    customer_surveyid = response.optString("customer_surveyid");
                    customerinfo_updated = response.optString("customerinfo_updated");

                    try {
                        JSONArray customer_list = response.optJSONArray("customer_list");
                        if (customer_list != null) {
                            for (int i = 0; i < customer_list.length(); i++) {
                                JSONObject jsonObject = customer_list.getJSONObject(i);
                                QuestionModel model = gson.fromJson(jsonObject.toString(), QuestionModel.class);
                                // Server questions are appended after the ones parsed from the
                                // extras, so the adapter shows both sets together.
                                customerList.add(model);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        JSONArray other_list = response.optJSONArray("other_list");
                        if (other_list != null) {
                            for (int i = 0; i < other_list.length(); i++) {
                                JSONObject jsonObject = other_list.getJSONObject(i);
                                QuestionModel model = ApiHelper.parseNextQuestion(jsonObject);
                                model.questionid = model.getQuestionId();
                                otherList.add(model);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // customerinfo_updated is set on the adapter before addStatistic hands over
                    // the images, ids and question lists.
                    rvAdapterCustomerInfo.customerinfo_updated = customerinfo_updated;
                    rvAdapterCustomerInfo.addStatistic(storeList, ownerPhotoId, storeOwnerList, customerList, otherList);
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                hideWaiting();
            }
        };

        HttpRetrofitClientBase.getInstance()
                .executePost("/retail/GetCustomerInfo_over19", params, observer);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        ivCloseClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        deletePrefValue();
    }

    /**
     * Stores the current time in epoch milliseconds under "starting_time" when the screen opens.
     */
    private void saveStartingTime() {
        Calendar now = Calendar.getInstance();
        AppHelper.sp.edit().putLong("starting_time", now.getTimeInMillis()).apply();
    }

    private void deletePrefValue() {
        AppHelper.sp.edit().putLong("starting_time", 0).apply();
    }
}
