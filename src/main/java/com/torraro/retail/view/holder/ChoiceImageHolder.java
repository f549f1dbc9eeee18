package com.torraro.retail.view.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.retail.interfaces.SingleClickListener;

/**
 * Tile of an image choice list: the answer image, its selection mark and background, the review
 * mark, the caption and a comment box for "other" options. A tap on the tile reports its position.
 */
public class ChoiceImageHolder extends RecyclerView.ViewHolder {

    public ImageView iv_choice;
    public ImageView iv_background;
    public ImageView iv_choice_review;
    public ImageView iv_anser;
    public TextView tv_des;
    public EditText edit_comment;

    public ChoiceImageHolder(View itemView, SingleClickListener listener) {
        super(itemView);
        iv_choice = itemView.findViewById(R.id.iv_choice);
        iv_background = itemView.findViewById(R.id.iv_background);
        iv_choice_review = itemView.findViewById(R.id.iv_choice_review);
        iv_anser = itemView.findViewById(R.id.iv_anser);
        tv_des = itemView.findViewById(R.id.tv_des);
        edit_comment = itemView.findViewById(R.id.edit_comment);

        itemView.setOnClickListener(v -> {
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClickListener(position, v, edit_comment != null ? edit_comment.getText().toString() : "");
            }
        });
    }
}
