/*
 * Hosts the home screen, with a tab bar that swaps live TV, news and video fragments into one
 * container, a banner ad, and a radio mini-player layout driven by RadioManager. Radio state
 * arrives as String events on the default EventBus, which onEvent maps onto the progress bar,
 * play/pause icons and the mini-player's visibility. Subscription runs from onStart to onStop,
 * while the radio binding is made in onResume and released in onDestroy. onRadioStart and
 * setPlayMediaPlayer are public so other screens can start a stream, and the stored streamURL then
 * drives the play/pause button.
 */
package com.dalviVia.myapplication.Activities.HomeActivity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.VideoView

import androidx.core.app.ActivityCompat

import com.google.android.gms.ads.AdRequest
import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Activities.LoginActivity.LoginActivity
import com.dalviVia.myapplication.Activities.ProfileActivity.ProfileActivity
import com.dalviVia.myapplication.Activities.Utils.PreferencesService
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.Fragments.OuterFragments.LiveTvFragment
import com.dalviVia.myapplication.Fragments.OuterFragments.NewsFragment
import com.dalviVia.myapplication.Fragments.OuterFragments.Rv_VideosFragment
import com.dalviVia.myapplication.R
import com.dalviVia.myapplication.Services.BackgroundSoundService
import com.dalviVia.myapplication.Utils.RadioServices.RadioManager

