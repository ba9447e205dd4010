package com.dalviVia.myapplication

import android.widget.EditText

import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Activities.LoginActivity.LoginActivity
import com.dalviVia.myapplication.Activities.ProfileActivity.ProfileActivity
import com.dalviVia.myapplication.Activities.Utils.PreferencesService


import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginActivityTest : AppTestBase() {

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
        val login = logIn("ann@example.com", "secret1")
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }

        val home = shadowOf(login).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("loggedIn", home.getStringExtra("loginType"))
        assertEquals("Ann", server.profile(PreferencesService.getInstance().getToken)?.get("name")?.asString)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        server.addUser("Ann", "ann@example.com", "secret1")
        val login = logIn("ann@example.com", "secret2")
        waitUntil { ShadowToast.getTextOfLatestToast() == "These credentials do not match our records." }
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("", PreferencesService.getInstance().getToken)
    }

    @Test
    fun fieldsAreCheckedInOrder() {
        var login = logIn("", "")
        assertEquals("Enter your email", login.findViewById<EditText>(R.id.et_emailAdd).error)
        login = logIn("ann@", "")
        assertEquals("Enter valid email", login.findViewById<EditText>(R.id.et_emailAdd).error)
        login = logIn("ann@example.com", " ")
        assertNull(login.findViewById<EditText>(R.id.et_emailAdd).error)
        assertEquals("Enter Password", login.findViewById<EditText>(R.id.et_pass).error)
        Thread.sleep(200)
        waitUntil { true }
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun signUpLinkAndSkip() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.signUpBtnLyt).performClick()
        val signUp = shadowOf(login).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, signUp.component!!.className)
        assertEquals("signUp", signUp.getStringExtra("type"))

        login.findViewById<android.view.View>(R.id.skipBtn).performClick()
        assertEquals("skip", shadowOf(login).nextStartedActivity.getStringExtra("loginType"))
    }
}
