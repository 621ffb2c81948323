/*
 * Supplies this flavor's configuration to the rest of the app through the AppConfig interface:
 * product ids, action strings, card and graph lists, theme entries, and factories that build each
 * weather card from a RenderData plus shared helpers. Most members return a constant or pass their
 * arguments straight to a card constructor; the current-conditions, photography and air-quality
 * factories adjust the card before returning it. The stateful part is menu building:
 * createOptionsMenu compares background and icon-set counts stored in Prefs with current counts,
 * raises an in-memory badge count, and rebuilds the overflow menu, keeping that menu for getMenu.
 * setupNavigationDrawer rebuilds the drawer header and items, shifting every item's group and
 * order when widget pinning is supported. The badge count and option flag live only in fields of
 * this instance and are read back on the next menu rebuild.
 */
package com.zalrotra.di

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zalrotra.AppConfig
import com.zalrotra.withTint
import com.zalrotra.ads.AdHelper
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
import com.zalrotra.graphs.WeatherGraph
import com.zalrotra.iab.IABUtils
import com.zalrotra.indices.model.ActivityType
import com.zalrotra.skinning.weathericons.WeatherIconsData
import com.zalrotra.temperature.TemperatureUtils
import com.zalrotra.transparentclockweather.Weather_4x1_1
import com.zalrotra.transparentclockweather.Weather_4x1_2
import com.zalrotra.transparentclockweather.Widget_2x1
import com.zalrotra.transparentclockweather.Widget_4x1
import com.zalrotra.transparentclockweather.Widget_4x2
import com.zalrotra.transparentclockweather.Widget_4x2_b
import com.zalrotra.transparentclockweather.Widget_4x2_c
import com.zalrotra.transparentclockweather.Widget_4x2_calendar
import com.zalrotra.transparentclockweather.Widget_4x2_d
import com.zalrotra.transparentclockweather.Widget_4x3_c
import com.zalrotra.transparentclockweather.Widget_4x3_d
import com.zalrotra.transparentclockweather.Widget_5x2
import com.zalrotra.transparentclockweather.Widget_graph_5x2
import com.zalrotra.transparentclockweather.preferences.PreferencesActivity
import com.zalrotra.transparentclockweather.widget.WidgetUtils
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.AppUtils
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherThemeUtilities
import com.zalrotra.weather.forecast.current.RenderData
import com.zalrotra.weather.forecast.current.WeatherCards
import com.zalrotra.weatherbackgrounds.WeatherBackgroundsData
import com.zalrotra.weatherinterface.WeatherForecastActivity
import com.zalrotra.widgets.WidgetsPreviewActivity
import com.google.ads.mediation.pangle.R
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonSyntaxException

import java.text.SimpleDateFormat

import timber.log.Timber

/**
 * The menu and drawer code uses the stored iabUtils, rcHelper and prefs properties, while each
 * card factory uses its own parameters of the same names, so the two may refer to different
 * objects if callers pass different ones.
 */
