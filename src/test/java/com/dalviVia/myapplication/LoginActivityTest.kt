/*
 * Drives the login screen in Robolectric against the test server from AppTestBase and checks where
 * each outcome leads. The logIn helper builds a fully set-up LoginActivity, fills the email and
 * password fields and taps the login button. Tests then wait for the next started activity, a
 * toast or field errors. Each call builds a new activity, so field errors never carry over from
 * one call to the next. A successful login must store a token whose server profile matches the
 * user, and the OkHttp request log must show the login path but neither the password nor the
 * token.
 */
package com.dalviVia.myapplication

import android.widget.EditText

import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Activities.LoginActivity.LoginActivity
import com.dalviVia.myapplication.Activities.ProfileActivity.ProfileActivity
import com.dalviVia.myapplication.Activities.Utils.PreferencesService


import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

import okhttp3.OkHttpClient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTestBase() {

    /**
     * setup() takes the activity through its lifecycle to a visible, resumed screen before the
     * fields are filled, so the tap reaches a screen in its normal state.
     */
    private fun logIn(email: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_emailAdd).setText(email)
        login.findViewById<EditText>(R.id.et_pass).setText(password)
        login.findViewById<android.view.View>(R.id.loginBtnLyt).performClick()
        return login
    }

    @Test
    fun logInOpensHomeWithTheTokenStored() {
        server.addUser("Ann", "ann@example.com", "secret1")
        val logged = StringBuilder()
        // Collects every message published on OkHttp's java.util.logging logger during the login,
        // so the whole request log can be searched afterwards.
        val logHandler = object : Handler() {
            override fun publish(record: LogRecord) { logged.append(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(logHandler)
        val login = logIn("ann@example.com", "secret1")
        // a second tap before the reply leaves no loader behind
        login.findViewById<android.view.View>(R.id.loginBtnLyt).performClick()
        // peek leaves the intent queued, so it can still be taken below. The dialog wait makes
        // sure no loading dialog from either tap is still showing.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        waitUntil { ShadowDialog.getShownDialogs().none { it.isShowing } }

        val home = shadowOf(login).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("loggedIn", home.getStringExtra("loginType"))
        // The profile is looked up by the stored token, so this holds only if the saved token is
        // the one the server issued for Ann.
        assertEquals("Ann", server.profile(PreferencesService.getInstance().getToken)?.get("name")?.asString)
        // the request log holds no password or token
        Logger.getLogger(OkHttpClient::class.java.name).removeHandler(logHandler)
        assertTrue(logged.contains("/login") && !logged.contains("secret1") && !logged.contains(PreferencesService.getInstance().getToken))
    }

    @Test
    fun logInBeforeTheInstanceIdArrives() {
        server.addUser("Ann", "ann@example.com", "secret1")
        // Only create() runs, not setup(), so the activity is never started or resumed. The tap
        // must still lead to the next screen.
        val login = Robolectric.buildActivity(LoginActivity::class.java).create().get()
        login.findViewById<EditText>(R.id.et_emailAdd).setText("ann@example.com")
        login.findViewById<EditText>(R.id.et_pass).setText("secret1")
        login.findViewById<android.view.View>(R.id.loginBtnLyt).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        server.addUser("Ann", "ann@example.com", "secret1")
        val login = logIn("ann@example.com", "secret2")
        waitUntil { ShadowToast.getTextOfLatestToast() == "These credentials do not match our records." }
        assertNull(shadowOf(login).nextStartedActivity)
        // A refused login stores no token, and getToken stays empty.
        assertEquals("", PreferencesService.getInstance().getToken)
    }

    @Test
    fun fieldsAreCheckedInOrder() {
        var login = logIn("", "")
        // An empty email is reported on the email field.
        assertEquals("Enter your email", login.findViewById<EditText>(R.id.et_emailAdd).error)
        login = logIn("ann@", "")
        assertEquals("Enter valid email", login.findViewById<EditText>(R.id.et_emailAdd).error)
        // A password of a single space counts as empty. Because the email is now valid, the email
        // field carries no error.
        login = logIn("ann@example.com", " ")
        assertNull(login.findViewById<EditText>(R.id.et_emailAdd).error)
        assertEquals("Enter Password", login.findViewById<EditText>(R.id.et_pass).error)
        // The sleep and the empty wait give any posted toast time to appear, so the null check
        // shows that none of the three refused attempts raised a toast.
        Thread.sleep(200)
        waitUntil { true }
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun signUpLinkAndSkip() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.signUpBtnLyt).performClick()
        // nextStartedActivity removes the intent it returns, so the later call sees the intent
        // started by Skip.
        val signUp = shadowOf(login).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, signUp.component!!.className)
        assertEquals("signUp", signUp.getStringExtra("type"))

        login.findViewById<android.view.View>(R.id.skipBtn).performClick()
        assertEquals("skip", shadowOf(login).nextStartedActivity.getStringExtra("loginType"))
    }
}
