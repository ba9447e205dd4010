/*
 * Streams audio from a URL through one looping MediaPlayer while the service holds a foreground
 * media notification. onCreate sets up the player and a media session whose button events are
 * routed to handleMediaButton. Each onStartCommand reads a "url" extra and an optional action,
 * toggles or ends playback, rebuilds the notification, then loads the URL and prepares it
 * asynchronously so the prepared listener starts it. Bound clients reach the same instance through
 * LocalBinder to call playAudio or stopPlay, and onDestroy releases the player and session.
 */
package com.dalviVia.myapplication.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.dalviVia.myapplication.Activities.SplashActivity.SplashActivity;
import com.dalviVia.myapplication.R;

public class BackgroundSoundService extends Service {

    private static final String TAG = "BackgroundSoundService";
    /**
     * One id is used both to cancel and to start the foreground notification, so each start
     * command replaces the single notification rather than adding another.
     */
    private static final int FOREGROUND_SERVICE_ID = 111;
    private static final String ACTION_PAUSE = "Pause";
    private static final String ACTION_PLAY = "PLAY";
    private NotificationManagerCompat notificationManager;
    public String url;
    private MediaSessionCompat mMediaSession;
    public static final String ACTION_STOP = "com.example.radio.player.ACTION_STOP";
    /**
     * Created with the service and shared by onStartCommand, playAudio and stopPlay; it is set to
     * null only at the end of onDestroy, after release.
     */
    MediaPlayer player = new MediaPlayer();
    /**
     * Every onBind returns this one binder, so all bound clients get the same service instance
     * from getService.
     */
    private final IBinder iBinder = new LocalBinder();

