/*
 * Dialog button listener for WeatherBackgroundSelectionActivity whose action is chosen by type: 0
 * cancels module downloads through the activity's modulesInstaller, and any other value opens the
 * store page for the activity's own package name.
 */
package app.listeners

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.zalrotra.skinning.weatherbackgrounds.WeatherBackgroundSelectionActivity
import com.zalrotra.skinning.weatherbackgrounds.cancelDownloads

class WeatherBackgroundDialogListener(
    val activity: WeatherBackgroundSelectionActivity,
    val type: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The which argument is ignored, so the pressed button does not change the action.
        when (type) {
            0 -> activity.modulesInstaller.cancelDownloads(activity)
            else -> activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                )
            )
        }
    }
}
