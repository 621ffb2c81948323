/*
 * Passes each touch first to the optional callback and then to the optional gesture detector,
 * whose result decides whether the touch is consumed; with no detector it is reported as
 * unconsumed.
 */
package app.listeners

import android.view.MotionEvent
import android.view.View

import androidx.core.view.GestureDetectorCompat

class GestureTouchListener(
    val listener: ((View, MotionEvent) -> Unit)?,
    val gestureDetector: GestureDetectorCompat?,
) : View.OnTouchListener {
    
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        listener?.invoke(v, event)
        return gestureDetector?.onTouchEvent(event) ?: false
    }
}
