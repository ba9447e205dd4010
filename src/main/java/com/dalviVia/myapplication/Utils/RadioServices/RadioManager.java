/*
 * with() returns one RadioManager tied to the application context, and callers drive it through
 * playOrPause. A request made before the service is connected is kept in pendingUrl, a bind is
 * started, and onServiceConnected replays the request. The service reference is static and shared,
 * while playing and streamUrl record what this manager last started. unbind and a lost connection
 * clear the service and the playing state.
 */
package com.dalviVia.myapplication.Utils.RadioServices;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalviVia.myapplication.Services.BackgroundSoundService;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the radio streams through BackgroundSoundService, bound through its LocalBinder, and posts
 * each change as "PlaybackStatus_LOADING", "PlaybackStatus_PLAYING", "PlaybackStatus_PAUSED" or
 * "PlaybackStatus_ERROR" on EventBus. One instance serves the whole app.
 */
public class RadioManager {

    private static RadioManager instance;
    /**
     * This is static so that getService() can be read without an instance. It is set on connection
     * and cleared by unbind or a disconnect.
     */
    private static BackgroundSoundService service;

    private final Context context;
    private boolean serviceBound;
    private boolean playing;
    private String streamUrl;
    // A stream asked for before the service was connected; it starts on connection.
    private String pendingUrl;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A cast to LocalBinder holds because the bind targets BackgroundSoundService in this
            // process.
            service = ((BackgroundSoundService.LocalBinder) binder).getService();
            if (pendingUrl != null) {
                String url = pendingUrl;
                pendingUrl = null;
                playOrPause(url);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            serviceBound = false;
            playing = false;
        }
    };

    private RadioManager(Context context) {
        this.context = context;
    }

    public static RadioManager with(Context context) {
        Context application = context.getApplicationContext();
        // A new instance replaces the old one only when the application context differs. Otherwise
        // every caller shares the same state.
        if (instance == null || instance.context != application) {
            instance = new RadioManager(application);
        }
        return instance;
    }

    public static BackgroundSoundService getService() {
        return service;
    }

    public boolean isBind() {
        return serviceBound;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void bind() {
        Intent intent = new Intent(context, BackgroundSoundService.class);
        // bindService returns true once the bind is requested, before the connection arrives.
        // Until onServiceConnected runs, serviceBound can be true while service is still null.
        serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the guard.
        if (serviceBound) {
            context.unbindService(serviceConnection);
        }
        serviceBound = false;
        playing = false;
        service = null;
    }

    /**
     * Pauses the stream that plays; any other stream, or the same one while paused, starts playing.
     */
    public void playOrPause(String url) {
        // With no service yet, only the latest URL is kept. A bind is started only if none is
        // already in progress.
        if (service == null) {
            pendingUrl = url;
            if (!serviceBound) {
                bind();
            }
            return;
        }
        // Example: while A plays, a call with A stops it, posts PAUSED and returns. A call with B
        // stops A, posts PAUSED, then loads and starts B.
        if (playing) {
            service.stopPlay();
            playing = false;
            EventBus.getDefault().post("PlaybackStatus_PAUSED");
            if (url.equals(streamUrl)) {
                return;
            }
        }
        streamUrl = url;
        EventBus.getDefault().post("PlaybackStatus_LOADING");
        try {
            service.playAudio(url);
            playing = true;
            EventBus.getDefault().post("PlaybackStatus_PLAYING");
        } catch (RuntimeException e) {
            EventBus.getDefault().post("PlaybackStatus_ERROR");
        }
    }
}
