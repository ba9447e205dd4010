/*
 * Runs the change-password screen against the test API server, with a user whose token is stored
 * before each test. One test checks that a successful change closes the screen without opening
 * another, and that the new password then logs in. The other test walks the form's validation
 * messages in the order the screen checks them, and then the server's reply to a wrong old
 * password.
 */
package com.dalviVia.myapplication

import org.robolectric.RuntimeEnvironment

import com.dalviVia.myapplication.Activities.ChangePasswordAcitivty.ChangePasswordAcitivty
import com.dalviVia.myapplication.Activities.LoginActivity.LoginActivity
import com.dalviVia.myapplication.Activities.Utils.PreferencesService

import kotlinx.android.synthetic.main.activity_change_password_acitivty.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ChangePasswordAcitivtyTest : AppTestBase() {

    @Before
    fun logIn() {
        // The value addUser returns is saved as the stored token, so the screen's calls act as
        // this user.
        val token = server.addUser("Dev", "dev@example.com", "old-pass")
        // init has to run first, because getInstance fails until it has.
        PreferencesService.init(RuntimeEnvironment.getApplication())
        PreferencesService.getInstance().saveUserToken(token)
    }

    private fun change(old: String, new: String, confirm: String): ChangePasswordAcitivty {
        // setup() takes the screen through create, start and resume, so its views exist before the
        // fields are filled.
        val screen = Robolectric.buildActivity(ChangePasswordAcitivty::class.java).setup().get()
        screen.et_oldPassword.setText(old)
        screen.etNewPassword.setText(new)
        screen.et_confirmPass.setText(confirm)
        screen.btn_ChangePassword.performClick()
        return screen
    }

    @Test
    fun changedPasswordLogsIn() {
        val screen = change("old-pass", "new-pass", "new-pass")
        // The server answers off the main thread. waitUntil keeps running the main looper until
        // the toast has been shown.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Password changed" }
        assertTrue(screen.isFinishing)
        assertNull(shadowOf(screen).nextStartedActivity)

        // A fresh login screen confirms that the server stored the new password.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.widget.EditText>(R.id.et_emailAdd).setText("dev@example.com")
        login.findViewById<android.widget.EditText>(R.id.et_pass).setText("new-pass")
        login.findViewById<android.view.View>(R.id.loginBtnLyt).performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals("loggedIn", shadowOf(login).nextStartedActivity.getStringExtra("loginType"))
    }

    @Test
    fun checksInOrderAndWrongOldPassword() {
        // Each call fills the fields so that every earlier check passes. This pins the order of
        // the checks: old password, new password, new differs from old, confirm present, confirm
        // matches.
        assertEquals("Enter old password", change("", "", "").et_oldPassword.error)
        assertEquals("Enter new password", change("old-pass", "", "").etNewPassword.error)
        assertEquals("Set diffrent password", change("old-pass", "old-pass", "").etNewPassword.error)
        assertEquals("Enter confirm password", change("old-pass", "new-pass", "").et_confirmPass.error)
        assertEquals("Confirm password missmatch", change("old-pass", "new-pass", "other").et_confirmPass.error)

        // Input that passes the form reaches the server, and the server's message is shown as a
        // toast.
        change("not-it", "new-pass", "new-pass")
        waitUntil { ShadowToast.getTextOfLatestToast() == "The old password is incorrect." }
    }
}
