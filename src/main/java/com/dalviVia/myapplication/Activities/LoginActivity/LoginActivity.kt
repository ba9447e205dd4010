/*
 * Shows a full-screen login form, fetches a Firebase instance ID token in the background and posts
 * the email, password and that token to the "login" API once the form passes its checks. The reply
 * arrives in getResponse. On status "true" it opens HomeActivity with loginType "loggedIn" and
 * stores the login flag and the returned token in PreferencesService; otherwise it shows the
 * server's message as a toast. The sign-up and skip buttons go to ProfileActivity and HomeActivity
 * without calling the API.
 */
package com.dalviVia.myapplication.Activities.LoginActivity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Activities.ProfileActivity.ProfileActivity
import com.dalviVia.myapplication.Activities.Utils.PreferencesService
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.R

class LoginActivity : BaseActivity() {
    /**
     * Holds the instance ID token, despite the name. It is assigned only in the success branch of
     * the listener below and is sent as "device_token"; until then it is empty.
     */
    var android_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_login)

        val firebaseInstanceId = FirebaseInstanceId.getInstance()

        // The listener fires later, when the token request completes, so onCreate goes on to wire
        // the buttons first; a login tapped before success sends whatever android_id holds at that
        // moment.
        firebaseInstanceId.getInstanceId().addOnCompleteListener(
            object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    // If the task fails, the failure is logged and the token stays empty.
                    if (!task.isSuccessful) {
                        Log.d("autoToken", "getInstanceId failed", task.exception)
                        return
                    }

                    // Get new Instance ID token
                    val user_token: String = task.result!!.token

                    // Log
                    Log.d("fire base token", user_token)
                    android_id = user_token
                    Log.d("fireBaseToken", android_id)
                }
            })

        btnUI()
        // getResponse uses PreferencesService.getInstance(), and init runs here during onCreate,
        // before any click can start a login request.
        PreferencesService.init(this);
    }

    override fun onBackPressed() {
        // This finishes this activity and the activities below it in the task that share its
        // affinity, so back leaves the app's stack instead of returning to an earlier screen.
        finishAffinity()
    }

    private fun btnUI() {
        findViewById<LinearLayout>(R.id.loginBtnLyt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The checks run in order (empty email, malformed email, empty password), and only
                // the first failure gets an error message, so a bad email hides a missing password
                // until it is fixed.
                if (findViewById<EditText>(R.id.et_emailAdd).text.toString().trim().equals("")) {
                    findViewById<EditText>(R.id.et_emailAdd).error = "Enter your email"
                } else if (!emailValidate(findViewById<EditText>(R.id.et_emailAdd).text.toString().trim())) {
                    findViewById<EditText>(R.id.et_emailAdd).error = "Enter valid email"
                } else if (findViewById<EditText>(R.id.et_pass).text.toString().trim().equals("")) {
                    findViewById<EditText>(R.id.et_pass).error = "Enter Password"
                } else {
                    // Both fields are trimmed, including the password, so leading and trailing
                    // spaces are never sent.
                    var hashmap: HashMap<String, String> = HashMap()
                    hashmap.put("email", findViewById<EditText>(R.id.et_emailAdd).text.toString().trim())
                    hashmap.put("password", findViewById<EditText>(R.id.et_pass).text.toString().trim())
                    hashmap.put("device_token", android_id)
                    login(hashmap)
                }
            }

        })
        findViewById<LinearLayout>(R.id.signUpBtnLyt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val bundle = Bundle()
                // ProfileActivity receives "type" = "signUp" in its bundle.
                bundle.putString("type", "signUp")
                navigateToNextScreen(
                    this@LoginActivity,
                    ProfileActivity::class.java,
                    bundle,
                    false
                )
            }

        })
        findViewById<TextView>(R.id.skipBtn).setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View?) {
                val bundle = Bundle()
                // "skip" here differs from the "loggedIn" value that getResponse passes to the
                // same HomeActivity.
                bundle.putString("loginType", "skip" )
                navigateToNextScreen(this@LoginActivity, HomeActivity::class.java, bundle, false)
            }
        })
    }
    private fun login(map: HashMap<String, String>){
        hitPostApiWithOutTokenJSONParams("login",true,"login",map)
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {
        // The comparison ignores case, so "LOGIN" would also match; other apiType values are
        // ignored.
        if(apiType.equals("login",true)){
            // "status" is read with asString, so both the string "true" and a JSON boolean true
            // pass. If the key is missing, get returns null and the call throws.
            if(respopnse.get("status").asString.equals("true")){
                val bundle = Bundle()
                bundle.putString("loginType", "loggedIn" )
                navigateToNextScreen(this, HomeActivity::class.java, bundle, false)
                PreferencesService.getInstance().saveUserLoginStatus(true)
                // The token comes from the reply's "token" field, which must be present on success
                // or asString throws.
                PreferencesService.getInstance().saveUserToken(respopnse.get("token").asString)
            }else{
                Utility.showToast(this,respopnse.get("message").asString)
            }
        }
    }
}
