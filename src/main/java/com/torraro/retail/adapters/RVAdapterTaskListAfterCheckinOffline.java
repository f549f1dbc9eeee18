package com.torraro.retail.adapters;

import android.app.Activity;

/**
 * The tasks offered after an offline check-in, read from the stored default survey list. The rows
 * and the single choice are those of the online list.
 */
public class RVAdapterTaskListAfterCheckinOffline extends RVAdapterTaskListAfterCheckin {

    public RVAdapterTaskListAfterCheckinOffline(Activity activity) {
        super(activity);
    }
}
