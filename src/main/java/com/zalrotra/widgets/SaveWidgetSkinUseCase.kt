package com.zalrotra.widgets

import com.zalrotra.domain.base.UseCase
import com.zalrotra.utilities.Prefs
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/**
 * Stores a skin's settings as the settings of the widget [WidgetSkin.widgetId], under the keys
 * that [WidgetSkin] reads them from, so the widget draws with that skin from its next update on.
 * The skin id goes under "WIDGET_SKIN_ID_<widgetId>".
 */
class SaveWidgetSkinUseCase @Inject constructor(
    private val prefs: Prefs
) : UseCase<WidgetSkin, Unit>(Dispatchers.IO) {

    /**
     * The setters do not share one argument order: putInt and putWidgetInt take the value before
     * the key, while putWidgetBoolean and setWidgetString take the key first.
     */
    override suspend fun execute(parameters: WidgetSkin) {
        val skin = parameters
        val id = skin.widgetId
        prefs.putInt(skin.defaultTextColor, "WIDGET_SKIN_ID_$id")

        // Every key here has to match the key [WidgetSkin] reads. Renaming a key on only one side
        // leaves that setting unread.
        prefs.putWidgetBoolean(id, "themeIsBuiltIn", skin.isThemeBuiltIn)
        prefs.putWidgetBoolean(id, "themePremium", skin.isThemePremium)
        prefs.setWidgetString(id, "themeLayoutId", skin.themeLayoutId)
        prefs.putWidgetInt(id, skin.widgetThemeLayout, "widgetThemeLayout")

        // Each map key is also the preference key, so a new colour needs only an entry here.
        val colors = mapOf(
            "textColor" to skin.textColor,
            "timeColor" to skin.timeColor,
            "dateColor" to skin.dateColor,
            "locationColor" to skin.locationColor,
            "temperatureColor" to skin.temperatureColor,
            "weatherConditionColor" to skin.weatherConditionColor,
            "hiColor" to skin.hiColor,
            "loColor" to skin.loColor,
            "feelsLikeColor" to skin.feelsLikeColor,
            "humidityColor" to skin.humidityColor,
            "baroPressureColor" to skin.baroPressureColor,
            "uvIndexColor" to skin.uvIndexColor,
            "windSpeedColor" to skin.windSpeedColor,
            "chanceOfRainColor" to skin.chanceOfRainColor,
            "systemInfoColor" to skin.systemInfoColor,
            "nextAlarmColor" to skin.nextAlarmColor,
            "nextEventColor" to skin.nextEventColor,
            "weekNumberColor" to skin.weekNumberColor,
            "widgetAppIconsColor" to skin.widgetAppIconsColor,
            "widgetBgColor" to skin.widgetBgColor,
        )
        colors.forEach { (key, color) -> prefs.putWidgetInt(id, color, key) }
        prefs.putWidgetInt(id, skin.widgetBgTrans100, "widgetBgTrans100")
        prefs.putWidgetInt(id, skin.textSizeIncr, "widget_text_size_incr")

        prefs.putWidgetBoolean(id, "draw_widget_text_shadow", skin.isDrawTextShadow)
        prefs.putWidgetBoolean(id, "display_3_hour_forecast_on_widget", skin.isDisplayThreeHourForecast)
        prefs.putWidgetBoolean(id, "displayLocationTime", skin.isDisplayLocationTime)
        prefs.putWidgetBoolean(id, "ewDisplayAirQualityIndex", skin.isEwDisplayAirQualityIndex)
        prefs.putWidgetBoolean(id, "ewDisplayChanceOfRain", skin.isEwDisplayChanceOfRain)
        prefs.putWidgetBoolean(id, "ewDisplayDewPoint", skin.isEwDisplayDewPoint)
        prefs.putWidgetBoolean(id, "ewDisplaySunriseSunset", skin.isEwDisplaySunriseSunset)
        prefs.putWidgetBoolean(id, "ewDisplayUVIndex", skin.isEwDisplayUvIndex)

        prefs.setWidgetString(id, "widgetBackImage", skin.backgroundImage)
        prefs.setWidgetString(id, "widget_date_format", skin.dateFormat)
        // Stored as one comma-joined string. An empty list is stored as "".
        prefs.setWidgetString(id, "extraFields", skin.extraFields.joinToString(","))
        prefs.setWidgetString(id, "fontname", skin.fontName)
    }
}
