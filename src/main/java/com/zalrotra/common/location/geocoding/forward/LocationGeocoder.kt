package com.zalrotra.common.location.geocoding.forward

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import com.zalrotra.domain.base.Event
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Forward geocoding: the places matching a typed search text, best match first, named in the
 * given language. Failures (no geocoder, no network) give an empty list.
 */
@Singleton
class LocationGeocoder @Inject constructor(
    @ApplicationContext context: Context
) {

    /**
     * Holding the application context rather than the caller's keeps this singleton from retaining
     * an activity.
     */
    private val appContext: Context = context.applicationContext ?: context

    /**
     * Searches [query]. [useLocationIq] marks the apps that remote config routes to the LocationIQ
     * service; no LocationIQ key is configured in this build, so those requests are answered by
     * the platform geocoder as well (the flag is logged).
     */
    suspend fun geocode(query: String, language: String?, useLocationIq: Boolean): Event<List<Address>> {
        // Language tags use hyphens, so "pt_BR" becomes "pt-BR" before forLanguageTag. A blank
        // language falls back to the device locale.
        val lang = language?.trim()?.replace('_', '-').orEmpty()
        val locale = if (lang.isEmpty()) Locale.getDefault() else Locale.forLanguageTag(lang)
        Timber.d("[geo] forward, lang = $lang, locationIq = $useLocationIq")
        val addresses = try {
            // A blank query or a device without a geocoder gives an empty list without calling the
            // geocoder.
            if (query.isBlank() || !Geocoder.isPresent()) {
                emptyList()
            } else {
                search(Geocoder(appContext, locale), query.trim())
            }
        } catch (e: IOException) {
            Timber.d(e)
            emptyList()
        } catch (e: IllegalArgumentException) {
            Timber.d(e)
            emptyList()
        }
        return Event(addresses)
    }

    private suspend fun search(geocoder: Geocoder, query: String): List<Address> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the listener form is used. onError resumes with an empty list, so a
            // failure here is never an exception.
            suspendCancellableCoroutine { cont ->
                geocoder.getFromLocationName(query, MAX_RESULTS, object : Geocoder.GeocodeListener {
                    override fun onGeocode(addresses: MutableList<Address>) {
                        cont.resume(addresses)
                    }

                    override fun onError(errorMessage: String?) {
                        Timber.d("[geo] forward failed: $errorMessage")
                        cont.resume(emptyList())
                    }
                })
            }
        } else {
            // The older call blocks on network work, so it runs on the IO dispatcher. A null
            // result becomes an empty list.
            withContext(Dispatchers.IO) {
                @Suppress("DEPRECATION")
                geocoder.getFromLocationName(query, MAX_RESULTS).orEmpty()
            }
        }

    private companion object {
        const val MAX_RESULTS = 10
    }
}
