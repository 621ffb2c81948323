package com.zalrotra

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.zalrotra.analytics.GaHelper
import com.zalrotra.common.weather.forecast.current.CardAirQuality
import com.zalrotra.common.weather.forecast.current.CardAppInfo
import com.zalrotra.common.weather.forecast.current.CardCloudCover
import com.zalrotra.common.weather.forecast.current.CardComfortForecast
import com.zalrotra.common.weather.forecast.current.CardCurrentConditions
import com.zalrotra.common.weather.forecast.current.CardDailyForecast
import com.zalrotra.common.weather.forecast.current.CardHourlyForecast
import com.zalrotra.common.weather.forecast.current.CardHurricaneTracker
import com.zalrotra.common.weather.forecast.current.CardIndices
import com.zalrotra.common.weather.forecast.current.CardMarineForecast
import com.zalrotra.common.weather.forecast.current.CardMinuteForecast
import com.zalrotra.common.weather.forecast.current.CardMoon
import com.zalrotra.common.weather.forecast.current.CardPhotography
import com.zalrotra.common.weather.forecast.current.CardPollenForecast
import com.zalrotra.common.weather.forecast.current.CardPrecipitation
import com.zalrotra.common.weather.forecast.current.CardRadar
import com.zalrotra.common.weather.forecast.current.CardSun
import com.zalrotra.common.weather.forecast.current.CardUvForecast
import com.zalrotra.common.weather.forecast.current.CardWeatherAlert
import com.zalrotra.common.weather.forecast.current.CardWindForecast
import com.zalrotra.config.RcHelper
import com.zalrotra.di.AppConfigImpl
import com.zalrotra.graphs.WeatherGraph
import com.zalrotra.iab.IABUtils
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.weather.forecast.current.WeatherCards
import com.zalrotra.weatherinterface.WeatherForecastActivity
import com.google.android.material.navigation.NavigationView

import java.util.TimeZone

/**
 * Build-flavor configuration: SKUs, card and graph lists, card factories, menus and the flavor's
 * setup hooks. AppConfigImpl implements the abstract members; the members with a body derive from
 * them, and the purchase state they report always comes from the implementation's IABUtils, so
 * nothing here can unlock premium or remove ads by itself.
 */
interface AppConfig {

    /**
     * Callbacks of the main screen that the drawer header and its buttons invoke.
     */
    interface MainActivityCallback {

        /** The "go premium" entry of the drawer header was tapped. */
        fun onPremiumClick()

        /** A main-screen button whose action the activity decides was tapped. */
        fun onButtonClick()
    }

    // region flavor setup hooks

    fun onFlavorSetup()

    fun onAdsSetup()

    fun onAnalyticsSetup()

    fun onBillingSetup()

    fun onNotificationsSetup()

    fun onWidgetsSetup()

    fun onLocationsSetup()

    fun onBackgroundsSetup()

    fun onCardsSetup()

    fun onIconsSetup()

    fun onThemesSetup()

    fun onGraphsSetup()

    fun onMenuSetup()

    fun onShutdown()

    // endregion

    // region card factories

    fun createCurrentConditionsCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardCurrentConditions

    fun createMarineForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardMarineForecast

    /**
     * Unlike most card factories, this one takes nullable render data, so implementations must
     * handle null.
     */
    fun createWeatherAlertCard(
        data: RenderData?,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        config: AppConfig
    ): CardWeatherAlert

    fun createWindForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardWindForecast

    fun createUvForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardUvForecast

    fun createPhotographyCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardPhotography

    fun createRadarCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardRadar

    fun createAirQualityCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardAirQuality

    fun createPollenForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardPollenForecast

    fun createComfortForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardComfortForecast

    fun createDailyForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardDailyForecast

    fun createMoonCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardMoon

    fun createMinuteForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardMinuteForecast

    fun createPrecipitationCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardPrecipitation

    fun createHurricaneTrackerCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardHurricaneTracker

    fun createSunCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardSun

    fun createCloudCoverCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardCloudCover

