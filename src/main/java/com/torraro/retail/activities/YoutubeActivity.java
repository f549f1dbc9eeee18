/*
 * Shows a YouTube player for the video id passed in the launching intent. onCreate binds the
 * player view and starts initialization, and the player callbacks then either load the video or
 * show why initialization failed.
 */
package com.torraro.retail.activities;

import android.os.Bundle;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.owner.torraro.R;

/**
 * Plays the YouTube video of a news page (extra "videoid") full screen.
 */
public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    @BindView(R.id.youtube_view)
    YouTubePlayerView mYouTubeView;

    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        // Must follow setContentView so that mYouTubeView is found; without it the field stays
        // null and initialize throws.
        ButterKnife.bind(this);
        // A missing extra leaves videoId null. It is read before initialize, so it is set when the
        // success callback runs.
        videoId = getIntent().getStringExtra("videoid");
        mYouTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its video and position.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Shows the failure reason as its string form in a long toast.
        Toast.makeText(this, String.valueOf(result), Toast.LENGTH_LONG).show();
    }
}
