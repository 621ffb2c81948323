/*
 * Implements the parser's ListValidator so that every kind, 0 through 25 and any other value,
 * accepts a list only when it holds at least one element; kind never changes the result.
 */
package app.listeners

import com.yandex.div.internal.parser.ListValidator

class NonEmptyListValidator(
    private val kind: Int
) : ListValidator<Any> {

    /**
     * An empty list returns false; a list of one or more items returns true.
     */
    override fun isValid(actions: List<Any>): Boolean {
        return when (kind) {
            0 -> actions.size >= 1
            1 -> actions.size >= 1
            2 -> actions.size >= 1
            3 -> actions.size >= 1
            4 -> actions.size >= 1
            5 -> actions.size >= 1
            6 -> actions.size >= 1
            7 -> actions.size >= 1
            8 -> actions.size >= 1
            9 -> actions.size >= 1
            10 -> actions.size >= 1
            11 -> actions.size >= 1
            12 -> actions.size >= 1
            13 -> actions.size >= 1
            14 -> actions.size >= 1
            15 -> actions.size >= 1
            16 -> actions.size >= 1
            17 -> actions.size >= 1
            18 -> actions.size >= 1
            19 -> actions.size >= 1
            20 -> actions.size >= 1
            21 -> actions.size >= 1
            22 -> actions.size >= 1
            23 -> actions.size >= 1
            24 -> actions.size >= 1
            25 -> actions.size >= 1
            else -> actions.size >= 1
        }
    }
}
