/*
 * Receives the results of activity-result launchers on the advanced preferences fragment, picked
 * by mode. Mode 0 takes a permission map, logs whether storage access was granted, and resumes a
 * backup or restore the fragment marked as pending. Mode 1 imports settings from a chosen file.
 * Any other mode saves a chosen image as the background and refreshes widgets. Each branch casts
 * the result to the type its launcher delivers, so the mode and the launcher must match.
 */
package app.listeners

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.zalrotra.common.Utilities
import com.zalrotra.transparentclockweather.R
import com.zalrotra.transparentclockweather.preferences.PreferencesFragmentAdvanced
import com.zalrotra.transparentclockweather.preferences.WidgetPrefsUtilities
import com.zalrotra.transparentclockweather.widget.WidgetUtils
import com.zalrotra.utilities.Prefs

class PreferencesResultCallback(private val fragment: PreferencesFragmentAdvanced, private val mode: Int) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                val isGranted = result as Map<String, Boolean>
                var writeStorageAllowed = false
                var readStorageAllowed = false

                // Permissions missing from the map stay false, and other keys are ignored.
                for ((key, value) in isGranted) {
                    if (key == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        writeStorageAllowed = value
                    } else if (key == Manifest.permission.READ_EXTERNAL_STORAGE) {
                        readStorageAllowed = value
                    }
                }

                // Granting either permission counts as yes; the no event is logged only when both
                // are denied.
                if (!writeStorageAllowed &&
                    !readStorageAllowed) {
                    fragment.gaHelper.logEvent("permissions", "action", "permission_storage_no")
                } else {
                    fragment.gaHelper.logEvent("permissions", "action", "permission_storage_yes")
                }

                // Each pending flag is cleared before its action starts, so a later result does
                // not repeat it. A flag whose permission was denied stays set.
                if (readStorageAllowed && fragment.pendingRestore) {
                    fragment.pendingRestore = false
                    fragment.openRestoreDocument()
                }
                // Backup is gated on write and restore on read, so a result with only one
                // permission granted resumes only its own action.
                if (writeStorageAllowed && fragment.pendingBackup) {
                    fragment.pendingBackup = false
                    fragment.showBackupDialog()
                }
            }
            1 -> {
                val activityResult = result as ActivityResult
                // A cancelled or failed pick falls through without a message.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val resultData: Intent? = activityResult.data

                    // the returned data holds the Uri of the chosen file
                    if (resultData != null && fragment.context != null) {
                        val selectedFile = resultData.data
                        val prefs: Prefs = fragment.prefs
                        // The chosen Uri is asserted non-null, and the boolean from importFromUri
                        // picks the success or failure message.
                        if (prefs.importFromUri(selectedFile!!)) {
                            Utilities.showMessage(fragment.activity, fragment.resources.getString(R.string.settings_restored))
                        } else {
                            Utilities.showMessage(fragment.activity, fragment.resources.getString(R.string.settings_restore_failed))
                        }
                    }
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val resultData: Intent? = activityResult.data

                    // the returned data holds the Uri of the chosen file
                    if (resultData != null) {
                        val selectedFile = resultData.data

                        // keep read access to the chosen file
                        val context = fragment.context
                        // With no context attached, nothing is saved and no message is shown.
                        if (context != null) {
                            val contentResolver = context.contentResolver
                            contentResolver.takePersistableUriPermission(selectedFile!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            try {
                                // Without an attached activity the image is not saved, although
                                // the read grant above has already been taken.
                                fragment.activity?.let {
                                    val prefs = fragment.prefs
                                    if (prefs.saveBackgroundImage(selectedFile)) {
                                        Utilities.showMessage(
                                            it,
                                            fragment.resources.getString(R.string.background_image_saved)
                                        )

                                        // When a specific widget is being edited (id above 0), its
                                        // prefs are synced before the broadcast. Every widget then
                                        // gets the standard update action, not only the edited
                                        // one.
                                        if (fragment.widgetId > 0) {
                                            WidgetPrefsUtilities.syncWidgetPrefs(fragment.prefs, 0, fragment.widgetId)
                                        }
                                        // fire widget update intents
                                        WidgetUtils.updateAllWidgets(it, "android.appwidget.action.APPWIDGET_UPDATE", "")
                                    } else {
                                        Utilities.showMessage(
                                            it,
                                            fragment.resources.getString(R.string.background_image_failed)
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }
}
