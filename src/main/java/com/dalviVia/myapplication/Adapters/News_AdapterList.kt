/*
 * Binds a list of PoliticalData news items to RecyclerView rows and styles each row by its
 * news_type. Image and video rows show a picture under a faded overlay with white text, while text
 * rows hide the picture and use black text. Pictures load through Glide, and dates are formatted
 * through HomeActivity.convertStringToDate. Tapping a row sends the item as JSON to
 * DetailNewsActivity through BaseActivity.navigateToNextScreen, so the context passed in must be
 * an activity of those types for dates and taps to work.
 */
package com.dalviVia.myapplication.Adapters

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Activities.DetailNewsActivity.DetailNewsActivity
import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Model.PoliticalData
import com.dalviVia.myapplication.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.regex.Pattern

/**
 * datList is read on every bind and click, so replacing or changing it needs a RecyclerView notify
 * call before rows reflect it.
 */
class News_AdapterList(val context: Context, var datList: ArrayList<PoliticalData>) :
    RecyclerView.Adapter<News_AdapterList.Viewholder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        // The row is inflated against the parent for layout params but not attached, since
        // RecyclerView attaches it itself.
        return Viewholder(
            LayoutInflater.from(parent.context).inflate(R.layout.news_adpter_items, parent, false)
        )

    }

    override fun getItemCount() = datList.size

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        // Rows are recycled, so each branch resets visibility and colours; a news_type other than
        // image, video or text keeps whatever the previous item set.
        if (datList[position].news_type == "image") {
            holder.iv_newsImg.visibility = View.VISIBLE
            holder.v_faded_view.visibility = View.VISIBLE
            // The sub-description stays hidden for image rows even when n_desc is present, because
            // the check further down only sets its text.
            holder.tv_vdosub_DescImg.visibility = View.GONE
            Glide.with(context).load(
                datList[position].n_img
            ).into(holder.iv_newsImg)
            holder.iv_newsImg.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null)
            holder.tv_vdoDescImg.setTextColor(context.getColor(R.color.white))
            holder.tv_timeImg.setTextColor(context.getColor(R.color.white))
            holder.tv_locationImg.setTextColor(context.getColor(R.color.white))
            holder.dividerImg.setBackgroundColor(context.getColor(R.color.white))
            holder.tv_vdosub_DescImg.setTextColor(context.getColor(R.color.white))
        } else if (datList[position].news_type == "video") {

            holder.v_faded_view.visibility = View.VISIBLE
            holder.tv_vdosub_DescImg.visibility = View.GONE
            holder.iv_newsImg.visibility = View.VISIBLE

            if (datList[position].video_thumbnail.contains("www.facebook.com")) {
                if(datList[position].id == "274"){
                    Glide.with(context).load("h"+datList[position].video_thumbnail).into(holder.iv_newsImg)
                }else {
                    Glide.with(context).load(datList[position].video_thumbnail)
                        .into(holder.iv_newsImg)
                }
            } else {
                // Any other thumbnail value is treated as a YouTube video id, so "abc123" loads
                // the 0.jpg still for that id.
                Glide.with(context).load("https://img.youtube.com/vi/${datList[position].video_thumbnail}/0.jpg")
                    .into(holder.iv_newsImg)
            }
            holder.iv_newsImg.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null)
            holder.tv_vdoDescImg.setTextColor(context.getColor(R.color.white))
            holder.tv_timeImg.setTextColor(context.getColor(R.color.white))
            holder.tv_locationImg.setTextColor(context.getColor(R.color.white))
            holder.tv_vdosub_DescImg.setTextColor(context.getColor(R.color.white))
            holder.dividerImg.setBackgroundColor(context.getColor(R.color.white))
            holder.tv_vdosub_DescImg.setTextColor(context.getColor(R.color.white))
        } else if (datList[position].news_type == "text") {
            holder.v_faded_view.visibility = View.GONE
            holder.iv_newsImg.visibility = View.GONE
            // Only text rows show the sub-description; it is hidden again below when n_desc is
            // null or empty.
            holder.tv_vdosub_DescImg.visibility = View.VISIBLE
            holder.tv_vdoDescImg.setTextColor(context.getColor(R.color.solid_black))
            holder.tv_vdosub_DescImg.setTextColor(context.getColor(R.color.solid_black))
            holder.tv_timeImg.setTextColor(context.getColor(R.color.solid_black))
            holder.tv_locationImg.setTextColor(context.getColor(R.color.solid_black))
            holder.dividerImg.setBackgroundColor(context.getColor(R.color.solid_black))
        }
        // If the date cannot be converted or the cast fails, tv_timeImg is left empty, so a
        // recycled row shows no earlier item's date.
        try {
            // The pattern gives a two-digit day, an abbreviated month in the default locale and a
            // two-digit year, joined by hyphens.
            val datee = SimpleDateFormat("dd-MMM-yy").format(
                    (context as HomeActivity).convertStringToDate(
                        datList[position].news_date
                    )
                )
                holder.tv_timeImg.text = datee
        } catch (e: Exception) {
            holder.tv_timeImg.text = ""
        }
        if (!datList[position].n_desc.isNullOrEmpty())
                holder.tv_vdosub_DescImg.text = datList[position].n_desc
        else {
            holder.tv_vdosub_DescImg.visibility = View.GONE
        }
        // capitalize upper-cases only the first character, so "pune" becomes "Pune" and the rest
        // is unchanged.
        holder.tv_locationImg.text = datList[position].n_city.capitalize()
        holder.tv_vdoDescImg.text = datList[position].n_title.capitalize()
        // A new listener is set on every bind and replaces the previous one, so it reads the item
        // at the position bound most recently.
        holder.imgNewslyt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // The whole item is passed to the detail screen as JSON
                bundle.putSerializable("data", Gson().toJson(datList[position]))
                (context as BaseActivity).navigateToNextScreen(
                    context,
                    DetailNewsActivity::class.java,
                    bundle,
                    false
                )


            }
        })
    }

    /**
     * Caches the row's views once per holder so binding does not search the layout again.
     */
    class Viewholder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var tv_locationImg: TextView
        lateinit var imgNewslyt: ConstraintLayout
        lateinit var iv_newsImg: ImageView
        lateinit var tv_vdoDescImg: TextView
        lateinit var tv_vdosub_DescImg: TextView
        lateinit var tv_timeImg: TextView
        lateinit var txtLytImg: LinearLayout
        lateinit var v_faded_view: View
        lateinit var dividerImg: View
        val handler: Handler = Handler()
        var isVisible = true

        init {
            tv_locationImg = view.findViewById(R.id.tv_locationImg)
            imgNewslyt = view.findViewById(R.id.imgNewslyt)
            iv_newsImg = view.findViewById(R.id.iv_newsImg)
            tv_vdoDescImg = view.findViewById(R.id.tv_vdoDescImg)
            tv_vdosub_DescImg = view.findViewById(R.id.tv_vdosub_DescImg)
            tv_timeImg = view.findViewById(R.id.tv_timeImg)
            txtLytImg = view.findViewById(R.id.txtLytImg)
            v_faded_view = view.findViewById(R.id.v_faded_view)
            dividerImg = view.findViewById(R.id.dividerImg)
        }

        /**
         * Opens the path with an empty header map on API 14 and above and reads a representative
         * frame. The retriever is released in finally whether or not reading succeeds. Any failure
         * is printed and rethrown as a Throwable whose message has the cause's message appended,
         * so callers must catch Throwable, not Exception.
         */
        fun retriveVideoFrameFromVideo(videoPath: String?): Bitmap? {
            var bitmap: Bitmap? = null
            var mediaMetadataRetriever: MediaMetadataRetriever? = null
            try {
                mediaMetadataRetriever = MediaMetadataRetriever()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) mediaMetadataRetriever.setDataSource(
                    videoPath, HashMap()
                ) else mediaMetadataRetriever.setDataSource(videoPath)
                bitmap = mediaMetadataRetriever.frameAtTime
            } catch (e: Exception) {
                e.printStackTrace()
                throw Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.message)
            } finally {
                mediaMetadataRetriever?.release()
            }
            return bitmap
        }

        fun getYoutubeVideoIdFromUrl(inUrl: String): String? {
            var inUrl = inUrl
            // Removes the share suffix first so it is not kept as part of a short-link id.
            inUrl = inUrl.replace("&feature=youtu.be", "")
            if (inUrl.toLowerCase().contains("youtu.be")) {
                // For short links the id is everything after the last slash, so ".../abc123" gives
                // "abc123".
                return inUrl.substring(inUrl.lastIndexOf("/") + 1)
            }
            val pattern =
                "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*"
            val compiledPattern = Pattern.compile(pattern)
            val matcher = compiledPattern.matcher(inUrl)
            return if (matcher.find()) {
                matcher.group()
            } else null
        }

    }

}
