/*
 * Routes broadcast intents fired by widget taps to an activity launch, a per-widget preference
 * change followed by a widget redraw, or a forced weather refresh. onReceive reads the widget id
 * from the intent and compares the action against a chain of string literals. Several actions
 * check a per-widget preference to choose between a default handler and a package and class the
 * user picked. The companion helpers build launch intents that forward the widget id and size.
 * launchForecastActivity and refreshWeatherNow read the injected fields, and the refresh work runs
 * on a coroutine scope owned by the receiver.
 */
package com.zalrotra.transparentclockweather.receivers

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.provider.CalendarContract
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.weather.UpdateWeatherDataUseCase
import com.zalrotra.common.weather.UpdateWeatherDataUseCaseParams
import com.zalrotra.domain.base.launchSafely
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.preferences.PreferencesActivity
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.transparentclockweather.widget.WidgetUtils
import com.zalrotra.utilities.DeviceAppUtilities
import com.zalrotra.utilities.NetworkUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.weatherinterface.launcher.LauncherActivity
import com.zalrotra.weatherinterface.managelocations.ManageLocationsActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Handle all broadcast events from the widget.
 */
@AndroidEntryPoint(BroadcastReceiver::class)
class WidgetBroadcastReceiver : Hilt_WidgetBroadcastReceiver() {

