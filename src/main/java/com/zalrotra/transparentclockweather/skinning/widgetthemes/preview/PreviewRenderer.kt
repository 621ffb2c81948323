/*
 * Draws a live preview of a home-screen widget into an ordinary inflated View tree, using the
 * active WidgetSkin and the toggles held by WidgetPreviewViewModel. render builds one
 * WidgetInstanceData per call and hands types 511, 411 and 412 to separate renderers. For every
 * other type it runs a fixed sequence: clock face, date line, background, location, alarm,
 * weather, next event and system info. Each step finds child views by id, sets their visibility
 * before sizes, colours and text, and takes text sizes from a dimension picked by widgetSize plus
 * a density offset for the view model's padding. isFirstDraw, the labelId/valueId cursor and a
 * cached BatteryInfo persist on the renderer between calls, while applyBackground in the companion
 * keeps no state.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes.preview

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextClock

import androidx.core.content.ContextCompat

import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.sunmoon.MoonPhaseUtilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetPreviewViewModel
import com.zalrotra.transparentclockweather.utilities.ClockGraphics
import com.zalrotra.transparentclockweather.utilities.WidgetSettings
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.utilities.FileUtils
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.MiUiUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.utilities.calendar.CalendarEventInfo
import com.zalrotra.utilities.calendar.CalendarEventUtilities
import com.zalrotra.weather.base.DateFormatUtilities
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.data.WeatherCurrentConditionV2
import com.zalrotra.widgets.WidgetSkin

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Holds the view model, config and settings that every render step reads. The constructor's
 * appSettings is the one read by createInstanceData, renderNextAlarm, renderClockFace,
 * renderWeather and renderSystemInfo, whereas render takes its own appSettings argument for the
 * current-condition lookup and the two delegated renderers.
 */
