/*
 * Reacts to theme list clicks and to activity results on behalf of the weather icon theme
 * selection activity. A click checks whether the theme is animated and premium, and premium themes
 * require premium access. Result handling depends on mode: mode 0 expects a Boolean and refreshes
 * a preview image with the current wallpaper. Any other mode expects an ActivityResult and may
 * start a premium icon trial. All work goes through the activity's config, prefs and theme list.
 */
package app.listeners

import android.app.AlarmManager
import android.app.WallpaperManager
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.zalrotra.skinning.weathericons.WeatherIconsTheme
import com.zalrotra.skinning.weathericons.WeatherIconsThemeAdapter
import com.zalrotra.skinning.weathericons.WeatherIconsThemeSelectionActivity
import com.zalrotra.weatherinterface.trypremiumdialog.domain.PremiumPreviewAlarmClockManager
import java.util.Calendar
import timber.log.Timber

/**
 * Handles theme clicks and the activity results of the weather icon theme picker;
 * [mode] selects the result handler (0: wallpaper preview, else: premium icon trial).
 */
class ThemeSelectionCallback(val activity: WeatherIconsThemeSelectionActivity, val mode: Int) : ActivityResultCallback<Any?>,
    WeatherIconsThemeAdapter.OnItemClickListener {
    override fun onItemClick(weatherIconsTheme: WeatherIconsTheme) {
        val activity = this.activity
        val weatherIconsTheme2 = weatherIconsTheme
        // Animated themes go through selectAnimatedTheme, others through selectTheme; a premium
        // theme without premium access shows the prompt instead in both cases.
        if (weatherIconsTheme2.isAnimated) {
            if (weatherIconsTheme2.isPremium) {
                if (activity.appConfig.hasPremiumAccess()) {
                    activity.selectAnimatedTheme(weatherIconsTheme2)
                } else {
                    activity.showPremiumPrompt(weatherIconsTheme2)
                }
            } else {
                activity.selectAnimatedTheme(weatherIconsTheme2)
            }
        } else if (weatherIconsTheme2.isPremium) {
            if (activity.appConfig.hasPremiumAccess()) {
                activity.selectTheme(weatherIconsTheme2)
            } else {
                activity.showPremiumPrompt(weatherIconsTheme2)
            }
        } else {
            activity.selectTheme(weatherIconsTheme2)
        }
    }

    override fun onActivityResult(activityResult: Any?) {
        when (this.mode) {
            0 -> {
                // A false result leaves the preview untouched; an exception while reading the
                // wallpaper is only printed.
                if (activityResult as Boolean) {
                    try {
                        val drawable = WallpaperManager.getInstance(this.activity).drawable
                        this.activity.findViewById<ImageView>(2131362921).setImageDrawable(drawable)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }

            else -> {
                val result = activityResult as ActivityResult
                var thole = false
                // The trial starts only for RESULT_OK (-1) with a "user_action" extra equal to
                // "watch_ad"; any other result, a cancelled one included, does nothing.
                if (result.resultCode == -1 && result.data != null && result.data!!.hasExtra("user_action") &&
                    result.data!!.getStringExtra("user_action") == "watch_ad"
                ) {
                    thole = true
                    Timber.tag("[pit]")
                    Timber.d("Enable premium icon trial period")
                    val calendar = Calendar.getInstance()
                    // Field 10 is Calendar.HOUR, so the trial ends the configured number of
                    // preview hours from now: 24 hours at 09:00 gives 09:00 the next day,
                    // scheduled under "ICONS".
                    calendar.add(10, activity.configProvider.getPreviewHours())
                    val systemService = activity.getSystemService("alarm") as AlarmManager
                    val appConfig = activity.appConfig
                    PremiumPreviewAlarmClockManager(systemService, activity, appConfig).scheduleAlarm(calendar.timeInMillis, "ICONS")
                    activity.prefs.writeLong("preview_premium_icons_start_millis", calendar.timeInMillis)
                    activity.prefs.writeBoolean("preview_premium_icons", thole)
                    // The trial counter defaults to 0, so the first trial stores 1.
                    val trials = activity.prefs.readInt(0, "preview_premium_icons_trials")
                    activity.prefs.writeInt(trials + 1, "preview_premium_icons_trials")

                    // When the result names a themeId, the first matching theme in the activity's
                    // list is selected; if nothing matches, no theme is selected.
                    val themeId = if (result.data!!
                            .hasExtra("themeId")
                    ) result.data!!.getStringExtra("themeId") else null
                    if (themeId != null) {
                        val it = activity.themes!!.iterator()
                        while (it.hasNext()) {
                            val next = it.next()
                            if (next.themeId == themeId) {
                                activity.selectTheme(next)
                                break
                            }
                        }
                    }
                }
            }
        }
    }
}
