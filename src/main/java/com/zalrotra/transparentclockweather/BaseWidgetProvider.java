/*
 * Widget provider logic shared by each widget size, with subclasses supplying their own class and
 * size code. Enabling and each update schedule the clock and weather alarms and the receivers.
 * onUpdate first resets the alarms, then syncs the hourly sound and the clock service with the
 * stored preferences. Each broadcast reaching onReceive forwards its action, with all of this
 * provider's widget ids and its size, to UpdateService. Deleting and disabling stop the clock
 * service when stealth mode is on, and disabling cancels the alarms once no widgets remain;
 * resizing stores new row and column counts before redrawing the widget.
 */
package com.zalrotra.transparentclockweather;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalrotra.transparentclockweather.receivers.HourSoundScheduler;
import com.zalrotra.transparentclockweather.receivers.ReceiverScheduler;
import com.zalrotra.transparentclockweather.services.ClockService;
import com.zalrotra.transparentclockweather.services.UpdateService;
import com.zalrotra.transparentclockweather.utilities.DebugLog;
import com.zalrotra.utilities.AppPreferences;
import com.zalrotra.weatherinterface.AnalyticsTracker;

public abstract class BaseWidgetProvider extends AppWidgetProvider {

    // Each widget's provider names its own class and its size code.
    protected abstract Class<?> getWidgetClass();

    /**
     * Size code sent to UpdateService and AlarmScheduler.updateWidget so they know which layout
     * this provider draws.
     */
    protected abstract int getWidgetSize();

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        DebugLog.log("[wdg] onEnabled - starting service");

        AlarmScheduler.scheduleClockAlarm(context);
        AlarmScheduler.scheduleWeatherAlarm(context);
        ReceiverScheduler.schedule(context, false);

        AnalyticsTracker.getInstance(context).logEvent(context, "ce_wdg_add", getWidgetClass().getSimpleName());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first dispatches to onEnabled, onUpdate, onDeleted and the others, so
        // the forwarding below also runs for those same broadcasts.
        super.onReceive(context, intent);
        DebugLog.log("[wdg] onReceive " + intent.getAction());

        // Above API 18 the clock alarm is rescheduled on every broadcast, not only on enable and
        // update.
        if (Build.VERSION.SDK_INT > 18) {
            AlarmScheduler.scheduleClockAlarm(context);
        }

        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cmp = new ComponentName(context.getPackageName(),
                getWidgetClass().getName());
        // Takes every placed widget of this subclass, not only the ids in the incoming intent;
        // when none are placed, no service is started.
        int[] appWidgetIds = mgr.getAppWidgetIds(cmp);

        if (appWidgetIds.length > 0) {
            Intent i = new Intent(context, UpdateService.class);
            i.setAction(intent.getAction());
            i.putExtra("com.zalrotra.transparentclockweather.EXTRA_WIDGET_IDS", appWidgetIds);
            i.putExtra("com.zalrotra.transparentclockweather.WIDGET_SIZE", getWidgetSize());
            // The sender's single widget id and size are passed through, as 0 when the broadcast
            // did not carry them.
            i.putExtra("widget_id", intent.getIntExtra("widget_id", 0));
            i.putExtra("widget_size", intent.getIntExtra("widget_size", 0));

            DebugLog.log("[wdg] starting update service");
            context.startService(i);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        DebugLog.log("[wdg] Widget.onUpdate");
        // Existing alarms are reset before the clock and weather alarms are scheduled again.
        AlarmScheduler.resetAlarms(context);
        AlarmScheduler.scheduleClockAlarm(context);
        AlarmScheduler.scheduleWeatherAlarm(context);
        ReceiverScheduler.schedule(context, false);

        // The hourly sound follows the playHourSound preference each time, being scheduled when it
        // is on and cancelled when it is off.
        if (AppPreferences.getInstance(context, "com.zalrotra.transparentclockweather").getBoolean("playHourSound", false)) {
            HourSoundScheduler.schedule(context);
        } else {
            HourSoundScheduler.cancel(context);
        }

        // Unlike onReceive, this request uses a fixed update action and only the ids handed to
        // onUpdate.
        Intent i = new Intent(context, UpdateService.class);
        i.setAction("com.zalrotra.tcw.ACTION_UPDATE");
        i.putExtra("com.zalrotra.transparentclockweather.EXTRA_WIDGET_IDS", appWidgetIds);
        i.putExtra("com.zalrotra.transparentclockweather.WIDGET_SIZE", getWidgetSize());
        context.startService(i);

        if (AppPreferences.getInstance(context, "com.zalrotra.transparentclockweather").getBoolean("stealth_mode", false)) {
            DebugLog.log("[csvc] starting service");
            context.startService(new Intent(context, ClockService.class));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        DebugLog.log("[wdg] Widget.onDeleted");

        AnalyticsTracker.getInstance(context).logEvent(context, "ce_wdg_delete", getWidgetClass().getSimpleName());

        // Checked after super.onDeleted; while any widgets remain, the clock service keeps
        // running.
        if (AlarmScheduler.noWidgetsLeft(context)) {
            // no widgets left, stealth mode enabled -> stop service
            if (AppPreferences.getInstance(context, "com.zalrotra.transparentclockweather").getBoolean("stealth_mode", false)) {
                Intent clockService = new Intent(context, ClockService.class);
                context.stopService(clockService);
                DebugLog.log("[csvc] deleted, none left, stopping service");
            }
        } else {
            DebugLog.log("[csvc] deleted, more widgets remaining");
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        DebugLog.log("[wdg] Widget.onDisabled");

        // Alarms are cancelled only when no widgets are left, while the stealth-mode service stop
        // below does not depend on that check.
        if (AlarmScheduler.noWidgetsLeft(context)) {
            AlarmScheduler.cancelAlarms(context);
        }

        // no widgets left, stealth mode enabled -> stop service
        if (AppPreferences.getInstance(context, "com.zalrotra.transparentclockweather").getBoolean("stealth_mode", false)) {
            DebugLog.log("[csvc] deleted, none left, stopping service");
            context.stopService(new Intent(context, ClockService.class));
        }
    }

    /**
     * The options callback exists only from Jelly Bean onward.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        DebugLog.log("[wdg] Widget.onAppWidgetOptionsChanged");

        // Any failure while reading or storing the size is only printed, and the widget is still
        // redrawn afterwards.
        try {
            int widgetWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int widgetHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            // Turns the minimum size in dp into grid cells: 250 dp wide gives (250+30)/70 = 4
            // columns, and sizes under 40 dp give zero.
            int cols = (widgetWidth + 30) / 70;
            // Rows use the same rounding, so 110 dp high gives (110+30)/70 = 2 rows.
            int rows = (widgetHeight + 30) / 70;
            // Both counts are stored per widget id, under the row and column keys that
            // WidgetSettings holds.
            WidgetSettings.getInstance(context).setWidgetValue(context, appWidgetId, WidgetSettings.getInstance(context).rowsKey, rows);
            WidgetSettings.getInstance(context).setWidgetValue(context, appWidgetId, WidgetSettings.getInstance(context).columnsKey, cols);

        } catch (Exception e) {
            e.printStackTrace();
        }

        AlarmScheduler.updateWidget(context, appWidgetId, getWidgetSize());
    }
}
