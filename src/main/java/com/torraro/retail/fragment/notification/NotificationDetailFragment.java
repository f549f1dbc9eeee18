/*
 * Shows one task notification as a scrolling thread. The task id from the "notification" argument
 * is posted to the server, and the reply becomes a header entry followed by one entry per comment
 * and a trailing entry of view type 0, all handed to RVAdapterNotificationDetail. Text comments
 * reported back through CommentListener are broadcast and slotted in before that trailing entry. A
 * broadcast receiver uploads locally picked comment pictures and appends them the same way, so the
 * header must have loaded before any comment is added. Foreground and background changes are
 * posted on EventBus from onResume and onPause.
 */
package com.torraro.retail.fragment.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterNotificationDetail;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.CommentListener;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.QuestionSOAModel;
import com.torraro.retail.models.noti.GetNotificationCommentDetail;
import com.torraro.retail.models.noti.NotiDetailDataModel;
import com.torraro.retail.models.parser.NotificationList;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDetailFragment extends Fragment implements CommentListener {

    /**
     * Host activity cached in onAttach, which runs before onCreate and onCreateView, so every
     * later callback can use it; the cast means the fragment only works inside a MainActivity.
     */
    MainActivity activity;

    @BindView(R.id.rv_comment)
    RecyclerView rv_comment;

    RVAdapterNotificationDetail rvAdapterNotiDetail;

    /**
     * Filter and receiver for "commentPicture" broadcasts, both built in onCreate;
     * isRegisterReceiver keeps registration and unregistration paired so neither happens twice.
     */
    IntentFilter commentImageIntentFilter;
    BroadcastReceiver commentImageReceiver;
    private boolean isRegisterReceiver;

    NumberFormat nf2;
    DisplayMetrics metrics;
    /**
     * dataModel is the header parsed from the server reply; datas is the ordered list the adapter
     * shows: the view type 1 header at index 0, view type 2 comments, then one view type 0 entry
     * that is kept last.
     */
    NotiDetailDataModel dataModel;
    ArrayList<NotiDetailDataModel> datas;
    NotificationList notificationList;
    GetNotificationCommentDetail notificationCommentDetail;

    // region : Life cycle
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_detail, container, false);
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        // English locale with at most two fraction digits, so 3.14159 formats as "3.14" whatever
        // the device language.
        nf2 = NumberFormat.getInstance(Locale.ENGLISH);
        nf2.setMaximumFractionDigits(2);
        metrics = activity.getResources().getDisplayMetrics();
        // The arguments bundle must be present; without a "notification" parcelable in it no
        // request is sent and the list stays empty.
        notificationList = getArguments().getParcelable("notification");
        datas = new ArrayList<>();

        if(null != notificationList) {
            getNotiDetail();
        }
        return view;
    }

    /**
     * Posts a NOTIFICATION_DETAIL_FRAGMENT event whose isOpenFragment tells subscribers whether
     * this screen is in the foreground; onResume passes true and onPause passes false.
     */
    private void setEventToMainactivity(boolean isOpen) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.isOpenFragment = isOpen;
        messageEvent.messageEventEnum = MessageEvent.MessageEventEnum.NOTIFICATION_DETAIL_FRAGMENT;
        EventBus.getDefault().post(messageEvent);
    }

    // region : Api function

    public void getNotiDetail() {
        // The server identifies the thread by task id alone; the waiting indicator shown here is
        // hidden on both failure and success.
        Map<String, String> params = new HashMap<>();
        params.put("task_id", notificationList.getTaskId());
        activity.showWaiting();
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetActivitiesNotification", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable t, String errorMessage) {
                if (activity != null) activity.hideWaiting();
            }

            @Override
            public void onSuccess(JSONObject response, String responseString) {
                // UI work is skipped when no host activity is recorded.
                if (activity == null) return;
                activity.hideWaiting();
                Gson gson = new Gson();
                // The raw response string is parsed, not the JSONObject; a null result or a reply
                // without data leaves the screen empty with the waiting indicator already hidden.
                notificationCommentDetail = gson.fromJson(responseString, GetNotificationCommentDetail.class);
                if (null != notificationCommentDetail) {
                    dataModel = notificationCommentDetail.getData();
                    if (null != dataModel) {
                        // Marking the header as view type 1 and adding it first puts it at index
                        // 0, where the picture receiver later reads question_soa.
                        dataModel.viewType = 1;
                        datas.add(dataModel);
                        // setData touches the RecyclerView, so it is posted to the UI thread in
                        // case the observer calls back on another thread.
                        activity.runOnUiThread(() -> {
                            setData(dataModel);
                        });
                    }
                }
            }

        });
    }

    //region : Method
    private void setData(NotiDetailDataModel notiDetailDataModels) {
        // Expands the header's question into flat entries: one view type 2 entry per comment with
        // its fields copied, then a single view type 0 entry at the end. For a question with three
        // comments datas becomes types [1, 2, 2, 2, 0]. With no question_soa only the header is
        // shown and no trailing entry is added.
        QuestionSOAModel question_soa = notiDetailDataModels.question_soa;
        if (question_soa != null) {
            // A missing comment list is replaced by an empty one, so the loop runs zero times and
            // the trailing entry is still added.
            if(question_soa.commentList == null ) question_soa.commentList = new ArrayList<>();
            for (int i = 0; i < notiDetailDataModels.question_soa.commentList.size(); i++) {
                NotiDetailDataModel notiDetailDataModel = new NotiDetailDataModel();
                notiDetailDataModel.viewType = 2;
                notiDetailDataModel.id = notiDetailDataModels.question_soa.commentList.get(i).id;
                notiDetailDataModel.user_id = notiDetailDataModels.question_soa.commentList.get(i).user_id;
                notiDetailDataModel.question_id = notiDetailDataModels.question_soa.commentList.get(i).question_id;
                notiDetailDataModel.panelistid = notiDetailDataModels.question_soa.commentList.get(i).panellist_id;
                notiDetailDataModel.content = notiDetailDataModels.question_soa.commentList.get(i).content;
                notiDetailDataModel.img_url = notiDetailDataModels.question_soa.commentList.get(i).img_url;
                notiDetailDataModel.type = notiDetailDataModels.question_soa.commentList.get(i).type;
                notiDetailDataModel.date = notiDetailDataModels.question_soa.commentList.get(i).date;
                notiDetailDataModel.date_formated = notiDetailDataModels.question_soa.commentList.get(i).date_formated;
                notiDetailDataModel.username = notiDetailDataModels.question_soa.commentList.get(i).username;
                notiDetailDataModel.avatar = notiDetailDataModels.question_soa.commentList.get(i).avatar;
                notiDetailDataModel.business_panellist_id = notiDetailDataModels.question_soa.commentList.get(i).business_panellist_id;

                notiDetailDataModel.isImage = false;
                // A whitespace-only URL counts as no image, so "  " leaves isImage false.
                if (notiDetailDataModel.img_url != null && notiDetailDataModel.img_url.trim().length() > 0)
                    notiDetailDataModel.isImage = true;


                datas.add(notiDetailDataModel);
            }
            NotiDetailDataModel notiDetailDataModel = new NotiDetailDataModel();
            notiDetailDataModel.viewType = 0;
            datas.add(notiDetailDataModel);
        }

        // A new adapter and layout manager are built on each call and given the whole datas list;
        // the adapter reports sent comments back through this fragment's CommentListener methods.
        rvAdapterNotiDetail = new RVAdapterNotificationDetail(activity);
        rvAdapterNotiDetail.setListener(this);
        rvAdapterNotiDetail.setFragment("fragment_team");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        rv_comment.setLayoutManager(layoutManager);
        rv_comment.setAdapter(rvAdapterNotiDetail);
        rv_comment.setVisibility(View.VISIBLE);
        rvAdapterNotiDetail.setData(datas);
    }

    @Override
    public void onMessageSent(int position, CommentModel commentModel) {

    }

    @Override
    public void onMessageSent(final NotiDetailDataModel notiDetailDataModel) {
        // Stamps the outgoing comment with the header question's ids, so dataModel.question_soa
        // must be set, which means the detail request succeeded and returned a question.
        notiDetailDataModel.question_id = dataModel.question_soa.questionid;
        notiDetailDataModel.business_panellist_id = dataModel.question_soa.business_panellist_id;
        notiDetailDataModel.viewType = 2;
        // Receivers of "commentIntentFilter" get the comment together with a flag saying it came
        // from this screen.
        Intent broadcastIntent = new Intent("commentIntentFilter");
        Bundle b = new Bundle();
        b.putSerializable("notiDetailDataModel", notiDetailDataModel);
        b.putBoolean("isFromNotificationDetailFragment", true);
        broadcastIntent.putExtras(b);
        activity.sendBroadcast(broadcastIntent);
        // Replaces the trailing view type 0 entry with the new comment and appends a fresh one, so
        // [1, 2, 0] becomes [1, 2, 2, 0] and the trailing entry stays last; this needs datas to be
        // non-empty.
        datas.remove(datas.size() - 1);
        datas.add(notiDetailDataModel);
        NotiDetailDataModel commennt = new NotiDetailDataModel();
        commennt.viewType = 0;
        datas.add(commennt);
    }
    // endregion

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "commentPictureLocal" extra of these broadcasts names the local image file to
        // upload.
        commentImageIntentFilter = new IntentFilter("commentPicture");
        commentImageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // When offline the broadcast is dropped; no upload or retry happens.
                if (AppHelper.isOnline()) {
                    String appFileName = intent.getStringExtra("commentPictureLocal");
                    BaseObserver<String> callback = new BaseObserver<String>(true) {

                        @Override
                        public void onFailure(Throwable canceled, String errorMessage) {
                        }

                        @Override
                        public void onSuccess(JSONObject response, String result) {
                            // A reply without a "url" key throws JSONException and an empty url is
                            // skipped; in both cases nothing is added.
                            try {
                                String imgUrl = response.getString("url");
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    NotiDetailDataModel notiDetailDataModel = new NotiDetailDataModel();
                                    // The ids come from the header at index 0, so this path needs
                                    // the detail request to have succeeded with a question
                                    // present.
                                    notiDetailDataModel.question_id = datas.get(0).question_soa.questionid;
                                    notiDetailDataModel.business_panellist_id = datas.get(0).question_soa.business_panellist_id;
                                    // The current user's name and avatar come from shared
                                    // preferences and default to empty strings.
                                    notiDetailDataModel.username = AppHelper.sp.getString("fullname", "");
                                    notiDetailDataModel.isContent = true;
                                    notiDetailDataModel.viewType = 2;
                                    notiDetailDataModel.isImage = true;
                                    notiDetailDataModel.img_url = imgUrl;
                                    notiDetailDataModel.avatar = AppHelper.sp.getString("avatar", "");
                                    // Time stamp shows day, month, hours and minutes, with no
                                    // year.
                                    notiDetailDataModel.date_formated = AppUtils.getDateTimeStamp(new SimpleDateFormat("dd/MM HH:mm", Locale.US));

                                    // Works through the adapter rather than datas: the trailing
                                    // view type 0 item is removed, the picture comment added and a
                                    // new view type 0 item appended, mirroring onMessageSent.
                                    // rvAdapterNotiDetail exists only after setData has run, and
                                    // the comment is then passed to MainActivity.sendComment as a
                                    // CommentModel.
                                    rvAdapterNotiDetail.removeLastItem();
                                    rvAdapterNotiDetail.addItem(notiDetailDataModel);

                                    NotiDetailDataModel detaiComment = new NotiDetailDataModel();
                                    detaiComment.isContent = false;
                                    detaiComment.viewType = 0;
                                    rvAdapterNotiDetail.addItem(detaiComment);
                                    activity.sendComment(notiDetailDataModel.convertToComment());
                                }
                            } catch (JSONException ignored) {

                            }
                        }
                    };
                    // The empty onFailure means a failed upload adds nothing and shows no message.
                    HttpRetrofitClientBase.getInstance().executeUploadImage(appFileName, callback);
                }
            }
        };

        // Registering here and unregistering in onDestroy ties the receiver to the fragment's
        // whole life, not only to the time it is visible.
        registerReceiver();
    }
    // endregion

    public void registerReceiver() {
        // The flag makes repeated calls harmless; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            activity.registerReceiver(commentImageReceiver, commentImageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(commentImageReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the flag check, so it does nothing if the receiver is already
        // unregistered.
        unregisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        setEventToMainactivity(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        setEventToMainactivity(false);
    }
}
