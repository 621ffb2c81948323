/*
 * Click listener that hides a constraint layout.
 */
package app.listeners

import android.view.View

/**
 * Hides the given layout when clicked.
 */
class HideViewClickListener(val layout: androidx.constraintlayout.widget.ConstraintLayout, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val mode = this.mode
        val layout = this.layout
        // Mode 0 and every other mode alike set GONE, so the layout disappears and takes no space
        // in its parent.
        when (mode) {
            0 -> {
                layout.visibility = View.GONE
                return
            }
            else -> {
                layout.visibility = View.GONE
                return
            }
        }
    }
}
