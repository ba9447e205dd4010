/*
 * Requests the videos of one category and shows them in a two-column grid. onCreate sets up the
 * full-screen layout and the back button, then getIntentData posts the category id under the
 * video-list tag. getResponse filters on that same tag, converts the reply with Gson and hands the
 * list to setAadpter. Taps on grid items reach onClicks, which only logs them.
 */
package com.dalviVia.myapplication.Activities.AllVideosActivity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.Adapters.GridAllVideosAdapter
import com.dalviVia.myapplication.Fragments.InnerFragments.AllVIdeosModel
import com.dalviVia.myapplication.Fragments.InnerFragments.AllVideoData
import com.dalviVia.myapplication.Interface.onClick
import com.dalviVia.myapplication.R

import kotlinx.android.synthetic.main.activity_all_videos.*

class AllVideosActivity : BaseActivity(), View.OnClickListener, onClick {

    var adapter: GridAllVideosAdapter? = null

    lateinit var videoList: ArrayList<AllVideoData>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_all_videos)
        backBtn.setOnClickListener(this)

        getIntentData()
    }

    // Does nothing when the category_id extra is missing, so the grid then stays empty. The third
    // argument is the tag that getResponse matches on.
    private fun getIntentData() {
        val data = intent.getStringExtra("category_id")
        if (data != null) {
            val query = HashMap<String, String>()
            query["cate_id"] = data
            hitPostApiWithOutTokenJSONParams(
                "video-list",
                true,
                "video-list",
                query
            )
        }
    }

    // Builds a fresh adapter and layout manager on each call, replacing whatever the grid showed
    // before. The activity, which also implements onClick, is passed to the adapter.
    private fun setAadpter(videoList: ArrayList<AllVideoData>) {
        adapter = GridAllVideosAdapter(this, videoList)
        val mLayoutManager = GridLayoutManager(
            this,
            2,
            GridLayoutManager.VERTICAL,
            false
        )
        rv_allVideoGrid?.layoutManager = mLayoutManager
        rv_allVideoGrid.adapter = adapter
    }


    override fun getResponse(apiType: String, respopnse: JsonObject) {
        // Status is read as a string: "true" or "ok" counts as success. Anything else shows the
        // server's message field as a toast and leaves the grid unchanged.
        if (apiType.equals("video-list")) {
            if (respopnse.get("status").asString.equals("true") || respopnse.get("status").asString.equals(
                    "ok"
                )
            ) {
                videoList = ArrayList<AllVideoData>()
                var userModel = Gson().fromJson(respopnse, AllVIdeosModel::class.java)
                videoList = userModel.data
                setAadpter(videoList)
            } else {
                Utility.showToast(this, respopnse.get("message").asString)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Zero for both animations ends the screen without a transition.
        overridePendingTransition(0, 0)
    }

    override fun onClick(v: View?) {
        if (backBtn == v) {
            onBackPressed()
        }
    }

    override fun onClicks(id: String, position: Int) {
        Log.d("ONCLICKS", position.toString() + "  " + id)
    }
}
