package app.listeners;

import com.google.android.material.slider.Slider;

// Forwards a value change to a Slider listener.
public abstract class SliderValueDispatcher {
    /**
     * The slider arrives as Object and is cast. A non-Slider throws ClassCastException.
     */
    public static void dispatchValueChange(Slider.OnChangeListener listener,
                                           Object slider, float value, boolean fromUser) {
        listener.onValueChange((Slider) slider, value, fromUser);
    }
}
