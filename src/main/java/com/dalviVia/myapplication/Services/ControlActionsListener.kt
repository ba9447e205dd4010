package com.dalviVia.myapplication.Services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the pause and stop actions of BackgroundSoundService's notification and hands them on
 * to the service, whose onStartCommand handles "PLAYPAUSE" and "FINISH".
 */
class ControlActionsListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.startService(
            Intent(context, BackgroundSoundService::class.java).setAction(intent.action)
        )
    }
}
