package net.elrilin.ads

import android.graphics.Color

/**
 * Reads native ad styles from remote config values: a comma-separated list of up to five colours
 * ("#RRGGBB" or "#AARRGGBB", or a colour name Android knows) in the order background, primary
 * text, secondary text, button background, button text. An empty or unreadable entry keeps the
 * layout's own colour for that part, e.g. "#1E1E1E,#FFFFFF,,#65B436" leaves the secondary text
 * and the button text as they are.
 */
object NadStyleParser {

    /** The style the value describes, or null when it names no readable colour at all. */
    @JvmStatic
    fun parse(style: String?): AdStyleOptions? {
        val colors = parseColors(style)
        // An empty list also lands here, so a blank value gives null.
        if (colors.all { it == null }) return null
        return build(colors)
    }

    /** The style the value describes; the layout's own colours where it names none. */
    @JvmStatic
    fun createStyleOptions(colors: String?): AdStyleOptions = build(parseColors(colors))

    private fun parseColors(value: String?): List<Int?> {
        if (value.isNullOrBlank()) return emptyList()
        // split keeps empty entries, so ",,#FFFFFF" sets only the secondary text. Entries past the
        // fifth are ignored in build.
        return value.split(',').map { entry ->
            val color = entry.trim()
            if (color.isEmpty()) {
                null
            } else {
                try {
                    // Throws IllegalArgumentException for text it cannot read, e.g. "#FFF" or an
                    // unknown name.
                    Color.parseColor(color)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
        }
    }

    private fun build(colors: List<Int?>): AdStyleOptions {
        val builder = AdStyleOptions.Builder()
        // getOrNull leaves missing trailing entries null, e.g. a three-colour list has no button
        // colours.
        builder.backgroundColor = colors.getOrNull(0)
        builder.primaryTextColor = colors.getOrNull(1)
        builder.secondaryTextColor = colors.getOrNull(2)
        builder.buttonBackgroundColor = colors.getOrNull(3)
        builder.buttonTextColor = colors.getOrNull(4)
        return AdStyleOptions(builder)
    }
}
