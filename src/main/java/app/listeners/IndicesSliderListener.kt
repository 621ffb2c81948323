/*
 * Stores every slider change in the view model's sliderValue, including changes not made by the
 * user, truncated toward zero, so 3.7 becomes 3.
 */
package app.listeners

import com.zalrotra.indices.preferences.IndicesPreferencesActivity
import com.zalrotra.indices.preferences.sliderValue
import com.google.android.material.slider.Slider

class IndicesSliderListener(private val activity: IndicesPreferencesActivity) :
    Slider.OnChangeListener {
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        val alerts = IndicesPreferencesActivity.DEFAULT_VALUE
        activity.viewModel.sliderValue.value = value.toInt()
    }

}
