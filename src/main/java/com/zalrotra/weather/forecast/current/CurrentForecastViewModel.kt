/*
 * Loads each card of a location's current forecast screen through its own use case and exposes the
 * results as LiveData or Flow for the UI to observe. The location index and the two record counts
 * are read from the SavedStateHandle once, at construction, and every location-based stream uses
 * them. Each stream runs its use case once per activation or collection and emits at most one
 * value. News, cyclones, air quality, alerts and activities fall back to an empty list when no
 * value is available, while the remaining streams emit nothing in that case.
 */
package com.zalrotra.weather.forecast.current

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import com.zalrotra.airquality.domain.GetAirQualityUseCase
import com.zalrotra.airquality.model.DailyAirQualityForecast
import com.zalrotra.alerts.domain.GetWeatherAlertsUseCase
import com.zalrotra.alerts.domain.GetWeatherAlertsUseCaseParams
import com.zalrotra.alerts.model.AlertData
import com.zalrotra.cloudcover.LoadCloudCoverDataUseCase
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyManualLocation
import com.zalrotra.config.RcHelper
import com.zalrotra.daily.LoadDailyForecastUseCase
import com.zalrotra.daily.LoadDailyForecastUseCaseParams
import com.zalrotra.domain.base.valueOrNull
import com.zalrotra.hourly.LoadHourlyForecastUseCase
import com.zalrotra.hourly.LoadHourlyForecastUseCaseParams
import com.zalrotra.hurricanes.domain.GetHurricanesUseCase
import com.zalrotra.indices.domain.GetCurrentActivityConditionsUseCase
import com.zalrotra.indices.model.ActivityItem
import com.zalrotra.marine.HourlyMarineForecast
import com.zalrotra.marine.LoadHourlyMarineForecastUseCase
import com.zalrotra.moon.domain.LoadMoonDataUseCase
import com.zalrotra.news.domain.GetNewsFeedUseCase
import com.zalrotra.pollen.LoadDailyPollenForecastUseCase
import com.zalrotra.precipitation.LoadPrecipitationDataUseCase
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.uv.LoadUvForecastUseCase
import com.zalrotra.wind.LoadWindForecastUseCase
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import net.elrilin.adjust.AdjustManager

