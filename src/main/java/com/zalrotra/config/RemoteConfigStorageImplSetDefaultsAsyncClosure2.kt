/*
 * Suspending lambda that loads the given default values into the storage's Firebase instance and
 * waits for setDefaultsAsync's task to complete.
 */
package com.zalrotra.config

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

internal class RemoteConfigStorageImplSetDefaultsAsyncClosure2(
    private val storage: RemoteConfigStorageImpl,
    private val values: Map<String, Any>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        storage.remoteConfig.setDefaultsAsync(values).await()
    }
}
