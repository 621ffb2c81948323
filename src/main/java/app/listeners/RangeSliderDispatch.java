/*
 * Forwards a value change to a RangeSlider listener, first casting the untyped slider argument to
 * RangeSlider, which throws ClassCastException for any other type.
 */
package app.listeners;

import com.google.android.material.slider.RangeSlider;

public abstract class RangeSliderDispatch {
    public static void dispatchValueChange(RangeSlider.OnChangeListener onChangeListener, Object slider, float value, boolean fromUser) {
        onChangeListener.onValueChange((RangeSlider) slider, value, fromUser);
    }
}
