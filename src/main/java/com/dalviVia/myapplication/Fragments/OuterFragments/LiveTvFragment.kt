/*
 * Plays live video channels in a VideoView and passes radio audio streams to the host activity,
 * switching the screen between three video channels and two radio buttons. Each channel click sets
 * `url`, `videoLink` and one channel flag, then a setUI_For_* method resets the views and calls
 * setVideo, which starts playback, hooks VideoPreparedListener and BufferingInfoListener to drive
 * the spinner, and schedules the controls to hide. onPause hands the channel's audio stream to the
 * background service, and onResume stops that service and replays the flagged channel. A
 * self-repeating two-second check pauses video when offline, and orientation changes resize the
 * player container.
 */
package com.dalviVia.myapplication.Fragments.OuterFragments

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.example.jean.jcplayer.general.JcStatus
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.Constants.Constants
import com.dalviVia.myapplication.Fragments.BaseFragment
import com.dalviVia.myapplication.Fragments.LockableScrollView
import com.dalviVia.myapplication.Interface.RadioStatus
import com.dalviVia.myapplication.Interface.networkStatus
import com.dalviVia.myapplication.R
import com.dalviVia.myapplication.Services.BackgroundSoundService
import com.dalviVia.myapplication.Utils.RadioServices.RadioManager

import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * App id string, visible only inside this module.
 */
internal val sampleAppUnitId = "ca-pub-XXXXXXXXXXXXXXXX"

/**
 * Interstitial ad unit id, visible only inside this module.
 */
internal val sampleInterstitialAdUnitId = "ca-app-pub-3940256099942544/1033173712"

/**
 * Many handlers cast `context` or `activity` to HomeActivity, so the fragment must be hosted by
 * that activity. Of the interface callbacks, only getNetworkState has a body.
 */
class LiveTvFragment : BaseFragment(), RadioStatus, networkStatus {
    override fun getResponse(apiType: String, respopnse: JsonObject) {
    }

    override fun setStatus(status: String) {
    }

    /**
     * Only the string "0" acts; any other status leaves playback alone. The video is paused, not
     * stopped, so a later start() can resume it.
     */
    override fun getNetworkState(status: String) {
        if (status == "0") {
            if (vView_liveVideo.isPlaying) {
                vView_liveVideo.pause()
            }
        }
    }


