/*
 * Runs a new GraphDrawBlock each time the fragment resumes, and cancels it each time the fragment
 * drops below RESUMED.
 */
package com.zalrotra.graphs

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class GraphLifecycleCollector(
    private val fragment: FragmentWeatherGraphsDaily
) {
    /**
     * Suspends the caller until the lifecycle is destroyed.
     */
    suspend fun collect() {
        fragment.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            GraphDrawBlock(fragment).invoke()
        }
    }
}
