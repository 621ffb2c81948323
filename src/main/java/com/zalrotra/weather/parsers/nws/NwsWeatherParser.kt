package com.zalrotra.weather.parsers.nws

import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper

/**
 * What one NWS (api.weather.gov) load needs: the web service, the cache period and the remote
 * config. The dispatcher hands [language] to NwsGridParser as the cache period in minutes and
 * [timeFormat] as the User-Agent, so those names hold those values.
 */
class NwsWeatherParser(
    val webService: WebService,
    /** Minutes a downloaded response stays valid. */
    val language: Int,
    val rcHelper: RcHelper
) {

    /**
     * User-Agent for api.weather.gov, which refuses requests without one: remote value
     * "nws_user_agent", else "met_no_user_agent" (the app's identification for Met.no), else the
     * app id.
     */
    val timeFormat: String = listOf(
        rcHelper.remoteConfig.getString("nws_user_agent"),
        rcHelper.remoteConfig.getString("met_no_user_agent"),
        rcHelper.appIdentifier
    ).first { it.isNotBlank() }.trim()
}
