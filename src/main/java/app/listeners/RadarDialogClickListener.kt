/*
 * Closes the radar activity when any dialog button is clicked; which button was pressed is
 * ignored.
 */
package app.listeners

import android.content.DialogInterface
import com.zalrotra.weatherinterface.radar.ui.AnimatedRadarActivity

class RadarDialogClickListener(
    private val activity: AnimatedRadarActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.finish()
    }
}
