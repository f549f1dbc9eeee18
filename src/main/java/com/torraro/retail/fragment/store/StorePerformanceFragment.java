/*
 * Shows a store's performance screen and sends back its customer-info form. setCustomerInfo reads
 * the customerInfo, statisticInfo and graphInfo JSON held by DataSingletonHelper, turns it into a
 * graph model, a statistic model and two question lists, and hands them to
 * RVAdapterStorePerformance. Two broadcast receivers either rerun that load or pass a newly taken
 * photo to the adapter. When the adapter calls submitData, the first question model's store photos
 * and then its owner photos are uploaded one at a time. Each upload's handler swaps a local path
 * for the returned URL and starts the next upload, all steered by the shared imageIndex, and once
 * no photos remain submit posts the form.
 */
package com.torraro.retail.fragment.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterStorePerformance;
import com.torraro.retail.helpers.ApiHelper;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.SubmitCustomerInfoListener;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.models.storePerformance.ShareModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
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

/**
 * Implements SubmitCustomerInfoListener so the adapter can hand the edited question list back
 * through submitData.
 */
public class StorePerformanceFragment extends Fragment implements SubmitCustomerInfoListener {

    /**
     * Host activity, cast in onAttach. It is the context for the adapter, the receivers and the
     * upload tasks, and it shows or hides the waiting indicator.
     */
    MainActivity activity;

    @BindView(R.id.rv_timeline_action)
    RecyclerView rv_timeline_action;

