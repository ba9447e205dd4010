/*
 * Shows a full-screen notification list in a vertical RecyclerView backed by NotificationAdapter,
 * with a back button that closes the screen without a transition animation. Nothing here starts an
 * API call, so getResponse is left empty.
 */
package com.dalviVia.myapplication.Activities.NotificationActivty

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Adapters.NotificationAdapter
import com.dalviVia.myapplication.R

class NotificationActivity : BaseActivity(), View.OnClickListener{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_notification)
        findViewById<ImageView>(R.id.backBtn).setOnClickListener(this)
        setAdapter()
    }
    /**
     * This is assigned only in setAdapter, which onCreate calls; reading it earlier throws.
     */
    lateinit var adapter:NotificationAdapter
    fun setAdapter(){
        adapter = NotificationAdapter(this)
        val linearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.notifi_recyclerList)?.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.notifi_recyclerList).adapter = adapter
    }

    override fun onClick(v: View?) {
        when (v) {
            // The clicked view is compared with a fresh lookup of the back button, and that is the
            // only case handled.
            findViewById<ImageView>(R.id.backBtn) -> {
                onBackPressed()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super, so the closing transition uses no animation in either direction.
        overridePendingTransition(0,0)
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {

    }

}
