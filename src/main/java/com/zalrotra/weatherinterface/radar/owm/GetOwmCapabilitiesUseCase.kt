package com.zalrotra.weatherinterface.radar.owm

import com.zalrotra.domain.base.UseCase
import com.zalrotra.weatherinterface.radar.utils.Capabilities
import com.zalrotra.weatherinterface.radar.utils.UtcTimeUtils
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/** Radar type of the US radar, whose forecast frames reach further ahead. */
private const val RADAR_TYPE_US = 2

/**
 * The frames of OpenWeatherMap's global precipitation map. The server publishes a frame every 10
 * minutes and has no capabilities request, so the times are worked out here: the current frame
 * (the last 10-minute mark at least 10 minutes ago, so it is published) followed by the forecast
 * frames, which reach 6 hours ahead over the US and 2 hours elsewhere. With the long-range
 * setting ("key_future_radar_forecast_hours" 24) frames are 30 minutes apart, else 10.
 */
class GetOwmCapabilitiesUseCase @Inject constructor() :
    UseCase<GetOwmCapabilitiesUseCaseParams, Capabilities>(Dispatchers.Default) {

    override suspend fun execute(parameters: GetOwmCapabilitiesUseCaseParams): Capabilities {
        val frameMillis = TimeUnit.MINUTES.toMillis(10)
        // Steps back 10 minutes, then rounds down to the mark: 12:37 gives 12:20.
        val current = (System.currentTimeMillis() - frameMillis) / frameMillis * frameMillis
        val hours = if (parameters.mapStyle == RADAR_TYPE_US) 6L else 2L
        val longRange = parameters.appPreferences
            .getString("key_future_radar_forecast_hours", "24") == "24"
        val step = TimeUnit.MINUTES.toMillis(if (longRange) 30 else 10)

        val format = UtcTimeUtils.getUtcDateFormat()
        val times = ArrayList<String>()
        var time = current
        // The end is inclusive. 2 hours at 10-minute steps gives 13 frames, at 30 minutes 5.
        while (time <= current + TimeUnit.HOURS.toMillis(hours)) {
            times.add(format.format(Date(time)))
            time += step
        }
        return Capabilities().apply {
            // The current frame is always first; all later frames are forecast.
            currentIndex = 0
            availableTimes = times
        }
    }
}
