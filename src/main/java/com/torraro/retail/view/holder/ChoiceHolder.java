package com.torraro.retail.view.holder;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.owner.torraro.R;
import com.torraro.retail.fragment.question.custom.CustomCheckBox;
import com.torraro.retail.fragment.question.custom.CustomRadioButton;
import com.torraro.retail.interfaces.SingleClickListener;

/**
 * Row of a choice list: the option as a radio button (single choice) or a check box (multiple
 * choice), and a comment box for "other" options. A click on the option reports the row's
 * position and the comment typed so far.
 */
public class ChoiceHolder extends RecyclerView.ViewHolder {

    public CustomCheckBox cb_other_comment;
    public CustomRadioButton rb_other_comment;
    public EditText edit_comment;

    public ChoiceHolder(View itemView, SingleClickListener listener) {
        super(itemView);
        cb_other_comment = itemView.findViewById(R.id.cb_other_comment);
        rb_other_comment = itemView.findViewById(R.id.rb_other_comment);
        edit_comment = itemView.findViewById(R.id.edit_comment);

        View.OnClickListener onClick = v -> {
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClickListener(position, v, edit_comment != null ? edit_comment.getText().toString() : "");
            }
        };
        if (cb_other_comment != null) cb_other_comment.setOnClickListener(onClick);
        if (rb_other_comment != null) rb_other_comment.setOnClickListener(onClick);
    }

    public void unbind() {
        if (cb_other_comment != null) cb_other_comment.setOnClickListener(null);
        if (rb_other_comment != null) rb_other_comment.setOnClickListener(null);
        cb_other_comment = null;
        rb_other_comment = null;
        edit_comment = null;
    }
}
