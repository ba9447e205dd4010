package com.dalviVia.myapplication

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.ApiServices.APIClient

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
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
        // wrong-state MediaPlayer calls are refused as on a device
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE }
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

    /**
     * Home as the app opens it. Services are bound as on a device (robolectric.bindRealServices):
     * created on the first bind, destroyed on the last unbind.
     */
    fun startHome(loginType: String? = null, intent: Intent? = null): ActivityController<HomeActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        val homeIntent = intent ?: Intent(app, HomeActivity::class.java).putExtra("loginType", loginType)
        val home = Robolectric.buildActivity(HomeActivity::class.java, homeIntent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /** Plays the Radio button's stream through the radio, as the user would start it. */
    fun playRadio(home: HomeActivity) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RADIO_STREAM), ShadowMediaPlayer.MediaInfo(60_000, 0))
        home.supportFragmentManager.findFragmentById(R.id.main_frameLyt)!!.requireView()
            .findViewById<View>(R.id.iv_Radio).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays the list out as a screen would, so that its rows are bound. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The class name of the next screen the activity started, or null. */
    fun nextScreen(activity: Activity): String? =
        shadowOf(activity).nextStartedActivity?.component?.className

    companion object {
        const val RADIO_STREAM = "http://stream.example/ChannelTv-A/tracks-a1/mono.m3u8"
    }
}
