package com.dalviVia.myapplication

import android.app.Activity
import android.os.Looper

import com.dalviVia.myapplication.ApiServices.APIClient

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import stubs.ApiServer

/**
 * Each test talks to its own API stand-in on 127.0.0.1, to which APIClient is pointed.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer().start()
        APIClient.baseUrl = server.baseUrl
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper, while the server answers, until the condition holds. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "not reached within 10 s" }
            Thread.sleep(20)
        }
    }

    /** The class name of the next screen the activity started, or null. */
    fun nextScreen(activity: Activity): String? =
        shadowOf(activity).nextStartedActivity?.component?.className
}
