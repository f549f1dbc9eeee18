package com.torraro.retail.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.helpers.DataSingletonHelper;
import com.torraro.retail.interfaces.EnableViewCallback;
import com.torraro.retail.models.YoutubeConfigModel;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.owner.torraro.R;

public class VideoAttachmentView {
    private ViewGroup mListViewHandle;
    private EnableViewCallback enableViewCallback;
    private TextView tvTipText;
    private String youtubeId;
    private Context mContext;
    private YouTubePlayer mPlayer;
    private YoutubeConfigModel youtubeConfig;

    @SuppressLint("InflateParams")
    public VideoAttachmentView(final Context mContext, String youtubeId, ViewGroup mListViewHandle, TextView tvTipText, YouTubePlayerSupportFragment playerFragment,  EnableViewCallback enableViewCallback) {
        // A null version name means the YouTube app is missing. The dialog only offers the store,
        // and setup below continues either way.
        if (YouTubeIntents.getInstalledYouTubeVersionName(mContext) == null) {
            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.app_name))
                    .setMessage(mContext.getString(R.string.youtube_not_installed))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        Intent intent;
                        try {
                            intent = new Intent(Intent.ACTION_VIEW);
                            // The market scheme needs a store app. Without one,
                            // ActivityNotFoundException switches to the web page. mContext must be
                            // an Activity here, or the cast throws.
                            intent.setData(Uri.parse("market://details?id=" + "com.google.android.youtube"));
                            ((Activity) mContext).startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // No store app: fall back to the web page
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.android.youtube"));
                            ((Activity) mContext).startActivity(intent);
                        }
                    })
                    .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    })
                    .show();
        }

        this.youtubeId = youtubeId;
        this.mContext = mContext;
        this.mListViewHandle = mListViewHandle;
        this.enableViewCallback = enableViewCallback;
        this.tvTipText = tvTipText;

        // Without a list handle, initYoutube never starts the player, so the tip text would never
        // be updated and is hidden.
        if (mListViewHandle == null && tvTipText != null) {
            tvTipText.setVisibility(View.GONE);
        }

        // Runs after all fields are set, because the player callbacks read them.
        initYoutube(playerFragment);

        DataSingletonHelper.getInstance().setVideoAttachmentView(this);
    }

    private void disableView() {
        // Once the question is answered, the list stays enabled. The callback is still told to
        // disable.
        if (mListViewHandle != null && !DataSingletonHelper.getInstance().isQuestionAnswered) {
            AppHelper.setViewAndChildrenEnabled(false, mListViewHandle);
        }
        if (this.enableViewCallback != null) {
            this.enableViewCallback.onEnable(false);
        }
    }

    /**
     * Reached on video end, player error and init failure, so the views are not left locked.
     */
    private void enableView() {
        if (mListViewHandle!= null) {
            AppHelper.setViewAndChildrenEnabled(true, mListViewHandle);
        }
        if (this.enableViewCallback != null) {
            this.enableViewCallback.onEnable(true);
        }
    }

    // Youtube player
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            // Called when playback starts, either due to user action or call to play().
            if (youtubeConfig.isPlaying()) {
                youtubeConfig.setPlaying(false);
                mPlayer.seekToMillis(youtubeConfig.getCurrentTime());
            }
        }

        @Override
        public void onPaused() {
            // Called when playback is paused, either due to user action or call to pause().
            if (mPlayer != null) {
                mPlayer.getCurrentTimeMillis();
                mPlayer.getDurationMillis();
            }
        }

        @Override
        public void onStopped() {
            // Called when playback stops for a reason other than being paused.
            try {
                mPlayer.getCurrentTimeMillis();
                mPlayer.getDurationMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBuffering(boolean b) {
            // Called when buffering starts or ends.
        }

        @Override
        public void onSeekTo(int i) {
            // Called when a jump in playback position occurs, either
            // due to user scrubbing or call to seekRelativeMillis() or seekToMillis()
        }
    };

    /**
     * Does nothing when mListViewHandle is null. Otherwise the player is initialized 1000 ms later
     * on the list's UI queue.
     */
    public void initYoutube(final YouTubePlayerSupportFragment playerFragment) {

        // Get YoutubeConfig to manage video when screen resume
        youtubeConfig = DataSingletonHelper.getInstance().getYoutubeConfig();

        if(mListViewHandle!= null) {
            mListViewHandle.postDelayed(() -> playerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                            // Views are locked as soon as the player exists and stay locked until
                            // the video ends or fails.
                            disableView();
                            mPlayer = youTubePlayer;

                            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                                @Override
                                public void onLoading() {
                                    // Called when the player is loading a video
                                    // At this point, it's not ok to call getDurationMillis() and getCurrentTimeMillis()
                                }

                                @Override
                                public void onLoaded(String s) {
                                    // Called when a video is done loading.
                                    // Playback methods such as play(), pause() or seekToMillis(int) may be called in this state.
                                    // At this point, it's ok to call getDurationMillis() and getCurrentTimeMillis().
                                }

                                @Override
                                public void onAdStarted() {
                                    // Called when playback of an advertisement starts.
                                }

                                @Override
                                public void onVideoStarted() {
                                    // Called when playback of the video starts.
                                }

                                @Override
                                public void onVideoEnded() {
                                    // Called when the video reaches its end.

                                    if(tvTipText!=null){
                                        tvTipText.setText(mContext.getString(R.string.key_survey_done_video));
                                    }

                                    // Enable view
                                    enableView();

                                    // Leaves fullscreen after the end so the enabled views are
                                    // visible again.
                                    mPlayer.setFullscreen(false);
                                }

                                @Override
                                public void onError(YouTubePlayer.ErrorReason errorReason) {
                                    // Called when an error occurs.
                                    enableView();
                                }
                            });//end setPlayerStateChangeListener

                            // b is true when the player was restored. In that case no video is
                            // loaded, and the playback listener is not attached here.
                            if (!b) {
                                /**
                                 * cueVideo: chi load streaming khi bam nut play, uu tien
                                 * loadVideo: load luon va streaming
                                 */
                                if (youtubeConfig.isPlaying()) {
                                    // Resuming plays the id saved in the config, not the youtubeId
                                    // passed to the constructor.
                                    youTubePlayer.loadVideo(youtubeConfig.getYoutubeId());
                                } else {
                                    youTubePlayer.cueVideo(youtubeId);
                                }

                                youTubePlayer.setPlaybackEventListener(playbackEventListener);

                            }
                        }//end onInitializationSuccess

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                            // If the player cannot start, the views are unlocked so the screen
                            // stays usable.
                            enableView();
                        }//end onInitializationFailure
                    })
                    , 1000);
        }
    }
    //end youtube player

    public YouTubePlayer getmPlayer() {
        return mPlayer;
    }

    public void setmPlayer(YouTubePlayer mPlayer) {
        this.mPlayer = mPlayer;
    }

    /**
     * Has no effect until initialization has succeeded.
     */
    public void setFullScreen(boolean b) {
        if (mPlayer != null) {
            mPlayer.setFullscreen(b);
        }
    }

    /**
     * Has no effect if the player was never initialized.
     */
    public void clearAll() {
        if (mPlayer != null) {
            mPlayer.release();
        }
    }
}
