/*
 * Shows a list of chat members as item_chat_member rows and leaves part of each row to a subclass.
 * onBindViewHolder sets the name, calls bindDetails for the rest of the row, then starts a Glide
 * load of the photo into the avatar, falling back to person_ava_circle if the load fails. The list
 * is kept by reference, so getItemCount and binding always read the caller's current list, and the
 * caller must notify after changing it. The load-more listener is only stored and returned here;
 * nothing in this class calls it.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.socket.io.ChatMemberModel;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of chat members in item_chat_member rows: each row's name and avatar; the subclass fills
 * the rest of the row and what a tap does.
 */
public abstract class RVAdapterChatMemberList<M extends ChatMemberModel> extends RecyclerView.Adapter<RVAdapterChatMemberList.ChatMemberHolder> {

    /**
     * Glide's loads are tied to this activity; it is protected so bindDetails in a subclass can
     * use it too.
     */
    protected final Activity activity;
    /**
     * Starts empty, so getItemCount is 0 before setFriendList; it is never null.
     */
    private List<M> friendList = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;

    protected RVAdapterChatMemberList(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the given list; the fragment keeps changing the same list and tells the adapter.
     */
    public void setFriendList(List<M> friendList) {
        // A null list becomes a new empty one, so size() and get() never meet null.
        this.friendList = friendList != null ? friendList : new ArrayList<>();
        notifyDataSetChanged();
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** Fills the row's last message, time, unread count and online mark, and its tap. */
    protected abstract void bindDetails(ChatMemberHolder holder, M model);

    @NonNull
    @Override
    public ChatMemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout; attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_member, parent, false);
        return new ChatMemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMemberHolder holder, int position) {
        // position must lie in 0..size-1; if the list shrank without a notify call, get throws
        // IndexOutOfBoundsException.
        final M model = friendList.get(position);
        holder.tv_name.setText(model.getName());
        // bindDetails runs after the name is set, so the subclass sees a holder whose name is
        // already filled.
        bindDetails(holder, model);
        Glide.with(activity).load(model.getPhoto()).fitCenter()
                .error(R.drawable.person_ava_circle).into(holder.iv_avatar);
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    /**
     * Looks up the six views once per inflated row, so recycled rows are rebound without new
     * findViewById calls.
     */
    static class ChatMemberHolder extends RecyclerView.ViewHolder {
        final ImageView iv_avatar;
        final ImageView iv_online;
        final TextView tv_name;
        final TextView tv_last_message;
        final TextView tv_time;
        final TextView tv_unread;

        ChatMemberHolder(View itemView) {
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
