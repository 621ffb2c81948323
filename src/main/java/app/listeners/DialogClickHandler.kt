/*
 * Dismisses the dialog for kinds 0–3, 9, 10 and any value above 16 or below 0, and does nothing
 * for kinds 4–8 and 11–16; the pressed button index is ignored.
 */
package app.listeners

import android.content.DialogInterface

class DialogClickHandler(
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when(kind) {
            0 -> {
                // A null dialog throws here because of the non-null assertion.
                di!!.dismiss()
            }
            1 -> {
                di!!.dismiss()
            }
            2 -> {
                di!!.dismiss()
            }
            3 -> {
                di!!.dismiss()
            }
            4 -> {}
            5 -> {}
            6 -> {}
            7 -> {}
            8 -> {}
            9 -> {
                di!!.dismiss()
            }
            10 -> {
                di!!.dismiss()
            }
            11 -> {}
            12 -> {}
            13 -> {}
            14 -> {}
            16 -> {}
            15 -> {}
            else -> {
                di!!.dismiss()
            }
        }
    }
}