    var adRequest: AdRequest? = null
    /**
     * Created in onActivityCreated; reading it earlier throws UninitializedPropertyAccessException
     * because it is lateinit.
     */
    lateinit var mInterstitialAd: InterstitialAd
    var PERMISSION_ID = 44
    lateinit var handler: Handler
    /**
     * Bound in onViewCreated; getNetworkState, onPause, the network check and
     * PlayPauseClickListener all read it, so none of them may run before that.
     */
    lateinit var vView_liveVideo: VideoView
    lateinit var views: View
    lateinit var iv_PlayPauseBtn: ImageView
    /**
     * Set by the two radio click handlers just before it is passed to
     * HomeActivity.setPlayMediaPlayer.
     */
    var streamURL: String? = null
    /**
     * The audio-only stream of the current channel; each channel click replaces it, and onPause
     * passes it to the background service so sound can continue.
     */
    var url = "http://stream.example/ChannelTv-A/tracks-a1/mono.m3u8"
    var isVideoPlay = false
    /**
     * Each channel click sets exactly one of isTvPlay, isMusicPlay and isGurbaniPlay to true and
     * the other two to false; onResume checks them in the order Gurbani, TV, Music to pick the
     * channel to replay.
     */
    var isGurbaniPlay = false
    var isTvPlay = false
    var isMusicPlay = false
    /**
     * The video stream that setVideo plays; first assigned in onViewCreated and replaced by each
     * channel click.
     */
    lateinit var videoLink: String
    /**
     * True while the overlay controls are shown; the five-second hide runnable and a second tap
     * both set it back to false.
     */
    var isVisiblilty = false
    /**
     * Two-letter lowercase country code from getUserCountry, or "" when it cannot be read.
     */
    lateinit var country: String
    /**
     * Only its class is used, to build intents that start or stop the background service; this
     * instance itself is never started.
     */
    lateinit var myService: BackgroundSoundService
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        views = inflater.inflate(R.layout.fragment_live_tv, container, false)
        country = getUserCountry(this.context)
        myService = BackgroundSoundService()
        return views
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // loadInterstitialAd builds its own request, so this field is not the one sent to the SDK.
        adRequest = AdRequest.Builder().build()
        mInterstitialAd = InterstitialAd(context)
        MobileAds.initialize(context, mAppUnitId)
        loadInterstitialAd(mInterstitialAdUnitId)
        mInterstitialAd.show()
    }

    private val mInterstitialAdUnitId: String by lazy { "YOUR_INTERSTITIAL_AD_UNIT_ID" }

    private val mAppUnitId: String by lazy { "YOUR_ADMOB_APP_ID" }

    /**
     * The unit id must be set on the InterstitialAd before loadAd, which is why the two steps run
     * in this order.
     */
    private fun loadInterstitialAd(interstitialAdUnitId: String) {
        mInterstitialAd.adUnitId = interstitialAdUnitId
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * Prefers the SIM's country code and falls back to the network's code, except on CDMA phones,
     * which skip the fallback. A SIM code "IN" returns "in"; an empty or three-letter code fails
     * the length check and moves on. Any exception, such as a failed system-service lookup, is
     * swallowed and the result is "".
     */
    fun getUserCountry(context: Context): String {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountry = tm.simCountryIso
            if (simCountry != null && simCountry.length == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US)
            } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                val networkCountry = tm.networkCountryIso
                if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US)
                }
            }
        }
        catch (e:Exception) {}
        return ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound before Onclicks because several listeners capture iv_PlayPauseBtn and
        // vView_liveVideo; radioManager and handler are set afterwards, which works because
        // listeners read them only when clicked.
        vView_liveVideo = view.findViewById(R.id.vView_liveVideo)
        iv_PlayPauseBtn = view.findViewById(R.id.iv_PlayPauseBtn)
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame)
                .setImageResource(R.drawable.vision_punjab_tv_icon_374)
        videoLink = "http://stream.example/ChannelTvHD/index.m3u8"
        Onclicks()
        // Starts the two-second connectivity loop that runs until onDestroyView removes its
        // callbacks.
        networkHandler()
        // Click handlers, onResume and the play/pause listener dereference this with !!, so it has
        // to be set here before any of them run.
        radioManager = RadioManager.with(context)
        // Created on the main thread, so the hide runnable posted by hideLyout runs on the UI
        // thread.
        handler = Handler()
        requireView().findViewById<ImageView>(R.id.iv_Music).visibility = View.VISIBLE
    }

    // Re-checks the connection every two seconds while the view exists
    private val networkCheck = Handler()
    /**
     * Posts one networkStatus call 2000 ms ahead; networkStatus calls this again at its end, so
     * the check repeats every two seconds without a loop or timer.
     */
    private fun networkHandler() {
        networkCheck.postDelayed(
        {
            networkStatus()
        }, 2000
        )
    }

    /**
     * Online, this only reschedules. Offline, it resets the play icon and hides the spinner, and
     * if video is playing it pauses it and shows a toast; since the pause makes isPlaying false,
     * later offline checks skip the toast, so it appears once per lost connection.
     */
    private fun networkStatus() {
        if (!Utility.isNetworkAvailable(context)) {
            iv_PlayPauseBtn.setImageResource(R.drawable.play_icon)
            // findViewById returns null when the id is missing from the inflated layout, so the
            // spinner is only touched when found.
            if (requireView().findViewById<ProgressBar>(R.id.progressBar) != null) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.GONE
            }
            if (vView_liveVideo.isPlaying) {
                vView_liveVideo.pause()
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.GONE
                Utility.showToast(context, getString(R.string.connection_lost))
            }
        }
        // Rescheduled on every path, online or offline, which keeps the loop alive.
        networkHandler()
    }

    /**
     * Null until onViewCreated assigns it from RadioManager.with(context).
     */
    var radioManager: RadioManager? = null
    /**
     * Maps radio playback strings to the radio spinner and icons. PLAYING also pauses the video so
     * both streams never play together; LOADING only shows the spinner; PAUSED and any other
     * string hide the spinner and show the play icon, and only PLAYING and PAUSED change the video
     * button icon.
     */
    fun onStatus(status: String) {
        when (status) {
            "PlaybackStatus_PLAYING" -> {
                requireView().findViewById<ProgressBar>(R.id.radioProgress).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_radioPlayPauseBtn)
                        .setImageResource(R.drawable.pause_icon)
                iv_PlayPauseBtn.setImageResource(R.drawable.white_play_icon)
                vView_liveVideo.pause()
            }
            "PlaybackStatus_LOADING" -> {
                requireView().findViewById<ProgressBar>(R.id.radioProgress).visibility = View.VISIBLE
            }
            "PlaybackStatus_PAUSED" -> {
                requireView().findViewById<ProgressBar>(R.id.radioProgress).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_radioPlayPauseBtn)
                        .setImageResource(R.drawable.white_play_icon)
                iv_PlayPauseBtn.setImageResource(R.drawable.white_play_icon)
            }
            else -> {
                requireView().findViewById<ProgressBar>(R.id.radioProgress).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_radioPlayPauseBtn)
                        .setImageResource(R.drawable.white_play_icon)
            }
        }
    }

    /**
     * Wires every button on the screen. Video channel buttons need a connection, stop the
     * background service, set the stream pair and flags, then call their setUI_For_* method. Radio
     * buttons skip the network check and pass an audio stream and label to HomeActivity instead.
     */
    private fun Onclicks() {
        requireView().findViewById<ImageView>(R.id.iv_LiveTv).setOnClickListener {
            if (Utility.isNetworkAvailable(context)) {
                try {
                    // Stopping the service ends any audio that onPause left playing in the
                    // background before the new video starts.
                    val intent = Intent(context, myService.javaClass)
                    context.stopService(intent)
                    vView_liveVideo.stopPlayback()

                    url = "http://stream.example/ChannelTv-A/tracks-a1/mono.m3u8"
                    isVideoPlay = true
                    isGurbaniPlay = false
                    isMusicPlay = false
                    isTvPlay = true
                    videoLink = "http://stream.example/ChannelTvHD/index.m3u8"
                    setUI_For_LiveTv()
                } catch (e: Exception) {

                }


            } else {
                Utility.showNetworkToast(context)
            }
        }

        // Unlike the other two channel buttons, this handler does not stop playback itself;
        // setUI_For_iv_Music does it.
        requireView().findViewById<ImageView>(R.id.iv_Music).setOnClickListener {
            if (Utility.isNetworkAvailable(context)) {
                val intent = Intent(context, myService.javaClass)
                context.stopService(intent)
                videoLink = "http://stream.example/ChannelMusicHD/index.m3u8"
                url = "http://stream.example/ChannelMusic-A/tracks-a1/mono.m3u8"
                isVideoPlay = true
                isGurbaniPlay = false
                isMusicPlay = true
                isTvPlay = false
                setUI_For_iv_Music()
            } else {
                Utility.showNetworkToast(context)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_Gurbani).setOnClickListener {
            if (Utility.isNetworkAvailable(context)) {

                val intent = Intent(context, myService.javaClass)
                context.stopService(intent)
                vView_liveVideo.stopPlayback()
                url = "http://stream.example/ChannelGurbani-A/tracks-a1/mono.m3u8"
                isVideoPlay = true
                isMusicPlay = false
                isTvPlay = false
                isGurbaniPlay = true
                videoLink = "http://stream.example/ChannelGurbaniHD/index.m3u8"
                setUI_For_iv_Gurbani()
            } else {
                Utility.showNetworkToast(context)
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_Radio).setOnClickListener {
            // setUI_For_* disables the button of the selected channel, so switching to radio makes
            // all three channel buttons clickable again.
            requireView().findViewById<ImageView>(R.id.iv_LiveTv).isClickable = true
            requireView().findViewById<ImageView>(R.id.iv_Music).isClickable = true
            requireView().findViewById<ImageView>(R.id.iv_Gurbani).isClickable = true

            // The icon becomes the play icon when video was playing and is paused, and the pause
            // icon otherwise.
            if (vView_liveVideo.isPlaying) {
                vView_liveVideo.pause()
                iv_PlayPauseBtn.setImageResource(R.drawable.white_play_icon)
            } else {
                iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
            }
            val radioManager = radioManager!!
            // Binds only when not already bound, so repeated radio clicks reuse one binding.
            if (!radioManager.isBind())
                radioManager.bind()
            this.streamURL = "http://stream.example/ChannelTv-A/tracks-a1/mono.m3u8"
            (context as HomeActivity).setPlayMediaPlayer(streamURL!!, requireView().findViewById<TextView>(R.id.tv_radioTxt).text.toString())
        }
        requireView().findViewById<ImageView>(R.id.iv_radioGurbani).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.iv_LiveTv).isClickable = true
            requireView().findViewById<ImageView>(R.id.iv_Music).isClickable = true
            requireView().findViewById<ImageView>(R.id.iv_Gurbani).isClickable = true

            if (vView_liveVideo.isPlaying) {
                vView_liveVideo.pause()
                iv_PlayPauseBtn.setImageResource(R.drawable.white_play_icon)
            } else {
                iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
            }
            val radioManager = radioManager!!
            if (!radioManager.isBind())
                radioManager.bind()
            this.streamURL = "http://stream.example/ChannelGurbani-A/tracks-a1/mono.m3u8"
            (context as HomeActivity).setPlayMediaPlayer(streamURL!!, requireView().findViewById<TextView>(R.id.tv_radioGurbaniTxt).text.toString())
        }
        // Opens whatever address getFacebookPageURL returns with an ACTION_VIEW intent, leaving
        // the choice of app or browser to the system.
        requireView().findViewById<ImageView>(R.id.iv_Facebook).setOnClickListener {
            if (context != null) {
                getFacebookPageURL(context)
            }
            val FACEBOOK_URL: String = getFacebookPageURL(context)
            val facebookIntent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(FACEBOOK_URL))
            startActivity(facebookIntent)
        }
        requireView().findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            shareIntent()
        }
        requireView().findViewById<ImageView>(R.id.iv_Whatsapp).setOnClickListener {
            shareOnWhatsApp()
        }
        requireView().findViewById<ImageView>(R.id.iv_web).setOnClickListener {
            gotoWebPage()
        }
        requireView().findViewById<ImageView>(R.id.backBtn).setOnClickListener {
            (activity as HomeActivity).onBackPressed()
        }
        // One listener object holds the fragment and decides between pausing the video and
        // switching from radio back to video.
        iv_PlayPauseBtn.setOnClickListener(PlayPauseClickListener(this))
        requireView().findViewById<ImageView>(R.id.iv_youTube).setOnClickListener {
            // The path is added to an app scheme or a web address inside openYoutubeLink.
            openYoutubeLink("c/ExampleChannel")
        }
        requireView().findViewById<ImageView>(R.id.iv_fullScreen).setOnClickListener {
            setFullScreen()
        }


    }

    /**
     * Hands playing video off to background audio: when video is playing it is stopped and the
     * service starts with the current `url`. Video that is already paused hands nothing off.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        if (vView_liveVideo.isPlaying) {
            vView_liveVideo.pause()
            vView_liveVideo.stopPlayback()
            // Continue the audio stream in the background service
            val intent = Intent(context, myService.javaClass)
            // The "url" extra carries the current channel's audio-only stream.
            intent.putExtra("url", url)
            context.startService(intent)
        }
    }

    /**
     * Checks isRegistered first, because EventBus throws when the same subscriber is registered
     * twice.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(context)) {
            EventBus.getDefault().register(context)
        }
    }

    /**
     * Binds the radio manager, stops the background audio started by onPause, then replays the
     * flagged channel through performClick, which runs that button's full click handler, including
     * its network check. On a first start no flag is set and nothing replays.
     */
    override fun onResume() {
        super.onResume()
        RadioManager.getService()
        // Safe to dereference here because onViewCreated always runs before onResume.
        radioManager!!.bind()
        val intent = Intent(context, myService.javaClass)
        context.stopService(intent)
        if (isGurbaniPlay) {
            requireView().findViewById<ImageView>(R.id.iv_Gurbani).performClick()
        } else if (isTvPlay) {
            requireView().findViewById<ImageView>(R.id.iv_LiveTv).performClick()
        } else if (isMusicPlay) {
            requireView().findViewById<ImageView>(R.id.iv_Music).performClick()
        }
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // After a replay the icon still ends up as the pause icon: setUI_For_* posted that change
        // 10 ms ahead, so it runs after this line.
        iv_PlayPauseBtn.setImageResource(R.drawable.white_play_icon)

    }

    /**
     * Each call creates a new MediaPlayer for the fixed music audio stream and keeps no reference
     * to it; playback begins in the prepared callback, and an IOException from setDataSource is
     * silently dropped.
     */
    fun onRadioClick() {
        val myPlayer = MediaPlayer()
        try {
            myPlayer.setDataSource("http://stream.example/ChannelMusic-A/tracks-a1/mono.m3u8")
            // Prepared off the main thread; it starts once the stream is ready.
            myPlayer.setOnPreparedListener { it.start() }
            myPlayer.prepareAsync()
        } catch (e: IOException) {
        }
    }

    override fun onDestroyView() {
        // The connection check ends with the view; onViewCreated starts it again.
        networkCheck.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        (context as HomeActivity).unbindRadio()
        super.onDestroy()
    }

    /**
     * Same as vView_liveVideo.isPlaying; PlayPauseClickListener uses it to read the video state.
     */
    fun isVideoPlaying(): Boolean {
        if (vView_liveVideo.isPlaying) {
            return true
        }
        return false
    }
    /**
     * EventBus calls this for posted String events. PlaybackStatus_ERROR shows a toast first, and
     * every status, including unknown ones, is then passed to onStatus.
     */
    @Subscribe
    fun Event(status: String) {
        when (status) {
            "PlaybackStatus_LOADING" -> {
            }
            "PlaybackStatus_ERROR" -> {
                Toast.makeText(context, "NO stream", Toast.LENGTH_SHORT).show()
            }
        }
        onStatus(status)
    }

    /**
     * Looks up the installed app's version code; if the package is missing, NameNotFoundException
     * is caught and the method still returns.
     */
    fun getFacebookPageURL(context: Context): String {
        val packageManager = context.packageManager
        try {
            val versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode
            if (versionCode >= 3002850) {
                "fb://facewebmodal/f?href=${Constants.FACEBOOK_URL}"
            } else {
                "fb://page/${Constants.FACEBOOK_PAGE_ID}"
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // Whichever way the try block goes, the caller receives this fixed web address.
        return "https://www.facebook.com/pg/ExampleChannel/about/"
    }

    fun openYoutubeLink(youtubeID: String) {

        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$youtubeID"))
        try {
            startActivity(appIntent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/$youtubeID")))
        }

    }

    fun gotoWebPage() {
        // ACTION_VIEW on an http address is handled by whichever browser the user has set.
        val webpage = Uri.parse("http://channel.example/")
        val webIntent = Intent(Intent.ACTION_VIEW, webpage)
        startActivity(webIntent)
    }

    private fun onPrepairVideo(videoView: VideoView) {
        // Set after start() in setVideo; the VideoView calls it once the stream is prepared, which
        // arms buffering tracking.
        videoView.setOnPreparedListener(VideoPreparedListener(this))
    }

    /**
     * Sends the store link as plain text through the system share chooser.
     */
    private fun shareIntent() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=com.dalviVia.myapplication"
        )
        shareIntent.type = "text/plain"
        startActivity(shareIntent)
    }

    private fun shareOnWhatsApp() {
        // On API 26 and later, builds an api.whatsapp.com send link with the number and
        // URL-encoded text "Hi", limited to the com.whatsapp package, and starts it only if
        // resolveActivity finds a handler, so without the app nothing happens. Older versions open
        // the conversation component directly and show a toast when it is missing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val pm = context.packageManager
            val waIntent = Intent(Intent.ACTION_VIEW)
            try {
                val url = "https://api.whatsapp.com/send?phone=" + "+15550100000" + "&text=" + URLEncoder.encode("Hi", "UTF-8")
                waIntent.setPackage("com.whatsapp")
                waIntent.data = Uri.parse(url)
                if (waIntent.resolveActivity(pm) != null) {
                    context.startActivity(waIntent)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                val testIntent = Intent(Intent.ACTION_MAIN)
                testIntent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
                // The jid is the dialable number with separators stripped, followed by
                // "@s.whatsapp.net".
                testIntent.putExtra("jid", PhoneNumberUtils.stripSeparators("+15550100000") + "@s.whatsapp.net")
                startActivity(testIntent)
                 // Passing 0 for both animations turns off the transition into the other app.
                 requireActivity().overridePendingTransition(0, 0);
            } catch (e: ActivityNotFoundException) {
                Utility.showToast(context, "Whatsapp have not been installed.")
            }
        }
    }

    /**
     * `which` is the tapped index in the array: 0 and 1 both hide the background frame and close
     * the dialog, and 2 only closes it.
     */
    fun showListDialog(context: Context, videoPath: String) {
        val colors =
                arrayOf<CharSequence>("HD Stream", "SD Stream", "Cancel")
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Select stream type")
        builder.setItems(colors) { dialog, which ->
            when (which) {
                0 -> {
                    requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility =
                            View.GONE
                    dialog.dismiss()
                }
                1 -> {
                    requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility =
                            View.GONE
                    dialog.dismiss()
                }
                2 -> dialog.dismiss()
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shows the player, spinner and fullscreen button, hides the TV background button and makes
     * the container clickable. Only when online does it set the path and start; offline it shows a
     * toast. Either way it ends by scheduling the controls to hide, and any exception is logged
     * under "liveTv".
     */
    fun setVideo(videoPath: String) {
        try {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).visibility = View.VISIBLE
            vView_liveVideo.visibility = View.VISIBLE
            iv_PlayPauseBtn.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_fullScreen).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_TvbgBtn).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).isClickable = true
            if (Utility.isNetworkAvailable(context)) {
                try {
                    vView_liveVideo.setVideoPath(videoPath)
                    // start() before preparation is allowed: the VideoView remembers it and begins
                    // playing once the stream is ready.
                    vView_liveVideo.start()
                    onPrepairVideo(vView_liveVideo)
                } catch (e: IOException) {
                    Log.d("error", e.message.toString())
                }
            } else {
                Utility.showToast(context, getString(R.string.connection_lost))
            }
            // Runs even when offline, so the shown controls still hide after five seconds.
            hideLyout()
        } catch (ex: Exception) {
            Log.e("liveTv", ex.message.toString())
        }
    }

    // Hides the player controls after five seconds; tapping the player toggles them
    private fun hideLyout() {
        // Each catch logs instead of crashing, since requireView throws IllegalStateException if
        // the view is gone when the runnable fires.
        val runnable: Runnable = Runnable {
            try {
                requireView().findViewById<ImageView>(R.id.backBtn).visibility = View.GONE
                iv_PlayPauseBtn.visibility = View.GONE
                requireView().findViewById<View>(R.id.bg_faded_view).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_fullScreen).visibility = View.GONE
                isVisiblilty = false
            } catch (ex: Exception) {
                Log.e("liveTvBackBtn", ex.message.toString())
            }
        }
        // Each call posts one more runnable and replaces the container's tap listener.
        handler.postDelayed(runnable, 5000)
        // A tap hides the controls when shown. When hidden, it shows them, with the back button
        // only in landscape, and posts the hide runnable again, so they disappear five seconds
        // after each show.
        requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).setOnClickListener {
            if (isVisiblilty) {
                isVisiblilty = false
                iv_PlayPauseBtn.visibility = View.GONE
                requireView().findViewById<View>(R.id.bg_faded_view).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.backBtn).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_fullScreen).visibility = View.GONE

            } else {
                isVisiblilty = true
                if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requireView().findViewById<ImageView>(R.id.backBtn).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.backBtn).visibility = View.VISIBLE
                }
                iv_PlayPauseBtn.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.bg_faded_view).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_fullScreen).visibility = View.VISIBLE

                handler.postDelayed(runnable, 5000)
            }
        }
    }

    /**
     * Toggles by current orientation. From landscape it restores a 200 dp container, requests
     * portrait, turns scrolling on and calls hideLyt(true). From portrait it fills the parent,
     * starts the hide timer, turns scrolling off, requests landscape, sets immersive fullscreen
     * flags and calls hideLyt(false).
     */
    private fun setFullScreen() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (activity as HomeActivity).hideLyt(true)
            val con: ConstraintLayout = requireView().findViewById(R.id.vView_Lyt)
            val params = con.layoutParams as ConstraintLayout.LayoutParams
            val d: Float = resources.displayMetrics.density;
            // Converts dp to pixels, rounding half up: at density 2.0 this gives 200 * 2.0 + 0.5 =
            // 400.5, truncated to 400 px.
            val height: Int = (200 * d + 0.5f).toInt()
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            params.height = height
            requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).layoutParams = params
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            requireView().findViewById<LockableScrollView>(R.id.scrollViewLive)
                    .setScrollingEnabled(true)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            try {
                // Because of the finally block, the full-size layout and hide timer are applied
                // even if making the container visible throws.
                try {
                    requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).visibility =
                            View.VISIBLE
                } catch (ex: Exception) {
                    Log.e("liveTv", ex.message.toString())
                }
            } finally {
                requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).layoutParams =
                        ConstraintLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                hideLyout()
                requireView().findViewById<LockableScrollView>(R.id.scrollViewLive)
                        .setScrollingEnabled(false)
            }
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            requireActivity().window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE
            // FLAG_FULLSCREEN hides the status bar, and the immersive flag hides the navigation
            // bar.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            (activity as HomeActivity).hideLyt(false)
            radioManager!!.isPlaying()
        }
    }

    /**
     * Android calls this only when the host activity handles orientation changes itself instead of
     * being recreated. Portrait gets the 200 dp container with margins and the enter-fullscreen
     * icon; landscape gets a full-size container and the exit icon, with the bottom layout hidden.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val con: ConstraintLayout = requireView().findViewById(R.id.vView_Lyt)
            val params = con.layoutParams as ConstraintLayout.LayoutParams
            val d: Float = resources.displayMetrics.density;
            val height: Int = (200 * d + 0.5f).toInt()
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            params.height = height
            // A 10 dp margin at density 1.75 is 17.5 + 0.5 = 18.0, so 18 px; the half pixel rounds
            // up.
            val margin: Int = (10 * d + 0.5f).toInt()
            params.setMargins(margin, margin, margin, margin);
            requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).layoutParams = params
            requireView().findViewById<ImageView>(R.id.iv_fullScreen)
                .setImageResource(R.drawable.fullscreen_icon)
            requireView().findViewById<ConstraintLayout>(R.id.mainBotmLyt).visibility = View.VISIBLE
            requireActivity().window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Clearing FLAG_FORCE_NOT_FULLSCREEN keeps it from overriding the fullscreen flag set
            // just above.
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            requireView().findViewById<LockableScrollView>(R.id.scrollViewLive)
                .setScrollingEnabled(true)
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).layoutParams =
                ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            // The layout params are changed in place, so the video keeps full height and takes
            // only the width it needs inside the container.
            val params = vView_liveVideo.layoutParams as ConstraintLayout.LayoutParams
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            requireView().findViewById<ImageView>(R.id.iv_fullScreen)
                .setImageResource(R.drawable.fullscreen_exit_icon)
            iv_PlayPauseBtn.visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.mainBotmLyt).visibility = View.GONE
            requireActivity().window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requireView().findViewById<LockableScrollView>(R.id.scrollViewLive)
                .setScrollingEnabled(false)
            radioManager!!.isPlaying()
        }
    }


    /**
     * Shared pattern of all three setUI_For_* methods: unbind the radio, hide the player behind
     * the background frame, disable this channel's button and enable the other two, then start the
     * video only when online. Offline, the frame stays visible and a toast appears.
     */
    fun setUI_For_LiveTv() {
        (context as HomeActivity).unbindRadio()
        iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
        requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).isClickable = false
        requireView().findViewById<ImageView>(R.id.iv_fullScreen).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        vView_liveVideo.visibility = View.GONE
        iv_PlayPauseBtn.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_TvbgBtn).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_LiveTv).isClickable = false
        requireView().findViewById<ImageView>(R.id.iv_Music).isClickable = true
        requireView().findViewById<ImageView>(R.id.iv_Gurbani).isClickable = true
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_TvbgBtn).visibility = View.VISIBLE
        // Resource id 0 clears the frame's image; this channel leaves it empty, while the other
        // two set their own image next.
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).setImageResource(0)
        if (Utility.isNetworkAvailable(context)) {
            requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility = View.GONE
            // The icon change is posted 10 ms later, so it runs after code that follows in the
            // same pass, such as onResume setting the play icon right after performClick returns.
            Handler().postDelayed(
            {
                iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
            }, 10)
            setVideo(videoLink)
            val radioManager = radioManager!!
            radioManager.isPlaying()

        } else {

            Utility.showNetworkToast(context)
        }
    }

    /**
     * Same flow as setUI_For_LiveTv, except that it stops the current video itself and shows the
     * music frame image.
     */
    fun setUI_For_iv_Music() {
        (context as HomeActivity).unbindRadio()
        iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
        requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).isClickable = false
        vView_liveVideo.stopPlayback()
        requireView().findViewById<ImageView>(R.id.iv_fullScreen).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        vView_liveVideo.visibility = View.GONE
        iv_PlayPauseBtn.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_TvbgBtn).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_LiveTv).isClickable = true
        requireView().findViewById<ImageView>(R.id.iv_Music).isClickable = false
        requireView().findViewById<ImageView>(R.id.iv_Gurbani).isClickable = true
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_TvbgBtn).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).setImageResource(0)
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame)
                .setImageResource(R.drawable.vision_punjab_tv_music_icon_374)
        if (Utility.isNetworkAvailable(context)) {
            requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility = View.GONE
            Handler().postDelayed(
            {
                iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
            }, 10)
            setVideo(videoLink)
            val radioManager = radioManager!!
            radioManager.isPlaying()
        } else {
            Utility.showNetworkToast(context)
        }
    }

    /**
     * Same flow again, stopping the current video and showing its own frame image before starting
     * the stream.
     */
    fun setUI_For_iv_Gurbani() {
        (context as HomeActivity).unbindRadio()
        iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
        requireView().findViewById<ConstraintLayout>(R.id.vView_Lyt).isClickable = false
        requireView().findViewById<ImageView>(R.id.iv_fullScreen).visibility = View.GONE
        vView_liveVideo.stopPlayback()
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        vView_liveVideo.visibility = View.GONE
        iv_PlayPauseBtn.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_TvbgBtn).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_LiveTv).isClickable = true
        requireView().findViewById<ImageView>(R.id.iv_Music).isClickable = true
        requireView().findViewById<ImageView>(R.id.iv_Gurbani).isClickable = false
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_TvbgBtn).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).setImageResource(0)
        requireView().findViewById<ImageView>(R.id.iv_TvbgFrame)
                .setImageResource(R.drawable.vision_punjab_tv_gurbani_icon_374)
        if (Utility.isNetworkAvailable(context)) {
            requireView().findViewById<ImageView>(R.id.iv_TvbgFrame).visibility = View.GONE
            Handler().postDelayed(
            {
                iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
            }, 10)
            setVideo(videoLink)
            val radioManager = radioManager!!
            radioManager.isPlaying()
        } else {
            Utility.showNetworkToast(context)
        }
    }

    private fun updateProgress(jcStatus: JcStatus) {

        // Logs the current duration and position from the status snapshot.
        Log.d("UpdateTag", "Song duration = "+jcStatus.duration+"\n song position = "+jcStatus.currentPosition)
        activity!!.runOnUiThread(Runnable {
            if (jcStatus.jcPlayerManager.currentAudio == null ||
                    jcStatus.jcPlayerManager.currentAudio.path.isEmpty()) {
                return@Runnable
            }
        })
    }

}

