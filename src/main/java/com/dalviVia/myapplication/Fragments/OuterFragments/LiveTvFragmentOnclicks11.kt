package com.dalviVia.myapplication.Fragments.OuterFragments

import android.os.Handler
import android.view.View
import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.R

/**
 * Pauses the live video when it plays alone; otherwise it unbinds the radio and starts the video.
 */
internal class LiveTvFragmentOnclicks11(val f: LiveTvFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // radioManager must be non-null for every branch, or the !! throws.
        if (f.vView_liveVideo.isPlaying && !f.radioManager!!.isPlaying) {
            f.vView_liveVideo.pause()
            f.iv_PlayPauseBtn.setImageResource(R.drawable.white_play_icon)
        } else if (f.radioManager!!.isPlaying && !f.isVideoPlaying()) {
            (f.context as HomeActivity).unbindRadio()
            // An activated view resumes with start(); otherwise the stream is set again from
            // videoLink.
            if (f.vView_liveVideo.isActivated) {
                f.vView_liveVideo.start()
            } else {
                f.setVideo(f.videoLink)
            }

            // The pause icon is set 10 ms later on this thread's looper, not immediately.
            Handler().postDelayed(LiveTvFragmentOnclicks111(this), 10)
        } else if (!f.radioManager!!.isPlaying && !f.isVideoPlaying()) {
            (f.context as HomeActivity).unbindRadio()
            if (f.vView_liveVideo.isActivated) {
                f.vView_liveVideo.start()
            } else {
                f.setVideo(f.videoLink)
            }
            f.iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
        }
    }

}
