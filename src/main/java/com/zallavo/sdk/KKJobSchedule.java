package com.zallavo.sdk;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * The job KKService.scheduleJob plans every ten minutes on systems where the repeating alarm is
 * not used: it starts KKService again, as the alarm's PendingIntent does, and ends at once.
 */
@TargetApi(21)
public class KKJobSchedule extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Intent intent = new Intent(this, KKService.class);
        intent.putExtra("alarm", "from job");
        try {
            startService(intent);
        } catch (IllegalStateException e) {
            // The system refuses to start a service from the background: the next job tries again.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
