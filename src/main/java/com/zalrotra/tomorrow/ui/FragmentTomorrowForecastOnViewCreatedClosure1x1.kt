/*
 * Renders tomorrow's forecast into the fragment's views each time a new UI state is collected. A
 * Loading state only shows the progress indicator. A Shown state hides it and fills the date
 * label, the period list, a native ad slot, and the moon phase, precipitation, chance of rain,
 * sunrise, sunset and sunshine rows, all from one tomorrowForecast model. It then builds hour
 * labels, installs five chart tabs whose selection is handled by
 * FragmentTomorrowForecastBindGraphClosure2x1, selects the first tab, and wires the share button.
 * Every lookup goes through view?, so a state that arrives with no view updates nothing.
 */
package com.zalrotra.tomorrow.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.common.withSuffix
import com.zalrotra.sunmoon.MoonPhaseUtilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.widgets.ButtonTab
import com.zalrotra.widgets.ButtonTabGroup
import app.listeners.MultiActionClickListener
import net.elrilin.ads.NadStyleParser
import net.elrilin.ads.share.AdOptions
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Holds the fragment whose members (prefs, appConfig, appSettings, weatherTheme, rcHelper,
 * adHelper) are read inside the apply block below.
 */
class FragmentTomorrowForecastOnViewCreatedClosure1x1(
    private val forecast: FragmentTomorrowForecast,
) : suspend (TomorrowUiState) -> Unit {
    override suspend fun invoke(uiState: TomorrowUiState) {
        when (uiState) {
            TomorrowUiState.Loading -> {
                // Loading only toggles the indicator, so content from an earlier Shown state stays
                // on screen.
                forecast.setProgressVisible(true)
            }

            is TomorrowUiState.Shown -> {
                // apply makes the fragment the receiver, so getString, requireContext and view
                // resolve to it. The qualified this@... form is needed wherever the closure's own
                // forecast field is meant, because a local val named forecast shadows it further
                // down.
                forecast.apply {
                    setProgressVisible(false)

                    val uiModel = uiState.tomorrowForecast

                    view?.findViewById<TextView>(R.id.lblDayDescription)?.let {
                        it.setTextColor(weatherTheme.textColor)
                        val dateStr = uiModel.date
                        // The model's date is a yyMMdd string; a valid six-digit value is
                        // re-printed as weekday, month name and day in the default locale.
                        val formatter =
                            SimpleDateFormat("yyMMdd", Locale.getDefault())
                        val formatterOutput = SimpleDateFormat(
                            "EEEE, MMMM d",
                            Locale.getDefault()
                        )
                        // A malformed string throws and is caught here, and a null parse result
                        // also yields null; either way the label is hidden instead of left blank
                        // or stale.
                        val parsedDate = try {
                            formatter.parse(dateStr)?.let { formatterOutput.format(it) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        it.visibility = if (parsedDate != null) View.VISIBLE else View.GONE
                        it.text = parsedDate
                    }

                    // setup adapter
                    val adapter = ForecastTomorrowAdapter(
                        requireContext(),
                        prefs,
                        appConfig,
                        appSettings,
                        weatherTheme
                    )
                    // A new adapter is built and attached on every Shown state before the periods
                    // are submitted.
                    view?.findViewById<RecyclerView>(R.id.rvForecasts)?.adapter = adapter
                    adapter.submitList(uiModel.periods)

                    // show ads
                    val smallAdOptions = NadStyleParser.parse(rcHelper.getNativeAdStyle())
                    val builder =
                        AdOptions.Builder(this@FragmentTomorrowForecastOnViewCreatedClosure1x1.forecast)
                    // The options keep only a weak reference to the activity.
                    builder.activity = WeakReference(activity)
                    builder.placementName = "LIST"
                    builder.containerLayoutId = R.id.frmAds
                    builder.privacyUrl = rcHelper.getPrivacyUrl()
                    if (smallAdOptions != null) {
                        builder.style = smallAdOptions
                    }
                    adHelper.loadNativeAd(AdOptions(builder))

                    // moon phase
                    val forecast = uiState.tomorrowForecast
                    view?.findViewById<TextView>(R.id.moon_phase)?.let {
                        it.setTextColor(weatherTheme.textColor)
                        val moonPhase = forecast.moonPhase
                        updateMoonPhase()
                        val moonPhaseTextRes = MoonPhaseUtilities.getMoonPhaseName(requireContext(), moonPhase)
                        it.text = moonPhaseTextRes
                    }

                    // rain amount
                    view?.findViewById<TextView>(R.id.rain_amount)?.let {
                        it.setTextColor(weatherTheme.textColor)
                        // The pattern "0.0" always prints exactly one decimal digit, e.g. 2.36
                        // becomes "2.4" and 0 becomes "0.0".
                        val mm = "0.0"
                        val strPrecipitationType =
                            DecimalFormat(mm).format(forecast.totalPrecipitation)
                        it.text = getString(
                            R.string.precipitation_value_formatted,
                            strPrecipitationType
                        )
                    }

                    // chance of rain
                    view?.findViewById<TextView>(R.id.chance_of_rain)?.let {
                        it.setTextColor(weatherTheme.textColor)
                        val mm = "0.0"
                        val strChanceOfRain =
                            DecimalFormat(mm).format(forecast.chanceOfRain)
                        // The result is the localized label, a space, the one-decimal value and a
                        // percent sign, e.g. 40 gives "<label> 40.0%".
                        it.text =
                            getString(R.string.chance_of_rain) + " " + strChanceOfRain + "%"
                    }

                    // sun
                    val sun = uiState.tomorrowForecast.sun

                    // sunrise
                    view?.findViewById<TextView>(R.id.sunrise_title)?.let {
                        it.setTextColor(weatherTheme.textColor)
                        it.text = getString(R.string.fc_sunrise).withSuffix(": ")
                    }
                    view?.findViewById<TextView>(R.id.sunrise_value)?.let {
                        it.setTextColor(weatherTheme.textColor)
                        it.text = sun.sunrise
                    }

                    // sunset
                    view?.findViewById<TextView>(R.id.sunset_title)?.let {
                        it.setTextColor(weatherTheme.textColor)
                        it.text = getString(R.string.fc_sunset).withSuffix(": ")
                    }
                    view?.findViewById<TextView>(R.id.sunset_value)?.let {
                        it.setTextColor(weatherTheme.textColor)
                        it.text = sun.sunset
                    }

                    // cloud cover
                    view?.findViewById<TextView>(R.id.cloud_cover)?.let {
                        it.setTextColor(weatherTheme.textColor)
                        // Both the number shown and the plural quantity come from
                        // sun.sunshineHours, so getQuantityString picks the unit form matching
                        // that count. For example, 5 gives "<cloud_cover_sun_expected>: 5 <unit>".
                        val cloudCoverValue: Int = sun.sunshineHours
                        val cloudCoverUnit =
                            it.resources.getQuantityString(
                                R.plurals.cloud_cover_units,
                                sun.sunshineHours,
                                sun.sunshineHours
                            )
                        val cloudCover =
                            "$cloudCoverValue $cloudCoverUnit"
                        val cloudCoverFormatted =
                            getString(R.string.cloud_cover_sun_expected)
                        it.text = cloudCoverFormatted.withSuffix(": $cloudCover")
                    }

                    // graphs
                    val hours = arrayListOf<String>()
                    uiModel.periods.forEach {
                        hours.add(
                            FormatUtilities.formatHour(it.interval.startHour, appSettings.use24HourFormat, true)
                        )
                        for (h in 1L..<it.interval.length) {
                            hours.add("")
                        }
                    }

                    // Five tabs identified by string keys, with null titles and an icon each;
                    // their order fixes which index maps to which graph.
                    view
                        ?.findViewById<ButtonTabGroup>(R.id.tab_group)
                        ?.let { tabGroup ->
                            tabGroup.tabs = listOf(
                                ButtonTab(
                                    "tomorrow_forecast_temperature",
                                    null,
                                    R.drawable.ic_temp
                                ),
                                ButtonTab(
                                    "tomorrow_forecast_precipitation",
                                    null,
                                    R.drawable.ic_rain
                                ),
                                ButtonTab(
                                    "tomorrow_forecast_cloud_cover",
                                    null,
                                    R.drawable.ic_clouds
                                ),
                                ButtonTab(
                                    "tomorrow_forecast_wind",
                                    null,
                                    R.drawable.ic_wind
                                ),
                                ButtonTab(
                                    "tomorrow_forecast_uv_index",
                                    null,
                                    R.drawable.ic_uv_index
                                )
                            )
                            // tabCount is kept equal to the list size, and invalidate redraws the
                            // group with the new tabs.
                            tabGroup.tabCount = tabGroup.tabs.size
                            tabGroup.invalidate()
                            // Every later tab change reuses the same uiModel and hours list
                            // captured here.
                            tabGroup.onTabSelected =
                                FragmentTomorrowForecastBindGraphClosure2x1(
                                    this@FragmentTomorrowForecastOnViewCreatedClosure1x1.forecast,
                                    tabGroup,
                                    uiModel,
                                    hours
                                )

                            // select the first tab and notify the listener
                            val tabIndex = 0
                            // Index 0 is the temperature tab. Calling the listener directly after
                            // setting selectedIndex draws the first graph without a user tap.
                            val tab = tabGroup.tabs[tabIndex]
                            if (tabGroup.tabs.size > tabIndex) {
                                tabGroup.selectedIndex = tabIndex
                                tabGroup.invalidate()
                                tabGroup.onTabSelected?.invoke(tabIndex, tab)
                            }
                        }

                    // Share clicks go to MultiActionClickListener with the fragment as target; the
                    // listener is replaced on every Shown state.
                    view
                        ?.findViewById<View>(R.id.btnShare)
                        ?.setOnClickListener(
                            MultiActionClickListener(
                                this@FragmentTomorrowForecastOnViewCreatedClosure1x1.forecast,
                                13
                            )
                        )
                }
            }

            else -> {}
        }
    }
}
