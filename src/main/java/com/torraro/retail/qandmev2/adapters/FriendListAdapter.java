/*
 * Each row comes from the item_friend_list layout, and a ViewHolder finds its three views once.
 * onBindViewHolder then fills them from the item at that position, loading the photo through
 * Glide. getItemCount reads the list size live, so rows track the list's contents after each
 * notify.
 */
package com.torraro.retail.qandmev2.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torraro.retail.qandmev2.models.FriendListItem;
import com.owner.torraro.R;

import java.util.List;

/**
 * Rows of invited friends: avatar, name and the date they joined. Keeps the caller's list by
 * reference; the caller notifies after changing it.
 */
public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.ViewHolder> {

    private final List<FriendListItem> friendListItems;

    public FriendListAdapter(List<FriendListItem> friendListItems) {
        this.friendListItems = friendListItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FriendListItem item = friendListItems.get(position);
        holder.tvName.setText(item.name);
        holder.tvDate.setText(item.date);
        // Glide replaces any earlier load on this recycled ImageView and shows no_image until the
        // photo arrives.
        Glide.with(holder.itemView.getContext()).load(item.photo).placeholder(R.drawable.no_image).into(holder.ivAvatar);
    }

    @Override
    public int getItemCount() {
        return friendListItems.size();
    }

    /**
     * Views are found once per holder, so each bind only sets values without searching the view
     * tree.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final TextView tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }
}
