package com.zalrotra.airquality.data

import com.zalrotra.airquality.model.DailyAirQualityForecast
import com.zalrotra.airquality.model.PollutantInfo
import com.zalrotra.common.network.WebService
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONObject

/**
 * Reads the Foreca daily air quality forecast (pfa.foreca.com/api/v1/air-quality/forecast/daily),
 * whose "forecast" array holds one object per day such as
 * {"date":"2024-03-05","AQI":37,"pollutant":"Ozone","AQI_PM2P5":21,"AQI_PM10":8,"AQI_O3":37,
 * "AQI_NO2":8,"AQI_CO":1,"AQI_SO2":0}. The use case downloads it with [requestHelper].
 */
@Singleton
class ForecaDailyAirQualityParser @Inject constructor(
    val requestHelper: WebService
) {

    /** Minutes a downloaded forecast is served from the cache: the cache period of the request. */
    val clientId: Int = CACHE_PERIOD_MINUTES

    companion object {

        /** The forecast changes a few times a day, so an hour-old download is still current. */
        private const val CACHE_PERIOD_MINUTES = 60

        /**
         * One day of the "forecast" array. Missing pollutant indices count as 0. The dominant
         * pollutant is the one the response names, or else the one with the highest index; its
         * index is the day's "AQI", or else that highest index. The date becomes
         * "yyyy-MM-ddT00:00".
         */
        fun parseDay(day: JSONObject): DailyAirQualityForecast {
            val forecast = DailyAirQualityForecast()
            // take(10) keeps only "yyyy-MM-dd" when the date carries a time. A missing date leaves
            // just "T00:00".
            forecast.date = day.optString("date").take(10) + "T00:00"
            // The keys are tried in order. The first one present and not JSON null wins.
            forecast.pm25 = pollutant(AirQualityUtils.POLLUTANT_PM25, day, "AQI_PM2P5", "AQI_PM25")
            forecast.pm10 = pollutant(AirQualityUtils.POLLUTANT_PM10, day, "AQI_PM10")
            forecast.o3 = pollutant(AirQualityUtils.POLLUTANT_O3, day, "AQI_O3", "AQI_GO3")
            forecast.no2 = pollutant(AirQualityUtils.POLLUTANT_NO2, day, "AQI_NO2")
            forecast.co = pollutant(AirQualityUtils.POLLUTANT_CO, day, "AQI_CO")
            forecast.so2 = pollutant(AirQualityUtils.POLLUTANT_SO2, day, "AQI_SO2")

            // maxBy keeps the first of equal indices, so this order breaks ties: with all zeros,
            // PM2.5 is the highest.
            val all = listOf(forecast.pm25, forecast.o3, forecast.pm10, forecast.no2, forecast.co, forecast.so2)
            val highest = all.maxBy { it.aqi }
            // A missing or unknown name gives -1, and then the highest pollutant is used.
            val named = AirQualityUtils.pollutantType(day.optString("pollutant"))
            // The day's AQI is truncated (37.6 → 37), while pollutant indices are rounded (37.6 →
            // 38).
            forecast.dominantPollutant = PollutantInfo(
                pollutantType = if (named >= 0) named else highest.pollutantType,
                aqi = if (day.has("AQI") && !day.isNull("AQI")) day.optDouble("AQI", 0.0).toInt() else highest.aqi
            )
            return forecast
        }

        private fun pollutant(type: Int, day: JSONObject, vararg keys: String): PollutantInfo {
            val key = keys.firstOrNull { day.has(it) && !day.isNull(it) }
            val aqi = key?.let { day.optDouble(it, 0.0) }?.takeUnless { it.isNaN() } ?: 0.0
            // Math.round rounds halves up: 20.5 gives 21.
            return PollutantInfo(type, Math.round(aqi).toInt())
        }
    }
}