    /**
     * Also takes nullable render data; implementations must handle null.
     */
    fun createAppInfoCard(
        data: RenderData?,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardAppInfo

    fun createIndicesCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardIndices

    fun createHourlyForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardHourlyForecast

    // endregion

    // region SKUs

    fun getPremiumMonthlySku(): String

    fun getPremiumQuarterlySku(): String

    fun getPremiumYearlySku(): String

    fun getPremiumNcSku(): String

    fun getRemoveAdsMonthlySku(): String

    fun getRemoveAdsYearlySku(): String

    fun getAdFreeSku(): String

    /**
     * These aliases only forward to the getters; overriding an alias alone lets the two names give
     * different SKUs.
     */
    fun removeAdsMonthlySku(): String = getRemoveAdsMonthlySku()

    fun removeAdsYearlySku(): String = getRemoveAdsYearlySku()

    /** The ad-free SKUs in the order purchase restore checks them: monthly, yearly, one-time. */
    fun firstAdFreeSku(): String = getRemoveAdsMonthlySku()

    fun secondAdFreeSku(): String = getRemoveAdsYearlySku()

    fun thirdAdFreeSku(): String = getAdFreeSku()

    /** The premium SKUs in the order purchase restore checks them: monthly, quarterly, yearly. */
    fun firstPremiumSku(): String = getPremiumMonthlySku()

    fun secondPremiumSku(): String = getPremiumQuarterlySku()

    fun thirdPremiumSku(): String = getPremiumYearlySku()

    /** The non-subscription premium product. */
    fun otherPremiumSku(): String = getPremiumNcSku()

    // endregion

    // region purchase state

    fun isAdFree(): Boolean

    fun isRemoveAdsPurchased(): Boolean

    fun shouldShowAds(): Boolean

    /**
     * True only while the billing state holds a premium purchase; false for any other
     * implementation, so the default is the unpaid state.
     */
    fun isPremium(): Boolean = billingState()?.premium ?: false

    /**
     * Every premium alias below forwards to isPremium, so overriding isPremium changes all of them
     * at once.
     */
    fun isPremiumUser(): Boolean = isPremium()

    fun isProVersion(): Boolean = isPremium()

    fun isPro(): Boolean = isPremium()

    fun hasPremium(): Boolean = isPremium()

    fun hasPremiumAccess(): Boolean = isPremium()

    /** Premium trials are offered only to users who have not bought premium. */
    fun isPremiumTrial(): Boolean = !isPremium()

    /** The 30-day moon forecast is a premium feature; others get 7 days. */
    fun hasExtendedMoonForecast(): Boolean = isPremium()

    /**
     * The four ad aliases forward to shouldShowAds only; they never consult isPremium or isAdFree
     * themselves.
     */
    fun isAdsEnabled(): Boolean = shouldShowAds()

    fun showAds(): Boolean = shouldShowAds()

    fun canShowAds(): Boolean = shouldShowAds()

    fun isNativeAdsEnabled(): Boolean = shouldShowAds()

    // endregion

    // region cards, graphs and features

    fun getCardIds(): List<String>

    fun getExcludedCardIds(): List<String>

    fun isCardAllowed(id: String): Boolean

    fun getActivityTypes(): ArrayList<ActivityType>

    /**
     * getGraphTypes backs the daily graphs and isGraphHidden; getAllGraphTypes backs the hourly
     * graph ids in enabledGraphs.
     */
    fun getGraphTypes(): List<WeatherGraph>

    fun getAllGraphTypes(): List<WeatherGraph>

    fun isFeatureEnabled(): Boolean

    fun isSecondFeatureEnabled(): Boolean

    fun isWeatherCardEnabled(id: String): Boolean = isCardAllowed(id)

    /**
     * The optional cards in their configured order, leaving out the ones this flavor excludes, so
     * every id returned is one the card list can hold.
     */
    fun getCardOrder(): List<String> = getCardIds().filter { isCardAllowed(it) }

    /**
     * Tied to the card allow-list: excluding the air quality card also turns this off, with no
     * separate switch.
     */
    val isAirQualityEnabled: Boolean
        get() = isCardAllowed(WeatherCards.CT_AIR_QUALITY.id)

    /** Same as [isAirQualityEnabled]. */
    fun j(): Boolean = isAirQualityEnabled

    /** The hurricane-tracker switch on the radar screen exists only where that card is allowed. */
    fun isAppSwitchEnabled(): Boolean = isCardAllowed(WeatherCards.CT_HURRICANE_TRACKER.id)

    /** Daily graphs. */
    fun graphs(): List<WeatherGraph> = getGraphTypes()

    /** Ids of the hourly graphs, which include dew point. */
    val enabledGraphs: List<Any>
        get() = getAllGraphTypes().map { it.id }

    /** Graphs are hidden only when the flavor offers none. */
    fun isGraphHidden(): Boolean = getGraphTypes().isEmpty()

    /** The flavor's feature switch also decides whether the worded-forecast setting applies. */
    fun isWordedForecastSettingEnabled(): Boolean = isFeatureEnabled()

    /** Follows the "logActivity" (debug logging) setting. */
    fun isDebugMode(): Boolean = configPrefs()?.getBoolean("logActivity", false) ?: false

    // endregion

    // region themes and icons

    fun getThemes(list: ArrayList<Any>): ArrayList<Any>

    fun getTemperatureIcon(temperature: Int): Int

    /**
     * Index of the first theme that comes from a theme package; the nine preset themes of
     * [getThemes] and the default theme 0 lie below it.
     */
    val firstCustomThemeIndex: Int
        get() = PRESET_THEME_COUNT + 1

    /** Wallpaper backgrounds from this index on are drawn from the selected theme package. */
    val firstThemeBackgroundIndex: Int
        get() = firstCustomThemeIndex

    /** Weather-background skins from this number on are read from a theme package. */
    val themeSkinThreshold: Int
        get() = firstCustomThemeIndex

    /** Theme indexes 1 up to this count (exclusive) are the flat-colour preset themes. */
    fun getSolidColorThemeCount(): Int = firstCustomThemeIndex

    /** Widget skins from this id on are the image skins of the "pro_widgets" module. */
    fun getThemeIdThreshold(): Int = IMAGE_WIDGET_SKIN_ID

    /**
     * Icon-set offsets below this limit use the first N/A icon. Every built-in set ships its own
     * N/A icon, so no offset is redirected.
     */
    val iconOffsetLimit: Int
        get() = 0

    /** The icon set a new install starts with. */
    fun getWeatherIconsTheme(): Int = DEFAULT_WEATHER_ICONS_THEME

    /** The icon set chosen in the "weatherIconsTheme" setting, or the default one. */
    fun weatherIconsTheme(): Int =
        configPrefs()?.getInt(getWeatherIconsTheme(), "weatherIconsTheme") ?: getWeatherIconsTheme()

    val platform: String
        get() = "android"

    // endregion

    // region actions, activities and menus

    fun getUpdateAction(): String

    fun getInexactAlarmAction(): String

    /** Action of the inexact (allow-while-idle) alarms, such as the premium-preview ones. */
    fun getAction(): String = getInexactAlarmAction()

    fun getPreferencesActivity(): Class<*>

    fun getWidgetsPreviewActivity(): Class<*>

    /**
     * Default main screen; an implementation may override it with its own activity class.
     */
    fun getMainActivityClass(): Class<*> = WeatherForecastActivity::class.java

    fun getHelpUrl(context: Context, hl: String): String

    fun launchActivity(intent: Intent)

    fun setForecastActivityFlag(show: Boolean)

    fun createOptionsMenu(context: Context, settings: AppSettings, toolbar: Toolbar?, menu: Menu)

    fun getMenu(): Menu?

    fun setupNavigationDrawer(
        context: Context,
        view: NavigationView,
        rtl: Boolean,
        onMenuItemClick: (Int) -> Unit
    )

    /**
     * save and load carry this count to and from Prefs; a change made here is lost unless saved.
     */
    fun getBadgeRemaining(): Int

    fun setBadgeRemaining(remainingCount: Int)

    /**
     * Stored and restored by save and load like the badge count.
     */
    fun isOptionEnabled(): Boolean

    fun setOptionEnabled(enabled: Boolean)

    fun getVariant(): Int

    fun getLongLimit(): Int

    fun getShortLimit(): Int

    /**
     * Reads the default zone on every call; nothing is cached here.
     */
    fun getTimeZoneId(): String = TimeZone.getDefault().id

    // endregion

    // region widgets and change notifications

    fun updateWidgets(context: Context)

    fun hasNoWidgets(context: Context): Boolean

    /** Widgets show the fresh data once a manual update has finished. */
    fun afterManualWeatherUpdate(context: Context) = updateWidgets(context)

    fun onHourlyForecastChanged(context: Context?) {
        // A null context skips the widget update instead of throwing.
        context?.let { updateWidgets(it) }
    }

    /**
     * Settings, location and pause events all redraw every widget, so overriding updateWidgets
     * changes all of them.
     */
    fun onSettingsChanged(context: Context) = updateWidgets(context)

    fun onLocationChanged(context: Context) = updateWidgets(context)

    fun onActivityPaused(context: Context) = updateWidgets(context)

    // endregion

    // region stored config state

    /**
     * Stores the mutable config state (settings badge count, option flag) so it outlives the
     * process. Nothing is stored when the implementation has no Prefs.
     */
    fun save() {
        val prefs = configPrefs() ?: return
        // Stored under the companion's keys; load must read the same keys, or stored values are
        // never seen.
        prefs.writeInt(getBadgeRemaining(), KEY_BADGE_REMAINING)
        prefs.setBoolean(KEY_OPTION_ENABLED, isOptionEnabled())
    }

    fun commit() = save()

    /** Writes the current state so that later loads see it. */
    fun refresh() = save()

    /**
     * Stores first, so the state is kept even if the widget update throws.
     */
    fun refresh(context: Context) {
        save()
        updateWidgets(context)
    }

    /** Restores the stored state; values never stored keep their current in-memory value. */
    fun load() {
        val prefs = configPrefs() ?: return
        setBadgeRemaining(prefs.readInt(getBadgeRemaining(), KEY_BADGE_REMAINING))
        setOptionEnabled(prefs.getBoolean(KEY_OPTION_ENABLED, isOptionEnabled()))
    }

    fun loadConfig() = load()

    /** Restores the stored state and returns it as it goes into a settings backup. */
    fun getBackupSettings(): Map<String, Any> {
        // Loading first overwrites any unsaved in-memory change with the stored values, so the
        // backup holds what is stored, not what is pending.
        load()
        return mapOf(
            KEY_BADGE_REMAINING to getBadgeRemaining(),
            KEY_OPTION_ENABLED to isOptionEnabled()
        )
    }

    // endregion

    private fun billingState(): IABUtils? = (this as? AppConfigImpl)?.iabUtils

    /**
     * as? yields null for any implementation other than AppConfigImpl; every caller then takes its
     * default, such as false or the default icon set.
     */
    private fun configPrefs(): Prefs? = (this as? AppConfigImpl)?.prefs

    companion object {
        /**
         * firstCustomThemeIndex is 9 + 1 = 10: theme 0 is the default, 1 to 9 are the presets, and
         * 10 and up come from theme packages. getSolidColorThemeCount is also 10.
         */
        private const val PRESET_THEME_COUNT = 9
        /**
         * Widget skin 33 and up are image skins, 32 and below are not; getThemeIdThreshold returns
         * this value.
         */
        private const val IMAGE_WIDGET_SKIN_ID = 33
        /**
         * The icon set used when the setting is absent, and when there are no Prefs at all.
         */
        private const val DEFAULT_WEATHER_ICONS_THEME = 1
        /**
         * Renaming either key orphans the stored values, and load then keeps the in-memory ones.
         */
        private const val KEY_BADGE_REMAINING = "app_config_badge_remaining"
        private const val KEY_OPTION_ENABLED = "app_config_option_enabled"
    }
}
