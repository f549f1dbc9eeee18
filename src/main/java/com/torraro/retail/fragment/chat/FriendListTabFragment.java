/*
 * Hosts a search box above two pager tabs, messages first and contacts second, and sends searches
 * to them through EventBus. Each edit of the box posts a SearchTextEvent. Pressing Enter or
 * tapping the search icon posts a SearchConversationEvent or a SearchContactEvent, chosen by the
 * selected tab, when the device is online, and otherwise shows a no-connection dialog. On pause,
 * the box is emptied and empty searches are posted to both tabs. The header label follows online
 * status changes sent as MessageEvent.
 */
package com.torraro.retail.fragment.chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.adapters.TabFriendListFragmentAdapter;
import com.torraro.retail.event.SearchContactEvent;
import com.torraro.retail.event.SearchConversationEvent;
import com.torraro.retail.event.SearchTextEvent;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.MessageEvent;
import com.torraro.retail.utils.DialogUtils;
import com.google.android.material.tabs.TabLayout;
import com.owner.torraro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendListTabFragment extends Fragment {

    private TabFriendListFragmentAdapter mAdapter;

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    /**
     * Kept as a field, while the contacts fragment stays local to setupViewPager.
     */
    private RecentFriendListFragment recentFriendListFragment;
    @BindView(R.id.tv_lable)
    TextView tvLable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_friend_list_tab, container, false);

        ButterKnife.bind(this, view);

        // Needed for onMessageEvent to receive online-status switches, and paired with the
        // unregister call in onDestroyView.
        EventBus.getDefault().register(this);

        addViewPager();


        // The label shows the online or offline message from the status at creation time, and
        // later switch events update it.
        if (AppHelper.isOnline())
            tvLable.setText(getResources().getString(R.string.key_message));
        else
            tvLable.setText(getResources().getString(R.string.key_message_offline));



        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are attached here, after onCreateView has bound et_search and iv_search.
        initEvents();

    }

    @Override
    public void onResume() {
        super.onResume();
       // Returns the pager to the messages tab 100 ms after each resume.
       viewPager.postDelayed(() -> viewPager.setCurrentItem(0), 100);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing on pause means both tabs show unfiltered results when the screen is opened
        // again.
        resetSearchText();

    }

    private void addViewPager() {
        mAdapter = new TabFriendListFragmentAdapter(getChildFragmentManager());
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {

        recentFriendListFragment = new RecentFriendListFragment();
        FriendListFragment friendListFragment = new FriendListFragment();

        // Insertion order fixes the tab indices, with 0 for messages and 1 for contacts, which
        // searchEvent relies on.
        mAdapter.addFragment(recentFriendListFragment, getResources().getString(R.string.key_messages));
        mAdapter.addFragment(friendListFragment, getResources().getString(R.string.key_contacts));

        viewPager.setAdapter(mAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initEvents(){

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posted on every change, so FriendListFragment always holds the current text
                // before a search is triggered.
                EventBus.getDefault().post(new SearchTextEvent(et_search.getText().toString()));

            }


        });

        et_search.setOnKeyListener((v, keyCode, event) -> {
            // Checking ACTION_DOWN limits it to one search per Enter press, because the key
            // listener also receives the key-up event; returning true consumes the key.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                searchEvent();
                return true;
            }
            return false;
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEvent();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

    MessageEvent.MessageEventEnum enumValue = event.messageEventEnum;

        if (enumValue == null) {
            return;
        }

        Bundle bundle;
        switch (enumValue) {
            case ONLINE_STATUS_SWITCH:
                bundle = event.bundle;

                // The bundle carries the new switch state under "isChecked".
                if (bundle.getBoolean("isChecked")) {
                    tvLable.setText(getResources().getString(R.string.key_message));
                }else {
                    tvLable.setText(getResources().getString(R.string.key_message_offline));
                }

                break;

        }

    }

    private void searchEvent() {
        // Taking focus off the box before searching.
        et_search.clearFocus();

        if (AppHelper.isOnline()) {

            // Index 0 is the messages tab, so it gets a conversation search, and any other tab
            // gets a contact search.
            if (viewPager.getCurrentItem() == 0) {
                EventBus.getDefault().post(new SearchConversationEvent(et_search.getText().toString()));
            } else {
                EventBus.getDefault().post(new SearchContactEvent(et_search.getText().toString()));
            }

        } else {
            DialogUtils.showAlertDialog(getActivity(), getString(R.string.key_no_internet_connection), (dialog, which) -> dialog.dismiss());

        }
    }
    private void resetSearchText(){
        // Emptying the box also fires the TextWatcher, which posts an empty SearchTextEvent first,
        // so the contacts tab holds an empty query when the SearchContactEvent below triggers its
        // refresh.
        et_search.setText("");
        EventBus.getDefault().post(new SearchConversationEvent(""));
        EventBus.getDefault().post(new SearchContactEvent(""));


    }

}
