/*
 * Loads the user's task list, keeps it in the local database, and shows it in a pull-to-refresh
 * list with download, check-in/out and route buttons. Online refreshes post to the task endpoint,
 * replace the user's stored rows with the response, then rebuild the list from the database;
 * offline refreshes rebuild from the stored rows alone. initView works out the check-in state from
 * offline records, saved check-in JSON in shared preferences and the checkout table, and that
 * state decides what the check-in button does. EventBus events and a "downloadListener" broadcast
 * trigger reloads and a download-finished dialog.
 */
package com.torraro.retail.qandmev2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.qandmev2.activities.MainQAndMeActivity;
import com.torraro.retail.activities.TaskListAfterCheckinActivity;
import com.torraro.retail.database.bean.CheckOutModel;
import com.torraro.retail.database.bean.OfflineModel;
import com.torraro.retail.database.bean.SurveyIdRecordModel;
import com.torraro.retail.database.bean.TaskListModel;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.CheckInHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.models.StoreModel;
import com.torraro.retail.models.TaskModel;
import com.torraro.retail.qandmev2.models.TaskResponseModel;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.KotlinHelper;
import com.torraro.retail.utils.Log;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The online task list: tasks from /retail/TaskList, kept in the database for offline use, with the
 * download, check-in/out and route-setting buttons. It serves both main screens: the consumer
 * MainQAndMeActivity and the retail MainActivity, through {@link Host}.
 */
public class TaskListFragment extends Fragment {

    /**
     * What the hosting main screen does for the buttons.
     */
    public interface Host {
        /**
         * Called after the user confirms the prompt while no download is running, or directly when
         * a download is already in progress.
         */
        void downloadButtonClicked();

        /**
         * Called from the route button, always with two empty strings.
         */
        void openRouteSettingFragment(String listStore, String mapInfo);

        /**
         * Receives a store built from the name, address and location id that initView found for
         * the current check-in.
         */
        void showConfirmCheckoutFragment(StoreModel storeModel);

        /**
         * Called with false, false, null, null when the user is not checked in.
         */
        void createCreateRecordFragment(Boolean isEdit, Boolean isItemOnTaskList, String surveyId, String customerInfoSurveyId);
    }

    /**
     * Not bound by ButterKnife; onCreateView looks it up by id.
     */
    RecyclerView mRecyclerView;
    /**
     * onCreateView creates exactly one of these two adapters, depending on which main screen hosts
     * the fragment; updateTaskListData uses this one when it is set and otherwise the retail one.
     */
    private com.torraro.retail.qandmev2.adapters.RVAdapterTaskList adapter;
    private com.torraro.retail.adapters.RVAdapterTaskList retailAdapter;
    /**
     * Set in onAttach; used for UI-thread hops, dialogs and registering the receiver.
     */
    private Activity mainActivity;
    private Host host;
    @BindView(R.id.rl_no_internet_connection)
    RelativeLayout rl_no_internet_connection;
    @BindView(R.id.ll_download_button)
    LinearLayout ll_download_button;
    @BindView(R.id.ll_checkin_button)
    LinearLayout ll_checkin_button;
    @BindView(R.id.tv_status_checkin)
    TextView tv_status_checkin;
    @BindView(R.id.icon_status_checkin)
    ImageView icon_status_checkin;
    @BindView(R.id.ll_route_setting)
    LinearLayout ll_route_setting;
    /**
     * The filter and receiver are created in onCreate; isRegisterReceiver keeps registration and
     * unregistration from running twice.
     */
    private IntentFilter intentDownloadFilter;
    private BroadcastReceiver downLoadReceiver;
    private boolean isRegisterReceiver;
    /**
     * Reset to 0 before every online refresh, so only the first page of 20 is requested.
     */
    private int offset = 0;
    /**
     * True means the button shows "check out" and a tap opens the checkout confirmation; false
     * means a tap starts a new check-in record.
     */
    private boolean isCheckedIn;
    /**
     * Filled by initView from the last offline record or the saved check-in JSON, then passed on
     * at checkout.
     */
    private String store_name;
    private String address;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Taken once in onCreate, so every row saved by later fetches in this fragment's lifetime gets
     * this same creation time.
     */
    private Calendar c;
    /**
     * Day/month/year with a 24-hour clock; Locale.US keeps the digits ASCII whatever the device
     * language.
     */
    private final DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
    private TaskResponseModel taskResponseModel;
    /**
     * Set from the saved check-in JSON, even when it is "0", and sent as the store id at checkout.
     */
    private String cur_store_location_id;

