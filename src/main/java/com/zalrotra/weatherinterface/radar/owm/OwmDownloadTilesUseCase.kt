package com.zalrotra.weatherinterface.radar.owm

import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.weatherinterface.radar.utils.UtcTimeUtils
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

private const val BASE_URL = "https://maps.openweathermap.org/maps/2.0/radar"

/**
 * One tile of OpenWeatherMap's global precipitation map as PNG bytes, every radar type showing
 * the same precipitation layer. Frames up to the current one (the radar map publishes a frame 10
 * minutes after its time) come from the radar map, later ones from its forecast;
 * the server has tiles for zoom levels 3 to 7 only, other zooms give no data.
 */
class OwmDownloadTilesUseCase @Inject constructor(
    private val webService: WebService,
    private val rcHelper: RcHelper
) : UseCase<OwmDownloadTilesUseCaseParams, ByteArray>(Dispatchers.IO) {

    override suspend fun execute(parameters: OwmDownloadTilesUseCaseParams): ByteArray? {
        val frameMillis = UtcTimeUtils.getUtcDateFormat().parse(parameters.time)?.time ?: return null
        val forecast = frameMillis > System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(10)
        val path = if (forecast) "$BASE_URL/forecast" else BASE_URL
        val url = "$path/${parameters.zoom}/${parameters.x}/${parameters.y}" +
            "?appid=${rcHelper.getOwmApiKey()}&tm=${frameMillis / 1000}"

        // A forecast frame is recomputed every 10 minutes; a past frame no longer changes.
        val response = webService.getResponse(
            url, if (forecast) 10 else 60, "radar", "owm_radar_tiles", false
        ) ?: return null
        if (!response.isSuccessful) return null
        return response.body()?.use { it.bytes() }
    }
}
