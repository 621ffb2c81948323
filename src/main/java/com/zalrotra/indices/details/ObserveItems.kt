/*
 * Keeps the indices list and the bar chart in step with the view model's item flow while the
 * fragment's view is at least in the given lifecycle state. For each non-empty list, the list goes
 * to the adapter and its forecasts are copied into the chart. The chart is padded to its minimum
 * bar count with disabled placeholder bars. Every bar's height is then animated from zero at once,
 * and the tooltip is shown afterwards.
 */
package com.zalrotra.indices.details

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.zalrotra.indices.model.ActivityCondition
import com.zalrotra.indices.model.ActivityForecast
import kotlinx.coroutines.flow.collectLatest
import app.listeners.BarHeightUpdateListener
import kotlin.random.Random

suspend fun observeItems(f: IndicesDetailsFragment, minActiveState: Lifecycle.State, adapter: IndicesDetailsAdapter) {
    // repeatOnLifecycle starts the block when the view lifecycle reaches minActiveState and
    // cancels it when the state drops below that. It restarts the block on each return, so the
    // flow is collected again.
    f.viewLifecycleOwner.lifecycle.repeatOnLifecycle(minActiveState) {
        f.viewModel.itemsFlow.collectLatest { result ->
            adapter.submitList(result)
            val forecasts = result.map { it.forecast }
            // An empty list still reaches the adapter, but the chart keeps whatever it drew last.
            if (forecasts.isNotEmpty()) {
                with(f.binding.chart) {
                    startDate = result[0].date
                    invalidate()
                    f.binding.chart.barCount = forecasts.size
                    this.forecasts.clear()
                    this.forecasts.addAll(forecasts)
                    // Padding example: with minBarCount 7 and 4 forecasts, 3 DISABLED bars are
                    // appended. Random.nextInt(1, 100) excludes the upper bound, so their values
                    // fall in 1 to 99.
                    if (forecasts.size < minBarCount) {
                        val count = minBarCount - forecasts.size
                        for (i in 0 until count) {
                            this.forecasts.add(
                                ActivityForecast(
                                    condition = ActivityCondition.DISABLED,
                                    value = Random.nextInt(1, 100)
                                )
                            )
                        }
                        invalidate()
                    }
                    // The heights array covers the padded total, and each listener writes its
                    // bar's slot by index i.
                    heights = FloatArray(this.forecasts.size)
                    // animate the graph
                    val animators = mutableListOf<Animator>()
                    for (i in this.forecasts.indices) {
                        // Target height scales value as a percentage of maxHeight. For example,
                        // value 50 with maxHeight 400 gives 200.
                        val anim: ValueAnimator = ValueAnimator
                            .ofFloat(
                                0f,
                                (this.forecasts[i].value * maxHeight / 100).toFloat()
                            )
                        anim.setDuration(animationDuration)
                        anim.addUpdateListener(BarHeightUpdateListener(heights, i, this))
                        animators.add(anim)
                    }
                    val animatorSet = AnimatorSet()
                    // playTogether starts every bar at once with the same duration, so all bars
                    // finish together.
                    animatorSet.playTogether(animators)
                    animatorSet.start()
                    requestLayout()

                    // post defers showing the tooltip until the view's message queue runs it,
                    // which is after this pass through the chart setup.
                    f.binding.tooltip.post {
                        f.binding.tooltip.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
