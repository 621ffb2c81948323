/*
 * Refreshes weather for saved locations and merges each result into the shared Locations store.
 * execute runs a block on the IO dispatcher that fills a list of deferred tasks, awaits every
 * task, then runs a completion block on the Default dispatcher. fetchWeatherData picks a provider
 * code and a cache period, then calls the OWM, Foreca and Met.no helpers or runs the Aemet and NWS
 * steps inline. The helpers fall back on each other: Foreca hands off to OWM or Met.no by a
 * remote-config switch, and the NWS branch hands off to Foreca.
 */
package com.zalrotra.common.weather

import android.content.Context
import com.zalrotra.AppConfig
import com.zalrotra.common.roundCoordinates
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.common.network.WebService
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.UseCase
import com.zalrotra.logger.LogHelper
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.TimezoneUtilities
import com.zalrotra.weather.data.WeatherDataV2
import com.zalrotra.weather.parsers.aemet.AemetParser
import com.zalrotra.weather.parsers.foreca.ForecaWeatherParser
import com.zalrotra.weather.parsers.foreca.ForecaWeatherParserTz
import com.zalrotra.weather.parsers.metno.MetNoWeatherParserV2_0
import com.zalrotra.weather.parsers.nws.NwsCountryResetException
import com.zalrotra.weather.parsers.nws.NwsGridParser
import com.zalrotra.weather.parsers.nws.NwsServerException
import com.zalrotra.weather.parsers.nws.NwsUvIndexParser
import com.zalrotra.weather.parsers.nws.NwsWeatherParser
import com.zalrotra.weather.parsers.openweathermap.OwmWeatherParserOneCall
import com.zalrotra.weather.parsers.openweathermap.OwmWeatherParserTz

import io.appmetrica.analytics.coreapi.internal.servicecomponents.batteryinfo.lfV.nCyQWzSTvsOyBJ

import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import javax.inject.Inject

import timber.log.Timber

/**
 * Runs on Dispatchers.IO through the UseCase base; fetchWeatherData and its helpers read the
 * injected settings, remote config and web service.
 */
