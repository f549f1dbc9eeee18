// Stand-in for android-youtube-player (old `player` package): a view holding a WebView that shows YouTube's
// embed page of the video it is asked to play. It pauses when its lifecycle owner stops.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class YouTubePlayerView extends FrameLayout implements LifecycleObserver {

    public static final int STATE_UNSTARTED = -1;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_VIDEO_CUED = 5;

    private final Handler main = new Handler(Looper.getMainLooper());
    private WebViewPlayer player;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouTubePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Makes the player; the listener gets it, then the player's listeners hear onReady. */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        // handleNetworkEvents is ignored here, while the real view uses it to watch connectivity
        // and resume playback after a reconnect.
        if (player != null) return;
        WebView webView = new WebView(getContext());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new WebViewPlayer(webView);
        final WebViewPlayer created = player;
        main.post(() -> {
            if (player != created) return;
            initListener.onInitSuccess(created);
            main.post(() -> {
                if (player != created) return;
                for (YouTubePlayerListener listener : created.listeners) listener.onReady();
            });
        });
    }

    public void release() {
        if (player == null) return;
        removeView(player.webView);
        player.webView.destroy();
        player = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        if (player != null) player.pause();
    }

    private static final class WebViewPlayer implements YouTubePlayer {
        final WebView webView;
        final Set<YouTubePlayerListener> listeners = new CopyOnWriteArraySet<>();

        @SuppressLint("SetJavaScriptEnabled")
        WebViewPlayer(WebView webView) {
            this.webView = webView;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        private void show(String videoId, float startSeconds, boolean autoplay) {
            webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=" + (autoplay ? 1 : 0)
                    + "&start=" + (int) startSeconds);
            // Listeners hear the video id and a state at once, from this call and not from the
            // page, so PLAYING is reported even if the embed never plays; unlike the real player,
            // which reports states and errors from the IFrame API, no listener ever gets onError.
            for (YouTubePlayerListener listener : listeners) {
                listener.onVideoId(videoId);
                listener.onStateChange(autoplay ? STATE_PLAYING : STATE_VIDEO_CUED);
            }
        }

        @Override
        public void loadVideo(String videoId, float startSeconds) {
            show(videoId, startSeconds, true);
        }

        @Override
        public void cueVideo(String videoId, float startSeconds) {
            show(videoId, startSeconds, false);
        }

        @Override
        public void play() {
            // Only the WebView is resumed or paused here; the real player sends play and pause
            // commands to the page's IFrame API.
            webView.onResume();
            for (YouTubePlayerListener listener : listeners) listener.onStateChange(STATE_PLAYING);
        }

        @Override
        public void pause() {
            webView.onPause();
            for (YouTubePlayerListener listener : listeners) listener.onStateChange(STATE_PAUSED);
        }

        @Override
        public boolean addListener(YouTubePlayerListener listener) {
            return listeners.add(listener);
        }

        @Override
        public boolean removeListener(YouTubePlayerListener listener) {
            return listeners.remove(listener);
        }
    }
}
