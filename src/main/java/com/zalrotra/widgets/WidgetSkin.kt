/*
 * Holds the look and layout settings of one home-screen widget: colours, visibility flags, text
 * size steps, font and background. Each setting lives in a nullable backing field where null means
 * not loaded yet. Its getter then reads the per-widget preference through Prefs with a fixed
 * default, keeps the result and returns it. Setters only change that cached value and never write
 * back. The primary constructor's non-null defaults mean a new skin answers from those defaults,
 * while the custom-skin constructor passes null for the values it lacks so they come from the
 * widget's stored settings. Calling widgetId(id) points the object at another widget and clears
 * the caches, so the next reads load that widget's preferences.
 */
package com.zalrotra.widgets

import android.content.Context
import android.graphics.Color
import com.zalrotra.transparentclockweather.skinning.widgetthemes.WidgetSkinUtilities
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import timber.log.Timber

/**
 * Most parameters are the caches themselves. A non-null argument is used as it is and is never
 * compared with the stored preferences, so a value passed here wins until widgetId(id) resets it.
 * widgetId is a plain var: assigning it directly changes which widget later loads read from, but
 * values already cached stay as they were, unlike the widgetId(id) method.
 */
class WidgetSkin(
    val context: Context,
    val prefs: Prefs,
    val appSettings: AppSettings,
    var widgetId: Int = 0,
    val title: String = "",
    val themeImage: String = "theme_black",
    val iconId: String = "",
    val showIcon: Boolean = false,
    val iconModuleName: String = "",
    val previewImageFilename: String = "",
    val widgetType: Int = 0,
    val widthCells: Int = 0,
    val heightCells: Int = 0,
    val provider: String = "",
    val packageName: String = "",
    val themeName: String = "",
    private var themeIsBuiltIn: Boolean? = true,
    private var themePremium: Boolean? = false,
    private var _themeLayoutId: String? = null,
    private var _baseColor: Int? = Color.WHITE,
    private var _systemInfoColor: Int? = Color.WHITE,
    private var _temperatureColor: Int? = Color.WHITE,
    private var _weatherConditionColor: Int? = Color.WHITE,
    private var _textColor: Int? = Color.WHITE,
    private var _hiColor: Int? = Color.WHITE,
    private var _loColor: Int? = Color.WHITE,
    private var _timeColor: Int? = Color.WHITE,
    var sunColor: Int? = Color.WHITE,
    private var _locationColor: Int? = Color.WHITE,
    private var _nextAlarmColor: Int? = Color.WHITE,
    private var _nextEventColor: Int? = Color.WHITE,
    private var moonColor: Int? = Color.WHITE,
    var sunsetColor: Int? = Color.WHITE,
    private var _feelsLikeColor: Int? = Color.WHITE,
    private var _baroPressureColor: Int? = Color.WHITE,
    private var _uvIndexColor: Int? = Color.WHITE,
    private var _humidityColor: Int? = Color.WHITE,
    private var windDirectionColor: Int? = Color.WHITE,
    private var _windSpeedColor: Int? = Color.WHITE,
    private var _chanceOfRainColor: Int? = Color.WHITE,
    private var visibilityColor: Int? = Color.WHITE,
    private var _dateColor: Int? = Color.WHITE,
    private var _widgetAppIconsColor: Int? = Color.WHITE,
    private var _weekNumberColor: Int? = Color.WHITE,
    private var _widgetBgColor: Int? = Color.BLACK,
    private var _dateFormat: String? = "EEEE, MMMM dd",
    var showSeconds: Boolean? = false,
    var showDayOfWeek: Boolean? = true,
    var showDate: Boolean? = false,
    private var showLocation: Boolean? = true,
    var showWeatherIcon: Boolean? = true,
    private var displayLocationTime: Boolean? = false,
    var showHighLow: Boolean? = true,
    var showWind: Boolean? = true,
    var showHumidity: Boolean? = false,
    var showPressure: Boolean? = true,
    var showFeelsLike: Boolean? = true,
    var showUvIndex: Boolean? = true,
    var showSunTimes: Boolean? = true,
    var showMoon: Boolean? = false,
    var showAlarm: Boolean? = false,
    private var drawTextShadow: Boolean? = true,
    var showEvent: Boolean? = true,
    private var showWeekNumber: Boolean? = false,
    var showChanceOfRain: Boolean? = false,
    var showBackground: Boolean? = false,
    var widgetTextAlpha: Int? = 30,
    var showAppIcons: Boolean? = true,
    private var displayThreeHourForecast: Boolean? = false,
    private var ewDisplayAirQualityIndex: Boolean? = true,
    private var ewDisplayChanceOfRain: Boolean? = true,
    private var ewDisplayDewPoint: Boolean? = true,
    var ewDisplayWind: Boolean? = true,
    var ewDisplayHumidity: Boolean? = true,
    private var ewDisplayPressure: Boolean? = true,
    var ewDisplayVisibility: Boolean? = true,
    private var ewDisplaySunriseSunset: Boolean? = true,
    private var ewDisplayUVIndex: Boolean? = true,
    var ewDisplayMoon: Boolean? = false,
    var ewDisplayAlarm: Boolean? = false,
    private var _locationIndex: Int? = 0,
    private var _widgetBgTrans100: Int? = 255,
    private var _backgroundImage: String? = "",
    var widgetTextColorAlt: Int? = 0,
    private var _textSizeIncr: Int? = 0,
    private var _defaultTextColor: Int? = 1,
    private var _widgetThemeLayout: Int? = 1,
    private var _fontName: String? = "sans-serif",
    var dateSizeIncr: Int? = 0,
    private var timeSizeIncr: Int? = 0,
    var locationSizeIncr: Int? = 0,
    var weatherSizeIncr: Int? = 0,
    var forecastSizeIncr: Int? = 0,
    var extraSizeIncr: Int? = 0,
    var iconSizeIncr: Int? = 0,
    var spacingIncr: Int? = 0,
    private var extraFieldsLeft: List<String>? = listOf(),
    private var extraFieldsRight: List<String>? = listOf()
) {

    /**
     * A skin read from a "skin_<id>" string array of the theme resources (the skin picker):
     * [nightMode] is the layout style (1 or 2), [transparency] is on the 0..255 scale and the
     * colours are the array's colour entries. [transparencyLabel] and [widgetName] are only
     * shown by the picker and are not part of the skin settings.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        context: Context,
        prefs: Prefs,
        appSettings: AppSettings,
        widgetId: Int,
        skinTitle: String,
        preview_image: String,
        transparencyLabel: String,
        nightMode: Int,
        skinId: Int,
        weatherBackground: Int,
        flag_backgroundA00: Boolean,
        iconPackCust: String,
        widgetName: String,
        transparency: Int,
        textColor: Int,
        altColor: Int,
        altColor2: Int,
        footerColor: Int,
        textForegroundOff: Int,
        textForegroundOn: Int,
        textForegroundDay: Int,
        textForegroundAfter: Int,
        textBackgroundOff: Int,
        textBackgroundMorn: Int,
        textBackgroundOn: Int,
        textBackgroundDay: Int,
        textBackgroundAfter: Int,
        iconPackDef: Int,
        iconPackDay: Int
    ) : this(
        context = context,
        prefs = prefs,
        appSettings = appSettings,
        widgetId = widgetId,
        title = skinTitle,
        themeName = skinTitle,
        previewImageFilename = preview_image,
        iconId = iconPackCust,
        _defaultTextColor = skinId,
        _widgetThemeLayout = nightMode,
        _widgetBgColor = weatherBackground,
        _widgetBgTrans100 = transparency,
        showBackground = flag_backgroundA00,
        _textColor = textColor,
        _baseColor = altColor,
        _timeColor = textForegroundOn,
        _dateColor = altColor2,
        _locationColor = footerColor,
        _temperatureColor = textForegroundDay,
        _weatherConditionColor = iconPackDay,
        _hiColor = iconPackDef,
        _loColor = textBackgroundOff,
        _feelsLikeColor = textForegroundAfter,
        _humidityColor = textBackgroundAfter,
        _windSpeedColor = textBackgroundDay
    )

    /**
     * A custom skin (the custom theme screen): the given colours, background and font on top of
     * the widget's stored settings, which the values not given here are read from.
     * [amPmColor] has no setting of its own; the time is drawn in [timeColor].
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        context: Context,
        prefs: Prefs,
        appSettings: AppSettings,
        widgetId: Int,
        packageName: String,
        themeName: String,
        appIconsColor: Int,
        dateColor: Int,
        amPmColor: Int,
        weekNumberColor: Int,
        timeColor: Int,
        systemInfoColor: Int,
        nextAlarmColor: Int,
        locationColor: Int,
        weatherConditionColor: Int,
        temperatureColor: Int,
        hiColor: Int,
        loColor: Int,
        feelsLikeColor: Int,
        backgroundColor: Int,
        backgroundTransparency: Int,
        themeId: Int,
        fontName: String
    ) : this(
        context = context,
        prefs = prefs,
        appSettings = appSettings,
        widgetId = widgetId,
        title = themeName,
        packageName = packageName,
        themeName = themeName,
        _themeLayoutId = "",
        _widgetAppIconsColor = appIconsColor,
        _dateColor = dateColor,
        _weekNumberColor = weekNumberColor,
        _timeColor = timeColor,
        _systemInfoColor = systemInfoColor,
        _nextAlarmColor = nextAlarmColor,
        _locationColor = locationColor,
        _weatherConditionColor = weatherConditionColor,
        _temperatureColor = temperatureColor,
        _hiColor = hiColor,
        _loColor = loColor,
        _feelsLikeColor = feelsLikeColor,
        _widgetBgColor = backgroundColor,
        _widgetBgTrans100 = backgroundTransparency,
        _defaultTextColor = themeId,
        _fontName = fontName,
        _textColor = null,
        _nextEventColor = null,
        _baroPressureColor = null,
        _uvIndexColor = null,
        _humidityColor = null,
        _windSpeedColor = null,
        _chanceOfRainColor = null,
        _backgroundImage = null,
        _dateFormat = null,
        _textSizeIncr = null,
        drawTextShadow = null,
        displayThreeHourForecast = null,
        displayLocationTime = null,
        ewDisplayAirQualityIndex = null,
        ewDisplayChanceOfRain = null,
        ewDisplayDewPoint = null,
        ewDisplaySunriseSunset = null,
        ewDisplayUVIndex = null,
        extraFieldsRight = null,
        themeIsBuiltIn = null,
        _locationIndex = null,
        _widgetThemeLayout = null
    )

    // This is the lazy pattern most properties below follow. When the cache is null, the getter
    // reads the int stored for widgetId under the given key, falling back to white when nothing is
    // stored, then keeps and returns it. The setter only replaces the cache, so a value set here
    // is not persisted and is lost at the next widgetId(id) call.
    var nextEventColor: Int
        get() {
            if (_nextEventColor == null) {
                _nextEventColor = prefs.getWidgetInt(widgetId, Color.WHITE, "nextEventColor")
            }
            return _nextEventColor!!
        }
        set(value) {
            _nextEventColor = value
        }

    // The custom constructor passes null here and the primary default is white, so only custom
    // skins and skins reset through widgetId(id) read the stored "baroPressureColor" value.
    val baroPressureColor: Int
        get() {
            if (_baroPressureColor == null) {
                _baroPressureColor = prefs.getWidgetInt(widgetId, Color.WHITE, "baroPressureColor")
            }
            return _baroPressureColor!!
        }

    // Both constructors that take colours supply this value, so the stored "systemInfoColor" key
    // is only read after widgetId(id) has cleared the cache.
    var systemInfoColor: Int
        get() {
            if (_systemInfoColor == null) {
                _systemInfoColor = prefs.getWidgetInt(widgetId, Color.WHITE, "systemInfoColor")
            }
            return _systemInfoColor!!
        }
        set(value) {
            _systemInfoColor = value
        }

    var temperatureColor: Int
        get() {
            if (_temperatureColor == null) {
                _temperatureColor = prefs.getWidgetInt(widgetId, Color.WHITE, "temperatureColor")
            }
            return _temperatureColor!!
        }
        set(value) {
            _temperatureColor = value
        }

    // The custom constructor passes null here, so a custom skin takes its general text colour from
    // the stored "textColor" value on first read rather than from its own arguments.
    var textColor: Int
        get() {
            if (_textColor == null) {
                _textColor = prefs.getWidgetInt(widgetId, Color.WHITE, "textColor")
            }
            return _textColor!!
        }
        set(value) {
            _textColor = value
        }

    // Both secondary constructors fill this directly, with skinId or themeId. Otherwise, after a
    // reset, it is worked out once by WidgetSkinUtilities.getDefaultTextColor for this widget and
    // cached.
    val defaultTextColor: Int
        get() {
            if (_defaultTextColor == null) {
                _defaultTextColor = WidgetSkinUtilities.getDefaultTextColor(widgetId, prefs)
            }
            return _defaultTextColor!!
        }

    // The stored key is "display_3_hour_forecast_on_widget", with false when it is absent. The
    // custom constructor nulls the cache, so a custom skin follows the stored choice, while a skin
    // built with defaults reports false until it is reset.
    val isDisplayThreeHourForecast: Boolean
        get() {
            if (displayThreeHourForecast == null) {
                displayThreeHourForecast =
                    prefs.getWidgetBoolean(widgetId, "display_3_hour_forecast_on_widget", false)
            }
            return displayThreeHourForecast!!
        }

    val timeColor: Int
        get() {
            if (_timeColor == null) {
                _timeColor = prefs.getWidgetInt(widgetId, Color.WHITE, "timeColor")
            }
            return _timeColor!!
        }

    // The key "draw_widget_text_shadow" defaults to true, the same as the primary constructor, so
    // a shadow is reported unless it was stored as off.
    val isDrawTextShadow: Boolean
        get() {
            if (drawTextShadow == null) {
                drawTextShadow = prefs.getWidgetBoolean(widgetId, "draw_widget_text_shadow", true)
            }
            return drawTextShadow!!
        }

    // The custom constructor passes null, so the stored "uvIndexColor" is used. Other skins keep
    // white until widgetId(id) clears the cache.
    val uvIndexColor: Int
        get() {
            if (_uvIndexColor == null) {
                _uvIndexColor = prefs.getWidgetInt(widgetId, Color.WHITE, "uvIndexColor")
            }
            return _uvIndexColor!!
        }

    var weatherConditionColor: Int
        get() {
            if (_weatherConditionColor == null) {
                _weatherConditionColor = prefs.getWidgetInt(widgetId, Color.WHITE, "weatherConditionColor")
            }
            return _weatherConditionColor!!
        }
        set(value) {
            _weatherConditionColor = value
        }

    // The custom constructor sets this from weekNumberColor. The skin-array constructor does not,
    // so it stays white there until a reset makes it read "weekNumberColor".
    val weekNumberColor: Int
        get() {
            if (_weekNumberColor == null) {
                _weekNumberColor = prefs.getWidgetInt(widgetId, Color.WHITE, "weekNumberColor")
            }
            return _weekNumberColor!!
        }

    // The skin-array constructor fills this from textBackgroundDay. The custom constructor nulls
    // it, so custom skins read the stored "windSpeedColor".
    val windSpeedColor: Int
        get() {
            if (_windSpeedColor == null) {
                _windSpeedColor = prefs.getWidgetInt(widgetId, Color.WHITE, "windSpeedColor")
            }
            return _windSpeedColor!!
        }

    // This flag and isThemePremium start differently. The custom constructor nulls themeIsBuiltIn,
    // so it reads "themeIsBuiltIn" (true when unset). themePremium keeps false from the primary
    // defaults and is only read from "themePremium" after widgetId(id).
    val isThemeBuiltIn: Boolean
        get() {
            if (themeIsBuiltIn == null) {
                themeIsBuiltIn = prefs.getWidgetBoolean(widgetId, "themeIsBuiltIn", true)
            }
            return themeIsBuiltIn!!
        }

    val isThemePremium: Boolean
        get() {
            if (themePremium == null) {
                themePremium = prefs.getWidgetBoolean(widgetId, "themePremium", false)
            }
            return themePremium!!
        }

    // Switches to another widget and drops all cached values
    fun widgetId(id: Int) {
        // The id is stored first so that any later lazy read uses the new widget. Public nullable
        // fields such as showSeconds, sunColor or widgetTextAlpha are nulled as well, and they
        // have no getter here. Callers reading them directly therefore see null until something
        // assigns them again, whereas getter-backed values reload from the new widget's prefs on
        // their next access.
        widgetId = id
        themeIsBuiltIn = null
        themePremium = null
        _baseColor = null
        _themeLayoutId = null
        _systemInfoColor = null
        _temperatureColor = null
        _weatherConditionColor = null
        _textColor = null
        _hiColor = null
        _loColor = null
        _dateFormat = null
        _timeColor = null
        sunColor = null
        _locationColor = null
        _nextAlarmColor = null
        _nextEventColor = null
        moonColor = null
        sunsetColor = null
        _feelsLikeColor = null
        _baroPressureColor = null
        _uvIndexColor = null
        _humidityColor = null
        windDirectionColor = null
        _windSpeedColor = null
        _chanceOfRainColor = null
        visibilityColor = null
        showSeconds = null
        showDayOfWeek = null
        showDate = null
        showLocation = null
        showWeatherIcon = null
        displayLocationTime = null
        showHighLow = null
        showWind = null
        showHumidity = null
        showPressure = null
        showFeelsLike = null
        showUvIndex = null
        showSunTimes = null
        showMoon = null
        showAlarm = null
        drawTextShadow = null
        showEvent = null
        showWeekNumber = null
        showChanceOfRain = null
        showBackground = null
        widgetTextAlpha = null
        showAppIcons = null
        displayThreeHourForecast = null
        ewDisplayAirQualityIndex = null
        ewDisplayChanceOfRain = null
        ewDisplayDewPoint = null
        ewDisplayWind = null
        ewDisplayHumidity = null
        ewDisplayPressure = null
        ewDisplayVisibility = null
        ewDisplaySunriseSunset = null
        ewDisplayUVIndex = null
        ewDisplayMoon = null
        ewDisplayAlarm = null
        _locationIndex = null
        _widgetBgColor = null
        _widgetBgTrans100 = null
        _backgroundImage = null
        _dateColor = null
        widgetTextColorAlt = null
        _textSizeIncr = null
        _widgetAppIconsColor = null
        _defaultTextColor = null
        _widgetThemeLayout = null
        _weekNumberColor = null
        _fontName = null
        dateSizeIncr = null
        timeSizeIncr = null
        locationSizeIncr = null
        weatherSizeIncr = null
        forecastSizeIncr = null
        extraSizeIncr = null
        iconSizeIncr = null
        spacingIncr = null
        extraFieldsLeft = null
        extraFieldsRight = null
        // The cache fields declared below this method are cleared too. Their initial null applies
        // only at construction, so after a reset they are null again until the widget updaters
        // refill them.
        ewDisplayMoonPhase = null
        ewDisplayFeelsLike = null
        showDailyHourlyHotspot = null
        cachedDisplayLocationInfo = null
        cachedDisplayExtendedLocationName = null
        cachedAbbreviateState = null
        cachedDisplayDateInfo = null
        cachedDisplayWeekNumber = null
        cachedEnableDailyHourlyHotspot = null
        cachedShowDailyHourlyHotspot = null
        dewPointColor = null
        airQualityIndexColor = null
        sunriseColor = null
        cachedForecastType = null
    }

    // Caches filled by the widget updaters from per-widget prefs (null = not loaded yet).
    var ewDisplayMoonPhase: Boolean? = null
    var ewDisplayFeelsLike: Boolean? = null
    var showDailyHourlyHotspot: Boolean? = null
    var cachedDisplayLocationInfo: Boolean? = null
    var cachedDisplayExtendedLocationName: Boolean? = null
    var cachedAbbreviateState: Boolean? = null
    var cachedDisplayDateInfo: Boolean? = null
    var cachedDisplayWeekNumber: Boolean? = null
    var cachedEnableDailyHourlyHotspot: Boolean? = null
    var cachedShowDailyHourlyHotspot: Boolean? = null
    // These colour caches have no lazy getter here. They are null until a caller assigns them, and
    // widgetId(id) sets them back to null.
    var dewPointColor: Int? = null
    var airQualityIndexColor: Int? = null
    var sunriseColor: Int? = null
    var cachedForecastType: Int? = null

    // The stored key "widgetAppIconsColor" is also the one baseColor reads, so after a reset both
    // start from the same value. The custom constructor fills only this one, which leaves
    // baseColor at the primary default of white.
    val widgetAppIconsColor: Int
        get() {
            if (_widgetAppIconsColor == null) {
                _widgetAppIconsColor = prefs.getWidgetInt(
                    widgetId,
                    Color.WHITE,
                    "widgetAppIconsColor"
                )
            }
            return _widgetAppIconsColor!!
        }

    // The fallback is black, matching the primary constructor's default, unlike the colours above,
    // which fall back to white.
    var widgetBgColor: Int
        get() {
            if (_widgetBgColor == null) {
                _widgetBgColor = prefs.getWidgetInt(widgetId, Color.BLACK, "widgetBgColor")
            }
            return _widgetBgColor!!
        }
        set(value) {
            _widgetBgColor = value
        }

    // The value comes from the "widgetBackImage" key and is empty when unset. The debug log runs
    // on every access, not only on the first load. Timber.tag applies only to the next log call,
    // so it has to be set again right before Timber.d each time.
    val backgroundImage: String
        get() {
            if (_backgroundImage == null) {
                _backgroundImage = prefs.getWidgetString(widgetId, "widgetBackImage", "")
            }
            Timber.tag("widgets")
            Timber.d("Load widgetId: ${widgetId}, backgroundImage: $_backgroundImage")
            return _backgroundImage!!
        }

    // The fallback of 255 is the top of the 0..255 scale and equals the primary default. Both
    // secondary constructors pass their own value, so the stored "widgetBgTrans100" is read only
    // after a reset.
    var widgetBgTrans100: Int
        get() {
            if (_widgetBgTrans100 == null) {
                _widgetBgTrans100 = prefs.getWidgetInt(widgetId, 255, "widgetBgTrans100")
            }
            return _widgetBgTrans100!!
        }
        set(value) {
            _widgetBgTrans100 = value
        }

    val chanceOfRainColor: Int
        get() {
            if (_chanceOfRainColor == null) {
                _chanceOfRainColor = prefs.getWidgetInt(widgetId, Color.WHITE, "chanceOfRainColor")
            }
            return _chanceOfRainColor!!
        }

    // The skin-array constructor maps altColor2 here and the custom constructor maps dateColor, so
    // the stored "dateColor" is only consulted once widgetId(id) has cleared the cache.
    var dateColor: Int
        get() {
            if (_dateColor == null) {
                _dateColor = prefs.getWidgetInt(widgetId, Color.WHITE, "dateColor")
            }
            return _dateColor!!
        }
        set(value) {
            _dateColor = value
        }

    // The key is "widget_date_format" and the fallback pattern is the same as the primary default.
    // The custom constructor nulls it, so custom skins use the stored format.
    val dateFormat: String
        get() {
            if (_dateFormat == null) {
                _dateFormat = prefs.getWidgetString(widgetId, "widget_date_format", "EEEE, MMMM dd")
            }
            return _dateFormat!!
        }

    // The getter parses the comma-separated "extraFields" string into a list once and caches it in
    // extraFieldsRight. For example, "wind,humidity" gives ["wind", "humidity"]. Kotlin's split on
    // an empty string returns a one-element list holding an empty string rather than an empty
    // list, so callers see one blank entry when nothing is stored.
    val extraFields: List<String>
        get() {
            if (extraFieldsRight == null) {
                extraFieldsRight = prefs.getWidgetString(widgetId, "extraFields", "")
                    .split(",")
            }
            return extraFieldsRight!!
        }

    // The fallback is false, the same as the primary default. The custom constructor nulls the
    // cache, so a custom skin reflects the stored "displayLocationTime".
    val isDisplayLocationTime: Boolean
        get() {
            if (displayLocationTime == null) {
                displayLocationTime = prefs.getWidgetBoolean(
                    widgetId,
                    "displayLocationTime",
                    false
                )
            }
            return displayLocationTime!!
        }

    // Like the other ewDisplay getters below, this falls back to true when the key is absent,
    // matching the primary constructor. The custom constructor nulls exactly these five (air
    // quality, chance of rain, dew point, sunrise and sunset, UV index), so custom skins read them
    // from prefs.
    val isEwDisplayAirQualityIndex: Boolean
        get() {
            if (ewDisplayAirQualityIndex == null) {
                ewDisplayAirQualityIndex =
                    prefs.getWidgetBoolean(widgetId, "ewDisplayAirQualityIndex", true)
            }
            return ewDisplayAirQualityIndex!!
        }

    val isEwDisplayChanceOfRain: Boolean
        get() {
            if (ewDisplayChanceOfRain == null) {
                ewDisplayChanceOfRain = prefs.getWidgetBoolean(widgetId, "ewDisplayChanceOfRain", true)
            }
            return ewDisplayChanceOfRain!!
        }

    val isEwDisplayDewPoint: Boolean
        get() {
            if (ewDisplayDewPoint == null) {
                ewDisplayDewPoint = prefs.getWidgetBoolean(widgetId, "ewDisplayDewPoint", true)
            }
            return ewDisplayDewPoint!!
        }

    val isEwDisplaySunriseSunset: Boolean
        get() {
            if (ewDisplaySunriseSunset == null) {
                ewDisplaySunriseSunset =
                    prefs.getWidgetBoolean(widgetId, "ewDisplaySunriseSunset", true)
            }
            return ewDisplaySunriseSunset!!
        }

    val isEwDisplayUvIndex: Boolean
        get() {
            if (ewDisplayUVIndex == null) {
                ewDisplayUVIndex = prefs.getWidgetBoolean(widgetId, "ewDisplayUVIndex", true)
            }
            return ewDisplayUVIndex!!
        }

    // The skin-array constructor fills this from textForegroundAfter and the custom constructor
    // from feelsLikeColor, so the stored "feelsLikeColor" is only read after a reset.
    val feelsLikeColor: Int
        get() {
            if (_feelsLikeColor == null) {
                _feelsLikeColor = prefs.getWidgetInt(widgetId, Color.WHITE, "feelsLikeColor")
            }
            return _feelsLikeColor!!
        }

    // The preference key is the lowercase "fontname", with "sans-serif" as the fallback. The
    // custom constructor supplies the font, so a stored font replaces it only after widgetId(id).
    var fontName: String
        get() {
            if (_fontName == null) {
                _fontName = prefs.getWidgetString(widgetId, "fontname", "sans-serif")
            }
            return _fontName!!
        }
        set(value) {
            _fontName = value
        }

    // The key "widget_text_size_incr" falls back to 0. The custom constructor nulls the cache, so
    // a custom skin picks up the stored step, while the other constructors start at 0.
    val textSizeIncr: Int
        get() {
            if (_textSizeIncr == null) {
                _textSizeIncr = prefs.getWidgetInt(widgetId, 0, "widget_text_size_incr")
            }
            return _textSizeIncr!!
        }

    // The skin-array constructor maps iconPackDef here, and the custom constructor maps hiColor.
    // The setter overrides either without persisting.
    var hiColor: Int
        get() {
            if (_hiColor == null) {
                _hiColor = prefs.getWidgetInt(widgetId, Color.WHITE, "hiColor")
            }
            return _hiColor!!
        }
        set(value) {
            _hiColor = value
        }

    val humidityColor: Int
        get() {
            if (_humidityColor == null) {
                _humidityColor = prefs.getWidgetInt(widgetId, Color.WHITE, "humidityColor")
            }
            return _humidityColor!!
        }

    // This reads the same "widgetAppIconsColor" key as widgetAppIconsColor. With the skin-array
    // constructor it holds altColor, and the setter changes only this cache, not the app-icons
    // colour.
    var baseColor: Int
        get() {
            if (_baseColor == null) {
                _baseColor = prefs.getWidgetInt(widgetId, Color.WHITE, "widgetAppIconsColor")
            }
            return _baseColor!!
        }
        set(value) {
            _baseColor = value
        }

    // The custom constructor sets this cache to an empty string, so no read of "themeLayoutId"
    // happens until a reset. The primary default is null, so other skins read the stored value on
    // first access.
    val themeLayoutId: String
        get() {
            if (_themeLayoutId == null) {
                _themeLayoutId = prefs.getWidgetString(widgetId, "themeLayoutId", "")
            }
            return _themeLayoutId!!
        }

    // The per-widget value is resolved once and cached. It also migrates an app-wide setting into
    // the widget's own preferences.
    val widgetThemeLayout: Int
        get() {
            if (_widgetThemeLayout == null) {
                // 1000 is the sentinel for no per-widget value. Any stored layout, such as 1 or 2,
                // skips the fallback below.
                var wType = prefs.getWidgetInt(widgetId, 1000, "widgetThemeLayout")

                if (wType == 1000) {
                    try {
                        // The fallback reads the app-wide "tdp_widgetThemeLayout" and copies it
                        // into this widget's key, so the next load finds a per-widget value. For
                        // example, with no widget value and an app-wide 2, 2 is both stored and
                        // cached.
                        wType = prefs.getInt(1, "tdp_widgetThemeLayout")
                        prefs.setWidgetInt(widgetId, wType, "widgetThemeLayout")
                    } catch (e: Exception) {
                        // keep the value read so far
                    }
                }
                // If either call above throws, wType keeps what it held at that point: 1000 when
                // the app-wide read failed, or the app-wide value when only the write failed. That
                // value is cached until the next reset.
                _widgetThemeLayout = wType
            }
            return _widgetThemeLayout!!
        }

    // The skin-array constructor maps textBackgroundOff here and the custom constructor maps
    // loColor. The stored "loColor" is read only when the cache is null.
    var loColor: Int
        get() {
            if (_loColor == null) {
                _loColor = prefs.getWidgetInt(widgetId, Color.WHITE, "loColor")
            }
            return _loColor!!
        }
        set(value) {
            _loColor = value
        }

    // Both secondary constructors set this (footerColor or locationColor), so the stored
    // "locationColor" matters only after widgetId(id).
    var locationColor: Int
        get() {
            if (_locationColor == null) {
                _locationColor = prefs.getWidgetInt(widgetId, Color.WHITE, "locationColor")
            }
            return _locationColor!!
        }
        set(value) {
            _locationColor = value
        }

    // Unlike the plain preference reads, this index is obtained through
    // WidgetConstants.getValidLocationIndex with the context, prefs and widgetId, and the result
    // is cached. Both secondary constructors leave it null, so those skins compute it on first
    // access.
    val locationIndex: Int
        get() {
            if (_locationIndex == null) {
                _locationIndex = WidgetConstants.getValidLocationIndex(context, prefs, widgetId)
            }
            return _locationIndex!!
        }

    // The custom constructor sets this from nextAlarmColor, while the skin-array constructor keeps
    // white. A reset makes it read the stored "nextAlarmColor", falling back to white.
    var nextAlarmColor: Int
        get() {
            if (_nextAlarmColor == null) {
                _nextAlarmColor = prefs.getWidgetInt(widgetId, Color.WHITE, "nextAlarmColor")
            }
            return _nextAlarmColor!!
        }
        set(value) {
            _nextAlarmColor = value
        }
}
