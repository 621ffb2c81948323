/*
 * Handles the result returned to the background selection screen, and acts only on an OK result
 * whose data has user_action equal to watch_ad. In that case it starts a timed premium backgrounds
 * trial: it schedules an alarm, stores the trial end time and the trial flag in prefs, and adds
 * one to a trial counter. It then applies the theme whose id came back in the result, if there is
 * one.
 */
package app.listeners

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.zalrotra.skinning.weatherbackgrounds.WeatherBackgroundSelectionActivity
import com.zalrotra.weatherinterface.trypremiumdialog.domain.PremiumPreviewAlarmClockManager
import timber.log.Timber
import java.util.Calendar

class BackgroundSelectionResultCallback(
    val activity: WeatherBackgroundSelectionActivity
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        (result as ActivityResult).let {

            if (it.resultCode == Activity.RESULT_OK) {
                val data = it.data
                if (data != null && data.hasExtra("user_action")) {
                    val action = data.getStringExtra("user_action")
                    if (action == "watch_ad") {
                        // Timber.tag sets the tag for the next log call only, so it must stay
                        // directly before Timber.d.
                        Timber.tag("[pit]")
                        Timber.d("Enable premium background trial period")

                        // enable the premium backgrounds trial period
                        var alarmDate = Calendar.getInstance()
                        // The trial ends the remote trial length in hours after now. For example,
                        // 24 hours from 10:00 gives 10:00 the next day, and that one instant is
                        // used both for the alarm and for the stored start value.
                        alarmDate.add(
                            Calendar.HOUR,
                            activity.rcHelper.getTrialHours()
                        )
                        val pm = PremiumPreviewAlarmClockManager(
                            activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager,
                            activity,
                            activity.appConfig
                        )
                        pm.scheduleAlarm(alarmDate.timeInMillis, "BACKGROUNDS")
                        activity.prefs.saveLong("preview_premium_bg_start_millis", alarmDate.timeInMillis)
                        activity.prefs.saveBoolean("preview_premium_bg", true)

                        // update trial counter
                        var trialCounter = activity.prefs.getInt(0, "preview_premium_bg_trials")
                        activity.prefs.saveInt(trialCounter + 1, "preview_premium_bg_trials")

                        // A missing data intent or extra gives 0, and then no theme is applied.
                        // Otherwise the first theme with a matching id is applied and the loop
                        // stops.
                        var themeId = it.data?.getIntExtra("themeId", 0) ?: 0
                        if (themeId != 0) {
                            // apply the theme
                            for (th in activity.themes!!) {
                                if (th!!.themeId == themeId) {
                                    activity.applyTheme(th)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
