/*
 * Uploads records saved while offline to the retail backend in the background. Check-in records go
 * first: for each one the selfie, the store images, the answer images and any audio are uploaded,
 * then the record itself. After that come the task-list survey records returned by
 * getAllSurveyIdRecordWithoutSavedTaskName. Each check-in record starts from a message to a
 * HandlerThread handler, while the task-list phase chains callbacks from uploadTaskListOffline to
 * continueNextRecord_TaskList. Indexes, counters, progress and the per-question lists are instance
 * fields shared by both phases and all callbacks. Accepted records are deleted locally; errors are
 * tallied into a "syncdone" broadcast, and a transport failure posts an event and stops the
 * service.
 */
package com.torraro.retail.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.AudioModel;
import com.torraro.retail.database.bean.ImageErrorModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.fragment.question.audioRecordingQuestion.AudioRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.IAudioComplete;
import com.torraro.retail.interfaces.ISurveyRecordingComplete;
import com.torraro.retail.interfaces.IUploadAudio;
import com.torraro.retail.models.AudioOfflineSyncToServer;
import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.models.Timeline.CheckInDataModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AnalyticsTrackers;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Service is used to sync all offline data (checkin task, list task) to server.
 * It has nothing to do with any UI.
 */
public class SyncRecordService extends Service {

    private static final String TAG = SyncRecordService.class.getSimpleName();
    /**
     * Handler on the background looper created in onCreate. startSync and continueNextRecord send
     * it empty messages, and each one makes handleMessage start the record at recordCount.
     */
    private ServiceHandler mServiceHandler;
    /**
     * retryAudios counts audio uploads handled as retries (isDeletedDB true), whether or not they
     * succeed. retryAudioNum is the number of audios in the retry table read by startSync, and it
     * is added to totalRecords for progress.
     */
    int retryAudios = 0, retryAudioNum = 0;
    boolean isSyncRetryAudio = false;
    /**
     * totalRecords is the denominator of the percentage in updateProgress and counts records,
     * images and audios. totalTask and currentTask are the record total and the 1-based position
     * reported in progress events; currentTask rises once per server reply.
     */
    private int totalRecords = 0, totalTask = 0, currentTask = 1;
    /**
     * lstImgTemp holds the current check-in record's store images, whose local paths are replaced
     * by URLs as they upload. lstImage holds one image-list string per saved answer ("" when the
     * answer has none), and allQuestion holds the matching answer JSON. The two are filled side by
     * side, so one index names one question in both.
     */
    private List<String> lstImgTemp = new ArrayList<String>(),
            lstImage = new ArrayList<String>(),
            allQuestion = new ArrayList<String>() ;

    /**
     * lstOffline is the check-in list loaded in startSync. offlineModelTemp is the element at
     * recordCount while its selfie and store images upload, and it is written back into the list
     * afterwards.
     */
    private List<OfflineModel> lstOffline;
    private OfflineModel offlineModelTemp;
    /**
     * Index into surveyIdRecordModels during the task-list phase. It is reset to 0 in startSync
     * and moves forward in continueNextRecord_TaskList and
     * continueNextRecord_TaskList_Without_Checkin.
     */
    public int taskListOfflineRecords;
    private List<SurveyIdRecordModel> surveyIdRecordModels;
    /**
     * count is the number of finished store images of the current check-in record, counting
     * entries that were already remote as well as upload callbacks. intCurrentQuestion is the
     * question index shared by both image walkers and by countErrorImages.
     */
    private int recordCount, count, intCurrentQuestion;
    /**
     * storelocationid from the last check-in reply that returned one. A later record with no
     * storelocationid takes this value. It starts as "0", which uploadRecord sends as a new store.
     */
    private String nextRecordId;

    /**
     * Gate read by handleMessage: true means a record has finished and the next may start.
     * uploadRecord and the task-list posts set it to false.
     */
    private Boolean isUploadRecordComplete = true;
    /**
     * Number of whole steps finished (records, images, audios), compared with totalRecords in
     * updateProgress.
     */
    private int progress = 0;
    /**
     * Static so the synchronized static helpers can change them. countAudios counts audio
     * attempts, numAudios is the expected audio total for progress, and counterAudioForEachSurvey
     * is the position within the current audio map used for audio_index.
     */
    private static int countAudios = 0, numAudios = 0, counterAudioForEachSurvey = 0;
    /**
     * Finished images of the current question, counted separately in the task-list phase and in
     * the check-in phase. Each walker compares its counter with arrLocalPath.size() to tell when
     * the question is done.
     */
    private int numOfImageUploaded;
    private int numOfTaskAfterCheckInImageUploaded;
    /**
     * Paths of the question whose images are uploading. setUrlOnlineToOffline also reads its size,
     * so when a survey is posted it still describes the last question that had images.
     */
    private List<String> arrLocalPath = new ArrayList<>();
    /**
     * Error tallies keyed by type (COUNT_IMAGES_ERROR, COUNT_AUDIOS_ERROR,
     * COUNT_OFFLINE_RECORD_ERROR), which become extras of the syncdone broadcast; startSync does
     * not reset them. countImageError groups failed image paths by question until a reply supplies
     * their businesspanelist_id.
     */
    private Map<String, Integer> countError = new HashMap<>();
    private List<ImageErrorModel> countImageError = new ArrayList<>();
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Class-locked increment of counterAudioForEachSurvey, called from onAudioSuccess for
     * first-attempt uploads.
     */
    private static synchronized  void addOne() {
        counterAudioForEachSurvey ++;
    }

    /**
     * Class-locked increment of countAudios. handleUploadAudioFile calls it once for each audio,
     * whether the upload succeeded, failed or the file was missing.
     */
    private static synchronized  void addCountAudioOne() {
        countAudios ++;
    }

    /**
     * No binding is offered: onBind returns no IBinder, so work starts through onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Question id to local audio path for the survey whose audios are uploading; its size is the
     * denominator of audio_index.
     */
    private Map<String, String> audioFilePathForEachSurvey = new HashMap<>();
    /**
     * Question id to uploaded audio URL, filled by onAudioSuccess and posted by sendAudioUrl. A
     * new map replaces it after each SurveyRecording call.
     */
    private Map<String, String> listSuccessAudio = new HashMap<>();
    /**
     * Collects first-attempt audio failures of one survey. Once the survey's audios are counted
     * through, onAudioFailure writes it to the retry table and replaces it.
     */
    private AudioOfflineSyncToServer errAudio = new AudioOfflineSyncToServer();
    /**
     * Audio retry rows read in startSync; only their count (retryAudioNum) is used, to size the
     * progress.
     */
    private List<AudioModel> listRetry = new ArrayList<>();
    /**
     * msg texts from replies with result 0, joined into ERROR_MESSAGE when the sync finishes.
     */
    private List<String> errorMessage = new ArrayList<>();
    /**
     * Retry audios that failed again, keyed by businesspanelist_id, each holding a JSON object
     * that maps question id to path.
     */
    private Map<String, JSONObject> listRetryStillFailure = new HashMap<>();

    /**
     * Survey records decide by the stored is_include_audio_in_post_answer flag, and only the exact
     * string "1" counts. When it is true the audios upload before the record is posted with an
     * empty businesspanelist_id; otherwise they upload after a successful post.
     */
    public static Boolean isNewAudioLogic(SurveyIdRecordModel model) {
        String isIncludeAudioInPostAnswer = model.is_include_audio_in_post_answer;
        return isIncludeAudioInPostAnswer != null && isIncludeAudioInPostAnswer.equals("1");
    }

    /**
     * Check-in records store no flag, so the path contents decide. An empty map returns false
     * because the loop body never runs.
     */
    public static Boolean isNewAudioLogic(Map<String, String> audioFilePath) {
        String userId = AppHelper.sp.getString("userid", "");

        // new audio logic: the stored audio path contains the user id (only the first entry is checked)
        for (Map.Entry<String, String>  entry: audioFilePath.entrySet()){
            return entry.getValue().contains(userId);
        }
        return false;
    }

