/*
 * Builds the weather background theme for the current skin number and caches it in this object's
 * shared fields, rebuilding only when nothing is cached or the preferred skin number has changed.
 * getWeatherTheme caches a default theme first. It then reads a string array of skin values from
 * this app's resources, from a theme package's resources, or from an XML document in a background
 * asset pack, and copies its entries by index into colors and flags. resetTheme edits the cached
 * theme in place and clears the theme preferences; weatherTheme and currentTheme wrap
 * getWeatherTheme.
 */
package com.zalrotra.utilities

import android.content.Context
import android.graphics.Color
import com.zalrotra.AppConfig
import com.zalrotra.common.Utilities
import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import net.elrilin.weather.animation.XmlParser
import org.w3c.dom.Document

@Suppress("UNUSED_VARIABLE")
object WeatherThemeUtilities {

    /**
     * Cached theme returned by getWeatherTheme until currentSkin no longer matches the preferred
     * skin number; nothing here sets it back to null.
     */
    var currentTheme: WeatherBackgroundTheme? = null
    var themePackageName = ""
    /**
     * Skin number the cache was built for; it keeps the preference value even when loading
     * switches skinNumber to a package's startId.
     */
    var currentSkin = 0

    /**
     * Does nothing before the first build; otherwise zeroes the skin and flags of the cached
     * object and stores the default theme preferences. currentTheme and currentSkin stay as they
     * are, so getWeatherTheme keeps returning this edited object until the skin number changes.
     */
    fun resetTheme(context: Context, prefs: Prefs) {
        if (currentTheme != null) {
            Utilities.logMessage(context, "[wbg] resetting theme (package not found)")
            currentTheme?.apply {
                skin = 0
                isNight = false
                isAnimated = false
            }
            prefs.putString("weatherTheme", "0")
            prefs.putString("weatherThemePackageName", "")
        }
    }

