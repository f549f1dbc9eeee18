/*
 * Binds and clears the RecyclerView field of UserGraphFragment.
 */
package com.torraro.retail.fragment.user;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

public class UserGraphFragment_ViewBinding implements Unbinder {
    private UserGraphFragment target;

    public UserGraphFragment_ViewBinding(UserGraphFragment target, View source) {
        this.target = target;

        // Throws when the id is absent or the view is not a RecyclerView, naming the field in the
        // message.
        target.rv_timeline_action = Utils.findRequiredViewAsType(source, R.id.rv_timeline_action, "field 'rv_timeline_action'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserGraphFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_timeline_action = null;
    }
}
