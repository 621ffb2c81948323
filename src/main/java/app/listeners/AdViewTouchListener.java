/*
 * A stateless touch listener that passes every event and its view to a static AppLovin helper and
 * returns that boolean, which Android reads as whether the event was consumed.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

public final class AdViewTouchListener implements View.OnTouchListener {
    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return com.applovin.impl.adview.b.b(view, motionEvent);
    }
}
