package com.zalrotra.common.network

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Response
import timber.log.Timber

/**
 * The HTTP client of the weather, alert and radar downloads. Each category ("network_weather",
 * "network_alerts", "radar", ...) keeps its own disk cache under the app's cache folder; a response
 * younger than the caller's period is served from it unless the caller forces a network request.
 */
@Singleton
class WebService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val client: OkHttpClient
) {

    private val clients = ConcurrentHashMap<String, OkHttpClient>()

    /**
     * One client per category, built once and shared through the map, so each cache folder has a
     * single Cache. newBuilder keeps the base client's connection pool and settings.
     */
    private fun clientFor(category: String): OkHttpClient = clients.getOrPut(category) {
        client.newBuilder()
            .cache(Cache(File(context.cacheDir, category), CACHE_SIZE_BYTES))
            .build()
    }

    /**
     * GETs [url]. A cached response of at most [cachePeriodMinutes] is used unless
     * [forceNetwork]; [source] names the provider in the log. Null when the request fails.
     */
    fun getResponse(
        url: String,
        cachePeriodMinutes: Long,
        category: String,
        source: String?,
        forceNetwork: Boolean,
        headers: Map<String, String?> = emptyMap()
    ): Response<ResponseBody>? {
        // A period of zero or less means the cache is never used, the same as forcing the network.
        val cacheControl = if (forceNetwork || cachePeriodMinutes <= 0) {
            CacheControl.FORCE_NETWORK
        } else {
            // The period is passed on as Int minutes; e.g. 30 lets a response up to 30 minutes old
            // come from the disk cache.
            CacheControl.Builder().maxAge(cachePeriodMinutes.toInt(), TimeUnit.MINUTES).build()
        }
        val request = Request.Builder().url(url).cacheControl(cacheControl).apply {
            // Headers with a null value are skipped rather than sent empty.
            headers.forEach { (name, value) -> if (value != null) header(name, value) }
        }.build()
        return try {
            val raw = clientFor(category).newCall(request).execute()
            // A response without a body gives null, like a failed request.
            val body = raw.body ?: return null
            // Retrofit's Response carries the body separately from the raw response, so the raw
            // one is rebuilt without it. The caller must close the returned body.
            val stripped = raw.newBuilder().body(null).build()
            if (raw.isSuccessful) Response.success(body, stripped) else Response.error(body, stripped)
        } catch (e: Exception) {
            Timber.d("[net] $source: ${e.message}")
            null
        }
    }

    fun getResponse(
        url: String,
        cachePeriodMinutes: Int,
        category: String,
        source: String?,
        forceNetwork: Boolean,
        headers: Map<String, String?> = emptyMap()
    ): Response<ResponseBody>? = getResponse(url, cachePeriodMinutes.toLong(), category, source, forceNetwork, headers)

    /** [getResponse] without extra headers. */
    fun fetch(
        url: String,
        cachePeriodMinutes: Int,
        category: String,
        source: String?,
        forceNetwork: Boolean
    ): Response<ResponseBody>? = getResponse(url, cachePeriodMinutes.toLong(), category, source, forceNetwork)

    companion object {
        private const val CACHE_SIZE_BYTES = 10L * 1024 * 1024
    }
}

/** Deletes what [directory] holds, keeping the folder itself. */
fun clearDirectory(directory: File?) {
    // A null directory or a folder that cannot be listed is left alone. Each entry is deleted
    // together with its contents.
    directory?.listFiles()?.forEach { it.deleteRecursively() }
}
