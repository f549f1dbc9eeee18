/*
 * Shows a paged list of chat contacts fetched over the socket connection. onCreateView installs a
 * keyboard-height watcher, binds the views, registers on EventBus, wires the list and its scroll
 * listener in initData, and asks for the first page when online. Near the end of the list, the
 * scroll listener fires the adapter's load-more hook, which calls getMember with the stored
 * searchText and the current page_Id. Replies arrive later as a MessageEvent named
 * "onSearchPeopleSuccess" and are appended to friendListModels. SearchTextEvent only stores the
 * query, while SearchContactEvent resets paging and fetches again.
 */
package com.torraro.retail.fragment.chat;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterFriendList;
import com.torraro.retail.event.SearchContactEvent;
import com.torraro.retail.event.SearchTextEvent;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.socket.io.ChatLoginModel;
import com.torraro.retail.socket.io.ChatMemberModel;
import com.torraro.retail.socket.io.SocketIO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.owner.torraro.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Contacts tab. It pages friends from the socket search 20 at a time, using page_Id as the offset.
 * isEndOfList becomes true once a search returns no rows.
 */
public class FriendListFragment extends Fragment {

    @BindView(R.id.rv_friend_list)
    RecyclerView rv_friend_list;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;

    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    /**
     * Blocks further load-more calls until a reply arrives or the list is scrolled back near the
     * top.
     */
    private boolean isLoading;
    /**
     * Set by the layout watcher; while true, the next delayed scroll check is skipped and the flag
     * is cleared.
     */
    private boolean isShowingKeyboard;
    /**
     * Number of rows left before the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean isEndOfList = false, callGetFriendListFromOnScrollistener = false;
    private String searchText = "";
    boolean isEtSearchKeyWork = false;
    public boolean isSearching = false,isRefreshing = false;
    private boolean isGetFriendListLoading = false;
    private List<ChatMemberModel> friendListModels;

    private RVAdapterFriendList friendListAdapter;
    private LinearLayoutManager llm;
    MainActivity activity;
    /**
     * Offset sent as the start of the next search request; reset to 0 on refresh.
     */
    public int page_Id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_friend_list, container, false);


        // The listener is kept in a field so onDestroyView can pass the same instance to
        // removeOnGlobalLayoutListener.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {


            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootView.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - (r.bottom - r.top);

                // Example: a root height of 2000 and a visible frame of 1200 give 800, which is
                // above 500, so the keyboard counts as shown.
                if (keypadHeight > 500) {
                    isShowingKeyboard = true;
                } else {
                    isShowingKeyboard = false;
                }

            }
        });


        ButterKnife.bind(this, rootView);
        // Registration must happen before the first getMember call, or its reply would never reach
        // onMessageEvent.
        EventBus.getDefault().register(this);

        checkDisable();


        initData();

        // When offline no request is sent, and the list stays empty until a refresh or search.
        if (AppHelper.isOnline())
            getMember(searchText);

        return rootView;

    }

    /**
     * Uses activity, which is set in onAttach; the fragment lifecycle runs onAttach before
     * onCreateView.
     */
    private void initData() {

        page_Id = 0;
        friendListAdapter = new RVAdapterFriendList(activity,true);
        friendListModels = new ArrayList<>();
        llm = new LinearLayoutManager(activity.getBaseContext());
        rv_friend_list.setLayoutManager(llm);

        rv_friend_list.setHasFixedSize(true);

        rv_friend_list.setAdapter(friendListAdapter);

        // The adapter gets the same list instance that onMessageEvent later fills, and it is
        // passed again after each change.
        friendListAdapter.setFriendList(friendListModels);

        rv_friend_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final Handler handler = new Handler();
                // The check runs 100 ms after the scroll on a Handler created on the main thread,
                // so layout positions have settled.
                handler.postDelayed(() -> {

                    if (!isShowingKeyboard) {

                        totalItemCount = llm.getItemCount();
                        lastVisibleItem = llm.findLastVisibleItemPosition();

                        // Scrolling back into the first ten rows clears isLoading, so a page whose
                        // reply never cleared it can be requested again.
                        if (lastVisibleItem < 10) {
                            setLoaded();
                        }

                        // Example: with 20 rows and row 15 last visible, 20 <= 15 + 5, so the next
                        // page is requested unless isLoading or isEndOfList is set.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && !isEndOfList) {

                            try {

                                callGetFriendListFromOnScrollistener = true;

                                friendListAdapter.getOnLoadMoreListener().onLoadMore();
                                isLoading = true;

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        System.gc();


                    }else {
                        isShowingKeyboard = false;
                    }

                }, 100);

            }
        });


        // Load-more reads searchText at call time, so it pages through the query most recently
        // typed in the search box.
        friendListAdapter.setOnLoadMoreListener(() -> {
            if (!isGetFriendListLoading) {
                getMember(searchText);
            }
        });


        swipeContainer.setOnRefreshListener(() -> onRefreshing());
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorOrange));

    }

    public void setLoaded() {
        isLoading = false;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    /**
     * Setting isShowingKeyboard makes the next delayed scroll check skip loading, so the emptied
     * list does not trigger a second request.
     */
    private void onRefreshing() {
        if (isGetFriendListLoading) {
            return;
        }

        isShowingKeyboard = true;
        clearData();

        page_Id = 0;
        isEndOfList = false;
        isRefreshing = true;
        getMember(searchText);

        // The spinner is hidden right away instead of waiting for the reply.
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public void checkDisable() {

        AppHelper.sp.getString("on_socket", "").equals("1");
    }


    /**
     * When the socket is not yet connected and logged in, the request is deferred to a listener,
     * and page_Id is read when that callback runs, not when it is registered.
     */
    private void getMember(final String keyword) {

        if (SocketIO.getInstance().isConnected() && SocketIO.getInstance().isLogin()) {
            SocketIO.getInstance().searchFriend(keyword,page_Id, 20);
        } else {
            SocketIO.getInstance().setSocketIOListener(model -> SocketIO.getInstance().searchFriend(keyword,page_Id, 20));
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        if (event == null || TextUtils.isEmpty(event.getSocketEvent())) {
            return;
        }

        Object[] args = event.getArgs();

        int code;
        // Socket event names are mapped to codes, but only code 0, a successful search, is handled
        // below.
        switch (event.getSocketEvent()) {
            case "onSearchPeopleSuccess":
                code = 0;
                break;
            case "onSearchPeopleError":
                code = 1;
                break;
            case "disconnect":
                code = 2;
                break;
            case "timeout":
                code = 3;
                break;
            case "error":
                code = 4;
                break;
            case "EVENT_OVER_RECONNECT":
                code = 5;
                break;
            default:
                code = -1;
                break;
        }

        switch (code) {
            case 0:
                Type listType = new TypeToken<ArrayList<ChatMemberModel>>() {
                }.getType();

                // A first page replaces any rows still held, including rows from before a refresh.
                if (page_Id == 0){
                    friendListModels.clear();
                }


                // args[0] is expected to be a JSON array of members, parsed into ChatMemberModel
                // objects.
                List<ChatMemberModel> response = new Gson().fromJson(args[0].toString(), listType);

                // An empty page marks the end, so no further pages are requested until
                // onRefreshing resets the flag; this return skips the isLoading reset below.
                if (response.isEmpty()) {
                    isEndOfList = true;
                    return;
                }

                friendListModels.addAll(response);
                friendListAdapter.setFriendList(friendListModels);

                // The total row count is checked, not the page size: after a first page of 20
                // rows, page_Id moves from 0 to 20.
                if (friendListModels.size() >= 20) {
                    page_Id += 20;
                }

                isLoading = false;

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchContactEvent event) {
        // The event's own text is not used; the search relies on searchText already stored by
        // onSearchTextEvent.
        onRefreshing();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchTextEvent(SearchTextEvent event) {
        // Only stores the query; no request is sent until a SearchContactEvent or a load-more.
        searchText = event.getTextSearch();
    }

    private void clearData() {
        // A new list instance is created rather than clearing the old one, and the adapter is
        // given the new one.
        friendListModels = new ArrayList<>();
        friendListAdapter.setFriendList(friendListModels);
    }
}
