package com.zalrotra.config

import android.content.Context
import android.graphics.Color
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Typed access to the remote config values, each with an in-app default ([DEFAULTS]) that applies
 * until the server supplies a value.
 *
 * Creating the helper hands the defaults to Remote Config before anything reads a value, then
 * fetches the server's values in the background.
 */
@Singleton
class RcHelper @Inject constructor(@ApplicationContext context: Context) {

    /**
     * Remote Config reads and writes made through the storage run on the IO dispatcher.
     */
    private val storage = RemoteConfigStorageImpl(FirebaseRemoteConfig.getInstance(), Dispatchers.IO)
    /**
     * With a SupervisorJob, one failing job here does not cancel the other.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Raw values by key, for keys that have no typed getter here. */
    val remoteConfig: RemoteValues = RemoteValues(storage)

    /** The same reader as [remoteConfig]. */
    val config: RemoteValues
        get() = remoteConfig

    /**
     * This app's id in lower case, as listed in remote values that name the apps a feature is on
     * for (such as "app_use_location_iq").
     */
    val appIdentifier: String = context.packageName.lowercase(Locale.ROOT)

    /**
     * Until the fetch has activated values, every getter returns its entry in DEFAULTS. Two reads
     * of one key can therefore differ once the fetch completes.
     */
    init {
        // Undispatched, so the defaults are handed over on this thread before the constructor
        // returns.
        scope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = RemoteConfigStorageImplSetDefaultsAsyncClosure2(storage, DEFAULTS)
        )
        // The fetch runs on the IO dispatcher; values it activates apply to later reads.
        scope.launch { storage.sync() }
    }

    /** Same as [remoteConfig]. */
    @JvmName("remoteConfigValues")
    fun getRemoteConfig(): RemoteValues = remoteConfig

    /** The key's value as an Int; a Long outside the Int range is truncated. */
    fun getInt(key: String): Int = remoteConfig.getLong(key).toInt()

    /** Same as [getInt]. */
    fun getIntValue(key: String): Int = getInt(key)

    /**
     * There is no in-app value, so reads return whatever the server supplies.
     */
    fun getOwmApiKey(): String = remoteConfig.getString(KEY_OWM_API_KEY)

    /** Minutes a downloaded weather alert response stays valid. */
    fun getUpdateInterval(): Int = getInt(KEY_ALERTS_UPDATE_INTERVAL)

    /**
     * Minutes a weather response stays valid: the value of "[key]_[weatherProvider]" if set (an
     * override for one provider), else the value of [key], else [defaultMinutes].
     */
    fun getCachePeriod(weatherProvider: Int, defaultMinutes: Int, key: String): Int =
        (remoteConfig.getLongOrNull("${key}_$weatherProvider")
            ?: remoteConfig.getLongOrNull(key)
            ?: defaultMinutes.toLong()).toInt()

    /** Name of the air quality server, such as "OWM"; any other value means Foreca. */
    val airQualityServer: String
        get() = remoteConfig.getString(KEY_AIR_QUALITY_SERVER)

    /** Name of the alerts provider, such as "OWM". */
    val alertsProvider: String
        get() = remoteConfig.getString(KEY_ALERTS_PROVIDER)

    /**
     * False by default, so the feature stays off until the server turns it on.
     */
    fun isNewsApiEnabled(): Boolean = remoteConfig.getBoolean(KEY_NEWS_API_ENABLED)

    /** Locales that have news, from a comma-separated value; blank entries are left out. */
    val newsLocales: List<String>
        get() = remoteConfig.getString(KEY_NEWS_LOCALES)
            .split(',')
            .map { it.trim() }
            .filter { it.isNotEmpty() }

    /**
     * Off by default.
     */
    fun isDozeMode(): Boolean = remoteConfig.getBoolean(KEY_AD_DOZE_MODE)

    fun getNativeAdsConfig(): String = remoteConfig.getString(KEY_NAD_CONFIG)

    fun getNadCustomColors(): String = remoteConfig.getString(KEY_NAD_CUSTOM_COLORS)

    /** Style name of list native ads. */
    fun getNadStyle(): String = remoteConfig.getString(KEY_NAD_STYLE)

    /** Same as [getNadStyle]. */
    fun getNativeAdStyle(): String = getNadStyle()

    /** Same as [getNadStyle]. */
    fun getAdStyleName(): String = getNadStyle()

    /**
     * 0 by default.
     */
    fun getAdPosition(): Int = getInt(KEY_NAD_POSITION)

    /** Number of list items between two native ads. */
    fun nativeAdsInterval(): Int = getInt(KEY_NAD_LIST_INTERVAL)

    /**
     * Number of hourly rows between two ads; 0 places the ads at midnight and noon instead.
     */
    fun getHourlyAdInterval(): Int = getInt(KEY_NAD_HOURLY_INTERVAL)

    fun getInterstitialPlacement(): String = remoteConfig.getString(KEY_INTERSTITIAL_PLACEMENT)

    fun placementPool(): String = remoteConfig.getString(KEY_PLACEMENT_POOL)

    fun getPrivacyUrl(): String = remoteConfig.getString(KEY_PRIVACY_URL)

    /**
     * Colors of the premium buttons, from a comma-separated list such as "#FF0000,#FFFFFF"; null
     * when the value is blank or any entry is not a color.
     */
    fun getButtonColors(): IntArray? {
        // "#FF0000, #FFFFFF" gives two colors in that order, since spaces around entries are
        // trimmed.
        val value = remoteConfig.getString(KEY_BUTTON_COLORS)
        // The in-app default is empty, so this is null until the server sets a value.
        if (value.isBlank()) return null
        return try {
            // Color.parseColor also accepts color names such as "red".
            value.split(',').map { Color.parseColor(it.trim()) }.toIntArray()
        } catch (e: IllegalArgumentException) {
            // One entry that is not a color makes the whole result null, not a shorter list.
            null
        }
    }

    /** Whether the premium trial (watch an ad for some hours of premium) is offered. */
    fun isTrialEnabled(): Boolean = remoteConfig.getBoolean(KEY_TRIAL_ENABLED)

    /** Whether the animated backgrounds trial is offered. */
    fun isBackgroundTrialEnabled(): Boolean = remoteConfig.getBoolean(KEY_BACKGROUND_TRIAL_ENABLED)

    /** Whether a feature screen offers to try premium once before asking to buy it. */
    fun isTrialOfferEnabled(): Boolean = remoteConfig.getBoolean(KEY_TRIAL_OFFER_ENABLED)

    /** Length of a premium trial, in hours. */
    fun getTrialHours(): Int = getInt(KEY_TRIAL_PERIOD_HOURS)

    /** Same as [getTrialHours]. */
    fun getTrialPeriodHours(): Int = getTrialHours()

    /** Length of the activities premium trial, in hours. */
    fun getPremiumHours(): Int = getInt(KEY_ACTIVITIES_TRIAL_PERIOD_HOURS)

    /** Number of hourly activity records shown to premium users. */
    fun getPremiumHourlyRecords(): Int = getInt(KEY_ACTIVITY_PREMIUM_HOURLY_RECORDS)

    /**
     * Reads values by key through [RemoteConfigStorage]: the fetched value, else the in-app
     * default, else false, 0 or "".
     */
    class RemoteValues internal constructor(private val storage: RemoteConfigStorage) {

        fun getBoolean(key: String): Boolean = storage.getBooleanValue(key)

        fun getLong(key: String): Long = storage.getLongValue(key)

        fun getString(key: String): String = storage.getStringValue(key)

        /** Null when the key has neither a fetched nor a default value that is a whole number. */
        fun getLongOrNull(key: String): Long? = storage.getStringValue(key).toLongOrNull()
    }

    companion object {
        /**
         * Key names as stored on the server. A key read here needs an entry in DEFAULTS; otherwise
         * reads before the first fetch give false, 0 or "".
         */
        private const val KEY_OWM_API_KEY = "app_owm_api_key"
        private const val KEY_ALERTS_UPDATE_INTERVAL = "alerts_update_interval"
        private const val KEY_AIR_QUALITY_SERVER = "air_quality_server"
        private const val KEY_ALERTS_PROVIDER = "alerts_provider"
        private const val KEY_NEWS_API_ENABLED = "enable_news_api"
        private const val KEY_NEWS_LOCALES = "news_locales"
        private const val KEY_AD_DOZE_MODE = "ad_doze_mode"
        private const val KEY_NAD_CONFIG = "ad_nad_config"
        private const val KEY_NAD_CUSTOM_COLORS = "ad_nad_custom_colors"
        private const val KEY_NAD_STYLE = "ad_nad_style"
        private const val KEY_NAD_POSITION = "ad_nad_position"
        /**
         * Default 6: an ad after every six list items.
         */
        private const val KEY_NAD_LIST_INTERVAL = "ad_nad_list_interval"
        /**
         * Default 0, so hourly ads sit at midnight and noon until the server sets an interval.
         */
        private const val KEY_NAD_HOURLY_INTERVAL = "ad_nad_hourly_interval"
        private const val KEY_INTERSTITIAL_PLACEMENT = "ad_is_placement"
        private const val KEY_PLACEMENT_POOL = "ad_placement_pool"
        private const val KEY_PRIVACY_URL = "app_privacy_url"
        private const val KEY_BUTTON_COLORS = "premium_button_colors"
        private const val KEY_TRIAL_ENABLED = "enable_premium_trial"
        private const val KEY_BACKGROUND_TRIAL_ENABLED = "enable_ani_bg_trial"
        private const val KEY_TRIAL_OFFER_ENABLED = "enable_trial_offer"
        /**
         * Default 24 hours; the activities trial defaults to 48.
         */
        private const val KEY_TRIAL_PERIOD_HOURS = "trial_period_hours"
        private const val KEY_ACTIVITIES_TRIAL_PERIOD_HOURS = "activities_trial_period_hours"
        private const val KEY_ACTIVITY_PREMIUM_HOURLY_RECORDS = "activity_premium_hourly_records"

        /**
         * In-app default of every key the app reads. Numbers come from the fallbacks the callers
         * state; keys whose callers state none hold false, 0 or "". API keys have no in-app value.
         */
        private val DEFAULTS: Map<String, Any> = mapOf(
            // weather servers and caching (minutes)
            "manual_weather_refresh_period" to 240L,
            "weather_cache_period" to 120L,
            "weather_cache_period_premium" to 120L,
            "weather_cache_period_extra" to 200L,
            "app_default_wx_refresh_minutes" to 120L,
            KEY_ALERTS_UPDATE_INTERVAL to 0L,
            "app_foreca_backup_server" to 2L,
            "timezone_providers" to "FCA",
            "server_request_retry_times" to 0L,
            "server_request_retry_delay_millis" to 3000L,
            "enable_nws_server" to false,
            "use_nws_by_default" to false,
            "enable_aemet_server" to false,
            "use_aemet_by_default" to false,
            "met_no_keep_todays_records" to false,
            "met_no_user_agent" to "",
            "foreca_base_url" to "",
            "app_foreca_auth_key" to "",
            KEY_OWM_API_KEY to "",
            KEY_AIR_QUALITY_SERVER to "",
            KEY_ALERTS_PROVIDER to "",
            // radar
            "use_owm_radar" to false,
            "ab_show_radar_on_main" to false,
            "app_new_foreca_radar_base_url" to "",
            "app_foreca_radar_api_key" to "",
            "app_display_radar_rewarded_option" to 0L,
            // locations and setup
            "display_initial_setup" to false,
            "show_location_permission_info_screen" to false,
            "use_location_autocomplete" to 0L,
            "use_location_autocomplete_on_setup" to 0L,
            "location_autocomplete_threshold" to 3L,
            "autocomplete_request_delay" to 300L,
            "app_use_detailed_location" to 0L,
            "app_use_location_iq" to "",
            "app_update_location_on_weather_refresh" to false,
            "try_premium_feature_on_setup" to false,
            // news
            "news_articles" to 10L,
            "news_card_index" to 10L,
            KEY_NEWS_LOCALES to "",
            KEY_NEWS_API_ENABLED to false,
            "google_news_api_host" to "",
            "google_news_api_key" to "",
            // premium, trials and features
            "premium_show_go_premium_text" to false,
            "try_feature_timer_seconds" to 3L,
            "ani_bg_trial_max_trials" to 3L,
            KEY_TRIAL_ENABLED to false,
            KEY_BACKGROUND_TRIAL_ENABLED to false,
            KEY_TRIAL_OFFER_ENABLED to false,
            KEY_TRIAL_PERIOD_HOURS to 24L,
            "enable_activities_trial" to false,
            KEY_ACTIVITIES_TRIAL_PERIOD_HOURS to 48L,
            "activity_free_hourly_records" to 24L,
            KEY_ACTIVITY_PREMIUM_HOURLY_RECORDS to 168L, // premium shows all hours: a week
            "activity_show_nad" to false,
            "enable_minute_forecast" to 0L,
            KEY_BUTTON_COLORS to "",
            // ads
            "app_ad_network" to 0L,
            "enable_amazon_ads" to false,
            "enable_admob_analytics" to false,
            "ad_is_volume" to 0L,
            "ad_rewarded_volume" to 0L,
            "ad_is_show_at_start_of_action" to false,
            "is_load_delay_millis" to 500L,
            "ad_nad_is_days_trigger" to 0L,
            "ad_banner_display_in_settings" to 0L,
            KEY_AD_DOZE_MODE to false,
            KEY_NAD_CONFIG to "",
            KEY_NAD_CUSTOM_COLORS to "",
            KEY_NAD_STYLE to "",
            KEY_NAD_POSITION to 0L,
            KEY_NAD_LIST_INTERVAL to 6L,
            KEY_NAD_HOURLY_INTERVAL to 0L,
            KEY_INTERSTITIAL_PLACEMENT to "",
            KEY_PLACEMENT_POOL to "",
            KEY_PRIVACY_URL to "",
            "app_facebook_url" to "",
        )
    }
}
