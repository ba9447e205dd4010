/*
 * Tests the live TV fragment inside a HomeActivity from startHome. Its views are reached through
 * the view helper and the VideoView's shadow through video(). The tests cover the stream each
 * channel button plays and the buffering spinner, and the play-pause button both alone and while
 * the radio plays. They also cover the controls hiding and the fullscreen toggle, the pause when
 * the network is lost, the hand-off of channel audio to BackgroundSoundService when the screen
 * pauses, and the intents the link buttons start.
 */
package com.dalviVia.myapplication

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.VideoView

import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Services.BackgroundSoundService

import kotlinx.android.synthetic.main.activity_home.cl_mainUILyt
import kotlinx.android.synthetic.main.activity_home.tv_news

import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

class LiveTvFragmentTest : AppTestBase() {

    /**
     * Looks up a view in whichever fragment main_frameLyt shows. It throws if that fragment has no
     * view.
     */
    private fun HomeActivity.view(id: Int): View = supportFragmentManager.findFragmentById(R.id.main_frameLyt)!!.requireView().findViewById(id)
    private fun HomeActivity.video(): ShadowVideoView = shadowOf(view(R.id.vView_liveVideo) as VideoView)
    /**
     * idleFor runs the main looper and moves its clock by the given seconds, so delayed tasks due
     * within that time run. Zero runs only what is due now.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun channelButtonsPlayTheirStreams() {
        val home = startHome().get()
        // Each pair is a button and the exact path the VideoView must be given.
        mapOf(
            R.id.iv_LiveTv to "http://stream.example/ChannelTvHD/index.m3u8",
            R.id.iv_Music to "http://stream.example/ChannelMusicHD/index.m3u8",
            R.id.iv_Gurbani to "http://stream.example/ChannelGurbaniHD/index.m3u8"
        ).forEach { (button, stream) ->
            home.view(button).performClick()
            idle()
            assertEquals(stream, home.video().videoPath)
            // isPlaying checks that the VideoView was started, not only given a path.
            assertTrue((home.view(R.id.vView_liveVideo) as VideoView).isPlaying)
        }
        // the spinner follows the stream's buffering
        val mediaPlayer = MediaPlayer()
        // Calling the prepared listener hands the fragment this player, whose info events then
        // drive the spinner.
        home.video().onPreparedListener.onPrepared(mediaPlayer)
        // The start of buffering shows the spinner, and the start of rendering hides it again.
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0)
        assertEquals(View.VISIBLE, home.view(R.id.progressBar).visibility)
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0)
        assertEquals(View.GONE, home.view(R.id.progressBar).visibility)
    }

    @Test
    fun playPauseClickCases() {
        val home = startHome().get()
        val button = home.view(R.id.iv_PlayPauseBtn) as ImageView
        // nothing plays: the channel starts
        button.performClick()
        // idle() runs the posted start, so the path is set before it is read.
        idle()
        assertEquals("http://stream.example/ChannelTvHD/index.m3u8", home.video().videoPath)
        // createdFromResId names the drawable the button shows: pause while playing, play while
        // paused.
        assertEquals(R.drawable.pause_icon, shadowOf(button.drawable).createdFromResId)
        // the video plays alone: it pauses
        button.performClick()
        // There is no idle here, so the pause must happen inside the click itself.
        assertEquals(ShadowVideoView.PAUSE, home.video().currentVideoState)
        assertEquals(R.drawable.white_play_icon, shadowOf(button.drawable).createdFromResId)
        // the radio plays: it is stopped and the video goes on
        playRadio(home)
        button.performClick()
        // Advancing one second runs the tasks the click posted with a delay.
        idle(1)
        assertFalse(home.radioManager.isPlaying)
        // The home screen's radio bar hides once the radio stops.
        assertEquals(View.GONE, home.findViewById<View>(R.id.homeRadioLyt).visibility)
        assertEquals(ShadowVideoView.START, home.video().currentVideoState)
        assertEquals(R.drawable.pause_icon, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun fullScreenToggleAndControlsHide() {
        val controller = startHome()
        val home = controller.get()
        home.view(R.id.iv_LiveTv).performClick()
        // Five seconds of playback without a touch hide the play-pause and fullscreen controls,
        // and a tap on the video area shows them again.
        idle(5)
        assertEquals(View.GONE, home.view(R.id.iv_PlayPauseBtn).visibility)
        assertEquals(View.GONE, home.view(R.id.iv_fullScreen).visibility)
        home.view(R.id.vView_Lyt).performClick()
        assertEquals(View.VISIBLE, home.view(R.id.iv_PlayPauseBtn).visibility)
        assertEquals(View.VISIBLE, home.view(R.id.iv_fullScreen).visibility)

        // Fullscreen asks for landscape and hides the main layout at once, before any
        // configuration change arrives.
        home.view(R.id.iv_fullScreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.requestedOrientation)
        assertEquals(View.GONE, home.cl_mainUILyt.visibility)
        // The landscape configuration then hides the bottom layout as well. The second click asks
        // for portrait and shows the main layout.
        controller.configurationChange(Configuration(home.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        assertEquals(View.GONE, home.view(R.id.mainBotmLyt).visibility)
        home.view(R.id.iv_fullScreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.requestedOrientation)
        assertEquals(View.VISIBLE, home.cl_mainUILyt.visibility)
    }

    @Test
    fun connectionLossPausesTheVideo() {
        val home = startHome().get()
        home.view(R.id.iv_LiveTv).performClick()
        idle()
        // With no active network info, the fragment's timed check finds no connection.
        val connectivity = home.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // Two seconds of looper time run the fragment's timed check, which pauses the video and
        // shows the toast.
        idle(2)
        assertEquals(ShadowVideoView.PAUSE, home.video().currentVideoState)
        assertEquals("Connection lost", ShadowToast.getTextOfLatestToast())
        // the check ends with the fragment's view
        home.tv_news.performClick()
        // Any check still running after the view is gone would run within these four seconds, and
        // an exception there fails the test.
        idle(4)
    }

    @Test
    fun pausingTheScreenMovesTheChannelAudioToTheService() {
        val controller = startHome()
        controller.get().view(R.id.iv_Gurbani).performClick()
        idle()
        // Pausing the activity is what starts the service for the channel's audio.
        controller.pause()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // generateSequence drains the queue of started services and keeps the last one, the start
        // that the pause caused.
        val started = generateSequence { app.nextStartedService }.last()
        assertEquals(BackgroundSoundService::class.java.name, started.component!!.className)
        // The service gets an audio-only stream, a different URL from the video path.
        assertEquals("http://stream.example/ChannelGurbani-A/tracks-a1/mono.m3u8", started.getStringExtra("url"))
    }

    @Test
    fun linkButtonsStartTheirIntents() {
        val home = startHome().get()
        // Clicks the button and takes the intent it started, removing it from the queue.
        fun open(button: Int): Intent {
            home.view(button).performClick()
            return shadowOf(home).nextStartedActivity
        }
        assertEquals("https://www.facebook.com/pg/ExampleChannel/about/", open(R.id.iv_Facebook).dataString)
        assertEquals("http://channel.example/", open(R.id.iv_web).dataString)
        val share = open(R.id.iv_share)
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.dalviVia.myapplication"))
        assertEquals("vnd.youtube:c/ExampleChannel", open(R.id.iv_youTube).dataString)

        // WhatsApp opens only where it is installed
        val whatsApp = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=+15550100000&text=Hi")).setPackage("com.whatsapp")
        // Registering a resolver for the WhatsApp intent makes the app count as installed.
        shadowOf(home.packageManager).addResolveInfoForIntent(whatsApp, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.whatsapp"; name = "Send" }
        })
        // The started intent is limited to the WhatsApp package.
        assertEquals("com.whatsapp", open(R.id.iv_Whatsapp).`package`)

        // no YouTube app: the channel's web page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // Only the browser page resolves, so the button falls back to the channel's web address.
        shadowOf(home.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/c/ExampleChannel")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        assertEquals("https://www.youtube.com/c/ExampleChannel", open(R.id.iv_youTube).dataString)
    }
}
