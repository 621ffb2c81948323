/*
 * Refreshes the home-screen widgets whose IDs it is given by building a RemoteViews tree for each
 * and handing it to AppWidgetManager. invoke may first switch the process default locale and the
 * app resources' configuration to the weatherLanguage preference. It then loads moon data once and
 * calls updateOne for each ID in array order. updateOne reads per-widget settings through a fresh
 * WidgetSkin and the worker's widgetUpdater, and produces one of four results: an expired layout,
 * a graph layout for size 511, a generic theme layout, or a dedicated layout for sizes 411 and
 * 412. All shared state lives in the worker; the class keeps only its constructor arguments.
 */
package com.zalrotra.transparentclockweather.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.Locations
import com.zalrotra.common.location.MyLocation
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.moon.domain.MoonData
import com.zalrotra.transparentclockweather.preferences.WidgetPrefsUtilities
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetSkinUtilities
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.MiUiUtils
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.widgets.WidgetSkin
import timber.log.Timber
import java.util.Calendar
import java.util.Locale

/**
 * One batch of widgets that share a single widgetSize and AppWidgetManager, so every ID in the
 * array is rendered with the same size-dependent layout choices.
 */
internal class WidgetUpdateLoop(
    private val appWidgetIds: IntArray,
    private val worker: WidgetUpdateWorker,
    private val widgetSize: Int,
    private val appWidgetManager: AppWidgetManager
) {
    /**
     * If the ID array is empty, the locale step and the moon load still run but no widget is
     * updated.
     */
    suspend operator fun invoke() {
        Timber.d("[wuw] Preparing to update widgets: ${appWidgetIds.joinToString(", ", "[", "]")}")

        val ctx = worker.appContext
        // The default is an empty string, which leaves the current locale untouched.
        val weatherLanguage = worker.prefs.getString("weatherLanguage", "")
        if (weatherLanguage.isNotEmpty()) {
            try {
                val configuration = ctx.resources.configuration
                // Hyphens and underscores both become commas, so "pt-br", "pt_BR" and "pt,BR" each
                // split into a language part and a country part. Any parts after the second are
                // ignored.
                val lang = weatherLanguage.replace("-", ",").replace("_", ",").split(",")
                val country = if (lang.size > 1) lang[1] else null
                val locale = if (country != null) {
                    // The country is upper-cased with the root locale so the result does not
                    // depend on the current default's casing rules; "pt_br" gives Locale("pt",
                    // "BR").
                    Locale(lang[0], country.uppercase(Locale.ROOT))
                } else {
                    Locale(lang[0])
                }
                // Both the JVM default and the resources' configuration are changed, so later
                // Locale.getDefault() calls and resource lookups in this process use the chosen
                // language.
                Locale.setDefault(locale)
                configuration.setLocale(locale)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    ctx.createConfigurationContext(configuration)
                }
                // updateConfiguration is the step that applies the new locale to ctx.resources.
                // Any failure in this block is swallowed, and the widgets are then drawn in
                // whatever locale was already active.
                @Suppress("DEPRECATION")
                ctx.resources.updateConfiguration(configuration, ctx.resources.displayMetrics)
            } catch (ignored: Exception) {
            }
        }

        // Moon data is loaded once per batch and shared by all widgets. A failed result yields
        // null, and updateOne then falls back to phase 1.
        val moonResult = worker.loadMoonDataUseCase.invoke(0)
        val md: MoonData? = moonResult.dataOrNull()

        for (appWidgetId in appWidgetIds) {
            // This check runs only when the batch holds exactly one widget ID and the device
            // reports MIUI.
            if (appWidgetIds.size == 1) {
                if (MiUiUtils.isMiUi()) {
                    Timber.d("[wdg] [wrk] miui!!!")

                    // When the stored value is -100, it is rewritten through putInt and a
                    // WidgetSkin for this ID is saved through the use case.
                    val temp = worker.prefs.getInt(-1, "temp_external_widget")
                    if (temp == -100) {
                        worker.prefs.putInt(-1, "temp_external_widget")
                        val widgetSkin = WidgetSkin(worker.appContext, worker.prefs, worker.appSettings)
                        widgetSkin.widgetId(appWidgetId)
                        worker.saveWidgetSkinUseCase.invoke(widgetSkin)
                    }
                }
            }
            // Widgets are updated one after another, so an exception that escapes updateOne stops
            // the remaining IDs.
            updateOne(appWidgetId, md)
        }
    }

    /**
     * Builds and pushes the RemoteViews for a single widget ID. md may be null; only its moonPhase
     * is read.
     */
    private suspend fun updateOne(appWidgetId: Int, md: MoonData?) {
        // The extra widget data list is fetched only with premium access. Without it, an empty
        // list is what reaches updateForecasts.
        val data = if (worker.appConfig.hasPremium()) {
            worker.getWidgetData(worker.appContext, appWidgetId, widgetSize)
        } else {
            emptyList()
        }
        // The skin receives this widget's ID right after construction, before any of its
        // properties are read below.
        val widgetSkin = WidgetSkin(worker.appContext, worker.prefs, worker.appSettings)
        widgetSkin.widgetId(appWidgetId)
        val updater = worker.widgetUpdater
        val context = worker.appContext
        Timber.d("[wdg] updating widgetId = %s", appWidgetId)
        // A result of -200 (the default) means no theme is stored. The widget then gets theme 0,
        // and a background colour reading 1000 is replaced by colour 0 with transparency 250.
        if (updater.prefs.getWidgetTheme(appWidgetId, -200) == -200) {
            WidgetPrefsUtilities.setWidgetTheme(updater.prefs, 0, appWidgetId)
            if (updater.prefs.getWidgetInt(appWidgetId, widgetSkin.widgetBgColor, "widgetBgColor") == 1000) {
                updater.prefs.putWidgetInt(appWidgetId, 0, "widgetBgColor")
                updater.prefs.putWidgetInt(appWidgetId, 250, "widgetBgTrans100")
            }
        }
        val themeId = widgetSkin.defaultTextColor
        // The refresh runs before the hasPremium check in the expired-layout condition below.
        updater.appConfig.refresh()
        // Values of 33 and above count as premium, except 999: for example, 33 and 120 qualify,
        // while 32 and 999 do not.
        val isPremiumTheme = themeId >= 33 && widgetSkin.defaultTextColor != 999
        Timber.d("[update] widgetId = $appWidgetId, isPremium = ${widgetSkin.isThemePremium}")

        // a premium theme without premium access (and no preview) shows the expired layout
        if (isPremiumTheme &&
            updater.prefs.getString("WIDGET_PREMIUM_$appWidgetId", "") != "" &&
            !updater.appConfig.hasPremium() &&
            !updater.prefs.getBoolean("preview_premium_widgets", false)
        ) {
            // The expired layout gets a single click target and is pushed straight away. None of
            // the clock, weather or forecast work runs for this widget.
            val views = RemoteViews(context.packageName, 2131559194)
            updater.setClickAction(context, appWidgetId, widgetSize, views, 2131363262, "expired_widget_click", null)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        } else {
            // The provider is chosen from the location at the skin's locationIndex and is stored
            // on the updater before any of its update methods run.
            val location = Locations.getInstance(context)[widgetSkin.locationIndex]
            updater.weatherServer =
                WeatherUtilities.getWeatherProvider(location, updater.rcHelper, updater.appSettings, updater.prefs)
            // Without moon data, the phase defaults to 1.
            val moonPhase = md?.moonPhase ?: 1
            val locations = Locations.getInstance(context)
            val views: RemoteViews
            // Size 511 uses the graph builder and skips every step of the other two branches.
            if (widgetSize == 511) {
                views = WidgetDailyGraphUpdater.buildGraphViews(
                    context, updater.myLocation, updater.appConfig, updater.appSettings,
                    updater.rcHelper, updater.prefs, widgetSize, widgetSkin
                )
            } else {
                // layoutType groups sizes for the date, location and forecast helpers. For
                // example, 41 maps to 1, 42 maps to 2, and an unlisted size such as 44 maps to 3.
                val layoutType = when (widgetSize) {
                    11, 21, 41, 411, 412 -> 1
                    424, 42, 425, 421, 422, 423, 52, 511 -> 2
                    else -> 3
                }
                // A premium theme that names its own layout is resolved by resource name at run
                // time, and getIdentifier returns 0 when no such layout exists. Otherwise the
                // layout comes from the size, the layout setting and the text-shadow flag.
                val layoutId = if (widgetSkin.isThemePremium && widgetSkin.themeLayoutId.isNotEmpty()) {
                    context.resources.getIdentifier(widgetSkin.themeLayoutId, "layout", context.packageName)
                } else {
                    WidgetSkinUtilities.getThemeLayoutId(widgetSize, widgetSkin.widgetThemeLayout, widgetSkin.isDrawTextShadow)
                }
                // timeZone is reassigned only in the double-location step of the generic branch.
                // The 411/412 branch uses the value computed here.
                var timeZone = updater.getTimezoneId(locations, widgetSkin.locationIndex, widgetSkin.isDisplayLocationTime)
                // Sizes 411 and 412 go to the dedicated layout branch further down. Every other
                // size fills the theme layout through the shared updater helpers.
                if (widgetSize != 411 && widgetSize != 412) {
                    views = RemoteViews(context.packageName, layoutId)
                    // Every step of the generic branch runs inside this try. The first exception
                    // skips the remaining steps and is passed to Utilities.handleException, and
                    // the partly filled views are still pushed at the end.
                    try {
                        updater.updateClockViews(context, views, timeZone, widgetSize, widgetSkin)
                        // The first date block uses the main location's time zone.
                        WidgetUpdaterUtils.updateDateViews(
                            2131362345, 2131364260, 2131364363, context, updater.prefs, views, timeZone,
                            layoutType, layoutId, widgetSkin
                        )
                        // With double_location, a second date block is filled for location index
                        // 1. If its zone cannot be read, the first location's zone is reused.
                        if (widgetSkin.extraFields.contains("double_location")) {
                            try {
                                timeZone = updater.getTimezoneId(Locations.getInstance(context), 1, true)
                            } catch (ignored: Exception) {
                            }
                            WidgetUpdaterUtils.updateDateViews(
                                2131362346, 2131364261, 2131364364, context, updater.prefs, views, timeZone,
                                layoutType, layoutId, widgetSkin
                            )
                        }
                        if (WidgetTicker.isEnabled(context)) {
                            updater.updateClockText(locations, views, widgetSkin)
                        }
                        // current may be null, and each consumer below handles that differently:
                        // forecasts and the background are skipped, but updateWeatherIcon still
                        // receives it.
                        val current = WeatherUtilities.getCurrentCondition(
                            context, widgetSkin.locationIndex,
                            updater.appSettings.useHourlyAsCurrent, updater.appSettings.useDailyAsCurrent
                        )
                        // A failure while filling forecasts is only printed, so the remaining
                        // steps of the branch still run.
                        try {
                            // Forecasts need both stored weather data for the location and a
                            // current condition.
                            if (locations[widgetSkin.locationIndex].weatherData != null && current != null) {
                                updater.updateForecasts(
                                    context, views, locations, current, data, layoutType, widgetSize,
                                    layoutId, moonPhase, widgetSkin
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        updater.updateWeatherIcon(context, views, current, widgetSkin)
                        WidgetUpdaterUtils.updateLocationViews(
                            updater.appSettings, widgetSkin.locationIndex, 2131363250, 2131362927, 2131364291,
                            context, views, locations, layoutType, widgetSkin
                        )
                        // Exactly one of the two toggled views is visible: the first when location
                        // 1 exists, the second when it does not.
                        if (widgetSkin.extraFields.contains("double_location")) {
                            val hasSecondLocation = locations[1] != null
                            if (hasSecondLocation) {
                                WidgetUpdaterUtils.updateLocationViews(
                                    updater.appSettings, 1, 2131363251, 2131362928, 2131364292,
                                    context, views, locations, layoutType, widgetSkin
                                )
                            }
                            views.setViewVisibility(2131361802, if (hasSecondLocation) View.VISIBLE else View.GONE)
                            views.setViewVisibility(2131361898, if (!hasSecondLocation) View.VISIBLE else View.GONE)
                        }
                        if (current != null) updater.updateBackground(context, views, current, widgetSkin)
                        // Size 424 gets a list adapter from WidgetCalendarService instead of the
                        // forecast block.
                        if (widgetSize == 424) {
                            val intent = Intent(context, WidgetCalendarService::class.java)
                            intent.putExtra("widget_id", appWidgetId)
                            // The intent's own URI is set as its data so that intents for
                            // different widget IDs are not equal under filterEquals. Without this,
                            // the system could reuse a single adapter for every widget.
                            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))
                            views.setRemoteAdapter(2131362476, intent)
                            // This call makes the list query the service again on each update.
                            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, 2131362476)
                        } else if (!updater.layoutsWithoutForecast.contains(layoutId)) {
                            updater.updateForecast(context, views, layoutType, widgetSize, widgetSkin)
                        }
                        if (!updater.sizesWithoutControls.contains(widgetSize)) {
                            updater.updateControls(context, views, layoutType, widgetSize, widgetSkin)
                        }
                        // Click actions are attached last, after all content views are filled.
                        updater.setClickActions(context, views, appWidgetId, widgetSize, widgetSkin)
                    } catch (e: Exception) {
                        Utilities.handleException(e, context)
                    }
                } else {
                    // Sizes 411 and 412 build their own views here. When there is no current
                    // condition, the bare layout is pushed with nothing filled in.
                    val config = updater.appConfig
                    val settings = updater.appSettings
                    val myLocation = updater.myLocation
                    val prefs = updater.prefs
                    val alternate = widgetSkin.isDrawTextShadow
                    // The text-shadow flag selects the alternate layout variant, and size 412 has
                    // its own pair of layouts.
                    var layout = if (alternate) 2131559071 else 2131559070
                    if (widgetSize == 412) {
                        layout = if (alternate) 2131559073 else 2131559072
                    }
                    views = RemoteViews(context.packageName, layout)
                    val current = WeatherUtilities.getCurrentCondition(
                        context, widgetSkin.locationIndex, settings.useHourlyAsCurrent, settings.useDailyAsCurrent
                    )
                    if (current != null) {
                        try {
                            // With img_0, the weather background is drawn, in its day form unless
                            // the location is at night. Any other value hides that background and
                            // colours a plain image instead.
                            if (widgetSkin.backgroundImage == "img_0") {
                                WidgetUtils.drawWeatherBackground(
                                    context, views, current,
                                    !MyLocation.isNightAt(widgetSkin.locationIndex, context)
                                )
                                views.setViewVisibility(2131362959, View.GONE)
                            } else {
                                views.setViewVisibility(2131362975, View.GONE)
                                // A value of 999 tints a drawable with the background colour and
                                // sets its alpha; other values set an ARGB background colour. In
                                // both cases alpha is 255 minus widgetBgTrans100, so a
                                // transparency of 55 gives alpha 200.
                                if (widgetSkin.defaultTextColor == 999) {
                                    val color = widgetSkin.widgetBgColor
                                    val transparency = widgetSkin.widgetBgTrans100
                                    views.setImageViewResource(2131362959, 2131231881)
                                    views.setInt(2131362959, "setColorFilter", color)
                                    views.setInt(2131362959, "setImageAlpha", 255 - transparency)
                                } else {
                                    val transparency = widgetSkin.widgetBgTrans100
                                    val color = widgetSkin.widgetBgColor
                                    val argb = Color.argb(
                                        255 - transparency, Color.red(color), Color.green(color), Color.blue(color)
                                    )
                                    views.setImageViewResource(2131362959, 2131101282)
                                    views.setInt(2131362959, "setBackgroundColor", argb)
                                }
                            }
                        } catch (e: Exception) {
                            Utilities.handleException(e, context)
                        }

                        val locationIndex = widgetSkin.locationIndex
                        val skinPrefs = widgetSkin.prefs
                        // The cached fields on the skin are filled from per-widget preferences on
                        // first use. Because each update creates a new WidgetSkin, each preference
                        // is read at most once per call.
                        if (widgetSkin.cachedDisplayLocationInfo == null) {
                            widgetSkin.cachedDisplayLocationInfo =
                                skinPrefs.getWidgetBoolean(widgetSkin.widgetId, "displayLocationInfo", true)
                        }
                        // Location info is shown by default.
                        if (!widgetSkin.cachedDisplayLocationInfo!!) {
                            views.setViewVisibility(2131362573, View.GONE)
                        } else {
                            if (widgetSkin.cachedDisplayExtendedLocationName == null) {
                                widgetSkin.cachedDisplayExtendedLocationName =
                                    skinPrefs.getWidgetBoolean(widgetSkin.widgetId, "displayExtendedLocationName", false)
                            }
                            var locationName: String
                            // Extended names use the abbreviated form when abbreviateState is set,
                            // falling back to the full name if that is empty. Otherwise the plain
                            // location name is used.
                            if (widgetSkin.cachedDisplayExtendedLocationName!!) {
                                if (widgetSkin.cachedAbbreviateState == null) {
                                    widgetSkin.cachedAbbreviateState =
                                        skinPrefs.getWidgetBoolean(widgetSkin.widgetId, "abbreviateState", false)
                                }
                                if (widgetSkin.cachedAbbreviateState!!) {
                                    locationName = Locations.getInstance(context)[locationIndex].abbrevLocationName
                                    if (locationName == "") {
                                        locationName = Locations.getInstance(context)[locationIndex].fullLocationName
                                    }
                                } else {
                                    locationName = Locations.getInstance(context)[locationIndex].fullLocationName
                                }
                            } else {
                                locationName = Locations.getInstance(context)[locationIndex].locationName
                            }
                            views.setViewVisibility(2131362573, View.GONE)
                            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the base dimension in
                            // pixels plus textSizeIncr converted from dp is truncated to whole
                            // pixels.
                            views.setTextViewTextSize(
                                2131362573, 0,
                                (context.resources.getDimension(2131167694) +
                                    GraphicsUtils.dpToPixels(context, widgetSkin.textSizeIncr)).toInt().toFloat()
                            )
                            views.setViewVisibility(2131362573, View.VISIBLE)
                            views.setTextColor(2131362573, widgetSkin.locationColor)
                            views.setTextViewText(2131362573, locationName)
                        }

                        if (widgetSkin.cachedDisplayDateInfo == null) {
                            widgetSkin.cachedDisplayDateInfo =
                                skinPrefs.getWidgetBoolean(widgetSkin.widgetId, "displayDateInfo", true)
                        }
                        if (!widgetSkin.cachedDisplayDateInfo!!) {
                            views.setViewVisibility(2131362345, View.GONE)
                        } else {
                            views.setViewVisibility(2131362345, View.VISIBLE)
                            val dateColor = widgetSkin.dateColor
                            // The date text sizes are overridden only when textSizeIncr is
                            // non-zero; otherwise the layout's own sizes stay.
                            if (widgetSkin.textSizeIncr != 0) {
                                val textSize = (context.resources.getDimension(2131167693) +
                                    GraphicsUtils.dpToPixels(context, widgetSkin.textSizeIncr)).toInt().toFloat()
                                views.setTextViewTextSize(2131364260, 0, textSize)
                                views.setTextViewTextSize(2131364363, 0, textSize)
                            }
                            views.setViewVisibility(2131364260, View.VISIBLE)
                            views.setTextColor(2131364260, dateColor)
                            val dateFormat = widgetSkin.dateFormat
                            // Both the 12-hour and 24-hour formats get the same pattern, so the
                            // date reads the same whatever the device's clock setting. The time
                            // zone is the main location's zone.
                            views.setCharSequence(2131364260, "setFormat12Hour", dateFormat)
                            views.setCharSequence(2131364260, "setFormat24Hour", dateFormat)
                            views.setString(2131364260, "setTimeZone", timeZone)
                            if (widgetSkin.cachedDisplayWeekNumber == null) {
                                widgetSkin.cachedDisplayWeekNumber =
                                    skinPrefs.getWidgetBoolean(widgetSkin.widgetId, "displayWeekNumber", false)
                            }
                            if (widgetSkin.cachedDisplayWeekNumber!!) {
                                // A French-locale calendar starts weeks on Monday and needs four
                                // days in the first week, which matches ISO week numbering.
                                // Otherwise the weather language is used, or the device default
                                // when it is empty, with underscores turned into hyphens for
                                // forLanguageTag.
                                val calendar = if (prefs.getBoolean("isoWeekNumber", false)) {
                                    Calendar.getInstance(Locale.forLanguageTag("FR"))
                                } else {
                                    val language = prefs.getString("weatherLanguage", "")
                                    Calendar.getInstance(
                                        if (language == "") Locale.getDefault() else Locale.forLanguageTag(language.replace("_", "-"))
                                    )
                                }
                                views.setViewVisibility(2131364363, View.VISIBLE)
                                views.setTextColor(2131364363, widgetSkin.weekNumberColor)
                                // The week number is computed at update time, for example "(23)",
                                // and stays until the next update.
                                views.setTextViewText(2131364363, "(" + calendar.get(Calendar.WEEK_OF_YEAR) + ")")
                            } else {
                                views.setViewVisibility(2131364363, View.GONE)
                            }
                        }

                        // Both forecast containers are hidden first, so only the one chosen below
                        // becomes visible.
                        views.setViewVisibility(2131362570, View.GONE)
                        views.setViewVisibility(2131362572, View.GONE)
                        if (widgetSkin.cachedForecastType == null) {
                            widgetSkin.cachedForecastType = WidgetConstants.getForecastType(widgetSkin.widgetId, skinPrefs)
                        }
                        // 0 shows the daily forecast, anything else the hourly one
                        if (widgetSkin.cachedForecastType!! == 0) {
                            views.setViewVisibility(2131362570, View.VISIBLE)
                            WidgetDailyForecastUpdater.updateDailyForecast(
                                context, config, settings, myLocation, prefs, views, widgetSize, widgetSkin
                            )
                        } else {
                            views.setViewVisibility(2131362572, View.VISIBLE)
                            WidgetHourlyForecastUpdater.update(
                                context, config, settings, myLocation, prefs, views, widgetSize, widgetSkin
                            )
                        }
                        // Size 411 hides two of the forecast views and gets a temperature click
                        // target that 412 does not.
                        if (widgetSize == 411) {
                            views.setViewVisibility(2131362627, View.GONE)
                            views.setViewVisibility(2131362639, View.GONE)
                        }
                        if (widgetSize == 411) {
                            WidgetUpdater_Weather_4x1.setClickAction(
                                context, views, widgetSkin.widgetId, widgetSize, 2131362576, "TEMPERATURE_CLICKED"
                            )
                        }
                        // Several views share the WEATHER_FORECAST action, while location, date
                        // and toggle views get their own actions.
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362573, "LOCATION_CLICKED"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362569, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362568, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131364260, "DATE_CLICKED"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362623, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362624, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362625, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362626, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362627, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131363247, "LOCATION_CLICKED"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362339,
                            "TOGGLE_WIDGET_FORECAST_CLICKED"
                        )
                        // Unless the hotspot is enabled, the toggle view and both indicator views
                        // are hidden. When it is enabled, the indicators show only if
                        // showDailyHourlyHotspot is set.
                        if (widgetSkin.cachedEnableDailyHourlyHotspot == null) {
                            widgetSkin.cachedEnableDailyHourlyHotspot =
                                skinPrefs.getWidgetBoolean(widgetSkin.widgetId, "enableDailyHourlyHotspot", false)
                        }
                        if (widgetSkin.cachedEnableDailyHourlyHotspot!!) {
                            views.setViewVisibility(2131362339, View.VISIBLE)
                            if (widgetSkin.cachedShowDailyHourlyHotspot == null) {
                                widgetSkin.cachedShowDailyHourlyHotspot =
                                    skinPrefs.getWidgetBoolean(widgetSkin.widgetId, "showDailyHourlyHotspot", false)
                            }
                            if (widgetSkin.cachedShowDailyHourlyHotspot!!) {
                                views.setViewVisibility(2131362378, View.VISIBLE)
                                views.setViewVisibility(2131362759, View.VISIBLE)
                            } else {
                                views.setViewVisibility(2131362378, View.GONE)
                                views.setViewVisibility(2131362759, View.GONE)
                            }
                        } else {
                            views.setViewVisibility(2131362339, View.GONE)
                            views.setViewVisibility(2131362378, View.GONE)
                            views.setViewVisibility(2131362759, View.GONE)
                        }
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362635, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362636, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362637, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362638, "WEATHER_FORECAST"
                        )
                        WidgetUpdater_Weather_4x1.setClickAction(
                            context, views, widgetSkin.widgetId, widgetSize, 2131362639, "WEATHER_FORECAST"
                        )
                    }
                }
            }
            // The graph, generic and 411/412 paths all reach this push, so a widget is updated
            // even when a step above failed or no current condition was found.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
        // This log line also runs after the expired layout was pushed.
        Timber.d("[wuw] Updated widget ID: $appWidgetId with size: $widgetSize")
    }
}
