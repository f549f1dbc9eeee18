/*
 * Shows a vertical list of store items through RVAdapterStoreMap and keeps it in step with two
 * non-exported broadcast receivers, which are registered in onCreate and removed in onDestroy. A
 * "storeFragmentInfo" broadcast drops a trailing load-more placeholder and reloads the list from
 * the timeline parser held by DataSingletonHelper. A "commentPicture" broadcast uploads a local
 * picture, but only when the device is online and RVAdapterComment.chosenFragment names this
 * screen. A non-empty returned URL becomes an image comment on the item at
 * RVAdapterComment.chosenPos, which is then passed to the activity. handlerSendCommentImage
 * performs the same insertion from a Message that carries the link.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.ChatAdapter;
import com.torraro.retail.adapters.RVAdapterComment;
import com.torraro.retail.adapters.RVAdapterStoreMap;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.owner.torraro.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StoreMapFragment extends Fragment {

    @BindView(R.id.rv_timeline_action)
    RecyclerView rv_timeline_action;

    /**
     * Guards register and unregister so each receiver is registered at most once; Android throws
     * IllegalArgumentException when a receiver that is not registered is unregistered.
     */
    private boolean isRegisterReceiver;
    private IntentFilter commentImageIntentFilter;
    private BroadcastReceiver commentImageReceiver;
    /**
     * Set in onAttach, which runs before onCreate, so registerReceiver can use it there.
     */
    private MainActivity activity;
    private IntentFilter userFragmentIntentFilter;
    private BroadcastReceiver userFragmentReceiver;

    private RVAdapterStoreMap rvAdapterStoreMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commentImageIntentFilter = new IntentFilter("commentPicture");
        commentImageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while offline are dropped and nothing is queued for
                // later.
                if (!AppHelper.isOnline()) {
                    return;
                }

                // The picture broadcast is shared with other screens, so it is handled only when
                // the comment adapter marks this fragment as the one that asked for it.
                if (RVAdapterComment.chosenFragment == null || !RVAdapterComment.chosenFragment.equals("fragment_store_map")) {
                    return;
                }
                String pictureLocal = intent.getStringExtra("commentPictureLocal");
                new CustomRequest.ExecuteUploadFileToPhpServer(new CustomRequest.ReceiverAudioUrlFromServer() {
                    @Override
                    public void onReceiveAudioUrl(String url, Map<String, Integer> dataMap) {
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }

                        CommentModel commentModel = new CommentModel();
                        // chosenPos indexes datas and must still be in range when the upload
                        // callback fires, since the list may have been reloaded in between.
                        commentModel.question_id = rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.questionid;
                        commentModel.business_panellist_id = rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.business_panellist_id;
                        commentModel.username = AppHelper.sp.getString("fullname", "");
                        commentModel.isContent = true;
                        commentModel.isImage = true;
                        commentModel.img_url = url;
                        commentModel.avatar = AppHelper.sp.getString("avatar", "");
                        commentModel.date_formated = AppUtils.getDateTimeStamp(new SimpleDateFormat("dd/MM HH:mm", Locale.US));
                        // The comment list is expected to be non-empty with the input row last;
                        // removing it, adding the image, then re-adding a new input row keeps that
                        // order, e.g. [c1, c2, input] becomes [c1, c2, image, input].
                        rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.remove(rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.size() - 1);
                        rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.add(commentModel);

                        CommentModel writeComment = new CommentModel();
                        writeComment.isContent = false;
                        rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.add(writeComment);

                        rvAdapterStoreMap.notifyDataSetChanged();

                        // Runs after the list update, so the comment is already shown when it is
                        // sent.
                        activity.sendComment(commentModel);
                    }

                    // A failed upload is ignored and the comment list is left unchanged.
                    @Override
                    public void onReceiveError(Exception e) {
                    }
                }, pictureLocal).execute();
            }
        };

        userFragmentIntentFilter = new IntentFilter("storeFragmentInfo");
        userFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast can arrive before onCreateView has built the adapter.
                if (rvAdapterStoreMap == null) return;
                try {
                    boolean isLoadMore = intent.getBooleanExtra("isLoadMore", false);

                    //remove progress item
                    if (isLoadMore) {
                        // A null last entry is the load-more placeholder. After it is removed, the
                        // new size equals the old last index, e.g. size 5 with null at 4 becomes
                        // size 4 and notifyItemRemoved(4).
                        if (rvAdapterStoreMap.datas.size() > 0 && rvAdapterStoreMap.datas.get(rvAdapterStoreMap.datas.size() - 1) == null) {
                            rvAdapterStoreMap.datas.remove(rvAdapterStoreMap.datas.size() - 1);
                            rvAdapterStoreMap.notifyItemRemoved(rvAdapterStoreMap.datas.size());
                        }
                    }

                    // The list is reloaded only when both the parser and its data exist.
                    if (DataSingletonHelper.getInstance().timelineParser != null && DataSingletonHelper.getInstance().timelineParser.data != null) {
                        rvAdapterStoreMap.setDataModels(DataSingletonHelper.getInstance().timelineParser.data);
                    }
                } catch (Exception ignored) {
                }

                // Called outside the try block, so it still runs when the reload throws.
                rvAdapterStoreMap.setLoaded();
            }
        };

        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timeline_action, container, false);
        ButterKnife.bind(this, rootView);

        LinearLayoutManager layoutManager = new ChatAdapter.WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        rvAdapterStoreMap = new RVAdapterStoreMap(activity);
        rv_timeline_action.setLayoutManager(layoutManager);
        rvAdapterStoreMap.setRecyclerView(rv_timeline_action);
        rv_timeline_action.setAdapter(rvAdapterStoreMap);

        if (DataSingletonHelper.getInstance().timelineParser != null) {
            rvAdapterStoreMap.setDataModels(DataSingletonHelper.getInstance().timelineParser.data);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, otherwise this cast throws ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void onDestroy() {
        // Receivers are removed before super.onDestroy, while activity is still set.
        unregisterReceiver();
        super.onDestroy();
    }

    public void registerReceiver() {
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            activity.registerReceiver(userFragmentReceiver, userFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            activity.registerReceiver(commentImageReceiver, commentImageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(userFragmentReceiver);
            activity.unregisterReceiver(commentImageReceiver);
        }
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * fragment.
     */
    public Handler handlerSendCommentImage = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message == null || message.obj == null) {
                return;
            }
            // obj is expected to be a map whose "msg" entry holds the uploaded image link.
            HashMap<?, ?> hashMap = (HashMap<?, ?>) message.obj;
            String link = hashMap.get("msg").toString();
            if (TextUtils.isEmpty(link)) {
                return;
            }

            CommentModel commentModel = new CommentModel();
            commentModel.question_id = rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.questionid;
            commentModel.business_panellist_id = rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.business_panellist_id;
            commentModel.username = AppHelper.sp.getString("fullname", "");
            commentModel.isContent = true;
            commentModel.isImage = true;
            commentModel.img_url = link;
            commentModel.avatar = AppHelper.sp.getString("avatar", "");
            // Unlike the broadcast path, this formatter uses the device's default locale.
            commentModel.date_formated = AppUtils.getDateTimeStamp(new SimpleDateFormat("dd/MM HH:mm"));
            rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.remove(rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.size() - 1);
            rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.add(commentModel);

            CommentModel writeComment = new CommentModel();
            writeComment.isContent = false;
            rvAdapterStoreMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.add(writeComment);
            rvAdapterStoreMap.notifyDataSetChanged();
            activity.sendComment(commentModel);
        }
    };
}
