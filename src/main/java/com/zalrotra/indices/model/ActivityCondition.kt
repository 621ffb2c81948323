package com.zalrotra.indices.model

/**
 * How good the weather is for an activity. The ordinal is stored as the minimum acceptable
 * condition of an indices notification, so the order must not change. DISABLED marks an hour
 * without data (shown greyed out).
 */
enum class ActivityCondition {
    EXCELLENT,
    AVERAGE,
    POOR,
    DISABLED
}
