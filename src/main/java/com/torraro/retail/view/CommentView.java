/*
 * Declares a comment row with avatar, text and image fields marked for binding. The constructor
 * inflates and binds nothing, so view and those fields stay null unless something else assigns
 * them.
 */
package com.torraro.retail.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.owner.torraro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentView extends View {
    @BindView(R.id.iv_avatar)
    CircleImageView iv_avatar;
    @BindView(R.id.tv_comment)
    TextView tv_comment;
    @BindView(R.id.iv_comment)
    ImageView iv_comment;
    protected View view;

    public CommentView(Context context) {
        super(context);
    }

    public View getView() {
        return view;
    }
}
