// Stand-in for Firebase JobDispatcher's JobService: each start command runs one job, the intent's extras as its parameters.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public abstract class JobService extends Service {
    private final Set<JobParameters> running = new HashSet<>();

    /** True when the job goes on after this call; it then ends with {@link #jobFinished}. */
    public abstract boolean onStartJob(JobParameters job);

    /** Called when a running job is stopped before it finished; true asks for a retry. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobParameters job = new JobParameters(intent == null ? null : intent.getExtras());
        if (onStartJob(job)) {
            running.add(job);
        } else if (running.isEmpty()) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        running.remove(job);
        if (needsReschedule) {
            startService(new Intent(this, getClass()).putExtras(job.getExtras()));
        } else if (running.isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        for (JobParameters job : running) onStopJob(job);
        running.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
