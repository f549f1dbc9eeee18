/*
 * Downloads what a main screen needs to work offline and stores it locally, behind a shared
 * progress dialog. download() starts the default-question and store-mapping requests. When offline
 * store selection and GPS are both on, it then fetches the offline store list and writes it into
 * AppDatabase on an IO thread; otherwise it goes straight to the survey list. The survey list
 * response becomes task-list records, and the media URLs found in it are gathered into one list
 * for AppUtils.downloadImages. A failed or empty survey list dismisses the dialog here, while
 * Vimeo lookups run as separate requests that nothing waits for.
 */
package com.torraro.retail.helpers;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.torraro.retail.constants.AppConstant;
import com.torraro.retail.database.AppDatabase;
import com.torraro.retail.interfaces.IComplete;
import com.torraro.retail.models.CheckInOptionModel;
import com.torraro.retail.models.ElearningQuestionAnswerModel;
import com.torraro.retail.models.RetailChannel;
import com.torraro.retail.models.StatusInOutModel;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskListOfflineModel.UrlimageModel;
import com.torraro.retail.models.question.TaskListQuestionModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.DownloadOfflineUtil;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The "download" of a main screen's task list: default questions, the route or store mapping,
 * the offline store list (when offline store selection and GPS are on) and every assigned survey
 * with its images and videos, stored for offline use, behind the shared progress dialog. Moved out
 * of the retail MainActivity so that both main screens (it and MainQAndMeActivity) run the same
 * code.
 */
public class OfflineTaskDownloader {

    /**
     * Log tag for the exception caught while parsing a survey.
     */
    private static final String TAG = OfflineTaskDownloader.class.getSimpleName();

    /**
     * Host screen used for strings, toasts, the progress dialog and runOnUiThread; every callback
     * below uses it, so the downloader should not outlive it.
     */
    private final Activity activity;

    public OfflineTaskDownloader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Entry point. The progress percentage shown follows this order: 10 after the default
     * questions start, 10 again and then 20 in the store branch, and 30 once the survey list
     * arrives. The default-question and route or mapping calls are not awaited; only the store
     * download gates the survey request.
     */
    public void download() {
        AppUtils.showProgressDialog(activity, activity.getString(R.string.key_downloading), DataSingletonHelper.getInstance().currentDownloadPercent);
        AppHelper.getDefaultQuestion(activity);
        AppUtils.updateProgressDialog(0, 10);

        // A missing "enable_gps" setting defaults to "1", so GPS mode (route setting stores) is
        // the default and the per-user store mapping is used only when it is set to something
        // else.
        if ("1".equals(AppHelper.sp.getString("enable_gps", "1"))) {
            AppHelper.getRouteSettingStore(activity);
        } else {
            AppHelper.getStoreMappingByUser(activity);
        }
        // enableGPS() reads the same preference as the check above, so the offline store list is
        // fetched only in GPS mode.
        if (AppHelper.allowSelectStoreOffline() && enableGPS()) {
            // The callback fires on every outcome of getStoreOffline (no location, request
            // failure, parse result null, database success or error), so the survey download
            // always follows.
            getStoreOffline(new IComplete() {

                @Override
                public void onCompleted() {
                    AppUtils.updateProgressDialog(0, 20);
                    getGetListAssignSurvey();
                }
            });
        } else {
            getGetListAssignSurvey();
        }
    }

    /**
     * Requests the assigned surveys with an empty parameter map and the no-timeout call. On
     * failure it dismisses the dialog on the UI thread. On success it moves to 30 percent and
     * parses the body.
     */
    private void getGetListAssignSurvey() {
        HashMap<String, String> params = new HashMap<>();
        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetListAssignSurvey", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String response) {
                activity.runOnUiThread(()-> AppUtils.dismissProgressDialog(activity, false, true));
            }

