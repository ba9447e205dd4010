package com.dalviVia.myapplication.Adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Activities.DetailVideoActivity.DetailVideoActivity
import com.dalviVia.myapplication.Fragments.InnerFragments.AllVideoData
import com.dalviVia.myapplication.Interface.onClick
import com.dalviVia.myapplication.R

import java.util.ArrayList

/**
 * Cells of the all-videos grid, drawn as the video lists draw theirs. The context must be an
 * activity that implements onClick: a tap tells it, then opens the video's detail screen.
 */
class GridAllVideosAdapter(var context: Context, var datalist: ArrayList<AllVideoData>) :
    RecyclerView.Adapter<Rv_videos_Adapter.Viewholder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Rv_videos_Adapter.Viewholder {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.video_adpter_item, parent, false)
        return Rv_videos_Adapter.Viewholder(layoutView)
    }

    override fun getItemCount() = datalist.size

    override fun onBindViewHolder(holder: Rv_videos_Adapter.Viewholder, position: Int) {
        holder.tv_VideoTitleTxt.text = datalist[position].video_title.capitalize()
        Glide.with(context)
            .load("http://img.youtube.com/vi/" + datalist[position].video_url + "/0.jpg")
            .placeholder(R.drawable.video_place_holder)
            .into(holder.iv_videoImg)
        holder.rl_imgLyt.setOnClickListener {
            (context as onClick).onClicks(datalist[position].id, position)
            val bundle = Bundle()
            // DetailVideoActivity parses the item back from this JSON String.
            bundle.putString("all_videos", Gson().toJson(datalist[position]))
            (context as BaseActivity).navigateToNextScreen(
                context,
                DetailVideoActivity::class.java,
                bundle,
                false
            )
        }
    }
}
