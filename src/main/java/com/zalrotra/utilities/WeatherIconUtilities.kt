package com.zalrotra.utilities

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.zalrotra.AppConfig
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Weather condition id + day/night + icon theme -> icon drawable.
 *
 * An icon theme is the "weatherIconsTheme" setting, numbered from 1. Its icons are drawables
 * named `wb_<condition>_<d|n>_<NN>`, NN being the theme number in two digits: `wb_sunny_d_01`
 * is the day icon "sunny" of theme 1 and `wb_sunny_n_01` its night icon. Themes 1..19 ship with
 * the app; themes from 20 on are add-ons whose icons, under the same names, come from the icon
 * package ("weatherIconPackageName") or from the icon asset pack ("weatherIconsModuleName", files
 * `<name>.png`). Retired themes show theme 1. A missing night icon falls back to the day icon,
 * a missing icon to theme 1, and then to `wb_unavailable_d_01`.
 *
 * [INSTANCE], [INSTANCE_DEFAULT] and [resPacks] stand for this object in the overloads that
 * take it as their first argument.
 */
object WeatherIconUtilities {

    /**
     * Every fallback ends in this theme, so each condition's `wb_*_d_01` icon and
     * `wb_unavailable_d_01` are expected among the app's own drawables.
     */
    private const val DEFAULT_THEME = 1
    /**
     * The main lookup of themes from this number on goes to the icon package and the asset pack,
     * never to the app's own drawables.
     */
    private const val FIRST_ADDON_THEME = 20
    /**
     * normalizeTheme replaces these with the configured default theme, or with theme 1 when there
     * is no config.
     */
    private val RETIRED_THEMES = setOf(6, 8, 10, 12, 30, 31, 34)

    private const val UNAVAILABLE_ICON = "wb_unavailable"

    private const val KEY_ICON_PACKAGE = "weatherIconPackageName"
    /**
     * Older key, read only while the newer one holds an empty string.
     */
    private const val KEY_ICON_PACKAGE_OLD = "weatherIconsPackageName"
    private const val KEY_ICON_MODULE = "weatherIconsModuleName"

    /** Drawable ids by "package/name"; 0 marks a name the package does not have. */
    private val idCache = ConcurrentHashMap<String, Int>()

    /**
     * Volatile so a theme set by one thread is seen by the next initialize on another. It is used
     * only to decide when to clear idCache.
     */
    @Volatile
    private var activeTheme = 0

    val INSTANCE: WeatherIconUtilities get() = this

    val INSTANCE_DEFAULT: WeatherIconUtilities get() = this

    val resPacks: WeatherIconUtilities get() = this

    // region setup

    /**
     * Takes note of the selected theme; when it changed since the last call the remembered
     * drawable ids are dropped, so an updated or replaced icon package is read afresh.
     */
    @JvmStatic
    fun initialize(appConfig: AppConfig, appSettings: AppSettings) {
        // Normalized before comparing, so switching between two retired themes, which map to the
        // same theme, keeps the cache.
        val theme = normalizeTheme(appConfig, appSettings.weatherIconTheme)
        if (theme != activeTheme) {
            activeTheme = theme
            // This also drops the 0 entries, so icons added to a package since then are found.
            idCache.clear()
        }
    }

    /** Same as [initialize]. */
    @JvmStatic
    fun setup(appConfig: AppConfig, appSettings: AppSettings) = initialize(appConfig, appSettings)

    /** Whether the selected theme is an add-on icon set rather than one shipped with the app. */
    @JvmStatic
    fun isIconSetEnabled(appConfig: AppConfig, appSettings: AppSettings): Boolean =
        normalizeTheme(appConfig, appSettings.weatherIconTheme) >= FIRST_ADDON_THEME

    /** Same as [isIconSetEnabled]. */
    @JvmStatic
    fun isIconThemeEnabled(appConfig: AppConfig, appSettings: AppSettings): Boolean =
        isIconSetEnabled(appConfig, appSettings)

    // endregion

    // region icons

