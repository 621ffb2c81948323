/*
 * Turns install-progress events for an on-demand module into dialogs on the owning selection
 * activity, for one chosen background theme. A Downloading event opens a non-cancelable progress
 * dialog the first time and afterwards only updates its percentage text. Failed closes that dialog
 * and shows an error. Downloaded closes it and applies the theme, but only when the theme's module
 * is among the finished ones. The dialog and its text view live on the activity, so their state
 * carries across successive events.
 */
package com.zalrotra.skinning.weatherbackgrounds

import android.app.AlertDialog
import android.view.View

import com.zalrotra.common.weather.forecast.WeatherBackgroundTheme
import com.zalrotra.platform.InstallState
import com.zalrotra.transparentclockweather.R

import app.listeners.DialogClickListener
import app.listeners.WeatherBackgroundDialogListener

internal class InstallStateListener(
    private val activity: WeatherBackgroundSelectionActivity,
    private val theme: WeatherBackgroundTheme
) : (InstallState) -> Unit {

    override fun invoke(state: InstallState) {
        when (state) {
            is InstallState.Downloading -> {
                // The dialog is built once, and only while the activity is alive. The progress of
                // the event that creates it is not displayed, because the text is set only in the
                // else branch.
                if (activity.downloadDialog == null && !activity.isFinishing && !activity.isDestroyed) {
                    activity.downloadDialog = AlertDialog.Builder(
                        activity,
                        android.R.style.Theme_Material_Light_Dialog_Alert
                    )
                        .setNegativeButton(
                            R.string.dlg_cancel,
                            WeatherBackgroundDialogListener(activity, 0)
                        )
                        .create()
                    val factory = activity.layoutInflater
                    val deleteDialogView: View = factory.inflate(R.layout.d27_progress_bar, null)
                    activity.progressText = deleteDialogView.findViewById(R.id.progress_text)

                    activity.downloadDialog?.also { dialog ->
                        dialog.setTitle(activity.getString(R.string.downloading_assets))
                        dialog.setView(deleteDialogView)
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                } else {
                    // Later events only rewrite the text; for example, progress 45 becomes "45%".
                    activity.progressText?.text = "${state.progress}%"
                }
            }
            is InstallState.Failed -> {
                activity.downloadDialog?.dismiss()
                // Clearing the field lets a later Downloading event build a fresh dialog.
                activity.downloadDialog = null
                if (!activity.isFinishing) {
                    val builder = AlertDialog.Builder(
                        activity,
                        android.R.style.Theme_Material_Light_Dialog_Alert
                    )
                    builder.setMessage(R.string.content_install_failed)
                        .setPositiveButton(
                            activity.getString(R.string.dlg_ok),
                            DialogClickListener(0)
                        )
                        .show()
                }
            }
            is InstallState.Downloaded -> {
                // The event may name other modules; the theme is applied only when the list
                // includes this theme's module.
                if (state.moduleNames.contains(theme.moduleName)) {
                    if (activity.downloadDialog != null && !activity.isFinishing && !activity.isDestroyed) {
                        activity.downloadDialog!!.dismiss()
                    }

                    // The theme is rebuilt by id from the installed module's asset file. The !!
                    // throws if that lookup returns null.
                    val t = activity.findThemeById(theme.id)
                    activity.applyTheme(t!!)
                }
            }
            else -> Unit
        }
    }

}
