/*
 * Shows the videos of the first category that has any, and handles an interstitial ad.
 * onViewCreated stops BackgroundSoundService, initialises mobile ads, starts loading an
 * interstitial, attaches its listener and requests "video-category". getResponse parses a reply
 * with status "true" into VideoCateListModel. setWatchVideoAdapter then drops categories without
 * videos and binds the first remaining category's videos to rv_showList. refreshAd shows the
 * loaded interstitial and starts loading the next one.
 */
package com.dalviVia.myapplication.Fragments.OuterFragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dalviVia.myapplication.Adapters.Rv_videos_Adapter
import com.dalviVia.myapplication.Fragments.BaseFragment
import com.dalviVia.myapplication.Fragments.InnerFragments.VideoCateData
import com.dalviVia.myapplication.Fragments.InnerFragments.VideoCateListModel
import com.dalviVia.myapplication.Fragments.InnerFragments.VideoCateWise_List
import com.dalviVia.myapplication.R
import com.dalviVia.myapplication.Services.BackgroundSoundService

class Rv_VideosFragment : BaseFragment(), View.OnClickListener {


    /**
     * Passed to MobileAds.initialize.
     */
    private val mAppUnitId by lazy { "ca-app-pub-3940256099942544/1033173712" }
    private val mInterstitialAdUnitId by lazy { "ca-app-pub-3940256099942544/1033173712" }


    var adRequest: AdRequest? = null

    lateinit var adapter: Rv_videos_Adapter
    /**
     * Set in onViewCreated; runAdEvents and refreshAd use it, so they must run only after that.
     */
    lateinit var mInterstitialAd: InterstitialAd

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rv__videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val intent = Intent(context, BackgroundSoundService::class.java)
        context.stopService(intent);


        // The ad unit id is set before loadAd, since the request needs it.
        mInterstitialAd = InterstitialAd(context)
        MobileAds.initialize(context, mAppUnitId)
        mInterstitialAd.adUnitId = mInterstitialAdUnitId
        adRequest = AdRequest.Builder().build()

        mInterstitialAd.loadAd(AdRequest.Builder().build())


        // Adds the listener that loads a new ad each time one is closed.
        runAdEvents()

        hitGetApiWithoutToken(
            "video-category",
            true,
            "video-category"
        )
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {


        // Unlike NewsFragment, this comparison is case-sensitive.
        if (apiType == "video-category") {

            val status = respopnse["status"]
            if (status.asString == "true") {
                val data = Gson().fromJson(respopnse, VideoCateListModel::class.java)

                setWatchVideoAdapter(data.data)

            }
        }
    }


    override fun onClick(v: View?) {}


    private fun setWatchVideoAdapter(data: ArrayList<VideoCateData>) {

        // An empty category list leaves the RecyclerView without an adapter.
        if (data.size > 0) {
            var video_data = ArrayList<VideoCateData>()
            for (i in 0 until data.size) {
                val listdata: ArrayList<VideoCateWise_List> = data[i].video
                // Keeps only categories with at least one video; e.g. [A(0), B(3), C(2)] gives [B,
                // C].
                if (listdata.size > 0) {
                    video_data.add(data[i])
                } else {
                    Log.d("sewak", "")
                }

            }

            // No category has any videos to show
            if (video_data.isEmpty()) {
                return
            }

            // Only the first kept category is shown; in the example above that is B's 3 videos.
            adapter = Rv_videos_Adapter(
                context, video_data[0].video
            )
            val layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL, false
            )
            val recyclerView = requireView().findViewById<RecyclerView?>(R.id.rv_showList)



            recyclerView?.layoutManager = layoutManager

            requireView().findViewById<RecyclerView>(R.id.rv_showList).adapter = adapter
        }
    }


    private fun refreshAd() {
        // Shows the interstitial that is already loaded, then starts loading the next one.
        mInterstitialAd.show()

        adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    private fun runAdEvents() {
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClicked() {
                super.onAdOpened()
            }

            override fun onAdClosed() {
                // Reloads after each close so that a later show has an ad ready.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
    }


}
