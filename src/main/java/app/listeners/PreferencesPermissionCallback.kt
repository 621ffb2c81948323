/*
 * Receives activity results for the weather and location preference screen, with the type code
 * saying which launcher the value came from. Types 0 and 1 receive a map of permission names to
 * grant flags for location. Type 2 receives a storage permission map and continues whichever
 * backup or restore the fragment flagged. Any other type receives an ActivityResult from another
 * screen that carries a result_code extra. The fragment must set restorePermissionRequested or
 * backupPermissionRequested before launching the storage request, because this callback reads and
 * clears those flags.
 */
package app.listeners

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.ContextCompat
import com.zalrotra.transparentclockweather.preferences.PreferencesFragmentWeatherAndLocation
import com.zalrotra.transparentclockweather.preferences.getAnalytics
import com.zalrotra.transparentclockweather.preferences.resultCodeDenied
import com.zalrotra.transparentclockweather.preferences.resultCodeGranted
import java.lang.ref.WeakReference

/**
 * Each launcher needs its own instance with the matching type, since value is cast differently per
 * type and a mismatch throws.
 */
class PreferencesPermissionCallback(private val fragment: PreferencesFragmentWeatherAndLocation,
                                    private val type: Int): ActivityResultCallback<Any?> {
    override fun onActivityResult(value: Any?) {
        when (type) {
            0 -> {
                // location permission: any granted entry counts as granted
                for (entry in (value as Map<*, *>).entries) {

                    // The first true entry decides the outcome. For example, {fine: false, coarse:
                    // true} counts as granted. The return then skips the denial handling below.
                    if ((entry.value as Boolean)) {

                        // On Android Q (API 29) and later, the next step is the background
                        // location request. Updates are not enabled here, and no "yes" event is
                        // logged.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                            fragment.requestBackgroundLocationPermission()

                        } else {

                            fragment.getAnalytics().logEvent(
                                "permissions",
                                "action",
                                "permission_location_yes"
                            )

                            fragment.enableMyLocationUpdates()
                        }
                        return
                    }
                }
                // This is reached only when the map is empty or every entry is false. It logs the
                // denial, re-enables the select-location preference and sets my-location use from
                // the stored useMyLocation value, which defaults to false.
                fragment.getAnalytics().logEvent("permissions", "action", "permission_location_no")
                fragment.selectLocationPreference?.isEnabled = true
                fragment.myLocation.setUseMyLocation(
                    "PreferencesActivity",
                    fragment.getPrefs().getBoolean("useMyLocation", false)
                )
            }
            1 -> {
                // Any grant enables updates. A full denial does nothing here.
                for (entry in (value as Map<*, *>).entries) {
                    if ((entry.value as Boolean)) {
                        fragment.enableMyLocationUpdates()
                        break
                    }
                }
            }
            2 -> {
                // Only the read and write storage keys set these flags; other keys and false
                // entries are ignored.
                var hasReadAccess = false
                var hasWriteAccess = false

                for (entry in (value as Map<*, *>).entries) {
                    val key: String = entry.key as String
                    val state: Boolean = entry.value as Boolean
                    if (state) {
                        when (key) {
                            Manifest.permission.READ_EXTERNAL_STORAGE ->
                                hasReadAccess = true
                            Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                                hasWriteAccess = true
                        }
                    }
                }

                // Each pending flag is cleared before it is acted on, so a later result cannot
                // repeat the action. Both flags are checked independently, so one result can
                // continue both a restore and a backup.
                if (fragment.restorePermissionRequested) {
                    fragment.restorePermissionRequested = false

                    // Restore needs only read access.
                    if (hasReadAccess) { // restore
                        fragment.getAnalytics().logEvent(
                            "permissions",
                            "action",
                            "permission_storage_yes"
                        )
                        fragment.showRestoreLocationsDialog()

                    } else {
                        fragment.getAnalytics().logEvent(
                            "permissions",
                            "action",
                            "permission_storage_no"
                        )
                    }
                }

                if (fragment.backupPermissionRequested) {
                    fragment.backupPermissionRequested = false

                    // Backup needs only write access. It is given a weak reference to the
                    // fragment's current activity.
                    if (hasWriteAccess) { // backup
                        fragment.getAnalytics().logEvent(
                            "permissions",
                            "action",
                            "permission_storage_yes"
                        )

                        fragment.showBackupLocationsDialog(WeakReference(fragment.activity))
                    } else {
                        fragment.getAnalytics().logEvent(
                            "permissions",
                            "action",
                            "permission_storage_no"
                        )
                    }
                }
            }
            else -> {
                val result = value as ActivityResult
                // Only RESULT_OK with both an attached activity and returned data is handled;
                // anything else is dropped.
                if (result.resultCode == Activity.RESULT_OK) {
                    val activity = fragment.activity
                    val data = result.data
                    if (activity != null && data != null) {

                        // A missing extra yields -1, and that -1 is compared against the two
                        // result codes like any other value.
                        when (data.getIntExtra("result_code", -1)) {
                            fragment.resultCodeDenied -> {
                                // nothing to do
                            }
                            fragment.resultCodeGranted -> {
                                // Updates are enabled only when fine, coarse and background
                                // location are all granted at this moment. Otherwise the grant
                                // code has no effect.
                                if (ContextCompat.checkSelfPermission(
                                        activity.applicationContext,
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                    ) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(
                                        activity.applicationContext,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                    ) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(
                                        activity.applicationContext,
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                                    ) == PackageManager.PERMISSION_GRANTED
                                ) {
                                    fragment.enableMyLocationUpdates()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
