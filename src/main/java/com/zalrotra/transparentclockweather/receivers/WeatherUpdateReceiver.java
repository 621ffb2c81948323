/*
 * Handles the weather alarm broadcast while a wake lock is held. It reschedules alarms and then
 * either requests a weather update or, when offline, marks weather as needing an update. The
 * public static showForecastNotification builds the forecast notification from the first
 * location's cached weather data, with no network access. The wake lock for the incoming intent is
 * released in a finally block, so it is let go even if a step throws.
 */
package com.zalrotra.transparentclockweather.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.zalrotra.location.LocationManager;
import com.zalrotra.transparentclockweather.AlarmScheduler;
import com.zalrotra.transparentclockweather.WidgetSettings;
import com.zalrotra.transparentclockweather.utilities.DebugLog;
import com.zalrotra.transparentclockweather.utilities.NotificationUtilities;
import com.zalrotra.transparentclockweather.utilities.WeatherIconUtilities;
import com.zalrotra.transparentclockweather.utilities.WeatherProviderResolver;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.weather.TemperatureFormatter;
import com.zalrotra.weather.WeatherUpdateCallback;
import com.zalrotra.weather.base.ForecastType;
import com.zalrotra.weather.base.WeatherPrefs;
import com.zalrotra.weather.data.WeatherData;
import com.zalrotra.weatherinterface.WeatherForecastActivity;

public class WeatherUpdateReceiver extends WakefulBroadcastReceiver {

    public static String UPDATE_WEATHER_ALARM_ACTION = "com.zalrotra.tcw.UPDATE_WEATHER_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DebugLog.log("[wal] onHandleIntent called...");

            // reschedule
            AlarmScheduler.scheduleAlarms(context);

            DebugLog.log("[wal] Checking for weather update");
            if (!WeatherProviderResolver.isInternetAvailable(context)) {
                // No internet access, abort weather request
                DebugLog.log("[wal] No internet access...");
                // Offline: if the forecast notification is enabled, it is refreshed from cached
                // data, and the shared settings are flagged so weather still counts as needing an
                // update.
                if (AppPreferences.getInstance(
                        context,
                        "com.zalrotra.transparentclockweather").getBoolean("displayWeatherForecastNotification", false)) {
                    showForecastNotification(context);
                }
                WidgetSettings.getInstance(context).weatherNeedsUpdate = true;
            } else {
                // Online: the result comes back through the static weatherCallback, which every
                // receiver instance shares.
                TemperatureFormatter.requestWeatherUpdate(context, weatherCallback, -1, "checkForWeatherUpdate", false);
            }

            // The next request is rescheduled here only on API levels above 18.
            if (Build.VERSION.SDK_INT > 18) {
                // reschedule next request
                DebugLog.log("[wal] Rescheduling weather alarm");
                ReceiverScheduler.schedule(context, false);
            }
        } finally {
            completeWakefulIntent(intent);
        }
    }

    /**
     * Creates and displays a notification containing the latest weather forecast
     */
    public static void showForecastNotification(Context context) {
        // show notification only if a forecast is available
        WeatherData todayForecast;
        try {
            // Any exception while reading location 0's weather data, or a null result, returns
            // without showing a notification.
            todayForecast = LocationManager.getInstance(context).get(0).weatherData;
            if (todayForecast == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // forecast_type defaults to 0 and is mapped through ForecastType.fromValue; its id goes
        // into the intent the notification opens, always for location index 0.
        int ft = AppPreferences.getInstance(
                context,
                "com.zalrotra.transparentclockweather").getInt("forecast_type", 0);

        Intent intent = new Intent(context, WeatherForecastActivity.class);
        intent.putExtra("location_index", 0);
        intent.putExtra("forecast_type", ForecastType.fromValue(ft).id);
        // The icon is chosen from the current condition and the user's icon theme.
        int iconIdx = TemperatureFormatter.getIconIndex(
                todayForecast.getCurrentCondition().conditionId,
                WeatherPrefs.getInstance().getIconTheme(context));
        // show/hide weather forecast notification
        NotificationUtilities.getInstance().updateForecastNotification(
                context, false,
                WeatherIconUtilities.getNotificationIcon(iconIdx),
                intent);
    }

    /**
     * Created once when the class loads and shared by every onReceive call.
     */
    static WeatherUpdateCallback weatherCallback = new WeatherCheckCallback();

}
