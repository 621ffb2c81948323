/*
 * Fills the share card each time a current forecast arrives. Text fields are set on the calling
 * dispatcher. The time format is resolved on Default and the background is decoded on IO. A
 * background picked by the user, held in the fragment's customBackground, always wins over the
 * weather image, including one that finishes decoding after the pick.
 */
package com.zalrotra.share.weather

import android.graphics.Typeface
import android.view.View
import com.zalrotra.current.CurrentForecast
import com.zalrotra.utilities.WeatherIconUtilities
import com.zalrotra.utilities.WeatherImages
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renders a loaded current forecast into the share card: location, local time, icon, temperature,
 * description, high/low and, unless the user chose a picture, the weather background scaled to
 * [screenDimens] (width, height).
 */
internal class ShareWeatherFragmentOnViewCreatedClosure7x1(
    val fragment: ShareWeatherFragment,
    val view: View,
    val screenDimens: IntArray,
    val normalFont: Typeface
) : suspend (CurrentForecast) -> Unit {

    override suspend fun invoke(forecast: CurrentForecast) {
        val binding = fragment.mainBinding
        val context = view.context
        val hourly = forecast.hourlyForecast
        val daily = forecast.dailyForecast

        // Closure5x1 runs as the block and returns a pair of a date pattern and a time zone id.
        val (timePattern, zoneId) =
            withContext(Dispatchers.Default, ShareWeatherFragmentOnViewCreatedClosure5x1(fragment))
        // A malformed pattern shows an empty time instead of failing. An unknown zone id falls
        // back to GMT, which is how TimeZone.getTimeZone behaves.
        val time = runCatching {
            SimpleDateFormat(timePattern, Locale.getDefault())
                .apply { timeZone = TimeZone.getTimeZone(zoneId) }
                .format(Date())
        }.getOrDefault("")

        listOf(
            binding.tvLocation, binding.tvTime, binding.tvTemperature, binding.tvDescription,
            binding.tvHighLow, binding.tvListTitle
        ).forEach { it.typeface = normalFont }
        binding.tvLocation.text = fragment.viewModel.locationName
        binding.tvTime.text = time
        // roundToInt rounds halves up, so 21.6 shows as "22" followed by a space and the unit.
        binding.tvTemperature.text =
            "${hourly.temperature.value.roundToInt()} ${hourly.temperature.unit}"
        binding.tvDescription.text = forecast.description.orEmpty()
        // For example, a high of 25.4 and a low of 14.5 show as "25 / 15" followed by the unit.
        binding.tvHighLow.text =
            "${daily.highTemperature.roundToInt()} / ${daily.lowTemperature.roundToInt()} ${daily.temperatureUnit}"
        binding.ivIcon.setImageDrawable(
            WeatherIconUtilities.getWeatherIcon(
                context,
                fragment.appConfig,
                fragment.appSettings.weatherIconTheme,
                fragment.prefs,
                hourly.conditionId,
                fragment.viewModel.locationIsNight
            )
        )

        val custom = fragment.customBackground
        if (custom != null) {
            binding.ivBackground.setImageBitmap(custom)
        } else {
            val resId = WeatherImages.backgroundResource(hourly.conditionId)
            // A decoding failure becomes null here instead of an exception, so the drawable
            // fallback below can handle it.
            val bitmap = withContext(Dispatchers.IO) {
                runCatching {
                    ShareWeatherFragment.decodeScaled(screenDimens[0], screenDimens[1]) {
                        ShareWeatherFragment.openResource(context, resId)
                    }
                }.getOrNull()
            }
            // Checked again because the user may choose a picture while the decode is suspended.
            // Without this check the weather image would cover that picture.
            if (fragment.customBackground == null) {
                // A background that is not a bitmap (a drawable XML) is shown as is.
                if (bitmap != null) binding.ivBackground.setImageBitmap(bitmap)
                else binding.ivBackground.setImageResource(resId)
            }
        }
    }
}
