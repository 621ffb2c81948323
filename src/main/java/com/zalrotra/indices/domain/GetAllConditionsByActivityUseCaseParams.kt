/*
 * Inputs for the hourly activity lookup; prefs supply the premium preview flag.
 */
package com.zalrotra.indices.domain

import com.zalrotra.indices.model.ActivityType
import com.zalrotra.utilities.Prefs

data class GetAllConditionsByActivityUseCaseParams(
    val locationIndex: Int,
    val isPremium: Boolean,
    val activityType: ActivityType,
    val prefs: Prefs
)
