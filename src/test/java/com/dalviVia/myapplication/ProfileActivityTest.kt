/*
 * Tests ProfileActivity in its two modes, chosen by the "type" extra. In "signUp" mode it
 * registers a new user on the test server; in "profile" mode it loads, edits and logs out the user
 * whose token is stored in PreferencesService. The helpers build a fresh activity per call, so
 * validation errors never leak between attempts. logInAs creates the server user and saves its
 * token before the screen opens. The picture test runs the real cropper activity and checks the
 * size of the image the server ends up serving, covering the path from picking to upload.
 */
package com.dalviVia.myapplication

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.EditText

import org.robolectric.RuntimeEnvironment

import com.dalviVia.myapplication.Activities.ChangePasswordAcitivty.ChangePasswordAcitivty
import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Activities.LoginActivity.LoginActivity
import com.dalviVia.myapplication.Activities.ProfileActivity.ProfileActivity
import com.dalviVia.myapplication.Activities.Utils.PreferencesService
import com.theartofdev.edmodo.cropper.CropImageActivity

import kotlinx.android.synthetic.main.activity_profile.*

import java.io.File
import java.net.URL

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

class ProfileActivityTest : AppTestBase() {

    /**
     * setup() takes the activity to resumed, so a profile-mode screen starts loading its data at
     * once.
     */
    private fun open(type: String): ProfileActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java)
            .putExtra("type", type)
        return Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
    }

    private fun signUp(name: String, email: String, password: String, confirm: String): ProfileActivity {
        val profile = open("signUp")
        profile.etName.setText(name)
        profile.et_email.setText(email)
        profile.etPassword.setText(password)
        profile.et_confirmPass.setText(confirm)
        profile.signUpBtn.performClick()
        return profile
    }

    /**
     * init must run before getInstance. The token returned by addUser is saved so the profile
     * screen acts as that user.
     */
    private fun logInAs(name: String, email: String) {
        val token = server.addUser(name, email, "secret1")
        PreferencesService.init(RuntimeEnvironment.getApplication())
        PreferencesService.getInstance().saveUserToken(token)
    }

    @Test
    fun signUpRegistersTheUserAndOpensHome() {
        val profile = signUp("Bob", "bob@example.com", "pass12", "pass12")
        // peek keeps the intent queued for the read on the next line.
        waitUntil { shadowOf(profile).peekNextStartedActivity() != null }

        val home = shadowOf(profile).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals("loggedIn", home.getStringExtra("loginType"))
        // The server profile is looked up here by email and on the next line by the stored token.
        // Both must name Bob, so sign-up also saved the token the server issued.
        assertEquals("Bob", server.profile("bob@example.com")!!.get("name").asString)
        assertEquals("bob@example.com", server.profile(PreferencesService.getInstance().getToken)!!.get("email").asString)
    }

    @Test
    fun signUpChecksAndTakenEmail() {
        var profile = signUp("", "", "", "")
        // With every field empty, every field is flagged, so validation marks all failing fields
        // rather than stopping at the first.
        listOf(profile.etName, profile.et_email, profile.etPassword, profile.et_confirmPass).forEach { assertNotNull(it.error) }
        profile = signUp("", "bob@example.com", "", "")
        assertEquals("Enter your name", profile.etName.error)
        // A valid email leaves its own field without an error even while the name is missing.
        assertNull(profile.et_email.error)
        profile = signUp("Bob", "", "", "")
        assertEquals("Enter your email", profile.et_email.error)
        // "bob@" has no domain, so it is refused as invalid even though both passwords match.
        profile = signUp("Bob", "bob@", "p", "p")
        assertEquals("Enter valid email", profile.et_email.error)
        profile = signUp("Bob", "bob@example.com", "", "")
        assertEquals("Enter Password", profile.etPassword.error)
        profile = signUp("Bob", "bob@example.com", "pass12", "")
        assertEquals("Enter confirm password", profile.et_confirmPass.error)
        profile = signUp("Bob", "bob@example.com", "pass12", "pass13")
        // Passwords that differ, here pass12 and pass13, are reported on the confirm field.
        assertEquals("Wrong Password", profile.et_confirmPass.error)

        // The email is registered on the server first. A sign-up that passes every local check is
        // then refused by the server, and its message becomes the toast.
        server.addUser("Other Bob", "bob@example.com", "x")
        profile = signUp("Bob", "bob@example.com", "pass12", "pass12")
        waitUntil { ShadowToast.getTextOfLatestToast() == "The email has already been taken." }
        assertNull(shadowOf(profile).nextStartedActivity)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun profileLoadsAndUpdatesNameAndCroppedPicture() {
        logInAs("Cara", "cara@example.com")
        val profile = open("profile")
        // The name arrives from the server asynchronously, so the test waits for it before reading
        // the other fields.
        waitUntil { profile.etName.text.toString() == "Cara" }
        assertEquals("cara@example.com", profile.et_email.text.toString())
        // Before any upload, the big default profile icon is shown.
        assertEquals(R.drawable.profile_big_icon, shadowOf(profile.iv_profPic.drawable).createdFromResId)

        // the picture: pick a 60x30 image, the cropper cuts it square
        profile.iv_ChngeProPic.performClick()
        // The change-picture tap starts the cropper for a result instead of a picker, and the
        // cropper then asks for the image itself.
        val cropRequest = shadowOf(profile).nextStartedActivityForResult
        assertEquals(203, cropRequest.requestCode)
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest.intent).setup().get()
        val pick = shadowOf(cropper).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picked = File(profile.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picked PNG goes back to the cropper as a file URI. The cropper must finish with
        // RESULT_OK, and its result intent is handed on unchanged to the profile screen.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).resultCode)
        shadowOf(profile).receiveResult(cropRequest.intent, Activity.RESULT_OK, shadowOf(cropper).resultIntent)

        profile.etName.setText("Cara Lee")
        profile.updateProfileBtn.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Profile updated" }
        val stored = server.profile("cara@example.com")!!
        assertEquals("Cara Lee", stored.get("name").asString)
        // The stored image is a URL. Fetching and decoding it shows that the 60x30 pick was cut to
        // 30x30, the length of its shorter side.
        val served = URL(stored.get("image").asString).readBytes()
        val bitmap = BitmapFactory.decodeByteArray(served, 0, served.size)
        assertEquals(30, bitmap.width)
        assertEquals(30, bitmap.height)
        // After a successful update, the screen reopens itself in profile mode.
        val reopened = shadowOf(profile).nextStartedActivity
        assertEquals("profile", reopened.getStringExtra("type"))
    }

    @Test
    fun emptyNameIsRefused() {
        logInAs("Cara", "cara@example.com")
        val profile = open("profile")
        waitUntil { profile.etName.text.toString() == "Cara" }
        // A single space counts as an empty name.
        profile.etName.setText(" ")
        profile.updateProfileBtn.performClick()
        assertEquals("Enter your name", profile.etName.error)
        // The refused update leaves the name stored on the server unchanged.
        assertEquals("Cara", server.profile("cara@example.com")!!.get("name").asString)
    }

    @Test
    fun logoutClearsPreferencesAndChangePasswordLink() {
        logInAs("Cara", "cara@example.com")
        val profile = open("profile")
        profile.tv_changePasswordBtn.performClick()
        assertEquals(ChangePasswordAcitivty::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)

        profile.tv_logoutBtn.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        // Logout empties the stored token and finishes the profile screen after starting the login
        // screen.
        assertEquals("", PreferencesService.getInstance().getToken)
        assertEquals(true, profile.isFinishing)
    }
}
