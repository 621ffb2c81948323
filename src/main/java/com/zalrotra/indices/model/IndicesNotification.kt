package com.zalrotra.indices.model

/**
 * The notification settings of one activity: notify when at least [minimumHours] consecutive
 * hours between [startTime] and [endTime] ("HH:mm") reach the wanted condition.
 *
 * @property days the weekdays as java.util.Calendar constants (SUNDAY 1 .. SATURDAY 7)
 * @property minAcceptableCondition ordinal of the wanted ActivityCondition
 * @property activityType name of the ActivityType constant
 */
data class IndicesNotification(
    val isEnabled: Boolean,
    val days: List<Int>,
    val minimumHours: Int,
    val minAcceptableCondition: Int,
    val startTime: String,
    val endTime: String,
    val activityType: String
)
