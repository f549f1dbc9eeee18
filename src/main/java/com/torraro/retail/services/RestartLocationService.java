/*
 * Receives the restart broadcast sent from LocationUpdateService.onTaskRemoved and starts that
 * service again with startForegroundService; the intent's action and extras are never read.
 */
package com.torraro.retail.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.torraro.retail.utils.Log;

public class RestartLocationService extends BroadcastReceiver {

    public RestartLocationService() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("LocationUpdateService", "Service tried to stop");
        ContextCompat.startForegroundService(context, new Intent(context, LocationUpdateService.class));
    }
}
