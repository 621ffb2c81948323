package com.zalrotra.airquality.data

import com.zalrotra.common.network.WebService
import com.zalrotra.common.weather.WeatherServers
import com.zalrotra.config.RcHelper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What the air quality use case needs to download the OpenWeatherMap air pollution forecast
 * (api.openweathermap.org/data/2.5/air_pollution/forecast, hourly pollutant concentrations in
 * µg/m³): the HTTP client, the API key and the request settings. The use case reads the JSON.
 */
@Singleton
class OwmAirQualityParser @Inject constructor(
    val requestHelper: WebService,
    private val rcHelper: RcHelper
) {

    /** The OpenWeatherMap API key, sent as the appid parameter; read anew from remote config. */
    val appId: String
        get() = rcHelper.getOwmApiKey()

    /** Minutes a downloaded forecast is served from the cache: the cache period of the request. */
    val clientId: Int = CACHE_PERIOD_MINUTES

    /** Name of the OpenWeatherMap server, the source named in the request log. */
    val serverId: String
        get() = WeatherServers.getServerName(2)

    /**
     * The constant is private, so other classes read the period through clientId.
     */
    private companion object {
        /** The forecast is hourly, so an hour-old download is still current. */
        const val CACHE_PERIOD_MINUTES = 60
    }
}
