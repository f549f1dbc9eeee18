package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.View;

import com.torraro.retail.activities.ChatActivity;
import com.torraro.retail.socket.io.ChatMemberModel;
import com.google.gson.Gson;

/**
 * The contacts a user can chat with. When isOpenChat is set, tapping a contact opens the chat with
 * that member (ChatActivity looks the conversation up by the member).
 */
public class RVAdapterFriendList extends RVAdapterChatMemberList<ChatMemberModel> {

    private final boolean isOpenChat;

    public RVAdapterFriendList(Activity activity, boolean isOpenChat) {
        super(activity);
        this.isOpenChat = isOpenChat;
    }

    @Override
    protected void bindDetails(ChatMemberHolder holder, ChatMemberModel model) {
        holder.tv_last_message.setVisibility(View.GONE);
        holder.tv_time.setVisibility(View.GONE);
        holder.tv_unread.setVisibility(View.GONE);
        holder.iv_online.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(isOpenChat
                ? v -> ChatActivity.startActivity(activity, new Gson().toJson(model))
                : null);
    }
}
