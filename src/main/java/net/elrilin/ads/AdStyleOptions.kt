package net.elrilin.ads

/**
 * Colours of a native ad, as ARGB ints. A null colour keeps the one of the ad's own layout.
 */
class AdStyleOptions(builder: Builder) {

    /**
     * Read once from the builder; setting the builder afterwards does not change these options.
     */
    val backgroundColor: Int? = builder.backgroundColor
    val primaryTextColor: Int? = builder.primaryTextColor
    val secondaryTextColor: Int? = builder.secondaryTextColor
    val buttonBackgroundColor: Int? = builder.buttonBackgroundColor
    val buttonTextColor: Int? = builder.buttonTextColor

    class Builder {
        var backgroundColor: Int? = null
        var primaryTextColor: Int? = null
        var secondaryTextColor: Int? = null
        var buttonBackgroundColor: Int? = null
        var buttonTextColor: Int? = null
    }
}
