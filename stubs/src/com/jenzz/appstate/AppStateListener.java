// Stand-in for jenzz AppState (com.jenzz.appstate.AppStateListener): told when the app comes to the
// foreground or goes to the background.
package com.jenzz.appstate;

public interface AppStateListener {
    void onAppDidEnterForeground();

    void onAppDidEnterBackground();
}
