/*
 * Shows the user's recent chat conversations as a paged, searchable list backed by a socket
 * connection. Requests go out through SocketIO.getRecent with the search text and an offset in
 * page_Id. Replies come back as EventBus MessageEvents, which onMessageEvent merges into
 * recentListModels and hands to the adapter. Scrolling near the end asks for the next page.
 * Pull-to-refresh and search events reset the offset and clear the list. Swiping a row deletes
 * that conversation on the server after confirmation, and presence and message events update
 * single rows.
 */
package com.torraro.retail.fragment.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.adapters.RVAdapterRecentList;
import com.torraro.retail.event.SearchConversationEvent;
import com.torraro.retail.event.SearchTextEvent;
import com.torraro.retail.fragment.notification.adapter.SwipeToDeleteCallback;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.socket.io.ChatRecentModel;
import com.torraro.retail.socket.io.SocketIO;
import com.torraro.retail.socket.io.SocketListener;
import com.torraro.retail.utils.DialogUtils;
import com.torraro.retail.utils.Log;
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

public class RecentFriendListFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so initData can use it to build the adapter
     * and layout manager.
     */
    private MainActivity activity;
    @BindView(R.id.rv_friend_list)
    RecyclerView rv_friend_list;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;
    private RVAdapterRecentList friendListAdapter;

    private List<ChatRecentModel> recentListModels;


    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;
    /**
     * Offset of the next page to request, not a page number: it starts at 0, grows by 20 after
     * each full page and becomes -1 when a reply is empty.
     */
    private int page_Id;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * Set after a load-more call and cleared by onGetRecentSuccess, so scrolling cannot start a
     * second page request while one is pending.
     */
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    private LinearLayoutManager llm;
    public boolean isEndOfList = false;
    public boolean callGetFriendListFromOnScrollistener = false;
    /**
     * Tracks whether this fragment has shown the activity's waiting indicator, so showWaiting and
     * hideWaiting reach the activity once per pair.
     */
    private boolean isShowLoading = false;
    /**
     * False once a reply holds fewer than 20 items, which stops scroll-triggered loading until a
     * later full page sets it back.
     */
    private boolean canLoadMore = true;
    private String searchText = "";
    public boolean isShowingKeyboard;


    public boolean isSearching = false, isRefreshing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_friend_list, container, false);
        // The keyboard counts as shown when the hidden part of the screen exceeds 500 px. For
        // example, a 2000 px screen with a 1300 px visible frame gives 700, so the flag is set.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener = () -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootView.getRootView().getHeight();
            int keypadHeight = screenHeight - (r.bottom - r.top);
            isShowingKeyboard = keypadHeight > 500;
        });
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        checkDisable();
        // Must run after ButterKnife.bind, because it configures the bound RecyclerView and
        // SwipeRefreshLayout.
        initData();
        if (AppHelper.isOnline()) {
            getRecentList(searchText);
        }
        return rootView;
    }

    /**
     * Results do not come back here; they arrive later as an onGetRecentSuccess MessageEvent. The
     * keyword is captured at call time, while page_Id is read when the request is actually sent.
     */
    private void getRecentList(final String keyword) {
        if (SocketIO.getInstance().isConnected() && SocketIO.getInstance().isLogin()) {
            showWaiting();
            SocketIO.getInstance().getRecent(keyword, page_Id);
        } else {
            // When not connected or not logged in, the request is deferred until SocketIO invokes
            // this listener.
            SocketIO.getInstance().setSocketIOListener(model -> {
                showWaiting();
                SocketIO.getInstance().getRecent(keyword, page_Id);
            });
        }
    }

    private void initData() {
        page_Id = 0;
        friendListAdapter = new RVAdapterRecentList(activity);
        recentListModels = new ArrayList<>();
        llm = new LinearLayoutManager(activity.getBaseContext());
        rv_friend_list.setLayoutManager(llm);
        rv_friend_list.setHasFixedSize(true);
        rv_friend_list.setAdapter(friendListAdapter);
        rv_friend_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check runs 100 ms after the scroll. If the keyboard flag is set, it loads
                // nothing and only clears the flag.
                new Handler().postDelayed(() -> {
                    if (!isShowingKeyboard) {
                        totalItemCount = llm.getItemCount();
                        lastVisibleItem = llm.findLastVisibleItemPosition();

                        // With 20 rows loaded, a last visible position of 15 gives 20 <= 20 and
                        // loads the next page; position 14 gives 20 <= 19 and does not.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)
                                && !isEndOfList && canLoadMore) {
                            try {
                                callGetFriendListFromOnScrollistener = true;
                                friendListAdapter.getOnLoadMoreListener().onLoadMore();
                                isLoading = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        System.gc();
                    } else {
                        isShowingKeyboard = false;
                    }
                }, 100);
            }
        });
        // The next page uses the current searchText and the offset left by the previous reply.
        friendListAdapter.setOnLoadMoreListener(() -> getRecentList(searchText));
        swipeContainer.setOnRefreshListener(this::onRefreshing);
        swipeContainer.setColorSchemeColors(getResources().getColor(R.color.colorOrange));

        SwipeToDeleteCallback swipeCallback = new SwipeToDeleteCallback(getActivity()) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // The adapter position is used to index recentListModels, which relies on the
                // adapter showing that same list.
                final int adapterPosition = viewHolder.getAdapterPosition();
                final ChatRecentModel swipedModel = recentListModels.get(adapterPosition);
                // Cancelling rebinds the row so the swiped-away item slides back into place.
                DialogInterface.OnClickListener no = (dialogInterface, i1) -> {
                    dialogInterface.dismiss();
                    friendListAdapter.notifyItemChanged(adapterPosition);
                };

                // Confirming sends the delete; the row stays visible until the server answers.
                DialogInterface.OnClickListener yes = (dialogInterface, i1) -> {
                    dialogInterface.dismiss();
                    SocketIO.getInstance().deleteRecentChat(swipedModel.getChat_id()
                            , swipedModel.getChat_type(), new SocketListener() {
                                @Override
                                public void onSuccess(Object... objects) {
                                    getActivity().runOnUiThread(() -> {
                                        // The list can be cleared or shrunk by a refresh or a
                                        // newer page before the server answers, so the swiped
                                        // row is removed only if it is still in the list.
                                        if (recentListModels.remove(swipedModel)) {
                                            friendListAdapter.notifyDataSetChanged();
                                        }
                                    });

                                }

                                @Override
                                public void onFailure(Object... objects) {
                                    // The failure alert is posted to the UI thread because the
                                    // callback may arrive on a socket thread.
                                    getActivity().runOnUiThread(() -> DialogUtils.showAlertDialogOneButton(getActivity(),
                                            getActivity().getString(R.string.delete_history_chat_fail)).show());
                                }
                            });

                };

                DialogUtils.showAlertDialog(getActivity(),
                        getString(R.string.key_delete_conversation), getString(R.string.key_no), getString(R.string.key_yes), no, yes, true);
            }
        };
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeCallback);
        itemTouchhelper.attachToRecyclerView(rv_friend_list);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) context;
    }

    public void showWaiting() {
        if (activity != null) {
            if (!isShowLoading) {
                isShowLoading = true;
                activity.showWaiting();
            }
        }
    }

    public void hideWaiting() {
        if (isShowLoading) {
            if (activity != null) {
                activity.hideWaiting();
                isShowLoading = false;
            }
        }
    }

    /**
     * Resets the offset and empties the list, so the next reply replaces the rows instead of
     * appending. The refresh spinner is stopped at once, and the activity's waiting indicator
     * covers the request.
     */
    private void onRefreshing() {
        page_Id = 0;
        isRefreshing = true;
        clearData();
        getRecentList(searchText);
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void checkDisable() {
        if (AppHelper.sp.getString("on_socket", "").equals("1")) {
        } else {
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the indicator before the view goes away, so the activity is not left showing it.
        hideWaiting();
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        // Pairs with the register call in onCreateView. A recreated view registers again, so
        // skipping this step would deliver events twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /*===Event Bus===*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Dispatches on the socket event name. All cases run on the main thread, and most read the
        // payload from args[0].
        if (event != null && !TextUtils.isEmpty(event.getSocketEvent())) {
            Object[] args = event.getArgs();
            switch (event.getSocketEvent()) {
                case "EVENT_OVER_RECONNECT": {
                    hideWaiting();
                    activity.runOnUiThread(() -> {
                    });
                    break;
                }
                // On any of these failures only the waiting indicator is hidden; the list keeps
                // its current rows.
                case "onGetRecentError":
                case "disconnect":
                case "error":
                case "timeout": {
                    hideWaiting();
                    break;
                }
                case "EVENT_RECEIVE_PUSH_NOTIFICATION": {
                    Log.e("TAG", "EVENT_SET_READ_MSG_SUCCESS " + args[0].toString());
                    // A push notification reloads the list from offset 0.
                    requestGetHistory();
                    break;
                }

                case "onGetRecentSuccess": {
                    hideWaiting();
                    Type type = new TypeToken<ArrayList<ChatRecentModel>>() {
                    }.getType();
                    // A reply to offset 0 replaces the existing rows; later pages are appended.
                    if (page_Id == 0) {
                        recentListModels.clear();
                    }
                    List<ChatRecentModel> recentList = new Gson().fromJson(args[0].toString(), type);
                    // An empty reply marks the list as exhausted with -1 and returns before the
                    // adapter update.
                    if (recentList.isEmpty()) {
                        page_Id = -1;
                        return;
                    }

                    recentListModels.addAll(recentList);

                    if (activity != null)
                        activity.runOnUiThread(() -> friendListAdapter.setFriendList(recentListModels));

                    // A full page of 20 moves the offset from 0 to 20 and keeps load-more on. A
                    // reply of 13 leaves the offset unchanged and turns load-more off.
                    if (recentList.size() >= 20)
                        page_Id += 20;
                    canLoadMore = recentList.size() >= 20;
                    isLoading = false;
                    break;
                }
                case "onMemberOnline": {
                    ChatRecentModel model = new Gson().fromJson(args[0].toString(), ChatRecentModel.class);
                    // Status 1 marks the member online; the logout case below passes 0.
                    changeStatusUser(model, 1);
                    break;
                }
                case "onMemberLogout": {
                    ChatRecentModel model = new Gson().fromJson(args[0].toString(), ChatRecentModel.class);
                    changeStatusUser(model, 0);
                    break;
                }
                case "onSetMessageReadSuccess": {
                    Log.e("TAG", "EVENT_SET_READ_MSG_SUCCESS " + args[0].toString());
                    requestGetHistory();
                    break;
                }

                case "newMessage":
                case "onSendMessageSuccess": {
                    // Move the sender's conversation to the top with one more unread message
                    ChatRecentModel item = new Gson().fromJson(args[0].toString(), ChatRecentModel.class);
                    // Only the first conversation with a matching user_id is moved. If none
                    // matches, the incoming message adds no row.
                    int size = recentListModels.size();
                    for (int i = 0; i < size; i++) {
                        final ChatRecentModel model = recentListModels.get(i);
                        if (model.getUser_id() == item.getUser_id()) {
                            // The old row is removed before the new one is inserted at index 0.
                            // Because this handler runs on the main thread, both runOnUiThread
                            // blocks execute immediately and in order.
                            recentListModels.remove(i);
                            activity.runOnUiThread(() -> {
                                // The unread count carries over from the removed row plus one. For
                                // example, a count of 2 shows as 3 on the moved row.
                                int unreadCount = model.getUnread_count() + 1;
                                friendListAdapter.notifyDataSetChanged();
                                activity.runOnUiThread(() -> {
                                    item.setUnread_count(unreadCount);
                                    recentListModels.add(0, item);
                                    friendListAdapter.notifyDataSetChanged();
                                });
                            });
                            break;
                        }
                    }

                    break;
                }
            }
        }
    }


    /**
     * Updates only the first row whose user_id matches, then gives the whole list to the adapter
     * again so the row redraws.
     */
    private void changeStatusUser(final ChatRecentModel chatRecentModel, final int type) {
        for (int i = 0; i < recentListModels.size(); i++) {
            ChatRecentModel model = recentListModels.get(i);
            if (model.getUser_id() == chatRecentModel.getUser_id()) {
                activity.runOnUiThread(() -> {
                    Log.d("RECENT STATUS", "onn off " + chatRecentModel.getName());
                    model.setOnline_status(type);
                    friendListAdapter.setFriendList(recentListModels);
                });

                break;
            }
        }
    }

    private void requestGetHistory() {
        // Resetting to 0 makes the reply replace the list rather than append to it.
        page_Id = 0;
        // Only the connection is checked here; getRecentList checks the connection and the login
        // again and defers the request if either is missing.
        if (SocketIO.getInstance().isConnected()) {
            getRecentList(searchText);
        } else {
            SocketIO.getInstance().setSocketIOListener(e -> getRecentList(searchText));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchConversationEvent event) {
        onRefreshing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchTextEvent(SearchTextEvent event) {
        // Only stores the text. It takes effect on the next request, such as the refresh triggered
        // by SearchConversationEvent.
        searchText = event.getTextSearch();

    }

    private void clearData() {
        // A new list instance is created rather than clearing the old one, and the adapter is
        // pointed at it, so earlier references to the old list no longer match the displayed rows.
        recentListModels = new ArrayList<>();
        friendListAdapter.setFriendList(recentListModels);
    }
}
