package com.dalviVia.myapplication.Services

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper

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
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val controller = Robolectric.buildService(BackgroundSoundService::class.java, Intent().putExtra("url", url))
        val service = controller.create().startCommand(0, 1).get()
        assertTrue(service.player.isPlaying)
        assertEquals(DataSource.toDataSource(url), shadowOf(service.player).dataSource)

        val actions = shadowOf(service).lastForegroundNotification.actions
        assertEquals(listOf("pause", "stop"), actions.map { it.title.toString() })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        fun press(action: Int) {
            actions[action].actionIntent.send()
            shadowOf(Looper.getMainLooper()).idle()
            val handedOn = app.nextStartedService
            assertEquals(BackgroundSoundService::class.java.name, handedOn.component!!.className)
            service.onStartCommand(handedOn, 0, 2)
        }

        press(0)
        assertFalse(service.player.isPlaying)
        press(0)
        assertTrue(service.player.isPlaying)
        press(1)
        val player = service.player
        assertFalse(player.isPlaying)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        controller.destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
    }
}
