/*
 * Builds notifications for NotificationMessages with NotificationCompat. builder() sets the title,
 * the text, the tap intent and the button actions. The first displayNotification adds a play
 * action and, for Image messages, downloads the picture on its own thread. The second rebuilds the
 * notification with MediaStyle controls for the player's state. notify() posts under the message
 * id's hash, so a later notification for the same id replaces the earlier one.
 */
package com.melvarel.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows push messages as notifications. A tap opens the message's screen (the app for Text messages); buttons that
 * ask for an answer open {@link SMResponseActivity}; a message with a mediaUrl gets the player's controls.
 */
public class SMNotificationManager {
    private static final String CHANNEL = "sm_notifications";
    private final Context context;
    // request codes of a notification's intents: from its id on, so that the intents of notifications differ
    private int requestCode;

    public SMNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Shows the message. True when the job goes on (an Image message's picture is downloaded first) and is finished
     * with jobService.jobFinished once the notification is shown.
     */
    public boolean displayNotification(final NotificationMessage message, Bundle extras, final JobService jobService, final JobParameters jobParameters) {
        final NotificationCompat.Builder builder = builder(message, extras);
        // Only a play action is added here; it starts SMMediaPlayerService with the PLAY action
        // and the message's extras.
        if (message.mediaUrl != null)
            builder.addAction(mediaAction(extras, SMMediaPlayerService.PLAY, R.string.sm_media_play, android.R.drawable.ic_media_play));
        // Any message that is not an Image with a body is posted at once. Returning false tells
        // the job service that the work is already done.
        if (message.type != SMMessageType.Image || message.body == null) {
            notify(message, builder);
            return false;
        }
        // The download runs off the job's thread. After the method returns, only this thread uses
        // the builder. jobFinished with no reschedule ends the job whether or not the picture
        // loaded.
        new Thread(() -> {
            try (InputStream in = new URL(message.body.toString()).openStream()) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(BitmapFactory.decodeStream(in)));
            } catch (Exception e) {
                SMLog.e("SM_SDK", "Unable to download the notification's picture", e);
            }
            notify(message, builder);
            jobService.jobFinished(jobParameters, false);
        }).start();
        return true;
    }

    /** Shows the message with the player's controls for the state the action leads to (Play, Pause or Stop). */
    public void displayNotification(NotificationMessage message, Bundle extras, MediaSessionCompat.Token token, String action) {
        // Any action other than PLAY counts as not playing. The notification can then be swiped
        // away, and it offers Play instead of Pause.
        boolean playing = SMMediaPlayerService.PLAY.equals(action);
        NotificationCompat.Builder builder = builder(message, extras);
        // Index of the first media action, after the message's own button actions, so the compact
        // view shows exactly play/pause and stop. With two buttons, first is 2 and the compact
        // view shows actions 2 and 3.
        int first = builder.mActions.size();
        builder.setOngoing(playing)
                .setDeleteIntent(mediaIntent(extras, SMMediaPlayerService.STOP_SERVICE))
                .addAction(playing
                        ? mediaAction(extras, SMMediaPlayerService.PAUSE, R.string.sm_media_pause, android.R.drawable.ic_media_pause)
                        : mediaAction(extras, SMMediaPlayerService.PLAY, R.string.sm_media_play, android.R.drawable.ic_media_play))
                .addAction(mediaAction(extras, SMMediaPlayerService.STOP, R.string.sm_media_stop, android.R.drawable.ic_delete))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(token).setShowActionsInCompactView(first, first + 1));
        notify(message, builder);
    }

    private NotificationCompat.Builder builder(NotificationMessage message, Bundle extras) {
        // Reset on each build, so a message's pending intents get id.hashCode(), then +1, +2 and
        // so on, in the order they are created. Distinct codes stop the system from treating
        // intents that differ only in their extras as one PendingIntent.
        requestCode = message.id.hashCode();
        // Zero means the app declares no icon, and a system chat icon is used instead.
        int icon = context.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setAutoCancel(true);
        Intent content = contentIntent(message);
        // A null launch intent leaves the notification with no tap action.
        if (content != null)
            builder.setContentIntent(activityIntent(content.putExtras(extras)));
        if (message.notificationButtons != null) {
            for (SMNotificationButton button : message.notificationButtons) {
                // Buttons that ask for an answer open SMResponseActivity. The others open the same
                // screen as a tap, and are skipped when that intent is null. Each intent carries
                // the message's extras plus the button id under "NotificationButtonID".
                Intent intent = button.asksForAnswer() ? new Intent(context, SMResponseActivity.class) : contentIntent(message);
                if (intent != null)
                    builder.addAction(0, button.title, activityIntent(intent.putExtras(extras).putExtra("NotificationButtonID", button.id)));
            }
        }
        return builder;
    }

    private Intent contentIntent(NotificationMessage message) {
        // Text messages fall to the default, the app's launch intent, which PackageManager returns
        // as null when the package has none.
        switch (message.type) {
            case Url:
            case Image:
            case Html:
                return new Intent(context, SMViewActivity.class);
            case Map:
                return new Intent(context, SMMapActivity.class);
            default:
                return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
    }

    private PendingIntent activityIntent(Intent intent) {
        // FLAG_UPDATE_CURRENT puts the new extras into a matching pending intent; FLAG_IMMUTABLE
        // stops the receiver from changing the intent.
        return PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private PendingIntent mediaIntent(Bundle extras, String action) {
        Intent intent = new Intent(context, SMMediaPlayerService.class).setAction(action).putExtras(extras);
        return PendingIntent.getService(context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private NotificationCompat.Action mediaAction(Bundle extras, String action, int title, int icon) {
        return new NotificationCompat.Action(icon, context.getString(title), mediaIntent(extras, action));
    }

    private void notify(NotificationMessage message, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating the same channel id again keeps the
        // existing channel and can only update its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.sm_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        // The id's hash is the notification id, so the play/pause rebuilds replace the same
        // notification.
        manager.notify(message.id.hashCode(), builder.build());
    }
}
