/*
 * One forecast day: a phase value and its date.
 */
package com.zalrotra.moon.domain

import com.zalrotra.common.toFormattedString
import java.util.Date

data class MoonPhase(
    val moonPhase: Int,
    val date: Date
) {
    init {
        date.toFormattedString("yyMMdd")
    }
}
