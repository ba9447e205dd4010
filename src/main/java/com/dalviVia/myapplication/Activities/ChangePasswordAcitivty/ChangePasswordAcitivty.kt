/*
 * Changes the user's password on the server. A click on the change button runs onClick's checks on
 * the three fields. Only when all of them pass does hitAPi post the old and new passwords with the
 * stored bearer token under the change-password tag. getResponse handles that reply: it toasts the
 * message and closes the screen on success, or toasts it and stays open for another try.
 */
package com.dalviVia.myapplication.Activities.ChangePasswordAcitivty

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Activities.Utils.PreferencesService
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.R

import kotlinx.android.synthetic.main.activity_change_password_acitivty.*

class ChangePasswordAcitivty : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_change_password_acitivty)
        // Runs in onCreate, so it comes before any click that reaches hitAPi and its
        // PreferencesService.getInstance call for the token.
        PreferencesService.init(this)
        Onclicks()

    }

    fun hitAPi() {
        var Query = HashMap<String, String>()
        Query.put("old_password", et_oldPassword.text.toString().trim())
        // Both values are trimmed, so leading or trailing spaces never reach the server. The
        // confirm field is checked only on the device and is not sent.
        Query.put("new_password", etNewPassword.text.toString().trim())

        hitPostApiWithTokenJSONParams("change-password", true,
            "change-password",
            Query,
            "Bearer " + PreferencesService.getInstance().getToken)
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {

        if (apiType.equals("change-password")) {
            // Only "true" counts as success here, and the message is toasted on either branch.
            if (respopnse.get("status").asString.equals("true")) {
                Utility.showToast(this, respopnse.get("message").asString)
                // Leaves this screen for the one that opened it.
                onBackPressed()
            } else {
                Utility.showToast(this, respopnse.get("message").asString)
            }
        }
    }

    fun Onclicks() {
        backBtn.setOnClickListener(this)
        btn_ChangePassword.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Checks run in order and stop at the first failure, so only that field is marked.
        // Example: old "abc" and new " abc " trim to the same text, so the new field gets the
        // different-password error before the confirm field is looked at.
        if (btn_ChangePassword == v) {
            if (et_oldPassword.text.toString().trim().equals("")) {
                et_oldPassword.error = "Enter old password"
            } else if (etNewPassword.text.toString().trim().equals("")) {
                etNewPassword.error = "Enter new password"
            } else if (et_oldPassword.text.toString().trim()
                    .equals(etNewPassword.text.toString().trim())
            ) {
                etNewPassword.error = "Set diffrent password"
            } else if (et_confirmPass.text.toString().trim().equals("")) {
                et_confirmPass.error = "Enter confirm password"
            } else if (!etNewPassword.text.toString().trim()
                    .equals(et_confirmPass.text.toString().trim())
            ) {
                et_confirmPass.error = "Confirm password missmatch"
            } else {
                hitAPi()
            }

        } else if (backBtn == v) {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(0, 0)
    }
}
