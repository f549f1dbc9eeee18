package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.View;

import com.torraro.retail.activities.ChatActivity;
import com.torraro.retail.socket.io.ChatRecentModel;
import com.owner.torraro.R;

/**
 * The user's recent conversations: the other side's name and avatar, online mark (status 1), the
 * last message (text, or the picture label for other content types), its time and the unread
 * count. Tapping one opens that chat.
 */
public class RVAdapterRecentList extends RVAdapterChatMemberList<ChatRecentModel> {

    public RVAdapterRecentList(Activity activity) {
        super(activity);
    }

    @Override
    protected void bindDetails(ChatMemberHolder holder, ChatRecentModel model) {
        holder.tv_last_message.setVisibility(View.VISIBLE);
        holder.tv_last_message.setText(model.getContent_type() == 0 ? model.getContent()
                : activity.getString(R.string.retail_chat_picture));
        holder.tv_time.setVisibility(View.VISIBLE);
        holder.tv_time.setText(model.getCreated_at());
        if (model.getUnread_count() > 0) {
            holder.tv_unread.setVisibility(View.VISIBLE);
            holder.tv_unread.setText(String.valueOf(model.getUnread_count()));
        } else {
            holder.tv_unread.setVisibility(View.GONE);
        }
        holder.iv_online.setVisibility(model.getOnline_status() == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v ->
                ChatActivity.startActivity(activity, model.getChat_id(), model.getName(), model.getChat_type()));
    }
}
