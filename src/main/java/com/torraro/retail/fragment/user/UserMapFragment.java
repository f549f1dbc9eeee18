/*
 * Shows a timeline list from DataSingletonHelper.timelineParser.data in RVAdapterUserMap and lets
 * the list be scrolled to a task by its noOfTask. A "userFragmentInfo" broadcast refreshes the
 * list and drops a trailing load-more placeholder. A "commentPicture" broadcast uploads a local
 * image when this fragment is the chosen comment target. The upload result reaches
 * handlerSendCommentImage, which inserts an image comment into the chosen item and passes it to
 * MainActivity.sendComment. Both receivers are registered in onCreate and unregistered in
 * onDestroy, so they stay active while the fragment is paused.
 */
package com.torraro.retail.fragment.user;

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
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterComment;
import com.torraro.retail.adapters.RVAdapterUserMap;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.IScrollTo;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.owner.torraro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class UserMapFragment extends Fragment implements IScrollTo {

    private MainActivity activity;

    @BindView(R.id.rv_timeline_action)
    RecyclerView rv_timeline_action;

    RVAdapterUserMap rvAdapterUserMap;

    IntentFilter commentImageIntentFilter;
    BroadcastReceiver commentImageReceiver;
    IntentFilter userFragmentIntentFilter;
    BroadcastReceiver userFragmentReceiver;
    /**
     * One flag covers both receivers; they are always registered and unregistered together.
     */
    boolean isRegisterReceiver;

    /**
     * Points to the singleton's list last given to the adapter. scrollTo uses indexes in it as
     * adapter positions.
     */
    private ArrayList<DataModel> sources = new ArrayList<>();
    public  UserMapFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentImageIntentFilter = new IntentFilter("commentPicture");
        commentImageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(AppHelper.isOnline()) {
                    // chosenFragment is static on RVAdapterComment and shared between screens, so
                    // only an upload chosen from this fragment is handled here.
                    if(RVAdapterComment.chosenFragment != null && RVAdapterComment.chosenFragment.equals("fragment_user_map")){
                        String localUri =  intent.getStringExtra("commentPictureLocal");
                        // Sends localUri as the "file" field; the handler below expects msg.obj to
                        // be a HashMap whose "msg" entry is the uploaded image URL.
                        CustomRequest.ExcuteUploadFileToPhpServer excuteUploadFileToPhpServer =  new CustomRequest.ExcuteUploadFileToPhpServer(activity, handlerSendCommentImage,  CustomRequest.getBaseFileUrl() + "/File/SaveFileRetail","file", localUri);
                        excuteUploadFileToPhpServer.execute();
                    }
                }
            }
        };
        userFragmentIntentFilter = new IntentFilter("userFragmentInfo");
        userFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receivers are registered in onCreate, before onCreateView creates the
                // adapter, so an early broadcast is ignored.
                if (rvAdapterUserMap == null) return;
                try {
                    Boolean isLoadMore = intent.getBooleanExtra("isLoadMore", false);
                    // A null last entry is the placeholder row shown while more items load. With 6
                    // entries and null at index 5, removal leaves 5 and notifyItemRemoved(5) names
                    // the old last position.
                    if(isLoadMore && rvAdapterUserMap.datas.size() > 0)
                        if(rvAdapterUserMap.datas.get(rvAdapterUserMap.datas.size() - 1) == null){
                            rvAdapterUserMap.datas.remove(rvAdapterUserMap.datas.size() - 1);
                            rvAdapterUserMap.notifyItemRemoved(rvAdapterUserMap.datas.size());
                        }
                    if(DataSingletonHelper.getInstance().timelineParser != null && DataSingletonHelper.getInstance().timelineParser.data != null) {
                        sources = DataSingletonHelper.getInstance().timelineParser.data;
                        rvAdapterUserMap.setDataModels(sources);
                    }
                }
                catch (Exception ex){

                }
                rvAdapterUserMap.setLoaded();
            }
        };
        // Needs activity, which onAttach set before onCreate.
        registerReceiver();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_action, container, false);//通过inflater的inflate方法获得页面布局
        ButterKnife.bind(this, view);//获得布局中的控件对象
        initData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);//为RecycleView设置布局，这样才能动态展示
        rvAdapterUserMap = new RVAdapterUserMap(activity);
        // Gives the adapter this fragment as its IScrollTo target.
        rvAdapterUserMap.setIScroll(UserMapFragment.this);
        rvAdapterUserMap.savedInstanceState = savedInstanceState;
        rv_timeline_action.setLayoutManager(linearLayoutManager);
        rvAdapterUserMap.setRecyclerView(rv_timeline_action);
        rv_timeline_action.setAdapter(rvAdapterUserMap);
        if(DataSingletonHelper.getInstance().timelineParser != null && DataSingletonHelper.getInstance().timelineParser.data != null) {
            sources = DataSingletonHelper.getInstance().timelineParser.data;
            rvAdapterUserMap.setDataModels(sources);
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver();
        super.onDestroy();
    }

    //region LIFECYCLE
    public void registerReceiver(){
        if(!isRegisterReceiver){
            isRegisterReceiver = true;
            // register intent filter
            activity.registerReceiver(userFragmentReceiver, userFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            activity.registerReceiver(commentImageReceiver, commentImageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void unregisterReceiver(){
        if(isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(userFragmentReceiver);
            activity.unregisterReceiver(commentImageReceiver);
        }
    }
    //endregion

    //region METHOD
    public int limit;
    public int offSet;
    private void initData(){
        limit = 10;
        offSet = 0;
    }


    //handle comment image upload result
    public Handler handlerSendCommentImage = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg != null && msg.obj != null){
                String url = ((HashMap) msg.obj).get("msg").toString();
                if(!TextUtils.isEmpty(url)){

                    ////// add new comment
                    CommentModel commentModel = new CommentModel();
                    // chosenPos is static on RVAdapterComment and indexes the adapter's datas, so
                    // it must still point at the item that started the upload.
                    commentModel.question_id = rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos).question_soa.questionid;
                    commentModel.business_panellist_id = rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos).question_soa.business_panellist_id;
                    commentModel.username = AppHelper.sp.getString("fullname", "");
                    commentModel.isContent = true;
                    commentModel.isImage = true;
                    commentModel.img_url = url;
                    commentModel.avatar = AppHelper.sp.getString("avatar", "");
                    commentModel.date_formated = AppUtils.getDateTimeStamp(new SimpleDateFormat("dd/MM HH:mm"));
                    // The last entry is the input row. With [c1, c2, input], this step and the
                    // next two give [c1, c2, image, input], keeping the input row last.
                    rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.remove(rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.size() - 1);
                    rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.add(commentModel);

                    /////// add enter for input comment
                    CommentModel commentInputModel = new CommentModel();
                    commentInputModel.isContent = false;
                    rvAdapterUserMap.datas.get(RVAdapterComment.chosenPos).question_soa.commentList.add(commentInputModel);
                    rvAdapterUserMap.notifyDataSetChanged();
                    // The list already shows the new comment before MainActivity.sendComment is
                    // called.
                    activity.sendComment(commentModel);
                }
            }
        }


    };

    @Override
    public void scrollTo(@NotNull String noOfTask) {
        if (this.sources.size() > 0) {
            Iterator<DataModel> iterator = this.sources.iterator();
            DataModel emp;
            String taskNo;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                emp = iterator.next();
                taskNo = emp.noOfTask;
            } while (taskNo == null || !taskNo.equals(noOfTask));

            // The index in sources is used as the RecyclerView position, so sources must be in the
            // adapter's order.
            int position = this.sources.indexOf(emp);

            this.smoothScrollToPositionWithOffset(position, this.rv_timeline_action);
        }
    }

    RecyclerView.SmoothScroller smoothScroller = null;

    private void smoothScrollToPositionWithOffset(int position, RecyclerView recyclerView) {
        // Created on first use and then reused, with only the target position changed per call.
        if (null == smoothScroller) {
            initSmoothScroller();
        }

        smoothScroller.setTargetPosition(position);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The cast holds because onCreateView installs a LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        linearLayoutManager.startSmoothScroll(smoothScroller);
    }

    private void initSmoothScroller() {
        smoothScroller = new LinearSmoothScroller(activity) {
            @Override
            protected int getVerticalSnapPreference() {
                // Ends the scroll with the target item's top edge aligned to the top of the list.
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }
    //endregion
}
