/*
 * Feeds a RecyclerView with video entries from datalist: onCreateViewHolder inflates each row,
 * Viewholder looks up its three views once per row, and onBindViewHolder fills in title and
 * thumbnail and sets a tap handler that opens DetailVideoActivity with the entry as JSON. The
 * adapter's context is used for inflation and Glide, and on tap it is cast to HomeActivity, so the
 * adapter must be built with that activity.
 */
package com.dalviVia.myapplication.Adapters

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dalviVia.myapplication.Activities.DetailVideoActivity.DetailVideoActivity
import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Fragments.InnerFragments.VideoCateWise_List
import com.dalviVia.myapplication.R

import java.util.ArrayList

class Rv_videos_Adapter(var context: Context, var datalist: ArrayList<VideoCateWise_List>):RecyclerView.Adapter<Rv_videos_Adapter.Viewholder>() {
    class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rl_imgLyt: RelativeLayout = itemView.findViewById(R.id.rl_imgLyt)
        var iv_videoImg: ImageView = itemView.findViewById(R.id.iv_videoImg)
        var tv_VideoTitleTxt: TextView = itemView.findViewById(R.id.tv_VideoTitleTxt)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {

        val layoutView = LayoutInflater.from(context).inflate(R.layout.video_adpter_item, parent, false)
        return Viewholder(layoutView)
    }

    // Shows at most ten videos.
    override fun getItemCount(): Int {
        // With 25 videos this returns 10, so positions 10 to 24 are never bound; with 4 it returns
        // 4, and an empty list shows no rows.
        if (datalist.size < 10){
            return datalist.size
        }else{
            return 10
        }

    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
      holder.tv_VideoTitleTxt.text=datalist[position].video_title.capitalize()
        val imageUrl="http://img.youtube.com/vi/" + datalist[position].video_url + "/0.jpg"
        Glide
            .with(context)
            .load(imageUrl)
            .placeholder(R.drawable.video_place_holder)
            .into(holder.iv_videoImg)
        holder.rl_imgLyt.setOnClickListener {
            (context as Activity).apply {
                val bundle = Bundle()
                // The entry is stored under key Vdata as a Gson JSON string, not as the object
                // itself.
                bundle.putSerializable("Vdata", Gson().toJson(datalist[position]))
                (context as HomeActivity).navigateToNextScreen(
                    context,
                    DetailVideoActivity::class.java,
                    bundle,
                    false
                )
            }
        }
    }
}
