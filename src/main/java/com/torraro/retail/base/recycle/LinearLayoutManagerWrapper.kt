package com.torraro.retail.base.recycle

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/*
LinearLayoutManager with predictive item animations turned off.
*/
class LinearLayoutManagerWrapper(context: Context) : LinearLayoutManager(context) {
    /**
     * Returning false makes RecyclerView run simple appear and disappear animations instead.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }
}
