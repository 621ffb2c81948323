/*
 * Binds the fragment's forecast list to the view while the view lifecycle is at least
 * minActiveState. When the "type" argument is "HOURLY", each hourly emission builds a fresh
 * ShareWeatherHourlyAdapter and attaches it, with the fragment's layoutManager, to the hourly_list
 * RecyclerView. It then submits the list to that adapter. Any other or missing type hands daily
 * emissions to ShareWeatherFragmentOnViewCreatedClosure6x2.
 */
package com.zalrotra.share.weather

import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.weather.R
import kotlinx.coroutines.flow.collectLatest

class ShareWeatherFragmentOnViewCreatedInlinedLaunchAndRepeatWithViewLifecycleDefaultClosure2(
    internal val lifecycleFragment: Fragment,
    internal val minActiveState: Lifecycle.State,
    internal val fragment: ShareWeatherFragment,
    internal val listFont: Typeface,
    internal val view: View
) : suspend () -> Unit {

    override suspend fun invoke() {
        // repeatOnLifecycle cancels this block when the view lifecycle drops below minActiveState
        // and restarts it on return, so collection starts again from the flow.
        lifecycleFragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
            if (fragment.arguments?.getString("type") == "HOURLY") {
                fragment.viewModel.hourlyForecast.collectLatest { hourlyForecasts ->
                    val adapter = ShareWeatherHourlyAdapter(
                        fragment.appConfig,
                        fragment.appSettings,
                        fragment.prefs,
                        listFont
                    )
                    val recyclerView = view.findViewById<RecyclerView>(R.id.hourly_list)
                    recyclerView.adapter = adapter
                    recyclerView.layoutManager = fragment.layoutManager
                    adapter.submitList(hourlyForecasts)
                }
            } else {
                fragment.viewModel.dailyForecast.collectLatest(
                    ShareWeatherFragmentOnViewCreatedClosure6x2(fragment, listFont, view)
                )
            }
        }
    }
}
