package com.zalrotra.indices.model

/**
 * The outdoor activities rated by the weather indices. The constant names are stored (in
 * notification settings and screen arguments), so they must not change.
 */
enum class ActivityType {
    /**
     * Adapter rows match stored settings to these constants by name; an unmatched name shows as
     * the raw string.
     */
    HIKING,
    RUNNING,
    SWIMMING,
    BIKING,
    CAMPING,
    KAYAKING,
    HUNTING,
    FISHING,
    SAILING,
    GOLF,
    TENNIS
}