import kotlinx.android.synthetic.main.activity_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeActivity : BaseActivity() {

    /**
     * Last stream path passed to setPlayMediaPlayer, stored even when empty; while it is empty the
     * radio play/pause button does nothing.
     */
    var streamURL = ""


    lateinit var telephonyManager: TelephonyManager
    var adRequest: AdRequest? = null

    /**
     * Assigned in onCreate, which must run before onResume and onDestroy read isBind.
     */
    lateinit var radioManager: RadioManager
    /**
     * Must be looked up before buttonUI runs, because buttonUI attaches a click listener to it;
     * reading it earlier throws for an uninitialized lateinit.
     */
    lateinit var iv_radioPlayPauseBtn: ImageView



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The layout must be set before ad_view and the other synthetic view references below are
        // touched.
        setContentView(R.layout.activity_home)

        adRequest = AdRequest.Builder().build()

        ad_view.loadAd(adRequest)
        iv_radioPlayPauseBtn = findViewById(R.id.iv_radioPlayPauseBtn)


        PreferencesService.init(this)


        radioManager = RadioManager.with(this)

        // Listeners first, then liveTvBtn selects Live TV as the starting tab, then the login
        // extra decides between the profile icon and the login button.
        buttonUI()
        liveTvBtn()
        getIntents()


        // Only a toast is shown offline; the screen still loads.
        if (!Utility.isNetworkAvailable(this)) {
            Utility.showNetworkToast(this)
        }



    }


    override fun onStart() {
        super.onStart()
        // The check stops a second register call, which EventBus rejects for a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Binds again after each return to the foreground if the binding was lost.
        if (!radioManager.isBind) {
            radioManager.bind()
        }
    }

    override fun onStop() {
        // Paired with onStart, so status events reach this screen only while it is visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    override fun onDestroy() {
        if (radioManager.isBind) {
            radioManager.unbind()
        }
        // Ends the background sound service along with the screen.
        stopService(Intent(this, BackgroundSoundService::class.java))
        super.onDestroy()
    }

    // Radio playback status events (loading, error, playing, paused) posted on the EventBus
    @Subscribe
    fun onEvent(status: String) {
        // An "PlaybackStatus_ERROR" status shows the toast here and then also falls through to the
        // final else below, which hides the progress bar and shows the play icon.
        when (status) {
            "PlaybackStatus_LOADING" -> {

            }
            "PlaybackStatus_ERROR" -> {
                Toast.makeText(this, "NO stream", Toast.LENGTH_SHORT).show()
            }
        }
        if (status == "PlaybackStatus_PLAYING") {
            val radioProgress = findViewById<ProgressBar>(R.id.radioProgress)
            radioProgress.visibility = View.GONE
            iv_radioPlayPauseBtn.setImageResource(R.drawable.pause_icon)

            // The video's own button is reset to play and the live video paused, so radio and
            // video audio do not run together.
            iv_PlayPauseBtn.setImageResource(R.drawable.white_play_icon)

            findViewById<VideoView>(R.id.vView_liveVideo).pause()

        } else if (status == "PlaybackStatus_LOADING") {
            val radioProgress = findViewById<ProgressBar>(R.id.radioProgress)
            radioProgress.visibility = View.VISIBLE
        } else if (status == "PlaybackStatus_PAUSED") {
            val radioProgress = findViewById<ProgressBar>(R.id.radioProgress)
            radioProgress.visibility = View.GONE
            iv_radioPlayPauseBtn.setImageResource(R.drawable.white_play_icon)

            iv_PlayPauseBtn.setImageResource(R.drawable.white_play_icon)

            // Mini-player visibility after a pause: bound and playing keeps it shown, neither
            // bound nor playing hides it, and any mixed state leaves it as it was.
            if (radioManager.isBind && radioManager.isPlaying) {
                homeRadioLyt.visibility = View.VISIBLE
                return
            }
            if (!radioManager.isBind && !radioManager.isPlaying) {
                homeRadioLyt.visibility = View.GONE
            }
        } else {
            // Any status not named above lands here as well.
            val radioProgress = findViewById<ProgressBar>(R.id.radioProgress)
            radioProgress.visibility = View.GONE
            iv_radioPlayPauseBtn.setImageResource(R.drawable.white_play_icon)
        }
    }

    fun unbindRadio() {
        // Acts only while registered on EventBus, that is between onStart and onStop; outside that
        // window the layout is left as it is.
        if (EventBus.getDefault().isRegistered(this)) {
            try {
                // A failing unbind is swallowed so the layout is still hidden.
                radioManager.unbind()
            } catch (e: Exception) {

            }
            homeRadioLyt.visibility = View.GONE

        }
    }

    fun onRadioStart(radioPath: String, islayoutShow: Boolean, title:String) {
        // The flag only sticks for an empty path: with radioPath "" and false the layout stays
        // hidden, but any non-empty path makes setPlayMediaPlayer show it again.
        if (islayoutShow) {
            homeRadioLyt.visibility = View.VISIBLE

        } else {
            homeRadioLyt.visibility = View.GONE
        }
        setPlayMediaPlayer(radioPath, title)
    }

    fun setPlayMediaPlayer(audioPath: String, title: String) {
        try {
           // The title and URL are set before the empty check, so an empty path clears streamURL
           // while showing the new title.
           tv_titleTxt.text =title
            streamURL = audioPath
            if (!TextUtils.isEmpty(audioPath)) {
                radioManager.playOrPause(audioPath)
                homeRadioLyt.visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            // Failures are only printed; the screen carries on.
            println(e.toString())
        }
    }

    private fun onRadioClicks() {
        if (TextUtils.isEmpty(streamURL)) return
        // Reuses the path from the last setPlayMediaPlayer call.
        radioManager.playOrPause(streamURL)
    }



    /**
     * Returns the ANDROID_ID setting when READ_PHONE_STATE is granted, otherwise an empty string;
     * both SDK branches read the same setting.
     */
    private fun getIMEINumber(): String {
        var deviceId = ""
        val pm = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
        if (pm == PackageManager.PERMISSION_GRANTED) {
            deviceId =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val android_id = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                    Log.d("ANDROID_ID", android_id)
                    Log.d("", android_id.toString())
                    android_id
                } else {
                    val android_id = Settings.Secure.getString(applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
                    Log.d("ANDROID_I", android_id)
                    android_id
                }
        }
        return deviceId
    }

    private fun getIntents() {
        // Without the extra, or with a value other than the three below, the layout's default
        // visibility of the profile icon and login button is kept.
        if (intent.getStringExtra("loginType") != null) {
            val logInType = intent.getStringExtra("loginType")
            // "skip" shows the login button; "loggedIn" and "signedIn" both show the profile icon
            // instead.
            if (logInType.equals("skip")) {
                iv_prof.visibility = View.GONE
                tv_logInBtn.visibility = View.VISIBLE
            } else if (logInType.equals("loggedIn")) {
                iv_prof.visibility = View.VISIBLE
                tv_logInBtn.visibility = View.GONE
            } else if (logInType.equals("signedIn")) {
                iv_prof.visibility = View.VISIBLE
                tv_logInBtn.visibility = View.GONE
            }
        }
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {

    }

    /**
     * Each tab method marks its own tab with the rounded white background, resets the other two to
     * transparent, and replaces the fragment in main_frameLyt with a new instance added to the
     * back stack.
     */
    private fun liveTvBtn() {
        tv_LiveTV.background = getDrawable(R.drawable.white_round_corner)
        tv_LiveTV.setTextColor(Color.BLACK)

        tv_news.setBackgroundColor(Color.TRANSPARENT)
        tv_news.setTextColor(Color.WHITE)

        tv_videos.setBackgroundColor(Color.TRANSPARENT)
        tv_videos.setTextColor(Color.WHITE)

        supportFragmentManager.beginTransaction().replace(R.id.main_frameLyt, LiveTvFragment())
            .addToBackStack(null).commit()

    }

    override fun onBackPressed() {
        // In landscape, back returns to portrait and shows the main UI instead of leaving;
        // super.onBackPressed is never called, so the back stack is not popped here.
        val orientation = this.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            // Passing true makes cl_mainUILyt visible.
            hideLyt(true)

        } else {
            setupExitDialog()
        }
    }

    private fun tvNewsBtn() {
        tv_news.background = getDrawable(R.drawable.white_round_corner)
        tv_news.setTextColor(Color.BLACK)

        tv_videos.setBackgroundColor(Color.TRANSPARENT)
        tv_videos.setTextColor(Color.WHITE)

        tv_LiveTV.setBackgroundColor(Color.TRANSPARENT)
        tv_LiveTV.setTextColor(Color.WHITE)

        supportFragmentManager.beginTransaction().replace(R.id.main_frameLyt, NewsFragment())
            .addToBackStack(null).commit()
    }

    private fun tv_videosBtn() {
        tv_videos.background = getDrawable(R.drawable.white_round_corner)
        tv_videos.setTextColor(Color.BLACK)

        tv_news.setBackgroundColor(Color.TRANSPARENT)
        tv_news.setTextColor(Color.WHITE)

        tv_LiveTV.setBackgroundColor(Color.TRANSPARENT)
        tv_LiveTV.setTextColor(Color.WHITE)

        supportFragmentManager.beginTransaction().replace(R.id.main_frameLyt, Rv_VideosFragment())
            .addToBackStack(null).commit()

    }


    private fun buttonUI() {
        iv_prof.setOnClickListener {
            startActivity(
                Intent(this@HomeActivity, ProfileActivity::class.java)
                .putExtra("type", "profile")
            )
            overridePendingTransition(0, 0)
        }

        tv_LiveTV.setOnClickListener {
            // Every tab click stops the live VideoView before the fragment is swapped.
            vView_liveVideo.stopPlayback()
            liveTvBtn()
        }
        tv_news.setOnClickListener {
            vView_liveVideo.stopPlayback()
            tvNewsBtn()

        }

        tv_videos.setOnClickListener {
            vView_liveVideo.stopPlayback()
            tv_videosBtn()
        }
        tv_logInBtn.setOnClickListener {
            startActivity(
                Intent(this@HomeActivity, LoginActivity::class.java)
            )
            overridePendingTransition(0, 0)
        }
        iv_radioPlayPauseBtn.setOnClickListener {
            onRadioClicks()
        }
        // Closing hides the mini-player and unbinds if bound; a failing unbind is ignored.
        ivRadiocloseBtn.setOnClickListener {
            homeRadioLyt.visibility = View.GONE
            try {
                if (radioManager.isBind) {
                    radioManager.unbind()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * true shows cl_mainUILyt and false removes it from layout with GONE.
     */
    fun hideLyt(isShow: Boolean) {
        if (isShow) {
            cl_mainUILyt.visibility = View.VISIBLE
        } else {
            cl_mainUILyt.visibility = View.GONE
        }
    }

    /**
     * The dialog cannot be cancelled from outside its buttons; "yes" finishes this activity and
     * those below it in the task via finishAffinity, while "no" only dismisses it.
     */
    private fun setupExitDialog() {
        AlertDialog.Builder(this, R.style.AlertDialogTheme).setTitle(resources.getString(R.string.exit))
            .setCancelable(false)
            .setMessage(resources.getString(R.string.exit_message))
            .setPositiveButton(resources.getString(R.string.yes)) { _, _ ->
                finishAffinity()
            }.setNegativeButton(resources.getString(R.string.no)) { di, _ ->
                di.dismiss()
            }.show()
    }
}