    @Override
    public boolean onUnbind(Intent intent){
        // When the last client unbinds, stopSelf ends a service that was also started, so
        // unbinding ends playback as well.
        stopSelf();
        return super.onUnbind(intent);
    }
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()");
        return iBinder;
    }

    public class LocalBinder extends Binder {
        public BackgroundSoundService getService() {
            return BackgroundSoundService.this;
        }
    }

    private BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        notificationManager = NotificationManagerCompat.from(this);

        mMediaSession = new MediaSessionCompat(this, "MusicService");
        // This flag lets the session receive media-button events, which the callback below passes
        // on.
        mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
        mMediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public boolean onMediaButtonEvent (Intent mediaButtonEvent){
                handleMediaButton(mediaButtonEvent);
                // Returning true marks the event as handled, so the session's default button
                // handling does not also run.
                return true;
            }
        });

        // Looping makes the player restart at the end of the data instead of completing.
        player.setLooping(true); // Set looping
        // Streams are prepared asynchronously and start as soon as they are ready.
        player.setOnPreparedListener(MediaPlayer::start);

        player.setVolume(100,100);

        Toast.makeText(this, "Service started...", Toast.LENGTH_SHORT).show();

    }

    private void handleMediaButton(Intent mediaButtonEvent) {
        String action = mediaButtonEvent.getAction();
        // Only ACTION_MEDIA_BUTTON intents carrying a key event reach the check below, and of
        // those only key-up events are logged; key-down events are ignored.
        if(Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent != null) {
                int keyAction = keyEvent.getAction();

                if (keyAction == KeyEvent.ACTION_UP) {
                    Log.d("pause", "pause");
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.i(TAG, "onStartCommand()");
        // The first notification action defaults to the pause icon and switches to the play icon
        // only when this call has just paused a playing player. For example, PLAYPAUSE while
        // playing pauses and shows white_play_icon.
        int icon = R.drawable.pause_icon;

        // Null when the intent has no "url" extra, as with an action-only start.
        url=intent.getStringExtra("url");
        String action = intent.getAction();
        if(action !=null) {
            // equalsIgnoreCase means "playpause" or "PlayPause" match as well.
            if (action.equalsIgnoreCase("PLAYPAUSE")) {
                if(player.isPlaying()){
                    player.pause();
                    icon = R.drawable.white_play_icon;
                }else{
                    player.start();
                }
            } else if (action.equalsIgnoreCase("FINISH")) {
                // FINISH returns before any notification is built or stream loaded, so the service
                // leaves the foreground and stops here.
                player.pause();
                player.stop();
                stopForeground(true);
                stopSelf();
                return Service.START_NOT_STICKY;
            }
        }

       BitmapFactory.decodeResource(getResources(), R.drawable.vision_punjab);

       Intent playbackIntent = new Intent(ACTION_PAUSE);
       PendingIntent pendingPauseIntent = PendingIntent.getService(this, 1,
               playbackIntent, 0);


       Intent removeIntent = new Intent();
       removeIntent.setAction(ACTION_STOP);
       PendingIntent pendingRemoveIntent = PendingIntent.getService(this, 3,
               removeIntent, 0);

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);


        Notification notification;
        // The previous notification is cancelled before startForeground posts the rebuilt one
        // under the same id.
        notificationManager.cancel(FOREGROUND_SERVICE_ID);

        // Notification channels exist from API 26 (O) on, and the channel must be created before
        // the builder posts a notification to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "com.example.musicbackground";
            String CHANNEL_ONE_NAME = "My BackgroundSound Service";

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);

            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            // setShowActionsInCompactView(0, 1) refers to the two addAction entries in order:
            // index 0 is play/pause, index 1 is stop.
            notification = new androidx.core.app.NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("BackgroundSoundService Running")
                    .setSmallIcon(R.drawable.vision_punjab)
                    .setContentIntent(pendingIntent)
                    .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.vision_punjab)
                    .setVisibility(androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC)
                   .addAction(icon, "pause", getIntent("PLAYPAUSE"))
                    .addAction(R.drawable.cross_icon,"stop", getIntent("FINISH"))
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mMediaSession.getSessionToken())
                            .setShowActionsInCompactView(0, 1)
                            .setShowCancelButton(true)
                            .setCancelButtonIntent(pendingRemoveIntent)
                    )
                    .build();

            startForeground(FOREGROUND_SERVICE_ID, notification);

            Log.e(TAG, "startForeground >= Build.VERSION_CODES.O");
        } else {

            // Below O the builder takes no channel, and this notification carries no actions or
            // media style.
            notification = new androidx.core.app.NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("BackgroundSoundService Running")
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT)
                    .setSmallIcon(R.drawable.vision_punjab)
                    .setAutoCancel(true).build();
            startForeground(FOREGROUND_SERVICE_ID, notification);

            Log.e(TAG, "startForeground < Build.VERSION_CODES.O");
        }

        try{
            // A new URL replaces the stream loaded before; an action without one keeps it.
            if (url != null) player.reset();
            player.setDataSource(url);
            // onStartCommand runs on the main thread, so the stream is prepared without waiting
            // for it; the prepared listener starts it.
            player.prepareAsync();

        } catch (Exception e){
            String error = e.getMessage();
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // another start command arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * Service has no lifecycle callback with this name, so this runs only if called directly; it
     * only logs.
     */
    public void onStop() {
        Log.i(TAG, "onStop()");
    }

    public void onPause() {
        Log.i(TAG, "onPause()");
    }

    /**
     * Both actions use request code 0, but their intents differ in action, so each gets its own
     * PendingIntent instead of sharing one.
     */
    private PendingIntent getIntent(String strAction)
    {
        Intent intent = new Intent(this, ControlActionsListener.class);
        intent.setAction(strAction);
        return PendingIntent.getBroadcast(getApplicationContext(),0,intent,0);
    }

    @Override
    public void onDestroy() {
        Log.d("destroy", "dhbckhecbhj");
        super.onDestroy();
        // The player is stopped before release, and the media session is released afterwards.
        player.pause();
        player.stop();
        player.release();
        mMediaSession.release();
        stopForeground(true);
        stopSelf();
        // Cleared after release, so playAudio's null check skips any later call.
        player = null;
    }

    /**
     * Called by a bound client through LocalBinder; reset clears the previous data source before
     * the new URL is set.
     */
    public void playAudio(String url) {
        if (player != null) {
            // Drops whatever stream the player held, so the new one can be set.
            player.reset();
            try {
                Log.d(TAG, url);
                player.setDataSource(url);
            } catch (Exception e) {
                String error = e.getMessage();
                Log.d(TAG, String.valueOf(error));
            }
            // Started by the prepared listener once the stream is ready.
            player.prepareAsync();
        }
    }

    /**
     * reset() returns the player to its idle state, so playAudio can start a stream on it again.
     */
    public void stopPlay(){
        // Stopping also drops the prepared state, so a later start needs the prepare that
        // playAudio performs.
        player.pause();
        player.stop();
        player.reset();
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory()");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The position is only logged before the service stops itself when the app's task is
        // removed.
        Log.i(TAG, "onTaskRemoved(), save current position: " + player.getCurrentPosition());
        stopSelf();
    }

    @Override
    public void onRebind(Intent intent) {
    }
}
