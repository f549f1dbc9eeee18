package com.torraro.retail.models;

/**
 * Playback state of the YouTube attachment shared across question views: whether a video is
 * playing, the position to resume at (ms) and the video id.
 */
public class YoutubeConfigModel {
    private boolean isPlaying;
    private int currentTime;
    private String youtubeId;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public String getYoutubeId() {
        return youtubeId;
    }
}
