/*
 * Forwards the start and the stop of a touch-tracking gesture to the matching RangeSlider
 * touch-listener method, first casting the untyped slider to RangeSlider; a slider of any other
 * type throws ClassCastException.
 */
package app.listeners;

import com.google.android.material.slider.RangeSlider;

public abstract class SliderTouchHelper {
    public static void dispatchStartTrackingTouch(RangeSlider.OnSliderTouchListener onSliderTouchListener, Object slider) {
        onSliderTouchListener.onStartTrackingTouch((RangeSlider) slider);
    }

    public static void dispatchStopTrackingTouch(RangeSlider.OnSliderTouchListener onSliderTouchListener, Object slider) {
        onSliderTouchListener.onStopTrackingTouch((RangeSlider) slider);
    }
}