    public TaskListFragment() {

        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The action name must match the one the download sender broadcasts.
        intentDownloadFilter = new IntentFilter("downloadListener");
        downLoadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The dialog appears only when the shared progress is 0 or 100, so a broadcast
                // that arrives mid-download shows nothing.
                mainActivity.runOnUiThread(() -> {
                    if (DataSingletonHelper.getInstance().currentDownloadPercent == 0 ||
                            DataSingletonHelper.getInstance().currentDownloadPercent == 100) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);

                        alertDialogBuilder.setMessage(getString(R.string.key_download_success))
                                .setCancelable(true);
                        alertDialogBuilder.setNegativeButton(getString(R.string.key_ok),
                                (dialog, id) -> {

                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });
            }
        };
        // registerReceiver uses mainActivity, which onAttach has already set because it runs
        // before onCreate.
        registerReceiver();
        c = Calendar.getInstance();
        super.onCreate(savedInstanceState);

        // Needed for onMessageEvent to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        DataSingletonHelper.getInstance().isPreventTaskList = false;
    }

    /**
     * Keeps the flag and the button's text, icon and background in step; true gives the green
     * "check out" look, false the dark-blue "check in" look.
     */
    private void updateStatusCheckIn(boolean checkin) {
        if (checkin) {
            isCheckedIn = true;
            tv_status_checkin.setText(getString(R.string.txt_check_out));
            icon_status_checkin.setImageDrawable(getResources().getDrawable(R.drawable.check_in_icon_06));
            ll_checkin_button.setBackground(getResources().getDrawable(R.drawable.bg_no_border_green_filled_rounded_corner));

        } else {
            isCheckedIn = false;
            tv_status_checkin.setText(R.string.key_checkin);
            icon_status_checkin.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_in_out));
            ll_checkin_button.setBackground(getResources().getDrawable(R.drawable.bg_no_border_dark_blue_filled_rounded_corner));
        }
    }

    @Override
    public void onDestroy() {
        // Must run while mainActivity is still valid; the flag makes it a no-op if the receiver
        // was never registered.
        unregisterReceiver();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.e("Alex", "onDestroy: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        // Has to come before onSwitch and updateStatusCheckIn, which use the bound views.
        ButterKnife.bind(this, view);

        offset = 0;
        mRecyclerView = view.findViewById(R.id.rc);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mainActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each main screen has its own card adapter.
        if (mainActivity instanceof MainQAndMeActivity) {
            adapter = new com.torraro.retail.qandmev2.adapters.RVAdapterTaskList((MainQAndMeActivity) mainActivity);
            mRecyclerView.setAdapter(adapter);
        } else {
            retailAdapter = new com.torraro.retail.adapters.RVAdapterTaskList((MainActivity) mainActivity);
            mRecyclerView.setAdapter(retailAdapter);
        }
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);
        // A pull-to-refresh runs the same path as the first load.
        swipeRefreshLayout.setOnRefreshListener(this::onRefreshing);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorOrange));

        List<TaskModel> itemTaskList = new ArrayList<>();
        List<TaskListModel> tasks;

        // Online, this starts an asynchronous fetch, and the stored rows below are shown until it
        // returns. Offline, updatedUI(false) sets the adapter at once, and the list built below
        // then replaces it.
        onRefreshing();

        // filter out tasks this user has already done, unless the repeat type is "2"
        tasks = AppHelper.dbHelper.getTaskListWithout1Time(AppHelper.sp.getString("userid", ""), AppHelper.isOnline());
        // This filter runs only when at least one survey record exists; with none, every stored
        // task passes, and the per-day check below is skipped too.
        List<SurveyIdRecordModel> surveyIdsOfThisUser = AppHelper.dbHelper.getAllSurveyIdRecord();
        if (surveyIdsOfThisUser != null && tasks != null && surveyIdsOfThisUser.size() > 0) {
            List<TaskListModel> updatedTasks = new ArrayList<>();

            for (TaskListModel t : tasks) {

                boolean isTaskDoneOneTime = false;
                // A null repeat counts as not done, so the task is kept.
                if (t.repeat != null && !t.repeat.equals("2")) {
                    for (SurveyIdRecordModel s : surveyIdsOfThisUser) {
                        if (s.surveyid != null && s.surveyid.equals(t.surveyid)) {
                            isTaskDoneOneTime = true;
                            break;
                        }
                    }
                }
                if (!isTaskDoneOneTime) {
                    // A task not yet done once is still dropped if it is limited to one completion
                    // per store per day and today's saved tasks already finish it.
                    if (TaskListAfterCheckinActivity.isCheckTaskOneTimePerStorePerDay(t.repeat)) {
                        if (!CheckInHelper.Companion.isTaskFinishedTodayInSavedTask(t.surveyid)) {
                            updatedTasks.add(t);
                        }
                    } else {
                        updatedTasks.add(t);
                    }
                }
            }
            // Refills the same list in place, so the code below sees only the kept tasks.
            tasks.clear();
            tasks.addAll(updatedTasks);
        }

        // Copies the database row into the view model; several fields change names, for example
        // taskname becomes title.
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                TaskListModel temp = tasks.get(i);
                TaskModel mItemTask = new TaskModel();
                mItemTask.surveyid = temp.surveyid;
                mItemTask.description = temp.taskdescription;
                mItemTask.image = temp.taskimage;
                mItemTask.completed = temp.taskcompleted;
                mItemTask.title = temp.taskname;
                mItemTask.verificationtype = temp.verificationtype;
                mItemTask.brief = temp.brief;
                mItemTask.repeat = temp.repeat;
                mItemTask.delivery_type = temp.delivery_type;
                mItemTask.cint_survey_url = temp.cint_survey_url;
                mItemTask.panel_product_db = temp.panel_product_db;
                mItemTask.popup_description = temp.popup_description;
                mItemTask.surveyEnglishName = temp.survey_english_name;
                mItemTask.point = temp.point;
                mItemTask.rewardType = temp.rewardType;
                // The e-learning list is stored as a JSON string and parsed back here.
                mItemTask.listElearning = KotlinHelper.Companion.getListElearing(temp.listElearningJson);
                itemTaskList.add(mItemTask);
            }

            // Offline, tasks of verification type "551" or "9" are dropped, then any with
            // delivery_type "3". For example, type "1" with a null delivery_type is kept, while
            // type "1" with delivery_type "3" is removed.
            if (!AppHelper.isOnline()) {
                // remove task types that are not available in offline mode
                List<TaskModel> itemTaskListTemp = new ArrayList<>();
                for (int j = 0; j < itemTaskList.size(); j++) {
                    if (!itemTaskList.get(j).verificationtype
                            .equals("551") &&
                            !itemTaskList.get(j).verificationtype
                            .equals("9")) {
                        // remove task with delivery_type == 3
                        if (itemTaskList.get(j).delivery_type != null) {
                            if (!itemTaskList.get(j).delivery_type.equals("3")) {
                                itemTaskListTemp.add(itemTaskList.get(j));
                            }
                        } else {
                            if (!"9".equals(itemTaskList.get(j).verificationtype)) {
                                itemTaskListTemp.add(itemTaskList.get(j));
                            }
                        }
                    }
                }
                itemTaskList.clear();
                // Points at the filtered list; the old list was cleared just before.
                itemTaskList = itemTaskListTemp;
            }

            updateTaskListData(itemTaskList);
        }


        // Dims and disables the download button when offline.
        onSwitch();

        return view;
    }

    /**
     * Derives the check-in state in order of precedence. The last offline record gives a first
     * answer; saved check-in JSON with a real store id overrides it. When there is no saved JSON,
     * the first checkout row decides instead.
     */
    private void initView() {
        String store_location_id;
        List<OfflineModel> offlines = AppHelper.dbHelper.getAllRecordOffline();

        if (offlines.size() == 0) {
            isCheckedIn = false;
        } else {
            // The last row is taken as the most recent check-in.
            OfflineModel mOfflineModel = offlines.get(offlines.size() - 1); // get the last check in

            // A checkin_time of "0" is treated as not checked in.
            if (!mOfflineModel.checkin_time.equals("0")) {
                store_name = mOfflineModel.store_name;
                address = mOfflineModel.store_address;
                isCheckedIn = true;
            } else {
                isCheckedIn = false;
            }
        }

        String useId = AppHelper.sp.getString("userid", "");
        String checkinData = AppHelper.sp.getString("CheckInDataModel_" + useId, "");
        if (!TextUtils.isEmpty(checkinData)) {
            try {
                JSONObject jsonObject = new JSONObject(checkinData);
                store_location_id = jsonObject.getString("storelocationid");
                // Stored before the check below, so a "0" id is kept and sent at checkout.
                cur_store_location_id = store_location_id;
                // An empty or "0" id leaves the state from the offline records unchanged.
                if (!TextUtils.isEmpty(store_location_id) && !"0".equals(store_location_id)) {
                    if (jsonObject.has("location_name")) {
                        store_name = jsonObject.getString("location_name");
                    }
                    if (jsonObject.has("address")) {
                        address = jsonObject.getString("address");
                    }
                    isCheckedIn = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without saved JSON, the first checkout row counts as checked in unless it belongs to
            // a different logged-in user or its params are empty. Example: userid "A" and
            // panelistid "B" give false; an empty userid gives true if params are set.
            List<CheckOutModel> checkOutModels = AppHelper.dbHelper.getAllCheckOut();
            if (checkOutModels != null && checkOutModels.size() > 0) {
                if (!TextUtils.isEmpty(AppHelper.sp.getString("userid", ""))
                        && !AppHelper.sp.getString("userid", "").equals(checkOutModels.get(0).panelistid)) {
                    isCheckedIn = false;
                } else {
                    isCheckedIn = true;
                }
                String params = checkOutModels.get(0).params;
                if (TextUtils.isEmpty(params)) {
                    isCheckedIn = false;
                }
            }
        }
        updateStatusCheckIn(isCheckedIn);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-derives the check-in state every time the fragment comes back to the front.
        initView();
    }

    /**
     * Posts offset and limit, and shows the spinner until a callback stops it. Failure only stops
     * the spinner. Success rewrites the user's stored tasks and rebuilds the list through
     * updatedUI(true), which moves the adapter update onto the UI thread.
     */
    private void getTaskList(int paging) {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("offset", paging + "");
        postParams.put("limit", "20");
        swipeRefreshLayout.setRefreshing(true);
        HttpRetrofitClientBase.getInstance().executePost("/retail/TaskList", postParams, new BaseObserver<String>(false) {
            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Skipped when the fragment is no longer attached.
                if (TaskListFragment.this.getActivity() != null) {
                    TaskListFragment.this.getActivity().runOnUiThread(() -> onItemsLoadComplete());
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, String rawData) {
                taskResponseModel = new TaskResponseModel();
                try {
                    Gson gson = new Gson();
                    taskResponseModel = gson.fromJson(rawData, TaskResponseModel.class);

                    List<TaskModel> listSurvey = taskResponseModel.getSurvey();
                    // Once the response is parsed, the user's stored rows are removed, so the table
                    // ends up holding exactly the tasks in this response.
                    AppHelper.dbHelper.deleteTaskList(AppHelper.sp.getString("userid", ""));
                    // A response without a survey list leaves the user with no stored tasks.
                    if (listSurvey != null) {
                        for (int i = 0; i < listSurvey.size(); i++) {
                            TaskModel taskModel = listSurvey.get(i);
                            TaskListModel taskListModel = new TaskListModel();
                            taskListModel.surveyid = taskModel.surveyid;
                            taskListModel.taskimage = taskModel.image;
                            taskListModel.taskdescription = taskModel.description;
                            taskListModel.taskcompleted = taskModel.completed;
                            taskListModel.taskname = taskModel.title;
                            taskListModel.verificationtype = taskModel.verificationtype;
                            taskListModel.questions = "";
                            taskListModel.panelistid = AppHelper.sp.getString("userid", "");
                            // The timestamp comes from the Calendar taken in onCreate, formatted
                            // with df.
                            taskListModel.createdate = df.format(c.getTime());
                            taskListModel.brief = taskModel.brief;
                            taskListModel.repeat = taskModel.repeat;
                            taskListModel.delivery_type = taskModel.delivery_type;
                            taskListModel.cint_survey_url = taskModel.cint_survey_url;
                            taskListModel.panel_product_db = taskModel.panel_product_db;
                            taskListModel.popup_description = taskModel.popup_description;
                            taskListModel.survey_english_name = taskModel.surveyEnglishName;
                            taskListModel.point = taskModel.point;
                            taskListModel.rewardType = taskModel.rewardType;
                            // Serialised to a string so it fits the table column; the
                            // list-building code parses it back.
                            taskListModel.listElearningJson = KotlinHelper.Companion.getListElearningString(taskModel.listElearning);

                            AppHelper.dbHelper.createTaskListRecord(taskListModel);
                        }
                    }
                    updatedUI(true);
                } catch (Exception e) {
                    mainActivity.runOnUiThread(() -> onItemsLoadComplete());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the list from the database with a different filter than onCreateView. Offline, type
     * "9" is dropped; panel_product_db "1" is shown only online; tasks limited to once per store
     * per day are dropped once finished today. Survey records, type "551" and delivery_type "3"
     * are not checked here. With true the adapter update is posted to the UI thread; with false it
     * runs on the caller's thread. Nothing is shown if mainActivity is null.
     */
    private void updatedUI(Boolean isRunOnUIThread) {
        List<TaskListModel> tasks = AppHelper.dbHelper.getTaskListWithout1Time(AppHelper.sp.getString("userid", ""), AppHelper.isOnline());
        if (tasks != null) {
            List<TaskModel> itemTaskList = new ArrayList<>();

            for (int i = 0; i < tasks.size(); i++) {
                TaskListModel temp = tasks.get(i);
                // For example, offline with verificationtype "9" the row is skipped; online every
                // type passes this check.
                if (AppHelper.isOnline() || !"9".equals(temp.verificationtype)) {
                    TaskModel mItemTask = new TaskModel();
                    mItemTask.surveyid = temp.surveyid;
                    mItemTask.description = temp.taskdescription;
                    mItemTask.image = temp.taskimage;
                    mItemTask.completed = temp.taskcompleted;
                    mItemTask.title = temp.taskname;
                    mItemTask.verificationtype = temp.verificationtype;
                    mItemTask.brief = temp.brief;
                    mItemTask.repeat = temp.repeat;
                    mItemTask.delivery_type = temp.delivery_type;
                    mItemTask.cint_survey_url = temp.cint_survey_url;
                    mItemTask.panel_product_db = temp.panel_product_db;
                    mItemTask.popup_description = temp.popup_description;
                    mItemTask.surveyEnglishName = temp.survey_english_name;
                    mItemTask.point = temp.point;
                    mItemTask.rewardType = temp.rewardType;
                    mItemTask.listElearning = KotlinHelper.Companion.getListElearing(temp.listElearningJson);
                    // Passes when the flag is empty or anything but "1"; a "1" passes only online.
                    if (TextUtils.isEmpty(mItemTask.panel_product_db) || !mItemTask.panel_product_db.equals("1") || AppHelper.isOnline()) {
                        if (TaskListAfterCheckinActivity.isCheckTaskOneTimePerStorePerDay(mItemTask.repeat)) {
                            if (!CheckInHelper.Companion.isTaskFinishedTodayInSavedTask(mItemTask.surveyid)) {
                                itemTaskList.add(mItemTask);
                            }
                        } else {
                            itemTaskList.add(mItemTask);
                        }
                    }
                }
            }

            if (mainActivity != null) {
                // Stops the spinner whichever path follows.
                mainActivity.runOnUiThread(() -> onItemsLoadComplete());
                if (isRunOnUIThread) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateTaskListData(itemTaskList);
                        }
                    });
                } else {
                    updateTaskListData(itemTaskList);

                }
            }
        }
    }

    /**
     * Online, a fresh first-page fetch; offline, an immediate rebuild from the database.
     */
    private void onRefreshing() {
        if (AppHelper.isOnline()) {
            offset = 0;
            getTaskList(offset);
        } else {
            updatedUI(false);
        }
    }

    private void onItemsLoadComplete() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws unless the host activity is a main screen.
        mainActivity = (Activity) context;
        // The same context has to implement Host as well, or this cast throws.
        host = (Host) context;
    }

    @OnClick(R.id.ll_download_button)
    public void downloadButtonClick() {
        if (AppHelper.isOnline()) {
            String message = getString(R.string.key_download_promt);
            String strYes = getString(R.string.key_yes);
            String strNo = getString(R.string.key_no);

            if (DataSingletonHelper.getInstance().currentDownloadPercent == 0
                    || DataSingletonHelper.getInstance().currentDownloadPercent == 100) {
                DialogUtils.showAlertDialog(mainActivity, message, strYes, strNo, (dialog, which) -> {
                    dialog.dismiss();
                    // Checked again because the connection can drop while the dialog is open.
                    if (AppHelper.isOnline()) {
                        host.downloadButtonClicked();
                    }
                }, true);
            } else {
                host.downloadButtonClicked();
            }
        }
    }

    private void onSwitch() {
        // Guards against the binding being absent.
        if (ll_download_button != null) {
            if (AppHelper.isOnline()) {
                enableDownloadButton();
            } else {
                disableDownloadButton();
            }
        }
    }

    private void enableDownloadButton() {
        ll_download_button.setAlpha(1f);
        ll_download_button.setClickable(true);
    }

    private void disableDownloadButton() {
        // Half-transparent and unclickable marks the offline state.
        ll_download_button.setAlpha(0.5f);
        ll_download_button.setClickable(false);
    }

    private void registerReceiver() {
        // The flag keeps a second call from registering the same receiver twice.
        if (!isRegisterReceiver) {
            isRegisterReceiver = true;
            // The download result is this app's own broadcast (targetSdk 34 needs the flag).
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                mainActivity.registerReceiver(downLoadReceiver, intentDownloadFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mainActivity.registerReceiver(downLoadReceiver, intentDownloadFilter);
            }
        }
    }

    private void unregisterReceiver() {
        if (isRegisterReceiver) {
            isRegisterReceiver = false;
            mainActivity.unregisterReceiver(downLoadReceiver);
        }
    }

    @OnClick(R.id.ll_route_setting)
    protected void onClickedRouteSetting() {
        if (mainActivity != null) {
            host.openRouteSettingFragment("", "");
        }
    }

    @OnClick(R.id.ll_checkin_button)
    public void checkinButtonClick() {
        // A tap within 850 ms of the last accepted one is ignored.
        if (isMultiClicked()) {
            return;
        }
        if (isCheckedIn) {
            StoreModel mStoreModel = new StoreModel();
            mStoreModel.location_name = store_name;
            mStoreModel.address = address;
            mStoreModel.storelocationid = cur_store_location_id;
            host.showConfirmCheckoutFragment(mStoreModel);
        } else {
            host.createCreateRecordFragment(false, false, null, null);
        }
    }

    /**
     * Elapsed-realtime time of the last accepted tap; 0 before the first.
     */
    private long lastClickTime = 0;

    /**
     * Returns true when fewer than 850 ms have passed since the last accepted tap; rejected taps
     * leave the timestamp alone. Example: accepted at 1000, a tap at 1500 is rejected (500), and a
     * tap at 1900 is accepted (900) and becomes the new timestamp.
     */
    protected boolean isMultiClicked() {
        final long THRESHOLD_TIME_MILLIS = 850;
        if (SystemClock.elapsedRealtime() - lastClickTime < THRESHOLD_TIME_MILLIS) {
            return true;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
        }
        return false;
    }

    /**
     * Delivered on the main thread, so views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        MessageEvent.MessageEventEnum type = event.messageEventEnum;
        if (type == null) {
            return;
        }
        // After checkout the button returns to "check in", the list reloads, and the shared store
        // id is cleared.
        if (type == MessageEvent.MessageEventEnum.CHECK_OUT_IN_CONFIRM_CHECKOUT_FRAGMENT) {
            updateStatusCheckIn(false);
            onRefreshing();
            DataSingletonHelper.getInstance().storeLocationId = null;
        } else if (type == MessageEvent.MessageEventEnum.RELOAD_TASK_LIST_TAB_FRAGMENT) {
            // Non-empty content redraws from the database without a network call; empty content
            // runs a full refresh.
            if (!TextUtils.isEmpty(event.content)) {
                updatedUI(true);
            } else {
                onRefreshing();
            }
        } else if (type == MessageEvent.MessageEventEnum.UPDATE_CHECK_IN_STATUS) {
            // Re-reads the check-in state before reloading, so the list filters and the button
            // agree.
            initView();
            onRefreshing();
        }
    }

    private void updateTaskListData(List<TaskModel> itemTaskList) {
        // Any error from the adapter is only printed, and the old list stays on screen.
        try {
            if (adapter != null) {
                adapter.setTaskList(itemTaskList);
                // Reload recyclerview
                adapter.notifyDataSetChanged();
            } else {
                retailAdapter.setTaskList(itemTaskList);
                retailAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
