package com.zalrotra.skinning.weathericons

/**
 * One weather icon set offered on the icon theme screen. Built-in sets ship with the app; the
 * others come from an icon package ([packageName]) or a downloadable module ([moduleName]).
 * [themeId] is the theme number as text, stored under "weatherIconsTheme" when chosen.
 */
data class WeatherIconsTheme(
    val themeId: String,
    val title: String,
    val packageName: String,
    val moduleName: String,
    val isBuiltIn: Boolean,
    val isPremium: Boolean,
    val isAnimated: Boolean,
    /** Lowest app version code the set works with. */
    val versionCode: Int,
    /** Colour behind the set's preview icons. */
    val backgroundColor: Int
) {
    /** The theme number; 0 when [themeId] is not a number. */
    val number: Int
        get() = themeId.trim().toIntOrNull() ?: 0
}
