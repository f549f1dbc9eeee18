package com.torraro.retail.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.activities.MainActivity;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.CommentListener;
import com.torraro.retail.models.Timeline.CommentModel;
import com.torraro.retail.utils.AppUtils;
import com.torraro.retail.utils.FullImageDialog;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.owner.torraro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments under one timeline task. Entries flagged isContent are comments (text or picture);
 * the list ends with one entry that is not, drawn as the input row. Sending hands the new comment
 * to the listener, which posts it and puts it in place of the input row, then appends a new one.
 */
public class RVAdapterComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The screen ("fragment_me", "fragment_store_map", "fragment_user_map") and the row whose
     * picture button was tapped last; the picture taken or picked is sent for that row.
     */
    public static String chosenFragment;
    public static int chosenPos;

    /**
     * The timeline row these comments belong to.
     */
    public int position;

    private final MainActivity activity;
    private final SimpleDateFormat format;
    private List<CommentModel> datas;
    private CommentListener commentListener;
    private String fragment;

    public RVAdapterComment(MainActivity activity) {
        this.activity = activity;
        this.datas = new ArrayList<>();
        // New comments are stamped in the default locale, like the notification comments.
        this.format = new SimpleDateFormat("dd/MM HH:mm");
    }

    public void setListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Keeps the caller's list, so the listener's changes to it show at the next redraw. Comments
     * with neither text nor picture are dropped from it. A null list leaves the data as it was.
     */
    public void setData(List<CommentModel> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                CommentModel model = data.get(i);
                if (model.isContent
                        && (model.content == null || model.content.trim().length() == 0)
                        && (model.img_url == null || model.img_url.trim().length() == 0)) {
                    data.remove(i);
                    i--;
                }
            }
            this.datas = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).isContent ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_content, parent, false);
            return new CommentHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new CommentInputHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderin, int pos) {
        if (holderin instanceof CommentHolder) {
            CommentHolder holder = (CommentHolder) holderin;
            final CommentModel model = datas.get(pos);
            holder.tv_user_name.setText(model.username);
            holder.tv_date_time.setText(model.date_formated);
            Glide.with(activity)
                    .load(model.avatar)
                    .fitCenter()
                    .error(R.drawable.person_ava_circle)
                    .into(holder.iv_avatar);
            if (model.isImage) {
                Glide.with(activity)
                        .load(model.img_url)
                        .fitCenter()
                        .into(holder.iv_comment);
                holder.iv_comment.setVisibility(View.VISIBLE);
                holder.tv_comment.setVisibility(View.GONE);
                holder.iv_comment.setOnClickListener(v -> {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(model.img_url.trim());
                    new FullImageDialog(activity, images, 0).showDialog();
                });
            } else {
                holder.iv_comment.setVisibility(View.GONE);
                holder.tv_comment.setVisibility(View.VISIBLE);
                holder.tv_comment.setText(model.content);
            }
        } else {
            final CommentInputHolder holder = (CommentInputHolder) holderin;
            holder.btn_send.setOnClickListener(v -> {
                // Blank text is not sent.
                if (commentListener != null && holder.ed_input_chat.getText().toString().trim().length() > 0) {
                    CommentModel model = new CommentModel();
                    model.username = AppHelper.sp.getString("fullname", "");
                    model.avatar = AppHelper.sp.getString("avatar", "");
                    model.content = holder.ed_input_chat.getText().toString();
                    model.date_formated = AppUtils.getDateTimeStamp(format);
                    model.isContent = true;
                    model.isImage = false;
                    holder.ed_input_chat.setText("");
                    commentListener.onMessageSent(position, model);
                    notifyDataSetChanged();
                }
            });
            holder.choice_img.setOnClickListener(v -> {
                // The activity takes or picks the picture; the screen and row are kept so its
                // result goes to this task.
                chosenFragment = fragment;
                chosenPos = position;
                ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                        .setCancelButtonTitle(activity.getString(R.string.key_cancel))
                        .setOtherButtonTitles(activity.getString(R.string.key_takePhoto),
                                activity.getString(R.string.key_chooseFromLibrary))
                        .setCancelableOnTouchOutside(true)
                        .setListener(activity).show();
            });
        }
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView tv_user_name;
        final TextView tv_date_time;
        final TextView tv_comment;
        final ImageView iv_avatar;
        final ImageView iv_comment;

        CommentHolder(View itemView) {
            super(itemView);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_comment = itemView.findViewById(R.id.iv_comment);
        }
    }

    static class CommentInputHolder extends RecyclerView.ViewHolder {
        final EditText ed_input_chat;
        final ImageView btn_send;
        final ImageView choice_img;

        CommentInputHolder(View itemView) {
            super(itemView);
            ed_input_chat = itemView.findViewById(R.id.ed_input_chat);
            btn_send = itemView.findViewById(R.id.btn_send);
            choice_img = itemView.findViewById(R.id.choice_img);
        }
    }
}
