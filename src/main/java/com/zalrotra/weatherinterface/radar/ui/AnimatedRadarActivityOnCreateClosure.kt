/*
 * Configures the radar map once its fragment is ready and starts the activity's lifecycle-bound
 * work. The map is set up first: gestures, zooming and theme are off, style is on, zoom is clamped
 * to 5.0–9.9, and the map is centred on the view model's current position. Several coroutines are
 * then launched on the activity's lifecycleScope. Some restart whenever the activity reaches
 * CREATED or RESUMED. The two at the end reload the radar style and collect radar capabilities
 * each time the activity resumes.
 */
package com.zalrotra.weatherinterface.radar.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zalrotra.domain.base.launchWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext

internal class AnimatedRadarActivityOnCreateClosure(
    private val activity: AnimatedRadarActivity
) : (Fragment) -> Unit {

    override fun invoke(radarMap: Fragment) {
        with(activity.map) {
            setMapOptions(
                useGestures = false,
                useZooming = false,
                useTheme = false,
                useStyle = true
            )
            // Both zoom limits use safe calls, so if googleMap is still null here they are skipped
            // and nothing in this method applies them later.
            googleMap?.setMaxZoomPreference(9.9f)
            googleMap?.setMinZoomPreference(5.0f)
            // Takes a one-time snapshot of the latitude, longitude and zoom flows; later changes
            // to those flows are not applied by this call.
            setCenter(activity.viewModel.latitudeFlow.value, activity.viewModel.longitudeFlow.value, activity.viewModel.zoomFlow.value, false)
        }

        activity.lifecycleScope.launchWith(
            Dispatchers.IO,
            AnimatedRadarActivityDrawLocationMarkerInlinedLaunchAndRepeatWithViewLifecycleClosure(activity, Lifecycle.State.CREATED, activity)
        )

        activity.lifecycleScope.launchWith(
            Dispatchers.Main,
            AnimatedRadarActivityDrawTropicalCyclonesInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure(activity, Lifecycle.State.CREATED, activity)
        )

        activity.lifecycleScope.launchWith(
            Dispatchers.Main,
            AnimatedRadarActivityOnCreateInvokeInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure1x1(activity, Lifecycle.State.RESUMED, activity)
        )

        activity.lifecycleScope.launchWith(
            Dispatchers.Main,
            AnimatedRadarActivityOnCreateInvokeInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure1x2(activity, Lifecycle.State.RESUMED, activity)
        )

        with(activity.binding) {
            // Both buttons share one listener class; the second argument (0 or 1) tells it which
            // control was pressed.
            primaryButton.setOnClickListener(RadarControlClickListener(activity, 0))
            secondaryButton.setOnClickListener(RadarControlClickListener(activity, 1))
        }

        // radar visual style
        activity.lifecycleScope.launchWith(Dispatchers.Main) {
            // repeatOnLifecycle cancels this block when the activity drops below RESUMED and
            // reruns it on the next resume, so the style is reloaded every time the activity
            // returns.
            activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // The style is computed on IO, and withContext then returns to Main, so setFrame
                // runs on the main thread.
                val radarStyle = withContext(Dispatchers.IO, AnimatedRadarActivityOnCreateStyleClosure1x5x1(activity))
                activity.setFrame(radarStyle)
            }
        }

        // radar frames
        activity.lifecycleScope.launchWith(Dispatchers.Main) {
            activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val savedFrame = AnimatedRadarActivity.savedFrame
                // filterNotNull drops null capabilities, and collectLatest cancels handling of the
                // previous value when a new one arrives.
                activity.viewModel.capabilitiesFlow
                    .filterNotNull()
                    .collectLatest(AnimatedRadarActivityOnCreateClosure1x6x1(activity))
            }
        }
    }
}
