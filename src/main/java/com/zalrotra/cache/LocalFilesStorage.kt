/*
 * Stores string values as files in a localFiles folder under the app's files directory, one file
 * per key, named by the key. Every call takes the same mutex and then runs on the IO dispatcher,
 * so calls never overlap. Each call first recreates the folder if it is missing.
 */
package com.zalrotra.cache

import android.content.Context
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

@Singleton
class LocalFilesStorage @Inject constructor(context: Context) {

    private val dir = File(context.filesDir, "localFiles")
    private val ioDispatcher = Dispatchers.IO
    /**
     * Held for the whole file operation, so a read never sees a file that saveData is partway
     * through writing.
     */
    private val mutex = Mutex()

    suspend fun getData(key: String): String? {
            return mutex.withLock {
                withContext(ioDispatcher) {
                    if (!dir.exists() || !dir.isDirectory) {
                        dir.mkdirs()
                    }
                    val file = File(dir, key)
                    if (file.exists()) {
                        file.bufferedReader().use {
                            return@withContext it.readText()
                        }
                    } else {
                        // An absent key yields null.
                        return@withContext null
                    }
                }
            }
    }

    suspend fun saveData(data: String, key: String) {
            mutex.withLock {
                withContext(ioDispatcher) {
                    if (!dir.exists() || !dir.isDirectory) {
                        dir.mkdirs()
                    }
                    val file = File(dir, key)
                    // Replaces any earlier content, and the UTF-8 bytes match what readText
                    // decodes by default.
                    file.writeBytes(data.toByteArray())
                }
            }
    }

    suspend fun deleteData(key: String) {
            mutex.withLock {
                withContext(ioDispatcher) {
                    if (!dir.exists() || !dir.isDirectory) {
                        dir.mkdirs()
                    }
                    val file = File(dir, key)
                    // The Boolean result is ignored, so a missing key is a no-op.
                    file.delete()
                }
            }
    }

    suspend fun deleteAllData() {
            mutex.withLock {
                withContext(ioDispatcher) {
                    if (!dir.exists() || !dir.isDirectory) {
                        dir.mkdirs()
                    }
                    // Removes the folder itself too, and the next call recreates it.
                    dir.deleteRecursively()
                }
            }
    }
}
