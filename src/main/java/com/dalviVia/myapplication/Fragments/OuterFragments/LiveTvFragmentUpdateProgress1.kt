package com.dalviVia.myapplication.Fragments.OuterFragments

import com.example.jean.jcplayer.general.JcStatus

internal class LiveTvFragmentUpdateProgress1(private val status: JcStatus) : Runnable {

    override fun run() {
        val duration = status.duration.toDouble()
        val current = status.currentPosition.toDouble()
        // This is the played fraction; for example, 30000 ms of 120000 ms gives 0.25.
        val progress = current / status.duration
    }

}
