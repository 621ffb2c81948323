/*
 * Builds the list of skins the theme picker shows for one widget and stores the skin the user
 * picks. setupSkins must run first: it publishes Loading, fetches the app Resources, and then
 * loadSkins walks the skinArray id list, where loadSkin turns each "skin_<id>" string array into a
 * WidgetSkin and drops ids that do not fit widgetSize. The finished list is published as Success
 * on skinsLiveData, and getSkin reads positions back from it. When native ads are enabled, null
 * slots are mixed into that list at an interval. saveThemeToWidgetSettings runs the save closure
 * for a chosen skin.
 */
package com.zalrotra.transparentclockweather.skinning.widgetthemes

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.data
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.DpToPxUseCase
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.GetAppResourcesUseCase
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.GetStringArrayFromResourcesUseCase
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.ReadBooleanPreferenceUseCase
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.ReadIntPreferenceUseCase
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.ReadStringPreferenceUseCase
import com.zalrotra.transparentclockweather.skinning.widgetthemes.domain.SaveIntPreferenceUseCase
import com.zalrotra.transparentclockweather.widget.WidgetConstants
import com.zalrotra.utilities.AppSettings
import com.zalrotra.utilities.Prefs
import com.zalrotra.widgets.SaveWidgetSkinUseCase
import com.zalrotra.widgets.WidgetSkin
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import timber.log.Timber
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch

/**
 * Besides the skin list, the model holds preview settings as plain fields with defaults; the
 * display and ewDisplay properties below read and write straight through to those fields and keep
 * no state of their own.
 */
