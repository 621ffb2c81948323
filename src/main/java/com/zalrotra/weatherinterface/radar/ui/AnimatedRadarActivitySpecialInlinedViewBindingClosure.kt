/*
 * Inflates the radar activity's layout binding with the activity's own layout inflater and returns
 * it as a plain ViewBinding.
 */
package com.zalrotra.weatherinterface.radar.ui

class AnimatedRadarActivitySpecialInlinedViewBindingClosure(
    private val activity: androidx.appcompat.app.AppCompatActivity
) : () -> androidx.viewbinding.ViewBinding {
    override fun invoke(): androidx.viewbinding.ViewBinding {
        val inflater = activity.layoutInflater
        return com.zalrotra.weather.databinding.RadarActivityBinding.inflate(inflater)
    }
}
