package com.zalrotra.common.weather.forecast

import com.zalrotra.utilities.WeatherThemeUtilities

/**
 * One weather background theme (skin). A skin is defined by a string array "wb_skin_N" in the app,
 * in a theme package or in a background asset pack: entry 0 is the title, entry 1 the background
 * image name ("gradient" for a colour gradient, blank or "na" for a plain colour), entries 2 to 23
 * the colours in constructor order, entry 28 the premium flag, 29 the animated flag and 30 the
 * animation name.
 *
 * Several members are other names for the same value, as the screens were written against
 * different names; the aliases read and write the same field.
 */
class WeatherBackgroundTheme(
    /** The skin number, stored in the "weatherTheme" setting. Negative ids are special entries. */
    var id: Int = 0,
    /** The package the skin comes from; empty or the app's own package for built-in skins. */
    var packageName: String = "",
    var isRequiresPremium: Boolean = false,
    var isAnimated: Boolean = false,
    var title: String = "",
    /** Background image name, "gradient", or blank for a plain [startColor] background. */
    var backgroundImage: String = "",
    // entries 2..23
    var primaryColor: Int = DEFAULT_BACKGROUND,
    var overlayColor: Int = DEFAULT_OVERLAY,
    var textColor: Int = DEFAULT_TEXT,
    var textColorDark: Int = DEFAULT_TEXT,
    var textColorLight: Int = DEFAULT_TEXT,
    var iconColor: Int = DEFAULT_TEXT,
    var headerFontColor: Int = DEFAULT_TEXT,
    var hourlyFontColor: Int = DEFAULT_TEXT,
    var dailyFontColor: Int = DEFAULT_TEXT,
    var accentColor: Int = DEFAULT_TEXT,
    var dividerColor: Int = DEFAULT_TEXT,
    var detailsFontColor: Int = DEFAULT_TEXT,
    var highlightColor: Int = DEFAULT_TEXT,
    var graphLineColor: Int = DEFAULT_TEXT,
    var graphFillColor: Int = DEFAULT_TEXT,
    var shadowColor: Int = DEFAULT_TEXT,
    var panelColor: Int = DEFAULT_OVERLAY,
    var bannerColor: Int = DEFAULT_TEXT,
    var hintColor: Int = DEFAULT_TEXT,
    var footerFontColor: Int = DEFAULT_TEXT,
    var secondaryColor: Int = DEFAULT_TEXT,
    var tertiaryColor: Int = DEFAULT_TEXT,
    /** Name of the weather animation of animated skins; empty for static ones. */
    var animationName: String = "",
    /** On-demand module that holds the skin; empty for skins shipped in the app or a package. */
    var moduleName: String = "",
    /** File prefix of the skin data inside the module's asset pack. */
    var assetPrefix: String = "",
    var version: Int = 1
) {

    var subtitle: String = ""
    var isNight: Boolean = false

    /** Preview image URL of a downloadable background; null when there is none. */
    var previewImage: String? = null

    /** Same as [id]. */
    var skin: Int
        get() = id
        set(value) {
            // Writing skin changes id, so themeId and the "weatherTheme" value read from it
            // follow.
            id = value
        }

    /** Same as [id]. */
    val themeId: Int
        get() = id

    /** Same as [packageName]. */
    val themePackageName: String
        get() = packageName

    /** Same as [backgroundImage] (the skin's second entry). */
    var description: String
        get() = backgroundImage
        set(value) {
            // Writing a description changes the background image name, and with it img, type and
            // backgroundType.
            backgroundImage = value
        }

    /** Same as [backgroundImage]. */
    val img: String
        get() = backgroundImage

    /** Same as [backgroundImage]; "gradient" for gradient backgrounds. */
    val type: String
        get() = backgroundImage

    /** Same as [backgroundImage]. */
    val backgroundType: String
        get() = backgroundImage

    /** Same as [isRequiresPremium]. */
    val premium: Boolean
        get() = isRequiresPremium

    /** Animated skins are the dynamic ones. */
    val isDynamic: Boolean
        get() = isAnimated

    // background gradient: primary, secondary and tertiary colours

    val startColor: Int
        get() = primaryColor

    /** A middle colour of 0 means a two-colour gradient. */
    val middleColor: Int
        get() = secondaryColor

    /**
     * The gradient takes entries 2, 22 and 23 of the skin array, which also serve as the primary,
     * secondary and tertiary colours.
     */
    val endColor: Int
        get() = tertiaryColor

    /** The plain background colour, the gradient's first colour. */
    val backgroundColor: Int
        get() = primaryColor

    // text colours

    var fontColor: Int
        get() = textColor
        set(value) {
            // textColor also drives primaryTextColor, tempHighColor and valueColor, so setting the
            // font colour changes all of them.
            textColor = value
        }

    val primaryTextColor: Int
        get() = textColor

    /**
     * textColorLight is shared with tempLowColor and labelColor.
     */
    val secondaryTextColor: Int
        get() = textColorLight

    val tertiaryTextColor: Int
        get() = hintColor

    val accentTextColor: Int
        get() = accentColor

    /** Day names and dates of the daily list. */
    val titleColor: Int
        get() = dailyFontColor

    /** Condition text of the daily list. */
    val conditionColor: Int
        get() = detailsFontColor

    val tempHighColor: Int
        get() = textColor

    val tempLowColor: Int
        get() = textColorLight

    /** Captions of the detail fields. */
    val labelColor: Int
        get() = textColorLight

    /** Values of the detail fields. */
    val valueColor: Int
        get() = textColor

    /** Axis, label and line colour of the charts. */
    val chartTextColor: Int
        get() = graphLineColor

    var iconTintColor: Int
        get() = iconColor
        set(value) {
            // Setting the tint changes iconColor, the skin's entry 7.
            iconColor = value
        }

    var panelBorderColor: Int
        get() = dividerColor
        set(value) {
            // Setting the border changes dividerColor, the skin's entry 12.
            dividerColor = value
        }

    /** Fill colour of the forecast cards. */
    val cardStyle: Int
        get() = panelColor

    /** The skin lives in an on-demand module that may still have to be installed. */
    fun requiresDownload(): Boolean = moduleName.isNotEmpty()

    /** Downloadable backgrounds, described by the backgrounds data rather than by app resources. */
    val external: Boolean
        get() = moduleName.isNotEmpty()

    /** Downloadable backgrounds show a header stripe with the colours of their backgrounds entry. */
    fun hasHeader(): Boolean = external

    companion object {
        /**
         * Opaque blue. The literal is larger than Int.MAX_VALUE, and toInt wraps 4278190335 to
         * -16776961, the signed form Android colour ints use.
         */
        private const val DEFAULT_BACKGROUND = 0xFF0000FF.toInt()
        /**
         * Black at alpha 0x23, that is 35 of 255 or about 14 percent, a faint shade over the
         * background.
         */
        private const val DEFAULT_OVERLAY = 0x23000000
        /**
         * Opaque white, wrapped to a negative Int in the same way.
         */
        private const val DEFAULT_TEXT = 0xFFFFFFFF.toInt()

        /**
         * A skin is a night skin when its animation is a night animation (its name contains
         * "night"), or when it is one of the dark skins.
         */
        fun isNightTheme(skin: Int, animationName: String): Boolean =
            animationName.contains("night", ignoreCase = true) || WeatherThemeUtilities.isDarkTheme(skin)
    }
}
