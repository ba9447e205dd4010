/*
 * Drives BackgroundSoundService directly, without the app's test base, through Robolectric's media
 * player shadow. Both radio links are registered with a 60 s duration and a 500 ms preparation
 * delay, so playback only begins once the main looper is advanced past that delay. Each one-second
 * idle below exists for that reason. The foreground notification's pause and stop actions are
 * fired as real PendingIntents, and the service intent they start is fed back into onStartCommand
 * by hand.
 */
package com.dalviVia.myapplication.Services

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper

import java.time.Duration

import com.dalviVia.myapplication.Constants.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class BackgroundSoundServiceTest {

    @Test
    fun playsTheUrlAndTheNotificationActionsReachIt() {
        // wrong-state calls are refused as on a device
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
        val url = Constants.RADIO_MUSIC_LINK
        val other = Constants.RADIO_GURBANI_LINK
        for (stream in listOf(url, other)) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), ShadowMediaPlayer.MediaInfo(60_000, 500))
        val controller = Robolectric.buildService(BackgroundSoundService::class.java, Intent().putExtra("url", url))
        // startCommand(0, 1) delivers the "url" extra with flags 0 and start id 1, as the system
        // would after create.
        val service = controller.create().startCommand(0, 1).get()
        // the main thread does not wait for the stream
        assertFalse(service.player.isPlaying)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(service.player.isPlaying)
        assertEquals(DataSource.toDataSource(url), shadowOf(service.player).dataSource)

        // a new URL, by start command or from the radio, replaces the stream
        service.onStartCommand(Intent().putExtra("url", other), 0, 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(DataSource.toDataSource(other), shadowOf(service.player).dataSource)
        // Calling playAudio directly must also swap the stream and start it.
        service.playAudio(url)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(service.player.isPlaying)
        assertEquals(DataSource.toDataSource(url), shadowOf(service.player).dataSource)

        val actions = shadowOf(service).lastForegroundNotification.actions
        // Index 0 is pause and index 1 is stop.
        assertEquals(listOf("pause", "stop"), actions.map { it.title.toString() })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Robolectric records a started service instead of running it. press therefore takes the
        // recorded intent, checks that it targets this service and passes it to onStartCommand
        // itself.
        fun press(action: Int) {
            actions[action].actionIntent.send()
            shadowOf(Looper.getMainLooper()).idle()
            val handedOn = app.nextStartedService
            assertEquals(BackgroundSoundService::class.java.name, handedOn.component!!.className)
            service.onStartCommand(handedOn, 0, 2)
        }

        // Action 0 toggles: the first press pauses and the second resumes.
        press(0)
        assertFalse(service.player.isPlaying)
        press(0)
        assertTrue(service.player.isPlaying)
        press(1)
        // The player is kept before destroy so the final check reads the same object that was
        // playing.
        val player = service.player
        assertFalse(player.isPlaying)
        assertTrue(shadowOf(service).isStoppedBySelf)
        // Stop ends playback, stops the service itself and removes its notification.
        assertTrue(shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        controller.destroy()
        // Destroying the service releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }
}
