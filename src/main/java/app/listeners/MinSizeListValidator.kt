/*
 * Checks that a Div list has enough entries, with the minimum set by the rule code given to the
 * constructor. Rules 9 to 11 and 18 to 20 need at least two items. Every other rule, including
 * codes not listed, needs at least one, so an empty list never passes.
 */
package app.listeners

import com.yandex.div.internal.parser.ListValidator

class MinSizeListValidator(private val rule: Int) : ListValidator<Any> {
    override fun isValid(list: List<Any>): Boolean {
        return when (rule) {
            0 -> list.size >= 1
            1 -> list.size >= 1
            2 -> list.size >= 1
            3 -> list.size >= 1
            4 -> list.size >= 1
            5 -> list.size >= 1
            6 -> list.size >= 1
            7 -> list.size >= 1
            8 -> list.size >= 1
            // For example, rule 10 rejects a one-item list that rule 8 accepts.
            9 -> list.size >= 2
            10 -> list.size >= 2
            11 -> list.size >= 2
            12 -> list.size >= 1
            13 -> list.size >= 1
            14 -> list.size >= 1
            15 -> list.size >= 1
            16 -> list.size >= 1
            17 -> list.size >= 1
            18 -> list.size >= 2
            19 -> list.size >= 2
            20 -> list.size >= 2
            21 -> list.size >= 1
            22 -> list.size >= 1
            23 -> list.size >= 1
            24 -> list.size >= 1
            25 -> list.size >= 1
            26 -> list.size >= 1
            27 -> list.size >= 1
            28 -> list.size >= 1
            else -> list.size >= 1
        }
    }
}
