/*
 * Handles a dialog button click in one of two ways picked by the mode given at construction. Mode
 * 0 ends the add-location screen with a cancelled result. Any other mode asks for calendar read
 * permission through the forecast screen's launcher.
 */
package app.listeners

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import com.zalrotra.ActivityBase
import com.zalrotra.weatherinterface.AddLocationActivity
import com.zalrotra.weatherinterface.WeatherForecastActivity

class ActivityDialogClickListener(
    private val activity: ActivityBase,
    private val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        // The activity must be of the type that matches the mode, or the cast in that branch
        // throws.
        when (mode) {
            0 -> {
                val activity = activity as AddLocationActivity
                // The activity's own starting intent is handed back as the result data alongside
                // RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED, activity.intent)
                activity.finish()
            }
            else -> {
                val activity = activity as WeatherForecastActivity
                // If the launcher is null, the click does nothing.
                activity.calendarPermissionLauncher?.launch(Manifest.permission.READ_CALENDAR)
            }
        }
    }


}