class PreviewRenderer(
    val viewModel: WidgetPreviewViewModel,
    val appConfig: AppConfig,
    val appSettings: AppSettings,
) {

    /**
     * Starts true and is copied into each WidgetInstanceData by createInstanceData. render clears
     * it only after the instance data exists and only on the general path, so the first general
     * pass carries true and later ones carry false; the 511 and 411/412 paths return before it is
     * cleared.
     */
    var isFirstDraw = true

    /**
     * Entry point for one preview pass. Type 511 goes to DailyGraphRenderer and types 411 and 412
     * go to Weather4x1Renderer, each returning at once. Every other type runs the ordered steps
     * below inside a single try, so an exception in one step skips all the steps after it and goes
     * to Utilities.logError instead of reaching the caller.
     */
    fun render(
        context: Context,
        myLocation: MyLocation,
        rcHelper: RcHelper,
        appSettings: AppSettings,
        prefs: Prefs,
        view: View,
        skin: WidgetSkin,
        layoutId: Int,
        widgetId: Int,
        widgetType: Int
    ) {
        // Built before the type checks so the delegated renderers receive the same instance data,
        // including the isFirstDraw value as it stood before this pass.
        val instanceData = createInstanceData(
            context, prefs, skin, widgetType, widgetId, layoutId
        )

        if (widgetType == 511) {
            DailyGraphRenderer().render(
                view, myLocation, appConfig, appSettings, prefs, rcHelper, instanceData
            )
            return
        }

        if (widgetType == 411 || widgetType == 412) {
            Weather4x1Renderer.renderWidget(
                view, appConfig, myLocation, instanceData, appSettings, prefs
            )
            return
        }

        try {
            // Cleared before any drawing, so a pass that fails part way still counts as drawn for
            // the next call.
            isFirstDraw = false
            // renderClockFace goes first because it removes and re-inflates the children of
            // clock_layout, then styles the freshly inflated hours, minutes and am/pm clocks
            // itself.
            renderClockFace(instanceData, view)
            renderClock(instanceData, view)
            renderBackgroundImages(context, instanceData, view)
            renderLocation(view, instanceData, prefs)
            renderNextAlarm(instanceData, view)
            // Weather is drawn only when the instance data carries forecast data and
            // WeatherUtilities also returns a current condition; otherwise renderWeather is not
            // called and the weather views stay as the layout left them.
            if (instanceData.weatherData != null) {
                val useCurrentLocation = appSettings.useCurrentLocation
                val useFallbackData = appSettings.useFallbackData
                // The current condition is looked up by location index together with the
                // current-location and fallback flags from the appSettings argument.
                val currentCondition = WeatherUtilities.getCurrentCondition(
                    context, instanceData.locationIndex, useCurrentLocation, useFallbackData
                )
                if (currentCondition != null) {
                    // The fallback-data flag fills the hasWeatherData parameter, which
                    // renderWeather forwards to the pressure-trend and precipitation lookups.
                    renderWeather(
                        myLocation, prefs, instanceData, view, currentCondition, appSettings.useFallbackData
                    )
                }
            }
            // Type 424 and the three listed layouts skip the next-event step;
            // iws_layout_4x4_new_flip is not in this list and still gets it.
            if (!(widgetType == 424 || layoutId == R.layout.iws_layout_4x5 || layoutId == R.layout.iws_layout_4x5_flip || layoutId == R.layout.iws_layout_4x4_new)) {
                renderNextEvent(view, instanceData, prefs)
            }
            // Types 41, 424, 21, 422 and 423 get no system-info step, so system_info_panel keeps
            // whatever visibility the inflated layout gave it.
            if (!(widgetType == 41 || widgetType == 424 || widgetType == 21 || widgetType == 422 || widgetType == 423)) {
                renderSystemInfo(instanceData, view)
            }
        } catch (e: Exception) {
            // Logged with the context and swallowed, so the caller sees no exception from any of
            // the steps above.
            Utilities.logError(e, context)
        }

    }

    /**
     * Maps the widget type to one of three size classes and resolves the widget's location. Worked
     * example: type 42 gives widgetSize 2, type 11 gives 1, and any unlisted type such as 43 gives
     * 3. Padding and altLayout are read from the view model at call time, and isFirstDraw is
     * captured as it stands before render clears it.
     */
    fun createInstanceData(
        context: Context,
        prefs: Prefs,
        skin: WidgetSkin,
        widgetType: Int,
        widgetId: Int,
        layoutId: Int
    ): WidgetInstanceData {
        val widgetSize = when (widgetType) {
            11, 21, 41, 411, 412 -> 1
            424, 42, 425, 421, 422, 423, 52, 511 -> 2
            else -> 3
        }
        // The validated index picks the location here and is reused later for timezone, night-time
        // and weather lookups, so every step reads the same location.
        val locationIndex = WidgetConstants.getValidLocationIndex(context, prefs, widgetId)
        val locations = Locations.getInstance(context)
        return WidgetInstanceData(
            context,
            appSettings,
            prefs,
            locations[locationIndex],
            widgetSize,
            viewModel.padding,
            widgetId,
            widgetType,
            locationIndex,
            layoutId,
            isFirstDraw,
            skin,
            viewModel.altLayout
        )
    }

    /**
     * Routes the skin's default text colour into applyBackground as the code it tests against 999,
     * and passes widgetBgColor with widgetBgTrans100 twice: once as the gradient tint and
     * transparency, once as the solid background colour and transparency. empty_bg receives the
     * condition-icon path and bg_text_clock the background path.
     */
    fun renderBackgroundImages(context: Context, data: WidgetInstanceData, view: View) {
        val emptyBg = view.findViewById<ImageView>(R.id.empty_bg)
        val bgTextClock = view.findViewById<ImageView>(R.id.bg_text_clock)
        val skin = data.skin
        applyBackground(
            context, emptyBg, bgTextClock,
            skin.defaultTextColor,
            skin.backgroundImage,
            skin.widgetBgColor,
            skin.widgetBgTrans100,
            skin.widgetBgColor,
            skin.widgetBgTrans100
        )
    }

    /**
     * Shows the date TextClock (date_time_1) and an optional week number. The four large layouts
     * and a disabled showDate both set all_day_container to INVISIBLE, so it keeps its space, and
     * return before any sizing or formatting.
     */
    fun renderClock(data: WidgetInstanceData, view: View) {
        val context = data.context
        if (data.layoutId == R.layout.iws_layout_4x5 || data.layoutId == R.layout.iws_layout_4x5_flip || data.layoutId == R.layout.iws_layout_4x4_new || data.layoutId == R.layout.iws_layout_4x4_new_flip) {
            setViewVisibility(view, R.id.all_day_container, View.INVISIBLE)
            return
        }
        if (!viewModel.showDate) {
            setViewVisibility(view, R.id.all_day_container, View.INVISIBLE)
            return
        }
        setViewVisibility(view, R.id.all_day_container, View.VISIBLE)
        val skin = data.skin
        val baseTextColor = skin.dateColor

        val size = data.widgetSize
        // Every class other than 1 uses the 3x1 dimension. For example, a 20px base with a density
        // offset of 2 sets both the date and the week number to 22px.
        val baseSize = when (size) {
            1 -> context.resources.getDimension(R.dimen.size_2x1_line_01_medium)
            2, 3 -> context.resources.getDimension(R.dimen.size_3x1_line_01_medium)
            else -> context.resources.getDimension(R.dimen.size_3x1_line_01_medium)
        }
        val padOffset = GraphicsUtils.getDensityOffset(data.context, data.padding)
        val timeTextSize = baseSize + padOffset

        setTextSizePx(view, R.id.date_time_1, timeTextSize)
        setTextSizePx(view, R.id.week_number, timeTextSize)

        setViewVisibility(view, R.id.date_time_1, View.VISIBLE)
        setTextColorById(view, R.id.date_time_1, baseTextColor)

        val dateClock = view.findViewById<TextClock>(R.id.date_time_1)
        // The same pattern is set for 12- and 24-hour mode, so the date looks identical whatever
        // the device's clock setting.
        dateClock.setFormat12Hour(viewModel.dateFormat)
        dateClock.setFormat24Hour(viewModel.dateFormat)
        // With useLocationTimezone the zone comes from the widget's saved location, normalised by
        // TimezoneUtilities; otherwise the device default id is used. renderClockFace makes the
        // same choice for the time digits.
        val tz = if (viewModel.useLocationTimezone) {
            TimezoneUtilities.normalizeTimezoneGMT(
                Locations.getInstance(context)[data.locationIndex].timezone
            )
        } else TimeZone.getDefault().id
        dateClock.setTimeZone(tz)

        if (viewModel.showWeekNumber) {
            // A non-empty timeText is read as a language tag that selects the Calendar locale, and
            // with it the locale's week rules; an empty string falls back to the device locale.
            val locale = if (viewModel.timeText == "") Locale.getDefault()
            else Locale.forLanguageTag(viewModel.timeText)
            var cal: Calendar = Calendar.getInstance(locale)
            // The current instant is re-expressed in tz through
            // CalendarUtilities.getCalendarInZone. When only adjustWeekToTimezone is set, tz is
            // the device default id, so the zone stays the device's own.
            if (viewModel.adjustWeekToTimezone || viewModel.useLocationTimezone) {
                cal = CalendarUtilities.getCalendarInZone(tz, cal.time)
            }
            // Shown in parentheses, so week 7 appears as "(7)".
            val weekNumber = cal[Calendar.WEEK_OF_YEAR]
            setViewVisibility(view, R.id.week_number, View.VISIBLE)
            setTextColorById(view, R.id.week_number, skin.weekNumberColor)
            setTextValue(view, R.id.week_number, "($weekNumber)")
        } else {
            setViewVisibility(view, R.id.week_number, View.GONE)
        }
    }

    /**
     * Hides the location indicator up front so it comes back only for location index 0. With
     * showLocation off, the whole dateline row is hidden; otherwise the name from
     * PreviewRendererUtils.getDisplayLocationName is sized, coloured with skin.locationColor and
     * shown.
     */
    fun renderLocation(view: View, data: WidgetInstanceData, prefs: Prefs) {
        setViewVisibility(view, R.id.locationIndicator, View.GONE)
        if (!viewModel.showLocation) {
            setViewVisibility(view, R.id.dateline, View.GONE)
            return
        }

        val context = data.context
        val size = data.widgetSize
        val baseSize = when (size) {
            1 -> context.resources.getDimension(R.dimen.size_2x1_line_04)
            2, 3 -> context.resources.getDimension(R.dimen.size_3x1_line_04)
            else -> context.resources.getDimension(R.dimen.size_3x1_line_04)
        }
        val padOffset = GraphicsUtils.getDensityOffset(context, data.padding)
        setTextSizePx(view, R.id.dateline_text, baseSize + padOffset)

        setViewVisibility(view, R.id.dateline, View.VISIBLE)

        val loc = PreviewRendererUtils.getDisplayLocationName(prefs, data)

        val skin = data.skin
        val textColor = skin.locationColor

        setViewVisibility(view, R.id.dateline_text, View.VISIBLE)
        setTextColorById(view, R.id.dateline_text, textColor)
        setTextValue(view, R.id.dateline_text, loc)

        // Only index 0 gets the indicator icon, tinted with the same colour as the name; every
        // other index keeps it GONE from the first statement.
        if (data.locationIndex == 0) {
            val img = view.findViewById<ImageView>(R.id.locationIndicator)
            img.setColorFilter(textColor)
            setViewVisibility(view, R.id.locationIndicator, View.VISIBLE)
        }
    }

    /**
     * Hides the panel first, so an off toggle, a null, blank or "null" result, or an exception
     * before the panel is shown all leave it GONE. Once shown, an exception during styling is only
     * printed and the panel stays visible.
     */
    fun renderNextAlarm(data: WidgetInstanceData, view: View) {
        try {
            setViewVisibility(view, R.id.nextAlarmPanel, View.GONE)
            if (!viewModel.showNextAlarm) return

            var nextAlarmText: String? = ""
            // When system alarms are requested and MiUiUtils.isMiUi() is true, the text is read
            // straight from the next_alarm_clock_formatted system setting, with null mapped to an
            // empty string; every other case goes through PreviewRendererUtils.getNextAlarmText.
            if (viewModel.useSystemAlarm && MiUiUtils.isMiUi()) {
                val cr = data.context.contentResolver
                nextAlarmText = Settings.System.getString(cr, "next_alarm_clock_formatted") ?: ""
            } else {
                nextAlarmText = PreviewRendererUtils.getNextAlarmText(data.context, appSettings, viewModel.useSystemAlarm)
            }

            // A null result, a string made only of characters up to and including the space
            // character, or the literal text "null" all end the method with the panel still
            // hidden.
            if (nextAlarmText == null) return
            if (nextAlarmText.trim { it <= ' ' } == "" || nextAlarmText == "null") return

            view.findViewById<LinearLayout>(R.id.nextAlarmPanel).visibility = View.VISIBLE

            val size = data.widgetSize
            val baseSize = when (size) {
                1 -> data.context.resources.getDimension(R.dimen.size_2x1_line_07_medium)
                2, 3 -> data.context.resources.getDimension(R.dimen.size_3x1_line_07_medium)
                else -> data.context.resources.getDimension(R.dimen.size_3x1_line_07_medium)
            }
            val padOffset = GraphicsUtils.getDensityOffset(data.context, data.padding)
            val textSize = baseSize + padOffset

            val skin = data.skin
            val textColor = skin.nextAlarmColor

            // Icon tint and text colour both come from skin.nextAlarmColor, so the alarm row reads
            // as one colour.
            setImageAndTint(R.id.next_alarm_image, R.drawable.iw_alarm, textColor, view)
            setTextSizePx(view, R.id.next_alarm_text, textSize)
            setViewVisibility(view, R.id.next_alarm_text, View.VISIBLE)
            setTextColorById(view, R.id.next_alarm_text, textColor)
            setTextValue(view, R.id.next_alarm_text, nextAlarmText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Without the showNextEvent toggle or the READ_CALENDAR permission, the event panel is hidden
     * and the calendar is never queried. Otherwise title and text are hidden before the lookup, so
     * when no event is found the panel stays visible with an INVISIBLE title, which keeps its
     * height, and a GONE text line.
     */
    fun renderNextEvent(view: View, data: WidgetInstanceData, prefs: Prefs) {
        try {
            if (!viewModel.showNextEvent) {
                setViewVisibility(view, R.id.event_panel, View.GONE)
                return
            }
            val context = data.context
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.READ_CALENDAR
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                setViewVisibility(view, R.id.event_panel, View.GONE)
                return
            }

            if (data.widgetType == 41) {
                if (!viewModel.showNextEvent) {
                    setViewVisibility(view, 2131363628, View.VISIBLE)
                } else {
                    setViewVisibility(view, 2131363628, View.GONE)
                }
            }
            setViewVisibility(view, R.id.event_panel, View.VISIBLE)
            setViewVisibility(view, R.id.event_title, View.GONE)
            setViewVisibility(view, R.id.event_text, View.GONE)

            // Look-ahead window in milliseconds: one day (86,400,000 ms) for each unit of
            // refreshMinutes plus one. For example, refreshMinutes 2 gives 3 × 86,400,000 =
            // 259,200,000 ms.
            val maxOffset = (viewModel.refreshMinutes + 1) * 86400000L
            // Read per widget id with a default of false and handed to getNextEvent, which decides
            // whether whole-day events count.
            val excludeAllDay = data.prefs.getBoolean(data.widgetId, "excludeWholeDayEvents", false)
            // The elvis run block returns from the whole method when getNextEvent gives null.
            val eventInfo = CalendarEventUtilities.getNextEvent(
                data.prefs, context, maxOffset, excludeAllDay
            ) ?: run {
                setViewVisibility(view, R.id.event_title, View.INVISIBLE)
                return
            }

            val skin = data.skin
            // The same base size serves both event lines; classes 2, 3 and the fallback branch all
            // share the 3x1 dimension.
            val baseSize = when (data.widgetSize) {
                1 -> context.resources.getDimension(R.dimen.size_2x1_line_06)
                2, 3 -> context.resources.getDimension(R.dimen.size_3x1_line_06)
                else -> context.resources.getDimension(R.dimen.size_3x1_line_06)
            }
            val padOffset = GraphicsUtils.getDensityOffset(context, data.padding)
            val textSize = baseSize + padOffset

            setTextSizePx(view, R.id.event_title, textSize)
            setTextSizePx(view, R.id.event_text, textSize)

            setTextValue(view, R.id.event_title, eventInfo.title)
            setTextColorById(view, R.id.event_title, skin.nextEventColor)
            setViewVisibility(view, R.id.event_title, View.VISIBLE)

            // formatEventDate chooses the pattern and, for all-day events, shifts the instant
            // before formatting.
            val eventText = formatEventDate(prefs, data, eventInfo)
            setTextValue(view, R.id.event_text, eventText)
            setTextColorById(view, R.id.event_text, skin.nextEventColor)
            setViewVisibility(view, R.id.event_text, View.VISIBLE)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Formats the start of the next event. All-day events use the per-widget nextEventDateFormat
     * pattern, default "MM/dd", after the zone shift below; timed events use
     * ApplicationUtilities.getDateFormat for the widget, with no shift. Both formatters use the
     * default locale and zone.
     */
    fun formatEventDate(
        prefs: Prefs,
        data: WidgetInstanceData,
        eventInfo: CalendarEventInfo
    ): String {
        // Adjust all-day event time calculation if needed
        val offset = if (eventInfo.allDay) {
            // Worked example: an all-day start at 00:00 UTC on a device at UTC+2 has an offset of
            // 7,200,000 ms, so the instant moves to 22:00 UTC the day before, which is 00:00 local
            // on the stored date. At UTC−5 the offset is negative and the instant moves forward by
            // five hours instead.
            TimeZone.getDefault().getOffset(eventInfo.startMillis)
        } else 0

        val adjustedTimeMillis = eventInfo.startMillis - offset
        val cal = Calendar.getInstance().apply {
            timeInMillis = adjustedTimeMillis
        }

        val format = if (eventInfo.allDay) {
            val pattern = prefs.getString(data.widgetId, "nextEventDateFormat", "MM/dd")
            SimpleDateFormat(pattern)
        } else {
            SimpleDateFormat(ApplicationUtilities.getDateFormat(data.widgetId, prefs))
        }

        return format.format(cal.time)
    }

    /**
     * Replaces the children of clock_layout with a clock layout matching the skin's fontName and
     * the altLayout flag, then sizes, colours, formats and zones the hours, minutes and am/pm
     * TextClocks inside it. The inflated children are thrown away on every pass, so all styling
     * below must be reapplied each time.
     */
    fun renderClockFace(data: WidgetInstanceData, view: View) {
        val context = data.context

        // Inflate and inject themed layout
        val panel = view.findViewById<ViewGroup>(R.id.clock_layout)
        val skin = data.skin
        val face = skin.fontName
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val altLayout = data.altLayout

        // Each known font name has a normal and an alt layout; any other name falls to the rb
        // pair.
        val layoutId = when (face) {
            "custom-bold" -> if (altLayout) R.layout.alt_clock_themed_ci else R.layout.clock_themed_ci
            "sans-serif" -> if (altLayout) R.layout.alt_clock_themed_sans else R.layout.clock_themed_sans
            "sans-serif-thin" -> if (altLayout) R.layout.alt_clock_themed_sans_thin else R.layout.clock_themed_sans_thin
            "custom-bold-thin" -> if (altLayout) R.layout.alt_clock_themed_ci_thin else R.layout.clock_themed_ci_thin
            else -> if (altLayout) R.layout.alt_clock_themed_rb else R.layout.clock_themed_rb
        }

        // Inflated with panel as parent for layout params but not attached, then added after the
        // old children are removed; without removeAllViews each pass would stack another clock.
        val newLayout = inflater.inflate(layoutId, panel, false)
        panel.removeAllViews()
        panel.addView(newLayout)

        // Text size from layout config
        val timeTextSize = FloatArray(3)
        // Chooses hour, small and label sizes by widget type. Types 511, 52 and 432–434 share the
        // cdg sizes; 42, 425 and every unlisted type share alt_5 hours with alt_3 labels. Every
        // type except 41 and 424 takes its index-1 size from cdg_clock_time_m.
        when (data.widgetType) {
            41 -> {
                timeTextSize[0] = context.resources.getDimension(R.dimen.ongoing_clock_h_layout_tz)
                timeTextSize[1] = context.resources.getDimension(R.dimen.ongoing_clock_m_layout_tz)
                timeTextSize[2] = context.resources.getDimension(R.dimen.ongoing_clock_ampm_layout_tz)
            }

            511 -> {
                timeTextSize[0] = context.resources.getDimension(R.dimen.cdg_clock_time_h)
                timeTextSize[1] = context.resources.getDimension(R.dimen.cdg_clock_time_m)
                timeTextSize[2] = context.resources.getDimension(R.dimen.cdg_clock_time_ampm)
            }

            52, 432, 433, 434 -> {
                timeTextSize[0] = context.resources.getDimension(R.dimen.cdg_clock_time_h)
                timeTextSize[1] = context.resources.getDimension(R.dimen.cdg_clock_time_m)
                timeTextSize[2] = context.resources.getDimension(R.dimen.cdg_clock_time_ampm)
            }

            424 -> {
                timeTextSize[0] = context.resources.getDimension(R.dimen.alt_8_clock_time_h)
                timeTextSize[1] = context.resources.getDimension(R.dimen.alt_8_clock_time_m)
                timeTextSize[2] = context.resources.getDimension(R.dimen.alt_8_clock_time_ampm)
            }

            422, 423, 421 -> {
                timeTextSize[0] = context.resources.getDimension(R.dimen.alt_3_clock_time_h)
                timeTextSize[1] = context.resources.getDimension(R.dimen.cdg_clock_time_m)
                timeTextSize[2] = context.resources.getDimension(R.dimen.alt_3_clock_time_ampm)
            }

            42 -> {
                timeTextSize[0] = context.resources.getDimension(R.dimen.alt_5_clock_time_h)
                timeTextSize[1] = context.resources.getDimension(R.dimen.cdg_clock_time_m)
                timeTextSize[2] = context.resources.getDimension(R.dimen.alt_3_clock_time_ampm)
            }

            425 -> {
                timeTextSize[0] = context.resources.getDimension(R.dimen.alt_5_clock_time_h)
                timeTextSize[1] = context.resources.getDimension(R.dimen.cdg_clock_time_m)
                timeTextSize[2] = context.resources.getDimension(R.dimen.alt_3_clock_time_ampm)
            }

            else -> {
                timeTextSize[0] = context.resources.getDimension(R.dimen.alt_5_clock_time_h)
                timeTextSize[1] = context.resources.getDimension(R.dimen.cdg_clock_time_m)
                timeTextSize[2] = context.resources.getDimension(R.dimen.alt_3_clock_time_ampm)
            }
        }

        // Index 0 sizes hours, hours_l and minutes alike; index 1 sizes ampm and index 2 sizes the
        // view addressed by its numeric id below.
        val clockSize = timeTextSize[0]
        val smallSize = timeTextSize[1]
        val labelSize = timeTextSize[2]
        // sizes grow in steps of 7 percent; the step count is fixed at zero here
        val sizeSteps = 0f
        val stepPercent = 7f
        val hundred = 100f
        // Each step adds 7 percent of the base size, computed as size × 7 / 100 × steps + size;
        // 100px with 2 steps would give 114px.
        val hoursTextSize = clockSize * stepPercent / hundred * sizeSteps + clockSize
        setTextSizePx(view, R.id.hours, hoursTextSize)
        setTextSizePx(view, R.id.hours_l, hoursTextSize)
        setTextSizePx(view, R.id.minutes, hoursTextSize)
        setTextSizePx(view, R.id.ampm, stepPercent * smallSize / hundred * sizeSteps + smallSize)
        setTextSizePx(view, 2131364335, labelSize * stepPercent / hundred * sizeSteps + labelSize)

        // This view and ampm_placeholder are toggled opposite each other by showAmPm, so exactly
        // one of the two takes layout space.
        setViewVisibility(view, 2131364335, if (viewModel.showAmPm) View.VISIBLE else View.GONE)
        setViewVisibility(view, R.id.ampm_placeholder, if (viewModel.showAmPm) View.GONE else View.VISIBLE)
        // clockTopPadding is applied as raw pixels to the top of date_time_2; setPadding also
        // replaces any left, right and bottom padding from the layout with 0.
        val paddingPx = viewModel.clockTopPadding
        val container = view.findViewById<LinearLayout>(R.id.date_time_2)
        container.setPadding(0, paddingPx, 0, 0)

        val tz = if (viewModel.useLocationTimezone) {
            TimezoneUtilities.normalizeTimezoneGMT(
                Locations.getInstance(context)[data.locationIndex].timezone
            )
        } else {
            TimeZone.getDefault().id
        }

        val color = skin.timeColor
        setTextColorById(view, R.id.hours, color)
        setTextColorById(view, R.id.minutes, color)
        setTextColorById(view, 2131364335, color)
        setTextColorById(view, R.id.hours_l, color)
        setTextColorById(view, R.id.ampm, color)

        // In 24-hour mode both formats of the hours clock use H or HH, so 24-hour hours show
        // whatever the device setting; zeroPadHour, default true and read without a widget id,
        // picks HH, giving 07 instead of 7. With showAmPm on, the ampm clock stays as an INVISIBLE
        // spacer; otherwise it is GONE.
        if (appSettings.is24Hour) {
            view.findViewById<TextClock>(R.id.hours)
                .setFormat12Hour(if (data.prefs.getBoolean("zeroPadHour", true)) "HH" else "H")
            view.findViewById<TextClock>(R.id.hours)
                .setFormat24Hour(if (!data.prefs.getBoolean("zeroPadHour", true)) "H" else "HH")
            setViewVisibility(
                view,
                R.id.ampm,
                if (viewModel.showAmPm) View.INVISIBLE else View.GONE
            )
        } else {
            // In 12-hour mode both formats are h or hh and the ampm clock shows the marker with
            // pattern a, so a device set to 24-hour still sees a 12-hour preview.
            view.findViewById<TextClock>(R.id.hours)
                .setFormat12Hour(if (data.prefs.getBoolean("zeroPadHour", true)) "hh" else "h")
            view.findViewById<TextClock>(R.id.hours)
                .setFormat24Hour(if (data.prefs.getBoolean("zeroPadHour", true)) "hh" else "h")
            setViewVisibility(view, R.id.ampm, View.VISIBLE)
            view.findViewById<TextClock>(R.id.ampm).setFormat12Hour("a")
            view.findViewById<TextClock>(R.id.ampm).setFormat24Hour("a")
        }

        val minuteFmt = "mm"

        view.findViewById<TextClock>(R.id.minutes).setFormat12Hour(minuteFmt)
        view.findViewById<TextClock>(R.id.minutes).setFormat24Hour(minuteFmt)

        // The same timezone goes to all three clocks, so hours, minutes and marker always agree.
        view.findViewById<TextClock>(R.id.hours).setTimeZone(tz)
        view.findViewById<TextClock>(R.id.minutes).setTimeZone(tz)
        view.findViewById<TextClock>(R.id.ampm).setTimeZone(tz)
    }

    /**
     * Fills the current-conditions area, then, for some widget types, a grid of up to ten detail
     * slots and a daily or hourly forecast, then the last-update line. The main weather views are
     * hidden first and shown again only as per-widget prefs and view-model toggles allow.
     * hasWeatherData is forwarded to the pressure-trend and precipitation lookups, and
     * manualLocation is passed on only to the forecast renderers.
     */
    fun renderWeather(
        manualLocation: MyLocation,
        prefs: Prefs,
        data: WidgetInstanceData,
        view: View,
        currentData: WeatherCurrentConditionV2,
        hasWeatherData: Boolean
    ) {
        // hide stuff first
        setViewVisibility(view, R.id.weather_panel, View.GONE)
        setViewVisibility(view, R.id.temp_text_1, View.GONE)
        setViewVisibility(view, R.id.outlook_text_1, View.GONE)
        setViewVisibility(view, R.id.outlook_text_2, View.GONE)
        setViewVisibility(view, R.id.weather_condition_text, View.GONE)
        setViewVisibility(view, R.id.weather_condition_icon, View.GONE)

        val locationIndex = data.locationIndex
        val padding = data.padding
        val context = data.context
        val widgetId = data.widgetId
        val size = data.widgetSize
        val dataPrefs = data.prefs
        val skin = data.skin

        // Repeats render's check; the weatherData!! reads inside this block rely on it.
        if (data.weatherData != null) {
            // Temperature, condition text and the hi/lo panel follow per-widget display prefs,
            // whereas both outlook texts are always made visible here.
            setVisibilityFromPref(view, R.id.temp_text_1, dataPrefs, widgetId, "displayTemperatureInfo")
            setVisibilityFromPref(view, R.id.weather_condition_text, dataPrefs, widgetId, "displayWeatherConditionInfo")
            setViewVisibility(view, R.id.outlook_text_1, View.VISIBLE)
            setViewVisibility(view, R.id.outlook_text_2, View.VISIBLE)
            setVisibilityFromPref(view, R.id.weather_panel, dataPrefs, widgetId, "display_hilo_panel")
            // The night flag for this location is passed to both the condition icon and the
            // condition text lookups.
            val nightTime = MyLocation.isNightAt(locationIndex, context)

            // icon
            if (viewModel.showWeatherIcon) {
                setViewVisibility(view, R.id.weather_condition_icon, View.VISIBLE)
                ClockGraphics.drawConditionIcon(
                    data.context, appConfig, appSettings, data.prefs, view,
                    currentData.conditionId,
                    R.id.weather_condition_icon,
                    nightTime
                )
            }

            // font sizes
            val feelsLikeText: Float
            val conditionText: Float
            val tempText1: Float
            val outlookText: Float
            // The four sizes come from one row of dimensions per size class; 2, 3 and the fallback
            // branch share the 3x1 row.
            when (size) {
                1 -> {
                    feelsLikeText = context.resources.getDimension(R.dimen.size_2x1_line_03)
                    conditionText = context.resources.getDimension(R.dimen.size_2x1_line_03)
                    tempText1 = context.resources.getDimension(R.dimen.size_2x1_line_02)
                    outlookText = context.resources.getDimension(R.dimen.size_2x1_line_05)
                }

                2, 3 -> {
                    feelsLikeText = context.resources.getDimension(R.dimen.size_3x1_line_03)
                    conditionText = context.resources.getDimension(R.dimen.size_3x1_line_03)
                    tempText1 = context.resources.getDimension(R.dimen.size_3x1_line_02)
                    outlookText = context.resources.getDimension(R.dimen.size_3x1_line_05)
                }

                else -> {
                    feelsLikeText = context.resources.getDimension(R.dimen.size_3x1_line_03)
                    conditionText = context.resources.getDimension(R.dimen.size_3x1_line_03)
                    tempText1 = context.resources.getDimension(R.dimen.size_3x1_line_02)
                    outlookText = context.resources.getDimension(R.dimen.size_3x1_line_05)
                }
            }
            // Each size gets the same density offset for the view model padding; a 14px base with
            // an offset of 3 becomes 17px.
            val feelsLikeTextSize = feelsLikeText + GraphicsUtils.getDensityOffset(context, padding)
            val condTextSize = conditionText + GraphicsUtils.getDensityOffset(context, padding)
            val tempTextSize1 = tempText1 + GraphicsUtils.getDensityOffset(context, padding)
            val outlookTextSize = outlookText + GraphicsUtils.getDensityOffset(context, padding)

            // size text elements
            setTextSizePx(view, R.id.weather_condition_text, condTextSize)
            setTextSizePx(view, R.id.temp_text_1, tempTextSize1)
            setTextSizePx(view, R.id.outlook_text_1, outlookTextSize)
            setTextSizePx(view, R.id.outlook_text_2, outlookTextSize)
            setTextSizePx(view, R.id.feels_like_temp, feelsLikeTextSize)

            try {
                // colorize and display text
                setTextColorById(view, R.id.temp_text_1, skin.temperatureColor)
                setTextColorById(view, R.id.weather_condition_text, skin.weatherConditionColor)
                setTextColorById(view, R.id.outlook_text_1, skin.hiColor)
                setTextColorById(view, R.id.outlook_text_2, skin.loColor)

                // Blanked first, so if a later call in this try throws, no value from an earlier
                // pass stays next to the new ones.
                setTextValue(view, R.id.temp_text_1, "")
                setTextValue(view, R.id.weather_condition_text, "")
                setTextValue(view, R.id.outlook_text_1, "")
                setTextValue(view, R.id.outlook_text_2, "")
                setTextValue(
                    view, R.id.weather_condition_text,
                    WeatherUtilities.getCurrentConditionText(context, currentData, nightTime)
                )

                // The forecast's high and low start in Celsius and are converted together with the
                // current temperature when isCelsius is false, so all three are compared in one
                // unit.
                val useCelsius = appSettings.isCelsius
                var high = WeatherUtilities.toFahrenheitIfNeeded(
                    data.weatherData!!.firstForecastCondition.tempMaxCelsius, useCelsius
                )
                var low = WeatherUtilities.toFahrenheitIfNeeded(
                    data.weatherData!!.firstForecastCondition.tempMinCelsius, useCelsius
                )
                val temp = WeatherUtilities.toFahrenheitIfNeeded(currentData.tempCelsius, useCelsius)
                // keep the current temperature within the displayed high/low range
                if (temp > high) {
                    // Example: high 20, low 12 and a current 23 show a high of 23°; a current 10
                    // would lower the low to 10°.
                    high = temp
                }
                if (temp < low) {
                    low = temp
                }

                setTextValue(
                    view, R.id.outlook_text_1,
                    WeatherUtilities.formatFloatNoDecimals(high) + "°"
                )
                setTextValue(
                    view, R.id.outlook_text_2,
                    WeatherUtilities.formatFloatNoDecimals(low) + "°"
                )
                setTextValue(
                    view, R.id.temp_text_1,
                    WeatherUtilities.formatFloatNoDecimals(temp) + "°"
                )

                // The feels-like icon is tinted with the temperature colour, while its value uses
                // systemInfoColor.
                if (viewModel.showFeelsLike) {
                    setViewVisibility(view, R.id.feels_like_icon, View.VISIBLE)
                    setImageAndTint(R.id.feels_like_icon,
                        com.zalrotra.weatherinterface.R.drawable.thermometer,
                        skin.temperatureColor, view)
                    setViewVisibility(view, R.id.feels_like_temp, View.VISIBLE)
                    val tempFl = currentData.feelsLikeCelsius
                    val tempFl2 = WeatherUtilities.toFahrenheitIfNeeded(
                        tempFl.toFloat(), useCelsius
                    )
                    setTextColorById(view, R.id.feels_like_temp, skin.systemInfoColor)
                    setTextValue(
                        view, R.id.feels_like_temp,
                        WeatherUtilities.formatFloatNoDecimals(tempFl2) + "°"
                    )
                } else {
                    setViewVisibility(view, R.id.feels_like_icon, View.GONE)
                    setViewVisibility(view, R.id.feels_like_temp, View.GONE)
                }
            } catch (e: Exception) {
                Utilities.logError(e, context)
            }
        }

        // The detail grid is built only for types 421, 432 and 433 with forecast data. All ten
        // label/value pairs and the moon icon are hidden first, then each enabled item claims the
        // next pair through selectSlot in the fixed order below, so enabled items pack into the
        // lowest slots with no gaps.
        if (intArrayOf(421, 432, 433).any { data.widgetType == it } && data.weatherData != null) {
            setViewVisibility(view, R.id.sixByTwoBottomPanel, View.VISIBLE)
            setViewVisibility(view, R.id.moon_icon, View.GONE)
            setViewVisibility(view, R.id.moon_icon, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_01, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_01, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_02, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_02, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_03, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_03, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_04, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_04, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_05, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_05, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_06, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_06, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_07, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_07, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_08, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_08, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_09, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_09, View.GONE)
            setViewVisibility(view, R.id.widget_xx_label_10, View.GONE)
            setViewVisibility(view, R.id.widget_xx_value_10, View.GONE)

            // getMoonPhaseIcon receives a fallback drawable, the constant 1 and the latitude of
            // data.manualLocation; a null manualLocation throws here, outside any local try, which
            // ends renderWeather and, through render's catch, the steps after it.
            if (viewModel.showMoonPhase) {
                setViewVisibility(view, R.id.moon_icon, View.VISIBLE)
                val icon = MoonPhaseUtilities.getMoonPhaseIcon(
                    R.drawable.iw_moon_unknown, 1,
                    data.manualLocation!!.latitude
                )
                view.findViewById<ImageView>(R.id.moon_icon).setImageResource(icon)
            }

            val useCelsius = appSettings.isCelsius

            // Every size class uses the same 3x2 dimension for the detail values.
            val textSize1 = when (size) {
                1, 2, 3 -> context.resources.getDimension(R.dimen.size_3x2_line_02)
                else -> context.resources.getDimension(R.dimen.size_3x2_line_02)
            }
            val padOffset = GraphicsUtils.getDensityOffset(context, padding)
            val textFontSize1 = padOffset + textSize1

            // slot counts the pairs used so far. At most nine pairs are filled: seven single items
            // plus sunrise and sunset together.
            var slot = 0
            if (viewModel.showFeelsLikeDetail) {
                selectSlot(slot++)
                setViewVisibility(view, labelId, View.VISIBLE)
                setImageAndTint(labelId, com.zalrotra.weatherinterface.R.drawable.thermometer,
                    skin.baseColor, view)
                setViewVisibility(view, valueId, View.VISIBLE)
                setTextColorById(view, valueId, skin.systemInfoColor)
                setTextValue(view, valueId, WeatherUtilities.formatTemperature(currentData.feelsLikeCelsius.toFloat(), useCelsius, true))
                setTextSizePx(view, valueId, textFontSize1)
            }

            if (viewModel.showWind) {
                selectSlot(slot++)
                // Any exception while formatting gives an empty value, so a wind error does not
                // end the grid.
                val windValue: String? = try {
                    WeatherUtilities.formatWindCondition(
                        context, currentData.windConditionKmph,
                        WeatherUnitUtilities.getWindSpeedUnit(ApplicationUtilities.getWindUnit(dataPrefs)),
                        !viewModel.showWindDirection
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                setViewVisibility(view, valueId, View.VISIBLE)
                setTextColorById(view, valueId, skin.systemInfoColor)
                setTextValue(view, valueId, windValue ?: "")
                setTextSizePx(view, valueId, textFontSize1)
                // The label is shown only with showWindDirection; otherwise it stays GONE from the
                // reset above. A speed that truncates to 0, such as 0.7 km/h, or one whose
                // conversion throws NumberFormatException, gets the not-available icon instead of
                // a direction icon.
                if (viewModel.showWindDirection) {
                    setViewVisibility(view, labelId, View.VISIBLE)
                    try {
                        if (currentData.windSpeedKmph.toDouble().toInt() != 0) {
                            setImageAndTint(labelId,
                                WidgetSettings.getWindIconRes(currentData.windDir),
                                skin.baseColor, view)
                        } else {
                            setImageAndTint(labelId, R.drawable.wi_small_na, skin.baseColor, view)
                        }
                    } catch (_: NumberFormatException) {
                        setImageAndTint(labelId, R.drawable.wi_small_na, skin.baseColor, view)
                    }
                }
            }

            if (viewModel.showHumidity) {
                selectSlot(slot++)
                setViewVisibility(view, labelId, View.VISIBLE)
                setImageAndTint(labelId, com.zalrotra.weatherinterface.R.drawable.weather_humidity,
                    skin.baseColor, view)
                setViewVisibility(view, valueId, View.VISIBLE)
                setTextColorById(view, valueId, skin.systemInfoColor)
                setTextValue(view, valueId, "${currentData.humidity}%")
                setTextSizePx(view, valueId, textFontSize1)
            }

            if (viewModel.showPressure) {
                selectSlot(slot++)
                setViewVisibility(view, labelId, View.VISIBLE)
                // A trend of −1, 0 or 1 picks the falling, plain or rising pressure icon; any
                // other value shows the plain one.
                setImageAndTint(
                    labelId,
                    when (WeatherUtilities.getPressureTrend(context, locationIndex, hasWeatherData)) {
                        -1 -> R.drawable.wi_small_pressure_falling
                        0 -> R.drawable.wi_small_pressure
                        1 -> R.drawable.wi_small_pressure_rising
                        else -> R.drawable.wi_small_pressure
                    },
                    skin.baseColor, view
                )
                val unit = WeatherUnitUtilities.getPressureUnit(
                    ApplicationUtilities.getPressureUnit(dataPrefs)
                )
                val pressureValue = currentData.pressureCityLevelMb
                val pressureText = WeatherUtilities.formatPressureWithUnit(context, pressureValue, unit, true)
                setViewVisibility(view, valueId, View.VISIBLE)
                setTextColorById(view, valueId, skin.systemInfoColor)
                setTextValue(view, valueId, pressureText)
                setTextSizePx(view, valueId, textFontSize1)
            }

            if (viewModel.showPrecipitation) {
                selectSlot(slot++)
                setViewVisibility(view, labelId, View.VISIBLE)
                setImageAndTint(
                    labelId, com.zalrotra.weatherinterface.R.drawable.weather_raindrops,
                    skin.baseColor, view
                )
                // A percent sign is appended to the probability; weatherData cannot be null here
                // because the whole grid block requires it.
                val rain: String = WeatherUtilities.getPrecipitationProbability(
                    context, hasWeatherData, data.weatherData!!, locationIndex
                ) + "%"
                setViewVisibility(view, valueId, View.VISIBLE)
                setTextColorById(view, valueId, skin.systemInfoColor)
                setTextValue(view, valueId, rain)
                setTextSizePx(view, valueId, textFontSize1)
            }

            if (viewModel.showDewPoint) {
                selectSlot(slot++)
                setViewVisibility(view, labelId, View.VISIBLE)
                setImageAndTint(labelId, com.zalrotra.weatherinterface.R.drawable.wi_humidity,
                    skin.baseColor, view)
                setViewVisibility(view, valueId, View.VISIBLE)
                setTextColorById(view, valueId, skin.systemInfoColor)
                setTextValue(
                    view, valueId, WeatherUtilities.formatTemperature(
                        currentData.dewPointCelsius.toFloat(), useCelsius, true)
                )
                setTextSizePx(view, valueId, textFontSize1)
            }

            // uv index
            if (appConfig.isPremium()) {
                // The UV slot is used only when appConfig.isPremium() and showUvIndex are both
                // true, so with either off the later items move up one slot.
                if (viewModel.showUvIndex) {
                    selectSlot(slot++)
                    setViewVisibility(view, labelId, View.VISIBLE)
                    setImageAndTint(labelId,
                        com.zalrotra.weatherinterface.R.drawable.hourly_notifications_warning,
                        skin.baseColor, view)
                    setViewVisibility(view, valueId, View.VISIBLE)
                    setTextColorById(view, valueId, skin.systemInfoColor)
                    setTextValue(view, valueId, "50")
                    setTextSizePx(view, valueId, textFontSize1)
                }
            }

            // sunrise and sunset
            if (viewModel.showSunriseSunset) {
                // Sunrise takes the next slot and sunset the one after it through selectSlot(slot)
                // without an increment, so this pair must stay last; anything added after it would
                // reuse the sunset slot. Times longer than seven characters are cut to seven plus
                // a dot, so "12:45 PM" becomes "12:45 P.".
                selectSlot(slot++)
                setViewVisibility(view, labelId, View.VISIBLE)
                setImageAndTint(labelId, R.drawable.wi_small_sunrise, skin.baseColor, view)
                var value = DateFormatUtilities.formatTime(currentData.sunrise,
                    viewModel.timeFormat)
                if (value.length > 7) {
                    value = value.substring(0, 7) + "."
                }
                setViewVisibility(view, valueId, View.VISIBLE)
                setTextColorById(view, valueId, skin.systemInfoColor)
                setTextValue(view, valueId, value)
                setTextSizePx(view, valueId, textFontSize1)

                selectSlot(slot)
                setViewVisibility(view, labelId, View.VISIBLE)
                setImageAndTint(labelId, R.drawable.wi_small_sunset, skin.baseColor, view)
                value = DateFormatUtilities.formatTime(currentData.sunset, viewModel.timeFormat)
                if (value.length > 7) {
                    value = value.substring(0, 7) + "."
                }
                setViewVisibility(view, valueId, View.VISIBLE)
                setTextColorById(view, valueId, skin.systemInfoColor)
                setTextValue(view, valueId, value)
                setTextSizePx(view, valueId, textFontSize1)
            }
        }

        // Types 422, 432 and 434 show the daily forecast for style 0 and the hourly forecast for
        // any other style; 423 and 433 use the opposite mapping. Both branches run whether or not
        // weatherData is present.
        if (intArrayOf(422, 432, 434).any { data.widgetType == it }) {
            val style = WidgetConstants.getForecastType(widgetId, prefs)
            when (style) {
                0 -> {
                    view.findViewById<LinearLayout>(R.id.forecast_panel).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.hourly_forecast_panel).visibility = View.GONE
                    DailyForecastRenderer.renderDailyForecast(view, appConfig, manualLocation, data, appSettings, data.prefs)
                }
                else -> {
                    view.findViewById<LinearLayout>(R.id.forecast_panel).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.hourly_forecast_panel).visibility = View.VISIBLE
                    HourlyForecastRenderer.renderHourlyForecast(view, appConfig, manualLocation, data, appSettings, data.prefs)
                }
            }
        } else if (intArrayOf(423, 433).any { data.widgetType == it }) {
            val style = WidgetConstants.getForecastType(widgetId, prefs)
            when (style) {
                0 -> {
                    view.findViewById<LinearLayout>(R.id.forecast_panel).visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.hourly_forecast_panel).visibility = View.VISIBLE
                    HourlyForecastRenderer.renderHourlyForecast(view, appConfig, manualLocation, data, appSettings, data.prefs)
                }
                else -> {
                    view.findViewById<LinearLayout>(R.id.forecast_panel).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.hourly_forecast_panel).visibility = View.GONE
                    DailyForecastRenderer.renderDailyForecast(view, appConfig, manualLocation, data, appSettings, data.prefs)
                }
            }
        }

        // Hidden first; it reappears only for layouts outside the four large ones and only with
        // showLastUpdate on.
        setViewVisibility(view, R.id.last_update, View.GONE)

        if (!intArrayOf(R.layout.iws_layout_4x5, R.layout.iws_layout_4x5_flip, R.layout.iws_layout_4x4_new, R.layout.iws_layout_4x4_new_flip)
                .any { data.layoutId == it }
        ) {
            if (!viewModel.showLastUpdate) {
                setViewVisibility(view, R.id.last_update, View.GONE)
            } else {
                val textFontSize2 = when (size) {
                    1 -> context.resources.getDimension(R.dimen.size_2x1_line_03)
                    2, 3 -> context.resources.getDimension(R.dimen.size_3x1_line_03)
                    else -> context.resources.getDimension(R.dimen.size_3x1_line_03)
                } + GraphicsUtils.getDensityOffset(context, padding)

                setViewVisibility(view, R.id.last_update, View.VISIBLE)
                setTextSizePx(view, R.id.last_update, textFontSize2)
                setTextColorById(view, R.id.last_update, skin.weatherConditionColor)

                // With showLastUpdateTime off, the line is shown and styled but its text is not
                // set here; with it on, the formatted update appears in parentheses.
                if (viewModel.showLastUpdateTime) {
                    val lastUpdate = data.weatherData!!.lastUpdate
                    val formattedUpdate = "(" + ApplicationUtilities.formatLastUpdate(
                        dataPrefs, appSettings, lastUpdate) + ")"
                    setTextValue(view, R.id.last_update, formattedUpdate)
                }
            }
        }
    }

    /**
     * Shows free internal storage, free external storage when a path exists, available RAM and
     * battery temperature, each sized from widgetSize plus the padding offset and coloured with
     * systemInfoColor. With the toggle off the panel is hidden; types 41, 422 and 423 get a
     * visible panel that this method leaves unfilled.
     */
    fun renderSystemInfo(data: WidgetInstanceData, view: View) {
        if (!viewModel.showSystemInfo) {
            setViewVisibility(view, R.id.system_info_panel, View.GONE)
            return
        }
        setViewVisibility(view, R.id.system_info_panel, View.VISIBLE)

        val hideIntList = intArrayOf(41, 422, 423)
        if (!hideIntList.any { data.widgetType == it }) {
            val df = DecimalFormat("0.0")

            setViewVisibility(view, R.id.rom_info, View.GONE)
            try {
                val fs = StatFs(Environment.getDataDirectory().path)
                val tintList = data.skin.baseColor
                setImageAndTint(R.id.rom_icon, R.drawable.rom, tintList, view)

                // Free bytes are free blocks × block size, integer-divided by 1,048,576 to whole
                // MiB, so any remainder is dropped.
                val bytesAvailable = fs.freeBlocksLong.times(fs.blockSizeLong) / 1048576
                val size = data.widgetSize
                val baseTextSize = when (size) {
                    1 -> data.context.resources.getDimension(R.dimen.size_2x1_line_06_medium)
                    2, 3 -> data.context.resources.getDimension(R.dimen.size_3x1_line_06_medium)
                    else -> data.context.resources.getDimension(R.dimen.size_3x1_line_06_medium)
                }
                val padOffset = GraphicsUtils.getDensityOffset(data.context, data.padding)
                val textSize = baseTextSize + padOffset
                setTextSizePx(view, R.id.rom_info, textSize)
                setViewVisibility(view, R.id.rom_info, View.VISIBLE)
                setTextColorById(view, R.id.rom_info, data.skin.systemInfoColor)
                // Values above 500 MB switch to GB with one decimal: 1536 MB gives 1536 / 1024 =
                // 1.5, shown as "1.5GB", while 400 MB stays "400MB".
                if (bytesAvailable > 500) {
                    setTextValue(
                        view,
                        R.id.rom_info,
                        df.format(bytesAvailable / 1024.toFloat()).toString() + "GB"
                    )
                } else {
                    setTextValue(view, R.id.rom_info, "$bytesAvailable" + "MB")
                }
            } catch (e: java.lang.Exception) {
                // Any failure shows "n/a" and is logged; if it happened before rom_info was made
                // visible, the text is set on a view that stays GONE.
                setTextValue(view, R.id.rom_info, "n/a")
                Utilities.logError(e, data.context)
            }


            val df1 = DecimalFormat("0.0")
            setViewVisibility(view, R.id.external_rom_info, View.GONE)
            setViewVisibility(view, R.id.external_rom_icon, View.GONE)

            // The external path is looked up again inside the try, and the !! there relies on it
            // still being non-null.
            if (FileUtils.getExternalStoragePath(data.context) != null) {
                val tintList1 = data.skin.baseColor
                view.findViewById<ImageView>(R.id.external_rom_icon).setImageResource(tintList1)

                try {
                    val fs = StatFs(FileUtils.getExternalStoragePath(data.context)!!)

                    val bytesAvailable = fs.freeBlocksLong.times(fs.blockSizeLong) / 1048576
                    setViewVisibility(view, R.id.external_rom_icon, View.VISIBLE)
                    setViewVisibility(view, R.id.external_rom_info, View.VISIBLE)
                    setTextColorById(view, R.id.external_rom_info, data.skin.systemInfoColor)

                    val size = data.widgetSize
                    val baseTextSize = when (size) {
                        1 -> data.context.resources.getDimension(R.dimen.size_2x1_line_06_medium)
                        2, 3 -> data.context.resources.getDimension(R.dimen.size_3x1_line_06_medium)
                        else -> data.context.resources.getDimension(R.dimen.size_3x1_line_06_medium)
                    }
                    val padOffset = GraphicsUtils.getDensityOffset(data.context, data.padding)
                    val textSize = baseTextSize + padOffset
                    setTextSizePx(view, R.id.external_rom_info, textSize)
                    if (bytesAvailable > 500) {
                        setTextValue(
                            view, R.id.external_rom_info,
                            df1.format(bytesAvailable / 1024.toFloat()).toString() + "GB"
                        )
                    } else {
                        setTextValue(view, R.id.external_rom_info, "$bytesAvailable" + "MB")
                    }
                } catch (e: java.lang.Exception) {
                    setTextValue(view, R.id.external_rom_info, "n/a")
                    Utilities.logError(e, data.context)
                }
            }

            val df2 = DecimalFormat("0.0")
            setViewVisibility(view, R.id.ram_info, View.GONE)
            setImageAndTint(R.id.ram_icon, R.drawable.ram, data.skin.baseColor, view)
            try {
                // availMem is in bytes, so dividing by 1,048,576 gives MiB, and the same 500
                // threshold picks GB or MB. A failure is only printed, leaving ram_info GONE if it
                // was not yet shown.
                val activityManager = data.context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                val megsAvailable = memoryInfo.availMem / 1048576
                setViewVisibility(view, R.id.ram_info, View.VISIBLE)
                setTextColorById(view, R.id.ram_info, data.skin.systemInfoColor)
                val size = data.widgetSize
                val baseTextSize = when (size) {
                    1 -> data.context.resources.getDimension(R.dimen.size_2x1_line_06_medium)
                    2, 3 -> data.context.resources.getDimension(R.dimen.size_3x1_line_06_medium)
                    else -> data.context.resources.getDimension(R.dimen.size_3x1_line_06_medium)
                }
                val padOffset = GraphicsUtils.getDensityOffset(data.context, data.padding)
                val textSize = baseTextSize + padOffset
                setTextSizePx(view, R.id.ram_info, textSize)
                if (megsAvailable > 500) {
                    setTextValue(
                        view, R.id.ram_info,
                        df2.format(megsAvailable / 1024.toFloat()).toString() + "GB"
                    )
                } else {
                    setTextValue(view, R.id.ram_info, "$megsAvailable" + "MB")
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            setImageAndTint(R.id.battery_temp_icon, 2131231777, data.skin.baseColor, view)
            setViewVisibility(view, R.id.battery_temp_info, View.GONE)
            val useCelsius = appSettings.isCelsius

            // Created once and kept on the renderer, so a pass where the battery intent is missing
            // reuses the last temperature read.
            if (batteryInfo == null) {
                batteryInfo = BatteryInfo()
            }
            batteryInfo?.let { batteryInfo ->
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                // A null receiver only reads the last sticky ACTION_BATTERY_CHANGED broadcast;
                // nothing is registered, so nothing needs unregistering.
                val batteryStatus = data.context.registerReceiver(null, ifilter)
                if (batteryStatus != null && batteryStatus.extras != null) {
                    // A missing extra reads as 0, which shows as 0°C or 32°F.
                    batteryInfo.temperature = batteryStatus.getIntExtra(
                        BatteryManager.EXTRA_TEMPERATURE, 0
                    )
                }
            }

            setViewVisibility(view, R.id.battery_temp_info, View.VISIBLE)
            setTextColorById(view, R.id.battery_temp_info,  data.skin.systemInfoColor)
            val size = data.widgetSize
            val baseTextSize = when (size) {
                1 -> data.context.resources.getDimension(R.dimen.size_2x1_line_06_medium)
                2, 3 -> data.context.resources.getDimension(R.dimen.size_3x1_line_06_medium)
                else -> data.context.resources.getDimension(R.dimen.size_3x1_line_06_medium)
            }
            val padOffset = GraphicsUtils.getDensityOffset(data.context, data.padding)
            setTextSizePx(view, R.id.battery_temp_info, baseTextSize + padOffset)

            if (batteryInfo == null) {
                batteryInfo = BatteryInfo()
            }
            // the battery reports tenths of a degree Celsius
            val temperature = (batteryInfo?.temperature ?: 0) / 10
            // Integer division drops the fraction first: a raw 315 becomes 31°C, and in Fahrenheit
            // (31 × 1.8).toInt() + 32 = 55 + 32 = 87°F.
            if (useCelsius) {
                setTextValue(view, R.id.battery_temp_info, "$temperature" + "°C")
            } else {
                setTextValue(view, R.id.battery_temp_info, ((temperature * 1.8).toInt() + 32).toString() + "°F")
            }

        }
    }

    /**
     * A shared cursor for the detail grid: selectSlot sets both ids, and each detail block in
     * renderWeather writes to the pair selected last. Both start at 0 and keep their last values
     * between passes.
     */
    var labelId = 0
    var valueId = 0

    /**
     * Created on first use in renderSystemInfo and kept for the renderer's lifetime.
     */
    var batteryInfo: BatteryInfo? = null

    /**
     * Maps slots 0 to 9 onto the matching widget_xx_label and widget_xx_value pairs 01 to 10; any
     * other slot leaves both ids unchanged, so the previous pair would be written again.
     */
    fun selectSlot(slot: Int) {
        when (slot) {
            0 -> {
                labelId = R.id.widget_xx_label_01
                valueId = R.id.widget_xx_value_01
            }
            1 -> {
                labelId = R.id.widget_xx_label_02
                valueId = R.id.widget_xx_value_02
            }
            2 -> {
                labelId = R.id.widget_xx_label_03
                valueId = R.id.widget_xx_value_03
            }
            3 -> {
                labelId = R.id.widget_xx_label_04
                valueId = R.id.widget_xx_value_04
            }
            4 -> {
                labelId = R.id.widget_xx_label_05
                valueId = R.id.widget_xx_value_05
            }
            5 -> {
                labelId = R.id.widget_xx_label_06
                valueId = R.id.widget_xx_value_06
            }
            6 -> {
                labelId = R.id.widget_xx_label_07
                valueId = R.id.widget_xx_value_07
            }
            7 -> {
                labelId = R.id.widget_xx_label_08
                valueId = R.id.widget_xx_value_08
            }
            8 -> {
                labelId = R.id.widget_xx_label_09
                valueId = R.id.widget_xx_value_09
            }
            9 -> {
                labelId = R.id.widget_xx_label_10
                valueId = R.id.widget_xx_value_10
            }
        }
    }

    /**
     * Holds the last temperature from EXTRA_TEMPERATURE, in tenths of a degree Celsius; it stays 0
     * until a reading arrives.
     */
    class BatteryInfo {
        var temperature = 0
    }

    companion object {

        /**
         * The imageName "img_0" hides bgView and puts a condition drawable into iconView; any
         * other name, including null, hides iconView and either tints the gradient drawable on
         * bgView when code is 999 or fills bgView with a solid colour. Transparency is subtracted
         * from 255, so 0 is fully opaque and 64 gives alpha 191. Null views are skipped, and any
         * exception is ignored, leaving the views as they were at that point.
         */
        fun applyBackground(
            context: Context, iconView: ImageView?, bgView: ImageView?,
            code: Int, imageName: String?,
            tintColor: Int, imageTransparency: Int,
            bgColor: Int, bgTransparency: Int
        ) {
            try {
                if (imageName == "img_0") {
                    bgView?.visibility = View.GONE
                    iconView?.let {
                        val d = WeatherImages.getConditionDrawable(context, context.packageName, 1)
                        it.setImageDrawable(d)
                    }
                } else {
                    iconView?.visibility = View.GONE
                    if (code == 999) {
                        bgView?.setImageResource(R.drawable.iw_gradient_black)
                        bgView?.setColorFilter(tintColor)
                        bgView?.imageAlpha = 255 - imageTransparency
                    } else {
                        // Alpha comes from 255 − bgTransparency, and only the red, green and blue
                        // of bgColor are kept, so bgColor's own alpha is ignored.
                        bgView?.setBackgroundColor(
                            Color.argb(
                                255 - bgTransparency, Color.red(
                                    bgColor
                                ), Color.green(bgColor), Color.blue(bgColor)
                            )
                        )
                    }
                }
            } catch (_: Exception) {
            }
        }

    }
}
