package com.zalrotra.indices.model

/**
 * The rating of one hour for one activity.
 *
 * @property value score from 0 (unsuitable) to 100 (ideal)
 */
data class ActivityForecast(
    val condition: ActivityCondition,
    val value: Int
) {
    /** Same as [value]. */
    val score: Int
        get() = value
}
