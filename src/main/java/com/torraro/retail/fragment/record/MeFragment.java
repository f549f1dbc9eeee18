/*
 * Shows the current user's timeline of store check-in records as a paged list. When online it
 * loads from the server, and when offline it builds the list from the local database and route
 * stores. The shared fields offSet, isAllItemRequested and task_id steer getListTimeLine. Offset 0
 * clears the list and shows the swipe spinner, a higher offset appends a page behind a null
 * placeholder row, and a non-empty task_id turns the request into a push update that always asks
 * for offset 0. Reloads come from swipe, deletion callbacks, a date-change broadcast, a resume
 * flag in shared preferences and an EventBus event, while a second broadcast uploads a picked
 * comment image and adds it to the chosen record.
 */
package com.torraro.retail.fragment.record;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.ChatAdapter;
import com.torraro.retail.adapters.RVAdapterCheckInMe;
import com.torraro.retail.adapters.RVAdapterComment;
import com.torraro.retail.adapters.RVAdapterTodayOfflineTimeline;
import com.torraro.retail.base.fragment.LazyFragment;
import com.torraro.retail.database.bean.AnswerOfflineModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.fragment.record.base.BaseRecordFragment;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.interfaces.onItemDelete;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.TimelineParser;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.CustomRequest;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MeFragment extends LazyFragment implements onItemDelete {
    private static final String TAG = BaseRecordFragment.class.getSimpleName();
    @BindView(R.id.rv_me)
    RecyclerView rv_me;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.rl_filter)
    LinearLayout rl_filter;
    @BindView(R.id.tv_select_all)
    TextView tv_select_all;
    @BindView(R.id.tv_filter)
    TextView tv_filter;
    @BindView(R.id.rv_background)
    RelativeLayout rv_background;
    @BindView(R.id.iv_message)
    ImageView iv_message;
    @BindView(R.id.tv_message)
    TextView tv_message;
    /**
     * Created in onCreateView; the receivers, the load-more listener and the request callbacks all
     * dereference it, so they assume the view has been created.
     */
    private RVAdapterCheckInMe rvAdapterCheckInMe;
    /**
     * Set in onAttach, which runs before onCreate, so registerReceiver in onCreate can use it.
     */
    private MainActivity activity;
    private BroadcastReceiver userFragmentReceiver, commentImageReceiver;
    private IntentFilter userFragmentIntentFilter, commentImageIntentFilter;
    /**
     * A non-empty value makes the next request a push reload for that task; requestFinish and
     * onFailure clear it back to empty.
     */
    private String task_id;
    /**
     * Page counter sent as the "offset" parameter; it grows by one per extra page, not by the page
     * size of 10.
     */
    private int offSet;
    /**
     * Guards against registering or unregistering the two receivers twice.
     */
    private boolean isRegisterReceiver;
    /**
     * Set from the response's is_end flag; while true, the load-more listener stops requesting
     * pages.
     */
    private boolean isAllItemRequested;

    /**
     * Reassigned only when enable_gps is "1", otherwise it keeps its previous value, which is null
     * the first time.
     */
    private ArrayList<StoreModel> stores;

    public MeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A date change resets paging and reloads from the first page; when offline the broadcast
        // is ignored.
        userFragmentIntentFilter = new IntentFilter("teamDateIndicatorchange");
        userFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AppHelper.isOnline()) {
                    offSet = 0;
                    isAllItemRequested = false;
                    getListTimeLine();
                }
            }
        };

        commentImageIntentFilter = new IntentFilter("commentPicture");
        commentImageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only acts when the comment adapter's chosen fragment is "fragment_me", so picks
                // made from other screens are left alone.
                if (AppHelper.isOnline() && RVAdapterComment.chosenFragment != null
                        && RVAdapterComment.chosenFragment.equals("fragment_me")) {
                    final String commentPicture = intent.getStringExtra("commentPictureLocal");
                    // Uploads the local picture; on success the returned path becomes the
                    // comment's image URL.
                    new CustomRequest.ExecuteUploadFileToPhpServer(new CustomRequest.ReceiverAudioUrlFromServer() {
                        @Override
                        public void onReceiveAudioUrl(String audioPath, Map<String, Integer> totalResource) {
                            // Requires a non-empty uploaded path and a chosenPos below the size of
                            // the current list, since that index is read next.
                            if (!TextUtils.isEmpty(audioPath) && rvAdapterCheckInMe != null &&
                                    rvAdapterCheckInMe.totalDatas != null &&
                                    RVAdapterComment.chosenPos < rvAdapterCheckInMe.totalDatas.size()) {
                                DataModel dataModel = rvAdapterCheckInMe.totalDatas.get(RVAdapterComment.chosenPos);
                                if (dataModel != null && dataModel.question_soa != null) {
                                    final SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm", Locale.US);
                                    CommentModel commentModel = new CommentModel();
                                    commentModel.business_panellist_id = dataModel.question_soa.business_panellist_id;
                                    commentModel.username = AppHelper.sp.getString("fullname", "");
                                    commentModel.avatar = AppHelper.sp.getString("avatar", "");
                                    commentModel.isContent = true;
                                    commentModel.isImage = true;
                                    commentModel.img_url = audioPath;
                                    commentModel.date_formated = AppUtils.getDateTimeStamp(format);
                                    // The comment list ends with a non-content placeholder added
                                    // in showListLocation. It is removed, the new comment
                                    // appended, and a fresh placeholder re-added so it stays last:
                                    // [c1, c2, input] becomes [c1, c2, new, input]. On an empty
                                    // list the comment is not shown but is still sent.
                                    if (dataModel.question_soa.commentList != null && !dataModel.question_soa.commentList.isEmpty()) {
                                        dataModel.question_soa.commentList.remove(dataModel.question_soa.commentList.size() - 1);
                                        dataModel.question_soa.commentList.add(commentModel);
                                        CommentModel br = new CommentModel();
                                        br.isContent = false;
                                        dataModel.question_soa.commentList.add(br);
                                    }

                                    rvAdapterCheckInMe.notifyDataSetChanged();
                                    if (activity != null) {
                                        activity.sendComment(commentModel);
                                    }
                                }

                            }
                        }

                        // Upload errors are dropped without any change to the list.
                        @Override
                        public void onReceiveError(Exception error) {

                        }
                    }, commentPicture).execute();
                }

            }
        };
        // Receivers live from onCreate to onDestroy, not only while the view exists.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_me, container, false);
        ButterKnife.bind(this, view);
        // The filter bar is never shown on this screen.
        rl_filter.setVisibility(View.GONE);
        ChatAdapter.WrapContentLinearLayoutManager layoutManager = new ChatAdapter.WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // The adapter is only attached to the RecyclerView in initView; the offline path installs
        // a different adapter instead.
        rvAdapterCheckInMe = new RVAdapterCheckInMe(activity);
        rvAdapterCheckInMe.onDeleteListener = MeFragment.this;
        rv_me.setLayoutManager(layoutManager);
        // Online, a swipe restarts paging from the first page; offline there is nothing to load,
        // so the spinner is simply stopped.
        swipeContainer.setOnRefreshListener(() -> {
            if (AppHelper.isOnline()) {
                offSet = 0;
                isAllItemRequested = false;
                getListTimeLine();
            } else
                swipeContainer.setRefreshing(false);
        });
        return view;
    }

    @Override
    public void onFragmentReady() {
        // Picks the server-backed list or the offline list once, when the lazy fragment becomes
        // ready.
        if (AppHelper.isOnline()) {
            initView();
        } else {
            initDataOffline_v1();
        }
    }

    /**
     * Builds one list: all offline check-in records first, then a placeholder record for each
     * route store that has no check-in yet.
     */
    private void initDataOffline_v1() {
        List<OfflineModel> offlineListCheckInRecord = new ArrayList<>();
        ArrayList<AnswerOfflineModel> listTask;
        List<OfflineModel> offlineCheckInModels = AppHelper.dbHelper.getAllCheckInRecordOffline();
        boolean isOfflineListCheckInRecordEmpty = true;
        if (offlineCheckInModels != null && offlineCheckInModels.size() > 0) {
            for (int i = 0; i < offlineCheckInModels.size(); i++) {
                // Joins every task's survey title with a trailing newline; tasks titled "A" and
                // "B" give "A\nB\n". Records without tasks keep their stored titles.
                listTask = AppHelper.dbHelper.getTaskByRecordId(offlineCheckInModels.get(i).id);
                if (listTask != null && listTask.size() > 0) {
                    offlineCheckInModels.get(i).task_title = "";
                    offlineCheckInModels.get(i).surveyEnglishName = "";
                    for (int j = 0; j < listTask.size(); j++) {
                        offlineCheckInModels.get(i).task_title += listTask.get(j).survey_title + "\n";
                        offlineCheckInModels.get(i).surveyEnglishName += listTask.get(j).survey_english_name + "\n";
                    }
                }
            }
            offlineListCheckInRecord.addAll(offlineCheckInModels);
            isOfflineListCheckInRecordEmpty = false;
        }

        boolean isOfflineListStoreEmpty = true;
        // Route stores are read only when the enable_gps preference is "1", which is also its
        // default.
        if (AppHelper.sp.getString("enable_gps", "1").equals("1"))
            stores = AppHelper.dbHelper.getRouteSettingStores(AppHelper.sp.getString("userid", ""));
        if (stores != null && stores.size() > 0) {
            for (int j = 0; j < stores.size(); j++) {
                // Stores already checked in are skipped; the rest become records marked as not
                // checked in offline.
                if (!AppUtils.isCheckin(stores.get(j).storelocationid, offlineCheckInModels)) {
                    OfflineModel offlineModel = new OfflineModel();
                    offlineModel.id = stores.get(j).id;
                    offlineModel.panelistid = AppHelper.sp.getString("userid", "");
                    offlineModel.latitude = stores.get(j).latitude;
                    offlineModel.longitude = stores.get(j).longitude;
                    offlineModel.storelocationid = stores.get(j).storelocationid;
                    offlineModel.store_address = stores.get(j).address;
                    offlineModel.store_name = stores.get(j).store_name;
                    offlineModel.isCheckInOffline = false;
                    offlineModel.contact_person = stores.get(j).contact_person;
                    offlineModel.email = stores.get(j).email;
                    offlineModel.telephone = stores.get(j).telephone;
                    offlineListCheckInRecord.add(offlineModel);
                }
            }
            isOfflineListStoreEmpty = false;
        }
        // The second argument is the combined count of records and store placeholders, passed as a
        // string.
        RVAdapterTodayOfflineTimeline rvAdapterTodayOfflineTimeline = new RVAdapterTodayOfflineTimeline(offlineListCheckInRecord, offlineListCheckInRecord.size() + "", activity);
        rv_me.setAdapter(rvAdapterTodayOfflineTimeline);
        rvAdapterTodayOfflineTimeline.notifyDataSetChanged();
        // The no-internet message is shown only when both the records and the stores are empty.
        if (isOfflineListCheckInRecordEmpty && isOfflineListStoreEmpty) {
            rv_me.setVisibility(View.GONE);
            showBackgroundNoDataOrConnection(true, true);
        } else {
            rv_me.setVisibility(View.VISIBLE);
            showBackgroundNoDataOrConnection(false, false);
        }

        // The last offline record decides the checked-out state: a checkin_time of "0" means all
        // checked out. The catch also covers a null list or a null checkin_time.
        List<OfflineModel> listChecked = AppHelper.dbHelper.getAllRecordOffline();
        try {
            if (!listChecked.isEmpty()) {
                if (!listChecked.get(listChecked.size() - 1).checkin_time.equals("0"))
                    rvAdapterTodayOfflineTimeline.isAllCheckedOut(false);
                else
                    rvAdapterTodayOfflineTimeline.isAllCheckedOut(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging, attaches the online adapter and loads the first page.
     */
    private void initView() {
        offSet = 0;
        isAllItemRequested = false;
        rvAdapterCheckInMe.setRecyclerView(rv_me);
        rv_me.setAdapter(rvAdapterCheckInMe);
        getListTimeLine();
    }

    /**
     * Registered with RECEIVER_NOT_EXPORTED, so broadcasts sent by other apps are not delivered to
     * these receivers.
     */
    private void registerReceiver() {
        if (!isRegisterReceiver && userFragmentIntentFilter != null && userFragmentReceiver != null) {
            isRegisterReceiver = true;
            activity.registerReceiver(userFragmentReceiver, userFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED);
            activity.registerReceiver(commentImageReceiver, commentImageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * Both receivers are unregistered together, matching how they were registered.
     */
    private void unregisterReceiver() {
        if (isRegisterReceiver && userFragmentReceiver != null) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(userFragmentReceiver);
            activity.unregisterReceiver(commentImageReceiver);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Replaces the adapter's lists and installs the listener that fetches further pages while
     * scrolling.
     */
    private void setData(ArrayList<DataModel> store_not_check, ArrayList<DataModel> datas) {
        rvAdapterCheckInMe.setDataList(store_not_check, datas);
        rvAdapterCheckInMe.setOnLoadMoreListener(() -> {
            if (!isAllItemRequested) {
                // No page is requested during a pull-to-refresh, so a first-page load and a
                // next-page load never overlap.
                if (!swipeContainer.isRefreshing()) {
                    // A null row acts as the loading placeholder; the insert notification is
                    // posted so it runs outside the current RecyclerView scroll callback.
                    rvAdapterCheckInMe.totalDatas.add(null);
                    rv_me.post(() -> rvAdapterCheckInMe.notifyItemInserted(rvAdapterCheckInMe.totalDatas.size() - 1));
                    offSet++;
                    getListTimeLine();
                }
            } else {
                // With every page loaded, the adapter's loading state is just cleared so the
                // listener can fire again.
                rvAdapterCheckInMe.setLoaded();
            }
        });
    }

    /**
     * With offSet 2 and no task_id the parameters are limit 10, type 0, offset "2"; with a task_id
     * the offset is always "0" and task_id is added.
     */
    private void getListTimeLine() {
        final Map<String, String> params = new HashMap<>();
        params.put("limit", "10");
        params.put("type", "0");
        if (!TextUtils.isEmpty(task_id)) {
            params.put("task_id", task_id);
            params.put("offset", "0");
        } else {
            params.put("offset", offSet + "");
        }

        // The publication date comes from the timeline tab's shared dateIndicator, formatted as
        // yyyy-MM-dd.
        params.put("pubdate", AppUtils.getPreviousDateTimeStamp(new SimpleDateFormat("yyyy-MM-dd", Locale.US), TimelineTabFragment.dateIndicator));
        // Only the first page shows the spinner; later pages show the null placeholder row
        // instead.
        if (offSet == 0)
            swipeContainer.setRefreshing(true);

        // The callbacks hop back to the UI thread through the activity before touching views.
        HttpRetrofitClientBase.getInstance().executePost("/retail/GetTimeline", params, new BaseObserver<String>(true) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // For a failed page load, the placeholder row is removed and offSet rolled back,
                // so the next scroll retries the same page; offSet 3 goes back to 2.
                final boolean isPush = !TextUtils.isEmpty(task_id);
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (!isPush && offSet != 0) {
                            int last = rvAdapterCheckInMe.totalDatas.size() - 1;
                            if (last >= 0 && rvAdapterCheckInMe.totalDatas.get(last) == null) {
                                rvAdapterCheckInMe.totalDatas.remove(last);
                                rvAdapterCheckInMe.notifyItemRemoved(last);
                                offSet--;
                            }
                        }
                        requestFinish();
                    });
                }
                // Cleared outside the UI runnable too, so it is empty even when the activity is
                // gone.
                task_id = "";
            }

            @Override
            public void onSuccess(JSONObject result, String errorMsg) {
                showListLocation(result);
            }
        });
    }

    private void showListLocation(final JSONObject response) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                // For normal paging, a later page drops the trailing placeholder and the first
                // page clears the list; push reloads keep the existing rows.
                if (TextUtils.isEmpty(task_id)) {
                    if (offSet != 0) {
                        if (rvAdapterCheckInMe.totalDatas.size() > 0
                                && rvAdapterCheckInMe.totalDatas.get(rvAdapterCheckInMe.totalDatas.size() - 1) == null) {
                            rvAdapterCheckInMe.totalDatas.remove(rvAdapterCheckInMe.totalDatas.size() - 1);
                            // After the removal, the size equals the removed row's index.
                            rvAdapterCheckInMe.notifyItemRemoved(rvAdapterCheckInMe.totalDatas.size());
                        }
                    } else {
                        rvAdapterCheckInMe.resetList();
                    }
                }
                // Only a result of "1" is parsed; otherwise the list stays as just prepared and
                // only requestFinish runs.
                if (response.optString("result") != null && response.optString("result").equals("1")) {
                    try {
                        rv_background.setVisibility(View.GONE);
                        TimelineParser db = new Gson().fromJson(response.toString(), TimelineParser.class);
                        if (db.data != null) {
                            for (int i = 0; i < db.data.size(); i++) {
                                // Marks every comment as content and as an image when img_url is
                                // not blank, then appends the non-content placeholder that the
                                // image receiver expects at the end.
                                if (db.data.get(i).question_soa != null) {
                                    if (db.data.get(i).question_soa.commentList == null)
                                        db.data.get(i).question_soa.commentList = new ArrayList<>();

                                    for (int j = 0; j < db.data.get(i).question_soa.commentList.size(); j++) {
                                        db.data.get(i).question_soa.commentList.get(j).isContent = true;
                                        db.data.get(i).question_soa.commentList.get(j).isImage = db.data.get(i).question_soa.commentList.get(j).img_url != null && db.data.get(i).question_soa.commentList.get(j).img_url.trim().length() > 0;
                                    }
                                    CommentModel commentModel = new CommentModel();
                                    commentModel.isContent = false;
                                    db.data.get(i).question_soa.commentList.add(commentModel);
                                }
                            }
                        }
                        // For a first page, the overlay is hidden if either records or unchecked
                        // stores exist; otherwise the welcome check-in message is shown.
                        if (TextUtils.isEmpty(task_id)) {
                            if (offSet == 0) {
                                setData(db.store_not_check, db.data);
                                if (db.data != null && db.data.size() > 0) {
                                    showBackgroundNoDataOrConnection(false, false);
                                } else {
                                    if (db.store_not_check != null && db.store_not_check.size() > 0)
                                        showBackgroundNoDataOrConnection(false, false);
                                    else
                                        showBackgroundNoDataOrConnection(true, false);

                                }
                            } else {
                                // Later pages pass no store list, only the new page's records.
                                rvAdapterCheckInMe.setDataList(null, db.data);
                            }
                        } else {
                            // A push reload hands the records to the adapter's push update and
                            // scrolls to the top 100 ms later.
                            rvAdapterCheckInMe.updateFromPush(db.data);
                            if (rv_me != null)
                                rv_me.postDelayed(() -> rv_me.smoothScrollToPosition(0), 100);
                        }
                        // Any is_end other than "1", including a missing one, leaves paging open.
                        isAllItemRequested = db.is_end != null && db.is_end.equals("1");

                    } catch (Exception e) {
                        requestFinish();
                        Log.e(TAG, "Exception 429: " + e);
                    }
                }
                requestFinish();
            });
        }

    }

    /**
     * Clears the push task so the next request is normal paging, ends the adapter's loading state
     * and stops the spinner; it is called after both success and failure.
     */
    private void requestFinish() {
        task_id = "";
        rvAdapterCheckInMe.setLoaded();
        swipeContainer.setRefreshing(false);
    }


    /**
     * isShowMessage toggles the overlay; isNotConnected picks the no-internet image and text
     * instead of the welcome check-in ones.
     */
    private void showBackgroundNoDataOrConnection(boolean isShowMessage, boolean isNotConnected) {
        if (isShowMessage) {
            rv_background.setVisibility(View.VISIBLE);
            if (isNotConnected) {
                iv_message.setImageResource(R.drawable.ic_no_internet);
                tv_message.setText(R.string.key_no_internet_connection);
            } else {
                iv_message.setImageResource(R.drawable.bg_today_action);
                tv_message.setText(R.string.key_welcome_checkin);
            }
        } else {
            rv_background.setVisibility(View.GONE);
        }
    }


    /**
     * A deleted item triggers a full reload from the first page on the UI thread; offline only the
     * spinner is stopped.
     */
    @Override
    public void onDelete() {
        if (activity != null)
            activity.runOnUiThread(() -> {
                if (AppHelper.isOnline()) {
                    swipeContainer.setRefreshing(true);
                    offSet = 0;
                    isAllItemRequested = false;
                    getListTimeLine();
                } else
                    swipeContainer.setRefreshing(false);
            });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other host throws ClassCastException here.
        activity = (MainActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending push reload is stored as a boolean flag plus a task id; both must be set for
        // it to run.
        if (AppHelper.sp.getBoolean("reload_timeline", false) && !TextUtils.isEmpty(AppHelper.sp.getString("task_id", ""))) {
            task_id = AppHelper.sp.getString("task_id", "");
            reloadTimeLineFromPush();
        }
    }

    /**
     * The request reads the task_id field, so clearing both preferences right after it starts does
     * not affect it and keeps a later resume from repeating it.
     */
    private void reloadTimeLineFromPush() {
        Log.d(TAG, "reloadTimeLineFromPush: " + task_id);
        getListTimeLine();
        AppHelper.sp.edit().putBoolean("reload_timeline", false).apply();
        AppHelper.sp.edit().putString("task_id", "").apply();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Takes the task id from the event, falling back to the stored preference; if both are
        // empty, the request runs as normal paging at the current offSet.
        if (event.messageEventEnum != null && event.messageEventEnum == MessageEvent.MessageEventEnum.RELOAD_TIMELINE) {
            task_id = event.content;
            if (TextUtils.isEmpty(task_id))
                task_id = AppHelper.sp.getString("task_id", "");
            reloadTimeLineFromPush();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so reload events posted while the fragment is
        // stopped do not reach onMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


}