class AppConfigImpl(
    adHelper: AdHelper,
    val iabUtils: IABUtils,
    val rcHelper: RcHelper,
    val gaHelper: GaHelper,
    val prefs: Prefs
    ) : AppConfig {

    /**
     * Read and written through getBadgeRemaining and setBadgeRemaining; createOptionsMenu sets it
     * to 1 when new backgrounds or icon sets appear, and any value above zero swaps the overflow
     * icon and lets new-item entries get their highlighted icons.
     */
    private var displayBadgeCount = 0

    /**
     * Stays null until createOptionsMenu runs; after that it holds the last menu passed in, which
     * getMenu returns.
     */
    private var menu: Menu? = null

    /**
     * Changed only by setOptionEnabled; the checkbox of menu item 18 shows it, but only when
     * createOptionsMenu next rebuilds the menu.
     */
    private var optionEnabled = false

    /**
     * Eleven activity types; getActivityTypes returns this same mutable list, so a caller that
     * edits it changes what every later caller sees.
     */
    private val activityTypes = arrayListOf(
        ActivityType.FISHING, ActivityType.HIKING, ActivityType.CAMPING,
        ActivityType.RUNNING, ActivityType.SWIMMING, ActivityType.SAILING, ActivityType.HUNTING,
        ActivityType.KAYAKING, ActivityType.BIKING, ActivityType.TENNIS, ActivityType.GOLF
    )

    private val variant = 1

    private val featureEnabled = true

    /**
     * A getter evaluated on each read, which always yields true.
     */
    private val secondFeatureEnabled get() = true

    /**
     * Sixteen card ids; four of them (minute, news, pollen, marine) are also in excludedCardIds,
     * so isCardAllowed rejects them even though they are listed here, leaving twelve that pass.
     */
    private val cardIds = listOf(
        WeatherCards.CT_ACTIVITIES.id,
        WeatherCards.CT_AIR_QUALITY.id,
        WeatherCards.CT_POLLEN.id,
        WeatherCards.CT_COMFORT.id,
        WeatherCards.CT_MINUTE.id,
        WeatherCards.CT_UV_INDEX.id,
        WeatherCards.CT_WIND.id,
        WeatherCards.CT_PRECIPITATION.id,
        WeatherCards.CT_HURRICANE_TRACKER.id,
        WeatherCards.CT_CLOUD_COVER.id,
        WeatherCards.CT_MARINE.id,
        WeatherCards.CT_SUN.id,
        WeatherCards.CT_MOON.id,
        WeatherCards.CT_NEWS.id,
        WeatherCards.CT_RADAR.id,
        WeatherCards.CT_PHOTOGRAPHY.id
    )

    /**
     * Six graph types; allGraphTypes below is the same list with DewPoint appended as a seventh
     * entry.
     */
    private val graphTypes = listOf(
        WeatherGraph.Temperature,
        WeatherGraph.Wind,
        WeatherGraph.PrecipitationQuantity,
        WeatherGraph.PrecipitationPercentage,
        WeatherGraph.Humidity,
        WeatherGraph.Pressure
    )
    private val allGraphTypes = listOf(
        WeatherGraph.Temperature,
        WeatherGraph.Wind,
        WeatherGraph.PrecipitationQuantity,
        WeatherGraph.PrecipitationPercentage,
        WeatherGraph.Humidity,
        WeatherGraph.Pressure,
        WeatherGraph.DewPoint
    )

    /**
     * Returned unchanged by getInexactAlarmAction; updateAction below is returned by
     * getUpdateAction.
     */
    private val inexactAlarmAction = "com.zalrotra.transparentclockweather.ACTION_INEXACT_FIRED"

    private val updateAction = "com.zalrotra.transparentclockweather.update"

    /**
     * Class objects returned by getPreferencesActivity and getWidgetsPreviewActivity for callers
     * to build intents with.
     */
    private val preferencesActivity = PreferencesActivity::class.java

    private val widgetsPreviewActivity = WidgetsPreviewActivity::class.java

    /**
     * Returned by getAdFreeSku; the product id strings that follow are each returned unchanged by
     * the getter of matching name.
     */
    private val adFreeKey = "ad_free"

    private val premiumMonthlySku = "sub_01m_premium"

    private val premiumQuarterlySku = "sub_03m_premium"

    private val premiumYearlySku = "sub_12m_premium"

    private val premiumNcSku = "nc_premium"

    private val removeAdsMonthlySku = "sub_01m_remove_ads"

    private val removeAdsYearlySku = "sub_12m_remove_ads"

    /**
     * Returned by getLongLimit; shortLimit below is returned by getShortLimit.
     */
    private val longLimit = 30

    private val shortLimit = 20

    /**
     * The only list isCardAllowed consults; getExcludedCardIds returns this same list object.
     */
    private val excludedCardIds = listOf(
        WeatherCards.CT_MINUTE.id,
        WeatherCards.CT_NEWS.id,
        WeatherCards.CT_POLLEN.id,
        WeatherCards.CT_MARINE.id
    )

    // Nothing to do in this flavor.
    override fun onFlavorSetup() {
    }

    /**
     * Unlike the other factories, this one forces prefs to non-null, so a null prefs throws
     * NullPointerException, and it calls initialize on the card before handing it back.
     */
    override fun createCurrentConditionsCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardCurrentConditions {
        val card = CardCurrentConditions(rd, view, prefs!!, rcHelper, gaHelper, iabUtils, appConfig)
        card.initialize()
        return card
    }

    /**
     * Like most factories below, passes every argument through unchanged, so the card receives
     * view and prefs as nullable values.
     */
    override fun createMarineForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardMarineForecast {
        return CardMarineForecast(rd, view, prefs, rcHelper, gaHelper ,iabUtils, appConfig)
    }

    /**
     * Writes a static setting on WeatherForecastActivity, so it is shared by every place that
     * reads that flag rather than held by this object.
     */
    override fun setForecastActivityFlag(show: Boolean) {
        WeatherForecastActivity.setFlag(show)
    }

    override fun getPremiumQuarterlySku(): String {
        return premiumQuarterlySku
    }

    /**
     * Asks WidgetUtils to refresh every widget, tagging the request with the framework's standard
     * app-widget update action.
     */
    override fun updateWidgets(context: Context) {
        WidgetUtils.updateAllWidgets(
            context,
            AppWidgetManager.ACTION_APPWIDGET_UPDATE,
            ""
        )
    }

    override fun getPremiumNcSku(): String {
        return premiumNcSku
    }

    override fun onAdsSetup() {}

    override fun isOptionEnabled(): Boolean {
        return optionEnabled
    }

    override fun createWeatherAlertCard(
        data: RenderData?,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        config: AppConfig
    ): CardWeatherAlert {
        return CardWeatherAlert(data, view, prefs, rcHelper, gaHelper, iabUtils, config)
    }

    override fun createWindForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardWindForecast {
        return CardWindForecast(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun createUvForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardUvForecast {
        return CardUvForecast(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun getActivityTypes(): ArrayList<ActivityType> {
        return activityTypes
    }

    override fun getUpdateAction(): String {
        return updateAction
    }

    override fun getRemoveAdsYearlySku(): String {
        return removeAdsYearlySku
    }

    override fun getVariant(): Int {
        return variant
    }

    override fun onAnalyticsSetup() {
    }

    override fun getAdFreeSku(): String {
        return adFreeKey
    }

    /**
     * Returns true only when none of the thirteen widget providers listed below has a placed
     * instance.
     */
    override fun hasNoWidgets(context: Context): Boolean {

        val manager = AppWidgetManager.getInstance(context)
        // Stays false unless every earlier provider reported no ids and the innermost check is
        // reached.
        var result = false

        // Each query runs only if the previous provider had no instances, so the search stops at
        // the first provider found in use and skips the rest.
        val ids1 = manager.getAppWidgetIds(ComponentName(context, Widget_2x1::class.java))
        if (ids1.isEmpty()) {
            val ids2 = manager.getAppWidgetIds(ComponentName(context, Weather_4x1_1::class.java))
            if (ids2.isEmpty()) {
                val ids3 = manager.getAppWidgetIds(ComponentName(context, Weather_4x1_2::class.java))
                if (ids3.isEmpty()) {
                    val ids4 = manager.getAppWidgetIds(ComponentName(context, Widget_4x1::class.java))
                    if (ids4.isEmpty()) {
                        val ids5 = manager.getAppWidgetIds(ComponentName(context, Widget_4x2::class.java))
                        if (ids5.isEmpty()) {
                            val ids6 = manager.getAppWidgetIds(ComponentName(context, Widget_4x2_b::class.java))
                            if (ids6.isEmpty()) {
                                val ids7 = manager.getAppWidgetIds(ComponentName(context, Widget_4x2_c::class.java))
                                if (ids7.isEmpty()) {
                                    val ids8 = manager.getAppWidgetIds(ComponentName(context, Widget_4x2_calendar::class.java))
                                    if (ids8.isEmpty()) {
                                        val ids9 = manager.getAppWidgetIds(ComponentName(context, Widget_4x2_d::class.java))
                                        if (ids9.isEmpty()) {
                                            val ids10 = manager.getAppWidgetIds(ComponentName(context, Widget_4x3_c::class.java))
                                            if (ids10.isEmpty()) {
                                                val ids11 = manager.getAppWidgetIds(ComponentName(context, Widget_4x3_d::class.java))
                                                if (ids11.isEmpty()) {
                                                    val ids12 = manager.getAppWidgetIds(ComponentName(context, Widget_graph_5x2::class.java))
                                                    if (ids12.isEmpty()) {
                                                        val ids13 = manager.getAppWidgetIds(ComponentName(context, Widget_5x2::class.java))
                                                        // Reached only after the twelve earlier providers
                                                        // were all empty; the final provider's result
                                                        // decides the answer.
                                                        result = ids13.isEmpty()
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result
    }

    override fun onBillingSetup() {
    }

    override fun createPhotographyCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardPhotography {
        // The time pattern follows the user's clock setting: 14:05 renders as "14:05" with 24-hour
        // format on and as "2:05 PM" with it off.
        val instance = CardPhotography(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
        instance.timeFormat = if (rd.config.settings.use24HourFormat) "HH:mm" else "h:mm a"
        return instance
    }

    override fun onNotificationsSetup() {
    }

    override fun isFeatureEnabled(): Boolean {
        return featureEnabled
    }

    override fun onWidgetsSetup() {
    }

    override fun getInexactAlarmAction(): String {
        return inexactAlarmAction
    }

    override fun createRadarCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardRadar {
        return CardRadar(rd, view, prefs, rcHelper, gaHelper, iabUtils,appConfig)
    }

    override fun getPremiumYearlySku(): String {
        return premiumYearlySku
    }

    override fun getRemoveAdsMonthlySku(): String {
        return removeAdsMonthlySku
    }

    override fun getMenu(): Menu? {
        return menu
    }

    // Maps a temperature to its icon resource; -1000 means no value.
    override fun getTemperatureIcon(temperature: Int): Int {
        // The three constants are spaced so that the arithmetic clamps the input: 0 gives the base
        // value 2131232369, 25 gives 2131232394, -1 gives 2131232491, and -50 gives 2131232540.
        return if (temperature == -1000) {
            2131232542
        } else if (temperature < 0) {
            // Below -50 the constant returned equals what -51 would compute, so every colder value
            // shares one result.
            if (temperature < -50) 2131232541 else 2131232490 - temperature
        } else if (temperature > 120) {
            // This constant equals 121 plus the base used below, so any value above 120 gets the
            // same result as 121.
            2131232490
        } else {
            // Covers 0 through 120 inclusive, one step per degree from the base value.
            temperature + 2131232369
        }
    }

    override fun onLocationsSetup() {
    }

    override fun createAirQualityCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardAirQuality {
        val instance = CardAirQuality(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
        // A new formatter is built on each call from the user's date pattern; an invalid pattern
        // makes SimpleDateFormat throw IllegalArgumentException here.
        instance.dateFormat = SimpleDateFormat(rd.config.settings.dateFormat)
        return instance
    }

    override fun createPollenForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardPollenForecast {
        return CardPollenForecast(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun getExcludedCardIds(): List<String> {
        return excludedCardIds
    }

    override fun createComfortForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardComfortForecast {
        return CardComfortForecast(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun onBackgroundsSetup() {
    }

    override fun createDailyForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardDailyForecast {
        // Daily and hourly factories force both view and prefs to non-null, so either being null
        // throws NullPointerException.
        return CardDailyForecast(rd, view!!, prefs!!, rcHelper, gaHelper, iabUtils, appConfig)
    }


    override fun getGraphTypes(): List<WeatherGraph> {
        return graphTypes
    }

    override fun getWidgetsPreviewActivity(): Class<*> {
        return widgetsPreviewActivity
    }

    override fun isAdFree(): Boolean {
        // Reads the same flag as isRemoveAdsPurchased, so both always give the same answer.
        return iabUtils.adFree
    }

    override fun createMoonCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardMoon {
        return CardMoon(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun isCardAllowed(id: String): Boolean {
        // Checks only excludedCardIds, not cardIds, so an id absent from both lists is still
        // allowed.
        return id !in excludedCardIds
    }

    override fun getPremiumMonthlySku(): String {
        return premiumMonthlySku
    }

    override fun isRemoveAdsPurchased(): Boolean {
        return iabUtils.adFree
    }

    override fun getBadgeRemaining(): Int {
        return displayBadgeCount
    }

    override fun createMinuteForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardMinuteForecast {
        return CardMinuteForecast(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun createPrecipitationCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardPrecipitation {
        return CardPrecipitation(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun createHurricaneTrackerCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardHurricaneTracker {
        return CardHurricaneTracker(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun isSecondFeatureEnabled(): Boolean {
        return secondFeatureEnabled
    }

    /**
     * The new value reaches the menu only through item 18's check state on the next
     * createOptionsMenu call.
     */
    override fun setOptionEnabled(enabled: Boolean) {
        optionEnabled = enabled
    }

    override fun createSunCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardSun {
        return CardSun(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun onCardsSetup() {
    }

    override fun createCloudCoverCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardCloudCover {
        return CardCloudCover(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun getLongLimit(): Int {
        return longLimit
    }

    override fun createAppInfoCard(
        data: RenderData?,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardAppInfo {
        // The only factory besides the alert card that accepts a nullable RenderData and passes it
        // on as is.
        return CardAppInfo(data, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun getCardIds(): List<String> {
        return cardIds
    }

    override fun getShortLimit(): Int {
        return shortLimit
    }

    override fun createIndicesCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardIndices {
        return CardIndices(rd, view, prefs, rcHelper, gaHelper, iabUtils, appConfig)
    }

    override fun getPreferencesActivity(): Class<*> {
        return preferencesActivity
    }

    override fun onIconsSetup() {
    }

    override fun onThemesSetup() {
    }

    override fun onGraphsSetup() {
    }

    override fun getHelpUrl(context: Context, hl: String): String {
        // Ignores context and inserts hl into the query as given, without encoding it.
        return "https://www.vendor-help.example/help.php?app=tcw&hl=$hl"
    }

    override fun onMenuSetup() {
    }

    override fun onShutdown() {
    }

    override fun getAllGraphTypes(): List<WeatherGraph> {
        return allGraphTypes
    }

    override fun setBadgeRemaining(remainingCount: Int) {
        displayBadgeCount = remainingCount
    }

    /**
     * Rebuilds the overflow menu from scratch on each call and updates the stored counts that
     * decide whether new backgrounds or icon sets are flagged; calling it twice in a row flags
     * them at most once, because the second call finds the stored counts already raised.
     */
    override fun createOptionsMenu(
        context: Context,
        settings: AppSettings,
        toolbar: Toolbar?,
        menu: Menu
    ) {
        var saveBackgrounds = 0
        var saveIcons = 0

        // Clearing first keeps repeated calls from adding duplicate items, so the findItem calls
        // below always find the items just added.
        menu.clear()

        // One color is fetched once and applied as tint to almost every item icon below.
        val iconColor = GraphicsUtils.getColor(2131101220, context)

        // check backgrounds
        try {
            // A null list leaves the flag at 0 and the stored count untouched.
            val backgrounds = WeatherBackgroundsData.getBackgrounds(context, rcHelper)
            if (backgrounds != null) {
                val backgroundSize = backgrounds.size
                // The stored count defaults to 0, so the first run with any backgrounds raises the
                // flag; for example stored 5 and current 7 sets the flag and stores 7, and a later
                // call with 7 finds nothing new.
                val savedValue = prefs.readInt(0, "prev_backgrounds_count")
                if (backgroundSize > savedValue) {
                    saveBackgrounds = 1
                    prefs.writeInt(backgroundSize, "prev_backgrounds_count")
                }
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        // check icon sets
        try {
            // Same check as for backgrounds, kept under its own preference key so each kind is
            // flagged independently.
            val iconSets = WeatherIconsData.getIconSets(context, rcHelper)
            if (iconSets != null) {
                val iconSetsSize = iconSets.size
                val savedValue = prefs.readInt(0, "prev_weather_icons_count")
                if (iconSetsSize > savedValue) {
                    saveIcons = 1
                    prefs.writeInt(iconSetsSize, "prev_weather_icons_count")
                }
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        // new backgrounds or icon sets turn the settings badge on
        if (saveBackgrounds != 0 || saveIcons != 0) {
            // The preference receives the count as it was before this call, and only then is the
            // field set to 1.
            prefs.writeInt(this.displayBadgeCount, "display_settings_badge_remaining")
            this.displayBadgeCount = 1
        }

        // The badge icon also shows when the count was set earlier through setBadgeRemaining, even
        // if nothing new was found this time.
        if (this.displayBadgeCount > 0 && toolbar != null) {
            toolbar.overflowIcon = ContextCompat.getDrawable(context, 2131231661)
        }

        // Stored before the items are added; since it is the same object, getMenu later sees the
        // finished menu.
        this.menu = menu

        // add menu items
        menu.add(0, 16, 0, context.resources.getString(2131953576))
        // Item ids are the values the menu click handling receives; 16 and 20 have their icons
        // chosen right below.
        menu.add(0, 20, 0, context.resources.getString(2131953665))

        // backgrounds
        if (saveBackgrounds != 0 && this.displayBadgeCount > 0) {
            // The highlighted icon needs both a new-background flag from this call and a positive
            // badge count; otherwise the plain icon is set and tinted.
            val backgroundsItem = menu.findItem(16)
            backgroundsItem?.setIcon(
                withTint(
                    context.resources.getDrawable(
                        2131231467,
                        null
                    ),
                    iconColor
                )
            )
        } else {
            menu.findItem(16).setIcon(2131231469)
            menu.findItem(16).icon?.setTint(iconColor)
        }

        // icon set
        if (saveIcons != 0 && this.displayBadgeCount > 0) {
            // Same rule as for backgrounds, using the new-icon-set flag.
            val iconSetsItem = menu.findItem(20)
            iconSetsItem?.setIcon(
                withTint(
                    context.resources.getDrawable(2131231817, null),
                    iconColor
                )
            )
        } else {
            menu.findItem(20).setIcon(2131231816)
            menu.findItem(20).icon?.setTint(iconColor)
        }

        // Added after 16 and 20 with the same group and order, so it follows them.
        menu.add(0, 21, 0, context.resources.getString(2131952448))
        menu.findItem(21).setIcon(2131231473)
        menu.findItem(21).icon?.setTint(iconColor)

        // remove ads
        if (!iabUtils.adFree) {
            // Shown only when ads are not removed, in group 4 with order 8 so it sorts apart from
            // the group 0 items, and marked to appear in the toolbar when space allows.
            menu.add(
                4,
                83,
                8,
                context.resources.getString(2131953031)
            )
            // This icon is set without the tint the other items get.
            menu.findItem(83)
                .setIcon(2131231698)
            menu.findItem(83)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }

        // temperature unit
        menu.add(0, 17, 0, TemperatureUtils.getUnitLabel(context, settings.temperatureUnit))
        // The title is the label for the current temperature unit rather than a fixed string, so
        // it changes when the unit setting changes.
        menu.findItem(17).setIcon(2131231470)
        menu.findItem(17).icon?.setTint(iconColor)

        menu.add(0, 5, 0, context.resources.getString(2131952599))
        menu.findItem(5).setIcon(2131231753)
        menu.findItem(5).icon?.setTint(iconColor)

        // animation sounds
        val theme =
            WeatherThemeUtilities.getWeatherTheme(context, this, settings, prefs)
        // A null theme falls back to id 0 for the dark check; the checkable item 81 appears only
        // for dark themes.
        if (WeatherThemeUtilities.isDarkTheme(theme?.id ?: 0)) {
            menu.add(0, 81, 0, context.resources.getString(2131953606))
            menu.findItem(81).setIcon(2131231474)
            menu.findItem(81).icon?.setTint(iconColor)
            menu.findItem(81).isCheckable = true
            // The check state comes from the "animation_sounds" preference, false when it was
            // never written.
            menu.findItem(81)
                .isChecked = prefs.readBoolean("animation_sounds", false)
        }

        menu.add(0, 18, 0, context.resources.getString(2131953601))
        menu.findItem(18).setIcon(2131231468)
        menu.findItem(18).icon?.setTint(iconColor)
        menu.findItem(18).isCheckable = true
        // Reflects optionEnabled as it is at rebuild time.
        menu.findItem(18).isChecked = this.optionEnabled

        // Item id 7 is also used for a drawer item in setupNavigationDrawer, with a different
        // icon.
        menu.add(0, 7, 0, context.resources.getString(2131952598))
        menu.findItem(7).setIcon(2131231746)
        menu.findItem(7).icon?.setTint(iconColor)
    }

    /**
     * Returns a new list of 9 plus the caller's entries: three built-in themes first, then the
     * caller's list in its own order, then six more, so a caller passing two entries gets them at
     * indexes 3 and 4 of an eleven-entry result; the input list itself is not modified.
     */
    override fun getThemes(list: ArrayList<Any>): ArrayList<Any> {
        val list0 = arrayListOf<Any>(
            AppConfigUtils.createTheme(
                "Realistic", "01",
                1,
                false
            ),
            AppConfigUtils.createTheme(
                "Graphic", "02", 2,
                false
            ),
            AppConfigUtils.createTheme(
                "Plain light (by SkyPainter)",
                "03",
                3,
                false
            )
        )
        list0.addAll(list)
        list0.add(AppConfigUtils.createTheme("Vero", "04", 4, false))
        list0.add(AppConfigUtils.createTheme("Playdough", "05", 5, false))
        list0.add(AppConfigUtils.createTheme("Minimal white", "06", 6, false))
        list0.add(AppConfigUtils.createTheme("Minimal black", "07", 7, false))
        // The only entry built with true as its last argument.
        list0.add(AppConfigUtils.createTheme("Minimal color", "08", 8, true))
        list0.add(AppConfigUtils.createTheme("Vivo", "09", 9, false))
        return list0
    }

    override fun createHourlyForecastCard(
        rd: RenderData,
        view: View?,
        prefs: Prefs?,
        rcHelper: RcHelper,
        gaHelper: GaHelper,
        iabUtils: IABUtils,
        appConfig: AppConfig
    ): CardHourlyForecast {
        return CardHourlyForecast(rd, view!!, prefs!!, rcHelper, gaHelper, iabUtils, appConfig)
    }

    /**
     * The static activityLaunch flag is set before launching; when resultLauncher is null, nothing
     * launches but the flag stays true.
     */
    override fun launchActivity(intent: Intent) {
        Timber.d("[wfa] [aoa] [wres] setting activityLaunch to true")
        WeatherForecastActivity.activityLaunch = true
        val wfa = WeatherForecastActivity.resultLauncher
        wfa?.launch(intent)
    }

    /**
     * Ads show only when the user has neither removed ads nor bought premium; either purchase
     * turns them off.
     */
    override fun shouldShowAds() = !iabUtils.adFree && !iabUtils.premium

    /**
     * Rebuilds the drawer header and clears and refills its menu, so it may be called again
     * without duplicating items; clicks on the close button and remove-ads view are reported
     * through onMenuItemClick with the clicked view's id.
     */
    override fun setupNavigationDrawer(
        context: Context,
        view: NavigationView,
        rtl: Boolean,
        onMenuItemClick: (Int) -> Unit
    ) {
        var group = 0
        var cid = 1
        val headerView = view.getHeaderView(0)
        headerView.findViewById<TextView>(com.yandex.mobile.ads.mediation.bigoads.R.id.tv_title).text = context.resources.getString(
            R.string.app_name
        )
        val version = "7.20.0 Maple was here :)"
        // The header shows a fixed version text rather than one read from the package.
        headerView.findViewById<TextView>(R.id.tv_version).text = version

        val closeButton: ImageView? = headerView.findViewById(com.yandex.mobile.ads.mediation.bigoads.R.id.btn_close)
        closeButton?.setOnClickListener { onMenuItemClick(it.id) }

        // The status bar height is added as top margin only for left-to-right layouts; the cast
        // assumes the header sits in a LinearLayout.
        if (!rtl) {
            val actionBarHeight = AppUtils.getStatusBarHeight(context)
            val lp = headerView.layoutParams as LinearLayout.LayoutParams
            lp.topMargin = actionBarHeight
            headerView.layoutParams = lp
        }

        val adfRemoveAds = headerView.findViewById<View>(R.id.adfRemoveAds)
        // When ads are already removed, the header entry is hidden rather than left without a
        // listener.
        if (!iabUtils.adFree) {
            adfRemoveAds.setOnClickListener { onMenuItemClick(it.id) }
        } else {
            adfRemoveAds.visibility = View.GONE
        }

        // Clearing the view's tint list stops NavigationView from tinting icons itself, so each
        // icon keeps the explicit tint set on it below.
        view.itemIconTintList = null
        view.menu.clear()
        val iconColor = GraphicsUtils.getColor(2131101220, context)

        // Stays false before API 26 or if the query throws, which leaves the pin item out and the
        // groups unshifted.
        var pinSupported = false
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mAppWidgetManager = AppWidgetManager.getInstance(context)
                pinSupported = mAppWidgetManager.isRequestPinAppWidgetSupported
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (pinSupported) {
            view.menu.add(1, 32, 1, context.resources.getString(2131953666))
            view.menu.findItem(32)
                .setIcon(2131231819)
            view.menu.findItem(32).icon?.setTint(iconColor)
            // the widget item takes the first group and order slot
            group = 1
            cid = 2
        }


        // Without pin support this item sits in group 0 at order 1; with it, it moves to group 1
        // at order 2, sharing group 1 with the pin item.
        view.menu.add(group, 2, cid, context.resources.getString(2131952592))
        view.menu.findItem(2)
            .setIcon(2131231595)
        view.menu.findItem(2).icon?.setTint(iconColor)

        view.menu.add(group, 4, cid + 1, context.resources.getString(2131952596))
        view.menu.findItem(4)
            .setIcon(2131231719)
        view.menu.findItem(4).icon?.setTint(iconColor)

        // Each later item offsets from group and cid, so pin support shifts the whole drawer by
        // one group and one order position; for example item 3 moves from group 1, order 3 to
        // group 2, order 4.
        view.menu.add(group + 1, 3, cid + 2, context.resources.getString(2131952595))
        view.menu.findItem(3)
            .setIcon(2131231649)
        view.menu.findItem(3).icon?.setTint(iconColor)

        view.menu.add(group + 1, 6, cid + 3, context.resources.getString(2131953595) + "")
        view.menu.findItem(6)
            .setIcon(2131231703)
        view.menu.findItem(6).icon?.setTint(iconColor)

        view.menu.add(group + 2, 12, cid + 4, context.resources.getString(2131953086))
        view.menu.findItem(12)
            .setIcon(2131231811)
        view.menu.findItem(12).icon?.setTint(iconColor)

        view.menu.add(group + 3, 7, cid + 5, context.resources.getString(2131952598))
        view.menu.findItem(7)
            .setIcon(2131231745)
        view.menu.findItem(7).icon?.setTint(iconColor)

        view.menu.add(group + 4, 77, cid + 6, context.resources.getString(2131953044))
        view.menu.findItem(77)
            .setIcon(2131231756)
        view.menu.findItem(77).icon?.setTint(iconColor)

        // Shares both group and order with item 77 just above it.
        view.menu.add(group + 4, 31, cid + 6, context.resources.getString(2131951668))
        view.menu.findItem(31)
            .setIcon(2131231702)
        view.menu.findItem(31)
            .icon?.setTint(iconColor)

        view.menu.add(group + 4, 9, cid + 7, context.resources.getString(2131952591))
        view.menu.findItem(9)
            .setIcon(2131231537)
        view.menu.findItem(9).icon?.setTint(iconColor)

        // Last drawer item, alone in the highest group: group 5 without pin support, group 6 with
        // it.
        view.menu.add(group + 5, 11, cid + 8, context.resources.getString(2131951656))
        view.menu.findItem(11)
            .setIcon(2131231584)
        view.menu.findItem(11)
            .icon?.setTint(iconColor)
    }
}
