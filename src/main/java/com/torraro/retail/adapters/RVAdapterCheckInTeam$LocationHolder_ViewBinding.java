/*
 * Binds views for the location holder: the constructor looks up the required relative layout in
 * the row view by id, and unbind releases nothing.
 */
package com.torraro.retail.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.owner.torraro.R;

/**
 * ButterKnife view binding for the location holder
 */
public class RVAdapterCheckInTeam$LocationHolder_ViewBinding implements Unbinder {

    public RVAdapterCheckInTeam$LocationHolder_ViewBinding(final RVAdapterCheckInTeam$LocationHolder target, View view) {
        // findRequiredViewAsType throws when the id is absent or of another type, and its message
        // uses the given field description.
        RelativeLayout rl_view_pager = Utils.findRequiredViewAsType(view, R.id.rl_view_pager,
                "field 'rl_view_pager'", RelativeLayout.class);
        throw null;
    }

    /**
     * Unbinds views when not in use
     */
    @CallSuper
    public void unbind() {
    }
}
