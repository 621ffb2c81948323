/*
 * ViewModel behind the weather forecast screen. On creation it starts two background jobs on
 * viewModelScope with the IO dispatcher: one checks that the saved settings are present and
 * restores or writes a backup, and one reports the install referrer once. It then reads screen
 * arguments from the SavedStateHandle, logs the launch source and starts a weather refresh when
 * the first location has no data or its data is stale. Nothing in init waits for the two
 * background jobs. A refresh gets a device location, reverse geocodes it and passes the result to
 * MyLocation.updateLocation. Results reach the UI through LiveData fields and a StateFlow for the
 * data saver hint.
 */
package com.zalrotra.weatherinterface

import android.app.Activity
import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.zalrotra.AppConfig
import com.zalrotra.ads.AdHelper
import com.zalrotra.ads.CheckAndShowRemoveAdsPopUpUseCase
import com.zalrotra.analytics.GaHelper
import com.zalrotra.backup.SharedPreferencesUtils
import com.zalrotra.billing.BillingClientManager
import com.zalrotra.billing.BillingClientManagerImpl
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCase
import com.zalrotra.common.weather.UpdateWeatherDataUseCase
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Event
import com.zalrotra.domain.base.launchOn
import com.zalrotra.domain.base.success
import com.zalrotra.iab.IABUtils
import com.zalrotra.location.LocationDetector
import com.zalrotra.logger.LogHelper
import com.zalrotra.utilities.ApplicationUtilities
import com.zalrotra.utilities.NetworkUtilities
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.SettingsResetNoBackupException
import com.zalrotra.utilities.WeatherUtilities

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext

import net.elrilin.ads.share.AdOptions
import net.elrilin.ads.share.IAdInterstitial

import timber.log.Timber

/**
 * Hilt supplies every constructor argument. The billing manager arrives as
 * BillingClientManagerImpl and is re-exposed below through its interface type.
 */
