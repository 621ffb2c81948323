package com.zalrotra.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Finds the device position through the fused location provider. Both lookups give null when no
 * location permission is granted or no position can be had; they never throw.
 */
@Singleton
class LocationDetector @Inject constructor(@ApplicationContext context: Context) {

    /**
     * The application context keeps this singleton from holding an Activity. The given context is
     * used when there is none.
     */
    private val appContext: Context = context.applicationContext ?: context

    /**
     * The client is created on the first lookup, not at injection.
     */
    private val client: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(appContext)
    }

    /**
     * The position for a weather refresh: the last known fix when the provider has one, else a
     * fresh fix.
     */
    suspend fun getLocation(): Location? {
        if (!hasPermission()) return null
        // The last known fix is taken as is, with no age limit, so a refresh may use an old
        // position.
        return lastLocation() ?: currentLocation()
    }

    /**
     * The position for setting up "my location": a fresh fix, falling back to the last known one
     * when no fix arrives in time.
     */
    suspend fun detectLocation(): Location? {
        if (!hasPermission()) return null
        return currentLocation() ?: lastLocation()
    }

    private fun isGranted(permission: String): Boolean =
        appContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Either permission is enough; currentLocation picks its accuracy from which one is granted.
     */
    private fun hasPermission(): Boolean =
        isGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
                isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Both callers check hasPermission first, so the lint warning does not apply.
     */
    @SuppressLint("MissingPermission")
    private suspend fun lastLocation(): Location? = try {
        client.lastLocation.await()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Timber.d(e, "[loc] last location failed")
        null
    }

    /**
     * Asks for one fix, with high accuracy when fine location is granted and city-block accuracy
     * otherwise. The request is cancelled when no fix arrives within [FIX_TIMEOUT_MILLIS].
     */
    @SuppressLint("MissingPermission")
    private suspend fun currentLocation(): Location? {
        val priority = if (isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Priority.PRIORITY_HIGH_ACCURACY
        } else {
            Priority.PRIORITY_BALANCED_POWER_ACCURACY
        }
        val request = CurrentLocationRequest.Builder()
            .setPriority(priority)
            .setMaxUpdateAgeMillis(MAX_FIX_AGE_MILLIS)
            .setDurationMillis(FIX_TIMEOUT_MILLIS)
            .build()
        val cancellation = CancellationTokenSource()
        return try {
            // The coroutine timeout matches the request duration, so the wait ends after 30 s even
            // if the provider never answers.
            withTimeoutOrNull(FIX_TIMEOUT_MILLIS) {
                // await(cancellation) cancels the Play services request if the coroutine is
                // cancelled while waiting.
                client.getCurrentLocation(request, cancellation.token).await(cancellation)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Timber.d(e, "[loc] current location failed")
            null
        } finally {
            // The token is cancelled on every exit so no request outlives the call. After a result
            // it has no effect.
            cancellation.cancel()
        }
    }

    private companion object {
        /**
         * 30 seconds.
         */
        const val FIX_TIMEOUT_MILLIS = 30_000L

        /** A cached fix up to this old counts as current. */
        const val MAX_FIX_AGE_MILLIS = 60_000L
    }
}
