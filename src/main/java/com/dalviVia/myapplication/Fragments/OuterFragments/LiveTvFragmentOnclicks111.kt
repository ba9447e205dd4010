package com.dalviVia.myapplication.Fragments.OuterFragments

import com.dalviVia.myapplication.R

/**
 * Posted by the click handler to switch the button to the pause icon.
 */
internal class LiveTvFragmentOnclicks111(private val innerObj: LiveTvFragmentOnclicks11) : Runnable {

    override fun run() {
        innerObj.f.iv_PlayPauseBtn.setImageResource(R.drawable.pause_icon)
    }

}
