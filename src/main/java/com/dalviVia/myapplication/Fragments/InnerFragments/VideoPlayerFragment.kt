/*
 * Plays one video whose path comes from the fragment arguments, loops it when it ends, and offers
 * play/pause and landscape buttons. newInstance stores the path under EXTRA_MOVIE_ID, and
 * onActivityCreated reads it back, passes it to videoPlayer and wires the listeners. The views are
 * reached through synthetic properties, so they must exist by onActivityCreated. A system UI
 * listener starts a 3-second countdown when the system bars appear and cancels it when they hide.
 * onDestroy cancels the countdown and stops playback.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.transition.TransitionInflater
import android.view.View
import androidx.core.os.bundleOf
import com.dalviVia.myapplication.R
import kotlinx.android.synthetic.main.fragment_video_player.*
import timber.log.Timber

/**
 * Built through newInstance, which puts the play URL into the arguments; the public no-argument
 * constructor lets the framework build it again from them after a restore.
 */
class VideoPlayerFragment : Base2Fragment() {
    /**
     * Holds the latest countdown so that stopTimer, onDestroy and onConfigurationChanged can
     * cancel it.
     */
    private var countDownTimer: CountDownTimer? = null
   var vPunajbTvLink = "http://stream.example/channel/playlist.m3u8"
     companion object {
         val TAG:String = VideoPlayerFragment::class.java.simpleName
         private const val EXTRA_MOVIE_ID = "extra_movie_id"
         fun newInstance(movieID: String): VideoPlayerFragment {
             // The value stored here is read back in onActivityCreated and passed to setVideoPath
             // as the video path.
             val args = bundleOf(EXTRA_MOVIE_ID to movieID)
             val fragment = VideoPlayerFragment()
             fragment.arguments = args
             return fragment
         }
     }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the fullscreen bit is clear, meaning the system bars are shown, a countdown starts;
        // once the bit is set again, it is cancelled and showControllers(false) is called.
        activity?.window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                startTimer()
            } else {
                stopTimer()
                showControllers(false)
            }
        }

        // Retain this fragment across configuration changes.
        retainInstance = true
        // The shared-element move is applied only on Lollipop and later; older devices open the
        // fragment without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElementEnterTransition = TransitionInflater.from(context)
                .inflateTransition(android.R.transition.move)

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A missing key gives an empty path; playUrl is null only when arguments itself is null.
        val playUrl = arguments?.getString(EXTRA_MOVIE_ID, "")
        showControllers(false)
        videoPlayer.setVideoPath(playUrl)
        // Playback is started from the prepared callback, not right after setVideoPath.
        videoPlayer.setOnPreparedListener {
            try {
                videoPlayer.start()
            } catch (e: Exception) { // go back if the video cannot be played
                activity?.onBackPressed()
            }
        }

        // Restarting on completion makes the video loop, so the icon is switched to its playing
        // state again.
        videoPlayer.setOnCompletionListener {
            imgPlayPause.setImageResource(R.drawable.pause_icon)
            videoPlayer.start()
        }

        btnChild.setOnClickListener {
        }

        imgFullScreen.setOnClickListener {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // The toggle follows the player's own isPlaying state, so the icon matches the player at
        // the moment of the click.
        imgPlayPause.setOnClickListener {
            if (videoPlayer.isPlaying) {
                videoPlayer.pause()
                imgPlayPause.setImageResource(R.drawable.white_play_icon)
            } else {
                imgPlayPause.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp)
                videoPlayer.start()
            }
            showControllers(false)
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
        // The check guards the synthetic view lookup, which can give null once the fragment has no
        // view.
        if (videoPlayer != null) {
            videoPlayer.stopPlayback()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_player
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Timber.e("Fragment Config Changes")
        // Any running countdown is cancelled on a configuration change, such as the switch to
        // landscape from imgFullScreen.
        stopTimer()

        if (activity != null) {
        }
    }

    private fun startTimer() {
        // Runs for 3000 ms, calling onTick about once every 1000 ms, then calls onFinish.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                if (activity != null) {
                }
            }
        }
        // The field was assigned just above, so the non-null assertion holds here.
        countDownTimer!!.start()
    }

    private fun stopTimer() {
        // Does nothing if no countdown has been started yet.
        countDownTimer?.cancel()
    }

    private fun showControllers(isShow: Boolean) {
    }

}
