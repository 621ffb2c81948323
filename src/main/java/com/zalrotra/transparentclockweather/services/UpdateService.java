/*
 * A worker service that handles widget-related intents while a wake lock is held, redrawing the
 * widgets and then doing the work tied to each action. handleAction reads the widget id array and
 * size from the intent, reschedules alarms, then branches on the action. Clock ticks, weather and
 * location results, connectivity, time, unlock and locale events each redraw the widgets. Some
 * actions also check alerts, play notifications, or request location and weather. Shared state
 * lives in the WidgetSettings singleton and the preferences file, and updateWidgets cancels every
 * alarm once an empty id array is passed.
 */
package com.zalrotra.transparentclockweather.services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.zalrotra.transparentclockweather.AlarmScheduler;
import com.zalrotra.transparentclockweather.R;
import com.zalrotra.transparentclockweather.WidgetSettings;
import com.zalrotra.transparentclockweather.WidgetUpdater;
import com.zalrotra.transparentclockweather.utilities.DebugLog;
import com.zalrotra.transparentclockweather.utilities.WeatherProviderResolver;
import com.zalrotra.transparentclockweather.wear.WearUpdater;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.utilities.NetworkUtilities;
import com.zalrotra.utilities.SoundUtilities;
import com.zalrotra.weather.WeatherIntentExtras;
import com.zalrotra.weather.alerts.AlertChecker;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

import java.util.Calendar;
import java.util.Date;

public class UpdateService extends WakefulIntentService {

    final boolean busy = false;

    @Override
    protected final void doWakefulWork(Intent intent) {
        // Runs on the service's worker thread, so handleAction may block; a null intent is
        // skipped.
        if (intent != null) {
            handleAction(this, intent);
        }
    }

    public UpdateService(String name) {
        super(name);
    }

