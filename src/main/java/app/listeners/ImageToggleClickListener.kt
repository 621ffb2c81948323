/*
 * Calls toggle() on the stored ImageToggle each time the view this listens to is clicked.
 */
package app.listeners

import android.view.View

import com.zalrotra.widgets.ImageToggle

class ImageToggleClickListener(private val toggle: ImageToggle, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        toggle.toggle()
    }
}