/**
 * Pauses the live video when it plays alone; otherwise it unbinds the radio and starts the video.
 */
internal class PlayPauseClickListener(val fragment: LiveTvFragment) : View.OnClickListener {

    /**
     * Three cases: video alone playing is paused; radio playing with video stopped unbinds the
     * radio and resumes or restarts video; both stopped does the same but sets the pause icon at
     * once. When video and radio both play, no case matches and the click does nothing.
     */
    override fun onClick(v: View) {
        // radioManager must be non-null for every branch, or the !! throws.
        if (fragment.vView_liveVideo.isPlaying && !fragment.radioManager!!.isPlaying) {
            fragment.vView_liveVideo.pause()
            fragment.iv_PlayPauseBtn.setImageResource(R.drawable.white_play_icon)
        } else if (fragment.radioManager!!.isPlaying && !fragment.isVideoPlaying()) {
            (fragment.context as HomeActivity).unbindRadio()
            // An activated view resumes with start(); otherwise the stream is set again from
            // videoLink.
            if (fragment.vView_liveVideo.isActivated) {
                fragment.vView_liveVideo.start()
            } else {
                fragment.setVideo(fragment.videoLink)
            }

            // The pause icon is set 10 ms later on this thread's looper, not immediately.
            Handler().postDelayed(ShowPauseIcon(this), 10)
        } else if (!fragment.radioManager!!.isPlaying && !fragment.isVideoPlaying()) {
            (fragment.context as HomeActivity).unbindRadio()
            if (fragment.vView_liveVideo.isActivated) {
                fragment.vView_liveVideo.start()
            } else {
                fragment.setVideo(fragment.videoLink)
            }
            fragment.iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
        }
    }

}

