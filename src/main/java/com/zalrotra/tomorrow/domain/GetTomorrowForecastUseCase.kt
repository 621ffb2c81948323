/*
 * Turns one location's stored weather data into a summary of the next local day. execute hands the
 * index to an inner UseCase built on Dispatchers.IO, whose work is build. build finds tomorrow's
 * date from the first forecast day and collects that date's hourly rows from all detailed days.
 * From those rows it derives per-hour series plus sun and rain totals, and periods cuts the same
 * hours into six-hour blocks. A null from build stands for no data.
 */
package com.zalrotra.tomorrow.domain

import android.content.Context
import android.text.format.DateFormat
import com.zalrotra.common.location.Locations
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.UseCase
import com.zalrotra.moon.data.MoonRepository
import com.zalrotra.utilities.AppSettings
import com.zalrotra.weather.base.WeatherUnitUtilities
import com.zalrotra.weather.data.WeatherHourlyCondition
import dagger.hilt.android.qualifiers.ApplicationContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers

/**
 * Builds [TomorrowForecast] for the location at the given index from its cached weather data
 * (no network). Fails with an error result when the location has no data for tomorrow.
 */
class GetTomorrowForecastUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val appSettings: AppSettings,
    private val moonRepository: MoonRepository,
) {

    private val useCase = object : UseCase<Int, TomorrowForecast>(Dispatchers.IO) {
        override suspend fun execute(parameters: Int): TomorrowForecast? = build(parameters)
    }

    /** Tomorrow's forecast of location [locationIndex]. */
    suspend fun execute(locationIndex: Int): Result<TomorrowForecast> = useCase(locationIndex)

    private fun build(locationIndex: Int): TomorrowForecast? {
        // An unknown index or a location without weather data ends here with null.
        val data = Locations.getInstance(context).get(locationIndex)?.weatherData ?: return null
        // Dates are yyMMdd; the first forecast day is today at the location.
        val today = data.getFirstForecastCondition()?.localDate?.takeIf { it.isNotEmpty() }
            ?: dateFormat.format(Calendar.getInstance().time)
        // Calendar.add rolls over month and year ends. If parse gives null, the calendar keeps the
        // device's current time, so tomorrow is counted from the device date.
        val tomorrowCalendar = Calendar.getInstance().apply {
            dateFormat.parse(today)?.let { time = it }
            add(Calendar.DAY_OF_YEAR, 1)
        }
        val tomorrow = dateFormat.format(tomorrowCalendar.time)
        // If two detailed days carry the same hour, distinctBy keeps the first row, so no hour is
        // counted twice in the sums below.
        val hours = data.getDetailedConditions()
            .flatMap { it.getHourlyConditions() }
            .filter { it.localDate == tomorrow }
            .distinctBy { it.localTime }
            .sortedBy { it.localTime }
        // maxOf for chanceOfRain throws on an empty list, so this check must stay before it.
        if (hours.isEmpty()) return null
        // May be null; then the sun strings are empty, every hour counts toward sunshine and the
        // rain total comes from the hours.
        val day = data.getForecastConditions().firstOrNull { it.localDate == tomorrow }

        val celsius = appSettings.isCelsius
        val precipitationUnit = WeatherUnitUtilities.getPrecipitationUnit(appSettings.precipitationUnitPref)
        val windUnit = WeatherUnitUtilities.getWindSpeedUnit(appSettings.windUnit)
        fun temperature(h: WeatherHourlyCondition): Float? = h.tempCelsius.toDoubleOrNull()
            ?.let { WeatherUnitUtilities.convertTemperature(it, celsius).toFloat() }
        fun precipitation(mm: Double): Double = WeatherUnitUtilities.convertPrecipitation(mm, precipitationUnit)

        val sunrise = day?.sunrise
        val sunset = day?.sunset
        // Each hour from the sunrise hour up to, but not including, the sunset hour adds its clear
        // share. Cover of 0, 50 and 100 adds 1 + 0.5 + 0 = 1.5, rounded to 2 hours. Unreadable
        // cover counts as clear.
        val sunshine = hours.filter { h ->
            sunrise == null || sunset == null ||
                h.localTime in sunrise.get(Calendar.HOUR_OF_DAY)..<sunset.get(Calendar.HOUR_OF_DAY)
        }.sumOf { h -> (100 - (h.cloudCover.toDoubleOrNull() ?: 0.0).coerceIn(0.0, 100.0)) / 100.0 }

        // The day's own total wins; only without it are the hourly amounts summed, with unreadable
        // ones as 0. The result is in millimetres and is converted once below.
        val totalMm = day?.precipitationMm?.toDoubleOrNull()
            ?: hours.sumOf { it.precipitationMM.toDoubleOrNull() ?: 0.0 }

        // temperatures drops hours whose temperature doesn't parse, so it can be shorter than the
        // other per-hour lists, which keep one entry per hour. chanceOfRain is the highest hourly
        // probability, not a combined one.
        return TomorrowForecast(
            date = tomorrow,
            periods = periods(hours, ::temperature),
            moonPhase = moonRepository.getMoonPhase(tomorrowCalendar),
            totalPrecipitation = precipitation(totalMm),
            chanceOfRain = hours.maxOf { it.precipitationProb.toDoubleOrNull() ?: 0.0 },
            sun = TomorrowForecast.Sun(
                sunrise = sunrise?.let { DateFormat.getTimeFormat(context).apply { timeZone = it.timeZone }.format(it.time) } ?: "",
                sunset = sunset?.let { DateFormat.getTimeFormat(context).apply { timeZone = it.timeZone }.format(it.time) } ?: "",
                sunshineHours = sunshine.roundToInt(),
            ),
            temperatures = hours.mapNotNull { temperature(it) }.map { TomorrowForecast.Temperature(it) },
            precipitation = hours.map { h ->
                TomorrowForecast.Precipitation(
                    h.precipitationMM.toDoubleOrNull()?.let { precipitation(it).toFloat() },
                    h.precipitationProb.toFloatOrNull(),
                )
            },
            cloudCover = hours.map { TomorrowForecast.CloudCover(it.cloudCover.toDoubleOrNull()?.roundToInt() ?: 0) },
            wind = hours.map { h ->
                TomorrowForecast.Wind(h.windSpeedKmph.toDoubleOrNull()?.let { WeatherUnitUtilities.convertWindSpeed(it, windUnit).toFloat() })
            },
            uvIndex = hours.map { it.uvIndex.toFloatOrNull() ?: 0f },
        )
    }

    /** Splits the hours into night (0-6), morning (6-12), afternoon (12-18) and evening (18-24). */
    private fun periods(
        hours: List<WeatherHourlyCondition>,
        temperature: (WeatherHourlyCondition) -> Float?,
    ): List<TomorrowPeriod> = PERIOD_STARTS.mapNotNull { start ->
        val part = hours.filter { it.localTime in start..<start + PERIOD_LENGTH }
        // Blocks without hours are dropped, so fewer than four periods can come back.
        if (part.isEmpty()) return@mapNotNull null
        val temps = part.mapNotNull(temperature)
        // The middle row stands for the block's weather: with six hours it is index 3, the fourth
        // hour.
        val middle = part[part.size / 2]
        // The interval starts at the first hour present and spans the number of hours found, which
        // can be less than six. Min and max fall back to 0 when no temperature parses.
        TomorrowPeriod(
            interval = Interval(part.first().localTime, part.size.toLong()),
            conditionId = middle.conditionId,
            description = middle.description,
            minTemperature = temps.minOrNull() ?: 0f,
            maxTemperature = temps.maxOrNull() ?: 0f,
            precipitationProbability = part.maxOf { it.precipitationProb.toDoubleOrNull() ?: 0.0 }.roundToInt(),
        )
    }

    private companion object {
        val PERIOD_STARTS = listOf(0, 6, 12, 18)
        const val PERIOD_LENGTH = 6
        /**
         * A getter, so each use makes a new SimpleDateFormat and none is shared between concurrent
         * calls. Locale.US keeps the yyMMdd digits the same in every locale.
         */
        val dateFormat get() = SimpleDateFormat("yyMMdd", Locale.US)
    }
}
