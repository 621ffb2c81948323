/*
 * Maps numeric weather condition codes to icons and backgrounds. The result is either a bundled
 * drawable id, a drawable looked up by name in an icon or theme package, or an integer built from
 * fixed bases plus an icon-set offset. loadWeatherIcon takes a bundled id from the mapping
 * functions, rewrites its entry name for the chosen icon set, and searches the configured icon
 * package and then an asset pack; loadWeatherBitmap unwraps that result. The object holds no
 * mutable state, so its functions can be called in any order, and icon-package and asset-pack
 * names are read from Prefs on every call.
 */
package com.zalrotra.utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.normalizeAmount
import com.zalrotra.common.normalizeProbability
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.data.WeatherHourlyCondition
import com.google.android.play.core.assetpacks.AssetPackManagerFactory

object WeatherImages {

    /**
     * Condition codes 10, 23 and 16, which getConditionIconRes maps to the chance-of-rain,
     * chance-of-snow and chance-of-thunderstorm icons.
     */
    val fallbackIconCodes = listOf(10, 23, 16)

    /**
     * Resolves the icon of bundled drawable resId in icon set iconSet by name: the icon package
     * from prefs is tried first, then a PNG in the icons asset pack; any exception, such as an
     * unknown resId, is printed and gives null.
     */
    fun loadWeatherIcon(resId: Int, iconSet: Int, mContext: Context, prefs: Prefs): Drawable? {
        var d: Drawable? = null
        try {
            val resourceName = mContext.resources.getResourceName(resId)
            // getResourceName returns "package:type/entry", so the second token after splitting on
            // "/" is the entry name, e.g. wb_clear_d_01.
            val tokens: Array<String> = resourceName.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val resourceType = tokens[1]

            // The last two characters of the entry name are replaced by
            // Utilities.twoDigits(iconSet + 1); for wb_clear_d_01 and iconSet 2 the name becomes
            // "wb_clear_d_" followed by twoDigits(3). A name shorter than two characters makes
            // substring throw, and the catch returns null.
            var fileName = resourceType.substring(0, resourceType.length - 2)
            fileName = fileName + Utilities.twoDigits(iconSet + 1)

            var iconsPackageName = prefs.getString("weatherIconPackageName", "")
            // An empty preference means the icons are searched in this app's own package.
            if (iconsPackageName == "") {
                iconsPackageName = mContext.packageName
            }

            d = PackageUtilities.getDrawable(mContext, fileName, iconsPackageName)
            // The asset pack is consulted only when the package lookup yields null.
            if (d == null) {
                val moduleName = prefs.getString("weatherIconsModuleName", "")
                val assetPackManager = AssetPackManagerFactory.getInstance(mContext.applicationContext)
                // getPackLocation gives null when the pack is not available, leaving pathIcons
                // empty so the path becomes "/<name>.png"; Drawable.createFromPath returns null
                // when that file can't be decoded.
                val pathIcons = assetPackManager.getPackLocation(moduleName)?.assetsPath() ?: ""

                // load the requested icon from the icons asset pack
                val path = "$pathIcons/$fileName.png"
                d = Drawable.createFromPath(path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            d = null
        }
        return d
    }

    /**
     * Asks for the same icon name that getConditionIconRes gives each code, but looks it up in
     * iconPackage through PackageUtilities.getDrawable, so a theme package has to carry drawables
     * with these names. Unlisted codes ask for wb_unavailable_d_01, just like the explicit list
     * before the else.
     */
    fun getConditionDrawable(context: Context, iconPackage: String, conditionCode: Int): Drawable? =
        when (conditionCode) {
            1, 41, 52 -> PackageUtilities.getDrawable(context, "wb_clear_d_01", iconPackage)
            // Code 6 is the only value reaching the inner else, so it gets the partly cloudy icon
            // while 2 and 5 get mostly cloudy.
            2, 5, 6 -> when (conditionCode) {
                2, 5 -> PackageUtilities.getDrawable(context, "wb_mostly_cloudy_d_01", iconPackage)
                else -> PackageUtilities.getDrawable(context, "wb_partly_cloudy_d_01", iconPackage)
            }
            3 -> PackageUtilities.getDrawable(context, "wb_sunny_d_01", iconPackage)
            4 -> PackageUtilities.getDrawable(context, "wb_partly_cloudy_d_01", iconPackage)
            7, 8 -> PackageUtilities.getDrawable(context, "wb_cloudy_d_01", iconPackage)
            10, 42 -> PackageUtilities.getDrawable(context, "wb_chance_of_rain_d_01", iconPackage)
            11, 56 -> PackageUtilities.getDrawable(context, "wb_light_rain_d_01", iconPackage)
            12, 13, 14, 15 -> PackageUtilities.getDrawable(context, "wb_rainy_d_01", iconPackage)
            16, 20, 44 -> PackageUtilities.getDrawable(context, "wb_chance_of_thunderstorm_d_01", iconPackage)
            18, 21, 22 -> PackageUtilities.getDrawable(context, "wb_thunderstorm_d_01", iconPackage)
            23 -> PackageUtilities.getDrawable(context, "wb_chance_of_snow_d_01", iconPackage)
            24, 25, 26, 27 -> PackageUtilities.getDrawable(context, "wb_snow_d_01", iconPackage)
            28, 29, 30, 33 -> PackageUtilities.getDrawable(context, "wb_icy_d_01", iconPackage)
            32 -> PackageUtilities.getDrawable(context, "wb_sleet_d_01", iconPackage)
            34 -> PackageUtilities.getDrawable(context, "wb_mist_d_01", iconPackage)
            35, 40 -> PackageUtilities.getDrawable(context, "wb_sandstorm_d_01", iconPackage)
            36 -> PackageUtilities.getDrawable(context, "wb_fog_d_01", iconPackage)
            37 -> PackageUtilities.getDrawable(context, "wb_smoke_d_01", iconPackage)
            38 -> PackageUtilities.getDrawable(context, "wb_fog_d_01", iconPackage)
            39 -> PackageUtilities.getDrawable(context, "wb_flurries_d_01", iconPackage)
            48 -> PackageUtilities.getDrawable(context, "wb_sandstorm_d_01", iconPackage)
            43, 45, 46, 47, 49, 50, 51, 53, 54, 55 -> PackageUtilities.getDrawable(
                context,
                "wb_unavailable_d_01",
                iconPackage
            )
            else -> PackageUtilities.getDrawable(
                context,
                "wb_unavailable_d_01",
                iconPackage
            )
        }

    /**
     * Bundled day icon of a condition code; getNightIconRes falls back to it, and loadWeatherIcon
     * can take its result as the name template for other icon sets.
     */
    @DrawableRes
    fun getConditionIconRes(conditionCode: Int): Int =
        when (conditionCode) {
            // Clear: codes 41 and 52 share the icon of code 1.
            1, 41, 52 -> R.drawable.wb_clear_d_01

            // Overcast / mostly cloudy
            2, 5 -> R.drawable.wb_mostly_cloudy_d_01

            // Sunny / clear day
            3 -> R.drawable.wb_sunny_d_01

            // Code 4 shares the partly cloudy icon with code 6.
            4 -> R.drawable.wb_partly_cloudy_d_01

            // Partly cloudy
            6 -> R.drawable.wb_partly_cloudy_d_01

            // Cloudy
            7, 8 -> R.drawable.wb_cloudy_d_01

            // Rain
            10, 42 -> R.drawable.wb_chance_of_rain_d_01

            11, 56 -> R.drawable.wb_light_rain_d_01

            12, 13, 14, 15 -> R.drawable.wb_rainy_d_01

            // Thunderstorm
            16, 20, 44 -> R.drawable.wb_chance_of_thunderstorm_d_01

            18, 21, 22 -> R.drawable.wb_thunderstorm_d_01

            // Snow
            23 -> R.drawable.wb_chance_of_snow_d_01

            24, 25, 26, 27 -> R.drawable.wb_snow_d_01

            // Sleet / icy
            28, 29, 30, 33 -> R.drawable.wb_icy_d_01

            32 -> R.drawable.wb_sleet_d_01

            // Dust / sand storm
            35, 40 -> R.drawable.wb_sandstorm_d_01

            48 -> R.drawable.wb_sandstorm_d_01

            // Mist / fog
            34 -> R.drawable.wb_mist_d_01

            // Codes 36 and 38 share the fog icon, while 34 has its own mist icon.
            36, 38 -> R.drawable.wb_fog_d_01

            // Smoke / haze
            37 -> R.drawable.wb_smoke_d_01

            // Flurries
            39 -> R.drawable.wb_flurries_d_01

            else -> R.drawable.wb_unavailable_d_01
        }

    /**
     * Returns the bitmap of loadWeatherIcon's result; a drawable that is not a BitmapDrawable
     * fails the cast, and that exception is caught and yields null, as does a null drawable.
     */
    fun loadWeatherBitmap(resId: Int, iconSet: Int, mContext: Context, prefs: Prefs): Bitmap? {
        return try {
            val resId2 = loadWeatherIcon(resId, iconSet, mContext, prefs)
            val bm = (resId2 as BitmapDrawable?)?.bitmap
            bm
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns a fixed base number per condition code plus offset, choosing between two bases by
     * isDay only where two are listed; the other codes ignore isDay. Example: code 10 with isDay
     * false and offset 4 gives 2131232915 + 4 = 2131232919.
     */
    fun getIconResource(appConfig: AppConfig, offset: Int, conditionCode: Int, isDay: Boolean): Int {
        return when (conditionCode) {
            // With an iconOffsetLimit of 5, offset 3 returns the base itself, while offset 7
            // returns the base plus 7.
            43, 45, 46, 47 -> {
                // N/A -> below the offset limit the first icon is used
                if (offset < appConfig.iconOffsetLimit)
                    2131232707
                else
                    2131232707 + offset
            }

            // Codes 1, 41, 52 and 3 share the same day and night bases.
            1, 41, 52 ->             // Clear -> use Sunny icons
                if (isDay) 2131232870 + offset
                else 2131232879 + offset

            2, 5 ->             // Overcast / mostly cloudy
                if (isDay) 2131232834 + offset
                else 2131232843 + offset

            3 ->             // Sunny / clear day
                if (isDay) 2131232870 + offset
                else 2131232879 + offset

            4 ->             // Partly cloudy
                if (isDay) 2131232852 + offset
                else 2131232861 + offset

            6 ->             // Partly cloudy
                if (isDay) 2131232888 + offset
                else 2131232897 + offset

            7, 8 ->             // Cloudy
                2131232825 + offset

            10, 42 ->             // Chance of rain
                if (isDay) 2131232933 + offset
                else 2131232915 + offset

            11, 56 ->             // Light rain
                2131232725 + offset

            12, 13 ->             // Rain
                2131232734 + offset

            14, 15 ->             // Rain (separate icon set)
                2131232689 + offset

            16, 20, 44 ->             // Chance of thunderstorm
                if (isDay) 2131232951 + offset
                else 2131232906 + offset

            18, 21, 22 ->             // Thunderstorm
                if (isDay) 2131232698 + offset
                else 2131232680 + offset

            23 ->             // Chance of snow
                if (isDay) 2131232942 + offset
                else 2131232924 + offset

            24, 25, 26, 27 ->             // Snow (all variants to same)
                2131232752 + offset

            28, 29, 30, 33 ->             // Icy
                2131232816 + offset

            32 ->             // Sleet
                2131232716 + offset

            34, 36 ->             // Mist/fog
                2131232780 + offset

            35, 40 ->             // Sandstorm/dust
                2131232771 + offset

            // Codes 37 and 38 return identical values for both day and night.
            37 ->             // Smoke with day/night
                if (isDay) 2131232789 + offset
                else 2131232798 + offset

            38 ->             // Fog with day/night
                if (isDay) 2131232789 + offset
                else 2131232798 + offset

            39 ->             // Flurries
                2131232743 + offset

            // Codes 48 and 53 share one base; any code not listed, such as 9 or 17, gets the last
            // base plus offset.
            48, 53 ->
                2131232807 + offset

            // Unlike codes 43 to 47, these ignore both offset and appConfig.iconOffsetLimit.
            49, 50, 51, 54, 55 ->             // N/A -> first icon only
                2131232707

            else -> 2131232981 + offset
        }
    }

    fun buildPrecipitationData(condition: WeatherHourlyCondition): IconPrecipitationData {
        // Precipitation Probability
        val probRaw = condition.precipitationProb
        val probNorm = normalizeProbability(probRaw)

        // Precipitation Amount
        val prMmRaw = condition.precipitationMM
        val prMmNorm = normalizeAmount(prMmRaw)

        // Cloud Cover
        val ccRaw = condition.cloudCover
        val ccNorm = normalizeProbability(ccRaw)

        @Suppress("UNUSED_VARIABLE")
        val precipitationData = IconPrecipitationData()

        return precipitationData
    }

    /**
     * The bundled icon of [conditionCode] for day or night. The bundled drawables form the first
     * icon set; other sets ([iconTheme]) are resolved from these ids by name in loadWeatherIcon.
     * Conditions without a night drawable use the day one.
     */
    @DrawableRes
    fun getConditionIcon(appConfig: AppConfig, iconTheme: Int, conditionCode: Int, isDay: Boolean): Int =
        if (isDay) getConditionIconRes(conditionCode) else getNightIconRes(conditionCode)

    /** Same as [getConditionIcon]. */
    @DrawableRes
    fun getConditionImage(appConfig: AppConfig, iconTheme: Int, conditionCode: Int, isDay: Boolean): Int =
        getConditionIcon(appConfig, iconTheme, conditionCode, isDay)

    /** The day icon of an hourly forecast entry. */
    @DrawableRes
    fun getHourlyImage(condition: WeatherHourlyCondition): Int = getConditionIconRes(condition.conditionId)

    /**
     * The live-wallpaper background bundled for [conditionCode], grouped as clear, cloudy, rain,
     * thunderstorm, snow and fog/dust.
     */
    @DrawableRes
    fun backgroundResource(conditionCode: Int): Int =
        when (conditionCode) {
            // Code 3 shares the clear background with 1, 41 and 52.
            1, 3, 41, 52 -> R.drawable.wp_bg_clear
            2, 4, 5, 6, 7, 8 -> R.drawable.wp_bg_cloudy
            10, 11, 12, 13, 14, 15, 42, 56 -> R.drawable.wp_bg_rain
            16, 18, 20, 21, 22, 44 -> R.drawable.wp_bg_thunderstorm
            // The icy and sleet codes 28 to 33 and flurries code 39 use the snow background.
            23, 24, 25, 26, 27, 28, 29, 30, 32, 33, 39 -> R.drawable.wp_bg_snow
            // Codes not listed here, such as 43 to 47 or 53, fall through to the cloudy
            // background.
            34, 35, 36, 37, 38, 40, 48 -> R.drawable.wp_bg_fog
            else -> R.drawable.wp_bg_cloudy
        }

    /**
     * The wallpaper background of [conditionCode] from a theme package: the drawable there with the
     * same name as [backgroundResource]'s. Null when the package has none.
     */
    fun themeDrawable(context: Context, packageName: String, conditionCode: Int): Drawable? {
        // getResourceEntryName drops the package and type, so code 12 looks up "wp_bg_rain" in
        // packageName.
        val name = context.resources.getResourceEntryName(backgroundResource(conditionCode))
        return PackageUtilities.getDrawable(context, name, packageName)
    }

    /** Night drawables exist for the clear and cloud-cover icons only. */
    @DrawableRes
    private fun getNightIconRes(conditionCode: Int): Int =
        when (conditionCode) {
            1, 3, 41, 52 -> R.drawable.wb_clear_n_01
            2, 5 -> R.drawable.wb_mostly_cloudy_n_01
            // Every other code returns its day icon, so at night rain code 12 still gives
            // wb_rainy_d_01.
            4, 6 -> R.drawable.wb_partly_cloudy_n_01
            else -> getConditionIconRes(conditionCode)
        }
}
