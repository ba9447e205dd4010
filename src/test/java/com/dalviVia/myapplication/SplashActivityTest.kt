/*
 * Tests SplashActivity's version check. The activity plays the bundled splash video and reads
 * "android_version" and "android_force_update" from remote config. It then either opens Home after
 * three seconds or shows an update dialog. Values are set with
 * FirebaseRemoteConfig.setServerValues before the activity starts. startSplash idles the main
 * looper so the fetch result is handled before any assertion. nextScreen is compared with
 * HomeActivity's class name, or with null when nothing was started.
 */
package com.dalviVia.myapplication

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button

import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Activities.SplashActivity.SplashActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import java.time.Duration

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SplashActivityTest : AppTestBase() {

    /**
     * Remote config values would otherwise outlive a test, so they are cleared after each one.
     */
    @After
    fun resetRemoteConfig() {
        FirebaseRemoteConfig.setServerValues(emptyMap<String, Any>())
    }

    private fun startSplash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }

    @Test
    fun sameVersionOpensHomeAfterThreeSeconds() {
        FirebaseRemoteConfig.setServerValues(mapOf("android_version" to "1.0"))
        val splash = startSplash()
        // The video URI ends with the raw resource id of splash_video.
        assertTrue(shadowOf(splash.findViewById<View>(R.id.splashVideo) as android.widget.VideoView).videoPath.endsWith("/" + R.raw.splash_video))
        // Home is not started at once; it follows only after the three-second delay.
        assertNull(nextScreen(splash))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(HomeActivity::class.java.name, nextScreen(splash))
    }

    @Test
    fun otherVersionShowsTheUpdateDialog() {
        FirebaseRemoteConfig.setServerValues(mapOf("android_version" to "2.0"))
        val splash = startSplash()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<Button>(R.id.btn_cancel).visibility)

        // OK opens a view intent ending in this app's package id and closes the dialog. After that
        // choice, Home never follows, even after five seconds.
        dialog.findViewById<Button>(R.id.btn_ok).performClick()
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("id=com.dalviVia.myapplication"))
        assertFalse(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(nextScreen(splash))
    }

    @Test
    fun updateDialogButtons() {
        // optional update: Cancel goes on to Home
        FirebaseRemoteConfig.setServerValues(mapOf("android_version" to "2.0"))
        var splash = startSplash()
        // Cancel on an optional update goes on to Home at once.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_cancel).performClick()
        assertEquals(HomeActivity::class.java.name, nextScreen(splash))
        // and so does the close image
        splash = startSplash()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.imgClose).performClick()
        assertEquals(HomeActivity::class.java.name, nextScreen(splash))

        // forced update: no Cancel; the close image dismisses; Back finishes the splash
        FirebaseRemoteConfig.setServerValues(mapOf("android_version" to "2.0", "android_force_update" to "true"))
        // A forced update hides Cancel, and closing the dialog only dismisses it without starting
        // Home.
        splash = startSplash()
        var dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(View.GONE, dialog.findViewById<Button>(R.id.btn_cancel).visibility)
        dialog.findViewById<View>(R.id.imgClose).performClick()
        assertFalse(dialog.isShowing)
        assertNull(nextScreen(splash))

        splash = startSplash()
        dialog = ShadowDialog.getLatestDialog()
        // A back key on the forced dialog finishes the splash screen.
        dialog.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun failedFetchShowsToastAndStays() {
        // A null value map makes the fetch fail. That shows a toast and leaves the splash without
        // a next screen, even after five seconds.
        FirebaseRemoteConfig.setServerValues(null)
        val splash = startSplash()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("Somthing went wrong", ShadowToast.getTextOfLatestToast())
        assertNull(nextScreen(splash))
    }
}
