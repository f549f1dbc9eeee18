// Part of the stand-in for the YouTube Android Player API: the player runs inside the YouTube app's service,
// which is not here, so every initialization reports SERVICE_MISSING (on the main thread, after the call).
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

final class YouTubeServices {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private YouTubeServices() {
    }

    static void initialize(YouTubePlayer.Provider provider, YouTubePlayer.OnInitializedListener listener) {
        if (listener == null) return;
        MAIN.post(() -> listener.onInitializationFailure(provider, YouTubeInitializationResult.SERVICE_MISSING));
    }
}
