/*
 * Shows one video in an embedded YouTube player, with a list of related sub-videos below it and
 * interstitial ads. onCreate sets up the ads and the player view, then getIntentData reads one of
 * three intent shapes into videoPath, videoTitle and videoDec. Two of those shapes go through
 * setIntentData, which checks the network, sets the title, builds the list and starts the player.
 * initializePlayer hands the path to loadVideo once the player is ready. The full-screen listener,
 * onResume and onBackPressed keep orientation, system bars and the title's visibility in step with
 * the player's full-screen state.
 */
package com.dalviVia.myapplication.Activities.DetailVideoActivity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Activities.Utils.FullscreenManager.FullScreenManager
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.Adapters.Rv_DetailVideoAdapter
import com.dalviVia.myapplication.Fragments.InnerFragments.AllVideoData
import com.dalviVia.myapplication.Fragments.InnerFragments.SubVideoAddData
import com.dalviVia.myapplication.Fragments.InnerFragments.SubVideosData
import com.dalviVia.myapplication.Fragments.InnerFragments.VideoCateWise_List
import com.dalviVia.myapplication.R
import com.dalviVia.myapplication.Utils.RadioServices.RadioManager
import java.util.ArrayList

/**
 * Handles its own clicks, but onClick acts only on the back button, so the click listener set on
 * the RecyclerView has no effect.
 */