    /**
     * Created in onCreateView before setCustomerInfo writes into it; the picture receiver also
     * calls into it.
     */
    private RVAdapterStorePerformance rvAdapterStorePerformance;
    private IntentFilter userFragmentIntentFilter;
    private BroadcastReceiver userFragmentReceiver;
    private IntentFilter takePictureFilter;
    private BroadcastReceiver takePictureReceiver;
    /**
     * Keeps the two receivers from being registered or unregistered twice.
     */
    private boolean isRegisterReceiver;
    /**
     * Read from customerInfo in setCustomerInfo and sent back by submit unless it is null or the
     * text "null".
     */
    private String ownerPhotoId;
    /**
     * Titles from statisticInfo's "activities_top" array, passed to the adapter on each load.
     */
    private List<String> performanceTitles;
    /**
     * Owner photo URLs from customerInfo. If a later load lacks the key, the value from an earlier
     * load is kept, because the field is never reset.
     */
    private List<String> owner_photo_url;
    /**
     * Working copy of the submitted questions with the statistic and graph items removed. Element
     * 0 carries storeImages and ownerImages, which the upload handlers edit in place.
     */
    private List<QuestionModel> totalQuestionModel;
    /**
     * Position of the photo being uploaded, first in storeImages and then in ownerImages. It is
     * reset to 0 whenever the owner list starts.
     */
    int imageIndex;
    // Replaces each uploaded store photo with its server URL, then continues with owner photos or submits
    public Handler storeNewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                String imageUrl = "";
                // The upload task reports through msg.obj as a HashMap whose "msg" entry is taken
                // as the server URL. A missing map or entry leaves imageUrl empty, which counts as
                // a failure.
                if (msg.obj != null && ((HashMap) msg.obj).containsKey("msg")) {
                    imageUrl = ((HashMap) msg.obj).get("msg").toString();
                }
                // On success the local path is replaced at the same index, so the photo order is
                // kept.
                if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("null")) {
                    totalQuestionModel.get(0).storeImages.remove(imageIndex);
                    totalQuestionModel.get(0).storeImages.add(imageIndex, imageUrl);
                } else {
                    // A failed photo is dropped from the list. The decrement cancels the increment
                    // below, so the index lands on the photo that slid into the freed slot.
                    // Example: with three photos where index 1 fails, the list shrinks to two, the
                    // index goes 1, 0, 1, and the former third photo is tried next.
                    totalQuestionModel.get(0).storeImages.remove(imageIndex);
                    imageIndex--;
                }
                imageIndex++;
                // If store photos remain, the next one is uploaded. Otherwise the owner list
                // starts from index 0, or submit runs if there are no owner photos.
                if (imageIndex < totalQuestionModel.get(0).storeImages.size()) {
                    uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
                } else if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0) {
                    imageIndex = 0;
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                } else {
                    submit(totalQuestionModel);
                }
            } else if (totalQuestionModel.get(0).ownerImages != null && totalQuestionModel.get(0).ownerImages.size() > 0) {
                imageIndex = 0;
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
            } else {
                submit(totalQuestionModel);
            }
            super.handleMessage(msg);
        }
    };
    // Replaces each uploaded owner photo with its server URL, then submits
    public Handler storeOwnerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                String imageUrl = "";
                if (msg.obj != null && ((HashMap) msg.obj).containsKey("msg")) {
                    imageUrl = ((HashMap) msg.obj).get("msg").toString();
                }
                if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("null")) {
                    totalQuestionModel.get(0).ownerImages.remove(imageIndex);
                    totalQuestionModel.get(0).ownerImages.add(imageIndex, imageUrl);
                } else {
                    totalQuestionModel.get(0).ownerImages.remove(imageIndex);
                    imageIndex--;
                }
            }
            // Unlike the store handler, the increment and the next-step check also run when msg is
            // null, so a null message moves on to the next owner photo.
            imageIndex++;
            // The owner list is the last stage, so it always ends in submit.
            if (imageIndex < totalQuestionModel.get(0).ownerImages.size()) {
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
            } else {
                submit(totalQuestionModel);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because registerReceiver needs the filters and receivers it
        // creates. activity is already set, since onAttach runs before onCreate.
        initData();
        registerReceiver();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timeline_action, container, false);
        // Binds rv_timeline_action from the inflated view; it must happen before the list is
        // configured below.
        ButterKnife.bind(this, view);
        // set data to UI
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        rvAdapterStorePerformance = new RVAdapterStorePerformance(activity);
        // Routes the adapter's submit action to submitData.
        rvAdapterStorePerformance.setSubmitListener(this);
        rv_timeline_action.setLayoutManager(llm);
        rv_timeline_action.setAdapter(rvAdapterStorePerformance);
        // First fill of the list; the "storeCustomerFragmentInfo" broadcast repeats it later.
        setCustomerInfo();

        return view;
    }

    /**
     * Rebuilds the adapter content from DataSingletonHelper's JSON, and every section is optional.
     * Without customerInfo the store images and both question lists stay empty. Without
     * statisticInfo or graphInfo the two models keep only their type plus any name and address.
     */
    private void setCustomerInfo() {
        List<QuestionModel> customer_list = new ArrayList<>();
        List<QuestionModel> other_list = new ArrayList<>();
        List<String> store_images = new ArrayList<>();
        if (DataSingletonHelper.getInstance().customerInfo != null) {

            // optString yields an empty string when the key is missing, so after this call
            // ownerPhotoId is not null.
            ownerPhotoId = DataSingletonHelper.getInstance().customerInfo.optString("owner_photo_id");
            Gson gson = new Gson();
            // One List<String> type is shared by the owner photo and store image arrays.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            if (DataSingletonHelper.getInstance().customerInfo.has("owner_photo_url")) {
                JSONArray owner_photo_url_array = DataSingletonHelper.getInstance().customerInfo.optJSONArray("owner_photo_url");
                if (owner_photo_url_array != null) {
                    owner_photo_url = gson.fromJson(owner_photo_url_array.toString(), type);
                }
            }
            if (DataSingletonHelper.getInstance().customerInfo.has("store_image")) {
                JSONArray store_image_array = DataSingletonHelper.getInstance().customerInfo.optJSONArray("store_image");
                if (store_image_array != null) {
                    // store_images is local and starts as an empty list, so the adapter never
                    // receives null for it.
                    store_images = gson.fromJson(store_image_array.toString(), type);
                }
            }
            try {
                JSONArray customer_list_array = DataSingletonHelper.getInstance().customerInfo.optJSONArray("customer_list");
                if (customer_list_array != null) {
                    for (int i = 0; i < customer_list_array.length(); i++) {
                        // Customer questions are mapped straight to QuestionModel by Gson. A
                        // JSONException stops the loop, but the elements already added are kept.
                        customer_list.add(gson.fromJson(customer_list_array.getJSONObject(i).toString(), QuestionModel.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray other_list_array = DataSingletonHelper.getInstance().customerInfo.optJSONArray("other_list");
                if (other_list_array != null) {
                    for (int i = 0; i < other_list_array.length(); i++) {
                        // Other questions go through ApiHelper.parseNextQuestion instead of Gson.
                        // questionid is copied from getQuestionId because submit reads the field
                        // directly.
                        QuestionModel questionModel = ApiHelper.parseNextQuestion(other_list_array.getJSONObject(i));
                        questionModel.questionid = questionModel.getQuestionId();
                        other_list.add(questionModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        QuestionModel statisticModel = new QuestionModel();
        // The type codes set on this model and on graphModel are the ones submitData strips out
        // before sending.
        statisticModel.type = "10008";
        if (DataSingletonHelper.getInstance().dataModel != null) {
            // Name and address are copied only when non-empty, so blank values never overwrite the
            // model's defaults.
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().dataModel.name)) {
                statisticModel.name = DataSingletonHelper.getInstance().dataModel.name;
            }
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().dataModel.address)) {
                statisticModel.address = DataSingletonHelper.getInstance().dataModel.address;
            }
        }
        Gson gson = new Gson();
        if (DataSingletonHelper.getInstance().statisticInfo != null) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            if (DataSingletonHelper.getInstance().statisticInfo.has("activities_top")) {
                JSONArray performanceTitlesArray = DataSingletonHelper.getInstance().statisticInfo.optJSONArray("activities_top");
                if (performanceTitlesArray != null) {
                    performanceTitles = gson.fromJson(performanceTitlesArray.toString(), type);
                }
            }
            // getTopItems returns an empty list when "top_items" is missing, so topTitles is not
            // set to null from a missing key.
            rvAdapterStorePerformance.topTitles = getTopItems(DataSingletonHelper.getInstance().statisticInfo);
            if (DataSingletonHelper.getInstance().statisticInfo.has("data")) {
                JSONObject jo_data = DataSingletonHelper.getInstance().statisticInfo.optJSONObject("data");
                if (jo_data != null) {
                    // The "data" object maps to GraphDataModel, whose counters are copied onto the
                    // statistic model field by field.
                    GraphDataModel graphDataModel = gson.fromJson(jo_data.toString(), GraphDataModel.class);
                    if(graphDataModel != null) {
                        statisticModel.checkin = graphDataModel.checkin;
                        statisticModel.task = graphDataModel.task;
                        statisticModel.sale = graphDataModel.sale;
                        statisticModel.incentive = graphDataModel.incentive;
                        statisticModel.incentive_data = graphDataModel.incentive_data;
                        statisticModel.qty = graphDataModel.qty;
                        statisticModel.type = "10008";
                    }
                }
            }
        }

        QuestionModel graphModel = new QuestionModel();
        graphModel.type = "10007";

        if (DataSingletonHelper.getInstance().graphInfo != null) {
            if (DataSingletonHelper.getInstance().graphInfo.has("share")) {
                JSONObject shareObject = DataSingletonHelper.getInstance().graphInfo.optJSONObject("share");
                if (shareObject != null) {
                    // The optional "share" object is mapped to a ShareModel for the graph item.
                    ShareModel shareModel = gson.fromJson(shareObject.toString(), ShareModel.class);
                    graphModel.share = shareModel;
                }
            }
            if (DataSingletonHelper.getInstance().graphInfo.has("data")) {
                JSONArray graph_data = DataSingletonHelper.getInstance().graphInfo.optJSONArray("data");
                if (graph_data != null) {
                    Type type_data = new TypeToken<List<GraphDataModel>>() {
                    }.getType();
                    // The "data" array becomes the graph item's list of GraphDataModel points.
                    graphModel.graphDataModel = gson.fromJson(graph_data.toString(), type_data);
                    graphModel.type = "10007";
                }
            }
        }
        if (rvAdapterStorePerformance != null) {
            rvAdapterStorePerformance.performanceTitles = performanceTitles;
            // Hands every section to the adapter in one call: the graph, the statistic, the store
            // images, the owner photo id and URLs, and both question lists.
            rvAdapterStorePerformance.addStatistic(graphModel, statisticModel, store_images, ownerPhotoId, owner_photo_url, customer_list, other_list);
        }
    }

    private void initData() {
        // These action names must match the ones the sending code broadcasts, or the receivers
        // never fire.
        userFragmentIntentFilter = new IntentFilter("storeCustomerFragmentInfo");
        userFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setCustomerInfo();
            }
        };
        takePictureFilter = new IntentFilter("customerPictureTaken");
        takePictureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isOwner defaults to false, so an intent without it is treated as a store photo.
                // Each case reads the path from a different extra key.
                boolean isOwner = intent.getBooleanExtra("isOwner", false);
                if (isOwner) {
                    String photoLocal = intent.getStringExtra("ownerPhotoLocal");
                    rvAdapterStorePerformance.setStoreOwnerPhoto(photoLocal);
                } else {
                    String photoLocal = intent.getStringExtra("storePhotoLocalNew");
                    rvAdapterStorePerformance.setStorePhoto(photoLocal);
                }
            }
        };
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the host is not MainActivity.
        activity = (MainActivity) context;
    }

    @Override
    public void onDestroy() {
        // Unregisters while activity is still referenced, before the fragment finishes being
        // destroyed.
        unregisterReceiver();
        super.onDestroy();
    }

    public void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering to these receivers.
            activity.registerReceiver(userFragmentReceiver, userFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            activity.registerReceiver(takePictureReceiver, takePictureFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            // Both receivers are removed together because they are always registered together.
            activity.unregisterReceiver(userFragmentReceiver);
            activity.unregisterReceiver(takePictureReceiver);
        }
    }

    /**
     * Entry point from the adapter. The list itself is copied, but the QuestionModel objects are
     * shared, so the URL swaps made during upload also change the adapter's models.
     */
    @Override
    public void submitData(List<QuestionModel> pTotalQuestionModel) {
        if (pTotalQuestionModel == null || DataSingletonHelper.getInstance().customerInfo == null) {
            // Returns without showing the waiting indicator when there is nothing to send or no
            // customerInfo.
            return;
        }
        if (totalQuestionModel != null) {
            totalQuestionModel.clear();
        } else {
            totalQuestionModel = new ArrayList<>();
        }
        totalQuestionModel.addAll(pTotalQuestionModel);

        // Walks backwards so that remove(i) never skips the element that shifts into position i.
        for (int i = totalQuestionModel.size() - 1; i >= 0; i--) {
            if (totalQuestionModel.get(i).type.equals("10008") || totalQuestionModel.get(i).type.equals("10007")) {
                totalQuestionModel.remove(i);
            }
        }

        // The indicator is hidden only in submit's success and failure callbacks.
        activity.showWaiting();

        // Chooses the first stage by what element 0 holds. With neither photo list, submit runs at
        // once. With only owner photos, the owner list starts. Otherwise the store photos go
        // first.
        if (totalQuestionModel.get(0).storeImages == null
                || totalQuestionModel.get(0).storeImages.size() <= 0) {
            if (totalQuestionModel.get(0).ownerImages == null
                    || totalQuestionModel.get(0).ownerImages.size() <= 0) {
                submit(totalQuestionModel);
            } else {
                imageIndex = 0;
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
            }
        } else {

            imageIndex = 0;
            uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
        }

    }

    /**
     * Paths containing "http" count as already uploaded and are skipped without a request. A local
     * path is posted as field "file" to the base file URL plus "/File/SaveFileRetail", and the
     * result arrives at the handler. Example: if the first entry already contains "http" and the
     * second is a local path, the index goes from 0 to 1 and only the second is uploaded.
     */
    private void uploadStorePhotoNew(List<String> store_image, final Handler handler) {
        if (!store_image.get(imageIndex).contains("http")) {
            CustomRequest.ExcuteUploadFileToPhpServer uploadPicTask = new CustomRequest.ExcuteUploadFileToPhpServer(activity, handler, CustomRequest.getBaseFileUrl() + "/File/SaveFileRetail", "file", store_image.get(imageIndex));
            uploadPicTask.execute();
        } else {
            imageIndex++;
            if ((imageIndex) < store_image.size()) {
                // Skipping recurses synchronously, so a run of uploaded URLs is passed over in one
                // call.
                uploadStorePhotoNew(totalQuestionModel.get(0).storeImages, storeNewHandler);
            } else {
                if (totalQuestionModel.get(0).ownerImages == null
                        || totalQuestionModel.get(0).ownerImages.size() <= 0) {
                    submit(totalQuestionModel);
                } else {
                    imageIndex = 0;
                    uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
                }
            }
        }
    }

    /**
     * Same stepping as the store list, but it always ends in submit once the list is exhausted.
     */
    private void uploadOwnerPhotoNew(List<String> store_image, final Handler handler) {
        if (!store_image.get(imageIndex).contains("http")) {
            CustomRequest.ExcuteUploadFileToPhpServer uploadPicTask = new CustomRequest.ExcuteUploadFileToPhpServer(activity, handler, CustomRequest.getBaseFileUrl() + "/File/SaveFileRetail", "file", store_image.get(imageIndex));
            uploadPicTask.execute();
        } else {
            imageIndex++;
            if ((imageIndex) < store_image.size()) {
                uploadOwnerPhotoNew(totalQuestionModel.get(0).ownerImages, storeOwnerHandler);
            } else {
                submit(totalQuestionModel);
            }
        }
    }

    /**
     * Builds the form for "/retail/SaveCustomerInfo" from DataSingletonHelper and the given
     * questions, then posts it. Photo URLs come from element 0, and both question lists are
     * serialised as JSON text fields.
     */
    public void submit(List<QuestionModel> pTotalQuestionModel) {
        Map<String, String> map = new HashMap<>();
        if (ownerPhotoId != null && !ownerPhotoId.equals("null")) {
            map.put("owner_photo_id", ownerPhotoId);
        }

        // businesspanelistid and customer_surveyid come from customerInfo, which submitData
        // checked was non-null.
        map.put("businesspanelistid", DataSingletonHelper.getInstance().customerInfo.optString("businesspanelistid"));

        QuestionModel questionModel = pTotalQuestionModel.get(0);

        StringBuilder image_file_photo = new StringBuilder();
        StringBuilder owner_photo = new StringBuilder();

        // Joins the photos with commas and no trailing comma; an empty or missing list gives an
        // empty string. Example: u1, u2 and u3 become "u1,u2,u3".
        if (questionModel.storeImages != null && questionModel.storeImages.size() > 0) {
            for (int j = 0; j < questionModel.storeImages.size() - 1; j++) {
                image_file_photo.append(questionModel.storeImages.get(j));
                image_file_photo.append(",");
            }
            image_file_photo.append(questionModel.storeImages.get(questionModel.storeImages.size() - 1));
        }
        map.put("store_image_new", image_file_photo.toString());

        if (questionModel.ownerImages != null && questionModel.ownerImages.size() > 0) {
            for (int j = 0; j < questionModel.ownerImages.size() - 1; j++) {
                owner_photo.append(questionModel.ownerImages.get(j));
                owner_photo.append(",");
            }
            owner_photo.append(questionModel.ownerImages.get(questionModel.ownerImages.size() - 1));
        }
        map.put("owner_photo_url", owner_photo.toString());

        map.put("storelocationid", DataSingletonHelper.getInstance().dataModel.storelocationid);
        map.put("customer_surveyid", DataSingletonHelper.getInstance().customerInfo.optString("customer_surveyid"));

        String pubdate = "";

        JSONArray arrayCustomerInfo = new JSONArray();

        JSONArray arrayOtherList = new JSONArray();

        // Questions of type "10000" or "10001" go to customer_list, types "2", "3" and "1" go to
        // other_list, and any other type is left out.
        for (int i = 0; i < pTotalQuestionModel.size(); i++) {
            if (pTotalQuestionModel.get(i).type.equals("10000") || pTotalQuestionModel.get(i).type.equals("10001"))
            {

                QuestionModel questionModelCI = pTotalQuestionModel.get(i);

                JSONObject objectCustomerInfo = new JSONObject();
                try {
                    objectCustomerInfo.put("inputtype", questionModelCI.inputtype);
                    objectCustomerInfo.put("questionid", questionModelCI.questionid);
                    objectCustomerInfo.put("type", questionModelCI.type);
                    // For answer_type "7", content is the id of a chosen select item. If several
                    // are chosen, each put overwrites the last, so the final chosen one is sent.
                    if (questionModelCI.answer_type.equals("7")) {
                        if (questionModelCI.select_list != null && questionModelCI.select_list.size() > 0) {
                            for (int k = 0; k < questionModelCI.select_list.size(); k++) {
                                if (questionModelCI.select_list.get(k).isChosen) {
                                    objectCustomerInfo.put("content", questionModelCI.select_list.get(k).id);
                                }
                            }
                        }
                    } else if (questionModelCI.answer_type.equals("6") || questionModelCI.answer_type.equals("5")) {
                            // For answer_type "6" or "5", every entry in answers is sent with its
                            // id and the customer's content.
                            JSONArray answersCI = new JSONArray();

                            for (int jj = 0; jj < questionModelCI.answers.size(); jj++) {
                                JSONObject itemAnswer = new JSONObject();
                                itemAnswer.put("answerid", questionModelCI.answers.get(jj).answerid);
                                itemAnswer.put("content", questionModelCI.answers.get(jj).customerAnswerContent);
                                answersCI.put(itemAnswer);
                            }
                            objectCustomerInfo.put("answers", answersCI);
                    } else if (questionModelCI.answer_type.equals("4")) {
                            // answer_type "4" sends the answers list when it has entries, and
                            // falls back to answer_content otherwise.
                            if (questionModelCI.answers != null && questionModelCI.answers.size() > 0) {
                                JSONArray answersCI = new JSONArray();

                                for (int jj = 0; jj < questionModelCI.answers.size(); jj++) {
                                    JSONObject itemAnswer = new JSONObject();
                                    itemAnswer.put("answerid", questionModelCI.answers.get(jj).answerid);
                                    itemAnswer.put("content", questionModelCI.answers.get(jj).customerAnswerContent);
                                    answersCI.put(itemAnswer);
                                }
                                objectCustomerInfo.put("answers", answersCI);
                            } else {
                                objectCustomerInfo.put("content", questionModelCI.answer_content);
                            }
                        } else {
                            objectCustomerInfo.put("content", questionModelCI.answer_content);
                        }
                    arrayCustomerInfo.put(objectCustomerInfo);
                } catch (JSONException e) {
                    // A JSONException drops only this question; the rest of the loop goes on.
                    e.printStackTrace();
                }

            } else if (pTotalQuestionModel.get(i).type.equals("2")
                    || pTotalQuestionModel.get(i).type.equals("3")
                    || pTotalQuestionModel.get(i).type.equals("1")) {
                Calendar calendar = Calendar.getInstance();
                // Builds a dd/MM/yyyy date with zero padding. Calendar.MONTH counts from 0, so one
                // is added: day 5 becomes "05" and month index 2 becomes "03".
                String dayWord = (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : calendar.get(Calendar.DAY_OF_MONTH)) + "";
                String monthWord = ((calendar.get(Calendar.MONTH) + 1) < 10 ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : (calendar.get(Calendar.MONTH) + 1)) + "";
                String yearWord = calendar.get(Calendar.YEAR) + "";
                pubdate = "" + dayWord + "/" + monthWord + "/" + yearWord;
                QuestionModel questionModelOL = pTotalQuestionModel.get(i);
                JSONObject objectSurvey = new JSONObject();
                try {
                    // Each question is wrapped in its own survey object with do_task_only "1", its
                    // finish flag, the survey id and the user id stored in shared preferences.
                    objectSurvey.put("do_task_only", "1");
                    objectSurvey.put("finish", questionModelOL.lastquestion);
                    objectSurvey.put("surveyid", DataSingletonHelper.getInstance().customerInfo.optString("customer_surveyid"));
                    objectSurvey.put("panelistid", AppHelper.sp.getString("userid", ""));

                    JSONObject objectQuestion = new JSONObject();
                    objectQuestion.put("categoryid", questionModelOL.categoryid);
                    objectQuestion.put("endsurvey", questionModelOL.endSurvey);
                    objectQuestion.put("imageonly", questionModelOL.imageonly);
                    objectQuestion.put("pubdate", pubdate);
                    objectQuestion.put("questionid", questionModelOL.questionid);
                    objectQuestion.put("type", questionModelOL.type);
                    objectQuestion.put("typefilter", questionModelOL.typeFilter);
                    objectQuestion.put("inputtype", questionModelOL.inputtype);

                    // Type "2" sends only the ids of chosen answers. answer_content goes into the
                    // separate answercontents array once for each chosen answer whose others flag
                    // is "2".
                    if (questionModelOL.type.equals("2")) {
                        JSONArray answers = new JSONArray();
                        JSONArray answercontents = new JSONArray();

                        for (int k = 0; k < questionModelOL.lstAnswer.size(); k++) {
                            if (questionModelOL.lstAnswer.get(k).isChosen) {
                                JSONObject jo_items = new JSONObject();
                                jo_items.put("answerid", questionModelOL.lstAnswer.get(k).answerId);

                                answers.put(jo_items);
                                if (questionModelOL.lstAnswer.get(k).others != null
                                        && questionModelOL.lstAnswer.get(k).others.equals("2")) {
                                    if (questionModelOL.answer_content != null
                                            && questionModelOL.answer_content.trim().length() > 0) {
                                        answercontents.put(questionModelOL.answer_content);
                                    }
                                }
                            }
                        }
                        objectQuestion.put("answers", answers);
                        objectQuestion.put("answercontents", answercontents);
                    } else if (questionModelOL.type.equals("3")) {
                        JSONArray answers = new JSONArray();
                        for (int k = 0; k < questionModelOL.lstAnswer.size(); k++) {
                            if (questionModelOL.lstAnswer.get(k).isChosen) {
                                JSONObject jo_items = new JSONObject();
                                jo_items.put("answerid", questionModelOL.lstAnswer.get(k).answerId);
                                if (questionModelOL.lstAnswer.get(k).others != null
                                        && questionModelOL.lstAnswer.get(k).others.equals("2")) {
                                    if (questionModelOL.answer_content != null
                                            && questionModelOL.answer_content.trim().length() > 0) {
                                        jo_items.put("content", questionModelOL.answer_content);
                                    }
                                }
                                answers.put(jo_items);
                            }
                        }
                        objectQuestion.put("answers", answers);
                    }
                    else if (questionModelOL.type.equals("1") && questionModelOL.inputtype.equals("100")) {
                        JSONArray answers = new JSONArray();
                        for (int jj = 0; jj < questionModelOL.lstAnswer.size(); jj++) {
                            if (questionModelOL.lstAnswer.get(jj).number != null
                                    && !questionModelOL.lstAnswer.get(jj).number.equals("")
                                    && !questionModelOL.lstAnswer.get(jj).number.equals("0")) {
                                JSONObject jo_items = new JSONObject();
                                jo_items.put("answerid", questionModelOL.lstAnswer.get(jj).answerId);
                                jo_items.put("content", questionModelOL.lstAnswer.get(jj).number);
                                answers.put(jo_items);
                            }
                        }
                        objectQuestion.put("answers", answers);
                    } else {
                        // Every other question sends its plain answer_content.
                        objectQuestion.put("content", questionModelOL.answer_content);
                    }
                    objectSurvey.put("questions", objectQuestion);
                    arrayOtherList.put(objectSurvey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

        map.put("customer_info_businessid", DataSingletonHelper.getInstance().dataModel.customer_info_businessid);
        map.put("customer_list",arrayCustomerInfo.toString());
        map.put("other_list",arrayOtherList.toString());
        // duration is always sent as "0".
        map.put("duration","0");

        HttpRetrofitClientBase.getInstance().executePost("/retail/SaveCustomerInfo", map, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject jsonStr, String msg) {
                // Skips all work if there is no host activity.
                if (activity == null) {
                    return;
                }
                try {
                    activity.hideWaiting();
                    // On success the waiting indicator is hidden and a toast is posted to the UI
                    // thread.
                    activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.key_save_successfully), Toast.LENGTH_SHORT).show());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure the indicator is hidden and no message is shown.
                if (activity != null) {
                    activity.hideWaiting();
                }
            }
        });

    }

    /**
     * Maps statisticInfo's "top_items" array to PerformanceTopItem objects. It returns an empty
     * list when the object or the array is missing.
     */
    private List<PerformanceTopItem> getTopItems(JSONObject statisticObj) {
        List<PerformanceTopItem> data = new ArrayList<>();
        if (statisticObj != null) {
            JSONArray jsonArray = statisticObj.optJSONArray("top_items");
            if (jsonArray != null) {
                Gson gson = new Gson();
                data = gson.fromJson(jsonArray.toString(), new TypeToken<List<PerformanceTopItem>>() {
                }.getType());
            }
        }
        return data;
    }
}
