/*
 * Handles a click using the action code. Action 0 opens the system Data Saver settings. Action 1
 * opens this app's background-data exemption screen. Action 2 and any other value show an in-app
 * alert dialog.
 */
package app.listeners

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.zalrotra.dialog.showDataSaverAlertDialog

class DataSaverClickListener(private val activity: Activity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                try {
                    activity.startActivity(Intent("android.settings.DATA_SAVER_SETTINGS"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
                val intent = Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS)
                // The package: URI limits the settings screen to this app's own package.
                intent.data = Uri.parse("package:" + activity.packageName)
                activity.startActivity(intent)
            }
            2 -> showDataSaverAlertDialog(activity)
            else -> showDataSaverAlertDialog(activity)
        }
    }
}
