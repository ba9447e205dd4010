package com.dalviVia.myapplication

import android.os.Looper

import com.dalviVia.myapplication.Activities.SplashActivity.SplashActivity

import java.time.Duration

import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app's start (the README's start command, not a test): SplashActivity under Robolectric,
 * with the API stand-in running, followed to the screen it opens.
 */
class StartApp : AppTestBase() {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Started SplashActivity; API stand-in at ${server.baseUrl}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val home = startHome(intent = shadowOf(splash).nextStartedActivity).get()
        val shown = home.supportFragmentManager.findFragmentById(R.id.main_frameLyt)
        println("Opened ${home.javaClass.simpleName} showing ${shown?.javaClass?.simpleName}")
    }
}
