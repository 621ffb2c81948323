/*
 * Static helpers that forward touch start and stop to a Slider touch listener, casting the untyped
 * slider argument to Slider first.
 */
package app.listeners;

import com.google.android.material.slider.Slider;

// Forwards touch start and stop to a Slider touch listener.
public abstract class SliderTouchDispatcher {
    public static void dispatchStartTouch(Slider.OnSliderTouchListener listener,
                                          Object slider) {
        // A non-Slider argument fails with ClassCastException before the listener is called.
        listener.onStartTrackingTouch((Slider) slider);
    }
    public static void dispatchStopTouch(Slider.OnSliderTouchListener listener,
                                         Object slider) {
        listener.onStopTrackingTouch((Slider) slider);
    }
}
