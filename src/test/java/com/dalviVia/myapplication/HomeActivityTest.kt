/*
 * Drives HomeActivity through startHome and checks three behaviours. The bottom tabs replace the
 * fragment in main_frameLyt. The loginType extra chooses between the login button and the profile
 * icon, and each one opens its screen. Back first returns a landscape screen to portrait, and only
 * in portrait asks before closing the app. Clicks are followed by idling the main looper wherever
 * the result comes from a posted fragment transaction or dialog action.
 */
package com.dalviVia.myapplication

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Looper
import android.view.View

import com.dalviVia.myapplication.Activities.LoginActivity.LoginActivity
import com.dalviVia.myapplication.Activities.ProfileActivity.ProfileActivity
import com.dalviVia.myapplication.Fragments.OuterFragments.LiveTvFragment
import com.dalviVia.myapplication.Fragments.OuterFragments.NewsFragment
import com.dalviVia.myapplication.Fragments.OuterFragments.Rv_VideosFragment

import kotlinx.android.synthetic.main.activity_home.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class HomeActivityTest : AppTestBase() {

    @Test
    fun tabsSwapTheFragment() {
        val home = startHome().get()
        // A local function, so that each check reads the container after the click's transaction
        // has run.
        fun shown() = home.supportFragmentManager.findFragmentById(R.id.main_frameLyt)
        // Before any tab is clicked, the live TV fragment is the one shown.
        assertTrue(shown() is LiveTvFragment)
        home.tv_news.performClick()
        // Idling the main looper lets the fragment transaction commit before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is NewsFragment)
        home.tv_videos.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is Rv_VideosFragment)
        home.tv_LiveTV.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown() is LiveTvFragment)
    }

    @Test
    fun loginTypePicksLoginButtonOrProfileIcon() {
        // skip shows the login button and hides the profile icon.
        val skipped = startHome("skip").get()
        assertEquals(View.VISIBLE, skipped.tv_logInBtn.visibility)
        assertEquals(View.GONE, skipped.iv_prof.visibility)
        skipped.tv_logInBtn.performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen(skipped))

        // A second HomeActivity in the same test, started with its own intent extra.
        val loggedIn = startHome("loggedIn").get()
        assertEquals(View.GONE, loggedIn.tv_logInBtn.visibility)
        assertEquals(View.VISIBLE, loggedIn.iv_prof.visibility)
        loggedIn.iv_prof.performClick()
        val profile = shadowOf(loggedIn).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
        // The profile screen is opened with type set to profile.
        assertEquals("profile", profile.getStringExtra("type"))
    }

    @Test
    fun backAsksBeforeClosingAndLeavesLandscapeFirst() {
        val controller = startHome()
        val home = controller.get()
        // The activity receives a landscape configuration as a rotated device would give it, and
        // the main layout is hidden before back is pressed.
        controller.configurationChange(Configuration(home.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        home.hideLyt(false)
        home.onBackPressed()
        // In landscape, back asks for portrait and shows the main layout again instead of closing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.requestedOrientation)
        assertEquals(View.VISIBLE, home.cl_mainUILyt.visibility)

        controller.configurationChange(Configuration(home.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_PORTRAIT
        })
        // Once in portrait, back opens the closing question.
        home.onBackPressed()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Do you want to close the app?", shadowOf(dialog).message.toString())
        // The positive button finishes the activity after the looper runs its action.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
    }
}