@HiltViewModel
class WidgetPreviewViewModel @Inject constructor(
    private val context: Context,
    internal val readStringPreferenceUseCase: ReadStringPreferenceUseCase,
    internal val readIntPreferenceUseCase: ReadIntPreferenceUseCase,
    internal val readBooleanPreferenceUseCase: ReadBooleanPreferenceUseCase,
    internal val saveWidgetSkinUseCase: SaveWidgetSkinUseCase,
    internal val saveIntPreferenceUseCase: SaveIntPreferenceUseCase,
    private val getAppResourcesUseCase: GetAppResourcesUseCase,
    private val getStringArrayFromResourcesUseCase: GetStringArrayFromResourcesUseCase,
    internal val dpToPxUseCase: DpToPxUseCase,
    private val appConfig: AppConfig,
    internal val appSettings: AppSettings,
    private val rcHelper: RcHelper,
    private val prefs: Prefs,
    stateHandle: SavedStateHandle
) : ViewModel(), LifecycleObserver {

    internal val packageName = "com.zalrotra.transparentclockweather"
    /**
     * Null until setupSkins sets it; if loadSkins runs while it is still null, the list ends up
     * empty.
     */
    private var appResources: Resources? = null

    /**
     * Uses the saved-state key "widget_id" and falls back to -1; the same id goes to
     * initWidgetPrefs in init and into every WidgetSkin built.
     */
    internal val widgetId: Int = stateHandle["widget_id"] ?: -1
    /**
     * Compared in loadSkin against 511, wideSkinIds and tallSkinIds; the fallback -1 matches none
     * of them, so no skin is dropped by size.
     */
    internal val widgetSize: Int = stateHandle["widget_size"] ?: -1

    /**
     * Holds widgetSize values rather than skin ids: for these sizes, only skins listed in
     * defaultSkinIds are kept.
     */
    internal val wideSkinIds = arrayOf(21, 511, 411, 412)
    /**
     * Also widgetSize values: for these sizes, skins listed in compactSkinIds are dropped.
     */
    private val tallSkinIds = arrayOf(424, 425, 434)
    private val defaultSkinIds = arrayOf(1, 2, 3, 13, 25, 29, 22)
    private val compactSkinIds = arrayOf(6, 7, 8, 26, 32, 10, 23)
    internal val fixedSkinIds = arrayOf(511)
    internal val lockedSkinIds = arrayOf(511)

    private var clockStyle = 1
    private var useCustomTextColor = false
    private var customTextColor = 0
    private var useCustomBackgroundColor = false
    private var customBackgroundColor = 0
    internal var showDate = true
    private var useCustomDateFormat = false
    internal var dateFormat = "EEEE, MMMM dd"
    internal var showLocation = true
    private var useCustomLocationName = false
    private var customLocationName = ""
    private var showTime = true
    internal var timeFormat = "HH:mm"
    internal var showAmPm = true
    internal var showWeatherIcon = true
    private var showTemperature = true
    private var showHiLo = true
    internal var showFeelsLike = false
    private var showCondition = true
    internal var showWind = true
    internal var showHumidity = true
    internal var showPressure = true
    internal var showPrecipitation = true
    private var showSunrise = true
    private var showSunset = true
    private var showForecast = true
    internal var showNextAlarm = true
    private var showSeconds = false
    private var useBoldFont = false
    private var showBackground = true
    private var showShadow = true

    /**
     * Copied into each WidgetSkin when it is built, so it must be set before setupSkins for the
     * skins to carry it.
     */
    internal var widgetName = ""
    private var fontSize = 30

    // Preview settings read from the widget's prefs by loadWidgetData and drawn by PreviewRenderer.
    /** Id of the skin the widget uses now (its "theme" pref); the picker marks that skin. */
    internal var previewColumns = 1
    /** Text size increment of the widget; the renderer adds it to every text size. */
    internal var textSizeIncrement = 0
    /** Space above the clock, in px. */
    internal var amPmPadding = 0
    internal var drawTextShadow = true
    internal var useMyLocation = false
    internal var useLocationTimezone = false
    internal var adjustWeekToTimezone = false
    internal var altLayout = false
    internal var showWeekNumber = false
    /** Language tag of the widget's weather texts; empty for the device language. */
    internal var timeText = ""
    internal var showMoonPhase = true
    internal var showFeelsLikeDetail = true
    internal var showWindDirection = false
    internal var showDewPoint = true
    internal var showUvIndex = true
    internal var showAirQualityIndex = true
    internal var showSunriseSunset = true
    internal var showLastUpdate = false
    internal var showLastUpdateTime = false
    internal var showNextEvent = true
    internal var showSystemInfo = true
    internal var useSystemAlarm = true
    /** How far ahead calendar events are looked up, in minutes. */
    internal var refreshMinutes = 30

    /** Whether the preview layouts are chosen with text shadow. */
    internal val flagD: Boolean
        get() = drawTextShadow
    /**
     * Read-only alias of textSizeIncrement with no setter; to change it, write textSizeIncrement.
     */
    internal val padding: Int
        get() = textSizeIncrement
    /**
     * Read-only alias of amPmPadding.
     */
    internal val clockTopPadding: Int
        get() = amPmPadding

    // Names under which loadWidgetData stores the prefs; each one is the preview setting above.
    internal var displaySeconds: Boolean
        get() = showSeconds
        set(value) { showSeconds = value }
    internal var displayDateInfo: Boolean
        get() = showDate
        set(value) { showDate = value }
    internal var displayLocationTime: Boolean
        get() = useLocationTimezone
        set(value) { useLocationTimezone = value }
    internal var displayWeekNumber: Boolean
        get() = showWeekNumber
        set(value) { showWeekNumber = value }
    internal var displayWeatherIcon: Boolean
        get() = showWeatherIcon
        set(value) { showWeatherIcon = value }
    internal var displayFeelsLike: Boolean
        get() = showFeelsLike
        set(value) { showFeelsLike = value }
    internal var ewDisplayMoonPhase: Boolean
        get() = showMoonPhase
        set(value) { showMoonPhase = value }
    internal var ewDisplayFeelsLike: Boolean
        get() = showFeelsLikeDetail
        set(value) { showFeelsLikeDetail = value }
    internal var ewDisplayWind: Boolean
        get() = showWind
        set(value) { showWind = value }
    internal var ewDisplayWindDirIcon: Boolean
        get() = showWindDirection
        set(value) { showWindDirection = value }
    internal var ewDisplayHumidity: Boolean
        get() = showHumidity
        set(value) { showHumidity = value }
    internal var ewDisplayPressure: Boolean
        get() = showPressure
        set(value) { showPressure = value }
    internal var ewDisplayExtraItem: Boolean
        get() = showPrecipitation
        set(value) { showPrecipitation = value }
    internal var ewDisplayDewPoint: Boolean
        get() = showDewPoint
        set(value) { showDewPoint = value }
    internal var ewDisplayAirQualityIndex: Boolean
        get() = showAirQualityIndex
        set(value) { showAirQualityIndex = value }
    internal var ewDisplaySunriseSunset: Boolean
        get() = showSunriseSunset
        set(value) { showSunriseSunset = value }
    internal var displayLocationInfo: Boolean
        get() = showLocation
        set(value) { showLocation = value }
    internal var displayNextAlarm: Boolean
        get() = showNextAlarm
        set(value) { showNextAlarm = value }
    internal var samsungAlarmFix: Boolean
        get() = useSystemAlarm
        set(value) { useSystemAlarm = value }
    internal var displayWeatherUpdateTime: Boolean
        get() = showLastUpdate
        set(value) { showLastUpdate = value }
    internal var showWeatherUpdateTime: Boolean
        get() = showLastUpdateTime
        set(value) { showLastUpdateTime = value }
    internal var displayNextEvent: Boolean
        get() = showNextEvent
        set(value) { showNextEvent = value }
    internal var displaySystemInfoPanel: Boolean
        get() = showSystemInfo
        set(value) { showSystemInfo = value }

    /**
     * Written only by setupSkins, with setValue rather than postValue, so setupSkins has to run on
     * the main thread.
     */
    @Suppress("LocalVariableName")
    private val _skinsLiveData = MutableLiveData<Result<ArrayList<WidgetSkin?>>>()
    val skinsLiveData: LiveData<Result<ArrayList<WidgetSkin?>>> = _skinsLiveData

    /**
     * Runs during construction, so the widget's prefs are initialised for widgetId before any skin
     * is loaded.
     */
    init {
        WidgetConstants.initWidgetPrefs(context, prefs, widgetId)
    }

    /**
     * If the resources result carries no data, the !! throws out of this method, and the LiveData
     * stays at Loading.
     */
    suspend fun setupSkins() {
        _skinsLiveData.value = Result.Loading
        // get app resources
        appResources =
            getAppResourcesUseCase(Unit).data!!
        _skinsLiveData.value = Result.Success(loadSkins())
    }

    /**
     * Adds the skin with this id to skins, or adds nothing if it is filtered out or its data fails
     * to parse.
     */
    private suspend fun loadSkin(skins: ArrayList<WidgetSkin?>, skinId: String) {
        val skinIdInt: Int

        // read skin from xml
        val skinStringArray = getStringArrayFromResourcesUseCase("skin_$skinId").data!!
        try {
            val skinTitle = skinStringArray[0].trim()
            // Entry 1 is lowercased and compared: "trans 02" gives 2, while "trans 01" or any
            // other text keeps the default 1.
            var nightMode = 1

            val skinNightMode = skinStringArray[1].lowercase(Locale.getDefault())
            if (skinNightMode == "trans 01") {
                nightMode = 1
            } else if (skinNightMode == "trans 02") {
                nightMode = 2
            }

            // A non-numeric id throws NumberFormatException here, which the catch below handles by
            // skipping the skin.
            skinIdInt = skinId.toInt()

            // check if skin can be available
            if (skinIdInt != 99) { // skin 99 is always available
                // For example, widgetSize 511 with skin 6 returns early because 6 is not in
                // defaultSkinIds, while skin 1 passes.
                if (widgetSize == 511 && !defaultSkinIds.contains(skinIdInt)) return

                if (wideSkinIds.contains(widgetSize) && !defaultSkinIds.contains(
                        skinIdInt
                    )
                ) return
                // For example, widgetSize 424 with skin 7 returns early because 7 is compact,
                // while skin 1 is kept.
                if (tallSkinIds.contains(widgetSize) && compactSkinIds.contains(
                        skinIdInt
                    )
                ) return
            }

            // Drops the first character of entry 19 and reads the rest as a percent, which becomes
            // an alpha from 0 to 255 by integer division: 40 gives 40 * 255 / 100 = 102.
            var transparency = skinStringArray[19].substring(1).toInt()
            transparency = transparency * 255 / 100
            val previewImage = skinStringArray[2]
            val transparencyLabel = skinStringArray[3]

            // Entry 4 feeds both textForegroundOff and textForegroundMorn, so those two colors are
            // always equal.
            val textForegroundOff = Utilities.parseColor(skinStringArray[4])

            val textForegroundMorn = Utilities.parseColor(skinStringArray[4])

            // Entry 7 likewise feeds both textForegroundOn and textBackgroundOn.
            val textForegroundOn = Utilities.parseColor(skinStringArray[7])

            val textBackgroundOn = Utilities.parseColor(skinStringArray[7])

            val dailyForeground = Utilities.parseColor(skinStringArray[8])

            val dailyBackground = Utilities.parseColor(skinStringArray[9])

            val textForegroundDay = Utilities.parseColor(skinStringArray[10])

            val iconPackDay = Utilities.parseColor(skinStringArray[11])

            val weatherBackground = Utilities.parseColor(skinStringArray[12])
            val iconPackDef = Utilities.parseColor(skinStringArray[13])

            // Entry 5 is passed to the skin as altColor.
            val altitude = Utilities.parseColor(skinStringArray[5])

            val textBackgroundOff = Utilities.parseColor(skinStringArray[14])

            // Entry 15 feeds both textBackgroundMorn and textForegroundAfter.
            val textBackgroundMorn = Utilities.parseColor(skinStringArray[15])

            val textForegroundAfter = Utilities.parseColor(skinStringArray[15])

            val textBackgroundAfter = Utilities.parseColor(skinStringArray[16])

            // Entry 17 is kept as trimmed text and not parsed as a color.
            val iconPackCust =
                skinStringArray[17].trim()

            val textBackgroundDay = Utilities.parseColor(skinStringArray[18])

            // Only reached when every index and parse above succeeds, so a skin is added whole or
            // not at all.
            skins.add(
                WidgetSkin(
                    context = context,
                    prefs = prefs,
                    appSettings = appSettings,
                    widgetId = widgetId,
                    skinTitle = skinTitle,
                    preview_image = previewImage,
                    transparencyLabel = transparencyLabel,
                    nightMode = nightMode,
                    skinId = skinIdInt,
                    weatherBackground = weatherBackground,
                    flag_backgroundA00 = false,
                    iconPackCust = iconPackCust,
                    widgetName = widgetName,
                    transparency = transparency,
                    textColor = textForegroundMorn,
                    altColor = altitude,
                    altColor2 = dailyForeground,
                    footerColor = dailyBackground,
                    textForegroundOff = textForegroundOff,
                    textForegroundOn = textForegroundOn,
                    textForegroundDay = textForegroundDay,
                    textForegroundAfter = textForegroundAfter,
                    textBackgroundOff = textBackgroundOff,
                    textBackgroundMorn = textBackgroundMorn,
                    textBackgroundOn = textBackgroundOn,
                    textBackgroundDay = textBackgroundDay,
                    textBackgroundAfter = textBackgroundAfter,
                    iconPackDef = iconPackDef,
                    iconPackDay = iconPackDay
                )
            )
        } catch (e: Exception) {
            // Any error while building one skin is printed and that skin is skipped; the other
            // skins still load.
            e.printStackTrace()
        }
    }

    /**
     * Skins come out in the order of R.array.skinArray, minus those that loadSkin skips.
     */
    private suspend fun loadSkins(): ArrayList<WidgetSkin?> {
        val skins = ArrayList<WidgetSkin?>()

        try {
            val skinArray = appResources?.getStringArray(R.array.skinArray)
            if (skinArray != null) {
                for (sk in skinArray) {
                    loadSkin(skins, sk)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // insert empty slots into the list at a fixed interval
        if (appConfig.isNativeAdsEnabled()) {
            // An interval of 0 is replaced with 6, which also keeps the modulo below from dividing
            // by zero.
            var insertAdCount = rcHelper.nativeAdsInterval()
            if (insertAdCount == 0) {
                insertAdCount = 6
            }
            // The loop counts the inserted nulls and rereads skins.size each pass. For example,
            // with interval 3 and seven skins, nulls go in at 3 and then at 6, giving three skins,
            // a null, two skins, a null and two skins.
            var i = 0
            while (i < skins.size) {
                if ((i > 0) && (i % insertAdCount == 0)) {
                    // Callers of getSkin can therefore receive null at these positions.
                    skins.add(i, null)
                }
                i++
            }
        }

        return skins
    }

    /**
     * Stores [skin] as the widget's skin in the background. The save is not cancelled when the
     * model is cleared, so it completes even though the picker closes right after the choice.
     */
    fun saveThemeToWidgetSettings(skin: WidgetSkin): Job =
        viewModelScope.launch(NonCancellable) {
            // A failed save is logged and not rethrown, so the Job still completes normally.
            try {
                WidgetPreviewViewModelSaveThemeToWidgetSettingsClosure(this@WidgetPreviewViewModel, skin)()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

    /**
     * Returns null if nothing has been published yet or the current result yields no data, and
     * null at an ad slot; a position outside the list throws.
     */
    fun getSkin(position: Int): WidgetSkin? {
        return skinsLiveData.value?.data?.get(position)
    }
}
