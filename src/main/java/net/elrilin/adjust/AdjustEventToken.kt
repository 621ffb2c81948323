package net.elrilin.adjust

/**
 * The app's Adjust events. [token] is the event token from the Adjust dashboard; the tokens are
 * not part of this code, so every entry is empty until they are filled in, and AdjustManager skips
 * events with an empty token.
 */
@Suppress("EnumEntryName")
enum class AdjustEventToken(val token: String = "") {
    /**
     * With no token given, each entry keeps the empty default, and AdjustManager drops it with a
     * log line.
     */
    use_my_location,
    view_hurricane_tracker,
    activate_animated_background,
    view_air_quality_forecast,
    search_location,
    view_animated_radar,
    add_home_screen_widget;

    /** Same as [token]. */
    val value: String
        get() = token

    /** Same as [token]. */
    val eventToken: String
        get() = token
}
