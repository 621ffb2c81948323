package net.elrilin.ads.share.delay

import java.util.concurrent.TimeUnit

/** A delay of [days] days after the first launch, when [getDelayType] is [DelayType.DAYS]. */
class AdDelay(private val type: DelayType, val days: Int) {

    fun getDelayType(): DelayType = type

    /** Whether the delay has passed, counted from [startMillis] (the first launch) to [nowMillis]. */
    fun isOver(startMillis: Long, nowMillis: Long): Boolean = when (type) {
        DelayType.NONE -> true
        // With days 3, the delay is over from 259,200,000 ms after the start; days 0 means over at
        // once. A clock set back before the start gives a negative difference, so the delay is not
        // over.
        DelayType.DAYS -> nowMillis - startMillis >= TimeUnit.DAYS.toMillis(days.toLong())
    }
}
