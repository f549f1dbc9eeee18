/*
 * Provides one pager page that plays a YouTube video whose ID is held in code. onViewCreated
 * initializes the player view; when initialization succeeds, a listener waits for onReady, then
 * stores the player and loads the video. The stored player is what onPause and onResume use to
 * pause and resume playback, and until onReady fires it is null, so those calls do nothing. The
 * player view is also registered as an observer of this fragment's lifecycle and is released in
 * onDestroy.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torraro.retail.R
import com.torraro.retail.helpers.AppHelper
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener

@SuppressLint("ValidFragment")
class VideoPromotionFragment(val code: String = "") : Fragment() {

    /**
     * This is set only in onReady, so it is non-null only once the player can accept commands.
     */
    var mInitializedYouTubePlayer: YouTubePlayer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.owner.torraro.R.layout.fragment_promotion_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVideoPlayer()
    }

    private fun initVideoPlayer() {
        requireView().findViewById<YouTubePlayerView>(R.id.youtubePlayerView)?.initialize(object : YouTubePlayerInitListener{
            override fun onInitSuccess(youTubePlayer: YouTubePlayer) {
                youTubePlayer.addListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady() {
                        mInitializedYouTubePlayer = youTubePlayer
                        // Loading from 0f starts the video at the beginning each time the player
                        // becomes ready.
                        youTubePlayer.loadVideo(code, 0f)
                    }
                })
            }
        }, true)
        AppHelper.isOnline()
        // Registering the player view as a lifecycle observer lets it follow this fragment's
        // lifecycle events.
        lifecycle.addObserver(requireView().findViewById<YouTubePlayerView>(R.id.youtubePlayerView))
    }

    override fun onPause() {
        super.onPause()
        mInitializedYouTubePlayer?.pause()
    }

    override fun onResume() {
        super.onResume()
        mInitializedYouTubePlayer?.play()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player view when the fragment is destroyed, as long as the fragment's view
        // still exists.
        view?.findViewById<YouTubePlayerView>(R.id.youtubePlayerView)?.release()
    }
}