class DetailVideoActivity : BaseActivity() , View.OnClickListener {
    lateinit var fullScreenManager: FullScreenManager
    var adRequest: AdRequest? = null
    lateinit var adapter: Rv_DetailVideoAdapter
    /**
     * Passed unchanged to the player's loadVideo or cueVideo as a video id, so it must hold an id
     * the player accepts.
     */
    lateinit var videoPath: String
    lateinit var videoTitle: String
    /**
     * Assigned only by the first two branches of getIntentData; setAdapter hands it to every list
     * adapter it builds.
     */
    lateinit var getIntentData: VideoCateWise_List
    lateinit var listHeading: String
    lateinit var videoDec: String
    lateinit var mInterstitialAd: InterstitialAd
    /**
     * Assigned only by the "all_videos" branch, so reading it after the other branches throws
     * UninitializedPropertyAccessException.
     */
    lateinit var allVideoData: AllVideoData
    lateinit var radioManager: RadioManager
    /**
     * Both lazies hold the same literal: this one goes to MobileAds.initialize, the next one
     * becomes the interstitial's unit id.
     */
    private val mAppUnitId: String by lazy {
        "ca-app-pub-3940256099942544/1033173712"
    }
    private val mInterstitialAdUnitId: String by lazy {
        "ca-app-pub-3940256099942544/1033173712"
    }
    var counter = 5
    lateinit var videoList: ArrayList<SubVideosData>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Must run before every findViewById below, or those lookups find no views.
        setContentView(R.layout.activity_detail_video)
        /* AdMob Integration */
        mInterstitialAd = InterstitialAd(this)
        MobileAds.initialize(this, mAppUnitId)
        mInterstitialAd.adUnitId = mInterstitialAdUnitId
        adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        runAdEvents()
        radioManager = RadioManager.with(this)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_detailVideo).setOnClickListener(this)
        // Created before addFullScreen, because the full-screen listener calls it on every enter
        // and exit.
        fullScreenManager = FullScreenManager(this)
        // As a lifecycle observer, the player view follows the activity's lifecycle instead of
        // needing manual release.
        lifecycle.addObserver(findViewById<YouTubePlayerView>(R.id.detailYtPlayer))
        findViewById<YouTubePlayerView>(R.id.detailYtPlayer).playerUiController.showFullscreenButton(
            true
        )
        // Starts the player through initializePlayer, so the player view must already be
        // registered with the lifecycle above.
        getIntentData()

        addFullScreen()

    }

    /**
     * Picks the first matching intent shape in order, so an intent carrying "Vdata" wins even if
     * it also has the other extras.
     */
    private fun getIntentData() {
        // "Vdata" here and "VData" in the next branch are different keys, because extras lookup is
        // case-sensitive.
        if (intent.getStringExtra("Vdata") != null) {
            getIntentData = Gson().fromJson(
                intent.getStringExtra("Vdata"),
                VideoCateWise_List::class.java
            )
            videoPath = getIntentData.video_url
            videoTitle = getIntentData.video_title
            videoDec = getIntentData.video_desc
            setIntentData()

        } else if (intent.getStringExtra("itSelfData") != null &&
            intent.getStringExtra("VData") != null &&
            intent.getStringExtra("subTitle") != null
        ) {
            // In this shape the video id and title come from separate extras, while "VData" only
            // supplies the object whose SubVideos fill the list.
            videoPath = intent.getStringExtra("itSelfData")!!
            videoTitle = intent.getStringExtra("subTitle")!!
            videoDec = intent.getStringExtra("subdesc")!!
            getIntentData = Gson().fromJson(
                intent.getStringExtra("VData"),
                VideoCateWise_List::class.java
            )
            setIntentData()

        } else if (intent.getStringExtra("all_videos") != null) {
            // This branch skips setIntentData, so it does no network check, builds no list and
            // leaves the radio as it is.
            allVideoData = Gson().fromJson(
                intent.getStringExtra("all_videos"),
                AllVideoData::class.java
            )
            videoPath = allVideoData.video_url
            videoTitle = allVideoData.video_title
            videoDec = allVideoData.video_desc
            // AllVideoData carries no sub-videos, so only the title and the player are set.
            findViewById<TextView>(R.id.tv_videoTitle_Txt).text = videoTitle
            initializePlayer(videoPath)

        } else {
            // Nothing is shown or played in this case; the log records only the itSelfData extra,
            // which prints "null" when that extra is missing.
            Log.d("INTENTDATA", intent.getStringExtra("itSelfData").toString())
        }
    }

    /**
     * Needs getIntentData to be assigned, which both of its callers do first; when offline it only
     * shows a toast and leaves the title, list and player unset.
     */
    private fun setIntentData() {

        if (Utility.isNetworkAvailable(this)) {

            findViewById<TextView>(R.id.tv_videoTitle_Txt).text = videoTitle
            setAdapter(getIntentData.SubVideos)

            initializePlayer(videoPath)

            // Runs only after the network check passes, so an offline start never touches the
            // radio.
            if (radioManager.isPlaying()) {
                radioManager.unbind()
            }
        } else {
            Utility.showNetworkToast(this)
        }
    }


    override fun onResume() {
        super.onResume()
        // Reapplies immersive system-UI flags each time the activity returns to the foreground
        // while the player is full screen in landscape; in portrait or normal view nothing
        // changes.
        if (findViewById<YouTubePlayerView>(R.id.detailYtPlayer).isFullScreen) {
            when (this.resources.configuration.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    val decorView = window.decorView
                    decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                }
            }
        }
    }
    /**
     * Each call adds a new listener through initialize; the video is only requested when that
     * listener's onReady fires.
     */
    fun initializePlayer(video_url: String) {
        findViewById<YouTubePlayerView>(R.id.detailYtPlayer).initialize(object : YouTubePlayerListener {
            override fun onApiChange(youTubePlayer: YouTubePlayer) {
                Log.d("APICHANGE", ".....")
            }
            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                Log.d("onCurrentSecond", ".....")
            }
            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                Log.d("onError", error.name)
            }
            override fun onPlaybackQualityChange(
                youTubePlayer: YouTubePlayer,
                playbackQuality: PlayerConstants.PlaybackQuality
            ) {
                Log.d("onPlaybackQualityChange", ".....")
            }
            override fun onPlaybackRateChange(
                youTubePlayer: YouTubePlayer,
                playbackRate: PlayerConstants.PlaybackRate
            ) {
                Log.d("onPlaybackRateChange", ".....")
            }
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // Deferred to onReady because the player cannot take a video before it is ready.
                loadVideo(youTubePlayer, video_url)
                Log.d("onReady", "..." + video_url + "..")
            }
            override fun onStateChange(
                youTubePlayer: YouTubePlayer,
                state: PlayerConstants.PlayerState
            ) {
                Log.d("onStateChange", state.name)
            }
            override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
            }
            override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
                Log.d("onVideoId", "...")
            }
            override fun onVideoLoadedFraction(
                youTubePlayer: YouTubePlayer,
                loadedFraction: Float
            ) {
                Log.d("onVideoLoadedFraction", "...")
            }
        })
    }

    private fun addFullScreen() {
        findViewById<YouTubePlayerView>(R.id.detailYtPlayer).addFullScreenListener(object : YouTubePlayerFullScreenListener {
                override fun onYouTubePlayerEnterFullScreen() {
                    // Forcing landscape changes the configuration; onResume relies on the
                    // landscape orientation to reapply the immersive flags.
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    fullScreenManager.enterFullScreen()
                    findViewById<TextView>(R.id.tv_videoTitle_Txt).visibility = View.GONE
                }
                override fun onYouTubePlayerExitFullScreen() {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    fullScreenManager.exitFullScreen()
                    // Hides custom action 1 on every exit from full screen.
                    removeCustomActionFromPlayer()
                    findViewById<TextView>(R.id.tv_videoTitle_Txt).visibility = View.VISIBLE
                }
            })
    }

    private fun removeCustomActionFromPlayer() {
        findViewById<YouTubePlayerView>(R.id.detailYtPlayer).playerUiController.showCustomAction1(false)
    }

    override fun onBackPressed() {

        // In full screen, back only leaves full screen, which fires onYouTubePlayerExitFullScreen
        // and restores portrait; the activity finishes only when the player is not full screen.
        if (findViewById<YouTubePlayerView>(R.id.detailYtPlayer).isFullScreen) {
            findViewById<YouTubePlayerView>(R.id.detailYtPlayer).exitFullScreen()
        } else {
            super.onBackPressed()
        }
        // Applied on both paths, so neither exiting full screen nor finishing plays a transition
        // animation.
        overridePendingTransition(0, 0)


    }


    private fun setAdapter(data: ArrayList<SubVideosData>) {

        // With an empty list no adapter is set, so the RecyclerView stays blank.
        if (data.size>0){
            for(i in 0..data.size){
                val dataBeanList: ArrayList<SubVideoAddData> = ArrayList()
                for (j in data){


                    // Type 0 wraps a real sub-video; type 1 with a null item, added below, marks
                    // an ad slot for the adapter.
                    dataBeanList.add(SubVideoAddData(0,j))
                }
                val size=dataBeanList.size
                // Insert an ad entry at every fifth position
                for (k in 0..size){


                    if(k!=0 &&k%5==0 ){
                        dataBeanList.add(k,SubVideoAddData(1,null))
                    }
                    // Stops once k reaches the original size, after that index has had its chance
                    // of an insert at the end.
                    if(k==size)break

                }

                // Also receives the parsed intent object besides the mixed list of video and ad
                // entries.
                adapter= Rv_DetailVideoAdapter(this,dataBeanList,getIntentData)
                val layoutManager =
                    LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                findViewById<RecyclerView>(R.id.rv_detailVideo)?.layoutManager = layoutManager
                findViewById<RecyclerView>(R.id.rv_detailVideo).adapter = adapter

                if(i==data.size){
                    break
                }
            }

        }
    }



    /**
     * Responses passed to this callback are ignored.
     */
    override fun getResponse(apiType: String, respopnse: JsonObject) {

    }

    /* Refresh Ads */
    private fun refreshAd() {
        // Shows the current interstitial, then requests the next one.
        mInterstitialAd.show()
        adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onClick(v: View) {
        if (findViewById<ImageView>(R.id.backBtn) == v) {
            onBackPressed()

        }

    }

    /**
     * Starts playback at 0 seconds only while the activity is resumed; otherwise cueVideo prepares
     * the video without playing it, so a ready callback in the background does not start sound.
     */
    fun loadVideo(youTubePlayer: YouTubePlayer, videoId: String) {
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            youTubePlayer.loadVideo(videoId, 0f)
        } else {
            youTubePlayer.cueVideo(videoId, 0f)
        }


    }
    /* AdEvents Running */
    private fun runAdEvents() {
        // This listener replaces any earlier one, and only its onAdClosed does real work.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdOpened()
            }

            override fun onAdClosed() {
                // Loading a new ad right after each close keeps mInterstitialAd ready for its next
                // show.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
    }
}
