package com.dalviVia.myapplication.Fragments.OuterFragments

import android.media.MediaPlayer

internal class LiveTvFragmentOnPrepairVideo1(val freObj: LiveTvFragment) : MediaPlayer.OnPreparedListener {

    /**
     * Buffering events are only tracked once the source has been prepared.
     */
    override fun onPrepared(mp: MediaPlayer) {
        mp.setOnInfoListener(LiveTvFragmentOnPrepairVideo11(this))
    }

}
