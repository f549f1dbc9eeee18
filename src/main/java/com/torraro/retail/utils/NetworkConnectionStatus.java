/*
 * The receiver and both lifecycle hooks use the one stored Context. onActive posts the current
 * state and registers the receiver, each broadcast after that re-reads the active network, and
 * onInactive unregisters it. LiveData calls these hooks as its observer count rises from none and
 * falls back to none, so the receiver is registered only while something is observing.
 */
package com.torraro.retail.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LiveData;

/**
 * Connectivity as LiveData: true while the device has a connected network. It listens for
 * CONNECTIVITY_ACTION while it has active observers and posts the current state when it starts.
 */
public class NetworkConnectionStatus extends LiveData<Boolean> {

    private final Context context;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateConnection();
        }
    };

    public NetworkConnectionStatus(Context context) {
        this.context = context;
    }

    @Override
    protected void onActive() {
        super.onActive();
        // The state is posted before registering, so observers receive a value even if no
        // broadcast arrives.
        updateConnection();
        context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        // This pairs with the registration in onActive; unregistering a receiver that was never
        // registered throws.
        context.unregisterReceiver(networkReceiver);
    }

    private void updateConnection() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as disconnected.
        NetworkInfo activeNetwork = manager != null ? manager.getActiveNetworkInfo() : null;
        // postValue can be called from any thread and delivers the value to observers on the main
        // thread.
        postValue(activeNetwork != null && activeNetwork.isConnected());
    }
}
