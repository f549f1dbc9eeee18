package com.torraro.retail.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.activities.UserInfoActivity;
import com.torraro.retail.fragment.chat.BottomSheetEditDelete;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.socket.io.ChatContentModel;
import com.torraro.retail.utils.FullImageDialog;
import com.torraro.retail.utils.Log;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat, oldest first. The user's own messages sit on the right and can be
 * edited or deleted from a long-press sheet; the others show the sender's name and avatar, and
 * the avatar opens the sender's profile card. Content type 0 is text; any other type is a picture
 * whose URL is the content.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageHolder> {

    private static final int TYPE_MINE = 0;
    private static final int TYPE_OTHER = 1;

    /**
     * The host that edits or deletes a message on the server.
     */
    public interface IDeleteOrEdit {
        void onDeleteMessage(ChatContentModel chatContentModel);

        void onEditMessage(ChatContentModel chatContentModel);
    }

    private List<ChatContentModel> chatList;
    private final Context context;
    private final IDeleteOrEdit iDeleteOrEdit;
    private final BottomSheetEditDelete bottomSheetEditDelete;

    public ChatAdapter(List<ChatContentModel> chatList, Context context, IDeleteOrEdit iDeleteOrEdit) {
        this.chatList = chatList != null ? chatList : new ArrayList<>();
        this.context = context;
        this.iDeleteOrEdit = iDeleteOrEdit;
        this.bottomSheetEditDelete = new BottomSheetEditDelete(context);
        // The sheet's first entry edits and its second deletes the message at the row shown.
        this.bottomSheetEditDelete.setOnclickEdit(new ChatAdapterEditCallback(this));
        this.bottomSheetEditDelete.setOnclickDelete(new ChatAdapterDeleteCallback(this));
    }

    /**
     * Shows the given list; the host keeps changing the same list and tells the adapter.
     */
    public void addChatList(List<ChatContentModel> chatList) {
        this.chatList = chatList;
        notifyDataSetChanged();
    }

    /**
     * Removes the message with that id, if it is shown.
     */
    public void deleteMessage(int messageId) {
        for (int i = 0; i < chatList.size(); i++) {
            if (chatList.get(i).getId() == messageId) {
                chatList.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Edit chosen in the sheet for the message at position.
     */
    public void editMessageAt(Integer position) {
        if (iDeleteOrEdit != null && position != null && position >= 0 && position < chatList.size()) {
            iDeleteOrEdit.onEditMessage(chatList.get(position));
        }
    }

    /**
     * Delete chosen in the sheet for the message at position.
     */
    public void deleteMessageAt(Integer position) {
        if (iDeleteOrEdit != null && position != null && position >= 0 && position < chatList.size()) {
            iDeleteOrEdit.onDeleteMessage(chatList.get(position));
        }
    }

    private boolean isMine(ChatContentModel model) {
        return String.valueOf(model.getFrom_id()).equals(AppHelper.sp.getString("userid", ""));
    }

    @Override
    public int getItemViewType(int position) {
        return isMine(chatList.get(position)) ? TYPE_MINE : TYPE_OTHER;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        final ChatContentModel model = chatList.get(position);
        final boolean mine = getItemViewType(position) == TYPE_MINE;

        holder.ll_chat_row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.iv_avatar.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.tv_name.setVisibility(mine ? View.GONE : View.VISIBLE);
        if (!mine) {
            holder.tv_name.setText(model.getName());
            Glide.with(context).load(model.getPhoto()).fitCenter()
                    .error(R.drawable.person_ava_circle).into(holder.iv_avatar);
            holder.iv_avatar.setOnClickListener(v -> {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("from_user", String.valueOf(model.getFrom_id()));
                intent.putExtra("usertype", String.valueOf(model.getUser_type()));
                intent.putExtra("group_id", String.valueOf(model.getChat_id()));
                context.startActivity(intent);
            });
        }

        if (model.getContent_type() == 0) {
            holder.tv_message.setVisibility(View.VISIBLE);
            holder.iv_message.setVisibility(View.GONE);
            holder.tv_message.setText(model.getContent());
            holder.iv_message.setOnClickListener(null);
        } else {
            holder.tv_message.setVisibility(View.GONE);
            holder.iv_message.setVisibility(View.VISIBLE);
            Glide.with(context).load(model.getContent()).fitCenter().into(holder.iv_message);
            holder.iv_message.setOnClickListener(v -> {
                ArrayList<String> images = new ArrayList<>();
                images.add(model.getContent());
                new FullImageDialog(context, images, 0).showDialog();
            });
        }
        holder.tv_time.setText(model.getCreated_at());

        // Only the user's own messages open the edit / delete sheet.
        View.OnLongClickListener longClick = mine ? v -> {
            bottomSheetEditDelete.show(holder.getAdapterPosition());
            return true;
        } : null;
        holder.tv_message.setOnLongClickListener(longClick);
        holder.iv_message.setOnLongClickListener(longClick);
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final LinearLayout ll_chat_row;
        final ImageView iv_avatar;
        final TextView tv_name;
        final TextView tv_message;
        final ImageView iv_message;
        final TextView tv_time;

        MessageHolder(View itemView) {
            super(itemView);
            ll_chat_row = itemView.findViewById(R.id.ll_chat_row);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_message = itemView.findViewById(R.id.tv_message);
            iv_message = itemView.findViewById(R.id.iv_message);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * A LinearLayoutManager for lists whose adapter data changes while a layout pass runs (chat
     * and comment lists notified from socket and upload callbacks): an inconsistency found during
     * layout is logged instead of ending the app.
     */
    public static class WrapContentLinearLayoutManager extends LinearLayoutManager {
        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("WrapContentLinearLayoutManager", "onLayoutChildren: " + e.getMessage());
            }
        }
    }
}