    @Inject
    lateinit var gaHelper: GaHelper
    @Inject
    lateinit var appConfig: AppConfig
    @Inject
    lateinit var prefs: Prefs
    @Inject
    lateinit var updateWeatherDataUseCase: UpdateWeatherDataUseCase

    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later refreshes from
     * this receiver instance can still start. The work runs on Dispatchers.Default, off the main
     * thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    override fun onReceive(context: Context, intent: Intent) {
        // The Hilt-generated base class fills the @Inject fields in its onReceive, so this call
        // must run before prefs, gaHelper or the use case are read.
        super.onReceive(context, intent)
        try {
            Utilities.log(context, "[wbr] WidgetBroadcastReceiver.onReceive, " + intent.action)
            // An intent with no action is ignored. Any exception thrown in the body is swallowed
            // by the outer catch, so a failed tap just does nothing.
            if (intent.action == null) return
            // If the extra is missing this defaults to 0, so the per-widget preferences below are
            // then read for widget id 0.
            val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            if (intent.action == "ADD_LOCATION_CLICKED") {
                startActivityWithWidgetExtras(context, intent, ManageLocationsActivity::class.java)
            } else if (intent.action == "CONFIGURE") {
                startActivityWithWidgetExtras(context, intent, PreferencesActivity::class.java)
            } else if (intent.action == "ALARM_CLICKED") {
                DeviceAppUtilities.openAlarmClock(context)
            } else if (intent.action == "HOURS_CLICKED") {
                when {
                    // The preference defaults to true, so an unset widget opens the alarm clock.
                    // Otherwise the stored package and class are launched, and each falls back to
                    // an empty string.
                    prefs.getWidgetBoolean(widgetId, "useDefaultAlarmApplication", true) -> DeviceAppUtilities.openAlarmClock(context)
                    else -> launchComponentActivity(
                        context,
                        prefs.getWidgetString(widgetId, "hourClickPackageName", ""),
                        prefs.getWidgetString(widgetId, "hourClickClassName", "")
                    )
                }
            } else if (intent.action == "DATE_CLICKED") {
                when {
                    prefs.getWidgetBoolean(widgetId, "useDefaultDateAction", true) -> DeviceAppUtilities.openCalendar(context)
                    else -> launchComponentActivity(
                        context,
                        prefs.getWidgetString(widgetId, "dateClickPackageName", ""),
                        prefs.getWidgetString(widgetId, "dateClickClassName", "")
                    )
                }
            } else if (intent.action == "MINUTES_CLICKED") {
                when {
                    // Unlike the hour and date taps, the default action here opens the preferences
                    // screen rather than a system app.
                    prefs.getWidgetBoolean(widgetId, "useDefaultMinutesAction", true) -> startActivityWithWidgetExtras(context, intent, PreferencesActivity::class.java)
                    else -> launchComponentActivity(
                        context,
                        prefs.getWidgetString(widgetId, "minutesClickPackageName", ""),
                        prefs.getWidgetString(widgetId, "minutesClickClassName", "")
                    )
                }
            } else if (intent.action == "BACKGROUND_CLICKED") {
                gaHelper.logEvent("widget_interaction", "action", "launch_from_widget_background")
                launchForecastActivity(context, intent, 1)
            } else if (intent.action == "LOCATION_CLICKED") {
                // The hotspot is off by default, so a location tap does nothing until the user
                // enables it.
                if (prefs.getWidgetBoolean(widgetId, "enableLocationHotspot", false)) {
                    gaHelper.logEvent("widget_interaction", "action", "change_location")
                    // This re-reads the id with INVALID_APPWIDGET_ID as the fallback instead of
                    // the 0 used for widgetId above.
                    val widgetId0 = intent.getIntExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID
                    )
                    val currentIdx = WidgetConstants.getValidLocationIndex(context, prefs, widgetId0)
                    // The index cycles and wraps around. With 3 locations, index 1 becomes 2 and
                    // index 2 becomes 0. With zero locations the test 0 < -1 fails, so the index
                    // becomes 0.
                    val nextIdx = if (currentIdx < Locations.getInstance(context).count() - 1) currentIdx + 1 else 0
                    prefs.setWidgetInt(widgetId0, nextIdx, "locationIndex")
                    // The widget is redrawn so the new location shows at once. The size falls back
                    // to 0 when the extra is absent.
                    WidgetUtils.updateWidget(context, widgetId0, intent.getIntExtra("widget_size", 0))
                }
            } else if (intent.action == "NEXT_EVENT_CLICKED") {
                val bundle = intent.extras
                // A missing bundle or event_id gives 0, so the URI ends in /0.
                val id = bundle?.getLong("event_id") ?: 0L
                try {
                    val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id)
                    val calendarIntent = Intent(Intent.ACTION_VIEW)
                    calendarIntent.data = uri
                    calendarIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                    // Both the begin and the end time extras are sent as 0.
                    calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0L)
                    calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0L)
                    // This start has its own catch, so a failed launch only prints the stack
                    // trace.
                    context.startActivity(calendarIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (intent.action == "SETTINGS_HOTSPOT_CLICKED") {
                startActivityWithWidgetExtras(context, intent, PreferencesActivity::class.java)
            } else if (intent.action == "TEMPERATURE_CLICKED") {
                gaHelper.logEvent("widget_interaction", "action", "refresh_weather")
                refreshWeatherNow(context)
            } else if (intent.action == "WEATHER_FORECAST") {
                gaHelper.logEvent("widget_interaction", "action", "launch_forecast")
                launchForecastActivity(context, intent, 1)
            } else if (intent.action == "TOGGLE_WIDGET_FORECAST_CLICKED") {
                // Toggles between 0 and 1. Any stored value other than 0 is written back as 0.
                if (WidgetConstants.getForecastType(widgetId, prefs) == 0) {
                    try {
                        prefs.setWidgetInt(widgetId, 1, "wv_forecastType")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    try {
                        prefs.setWidgetInt(widgetId, 0, "wv_forecastType")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The redraw runs after the preference write so the widget shows the new forecast
                // type.
                WidgetUtils.updateWidget(context, widgetId, intent.getIntExtra("widget_size", 0))
                gaHelper.logEvent("widget_interaction", "action", "toggle_forecast")
            } else if (intent.action == "WIDGET_DAILY_FORECAST_CLICKED") {
                // The number is passed unchanged as the forecast_type extra, and LauncherActivity
                // reads it. The same applies to the next two branches.
                launchForecastActivity(context, intent, 2)
            } else if (intent.action == "WIDGET_MOON_FORECAST_CLICKED") {
                launchForecastActivity(context, intent, 7)
            } else if (intent.action == "WIDGET_HOURLY_FORECAST_CLICKED") {
                launchForecastActivity(context, intent, 3)
            }
        } catch (e: Exception) {
            // do nothing in this case
        }
    }

    companion object {
        /**
         * This method is in the companion because it uses only its arguments, not the injected
         * fields, so code without a receiver instance can call it too.
         */
        fun startActivityWithWidgetExtras(context: Context, intent: Intent, cls: Class<*>) {
            try {
                // A missing id becomes -1 and a missing size becomes 42. Both are forwarded under
                // the key widget_id, not the AppWidgetManager extra name.
                val widgetId = intent.getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    -1
                )
                val widgetSize = intent.getIntExtra(
                    "widget_size",
                    42
                )
                val i = Intent(context, cls)
                // NEW_TASK is required when starting an activity from a non-activity context.
                // Combined with CLEAR_TASK, it replaces any existing task of that activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                i.putExtra("widget_id", widgetId)
                i.putExtra("widget_size", widgetSize)
                context.startActivity(i)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun launchComponentActivity(context: Context, pkgName: String, className: String) {
            val intent =
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            // The intent is a MAIN/LAUNCHER intent aimed at an exact component, so it opens that
            // app's entry activity directly.
            val componentToLaunch = ComponentName(pkgName, className)
            try {
                intent.component = componentToLaunch
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                // An empty class name means no app was chosen, so the failure stays silent.
                // Otherwise the class name is formatted into an error message, shown to the user
                // and logged.
                if (className != "") {
                    val err = java.lang.String.format(
                        context.resources.getString(
                            R.string.error_launching_application
                        ), className
                    )
                    Utilities.showMessage(context, err)
                    Utilities.logException(e, context)
                }
            }
        }
    }

    /**
     * This is an instance method because it reads the injected prefs to resolve the widget's
     * location index.
     */
    fun launchForecastActivity(c: Context, i: Intent, forecastType: Int) {
        try {
            val widgetId = i.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
            val widgetSize = i.getIntExtra(
                "widget_size",
                42
            )
            val launcherIntent = Intent(c, LauncherActivity::class.java)
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The location index comes from getValidLocationIndex for this widget id, which is -1
            // when the extra is missing.
            launcherIntent.putExtra("location_index", WidgetConstants.getValidLocationIndex(c, prefs, widgetId))
            launcherIntent.putExtra("forecast_type", forecastType)
            launcherIntent.putExtra("widget_id", widgetId)
            launcherIntent.putExtra("widget_size", widgetSize)
            c.startActivity(launcherIntent)
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }

    // refresh the weather
    fun refreshWeatherNow(c: Context) {
        try {
            // The tap vibrates unless vibrateOnTouch has been set to false, and this happens
            // before the network checks.
            if (prefs.getBoolean("vibrateOnTouch", true)) {
                Utilities.vibrate(c)
            }
            // Data Saver is checked before connectivity. Each failed check logs, shows a message
            // and returns before any coroutine starts.
            if (NetworkUtilities.isDataSaverEnabled(c)) {
                Utilities.log(c, "[wpd] Weather update failed: Data Saver enabled, no network access.")
                Utilities.showMessage(c, c.resources.getString(R.string.data_saver_enabled))
                return
            }
            if (!NetworkUtilities.isNetworkAvailable(c)) {
                Utilities.log(c, "[wpd] Unable to update the weather. No internet connection detected.")
                Utilities.showMessage(c, c.resources.getString(R.string.no_internet_connection))
                return
            }
            Utilities.log(c, "[wpd] requesting weather update..., setting manualRequest to true")
            // The launch returns at once, so onReceive finishes while the update is still running
            // on the scope.
            scope.launchSafely {
                // always force update
                updateWeatherDataUseCase.execute(UpdateWeatherDataUseCaseParams(locationIndex = -1, forceUpdate = true))
                // This runs only after execute returns, because the two calls are sequential
                // inside one coroutine.
                appConfig.afterManualWeatherUpdate(c)
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        }
    }
}
