/*
 * Reads the fragment's primary and secondary labels from appSettings and returns them as a pair,
 * primaryLabel first and secondaryLabel second.
 */
package com.zalrotra.share.weather

import kotlinx.coroutines.CoroutineScope

internal class ShareWeatherFragmentOnViewCreatedClosure5x1(
    val fragment: ShareWeatherFragment
) : suspend (CoroutineScope) -> Pair<String, String> {

    override suspend fun invoke(scope: CoroutineScope): Pair<String, String> {
        return Pair(fragment.appSettings.primaryLabel, fragment.appSettings.secondaryLabel())
    }
}
