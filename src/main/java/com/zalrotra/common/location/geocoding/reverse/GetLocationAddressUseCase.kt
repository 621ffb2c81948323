package com.zalrotra.common.location.geocoding.reverse

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import com.zalrotra.domain.base.Result
import com.zalrotra.domain.base.UseCase
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber

/**
 * Reverse geocoding with the platform [Geocoder]: the addresses at a point, best match first.
 * The result is a [Result.Error] when the device has no geocoder, the lookup fails (no network,
 * for example) or nothing is found there.
 */
@Singleton
class GetLocationAddressUseCase @Inject constructor(
    @ApplicationContext context: Context,
    private val prefs: Prefs
) {

    private val appContext: Context = context.applicationContext ?: context

    /** Runs [reverse] on the IO dispatcher and wraps its outcome in a [Result]. */
    private val reverseUseCase =
        object : UseCase<GetLocationAddressUseCaseParams, List<Address>>(Dispatchers.IO) {
            // Every lookup goes through this wrapper, so a failure in reverse reaches callers as a
            // Result.Error instead of being thrown.
            override suspend fun execute(parameters: GetLocationAddressUseCaseParams) =
                reverse(parameters)
        }

    suspend fun execute(params: GetLocationAddressUseCaseParams): Result<List<Address>> =
        reverseUseCase(params)

    /** The addresses at a detected [location], named in the weather language. */
    suspend fun execute(location: Location): Result<List<Address>> =
        execute(
            GetLocationAddressUseCaseParams(
                SOURCE_WEATHER_REQUEST,
                location.latitude,
                location.longitude,
                WeatherUtilities.getWeatherLanguage(prefs)
            )
        )

    /** The addresses found, or null when there are none. */
    private suspend fun reverse(params: GetLocationAddressUseCaseParams): List<Address>? {
        if (!Geocoder.isPresent()) {
            // Thrown so that a missing geocoder takes the same error path as a failed lookup.
            throw IOException("no geocoder on this device")
        }
        // Same tag rule as forward search: "pt_BR" becomes "pt-BR", and a blank language means the
        // device locale.
        val language = params.language.trim().replace('_', '-')
        val locale = if (language.isEmpty()) Locale.getDefault() else Locale.forLanguageTag(language)
        val geocoder = Geocoder(appContext, locale)
        Timber.d("[geo] reverse, source = ${params.source}, lang = $language")
        val addresses = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            suspendCancellableCoroutine { cont ->
                geocoder.getFromLocation(
                    params.latitude, params.longitude, MAX_RESULTS,
                    object : Geocoder.GeocodeListener {
                        override fun onGeocode(addresses: MutableList<Address>) {
                            cont.resume(addresses)
                        }

                        override fun onError(errorMessage: String?) {
                            // Unlike forward search, a listener error becomes an exception, so it
                            // ends as an error result rather than an empty list.
                            cont.resumeWithException(IOException(errorMessage ?: "geocoder error"))
                        }
                    }
                )
            }
        } else {
            // Blocking call. It is already on the IO dispatcher through reverseUseCase.
            @Suppress("DEPRECATION")
            geocoder.getFromLocation(params.latitude, params.longitude, MAX_RESULTS)
        }
        Timber.d("[geo] reverse, source = ${params.source}, found ${addresses?.size ?: 0}")
        // An empty list becomes null, the case the class reports as nothing found.
        return addresses?.takeIf { it.isNotEmpty() }
    }

    private companion object {
        /**
         * The name helpers read only the first address, the best match.
         */
        const val MAX_RESULTS = 5

        /** The source id of the lookups made for a weather refresh. */
        const val SOURCE_WEATHER_REQUEST = 7
    }
}
