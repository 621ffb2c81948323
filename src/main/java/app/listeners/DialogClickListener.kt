/*
 * Dialog button handler. Mode 0 dismisses the dialog whichever button was pressed, and other modes
 * take no action.
 */
package app.listeners

import android.content.DialogInterface

class DialogClickListener(private val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                dialog?.dismiss()
            }
            1 -> {
            }
            else -> {
            }
        }
    }
}
