// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher: a scheduled job starts its JobService at once.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.context.startService(new android.content.Intent(driver.context, job.service).putExtras(job.extras));
    }
}