    /**
     * The system needs this no-argument constructor to create the service; the worker thread is
     * named UpdateService.
     */
    public UpdateService() {
        super("UpdateService");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Handles the action of the given intent and updates the widgets.
     */
    private synchronized void handleAction(
            final Context context,
            final Intent intent) {
        // Both extras come from the sender: a missing id array stays null and the size defaults to
        // 0. Every branch passes them unchanged to updateWidgets.
        int[] appWidgetIds = intent.getIntArrayExtra("com.zalrotra.transparentclockweather.EXTRA_WIDGET_IDS");
        int widgetSize = intent.getIntExtra("com.zalrotra.transparentclockweather.WIDGET_SIZE", 0);

        DebugLog.log("[svc] checkAction: " + intent.getAction());

        // always reschedule alarm
        AlarmScheduler.scheduleAlarms(this);

        // Nothing below runs if no AppWidgetManager is available.
        final AppWidgetManager wm = AppWidgetManager.getInstance(this);
        if (wm != null) {
            DebugLog.log("[svc] handling " + intent.getAction());
            if ("com.zalrotra.tcw.ACTION_TIME_TICK".equals(intent.getAction())) {
                // just update weather widgets
                WidgetSettings.getInstance(context).getClass();
                // The getClass() call above discards its result, so its only effect is the
                // getInstance call made before the widgets draw; the same pattern repeats in each
                // branch.
                updateWidgets(
                        this,
                        appWidgetIds,
                        widgetSize);

                // After the tick redraw, AlarmScheduler decides whether weather needs fetching.
                AlarmScheduler.checkForWeatherUpdate(this);

                // check for weather alerts
                Calendar now = Calendar.getInstance();
                // Alerts are checked only on a tick at minute 0 of the hour, and only if more than
                // 50 seconds have passed since the last check. Example: a check at 10:00:05
                // followed by a second tick at 10:00:40 gives 35 seconds, which is logged and
                // skipped.
                if (now.get(Calendar.MINUTE) == 0) {
                    // check if alerts have not been checked in the last minute
                    int secondsSinceTimeSet = secondsSince(AlarmScheduler.lastAlertCheck);
                    if (secondsSinceTimeSet > 50) {
                        // The timestamp is stored before checkAlerts runs, so it counts even if
                        // that call throws.
                        AlarmScheduler.lastAlertCheck = Calendar.getInstance();
                        AlertChecker.checkAlerts(this, WeatherForecastActivity.class);
                    } else {
                        DebugLog.log("[alr] Alerts: time since last tick = " + secondsSinceTimeSet + ", not checking...");
                    }
                }
            } else if ("com.zalrotra.tcw.ACTION_UPDATE".equals(intent.getAction())) {
                // just update weather widgets
                WidgetSettings.getInstance(context).getClass();
                updateWidgets(
                        this,
                        appWidgetIds,
                        widgetSize);
            } else {
                // Weather, location, connectivity and system events all reach this point; the
                // result of getWidgetUtils is discarded.
                WidgetSettings.getInstance(this).getWidgetUtils("WidgetUtils").getClass();
                if ("com.zalrotra.tcw.WEATHER_UPDATED".equals(intent.getAction())) {

                    int locationId = 0;
                    try {
                        // The first widget's location index decides whether this result is
                        // relevant. An absent or empty id array, or any other failure, is printed
                        // and leaves the index at 0.
                        locationId = WidgetSettings.getInstance(this).getWidgetLocationIndex(this, appWidgetIds[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // just update weather widgets
                    WidgetSettings.getInstance(context).getClass();
                    WidgetSettings.getInstance(context).getClass();
                    WidgetSettings.getInstance(context).getClass();
                    updateWidgets(
                            this,
                            appWidgetIds,
                            widgetSize);

                    // if the current location is the updated one, show updated notification
                    int weatherLocId = intent.getIntExtra(WeatherIntentExtras.LOCATION_INDEX, 0);
                    // Only a result for that same location index, whose extra defaults to 0,
                    // clears weatherNeedsUpdate, pushes to the wearable and may notify; results
                    // for other locations only redraw.
                    if (weatherLocId == locationId) {
                        WidgetSettings.getInstance(this).weatherNeedsUpdate = false;

                        // update wear device
                        WearUpdater.getInstance(this).sendUpdate();

                        DebugLog.log("[upd] got weather update intent, manualRequest = " + WidgetSettings.getInstance(this).manualRequest);

                        // manualRequest is read once here and reset to false at the end of this
                        // block, so a manual flag affects only one matching result.
                        boolean manualRequest = WidgetSettings.getInstance(this).manualRequest;

                        // notify on weather updates
                        if (AppPreferences.getInstance(
                                this,
                                "com.zalrotra.transparentclockweather").getBoolean("notifyOnWeatherUpdates", false)
                                || (manualRequest && AppPreferences.getInstance(
                                this,
                                "com.zalrotra.transparentclockweather").getBoolean("notifyOnManualUpdates", false))) {

                            // Notifications are throttled through lastSoundUpdate, stored in
                            // milliseconds in preferences; one fires only more than 60 seconds
                            // after the last. Example: last at 12:00:00 and now 12:00:45 gives 45,
                            // so nothing happens; at 12:01:01 it is 61 and the timestamp is
                            // rewritten.
                            long now = Calendar.getInstance().getTimeInMillis();
                            long secondsFromLastUpdate = (now - AppPreferences.getInstance(
                                    this,
                                    "com.zalrotra.transparentclockweather").getLong("lastSoundUpdate")) / 1000;
                            if (secondsFromLastUpdate > 60) {
                                AppPreferences.getInstance(
                                        this,
                                        "com.zalrotra.transparentclockweather").setLong("lastSoundUpdate", now);

                                // The timestamp is saved before isUpdateAllowed is checked, so an
                                // update that is not allowed still restarts the 60-second window.
                                if (AlarmScheduler.isUpdateAllowed(this)) {
                                    // The runnable is posted to the main looper so it runs on the
                                    // main thread, not on this worker thread.
                                    Handler handler = new Handler(this.getMainLooper());
                                    handler.post(new UpdateNotifyRunnable(this, this));
                                }
                            }
                        }

                        WidgetSettings.getInstance(this).manualRequest = false;
                    }
                } else {
                    WidgetSettings.getInstance(this).getWidgetUtils("WidgetUtils").getClass();
                    if ("com.zalrotra.tcw.LOCATION_UPDATED".equals(intent.getAction())) {
                        // just update weather widgets
                        WidgetSettings.getInstance(this).getClass();
                        updateWidgets(
                                this,
                                appWidgetIds,
                                widgetSize);

                        DebugLog.log("[loc] locationUpdated, setting locationNeedsUpdate to false");
                        // The flag is cleared as soon as the location result arrives, after the
                        // redraw.
                        WidgetSettings.getInstance(this).locationNeedsUpdate = false;

                        // notify on location updates
                        if (AppPreferences.getInstance(
                                this,
                                "com.zalrotra.transparentclockweather").getBoolean("notifyOnLocationUpdates", false)) {
                            // The sound plays only when notifyOnLocationUpdates is on and
                            // AlarmScheduler allows updates; the weather request below is made
                            // either way.
                            if (AlarmScheduler.isUpdateAllowed(this)) {
                                SoundUtilities.play(
                                        this,
                                        R.raw.location_updated);
                            }
                        }

                        // request a weather update for the new location
                        AlarmScheduler.requestWeatherUpdate(this, "locationUpdated");
                    } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        // just update weather widgets
                        WidgetSettings.getInstance(this).getClass();
                        updateWidgets(
                                this,
                                appWidgetIds,
                                widgetSize);

                        // wifi status changed; if on, update location
                        boolean doUpdate = false;

                        int wifiStatus = NetworkUtilities.getWifiStatus(this);
                        DebugLog.log("[con] wifiStatus -> " + wifiStatus + ", prev status is " + WidgetSettings.getInstance(this).getWifiStatus(this));
                        // The current status is compared with the last stored wifi status. On a
                        // change, the new value is kept both in memory and under wifi_status in
                        // preferences, so the next broadcast compares against it. Any new status
                        // other than -1 sets doUpdate; an unchanged status leads only to the
                        // redraw.
                        if (wifiStatus != WidgetSettings.getInstance(this).getWifiStatus(this)) {
                            // store the new wifi status
                            WidgetSettings settings = WidgetSettings.getInstance(this);
                            settings.wifiStatus = wifiStatus;
                            AppPreferences.getInstance(this, "com.zalrotra.transparentclockweather")
                                    .setInt("wifi_status", settings.wifiStatus);
                            if (wifiStatus != -1) {
                                doUpdate = true;
                            }
                        }

                        // Two separate steps follow. First, requestUpdate runs when the stored
                        // location is flagged as needing an update and updates are allowed. Then
                        // requestLocation runs when connected and useMyLocation is on, which
                        // defaults to false here.
                        if (doUpdate) {
                            // if no location available, download one
                            if (WidgetSettings.getInstance(this).getMyLocation().needsUpdate) {
                                if (AlarmScheduler.isUpdateAllowed(this)) {
                                    WidgetSettings.getInstance(this).getMyLocation().requestUpdate();
                                }
                            }


                            DebugLog.log("[svc] requesting location update");
                            if (NetworkUtilities.isConnected(this)
                                    && AppPreferences.getInstance(
                                    this,
                                    "com.zalrotra.transparentclockweather").getBoolean("useMyLocation", false)) {
                                DebugLog.log("[loc] Requesting location... myLocation is " + (WidgetSettings.getInstance(this).getMyLocation() == null ? "null" : "not null"));
                                // request location
                                WidgetSettings.getInstance(this).getMyLocation().requestLocation(
                                        null, "UpdateService.checkConnectivity");
                            }

                            // check for a weather update
                            DebugLog.log("[svc] checking for weather update");
                            AlarmScheduler.checkForWeatherUpdate(this);
                        }
                    } else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())
                            || Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                        // Clock and time zone changes only need a redraw.
                        WidgetSettings.getInstance(this).getClass();
                        updateWidgets(
                                this,
                                appWidgetIds,
                                widgetSize);
                    } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                        // start the clock alarm
                        AlarmScheduler.startAlarm(this);

                        // update location if needed
                        if (WidgetSettings.getInstance(this).getMyLocation().needsUpdate) {
                            // location not updated, start location task
                            WidgetSettings.getInstance(this).getMyLocation().requestUpdate();
                        }

                        // reschedule weather alarm
                        AlarmScheduler.scheduleWeatherAlarm(this);

                        // update widgets
                        WidgetSettings.getInstance(this).getClass();
                        // On unlock, the clock alarm is started, a location flagged as needing an
                        // update is refreshed and the weather alarm is rescheduled before this
                        // redraw.
                        updateWidgets(
                                this,
                                appWidgetIds,
                                widgetSize);

                        // check for weather update
                        if (AppPreferences.getInstance(
                                this,
                                "com.zalrotra.transparentclockweather").getBoolean("refreshWeatherOnUnlock", false)) {
                            DebugLog.log("[scn] Checking for weather update");

                            // With refreshWeatherOnUnlock on and a first location present,
                            // weatherNeedsUpdate is raised at most once per 60 seconds, timed by
                            // lastWeatherRequestMillis. The request below still goes out on every
                            // unlock that has internet, whatever that timer says.
                            if (WidgetSettings.getInstance(this).getLocation(0) != null) {
                                DebugLog.log("[scn] lastWeatherRequestTime = " + secondsSinceLastWeatherRequest());
                                if (secondsSinceLastWeatherRequest() > 60) {
                                    lastWeatherRequestMillis = new Date().getTime();
                                    WidgetSettings.getInstance(this).weatherNeedsUpdate = true;
                                }
                            }

                            // check for internet access
                            if (!WeatherProviderResolver.isInternetAvailable(this)) {
                                DebugLog.log("[upd] No internet access...");
                            } else {
                                AlarmScheduler.requestWeatherUpdate(this, "update on unlock");
                            }
                        }
                    } else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                        WidgetSettings.getInstance(this).getClass();
                        updateWidgets(
                                this,
                                appWidgetIds,
                                widgetSize);
                    } else {
                        // to be sure, just update weather widgets
                        WidgetSettings.getInstance(this).getClass();
                        // Any other action still redraws the widgets.
                        updateWidgets(this, appWidgetIds, widgetSize);
                    }
                }
            }
        }
    }

    /**
     * Whole seconds from time to now, truncated and cast to int; a time in the future gives a
     * negative count.
     */
    private int secondsSince(Calendar time) {
        Calendar now = Calendar.getInstance();
        return (int) ((now.getTimeInMillis() - time.getTimeInMillis()) / 1000);
    }

    /**
     * Belongs to each service instance and starts at 0, so the first unlock after the service
     * object is created always counts as more than 60 seconds.
     */
    private long lastWeatherRequestMillis = 0;

    // returns second elapsed since last weather request
    private int secondsSinceLastWeatherRequest() {
        return (int) ((new Date().getTime() - lastWeatherRequestMillis) / 1000);
    }

    private Calendar lastAlertTime = null;

    private synchronized void updateWidgets(
            Context context,
            int[] appWidgetIds,
            int widgetSize) {

        AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(context);

        DebugLog.log("[svc] updating widgets...");

        // An empty id array means no widgets remain, so every alarm is cancelled and nothing is
        // drawn. All ids are drawn with the one widgetSize the intent carries, and a single
        // updater is reused for them.
        if (appWidgetIds.length > 0) {
            WidgetUpdater widgetUpdater = new WidgetUpdater();
            for (int i = 0; i < appWidgetIds.length; i++) {
                DebugLog.log("[svc] updating widget " + widgetSize + ", id=" + appWidgetIds[i]);
                widgetUpdater.update(
                        context,
                        appWidgetManager,
                        appWidgetIds[i],
                        widgetSize, "checkAction");
            }
        } else {
            // cancel alarm when no widgets installed
            AlarmScheduler.cancelAlarms(context);
        }
    }

}
