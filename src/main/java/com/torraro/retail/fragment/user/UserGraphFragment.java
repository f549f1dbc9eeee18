/*
 * Builds the cards for a RecyclerView from two JSON objects held in DataSingletonHelper and hands
 * them to RVAdapterUserGraph. statisticInfo supplies a totals card (view_type 9), the
 * "activities_top" titles and the "top_items" list. graphInfo supplies a graph card (view_type 7)
 * with its "share" object and "data" list. onCreateView assembles the cards once, and a receiver
 * for the "userGraphFragmentInfo" action rebuilds them from the singleton. That receiver is
 * registered in onResume and unregistered in onPause, so it only applies while the fragment is
 * resumed.
 */
package com.torraro.retail.fragment.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterUserGraph;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.models.Timeline.DataModel;
import com.torraro.retail.models.Timeline.GraphDataModel;
import com.torraro.retail.models.Timeline.PerformanceTopItem;
import com.torraro.retail.models.storePerformance.ShareModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGraphFragment extends Fragment {

    MainActivity activity;

    @BindView(R.id.rv_timeline_action)
    RecyclerView rv_timeline_action;

    RVAdapterUserGraph rvAdapterUserGraph;

    IntentFilter userFragmentIntentFilter;
    BroadcastReceiver userFragmentReceiver;
    /**
     * Tracks whether userFragmentReceiver is registered, so repeated onResume or onPause calls
     * stay paired. Android throws IllegalArgumentException when unregistering a receiver that is
     * not registered.
     */
    boolean isRegisterReceiver;
    /**
     * Comes from "activities_top" and is copied to the adapter together with the card list. It is
     * null when the key is missing or does not parse.
     */
    public List<String> performanceTitles;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_action, container, false);//通过inflater的inflate方法获得页面布局
        ButterKnife.bind(this, view);//获得布局中的控件对象
        initData();
        // activity is set in onAttach, which runs before onCreateView, so it is available here for
        // the layout manager and the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);//为RecycleView设置布局，这样才能动态展示
        rvAdapterUserGraph = new RVAdapterUserGraph(activity);
        rv_timeline_action.setLayoutManager(linearLayoutManager);
        rvAdapterUserGraph.setRecyclerView(rv_timeline_action);
        rv_timeline_action.setAdapter(rvAdapterUserGraph);

        ArrayList<DataModel> graphDataModelList = new ArrayList<>();
        if(DataSingletonHelper.getInstance().statisticInfo != null) {
            // List.class is a raw type, so Gson chooses element types from the JSON itself, and
            // the List<String> declaration is not checked at runtime.
            performanceTitles = getDataFromJson(DataSingletonHelper.getInstance().statisticInfo, "activities_top", List.class);
            // getTopItems returns an empty list rather than null when there is no "top_items"
            // array.
            rvAdapterUserGraph.topTitles = getTopItems(DataSingletonHelper.getInstance().statisticInfo);
            GraphDataModel model = null;
            // Without a "data" key, an empty GraphDataModel still yields a statistics card. If
            // "data" (the period's totals, one object) fails to parse, getDataFromJson returns null
            // and the card is skipped.
            if(DataSingletonHelper.getInstance().statisticInfo.has("data"))
                model = getDataFromJson( DataSingletonHelper.getInstance().statisticInfo, "data", GraphDataModel.class);
            else
                model = new  GraphDataModel();

            if(model != null){
                DataModel dataModel = new DataModel();
                dataModel.checkin = model.checkin;
                dataModel.task = model.task;
                dataModel.sale= model.sale;
                dataModel.incentive = model.incentive;
                dataModel.incentive_data = model.incentive_data;
                dataModel.qty = model.qty;
                // The adapter tells the totals card from the graph card only by this tag (9 here,
                // 7 below) and by which fields are filled.
                dataModel.view_type = 9;
                graphDataModelList.add(dataModel);
            }
        }


        if(DataSingletonHelper.getInstance().graphInfo != null) {
            DataModel dataModel = new DataModel();
            // share is null when graphInfo has no "share" key or it fails to parse.
            ShareModel shareModel = getDataFromJson(DataSingletonHelper.getInstance().graphInfo, "share", new TypeToken<ShareModel>(){}.getType());
            dataModel.share = shareModel;
            Type type = new TypeToken<List<GraphDataModel>>() {}.getType();
            // If "data" is missing or is not a list of GraphDataModel, graphDataModel stays null,
            // but this card is still added, unlike the totals card above.
            dataModel.graphDataModel = getDataFromJson(DataSingletonHelper.getInstance().graphInfo, "data", type);
            dataModel.view_type = 7;
            graphDataModelList.add(dataModel);
        }
        // When both singleton objects are null there are no cards, and the adapter keeps its
        // initial state; the receiver below pushes the list even when it is empty.
        if(graphDataModelList.size() > 0){
            rvAdapterUserGraph.performanceTitles = performanceTitles;
            rvAdapterUserGraph.setDataModels(graphDataModelList);
        }
        userFragmentIntentFilter = new IntentFilter("userGraphFragmentInfo");
        // Reads nothing from the intent and rebuilds both cards from the singleton's current
        // values. It is created here, so registerReceiver in onResume relies on onCreateView
        // having already run.
        userFragmentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ArrayList<DataModel> graphDataModelList = new ArrayList<>();
                GraphDataModel model = null;
                if(DataSingletonHelper.getInstance().statisticInfo != null) {
                    performanceTitles = getDataFromJson(DataSingletonHelper.getInstance().statisticInfo, "activities_top", List.class);
                    if(DataSingletonHelper.getInstance().statisticInfo.has("data"))
                        model = getDataFromJson( DataSingletonHelper.getInstance().statisticInfo, "data", GraphDataModel.class);
                    else
                        model = new  GraphDataModel();

                    rvAdapterUserGraph.topTitles = getTopItems(DataSingletonHelper.getInstance().statisticInfo);
                    if(model != null){
                        DataModel dataModel = new DataModel();
                        dataModel.checkin = model.checkin;
                        dataModel.task = model.task;
                        dataModel.sale= model.sale;
                        dataModel.incentive = model.incentive;
                        dataModel.incentive_data = model.incentive_data;
                        dataModel.qty = model.qty;
                        dataModel.view_type = 9;
                        graphDataModelList.add(dataModel);
                    }
                }
                if(DataSingletonHelper.getInstance().graphInfo != null) {
                    DataModel dataModel = new DataModel();
                    ShareModel shareModel = getDataFromJson(DataSingletonHelper.getInstance().graphInfo, "share", new TypeToken<ShareModel>(){}.getType());
                    dataModel.share = shareModel;
                    Type type = new TypeToken<List<GraphDataModel>>() {}.getType();
                    dataModel.graphDataModel = getDataFromJson(DataSingletonHelper.getInstance().graphInfo, "data", type);
                    dataModel.view_type = 7;
                    graphDataModelList.add(dataModel);
                }
                // Unlike the first build, this always replaces the adapter's list, so an empty
                // rebuild clears the cards.
                rvAdapterUserGraph.performanceTitles = performanceTitles;
                rvAdapterUserGraph.setDataModels(graphDataModelList);
            }
        };
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host activity other than MainActivity makes this cast throw ClassCastException.
        activity = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts sent while paused are missed; the list keeps whatever was built last until
        // the next broadcast after resuming.
        unregisterReceiver();
    }

    //region LIFECYCLE
    public void registerReceiver(){
        if(!isRegisterReceiver){
            isRegisterReceiver = true;
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering broadcasts to this receiver.
            activity.registerReceiver(userFragmentReceiver, userFragmentIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public void unregisterReceiver(){
        if(isRegisterReceiver) {
            isRegisterReceiver = false;
            activity.unregisterReceiver(userFragmentReceiver);
        }
    }
    //endregion

    //region METHOD
    public int limit;
    public int offSet;
    /**
     * Called from each onCreateView, so these values restart at 10 and 0 whenever the view is
     * rebuilt.
     */
    private void initData(){
        limit = 10;
        offSet = 0;
    }

    private List<PerformanceTopItem> getTopItems(JSONObject jsonObject){
        List<PerformanceTopItem> performanceTopItems = new ArrayList<>();
        if(jsonObject != null){
            // optJSONArray gives null both when the key is absent and when its value is not an
            // array.
            JSONArray array = jsonObject.optJSONArray("top_items");
            if(array != null){
                performanceTopItems =   new Gson().fromJson(array.toString(), new TypeToken<List<PerformanceTopItem>>() { }.getType());

            }
        }
        return performanceTopItems;
    }

    /**
     * Reads the key's value (an object or an array) as the given type. Returns null when the object
     * is null, when the key is missing, or when parsing throws. Exceptions are printed and swallowed.
     */
    private <T>T getDataFromJson(JSONObject jsonObject, String key, Type type){
        try{
            if(jsonObject != null){
                // JSONObject and JSONArray values print as JSON text, which a new Gson instance
                // maps onto type.
                Object value = jsonObject.opt(key);
                if(value != null){
                    return new Gson().fromJson(value.toString(), type);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
    //endregion

}