    fun getWeatherTheme(
        context: Context,
        appConfig: AppConfig,
        preferences: AppSettings,
        prefs: Prefs
    ): WeatherBackgroundTheme {
        var skinNumber = preferences.skinNumber
        // Rebuilds only on a cache miss: the first call, or a preferences.skinNumber different
        // from the one stored at the last build.
        if (currentTheme == null || currentSkin != skinNumber) {
            Utilities.logMessage(context, "[wbg] creating weather background...")
            val theme = WeatherBackgroundTheme()
            theme.skin = 1
            theme.packageName = ""
            theme.title = ""
            theme.description = ""
            theme.subtitle = ""
            theme.primaryColor = Color.BLUE
            theme.overlayColor = Color.argb(35, 0, 0, 0)
            theme.textColor = Color.WHITE
            theme.textColorDark = Color.WHITE
            theme.textColorLight = Color.WHITE
            theme.iconColor = Color.WHITE
            theme.accentColor = Color.WHITE
            theme.dividerColor = Color.WHITE
            theme.highlightColor = Color.WHITE
            theme.shadowColor = Color.WHITE
            theme.panelColor = Color.argb(35, 0, 0, 0)
            theme.bannerColor = Color.WHITE
            theme.hintColor = Color.WHITE
            theme.secondaryColor = Color.WHITE
            theme.tertiaryColor = Color.WHITE
            theme.isNight = false
            theme.isAnimated = false
            theme.animationName = ""
            // The default theme is cached before loading, so an early return or an exception below
            // leaves it cached with whatever fields were filled so far.
            currentTheme = theme
            // A package name is read from prefs only when skinNumber is at or above the threshold.
            themePackageName =
                if (skinNumber < appConfig.themeSkinThreshold) ""
                else prefs.getString("weatherThemePackageName", "")

            currentSkin = skinNumber

            try {
                val pm = context.packageManager

                // load theme in the normal way
                if (themePackageName != "") {
                    // The app's own package is never checked for the backgrounds modules.
                    if (themePackageName != context.packageName) {
                        Utilities.logMessage(context, "[wbg] checking for package $themePackageName")

                        // check if it contains the theme information
                        val hasModule = ApplicationUtilities.hasModule(
                            context,
                            themePackageName,
                            "weather.backgrounds",
                        ) || ApplicationUtilities.hasModule(
                            context,
                            themePackageName,
                            "weather.backgrounds.animated",
                        )

                        // if no modules found or package is not there,
                        // reset to default theme
                        if (!hasModule) {
                            Utilities.logMessage(context, "[wbg] resetting theme (package not found)")
                            val pkgName =
                                prefs.getString("weatherBackgroundModuleName", "")
                            // Preferences are cleared only when no background asset module is
                            // configured; themePackageName is kept for this build either way, so
                            // the load below still tries that package and then the asset pack.
                            if (pkgName.isEmpty()) {
                                prefs.putString("weatherTheme", "0")
                                prefs.putString("weatherThemePackageName", "")
                            }
                        }
                    }
                }
                var skin: Array<String>
                if (themePackageName == "") {
                    // internal theme
                    val res = pm.getResourcesForApplication(context.packageName)
                    // Internal skins are padded to two digits: skin 7 reads "wb_skin_07", skin 12
                    // reads "wb_skin_12".
                    val resId =
                        "wb_skin_" + if (skinNumber < 10) "0$skinNumber" else skinNumber.toString()
                    val thisSkin = context.packageName
                    skin = PackageUtilities.getSkinValues(res, resId, thisSkin)
                } else {
                    // user theme
                    try {
                        val res = pm.getResourcesForApplication(themePackageName)
                        val skinPackage = themePackageName

                        // A missing startId string gives "", which toInt rejects with a
                        // NumberFormatException; that, or a package getResourcesForApplication
                        // can't find, sends control to the asset-pack branch.
                        val startThemeId = try {
                            res.getString(res.getIdentifier("startId", "string", skinPackage))
                        } catch (e: Exception) {
                            ""
                        }

                        skinNumber = startThemeId.toInt()
                        // Unlike the internal name, this one is not padded: startId 7 gives
                        // "wb_skin_7".
                        val resId = "wb_skin_$skinNumber"
                        skin = PackageUtilities.getSkinValues(res, resId, themePackageName)
                    } catch (e: Exception) {
                        // theme from the background asset pack
                        skinNumber = preferences.skinNumber
                        val resId = "wb_skin_$skinNumber"
                        val prefix = prefs.getString("weatherBackgroundAssetPrefixName", "")
                        val moduleName = prefs.getString("weatherBackgroundModuleName", "")

                        val packageAssetLoader = AssetPackManagerFactory.getInstance(context.applicationContext)
                        val location = packageAssetLoader.getPackLocation(moduleName)

                        // Without a pack location the path starts directly with "/" followed by
                        // the prefix.
                        val path = "${location?.assetsPath() ?: ""}/${prefix}_background_packs"
                        val document: Document? = XmlParser.loadDocument(context, path)
                        // Returns the default theme already stored in currentTheme.
                        if (document == null) {
                            return theme
                        }
                        skin = XmlParser.getSkinValues(resId, document)
                    }
                }

                // Entries are read by fixed index: 1 is the description, 2 to 23 are colors, 28
                // and 29 the night and animated flags, 30 the animation name. An array too short
                // for an index below 24 throws, and the catch below keeps the fields assigned
                // before that index.
                try {
                    Utilities.logMessage(context, "[wbg] loading weather background, skin = $skinNumber")
                    theme.skin = skinNumber
                    theme.packageName = themePackageName
                    theme.description = skin[1]
                    theme.primaryColor = Utilities.parseColor(skin[2])
                    theme.overlayColor = Utilities.parseColor(skin[3])
                    theme.textColor = Utilities.parseColor(skin[4])
                    theme.textColorDark = Utilities.parseColor(skin[5])
                    theme.textColorLight = Utilities.parseColor(skin[6])
                    theme.iconColor = Utilities.parseColor(skin[7])
                    Utilities.parseColor(skin[8])
                    Utilities.parseColor(skin[9])
                    Utilities.parseColor(skin[10])
                    theme.accentColor = Utilities.parseColor(skin[11])
                    theme.dividerColor = Utilities.parseColor(skin[12])
                    Utilities.parseColor(skin[13])
                    theme.highlightColor = Utilities.parseColor(skin[14])
                    Utilities.parseColor(skin[15])
                    Utilities.parseColor(skin[16])
                    theme.shadowColor = Utilities.parseColor(skin[17])
                    theme.panelColor = Utilities.parseColor(skin[18])
                    theme.bannerColor = Utilities.parseColor(skin[19])
                    theme.hintColor = Utilities.parseColor(skin[20])
                    Utilities.parseColor(skin[21])
                    theme.secondaryColor = Utilities.parseColor(skin[22])
                    theme.tertiaryColor = Utilities.parseColor(skin[23])

                    try {
                        val startSeason = skin[26].substring(1).toInt()
                        val endSeason = skin[27].substring(1).toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // A flag is on only when its entry is exactly "*1"; an absent entry turns it
                    // off.
                    if (skin.size > 28) {
                        try {
                            theme.isNight = skin[28] == "*1"
                        } catch (e: Exception) {
                            theme.isNight = false
                        }
                    } else {
                        theme.isNight = false
                    }

                    if (skin.size > 29) {
                        try {
                            theme.isAnimated = skin[29] == "*1"
                        } catch (e: Exception) {
                            theme.isAnimated = false
                        }
                    } else {
                        theme.isAnimated = false
                    }
                    // With at least 34 entries, the night flag from index 28 is replaced by
                    // WeatherBackgroundTheme.isNightTheme, given the skin number and the animation
                    // name from index 30.
                    if (skin.size >= 34) {
                        theme.animationName = skin[30]
                        val bgWind = skin[31]
                        val bgWeather = skin[32]
                        val bgShowerWind = skin[33]
                        val bgClouds = skin.getOrNull(34)

                        val definedIsNight = theme.animationName
                        theme.isNight = WeatherBackgroundTheme.isNightTheme(
                            skinNumber,
                            definedIsNight
                        )
                    }
                } catch (e: Exception) {
                    Utilities.logMessage(context, "[wbg] error loading theme $skinNumber")
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                // Failures out here, such as the app's own resources not loading, leave the
                // default theme cached.
                Utilities.logMessage(context, "[wbg] error loading theme $skinNumber")
                e.printStackTrace()
            }
        }
        // currentTheme was either cached before this call or set to the new theme above, so it is
        // non-null here.
        return currentTheme!!
    }

    /**
     * Same as [getWeatherTheme]; without a context (a detached fragment) the cached theme, or a
     * default one, is returned.
     */
    fun weatherTheme(
        context: Context?,
        appConfig: AppConfig,
        preferences: AppSettings,
        prefs: Prefs
    ): WeatherBackgroundTheme =
        if (context == null) currentTheme ?: WeatherBackgroundTheme()
        else getWeatherTheme(context, appConfig, preferences, prefs)

    /** Same as [getWeatherTheme]. */
    fun currentTheme(
        context: Context,
        appConfig: AppConfig,
        preferences: AppSettings,
        prefs: Prefs
    ): WeatherBackgroundTheme = getWeatherTheme(context, appConfig, preferences, prefs)

    /**
     * Takes a skin number rather than a theme: 50 is not dark, 51 is.
     */
    fun isDarkTheme(skin: Int): Boolean {
        return skin > 50
    }
}
