/*
 * Checks the radio on the home screen. This covers playback through the service that RadioManager
 * exposes, the radio bar with its play/pause, progress and close controls, and how the radio and
 * the live TV video stop each other. Tests start from the base class's startHome and playRadio,
 * then read the player through RadioManager.getService() and the bar through the home layout.
 * Playback status reaches the bar as plain strings on the default EventBus, and the bar has
 * already changed when post returns.
 */
package com.dalviVia.myapplication.Services

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.VideoView

import com.dalviVia.myapplication.AppTestBase
import com.dalviVia.myapplication.AppTestBase.Companion.RADIO_STREAM
import com.dalviVia.myapplication.R
import com.dalviVia.myapplication.Utils.RadioServices.RadioManager

import kotlinx.android.synthetic.main.activity_home.*

import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource

class RadioTest : AppTestBase() {

    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun radioButtonPlaysThroughTheServiceAndShowsTheBar() {
        val home = startHome().get()
        val live = home.supportFragmentManager.findFragmentById(R.id.main_frameLyt)!!.requireView()
        // Live TV is started first so the test can see the radio pause it.
        live.findViewById<View>(R.id.iv_LiveTv).performClick()
        // idle runs the work that the click posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        playRadio(home)
        val player = RadioManager.getService().player
        assertTrue(player.isPlaying)
        assertEquals(DataSource.toDataSource(RADIO_STREAM), shadowOf(player).dataSource)
        assertEquals(View.VISIBLE, home.homeRadioLyt.visibility)
        assertEquals("Radio", home.tv_titleTxt.text.toString())
        assertEquals(View.GONE, home.radioProgress.visibility)
        assertEquals(R.drawable.pause_icon, icon(home.iv_radioPlayPauseBtn))
        // Starting the radio pauses the live video instead of leaving both playing.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(live.findViewById<VideoView>(R.id.vView_liveVideo)).currentVideoState)
    }

    @Test
    fun barButtonTogglesAndCloseUnbinds() {
        val home = startHome().get()
        playRadio(home)
        // Pausing keeps the bar visible; only the close button hides it.
        home.iv_radioPlayPauseBtn.performClick()
        assertFalse(RadioManager.getService().player.isPlaying)
        assertEquals(R.drawable.white_play_icon, icon(home.iv_radioPlayPauseBtn))
        assertEquals(View.VISIBLE, home.homeRadioLyt.visibility)

        home.iv_radioPlayPauseBtn.performClick()
        // The main looper must be idled before the resumed player reports playing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(RadioManager.getService().player.isPlaying)
        assertEquals(R.drawable.pause_icon, icon(home.iv_radioPlayPauseBtn))

        // the other station takes over
        val gurbani = "http://stream.example/ChannelGurbani-A/tracks-a1/mono.m3u8"
        // A preparation delay of 0 lets the new stream be checked without advancing the looper.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gurbani), ShadowMediaPlayer.MediaInfo(60_000, 0))
        home.supportFragmentManager.findFragmentById(R.id.main_frameLyt)!!.requireView()
            .findViewById<View>(R.id.iv_radioGurbani).performClick()
        // The same service player now holds the new station's stream.
        assertEquals(DataSource.toDataSource(gurbani), shadowOf(RadioManager.getService().player).dataSource)
        assertTrue(home.radioManager.isPlaying)

        home.ivRadiocloseBtn.performClick()
        assertEquals(View.GONE, home.homeRadioLyt.visibility)
        // Close both hides the bar and unbinds RadioManager from the service.
        assertFalse(home.radioManager.isBind)
    }

    @Test
    fun statusEventsUpdateTheBar() {
        val home = startHome().get()
        // Statuses are posted from the test thread and checked straight away, so the home screen
        // handles them on the posting thread.
        EventBus.getDefault().post("PlaybackStatus_LOADING")
        assertEquals(View.VISIBLE, home.radioProgress.visibility)
        EventBus.getDefault().post("PlaybackStatus_PLAYING")
        assertEquals(View.GONE, home.radioProgress.visibility)
        assertEquals(R.drawable.pause_icon, icon(home.iv_radioPlayPauseBtn))
        EventBus.getDefault().post("PlaybackStatus_PAUSED")
        assertEquals(R.drawable.white_play_icon, icon(home.iv_radioPlayPauseBtn))
        EventBus.getDefault().post("PlaybackStatus_LOADING")
        // An error after loading shows the "NO stream" toast and hides the spinner that the
        // loading status had shown.
        EventBus.getDefault().post("PlaybackStatus_ERROR")
        assertEquals("NO stream", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, home.radioProgress.visibility)
    }

    @Test
    fun exitWhilePlayingEndsTheRadio() {
        val controller = startHome()
        val home = controller.get()
        playRadio(home)
        val player = RadioManager.getService().player
        home.onBackPressed()
        // Back while playing asks for confirmation, and the positive button confirms leaving.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The activity is taken through pause, stop and destroy, and the looper is idled, so the
        // unbind and the player release have run before the checks.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(home.radioManager.isBind)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }

    @Test
    fun liveTvAfterTheRadioStopsIt() {
        val home = startHome().get()
        playRadio(home)
        val player = RadioManager.getService().player
        val live = home.supportFragmentManager.findFragmentById(R.id.main_frameLyt)!!.requireView()
        live.findViewById<View>(R.id.iv_LiveTv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Opening live TV ends the radio: the player is released, RadioManager reports not
        // playing, the bar hides and the video starts.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertFalse(home.radioManager.isPlaying)
        assertEquals(View.GONE, home.homeRadioLyt.visibility)
        assertEquals(ShadowVideoView.START, shadowOf(live.findViewById<VideoView>(R.id.vView_liveVideo)).currentVideoState)
    }
}
