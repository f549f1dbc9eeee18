// Stand-in for android-youtube-player (old `player` package): the player's events.
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public interface YouTubePlayerListener {
    void onReady();

    void onStateChange(int state);

    void onVideoId(String videoId);

    void onError(int error);
}
