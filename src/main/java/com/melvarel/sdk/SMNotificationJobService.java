/*
 * Runs a scheduled job that builds a NotificationMessage from the job's extras, stores and
 * broadcasts it through PushManager, and displays it with SMNotificationManager. A payload flagged
 * with the NeedsDecryption extra waits until SMManager has fetched the decryption key, so the job
 * is ended from that callback rather than before onStartJob returns. The service and the job
 * parameters are passed to displayNotification, and a true result from it leaves the job open.
 */
package com.melvarel.sdk;

import android.os.Bundle;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class SMNotificationJobService extends JobService {

    SMManager getSMManager(){
        return SMManager.getInstance();
    }

    SMNotificationManager getNotificationBuilder() {
        return new SMNotificationManager(this);
    }

    PushManager getPushManager() {
        return new PushManager();
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // Despite its name, this is the value onStartJob returns: true tells JobDispatcher that
        // work continues after this method returns.
        boolean needReschedule = false;

        Bundle extras = jobParameters.getExtras();
        if (extras != null) {
            SMLog.d("SM_SDK", "The job scheduled to display the notification started");

            if (extras.getBoolean("NeedsDecryption")) {
                // Setting the flag here also skips the synchronous path below, so an encrypted
                // message is handled only once, inside the callback.
                needReschedule = true;
                final SMNotificationJobService jobService = this;
                final Bundle finalExtras = extras;
                getSMManager().fetchDecryptionKey(new SMCallback() {
                    @Override
                    public void onSuccess(String value) {
                        NotificationMessage notificationMessage = new NotificationMessage(finalExtras);
                        getPushManager().storeNotificationAndSendBroadcast(SMNotificationJobService.this.getApplicationContext(), notificationMessage);
                        // A missing or empty id, or a display call that returns false, ends the
                        // job right away without asking for a retry.
                        if (notificationMessage.id == null || notificationMessage.id.isEmpty() || !getNotificationBuilder().displayNotification(notificationMessage, finalExtras, jobService, jobParameters)) {
                            jobFinished(jobParameters, false);
                        }
                    }

                    @Override
                    public void onError(int errorCode, Exception exception) {
                        // A failed key fetch ends the job and asks JobDispatcher to run it again.
                        jobFinished(jobParameters, true);
                    }
                });
            }
            if (!needReschedule) {
                NotificationMessage notificationMessage = new NotificationMessage(extras);
                // A message without an id is neither stored nor shown, and the job then returns
                // false, meaning finished.
                if (notificationMessage.id != null && !notificationMessage.id.equals("")) {
                    getPushManager().storeNotificationAndSendBroadcast(getApplicationContext(), notificationMessage);
                    if(getNotificationBuilder().displayNotification(notificationMessage, extras, this, jobParameters))
                        needReschedule = true;
                }
            }
        }
        return needReschedule;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // A job stopped by the system is not retried.
        return false;
    }
}
