package app.listeners;

import android.view.MotionEvent;
import android.view.View;

// Forwards touch events to a static handler.
public final class TouchListenerAdapter implements View.OnTouchListener {
    /**
     * Its return decides whether the event is consumed.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return com.applovin.impl.v9.d(view, motionEvent);
    }
}
