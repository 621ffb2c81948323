package com.zalrotra.weather.forecast.current

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.weather.forecast.BaseForecastFragment
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.precipitation.Precipitation
import com.zalrotra.sunmoon.DayNight
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherCurrentConditionV2
import com.zalrotra.weather.data.WeatherDataV2
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * The render context of one page of the main screen: FragmentCurrentForecast builds it for its
 * location and hands it to every card. It holds the screen (activity, fragment, view model), the
 * fonts and card colours, the location with its weather data and current condition, and the
 * fragment's click and event listeners. Several members are other names for the same value, as
 * the cards were written against different names.
 */
class RenderData(
    val viewModel: CurrentForecastViewModel,
    activity: AppCompatActivity,
    /** The page's fragment; replaced on resume, as the instance can outlive its first activity. */
    var fragment: Fragment,
    val imageView: ImageView?,
    val typefaceRobotoRegular: Typeface?,
    val typefaceRobotoMedium: Typeface?,
    val typefaceRobotoThin: Typeface?,
    /** The weather provider of the location (2 OpenWeatherMap, 6 MET Norway, 7 Foreca, ...). */
    val weatherSource: Int,
    val weatherTheme: WeatherBackgroundTheme,
    /** The current condition as the settings choose it (current, hourly or daily data). */
    val weatherCondition: WeatherCurrentConditionV2?,
    val useToolbar: Boolean,
    val hideLastUpdate: Boolean,
    val locationIndex: Int,
    val isValidLocation: Boolean,
    val location: MyManualLocation,
    /** Set when the stored units no longer match the provider's, so the page offers an update. */
    val isUpdateAvailable: Boolean,
    /** The location's weather data; null before the first download. */
    val data: WeatherDataV2?,
    val clickListener: View.OnClickListener,
    val screenHeight: Int,
    val eventsListener: BaseForecastFragment.IFragmentEvents?
) {

    /** The hosting activity; replaced on resume. Card colours are resolved again from a new one. */
    var activity: AppCompatActivity = activity
        set(value) {
            // Clearing the cached colours makes the next read of [theme] resolve them again from
            // the new activity's theme.
            field = value
            cardTheme = null
        }

    /** Same as [activity]. */
    val context: Context
        get() = activity

    /** The page header, whose background the scroll listener fades in as the page scrolls. */
    var headerView: View? = null

    /**
     * Built on the first read of [theme] and cleared whenever [activity] is replaced.
     */
    private var cardTheme: CardTheme? = null

    /**
     * Built once on first use from the application context, and kept when [activity] is replaced
     * later.
     */
    private val settings: AppSettings by lazy {
        AppSettings(activity.applicationContext, Prefs.getInstance(activity))
    }

    // region data

    /** Same as [data]. */
    val weatherData: WeatherDataV2?
        get() = data

    /** Same as [weatherCondition]. */
    val currentCondition: WeatherCurrentConditionV2?
        get() = weatherCondition

    /** Condition id of [currentCondition]; 0 without one. */
    val conditionId: Int
        get() = weatherCondition?.conditionId ?: 0

    /** Same as [conditionId]. */
    val conditionCode: Int
        get() = conditionId

    /** Same as [conditionId]. */
    val weatherCode: Int
        get() = conditionId

    /** Same as [weatherSource]. */
    val forecastType: Int
        get() = weatherSource

    /** Same as [locationIndex]. */
    val locationId: Int
        get() = locationIndex

    /** The saved location at [locationIndex] as stored now; null once it has been removed. */
    val manualLocation: MyManualLocation?
        get() = Locations.getInstance(activity).get(locationIndex)

    /** Whether the sun is up at the location now, by today's sunrise and sunset. */
    val isDay: Boolean
        get() {
            // Without weather data the page counts as day.
            val cc = data?.currentCondition ?: return true
            return DayNight.isDayTime(localTime(), cc.sunrise, cc.sunset)
        }

    /** True once today's sunset has passed at the location, so the next day's sun times apply. */
    val showNextDay: Boolean
        get() {
            // Without a sunset time it is never treated as after sunset.
            val sunset = data?.currentCondition?.sunset ?: return false
            // Only the time of day is compared, not the date. For example, 20:15 gives 1215 and a
            // sunset at 19:42 gives 1182, so this is true.
            return minuteOfDay(localTime()) >= minuteOfDay(sunset)
        }

    // endregion

    // region settings

    /** The user's settings, as the cards read them. */
    val config: Config by lazy { Config(settings) }

    /** Settings and the card data flows of the view model. */
    val appData: AppData by lazy { AppData(settings, viewModel.precipitationData) }

    /** The "precipitation unit" setting, which also decides how precipitation is shown. */
    val precipitationSetting: String
        get() = settings.precipitationSetting

    /** The "useCityLevelPressure" setting: show the sea-level adjusted pressure. */
    val useCityLevelPressure: Boolean
        get() = ApplicationUtilities.isCityLevelPressureEnabled(Prefs.getInstance(activity))

    /**
     * Whether the cards show their own buttons (details, hour navigation, card settings): only
     * for a valid location that has weather data, as the buttons open views of that data.
     */
    val showButtons: Boolean
        get() = isValidLocation && data != null

    /** Same as [showButtons]. */
    val showControls: Boolean
        get() = showButtons

    /** Same as [showButtons]. */
    val showDetails: Boolean
        get() = showButtons

    /** Same as [showButtons]. */
    val editable: Boolean
        get() = showButtons

    // endregion

    // region listeners

    /** Same as [clickListener]. */
    val onClickListener: View.OnClickListener
        get() = clickListener

    /** Same as [eventsListener]. */
    val events: BaseForecastFragment.IFragmentEvents?
        get() = eventsListener

    /** Same as [eventsListener]. */
    val fragmentEvents: BaseForecastFragment.IFragmentEvents?
        get() = eventsListener

    /** The fragment's view lifecycle while it has a view, else the fragment itself. */
    val owner: LifecycleOwner
        get() = if (fragment.view != null) fragment.viewLifecycleOwner else fragment

    // endregion

    // region look

    /** The regular card font. */
    val typeface: Typeface?
        get() = typefaceRobotoRegular

    /** Same as [typeface]. */
    val typefaceRegular: Typeface?
        get() = typefaceRobotoRegular

    /** The emphasis font (medium weight). */
    val typefaceBold: Typeface?
        get() = typefaceRobotoMedium

    /** Card colours from the activity's theme. */
    val theme: CardTheme
        get() = cardTheme ?: CardTheme(activity).also { cardTheme = it }

    /** Same as [theme]. */
    val colors: CardTheme
        get() = theme

    /** The activity's resources. */
    @get:JvmName("resourcesValue")
    val resources: Resources
        get() = activity.resources

    /** Same as [resources]. */
    fun resources(): Resources = activity.resources

    /** Same as [resources]. */
    fun getResources(): Resources = activity.resources

    /** Width of the page in pixels: the fragment's view once laid out, else the screen's. */
    val width: Int
        get() = fragment.view?.width?.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels

    /** Same as [width]. */
    val availableWidth: Int
        get() = width

    /** Padding of a card's content on either side, in pixels (8dp). */
    val horizontalPadding: Int
        get() = GraphicsUtils.dpToPx(activity, CARD_PADDING_DP)

    // endregion

    /**
     * Now at the location: the device clock for the first location when it follows the device,
     * otherwise the location's time zone.
     */
    private fun localTime(): Calendar =
        if (locationIndex == 0 && settings.useMyLocation) {
            // The first location follows the device, so the device clock and zone apply.
            Calendar.getInstance()
        } else {
            // Other locations use their stored time zone, so the page shows that place's day and
            // night, not the device's.
            DayNight.getCalendar(TimezoneUtilities.getTimeZone(location.timezone), Date())
        }

    /**
     * Minutes since midnight in the calendar's own time zone; 19:42 gives 1182.
     */
    private fun minuteOfDay(calendar: Calendar): Int =
        calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)

    /** The settings, under the name the cards use. */
    class Config(val settings: AppSettings)

    /**
     * Settings under the other name the cards use, and the precipitation hours of the view model
     * for the precipitation card.
     */
    class AppData(val prefs: AppSettings, val precipitations: Flow<List<Precipitation>>)

    /**
     * Colours of the cards, resolved from the theme attributes of [context]: text colours from
     * the primary, secondary and tertiary text colours, emphasis from the accent and primary
     * colours, icons from the control colour. Rising and falling temperatures use fixed warm and
     * cold colours. Several members are other names for the same colour.
     */
    class CardTheme(context: Context) {
        val textColor = attrColor(context, android.R.attr.textColorPrimary, Color.BLACK)
        val secondaryTextColor = attrColor(context, android.R.attr.textColorSecondary, Color.DKGRAY)
        val tertiaryTextColor = attrColor(context, android.R.attr.textColorTertiary, Color.GRAY)
        val accentColor = attrColor(context, android.R.attr.colorAccent, Color.BLUE)
        // Falls back to [accentColor], so that colour must be declared above this line.
        val highlightColor = attrColor(context, android.R.attr.colorPrimary, accentColor)
        // Falls back to [secondaryTextColor], which must be declared above this line.
        val headerIconColor = attrColor(context, android.R.attr.colorControlNormal, secondaryTextColor)

        // These aliases copy the resolved colour once, so all names of one colour always agree.
        val primaryTextColor = textColor
        val titleColor = textColor
        val titleTextColor = textColor
        val headerColor = textColor
        val headerTextColor = textColor
        val valueColor = textColor
        val valueTextColor = textColor
        val windSpeedColor = textColor

        val secondaryColor = secondaryTextColor
        val detailColor = secondaryTextColor
        val labelColor = secondaryTextColor

        val buttonTextColor = accentColor
        val navigationTextColor = accentColor
        val windColor = accentColor
        val chartColor = accentColor
        val chartPrimaryColor = accentColor
        val chartSecondaryColor = highlightColor
        val chartGradientEndColor = highlightColor

        val upColor = WARM_COLOR
        val downColor = COLD_COLOR

        private companion object {
            /**
             * The hex literal is above Int.MAX_VALUE and so is a Long. toInt() keeps the bits,
             * giving an opaque ARGB colour that is a negative Int.
             */
            const val WARM_COLOR = 0xFFE53935.toInt()
            const val COLD_COLOR = 0xFF1E88E5.toInt()

            /** The colour of theme attribute [attr]; a colour state list gives its default colour. */
            fun attrColor(context: Context, attr: Int, fallback: Int): Int {
                val value = TypedValue()
                // A theme without the attribute gives the fallback colour.
                if (!context.theme.resolveAttribute(attr, value, true)) return fallback
                return try {
                    // A resource reference (a colour or a colour state list) is resolved through
                    // the resources. Otherwise the attribute holds the colour value itself in
                    // data.
                    if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId)
                    else value.data
                } catch (e: Resources.NotFoundException) {
                    // A reference to a resource that cannot be found gives the fallback colour.
                    fallback
                }
            }
        }
    }

    private companion object {
        /**
         * Converted to pixels on every read of [horizontalPadding], with the activity's density.
         */
        const val CARD_PADDING_DP = 8
    }
}
