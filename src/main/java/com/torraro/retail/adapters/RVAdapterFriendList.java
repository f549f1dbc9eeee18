package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.activities.ChatActivity;
import com.torraro.retail.socket.io.ChatMemberModel;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts a user can chat with. When isOpenChat is set, tapping a contact opens the chat with
 * that member (ChatActivity looks the conversation up by the member).
 */
public class RVAdapterFriendList extends RecyclerView.Adapter<RVAdapterFriendList.FriendHolder> {

    private final Activity activity;
    private final boolean isOpenChat;
    private List<ChatMemberModel> friendList = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;

    public RVAdapterFriendList(Activity activity, boolean isOpenChat) {
        this.activity = activity;
        this.isOpenChat = isOpenChat;
    }

    /**
     * Shows the given list; the fragment keeps adding pages to the same list.
     */
    public void setFriendList(List<ChatMemberModel> friendList) {
        this.friendList = friendList != null ? friendList : new ArrayList<>();
        notifyDataSetChanged();
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @NonNull
    @Override
    public FriendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_member, parent, false);
        return new FriendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendHolder holder, int position) {
        final ChatMemberModel model = friendList.get(position);
        holder.tv_name.setText(model.getName());
        holder.tv_last_message.setVisibility(View.GONE);
        holder.tv_time.setVisibility(View.GONE);
        holder.tv_unread.setVisibility(View.GONE);
        holder.iv_online.setVisibility(View.GONE);
        Glide.with(activity).load(model.getPhoto()).fitCenter()
                .error(R.drawable.person_ava_circle).into(holder.iv_avatar);
        holder.itemView.setOnClickListener(isOpenChat
                ? v -> ChatActivity.startActivity(activity, new Gson().toJson(model))
                : null);
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    static class FriendHolder extends RecyclerView.ViewHolder {
        final ImageView iv_avatar;
        final ImageView iv_online;
        final TextView tv_name;
        final TextView tv_last_message;
        final TextView tv_time;
        final TextView tv_unread;

        FriendHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_online = itemView.findViewById(R.id.iv_online);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_last_message = itemView.findViewById(R.id.tv_last_message);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_unread = itemView.findViewById(R.id.tv_unread);
        }
    }
}
