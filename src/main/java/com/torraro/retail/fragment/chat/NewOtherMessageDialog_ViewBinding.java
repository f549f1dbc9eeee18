/*
 * Binds five views of a NewOtherMessageDialog's layout and nulls all of them in unbind; three of
 * them (tvFullName, tvContent and cv) come from ids named differently from their fields. The
 * constructor fails at the first id that is missing or of the wrong type, and unbind may run only
 * once, throwing on a second call.
 */
package com.torraro.retail.fragment.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.torraro.retail.fragment.question.custom.CustomTextView;
import com.owner.torraro.R;

/**
 * Binds the new-message popup of NewOtherMessageDialog: sender avatar, name and message.
 */
public class NewOtherMessageDialog_ViewBinding implements Unbinder {
  private NewOtherMessageDialog target;

  @UiThread
  public NewOtherMessageDialog_ViewBinding(final NewOtherMessageDialog target, View source) {
    this.target = target;

    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvFullName'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // imgAvatar_color is bound as a CustomTextView, not an image view, so the layout's view with
    // this id must be a CustomTextView or a subclass of it.
    target.imgAvatar_color = Utils.findRequiredViewAsType(source, R.id.imgAvatar_color, "field 'imgAvatar_color'", CustomTextView.class);
    // The field cv comes from the id cv_dialog, and that view must be a CardView.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv_dialog, "field 'cv'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewOtherMessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgAvatar = null;
    target.tvFullName = null;
    target.tvContent = null;
    target.imgAvatar_color = null;
    target.cv = null;
  }
}
