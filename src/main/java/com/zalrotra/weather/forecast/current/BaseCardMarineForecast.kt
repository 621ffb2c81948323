/*
 * Renders the marine forecast card for premium users and an offer card for everyone else. For
 * premium users it collects the view model's hourly marine records in the view tree's lifecycle
 * scope. On each emission it fills three bar charts: wave height, sea current and sea surface
 * temperature. The three charts share one array of time labels, and the wave and current charts
 * also share one list of wave-direction icons. Each chart gets its values, a maximum taken from
 * those same values, and a two-color gradient up to that maximum.
 */
package com.zalrotra.weather.forecast.current

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.listeners.HurricaneTryLayoutClickListener
import com.zalrotra.AppConfig
import com.zalrotra.analytics.GaHelper
import com.zalrotra.config.RcHelper
import com.zalrotra.domain.base.launchCoroutine
import com.zalrotra.iab.IABUtils
import com.zalrotra.transparentclockweather.R
import com.zalrotra.utilities.GraphicsUtils
import com.zalrotra.utilities.Prefs
import com.zalrotra.utilities.WeatherUtilities
import com.zalrotra.weather.base.FormatUtilities
import com.zalrotra.widgets.BarChartWidget
import kotlinx.coroutines.flow.collectLatest

open class BaseCardMarineForecast(
    renderData: RenderData,
    view: View?,
    prefs: Prefs,
    rcHelper: RcHelper,
    gaHelper: GaHelper,
    iabUtils: IABUtils,
    appConfig: AppConfig
) : BaseCard(renderData, view, prefs, rcHelper, gaHelper, iabUtils, appConfig) {

    override fun render() {
        if (renderData.activity.isFinishing)
            return

        // Premium status picks the branch: the premium branch shows and fills card_marine, the
        // other shows card_marine_offer.
        if (navigator.isPremium()) {

            val v = view ?: return
            showCard(R.id.card_marine)

            v.findViewById<TextView>(R.id.tv_card_title)?.let {
                it.typeface = renderData.typeface
                it.setTextColor(renderData.colors.titleTextColor)
            }

            // Null when the view is not attached to a tree with a lifecycle owner; in that case
            // the card is shown but no records are collected, so the charts are not filled.
            val lifecycleOwner = v.findViewTreeLifecycleOwner()
            lifecycleOwner?.run {
                lifecycleScope.launchCoroutine {
                    // collectLatest cancels the work for an older list when a newer one arrives,
                    // so charts are filled only from the most recent records.
                    renderData.viewModel.hourlyMarine.collectLatest { healthMeterRecords ->
                        val aLabels = healthMeterRecords
                            .mapIndexed { index, s ->
                                if (index % 6 == 0) {
                                    FormatUtilities.formatTime(
                                        s.time,
                                        renderData.viewModel.settings.timeFormat
                                    )
                                } else {
                                    null
                                }
                            }
                            .toTypedArray()

                        // One icon per record, picked from the wave direction's string form; the
                        // list is built once and reused as the primary icons of both the wave and
                        // the current chart.
                        val windDirArrows =
                            healthMeterRecords.map {
                                GraphicsUtils.loadIcon(
                                    WeatherUtilities.getWindDirectionIcon(it.waveDirection.toString()),
                                    renderData.activity
                                )
                            }

                        // The meter unit string is inserted into both the wave and the sea-current
                        // headings.
                        val m = v.context.getString(R.string.unit_m)
                        v.findViewById<TextView>(R.id.tv_wave_height_period)?.let {
                            it.setTextColor(renderData.colors.textColor)
                            it.typeface = renderData.typeface
                            it.text =
                                v.context.getString(R.string.hourly_weather_wave_height_period, m)
                        }
                        v.findViewById<BarChartWidget>(R.id.wave_height_and_period)?.let { barChart ->
                            val waveHeights = healthMeterRecords.map { it.waveHeight.toFloat() }
                            barChart.setLabels(aLabels)
                            barChart.setColors(
                                renderData.colors.textColor,
                                null,
                                null
                            )
                            barChart.setPrimaryIcons(windDirArrows)
                            barChart.setValues(
                                waveHeights.toTypedArray()
                            )
                            // maxOrNull gives null for an empty list, so an emission with no
                            // records uses 1 as the chart maximum.
                            val maxValue = waveHeights.maxOrNull() ?: 1f
                            barChart.setMaxValue(maxValue)
                            // The gradient spans from zero up to the same maximum the chart scales
                            // to, between the two colors given.
                            barChart.setGradientRange(
                                maxValue,
                                barChart.context.resources.getColor(
                                    R.color.admob_banner_card_bg,
                                    null
                                ),
                                barChart.context.resources.getColor(
                                    R.color.ad_button_background,
                                    null
                                )
                            )
                        }

                        v.findViewById<TextView>(R.id.tv_sea_current)?.let {
                            it.setTextColor(renderData.colors.textColor)
                            it.typeface = renderData.typeface
                            it.text = v.context.getString(R.string.hourly_weather_sea_current, m)
                        }
                        v.findViewById<BarChartWidget>(R.id.sea_current)?.let { barChart ->
                            val seaCurrent = healthMeterRecords.map { it.seaCurrent.toFloat() }
                            barChart.setColors(
                                renderData.colors.textColor,
                                null,
                                null
                            )
                            barChart.setLabels(aLabels)
                            barChart.setValues(
                                seaCurrent.toTypedArray()
                            )
                            barChart.setPrimaryIcons(windDirArrows)
                            // Same empty-list fallback of 1 as the wave chart.
                            val maxValue = seaCurrent.maxOrNull() ?: 1f
                            barChart.setMaxValue(maxValue)
                            barChart.setGradientRange(
                                maxValue,
                                barChart.context.resources.getColor(
                                    R.color.ad_diluted_button_background,
                                    null
                                ),
                                barChart.context.resources.getColor(
                                    R.color.admob_btn_bg2,
                                    null
                                )
                            )
                        }

                        // Only color and typeface are set on this heading; its text is not changed
                        // here.
                        v.findViewById<TextView>(R.id.tv_sea_surface_temperature)?.let {
                            it.setTextColor(renderData.colors.textColor)
                            it.typeface = renderData.typeface
                        }
                        v.findViewById<BarChartWidget>(R.id.sea_surface_temperature)?.let { barChart ->
                            val sst = healthMeterRecords.map {
                                // Each temperature is converted according to the user's
                                // temperature unit setting before it is charted, so the maximum
                                // below is in the displayed unit.
                                WeatherUtilities.toFahrenheitIfNeeded(
                                    it.seaSurfaceTemperature,
                                    renderData.viewModel.settings.temperatureUnit
                                )
                            }
                            barChart.setLabels(aLabels)
                            barChart.setColors(
                                renderData.colors.textColor,
                                null,
                                null
                            )
                            // An empty list falls back to a maximum of 15.
                            val maxVal = sst.maxOrNull() ?: 15f
                            barChart.setValues(
                                sst.toTypedArray()
                            )
                            barChart.setMaxValue(maxVal)
                            barChart.setGradientRange(
                                maxVal,
                                barChart.context.resources.getColor(
                                    R.color.admob_btn_bg1,
                                    null
                                ),
                                barChart.context.resources.getColor(
                                    R.color.admob_btn_bg,
                                    null
                                )
                            )
                        }
                    }
                }
            }

        } else {
            // The finishing check is repeated before the offer card is shown, and a missing view
            // skips it.
            if (!renderData.activity.isFinishing && view != null) {
                showCard(R.id.card_marine_offer)
                val v = view
                // The try button gets a HurricaneTryLayoutClickListener built with this card and
                // the argument 4.
                v?.findViewById<Button>(R.id.try_layout)
                    ?.setOnClickListener(
                        HurricaneTryLayoutClickListener(
                            this,
                            4
                        )
                    )
            }
        }
    }
}
