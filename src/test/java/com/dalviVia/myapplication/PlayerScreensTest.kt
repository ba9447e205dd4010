/*
 * Exercises three video-related screens: VideoViewActivity, NotificationActivity and
 * VideoPlayerFragment. Each VideoView is read through its Robolectric shadow, which records the
 * path and the play or pause state but never prepares media. The tests therefore call the
 * prepared, info and completion listeners the screens registered themselves, passing their own
 * MediaPlayer. Button icons are compared by the drawable resource they were created from, through
 * icon.
 */
package com.dalviVia.myapplication

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.VideoView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.dalviVia.myapplication.Activities.NotificationActivty.NotificationActivity
import com.dalviVia.myapplication.Activities.VideoViewActivity
import com.dalviVia.myapplication.Fragments.InnerFragments.VideoPlayerFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

class PlayerScreensTest : AppTestBase() {

    /**
     * Returns the resource id that the view's current drawable was created from, so icon swaps can
     * be compared with R.drawable ids.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun videoViewActivityPlaysWithSpinnerAndButtons() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoViewActivity::class.java)
            .putExtra("videoPath", "http://media.example/clip.mp4")
        val screen = Robolectric.buildActivity(VideoViewActivity::class.java, intent).setup().get()
        val video = shadowOf(screen.findViewById<VideoView>(R.id.video_view))
        assertEquals("http://media.example/clip.mp4", video.videoPath)
        // Playback is requested right away, before any prepare callback.
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        // The spinner stays visible until the first frame renders, and shows again when buffering
        // starts.
        val spinner = screen.findViewById<View>(R.id.progressBar)
        assertEquals(View.VISIBLE, spinner.visibility)
        val mediaPlayer = MediaPlayer()
        // The test relies on the activity attaching its info listener to whichever player the
        // prepared callback hands it, so a fresh MediaPlayer is enough.
        video.onPreparedListener.onPrepared(mediaPlayer)
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        assertEquals(View.GONE, spinner.visibility)
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0)
        assertEquals(View.VISIBLE, spinner.visibility)

        val playPause = screen.findViewById<ImageView>(R.id.play_pause_button)
        // Each tap flips the state: playing becomes paused with the play icon, then back again
        // with the pause icon.
        playPause.performClick()
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
        assertEquals(R.drawable.white_play_icon, icon(playPause))
        playPause.performClick()
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertEquals(R.drawable.pause_icon, icon(playPause))
        screen.findViewById<View>(R.id.back_button).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun notificationsListTenRows() {
        val screen = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        // The list holds ten rows directly after setup, with no waiting.
        assertEquals(10, rows(screen.findViewById<RecyclerView>(R.id.notifi_recyclerList)).size)
        screen.findViewById<View>(R.id.backBtn).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun videoPlayerFragmentLoopsItsUrl() {
        // A bare FragmentActivity hosts the fragment so only the fragment's own code runs.
        // commitNow attaches it synchronously, so its views can be found on the next line.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, VideoPlayerFragment.newInstance("http://media.example/loop.mp4")).commitNow()
        val videoView = host.findViewById<VideoView>(R.id.videoPlayer)
        val video = shadowOf(videoView)
        assertEquals("http://media.example/loop.mp4", video.videoPath)
        video.onPreparedListener.onPrepared(MediaPlayer())
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // After a manual pause, the completion callback must start the clip again, which is how
        // the fragment loops its URL.
        videoView.pause()
        video.onCompletionListener.onCompletion(MediaPlayer())
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        val playPause = host.findViewById<ImageView>(R.id.imgPlayPause)
        playPause.performClick()
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)
        assertEquals(R.drawable.white_play_icon, icon(playPause))
        playPause.performClick()
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        host.findViewById<View>(R.id.imgFullScreen).performClick()
        // Full screen works by asking the host activity for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.requestedOrientation)
    }
}
