package com.zalrotra.airquality.model

/**
 * The air quality index of one pollutant (or of the air as a whole, for the dominant pollutant).
 *
 * @property pollutantType which pollutant: one of the AirQualityUtils.POLLUTANT_* values, 0 PM2.5,
 *   1 PM10, 2 O3, 3 NO2, 4 CO, 5 SO2
 * @property aqi index on the US EPA scale, 0 (good) to 500 (hazardous)
 */
data class PollutantInfo(
    var pollutantType: Int = 0,
    var aqi: Int = 0
)
