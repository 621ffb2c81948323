/*
 * Runs the widget's background service, turning widget click intents into actions and keeping
 * shared AppState in step with screen, battery, time, locale, connectivity and location
 * broadcasts. onCreate must run first: it sets the static appContext, preferences, theme, location
 * holder and widget updater that every other path reads. Location results arrive through
 * locationCallback and trigger weather requests through CacheUtils. Weather results come back
 * through weatherCallback, which redraws the widget, broadcasts an update and may play a throttled
 * sound. The screenOff flag gates most requests: while the screen is off, weather is deferred by
 * setting AppState.weatherUpdateRequested, which checkAndUpdateWeather honours later.
 */
package com.zalrotra.transparentclockweather;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import com.zalrotra.common.AppPreferences;
import com.zalrotra.common.BatteryUtils;
import com.zalrotra.common.DateActionLauncher;
import com.zalrotra.common.NetworkUtils;
import com.zalrotra.common.SoundPlayer;
import com.zalrotra.location.LocationCallback;
import com.zalrotra.location.LocationHolder;
import com.zalrotra.transparentclockweather.support.AppLog;
import com.zalrotra.transparentclockweather.support.GpsAvailabilityChecker;
import com.zalrotra.transparentclockweather.support.LogInitializer;
import com.zalrotra.transparentclockweather.skinning.themes.Theme;
import com.zalrotra.transparentclockweather.skinning.themes.ThemeLoader;
import com.zalrotra.weather.CacheUtils;
import com.zalrotra.weather.WeatherUpdateListener;
import com.zalrotra.weather.base.WeatherContext;
import com.zalrotra.weatherinterface.ForecastType;
import com.zalrotra.weatherinterface.WeatherForecastActivityLauncher;

import java.util.Calendar;
import java.util.Date;

public class ClockService extends Service {

    // broadcast receiver for catching various system messages
    private BroadcastReceiver screenReceiver;
    /**
     * Static, so it keeps its value across service instances; onCreate checks it before
     * registering the receiver and sets it afterwards.
     */
    private static boolean receiverRegistered = false;

    /**
     * Set in onCreate; the static callbacks and the battery helpers dereference it, so they must
     * not run before the service has been created.
     */
    public static Context appContext;

    /**
     * Lock held around the read-compare-write of the lastSoundUpdate preference, so two results
     * arriving together cannot both pass the one-minute sound limit.
     */
    static Object syncLock = new Object();
    /**
     * Set just before a user-requested refresh and consumed by weatherCallback as its manualUpdate
     * flag; the callback clears it on every result, failed ones included, so it never carries over
     * to a later scheduled update.
     */
    static boolean forceWeatherUpdate = false;
    /**
     * Set when requestWeatherUpdate issues a request and cleared at the start of each broadcast
     * the receiver handles; while true, a broadcast does not call checkAndUpdateWeather.
     */
    static boolean weatherUpdateInProgress = false;
    
    /**
     * Epoch milliseconds of the last unlock that flagged a weather request; it starts at 0, so the
     * first unlock always passes the 60-second gate.
     */
    long lastWeatherRequestTime = 0;

