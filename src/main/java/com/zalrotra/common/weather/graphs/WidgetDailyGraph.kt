/*
 * Draws a five-day forecast graph for a home-screen widget into a bitmap and hands it to an
 * ImageView. renderInto is the single entry point. It builds paints once, gets a bitmap from a
 * shared BitmapHelper and sizes the plot. It then draws the header text, the axes, a pressure
 * line, rain bars or chances, a wind line with direction arrows, and minimum and maximum
 * temperature lines with condition icons. All series share one vertical mapping held in minValue,
 * maxValue and yScale, so computeRange or computeScaledRange must run before each series or set of
 * axis labels that depends on it.
 */
package com.zalrotra.common.weather.graphs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.CalendarUtilities
import com.zalrotra.utilities.FontCache
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherImages
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.data.WeatherForecastConditionV2
import com.zalrotra.widgets.WidgetSkin
import com.zalrotra.widgets.colorpicker.views.prefs.ColorPickerPrefKeys
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import timber.log.Timber

/**
 * The constructor applies !! to weatherData, so a null forecast throws before BaseGraph is built;
 * graphMode is read only by drawAxisLabels, to choose how many labels to draw.
 */
class WidgetDailyGraph(
    context: Context, private val appConfig: AppConfig, private val appSettings: AppSettings,
    prefs: Prefs, widgetId: Int, weatherData: WeatherDataV2?, graphMode: Int
) :
    BaseGraph(context, appConfig, appSettings, prefs, weatherData!!) {

    /**
     * Paints are created on the first renderInto call and kept, so the colors and fonts chosen
     * then stay for later renders of this instance.
     */
    private var datePaint: Paint? = null
    private var tempPaint: Paint? = null
    private var windPaint: Paint? = null

    /**
     * The slice of forecast days is taken on the first render and reused after that; itemCount is
     * set from its size at the same moment.
     */
    private var forecastList: ArrayList<WeatherForecastConditionV2>? = null

    /**
     * Refreshed from appSettings at the start of each render; getValueForMode and the icon
     * placement read it to convert temperatures.
     */
    private var isMetric = false
    /**
     * While this is false, the rain bar methods never reach ellipseShadow.
     */
    private val showOutline: Boolean = false

    private val degreeSymbol = '\u00B0'
    private val showFirstLabel = true

    /**
     * Series selectors for getValueForMode; the value 0, which has no named constant, selects the
     * maximum temperature.
     */
    private val MODE_MIN_TEMP = 1
    private val MODE_PRECIP_PROB = 2
    private val MODE_PRECIP = 3
    private val MODE_PRESSURE = 4
    private val MODE_WIND_SPEED = 5
    private val MODE_WIND_DIR = 6

    /**
     * valueToY maps a value v to pixels as (v - minValue) * yScale, so yScale is pixels per unit;
     * it is 0.5 when every value in the range is equal.
     */
    private var minValue = 0f
    private var maxValue = 0f
    private var yScale = 1.0

    /**
     * These are refreshed from preferences on each render, before any value is converted.
     */
    private var windUnit = WeatherUnits.WindSpeedUnit.kmph
    private var pressureUnit = WeatherUnits.PressureUnit.atm
    private var precipUnit = WeatherUnits.PrecipitationUnit.mm

    /**
     * Number of forecast days drawn. It is also used as segmentCount, so the plot width splits
     * into five equal columns with each point centred in its column.
     */
    private val dataPointCount = 5
    private val locationTextSize: Int
    private val dateTextSize: Int
    private val dayTextSize: Int
    private val smallTextSize: Int

    private val iconGap: Int
    private val labelGap: Int
    private val leftMargin: Int
    private val windIconGap: Int
    private val graphBottomOffset: Int
    private val topOffset: Int
    /**
     * Assigned twice in init from the same resource; it marks the left edge of the plot and the
     * position of the left axis.
     */
    private var graphLeft: Int
    private val baselineOffset: Int
    private val strokeWidthThick = 2
    private val strokeWidthThin = 1
    private val axisLineWidth = 1
    private val gridLineWidth = 1
    private val rainBarWidth = 4
    private val tempIconSize: Int
    private val iconSize: Int
    private val barWidth: Int
    private val labelOffset: Int

    /**
     * Becomes black when the per-widget draw_widget_text_shadow preference is on (its default) and
     * is passed to every text and label draw.
     */
    private var textShadowColor = Color.TRANSPARENT

    /** Top and bottom colors of the shade drawn under a bar when outlines are on. */
    private val shadowStartColor = Color.argb(90, 0, 0, 0)
    private val shadowEndColor = Color.TRANSPARENT

    private val tempLineColor = Color.argb(255, 255, 117, 6)
    private val rainLineColor = Color.argb(255, 6, 199, 255)
    private val windLineColor = Color.argb(255, 220, 205, 236)

    private val precipTextColor = Color.argb(255, 255, 255, 255)
    private val windTextColor = Color.argb(255, 255, 255, 255)

    private val gridColor = Color.argb(255, 255, 255, 255)
    private val gridColorFaint = Color.argb(25, 255, 255, 255)

    private val widgetId: Int
    private val locationIndex: Int
    private val widgetSkin: WidgetSkin

    private val graphMode: Int

    /**
     * Each size is read from a dimension resource, which gives pixels for the current display, and
     * is truncated to Int.
     */
    init {
        val r = context.resources
        var d = r.getDimension(R.dimen.widget_graph_min_temp_label_offset)
        graphLeft = d.toInt()

        widgetSkin = WidgetSkin(context, prefs, appSettings, widgetId)

        // The forecast slice starts at the first forecast and holds at most 24 entries, though
        // only dataPointCount of them are drawn.
        startIndex = 0
        itemLimit = 24

        val scale = r.displayMetrics.density

        if (prefs.getBoolean(widgetId, "draw_widget_text_shadow", true)) {
            textShadowColor = Color.BLACK
        }

        d = r.getDimension(R.dimen.widget_graph_top_offset2)
        locationTextSize = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_day_min_value_label_gap)
        dateTextSize = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_day_min_temp_dates_label_gap)
        dayTextSize = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_day_min_value_label_gap)
        iconGap = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_scale_top_offset2)
        smallTextSize = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_scale_top_offset2)
        d = r.getDimension(R.dimen.widget_graph_front_end_label_offset)
        labelGap = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_max_temp_label_offset)
        leftMargin = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_max_min_label_gap)
        windIconGap = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_min_max_scale_gap)
        graphBottomOffset = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_bottom_offset)
        topOffset = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_min_temp_label_offset)
        graphLeft = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_axis_line_right_offset)
        baselineOffset = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_temp_icon_size)
        tempIconSize = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_small_rain_bar_width)
        iconSize = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_half_bar_width)
        barWidth = d.toInt()

        d = r.getDimension(R.dimen.widget_graph_scale_label_offset)
        labelOffset = d.toInt()

        this.widgetId = widgetId

        // get the 0-based location id out of widgetId
        // so we know which location to display
        locationIndex = WidgetConstants.getValidLocationIndex(context, prefs, widgetId)

        this.graphMode = graphMode
    }

    /**
     * Finds the lowest and highest value of one series over the first dataPointCount days. It then
     * sets yScale so that this span fills the height between graphBottomOffset and the graph
     * bottom. Example: canvasHeight 200, topOffset 20, graphBottomOffset 30 and values 1010 to
     * 1020 give yScale (180 - 30) / 10 = 15 pixels per unit.
     */
    private fun computeRange(mode: Int, weatherForecastList: ArrayList<WeatherForecastConditionV2>) {

        // Starting from the extremes lets the first value read replace both bounds.
        minValue = Float.MAX_VALUE
        maxValue = -Float.MAX_VALUE

        for (i in 0 until dataPointCount) {
            // With fewer forecasts than dataPointCount the method returns here. The bounds have
            // been updated but yScale has not, so yScale keeps the value from the previous range
            // computation.
            if (i >= weatherForecastList.size) {
                return
            }

            val w = weatherForecastList[i]

            val f = getValueForMode(w, mode)

            if (f > maxValue) {
                maxValue = f
            }

            if (f < minValue) {
                minValue = f
            }
        }

        // compute a scale that fits the range min to max in our graph
        if (maxValue - minValue == 0f) {
            // Equal bounds would divide by zero, so a fixed scale of 0.5 places every point of the
            // series at one height.
            yScale = 0.5
        } else {
            yScale = (getGraphBottom() - graphBottomOffset).toDouble() / (maxValue - minValue)
        }

    }

    /**
     * Builds one range over both scaleMode and the maximum temperature (mode 0), so the two
     * temperature lines and the left axis labels share a scale. Example: minimums 8 to 12 and
     * maximums 15 to 20 give bounds 8 and 20, and the lower bound then becomes 7.6.
     */
    private fun computeScaledRange(weatherForecastList: ArrayList<WeatherForecastConditionV2>, scaleMode: Int) {

        minValue = Float.MAX_VALUE
        maxValue = -Float.MAX_VALUE

        for (i in 0 until dataPointCount) {
            if (i >= weatherForecastList.size) {
                return
            }

            val w = weatherForecastList[i]

            val f = getValueForMode(w, scaleMode)

            if (f > maxValue) {
                maxValue = f
            }

            if (f < minValue) {
                minValue = f
            }
        }

        // include the max temperatures in the same range
        for (i in 0 until dataPointCount) {
            // The same early return as above; here it also skips the 95 percent adjustment and the
            // scale.
            if (i >= weatherForecastList.size) {
                return
            }

            val w = weatherForecastList[i]

            val f = getValueForMode(w, 0)

            if (f > maxValue) {
                maxValue = f
            }

            if (f < minValue) {
                minValue = f
            }
        }

        // tweak the min value to give the graph some room
        minValue = minValue * 95f / 100

        // Multiplying by 0.95 lowers a positive minimum but raises a negative one. For example, 10
        // becomes 9.5 while -10 becomes -9.5, which lies above the lowest value.
        val f1 = maxValue - minValue
        if (f1 == 0f) {
            yScale = 0.5
        } else {
            // This is the same pixel height that computeRange gets from getGraphBottom() -
            // graphBottomOffset.
            yScale = (canvasHeight - topOffset - graphBottomOffset).toDouble() / f1
        }

    }

    /**
     * Gives the width of each day column: the plot width from graphLeft to getGraphRight(),
     * divided by segmentCount and truncated. Example: canvasWidth 408, baselineOffset 8 and
     * graphLeft 50 give (400 - 50) / 5 = 70. It relies on canvasWidth and segmentCount being set
     * first.
     */
    private fun computeSpacing(): Int {
        val s = getGraphRight()
        val left = graphLeft.toFloat()

        return ((s - left) / segmentCount).toInt()
    }

    /**
     * Y pixel of the x axis, topOffset above the bitmap's bottom edge.
     */
    fun getGraphBottom(): Float {
        return canvasHeight + 0f - topOffset
    }

    /**
     * X pixel of the right-hand pressure axis, baselineOffset in from the right edge.
     */
    fun getGraphRight(): Float {
        return canvasWidth + 0f - baselineOffset
    }

    /**
     * Converts a series value to a canvas Y using the current minValue and yScale. Example:
     * canvasHeight 200, topOffset 20, labelOffset 6 and labelGap 8 map minValue to 200 - 20 + 6 -
     * 12 = 174. A value 150 scaled pixels above minValue maps to 200 - 20 - 144 - 12 = 24.
     */
    fun valueToY(f: Float): Float {
        // This local hides the field of the same name and is read from resources on every call.
        val labelOffset = context.resources.getDimension(R.dimen.widget_graph_scale_label_offset).toInt()
        val v = (f - minValue) * yScale
        val y = v.toFloat() - labelOffset

        return canvasHeight - topOffset - y - labelGap * 1.5f
    }

    /**
     * Centre of day column idx: graphLeft, plus idx whole columns, plus half a column. Example:
     * graphLeft 50 and spacing 70 put index 0 at 85 and index 4 at 365.
     */
    fun indexToX(idx: Int): Float {
        val f = graphLeft + 0f + 0f
        return f + idx * spacing + spacing / 2
    }

    /**
     * Draws the whole widget and ends by handing bitmapResult to imageView, including on the early
     * return. The mode argument chooses between rain amount and rain chance bars.
     */
    override fun renderInto(
        myLocation: MyLocation, mode: Int, imageView: ImageView,
        imageWidth: Int,
        imageHeight: Int
    ) {
        val s = widgetSkin
        val dateColor = s.dateColor

        // A stored color of 0 counts as unset, and the paint below then falls back to BaseGraph's
        // textColor.
        val dateColor2 = prefs.getInt(widgetId, dateColor, "dateColor")

        if (datePaint == null) {
            datePaint = Paint().also {
                it.isAntiAlias = true
                it.textAlign = Paint.Align.CENTER
                it.textSize = textSize.toFloat()
                it.style = Paint.Style.FILL
                it.color = if (dateColor2 == 0) {
                    textColor
                } else {
                    dateColor2
                }
                it.typeface = Typeface.create(FontCache.loadTypeface(context, dateFontName), Typeface.BOLD)
            }
        }

        if (tempPaint == null) {
            tempPaint = Paint().also {
                it.isAntiAlias = true
                it.textAlign = Paint.Align.CENTER
                it.textSize = tempTextSize.toFloat()
                it.style = Paint.Style.FILL
                it.color = tempTextColor
                it.typeface = FontCache.loadTypeface(context, fontName)
            }
        }

        if (windPaint == null) {
            windPaint = Paint().also {
                it.isAntiAlias = true
                it.textAlign = Paint.Align.LEFT
                it.textSize = smallTextSize.toFloat()
                it.style = Paint.Style.FILL
                it.color = windTextColor
                it.typeface = FontCache.loadTypeface(context, fontName)
            }
        }

        // get settings
        isMetric = appSettings.isMetric

        // getValueForMode reads these unit fields, so they must be set before any range is
        // computed.
        windUnit = WeatherUnitUtilities.getWindSpeedUnit(ApplicationUtilities.getWindSpeedUnitPref(prefs))
        pressureUnit = WeatherUnitUtilities.getPressureUnit(ApplicationUtilities.getPressureUnitPref(prefs))
        precipUnit = WeatherUnitUtilities.getPrecipitationUnit(appSettings.precipitationUnit)

        // The bitmap is eight pixels wider than the requested width. canvasWidth takes this wider
        // value, so getGraphRight() and the right-aligned date are measured from it.
        val width = imageWidth + 8
        var maxY = Int.MIN_VALUE

        // use transparency
        if (backgroundColor == 0x80000000.toInt()) {
            // The half-transparent black value is replaced with fully transparent, so that setting
            // gives no background fill.
            backgroundColor = context.resources.getColor(android.R.color.transparent)
        }

        // BitmapHelper is a shared singleton created on first use; locking on its class keeps two
        // renders from creating separate instances.
        val bitmapHelper = synchronized(BitmapHelper::class.java) {
            if (BitmapHelper.instance == null) {
                BitmapHelper.instance = BitmapHelper()
            }
            BitmapHelper.instance!!
        }
        // When this is null the block below is skipped, so canvas, canvasWidth and spacing keep
        // whatever values they already had.
        bitmapResult = bitmapHelper.getBitmap(width, imageHeight)

        // set background color
        bitmapResult?.let { b ->
            b.density = 200
            b.eraseColor(backgroundColor)

            // canvasWidth and canvasHeight are set here, before segmentCount and spacing, because
            // computeSpacing reads the width through getGraphRight().
            canvas = Canvas(b).also {
                canvasWidth = width
                canvasHeight = imageHeight.toInt()
            }

            // segmentCount must equal dataPointCount so that indexToX spreads the five points
            // evenly.
            segmentCount = dataPointCount

            for (i in 0 until itemCount) {
                if (maxY < 0) {
                    maxY = 0
                }
            }
            var minY = Int.MAX_VALUE
            for (i in 0 until itemCount) {
                if (minY > 0) {
                    minY = 0
                }
            }

            linePaint = Paint().also {
                it.isAntiAlias = true
            }

            // compute spacing
            spacing = computeSpacing()
        }

        // get current day night time
        val currentCondition = weatherData.currentCondition

        val sunrise = currentCondition.sunrise
        val sunriseHour = sunrise[Calendar.HOUR_OF_DAY]
        val sunriseMinutes = sunrise[Calendar.MINUTE]

        val sunset = currentCondition.sunset
        val sunsetHour = sunset[Calendar.HOUR_OF_DAY]
        val sunsetMinutes = sunset[Calendar.MINUTE]

        // start drawing
        val c = canvas
        // When canvas is still null nothing is drawn, and the view receives bitmapResult as it
        // stands.
        if (c == null) {
            imageView.setImageBitmap(bitmapResult)
            return
        }

        // The slice is taken only on the first render of this instance; later calls reuse it.
        if (forecastList == null) {

            val forecastConditions = weatherData.forecastConditions
            val forecastDays: Int
            // Takes itemLimit entries when that many remain after startIndex, and otherwise the
            // rest. Example: startIndex 0 and itemLimit 24 give 10 entries from 10 forecasts and
            // 24 from 30.
            forecastDays = if (startIndex + itemLimit <= forecastConditions.size) {
                itemLimit
            } else {
                forecastConditions.size - startIndex
            }
            // The ArrayList constructor copies the sublist, so the cached list does not stay a
            // view of weatherData's list.
            forecastList = ArrayList(forecastConditions.subList(startIndex, startIndex + forecastDays))
            itemCount = forecastList?.size ?: 0
        }

        forecastList?.let { wfList ->

            // temperature is the primary mode, so we need both
            computeScaledRange(wfList, MODE_MIN_TEMP)

            val fontName = this.fontName
            // Shared baseline for the header: the location at the left margin and the date
            // right-aligned at the same height.
            val y = (locationTextSize + leftMargin).toFloat()

            // draw location
            val locationColor = s.locationColor
            // A stored per-widget color replaces the skin's location color.
            val locationColor2 = prefs.getInt(widgetId, locationColor, "locationColor")

            // The location name comes from the saved locations at locationIndex; both the name and
            // the date are shown by default.
            if (prefs.getBoolean(widgetId, ColorPickerPrefKeys.SHOW_LOCATION, true)) {
                val locationName = Locations.getInstance(context).get(locationIndex).locationName
                drawText(
                    c, locationName, fontName, Paint.Align.LEFT,
                    leftMargin.toFloat().toInt(), y.toInt(), locationTextSize,
                    locationColor2, textShadowColor
                )
            }

            // draw date
            if (prefs.getBoolean(widgetId, "displayDateInfo", true)) {
                // The per-widget pattern is formatted in the default locale, so month and weekday
                // names follow the device language.
                val datePattern = prefs.getString(widgetId, "widget_date_format", "EEEE, MMMM dd")
                val dfLocal = SimpleDateFormat(datePattern)

                val calendar: Calendar

                // Only the first location with useDeviceTime uses the device clock and zone. Every
                // other case converts the current instant into the location's normalized time
                // zone.
                if (locationIndex == 0 && this.appSettings.useDeviceTime) {
                    calendar =
                        CalendarUtilities.toCalendar(Calendar.getInstance().time, TimeZone.getDefault())
                } else {
                    calendar = CalendarUtilities.toTimezoneCalendar(
                        Locations.getInstance(context).get(locationIndex).timezoneNormalized,
                        Calendar.getInstance().time
                    )
                }

                // check dateColor preference
                val textColor = s.dateColor
                val textColor2 = prefs.getInt(widgetId, textColor, "dateColor")

                var dateString = dfLocal.format(calendar.timeInMillis)

                // show week of year
                if (prefs.getBoolean(widgetId, "displayWeekNumber", false)) {
                    var localDate = Calendar.getInstance()
                    // && binds tighter than ||. The location's zone is therefore used for any
                    // location other than the first, or for the first when it does not follow the
                    // device position and displayLocationTime is on. If the conversion throws, the
                    // exception is logged and the device calendar is kept.
                    if (locationIndex != 0 || !myLocation.followMyLocation && prefs.getBoolean(
                            widgetId,
                            "displayLocationTime",
                            false
                        )
                    ) {
                        try {
                            localDate = DayNight.toLocalCalendar(
                                TimezoneUtilities.getTimeZone(
                                    Locations.getInstance(context).get(locationIndex).timezone
                                ), localDate.time
                            )
                        } catch (e: Exception) {
                            Utilities.logException(e, context)
                        }
                    }
                    // Appends the week of year in parentheses, for example "(12)", after the
                    // formatted date.
                    dateString = "$dateString ${
                        localDate.time?.let {
                            SimpleDateFormat("(w)").format(it)
                        }
                    }"
                }
                // Right-aligned at canvasWidth - leftMargin, so leftMargin serves as both the left
                // and the right header inset.
                drawText(
                    c, dateString, fontName, Paint.Align.RIGHT,
                    canvasWidth - leftMargin, y.toInt(),
                    dateTextSize, textColor2, textShadowColor
                )
            }


            // draw x axis

            // check dateColor preference
            var textColor = s.dateColor
            textColor = prefs.getInt(widgetId, textColor, "dateColor")

            drawLine(
                c, (graphLeft + 0).toFloat(), getGraphBottom(),
                getGraphRight(), getGraphBottom(), textColor, axisLineWidth
            )


            // draw temperature tics on the left

            // check temperatureColor preference
            var textColor1 = s.temperatureColor
            textColor1 = prefs.getInt(widgetId, textColor1, "temperatureColor")

            // The left axis runs from 1.5 label gaps above graphBottomOffset down to the x axis.
            drawLine(
                c, (graphLeft + 0).toFloat(),
                graphBottomOffset - labelGap * 1.5f, (graphLeft + 0).toFloat(), getGraphBottom(),
                gridColor, axisLineWidth
            )

            // These labels use the combined temperature range from computeScaledRange above. They
            // must be drawn before another series replaces minValue and maxValue.
            drawAxisLabels(degreeSymbol.toString(), textColor1, true, false)


            // draw dates

            var dayTempTextY = (leftMargin + locationTextSize).toFloat()
            // Day labels sit 1.5 label gaps plus iconGap below the header baseline.
            val dateY = dayTempTextY + labelGap * 1.5f + iconGap

            // check dateColor preference
            val textColor2d = s.locationColor
            val dateColor = prefs.getInt(widgetId, textColor2d, "dateColor")

            // A missing day throws inside the try. The exception is printed and the loop
            // continues, so a short list draws fewer labels.
            for (i in 0 until dataPointCount) {
                val x = indexToX(i)
                var date: String

                try {
                    val wf = wfList[i]

                    // The first column shows an uppercase short weekday name; later columns show a
                    // short formatted date.
                    if (i == 0) {
                        val day = getShortDayName(wf.dayofWeekInt)
                        date = day
                    } else {
                        date = formatShortDate(wf.localDate)
                    }

                    if (!showFirstLabel && i == 0)
                        continue

                    drawLabel(
                        c, date, fontName, x.toInt(), dateY.toInt(),
                        dayTextSize, dateColor, textShadowColor
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // draw pressure scale lines
            computeRange(MODE_PRESSURE, wfList)

            // check pressureColor preference
            var textColor3 = s.baroPressureColor
            textColor3 = prefs.getInt(widgetId, textColor3, "baroPressureColor")

            // Pressure uses the range just computed and is drawn at alpha 200 of 255 with the thin
            // stroke.
            drawPolyline(c, wfList, MODE_PRESSURE, textColor3, 200, strokeWidthThin)

            drawLine(
                c, getGraphRight(),
                graphBottomOffset - labelGap * 1.5f, getGraphRight(), getGraphBottom(),
                gridColor, axisLineWidth
            )

            // units that need decimals on the scale
            val unitName = when (pressureUnit) {
                // For atm, inHg, psi and bar the right labels show two decimals. Other units print
                // whole numbers, or thousands with a K suffix above 9999.
                WeatherUnits.PressureUnit.atm,
                WeatherUnits.PressureUnit.inhg,
                WeatherUnits.PressureUnit.psi,
                WeatherUnits.PressureUnit.bar -> true
                else -> false
            }

            // The right-hand labels show the pressure range because computeRange(MODE_PRESSURE)
            // ran last.
            drawAxisLabels("", textColor3, false, unitName)

            // draw rain amount

            if (WeatherUtilities.isRainAmountGraph(mode)) {
                // Bars are drawn in a first pass and numbers in a second, so every label paints
                // over every bar.
                computeRange(MODE_PRECIP, wfList)
                drawRainAmounts(c, mode, wfList, true)
                drawRainAmounts(c, mode, wfList, false)
            } else if (WeatherUtilities.isRainChanceGraph(mode)) {
                // This range holds raw percentages, while drawPrecipChances plots two fifths of
                // each percentage within it.
                computeRange(MODE_PRECIP_PROB, wfList)
                drawPrecipChances(c, mode, wfList, true)
                drawPrecipChances(c, mode, wfList, false)
            }

            // wind, adjust the range first
            computeRange(MODE_WIND_SPEED, wfList)
            // Wind gets its own range, so its line spans the full plot height whatever the
            // temperature scale. That range stays in place until the temperature range is
            // recomputed below.
            drawPolyline(c, wfList, MODE_WIND_SPEED, windLineColor, 255, strokeWidthThin)

            // the wind icons go below the graph
            dayTempTextY = canvasHeight - windIconGap.toFloat()

            // Wind labels and arrows sit windIconGap above the bitmap's bottom edge. A failure for
            // one day, such as a missing day or a drawable that is null or not a BitmapDrawable,
            // is printed and that day is skipped.
            for (i in 0 until dataPointCount) {
                val x = indexToX(i) - iconSize / 2
                try {
                    val w = wfList[i]

                    // speed
                    val value = getValueForMode(w, MODE_WIND_SPEED)

                    // Float.toString keeps a decimal, so a speed of 12 prints as "12.0".
                    val speed = value.toString()
                    val dirValue = getValueForMode(wfList[i], MODE_WIND_DIR)

                    // wind temp values and icons
                    var tempColor = windLineColor
                    // The label and the arrow share the windSpeedColor preference, which defaults
                    // to the wind line color.
                    tempColor = prefs.getInt(widgetId, tempColor, "windSpeedColor")

                    drawLabel(
                        c, speed, fontName, x.toInt(), dayTempTextY.toInt(),
                        smallTextSize, tempColor, textShadowColor
                    )

                    val drawable = GraphicsUtils.getDrawable(
                        WeatherUtilities.getWindDirectionIcon(
                            dirValue.toString()
                        ), context
                    )
                    drawable?.setTint(tempColor)

                    var b = (drawable as BitmapDrawable).bitmap
                    // The bitmap itself is tinted because it is drawn with drawBitmap, not through
                    // the drawable that holds the tint.
                    b = GraphicsUtils.tintBitmap(b, tempColor)

                    // x1 - iconSize / 2 is the column centre, so the arrow sits to the right of
                    // the speed label. y1 lifts it three quarters of an icon above the text
                    // baseline; for example, iconSize 16 puts its top 12 pixels higher.
                    val x1 = (x + iconSize * 1.0f).toInt()
                    val y1 = dayTempTextY.toInt() - iconSize * 3 / 4

                    b.density = 200
                    b = GraphicsUtils.resizeBitmap(b, iconSize)
                    c.drawBitmap(
                        b, (x1 - iconSize / 2).toFloat(), y1 * 1f,
                        Paint(Paint.FILTER_BITMAP_FLAG)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // temperatures lines, adjust the range first
            computeScaledRange(wfList, MODE_MIN_TEMP)
            // The temperature range is recomputed because pressure, rain and wind replaced it. The
            // minimum line uses rainLineColor and the maximum line uses tempLineColor, both with
            // the thick stroke.
            drawPolyline(c, wfList, MODE_MIN_TEMP, rainLineColor, 255, strokeWidthThick)
            drawPolyline(c, wfList, 0, tempLineColor, 255, strokeWidthThick)

            // draw the temperature icons
            for (i in 0 until minOf(dataPointCount, wfList.size)) {
                val x1 = indexToX(i)
                val w = wfList[i]

                val tm = WeatherUtilities.convertTemperature(w.tempMaxCelsius, isMetric).toFloat()
                val y = (valueToY(tm) - tempIconSize * 0.9).toInt()
                val code = w.conditionId

                // Without an icon set, the built-in condition image for the theme is loaded;
                // otherwise the icon set supplies the drawable. A null drawable skips the icon.
                if (!WeatherIconUtilities.isIconSetEnabled(appConfig, appSettings)) {
                    val sIcon1 = WeatherImages.getConditionImage(appConfig, appSettings.iconTheme, code, false)
                    val d = GraphicsUtils.getDrawable(sIcon1, context)
                    d?.let {
                        BaseGraph.drawIcon(c, x1.toInt(), y, it, tempIconSize)
                    }
                } else {
                    // use icon set
                    val d = WeatherIconUtilities.getConditionIcon(
                        context,
                        appConfig,
                        appSettings.iconTheme,
                        prefs,
                        code,
                        false
                    )
                    d?.let {
                        BaseGraph.drawIcon(c, x1.toInt(), y, it, tempIconSize)
                    }
                }
            }
        }
        // Also reached when the forecast list was cached; the view receives the bitmap drawn on
        // above.
        imageView.setImageBitmap(bitmapResult)
    }

    /**
     * Joins the values of up to dataPointCount days with straight segments from each previous
     * point to the current one, so a single day draws nothing. The starting prevX and prevY are
     * overwritten before any segment uses them.
     */
    private fun drawPolyline(
        c: Canvas,
        wfList: ArrayList<WeatherForecastConditionV2>,
        mode: Int,
        lineColor: Int,
        alpha: Int,
        strokeWidth: Int
    ) {
        var prevX = (graphLeft + 0).toFloat()
        var prevY = 0f
        var x: Float
        var y: Float

        for (i in 0 until minOf(dataPointCount, wfList.size)) {
            x = indexToX(i)
            val w = wfList[i]
            y = valueToY(getValueForMode(w, mode))

            // Logs each maximum-temperature point through Timber.
            if (mode == 0) Timber.Forest.d("[wgr] [lin] $i: $x, $y")

            if (i > 0) {
                drawSegment(c, prevX, prevY, x, y, lineColor, alpha, strokeWidth)
            }

            prevX = x
            prevY = y
        }
    }

    /**
     * Returns one series value in display units. Temperatures follow isMetric, pressure and wind
     * speed use the units read at render start, and probability, millimetres and wind direction
     * are returned as stored. An unknown mode gives 0; a thrown conversion is logged with the mode
     * number and leaves 0.
     */
    fun getValueForMode(w: WeatherForecastConditionV2, mode: Int): Float {
        var r = 0f
        try {
            when (mode) {
                0 -> r =
                    WeatherUtilities.convertTemperature(w.tempMaxCelsius, isMetric).toFloat()
                MODE_MIN_TEMP -> r = WeatherUtilities.convertTemperature(w.tempMinCelsius, isMetric).toFloat()
                MODE_PRECIP_PROB -> r = w.precipitationProb.toFloat()
                // A failure while reading millimetres is swallowed here, leaves 0 and is not
                // logged.
                MODE_PRECIP -> try {
                    r = w.precipitationMm.toFloat()
                } catch (e: Exception) {
                }
                MODE_PRESSURE -> r = WeatherUtilities.convertPressure(
                    context,
                    w.pressureMb,
                    pressureUnit,
                    false
                ).toFloat()
                MODE_WIND_SPEED -> r =
                    WeatherUtilities.convertWindSpeed(context, w.windSpeedKmph, windUnit, false, false)
                        .toFloat()
                MODE_WIND_DIR -> {
                    r = w.windDir.toFloat()
                }
            }
        } catch (e: Exception) {
            Utilities.log(context, "[grw] gvbt error, tag is $mode")
        }
        return r
    }

    /**
     * Called twice per render. With drawIcon true it draws a short horizontal bar per day at the
     * height of two fifths of its chance; with false it prints the percentage near the bottom.
     * Days with no chance get neither. Example: a 50 percent chance is plotted as the value 20.
     */
    private fun drawPrecipChances(
        c: Canvas, mode: Int, wfList: ArrayList<WeatherForecastConditionV2>,
        drawIcon: Boolean
    ) {
        if (!WeatherUtilities.isRainChanceGraph(mode)) return

        // This local gap of 1.4 small text heights lifts the bars. It hides the labelGap field,
        // which the text pass reaches through this.labelGap.
        val labelGap = smallTextSize * 1.4f

        for (i in 0 until minOf(dataPointCount, wfList.size)) {
            val x = indexToX(i)
            val pp: Float
            val w = wfList[i]

            pp = try {
                w.precipitationProb.toFloat()
            } catch (e: Exception) {
                0f
            }

            val y = valueToY((2 * pp / 5))
            val textColor = widgetSkin.chanceOfRainColor
            val rainColor = prefs.getInt(widgetId, textColor, "chanceOfRainColor")

            if (pp > 0) {
                if (drawIcon) {
                    // draw a horizontal line bar
                    val baseLine = (getGraphBottom() - 4 - labelGap).toInt()
                    val halfBarWidth = (barWidth / 2).toFloat()
                    val rx1 = x - halfBarWidth
                    val ry = y - labelGap
                    val rx2 = x + halfBarWidth

                    // The bar is barWidth wide and centred on the column, drawn with alpha 180 and
                    // the rainBarWidth stroke.
                    drawSegment(c, rx1, ry, rx2, ry, rainColor, 180, rainBarWidth)

                    if (showOutline) {
                        ellipseShadow(
                            rx1.toInt(), ry.toInt(), rx2.toInt(),
                            ry.toInt(), rx2.toInt(), baseLine, rx1.toInt(), baseLine,
                            shadowStartColor, shadowEndColor
                        )
                    }
                } else {
                    // draw the numbers
                    """${w.precipitationProb}%""".let {
                        // The percentage sits one labelGap field above the x axis, in
                        // precipTextColor rather than the rain color used for the bars.
                        drawLabel(
                            c, it, fontName, x.toInt(),
                            (getGraphBottom() - this.labelGap).toInt(),
                            smallTextSize, precipTextColor, textShadowColor
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same two-pass layout as drawPrecipChances. Here the bar height is the millimetre
     * amount divided by maxRainValue, and the text is the amount passed with precipUnit to
     * formatPrecipitation. Example: 6 mm is plotted as the value 2.
     */
    private fun drawRainAmounts(
        c: Canvas, mode: Int, wfList: ArrayList<WeatherForecastConditionV2>,
        drawIcon: Boolean
    ) {
        if (!WeatherUtilities.isRainAmountGraph(mode)) return

        val labelGap = smallTextSize * 1.4f

        for (i in 0 until minOf(dataPointCount, wfList.size)) {
            val x = indexToX(i)
            val amount: Float
            val w = wfList[i]

            amount = try {
                w.precipitationMm.toFloat()
            } catch (e: Exception) {
                0f
            }

            val maxRainValue = 3

            // The range from computeRange(MODE_PRECIP) holds raw millimetres, while the value
            // plotted here is one third of the amount.
            val y = valueToY((amount / maxRainValue))
            val textColor = widgetSkin.chanceOfRainColor
            val rainColor = prefs.getInt(widgetId, textColor, "chanceOfRainColor")

            if (amount > 0) {
                if (drawIcon) {
                    // draw a horizontal line bar
                    val baseLine = (getGraphBottom() - 4 - labelGap).toInt()
                    val halfBarWidth = (barWidth / 2).toFloat()
                    val rx1 = x - halfBarWidth
                    val ry = y - labelGap
                    val rx2 = x + halfBarWidth

                    drawSegment(c, rx1, ry, rx2, ry, rainColor, 180, rainBarWidth)

                    if (showOutline) {
                        ellipseShadow(
                            rx1.toInt(), ry.toInt(), rx2.toInt(),
                            ry.toInt(), rx2.toInt(), baseLine, rx1.toInt(), baseLine,
                            shadowStartColor, shadowEndColor
                        )
                    }
                } else {
                    // draw the numbers
                    var precip = 0f
                    // The amount is read again for the text; a failure leaves 0.
                    try {
                        precip = w.precipitationMm.toFloat()
                    } catch (e: Exception) {
                    }

                    """${
                        WeatherUtilities.formatPrecipitation(
                            context,
                            precip, precipUnit
                        )
                    }""".let {
                        drawLabel(
                            c, it, fontName, x.toInt(),
                            (getGraphBottom() - this.labelGap).toInt(),
                            smallTextSize, precipTextColor, textShadowColor
                        )
                    }
                }
            }
        }
    }

    /**
     * Fills the ellipse that fits the box of the four corner points with a vertical gradient from
     * [startColor] at the top to [endColor] at the bottom.
     */
    private fun ellipseShadow(
        x1: Int, y1: Int, x2: Int, y2: Int, x3: Int, y3: Int, x4: Int, y4: Int,
        startColor: Int, endColor: Int
    ) {
        val c = canvas ?: return
        // Uses the bounding box of the four points, so their order does not matter.
        val left = minOf(minOf(x1, x2), minOf(x3, x4)).toFloat()
        val right = maxOf(maxOf(x1, x2), maxOf(x3, x4)).toFloat()
        val top = minOf(minOf(y1, y2), minOf(y3, y4)).toFloat()
        val bottom = maxOf(maxOf(y1, y2), maxOf(y3, y4)).toFloat()
        // A box with no width or height, such as a bar top at or below baseLine, draws nothing.
        if (right <= left || bottom <= top) return
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL
        // The gradient runs vertically across the box, and CLAMP holds the end colors outside it.
        paint.shader = LinearGradient(0f, top, 0f, bottom, startColor, endColor, Shader.TileMode.CLAMP)
        c.drawOval(RectF(left, top, right, bottom), paint)
    }

    /**
     * Draws evenly spaced labels, short ticks and faint full-width grid lines from minValue to
     * maxValue of the current range. They go on the left edge for temperature or the right edge
     * for pressure. Example: a range of 10 to 25 with four labels gives a step of 5 and labels at
     * 10, 15, 20 and 25.
     */
    private fun drawAxisLabels(
        symbol: String, labelColor: Int, onLeftSide: Boolean,
        addMagnitude: Boolean
    ) {
        val c = canvas ?: return

        var labelCount: Int
        var xOffset: Float

        // graphMode 0 to 2 gives four labels, 3 gives five, 4 to 6 give seven, and any other value
        // eight.
        labelCount = when (graphMode) {
            0, 1, 2 -> 4
            3 -> 5
            4, 5, 6 -> 7
            else -> 8
        }

        val range = maxValue - minValue
        // Equal bounds give a step of 0, so every label and grid line is drawn at one height.
        val step = range / (labelCount - 1)

        var value = minValue

        for (i in 0 until labelCount) {
            val y = valueToY(value)
            // Each Y comes from valueToY, so labels line up with the plotted series; the text is
            // lowered one labelGap below its tick.
            val labelOffsetN = labelGap

            // The tick spans labelOffset pixels and starts half of that before the chosen axis, so
            // it straddles the axis.
            xOffset = when {
                onLeftSide -> {
                    (graphLeft + 0f) - labelOffset / 2
                }
                else -> {
                    getGraphRight() - labelOffset / 2
                }
            }

            if (onLeftSide) {
                // Left labels truncate toward zero: 21.7 becomes 21 and -3.4 becomes -3, before
                // the symbol is appended.
                val intValue: Int = value.toInt()
                val valueText = "$intValue$symbol"
                val x2 = (xOffset - labelOffsetN * 1.5)

                drawText(
                    c, valueText, fontName, Paint.Align.RIGHT, x2.toInt(),
                    y.toInt() + labelOffsetN, smallTextSize, labelColor, textShadowColor
                )
            } else {
                // Values above 9999 print as whole thousands with K, so 101325 becomes "101K".
                // Otherwise addMagnitude selects two decimals in the default locale, so 1.0132
                // becomes "1.01"; without it the value is truncated to an integer.
                var intValue1 = ""
                intValue1 =
                    when {
                        (value > 9999) -> {
                            "${(value / 1000).toInt()}K"
                        }
                        addMagnitude -> {
                            "%.2f".format(value)
                        }
                        else -> {
                            value.toInt().toString()
                        }
                    }

                val valueText = intValue1 + symbol
                val x2 = (xOffset + labelOffset + labelOffsetN * 1.5)

                drawText(
                    c, valueText, fontName, Paint.Align.LEFT, x2.toInt(),
                    y.toInt() + labelOffsetN, smallTextSize, labelColor, textShadowColor
                )
            }
            // draw axis
            drawLine(
                c, xOffset, y, xOffset + labelOffset, y,
                gridColor, axisLineWidth
            )

            // draw grid line
            drawLine(
                c, (graphLeft + 0).toFloat(), y,
                getGraphRight(), y, gridColorFaint, gridLineWidth
            )
            value += step
        }
    }

    /**
     * Parses a yyMMdd string with US rules and re-formats it with the app's short date pattern in
     * the default locale. If parsing fails, the calendar keeps the current date, so today's date
     * is shown rather than an exception thrown.
     */
    private fun formatShortDate(date: String): String {
        val cWFData = Calendar.getInstance()

        try {
            val dfDate = SimpleDateFormat("yyMMdd", Locale.US)
            dfDate.parse(date)?.let {
                cWFData.timeInMillis = it.time
            }
        } catch (ignored: Exception) {
        }

        val shortDatePattern = appSettings.shortDateFormat

        val dfLocal = SimpleDateFormat(shortDatePattern)
        return dfLocal.format(cWFData.timeInMillis)
    }

    /**
     * Turns a Calendar day-of-week number into an uppercase short weekday name in the weather
     * language. The field is set on a current calendar and read back, and that value indexes
     * shortWeekdays, which is ordered by the Calendar day constants. Example: 1, Calendar.SUNDAY,
     * gives Sunday's short name.
     */
    private fun getShortDayName(dayInt: Int): String {
        val calendar = Calendar.getInstance()
        calendar[Calendar.DAY_OF_WEEK] = dayInt
        val day = calendar[Calendar.DAY_OF_WEEK]

        val locale = Locale(WeatherUtilities.getWeatherLanguage(prefs))

        val items = DateFormatSymbols(locale).shortWeekdays

        return items[day].uppercase(locale)
    }

    companion object {
        /**
         * Draws a single line with the given color and stroke width.
         */
        fun drawLine(
            c: Canvas,
            lx0: Float,
            ly0: Float,
            lx1: Float,
            ly1: Float,
            lineColor: Int,
            strokeWidth: Int
        ) {
            // A new Paint is allocated on every call. Canvas.drawLine strokes with strokeWidth
            // whatever the FILL style says.
            val linePaint = Paint()
            linePaint.isAntiAlias = true
            linePaint.style = Paint.Style.FILL
            linePaint.color = lineColor
            linePaint.strokeWidth = strokeWidth.toFloat()

            c.drawLine(lx0, ly0, lx1, ly1, linePaint)
        }
    }
}
