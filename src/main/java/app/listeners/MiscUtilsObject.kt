package app.listeners

/**
 * Object form of the integer and string helpers in MiscUtils.kt, for callers that write
 * `MiscUtils.x(...)`.
 */
object MiscUtils {

    /** a * b / c + d in integer math (see [app.listeners.scaleDivideOffset]). */
    @JvmStatic
    fun scaleDivideOffset(a: Int, b: Int, c: Int, d: Int): Int = app.listeners.scaleDivideOffset(a, b, c, d)

    /**
     * Scales [speed] by [strength] percent of [percent], plus [offset]: speed * strength / percent + offset,
     * e.g. a particle's pixel shift per frame for its direction strength.
     */
    @JvmStatic
    fun computePixelShiftToDirectionStrength(speed: Int, strength: Int, percent: Int, offset: Int): Int =
        app.listeners.scaleDivideOffset(speed, strength, percent, offset)

    /** The three strings joined in order; a null part adds nothing. */
    @JvmStatic
    fun concatThreeStrings(first: String?, second: String?, third: String?): String =
        app.listeners.concatThreeStrings(first.orEmpty(), second.orEmpty(), third.orEmpty())

    /** [first] followed by [second]; a null [second] adds nothing, so ("- ", null) gives "- ". */
    @JvmStatic
    fun concat(first: String, second: String?): String = concat2(first, second.orEmpty())
}
