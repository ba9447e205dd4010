package com.dalviVia.myapplication.Fragments.OuterFragments

import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar
import com.dalviVia.myapplication.R

internal class LiveTvFragmentOnPrepairVideo11(private val onP: LiveTvFragmentOnPrepairVideo1) : MediaPlayer.OnInfoListener {

    /**
     * Shows the spinner while buffering and hides it on buffer end or the first rendered frame.
     * Returns true for these three events and false for the rest.
     */
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        when (what) {
            MediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                // view!! throws if the fragment's view is already destroyed.
                onP.freObj.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                return true
            }
            MediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                onP.freObj.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                return true
            }
            MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                onP.freObj.view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                return true
            }
        }
        return false
    }

}
