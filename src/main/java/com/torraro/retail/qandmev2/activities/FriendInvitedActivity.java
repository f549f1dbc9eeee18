/*
 * Shows a paged friend list with pull-to-refresh. onCreate requests page 0 behind a progress
 * dialog and then builds the RecyclerView, whose adapter is given friendListItems. Each response
 * updates that list, the paging state (currentPage, hasMore, isLoading) and the empty view on the
 * UI thread. Scrolling down to the last row requests the next page. A pull requests page 0 again,
 * which replaces the list once it succeeds.
 */
package com.torraro.retail.qandmev2.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.qandmev2.adapters.FriendListAdapter;
import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.qandmev2.models.FriendListItem;
import com.torraro.retail.qandmev2.models.FriendListResponse;
import com.torraro.retail.retrofit.BaseObserver;
import com.torraro.retail.retrofit.HttpRetrofitClientBase;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendInvitedActivity extends BaseQandMeActivity {

    /**
     * Backing list handed to the adapter; it is cleared only when a page-0 response succeeds.
     */
    List<FriendListItem> friendListItems = new ArrayList<>();

    FriendListAdapter adapter;

    public static String FRIEND_LIST = "api/qandme/App/FriendList";

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    @BindView(R.id.rcFriend)
    RecyclerView rcFriend;

    /**
     * currentPage is sent as "offset". It holds the last page loaded; a pull resets it to 0 and
     * scrolling to the end requests the next page.
     */
    private int currentPage = 0;

    /**
     * True while a request is in flight, so scroll events cannot start a duplicate page request.
     */
    private boolean isLoading = false;

    /**
     * Becomes false once a page returns fewer than 10 items, which stops scroll loading until a
     * page-0 reload returns a full page.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friends_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ButterKnife.bind(this);
        showProgressDialog(false);
        // The request starts before initRecyclerView creates the adapter, which is why the
        // response handler checks adapter for null.
        getFriendList(currentPage);

        initRecyclerView();
    }

    public void getFriendList(int page){
        isLoading = true;
        Map<String, String> map = new HashMap<>();
        map.put("accessKey", Constants.accessKey);
        map.put("app_id", Constants.appId);
        // offset carries the page number, not an item count. limit stays 10, and the hasMore check
        // below relies on that same 10.
        map.put("offset", page + "");
        map.put("limit", "10");


        HttpRetrofitClientBase.getInstance().executePost(FRIEND_LIST, map, new BaseObserver<String>(true) {
            @Override
            public void onSuccess(JSONObject result, String data) {
                // The list, the flags and the views are changed inside runOnUiThread, so they are
                // touched only on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        swipeRefreshLayout.setRefreshing(false);;
                        isLoading = false;
                        FriendListResponse friendListResponse = new Gson().fromJson(data, FriendListResponse.class);
                        if(friendListResponse.result.equals("1")){

                            // Example: after a pull, the 25 rows on screen are cleared only here,
                            // on success, and replaced by the fresh page. For page 2 returning 4
                            // rows, the rows are appended, currentPage becomes 2 and hasMore turns
                            // false.
                            if(page == 0){
                                friendListItems.clear();
                            }
                            currentPage = page;
                            hasMore = friendListResponse.friendListItemList.size() >= 10;
                            friendListItems.addAll(friendListResponse.friendListItemList);
                            if(adapter != null){
                                adapter.notifyDataSetChanged();;
                            }
                        }
                        // The empty view is recomputed after a success, after a result other than
                        // "1" and after a failure, so it matches the list in every case.
                        llEmpty.setVisibility(friendListItems.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        swipeRefreshLayout.setRefreshing(false);
                        // currentPage is left unchanged on failure, so the next downward scroll to
                        // the end asks for the same page again.
                        isLoading = false;
                        llEmpty.setVisibility(friendListItems.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcFriend.setLayoutManager(linearLayoutManager);
        adapter = new FriendListAdapter(friendListItems);
        rcFriend.setAdapter(adapter);
        rcFriend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only on a downward scroll, with no request pending and more data expected,
                // once the last visible position reaches the last row; with 10 rows that is
                // position 9.
                if (dy > 0 && !isLoading && hasMore
                        && linearLayoutManager.findLastVisibleItemPosition() >= friendListItems.size() - 1) {
                    getFriendList(currentPage + 1);
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.qandme_orange_dark));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // currentPage is reset before the request, but the list itself is cleared only
                // when the page-0 response arrives.
                currentPage = 0;
                getFriendList(currentPage);
            }
        });

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate arrives as android.R.id.home and simply finishes
            // this screen.
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
