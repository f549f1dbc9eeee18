/*
 * Builds a popup for an incoming message that shows the sender's name, a preview of the text and
 * an avatar, and tapping its card runs the given listener. The constructor inflates the layout,
 * binds the views and sets up the window, then calls initView, which sets the content view and
 * fills in the fields. When there is no photo URL, or Glide fails to load it, the avatar falls
 * back to a text view showing characters from the name.
 */
package com.torraro.retail.fragment.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.torraro.retail.socket.io.ChatContentModel;
import com.torraro.retail.utils.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.owner.torraro.R;

public class NewOtherMessageDialog extends Dialog {

    private View view;
    @BindView(R.id.imgAvatar)
    protected ImageView imgAvatar;

    @BindView(R.id.tv_full_name)
    protected TextView tvFullName;
    @BindView(R.id.tv_content)
    protected TextView tvContent;
    @BindView(R.id.imgAvatar_color)
    protected CustomTextView imgAvatar_color;
    @BindView(R.id.cv_dialog)
    protected CardView cv;

    public NewOtherMessageDialog(Context context, ChatContentModel chatContentModel, View.OnClickListener listener) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is returned, nothing is bound and no content view is ever set.
        if (inflater != null) {
            view = inflater.inflate(R.layout.fragment_new_message_noti, null, false);

            ButterKnife.bind(this, view);
            if (getWindow() != null) {
                // Window features must be requested before setContentView, which initView calls
                // only after this setup.
                getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // A dim amount of zero leaves the screen behind the popup undarkened.
                getWindow().setDimAmount(0.0f);
                setCanceledOnTouchOutside(true);
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
                // The popup sits at the top of the screen and asks for the soft keyboard to be
                // visible.
                params.gravity = Gravity.TOP;
                getWindow().setAttributes(params);
                // The popup spans the full width, and its height wraps the card.
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }

            initView(context,chatContentModel, listener);

        }
    }

    private void initView(Context context,ChatContentModel chatContentModel, View.OnClickListener listener) {
        setContentView(view);
                setContent(context,chatContentModel);
                        // Only the card is clickable; because of setCanceledOnTouchOutside, a
                        // touch outside it dismisses the dialog.
                        if (listener != null)
                            cv.setOnClickListener(listener);
    }



    public void setContent(Context context,final ChatContentModel chatContentModel) {


        tvFullName.setText(chatContentModel.getName());

        // Content type 1 shows a fixed photo string in place of the message text.
        if (chatContentModel.getContent_type() == 1) {
            tvContent.setText(context.getString(R.string.key_send_photo));
        } else {
            tvContent.setText(chatContentModel.getContent());
        }

        //photo
        if (TextUtils.isEmpty(chatContentModel.getPhoto())) {
            // INVISIBLE keeps the image's layout space, so the text avatar takes its place without
            // shifting the row.
            imgAvatar.setVisibility(View.INVISIBLE);
            imgAvatar_color.setVisibility(View.VISIBLE);
            imgAvatar_color.setText(AppUtils.getChars(chatContentModel.getName()));
        } else {
            Glide.with(context)
                    .load(chatContentModel.getPhoto())
                    .fitCenter()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // When loading fails, the popup switches to the same text avatar used
                            // when there is no photo URL.
                            imgAvatar.setVisibility(View.INVISIBLE);
                            imgAvatar_color.setVisibility(View.VISIBLE);
                            imgAvatar_color.setText(AppUtils.getChars(chatContentModel.getName()));
                            // Returning false lets Glide carry on with its normal failure handling
                            // on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into imgAvatar.
                            return false;
                        }
                    }).into(imgAvatar);
        }
    }

}
