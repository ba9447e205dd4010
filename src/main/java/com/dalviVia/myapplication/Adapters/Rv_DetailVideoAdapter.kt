/*
 * Shows the videos of one category as a list that mixes video rows with ad rows, and each item's
 * view_type decides which holder is built and bound. Video rows load a thumbnail from the item's
 * subvideo_url and show its capitalized description. Tapping a video row while a network is
 * available packs the video's url, title and description, plus the whole category as JSON, into a
 * bundle and reopens DetailVideoActivity with it. Ad rows request their banner once, when their
 * holder is created, and need nothing at bind time. The context must be a DetailVideoActivity for
 * the tap to navigate.
 */
package com.dalviVia.myapplication.Adapters

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.dalviVia.myapplication.Activities.DetailVideoActivity.DetailVideoActivity
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.Fragments.InnerFragments.SubVideoAddData
import com.dalviVia.myapplication.Fragments.InnerFragments.VideoCateWise_List
import com.dalviVia.myapplication.R

import java.util.ArrayList
import java.util.HashMap

class Rv_DetailVideoAdapter(
    var context: Context,
    var datalist: ArrayList<SubVideoAddData>,

    var videoCateListwiseData: VideoCateWise_List
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // View type 0 is a video item, view type 1 is an ad item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This stays null for any view type other than 0 or 1, so the final non-null assertion
        // then throws; every item's view_type must be one of those two.
        var viewHolder: RecyclerView.ViewHolder?=null
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        when (viewType) {
            1 -> {
                viewHolder = ViewHolderAdMob(inflater.inflate(R.layout.list_item_admob, parent, false))

            }
            0 ->{
                viewHolder = Viewholder(inflater.inflate(R.layout.video_adpter_item, parent, false))
            }
        }
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        return datalist.size
    }
    /**
     * The type comes straight from the data item, so ad rows appear wherever the list holds items
     * with view_type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return datalist[position].view_type;
    }


    class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rl_imgLyt: RelativeLayout = itemView.findViewById(R.id.rl_imgLyt)
        var iv_videoImg: ImageView = itemView.findViewById(R.id.iv_videoImg)
        var tv_VideoTitleTxt: TextView = itemView.findViewById(R.id.tv_VideoTitleTxt)
        var addView: AdView = itemView.findViewById(R.id.ad_view)

        @Throws(Throwable::class)
        fun retriveVideoFrameFromVideo(videoPath: String?): Bitmap? {
            var mediaMetadataRetriever: MediaMetadataRetriever? = null
            try {
                mediaMetadataRetriever = MediaMetadataRetriever()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) mediaMetadataRetriever.setDataSource(
                    videoPath,
                    HashMap()
                ) else mediaMetadataRetriever.setDataSource(videoPath)
                return mediaMetadataRetriever.frameAtTime
            } catch (e: Exception) {
                e.printStackTrace()
                throw Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.message)
            } finally {
                mediaMetadataRetriever?.release()
            }
        }
    }

    class ViewHolderAdMob(view: View) : RecyclerView.ViewHolder(view) {
        var mAdView: AdView

        /**
         * The ad is requested once per holder creation and is not reloaded when the holder is
         * rebound for another position.
         */
        init {
            mAdView = view.findViewById(R.id.adView)
            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
            mAdView.loadAd(adRequest)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1 -> { }

            0 ->
            {
                val viewholder: Viewholder= holder as Viewholder
                if (datalist.size == 0) {
                    viewholder.rl_imgLyt.visibility = View.GONE

                } else {
                    viewholder.rl_imgLyt.visibility = View.VISIBLE
                    val contentURL: String =
                        ("http://img.youtube.com/vi/" + datalist[position].model!!.subvideo_url + "/0.jpg")
                    // Glide shows the placeholder drawable while the thumbnail loads.
                    Glide.with(context).load(contentURL)
                        .placeholder(R.drawable.video_place_holder)
                        .into(viewholder.iv_videoImg);
                    viewholder.tv_VideoTitleTxt.text =
                        datalist[position].model!!.subvideo_desc.capitalize();
                }

                // Without a network the tap only shows a toast. With a network, any exception
                // while building the bundle or navigating, including a failed cast of the context,
                // is caught and the tap then does nothing more.
                viewholder.rl_imgLyt.setOnClickListener {
                    if (Utility.isNetworkAvailable(context)) {
                        try {
                            val bundle = Bundle()
                            bundle.putString("itSelfData", datalist[position].model!!.subvideo_url)
                            // The value stored under VData is the JSON string produced by Gson,
                            // not the VideoCateWise_List object itself.
                            bundle.putSerializable(
                                "VData",
                                Gson().toJson(videoCateListwiseData)
                            )
                            bundle.putString(
                                "subTitle",
                                datalist[position].model!!.subvideo_title
                            )
                            bundle.putString("subdesc", datalist[position].model!!.subvideo_desc)
                            (context as DetailVideoActivity).navigateToNextScreen(
                                context,
                                DetailVideoActivity::class.java,
                                bundle,
                                true
                            )
                        } catch (e: Exception) {
                        }
                    } else {
                        Utility.showNetworkToast(context);
                    }

                }

            }


        }

    }
}
