/*
 * Sets the thumb label text and shows the label only when the text is non-empty. Empty text hides
 * it with GONE, which frees its layout space.
 */
package com.zalrotra.weatherinterface.radar.ui

import android.view.View

internal class AnimatedRadarActivitySetupControlsClosure4x1(
    private val activity: AnimatedRadarActivity
) : suspend (String) -> Unit {
    override suspend fun invoke(text: String) {
        val label = activity.binding.controlPanel.thumbLabel
        label.text = text
        label.visibility = if (text.length > 0) View.VISIBLE else View.GONE
    }
}