/**
 * Posted by the click handler to switch the button to the pause icon.
 */
internal class ShowPauseIcon(private val clickListener: PlayPauseClickListener) : Runnable {

    override fun run() {
        // Reaches the button through the listener's fragment, since only the listener is passed
        // in.
        clickListener.fragment.iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
    }

}

/**
 * Keeps the fragment so the info listener it creates can reach the fragment's spinner.
 */
internal class VideoPreparedListener(val fragment: LiveTvFragment) : MediaPlayer.OnPreparedListener {

    /**
     * Buffering events are only tracked once the source has been prepared.
     */
    override fun onPrepared(mp: MediaPlayer) {
        mp.setOnInfoListener(BufferingInfoListener(this))
    }

}

/**
 * Gets to the fragment through the prepared listener that created it.
 */
internal class BufferingInfoListener(private val preparedListener: VideoPreparedListener) : MediaPlayer.OnInfoListener {

    /**
     * Shows the spinner while buffering and hides it on buffer end or the first rendered frame.
     * Returns true for these three events and false for the rest.
     */
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                // view!! throws if the fragment's view is already destroyed.
                preparedListener.fragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                return true
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                preparedListener.fragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                return true
            }
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                preparedListener.fragment.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                return true
            }
        }
        return false
    }

}

/**
 * Works on one JcStatus snapshot; a zero duration does not throw, because double division gives
 * NaN for 0/0 and Infinity for a positive position.
 */
internal class UpdateProgress(private val status: JcStatus) : Runnable {

    override fun run() {
        val duration = status.duration.toDouble()
        val current = status.currentPosition.toDouble()
        // This is the played fraction; for example, 30000 ms of 120000 ms gives 0.25.
        val progress = current / duration
    }

}
