/*
 * Posts a strong-wind alert. The km/h threshold is converted to the user's wind unit and rounded.
 * The forecast hour is formatted by timeText from WeatherAlertDates. The text is posted through
 * WeatherAlertUtilities.postNotification, with the app's notification icon as the large icon.
 */
package com.zalrotra.alerts

import android.content.Context
import androidx.appcompat.content.res.AppCompatResources
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.base.WeatherUnits
import kotlin.math.roundToInt

/** Strong wind alerts for the forecast hours of today. */
object WeatherWindAlerts : WeatherAlertDates() {

    /**
     * Differs from the condition (10001) and temperature (10002) ids, so a new wind alert replaces
     * only the previous wind alert.
     */
    private const val NOTIFICATION_ID = 10003

    /** Posts a wind alert; [windWarning] is the threshold in km/h, shown in [windSpeedUnit]. */
    @JvmStatic
    fun showNotification(
        context: Context,
        myLocation: MyLocation,
        appSettings: AppSettings,
        windSpeedUnit: WeatherUnits.WindSpeedUnit,
        windWarning: Int,
        locationIndex: Int,
        localDate: String?,
        localTime: Int
    ) {
        // The threshold arrives in km/h and is rounded after conversion, so the text shows a whole
        // number.
        val speed = WeatherUnitUtilities.convertWindSpeed(windWarning.toDouble(), windSpeedUnit).roundToInt()
        val unit = WeatherUnitUtilities.getWindSpeedUnitText(context, windSpeedUnit)
        val locationName = runCatching {
            // Any exception in the lookup gives an empty name, and the title then has no " -
            // location" suffix.
            Locations.getInstance(context)[locationIndex].locationName
        }.getOrNull().orEmpty()
        val title = context.getString(R.string.r3g_wind_alert_title)
        // The title reads "title - location" when a location name was found.
        WeatherAlertUtilities.postNotification(
            context, NOTIFICATION_ID,
            if (locationName.isEmpty()) title else "$title - $locationName",
            context.getString(R.string.r3g_wind_alert_text, "$speed $unit", timeText(localDate, localTime)),
            null,
            AppCompatResources.getDrawable(context, R.drawable.r3g_ic_notification)
        )
    }
}