    /**
     * Starts a background-priority HandlerThread so handleMessage runs off the main thread.
     * Android calls onCreate before onStartCommand, so the handler exists before startSync sends
     * its first message.
     */
    @Override
    public void onCreate() {
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    /**
     * quitSafely lets messages that are already due be handled, drops later ones and ends the
     * thread. stopSelf in finishSyncData and onErrorAndStopService leads here.
     */
    @Override
    public void onDestroy() {
        mServiceHandler.getLooper().quitSafely();
        super.onDestroy();
    }

    /**
     * Starts one check-in record per message on the background looper. When recordCount has
     * reached the end of lstOffline it hands over to the task-list phase; otherwise it starts the
     * record's selfie upload, whose callbacks continue into uploadImages.
     */
    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Starts the record at recordCount. If the gate is open and every check-in record has been
         * handled (at once for an empty list), it calls synSavedTaskListOffline and returns.
         * Otherwise it closes the gate and begins the record, uploading a local selfie first. Both
         * selfie outcomes load the store images from listImg and call uploadImages, so a failed
         * selfie is counted but does not stop the record. Exceptions are printed and end this
         * message.
         */
        @Override
        public void handleMessage(@NotNull Message msg) {
            try {
                // This block locks the handler object, while the synchronized methods and blocks
                // of the service lock the service, so they do not exclude each other.
                synchronized (this) {
                    // The body runs at most once: either the end of the list is reached and the
                    // method returns, or the flag is cleared and the loop exits. If the flag is
                    // already false on entry, the check is skipped and the record at recordCount
                    // starts directly.
                    while (isUploadRecordComplete) {
                        if(lstOffline.size() == recordCount){
                            isUploadRecordComplete = true;
                            synSavedTaskListOffline();
                            return;
                        }
                        isUploadRecordComplete = false;
                    }

                    isUploadRecordComplete = false;
                    count = 0;
                    offlineModelTemp = lstOffline.get(recordCount);
                    // Only an avatar that AppUtils.hasLocalImage accepts is uploaded; any other
                    // value goes straight on to the store images.
                    if (AppUtils.hasLocalImage(lstOffline.get(recordCount).avatar)) {
                        Log.i(TAG, "Upload selFie image: " + lstOffline.get(recordCount).avatar);
                        AppUtils.uploadFileToPhpServerTest(lstOffline.get(recordCount).avatar, new CustomRequest.ReceiverAudioUrlFromServer() {
                            @Override
                            public void onReceiveAudioUrl(String url, Map<String, Integer> param) {
                                Log.d(TAG, "imageSelfieHandler: " + msg);

                                // The selfie is one whole step, matching the one getCheckInImages
                                // added to totalRecords for it.
                                updateProgress(0, 0, true);
                                offlineModelTemp.avatar = url;
                                // The remote URL is stored on the database record before the store
                                // images continue.
                                AppHelper.dbHelper.updateRecordSelfie(offlineModelTemp.id, offlineModelTemp.avatar);
                                lstImgTemp = AppUtils.getTakenStoreImages(offlineModelTemp.listImg);
                                uploadImages();
                            }

                            @Override
                            public void onReceiveError(Exception error) {
                                // A failed selfie is tallied as an image error and grouped for
                                // retry, and the record goes on with its store images. No progress
                                // step is added for it.
                                countErrorImages(lstOffline.get(recordCount).avatar);
                                countErrors("COUNT_IMAGES_ERROR");
                                lstImgTemp = AppUtils.getTakenStoreImages(offlineModelTemp.listImg);
                                uploadImages();
                            }
                        });
                    } else {
                        synchronized (this){
                            lstImgTemp = AppUtils.getTakenStoreImages(offlineModelTemp.listImg);
                            uploadImages();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every start call resets all sync state and re-reads the database through startSync.
     * START_STICKY asks the system to recreate the service after it is killed; a recreated start
     * may bring a null intent, which startSync never reads.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startSync(startId);
        return START_STICKY;
    }

    /**
     * Resets per-run state, loads both record sets, sizes the progress and posts the first
     * message. Example: 2 check-in records, each with a local selfie, 3 store images and 1 audio,
     * plus 4 survey records with 2 audios and 1 retry audio. That gives totalRecords =
     * 2+2+3+1+4+2+1 = 15 and totalTask = 2+4 = 6.
     */
    private void startSync(int startId) {
        // reset variables
        lstImgTemp = new ArrayList<>();
        arrLocalPath = new ArrayList<>();
        lstImage = new ArrayList<>();
        allQuestion = new ArrayList<>();
        intCurrentQuestion = 0;
        surveyIdRecordModels  = new ArrayList<>();
        taskListOfflineRecords = 0;
        isUploadRecordComplete = true;
        isSyncRetryAudio = false;
        totalRecords = 0;
        totalTask = 0;
        currentTask = 1;
        recordCount = 0;
        progress = 0;
        count = 0;
        nextRecordId = "0";
        countAudios = 0;
        numAudios = 0;

        // With an empty check-in list nothing is added here, and handleMessage switches to the
        // task-list phase on its first message.
        lstOffline = AppHelper.dbHelper.getAllRecordOffline();
        if (lstOffline != null && lstOffline.size() > 0) {
            totalRecords += lstOffline.size() + getCheckInImages(lstOffline);

            // Add number audio to num.
            int numOfAudio = getAudiosNumberForCheckInOffline();
            numAudios += numOfAudio;
            totalRecords += numOfAudio;
            totalTask += lstOffline.size();
        }

        // Loaded here only for the totals; synSavedTaskListOffline reads the table again when the
        // task-list phase starts.
        surveyIdRecordModels = AppHelper.dbHelper.getAllSurveyIdRecordWithoutSavedTaskName();
        if (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0) {
            totalRecords += surveyIdRecordModels.size();
            totalTask += surveyIdRecordModels.size();

            //Add number audio of catch/fragment survey to num.
            int numOfAudio = getAudiosNumber();
            totalRecords += numOfAudio;
            numAudios += numOfAudio;
        }

        // add number audio in table audio retry to num
        listRetry = AppHelper.dbHelper.getAudioRetry();
        retryAudioNum = AppUtils.getAudioRetryNumber(listRetry);
        totalRecords += retryAudioNum;

        // arg1 carries the start id, but handleMessage never reads it; any message starts the
        // record at recordCount.
        Message msg = new Message();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
    }

    /**
     * Get total number of images in list offline record.
     */
    private int getCheckInImages(List<OfflineModel> lstOffline) {
        int count = 0;
        if (lstOffline != null && lstOffline.size() > 0) {
            for (OfflineModel record : lstOffline) {
                if (AppUtils.hasLocalImage(record.avatar)) {
                    count++;
                }
                count += AppUtils.getTakenStoreImages(record.listImg).size();
            }
        }
        return count;
    }

    /**
     * get number of audios in each surveys for fragment catch in task list which don't have checkin task.
     * @return number of audios
     */
    private int getAudiosNumber() {
        Log.e("MANDB","getAudiosNumber");
        int countNumberOfAudios = 0;
        if (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0) {
            for (SurveyIdRecordModel model : surveyIdRecordModels) {
                if (!TextUtils.isEmpty(model.audioFilePath)) {
                    int i = counterAudioFileFromJsonObject(model.audioFilePath);
                    countNumberOfAudios = countNumberOfAudios + i;
                    Log.e("MANDB","getAudiosNumber result " + countNumberOfAudios);
                }
            }
        }
        Log.d("MANDB", "getAudiosNumber result: " + countNumberOfAudios);

        return countNumberOfAudios;
    }

    /**
     * get number of audios in each surveys of checkin task offline.
     * @return number of audios
     */
    private int getAudiosNumberForCheckInOffline() {
        Log.e("MANDB","getAudiosNumberForCheckInOffline");
        int countNumberOfAudios = 0;
        if (lstOffline != null && lstOffline.size() > 0) {
            for (OfflineModel record : lstOffline) {
                if (!TextUtils.isEmpty(record.getAudioFilePath())) {
                    countNumberOfAudios += counterAudioFileFromJsonObject(record.getAudioFilePath());
                }
            }
        }
        Log.d("MANDB", "getAudiosNumberForCheckInOffline result: " + countNumberOfAudios);
        return countNumberOfAudios;
    }

    /**
     * convert json data(key: Audio question id, value: absolute audio file path) to count number
     * of audios.
     */
    private int counterAudioFileFromJsonObject(String json) {
        Map<String, String> audioFilePathMap = AppUtils.convertAudioFilePathFromString(json);
        return audioFilePathMap.size();
    }


    public void uploadImages() {
        synchronized(this) {
            count = 0;
            if (lstImgTemp.size() == 0 || lstImgTemp.get(0).equals("") || lstImgTemp.get(0).contains("http")) {
                isUploadRecordComplete = true;
                workOnTaskImage();
            } else {
                for (int a = 0; a < lstImgTemp.size(); a++) {
                    if (lstImgTemp.get(a) != null && lstImgTemp.get(a).contains("http")) {
                        count++;
                    }
                }
                for (int a = 0; a < lstImgTemp.size(); a++) {
                    if (lstImgTemp.get(a) == null || !lstImgTemp.get(a).contains("http")) {
                        synchronized(this) {
                            uploadImage(a);
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads one store image and writes its URL into the same slot, storing the whole list on the
     * database record after each success. A failed upload leaves the local path in place. An entry
     * that is neither a local image nor a URL is counted as an error without a request. Every
     * branch ends in uploadTaskImages.
     */
    public synchronized void uploadImage(int inPosition) {
        if (AppUtils.hasLocalImage(lstImgTemp.get(inPosition))) {
            Log.i(TAG, "Upload store image: " + lstImgTemp.get(inPosition));
            AppUtils.uploadFileToPhpServerTest(lstImgTemp.get(inPosition).trim(), new CustomRequest.ReceiverAudioUrlFromServer() {
                @Override
                public void onReceiveAudioUrl(String url, Map<String, Integer> param) {
                    Log.d(TAG, "storeImageUploadingInHandler: " + url);

                    updateProgress(0, 0, true);
                    // The bound check skips the write when lstImgTemp is shorter than the
                    // position, for example after startSync replaced it with an empty list.
                    if (inPosition < lstImgTemp.size()) {
                        lstImgTemp.set(inPosition, url);
                    }

                    // lstImgTemp.toString() stores the list as "[url1, /p2]", the bracketed form
                    // that uploadRecord strips before sending.
                    AppHelper.dbHelper.updateRecordImageUrl(offlineModelTemp.id, lstImgTemp.toString());
                    uploadTaskImages();
                }

                @Override
                public void onReceiveError(Exception error) {
                    countErrorImages(lstImgTemp.get(inPosition).trim());
                    countErrors("COUNT_IMAGES_ERROR");
                    uploadTaskImages();
                }
            });
        } else {
            if(!AppUtils.isURL(lstImgTemp.get(inPosition))) {
                countErrors("COUNT_IMAGES_ERROR");
            }
            uploadTaskImages();
        }
    }

    /**
     * Loads the answers saved for the current check-in record, builds the parallel allQuestion and
     * lstImage lists, and starts the per-question image walk. A record with no saved answers is
     * posted at once without a task parameter. An answer whose image string fails isValidLstImage
     * gets "" and is skipped later.
     */
    public void workOnTaskImage() {
        synchronized(this) {
            allQuestion = new ArrayList<String>();
            lstImage = new ArrayList<String>();
            List<AnswerOfflineModel> task = AppHelper.dbHelper.getTaskByRecordId(lstOffline.get(recordCount).id + "");
            Log.d(TAG, "workOnTaskImage task.size(): " + task.size());
            if (task.size() == 0) {
                uploadRecord(null);
            } else {
                for (int a = 0; a < task.size(); a++) {
                    Log.d(TAG, "task.get(a).image: " + task.get(a).image);
                    allQuestion.add(task.get(a).answer_data);
                    if (AppUtils.isValidLstImage(task.get(a).image)) {
                        lstImage.add(task.get(a).image);
                    } else {
                        lstImage.add("");
                    }
                }

                UploadImagesOfQuestionTask();
            }
        }
    }

    /**
     * Searches from intCurrentQuestion for a question with images, recursing past "" entries, and
     * posts the record once none remain, resetting the index for the next record. For a question
     * with images it resets the counter and starts every upload at once;
     * checkAndNextImagesInTaskCheckIn counts the callbacks to detect completion. Example: lstImage
     * ["", "", X], where X parses to two paths, skips indexes 0 and 1 and starts two uploads for
     * index 2.
     */
    public void UploadImagesOfQuestionTask() {
        synchronized(this) {

            if (lstImage.get(intCurrentQuestion).equals("")) {
                if (++intCurrentQuestion < lstImage.size()) {
                    UploadImagesOfQuestionTask();
                } else {
                    intCurrentQuestion = 0;
                    uploadRecord(allQuestion);
                }
            } else {
                arrLocalPath = AppUtils.getTakenStoreImages(lstImage.get(intCurrentQuestion));
                Log.i(TAG, "<><><><><><><><><> arrLocalPath: " + arrLocalPath);
                numOfTaskAfterCheckInImageUploaded = 0;
                for (String s :arrLocalPath) {
                    uploadImagesInTaskCheckIn(s);
                }
            }
        }
    }

    /**
     * Uploads one answer image of the current question and reports to taskAfterCheckinImages,
     * passing "" when the upload fails or nothing was uploaded. A value that is neither local nor
     * a URL counts as an image error. If no file exists at that path, an analytics event also
     * carries the path and the email saved in preferences.
     */
    private void uploadImagesInTaskCheckIn(String image) {
        Log.i(TAG, "uploadImagesInTaskCheckIn getTakenStoreImages: " + image + " calledFrom: " + AppUtils.calledFrom());
        if (AppUtils.hasLocalImage(image)) {

            // remove spaces from a path that starts with one before uploading
            if(image.startsWith(" ")){
                // replace removes every space, not only the leading one: " /a b.jpg" becomes
                // "/ab.jpg".
                image = image.replace(" ","");
                Log.e(TAG, "abc uploadImagesInTaskCheckIn : " + image);
            }
            // A copy the callback can capture, so a failed upload is filed under the path that was
            // sent.
            String finalImagePath = image;
            AppUtils.uploadFileToPhpServerTest(image, new CustomRequest.ReceiverAudioUrlFromServer() {
                @Override
                public void onReceiveAudioUrl(String url, Map<String, Integer> param) {
                    taskAfterCheckinImages(url);
                }

                @Override
                public void onReceiveError(Exception error) {
                    countErrorImages(finalImagePath);
                    countErrors("COUNT_IMAGES_ERROR");
                    taskAfterCheckinImages("");
                }
            });
        } else {
            if(!AppUtils.isURL(image)) {
                Log.e(TAG, "abdbdbdb countErrors");
                countErrors("COUNT_IMAGES_ERROR");
                if (!AppUtils.checkingFileExist(image)) {
                    AnalyticsTrackers.sendGAEvent("File not found ", "localPath: " + image, "Email: " + AppHelper.sp.getString("email", ""));
                    Log.e(TAG, "File not found: " + image);
                }
            }
            taskAfterCheckinImages("");
        }
    }

    /**
     * Called once per finished image. When the counter reaches the question's path count, it
     * either posts the record after the last question or moves on. Example: with 3 answers and
     * index 2 current, 2 >= 3-1, so the record is posted and the index reset; at index 1 it moves
     * to 2 and searches from there.
     */
    private void checkAndNextImagesInTaskCheckIn() {
        numOfTaskAfterCheckInImageUploaded = numOfTaskAfterCheckInImageUploaded + 1;
        // Reports a partial share for this question's images without adding a whole step.
        updateProgress(arrLocalPath.size(), numOfTaskAfterCheckInImageUploaded, false);
        if (numOfTaskAfterCheckInImageUploaded == arrLocalPath.size()) {
            if (intCurrentQuestion >= allQuestion.size() - 1) {
                uploadRecord(allQuestion);
                intCurrentQuestion = 0;
            } else {
                intCurrentQuestion++;
                UploadImagesOfQuestionTask();
            }
        }

    }

    /**
     * Writes an uploaded URL into the current answer's JSON before the image is counted. The slot
     * replaced is the number of images already finished for this question, so it follows callback
     * order; an empty url leaves the slot as it was. At the last slot every non-URL entry is
     * removed, so failed local paths are not sent. Example: [/a, /b], then callback u1 gives [u1,
     * /b]; the next callback with "" reaches slot 1, the last, and removes /b, leaving [u1].
     */
    private void taskAfterCheckinImages(String url) {
        Log.e(TAG, "taskAfterCheckinImagesHandler: " + url);
        Log.w(TAG, "taskAfterCheckinImagesHandler numOfTaskAfterCheckInImageUploaded: " + numOfTaskAfterCheckInImageUploaded +
                ", arrLocalPath.size(): " + arrLocalPath.size());
        Log.w(TAG, "taskAfterCheckinImagesHandler intCurrentQuestion: " + intCurrentQuestion +
                ", allQuestion.size(): " + allQuestion.size());

        // If either index has moved past its list, the JSON is left alone, but the image is still
        // counted below.
        if(intCurrentQuestion < allQuestion.size() && numOfTaskAfterCheckInImageUploaded < arrLocalPath.size() ) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            PostAnswerModel postAnswerModel = gson.fromJson(allQuestion.get(intCurrentQuestion), PostAnswerModel.class);
            List<String> urlimage = postAnswerModel.questions.urlimage;
            // An answer with fewer urlimage entries than finished images is not edited.
            if (urlimage != null && numOfTaskAfterCheckInImageUploaded < urlimage.size()) {
                if (!TextUtils.isEmpty(url)) {
                    postAnswerModel.questions.urlimage.remove(numOfTaskAfterCheckInImageUploaded);
                    postAnswerModel.questions.urlimage.add(numOfTaskAfterCheckInImageUploaded, url);
                }
                if (numOfTaskAfterCheckInImageUploaded == postAnswerModel.questions.urlimage.size() - 1) {
                    List<String> removedList = new ArrayList<>(); // local images to remove from postAnswerModel.questions.urlimage
                    for (int j = 0; j < postAnswerModel.questions.urlimage.size(); j++) {
                        String urlLocal = postAnswerModel.questions.urlimage.get(j);
                        Log.d(TAG, "taskAfterCheckinImagesHandler urlLocal: " + urlLocal);
                        // Add local images to removedList
                        if(!AppUtils.isURL(urlLocal)) {
                            removedList.add(urlLocal);
                        }
                    }
                    postAnswerModel.questions.urlimage.removeAll(removedList);
                }
                allQuestion.set(intCurrentQuestion, gson.toJson(postAnswerModel));
            }
        }
        checkAndNextImagesInTaskCheckIn();
    }

    /**
     * Counts one finished store image. Once count reaches the list size, the updated list goes
     * back into the in-memory record and the database, and the answer images start.
     */
    private void uploadTaskImages() {
        count++;
        if (count >= lstImgTemp.size()) {
            offlineModelTemp.listImg = lstImgTemp.toString();
            // set puts offlineModelTemp back at recordCount; the bound check skips it when
            // recordCount is past the list.
            if (recordCount < lstOffline.size()) {
                lstOffline.set(recordCount, offlineModelTemp);
            }
            AppHelper.dbHelper.updateRecord(offlineModelTemp);
            workOnTaskImage();
        }
    }

    /**
     * Builds the form for the check-in record at recordCount and sends it through
     * updateLastRecordRequest. The route depends on storelocationid: "-100" with a real check-in
     * time goes to /NotFoundLocation, and "-100" with checkin_time "0" is dropped locally without
     * a request. "0" is sent as a new store and any other value as an existing store, both to
     * /RecordOffline. allQuestion becomes the task parameter when not null.
     */
    public void uploadRecord(final List<String> allQuestion) {
        Log.d(TAG, "uploadRecord allQuestion: " + allQuestion);
        // Marks the record as in progress; continueNextRecord opens the gate again.
        isUploadRecordComplete = false;
        Map<String, String> param = new HashMap<>();
        String urlRetail = "";

        // With an empty list or an index past the end, no record fields are added and the post
        // goes to "/Retail" with at most the task parameter.
        if (!lstOffline.isEmpty() && recordCount < lstOffline.size()) {
            if (!TextUtils.isEmpty(lstOffline.get(recordCount).duration)) {
                param.put("duration", lstOffline.get(recordCount).duration);
            }
            param.put("latitude", lstOffline.get(recordCount).latitude);
            param.put("longitude", lstOffline.get(recordCount).longitude);
            param.put("package_id", lstOffline.get(recordCount).uuid);
            if (!TextUtils.isEmpty(lstOffline.get(recordCount).store_name)) {
                param.put("store_name", lstOffline.get(recordCount).store_name);
            }
            if (!TextUtils.isEmpty(lstOffline.get(recordCount).store_address)) {
                param.put("address", lstOffline.get(recordCount).store_address);
            }
            if (isFakeGPS(lstOffline.get(recordCount))) {
                param.put("is_fake_gps", "1");
            }

            param.put("comment", lstOffline.get(recordCount).memo);
            param.put("checkin_time", lstOffline.get(recordCount).checkin_time);
            String options = lstOffline.get(recordCount).checkInOptions;
            if (options != null) {
                param.put("checkin_option", options);
            }

            String newStore = lstOffline.get(recordCount).newStore;
            if (newStore != null) {
                param.put("is_new", newStore);
            }

            String strRequestID = lstOffline.get(recordCount).request_id;
            if (strRequestID != null) {
                param.put("request_id", strRequestID);
            }
            // avatar is always sent, as "" when missing; after a successful selfie upload it holds
            // the remote URL.
            param.put("avatar",lstOffline.get(recordCount).avatar == null ? "" : lstOffline.get(recordCount).avatar);

            String storeLocId = lstOffline.get(recordCount).storelocationid;
            // A record without storelocationid inherits nextRecordId, the id returned earlier in
            // this run, or "0" (the new-store branch) if none came back yet. Example: the previous
            // reply had storelocationid 57, so this record is sent as an existing store with
            // storelocationid 57.
            if (storeLocId == null) {
                lstOffline.get(recordCount).storelocationid = nextRecordId;
            }
            // checkin_time "0" is what separates the two "-100" cases: with a check-in time the
            // record goes to /NotFoundLocation, without one it is dropped.
            if (lstOffline.get(recordCount).storelocationid != null && lstOffline.get(recordCount).storelocationid.equals("-100") && !lstOffline.get(recordCount).checkin_time.equals("0")) {
                urlRetail = "/NotFoundLocation";
                if (lstOffline.get(recordCount).memo != null && !lstOffline.get(recordCount).memo.isEmpty()) {
                    param.put("content", lstOffline.get(recordCount).memo);
                } else {
                    param.put("content", lstOffline.get(recordCount).store_name);
                }

                // listImg holds a list's toString form, so stripping the brackets turns "[u1, u2]"
                // into "u1, u2". An empty list "[]" becomes "" and the parameter is left out.
                String listImages = lstOffline.get(recordCount).listImg.replace("[", "").replace("]", "");
                if (!listImages.equals("")) {
                    param.put("images", listImages);
                }
            } else if (lstOffline.get(recordCount).storelocationid != null && lstOffline.get(recordCount).storelocationid.equals("-100") && lstOffline.get(recordCount).checkin_time.equals("0")) {
                // Manually entered store without check-in: drop the record and continue with the next one
                AppHelper.dbHelper.deleteRecord(lstOffline.get(recordCount).id);
                AppHelper.dbHelper.deleteTask(lstOffline.get(recordCount).id);
                // The dropped record still counts as a progress step, and the message below
                // restarts handleMessage at the next index, as continueNextRecord does.
                recordCount++;
                updateProgress(0, 0, true);

                isUploadRecordComplete = true;
                Message msg = new Message();
                mServiceHandler.sendMessage(msg);
                return;
            } else {
                if (lstOffline.get(recordCount).storelocationid != null && lstOffline.get(recordCount).storelocationid.equals("0")) {
                    // new store
                    urlRetail = "/RecordOffline";
                    param.put("is_new", "1");
                    param.put("storelocationid", "0");

                    Log.d(TAG, "uploadRecord lstOffline.get(recordCount).store_name): " + lstOffline.get(recordCount).store_name);
                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).store_name)) {
                        // A new store named with the "Create new" placeholder, or with no name at
                        // all, takes its name from comment when that is present; otherwise the
                        // store_name put earlier stays.
                        if (lstOffline.get(recordCount).store_name.equals("Create new") && !TextUtils.isEmpty(lstOffline.get(recordCount).comment)) {
                            param.put("store_name", lstOffline.get(recordCount).comment);
                        }
                    } else if (!TextUtils.isEmpty(lstOffline.get(recordCount).comment)) {
                        param.put("store_name", lstOffline.get(recordCount).comment);
                    }

                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).store_address)) {
                        param.put("address", lstOffline.get(recordCount).store_address);
                    }

                    // A null checkout_time is left out for a new store.
                    if (lstOffline.get(recordCount).checkout_time != null) {
                        param.put("checkout_time", lstOffline.get(recordCount).checkout_time);
                    }

                    // server_record_id is set from the previous record's reply in onNext. When
                    // present it is sent as record_id together with checkout_type.
                    if (lstOffline.get(recordCount).server_record_id != null) {
                        param.put("record_id", lstOffline.get(recordCount).server_record_id);
                        param.put("checkout_type", lstOffline.get(recordCount).checkout_type);
                    }

                    // Same bracket stripping as the not-found case, but sent as listImg.
                    String listImages = lstOffline.get(recordCount).listImg.replace("[", "").replace("]", "");
                    if (!listImages.equals("")) {
                        param.put("listImg", listImages);
                    }

                    // The request code is read from preferences and cleared after use. Within one
                    // run, only the first record with a real check-in time sends the stored value;
                    // later ones send "" unless it is stored again meanwhile.
                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).checkin_time) && !lstOffline.get(recordCount).checkin_time.equals("0")) {
                        AppHelper.sp.getString("request_code_checking", "");
                        param.put("request_code_checking", AppHelper.sp.getString("request_code_checking", ""));
                        AppHelper.sp.edit().putString("request_code_checking", "").apply();
                    }

                } else {
                    // existing store
                    urlRetail = "/RecordOffline";
                    if (lstOffline.get(recordCount).storelocationid != null && !lstOffline.get(recordCount).storelocationid.equals("-100")) {
                        param.put("storelocationid", lstOffline.get(recordCount).storelocationid);
                    }
                    // Unlike the new-store branch, checkout_time is put even when null.
                    param.put("checkout_time", lstOffline.get(recordCount).checkout_time);
                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).record_id)) {
                        param.put("record_id", lstOffline.get(recordCount).record_id);
                    }

                    // record already has an id: upload its tasks only
                    if (lstOffline.get(recordCount).storelocationid != null && !TextUtils.isEmpty(lstOffline.get(recordCount).record_id)) {
                        param.put("do_task_only", "1");
                        Log.e(TAG, "uploadRecord <><><><><><><><><><><> do_task_only ");
                    }

                    // When set, server_record_id replaces the record_id put just above.
                    if (lstOffline.get(recordCount).server_record_id != null) {
                        param.put("record_id", lstOffline.get(recordCount).server_record_id);
                        param.put("checkout_type", lstOffline.get(recordCount).checkout_type);
                    }

                    if (lstOffline.get(recordCount).client_time != null && !lstOffline.get(recordCount).client_time.equals("")) {
                        param.put("client_time", lstOffline.get(recordCount).client_time);
                    }

                    if (lstOffline.get(recordCount) != null && lstOffline.get(recordCount).listImg != null) {
                        String listImages = lstOffline.get(recordCount).listImg.replace("[", "").replace("]", "");
                        if (!listImages.equals("")) {
                            param.put("listImg", listImages);
                        }
                    }

                    if (!TextUtils.isEmpty(lstOffline.get(recordCount).checkin_time) && !lstOffline.get(recordCount).checkin_time.equals("0")) {
                        AppHelper.sp.getString("request_code_checking", "");
                        param.put("request_code_checking", AppHelper.sp.getString("request_code_checking", ""));
                        AppHelper.sp.edit().putString("request_code_checking", "").apply();
                    }
                }
            }
        }


        // List.toString joins the answer JSON strings as "[{..}, {..}]", which reads as a JSON
        // array.
        if (allQuestion != null) {
            param.put("task", allQuestion.toString());
        }

        updateLastRecordRequest(param, urlRetail);

    }

    /**
     * Posts the check-in record to "/Retail" plus the chosen path and handles the reply. Under the
     * new audio logic the record's audios upload first, one at a time with an empty
     * businesspanelist_id. Under the old logic they upload after a successful post, using the
     * reply's businesspanelist_id, and SurveyRecording follows. A result of 1 deletes the record
     * and its answers locally; any other result, an empty body or bad JSON keeps them and moves
     * on. A transport failure ends the whole sync.
     */
    public void updateLastRecordRequest(final Map<String, String> param, String urlRetail) {
        String url = "/Retail" + urlRetail;
        BaseObserver<String> observable = new BaseObserver<String>(false) {
            @Override
            public void onSuccess(JSONObject result, String response) {

            }

            @Override
            public void onNext(final String content) {
                // Counted for every reply, whatever the result, so the progress event moves one
                // task per request.
                currentTask++;
                if (TextUtils.isEmpty(content)) {
                    continueNextRecord();
                    return;
                }
                try {
                    final JSONObject response = new JSONObject(content);
                    if (response.optInt("result") == 1) {
                        // An empty storelocationid means no store id came back. With a request_id,
                        // updateSurveyIdRecord is called with the current record's id and
                        // storelocationid, and the next record receives the request_id when it is
                        // a check-out without check-in.
                        if (response.optString("storelocationid").equals("")) {

                            if (response.has("request_id") && !response.optString("request_id").equals("") && recordCount < lstOffline.size()) {
                                AppHelper.dbHelper.updateSurveyIdRecord(lstOffline.get(recordCount).id, lstOffline.get(recordCount).storelocationid, null);
                                if (recordCount < lstOffline.size() - 1 && isCheckOutOffline(lstOffline.get(recordCount + 1))) {
                                    lstOffline.get(recordCount + 1).request_id = response.getString("request_id");
                                }
                            }
                        } else {

                            // Remembered so the next record without a storelocationid inherits it.
                            nextRecordId = response.optString("storelocationid");
                            // For the last record of a run marked isCheckinOffline, the returned
                            // ids and the record's coordinates become the current check-in in
                            // preferences, with checkout_time "0" and the flag cleared.
                            if (recordCount == lstOffline.size() - 1 && AppHelper.sp.getBoolean("isCheckinOffline", false)) {
                                AppHelper.sp.edit()
                                        .putString("curStoreLocationId", nextRecordId)
                                        .putString("record_id", response.optString("record_id"))
                                        .putString("curStorelatitude", lstOffline.get(recordCount).latitude)
                                        .putString("curStorelongitude", lstOffline.get(recordCount).longitude)
                                        .putBoolean("is_checkin", true)
                                        .putString("checkout_time", "0")
                                        .putBoolean("isCheckinOffline", false).apply();
                            }
                            if (recordCount < lstOffline.size()) {
                                AppHelper.dbHelper.updateSurveyIdRecord(lstOffline.get(recordCount).id, response.optString("storelocationid"), response.optString("record_id"));
                            }
                            // enable_gps defaults to "1", so a missing preference also passes the
                            // record_id on.
                            if (recordCount + 1 < lstOffline.size() && "1".equals(AppHelper.sp.getString("enable_gps", "1"))) { // If GPS is enabled, pass the returned record_id on to the next record
                                lstOffline.get(recordCount + 1).server_record_id = response.optString("record_id");
                            }
                        }
                        // update businesspanelist_id for all error images of answer fragment
                        if(response.has("businesspanelist_id") && !TextUtils.isEmpty(response.optString("businesspanelist_id"))){
                            updateBusinessIdForErrorImages(response.optString("businesspanelist_id"));
                        }
                        if (recordCount < lstOffline.size()) {

                            // Only the last record, sent with checkout_time "0", leaves an open
                            // check-in, whose ids, position and store are saved by
                            // createNewCheckInOffline. Example: the final record is a check-in
                            // without check-out, so its param checkout_time is "0" and the
                            // check-in is restored.
                            if (response.has("record_id") && response.has("storelocationid") && "0".equals(param.get("checkout_time"))
                                && recordCount == lstOffline.size() - 1) {
                                createNewCheckInOffline(response.optString("record_id"), response.optString("storelocationid"), lstOffline.get(recordCount).latitude, lstOffline.get(recordCount).longitude, lstOffline.get(recordCount).store_name, lstOffline.get(recordCount).store_address);
                            }

                            // Old audio logic: the audios need the businesspanelist_id from this
                            // reply, so they upload now. The collected URLs go to SurveyRecording,
                            // and the record is deleted only when that chain completes.
                            if(isUploadAudioThenSurveyRecordingSupportForOldDataButNewAppVersion(lstOffline, recordCount)) {
                                audioFilePathForEachSurvey = AppUtils.convertAudioFilePathFromString(lstOffline.get(recordCount).getAudioFilePath());
                                counterAudioForEachSurvey = 0;
                                uploadAudioOneByOne(audioFilePathForEachSurvey, lstOffline.get(recordCount).task_surveyid,
                                        response.optString("businesspanelist_id"), new IAudioComplete() {
                                            @Override
                                            public void onCompleted() {
                                                if (listSuccessAudio.size() > 0) {
                                                    sendAudioUrl(new JSONObject(listSuccessAudio).toString(), response.optString("businesspanelist_id"),
                                                            new ISurveyRecordingComplete() {
                                                                @Override
                                                                public void onCompleted() {
                                                                    // A new map keeps these URLs from being resent with
                                                                    // the next survey.
                                                                    listSuccessAudio = new HashMap<>();
                                                                    updateLastRecordRequest_Next();
                                                                }
                                                            });
                                                } else {
                                                    updateLastRecordRequest_Next();
                                                }
                                            }
                                    }, lstOffline.get(recordCount).uuid);
                            }else{
                                updateLastRecordRequest_Next();
                            }
                        } else {
                            continueNextRecord();
                        }
                    } else {
                        // A rejected record stays in the database for a later run; the server's
                        // msg is kept for the final broadcast.
                        continueNextRecord();
                        addErrorMessageToList(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    continueNextRecord();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
               // Posts the uploading-problem event and stops the service; records not yet sent
               // stay in the database.
               onErrorAndStopService(e);
            }
        };

        // check if offline checkin has audio
        if (isShouldUploadAudio(lstOffline, recordCount)) {
            audioFilePathForEachSurvey = AppUtils.convertAudioFilePathFromString(lstOffline.get(recordCount).getAudioFilePath());
            // The counter restarts at 0 so this record's audio_index numbering starts at 1.
            counterAudioForEachSurvey = 0;
            // The businesspanelist_id is empty because the record has not been posted yet.
            uploadAudioOneByOne(audioFilePathForEachSurvey, lstOffline.get(recordCount).task_surveyid, "",
                    new IAudioComplete() {
                        @Override
                        public void onCompleted() {
                            startRecordOfflineWithURL(url, param, observable);
                        }
                    }, lstOffline.get(recordCount).uuid);
        } else {
            startRecordOfflineWithURL(url, param, observable);
        }
    }

    /**
     * Both audio routes end here, so the post is identical whether or not audios went first.
     */
    private void startRecordOfflineWithURL(String url, Map<String, String> param, BaseObserver<String> observable) {
        HttpRetrofitClientBase.getInstance().executePost(url, param, observable);
    }

    /**
     * Check whether the record has audio files of the new audio logic, which are uploaded before the record
     * @param lstOffline list of check in offline data
     * @param index index of record
     */
    private boolean isShouldUploadAudio(List<OfflineModel> lstOffline, int index) {
        return lstOffline != null && lstOffline.size() > index && lstOffline.get(index) != null
                && lstOffline.get(index).getAudioFilePath() != null
                && isNewAudioLogic(AppUtils.convertAudioFilePathFromString(lstOffline.get(index).getAudioFilePath()));
    }

    /**
     * Only for supporting data in offline of the previous app version,
     * when we have to update app version which have new audio logic. & user do some offline tasks before release new version.
     * @param lstOffline list of check in offline data
     * @param index index of record
     */
    private boolean isUploadAudioThenSurveyRecordingSupportForOldDataButNewAppVersion(List<OfflineModel> lstOffline, int index) {
        return lstOffline != null && lstOffline.size() > index
                && lstOffline.get(index).getAudioFilePath() != null
                && !isNewAudioLogic(AppUtils.convertAudioFilePathFromString(lstOffline.get(index).getAudioFilePath()));
    }

    /**
     * Only for supporting data in offline of the previous app version,
     * when we have to update app version which have new audio logic. & user do some offline tasks before release new version.
     * @param lstOffline list of task list offline data
     * @param index index of record
     */
    private boolean isUploadAudioThenSurveyRecordingSupportForOldDataButNewAppVersionWithoutCheckin(List<SurveyIdRecordModel> lstOffline, int index) {
        return lstOffline != null && lstOffline.size() > index
                && lstOffline.get(index).audioFilePath != null
                && !isNewAudioLogic(lstOffline.get(index));
    }

    /**
     * Deletes the record and its answers locally only after the server accepted it and any
     * old-logic audio chain finished, then advances.
     */
    private void updateLastRecordRequest_Next() {
        AppHelper.dbHelper.deleteRecord(lstOffline.get(recordCount).id);
        AppHelper.dbHelper.deleteTask(lstOffline.get(recordCount).id);
        continueNextRecord();
    }

    /**
     * Saves the returned record and store ids, the store name and address and, when non-empty, the
     * coordinates as CheckInDataModel JSON in preferences. The key includes the user id, so each
     * user id has its own saved check-in.
     */
    private void createNewCheckInOffline(String newRecordId, String newStoreLocationId, String latitude, String longitude, String storeName, String storeAddress) {
        Log.e(TAG, "createNewCheckInOffline record_id: " + newRecordId + ", storeLocationId: " + newStoreLocationId);
        CheckInDataModel model = new CheckInDataModel();
        model.record_Id = newRecordId;
        model.storelocationid = newStoreLocationId;
        model.location_name = storeName;
        model.address = storeAddress;
        if (!TextUtils.isEmpty(latitude)) model.curStorelatitude = latitude;
        if (!TextUtils.isEmpty(longitude)) model.curStorelongitude = longitude;
        String uid = AppHelper.sp.getString("userid", "");
        AppHelper.sp.edit().putString("CheckInDataModel_" + uid, model.toJSON()).apply();
    }

    /**
     * Stamps every pending failed-image group with the reply's businesspanelist_id and inserts it
     * into the image retry table. The list is then cleared so the next record starts empty.
     * Nothing happens when no image failed.
     */
    private void updateBusinessIdForErrorImages(String businessPanelistId) {
        if (!countImageError.isEmpty()) {
            for (ImageErrorModel model : countImageError) {
                model.setBusinessPaneListId(businessPanelistId);

                AppHelper.dbHelper.insertImageRetry(model, businessPanelistId);

                Log.d(TAG, "updateBusinessIdForErrorImages business_panel_list_id: " + businessPanelistId);
                Log.d(TAG, "updateBusinessIdForErrorImages question id: " + model.getQuestionId());
            }
            countImageError.clear();
            Log.e(TAG, "updateBusinessIdForErrorImages size: " + countImageError.size());
        }
    }

    /**
     * Advances the check-in phase: the index moves, the record counts as a step, the gate opens,
     * and an empty message makes handleMessage start the next record or switch to the task-list
     * phase.
     */
    private void continueNextRecord() {
        recordCount++;
        updateProgress(0, 0, true);
        isUploadRecordComplete = true;
        Message msg = new Message();
        mServiceHandler.sendMessage(msg);
    }

    /**
     * Entry to the task-list phase. Survey records are reloaded and upload starts at
     * taskListOfflineRecords, which is 0 after startSync. With no records the sync finishes at
     * once as successful.
     */
    private void synSavedTaskListOffline() {
        surveyIdRecordModels = AppHelper.dbHelper.getAllSurveyIdRecordWithoutSavedTaskName();
        if (surveyIdRecordModels != null && surveyIdRecordModels.size() > 0) {
            if (taskListOfflineRecords < surveyIdRecordModels.size()) {
                uploadTaskListOffline(surveyIdRecordModels.get(taskListOfflineRecords));
            }
        } else {
            finishSyncData(true);
        }
    }

    /**
     * On success it clears isCheckinOffline and broadcasts "syncdone" with each error tally above
     * zero as an int extra under its type, plus the joined server messages as ERROR_MESSAGE, then
     * stops. Example: {COUNT_IMAGES_ERROR=2} adds one extra with value 2. On failure it only posts
     * the uploading-problem event and does not stop the service here.
     */
    public void finishSyncData(boolean isSuccessful) {
        if (isSuccessful) {
            AppHelper.sp.edit().putBoolean("isCheckinOffline", false).apply();

            final Intent intent = new Intent("syncdone");

            for (Map.Entry<String, Integer> entry : countError.entrySet()) {
                String key = entry.getKey();
                int value = entry.getValue();
                if (value > 0) {
                    intent.putExtra(key, value);
                }
            }
            if(!errorMessage.isEmpty()) {
                intent.putExtra("ERROR_MESSAGE", getErrorMessage(errorMessage));
            }
            sendBroadcast(intent);
            stopSelf();

        } else {
            sendErrorNotiToMain();
        }
    }

    /**
     * Reaches EventBus subscribers only; no broadcast is sent.
     */
    private void sendErrorNotiToMain() {
        MessageEvent event = new MessageEvent();
        event.messageEventEnum = MessageEvent.MessageEventEnum.UPLOADING_PROBLEM_MESSAGE;
        EventBus.getDefault().post(event);
    }

    //--------------------UPLOAD TASK LIST-------------------------------

    private void uploadTaskListOffline(SurveyIdRecordModel model) {
        synchronized(this) {
            if (taskListOfflineRecords < surveyIdRecordModels.size()) {
                synchronized(this) {
                    allQuestion = new ArrayList<>();
                    lstImage = new ArrayList<>();
                    List<AnswerOfflineModel> task = AppHelper.dbHelper.getTaskListOfflineByRecordId(model.id);
                    if (task != null && task.size() > 0) {
                        Log.e(TAG, "uploadTaskListOffline : " + task.size());
                        for (int a = 0; a < task.size(); a++) {
                            Log.d(TAG, "uploadTaskListOffline answer_data : " + task.get(a).answer_data);
                            Log.i(TAG, "uploadTaskListOffline task.get(a).image : " + task.get(a).image);
                            allQuestion.add(task.get(a).answer_data);
                            if (AppUtils.isValidLstImage(task.get(a).image)) {
                                lstImage.add(task.get(a).image);
                            } else {
                                lstImage.add("");
                            }
                        }

                        UploadImagesOfQuestionTask_TaskList();

                    } else {
                        // No task within this survey => drop the record and continue.
                        AppHelper.dbHelper.deleteSurveyIdRecord(model.id);
                        continueNextRecord_TaskList(true);
                    }
                }
            } else {
                finishSyncData(true);
            }
        }
    }

    /**
     * Task-list twin of UploadImagesOfQuestionTask. It skips answers without images, posts through
     * uploadRecord_TaskList after the last one, and otherwise starts one upload per path of the
     * current question, counting completions in numOfImageUploaded.
     */
    public void UploadImagesOfQuestionTask_TaskList() {
        synchronized(this) {

            Log.w(TAG, "UploadImagesOfQuestionTask_TaskList intCurrentQuestion " + intCurrentQuestion);
            synchronized (this){
                if (lstImage.get(intCurrentQuestion).equals("")) {
                    if (++intCurrentQuestion < lstImage.size()) {
                        UploadImagesOfQuestionTask_TaskList();
                    } else {
                        intCurrentQuestion = 0;
                        uploadRecord_TaskList();
                    }
                } else {
                    arrLocalPath = AppUtils.getTakenStoreImages(lstImage.get(intCurrentQuestion));
                    numOfImageUploaded = 0;
                    for (String s: arrLocalPath) {
                        uploadImagesTask_TaskList(s);
                    }
                }
            }
        }
    }

    /**
     * Uploads one answer image and passes both the new URL and the local path to
     * taskInTaskListImages, which needs the path to find the entry in multiple-question answers.
     * When the upload fails or nothing is uploaded, both are passed as "". A value that is neither
     * local nor a URL counts as an image error.
     */
    private void uploadImagesTask_TaskList(String image) {
        Log.i(TAG, "UploadImagesOfQuestionTask_TaskList numOfImageUploaded: " + numOfImageUploaded + " imagePath: " + image);
        if (AppUtils.hasLocalImage(image)) {

            // remove spaces from a path that starts with one before uploading
            if(image.startsWith(" ")){
                image = image.replace(" ","");
                Log.e(TAG, "abc uploadImagesInTaskCheckIn : " + image);
            }
            String finalImagePath = image;
            AppUtils.uploadFileToPhpServerTest(image.trim(), new CustomRequest.ReceiverAudioUrlFromServer() {
                @Override
                public void onReceiveAudioUrl(String url, Map<String, Integer> param) {
                    taskInTaskListImages(url, finalImagePath);
                }

                @Override
                public void onReceiveError(Exception error) {
                    Log.e(TAG, "  onReceiveError: " + error + "  " + AppUtils.calledFrom());
                    countErrorImages(finalImagePath);
                    countErrors("COUNT_IMAGES_ERROR");
                    taskInTaskListImages("","");
                }
            });
        } else {
            if(!AppUtils.isURL(image)) {
                countErrors("COUNT_IMAGES_ERROR");
            }
            taskInTaskListImages("","");
        }
    }

    /**
     * Same completion rule as checkAndNextImagesInTaskCheckIn, using numOfImageUploaded. When
     * every path of the question has reported, the survey is posted after the last question;
     * otherwise the next question is searched.
     */
    private void continueUploadImagesTask_TaskList() {
        Log.w(TAG, "continueUploadImagesTask_TaskList " + AppUtils.calledFrom());
        numOfImageUploaded = numOfImageUploaded + 1;
        updateProgress(arrLocalPath.size(), numOfImageUploaded, false);
        if (numOfImageUploaded == arrLocalPath.size()) {
            if (intCurrentQuestion >= allQuestion.size() - 1) {
                uploadRecord_TaskList();
                intCurrentQuestion = 0;
            } else {
                ++intCurrentQuestion;
                UploadImagesOfQuestionTask_TaskList();
            }
        }

    }

    /**
     * Answers that KotlinHelper treats as multiple questions have the local path swapped for the
     * URL by value. Others have the slot at the finished-image count replaced, as in
     * taskAfterCheckinImages, with non-URL entries removed at the last slot.
     */
    private void taskInTaskListImages(String url, String localURL) {
        Log.d(TAG,url + "  taskInTaskListImages numOfImageUploaded: " + numOfImageUploaded + "  " + AppUtils.calledFrom());

        if(intCurrentQuestion < allQuestion.size() && numOfImageUploaded < arrLocalPath.size() ) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            PostAnswerModel postAnswerModel = gson.fromJson(allQuestion.get(intCurrentQuestion), PostAnswerModel.class);
            // multiple question: replace the local image path with the uploaded url
            if (KotlinHelper.Companion.isMultipleQuestion(postAnswerModel)){
                PostAnswerModel newPostAnswer = KotlinHelper.Companion.replaceLocalURLToOnlineURL(postAnswerModel, url, localURL);
                allQuestion.set(intCurrentQuestion, gson.toJson(newPostAnswer));
            }else {

                List<String> urlimage = postAnswerModel.questions.urlimage;

                if (urlimage != null && numOfImageUploaded < urlimage.size()) {
                    if (!TextUtils.isEmpty(url)) {
                        postAnswerModel.questions.urlimage.remove(numOfImageUploaded);
                        postAnswerModel.questions.urlimage.add(numOfImageUploaded, url);
                    }
                    if (numOfImageUploaded == postAnswerModel.questions.urlimage.size() - 1) {
                        List<String> removedList = new ArrayList<>(); // local images to remove from postAnswerModel.questions.urlimage
                        for (int j = 0; j < postAnswerModel.questions.urlimage.size(); j++) {
                            String urlLocal = postAnswerModel.questions.urlimage.get(j);
                            Log.d(TAG, "taskAfterCheckinImagesHandler urlLocal: " + urlLocal);
                            // Add local images to removedList
                            if (!AppUtils.isURL(urlLocal)) {
                                removedList.add(urlLocal);
                            }
                        }
                        postAnswerModel.questions.urlimage.removeAll(removedList);
                    }
                    allQuestion.set(intCurrentQuestion, gson.toJson(postAnswerModel));
                }
            }
        }
        continueUploadImagesTask_TaskList();
    }

    /**
     * Posts one survey record to /Retail/RecordOffline. Records where none of rd_id, record_id and
     * request_id passes isValideId take the without-check-in route instead. New-logic audios
     * upload before the post; old-logic audios follow a successful reply. Any exception while
     * building the request moves on with a failure flag and counts a COUNT_OFFLINE_RECORD_ERROR.
     */
    public void uploadRecord_TaskList() {
        Log.w(TAG, "uploadRecord_TaskList arrLocalPath.size() " + arrLocalPath.size() + " called be: " + AppUtils.calledFrom());
        // -1 or an index past the end means there is no current survey, so the call does nothing.
        if (taskListOfflineRecords == -1 || taskListOfflineRecords >= surveyIdRecordModels.size()) {
            return;
        }

            if (!AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).rd_id) && !AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).record_id) && !AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).request_id)) {
                uploadRecord_tasklist_without_checkin(surveyIdRecordModels.get(taskListOfflineRecords).latitude, surveyIdRecordModels.get(taskListOfflineRecords).longitude);
                return;
            }

        try {
            isUploadRecordComplete = false;
            final Map<String, String> param = new HashMap<String, String>();

            // A valid client_time is sent both as client_time and as created_date; otherwise the
            // stored created_date is used.
            if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).client_time)) {
                param.put("client_time", surveyIdRecordModels.get(taskListOfflineRecords).client_time);
                param.put("created_date", surveyIdRecordModels.get(taskListOfflineRecords).client_time);
            } else {
                param.put("created_date", surveyIdRecordModels.get(taskListOfflineRecords).created_date);
            }

            if (taskListOfflineRecords < surveyIdRecordModels.size()) {
                // Here record_id serves as the store id, with "-100" excluded. The record
                // reference is server_record_id if valid, else request_id under its own name, else
                // record_id itself. Example: record_id 12, no server_record_id and request_id 88,
                // both passing isValideId, give storelocationid=12 and request_id=88.
                if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).record_id) && !"-100".equals(surveyIdRecordModels.get(taskListOfflineRecords).record_id)) {
                    if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).record_id)) {
                        param.put("storelocationid", surveyIdRecordModels.get(taskListOfflineRecords).record_id);
                    }

                    if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).server_record_id)) {
                        param.put("record_id", surveyIdRecordModels.get(taskListOfflineRecords).server_record_id);
                    } else if (AppUtils.isValideId(surveyIdRecordModels.get(taskListOfflineRecords).request_id)) {
                        param.put("request_id", surveyIdRecordModels.get(taskListOfflineRecords).request_id);
                    } else {
                        param.put("record_id", surveyIdRecordModels.get(taskListOfflineRecords).record_id);
                    }
                }
            }

            Log.w(TAG, "save_for_later: " + surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name);
            param.put("checkout_type", surveyIdRecordModels.get(taskListOfflineRecords).getCheckout_type());

            if (!TextUtils.isEmpty(surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name)) {
                param.put("save_for_later", surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name);
            }

            // do_task_only "1" is sent for every survey record, whatever branch built the
            // references.
            param.put("do_task_only", "1");
            param.put("latitude", surveyIdRecordModels.get(taskListOfflineRecords).latitude);
            param.put("longitude", surveyIdRecordModels.get(taskListOfflineRecords).longitude);
            param.put("duration", String.valueOf(surveyIdRecordModels.get(taskListOfflineRecords).duration));
            param.put("package_id", surveyIdRecordModels.get(taskListOfflineRecords).uuid);

            // Online images are merged into the answers before serialising, so answers that
            // already had online images send them together with the newly uploaded ones.
            if (allQuestion != null) {
                setUrlOnlineToOffline();
                param.put("task", allQuestion.toString());
            }

            Log.d(TAG, "SyncRecordService uploadRecord_TaskList() params: " + param);
            BaseObserver<String> observable = new BaseObserver<String>(false) {
                @Override
                public void onSuccess(JSONObject result, String response) {

                }

                @Override
                public void onNext(final String content) {
                    currentTask++;
                    Log.i(TAG, "uploadRecord_TaskList onNext API_RECORD_OFFLINE : " + content);
                    if (TextUtils.isEmpty(content)) {
                        continueNextRecord_TaskList(false);
                        return;
                    }
                    try {
                        final JSONObject response = new JSONObject(content);
                        // Only a result of 1 with the index still in range goes the success route;
                        // it returns so the fallback below does not also run.
                        if (response.optInt("result") == 1) {
                            if (taskListOfflineRecords < surveyIdRecordModels.size()) {
                                if(response.has("businesspanelist_id") && !TextUtils.isEmpty(response.optString("businesspanelist_id"))){
                                    String businessPanelistId = response.optString("businesspanelist_id");
                                    Log.d(TAG, "1091 business_panel_list_id: " + businessPanelistId);
                                    updateBusinessIdForErrorImages(businessPanelistId);
                                }

                                Log.e(TAG, "sync service panelListId 1134: ");

                                // Unlike the check-in phase, any reply carrying both ids restores
                                // an open check-in, with empty store name and address.
                                if (response.has("record_id") && response.has("storelocationid")) {
                                    createNewCheckInOffline(response.optString("record_id"), response.optString("storelocationid"), surveyIdRecordModels.get(taskListOfflineRecords).latitude, surveyIdRecordModels.get(taskListOfflineRecords).longitude, "", "");
                                }

                                if(isUploadAudioThenSurveyRecordingSupportForOldDataButNewAppVersionWithoutCheckin(surveyIdRecordModels, taskListOfflineRecords)) {
                                    audioFilePathForEachSurvey = AppUtils.convertAudioFilePathFromString(surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath);
                                    counterAudioForEachSurvey = 0;
                                    uploadAudioOneByOne(audioFilePathForEachSurvey, surveyIdRecordModels.get(taskListOfflineRecords).surveyid,
                                            response.optString("businesspanelist_id"), new IAudioComplete() {
                                                @Override
                                                public void onCompleted() {
                                                    if (listSuccessAudio.size() > 0) {
                                                        sendAudioUrl(new JSONObject(listSuccessAudio).toString(), response.optString("businesspanelist_id"),
                                                                new ISurveyRecordingComplete() {
                                                                    @Override
                                                                    public void onCompleted() {
                                                                        listSuccessAudio = new HashMap<>();
                                                                        uploadRecord_TaskList_Next(response);
                                                                    }
                                                                });
                                                    } else {
                                                        uploadRecord_TaskList_Next(response);
                                                    }
                                                }
                                            }, surveyIdRecordModels.get(taskListOfflineRecords).uuid);
                                }else{
                                    uploadRecord_TaskList_Next(response);
                                }
                                return;
                            }
                        }
                        // A rejected reply still moves on with a success flag.
                        // handleUploadOnOtherDevice deletes the survey when the reply has action
                        // "1" and a msg.
                        handleUploadOnOtherDevice(response);
                        continueNextRecord_TaskList(true);
                        addErrorMessageToList(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unreadable JSON moves on with a failure flag; if this was the last
                        // survey, the sync ends with the problem event instead of the broadcast.
                        continueNextRecord_TaskList(false);
                    }
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    onErrorAndStopService(e);
                }
            };

            // check if task offline has audio
            if (isShouldUploadAudio()) {
                audioFilePathForEachSurvey = AppUtils.convertAudioFilePathFromString(surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath);
                counterAudioForEachSurvey = 0;
                uploadAudioOneByOne(audioFilePathForEachSurvey, surveyIdRecordModels.get(taskListOfflineRecords).surveyid, "",
                        new IAudioComplete() {
                            @Override
                            public void onCompleted() {
                                startRecordOffline(param, observable);
                            }
                        }, surveyIdRecordModels.get(taskListOfflineRecords).uuid);
            } else {
                startRecordOffline(param, observable);
            }
        } catch (Exception e) {
            Log.w(TAG, "Exception 1283 " + e);
            continueNextRecord_TaskList(false);
            countErrors("COUNT_OFFLINE_RECORD_ERROR");
        }
    }

    /**
     * Deletes the survey and its answers, lets handleUploadOnOtherDevice post its notice when the
     * reply asks for one, and continues as a success.
     */
    private void uploadRecord_TaskList_Next(JSONObject response) {
        AppHelper.dbHelper.deleteSurveyIdRecord(surveyIdRecordModels.get(taskListOfflineRecords).id);
        AppHelper.dbHelper.deleteTaskOffline(surveyIdRecordModels.get(taskListOfflineRecords).id);
        handleUploadOnOtherDevice(response);
        continueNextRecord_TaskList(true);
    }

    /**
     * Merges each answer's urlOnlineImages into its urlimage list and re-serialises it with the
     * Gson from AppUtils.getGSonBuilder("urlOnlineImages"). Answers that are empty or have no
     * online images are left as they are. The insert position is arrLocalPath.size() - 1, or 0
     * when arrLocalPath or urlimage is empty. Example: 2 local paths and urlimage [u1, u2] insert
     * the online URLs at index 1, giving [u1, o1, u2].
     */
    private void setUrlOnlineToOffline(){
        Log.w(TAG, "setUrlOnlineToOffline calledFrom : " + AppUtils.calledFrom());
        for (int i = 0; i < allQuestion.size(); i++) {
            if (!TextUtils.isEmpty(allQuestion.get(i))){
                PostAnswerModel postAnswerModel = gson.fromJson(allQuestion.get(i), PostAnswerModel.class);
                if (postAnswerModel != null && postAnswerModel.questions != null && postAnswerModel.questions.urlOnlineImages != null
                        && !postAnswerModel.questions.urlOnlineImages.isEmpty()) {

                    if (postAnswerModel.questions.urlimage == null){
                        postAnswerModel.questions.urlimage = new ArrayList<>();
                    }

                    Log.w(TAG, "setUrlOnlineToOffline postAnswerModel.questions.urlOnlineImages " + postAnswerModel.questions.urlOnlineImages);
                    int position = arrLocalPath != null && arrLocalPath.size() > 0 ? arrLocalPath.size() - 1 : 0;
                    position = postAnswerModel.questions.urlimage.size() == 0 ? 0 :  position;
                    // add online urls to the offline image list
                    postAnswerModel.questions.urlimage.addAll(position, postAnswerModel.questions.urlOnlineImages);
                    allQuestion.set(i, AppUtils.getGSonBuilder("urlOnlineImages").toJson(postAnswerModel));
                }
            }
        }
    }

    /**
     * Advances the task-list phase. Earlier flags are not kept, so the isSuccessful passed for the
     * final survey alone chooses between the syncdone broadcast and the problem event.
     */
    private void continueNextRecord_TaskList(boolean isSuccessful) {
        Log.d(TAG, "continueNextRecord_TaskList isSuccessful: " + isSuccessful);
        taskListOfflineRecords++;
        updateProgress(0, 0, true);
        if (taskListOfflineRecords < surveyIdRecordModels.size()) {
            uploadTaskListOffline(surveyIdRecordModels.get(taskListOfflineRecords));
        } else {
            finishSyncData(isSuccessful);
        }
    }


    /**
     * Posts a survey record that has no store visit, with the given coordinates, location_tracking
     * "1" and its tracking and real task ids. storelocationid comes from record_id unless that is
     * null, "-100" or empty, but record_id itself is always put. A successful reply deletes the
     * survey once any old-logic audio chain finishes. Empty bodies and unreadable JSON go to
     * continueNextRecord_TaskList with false; other replies go to
     * continueNextRecord_TaskList_Without_Checkin.
     */
    private void uploadRecord_tasklist_without_checkin(final String lat, final String log) {
        if (taskListOfflineRecords == -1 || taskListOfflineRecords >= surveyIdRecordModels.size()) {
            return;
        }

        if (taskListOfflineRecords < surveyIdRecordModels.size()) {
            isUploadRecordComplete = false;
            final Map<String, String> param = new HashMap<String, String>();
            param.put("created_date", surveyIdRecordModels.get(taskListOfflineRecords).created_date);
            if (surveyIdRecordModels.get(taskListOfflineRecords).record_id != null && !surveyIdRecordModels.get(taskListOfflineRecords).record_id.equals("-100") && !surveyIdRecordModels.get(taskListOfflineRecords).record_id.equals(""))
                param.put("storelocationid", surveyIdRecordModels.get(taskListOfflineRecords).record_id);

            // Without check-in tasks
            param.put("do_task_only", "1");
            if (!TextUtils.isEmpty(surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name)) {
                param.put("save_for_later", surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name);
            }
            Log.e(TAG, "SyncRecordService uploadRecord_tasklist_without_checkin() save_for_later: " + surveyIdRecordModels.get(taskListOfflineRecords).saved_task_name);
            param.put("latitude", lat);
            param.put("longitude", log);
            if (allQuestion != null) {
                setUrlOnlineToOffline();
                param.put("task", allQuestion.toString());
            }

            param.put("checkout_type", surveyIdRecordModels.get(taskListOfflineRecords).getCheckout_type());
            param.put("record_id", surveyIdRecordModels.get(taskListOfflineRecords).record_id);
            param.put("duration", String.valueOf(surveyIdRecordModels.get(taskListOfflineRecords).duration));
            param.put("package_id", surveyIdRecordModels.get(taskListOfflineRecords).uuid);
            param.put("tracking_no", String.valueOf(surveyIdRecordModels.get(taskListOfflineRecords).tracking_no));
            param.put("real_task_id", String.valueOf(surveyIdRecordModels.get(taskListOfflineRecords).real_task_id));
            param.put("location_tracking", "1");

            Log.d(TAG, "SyncRecordService uploadRecord_tasklist_without_checkin(): " + param);
            // In this observer onError stops the service, while onFailure and onSubscribe are
            // overridden to do nothing.
            BaseObserver<String> observable = new BaseObserver<String>(false) {
                @Override
                public void onError(Throwable e) {
                    onErrorAndStopService(e);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {

                }

                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onSuccess(JSONObject result, String response) {

                }

                @Override
                public void onNext(final String content) {
                    currentTask++;
                    if (TextUtils.isEmpty(content)) {
                        continueNextRecord_TaskList(false);
                        return;
                    }
                    try {
                        final JSONObject response = new JSONObject(content);
                        boolean isDeletedData = false;
                        if (response.optInt("result") == 1) {
                            if (response.has("businesspanelist_id") && !TextUtils.isEmpty(response.optString("businesspanelist_id"))) {
                                String businessPanelistId = response.optString("businesspanelist_id");
                                Log.d(TAG, "1219 business_panel_list_id: " + businessPanelistId);
                                updateBusinessIdForErrorImages(businessPanelistId);
                            }

                            Log.e("Sang", "sync service panelListId 2165: ");
                            if (response.has("record_id") && response.has("storelocationid"))
                                createNewCheckInOffline(response.optString("record_id"), response.optString("storelocationid"), lat, log, "", "");
                        }
                        // True only for result 1 with an in-range index; it both selects deletion
                        // and becomes the finishing flag.
                        isDeletedData = response.optInt("result") == 1 && taskListOfflineRecords < surveyIdRecordModels.size();
                        if (isDeletedData) {
                            if(isUploadAudioThenSurveyRecordingSupportForOldDataButNewAppVersionWithoutCheckin(surveyIdRecordModels, taskListOfflineRecords)) {
                                audioFilePathForEachSurvey = AppUtils.convertAudioFilePathFromString(surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath);
                                counterAudioForEachSurvey = 0;
                                String businessPanelistId = response.optString("businesspanelist_id");
                                final boolean finalIsDeletedData = isDeletedData;
                                uploadAudioOneByOne(audioFilePathForEachSurvey, surveyIdRecordModels.get(taskListOfflineRecords).surveyid,
                                        businessPanelistId, new IAudioComplete() {
                                            @Override
                                            public void onCompleted() {
                                                if (listSuccessAudio.size() > 0) {
                                                    sendAudioUrl(new JSONObject(listSuccessAudio).toString(), businessPanelistId,
                                                            new ISurveyRecordingComplete() {
                                                                @Override
                                                                public void onCompleted() {
                                                                    listSuccessAudio = new HashMap<>();
                                                                    uploadRecord_tasklist_without_checkin_next(response, finalIsDeletedData);
                                                                }
                                                            });
                                                } else {
                                                    uploadRecord_tasklist_without_checkin_next(response, finalIsDeletedData);
                                                }
                                            }
                                        }, surveyIdRecordModels.get(taskListOfflineRecords).uuid);
                            }else{
                                uploadRecord_tasklist_without_checkin_next(response, isDeletedData);
                            }
                        } else {
                            // A rejected or out-of-range reply keeps the survey in the database
                            // and passes false, which the next step may still turn into success.
                            continueNextRecord_TaskList_Without_Checkin(response, isDeletedData);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continueNextRecord_TaskList(false);
                    }
                }
            };

            if(isShouldUploadAudio()) {
                audioFilePathForEachSurvey = AppUtils.convertAudioFilePathFromString(surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath);
                counterAudioForEachSurvey = 0;
                uploadAudioOneByOne(audioFilePathForEachSurvey, surveyIdRecordModels.get(taskListOfflineRecords).surveyid, "",
                        new IAudioComplete() {
                            @Override
                            public void onCompleted() {
                                startRecordOffline(param, observable);
                            }
                        }, surveyIdRecordModels.get(taskListOfflineRecords).uuid);
            }else{
                startRecordOffline(param, observable);
            }
        }
    }

    private boolean isShouldUploadAudio() {
        return surveyIdRecordModels != null && surveyIdRecordModels.size() > taskListOfflineRecords
                && surveyIdRecordModels.get(taskListOfflineRecords).audioFilePath != null
                && isNewAudioLogic(surveyIdRecordModels.get(taskListOfflineRecords));
    }
    private void startRecordOffline(Map<String, String> param, BaseObserver<String> observable) {
        HttpRetrofitClientBase.getInstance().executePost("/Retail/RecordOffline", param, observable);
    }

    /**
     * Deletes the survey and its answers, then advances with the flag taken from the reply.
     */
    private void uploadRecord_tasklist_without_checkin_next(JSONObject response, boolean isDeletedData) {
        AppHelper.dbHelper.deleteSurveyIdRecord(surveyIdRecordModels.get(taskListOfflineRecords).id);
        AppHelper.dbHelper.deleteTaskOffline(surveyIdRecordModels.get(taskListOfflineRecords).id);

        continueNextRecord_TaskList_Without_Checkin(response, isDeletedData);
    }

    /**
     * Uploads one audio answer to /retail/FileUploadAudio and reports to uploadAudioListener,
     * which moves the one-by-one chain on. A missing file counts an error, still advances
     * countAudios and reports onError without a request. The form names the survey,
     * businesspanelist_id, question, file name and the 1-based position in the current map.
     * Example: counterAudioForEachSurvey 1 with 3 audios gives audio_index "2/3".
     */
    private synchronized void handleUploadAudioFile(final String businessPanelListId, final String questionId, final String audioPath,
                                                    final String surveyId, final boolean isDeletedDB, IUploadAudio uploadAudioListener,
                                                    IAudioComplete allAudioCompleted, String packageId) {
        Log.d(TAG, "handleUploadAudioFile" + " parentListId: " + businessPanelListId + " \n surveyId: " + surveyId
                + " \n questionId: " + questionId + " \n audioPath: " + audioPath
                + " \n isRetry:" + isDeletedDB + " , called: " + AppUtils.calledFrom());

        if (!new File(audioPath).exists()) {
            AnalyticsTrackers.logEvent("audio_deleted");
            Log.e(TAG, "handleUploadAudioFile" + " audioPath not exist");
            if (isDeletedDB) { // retry
                retryAudios ++;
            }
            countErrors("COUNT_AUDIOS_ERROR");
            addCountAudioOne();
            if (uploadAudioListener != null) {
               uploadAudioListener.onError(businessPanelListId, allAudioCompleted);
            }
            return;
        }

        // Each attempted upload is one whole progress step, taken before the request is sent.
        updateProgress(0, 0, true);
        Map<String, String> params = new HashMap<>();
        params.put("surveyid", surveyId);
        params.put("businesspanelist_id", businessPanelListId);
        params.put("question_id", questionId);
        params.put("audio_index", counterAudioForEachSurvey + 1 + "/" + audioFilePathForEachSurvey.size());
        params.put("file_name", AudioRecordFragment.Companion.getFileNameFromAudioPath(audioPath));
        params.put("package_id", packageId);



        HttpRetrofitClientBase.getInstance().executeAudioUpload("/retail/FileUploadAudio", params, new File(audioPath),
                new BaseObserver<String>(false) {

                    @Override
                    public void onSuccess(JSONObject objRes, String response) {
                        try {
                            // A reply without result 1 is handled like a transport failure: the
                            // audio is stored as failed, counted, and the chain continues.
                            if (objRes.optInt("result") == 1) {
                                String url = objRes.optString("audio");
                                onAudioSuccess(surveyId, businessPanelListId, questionId, audioPath, url, isDeletedDB);
                                addCountAudioOne();
                                if(uploadAudioListener != null) {
                                    uploadAudioListener.onSuccess(businessPanelListId, allAudioCompleted);
                                }
                            } else {
                                onAudioFailure(surveyId, businessPanelListId, questionId, audioPath, isDeletedDB);
                                addCountAudioOne();
                                updateProgressForAudio();

                                if(uploadAudioListener != null) {
                                    uploadAudioListener.onError(businessPanelListId, allAudioCompleted);
                                }
                                AnalyticsTrackers.logEvent("audio_upload_failed");
                            }
                        } catch (Exception e) {
                            onAudioFailure(surveyId, businessPanelListId, questionId, audioPath, isDeletedDB);
                            addCountAudioOne();
                            updateProgressForAudio();
                            if(uploadAudioListener != null) {
                                uploadAudioListener.onError(businessPanelListId, allAudioCompleted);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String response) {
                        onAudioFailure(surveyId, businessPanelListId, questionId, audioPath, isDeletedDB);
                        // For first attempts onAudioFailure has already tallied the error, so only
                        // retries are tallied here.
                        if (isDeletedDB) {
                            countErrors("COUNT_AUDIOS_ERROR");
                        }
                        addCountAudioOne();
                        updateProgressForAudio();
                        if(uploadAudioListener != null) {
                            uploadAudioListener.onError(businessPanelListId, allAudioCompleted);
                        }
                        AnalyticsTrackers.logEvent("audio_upload_failed");
                    }
                });
    }

    /**
     * Deletes the local file once its upload succeeded. A retry only raises retryAudios. A first
     * attempt advances counterAudioForEachSurvey and stores its URL under the question id for
     * SurveyRecording. Example: with 2 audios, the second success brings the counter to 2, which
     * wraps it back to 0.
     */
    private synchronized void onAudioSuccess(final String surveyId, final String businesspanelist_id, final String questionId, final String audio, final String url, final boolean isRetry) {
        Log.e(TAG, "onAudioSuccess: \n" +
                "surveyId:" + surveyId + "\nparentId:" + businesspanelist_id + "\nquestionId:" + questionId +"\n" +
                "isDeleteDb:" + isRetry + "\ncounterAudioForEachSurvey:" + counterAudioForEachSurvey + "\n" +
                "total size:" + audioFilePathForEachSurvey.size() +"\ncountAudios:" + countAudios);

        if (!TextUtils.isEmpty(audio)) {
            deleteAudioFile(audio);
        }
        if (isRetry) {
            retryAudios ++;
            AppHelper.loggingUserAction("RETRY_AUDIO ==> " + retryAudios);
        } else {
            addOne();
            listSuccessAudio.put(questionId, url);

            if(counterAudioForEachSurvey >= audioFilePathForEachSurvey.size()){
                counterAudioForEachSurvey = 0;
            }
        }
    }

    /**
     * Records the failed audio; first attempts also advance the per-survey counter and tally an
     * error. When this failure brings the counter to the map size, the failures gathered in
     * errAudio are inserted as one AudioModel row of the retry table and errAudio starts over.
     */
    private void onAudioFailure(final String surveyId, final String businesspanelist_id, final String questionId, final String audioPath, final boolean isDeleteDb) {

        storeUploadAudioFailed(audioPath, businesspanelist_id, surveyId, questionId, isDeleteDb);

        if (!isDeleteDb) {
            counterAudioForEachSurvey ++;
            countErrors("COUNT_AUDIOS_ERROR");

            if(counterAudioForEachSurvey >= audioFilePathForEachSurvey.size()) {
                counterAudioForEachSurvey = 0;
                if(errAudio != null && !errAudio.isEmpty()) {
                    AudioModel audio = createAudioModel(errAudio.getSurveryId(), errAudio.getParentListId(), errAudio.getErrorList());
                    AppHelper.dbHelper.insertAudioRetry(audio);
                    errAudio = new AudioOfflineSyncToServer();
                }
            }
        }

    }

    /**
     * Retries that fail again are gathered per businesspanelist_id. A first-attempt failure goes
     * into errAudio as question id to path; errAudio is created with this survey and panelist id
     * when it is empty.
     */
    private void storeUploadAudioFailed(final String audioPath, final String businesspanelist_id, final String surveyId, final String questionId, final boolean isRetry) {
        if(isRetry) {
            retryAudios++;
            appendListRetryStillFailure(businesspanelist_id, questionId, audioPath);
        } else {
            if(errAudio == null || errAudio.isEmpty()) {
                errAudio = new AudioOfflineSyncToServer(surveyId, businesspanelist_id);
            }
            errAudio.getErrorList().put(questionId, audioPath);
        }
    }

    /**
     * Puts question id to path into the JSON object for that businesspanelist_id, creating the
     * object on first use. Empty ids or paths are ignored, and errors are only logged.
     */
    private void appendListRetryStillFailure(String businesspanelist_id, String questionId, String audioPath) {
        try {
            if (!TextUtils.isEmpty(questionId) && !TextUtils.isEmpty(audioPath)) {
                if (!listRetryStillFailure.containsKey(businesspanelist_id)) {
                    Log.e(TAG, "appendListRetryStillFailure new:" + questionId);
                    listRetryStillFailure.put(businesspanelist_id, new JSONObject().put(questionId, audioPath));
                } else {
                    Log.e(TAG, "appendListRetryStillFailure exist:" + questionId);
                    JSONObject oldJSON = listRetryStillFailure.get(businesspanelist_id);
                    if (oldJSON != null) {
                        oldJSON.put(questionId, audioPath);
                        listRetryStillFailure.put(businesspanelist_id, oldJSON);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "appendListRetryStillFailure -> err:" + e.getMessage());
        }
    }

    /**
     * Sends the question-id-to-URL JSON of one survey to /Retail/SurveyRecording with its
     * businesspanelist_id; is_edit "1" is added while DataSingletonHelper holds a non-empty rd_id.
     * A result other than 1 or a failure counts an audio error. The completion runs from finally
     * in onNext and from onFailure, so a rejected or unreadable reply still continues the record
     * chain.
     */
    private void sendAudioUrl(String audioUrlJson, String businessPanelListId, final ISurveyRecordingComplete surveryRecordingComplete) {
        Map<String, String> params = new HashMap<>();
        params.put("audio_file", audioUrlJson);
        params.put("businesspanelist_id", businessPanelListId);
        if (DataSingletonHelper.getInstance().rd_id != null && !DataSingletonHelper.getInstance().rd_id.isEmpty()) {
            params.put("is_edit", "1");
        }
        BaseObserver<String> observer = new BaseObserver<String>(false) {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String content) {
                try {
                    JSONObject objRes = new JSONObject(content);
                    if (objRes.optInt("result") == 1) {

                    } else {
                        countErrors("COUNT_AUDIOS_ERROR");
                        AnalyticsTrackers.logEvent("survey_record_failed");
                    }
                    updateProgressForAudio();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (null != surveryRecordingComplete) {
                        surveryRecordingComplete.onCompleted();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(JSONObject result, String response) {

            }

            @Override
            public void onFailure(Throwable error, String response) {
                countErrors("COUNT_AUDIOS_ERROR");
                updateProgressForAudio();
                AnalyticsTrackers.logEvent("survey_record_failed");
                if (null != surveryRecordingComplete) {
                    surveryRecordingComplete.onCompleted();
                }
            }
        };

        HttpRetrofitClientBase.getInstance().executePost("/Retail/SurveyRecording", params, observer);
    }

    /**
     * Posts the other-device notice when the reply asks for it, advances, and finishes after the
     * last survey. The finishing flag is the deletion result or, when nothing was deleted, whether
     * the reply had action "1". So data reported as uploaded on another device still ends in the
     * syncdone broadcast.
     */
    private void continueNextRecord_TaskList_Without_Checkin(JSONObject response, boolean isDeletedData) {
        handleUploadOnOtherDevice(response);
        taskListOfflineRecords++;
        updateProgress(0, 0, true);
        if (taskListOfflineRecords < surveyIdRecordModels.size()) {
            uploadTaskListOffline(surveyIdRecordModels.get(taskListOfflineRecords));
        } else {
            if(!isDeletedData) {
                try {
                    isDeletedData = response.has("action") && "1".equals(response.getString("action"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            finishSyncData(isDeletedData);
        }
    }

    //------------------HELPER---------------------------------

    private Boolean isCheckOutOffline(OfflineModel model) {
        boolean isCheckOut = false;
        if (model.checkin_time != null && model.checkin_time.equals("0") && model.checkout_time != null && !model.checkout_time.equals("0")) {
            isCheckOut = true;
        }
        return isCheckOut;
    }

    /**
     * Only the exact string "1" counts; a null model or field gives false.
     */
    private Boolean isFakeGPS(OfflineModel model) {
        boolean isFakeGPS = false;
        if (model != null && model.isFakeGPS != null && model.isFakeGPS.equals("1")) {
            isFakeGPS = true;
        }
        return isFakeGPS;
    }

    /**
     * Posts a progress event unless the percentage reaches 100. isStep adds one whole step;
     * imageNumber and imageUploaded add temp = imageUploaded * (100 / totalRecords) / imageNumber
     * in integer arithmetic. Example: totalRecords 10, progress 3, 2 of 4 images gives temp =
     * 2*10/4 = 5, and min(30+5, 40) = 35 < 100, so the event posts. With more than 100 records,
     * 100 / totalRecords is 0 and partial shares add nothing.
     */
    private void updateProgress(int imageNumber, int imageUploaded, boolean isStep) {
        int temp = 0;
        if (imageNumber != 0 && imageUploaded != 0 && totalRecords != 0) {
            temp = imageUploaded * (100 / totalRecords) / imageNumber;
        }
        if (isStep) {
            progress++;
        }
        if (totalRecords != 0 ) {
            // The minimum keeps a partial share from passing the next whole step. Once progress
            // equals totalRecords the value is 100 and no event is sent; finishSyncData signals
            // the end instead.
            if (!(Math.min(progress * 100 / totalRecords + temp, (progress + 1) * 100 / totalRecords) < 100)) {
                return;
            }
            MessageEvent event = new MessageEvent();
            // The event reports tasks, not steps: currentTask is capped at totalTask, so 7 of 6
            // shows as 6 of 6.
            event.contentInt = Math.min(currentTask, totalTask);
            event.totalRecord = totalTask;
            event.messageEventEnum = MessageEvent.MessageEventEnum.UPDATE_SYNC_OFFLINE_PROGRESS;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Raises the tally for errorType, starting from 0 when absent; a null map or empty type is
     * ignored.
     */
    private void countErrors(String errorType) {
        if (countError == null || TextUtils.isEmpty(errorType)) {
            return;
        }
        Integer count = countError.get(errorType);
        if (count == null) {
            count = 0;
        }
        countError.put(errorType, ++count);
        Log.d(TAG, "countErrors " + errorType + " error: " + countError.get(errorType) + AppUtils.calledFrom());
    }

    /**
     * Files a failed local image under the answer at intCurrentQuestion in allQuestion. Paths with
     * the same question id share one ImageErrorModel, and a new id gets its own; imageonly "true"
     * is stored as "1" and anything else as "0". Nothing is recorded when the index is out of
     * range, the answer has no question id or the path is not local.
     */
    private void countErrorImages(String imagePath) {
        if (countImageError == null) {
            return;
        }

        if (intCurrentQuestion < allQuestion.size()) {
            PostAnswerModel postAnswerModel = gson.fromJson(allQuestion.get(intCurrentQuestion), PostAnswerModel.class);
            String imageOnly = postAnswerModel.questions.imageonly;
            String questionId = postAnswerModel.questions.questionid;
            String sID_Temp = postAnswerModel.surveyid;

            if (!TextUtils.isEmpty(questionId)) {
                Log.d(TAG, "countErrorImages: " + questionId + ", imageOnly: " + imageOnly);

                if(AppUtils.hasLocalImage(imagePath)) {
                    if (countImageError.isEmpty()) {
                        ImageErrorModel model = new ImageErrorModel();
                        model.setQuestionId(questionId);
                        model.setImageOnly(imageOnly.equals("true") ? "1" : "0");
                        model.getPaths().add(imagePath);
                        model.setSurveyId(sID_Temp);

                        countImageError.add(model);
                    } else {
                        ImageErrorModel existingModel = null;
                        for (ImageErrorModel model : countImageError) {
                            if (model.getQuestionId().equals(questionId)) {
                                existingModel = model;
                                break;
                            }
                        }
                        if (existingModel != null) {
                            existingModel.getPaths().add(imagePath);
                        } else {
                            ImageErrorModel newModel = new ImageErrorModel();
                            newModel.setQuestionId(questionId);
                            newModel.setImageOnly(imageOnly.equals("true") ? "1" : "0");
                            newModel.getPaths().add(imagePath);
                            newModel.setSurveyId(sID_Temp);
                            countImageError.add(newModel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Partial progress for audios uses numAudios as the total and countAudios as the finished
     * count.
     */
    private void updateProgressForAudio() {
        // update progress when add json object & survey recording finished
        updateProgress(numAudios, countAudios, false);
    }

    /**
     * The throwable is not inspected; every transport failure ends the same way.
     */
    private void onErrorAndStopService(Throwable e) {
        sendErrorNotiToMain();
        stopSelf();
    }

    /**
     * Packs one survey's failed audios, question id to path, with its survey and panelist ids into
     * the row stored in the audio retry table.
     */
    private AudioModel createAudioModel(final String surveyId, final String businessPanelListId, final HashMap<String, String> audioPath) {
        AudioModel audioModel = new AudioModel();
        audioModel.setJsonAudioFilePath(audioPath);
        audioModel.setBusinessPaneListId(businessPanelListId);
        audioModel.setSurveyId(surveyId);
        return audioModel;
    }

    private void deleteAudioFile(String path) {
        AppUtils.deleteFileExist(new File(path));
    }

    /**
     * When the reply has action "1" and a msg, posts that msg through EventBus. It then deletes
     * the current check-in record and the current survey record with their answers, each only
     * while its index is in range. In the task-list phase recordCount equals the check-in list
     * size, so only the survey is deleted.
     */
    private void handleUploadOnOtherDevice(JSONObject response) {
        try {
            if (response.has("action") && "1".equals(response.getString("action")) && response.has("msg")) {
                MessageEvent event = new MessageEvent();
                event.messageEventEnum = MessageEvent.MessageEventEnum.UPLOADING_DATA_ON_OTHER_DEVICE_MESSAGE;
                event.content = response.getString("msg");
                EventBus.getDefault().post(event);
                if (recordCount < lstOffline.size()) {
                    AppHelper.dbHelper.deleteRecord(lstOffline.get(recordCount).id);
                    AppHelper.dbHelper.deleteTask(lstOffline.get(recordCount).id);
                }
                if (taskListOfflineRecords < surveyIdRecordModels.size()) {
                    AppHelper.dbHelper.deleteSurveyIdRecord(surveyIdRecordModels.get(taskListOfflineRecords).id);
                    AppHelper.dbHelper.deleteTaskOffline(surveyIdRecordModels.get(taskListOfflineRecords).id);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException: " + e);
        }
    }

    /**
     * Queue of question ids still to upload in the current audio chain; its head is the audio
     * being uploaded.
     */
    List<String> audioKeys = new ArrayList<>();

    /**
     * Uploads a survey's audios one after another: keys are copied into audioKeys in the map's
     * iteration order, and each finished upload, success or error, removes the head and starts the
     * next. An empty map runs onComplete at once. Clearing audioKeys first means a new chain
     * replaces any earlier queue.
     */
    private void uploadAudioOneByOne(Map<String, String> audios,
                                     String surveyId,
                                     String businessPanelistId,
                                     IAudioComplete onComplete,
                                     String packageId)
    {
        audioKeys.clear();
        for(Map.Entry<String, String> entry : audios.entrySet()) {
            audioKeys.add(entry.getKey());
        }
        uploadNextAudio(audios, surveyId, businessPanelistId, onComplete, packageId);
    }

    /**
     * Ends the chain with onComplete once the queue is empty.
     */
    private void uploadNextAudio(Map<String, String> audios, String surveyId, String businessPanelistId, IAudioComplete onComplete, String packageId) {
        if(audioKeys.size() > 0) {
            String key = audioKeys.get(0);
            uploadAudio(audios, key, audios.get(key), surveyId, businessPanelistId, onComplete, packageId);
        }else{
            onComplete.onCompleted();
        }
    }

    /**
     * Uploads one audio as a first attempt (isDeletedDB false). Both listener outcomes pop the
     * queue, so a failed audio does not block the rest.
     */
    private void uploadAudio(Map<String, String> audios, String key, String value, String surveyId, String businessPanelistId, IAudioComplete onComplete, String packageId) {
        handleUploadAudioFile(businessPanelistId, key, value, surveyId, false, new IUploadAudio(){

            @Override
            public void onSuccess(@NotNull String businessPanelistId, @NotNull IAudioComplete onComplete) {
                if(!audioKeys.isEmpty()) {
                    audioKeys.remove(0);
                }
                uploadNextAudio(audios, surveyId, businessPanelistId, onComplete, packageId);
            }

            @Override
            public void onError(@NotNull String businessPanelistId, @NotNull IAudioComplete onComplete) {
                if(!audioKeys.isEmpty()) {
                    audioKeys.remove(0);
                }
                uploadNextAudio(audios, surveyId, businessPanelistId, onComplete, packageId);
            }
        }, onComplete, packageId);

    }

    /**
     * Keeps msg only for replies whose result reads as "0"; getString also turns a numeric 0 into
     * "0". Empty messages are dropped, and any exception is only printed.
     */
    private void addErrorMessageToList(JSONObject response) {
        try {
            if(response != null && response.has("result") && response.getString("result").equals("0") && response.has("msg")) {
                String message = response.getString("msg");
                if (!message.isEmpty()) {
                    errorMessage.add(message);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Joins messages as " - first\n - second"; a null or empty list gives "".
     */
    private String getErrorMessage(List<String> errorMessage){
        StringBuilder message = new StringBuilder();
        if (errorMessage != null && !errorMessage.isEmpty()){
            for (String messageItem :
                    errorMessage) {
                if(message.length() == 0){
                    message = new StringBuilder(" - " + messageItem);
                }else {
                    message.append("\n - ").append(messageItem);
                }
            }
        }
        return message.toString();
    }

}
