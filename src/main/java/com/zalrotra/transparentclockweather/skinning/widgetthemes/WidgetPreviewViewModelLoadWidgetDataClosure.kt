/*
 * Loads one widget's saved display settings into a WidgetPreviewViewModel and then asks it to
 * build its skins. Each setting is read through the model's preference use cases, keyed by
 * model.widgetId and a preference key; when a result carries no data, the elvis fallback beside it
 * is used. Steps run top to bottom and share the model's mutable fields, so later steps depend on
 * values assigned earlier. setupSkins is called last, after every field has been filled.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes

import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.PrefBooleanData
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.PrefIntData
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.PrefStringData
import com.mbridge.msdk.video.dynview.i.a.ohU.iwnSmy
import kotlinx.coroutines.CoroutineScope

/**
 * Implemented as a suspend function type taking a CoroutineScope, so it can be handed directly to
 * a coroutine builder. All of its results are written into fields of the held model rather than
 * returned.
 */
internal class WidgetPreviewViewModelLoadWidgetDataClosure(
    private val model: WidgetPreviewViewModel,
    private val stateFlag: Int,
    private val extraCount: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The order of steps matters. The amPmPadding conversion, the text size migration and the
     * location time choice each read a field that an earlier line in this method has just
     * assigned.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // PrefBooleanData bundles the widget id, the key and a default. dataOrNull gives null when
        // the use case result holds no data, and the value after ?: then becomes the field's
        // value.
        val textShadowPrefData = PrefBooleanData(model.widgetId, "draw_widget_text_shadow", true)
        model.drawTextShadow = model.readBooleanPreferenceUseCase(textShadowPrefData)
            .dataOrNull() ?: true

        val displaySecondsPrefData = PrefBooleanData(model.widgetId, "displaySeconds", false)
        model.displaySeconds = model.readBooleanPreferenceUseCase(displaySecondsPrefData)
            .dataOrNull() ?: true

        val amPmPaddingPrefData = PrefIntData(model.widgetId, "ampm_padding", 0)
        model.amPmPadding = model.readIntPreferenceUseCase(amPmPaddingPrefData)
            .dataOrNull() ?: 0
        // The padding is read as a dp value and converted to pixels only when it is non-zero, so
        // zero skips the conversion. If the conversion yields no data, the padding drops to 0
        // instead of keeping the unconverted dp number.
        if (model.amPmPadding != 0) model.amPmPadding = model.dpToPxUseCase(model.amPmPadding).dataOrNull() ?: 0

        // -100 works as a sentinel meaning no increment has been saved yet. The branch below
        // treats exactly that value as the signal to migrate.
        val textSizeIncrPrefData = PrefIntData(model.widgetId, "widget_text_size_incr", -100)
        model.textSizeIncrement = model.readIntPreferenceUseCase(textSizeIncrPrefData)
            .dataOrNull() ?: -100
        if (model.textSizeIncrement == -100) {
            // migrate the legacy text size setting into the increment preference
            val textSizePrefData = PrefStringData(model.widgetId, "widget_text_size", "0")
            // toInt throws NumberFormatException for a non-numeric string, so a malformed legacy
            // value aborts the whole load here. For example, a stored "2" becomes an increment of
            // 2.
            model.textSizeIncrement = (model.readStringPreferenceUseCase(textSizePrefData)
                .dataOrNull() ?: "0").toInt()
            // Saving under the new key means that on the next load the increment reads as 2, not
            // -100, so this migration branch is skipped.
            model.saveIntPreferenceUseCase(
                PrefIntData(model.widgetId, "widget_text_size_incr", model.textSizeIncrement)
            )
        }

        val themePrefData = PrefStringData(model.widgetId, "theme", "1")
        // The theme string is parsed to an Int and stored as previewColumns, with "1" used when no
        // data comes back. As in the migration step, a non-numeric value throws.
        model.previewColumns = (model.readStringPreferenceUseCase(themePrefData)
            .dataOrNull() ?: "1").toInt()

        val iconsThemePrefData = PrefStringData(model.widgetId, "weatherIconsTheme", "1")
        (model.readStringPreferenceUseCase(iconsThemePrefData).dataOrNull() ?: "1").toInt()

        val iconPackagePrefData = PrefStringData(model.widgetId, "weatherIconPackageName", "")
        val widgetPackageName = model.readStringPreferenceUseCase(iconPackagePrefData)
            .dataOrNull() ?: ""

        model.widgetName = widgetPackageName
        // A value that is empty or only whitespace counts as missing, and the model's own
        // packageName is used instead.
        if (model.widgetName.trim() == "") {
            model.widgetName = model.packageName
        }

        val dateInfoPrefData = PrefBooleanData(model.widgetId, "displayDateInfo", true)
        model.displayDateInfo = model.readBooleanPreferenceUseCase(dateInfoPrefData)
            .dataOrNull() ?: true

        val useMyLocationPrefData = PrefBooleanData(model.widgetId, "useMyLocation", false)
        model.useMyLocation = model.readBooleanPreferenceUseCase(useMyLocationPrefData)
            .dataOrNull() ?: false

        val dateFormatPrefData = PrefStringData(model.widgetId, "widget_date_format", "EEEE, MMMM dd")
        model.dateFormat = model.readStringPreferenceUseCase(dateFormatPrefData)
            .dataOrNull() ?: "EEEE, MMMM dd"

        // A non-zero stateFlag forces location time on without reading any preference. Otherwise
        // the preference is read only when useMyLocation, assigned just above, is true. When both
        // conditions fail, displayLocationTime keeps whatever value the model already held.
        if (stateFlag != 0) {
            model.displayLocationTime = true
        } else if (model.useMyLocation) {
            val locationTimePrefData = PrefBooleanData(model.widgetId, "displayLocationTime", false)
            model.displayLocationTime = model.readBooleanPreferenceUseCase(locationTimePrefData)
                .dataOrNull() ?: false
        }

        val weekNumberPrefData = PrefBooleanData(model.widgetId, "displayWeekNumber", false)
        model.displayWeekNumber = model.readBooleanPreferenceUseCase(weekNumberPrefData)
            .dataOrNull() ?: false

        val weatherLanguagePrefData = PrefStringData(model.widgetId, "weatherLanguage", "")
        model.timeText = model.readStringPreferenceUseCase(weatherLanguagePrefData)
            .dataOrNull() ?: ""

        val weatherIconPrefData = PrefBooleanData(model.widgetId, "display_weather_icon", true)
        model.displayWeatherIcon = model.readBooleanPreferenceUseCase(weatherIconPrefData)
            .dataOrNull() ?: false

        // This comes from app-wide settings rather than per-widget preferences. It is 24-hour
        // "HH:mm" when is24Hour is set, and 12-hour "h:mm a" otherwise.
        model.timeFormat = if (model.appSettings.is24Hour) "HH:mm" else "h:mm a"

        val ewPrefData = PrefBooleanData(model.widgetId, "ewDisplayFeelsLike", true)
        model.displayFeelsLike = model.readBooleanPreferenceUseCase(ewPrefData)
            .dataOrNull() ?: true

        val ewMoonPhasePrefData = PrefBooleanData(model.widgetId, "ewDisplayMoonPhase", true)
        model.ewDisplayMoonPhase = model.readBooleanPreferenceUseCase(ewMoonPhasePrefData)
            .dataOrNull() ?: true

        val ewFeelsLikePrefData = PrefBooleanData(model.widgetId, "ewDisplayFeelsLike", true)
        model.ewDisplayFeelsLike = model.readBooleanPreferenceUseCase(ewFeelsLikePrefData)
            .dataOrNull() ?: true

        val ewWindPrefData = PrefBooleanData(model.widgetId, "ewDisplayWind", true)
        model.ewDisplayWind = model.readBooleanPreferenceUseCase(ewWindPrefData)
            .dataOrNull() ?: true

        val ewWindDirIconPrefData = PrefBooleanData(model.widgetId, "ewDisplayWindDirIcon", false)
        model.ewDisplayWindDirIcon = model.readBooleanPreferenceUseCase(ewWindDirIconPrefData)
            .dataOrNull() ?: false

        val ewHumidityPrefData = PrefBooleanData(model.widgetId, "ewDisplayHumidity", true)
        model.ewDisplayHumidity = model.readBooleanPreferenceUseCase(ewHumidityPrefData)
            .dataOrNull() ?: true

        val ewPressurePrefData = PrefBooleanData(model.widgetId, "ewDisplayPressure", true)
        model.ewDisplayPressure = model.readBooleanPreferenceUseCase(ewPressurePrefData)
            .dataOrNull() ?: true

        // Unlike its neighbours, this preference key comes from a constant instead of a string
        // literal. Its default and fallback are both true.
        val ewExtraItemPrefData = PrefBooleanData(model.widgetId, iwnSmy.YUKpSrFYmHVoLDg, true)
        model.ewDisplayExtraItem = model.readBooleanPreferenceUseCase(ewExtraItemPrefData)
            .dataOrNull() ?: true

        val ewDewPointPrefData = PrefBooleanData(model.widgetId, "ewDisplayDewPoint", true)
        model.ewDisplayDewPoint = model.readBooleanPreferenceUseCase(ewDewPointPrefData)
            .dataOrNull() ?: true

        val ewUViPrefData = PrefBooleanData(model.widgetId, "ewDisplayUVIndex", true)
        model.readBooleanPreferenceUseCase(ewUViPrefData)
            .dataOrNull()

        val ewAirQualityPrefData = PrefBooleanData(model.widgetId, "ewDisplayAirQualityIndex", true)
        model.ewDisplayAirQualityIndex = model.readBooleanPreferenceUseCase(ewAirQualityPrefData)
            .dataOrNull() ?: true

        val ewSunriseSunsetPrefData = PrefBooleanData(model.widgetId, "ewDisplaySunriseSunset", true)
        model.ewDisplaySunriseSunset = model.readBooleanPreferenceUseCase(ewSunriseSunsetPrefData)
            .dataOrNull() ?: true

        val displayLocationInfoPrefData = PrefBooleanData(model.widgetId, "displayLocationInfo", true)
        model.displayLocationInfo = model.readBooleanPreferenceUseCase(displayLocationInfoPrefData)
            .dataOrNull() ?: true

        val displayNextAlarmPrefData = PrefBooleanData(model.widgetId, "displayNextAlarm", true)
        model.displayNextAlarm = model.readBooleanPreferenceUseCase(displayNextAlarmPrefData)
            .dataOrNull() ?: true

        // When no stored value or data is available, this flag defaults to enabled.
        val samsungAlarmFixPrefData = PrefBooleanData(model.widgetId, "samsung_alarm_fix", true)
        model.samsungAlarmFix = model.readBooleanPreferenceUseCase(samsungAlarmFixPrefData)
            .dataOrNull() ?: true

        val displayWeatherUpdateTimeOnWidgetPrefData =
            PrefBooleanData(model.widgetId, "displayWeatherUpdateTimeOnWidget", false)
        model.displayWeatherUpdateTime = model.readBooleanPreferenceUseCase(displayWeatherUpdateTimeOnWidgetPrefData)
            .dataOrNull() ?: false

        val weatherUpdateTimePrefData =
            PrefBooleanData(model.widgetId, "displayWeatherUpdateTimeOnWidget", false)
        model.showWeatherUpdateTime = model.readBooleanPreferenceUseCase(weatherUpdateTimePrefData)
            .dataOrNull() ?: false

        val displayEventsPrefData = PrefBooleanData(model.widgetId, "displayNextEvent", true)
        model.displayNextEvent = model.readBooleanPreferenceUseCase(displayEventsPrefData)
            .dataOrNull() ?: true

        val displaySystemInfoPanelPrefData =
            PrefBooleanData(model.widgetId, "display_system_info_panel", true)
        model.displaySystemInfoPanel = model.readBooleanPreferenceUseCase(displaySystemInfoPanelPrefData)
            .dataOrNull() ?: true

        // The period is an Int count of minutes, with 30 used both as the stored default and as
        // the fallback.
        val eventsRefreshMinutesData = PrefIntData(model.widgetId, "eventPeriod", 30)
        model.refreshMinutes = model.readIntPreferenceUseCase(eventsRefreshMinutesData)
            .dataOrNull() ?: 30

        // set up skins
        model.setupSkins()
    }
}
