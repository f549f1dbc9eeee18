// Stand-in for android-youtube-player (old `player` package): a listener that ignores every event until a
// subclass overrides it.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void onVideoId(String videoId) {
    }

    @Override
    public void onError(int error) {
    }
}