@HiltViewModel
class WeatherForecastViewModel @Inject constructor(
        @ApplicationContext internal val context: Context,
        internal val rcHelper: RcHelper,
        internal val gaHelper: GaHelper,
        internal val adHelper: AdHelper,
        internal val appConfig: AppConfig,
        internal val prefs: Prefs,
        internal val myLocation: MyLocation,
        private val locationDetector: LocationDetector,
        internal val getLocationAddressUseCase: GetLocationAddressUseCase,
        internal val updateWeatherDataUseCase: UpdateWeatherDataUseCase,
        private val myManualLocationsXml: MyManualLocationsXml,
        savedStateHandle: SavedStateHandle,
        billingClientManager: BillingClientManagerImpl,
        internal val iabUtils: IABUtils,
        private val checkAndShowRemoveAdsPopUpUseCase: CheckAndShowRemoveAdsPopUpUseCase
) : ViewModel() {

    /**
     * Assigned only in the second init coroutine, after the install_reported check passes. The
     * listener callbacks read it only after that assignment, and any read before it would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mReferrerClient: InstallReferrerClient

    internal val billingClientManager: BillingClientManager = billingClientManager

    private val stateIdle = 1
    private val stateActive = 2

    private var retryCount = 0
    internal var refreshCount = 0

    /**
     * The flow emits a single value: true only when the user has not opted out of the data saver
     * popup and the system data saver is on. Until that emission the state holds false.
     * WhileSubscribed(5_000) keeps the upstream running for five seconds after the last collector
     * leaves, and both settings are read only when the upstream starts.
     */
    val isDataSaverEnabled =
            flow {
                emit(!prefs.getBoolean("not_show_again_data_saver_popup", false) &&
                        NetworkUtilities.isDataSaverEnabled(context))
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    internal var interstitialAd: IAdInterstitial? = null
    private var lastRefreshTime: Long = 0

    val adsLiveData = MutableLiveData<Event<Boolean>>()
    val weatherLiveData = MutableLiveData<Any>()
    val forecastLiveData = MutableLiveData<Any>()
    val errorLiveData = MutableLiveData<Any>()
    /**
     * Posted from checkAndShowRemoveAdsPopUp with the use case result, defaulting to false.
     */
    val removeAdsPopUpLiveData = MutableLiveData<Event<Boolean>>()

    /**
     * These defaults are replaced in init by SavedStateHandle values when those keys are present.
     */
    private var forecastType = 1
    private var weatherGraphType = 1
    internal var locationIndex = 0

    init {
        Timber.Forest.d("[prefs] [wfs_vm] check prefs...")

        // The whole check runs while holding SharedPreferencesUtils.lock, so it cannot interleave
        // with other code that takes the same lock. A saved version of 0 (the value used when the
        // key is missing) means the settings were reset or never stored. For example, a fresh
        // install with no locations and no backup file logs the exception and writes a new backup.
        viewModelScope.launchOn(Dispatchers.IO) {
            appConfig.getBackupSettings()
            synchronized(SharedPreferencesUtils.lock) {
                Timber.Forest.d("[prefs] checking...")
                val savedVersionCode = prefs.getInt(0, "last_backup_version_code")
                if (savedVersionCode == 0) {
                    Timber.Forest.d("[prefs] settings reset or not found...")

                    // When locations exist, only the version marker is written. Otherwise a
                    // missing backup file leads to a new backup and an existing one is restored.
                    val locations = Locations.getInstance(context)
                    if (locations != null && locations.isNotEmpty(context)) {
                        Timber.Forest.d("[prefs] no locations found, save backup version")
                        prefs.putInt(1180, "last_backup_version_code")
                    } else {
                        val backupPath = SharedPreferencesUtils.getBackupFileName(context)
                        val f = File(backupPath)
                        if (!f.exists()) {
                            val e = SettingsResetNoBackupException("no backup found")
                            LogHelper.withMessage("[prefs] no backup found").logException(e)
                            SharedPreferencesUtils.backupSettings(context, prefs, 1180)
                        } else {
                            Timber.Forest.d("[prefs] backup file exists, restore")
                            SharedPreferencesUtils.restoreSettings(context, prefs)
                        }
                    }
                } else {
                    Timber.Forest.d("[prefs] settings ok, version is $savedVersionCode")
                }
            }
        }
        // The flag is set only on an OK response. FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE or
        // any other code leaves it false, so the connection is tried again the next time this
        // ViewModel is created.
        viewModelScope.launchOn(Dispatchers.IO) {
            try {
                if (prefs.getBoolean("install_reported", false)) {
                    Timber.Forest.d("[utm] install reported, exit")
                    return@launchOn
                }
                mReferrerClient = InstallReferrerClient.newBuilder(context).build()
                // The listener is called back asynchronously, after this coroutine block has
                // already returned.
                mReferrerClient.startConnection(
                        object : InstallReferrerStateListener {
                            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                                when (responseCode) {
                                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                                        // Connection established
                                        Timber.Forest.d("[utm] connection established")
                                        // The flag is written before the referrer is read, so a
                                        // failure while reading does not cause another attempt
                                        // later.
                                        prefs.putBoolean("install_reported", true)
                                        try {
                                            if (mReferrerClient.isReady) {
                                                val response = mReferrerClient.installReferrer
                                                mReferrerClient.endConnection()
                                            }
                                        } catch (e: Exception) {
                                        }
                                    }

                                    InstallReferrerClient.InstallReferrerResponse
                                    .FEATURE_NOT_SUPPORTED -> {
                                        // API not available in the current Play Store app.
                                        Timber.Forest.d("[utm] error $responseCode")
                                    }

                                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                                        // Connection could not be established.
                                        Timber.Forest.d("[utm] error $responseCode")
                                    }

                                    else -> {
                                        Timber.Forest.d("[utm] error $responseCode")
                                    }
                                }
                            }

                            override fun onInstallReferrerServiceDisconnected() {
                                Timber.Forest.d("[utm] service disconnected")
                            }
                        }
                )
            } catch (_: Throwable) {
            }
        }

        // Called before the SavedStateHandle values are read.
        appConfig.loadConfig()
        forecastType = savedStateHandle["forecast_type"] ?: 1
        weatherGraphType = savedStateHandle["weather_graph_type"] ?: 1
        locationIndex = savedStateHandle["location_index"] ?: 0
        val launchFromNotification: Int =
                savedStateHandle["launch_from_notification"]
                        ?: 0 // 1 - from notification; 2 - from alert; 3 - from indices notification

        // Any other value, including the default 0, logs nothing.
        when (launchFromNotification) {
            1 -> { //launched from notification
                gaHelper.logEvent("app_engagement", "onClick", "launch_from_notification")
            }
            2 -> {
                gaHelper.logEvent("app_engagement", "onClick", "launch_from_alert")
            }
            3 -> {
                gaHelper.logEvent("app_engagement", "onClick", "launch_from_indices")
            }
        }

        // Any exception in this block goes to Utilities.handleException, and then no update is
        // requested. One example is a refreshPeriod that does not parse as an integer.
        try {
            val locations = Locations.getInstance(context)
            if (locations[0].weatherData == null) {
                // force wpd update
                Timber.Forest.d("[wpd] weatherData is null, updating weather")
                // A missing weatherData on the first location forces a refresh, whatever the
                // refresh period is.
                requestWeatherData(lastLocation = -1, isLaunching = false, showUpdateFeedback = false)
            } else {
                val updateFrequency =
                        Integer.parseInt(prefs.getString("refreshPeriod", "120"))
                // A period of 0 or less turns off the staleness check. With the default "120",
                // WeatherUtilities.isUpdateNeeded decides whether the stored data is old enough to
                // need a refresh.
                if (updateFrequency > 0) {
                    val needsUpdate =
                            WeatherUtilities.isUpdateNeeded(context, updateFrequency, locations[0])
                    if (needsUpdate) {
                        Timber.Forest.d("[wpd] calling updateWeather")
                        requestWeatherData(lastLocation = -1, isLaunching = false, showUpdateFeedback = false)
                    }
                }
            }
        } catch (e: Exception) {
            Utilities.handleException(e, context)
        }
    }

    /**
     * Requests a new interstitial ad.
     */
    fun loadInterstitial(activity: Activity) {
        Timber.Forest.d("[wfs_vm] [ads] request new interstitial")
        // The activity must also implement LifecycleOwner, otherwise this cast throws
        // ClassCastException.
        val options: AdOptions =
                AdOptions.Builder(activity as LifecycleOwner)
                        .withActivity(activity)
                        .withPlacement(rcHelper.getInterstitialPlacement())
                        .build()
        // Replaces any interstitial held before, and the old reference is dropped.
        interstitialAd = adHelper.createInterstitial(options)
    }

    /**
     * Fire-and-forget: the coroutine's Boolean result is not returned to the caller.
     */
    fun requestWeatherData(lastLocation: Int, isLaunching: Boolean, showUpdateFeedback: Boolean) {
        viewModelScope.launchOn {
            requestWeatherDataCoroutine(lastLocation, isLaunching, showUpdateFeedback)
        }
    }

    /**
     * The location detector may return null; callers pass that null on without stopping.
     */
    internal suspend fun fetchLocation(): android.location.Location? {
        Utilities.log(context, "[wfa] [vm] rwd rl")
        return locationDetector.getLocation()
    }

    /**
     * The addresses may be null, for example when no location was found or geocoding failed. The
     * two fixed flags are passed to updateLocation unchanged on every call.
     */
    internal suspend fun fetchForecasts(
            addresses: List<android.location.Address>?,
            location: android.location.Location?
    ): Boolean {
        return myLocation.updateLocation(context, addresses, location, myManualLocationsXml, true, false)
    }

    fun checkAndShowRemoveAdsPopUp(screen: String) {
        viewModelScope.launchOn {
            // A failed use case gives null from success(), which becomes false, so the popup is
            // never shown on failure. postValue is used because the value can be posted from a
            // non-main thread.
            val showRemoveAdsPopUp = checkAndShowRemoveAdsPopUpUseCase.execute(screen).success() ?: false
            removeAdsPopUpLiveData.postValue(Event(showRemoveAdsPopUp))
        }
    }

    /**
     * Steps run in order: location, then reverse geocoding only when a location was found, then
     * the forecast update. A null location or failed geocoding passes null addresses on. Returns
     * the result of updateLocation.
     */
    private suspend fun requestWeatherDataCoroutine(
            lastLocation: Int,
            isLaunching: Boolean,
            showUpdateFeedback: Boolean
    ): Boolean {
        // Only the location lookup and the forecast update are moved to IO. Reverse geocoding runs
        // in the context the launching coroutine was started with.
        val location = withContext(Dispatchers.IO) { fetchLocation() }
        val addresses = location?.let { getLocationAddressUseCase.execute(it).success() }
        return withContext(Dispatchers.IO) { fetchForecasts(addresses, location) }
    }
}
