package com.zalrotra.weather.controls

/** Told the new state each time the user flips an [ImageToggle]. */
interface ImageToggleCallback : ImageToggle.ToggleListener {
    /**
     * isOn is the state after the flip.
     */
    fun onToggle(toggle: ImageToggle, isOn: Boolean)
}
