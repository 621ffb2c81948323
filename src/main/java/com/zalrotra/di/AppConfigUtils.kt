package com.zalrotra.di

/**
 * Helpers for building the flavor configuration in [AppConfigImpl].
 */
object AppConfigUtils {

    /**
     * A weather icon set that ships with the app, as listed by AppConfig.getThemes. [id] is the
     * two-digit suffix of its drawables ("01" for `wb_sunny_d_01`), [themeId] the value stored in
     * the "weatherIconsTheme" setting.
     */
    data class IconTheme(
        val name: String,
        val id: String,
        val themeId: Int,
        val isPremium: Boolean
    )

    /** A built-in icon set; [isPremium] sets whether choosing it needs premium access. */
    fun createTheme(name: String, id: String, themeId: Int, isPremium: Boolean): IconTheme =
        IconTheme(name, id, themeId, isPremium)
}
