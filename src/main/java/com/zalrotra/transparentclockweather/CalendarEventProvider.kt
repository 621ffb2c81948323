/*
 * Supplies the rows of a widget's event list from the device calendar. onCreate and
 * onDataSetChanged both call loadEvents. loadEvents checks calendar permission, refreshes the
 * shadow and hour-padding settings, and queries event instances from 24 hours ago to a computed
 * end time into events. getCount caps how many rows are shown. getViewAt builds each row from
 * events using formatDayLabel, formatTimeLabel and daysUntilEvent. The fields events,
 * drawTextShadow and zeroPadHour are shared between these calls, so getViewAt only reflects the
 * most recent successful load.
 */
package com.zalrotra.transparentclockweather

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import com.zalrotra.AppConfig
import com.zalrotra.transparentclockweather.widget.WidgetCalendarService
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.calendar.CalendarEventInfo
import com.zalrotra.utilities.calendar.CalendarProviderPostIcs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.min
import timber.log.Timber

/**
 * Provides data to the widget's ListView.
 */
class CalendarEventProvider(
    widgetCalendarService: WidgetCalendarService,
    intent: Intent,
    private val prefs: Prefs,
    private val appConfig: AppConfig,
    private val appSettings: AppSettings
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Starts as an empty list and is replaced as a whole by each load that gets a cursor. It is
     * set to null when the query returns no cursor, and getCount then reports 0.
     */
    private var events: ArrayList<CalendarEventInfo>?= arrayListOf()
    private val context: Context = widgetCalendarService.applicationContext
    /**
     * Comes from the "widget_id" extra of the service intent, and is -1 when the extra is absent;
     * every per-widget preference read uses it.
     */
    private val widgetId: Int = intent.getIntExtra("widget_id", -1)
    /**
     * Fixed at 2, so getViewAt always takes the widget_next_days_daytitle dimension as its base
     * font size.
     */
    private val fontSizeMode = 2
    /**
     * Both flags stay false until loadEvents has passed the permission check at least once.
     */
    private var drawTextShadow = false
    private var zeroPadHour: Boolean = false

    init {
        Timber.d("[wdg] [cep] id=%s", widgetId)
    }

    /**
     * Returns the today or tomorrow string, or else a formatted date in upper case. With
     * daysUntilEvent 0 and a matching day of month the label is today. If begin falls on the day
     * after now, the label is tomorrow. Otherwise, for example with 3 days, the label is the
     * weekday pattern, which uppercases to "THU" in an English locale. Exceptions from the
     * calendar checks are printed and fall through to the date format.
     */
    private fun formatDayLabel(context: Context, event: CalendarEventInfo, widgetId: Int, daysUntilEvent: Long): String {
        // For all-day events the default zone offset at begin is subtracted. If begin is UTC
        // midnight, an offset of +2h turns 00:00Z into 22:00Z the day before, which is 00:00
        // local, so the date shown stays the event's own date.
        val tzOffset = if (event.allDay) {
            TimeZone.getDefault().getOffset(event.begin)
        } else {
            0
        }
        val tDate = event.begin - tzOffset
        val tc = Calendar.getInstance()
        tc.timeInMillis = tDate
        val tomorrow: Calendar?
        try {
            val cal = Calendar.getInstance()
            // The today check matches day-of-month alone, so it also requires daysUntilEvent to be
            // 0.
            if (daysUntilEvent == 0L && tc[Calendar.DAY_OF_MONTH] == cal[Calendar.DAY_OF_MONTH]) {
                return context.getString(R.string.today)
            }
            // Comparing YEAR as well as DAY_OF_YEAR keeps year ends right: from Dec 31, tomorrow
            // is Jan 1 of the next year.
            cal.add(Calendar.DATE, 1)
            tomorrow = cal
            if (tc[Calendar.YEAR] == tomorrow[Calendar.YEAR] &&
                tc[Calendar.DAY_OF_YEAR] == tomorrow[Calendar.DAY_OF_YEAR]) {
                return context.getString(R.string.tomorrow)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Events under 7 days away show a weekday name. Later ones use the per-widget
        // "nextEventDateFormat" pattern, with "MM/dd" as the default.
        val dateFormat = if (daysUntilEvent < 7) {
            "EEE"
        } else {
            prefs.getWidgetString(widgetId, "nextEventDateFormat", "MM/dd")
        }
        val sdf = SimpleDateFormat(dateFormat)
        return sdf.format(tc.time).uppercase(Locale.getDefault())
    }

    /**
     * Builds the second row text. Timed events get their start time, two spaces and then the
     * title, for example "9:05 AM  Standup". All-day events get only the title.
     */
    private fun formatTimeLabel(event: CalendarEventInfo): String {
        var timeDate = ""

        if (!event.allDay) {

            val tzOffset = if (event.allDay) {
                TimeZone.getDefault().getOffset(event.begin)
            } else {
                0
            }
            val tDate = event.begin - tzOffset
            val tc = Calendar.getInstance()
            tc.timeInMillis = tDate

            // With 24-hour time, zeroPadHour gives "09:05" and its absence gives "9:05". With
            // 12-hour time the results are "09:05 AM" and "9:05 AM".
            val df: SimpleDateFormat = when {
                appSettings.use24HourFormat -> SimpleDateFormat(
                    if (zeroPadHour) "HH:mm" else "h:mm"
                )
                else -> SimpleDateFormat(
                    if (zeroPadHour) "hh:mm a" else "h:mm a"
                )
            }
            timeDate = df.format(tc.time)
        }

        return (if (timeDate.isNotEmpty()) "$timeDate  " else timeDate) + event.title
    }

    private fun loadEvents() {
        val context = context

        // if we don't have permission to read the calendar,
        // just return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
            != PackageManager.PERMISSION_GRANTED) {
            return
        }

        drawTextShadow =
            prefs.getWidgetBoolean(widgetId, "draw_widget_text_shadow", true)
        // This one is read from the app-wide preferences rather than per widget, so it affects
        // every widget.
        zeroPadHour = prefs.getBoolean("zeroPadHour", true)

        // The stored day count gets one extra day. With the default of 30 this gives 31 days,
        // which is 2,678,400,000 ms.
        val eventPeriod = (prefs.getWidgetInt(widgetId, 30, "eventPeriod") + 1) * DateUtils.DAY_IN_MILLIS
        val excludeAllDayEvents = prefs.getWidgetBoolean(widgetId, "excludeWholeDayEvents", false)

        val mProjection = CalendarProviderPostIcs.PROJECTION
        // show the last 24 hours of events too
        val filter = 24

        // Filter -filter hours in the past - just in case the latest event overlaps the present
        val futureCalendar = Calendar.getInstance()
        // Moving the start back 24 hours also returns instances that began in the last day, for
        // example an event still running since last night.
        futureCalendar.add(Calendar.HOUR, -filter)
        val fromTime = futureCalendar.timeInMillis
        val list = ArrayList<CalendarEventInfo>()
        // One extra day past the computed period end is added to the upper bound of the query.
        val toTime = CalendarProviderPostIcs.calculatePeriod(fromTime, eventPeriod, futureCalendar) +
            fromTime + DateUtils.DAY_IN_MILLIS

        var cur: Cursor? = null
        try {
            // The instances/when URI takes the begin and end of the range as epoch milliseconds in
            // its two path segments.
            val uriString = String.format(
                "content://com.android.calendar/instances/when/%1\$s/%2\$s",
                fromTime, toTime
            )
            val uri = Uri.parse(uriString)
            // Rows are ordered by start time; ties go to the later end first and then to the title
            // alphabetically.
            cur = context.contentResolver.query(uri, mProjection, null, null, "begin ASC, end DESC, title ASC")
            if (cur != null) {
                // each read moves the cursor forward
                while (!cur.isAfterLast) {
                    val eventInfo = CalendarProviderPostIcs.readNextEvent(
                        prefs, context, cur,
                        excludeAllDayEvents
                    )
                    // readNextEvent can return null, for example for rows dropped by the all-day
                    // exclusion flag; those rows are skipped.
                    if (eventInfo != null) {
                        list.add(eventInfo)
                    }
                }
                events = list
            } else {
                events = null
            }
        } finally {
            // The cursor is closed even if readNextEvent throws partway through the loop.
            cur?.close()
        }
    }

    override fun getCount(): Int {
        // The list is capped at 100 rows for premium and 7 otherwise. With 12 loaded events and no
        // premium, the count is 7.
        val limit = if (appConfig.isPremium()) 100 else 7
        return if (events != null) {
            min(events!!.size.toDouble(), limit.toDouble()).toInt()
        } else {
            0
        }
    }

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getLoadingView(): RemoteViews? = null

    /**
     * Chooses the shadow or plain layout from drawTextShadow, then fills in the day label and the
     * time-and-title text. Any exception, such as a position outside events, is printed and the
     * partly filled view is returned.
     */
    override fun getViewAt(position: Int): RemoteViews {
        val currentView: RemoteViews = if (drawTextShadow) {
            RemoteViews(
                context.packageName,
                R.layout.app_widget_next_event_shadow
            )
        } else {
            RemoteViews(
                context.packageName,
                R.layout.app_widget_next_event
            )
        }
        try {
            val event = events!![position]

            // Read color preference
            val defColor = prefs.getWidgetInt(widgetId, -1, "nextEventColor")
            val color = prefs.getWidgetInt(widgetId, defColor, "nextEventColor")

            currentView.setInt(R.id.day_dot, "setColorFilter", color)
            currentView.setInt(R.id.time_dot, "setColorFilter", color)

            val daysUntilEvent = daysUntilEvent(event)
            if (daysUntilEvent == 0L) { //today
                currentView.setViewVisibility(R.id.day_dot, View.GONE)
                currentView.setViewVisibility(R.id.time_dot, View.GONE)
            } else {
                currentView.setViewVisibility(R.id.day_dot, View.GONE)
                currentView.setViewVisibility(R.id.time_dot, View.GONE)
            }

            // fontSizeMode is 2, so the else branch is taken.
            val initialFontSize: Float = when (fontSizeMode) {
                1 -> context.resources.getDimension(R.dimen.widget_next_days_day)
                else -> context.resources.getDimension(R.dimen.widget_next_days_daytitle)
            }

            val fontSize: Float
            // Next Event Day (today, tomorrow, 05/01, etc.)
            run {
                val mFontIncrement = prefs.getWidgetInt(widgetId, 0, "widget_text_size_incr")
                Timber.d("[wdg] [cep] fontIncr=%s", mFontIncrement)

                // The increment is shifted down by one before conversion. The default 0 gives the
                // base minus 1 dp, and an increment of 3 gives the base plus 2 dp, all in pixels.
                val textSize = initialFontSize + GraphicsUtils.dpToPixels(context, mFontIncrement - 1)
                // The size is truncated to whole pixels, for example 37.5 becomes 37.0. The same
                // size is reused for the time row below.
                fontSize = textSize.toInt().toFloat()

                val displayText = formatDayLabel(
                    context,
                    event,
                    widgetId,
                    daysUntilEvent
                )
                // COMPLEX_UNIT_PX is used because fontSize is already in pixels and must not be
                // scaled again.
                currentView.setTextViewTextSize(R.id.day_title, TypedValue.COMPLEX_UNIT_PX, fontSize)
                currentView.setTextViewText(R.id.day_title, displayText)
                currentView.setTextColor(R.id.day_title, color)
            }
            // Next Event Time and Title
            run {
                val timeEventText = formatTimeLabel(event)
                currentView.setTextViewText(R.id.timedate, timeEventText)
                currentView.setTextViewTextSize(R.id.timedate, TypedValue.COMPLEX_UNIT_PX, fontSize)
                currentView.setTextColor(R.id.timedate, color)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return currentView
    }

    /**
     * Two view types match the two layouts, shadow and plain, that getViewAt can return.
     */
    override fun getViewTypeCount(): Int = 2

    /**
     * IDs are the row positions, as getItemId returns.
     */
    override fun hasStableIds(): Boolean = true

    override fun onCreate() {
        loadEvents()
    }

    override fun onDataSetChanged() {
        loadEvents()
    }

    override fun onDestroy() {}

    companion object {
        /**
         * Calculates and returns difference between the event start and now in days
         */
        fun daysUntilEvent(event: CalendarEventInfo): Long {

            // Applies the same all-day zone shift as formatDayLabel. It then takes the absolute
            // gap to now and truncates it to whole days. An event 30 hours ahead gives 1, and one
            // 5 hours ahead gives 0. An event 30 hours in the past also gives 1, because the sign
            // is dropped.
            val tzOffset = if (event.allDay) {
                TimeZone.getDefault().getOffset(event.begin)
            } else {
                0
            }
            val tDate = event.begin - tzOffset

            val cal = Calendar.getInstance()
            cal.timeInMillis = tDate

            val today = Calendar.getInstance()
            val diff = today.timeInMillis - cal.timeInMillis
            return TimeUnit.MILLISECONDS.toDays(abs(diff.toDouble()).toLong())
        }
    }
}
