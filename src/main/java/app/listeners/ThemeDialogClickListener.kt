/*
 * Handles a dialog button on the weather icon theme screen. Code 0 installs modules through the
 * activity's modulesInstaller, and any other code opens the store page for the app's own package.
 */
package app.listeners

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import com.zalrotra.skinning.weathericons.WeatherIconsThemeSelectionActivity

class ThemeDialogClickListener(
    val activity: WeatherIconsThemeSelectionActivity,
    val type: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, position: Int) {
        when (type) {
            0 -> activity.modulesInstaller.install(activity)
            else -> {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
                )
                // startActivity throws ActivityNotFoundException if no app handles the view
                // intent, and nothing here catches it.
                activity.startActivity(intent)
            }
        }
    }
}