@HiltViewModel
class CurrentForecastViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @ApplicationContext context: Context,
    private val rcHelper: RcHelper,
    val appSettings: AppSettings,
    private val prefs: Prefs,
    private val moonDataUseCase: LoadMoonDataUseCase,
    private val newsFeedUseCase: GetNewsFeedUseCase,
    private val hurricanesUseCase: GetHurricanesUseCase,
    private val airQualityUseCase: GetAirQualityUseCase,
    private val weatherAlertsUseCase: GetWeatherAlertsUseCase,
    private val activityConditionsUseCase: GetCurrentActivityConditionsUseCase,
    private val cloudCoverUseCase: LoadCloudCoverDataUseCase,
    private val uvForecastUseCase: LoadUvForecastUseCase,
    private val precipitationUseCase: LoadPrecipitationDataUseCase,
    val windForecastUseCase: LoadWindForecastUseCase,
    private val dailyForecastUseCase: LoadDailyForecastUseCase,
    private val hourlyForecastUseCase: LoadHourlyForecastUseCase,
    private val pollenForecastUseCase: LoadDailyPollenForecastUseCase,
    private val marineForecastUseCase: LoadHourlyMarineForecastUseCase,
    val adjustManager: AdjustManager
) : ViewModel() {

    /**
     * A missing key gives 0, so the first location is loaded; this index goes to every use case
     * below except alerts.
     */
    val locationIndex = savedStateHandle.get<Int>("location_index") ?: 0
    /**
     * Read once here, so later changes to the saved state do not change what the streams request.
     */
    private val dailyNumberOfRecords = savedStateHandle.get<Int>("daily_number_of_records") ?: 7
    private val hourlyNumberOfRecords =
        savedStateHandle.get<Int>("hourly_number_of_records") ?: 12

    /** Same as [appSettings]: the user's settings, as the cards read them. */
    val settings: AppSettings
        get() = appSettings

    /**
     * The liveData block starts when the LiveData first gets an active observer and emits a single
     * list; when valueOrNull gives null the empty list is emitted instead, so observers always
     * receive a list.
     */
    val localNews = liveData {
        val data = newsFeedUseCase.execute(locationIndex)
        val prevStateOrDefault = data.valueOrNull() ?: emptyList()
        emit(prevStateOrDefault)
    }

    val tropicalCyclones = liveData {
        val data = hurricanesUseCase.execute(locationIndex)
        val prevStateOrDefault = data.valueOrNull() ?: emptyList()
        emit(prevStateOrDefault)
    }

    val airQuality = liveData {
        val data = airQualityUseCase(locationIndex)
        val prevStateOrDefault = data.valueOrNull() ?: emptyList()
        emit(prevStateOrDefault)
    }

    /** Same as [airQuality]. */
    val airQualityLiveData: LiveData<List<DailyAirQualityForecast>>
        get() = airQuality

    /**
     * Cold flow: each collector, including each collector of weatherAlerts, runs the lookup and
     * the use case again.
     */
    val alerts = flow {
        // alerts are always loaded for the first manual location
        val location =
            Locations.getInstance(context).myManualLocations[0] as MyManualLocation
        // The provider is chosen from the location together with remote config, app settings and
        // prefs.
        val provider = WeatherUtilities.getWeatherProvider(
            location, rcHelper, appSettings, prefs
        )

        // The request bundles the language taken from prefs, that provider and the location.
        val data = weatherAlertsUseCase(
            GetWeatherAlertsUseCaseParams(
                WeatherUtilities.getWeatherLanguage(prefs),
                provider,
                location
            )
        )
        val prevStateOrDefault = data.valueOrNull() ?: emptyList()
        emit(prevStateOrDefault)
    }

    /** The alerts of [alerts] without the entries the provider left empty. */
    val weatherAlerts: Flow<List<AlertData>> = alerts.map { it.filterNotNull() }

    /**
     * Same empty-list fallback as alerts; because the flow is cold, collecting both activities and
     * activityItems runs the use case twice.
     */
    val activities = flow {
        val data = activityConditionsUseCase(locationIndex)
        val prevStateOrDefault = data.valueOrNull() ?: emptyList()
        emit(prevStateOrDefault)
    }

    /** Same as [activities]. */
    val activityItems: Flow<List<ActivityItem>>
        get() = activities

    val moonData =
        flow {
            // Unlike the other streams, the use case result is emitted as is, not unwrapped with
            // valueOrNull. filterNotNull drops a null result, so the LiveData then never gets a
            // value, and asLiveData collects the flow only while the LiveData is observed.
            emit(moonDataUseCase.execute(locationIndex))
        }.filterNotNull().asLiveData()

    /**
     * The raw result is emitted, then map unwraps it with valueOrNull and filterNotNull drops a
     * missing value, so a collector gets either one value or completion with none. The streams
     * below follow the same chain.
     */
    val cloudCoverData = flow {
        val data = cloudCoverUseCase(locationIndex)
        emit(data)
    }.map { it.valueOrNull() }
        .filterNotNull()

    val precipitationData = flow {
        val data = precipitationUseCase(locationIndex)
        emit(data)
    }.map { it.valueOrNull() }
        .filterNotNull()

    val uvForecast = flow {
        val data = uvForecastUseCase(locationIndex)
        emit(data)
    }.map { it.valueOrNull() }
        .filterNotNull()

    val windForecastData = flow {
        val data = windForecastUseCase(locationIndex)
        emit(data)
    }.map { it.valueOrNull() }
        .filterNotNull()

    /**
     * Example: with no saved counts, the daily params are (locationIndex, 7) and the hourly params
     * below are (locationIndex, 12).
     */
    val dailyForecast = flow {
        val data = dailyForecastUseCase(
            LoadDailyForecastUseCaseParams(
                locationIndex, dailyNumberOfRecords
            )
        )
        emit(data)
    }.map { it.valueOrNull() }
        .filterNotNull()

    val hourlyForecast = flow {
        val data = hourlyForecastUseCase(
            LoadHourlyForecastUseCaseParams(
                locationIndex, hourlyNumberOfRecords
            )
        )
        emit(data)
    }.map { it.valueOrNull() }
        .filterNotNull()

    val dailyPollenForecast = flow {
        val data = pollenForecastUseCase(locationIndex)
        emit(data)
    }.map { it.valueOrNull() }
        .filterNotNull()

    /**
     * Same unwrap-and-drop chain as the others; hourlyMarine returns this same cold flow, so each
     * of its collectors also reruns the marine use case.
     */
    val hourlyMarineForecast = flow {
        val data = marineForecastUseCase(locationIndex)
        emit(data)
    }.map { it.valueOrNull() }
        .filterNotNull()

    /** Same as [hourlyMarineForecast]. */
    val hourlyMarine: Flow<List<HourlyMarineForecast>>
        get() = hourlyMarineForecast
}
