/*
 * Runs as a scheduled job that plays the hourly beep. Each start first schedules the next hour's
 * alarm through HourAlarmReceiver and reports the job finished with no retry. It then plays the
 * sound only when the "playHourSound" preference is true, which defaults to false.
 */
package com.zalrotra.transparentclockweather.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import androidx.annotation.RequiresApi;

import com.zalrotra.transparentclockweather.receivers.HourAlarmReceiver;
import com.zalrotra.transparentclockweather.receivers.HourSoundPlayer;
import com.zalrotra.transparentclockweather.utilities.DebugLog;
import com.zalrotra.utilities.LocaleUtils;
import com.zalrotra.utilities.PrefsManager;

/*HourBeepService.java - Service that plays hour sound*/

@RequiresApi(api =21)
public class HourBeepService extends JobService {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the service context in the locale saved under "weatherLanguage", with an empty
        // string as the default when that preference is unset.
        Context context = LocaleUtils.wrapContext(newBase, PrefsManager.forName("com.zalrotra.transparentclockweather").getString(newBase, "weatherLanguage", ""));
        super.attachBaseContext(context);
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        DebugLog.log(this, "[hal] [check] onStart");
        // set for the next hour's beep
        HourAlarmReceiver.scheduleNext(this);
        // finish job and play sound
        jobFinished(params, false);
        if (PrefsManager.forName("com.zalrotra.transparentclockweather").getBoolean(this, "playHourSound", false)) {
            HourSoundPlayer.play(this);
        }

        return true;
    }

    /**
     * Returning false asks the scheduler not to reschedule the job when the system stops it.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        DebugLog.log(this, "[hal] [job] onStop");
        return false;
    }
}