            @Override
            public void onSuccess(JSONObject responseBody, String response) {
                AppUtils.updateProgressDialog(0, 30);
                getListSurvey(responseBody);
            }
        });
    }

    private void getListSurvey(JSONObject responseBody) {
        JSONArray responsesArray = responseBody.optJSONArray("responses");
        if (responsesArray != null && responsesArray.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            AppHelper.dbHelper.deleteAllTaskListQuestionRecord();
            for (int i = 0; i < responsesArray.length(); i++) {
                JSONObject surveyObject = responsesArray.optJSONObject(i);
                // Entries without "surveyid" or a "survey" object are skipped entirely: no record
                // is stored and no media is collected from them.
                if (surveyObject != null && surveyObject.has("surveyid")
                        && surveyObject.has("survey") && surveyObject.optJSONObject("survey") != null) {
                    // collect the survey image
                    if (surveyObject.has("image")) {
                        try {
                            if (!TextUtils.isEmpty(surveyObject.getString("image"))) {
                                String image = surveyObject.getString("image");
                                if(!list.contains(image)) {
                                    list.add(image);
                                }
                                Log.d("Sang","surveyObject.getString(\"image\") "+ surveyObject.getString("image"));
                            }
                        } catch (JSONException e) {
                            Log.d("Sang","JSONException "+e);
                        }
                    }

                    // A JSON failure inside the block below is logged and the record is still
                    // stored. If it happens before questions is assigned, the record has null
                    // questions.
                    TaskListQuestionModel taskModel = new TaskListQuestionModel();
                    JSONObject object = surveyObject.optJSONObject("survey");
                    if (object != null) {
                        try {
                            // Survey-level flags are copied into the stored survey JSON so the
                            // question screens can read them from taskModel.questions alone;
                            // missing flags become "" through optString.
                            object.put("repeat_survey", surveyObject.optString("repeat_survey"));
                            object.put("require_update", surveyObject.optString("require_update"));
                            object.put("invite_consumer", surveyObject.optString("invite_consumer"));
                            object.put("next_survey", surveyObject.optString("next_survey"));

                            // add for multiple questions display
                            if (surveyObject.has("multiple_questions_at_once")) {
                                object.put("multiple_questions_at_once", surveyObject.optString("multiple_questions_at_once"));
                            }

                            // The survey's own English name takes precedence; the outer one is
                            // copied only when the survey lacks it.
                            if (object.has("survey_english_name") == false && surveyObject.has("survey_english_name") == true) {
                                object.put("survey_english_name", surveyObject.optString("survey_english_name"));
                            }
                            object.put("ask_for_checkout", surveyObject.optInt("ask_for_checkout"));

                            taskModel.questions = object.toString();
                            // A survey with a "vimeo" key never adds its "video". Otherwise a
                            // non-blank video id, e.g. " abc ", becomes AppConstant.URL +
                            // "/DownloadVideoFromYoutube/abc" after trimming.
                            if (object.has("vimeo")) {
                                downloadVimeo(object.getString("vimeo"));
                            } else {
                                if (object.has("video") && object.getString("video").trim().length() > 0) {
                                    list.add(AppConstant.URL + "/DownloadVideoFromYoutube" + "/" + object.getString("video").trim());
                                }
                            }
                            // "images" holds a JSON array of strings inside a string. Each entry
                            // is trimmed before the duplicate check, so " a.jpg" and "a.jpg" are
                            // collected once.
                            if (object.has("images") && !TextUtils.isEmpty(object.getString("images"))) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                List<String> result = AppUtils.gson.fromJson(object.getString("images"), type);
                                for (int j = 0; j < result.size(); j++) {
                                    String url = result.get(j).trim();
                                    if (!list.contains(url)) {
                                        list.add(url);
                                    }
                                }
                            }
                            if (object.has("attachment") && !TextUtils.isEmpty(object.getString("attachment"))) {
                                String attachment = object.getString("attachment");
                                if (!list.contains(attachment)) {
                                    list.add(attachment);
                                }
                            }
                            // Per-question media: Vimeo ids, "urlimages" objects, e-learning
                            // answer images, description images and dynamic description photos
                            // from "raw_categories", all appended to the same list with null and
                            // empty URLs skipped.
                            if (object.has("questions")) {
                                JSONArray array = object.getJSONArray("questions");
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject questionObject = array.getJSONObject(j);
                                    if (questionObject.has("vimeo")) {
                                        downloadVimeo(questionObject.getString("vimeo"));
                                    }
                                    if (questionObject.has("urlimages")) {
                                        Type type = new TypeToken<List<UrlimageModel>>() {
                                        }.getType();
                                        List<UrlimageModel> result = AppUtils.gson.fromJson(questionObject.getString("urlimages"), type);
                                        for (int m = 0; m < result.size(); m++) {
                                            String url = result.get(m).urlimage;
                                            if (url != null && url.length() > 0 && !list.contains(url)) {
                                                list.add(url);
                                            }
                                        }
                                    }
                                    // elearning answer images
                                    if (questionObject.has("answers")) {
                                        Type type = new TypeToken<List<ElearningQuestionAnswerModel>>() {
                                        }.getType();
                                        // Answers are parsed in their own try so a malformed
                                        // "answers" value loses only those images, not the rest of
                                        // the question or the survey.
                                        try {
                                            List<ElearningQuestionAnswerModel> elearningAnswers = AppUtils.gson.fromJson(questionObject.getString("answers"), type);
                                            for (int k = 0; k < elearningAnswers.size(); k++) {
                                                String url = elearningAnswers.get(k).imagecontent;
                                                if (url != null && url.length() > 0 && !list.contains(url)) {
                                                    list.add(url);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (questionObject.has("description_images")) {
                                        Type type = new TypeToken<List<String>>() {
                                        }.getType();
                                        List<String> result = AppUtils.gson.fromJson(questionObject.getString("description_images"), type);
                                        for (int n = 0; n < result.size(); n++) {
                                            String url = result.get(n);
                                            if (url != null && url.length() > 0 && !list.contains(url)) {
                                                list.add(url);
                                            }
                                        }
                                    }
                                    if(questionObject.has("raw_categories")) {
                                        JSONArray rawCategoriesArray = questionObject.optJSONArray("raw_categories");
                                        if(rawCategoriesArray != null) {
                                            // The helper receives the shared list and the raw
                                            // categories array and adds its URLs to that list
                                            // directly.
                                            DownloadOfflineUtil.Companion.addDynamicDescriptionPhotoToURLs(
                                                    list,
                                                    rawCategoriesArray
                                            );
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Exception: " + e);
                        }
                    }
                    // Fields from the outer entry are set here, outside the try, so they are
                    // stored even when parsing the survey object failed.
                    taskModel.ask_for_checkout = surveyObject.optString("ask_for_checkout");
                    // Records are tagged with the stored "userid" ("" when none is saved).
                    taskModel.panelistid = AppHelper.sp.getString("userid", "");
                    taskModel.surveyid = surveyObject.optString("surveyid");
                    taskModel.updated_date = surveyObject.optString("updated_date");
                    taskModel.unsupport = surveyObject.optString("unsupport");
                    AppHelper.dbHelper.createTaskListQuestionRecord(taskModel);
                }
            }

            // Runs after all surveys are stored; the Vimeo requests started above may still be in
            // flight.
            AppUtils.downloadImages(activity, list);
        } else {
            AppUtils.dismissProgressDialog(activity, false, false);
        }
    }

    /**
     * Looks up a Vimeo id, and when a playable URL can be parsed from the reply, starts its
     * download keyed by that id. An empty id does nothing. On failure the response text is shown
     * as a long toast on the UI thread; the progress dialog is not touched.
     */
    private void downloadVimeo(String vimeoId) {
        if (TextUtils.isEmpty(vimeoId)) {
            return;
        }
        HttpRetrofitClientBase.getInstance().executeGetVimeo(vimeoId, new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject responseBody, final String response) {
                final String url = AppUtils.parseVimeoUrl(responseBody);
                if (!TextUtils.isEmpty(url)) {
                    HttpRetrofitClientBase.getInstance().downloadVimeo(url, vimeoId);
                }
            }

            @Override
            public void onFailure(Throwable e, final String response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Downloads the offline store list only when a location is stored. Without one it shows a
     * toast and still calls the callback, so the caller continues to the surveys.
     */
    private void getStoreOffline(final IComplete callback) {
        if (!isLocationDetected()) {
            Toast.makeText(activity, activity.getString(R.string.please_enable_gps_to_download_the_store_list), Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onCompleted();
            }
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        HttpRetrofitClientBase.getInstance().executePostWithoutTimeOut("/retail/GetStoreOffline", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, final String message) {
                // The toast is posted to the UI thread, but the callback runs directly on whatever
                // thread delivers the failure.
                activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onSuccess(JSONObject result, String response) {
                // Puts the bar back to 10 percent; the callback in download() then raises it to
                // 20.
                AppUtils.updateProgressDialog(0, 10);
                saveStoreInformationToDatabase(result, callback);
            }
        });
    }

    /**
     * True only when both stored coordinates are non-empty; one missing value counts as no
     * location.
     */
    private Boolean isLocationDetected() {
        return !("").equals(AppHelper.sp.getString("current_latitude", "")) && !("").equals(AppHelper.sp.getString("current_longitude", ""));
    }

    /**
     * Maps the whole response onto StatusInOutModel with Gson and writes it on an IO thread. The
     * callback runs on that thread after success, after a database error (which is only logged),
     * or at once when Gson gives null.
     */
    private void saveStoreInformationToDatabase(JSONObject result, IComplete callback) {
        StatusInOutModel statusInOutModel = new Gson().fromJson(result.toString(), StatusInOutModel.class);
        if (statusInOutModel != null) {
            Observable.just(AppHelper.getAppDatabase())
                    .subscribeOn(Schedulers.io())
                    .subscribe(db -> {
                                // Clears the four store tables first so rows from an earlier
                                // download are not kept beside the new ones. When a list below is
                                // null or empty its table simply stays empty.
                                deleteAllCheckInStore(db);
                                saveGeneralStatusInOutModel(db, statusInOutModel);
                                List<CheckInOptionModel> checkInOptions = statusInOutModel.checkInOptions;
                                if (checkInOptions != null && !checkInOptions.isEmpty()) {
                                    saveCheckInOptionModels(db, statusInOutModel.checkInOptions);
                                }
                                List<StoreModel> lstStores = statusInOutModel.lstStore;
                                if (lstStores != null && !lstStores.isEmpty()) {
                                    saveStoreModels(db, statusInOutModel.lstStore);
                                }

                                List<RetailChannel> retailChannel = statusInOutModel.retail_chanel;
                                if (retailChannel != null && !retailChannel.isEmpty()) {
                                    saveRetailChannel(db, statusInOutModel.retail_chanel);
                                }
                                if (callback != null) {
                                    callback.onCompleted();
                                }
                            }, throwable -> {
                                Timber.d("DATABASE ==> " + throwable.getMessage());
                                if (callback != null) {
                                    callback.onCompleted();
                                }
                            }
                    );
        } else {
            if (callback != null) {
                callback.onCompleted();
            }
        }
    }

    /**
     * Deletes the status model, check-in options, stores and retail channels, the same four tables
     * filled below.
     */
    private void deleteAllCheckInStore(AppDatabase db) {
        db.statusInOutModelDao().deleteAll();
        db.checkInOptionDao().deleteAll();
        db.storeModelDao().deleteAll();
        db.retailChannelDao().deleteAll();
    }

    /**
     * The single response model is wrapped in a one-item list because the DAO inserts lists.
     */
    private void saveGeneralStatusInOutModel(AppDatabase db, StatusInOutModel statusInOutModel) {
        List<StatusInOutModel> list = new ArrayList<>();
        list.add(statusInOutModel);
        db.statusInOutModelDao().insertAll(list);
    }

    private void saveCheckInOptionModels(AppDatabase db, List<CheckInOptionModel> checkInOptions) {
        db.checkInOptionDao().insertAll(checkInOptions);
    }

      private void saveRetailChannel(AppDatabase db, List<RetailChannel> channels) {
    db.retailChannelDao().insertAll(channels);
      }

      /**
       * Keeps only stores with a non-null, non-empty storelocationid. For example, of three stores
       * where one has "" as its id, two are inserted.
       */
      private void saveStoreModels(AppDatabase db, List<StoreModel> models) {
    List<StoreModel> storeModels = new ArrayList<>();
    for(StoreModel storeModel : models) {
      if(storeModel.storelocationid != null && !storeModel.storelocationid.isEmpty()) {
        storeModels.add(storeModel);
      }
    }
    db.storeModelDao().insertAll(storeModels);
      }

      /**
       * Same preference and default as the check in download(): a missing value counts as enabled.
       */
      private boolean enableGPS() {
    return AppHelper.sp.getString("enable_gps", "1").equals("1");
      }
}
