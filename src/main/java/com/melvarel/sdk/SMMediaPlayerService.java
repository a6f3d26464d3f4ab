package com.melvarel.sdk;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

public class SMMediaPlayerService extends Service {

    public static final String STOP_SERVICE = "StopService";
    public static final String PLAY = "Play";
    public static final String PAUSE = "Pause";
    public static final String STOP = "Stop";
    MediaPlayer mediaPlayer;
    MediaSessionCompat mediaSession;
    boolean prepared = false;
    NotificationMessage currentNotification;
    String currentTrack;

    /**
     * Factory methods let the session, player and notification be replaced in tests or subclasses.
     */
    MediaSessionCompat getMediaSession() {
        return new MediaSessionCompat(getApplicationContext(), "MelvarelMediaPlayerSession");
    }

    MediaPlayer getMediaPlayer() {
        return new MediaPlayer();
    }

    NotificationMessage getNotification(Bundle extras) {
        return new NotificationMessage(extras);
    }

    private SMNotificationManager smNotificationManager;

    /**
     * Created lazily on first use and reused afterwards.
     */
    SMNotificationManager getSMNotificationManager() {
        if (smNotificationManager == null)
            smNotificationManager = new SMNotificationManager(getApplicationContext());
        return smNotificationManager;
    }

    @Override
    public void onCreate() {
        SMLog.i("SM_SDK", "SMMediaPlayerService is starting");
        // The player is created before the session, because the session callbacks act on it.
        initMediaPlayer();

        mediaSession = getMediaSession();
        mediaSession.setActive(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent; nothing is done
        // then.
        if (intent != null) {
            final String action = intent.getAction();
            final NotificationMessage messageToPlay = getNotification(intent.getExtras());

            // This is the first time we play a track.
            // We therefore need to put the current notification and its mediaUrl into the currentNotification and currentTrack variables
            if (currentNotification == null) {
                currentNotification = messageToPlay;
                currentTrack = messageToPlay.mediaUrl;
            }
            // A track is already playing and we received a request to play another.
            // We therefore need to stop the current track, reset the mediaPlayer, turn prepared value to false and update the currentNotification and currentTrack values
            else if (!messageToPlay.id.equals(currentNotification.id) && !action.equals(STOP_SERVICE)) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                prepared = false;
                currentNotification = messageToPlay;
                currentTrack = messageToPlay.mediaUrl;
            }

            // The MediaSession has a callback that manages the Play, Stop and Pause events
            mediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                    // Callback handling the play event.
                    super.onPlay();
                    SMLog.i("SM_SDK", "SMMediaPlayerService - Play media");

                    // The track was not prepared yet, we then need to indicate it to the mediaPlayer
                    if (!prepared) {
                        prepareMedia();
                    }
                    // The track was paused, we then just need to start it again.
                    else {
                        mediaPlayer.start();
                    }
                    // Recreating the notification
                    getSMNotificationManager().displayNotification(currentNotification, intent.getExtras(), mediaSession.getSessionToken(), PLAY);

                }

                @Override
                public void onPause() {
                    // Callback handling the pause event.
                    super.onPause();
                    SMLog.i("SM_SDK", "SMMediaPlayerService - Pause media");
                    mediaPlayer.pause();
                    getSMNotificationManager().displayNotification(currentNotification, intent.getExtras(), mediaSession.getSessionToken(), PAUSE);
                }

                @Override
                public void onStop() {
                    // Callback handling the stop event.
                    super.onStop();
                    SMLog.i("SM_SDK", "SMMediaPlayerService - Stop media");
                    // We stop the track and reset the media player.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    // The track is not playing anymore, we set the prepared value to false.
                    prepared = false;
                    // Recreating the notification
                    getSMNotificationManager().displayNotification(currentNotification, intent.getExtras(), mediaSession.getSessionToken(), STOP);
                }
            });

            switch (action) {
                case STOP_SERVICE:
                    // Stop the service if there is no current notification or if the notification to stop is the current one.
                    if (currentNotification == null || currentNotification.id.equals(messageToPlay.id)) {
                        stopSelf();
                    }
                    break;
                // Play course
                case PLAY:
                    // Commands go through the transport controls so they reach the session
                    // callback set above.
                    mediaSession.getController().getTransportControls().play();
                    break;
                // Pause course
                case PAUSE:
                    mediaSession.getController().getTransportControls().pause();
                    break;
                // Stop course
                case STOP:
                    mediaSession.getController().getTransportControls().stop();
                    break;
            }
        }

        // START_STICKY asks the system to recreate the service if it is killed, which is why a
        // null intent is handled.
        return START_STICKY;
    }

    void initMediaPlayer() {
        // Create a new media player and set the listeners
        mediaPlayer = getMediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                String message = "Error while trying to play media: ";
                boolean instantiateNewPlayer = false;
                // extra gives the detail of the failure and what gives its category; the message
                // is built from both.
                switch (extra) {
                    case MediaPlayer.MEDIA_ERROR_IO:
                        message += "File or network error. ";
                        break;
                    case MediaPlayer.MEDIA_ERROR_MALFORMED:
                        message += "File corrupted. ";
                        break;
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                        message += "Time out. ";
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                        message += "File format not supported. ";
                        break;
                }
                switch (what) {
                    // After the media server dies the old player is released and replaced;
                    // returning true reports the error as handled, so the completion listener is
                    // not called.
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        // The media server died, we need to instantiate a new player.
                        mediaPlayer.release();
                        initMediaPlayer();
                        message = "MediaPlayer died, a new one has been instantiated";
                        instantiateNewPlayer = true;
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        message += "Unknown error";
                        instantiateNewPlayer = false;
                        break;
                }
                SMLog.d("SM_SDK", message);
                return instantiateNewPlayer;
            }
        });

        // Play course
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared is set before starting so a later play resumes instead of preparing
                // again.
                prepared = true;
                // Once the media is prepared we start playing it.
                mp.start();
            }
        });

        // Stop course
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion the player is reset to idle, so the next play goes through
                // prepareMedia with currentTrack.
                mediaPlayer.stop();
                mediaPlayer.reset();
                prepared = false;
            }
        });
        // A new player is idle and has no data source, so it must be prepared before playing.
        prepared = false;
    }

    void prepareMedia() {
        try {
            // setDataSource is only valid on an idle player, which is why every stop path resets
            // it. On failure the error is logged and prepared stays false.
            mediaPlayer.setDataSource(currentTrack);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Error while setting media player data source", e);
        }
    }

    @Override
    public void onDestroy() {
        // Both are released on destroy so the player and session do not outlive the service.
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (mediaSession != null)
            mediaSession.release();
        SMLog.i("SM_SDK", "SMMediaPlayerService is being destroyed");

    }
}
