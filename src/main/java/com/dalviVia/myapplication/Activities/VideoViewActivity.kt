/*
 * Plays one video full screen in landscape, taking its path from the videoPath extra. onCreate
 * shows the progress bar, sets the path, attaches the buffering listener through onPrepairVideo
 * and starts playback. Info events from that listener then hide or show the bar. onPause and
 * onResume stop and restart playback with the screen's lifecycle, and the play/pause button
 * toggles playback and swaps its icon to match.
 */
package com.dalviVia.myapplication.Activities

import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.dalviVia.myapplication.R

import kotlinx.android.synthetic.main.activity_video_view.*

class VideoViewActivity : AppCompatActivity(), View.OnClickListener {
    lateinit var handler: Handler
    var isVisiblilty= false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_video_view)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val videoPath = intent.getStringExtra("videoPath")
        val videoView: VideoView = findViewById(R.id.video_view)
        val progressBar: ProgressBar = findViewById(R.id.progressBar)
        // Stays visible from the start until the player reports either buffering end or the first
        // rendered frame.
        progressBar.visibility=View.VISIBLE
        handler=Handler()
        videoView.setVideoPath(videoPath)
        // Attached before start is called, so the prepared callback can install the info listener.
        onPrepairVideo(videoView)
        videoView.start()
        play_pause_button.setOnClickListener(this)
        back_button.setOnClickListener(this)
    }

    override fun onPause() {
        super.onPause()

        if (video_view.isPlaying) {
            video_view.pause()

        }
    }

    override fun onResume() {
        super.onResume()

        // Restarts only a video that is not playing, and registers the prepared listener again so
        // buffering events keep driving the progress bar.
        if (!video_view.isPlaying) {
            video_view.start()
            onPrepairVideo(video_view)
        }
    }

    // Shows the progress bar while the player is buffering.
    private fun onPrepairVideo(videoView: VideoView) {
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                mp.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                    // Returning true marks the event as handled. Any other info code falls through
                    // and returns false.
                    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                        when (what) {
                            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                                progressBar.visibility = View.VISIBLE
                                return true
                            }

                            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                                progressBar.visibility = View.GONE
                                return true
                            }

                            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ->{
                                progressBar.visibility = View.GONE
                                return true
                            }
                        }
                        return false
                    }
                })
            }
        })
    }

    override fun onClick(v: View?) {
        if (play_pause_button == v) {
            // The icon shows the action the next tap will take: the play icon after pausing, the
            // pause icon after starting.
            if (video_view.isPlaying) {
                video_view.pause()
                play_pause_button.setImageResource(R.drawable.white_play_icon)
            } else {
                video_view.start()
                play_pause_button.setImageResource(R.drawable.pause_icon)
            }
        }else if(back_button == v){
            onBackPressed()
        }

    }


}