    /** The icon of [conditionId] in theme [weatherIconTheme], the night icon when [isNight]. */
    @JvmStatic
    fun getWeatherIcon(
        context: Context,
        appConfig: AppConfig,
        weatherIconTheme: Int,
        prefs: Prefs,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? = loadIcon(
        context, appConfig, weatherIconTheme, iconPackage(prefs), prefs.getString(KEY_ICON_MODULE, ""),
        conditionId, isNight
    )

    /** Same as [getWeatherIcon]. */
    @JvmStatic
    fun getWeatherIcon(
        utilities: WeatherIconUtilities,
        context: Context,
        appConfig: AppConfig,
        weatherIconTheme: Int,
        prefs: Prefs,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? = utilities.getWeatherIcon(context, appConfig, weatherIconTheme, prefs, conditionId, isNight)

    /** Same as [getWeatherIcon], with the preferences before the theme. */
    @JvmStatic
    fun getWeatherIcon(
        utilities: WeatherIconUtilities,
        context: Context,
        prefs: Prefs,
        weatherIconTheme: Int,
        appConfig: AppConfig,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? = utilities.getWeatherIcon(context, appConfig, weatherIconTheme, prefs, conditionId, isNight)

    /** Same as [getWeatherIcon]. */
    @JvmStatic
    fun getIcon(
        context: Context,
        appConfig: AppConfig,
        weatherIconTheme: Int,
        prefs: Prefs,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? = getWeatherIcon(context, appConfig, weatherIconTheme, prefs, conditionId, isNight)

    /** Same as [getWeatherIcon]. */
    @JvmStatic
    fun getIcon(
        utilities: WeatherIconUtilities,
        context: Context,
        appConfig: AppConfig,
        weatherIconTheme: Int,
        prefs: Prefs,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? = utilities.getWeatherIcon(context, appConfig, weatherIconTheme, prefs, conditionId, isNight)

    /** Same as [getWeatherIcon]. */
    @JvmStatic
    fun getWeatherIconDrawable(
        context: Context,
        appConfig: AppConfig,
        weatherIconTheme: Int,
        prefs: Prefs,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? = getWeatherIcon(context, appConfig, weatherIconTheme, prefs, conditionId, isNight)

    /** Same as [getWeatherIcon]. */
    @JvmStatic
    fun getWeatherIconDrawable(
        utilities: WeatherIconUtilities,
        context: Context,
        appConfig: AppConfig,
        weatherIconTheme: Int,
        prefs: Prefs,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? = utilities.getWeatherIcon(context, appConfig, weatherIconTheme, prefs, conditionId, isNight)

    /**
     * The icon of [conditionId] in theme [weatherIconTheme], taking add-on icons from
     * [iconPackage] (the stored icon package when empty). [hourCount], the number of hours the
     * caller's row shows, does not change the icon.
     */
    @JvmStatic
    fun getWeatherIconDrawable(
        utilities: WeatherIconUtilities,
        context: Context,
        hourCount: Int,
        weatherIconTheme: Int,
        iconPackage: String?,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? {
        val prefs = Prefs.getInstance(context)
        // A null or empty argument falls back to the stored package, then to the older key.
        val packageName = iconPackage?.takeIf { it.isNotEmpty() } ?: iconPackage(prefs)
        // No AppConfig is passed here, so a retired or non-positive theme shows theme 1 rather
        // than the configured default.
        return utilities.loadIcon(
            context, null, weatherIconTheme, packageName, prefs.getString(KEY_ICON_MODULE, ""),
            conditionId, isNight
        )
    }

    /** Same as [getWeatherIcon]. */
    @JvmStatic
    fun getWeatherIconDrawableWithDayNight(
        context: Context,
        appConfig: AppConfig,
        weatherIconTheme: Int,
        prefs: Prefs,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? = getWeatherIcon(context, appConfig, weatherIconTheme, prefs, conditionId, isNight)

    /** Same as [getWeatherIcon]. */
    @JvmStatic
    fun getConditionIcon(
        context: Context,
        appConfig: AppConfig,
        weatherIconTheme: Int,
        prefs: Prefs,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? = getWeatherIcon(context, appConfig, weatherIconTheme, prefs, conditionId, isNight)

    // endregion

    // region lookup

    private fun loadIcon(
        context: Context,
        appConfig: AppConfig?,
        iconTheme: Int,
        iconPackage: String,
        iconModule: String,
        conditionId: Int,
        isNight: Boolean
    ): Drawable? {
        val theme = normalizeTheme(appConfig, iconTheme)
        // Unknown condition ids give wb_unavailable, which is tried in the selected theme before
        // the fallbacks.
        val base = iconBaseName(conditionId)
        val ownPackage = context.packageName

        // The night icon is tried first, then the day icon of the same theme, before any other
        // theme.
        for (name in candidateNames(base, theme, isNight)) {
            // The icon package wins over the asset pack. An empty package name goes straight to
            // the pack.
            val icon = if (theme >= FIRST_ADDON_THEME) {
                (if (iconPackage.isNotEmpty()) fromPackage(context, iconPackage, name) else null)
                    ?: fromAssetPack(context, iconModule, name)
            } else {
                fromPackage(context, ownPackage, name)
            }
            if (icon != null) return icon
        }

        // The icon set lacks this icon: use the first built-in set.
        if (theme != DEFAULT_THEME) {
            // Same night-then-day order in theme 1. These always come from the app's own
            // drawables, even for add-on themes.
            for (name in candidateNames(base, DEFAULT_THEME, isNight)) {
                fromPackage(context, ownPackage, name)?.let { return it }
            }
        }
        // May still be null when the app itself lacks this drawable.
        return fromPackage(context, ownPackage, iconName(UNAVAILABLE_ICON, false, DEFAULT_THEME))
    }

    private fun candidateNames(base: String, theme: Int, isNight: Boolean): List<String> =
        if (isNight) {
            listOf(iconName(base, true, theme), iconName(base, false, theme))
        } else {
            listOf(iconName(base, false, theme))
        }

    /**
     * Locale.US keeps the theme number in ASCII digits in every locale. E.g. (wb_rainy, night, 7)
     * gives wb_rainy_n_07, and theme 23 gives wb_rainy_n_23.
     */
    private fun iconName(base: String, night: Boolean, theme: Int): String =
        String.format(Locale.US, "%s_%s_%02d", base, if (night) "n" else "d", theme)

    private fun normalizeTheme(appConfig: AppConfig?, theme: Int): Int = when {
        // A zero or negative theme counts as unset. The configured default is returned as is and
        // is not checked against RETIRED_THEMES again.
        theme < 1 || theme in RETIRED_THEMES -> appConfig?.getWeatherIconsTheme() ?: DEFAULT_THEME
        else -> theme
    }

    private fun iconPackage(prefs: Prefs): String =
        prefs.getString(KEY_ICON_PACKAGE, "").ifEmpty { prefs.getString(KEY_ICON_PACKAGE_OLD, "") }

    /** A drawable of [packageName] by name, or null when the package or the name is missing. */
    private fun fromPackage(context: Context, packageName: String, name: String): Drawable? = try {
        // The own package uses the context's resources, so no PackageManager lookup is made for
        // it.
        val resources: Resources = if (packageName == context.packageName) {
            context.resources
        } else {
            // Throws NameNotFoundException when the icon package is not installed. That yields
            // null.
            context.packageManager.getResourcesForApplication(packageName)
        }
        // The key holds the package because the icon package and the app use the same drawable
        // names. A miss is stored as 0, so a name lookup is not repeated until idCache is cleared.
        val id = idCache.getOrPut("$packageName/$name") {
            resources.getIdentifier(name, "drawable", packageName)
        }
        // The id is resolved against the resources of the package that owns it.
        if (id == 0) null else ResourcesCompat.getDrawable(resources, id, null)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    } catch (e: Resources.NotFoundException) {
        null
    }

    /** `<name>.png` of the installed icon asset pack [moduleName], or null. */
    private fun fromAssetPack(context: Context, moduleName: String, name: String): Drawable? {
        // An empty module name means no asset pack is set, so the asset pack manager is not asked.
        if (moduleName.isEmpty()) return null
        return try {
            // getPackLocation gives null while the pack is not installed.
            val assetsPath = AssetPackManagerFactory.getInstance(context.applicationContext)
                .getPackLocation(moduleName)?.assetsPath() ?: return null
            val file = File(assetsPath, "$name.png")
            // Rules out both a missing file and a directory of that name.
            if (!file.isFile) return null
            // A file that does not decode as an image gives null.
            BitmapFactory.decodeFile(file.path)?.let { BitmapDrawable(context.resources, it) }
        } catch (e: Exception) {
            // A pack that is being installed or removed can fail to resolve; no icon then.
            null
        }
    }

    /**
     * The icon name of a condition id, without the day/night part and the theme number.
     * Groups follow WeatherImages, so widgets and screens show the same picture.
     */
    private fun iconBaseName(conditionId: Int): String = when (conditionId) {
        // Each group shares one picture. Ids not listed, e.g. 43 or 45 to 47, get the unavailable
        // icon.
        1, 41, 52 -> "wb_clear"
        2, 5, 9 -> "wb_mostly_cloudy"
        3 -> "wb_sunny"
        4, 6 -> "wb_partly_cloudy"
        7, 8 -> "wb_cloudy"
        10, 42 -> "wb_chance_of_rain"
        11, 56 -> "wb_light_rain"
        12, 13, 14, 15, 17 -> "wb_rainy"
        16, 20, 44 -> "wb_chance_of_thunderstorm"
        18, 19, 21, 22 -> "wb_thunderstorm"
        23 -> "wb_chance_of_snow"
        24, 25, 26, 27 -> "wb_snow"
        28, 29, 30, 31, 33 -> "wb_icy"
        32 -> "wb_sleet"
        34 -> "wb_mist"
        35, 40, 48 -> "wb_sandstorm"
        36, 38 -> "wb_fog"
        37 -> "wb_smoke"
        39 -> "wb_flurries"
        else -> UNAVAILABLE_ICON
    }

    // endregion
}
