package com.zalrotra.common.weather.forecast.current

import com.zalrotra.utilities.WeatherUtilities
import java.util.Locale

/** NWS (weather provider 12) reports no pressure; every other provider does. */
fun WeatherUtilities.supportsPressure(weatherProvider: Int): Boolean = weatherProvider != 12

/**
 * Whether the daily tiles show precipitation for the stored precipitation setting: it is shown
 * while the setting names a precipitation unit (mm, cm or inches), and hidden for any other value
 * (empty, "none", "off").
 */
fun WeatherUtilities.isPrecipitationShown(precipitationSetting: String?): Boolean =
    when (precipitationSetting?.trim()?.lowercase(Locale.US)) {
        "mm", "cm", "in", "inch", "inches" -> true
        else -> false
    }