class UpdateWeatherDataUseCase @Inject constructor(
    val rcHelper: RcHelper,
    val prefs: Prefs,
    val appSettings: AppSettings,
    val myLocation: MyLocation,
    val context: Context,
    val webService: WebService,
    val myManualLocationsXml: MyManualLocationsXml,
    val appConfig: AppConfig,
    val aemetParser: AemetParser,
) : UseCase<UpdateWeatherDataUseCaseParams, Unit>(Dispatchers.IO) {

    /**
     * Two phases in a fixed order: the first block creates the tasks, and the completion block
     * starts only after awaitAll has returned.
     */
    override suspend fun execute(parameters: UpdateWeatherDataUseCaseParams) {
        val index = parameters.locationIndex
        val forceRefresh = parameters.forceUpdate

        // initialize
        val locations = Locations.getInstance(context)

        // load all locations
        Timber.Forest.d("[wpd] [cor] [gsl] execute, location index = $index")
        // Both values are handed to the first block, which adds Deferred entries to this list;
        // awaitAll below waits on whatever the block added.
        val tasks = ArrayList<Deferred<Unit>>()
        val counter = AtomicReference<Int?>(0)
        // fill the task list
        withContext(
            Dispatchers.IO,
            UpdateWeatherDataUseCaseExecuteClosure2(
                counter,
                locations,
                index,
                tasks,
                this,
                forceRefresh
            )
        )

        // wait for all tasks to complete
        Timber.Forest.d("[wpd] [cor] [gsl] awaiting ${tasks.size} tasks")
        // If any task fails, awaitAll throws that failure, so the completion block below never
        // runs for this call.
        tasks.awaitAll()
        Timber.Forest.d("[wpd] [cor] [gsl] tasks completed")

        withContext(
            Dispatchers.Default,
            UpdateWeatherDataUseCaseProcessWeatherUpdateCompletedClosure2(index, this, locations)
        )
    }

    /**
     * Returns the data for location l at index i, or null when the provider code has no branch or
     * every source fails.
     */
    fun fetchWeatherData(
        i: Int,
        isPremium: Boolean,
        l: MyManualLocation,
        forceRefresh: Boolean
    ): WeatherDataV2? {
        val weatherProvider = WeatherUtilities.getWeatherProvider(
            l,
            rcHelper,
            appSettings, prefs
        )
        // Index 0 gets its own cache rules; every other index shares the "extra" key with 200 as
        // the passed default.
        val cachePeriod: Int
        if (i == 0) {
            if (forceRefresh) {
                // A forced refresh of index 0 uses the manual period, falling back to 240 and
                // raised to at least 15. For example, a configured 5 becomes 15 and 240 stays 240.
                val refreshPeriod =
                    rcHelper.remoteConfig.getLong("manual_weather_refresh_period") ?: 240L
                cachePeriod = if (refreshPeriod < 15) 15 else refreshPeriod.toInt()
            } else {
                // Premium and regular users read different remote-config keys, and both pass 120
                // as the default.
                cachePeriod = if (isPremium) {
                    rcHelper.getCachePeriod(weatherProvider,
                        120,
                        "weather_cache_period_premium"
                    )
                } else {
                    rcHelper.getCachePeriod(weatherProvider,
                        120,
                        "weather_cache_period"
                    )
                }
            }
        } else {
            cachePeriod = rcHelper.getCachePeriod(
                weatherProvider,
                200,
                "weather_cache_period_extra"
            )
        }

        // A provider code with no branch here falls to else and yields null.
        return when (weatherProvider) {
            2 -> {
                fetchOwmWeather(cachePeriod, l, forceRefresh)
            }

            7 -> {
                fetchForecaWeather(cachePeriod, l, forceRefresh, i)
            }

            16 -> {
                // The Foreca result is stored on the location first, so the catch below can return
                // it when any Aemet step fails.
                l.weatherData = fetchForecaWeather(cachePeriod, l, forceRefresh, i)
                val p = aemetParser
                try {
                    // The province code comes from the station lookup, and both forecast parses
                    // need it, so these calls must run in this order. If Foreca returned nothing,
                    // the parsers fill a new empty WeatherDataV2 instead.
                    val council = p.findStation(l, forceRefresh)
                    val province = p.getProvinceCode(council)
                    var w = l.weatherData
                    if (w == null) {
                        w = WeatherDataV2()
                    }
                    p.parseHourlyForecast(w, province, forceRefresh)
                    p.parseDailyForecast(w, province, l, forceRefresh)
                    p.populateCurrentConditions(w, l, i)
                    w
                } catch (e: Exception) {
                    LogHelper.logException(e)
                    l.weatherData
                }
            }

            6 -> {
                fetchMetNoWeather(
                    cachePeriod,
                    l,
                    forceRefresh,
                    i
                )
            }

            12 -> {

                var w: WeatherDataV2? = null
                // The parser object supplies the language, time format, web service and rcHelper
                // that the grid and UV calls below read.
                val p = NwsWeatherParser(webService, cachePeriod, rcHelper)

                // NWS download
                try {
                    // If the grid download throws, w stays null, which triggers the country
                    // handling and the Foreca fallback further down.
                    w = NwsGridParser().getWeatherData(
                        webService,
                        p.language,
                        l,
                        forceRefresh,
                        p.timeFormat,
                        p.rcHelper
                    )
                } catch (ee: Exception) {
                    ee.printStackTrace()
                }

                // get nws timezone
                if (w != null) {
                    try {
                        val tzString = w.currentCondition.timezoneNormalized ?: ""
                        // A non-blank timezone from the grid data replaces the location's timezone
                        // and normalized form, and the short form is cleared.
                        if (tzString.trim() != "") {
                            l.timezone = tzString
                            l.timezoneNormalized = tzString
                            l.timezoneShort = ""
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // uv parsing
                try {
                    // This call runs whether or not grid data arrived, so w may be null when it is
                    // passed here.
                    NwsUvIndexParser.parse(
                        l,
                        w,
                        p.webService,
                        forceRefresh,
                        p.language
                    )
                } catch (ee: Exception) {
                    ee.printStackTrace()
                }

                // check for null data
                if (w == null) {
                    val saveCountryName = l.countryName
                    // For a location outside "usa" or "united states", the country code is cleared
                    // and the name reset to the address's last comma segment. For example,
                    // "Toronto, Ontario, Canada" becomes "Canada". Any other null result is logged
                    // as a server error.
                    if (saveCountryName.trim().lowercase(Locale.ROOT) != "usa" &&
                        saveCountryName.trim().lowercase(Locale.ROOT) != "united states"
                    ) {
                        l.countryCode = ""
                        val s = l.address.split(",")
                        if (s.isNotEmpty()) {
                            l.countryName = s[s.size - 1].trim()
                        }

                        val error = ("${saveCountryName.trim().lowercase(Locale.ROOT)} -> " +
                                    "${l.countryName}: ${l.latitude}, ${l.longitude}")
                        LogHelper.withTag(l.countryName).logException(
                            NwsCountryResetException(
                                error
                            )
                        )
                    } else {
                        val error = ("${saveCountryName}: ${l.latitude}, ${l.longitude}")
                        LogHelper.withTag(l.countryName).logException(
                            NwsServerException(error)
                        )
                    }
                }
                if (w == null) {
                    // Foreca can itself fall back to OWM or Met.no, so this branch may return data
                    // from a third source.
                    w = fetchForecaWeather(
                        cachePeriod,
                        l,
                        forceRefresh,
                        i
                    )
                }

                w
            }

            else -> null
        }
    }

    fun fetchOwmWeather(
        cachePeriod: Int,
        l: MyManualLocation,
        forceRefresh: Boolean
    ): WeatherDataV2? {
        var w: WeatherDataV2? = null

        // The key comes from rcHelper and goes into the one-call parser along with the cache
        // period.
        val owmApiKey = rcHelper.getOwmApiKey()
        val p =
            OwmWeatherParserOneCall(webService,
                cachePeriod, owmApiKey
            )
        try {
            w = p.fetchOneCall(l, forceRefresh)
            // The current condition is kept before fetchDailyForecast replaces w, so the moon times
            // from the first forecast day land on the object that fetchOneCall returned.
            val t = w.currentCondition
            w = p.fetchDailyForecast(w, l, forceRefresh)

            // copy additional fields
            t.moonrise = w.getForecastCondition(0).moonrise
            t.moonset = w.getForecastCondition(0).moonset
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is null when fetchOneCall threw. If only fetchDailyForecast threw, it still holds
        // the one-call result.
        return w
    }

    fun fetchForecaWeather(
        cachePeriod: Int,
        l: MyManualLocation,
        forceRefresh: Boolean,
        i: Int
    ): WeatherDataV2? {
        var w: WeatherDataV2? = null
        val p = ForecaWeatherParser(webService,
            context, cachePeriod,
            rcHelper.remoteConfig.getString("foreca_base_url"),
            rcHelper.remoteConfig.getString("app_foreca_auth_key")
        )
        try {
            w = p.loadWeatherData(l, forceRefresh)
            // copy additional fields
            try {
                // Moon times from the first forecast day are copied onto the current condition. A
                // failure here is only printed and keeps w.
                if (w!!.getForecastCondition(0) != null) {
                    w.currentCondition.moonrise = w.getForecastCondition(0).moonrise
                    w.currentCondition.moonset = w.getForecastCondition(0).moonset
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            // A load failure is logged and leaves w null, which selects the backup provider below.
            LogHelper.logException(e)
        }

        // load backup weather provider
        if (w == null) {
            val backupServer =
                (rcHelper.remoteConfig.getLong("app_foreca_backup_server") ?: 2L).toInt()
            when (backupServer) {
                1 -> {
                    w = fetchOwmWeather(
                        cachePeriod,
                        l,
                        forceRefresh
                    )
                }
                2 -> {
                    w = fetchMetNoWeather(
                        cachePeriod,
                        l,
                        forceRefresh,
                        i
                    )
                }
            }
        }

        return w
    }

    fun fetchMetNoWeather(
        cachePeriod: Int,
        l: MyManualLocation,
        forceRefresh: Boolean,
        i: Int
    ): WeatherDataV2? {
        var w: WeatherDataV2? = null

        // A blank setting becomes "FCA". The lowercased list is checked with contains, so
        // "OWM,FCA" enables both sources and OWM is tried first.
        var s = rcHelper.remoteConfig.getString("timezone_providers").trim { it <= ' ' }
        if (s == "") {
            s = "FCA"
        }
        val provider = s.lowercase(Locale.getDefault())

        var timezone: String? = null
        // OWM timezone
        if (provider.contains("owm")) {
            val owmApiKey = rcHelper.getOwmApiKey()
            val p =
                OwmWeatherParserTz(webService, cachePeriod, owmApiKey)
            timezone = p.fetchTimezone(l, false)
        }

        // Foreca timezone
        val remoteConfig = rcHelper.remoteConfig
        // Foreca is asked only when OWM gave no timezone. If the load fails, the result is "",
        // which skips the timezone block below.
        if (timezone == null &&
            provider.contains("fca")
        ) {
            // get foreca timezone code
            val p = ForecaWeatherParserTz(
                webService, cachePeriod, remoteConfig.getString("foreca_base_url"),
                remoteConfig.getString("app_foreca_auth_key")
            )
            var wt: WeatherDataV2? = null
            try {
                wt = p.loadTimezoneData(l)
            } catch (e: Exception) {
                LogHelper.withTag("TIMEZONE").logException(
                    ForecaTzException(e.message, e)
                )
            }
            timezone = if (wt != null) {
                wt.currentCondition.timezoneNormalized
            } else {
                ""
            }
        }

        // MET NO try
        val p = MetNoWeatherParserV2_0(webService,
            cachePeriod, remoteConfig.getString("met_no_user_agent"), context,
            remoteConfig.getBoolean("met_no_keep_todays_records"), i
        )
        val isLocalDataOn =
            appSettings.isLocalDataOn
        val c = Calendar.getInstance()
        val currentDate = SimpleDateFormat("yyMMdd").format(c.time)

        // get timezone value
        if (!timezone.isNullOrEmpty()) {
            // it should contain something like +02:00
            l.timezone = timezone
            l.timezoneNormalized = TimezoneUtilities.normalizeTimezone(timezone)

            // localized time data
            try {
                val s1 = timezone.split(":")
                p.hourOffset = s1[0].toInt()
            } catch (e: NumberFormatException) {
                LogHelper.withTag(timezone).logException(
                    OwmTzException(e)
                )
            }
        }

        // get latitude and longitude
        try {
            // Coordinates are rounded to 2 decimals, and any comma is replaced by a dot so the
            // query always uses a dot as the decimal separator.
            val data = roundCoordinates(l.latitude, l.longitude, 2)
            val la = data.first.toString().replace(",", ".")
            val lo = data.second.toString().replace(",", ".")

            // Latitude, a separator constant and longitude are joined, then any spaces are encoded
            // as %20.
            val url =
                ("https://api.met.no/weatherapi/locationforecast/2.0/complete/?lat=" + la +
                        nCyQWzSTvsOyBJ.OcaGnGTO + lo).replace(
                    " ", "%20"
                )

            val networkType = WeatherServers.getServerName(6)
            val headers = HashMap<String, String?>().apply {
                this["User-Agent"] = p.language
            }
            val feedResponse =
                p.webService.getResponse(url,
                    p.mode, "network_weather", networkType, forceRefresh, headers
                )
            // A null or unsuccessful response leaves w null.
            if (feedResponse != null &&
                feedResponse.isSuccessful
            ) {
                val body = feedResponse.body()
                val inputStream = body?.byteStream()
                val stringBuilder = StringBuilder()

                // The body is read in 36 × 1024 = 36864-char chunks until read returns -1. A null
                // stream leaves the builder empty for the parser.
                inputStream?.let {
                    val reader = InputStreamReader(it)
                    val buffer = CharArray(36 * 1024)
                    var read: Int
                    while (reader.read(buffer).also { read = it } != -1) {
                        stringBuilder.append(buffer, 0, read)
                    }
                    it.close()
                    reader.close()
                }

                // extract data
                val weatherData = p.parseWeatherData(
                    stringBuilder, isLocalDataOn,
                    l
                )

                // The parsed data is post-processed before it becomes the result.
                BaseWeatherUtilities.postProcess(weatherData)

                inputStream!!.close()
                w = weatherData
            }
        } catch (ignored: IOException) {
        }
        return w
    }
}
