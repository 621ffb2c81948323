/*
 * Wraps a FirebaseRemoteConfig instance: the getters read the currently activated values
 * synchronously, while sync fetches and activates new values on the injected dispatcher and
 * suspends until the task completes. remoteConfig is internal so that the defaults closure in this
 * package can reach it.
 */
package com.zalrotra.config

import com.zalrotra.logger.LogHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import app.listeners.LaunchFailureLogger
import timber.log.Timber

class RemoteConfigStorageImpl(
    internal val remoteConfig: FirebaseRemoteConfig,
    private val dispatcher: CoroutineDispatcher
) : RemoteConfigStorage {

    override fun getBooleanValue(key: String): Boolean {
        return remoteConfig.getBoolean(key)
    }

    override fun getLongValue(key: String): Long {
        return remoteConfig.getLong(key)
    }

    override fun getStringValue(key: String): String {
        return remoteConfig.getString(key)
    }

    override suspend fun sync(): Unit = withContext(dispatcher) {
        try {
            remoteConfig.fetchAndActivate()
                .addOnSuccessListener {
                    Timber.d("[launch] [rc] fetched (from server is $it)")
                }
                .addOnFailureListener(LaunchFailureLogger())
                .await()

        } catch (e: Exception) {
            // Client-side Firebase errors and cancellation are swallowed without logging. Any
            // other failure is wrapped in RemoteConfigFetchException and passed to LogHelper, so
            // fetch errors are not rethrown to the caller of sync.
            when (e) {
                is FirebaseRemoteConfigClientException -> { }
                is CancellationException -> { }
                else -> LogHelper.logException(RemoteConfigFetchException(e))
            }
        }
    }

    class RemoteConfigFetchException(e: Throwable) : Exception(e)
}
