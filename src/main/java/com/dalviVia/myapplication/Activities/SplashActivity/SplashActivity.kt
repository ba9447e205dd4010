/*
 * Plays a full-screen splash video, then gates entry to the home screen on a remote version check.
 * onCreate seeds remote config defaults with the installed version name and a false force flag,
 * and each onResume fetches and activates the config. A matching version schedules navigation home
 * after three seconds. A mismatch opens an update dialog that offers Cancel only when the update
 * is optional. A failed fetch shows a toast and stays here.
 */
package com.dalviVia.myapplication.Activities.SplashActivity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Activities.Utils.PreferencesService
import com.dalviVia.myapplication.R

class SplashActivity : BaseActivity() {

    /**
     * Defaults handed to remote config; a key the server lacks resolves to these values.
     */
    var map: HashMap<String, Any> = HashMap<String, Any>()

    /**
     * Replaced in onCreate by the Firebase extension instance before any other use.
     */
    var firebaseConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    var LATEST_APP_VERSION = "android_version"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_main)
        PreferencesService.init(this@SplashActivity)

        // Resource URI for the bundled raw video, built from the package name and the resource id.
        val videoPath = "android.resource://" + packageName + "/" + R.raw.splash_video
        findViewById<VideoView>(R.id.splashVideo).setVideoPath(videoPath)
        findViewById<VideoView>(R.id.splashVideo).setZOrderOnTop(true)
        findViewById<VideoView>(R.id.splashVideo).start()
        firebaseConfig = Firebase.remoteConfig
        // With the installed version as the default, an unset server value compares equal in
        // onResume and leads home instead of to the dialog.
        map.put(LATEST_APP_VERSION, getVersionCode())
        map.put("android_force_update", false)

        firebaseConfig.setDefaultsAsync(map)

        val configSettings = remoteConfigSettings {
            // A zero interval means each fetchAndActivate asks the server instead of reusing a
            // cached result.
            minimumFetchIntervalInSeconds = 0
        }
        firebaseConfig.setConfigSettingsAsync(configSettings)

    }

    override fun onResume() {
        super.onResume()


        // This runs on every resume, so each return to this screen fetches again and may open
        // another dialog; a navigation still pending is replaced, not doubled.
        firebaseConfig.fetchAndActivate()
            .addOnCompleteListener(
                this@SplashActivity, object : OnCompleteListener<Boolean?> {
                    override fun onComplete(task: Task<Boolean?>) {
                        if (task.isSuccessful) {


                            // Exact string match. Installed "1.2" against remote "1.2" goes home,
                            // while remote "1.3", or an older "1.1", opens the dialog.
                            if (getVersionCode() == firebaseConfig.getString(LATEST_APP_VERSION)) {
                                handler()
                            } else {

                                // The server's force flag decides whether the dialog offers a way
                                // past it; it defaults to false.
                                openDialog(firebaseConfig.getBoolean("android_force_update"))

                            }


                        } else {
                            // No navigation is scheduled here, so the user stays on the splash
                            // until a later resume fetches again.
                            Toast.makeText(
                                this@SplashActivity, "Somthing went wrong",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                })

    }


    private fun getVersionCode(): String {
        var versionCode: String = ""
        // Reads this app's versionName. If the lookup throws, the message is discarded and the
        // initial value is returned.
        try {
            versionCode = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            e.message
        }
        return versionCode
    }


    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the activity.
     */
    private val navigationHandler = Handler()

    private fun handler() {
        // Clears any earlier post so that repeated successful fetches leave only one pending
        // navigation.
        navigationHandler.removeCallbacksAndMessages(null)
        navigationHandler.postDelayed(object : Runnable {
            override fun run() {
                navigateToNextScreen(this@SplashActivity, HomeActivity::class.java, false)
            }
        }, 3000)
    }


    fun openDialog(isShow: Boolean) {
        val dialog = Dialog(this@SplashActivity, R.style.NewActivityDialogStyle)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        // The transparent background with blur behind leaves only the layout's own views drawn
        // over the blurred activity.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
            WindowManager.LayoutParams.FLAG_BLUR_BEHIND
        )
        dialog.setContentView(R.layout.update_dilaog)
        dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        val btnOk: Button = dialog.findViewById(R.id.btn_ok)
        val btnNo: Button = dialog.findViewById(R.id.btn_cancel)
        val imgClose = dialog.findViewById<ImageView>(R.id.imgClose)
        imgClose?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                dialog.dismiss()
                // An optional update goes on to Home, as Cancel does; a forced one stays here.
                if (!isShow) navigateToNextScreen(this@SplashActivity, HomeActivity::class.java, false)
            }

        })

        // A forced update hides Cancel, leaving the store button, the close icon and Back.
        if (isShow == false) {
            btnNo.setVisibility(View.VISIBLE)
        } else if (isShow == true) {
            btnNo.setVisibility(View.GONE)
        }

        btnOk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Opens the store listing. Nothing navigates onward here, so on return onResume
                // fetches again and shows the dialog anew if the versions still differ.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.dalviVia.myapplication")
                    )
                )
                dialog.dismiss()

            }
        })

        btnNo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
                navigateToNextScreen(this@SplashActivity, HomeActivity::class.java, false)
            }
        })

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish()
                }
                // Returning true consumes every key, so Back closes the whole activity instead of
                // just the dialog.
                return true
            }
        })
        dialog.show()
    }

    /**
     * Left empty; nothing in this activity acts on API responses.
     */
    override fun getResponse(apiType: String, respopnse: JsonObject) {
    }
}
