/*
 * Builds one row per video category, and each row shows the capitalized category name above a
 * horizontal nested list of that category's videos. A separate video adapter, created at bind
 * time, drives the nested list. Rows whose category holds enough videos show a button that opens
 * the all-videos screen for that category, passing the category id in a bundle. The adapter's
 * context must be a HomeActivity, because the button handler casts it to reach that activity's
 * navigation helper.
 */
package com.dalviVia.myapplication.Adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalviVia.myapplication.Activities.AllVideosActivity.AllVideosActivity
import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Fragments.InnerFragments.VideoCateData
import com.dalviVia.myapplication.Fragments.InnerFragments.VideoCateWise_List
import com.dalviVia.myapplication.R

import java.util.ArrayList

class Rv_CateWiseVideoAdapter(var context: Context, var datalist: ArrayList<VideoCateData>) :
    RecyclerView.Adapter<Rv_CateWiseVideoAdapter.Viewholder>() {
    /**
     * Each row view is inflated without attaching it to the parent, because the RecyclerView
     * attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.rv_cate_wise_video_item, parent, false)
        return Viewholder(view)
    }

    override fun getItemCount(): Int {
        return datalist.size
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        // The row's list is the category's own video list, so the button check below counts this
        // category's videos.
        val allvideolist: ArrayList<VideoCateWise_List> = datalist[position].video
        if (datalist.size > 0) {
            holder.tv_nodata.visibility = View.GONE
            holder.tv_Shows_title.text = datalist[position].category_name.capitalize()
            // A new nested adapter and layout manager are made on every bind, so a recycled holder
            // never keeps the previous category's videos.
            holder.videoAdapter = Rv_videos_Adapter(context, allvideolist)
            val layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            holder.rv_video_list.layoutManager = layoutManager
            holder.rv_video_list.adapter = holder.videoAdapter
        } else {
            holder.tv_nodata.visibility = View.VISIBLE
        }

        // The "all videos" button is only shown for categories with at least 10 videos
        if (allvideolist.size < 10) {
            holder.ivBtn_all_videos.visibility = View.GONE
        } else {
            holder.ivBtn_all_videos.visibility = View.VISIBLE
        }
        // The listener is replaced on each bind and reads the id at the bound position. On a click
        // the context is cast to HomeActivity, which throws ClassCastException if the adapter was
        // built with any other context.
        holder.ivBtn_all_videos.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val bundle = Bundle()
                bundle.putString("category_id", datalist[position].id)
                (context as HomeActivity).navigateToNextScreen(
                    context,
                    AllVideosActivity::class.java,
                    bundle,
                    false
                )
            }


        })


    }


    class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var videoAdapter: Rv_videos_Adapter
        var tv_Shows_title: TextView = itemView.findViewById(R.id.tv_Shows_title)
        var rv_video_list: RecyclerView = itemView.findViewById(R.id.rv_video_list)
        var tv_nodata: TextView = itemView.findViewById(R.id.tv_nodata)
        var ivBtn_all_videos: TextView = itemView.findViewById(R.id.ivBtn_all_videos)

    }
}
