package com.zalrotra.airquality.model

/**
 * The air quality of one day (or one hour, before hours are grouped into days): the index of
 * each pollutant and the dominant one, which also stands for the air as a whole.
 *
 * @property date local time as "yyyy-MM-ddTHH:mm"; days use "T00:00"
 */
data class DailyAirQualityForecast(
    var date: String = "",
    var pm25: PollutantInfo = PollutantInfo(),
    var pm10: PollutantInfo = PollutantInfo(),
    var o3: PollutantInfo = PollutantInfo(),
    var no2: PollutantInfo = PollutantInfo(),
    var co: PollutantInfo = PollutantInfo(),
    var so2: PollutantInfo = PollutantInfo(),
    var dominantPollutant: PollutantInfo = PollutantInfo()
) {

    /** Same as [date]. */
    val dateTime: String
        get() = date

    /** The overall index: the [dominantPollutant]. */
    val overall: PollutantInfo
        get() = dominantPollutant

    /** Same as [overall]. */
    val airQuality: PollutantInfo
        get() = dominantPollutant
}
