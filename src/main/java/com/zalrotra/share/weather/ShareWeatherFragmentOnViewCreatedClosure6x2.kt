/*
 * Called once for each emitted list of daily forecasts. Each call builds a fresh
 * ShareWeatherDailyAdapter from the fragment's injected settings and the condensed list font,
 * attaches it to the page list and then submits the items.
 */
package com.zalrotra.share.weather

import android.graphics.Typeface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.daily.DailyForecast
import com.zalrotra.weather.R

/**
 * Shows the daily forecasts of one emission in the page list, with a new adapter each time.
 */
internal class ShareWeatherFragmentOnViewCreatedClosure6x2(
    val fragment: ShareWeatherFragment,
    val listFont: Typeface,
    val view: View
) : suspend (List<DailyForecast>) -> Unit {

    override suspend fun invoke(dailyForecasts: List<DailyForecast>) {
        val adapter = ShareWeatherDailyAdapter(
            fragment.appConfig,
            fragment.appSettings,
            fragment.prefs,
            listFont
        )
        // The list is looked up by the id hourly_list on the daily page as well.
        val recyclerView = view.findViewById<RecyclerView>(R.id.hourly_list)
        recyclerView.adapter = adapter
        // Reuses the one LayoutManager that the fragment creates in onViewCreated.
        recyclerView.layoutManager = fragment.layoutManager
        adapter.submitList(dailyForecasts)
    }
}
