package com.zalrotra.alerts

import android.content.Context
import android.graphics.drawable.Drawable
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.AppSettings
import kotlin.math.roundToInt

/** Low/high temperature alerts for the forecast hours of today. */
object WeatherTemperatureAlerts : WeatherAlertDates() {

    /**
     * The id is fixed, so each temperature alert replaces the previous one.
     */
    private const val NOTIFICATION_ID = 10002

    /**
     * Posts a temperature alert: [threshold] is in Celsius and shown in the user's unit
     * ([metric] true for Celsius); the hour is given by [localDate]/[localTime].
     */
    @JvmStatic
    fun showNotification(
        context: Context,
        myLocation: MyLocation,
        appSettings: AppSettings,
        metric: Boolean,
        threshold: Int,
        locationIndex: Int,
        localDate: String?,
        localTime: Int,
        title: String,
        drawable: Drawable?
    ) {
        // Converts Celsius to Fahrenheit and rounds: 30 °C gives 86 °F.
        val value = if (metric) threshold else (threshold * 9f / 5f + 32f).roundToInt()
        val unit = if (metric) "°C" else "°F"
        // A bad index leaves the name empty, and the title is then shown without a location.
        val locationName = runCatching {
            Locations.getInstance(context)[locationIndex].locationName
        }.getOrNull().orEmpty()
        val text = context.getString(
            R.string.r3g_temp_alert_text, "$value$unit", timeText(localDate, localTime)
        )
        WeatherAlertUtilities.postNotification(
            context, NOTIFICATION_ID,
            if (locationName.isEmpty()) title else "$title - $locationName",
            text, null, drawable
        )
    }
}
