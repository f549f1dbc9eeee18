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
import com.torraro.retail.socket.io.ChatRecentModel;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's recent conversations: the other side's name and avatar, online mark (status 1), the
 * last message (text, or the picture label for other content types), its time and the unread
 * count. Tapping one opens that chat.
 */
public class RVAdapterRecentList extends RecyclerView.Adapter<RVAdapterRecentList.RecentHolder> {

    private final Activity activity;
    private List<ChatRecentModel> recentList = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;

    public RVAdapterRecentList(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the given list; the fragment keeps changing the same list and tells the adapter.
     */
    public void setFriendList(List<ChatRecentModel> recentList) {
        this.recentList = recentList != null ? recentList : new ArrayList<>();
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
    public RecentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_member, parent, false);
        return new RecentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecentHolder holder, int position) {
        final ChatRecentModel model = recentList.get(position);
        holder.tv_name.setText(model.getName());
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
        Glide.with(activity).load(model.getPhoto()).fitCenter()
                .error(R.drawable.person_ava_circle).into(holder.iv_avatar);
        holder.itemView.setOnClickListener(v ->
                ChatActivity.startActivity(activity, model.getChat_id(), model.getName(), model.getChat_type()));
    }

    @Override
    public int getItemCount() {
        return recentList.size();
    }

    static class RecentHolder extends RecyclerView.ViewHolder {
        final ImageView iv_avatar;
        final ImageView iv_online;
        final TextView tv_name;
        final TextView tv_last_message;
        final TextView tv_time;
        final TextView tv_unread;

        RecentHolder(View itemView) {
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
