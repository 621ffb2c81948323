package com.zalrotra.weatherinterface.radar.foreca

import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/** How long a downloaded tile is reused, in minutes; a frame's picture does not change. */
private const val TILE_CACHE_MINUTES = 30

/**
 * One radar tile as PNG bytes from the Foreca map server (remote value
 * "app_new_foreca_radar_base_url", the server the capabilities come from); no data when the
 * server has no tile there.
 */
class ForecaDownloadTilesUseCase @Inject constructor(
    private val webService: WebService,
    private val rcHelper: RcHelper
) : UseCase<ForecaDownloadTilesUseCaseParams, ByteArray>(Dispatchers.IO) {

    override suspend fun execute(parameters: ForecaDownloadTilesUseCaseParams): ByteArray? {
        val baseUrl = rcHelper.remoteConfig.getString("app_new_foreca_radar_base_url")
        val url = "$baseUrl/api/v1/image/tile/${parameters.zoom}/${parameters.x}/${parameters.y}/" +
            "${parameters.time}/${parameters.layerId}"
        val headers = mapOf("Authorization" to "Bearer ${parameters.authToken}")

        // A missing response, a failed status or an empty body all give null, which callers see as
        // no tile.
        val response = webService.getResponse(
            url, TILE_CACHE_MINUTES, "radar", "foreca_radar_tiles", false, headers
        ) ?: return null
        if (!response.isSuccessful) return null
        // use closes the body after reading it.
        return response.body()?.use { it.bytes() }
    }
}
