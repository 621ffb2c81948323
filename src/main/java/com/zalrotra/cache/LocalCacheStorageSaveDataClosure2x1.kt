package com.zalrotra.cache

import kotlinx.coroutines.CoroutineScope
import kotlin.text.Charsets

/** Writes the given text into the cache file that belongs to the key. */
internal class LocalCacheStorageSaveDataClosure2x1(
    private val storage: LocalCacheStorage,
    private val cacheKey: String,
    private val text: String,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is never used here.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val file = storage.getCacheFile(cacheKey)
        // Replaces the whole file rather than appending; the text is stored as UTF-8 bytes, so
        // readers must decode UTF-8.
        file.writeBytes(text.toByteArray(Charsets.UTF_8))
    }
}
