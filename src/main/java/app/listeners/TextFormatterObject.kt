package app.listeners

/**
 * Object form of the string builders in TextFormatter.kt, for callers that write
 * `TextFormatter.x(...)`.
 */
object TextFormatter {

    /** The five strings joined in order; a null part is written as "null". */
    @JvmStatic
    fun concatFive(first: String, second: String?, third: String?, fourth: String?, fifth: String?): String =
        fiveStrings(first, second, third, fourth, fifth)

    /** [prefix] followed by [value], e.g. "WIDGET_ID_" and 12 give "WIDGET_ID_12". */
    @JvmStatic
    fun concatStringInt(prefix: String, value: Int): String = stringThenInt(prefix, value)
}
