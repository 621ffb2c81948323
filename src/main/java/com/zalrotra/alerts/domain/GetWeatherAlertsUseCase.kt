/*
 * Returns the currently active weather alerts for a location, or an empty list when alerts are
 * turned off. The source is chosen in this order: NWS when the server number is 12, OpenWeatherMap
 * when remote config names "OWM", and Foreca otherwise. Whatever list the chosen source yields is
 * then reduced to alerts whose expiry date is still in the future. The UseCase base is given the
 * IO dispatcher. logAlert sends every progress message either to Utilities.log while alert
 * debugging is on, or to Timber otherwise.
 */
package com.zalrotra.alerts.domain

import android.content.Context
import com.zalrotra.alerts.data.ForecaWarningsParser
import com.zalrotra.alerts.data.NwsAlertsParser
import com.zalrotra.alerts.data.OwmAlertsParser
import com.zalrotra.alerts.model.AlertData
import com.zalrotra.common.Utilities
import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.domain.base.getOrNull
import com.zalrotra.logger.LogHelper
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.parsers.foreca.GetForecaRequestTokenUseCase
import kotlinx.coroutines.Dispatchers
import timber.log.Timber
import java.util.Date
import javax.inject.Inject

class GetWeatherAlertsUseCase @Inject constructor(
    private val context: Context,
    private val owmAlertsParser: OwmAlertsParser,
    private val forecaWarningsParser: ForecaWarningsParser,
    private val forecaRequestTokenUseCase: GetForecaRequestTokenUseCase,
    private val webService: WebService,
    private val rcHelper: RcHelper,
    private val prefs: Prefs,
    private val appSettings: AppSettings
) : UseCase<GetWeatherAlertsUseCaseParams, List<AlertData?>>(Dispatchers.IO) {

    /**
     * The filter below keeps only entries with an expiry date, so null entries, such as failed
     * OpenWeatherMap mappings, never reach the result.
     */
    override suspend fun execute(params: GetWeatherAlertsUseCaseParams): List<AlertData?> {
        // check if severe weather alerts are enabled
        if (!prefs.getBoolean("severeWeatherAlerts", false) && !appSettings.debugAlerts) {
            Timber.d("[alr] [sev] Severe weather alerts are disabled in preferences")
            return emptyList()
        }

        logAlert(context, "Fetching weather alerts", appSettings.debugAlerts)

        val eWeatherAlerts: List<AlertData?> = run {
            var alerts: List<AlertData?>? = null
            logAlert(context, "Location: lat=${params.location.latitude}, lon=${params.location.longitude}, timezone=${params.location.timezone}", appSettings.debugAlerts)

            // NWS US
            if (params.weatherServer == 12) {
                logAlert(context, "Using NWS (US) alerts parser", appSettings.debugAlerts)
                // The NWS parser is built fresh on each call with the configured update interval,
                // rather than injected.
                val nwsAlertsParser = NwsAlertsParser(webService, rcHelper.getUpdateInterval())
                val lat: Double = params.location.latitude
                val lon: Double = params.location.longitude
                val url = "https://api.weather.gov/alerts/active?point=$lat,$lon"
                // Encodes any spaces in the URL as %20 before the request.
                val nwsUrl = url.replace(" ", "%20")
                try {
                    // A null fetch result returns from let and leaves alerts null. Thrown
                    // exceptions are logged and also leave alerts null, so this branch then yields
                    // an empty list.
                    nwsAlertsParser.fetchData(nwsUrl).let {
                        alerts = NwsAlertsParser.parseAlerts(it ?: return@let)
                    }
                } catch (e: Exception) {
                    LogHelper.logException(e)
                }
            }
            // OWM
            else if (rcHelper.alertsProvider == "OWM") {
                logAlert(context, "Using OWM alerts parser", appSettings.debugAlerts)
                alerts = owmAlertsParser.getAlertData(
                    params.location.latitude,
                    params.location.longitude,
                    params.location.timezone
                )
            }
            // Foreca
            else {
                logAlert(context, "Using Foreca alerts parser", appSettings.debugAlerts)
                // A failed or null token result becomes an empty string, and the warnings request
                // is still made with it.
                val requestToken = forecaRequestTokenUseCase.invoke(Unit).getOrNull() ?: ""
                alerts = forecaWarningsParser.getWarnings(
                    params.location.latitude,
                    params.location.longitude,
                    params.location.timezone,
                    requestToken
                )
            }

            // A null result from the chosen source is logged as 0 alerts.
            logAlert(context, "Received ${alerts?.size ?: 0} alerts", appSettings.debugAlerts)

            logAlert(context, "Filtering active alerts based on expiry date", appSettings.debugAlerts)
            // now filter out non-active alerts
            val curDate = Date()
            alerts?.filter {
                // A null alert or null expiry date counts as inactive. The comparison is strict,
                // so an alert expiring exactly at curDate is dropped as well.
                val isActive = it?.expiryDate?.after(curDate) == true
                logAlert(context, "Alert expiry date:${it?.expiryDate}, isActive: $isActive", appSettings.debugAlerts)
                isActive
            } ?: listOf()
        }
        logAlert(context, "Found ${eWeatherAlerts.size} active alerts", appSettings.debugAlerts)

        return eWeatherAlerts
    }

    /**
     * Both paths use the same "[alr] [sev]" prefix, so messages read alike whether they go through
     * Utilities.log or Timber.d.
     */
    private fun logAlert(context: Context, message: String, verbose: Boolean) {
        if (verbose) Utilities.log(context, "[alr] [sev] $message")
        else Timber.d("[alr] [sev] $message")
    }
}
