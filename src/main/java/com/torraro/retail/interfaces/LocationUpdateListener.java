/*
 * Callback that receives the new android Location after an update succeeds.
 */
package com.torraro.retail.interfaces;

import android.location.Location;

public interface LocationUpdateListener {
    void onUpdateSuccess(Location location);
}
