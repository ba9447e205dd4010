/*
 * Reads the news item from the intent extra "data" with Gson and fills the detail layout from its
 * fields, once, in onCreate. No data is fetched here, so getResponse stays empty. The picture
 * depends on news_type: image news loads n_img, video news loads a YouTube thumbnail built from
 * video_thumbnail, and any other type hides the image view. Back, from the on-screen button or the
 * system key, closes the screen without a transition animation.
 */
package com.dalviVia.myapplication.Activities.DetailNewsActivity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Constants.Constants
import com.dalviVia.myapplication.Model.PoliticalData
import com.dalviVia.myapplication.R

import java.text.SimpleDateFormat

/**
 * Shows one news item, passed by the news list as JSON under "data", with the title, city, date
 * and picture as the list shows them and the whole description.
 */
class DetailNewsActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_detail_news)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(this)

        // The extra must be present. Gson returns null for a null string, and the field reads
        // below would then throw.
        val news = Gson().fromJson(intent.getStringExtra("data"), PoliticalData::class.java)
        findViewById<TextView>(R.id.tv_vdoDescImg).text = news.n_title.capitalize()
        findViewById<TextView>(R.id.tv_vdosub_DescImg).text = news.n_desc
        findViewById<TextView>(R.id.tv_locationImg).text = news.n_city.capitalize()
        // The date prints as a two-digit day, a short month name and a two-digit year in the
        // default locale, for example 05-Mar-21.
        findViewById<TextView>(R.id.tv_timeImg).text =
            SimpleDateFormat("dd-MMM-yy").format(convertStringToDate(news.news_date))
        val newsImg = findViewById<ImageView>(R.id.iv_newsImg)
        when (news.news_type) {
            Constants.IMAGE_NEWS -> Glide.with(this).load(news.n_img).into(newsImg)
            // video_thumbnail is used as the YouTube video id in the thumbnail path,
            // vi/<id>/0.jpg.
            Constants.VIDEO_NEWS -> Glide.with(this)
                .load("https://img.youtube.com/vi/${news.video_thumbnail}/0.jpg").into(newsImg)
            else -> newsImg.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        onBackPressed()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Zero for both animation resources turns off the closing transition.
        overridePendingTransition(0, 0)
    }

    /**
     * This screen starts no API calls, so nothing arrives here.
     */
    override fun getResponse(apiType: String, respopnse: JsonObject) {
    }
}
