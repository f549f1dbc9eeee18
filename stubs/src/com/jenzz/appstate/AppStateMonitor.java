// Stand-in for jenzz AppState (com.jenzz.appstate.AppStateMonitor): counts started activities and tells its
// listeners when the first one starts (foreground) and when the last one stops (background).
package com.jenzz.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateMonitor {

    private final Application application;
    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<>();
    private int startedActivities;
    private boolean started;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (startedActivities++ == 0) {
                for (AppStateListener listener : listeners) listener.onAppDidEnterForeground();
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                for (AppStateListener listener : listeners) listener.onAppDidEnterBackground();
            }
        }

        @Override public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) { }
        @Override public void onActivityResumed(@NonNull Activity activity) { }
        @Override public void onActivityPaused(@NonNull Activity activity) { }
        @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }
        @Override public void onActivityDestroyed(@NonNull Activity activity) { }
    };

    private AppStateMonitor(Application application) {
        this.application = application;
    }

    public static AppStateMonitor create(Application application) {
        return new AppStateMonitor(application);
    }

    public void addListener(AppStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void stop() {
        if (!started) return;
        started = false;
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
