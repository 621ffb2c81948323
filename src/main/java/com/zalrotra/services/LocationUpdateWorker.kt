/*
 * Runs as a background job that refreshes the stored "my location" when the useMyLocation
 * preference is on, which it is by default. The detected coordinates are reverse-geocoded in the
 * user's weather language and then passed, with or without addresses, to MyLocation.
 */
package com.zalrotra.services

import android.content.Context
import android.content.Intent
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zalrotra.common.Utilities
import com.zalrotra.common.location.MyLocation
import com.zalrotra.common.location.MyManualLocationsXml
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCase
import com.zalrotra.common.location.geocoding.reverse.GetLocationAddressUseCaseParams
import com.zalrotra.domain.base.dataOrNull
import com.zalrotra.location.LocationDetector
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/**
 * Periodic "my location" refresh: detects the device location, looks up its address and stores it
 * as the current location. A "LOCATION_UPDATED" broadcast follows when the location changed.
 */
@HiltWorker
class LocationUpdateWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val locationDetector: LocationDetector,
    private val getLocationAddressUseCase: GetLocationAddressUseCase,
    private val myLocation: MyLocation,
    private val myManualLocations: MyManualLocationsXml,
    private val prefs: Prefs
) : CoroutineWorker(context, workerParams) {

    /**
     * Returns success on every path, so WorkManager never retries this work, even when no location
     * or address was found.
     */
    override suspend fun doWork(): Result {
        val context = applicationContext
        // My location may have been turned off after this run was scheduled.
        if (!prefs.getBoolean("useMyLocation", true)) return Result.success()
        // A null location ends the run and leaves the stored location and listeners untouched.
        val location = locationDetector.getLocation() ?: return Result.success()
        Utilities.log(context, "[loc] [luw] location detected")
        // dataOrNull turns a failed lookup into null, and the coordinates are still passed on
        // below without addresses.
        val addresses = getLocationAddressUseCase.execute(
            GetLocationAddressUseCaseParams(
                5, location.latitude, location.longitude, WeatherUtilities.getWeatherLanguage(prefs)
            )
        ).dataOrNull()
        // Only a true result from updateLocation leads to a broadcast.
        if (myLocation.updateLocation(context, addresses, location, myManualLocations, true, false)) {
            // setPackage limits delivery to receivers inside this app.
            context.sendBroadcast(Intent("LOCATION_UPDATED").setPackage(context.packageName))
        }
        return Result.success()
    }
}
