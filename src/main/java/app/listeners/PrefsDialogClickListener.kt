/*
 * Writes one preference per dialog click: caseIds 0 and 2 reset launch_count to zero, while 1 and
 * every other caseId set do_not_show_again. Which button was pressed is not checked.
 */
package app.listeners

import android.content.DialogInterface

import com.zalrotra.utilities.Prefs

class PrefsDialogClickListener(
    val caseId: Int,
    val prefs: Prefs
) : DialogInterface.OnClickListener {
    
    override fun onClick(dialog: DialogInterface?, i: Int) {
        when (caseId) {
            0 -> {
                prefs.setLong("launch_count", 0L)
            }
            
            1 -> {
                prefs.setBoolean("do_not_show_again", true)
            }
            
            2 -> {
                prefs.setLong("launch_count", 0L)
            }
            
            else -> {
                prefs.setBoolean("do_not_show_again", true)
            }
        }
    }
}
