/*
 * Keeps a single periodic location job under one unique name, so a repeated start changes its
 * period instead of adding a second job.
 */
package com.zalrotra.receivers

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.zalrotra.common.Utilities
import com.zalrotra.config.RcHelper
import com.zalrotra.services.LocationUpdateWorker
import com.zalrotra.utilities.Prefs
import java.util.concurrent.TimeUnit

/** Starts and stops the periodic "my location" refresh ([LocationUpdateWorker]). */
object LocationUpdateUtilities {

    private const val LOCATION_UPDATES_WORK = "location_updates"

    /** Refreshes the location every "refreshPeriod" minutes (60 when unset or off, at least 15). */
    @Suppress("UNUSED_PARAMETER")
    fun startLocationUpdates(context: Context, rcHelper: RcHelper, prefs: Prefs) {
        // For example, "0" or "abc" give 60, and "5" is raised to 15 by the clamp below.
        val minutes = prefs.getString("refreshPeriod", "60").trim().toLongOrNull()
            ?.takeIf { it > 0 } ?: 60L
        Utilities.log(context, "[loc] [luw] starting location updates every $minutes min")
        val request = PeriodicWorkRequestBuilder<LocationUpdateWorker>(
            minutes.coerceAtLeast(15L), TimeUnit.MINUTES
        ).build()
        // With UPDATE, a job that is already queued keeps its schedule and only takes the new
        // period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            LOCATION_UPDATES_WORK, ExistingPeriodicWorkPolicy.UPDATE, request
        )
    }

    fun stopLocationUpdates(context: Context) {
        Utilities.log(context, "[loc] [luw] stopping location updates")
        // The name must match the start call; otherwise the running job would be left in place.
        WorkManager.getInstance(context).cancelUniqueWork(LOCATION_UPDATES_WORK)
    }
}