    /**
     * With a null intent, the sticky battery broadcast is fetched by registering a null receiver,
     * which returns its last value without subscribing. The stored level is scaled to a percentage
     * and passed to BatteryUtils.computeLevel. Any failure, such as a zero scale making the
     * division throw, is caught and yields 0.
     */
    private int getBatteryLevel(Intent batteryIntent) {
        try {
            if (batteryIntent == null) {
                batteryIntent = appContext.getApplicationContext().registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            int rawLevel = batteryIntent.getIntExtra("level", 50);
            int scale = batteryIntent.getIntExtra("scale", 100);

            // Example: level 45 and scale 50 give 45 * 100 / 50 = 90. The multiplication comes
            // before the division so integer division does not truncate the ratio to 0.
            return BatteryUtils.computeLevel((rawLevel * 100) / scale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Handles a location update broadcast
     */
    private void onLocationUpdated() {
        // Called for the location-updated broadcast. It clears the pending-location flag, may play
        // a sound, then asks for weather for the new position.
        AppLog.log("locationUpdated, settings locationNeedsUpdate to false");
        AppState.locationNeedsUpdate = false;

        // display notification
        if (AppState.preferences.getBoolean("notifyOnLocationUpdates", false)) {
            // The sound plays only when the preference is on and the screen is on.
            if (!AppState.screenOff) {
                SoundPlayer.play(appContext, R.raw.location_updated);
            }
        }
        requestWeatherUpdate("locationUpdated");
    }

    /**
     * Starts a forecast activity depending on the passed parameter
     *
     * @param forecastType the forecast page to show
     */
    private void startForecastActivity(ForecastType forecastType) {
        // The forecast page is not sent in the intent: it is stored in AppState.forecastType,
        // which must be set before startActivity. The location id always comes from entry 0, not
        // from the current locationIndex. Only NotFoundException is caught here; other exceptions
        // reach the catch in handleAction.
        try {
            //start a broadcast intent to launch the weather forecast activity
            Intent intent = new Intent(getBaseContext(), WeatherForecastActivityLauncher.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("com.zalrotra.transparentclockweather.forecast_location", LocationHolder.locations.getLocation(0).locationId);
            AppState.forecastType = forecastType;
            startActivity(intent);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a new weather update
     */
    private void requestWeatherUpdate(String source) {
        // don't request weather updates if the screen is off
        if (!AppState.screenOff) {
            // Marked before the request so that broadcasts arriving while it runs skip
            // checkAndUpdateWeather. When the screen is off nothing is requested and the flag
            // stays unchanged.
            weatherUpdateInProgress = true;
            CacheUtils.requestWeather(weatherCallback, -1, source, false);
        } else {
            AppLog.log("Screen is off, not updating...");
        }
    }

    /**
     * Launches an application by passed information
     */
    private void launchApplication(String packageName, String className) {
        // Starts the launcher activity named by package and class. A failure is shown to the user
        // only when a class name was given, so an unset preference (empty string) fails silently.
        Intent intent = new Intent("android.intent.action.MAIN")
                .addCategory("android.intent.category.LAUNCHER");

        ComponentName cn = new ComponentName(packageName, className);

        try {
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception e) {
            if (!className.equals("")) {
                AppLog.show(this,
                        String.format(getResources().getString(
                                        R.string.msg_error_launching_application),
                                className));
                AppLog.log(e);
            }
        }
    }

    /**
     * Gets the battery temperature the same way as getBatteryLevel, falling back to the sticky
     * broadcast when no intent is given. It returns the raw "temperature" extra unscaled, and 0 if
     * it is absent or the lookup throws.
     */
    final int getBatteryTemperature(Intent batteryIntent) {
        int temperature = 0;
        try {
            if (batteryIntent == null) {
                batteryIntent = appContext.getApplicationContext()
                        .registerReceiver(null,
                                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }
            temperature = batteryIntent.getIntExtra("temperature", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temperature;
    }

    /**
     * Dispatches on the action string of intents sent to the service. Null intents and intents
     * without an action are ignored. Several actions have empty branches and do nothing. Every
     * exception is caught here, so a failing click never crashes the service.
     */
    private void handleAction(Intent intent) {

        try {

            if (intent == null) {
                return;
            }

            String action = intent.getAction();

            if (action == null) {
                return;
            }

            // A few branches trigger widget redraws; others start activities, which need
            // FLAG_ACTIVITY_NEW_TASK because a Service has no task of its own.
            if (action.equals("com.zalrotra.transparentclockweather.UPDATE")) {
                // update current widget

                AppState.widgetUpdater.update("ClockService.ACTION_UPDATE");

            } else if (action.equals("com.zalrotra.transparentclockweather.CONFIGURE")) {
                // open preferences
                openPreferences();

            } else if (action.equals("com.zalrotra.transparentclockweather.HOURS_CLICKED")) {

                // With the default preference, a clock activity is picked from the table below;
                // otherwise the user-chosen package and class are launched.
                if (AppState.preferences.getBoolean("useDefaultAlarmApplication", true)) {
                    Context ctx = appContext;
                    PackageManager manager = ctx.getPackageManager();

                    Intent i = new Intent("android.intent.action.MAIN")
                            .addCategory("android.intent.category.LAUNCHER");

                    // Each row holds a label, a package name and an activity class; only columns 1
                    // and 2 are used to build the component.
                    String apps[][] = new String[][]{
                            {
                                    "HTC Alarm Clock",
                                    "com.htc.android.worldclock",
                                    "com.htc.android.worldclock.WorldClockTabControl"
                            },
                            {
                                    "Standard Alarm Clock",
                                    "com.android.deskclock",
                                    "com.android.deskclock.AlarmClock"
                            },
                            {
                                    "Froyo Nexus Alarm ClockDT",
                                    "com.google.android.deskclock",
                                    "com.android.deskclock.DeskClock"
                            },
                            {
                                    "Moto Blur Alarm ClockDT",
                                    "com.motorola.blur.alarmclock",
                                    "com.motorola.blur.alarmclock.AlarmClock"
                            },
                            {
                                    "Samsung Galaxy S",
                                    "com.sec.android.app.clockpackage",
                                    "com.sec.android.app.clockpackage.ClockPackage"
                            },
                            {
                                    "LG",
                                    "com.lge.alarm",
                                    "com.lge.alarm.Super_Clock"
                            },
                            {
                                    "Android default Clock",
                                    "com.android.alarmclock",
                                    "com.android.alarmclock.AlarmClock"
                            },
                            {
                                    "ASUS Alarm Clock",
                                    "com.asus.alarmclock",
                                    "com.asus.alarmclock.AlarmClock"
                            },
                            {
                                    "ASUS Desk Clock",
                                    "com.asus.deskclock",
                                    "com.asus.deskclock.DeskClock"
                            },
                            {
                                    "Sony Ericsson XPERIA X10",
                                    "com.sonyericsson.alarm",
                                    "com.sonyericsson.alarm.Alarm"
                            },
                            {
                                    "Sony Ericsson Xperia Z",
                                    "com.sonyericsson.organizer",
                                    "com.sonyericsson.organizer.Organizer_WorldClock"
                            }
                    };
                    boolean found = false;
                    ComponentName cn;

                    // Every row is probed. getActivityInfo throws NameNotFoundException for a
                    // component that is not installed, so only installed entries reach
                    // setComponent. When several are installed, the last matching row wins,
                    // because each later match overwrites the component.
                    for (int j = 0; j < apps.length; j++) {
                        String packageName = apps[j][1];
                        String className = apps[j][2];
                        try {
                            cn = new ComponentName(packageName, className);
                            // throws if the clock activity is not installed
                            manager.getActivityInfo(cn,
                                    PackageManager.GET_META_DATA);
                            i.setComponent(cn);
                            found = true;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // If no row matched, nothing is launched and no message is shown.
                    if (found) {
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);
                    }

                } else {
                    // Both preference values default to "", which launchApplication treats as
                    // unset and does not report.
                    launchApplication(
                            AppState.preferences.getString(
                                    "hourClickPackageName", ""),
                            AppState.preferences.getString(
                                    "hourClickClassName", ""));
                }

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.DATE_CLICKED")) {
                // open calendar

                if (AppState.preferences.getBoolean("useDefaultDateAction", true)) {
                    // DateActionLauncher decides which calendar to open; a custom app is used only
                    // when the default is turned off.
                    DateActionLauncher.launch(appContext);
                } else {
                    launchApplication(
                            AppState.preferences.getString(
                                    "dateClickPackageName", ""),
                            AppState.preferences.getString(
                                    "dateClickClassName", ""));
                }

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.MINUTES_CLICKED")) {

                // open preferences
                if (AppState.preferences.getBoolean("useDefaultMinutesAction", true)) {
                    openPreferences();
                } else {
                    launchApplication(
                            AppState.preferences
                                    .getString("minutesClickPackageName",
                                            ""), AppState.preferences
                                    .getString("minutesClickClassName", ""));
                }

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.BACKGROUND_CLICKED")) {

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.LOCATION_CLICKED")) {
                // request current location

                requestLocation();

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.SETTINGS_HOTSPOT_CLICKED")) {
                // open preferences
                openPreferences();

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.LOCATION_CHANGE_HOTSPOT_CLICKED")) {
                // cycle through available locations

                AppState.locationIndex = AppState.locationIndex < LocationHolder.locations.size()
                        - 1 ? AppState.locationIndex + 1 : 0;
                // The index wraps around: with 3 locations, index 2 becomes 0 and index 0 becomes
                // 1. After the redraw, the widget shows the newly selected location.
                AppState.widgetUpdater.update("ClockService.nextLocation");

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.TEMPERATURE_CLICKED")) {
                // refresh weather now

                try {
                    // Without a connection only a message is shown. With one, the refresh runs
                    // only when testMode is 0, and forceWeatherUpdate is set first so
                    // weatherCallback treats the result as manual.
                    if (!NetworkUtils.isConnected(appContext)) {
                        AppLog.show(ClockService.this,
                                getResources().getString(R.string.msg_unable_to_update_weather));
                    } else {

                        if (AppState.testMode == 0) {
                            // force a weather update
                            forceWeatherUpdate = true;
                            CacheUtils.requestWeather(
                                    weatherCallback,
                                    -1, "ClockService.refreshWeatherNow",
                                    true);
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.WEATHER_FORECAST")) {
                // launch current conditions
                startForecastActivity(ForecastType.CurrentForecast);

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.WIFI_INFO")) {
                // Open wifi settings

                Intent intentSettings = new Intent("android.intent.action.MAIN");
                // The direct Wi-Fi settings class is tried first; AppLog.startFirstAvailable is
                // given the generic wireless and Wi-Fi settings actions as further intents.
                intentSettings.setClassName("com.android.settings",
                        "com.android.settings.wifi.WifiSettings");
                intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppLog.startFirstAvailable(this, intentSettings,
                        new Intent(Settings.ACTION_WIRELESS_SETTINGS),
                        new Intent(Settings.ACTION_WIFI_SETTINGS));

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.BATTERY_INFO")) {
                //open battery info
                Intent batteryInfoIntent = new Intent(getBaseContext(),
                        BatteryInfoActivity.class);
                // Starting an activity from the service context requires a new task.
                batteryInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(batteryInfoIntent);

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.TOGGLE_WIDGET_FORECAST_CLICKED")) {
                // toggle between forecast displays

                if (AppState.forecastStyle == ForecastStyle.forecast_default) {
                    // Two styles toggle: the default becomes alt_1, and any other value, alt_1
                    // included, becomes the default.
                    AppState.forecastStyle = ForecastStyle.forecast_alt_1;
                } else {
                    AppState.forecastStyle = ForecastStyle.forecast_default;
                }
                AppState.widgetUpdater.update("Day forecast clicked");

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.WIDGET_DAILY_FORECAST_CLICKED")) {
                // launch daily forecast
                startForecastActivity(ForecastType.FutureForecast);

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.WIDGET_HOURLY_FORECAST_CLICKED")) {
                startForecastActivity(ForecastType.HourlyForecast);

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.SDCARD")) {

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.INTERNAL_MEMORY")) {

            } else if (action
                    .equals("com.zalrotra.transparentclockweather.TEST")) {

                // Runs only when the TEST action is received.
                performTest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a location only when there is a connection and the useMyLocation preference is on.
     * The result is delivered asynchronously to locationCallback.
     */
    final void requestLocation() {
        if (NetworkUtils.isConnected(appContext)) {
            if (AppState.preferences.getBoolean("useMyLocation", false)) {
                AppLog.log("Requesting location... myLocation is " + ((AppState.myLocation == null) ? "null" : "not null"));
                AppState.myLocation.requestLocation(locationCallback, "ClockService.checkConnectivity");
            }
        }
    }

    /**
     * Static callback, shared by every service instance and reattached to an existing
     * LocationHolder in onCreate. On a fix it clears the pending flag, may request weather for
     * index 0, and always redraws the widget.
     */
    public static LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationChanged(Location l) {
            AppLog.log("ClockService.gotLocation, settting locationNeedsUpdate to false");
            AppState.locationNeedsUpdate = false;
            try {
                // Weather is requested only when GpsAvailabilityChecker allows it. If the screen
                // is off, the request is deferred: setting weatherUpdateRequested makes the next
                // checkAndUpdateWeather request weather even if the data is fresh.
                if (GpsAvailabilityChecker.canUpdate(appContext)) {
                    AppLog.log("requesting weather data");
                    if (!AppState.screenOff) {
                        CacheUtils.requestWeather(weatherCallback,
                                0, "ClockService.gotLocation", false);
                    } else {
                        AppState.weatherUpdateRequested = true;
                        AppLog.log("Screen is off, not updating...");
                    }
                }

                // Reads entry 0; any exception here or during the update is logged and swallowed.
                AppLog.log("CLockService.locationResult, updating widget, auto location = " + LocationHolder.locations.getLocation(0).autoLocation);
                AppState.widgetUpdater.update("gotLocation");
            } catch (Exception e) {
                AppLog.log(e);
            }
        }
    };


    /**
     * Stores the current system language code so other code can read it from preferences. It runs
     * at creation and again on each locale change.
     */
    final void saveSystemLocale()
    {
        String lang = getResources().getConfiguration().locale.getLanguage();
        AppState.preferences.setString("systemLocale", lang);
    }

    /**
     * The period is kept as a string preference with default "180". A non-numeric value makes
     * parseInt throw NumberFormatException; in checkAndUpdateWeather that is caught and logged,
     * and no update happens.
     */
    private static int getRefreshPeriod() {

        return Integer.parseInt(AppState.preferences.getString("refreshPeriod", "180"));

    }

    /**
     * Returns true only when it calls requestWeatherUpdate; that call may still send nothing when
     * the screen is off. With no connection the result is false. Missing weather data for entry 0
     * always triggers a request. Otherwise a request also needs a positive refresh period or a
     * pending weatherUpdateRequested, then stale data or that pending flag, and finally
     * GpsAvailabilityChecker approval.
     */
    final boolean checkAndUpdateWeather() {
        boolean res = false;

        AppLog.log("Checking for weather update");
        if (!NetworkUtils.isConnected(appContext)) {
            AppLog.log("No internet access...");
            res = false;
        } else {
            try {
                if (LocationHolder.locations.getLocation(0).weatherData == null) {
                    AppLog.log("weatherData is null, updating weather");
                    requestWeatherUpdate("ClockService.checkForWeatherUpdate");
                    res = true;
                } else {
                    // check whether weather update is needed
                    if (getRefreshPeriod() > 0 || AppState.weatherUpdateRequested) {
                        AppLog.log("checking needWeatherUpdate or force");
                        // isUpdateNeeded is given the same period and entry 0; how staleness is
                        // judged is left to the weather data object.
                        if (LocationHolder.locations.getLocation(0).weatherData.isUpdateNeeded(getRefreshPeriod(), LocationHolder.locations.getLocation(0))
                                || AppState.weatherUpdateRequested) {
                            // allow non-scheduled weather updates only if the
                            // following conditions are met

                            AppLog.log("checking if ok to update");
                            if (GpsAvailabilityChecker.canUpdate(appContext)) {
                                requestWeatherUpdate("ClockService.checkForWeatherUpdate");
                                res = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.log(e);
            }
        }
        return res;
    }

    /**
     * Performs a general test of the application.
     */
    private void performTest() {
        // Calls the widget update 20 times in a row, then requests garbage collection and shows
        // "finished" when done.
        for (int i = 0; i < 20; i++) {
            AppState.widgetUpdater.update("preformTest");
        }

        System.gc();

        AppLog.show(appContext, "finished");
    }

    /**
     * SINGLE_TOP together with CLEAR_TOP reuses an existing preferences screen instead of stacking
     * a new copy. Any failure is printed and ignored.
     */
    private void openPreferences() {
        try {
            Intent intent = new Intent(getBaseContext(), PreferencesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static listener for every weather request made here. The manual flag is read and cleared
     * before the success check. Failed results return without a redraw, and weatherUpdateRequested
     * stays set so a later check tries again.
     */
    static WeatherUpdateListener weatherCallback = new WeatherUpdateListener() {
        @Override
        public void onWeatherResult(Context context, boolean success, int index) {

            boolean manualUpdate = forceWeatherUpdate;
            forceWeatherUpdate = false;

            if (!success) {
                return;
            }

            AppLog.log("gotWeather, locationIndex = " + index);
            AppState.widgetUpdater.update("ClockService.gotWeather");

            // Cleared only after a successful result, so a deferred or pending request stays
            // active until weather actually arrives.
            AppState.weatherUpdateRequested = false;

            AppLog.log("Broadcasting weather update message...");
            AppState.refreshState("ClockService.weatherResult");
            Intent bIntent = new Intent("com.zalrotra.TCW.weather.updated");
            context.sendBroadcast(bIntent);
            // A sound is considered only for index 0, the index locationCallback asks for. It
            // plays when notifyOnWeatherUpdates is on, or when this was a manual refresh and
            // notifyOnManualUpdates is on.
            if (index == 0) {
                // save last weather notification time
                synchronized (syncLock) {
                    if (AppState.preferences.getBoolean("notifyOnWeatherUpdates", false)
                            || (manualUpdate && AppState.preferences.getBoolean("notifyOnManualUpdates", false))) {
                        long mSec = Calendar.getInstance().getTimeInMillis();
                        long mwSec = AppState.preferences.getLong("lastSoundUpdate");
                        AppLog.log("--------------> play sound, seconds elapsed = " + mSec +
                                "/" + mwSec + " - " + (mSec - mwSec) / 1000);
                        // At most one sound per minute, counted in whole seconds. Example: last
                        // sound at 0 ms, now 61000 ms gives 61 > 60, so it plays and saves 61000;
                        // at 60500 ms the value is 60, so no sound and no save.
                        if ((mSec - mwSec) / 1000 > 60) { // one minute limit
                            // save the current update time
                            AppState.preferences.setLong("lastSoundUpdate", mSec);
                            // The timestamp is saved even when the screen is off and the sound is
                            // skipped, so that update still starts a new one-minute window.
                            if (!AppState.screenOff) {
                                SoundPlayer.play(ClockService.appContext, R.raw.weather_updated);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is controlled only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        // Initialises shared state in dependency order: context, tablet flag, preferences, weather
        // context, locale, theme, location holder and widget updater. After that it reads screen
        // and battery state and registers the system receiver. Preferences must exist before
        // anything that reads them, and widgetUpdater before the receiver and the final update use
        // it.
        boolean isScreenOn = false;

        super.onCreate();

        AppLog.log("ClockService - onCreate");

        AppLog.log("Context is equal to null - initializing...");

        appContext = getApplicationContext();
        AppState.context = appContext;

        // check for tablet
        boolean largeScreen = (appContext.getResources()
                .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        // Tablet mode needs both the isTablet resource flag and a screen size of LARGE or more. A
        // large phone whose resources set the flag to false stays in phone mode.
        AppState.isTablet = appContext.getResources().getBoolean(
                R.bool.isTablet)
                && largeScreen;

        // load shared preferences
        try {
            // Preferences, location holder and widget updater are static and outlive the service,
            // so they are created only once and reused when the service is recreated.
            if (AppState.preferences == null) {
                AppState.preferences = new AppPreferences(appContext, "com.zalrotra.transparentclockweather");
            }
            WeatherContext.setContext(AppState.refreshState("ClockService"));
            saveSystemLocale();

            // load theme
            Theme tTheme = AppState.theme;
            // The theme is read from the cache under the given key first. It is built from
            // resources only when that fails, and cached only when building succeeds.
            AppState.theme = ThemeLoader.loadCached("theme_data_031");
            if (AppState.theme == null) {
                // no cached theme data
                AppState.theme = ThemeLoader.load(appContext, "com.zalrotra.transparentclockweather");
                if (AppState.theme != null) {
                    ThemeLoader.saveCached(AppState.theme, "theme_data_031");
                }
            }

            if (AppState.myLocation == null) {
                AppLog.log("ClockService.createWidgetStaticFields, creating MyLocation");
                AppState.myLocation = new LocationHolder(
                        appContext, AppState.preferences.getBoolean("useGpsLocation", false),
                        AppState.preferences.getInt("locationMinRefreshTime", 30),
                        AppState.preferences.getInt("locationMinRefreshDistance", 500));
            } else {
                // A holder that survives from an earlier instance gets locationCallback attached
                // again.
                AppState.myLocation.setCallback(locationCallback);
            }

            if (AppState.widgetUpdater == null) {
                AppState.widgetUpdater = new WidgetUpdater(appContext);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        LogInitializer.init(appContext);
        // Runs after the try block. If preferences could not be created above, this line throws
        // and onCreate fails.
        AppState.loggingEnabled = AppState.preferences.getBoolean("logActivity", false);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        isScreenOn = powerManager.isScreenOn();

        // save the current screen status
        AppState.screenOff = !isScreenOn;
        AppState.batteryLevel = getBatteryLevel(null);
        AppState.batteryTemperature = getBatteryTemperature(null);

        // register broadcast receiver to receive system messages
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // requestNewWeather and refresh collect what this broadcast needs; after the
                // branches, a refresh may run a weather check, and the widget is always updated.
                boolean requestNewWeather = false;
                boolean refresh = false;

                AppLog.log("-------------------------------------\nClockService.onReceive, " + intent.getAction() + ", [T]=" + AppState.testMode);
                // Reset on every broadcast, so a request that never reports back cannot block
                // later weather checks for good.
                weatherUpdateInProgress = false;
                try {
                    // Screen off stops location updates, and screen on resumes them. Both branches
                    // skip refreshState and the weather check but still reach the widget update at
                    // the end.
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        // screen off
                        AppState.myLocation.stopUpdates();
                        AppState.screenOff = true;

                    } else if (intent.getAction().equals(
                            Intent.ACTION_SCREEN_ON)) {
                        // screen on
                        AppState.myLocation.resume();
                        AppState.screenOff = false;

                    } else if (intent.getAction().equals(
                            Intent.ACTION_BOOT_COMPLETED)
                            || intent.getAction().equals(
                            Intent.ACTION_MEDIA_MOUNTED)) {

                    } else {
                        // Every other action refreshes shared state before it is handled.
                        AppState.refreshState("ClockService");
                        String action = intent.getAction();
                        if (action.equals("com.zalrotra.TCW.location.updated")) {
                            onLocationUpdated();
                        } else if (intent.getAction().equals(
                                Intent.ACTION_BATTERY_CHANGED)) {
                            AppState.batteryLevel = getBatteryLevel(intent);
                            AppState.batteryTemperature = getBatteryTemperature(intent);
                        } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                            int wifiStatus = NetworkUtils.getWifiStatus(appContext);
                            AppLog.log("wifiStatus -> " + wifiStatus);
                            // The widget is redrawn only when the status changed. Location and
                            // weather are requested only when the new status is not -1.
                            if (wifiStatus != AppState.wifiStatus) {
                                AppState.wifiStatus = wifiStatus;
                                AppState.widgetUpdater.update();
                                if (wifiStatus != -1) {
                                    requestLocation();
                                    requestNewWeather = true;
                                    refresh = true;
                                }
                            }
                        } else if (intent.getAction().equals(
                                Intent.ACTION_TIMEZONE_CHANGED)) {
                            // The stored time zone is recalculated only when automatic time zone
                            // is on; the widget refreshes in either case.
                            if (LocationHolder.autoTimeZone) {
                                LocationHolder.updateTimeZone();
                            }
                            refresh = true;
                        } else if (intent.getAction().equals(
                                Intent.ACTION_TIME_TICK)
                                || intent.getAction().equals(
                                Intent.ACTION_TIME_CHANGED)) {
                            // Time tick arrives once a minute, so the clock check and widget
                            // redraw run at least that often while the receiver is registered.
                            refresh = true;
                        } else if (intent.getAction().equals(
                                Intent.ACTION_LOCALE_CHANGED)) {
                            saveSystemLocale();
                        } else if (intent.getAction().equals(
                                Intent.ACTION_USER_PRESENT)
                                || intent.getAction().toLowerCase().contains("unlock")) {
                            // refresh weather on unlock
                            if (AppState.preferences.getBoolean(
                                    "refreshWeatherOnUnlock", false)) {

                                if (AppState.getWeatherData() != null) {
                                    AppLog.log("lastWeatherRequestTime = " + (int) ((new Date().getTime() - lastWeatherRequestTime) / (1000)));
                                    // The 60-second gate limits how often an unlock can force a
                                    // weather request. Example: the last forced request was 45 s
                                    // ago, so 45 > 60 fails and weatherUpdateRequested stays
                                    // unchanged. refresh is still set, so a stale-data update can
                                    // still happen.
                                    if ((int) ((new Date().getTime() - lastWeatherRequestTime) / (1000)) > 60) {
                                        lastWeatherRequestTime = new Date().getTime();
                                        AppState.weatherUpdateRequested = true;
                                    }
                                }
                                refresh = true;
                            }
                        }
                    }

                    if (requestNewWeather) {
                        refresh = true;
                    }

                    // weatherUpdateInProgress was cleared at the top, so this is blocked only if
                    // something in this same broadcast started a request.
                    if (refresh && !weatherUpdateInProgress) {
                        checkAndUpdateWeather();
                    }

                    // Runs for every broadcast, even ones where nothing changed.
                    AppState.widgetUpdater.update("checkAndUpdateWidget");

                } catch (Exception e) {
                    AppLog.log(e);
                }
            }
        };

        AppLog.log("registerBroadcastReceiver");

        // unregister previous instance
        try {
            if (screenReceiver != null) {
                // receiverRegistered is static, so a registration left by an earlier service
                // instance is detected here.
                if (receiverRegistered) {
                    AppLog.log("Unregistering receiver");
                    unregisterReceiver(screenReceiver);
                    screenReceiver = null;
                    receiverRegistered = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        AppLog.log("Adding additional filters");

        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        AppState.refreshState("ClockService");
        filter.addAction("com.zalrotra.TCW.location.updated");

        filter.addAction("com.jiubang.goscreenlock.unlock"); // go locker integration
        filter.addAction("com.teslacoilsw.widgetlocker.intent.UNLOCKED");  // widget locker integration
        // Locale-change broadcasts are registered only on API levels where the constant exists; on
        // older levels the locale branch never fires.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        }
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        AppLog.log("Registering receiver");

        // Registered at runtime: broadcasts such as time tick and screen on or off reach only
        // receivers registered this way.
        registerReceiver(screenReceiver, filter);
        receiverRegistered = true;

        // update widget
        AppLog.log("Updating widget");
        try {
            // The first draw after creation; a failure is printed so that service creation still
            // completes.
            AppState.widgetUpdater.update("ClockService.onCreate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        AppLog.log("ClockService - onDestroy");

        try {
            AppLog.log(">>> Unregistering broadcastReceiver");
            // The receiver is unregistered and location updates stop before the service goes away;
            // failures are logged and ignored.
            unregisterReceiver(screenReceiver);
            AppState.myLocation.stopUpdates();
        } catch (Exception e) {
            AppLog.log(e);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart is the older entry point. Both entry points send the intent to handleAction.
        handleAction(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleAction(intent);
        // START_STICKY asks the system to restart the service after it is killed. The restart may
        // pass a null intent, which handleAction ignores.
        return START_STICKY;
    }
}
