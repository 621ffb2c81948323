/*
 * Stores text per key as files in a "localCache" folder under the app cache directory. Each public
 * call holds one shared mutex and runs on the IO dispatcher, so these operations never overlap.
 */
package com.zalrotra.cache

import android.content.Context
import java.io.File
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class LocalCacheStorage(
    context: Context
) {

    private val cacheDir = File(context.cacheDir, "localCache")
    private val ioScheduler = Dispatchers.IO
    private val mutex = Mutex()

    internal fun getCacheFile(key: String): File {
        if (!cacheDir.exists() || !cacheDir.isDirectory) cacheDir.mkdirs()
        // Recreates the folder if it is missing, as after deleteAllData. The file name is the
        // key's decimal hashCode.
        return File(cacheDir, key.hashCode().toString())
    }

    /**
     * The stored text of [key], or null when nothing is stored or the file is older than
     * [validityMillis] (a null validity never expires).
     */
    suspend fun getData(key: String, validityMillis: Long?): String? = mutex.withLock {
        withContext(ioScheduler) {
            val file = getCacheFile(key)
            // With a validity of 60000, a file written 90000 ms ago is expired. One exactly 60000
            // ms old is not.
            val expired = validityMillis != null &&
                System.currentTimeMillis() - file.lastModified() > validityMillis
            if (file.exists() && !expired) file.bufferedReader().use { it.readText() } else null
        }
    }

    suspend fun saveData(
        cacheKey: String,
        text: String
    ) {
        mutex.withLock {
            // The block object does the work, under the lock and on the IO dispatcher.
            withContext(ioScheduler, LocalCacheStorageSaveDataClosure2x1(this, cacheKey, text))
        }
    }

    suspend fun deleteData(key: String) = mutex.withLock {
        withContext<Unit>(ioScheduler) {
            getCacheFile(key).delete()
        }
    }

    suspend fun deleteAllData() = mutex.withLock {
        withContext<Unit>(ioScheduler) {
            if (!cacheDir.exists() || !cacheDir.isDirectory) cacheDir.mkdirs()
            // Removes the folder itself too. The next getCacheFile call recreates it.
            cacheDir.deleteRecursively()
        }
    }

    suspend fun getLastModified(key: String): Long? = mutex.withLock {
        withContext(ioScheduler) {
            val file = getCacheFile(key)
            // A missing file gives null rather than lastModified's zero.
            if (file.exists()) file.lastModified() else null
        }
    }
}
