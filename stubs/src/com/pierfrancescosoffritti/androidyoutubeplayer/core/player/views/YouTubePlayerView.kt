// Stand-in for the YouTube player view (android-youtube-player 10, not served here). The real view
// plays through YouTube's web player, which cannot run here: this one, once attached, hands its
// listener a player that records the video it was told to load or cue, and enters and leaves
// fullscreen, from its fullscreen button or from code, telling its fullscreen listeners.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleObserver

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener

class YouTubePlayerView(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    val player = RecordingPlayer()
    val playerUiController = PlayerUiController()
    var isFullScreen = false
        private set
    private val fullScreenListeners = ArrayList<YouTubePlayerFullScreenListener>()

    init {
        minimumHeight = (200 * resources.displayMetrics.density).toInt()
        setBackgroundColor(Color.BLACK)
        addView(playerUiController.fullscreenButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }

    fun initialize(listener: YouTubePlayerListener) {
        post { listener.onReady(player) }
    }

    fun addFullScreenListener(listener: YouTubePlayerFullScreenListener): Boolean {
        return fullScreenListeners.add(listener)
    }

    fun enterFullScreen() {
        if (isFullScreen) return
        isFullScreen = true
        fullScreenListeners.forEach { it.onYouTubePlayerEnterFullScreen() }
    }

    fun exitFullScreen() {
        if (!isFullScreen) return
        isFullScreen = false
        fullScreenListeners.forEach { it.onYouTubePlayerExitFullScreen() }
    }

    class RecordingPlayer : YouTubePlayer {
        var videoId: String? = null
        var isPlaying = false

        override fun loadVideo(videoId: String, startSeconds: Float) {
            this.videoId = videoId
            isPlaying = true
        }

        override fun cueVideo(videoId: String, startSeconds: Float) {
            this.videoId = videoId
            isPlaying = false
        }
    }

    inner class PlayerUiController {
        val fullscreenButton = TextView(context).apply {
            text = "Fullscreen"
            visibility = GONE
            setOnClickListener { if (isFullScreen) exitFullScreen() else enterFullScreen() }
        }

        fun showFullscreenButton(show: Boolean) {
            fullscreenButton.visibility = if (show) VISIBLE else GONE
        }

        fun showCustomAction1(show: Boolean) {
        }
    }
}
